/*
 * Returns the province, city, age and gender typed on the city-recommendation screen to its
 * caller, with result code 1. Gender goes back under the key "sex", while the guide screen sends
 * it in as "gender".
 */
package com.mirevo.date.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

final class CityResultClickListener implements View.OnClickListener {
	private CityRecommendationActivity activity;
	
	CityResultClickListener(final CityRecommendationActivity city) {
		this.activity = city;
	}

	@Override
	public final void onClick(final View v) {
		//获取用户输入的城市信息
		String province = this.activity.provinceInput.getText().toString();
		String city = this.activity.cityInput.getText().toString();
		String age = this.activity.ageInput.getText().toString();
		String sex = this.activity.genderInput.getText().toString();
		//返回给上级页面
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		bundle.putString("province", province);
		bundle.putString("city", city);
		bundle.putString("age", age);
		bundle.putString("sex", sex);
		intent.putExtras(bundle);
		this.activity.setResult(1, intent);
		this.activity.finish();
	}
}
