/*
 * Holds six profile strings: city, province, school, company, hometown and occupation. Each sits
 * behind a plain getter and setter with no validation or trimming.
 */
package com.mirevo.date.beans;

public final class ProfileDetails {

	private String city;
	private String province;
	public final String getCity() {
		return city;
	}
	public final void setCity(String city) {
		this.city = city;
	}
	public final String getProvince() {
		return province;
	}
	public final void setProvince(String province) {
		this.province = province;
	}
	public final String getSchool() {
		return school;
	}
	public final void setSchool(String school) {
		this.school = school;
	}
	public final String getCompany() {
		return company;
	}
	public final void setCompany(String company) {
		this.company = company;
	}
	public final String getHometown() {
		return hometown;
	}
	public final void setHometown(String hometown) {
		this.hometown = hometown;
	}
	public final String getOccupation() {
		return occupation;
	}
	public final void setOccupation(String occupation) {
		this.occupation = occupation;
	}
	/**
	 * Like city and province, these fields start null, so each getter returns null until its
	 * setter has run.
	 */
	private String school;
	private String company;
	private String hometown;
	private String occupation;
}
