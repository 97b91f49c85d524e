/*
 * Builds a search form with province, city, age-range and gender drop-downs, prefilled from the
 * launching intent's "province", "city", "age" and "gender" extras. The province and city lists
 * come from DistrictDatabase, with the city list narrowed by a clause built from the province
 * name. The age and gender lists are in-memory rows of display name and value code. The incoming
 * age and gender codes are turned into display names through findNameByValue. The item-click,
 * drop-down and submit listeners each receive this activity; findItemByValue is the public variant
 * that returns a whole row.
 */
package com.mirevo.date.activity;

import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.mirevo.date.R;
import com.mirevo.date.callback.MapListener;
import com.mirevo.date.util.DistrictDatabase;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SearchByAreaActivity extends BaseActivity implements MapListener {
	private SQLiteDatabase database = null;
	ArrayAdapter areaAdapter;
	AutoCompleteTextView provinceInput;
	AutoCompleteTextView cityInput;
	private AreaSearchAdapter ageAdapter;
	AutoCompleteTextView ageInput;
	private AreaSearchAdapter genderAdapter;
	AutoCompleteTextView genderInput;

	private String provinceName;
	private String cityName;
	String age;
	String gender;
	private String pendingValue = null;
	private String siteName = "51date";
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.searchbyarea);
		// getExtras() must be non-null. Any of the four keys that is missing reads as null and
		// flows on from there.
		Bundle bundle = getIntent().getExtras();
		provinceName = bundle.getString("province");
		cityName = bundle.getString("city");
		age = bundle.getString("age");
		gender = bundle.getString("gender");

		provinceInput = (AutoCompleteTextView) this
		.findViewById(R.id.searchbyarea_autotext_province);
		provinceInput.setDropDownBackgroundResource(
		R.drawable.autocompletetextview_droplist_background);
		cityInput = (AutoCompleteTextView) this
		.findViewById(R.id.searchbyarea_autotext_city);
		cityInput.setDropDownBackgroundResource(
		R.drawable.autocompletetextview_droplist_background);
		
		ageInput = (AutoCompleteTextView) this
		.findViewById(R.id.cr_autotext_age);
		ageInput.setDropDownBackgroundResource(
		R.drawable.autocompletetextview_droplist_background);
		genderInput = (AutoCompleteTextView) this
		.findViewById(R.id.cr_autotext_gender);
		genderInput.setDropDownBackgroundResource(
		R.drawable.autocompletetextview_droplist_background);
		
		provinceInput.setDropDownAnchor(R.id.searchbyarea_line_province);
		// areaAdapter first holds the province adapter and is reassigned to the city adapter
		// below, so after onCreate the field refers to the city list.
		areaAdapter = DistrictDatabase.getInstance(this).getProvinceAdapter(this);
		provinceInput.setText(provinceName);
		provinceInput.setAdapter(areaAdapter);

		// escape quotes so the province name cannot break out of the SQL literal
		String tempStr = "province = '" + (provinceName == null ? null : provinceName.replace("'", "''")) + "'";
		
		// For example, the name a'b gives the clause province = 'a''b'. A null province
		// concatenates as the text null inside the quotes.
		areaAdapter = DistrictDatabase.getInstance(this).getCityAdapter(this,tempStr);
		cityInput.setText(cityName);
		cityInput.setAdapter(areaAdapter);
		cityInput.setDropDownAnchor(R.id.searchbyarea_line_city);
		
		ageInput.setDropDownAnchor(R.id.cr_line_age);
		// ageAdapter is null on a fresh instance, so this block builds the age list.
		if(ageAdapter==null){
		// Each row maps name to the shown label, value to the code matched against the "age"
		// extra, and startAge/endAge to bounds as strings. The "any" row uses code "0" with null
		// bounds.
		List areaData = new ArrayList();
		Map cr = new HashMap();
		cr.put("name", "不限");
		cr.put("value", "0");
		cr.put("startAge", null);
		cr.put("endAge", null);
		areaData.add(cr);
		Map cr1 = new HashMap();
		cr1.put("name", "0-14岁");
		cr1.put("value", "1");
		cr1.put("startAge", "0");
		cr1.put("endAge", "14");
		areaData.add(cr1);
		Map cr2 = new HashMap();
		cr2.put("name", "15-18岁");
		cr2.put("value", "2");
		cr2.put("startAge", "15");
		cr2.put("endAge", "18");
		areaData.add(cr2);
		Map cr3 = new HashMap();
		cr3.put("name", "19-24岁");
		cr3.put("value", "3");
		cr3.put("startAge", "19");
		cr3.put("endAge", "24");
		areaData.add(cr3);
		Map cr4 = new HashMap();
		cr4.put("name", "25-30岁");
		cr4.put("value", "4");
		cr4.put("startAge", "25");
		cr4.put("endAge", "30");
		areaData.add(cr4);
		Map cr5 = new HashMap();
		cr5.put("name", "31-40岁");
		cr5.put("value", "5");
		cr5.put("startAge", "31");
		cr5.put("endAge", "40");
		areaData.add(cr5);
		Map cr6 = new HashMap();
		cr6.put("name", "40岁以上");
		cr6.put("value", "6");
		// This last row starts at 40, the same age that ends the 31-40 row, and runs to 100.
		cr6.put("startAge", "40");
		cr6.put("endAge", "100");
		areaData.add(cr6);

		// The from/to arrays bind "name" to text1 and "value" to text2 in each drop-down row.
		ageAdapter = new AreaSearchAdapter(this, this, areaData,
				new String[] { "name", "value" }, new int[] {
						android.R.id.text1, android.R.id.text2 });

		}
		this.ageAdapter = this.ageAdapter;
		// For example, an age extra of "3" yields 19-24岁. An unmatched or null code yields null,
		// and setText(null) leaves the field empty.
		String name = SearchByAreaActivity.findNameByValue(this.ageAdapter, age);
		ageInput.setText(name);
		ageInput.setAdapter(ageAdapter);

		genderInput.setDropDownAnchor(R.id.cr_line_gender);
		// Gender codes are "2" for any, "1" for 男 and "0" for 女, stored as strings like the age
		// codes.
		if(genderAdapter==null){
		List areaData = new ArrayList();
		Map cr = new HashMap();
		cr.put("name", "不限");
		cr.put("value", "2");
		areaData.add(cr);
		Map cr1 = new HashMap();
		cr1.put("name", "男");
		cr1.put("value", "1");
		areaData.add(cr1);
		Map cr2 = new HashMap();
		cr2.put("name", "女");
		cr2.put("value", "0");
		areaData.add(cr2);

		genderAdapter = new AreaSearchAdapter(this, this, areaData,
				new String[] { "name", "value" }, new int[] {
						android.R.id.text1, android.R.id.text2 });

		}
		this.genderAdapter = this.genderAdapter;
		// For example, a gender extra of "1" shows 男, and "5" or null shows an empty field.
		name = SearchByAreaActivity.findNameByValue(this.genderAdapter, gender);
		genderInput.setText(name);
		genderInput.setAdapter(genderAdapter);
		
		provinceInput.setOnItemClickListener(new SearchProvinceItemClickListener(this));
		cityInput.setOnItemClickListener(new SearchEmptyItemClickListener(this));
		
		ageInput.setOnItemClickListener(new SearchAgeItemClickListener(this));
		genderInput.setOnItemClickListener(new SearchGenderItemClickListener(this));
		ImageView imageBtnAgeStart = (ImageView) this
		.findViewById(R.id.searchbyarea_province);
		imageBtnAgeStart.setOnClickListener(new SearchProvinceDropdownClickListener(this));
		ImageView imageBtnCity = (ImageView) this
		.findViewById(R.id.searchbyarea_city);
		imageBtnCity.setOnClickListener(new SearchCityDropdownClickListener(this));
		ImageView imageBtnAge = (ImageView) this.findViewById(R.id.cr_age);
		imageBtnAge.setOnClickListener(new SearchAgeDropdownClickListener(this));
		ImageView imageBtnGender = (ImageView) this
				.findViewById(R.id.cr_gender);
		imageBtnGender.setOnClickListener(new SearchGenderDropdownClickListener(this));		
		ImageButton searchBtn = (ImageButton)findViewById(R.id.searchbyarea_search);
		searchBtn.setOnClickListener(new SearchSubmitClickListener(this));
	}

	/**
	 * Scans the adapter rows in order and returns the name of the first row whose value equals
	 * val, or null when none does. The cast requires every item to be a HashMap with a String
	 * "value".
	 */
	private static String findNameByValue(AreaSearchAdapter adapter, String val) {
		int counter = adapter.getCount();
		for (int i = 0; i < counter; i++) {
			HashMap item = (HashMap) adapter.getItem(i);
			// equals is called on the row's value, not on val, so a null val simply matches
			// nothing here; all rows built in onCreate have non-null values.
			if (((String) item.get("value")).equals(val)) {
				return (String) item.get("name");
			}
		}
		return null;
	}
	
	/**
	 * This runs the same first-match scan as findNameByValue, but returns the row map itself, or
	 * null if nothing matches.
	 */
	public static Object findItemByValue(AreaSearchAdapter adapter, String val) {
		int counter = adapter.getCount();
		for (int i = 0; i < counter; i++) {
			HashMap item = (HashMap) adapter.getItem(i);
			if (((String) item.get("value")).equals(val)) {
				return item;
			}
		}
		return null;
	}
	/**
	 * This is left empty, so result maps passed to this activity are dropped.
	 */
	@Override
	public void accept(Map args) {
		
	}

}
