package com.mirevo.date.beans;

/**
 * A user's detailed profile, kept in memory by DataManager keyed by userId. province, city and
 * town are place names; provinceId and cityId are the codes the base-info reply carries.
 * Strings start empty rather than null.
 */
public final class UserDetail {
	public int userId;
	public byte gender;
	public byte age;
	public byte calendarType;
	public short year;
	public byte month;
	public byte day;
	/** 0x20: location hidden */
	public int flags;
	public byte provinceId;
	public short cityId;
	public byte zone;
	public byte cityType;
	public byte grade;
	public short points;
	public byte rank;
	public byte vip;
	public byte state;
	public int createTime;
	public int updateTime;
	public String province = "";
	public String city = "";
	public String town = "";
	public String country = "";
	public String address = "";
	public String name = "";
	public String avatar = "";
	public String bio = "";
	public String addr1 = "";
	public String addr2 = "";
	public String addr3 = "";
	public String company = "";
	public String occupation = "";
	public String email = "";
	public String website = "";
	public String phone = "";
	public String signature = "";
	public String remark = "";
	public String tag1 = "";
	public String tag2 = "";
	public String tag3 = "";
	public String tag4 = "";
	public String tag5 = "";
	public String tag6 = "";
	public String tag7 = "";
}
