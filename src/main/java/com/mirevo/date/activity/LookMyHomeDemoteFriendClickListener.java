/*
 * Replaces the current dialog with a confirmation dialog for demoting the viewed good friend to an
 * ordinary friend. The passed-in dialog is dismissed first. A fresh ok_cancel_dialog is then built
 * without a title bar, its text and title are filled in, and both buttons are wired to a single
 * LookMyHomeBlockConfirmListener.
 */
package com.mirevo.date.activity;

import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.TextView;

import com.mirevo.date.R;

//降级对方为普通朋友
final class LookMyHomeDemoteFriendClickListener implements OnClickListener {
	LookMyHomeDemoteFriendClickListener(LookMyHomeActivity activity, Dialog dialog) 
    {
    	this.activity = activity;
		this.dialog = dialog;
    }
    
	public final void onClick(View arg0) {
		dialog.dismiss();
		
		// The target UIN is read from the activity now and later boxed into the OK button's tag.
		int uin = activity.targetUin;
        LayoutInflater factory = LayoutInflater.from(activity);
        final View okCancelDialog = factory.inflate(R.layout.ok_cancel_dialog, null, false);
        // This local variable shadows the field, so from here on dialog means the new confirmation
        // dialog, which is also the one handed to the confirm listener.
        Dialog dialog = new Dialog(activity, R.style.Dialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(okCancelDialog);
        
        LookMyHomeBlockConfirmListener ocl = new LookMyHomeBlockConfirmListener(activity, dialog);
        View dOK = dialog.findViewById(R.id.ok_cancel_dlg_ok);
        dOK.setOnClickListener(ocl);
        // Only OK carries the UIN as its tag; Cancel shares the same listener but has no tag.
        dOK.setTag(new Integer(uin));
        View dCancel = dialog.findViewById(R.id.ok_cancel_dlg_cancel);
        dCancel.setOnClickListener(ocl);
        
        TextView tvInfo = (TextView)dialog.findViewById(R.id.ok_cancel_dlg_text);
        tvInfo.setText("你们是好朋友关系，确定要降级为普通朋友吗？");
        TextView tvTitle = (TextView)dialog.findViewById(R.id.ok_cancel_dlg_title);
        tvTitle.setText("降级");
        
        dialog.show();
	}

	private LookMyHomeActivity activity;
    private final Dialog dialog; 
}
