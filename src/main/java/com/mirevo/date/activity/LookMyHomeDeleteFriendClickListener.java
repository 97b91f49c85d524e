/*
 * After the friend menu dialog is closed, builds and shows a confirmation dialog for deleting the
 * friend whose UIN is the activity's targetUin. A single LookMyHomeDeleteConfirmListener handles
 * both OK and Cancel. That listener closes the confirmation dialog and, on OK only, sends the
 * delete request for the UIN stored as OK's tag.
 */
package com.mirevo.date.activity;

import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.mirevo.date.R;

/**
 * @see LookMyHomeActivity
 */
final class LookMyHomeDeleteFriendClickListener implements View.OnClickListener {
	
	//==========================================================================================
	// Constructor
	//==========================================================================================
	
	/**
	 * Constructor.
	 */
	LookMyHomeDeleteFriendClickListener(LookMyHomeActivity activity, final Dialog dialog) {
		
		this.activity = activity;
		this.dialog = dialog;
	}
	
	//==========================================================================================
	// Members
	//==========================================================================================
	
	/**
	 * Parent activity.
	 */
	private LookMyHomeActivity activity;
	
	/**
	 * The dialog this listener is waiting for.
	 */
	private final Dialog dialog;
	
	//==========================================================================================
	// Implementation of View.OnClickListener
	//==========================================================================================
	
	@Override
	public final void onClick(View view) {

		// The menu dialog that led here is closed before the confirmation opens, so the two
		// dialogs never stack.
		dialog.dismiss();
		
		LookMyHomeActivity activity = this.activity;
		// The UIN is copied now and fixed on OK's tag, so a later change to the activity's
		// targetUin does not change which friend is deleted.
		int targetUin = this.activity.targetUin;
		
		// Show confirmation dialog.
		final View layout = LayoutInflater.from(activity).inflate(R.layout.ok_cancel_dialog, null, false);
	    Dialog confirmDlg = new Dialog(activity, R.style.Dialog);
	    confirmDlg.requestWindowFeature(Window.FEATURE_NO_TITLE);
	    confirmDlg.setContentView(layout);
		
		// One listener serves both buttons; it tells them apart by view id, and only the OK button
		// carries a tag.
		LookMyHomeDeleteConfirmListener listener = new LookMyHomeDeleteConfirmListener(activity, confirmDlg);
	    
		View entry = confirmDlg.findViewById(R.id.ok_cancel_dlg_ok);
		entry.setOnClickListener(listener);
		// LookMyHomeDeleteConfirmListener unboxes this tag on OK, so it must be an Integer.
		entry.setTag(new Integer(targetUin));
		
	    entry = confirmDlg.findViewById(R.id.ok_cancel_dlg_cancel);
	    entry.setOnClickListener(listener);
	    
	    ((TextView)confirmDlg.findViewById(R.id.ok_cancel_dlg_text)).setText("确定要删除这个朋友吗？删除后你们将成为陌生人！");
	    ((TextView)confirmDlg.findViewById(R.id.ok_cancel_dlg_title)).setText("删除");
	    
	    // The message asks whether to delete this friend and warns that the two will become
	    // strangers; the title reads "Delete".
	    confirmDlg.show();
	}
	
}
