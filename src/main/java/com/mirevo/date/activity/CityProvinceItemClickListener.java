/*
 * Fills the city box when a province row is picked. The row's text becomes a query condition on
 * the district database, which supplies the first city name and a suggestion adapter for that
 * province.
 */
package com.mirevo.date.activity;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.mirevo.date.util.DistrictDatabase;

final class CityProvinceItemClickListener implements AdapterView.OnItemClickListener {
	private CityRecommendationActivity activity;
	private final ImageView imageView;

	CityProvinceItemClickListener(final CityRecommendationActivity city, final ImageView ico) {
		this.activity = city;
		this.imageView = ico;
	}

	@Override
	public final void onItemClick(final AdapterView<?> exParent, final View exView,
			final int position, final long id) {
		// The row view must be a TextView whose text is the province name, or the cast fails.
		String condition = "province = '" + (String) ((TextView) exView).getText() + "'";
		// The city input and its icon stay disabled until a province is chosen; later picks leave
		// them enabled.
		if (!this.activity.cityInput.isEnabled()) {
			this.activity.cityInput.setEnabled(true);
			this.imageView.setEnabled(true);
		}
		String cityName = DistrictDatabase.getInstance(this.activity).queryColumn("city", condition);
		this.activity.cityInput.setText(cityName);
		this.activity.cityInput.setAdapter(DistrictDatabase.getInstance(this.activity).getCityAdapter(this.activity, condition));
	}
}
