package com.mirevo.date.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.mirevo.date.DataManager;
import com.mirevo.date.R;
import com.mirevo.date.beans.ProfileDetails;
import com.mirevo.date.beans.UserProfile;
import com.mirevo.date.callback.MapListener;
import com.mirevo.date.task.NearbyUser;
import com.mirevo.date.task.SearchCondition;
import com.mirevo.date.task.TaskManager;
import com.mirevo.date.util.AppUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Lists nearby users from TaskManager using a SearchCondition built from a saved profile, the area
 * search screen, or BaseInfoShowTask.
 */
public class NearByPeopleActivity extends BaseActivity implements MapListener {
	ListView listView = null;
	private ArrayList data;
	private NearbyPeopleListAdapter listAdapter = null;
	private TextView searchText = null;
	private SearchCondition searchParams = null;

	/**
	 * "2" matches neither "0" nor "1", so the title gets no sex label.
	 */
	String gender = "2";
	String ageFilter = "0";
	String province;
	String city;

	private TaskManager userService;

	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		userService = TaskManager.getInstance();
		setContentView(R.layout.nearbypeople);
		ImageButton button = (ImageButton) this
				.findViewById(R.id.nearybypeople_search);
		button.setOnClickListener(new OpenAreaSearchListener(this));

		ImageButton refreshButton = (ImageButton) this
				.findViewById(R.id.nearbypeople_refresh);
		refreshButton.setOnClickListener(new NearByRefreshListener(this));
		DataManager session = DataManager.getInstance();
		final ProfileDetails persona = session.getSession();

