/*
 * Handles the verification-code dialog on LookMyHome. The send button submits the typed code,
 * together with greetUin and verifyKey, through the service manager. The dialog is then dismissed
 * and its reference cleared via clearVerifyDialog.
 */
package com.mirevo.date.activity;

import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;

import com.mirevo.date.R;
import com.mirevo.date.util.AppUtils;

//LookMyHome图片验证码OnClick点击事件
final class LookMyHomeVerifyClickListener implements OnClickListener {
	LookMyHomeVerifyClickListener(LookMyHomeActivity activity) 
    {
    	this.activity = activity;
    }
    
	public final void onClick(View v) {
		// Any other button skips sending and just closes the dialog.
		if (v.getId() == R.id.verify_dlg_send) {
            //Send:
            EditText et = (EditText)activity.verifyDialog.findViewById(R.id.verify_dlg_edit);
            String code = et.getText().toString();
            // An empty code shows a toast and returns early, leaving the dialog open for another
            // try.
            if(code.equals("")) {
            	AppUtils.showToast(activity, "验证码输入错误，请重试");
                return;
            } else {
              // dateService is used without a null check, so the service must be bound when send
              // is tapped.
              activity.dateService.getManager().sendStringPayload(activity.greetUin, code, activity.verifyKey);
            }
        }
        
        activity.verifyDialog.dismiss();
        LookMyHomeActivity.clearVerifyDialog(activity);
	}
	
	private LookMyHomeActivity activity;
}
