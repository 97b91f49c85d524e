/*
 * Carries location, age-range and gender filters for a nearby-user search, which
 * TaskManager.startProfileLoad hands to NearbyUserTask.
 */
package com.mirevo.date.task;

public final class SearchCondition {
	public final String getProvince() {
		return this.province;
	}

	public final void setProvince(String value) {
		this.province = value;
	}

	private String province;

	public final String getCity() {
		return this.city;
	}

	public final void setCity(String value) {
		this.city = value;
	}

	private String city;

	public final String getDistrict() {
		return this.district;
	}

	public final void setDistrict(String value) {
		this.district = value;
	}

	private String district;

	/**
	 * Ages are kept as Strings, so nothing here parses them or checks that minAge is not above
	 * maxAge.
	 */
	public final String getMinAge() {
		return this.minAge;
	}

	public final void setMinAge(String value) {
		this.minAge = value;
	}

	private String minAge;

	public final String getMaxAge() {
		return this.maxAge;
	}

	public final void setMaxAge(String value) {
		this.maxAge = value;
	}

	private String maxAge;

	public final String getGender() {
		return this.gender;
	}

	public final void setGender(String value) {
		this.gender = value;
	}

	private String gender;
}