		if (persona != null) {

			searchText = (TextView) this
					.findViewById(R.id.nearybypeople_search_text);

			gender = persona.getSchool();
			ageFilter = persona.getCompany();
			province = persona.getCity();
			city = persona.getProvince();
			String strAgeStart = persona.getHometown();
			String strAgeEnd = persona.getOccupation();

			searchParams = new SearchCondition();
			// The account value is overwritten by the "offset" of each NearbyUserTask result, so
			// every request carries the last returned offset.
			searchParams
					.setGender(DataManager.getInstance().getAccountValue());

			// "不限" marks an empty title. For example, province P, city C, ages 18 to 30 and gender
			// "0" give "P - C 18岁 - 30岁 女". With nothing set and gender "2", the title ends up as
			// an empty string.
			String title = "不限";

			if (province != null) {
				title = province;
				searchParams.setProvince(province);

			}
			if (city != null) {
				title += " - " + city;
				searchParams.setCity(city);

			}
			if (strAgeStart != null && !strAgeStart.equals("")) {
				if (title.equals("不限"))
					title = strAgeStart + "岁";
				else
					title += " " + strAgeStart + "岁";
				// The setter names do not match the values: district carries the start age, min
				// age the end age, and max age the gender code.
				searchParams.setDistrict(strAgeStart);
			}

			if (strAgeEnd != null && !strAgeEnd.equals("")) {
				title += " - " + strAgeEnd + "岁";
				searchParams.setMinAge(strAgeEnd);

			}

			if (gender != null) {
				String sex = "";
				if (gender.equals("0")) {
					sex = "女";
				} else if (gender.equals("1")) {
					sex = "男";
				}
				if (title.equals("不限")) {
					title = sex;
				} else {
					title += " " + sex;
				}

				searchParams.setMaxAge(gender);

			}

			searchText.setText(title);
			// This activity's pending tasks are cancelled before the new load starts.
			userService.cancelAll(this);
			userService.startProfileLoad(this, searchParams);
			AppUtils.showProgressDialog(this, null);
		} else {
			// With no saved profile, getUser() must not be null here; refreshUsers checks it, this
			// path does not.
			String age = String.valueOf(session.getUser().getUin());
			userService.startDefault(this, age, "1");
			AppUtils.showProgressDialog(this, null);

		}

	}

	final void refreshUsers() {
		AppUtils.showProgressDialog(this, null);
		userService.cancelAll(this);
		if (this.searchParams != null) {
			searchParams
					.setGender(DataManager.getInstance().getAccountValue());
			userService.startProfileLoad(this, searchParams);

		} else {

			final UserProfile persistent = DataManager.getInstance()
					.getUser();
			if (persistent != null) {
				String oriage = String.valueOf(persistent.getUin());
				userService.startDefault(this, oriage, "1");

			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent i) {
		super.onActivityResult(requestCode, resultCode, i);

		// On RESULT_OK the intent and its extras must be present and must carry "name".
		if (resultCode == RESULT_OK) {

			Bundle bundle = i.getExtras();
			String name = (String) bundle.get("name");

			if (name.equals("SearchByAreaActivity")) {

				province = (String) bundle.get("province");
				city = (String) bundle.get("city");
				ageFilter = (String) bundle.get("age");
				gender = (String) bundle.get("gender");
				String strAgeStart = (String) bundle.get("ageStart");
				String strAgeEnd = (String) bundle.get("ageEnd");

				searchParams = new SearchCondition();
				searchParams.setGender(DataManager.getInstance()
						.getAccountValue());

				String title = "不限";

				if (province != null) {
					title = province;
					searchParams.setProvince(province);

				}
				if (city != null) {
					title += " - " + city;
					searchParams.setCity(city);

				}
				// Unlike onCreate, an empty string passes these checks and still adds a "岁" part.
				if (strAgeStart != null) {
					if (title.equals("不限"))
						title = strAgeStart + "岁";
					else
						title += " " + strAgeStart + "岁";
					searchParams.setDistrict(strAgeStart);
				}

				if (strAgeEnd != null) {
					title += " - " + strAgeEnd + "岁";
					searchParams.setMinAge(strAgeEnd);

				}

				if (gender != null) {
					String sex = "";
					if (gender.equals("0")) {
						sex = "女";
					} else if (gender.equals("1")) {
						sex = "男";
					}
					if (title.equals("不限")) {
						title = sex;
					} else {
						title += " " + sex;
					}

					searchParams.setMaxAge(gender);

				}
				searchText = (TextView) this
						.findViewById(R.id.nearybypeople_search_text);
				searchText.setText(title);
				userService.cancelAll(this);

				searchParams.setGender(DataManager.getInstance()
						.getAccountValue());
				userService.startProfileLoad(this, searchParams);
				AppUtils.showProgressDialog(this, null);

			}
		}

	}

	@Override
	protected void onDestroy() {

		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Stops this activity's tasks while it is not visible.
		userService.cancelAll(this);
	}

	@Override
	protected void onPostResume() {
		super.onPostResume();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	@Override
	protected void onResume() {
		super.onResume();

		// onCreate has already started a load. Because data is still null on the first resume,
		// refreshUsers cancels that load and starts another.
		if (data == null || data.size() == 0) {

			refreshUsers();
		}
	}
	
	@Override
	public final void accept(Map result) {
		// An "error" value of "0" means success, so the flag below is true on success.
		String java = (String) result.get("error");
		boolean error = java.equalsIgnoreCase("0");
		if (error) {
			String opType = (String) result.get("name");
			if (opType.equalsIgnoreCase("NearbyUserTask")) {
				// Each result replaces the list and the adapter outright. Users arrive as
				// "userBean0" to "userBean<count-1>".
				data = new ArrayList();
				Integer nCount = (Integer) result.get("count");
				String offset = (String) result.get("offset");
				if (offset != null) {
					DataManager.getInstance().setAccountValue(offset);
				}

				TextView text = (TextView) findViewById(R.id.nearbypeople_text);
				// count is unboxed here, so the result must contain it.
				if (nCount == 0) {
					AppUtils.dismissProgressDialog();
					text.setVisibility(View.VISIBLE);
				} else {
					text.setVisibility(View.GONE);
				}
				for (int i = 0; i < nCount; i++) {
					NearbyUser user = (NearbyUser) result.get("userBean" + i);
					HashMap userMap = new HashMap();
					userMap.put("name", user.getNickname());
					userMap.put("age", user.getAge());
					userMap.put("uin", user.getUin());
					userMap.put("headurl", user.getHeaderUrl());
					userMap.put("head", null);
					data.add(userMap);
				}

				listView = (ListView) this
						.findViewById(R.id.listview_nearbypeople);
				listAdapter = new NearbyPeopleListAdapter(this, this, data,
						new String[] { "name", "age", "uin" }, new int[] {
								R.id.nearby_list_item_name,
								R.id.nearby_list_item_age,
								R.id.nearby_list_item_uin });
				listView.setAdapter(listAdapter);
				listView.setDivider(null);
				listView.setOnItemClickListener(new NearByItemClickListener(
						this));

				AppUtils.dismissProgressDialog();
			} else if (opType.equals("BaseInfoShowTask")) {

				province = (String) result.get("prov");
				city = (String) result.get("city");
				String sex = (String) result.get("sex");
				String searchSex;
				// "先生" searches for women; any other value searches for men. The default age range
				// is 0 to 40.
				if (sex.equals("先生")) {
					searchSex = "女";
				} else {
					searchSex = "男";
				}

				searchText = (TextView) this
						.findViewById(R.id.nearybypeople_search_text);
				searchText.setText(province + " - " + city + " " + "0岁" + " - "
						+ 40 + " 岁 " + searchSex);

				searchParams = new SearchCondition();
				searchParams.setProvince(province);
				searchParams.setCity(city);
				searchParams.setDistrict("0");
				searchParams.setMinAge("40");
				// The gender code follows the labels used in onCreate: "1" for 男, "0" for 女.
				searchParams.setMaxAge((searchSex.equals("男") ? "1" : "0"));

				searchParams.setGender(DataManager.getInstance()
						.getAccountValue());
				userService.startProfileLoad(this, searchParams);

			}
		} else {
			if (java.equals("2")) {
				AppUtils.showToast(this, "网络异常，请检查网络或重新登录!");
			}
			// The progress dialog is closed only when userService reports this activity idle.
			boolean idle = userService.isIdle(this);
			if (idle) {
				AppUtils.dismissProgressDialog();
			}
		}
	}


}
