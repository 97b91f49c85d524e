/*
 * After the friend menu dialog is closed, builds and shows a confirmation dialog for upgrading the
 * friend whose UIN is the activity's targetUin. The friend's display name appears in the message.
 * A single LookMyHomeUpgradeConfirmListener handles both buttons. That listener closes the
 * confirmation dialog and, on OK only, sends the upgrade request for the UIN tagged on OK.
 */
package com.mirevo.date.activity;

import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.mirevo.date.DataManager;
import com.mirevo.date.R;

/**
 * @see LookMyHomeActivity
 */
final class LookMyHomeUpgradeFriendClickListener implements View.OnClickListener {
	
	//==========================================================================================
	// Constructor
	//==========================================================================================
	
	/**
	 * Constructor.
	 */
	LookMyHomeUpgradeFriendClickListener(LookMyHomeActivity activity, final Dialog dialog) {
		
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

		// The menu dialog is closed before the confirmation opens, so only one dialog is visible
		// at a time.
		dialog.dismiss();
		
		LookMyHomeActivity activity = this.activity;
		// The UIN is copied here and fixed on OK's tag, so the request targets the friend selected
		// when this click happened.
		int targetUin = this.activity.targetUin;
		
		// Show confirmation dialog.
		final View layout = LayoutInflater.from(activity).inflate(R.layout.ok_cancel_dialog, null, false);
	    Dialog confirmDlg = new Dialog(activity, R.style.Dialog);
	    confirmDlg.requestWindowFeature(Window.FEATURE_NO_TITLE);
	    confirmDlg.setContentView(layout);
	    
		// One listener serves OK and Cancel, telling them apart by view id; only OK carries the
		// UIN tag it reads.
		LookMyHomeUpgradeConfirmListener listener = new LookMyHomeUpgradeConfirmListener(activity, confirmDlg);
	    
		View entry = confirmDlg.findViewById(R.id.ok_cancel_dlg_ok);
		entry.setOnClickListener(listener);
		// LookMyHomeUpgradeConfirmListener unboxes this tag on OK, so it must be an Integer.
		entry.setTag(new Integer(targetUin));
		
	    entry = confirmDlg.findViewById(R.id.ok_cancel_dlg_cancel);
	    entry.setOnClickListener(listener);
	    
	    // The name is looked up once, when the dialog is built. The message asks whether to make
	    // this person a good friend, and the title reads "Upgrade".
	    String name = DataManager.getInstance().getDisplayName(targetUin);
	    
	    ((TextView)confirmDlg.findViewById(R.id.ok_cancel_dlg_text)).setText("你确定要将" + name + "升为你的好朋友吗？");
	    ((TextView)confirmDlg.findViewById(R.id.ok_cancel_dlg_title)).setText("升级");
	    
	    confirmDlg.show();
	}
	
}
