/*
 * Read-only card with a name, gender, photo, contact fields, a friend flag and a list of JobInfo
 * entries. The class has no constructor arguments or setters, so its fields keep null and false
 * unless set from outside its methods, for example by reflection.
 */
package com.xc.app.one_seven_two.ui.entity;

import java.util.List;

public class BusinessCard {

    private String name;
    private String gender;
    private String photo;
    private String mobile;
    private String address;
    private String sites;
    private String description;
    private boolean friend;
    /**
     * Two levels deep: each JobInfo holds a company name plus its own list of duties, unlike the
     * flat Company list in BusinessDetails.
     */
    private List<JobInfo> companys;

    public String getName() {
        return name;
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

    public String getAddress() {
        return address;
    }

    public String getSites() {
        return sites;
    }

    public String getDescription() {
        return description;
    }

    public boolean isFriend() {
        return friend;
    }

    public List<JobInfo> getCompanys() {
        return companys;
    }
}
