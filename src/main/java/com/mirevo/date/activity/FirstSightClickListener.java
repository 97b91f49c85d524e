/*
 * Starts the no-login first-sight search from the guide screen. It copies the activity's shared
 * searchCondition into Intent extras and opens NoLoginUserFirstSightActivity with request code 2,
 * so its result is told apart from the city screen's code 1.
 */
package com.mirevo.date.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.mirevo.date.util.AppUtils;

final class FirstSightClickListener implements View.OnClickListener {
	private NoRegestrUserGuideActivity activity;

	FirstSightClickListener(final NoRegestrUserGuideActivity noRegAct) {
		this.activity = noRegAct;
	}

	@Override
	public final void onClick(final View v) {
		// Offline, the no-network dialog is shown instead of searching.
		if (AppUtils.isNetworkAvailable(this.activity)) {
			Intent intent = new Intent(this.activity, NoLoginUserFirstSightActivity.class);
			// 设置搜索条件
			Bundle b1 = new Bundle();
			// The condition's generic fields carry the search terms: name is the province, title
			// the city, content the town, icon the upper age, summary the lower age, tag the
			// gender and remark the offset.
			b1.putString("province", this.activity.searchCondition.getName());
			b1.putString("city", this.activity.searchCondition.getTitle());
			b1.putString("town", this.activity.searchCondition.getContent());
			b1.putString("ageend", this.activity.searchCondition.getIcon());
			b1.putString("agestart", this.activity.searchCondition.getSummary());
			b1.putString("gender", this.activity.searchCondition.getTag());
			b1.putString("offset", this.activity.searchCondition.getRemark());
			intent.putExtras(b1);
			this.activity.startActivityForResult(intent, 2);
		} else {
			this.activity.showNoNetworkDialog();
		}

	}
}
