/*
 * Sets the activity's request remark to the account secret, sends the request, then shows a
 * progress dialog. Unlike the request-limit listener, it keeps no count.
 */
package com.mirevo.date.activity;

import android.view.View;

import com.mirevo.date.DataManager;
import com.mirevo.date.util.AppUtils;

final class SendFirstSightRequestClickListener implements View.OnClickListener {
	private NoLoginUserFirstSightActivity activity;

	SendFirstSightRequestClickListener(NoLoginUserFirstSightActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		String statusKey = DataManager.getInstance().getAccountSecret();
		activity.requestParams.setRemark(statusKey);
		activity.userService.startUserExtra(activity, activity.requestParams);

		AppUtils.showProgressDialog(
				activity, null);
	}

}
