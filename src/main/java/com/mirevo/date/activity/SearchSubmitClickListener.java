/*
 * Collects the area-search choices and returns them to the calling screen. Province and city are
 * included only when they are not the unrestricted choice. The stored age and gender values are
 * looked up in their adapters to get each entry's map, which for age also supplies the range
 * bounds. All choices go into the result extras and into a ProfileDetails object set as the
 * DataManager session, and then the screen finishes.
 */
package com.mirevo.date.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.mirevo.date.DataManager;
import com.mirevo.date.beans.ProfileDetails;

import java.util.HashMap;
import java.util.Map;

final class SearchSubmitClickListener implements View.OnClickListener {
	private SearchByAreaActivity activity;
	SearchSubmitClickListener(SearchByAreaActivity activity) {
    this.activity = activity;
  }

    public final void onClick(View v) {
	// Records the search as an analytics event before the result is built.
	com.mobclick.android.MobclickAgent.onEvent(activity, "Nearby_People");
    	
	ProfileDetails pd = new ProfileDetails();

	Intent i = new Intent(activity, NearByPeopleActivity.class);
	Bundle extras = new Bundle();
	extras.putString("name", "SearchByAreaActivity");
	// The 不限 entry counts as no choice, so the field is left out of both the extras and the
	// session.
	if (! activity.provinceInput.getText().toString().equals("不限")) {
	    pd.setCity(activity.provinceInput.getText().toString());
	    extras.putString("province", activity.provinceInput.getText().toString());
	}

	if (! activity.cityInput.getText().toString().equals("不限")) {
	    pd.setProvince(activity.cityInput.getText().toString());
	    extras.putString("city", activity.cityInput.getText().toString());
	}

	// Parse age data
	AreaSearchAdapter aa = (AreaSearchAdapter) activity.ageInput.getAdapter();
	// The lookup uses the value saved by the age item listener. The map it finds supplies startAge
	// and endAge, so an entry whose map holds 20 and 25 sends ageStart 20 and ageEnd 25.
	Map<String, String> map = (HashMap<String, String>) SearchByAreaActivity.findItemByValue(aa, activity.age);
	String startAge = map.get("startAge");
	String endAge = map.get("endAge");
	extras.putString("ageStart", startAge);
	extras.putString("ageEnd", endAge);
	extras.putString("age", map.get("value"));

	pd.setCompany(map.get("value"));
	pd.setHometown(startAge);
	pd.setOccupation(endAge);

	// Parse gender data
	AreaSearchAdapter asa = (AreaSearchAdapter) activity.genderInput.getAdapter();
	// The gender map is looked up the same way, from the value saved by the gender item listener.
	map = (HashMap<String, String>) SearchByAreaActivity.findItemByValue(asa, activity.gender);
	extras.putString("gender", map.get("value"));
	pd.setSchool(map.get("value"));

	DataManager.getInstance().setSession(pd);
	i.putExtras(extras);
	// -1 is Activity.RESULT_OK, so the caller's onActivityResult receives i, together with its
	// extras, as the result data.
	this.activity.setResult(-1, i);
	this.activity.finish();
      }
}
