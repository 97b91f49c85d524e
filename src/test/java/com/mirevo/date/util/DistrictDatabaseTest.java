package com.mirevo.date.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DistrictDatabaseTest {
	private static List<Object> items(ArrayAdapter adapter) {
		List<Object> list = new ArrayList<Object>();
		for (int i = 0; i < adapter.getCount(); i++) {
			list.add(adapter.getItem(i));
		}
		return list;
	}

	@Test
	public void pickersListProvincesThenCitiesThenCounties() {
		Context context = RuntimeEnvironment.getApplication();
		DistrictDatabase db = DistrictDatabase.getInstance(context);
		List<Object> provinces = items(db.getProvinceAdapter(context));
		assertTrue(provinces.contains("广东省") && provinces.contains("浙江省"));
		assertEquals(provinces.size(), new java.util.HashSet<Object>(provinces).size());

		List<Object> cities = items(db.getCityAdapter(context, "province = '广东省'"));
		assertTrue(cities.contains("广州市") && cities.contains("深圳市"));
		assertTrue(!cities.contains("杭州市"));

		List<Object> counties = items(db.getCountyAdapter(context, "city = '深圳市'"));
		assertTrue(counties.contains("南山区"));
		assertTrue(!counties.contains("天河区"));
		assertTrue(cities.contains(db.queryColumn("city", "province = '广东省'")));
	}
}
