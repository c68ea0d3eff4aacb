/*
 * Read-only profile with a name, code, photo, contact numbers, address, description and a list of
 * Company entries; with no setters or constructor arguments, its fields stay null unless filled by
 * reflection.
 */
package com.xc.app.one_seven_two.ui.entity;

import java.util.List;

public class BusinessDetails {

    private String realName;
    private String userCode;
    private String thumbnailPhoto;
    private String contactNumber;
    private String contactEmail;
    private String qqNumber;
    private String address;
    private String description;
    /**
     * Each Company pairs one company name with one duty name, so two duties at one company need
     * two entries here.
     */
    private List<Company> companys;

    public String getRealName() {
        return realName;
    }

    public String getUserCode() {
        return userCode;
    }

    public String getThumbnailPhoto() {
        return thumbnailPhoto;
    }

    public String getContactNumber() {
        return contactNumber;
    }

    public String getContactEmail() {
        return contactEmail;
    }

    public String getQqNumber() {
        return qqNumber;
    }

    public String getAddress() {
        return address;
    }

    public String getDescription() {
        return description;
    }

    public List<Company> getCompanys() {
        return companys;
    }
}
