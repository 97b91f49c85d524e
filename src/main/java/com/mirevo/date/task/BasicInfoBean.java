/*
 * Carries the optional basic-profile edits that BaseInfoModifyTask turns into request parameters.
 * Every field is a String that starts null. A null field is left out of the request, so callers
 * set only what changed. Each getter feeds the parameter of the same name, such as getNicky to
 * nicky. Numeric values such as height or birthYear travel as text.
 */
package com.mirevo.date.task;

public final class BasicInfoBean {
	/**
	 * Sent as the nicky parameter when set.
	 */
	private String nicky;
	private String height;
	private String somatotype;
	private String income;
	private String calendar;
	/**
	 * Year, month and day go out as three separate parameters, and each is skipped on its own when
	 * null, so setting only birthMonth sends just that one.
	 */
	private String birthYear;
	private String birthMonth;
	private String birthDay;
	/**
	 * Visibility setting for the age, sent independently of the birth fields.
	 */
	private String agePublic;
	/**
	 * Current-location province, city and town are each sent separately, with locationPublic as
	 * its own parameter.
	 */
	private String locationProvince;
	private String locationCity;
	private String locationTown;
	private String locationPublic;
	/**
	 * Home province, city and town mirror the location group, with homePublic sent separately.
	 */
	private String homeProvince;
	private String homeCity;
	private String homeTown;
	private String homePublic;
	/**
	 * The free-text fields wish and signature are passed through as given, without escaping here.
	 */
	private String wish;
	private String signature;
	
	/**
	 * Getters return the raw value; only null counts as unset, so an empty string is still sent to
	 * the server.
	 */
	public String getNicky() {
		return nicky;
	}
	public void setNicky(String nicky) {
		this.nicky = nicky;
	}
	public String getHeight() {
		return height;
	}
	public void setHeight(String height) {
		this.height = height;
	}
	public String getSomatotype() {
		return somatotype;
	}
	public void setSomatotype(String somatotype) {
		this.somatotype = somatotype;
	}
	public String getIncome() {
		return income;
	}
	public void setIncome(String income) {
		this.income = income;
	}
	public String getCalendar() {
		return calendar;
	}
	public void setCalendar(String calendar) {
		this.calendar = calendar;
	}
	public String getBirthYear() {
		return birthYear;
	}
	public void setBirthYear(String birthYear) {
		this.birthYear = birthYear;
	}
	public String getBirthMonth() {
		return birthMonth;
	}
	public void setBirthMonth(String birthMonth) {
		this.birthMonth = birthMonth;
	}
	public String getBirthDay() {
		return birthDay;
	}
	public void setBirthDay(String birthDay) {
		this.birthDay = birthDay;
	}
	public String getAgePublic() {
		return agePublic;
	}
	public void setAgePublic(String agePublic) {
		this.agePublic = agePublic;
	}
	public String getLocationProvince() {
		return locationProvince;
	}
	public void setLocationProvince(String locationProvince) {
		this.locationProvince = locationProvince;
	}
	public String getLocationCity() {
		return locationCity;
	}
	public void setLocationCity(String locationCity) {
		this.locationCity = locationCity;
	}
	public String getLocationTown() {
		return locationTown;
	}
	public void setLocationTown(String locationTown) {
		this.locationTown = locationTown;
	}
	public String getLocationPublic() {
		return locationPublic;
	}
	public void setLocationPublic(String locationPublic) {
		this.locationPublic = locationPublic;
	}
	public String getHomeProvince() {
		return homeProvince;
	}
	public void setHomeProvince(String homeProvince) {
		this.homeProvince = homeProvince;
	}
	public String getHomeCity() {
		return homeCity;
	}
	public void setHomeCity(String homeCity) {
		this.homeCity = homeCity;
	}
	public String getHomeTown() {
		return homeTown;
	}
	public void setHomeTown(String homeTown) {
		this.homeTown = homeTown;
	}
	public String getHomePublic() {
		return homePublic;
	}
	public void setHomePublic(String homePublic) {
		this.homePublic = homePublic;
	}
	public String getWish() {
		return wish;
	}
	public void setWish(String wish) {
		this.wish = wish;
	}
	public String getSignature() {
		return signature;
	}
	public void setSignature(String signature) {
		this.signature = signature;
	}
	
}
