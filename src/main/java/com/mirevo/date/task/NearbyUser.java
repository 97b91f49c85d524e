/*
 * Plain holder for one nearby user that NearbyUserTask fills from the JSON list, with string
 * fields for uin, nickname, age, gender and avatar URL; each instance is stored in that task's
 * result map under "userBean" plus its list index.
 */
package com.mirevo.date.task;

public final class NearbyUser {
    private String uin;
    private String nickname;
    private String age;
    private String gender;
    private String headerUrl;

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

    public final void setGender(String gender) {
        this.gender = gender;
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
}
