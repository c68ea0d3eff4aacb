/*
 * Carries one person's record as nine string fields, each with a getter and setter. Every value is
 * kept as text, including the birthday and the dead field, so any date parsing or flag check falls
 * to the code that reads it.
 */
package com.xc.app.one_seven_two.ui.entity;

public class UserClanInfo {

    /**
     * The id is a string here, unlike the integer ids of UpRuleState and WorshipPeople, so compare
     * it with equals rather than ==.
     */
    private String id;
    private String name;
    private String gender;
    private String birthday;
    /**
     * Text, not a boolean: null, empty and other strings are all possible, so callers must test
     * the value themselves.
     */
    private String dead;
    private String mobile;
    private String befores;
    private String banbei;
    private String seniority;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getDead() {
        return dead;
    }

    public void setDead(String dead) {
        this.dead = dead;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getBefores() {
        return befores;
    }

    public void setBefores(String befores) {
        this.befores = befores;
    }

    public String getBanbei() {
        return banbei;
    }

    public void setBanbei(String banbei) {
        this.banbei = banbei;
    }

    public String getSeniority() {
        return seniority;
    }

    public void setSeniority(String seniority) {
        this.seniority = seniority;
    }
}
