package com.mirevo.date.activity;

import android.view.View;

import com.mirevo.date.DataManager;
import com.mirevo.date.util.AppUtils;

final class UserInfoSaveClickListener implements View.OnClickListener {
	private NoRegestrUserGuideActivity activity;

	UserInfoSaveClickListener(final NoRegestrUserGuideActivity noRegAct) {
		this.activity = noRegAct;
	}

	@Override
	public final void onClick(final View v) {
		if (AppUtils.isNetworkAvailable(this.activity)) {
			// Offset is overwritten with the account secret just before the request. A progress
			// dialog shows while it runs; offline shows the no-network dialog instead.
			this.activity.userSearchService.cancelAll(this.activity);
			this.activity.searchCondition.setRemark(DataManager.getInstance().getAccountSecret());
			this.activity.userSearchService.startUserExtra(this.activity,
					this.activity.searchCondition);
			AppUtils.showProgressDialog(this.activity, null);
		} else {
			this.activity.showNoNetworkDialog();
		}
	}
}
