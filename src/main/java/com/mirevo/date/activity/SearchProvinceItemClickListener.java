/*
 * When a province is picked, this queries the district database for the cities of that province.
 * It installs the result as the city field's adapter and fills the field with the first city.
 */
package com.mirevo.date.activity;

import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.mirevo.date.util.DistrictDatabase;

final class SearchProvinceItemClickListener implements AdapterView.OnItemClickListener {
	private SearchByAreaActivity activity;
	SearchProvinceItemClickListener(SearchByAreaActivity activity) {
    this.activity = activity;
  }

	public final void onItemClick(AdapterView<?> parent, View view,
			int position, long id) {
		TextView tv = (TextView) view;
		// The clicked row is expected to be a TextView whose text is a plain String.
		String provinceText = (String) tv.getText();

		DistrictDatabase db = DistrictDatabase.getInstance(activity);
		String cityTxt = "province = " + "'" + provinceText + "'";
		activity.areaAdapter = db.getCityAdapter(activity, cityTxt);
		// The first entry becomes the default city, so the adapter is expected to hold at least
		// one row.
		activity.cityInput.setText((String) activity.areaAdapter.getItem(0));
		activity.cityInput.setAdapter(activity.areaAdapter);

	}
}
