/*
 * Plain container of one person's profile, from identity fields such as uin, account and nickname
 * to numeric and byte-coded attributes.
 */
package com.mirevo.date.beans;

public final class PersonInfo {

	public int uin;

	public String account;

	public String nickname;

	public String job;

	public String school;

	public short weight;

	public int height;

	public int birthYear;

	public byte zodiac;

	public String hobby;

	public byte marital;

	public byte education;

	public int income;

	public byte smoking;

	public byte drinking;

	public int salary;

	public byte bloodType;

	public int children;

	public String headUrl;

	/** version of the base info, sent back in base-info requests */
	public int infoVersion;

	public String remark = "", realName = "", userName = "";
	
	
	/**
	 * Every String field starts as "" rather than null, so callers can read them without null
	 * checks. Every numeric field starts at 0, including infoVersion by default.
	 */
	public PersonInfo() {
		uin = 0;
		account = "";
		nickname = "";
		job = "";
		school = "";
		weight = 0;
		height = 0;
		birthYear = 0;
		zodiac = 0;
		hobby = "";
		marital = 0;
		education = 0;
		income = 0;
		smoking = 0;
		drinking = 0;
		salary = 0;
		bloodType = 0;
		children = 0;
		headUrl = "";
	}	
}
