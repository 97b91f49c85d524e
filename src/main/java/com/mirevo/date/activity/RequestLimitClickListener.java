/*
 * Lets an unregistered user queue a limited number of requests. A "num" counter in private
 * preferences allows three. Each accepted click increments it, stores lastUserId under "uin" plus
 * the new count, shows a toast and sends the request with the account secret as remark.
 */
package com.mirevo.date.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;

import com.mirevo.date.DataManager;
import com.mirevo.date.util.AppUtils;

final class RequestLimitClickListener implements View.OnClickListener {
	private NoLoginUserFirstSightActivity activity;

	RequestLimitClickListener(NoLoginUserFirstSightActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		SharedPreferences pref = activity.getSharedPreferences(
				"NoLoginUserFirstSightActivity",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		int num = pref.getInt("num", 0);
		// Example: with num 2 the click passes, num becomes 3 and "uin3" is written; the next
		// click reads 3 and is refused.
		if (num > 2) {
			AppUtils.showToast(activity,
					"您还未注册，暂时已不能发起更多请求！");
		} else {
			num++;
			editor.putInt("num", num);
			editor.putString("uin" + num, activity.lastUserId);
			editor.commit();
			AppUtils.showToast(activity,
					"系统已记录您的请求，您注册登录后对方即收到！");

			String statusKey = DataManager.getInstance()
					.getAccountSecret();
			activity.requestParams.setRemark(statusKey);
			activity.userService.startUserExtra(activity, activity.requestParams);
		}
	}

}
