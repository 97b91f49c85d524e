/*
 * Submits registration after checking that the agreement checkbox is ticked. The activity's
 * operatorType selects one of three SMS numbers, which is saved in the activity's phoneNumber
 * field and also sent as the registerNum extra. The password step is then opened with
 * startActivityForResult under RegisterActivity.requestCode.
 */
package com.mirevo.date.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;

import com.mirevo.date.R;
import com.mirevo.date.util.AppUtils;

final class RegisterSubmitClickListener implements View.OnClickListener {
	private RegisterActivity activity;
	RegisterSubmitClickListener(RegisterActivity activity) {
		this.activity = activity;
	}

    public final void onClick(View v) {
		CheckBox myCheckBox = (CheckBox) activity.findViewById(R.id.CheckBox01);
		if (! myCheckBox.isChecked()) {
			// An unticked box stops the click here with a toast.
			AppUtils.showToast(activity, "您必须同意注册协议才能注册！");
		    	} else {

			// pick the registration SMS number by the SIM's operator
			if (activity.operatorType == 1) {
				activity.phoneNumber = "10600000000001";
			} else if (activity.operatorType == 2) {
			    activity.phoneNumber = "10600000000002";
			} else if (activity.operatorType == 3) {
			    activity.phoneNumber = "10600000000003";
			} else {
			    // With an operatorType outside 1 to 3, the click ends after a toast saying no SIM
			    // card is present, and phoneNumber keeps its earlier value.
			    AppUtils.showToast(activity, "手机未安装SIM卡，请检查！");
			    return;
			}

			if (activity.phoneNumber != null) {
			    Intent intent = new Intent(activity, RegisteStep4InitPWDActivity.class);
			    Bundle bundle = new Bundle();
			    bundle.putString("registerNum", activity.phoneNumber);
			    intent.putExtras(bundle);

			    // The activity receives the outcome in onActivityResult, matched by
			    // RegisterActivity.requestCode.
			    activity.startActivityForResult(intent, RegisterActivity.requestCode);

			}
		    }
	      }
}
