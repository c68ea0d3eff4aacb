/*
 * Serializable, read-only summary of a contact with ids, name, company, industry, phone and photo;
 * nothing in the class sets its fields.
 */
package com.xc.app.one_seven_two.ui.entity;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so Java derives one from the class structure, and adding or
 * removing members changes it.
 */
public class BusinessSummary implements Serializable {

    private int id;
    private int exchangePeopleId;
    private String realName;
    private String companyName;
    private String industryName;
    private String contactNumber;
    private String thumbnailPhoto;

    public int getId() {
        return id;
    }

    public int getExchangePeopleId() {
        return exchangePeopleId;
    }

    public String getRealName() {
        return realName;
    }

    public String getCompanyName() {
        return companyName;
    }

    public String getIndustryName() {
        return industryName;
    }

    public String getContactNumber() {
        return contactNumber;
    }

    public String getThumbnailPhoto() {
        return thumbnailPhoto;
    }

    /**
     * Prints only id, realName and companyName; with id 3, realName A and companyName null it
     * gives BusinessSummary{id=3, realName='A', companyName='null'}.
     */
    @Override
    public String toString() {
        return "BusinessSummary{id=" + id + ", realName='" + realName + "', companyName='" + companyName + "'}";
    }
}
