/*
 * Holds one user's descriptive profile as independent String properties, which
 * TaskManager.startProfileInfo passes to SelfdomInfoModifyTask. Each setter stores the given value
 * unchanged, with no trimming or checks, and each field is null until set. The property names
 * match keys ProfileInfoTask reads from the server's data object, except clothesBrand, which that
 * task returns but this class has no field for. No property depends on another, so setters may be
 * called in any order.
 */
package com.mirevo.date.task;

public final class ProfileInfo {

	public final String getHouse() {
		return house;
	}

	public final void setHouse(String house) {
		this.house = house;
	}

	private String house;


	public final String getMakeFriendsFor() {
		return makeFriendsFor;
	}

	public final void setMakeFriendsFor(String makeFriendsFor) {
		this.makeFriendsFor = makeFriendsFor;
	}

	private String makeFriendsFor;


	public final String getLoveHistory() {
		return loveHistory;
	}

	public final void setLoveHistory(String loveHistory) {
		this.loveHistory = loveHistory;
	}

	private String loveHistory;


	public final String getValueAt() {
		return valueAt;
	}

	public final void setValueAt(String valueAt) {
		this.valueAt = valueAt;
	}

	private String valueAt;


	public final String getMobileBrand() {
		return mobileBrand;
	}

	public final void setMobileBrand(String mobileBrand) {
		this.mobileBrand = mobileBrand;
	}

	private String mobileBrand;


	public final String getEducation() {
		return education;
	}

	public final void setEducation(String education) {
		this.education = education;
	}

	private String education;


	public final String getBook() {
		return book;
	}

	public final void setBook(String book) {
		this.book = book;
	}

	private String book;


	public final String getInterests() {
		return interests;
	}

	public final void setInterests(String interests) {
		this.interests = interests;
	}

	private String interests;


	public final String getVehicle() {
		return vehicle;
	}

	public final void setVehicle(String vehicle) {
		this.vehicle = vehicle;
	}

	private String vehicle;


	public final String getConsumptionConcept() {
		return consumptionConcept;
	}

	public final void setConsumptionConcept(String consumptionConcept) {
		this.consumptionConcept = consumptionConcept;
	}

	private String consumptionConcept;


	public final String getPersonality() {
		return personality;
	}

	public final void setPersonality(String personality) {
		this.personality = personality;
	}

	private String personality;


	public final String getMovie() {
		return movie;
	}

	public final void setMovie(String movie) {
		this.movie = movie;
	}

	private String movie;


	public final String getCantStand() {
		return cantStand;
	}

	public final void setCantStand(String cantStand) {
		this.cantStand = cantStand;
	}

	private String cantStand;


	public final String getHistory() {
		return history;
	}

	public final void setHistory(String history) {
		this.history = history;
	}

	private String history;


	public final String getPets() {
		return pets;
	}

	public final void setPets(String pets) {
		this.pets = pets;
	}

	private String pets;


	public final String getSong() {
		return this.song;
	}

	public final void setSong(String value) {
		this.song = value;
	}

	private String song;


	/**
	 * uin is kept as a String here, while PhotoUploadTask forms its uin with String.valueOf on the
	 * stored user's value.
	 */
	public final String getUin() {
		return this.uin;
	}

	public final void setUin(String value) {
		this.uin = value;
	}

	private String uin;


	public final String getCooking() {
		return this.cooking;
	}

	public final void setCooking(String value) {
		this.cooking = value;
	}

	private String cooking;


	public final String getLifeHabits() {
		return this.lifeHabits;
	}

	public final void setLifeHabits(String value) {
		this.lifeHabits = value;
	}

	private String lifeHabits;


	public final String getJob() {
		return this.job;
	}

	public final void setJob(String value) {
		this.job = value;
	}

	private String job;
}
