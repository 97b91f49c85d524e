package com.mirevo.date.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.mirevo.date.util.AppUtils;

final class CityRecommendClickListener implements View.OnClickListener {
	private NoRegestrUserGuideActivity activity;

	CityRecommendClickListener(final NoRegestrUserGuideActivity noRegAct) {
		this.activity = noRegAct;
	}

	@Override
	public final void onClick(final View v) {
		// Offline shows the no-network dialog. Province, city, age and gender go as extras, and request
		// code 1 tells this result apart from first sight's 2.
		if (AppUtils.isNetworkAvailable(this.activity)) {
			Intent intent = new Intent(this.activity, CityRecommendationActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("province", this.activity.province);
			bundle.putString("city", this.activity.city);
			bundle.putString("age", this.activity.ageRange);
			bundle.putString("gender", this.activity.sex);
			intent.putExtras(bundle);
			this.activity.startActivityForResult(intent, 1);
		} else {
			this.activity.showNoNetworkDialog();
		}
	}
}
