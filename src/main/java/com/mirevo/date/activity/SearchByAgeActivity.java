/*
 * Sets up an age-range search form. Two auto-complete fields hold the start and end age, prefilled
 * with 18 and 25, and share one drop-down adapter holding the integers 0 to 100. Each image button
 * opens its field's drop-down, and the search button is wired to ApplyAgeFilterListener. Each
 * listener is given this activity, and the two input fields are package-visible. accept is empty,
 * so any result map passed to this MapListener is dropped.
 */
package com.mirevo.date.activity;

import android.os.Bundle;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;

import com.mirevo.date.R;
import com.mirevo.date.callback.MapListener;

import java.util.ArrayList;
import java.util.Map;

public class SearchByAgeActivity extends BaseActivity implements MapListener {
	AutoCompleteTextView startAgeInput;
	AutoCompleteTextView endAgeInput;
	private ListView listView = null;
	private NearbyPeopleListAdapter ageAdapter = null;
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.searchbyage);
		startAgeInput = (AutoCompleteTextView) this
				.findViewById(R.id.searchbyage_autotext_agestart);
		startAgeInput.setDropDownBackgroundResource(
				R.drawable.autocompletetextview_droplist_background);
		endAgeInput = (AutoCompleteTextView) this
				.findViewById(R.id.searchbyage_autotext_ageend);
		endAgeInput.setDropDownBackgroundResource(
				R.drawable.autocompletetextview_droplist_background);
		// Each drop-down hangs from a separate line view below its field instead of from the field
		// itself.
		startAgeInput.setDropDownAnchor(R.id.searchbyage_line_agestart);
		endAgeInput.setDropDownAnchor(R.id.searchbyage_line_ageend);

		startAgeInput.setText("18");
		endAgeInput.setText("25");

		ImageView imageBtnAgeStart = (ImageView) this
				.findViewById(R.id.searchbyage_agestart);
		imageBtnAgeStart
				.setOnClickListener(new ShowAgeStartDropdownListener(this));

		ImageView imageBtnAgeEnd = (ImageView) this
				.findViewById(R.id.searchbyage_ageend);
		imageBtnAgeEnd
				.setOnClickListener(new ShowAgeEndDropdownListener(this));

		ArrayList<Integer> list = new ArrayList<Integer>();
		// A bound of 101 yields 101 entries, ages 0 through 100 inclusive.
		for (int i = 0; i < 101; i++) {
			list.add(i);
		}
		// Both fields share one adapter, so they offer the same list. Typed text filters it by
		// prefix of each Integer's string form, so typing "2" offers 2, 20–29.
		ArrayAdapter<Integer> adapter = new ArrayAdapter<Integer>(this,
				android.R.layout.simple_dropdown_item_1line, list);
		startAgeInput.setAdapter(adapter);
		endAgeInput.setAdapter(adapter);
		
		ImageButton searchBtn = (ImageButton)findViewById(R.id.searchbyage_search);
		searchBtn.setOnClickListener(new ApplyAgeFilterListener(this));
		
		
	}



	/**
	 * This is deliberately a no-op; nothing on this screen reacts to task results.
	 */
	@Override
	public void accept(Map args) {

	}


}
