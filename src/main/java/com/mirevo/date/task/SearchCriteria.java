package com.mirevo.date.task;

public final class SearchCriteria {
    private String province;
    private String city;
    private String ageLow;
    private String ageHigh;
    private String gender;
    private String offset;
    private String count;
    private String extra;
    private String uin;
    private String nickname;
    private String age;
    private String headerUrl;
    private String town;

    private InSameCityUserTask owner;

    /**
     * 设置对应的拥有者
     * 
     * @param task
     */
    public SearchCriteria(InSameCityUserTask task) {
        this.owner = task;
    }

    /**
     * @return the province
     */
    public final String getProvince() {
        return province;
    }

    /**
     * @param province
     *            the province to set
     */
    public final void setProvince(String province) {
        this.province = province;
    }

    /**
     * @return the city
     */
    public final String getCity() {
        return city;
    }

    /**
     * @param city
     *            the city to set
     */
    public final void setCity(String city) {
        this.city = city;
    }

    /**
     * @param ageLow
     *            the ageLow to set
     */
    public final void setAgeLow(String ageLow) {
        this.ageLow = ageLow;
    }

    /**
     * @return the ageHigh
     */
    public final String getAgeHigh() {
        return ageHigh;
    }

    /**
     * @param ageHigh
     *            the ageHigh to set
     */
    public final void setAgeHigh(String ageHigh) {
        this.ageHigh = ageHigh;
    }

    /**
     * @return the gender
     */
    public final String getGender() {
        return gender;
    }

    /**
     * @param gender
     *            the gender to set
     */
    public final void setGender(String gender) {
        this.gender = gender;
    }

    /**
     * @return the offset
     */
    public final String getOffset() {
        return offset;
    }

    /**
     * @param offset
     *            the offset to set
     */
    public final void setOffset(String offset) {
        this.offset = offset;
    }

    /**
     * @return the count
     */
    public final String getCount() {
        return count;
    }

    /**
     * @param count
     *            the count to set
     */
    public final void setCount(String count) {
        this.count = count;
    }

    /**
     * @return the extra
     */
    public final String getExtra() {
        return extra;
    }

    /**
     * @param extra
     *            the extra to set
     */
    public final void setExtra(String extra) {
        this.extra = extra;
    }

    public final String getUin() {
        return uin;
    }

    public final void setUin(String uin) {
        this.uin = uin;
    }

    public final String getNickname() {
        return nickname;
    }

    public final void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public final String getAge() {
        return age;
    }

    public final void setAge(String age) {
        this.age = age;
    }

    public final String getHeaderUrl() {
        return headerUrl;
    }

    public final void setHeaderUrl(String headerUrl) {
        this.headerUrl = headerUrl;
    }

    public final String getTown() {
        return town;
    }

    public final void setTown(String town) {
        this.town = town;
    }

}
