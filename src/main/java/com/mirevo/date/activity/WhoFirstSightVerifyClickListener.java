/*
 * Handles the verification-code dialog on WhoFirstSightToMe. Send with a non-empty code submits it
 * with targetUin and verifyKey. Any other button starts a new pair request from rightUin and
 * offset and shows a progress dialog. Both paths then dismiss the dialog and clear its reference.
 */
package com.mirevo.date.activity;

import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;

import com.mirevo.date.R;
import com.mirevo.date.util.AppUtils;

//WhoFirstSight图片验证码OnClick点击事件
final class WhoFirstSightVerifyClickListener implements OnClickListener {
	WhoFirstSightVerifyClickListener(WhoFirstSightToMeActivity activity) 
    {
    	this.activity = activity;
    }
	
	public final void onClick(View v) {
		if (v.getId() == R.id.verify_dlg_send) { //Send.
            EditText et = (EditText)activity.verifyDialog.findViewById(R.id.verify_dlg_edit);
            String code = et.getText().toString();
            // An empty code reloads the list and returns early, so the dialog stays open and
            // the dialog reference is not cleared.
            if(code.equals("")) {
            	AppUtils.showToast(activity, "验证码输入错误，请重试");
              activity.dataManager.startPairRequest(activity, activity.rightUin, activity.offset);
                AppUtils.showProgressDialog(activity, null);
                return;
            } else {
              // dateService is used without a null check, so the service must be bound when send
              // is tapped.
              activity.dateService.getManager().sendStringPayload(activity.targetUin, code, activity.verifyKey);
            }
        } else {
            // No code is sent on this path; the pair request is simply started again from the
            // stored offset.
            activity.dataManager.startPairRequest(activity, activity.rightUin, activity.offset);
            AppUtils.showProgressDialog(activity, null);
        }
        activity.verifyDialog.dismiss();
        WhoFirstSightToMeActivity.clearVerifyDialog(activity);
	}

	private WhoFirstSightToMeActivity activity;
}
