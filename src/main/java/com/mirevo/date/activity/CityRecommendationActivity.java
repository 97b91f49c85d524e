/*
 * Search form for recommended people by province, city, age range and gender, prefilled from the
 * launching intent's extras. Province and city suggestions come from DistrictDatabase, and the
 * city list is filtered by the prefilled province. Age and gender use fixed lists whose first
 * entry is the unlimited label. Each field's arrow button and the search button get their own
 * listener class.
 */
package com.mirevo.date.activity;

import android.database.DatabaseUtils;
import android.os.Bundle;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.mirevo.date.R;
import com.mirevo.date.util.DistrictDatabase;

import java.util.ArrayList;

public class CityRecommendationActivity extends BaseActivity
{
	AutoCompleteTextView provinceInput;
	AutoCompleteTextView cityInput;
	AutoCompleteTextView genderInput;
	AutoCompleteTextView ageInput;

	/**
	 * First entry of both the age list and the gender list.
	 */
	private String unlimitedLabel = "不限";

	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.cityrecommendation);

		provinceInput = (AutoCompleteTextView) findViewById(R.id.cr_autotext_province);
		provinceInput.setDropDownBackgroundResource(R.drawable.autocompletetextview_droplist_background);

		cityInput = (AutoCompleteTextView) findViewById(R.id.cr_autotext_city);
		cityInput.setDropDownBackgroundResource(R.drawable.autocompletetextview_droplist_background);

		ImageView buttonProvince = (ImageView) findViewById(R.id.cr_province);
		ImageView buttonCity = (ImageView) findViewById(R.id.cr_city);

		ageInput = (AutoCompleteTextView) findViewById(R.id.cr_autotext_age);
		ageInput.setDropDownBackgroundResource(R.drawable.autocompletetextview_droplist_background);
		ImageView buttonAge = (ImageView) findViewById(R.id.cr_age);

		genderInput = (AutoCompleteTextView) findViewById(R.id.cr_autotext_gender);
		genderInput.setDropDownBackgroundResource(R.drawable.autocompletetextview_droplist_background);
		ImageView buttonGender = (ImageView) findViewById(R.id.cr_gender);

		Bundle bundle = getIntent().getExtras();
		// All four extras are read as strings. Province and city must be present, possibly empty,
		// because the check below calls methods on them directly.
		String prv = (String) bundle.get("province");
		String ct = (String) bundle.get("city");
		String age = (String) bundle.get("age");
		String gen = (String) bundle.get("gender");

		provinceInput.setText(prv);
		cityInput.setText(ct);

		// The city input and its button stay disabled unless both values are non-empty. For
		// example, a province with an empty city still disables them, and no city adapter is set.
		if (prv.equalsIgnoreCase("") || ct.equalsIgnoreCase(""))
		{
			cityInput.setEnabled(false);
			buttonCity.setEnabled(false);
		}
		else
		{
			cityInput.setEnabled(true);
			buttonCity.setEnabled(true);

			// Builds a WHERE fragment. sqlEscapeString wraps the province in single quotes and
			// doubles any quote inside it.
			String selection = "province = " + DatabaseUtils.sqlEscapeString(prv);
			cityInput.setAdapter(DistrictDatabase.getInstance(this).getCityAdapter(this, selection));
		}

		ageInput.setText(age);
		genderInput.setText(gen);

		// Each drop-down opens under its line view rather than directly under the input.
		provinceInput.setDropDownAnchor(R.id.cr_line_province);
		cityInput.setDropDownAnchor(R.id.cr_line_city);

		// The listener receives buttonCity along with the activity, giving it the city arrow
		// button to act on.
		provinceInput.setOnItemClickListener(new CityProvinceItemClickListener(this, buttonCity));

		provinceInput.setAdapter(DistrictDatabase.getInstance(this).getProvinceAdapter(this));
		buttonProvince.setOnClickListener(new FirstCityDropDownListener(this));
		buttonCity.setOnClickListener(new SecondCityDropDownListener(this));

		ageInput.setDropDownAnchor(R.id.cr_line_age);
		// The age ranges are shown as the user sees them, after the unlimited label.
		ArrayList<String> ageList = new ArrayList<String>();
		ageList.add(unlimitedLabel);
		ageList.add("0-14岁");
		ageList.add("15-18岁");
		ageList.add("19-24岁");
		ageList.add("25-30岁");
		ageList.add("31-40岁");
		ageList.add("40岁以上");

		ArrayAdapter<String> ageAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_dropdown_item_1line, ageList);
		ageInput.setAdapter(ageAdapter);
		buttonAge.setOnClickListener(new ThirdCityDropDownListener(this));

		genderInput.setDropDownAnchor(R.id.cr_line_gender);
		ArrayList<String> genList = new ArrayList<String>();
		genList.add(unlimitedLabel);
		genList.add("男");
		genList.add("女");

		ArrayAdapter<String> genAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_dropdown_item_1line, genList);
		genderInput.setAdapter(genAdapter);
		buttonGender.setOnClickListener(new CityDropdownClickListener(this));
		((ImageButton) findViewById(R.id.cr_search)).setOnClickListener(new CityResultClickListener(this));
	}
}
