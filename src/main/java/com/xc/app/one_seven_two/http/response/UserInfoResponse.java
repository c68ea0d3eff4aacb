/*
 * Profile of the logged-in user, parsed by JsonResponseParser into a numeric state plus identity
 * and contact fields, all read only through getters.
 */
package com.xc.app.one_seven_two.http.response;

import com.xc.app.one_seven_two.http.JsonResponseParser;

import org.xutils.http.annotation.HttpResponse;

/**
 * The logged-in user's details. State -3 means the token changed.
 */
@HttpResponse(parser = JsonResponseParser.class)
public class UserInfoResponse {

    /**
     * An int rather than a boolean, so it can carry several codes such as -3; callers compare it
     * before using the profile fields.
     */
    private int state;
    /**
     * Numeric id, separate from the string userCode.
     */
    private int id;
    private String userCode;
    private String name;
    private String realName;
    /**
     * Gender is kept as text, not a number or enum, so callers compare strings.
     */
    private String gender;
    /**
     * photo, mobile, email, qqNumber, sites, address and description are plain strings passed
     * through untouched.
     */
    private String photo;
    private String mobile;
    private String email;
    private String qqNumber;
    private String sites;
    private String address;
    private String description;

    public int getState() {
        return state;
    }

    public int getId() {
        return id;
    }

    public String getUserCode() {
        return userCode;
    }

    public String getName() {
        return name;
    }

    public String getRealName() {
        return realName;
    }

    public String getGender() {
        return gender;
    }

    public String getPhoto() {
        return photo;
    }

    public String getMobile() {
        return mobile;
    }

    public String getEmail() {
        return email;
    }

    public String getQqNumber() {
        return qqNumber;
    }

    public String getSites() {
        return sites;
    }

    public String getAddress() {
        return address;
    }

    public String getDescription() {
        return description;
    }
}
