/*
 * Adds the profile fields to the inherited id, nick and avatar. Gson writes the fields directly by
 * name, so most fields have only a getter. Only weight, introduction, userid and loginType have
 * setters.
 */
package com.obvavan.love.models.love;

/**
 * A profile as the server sends it; Gson fills it. It travels as an extra, and extends MessageUser so
 * that a conversation can be opened with it.
 */
public class User extends MessageUser {
    /**
     * Gson matches JSON keys to these field names, such as "birthDay" and "residenceProvince" in
     * TestServer's data. Renaming a field means it is no longer filled.
     */
    private String gender;
    private String birthDay;
    private int height;
    private String state;
    private int income;
    private String house;
    private String car;
    private String work;
    private int weight;
    private String degree;
    private String bloodType;
    private String starSign;
    private String nation;
    private String religion;
    private String residenceProvince;
    private String nativeProvince;
    private String censusProvince;
    private String introduction;
    /**
     * userid is the text login name that LoginTask posts with the password, and it is separate
     * from the inherited numeric accountId. In TestServer's data, user 1 has the userid u1.
     */
    private String userid;
    /**
     * LoginTask posts this value under "loginType", and saveLogin stores it as the login type.
     */
    private int loginType;

    public String getGender() {
        return gender;
    }

    public String getBirthDay() {
        return birthDay;
    }

    public int getHeight() {
        return height;
    }

    public String getState() {
        return state;
    }

    public int getIncome() {
        return income;
    }

    public String getHouse() {
        return house;
    }

    public String getCar() {
        return car;
    }

    public String getWork() {
        return work;
    }

    public int getWeight() {
        return weight;
    }

    public void setWeight(int weight) {
        this.weight = weight;
    }

    public String getDegree() {
        return degree;
    }

    public String getBloodType() {
        return bloodType;
    }

    public String getStarSign() {
        return starSign;
    }

    public String getNation() {
        return nation;
    }

    public String getReligion() {
        return religion;
    }

    public String getResidenceProvince() {
        return residenceProvince;
    }

    public String getNativeProvince() {
        return nativeProvince;
    }

    public String getCensusProvince() {
        return censusProvince;
    }

    public String getIntroduction() {
        return introduction;
    }

    public void setIntroduction(String introduction) {
        this.introduction = introduction;
    }

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public int getLoginType() {
        return loginType;
    }

    public void setLoginType(int loginType) {
        this.loginType = loginType;
    }
}
