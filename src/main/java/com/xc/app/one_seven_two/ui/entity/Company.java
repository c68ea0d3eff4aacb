/*
 * Read-only pair of company name and duty name, used as the entries of the company list in
 * BusinessDetails.
 */
package com.xc.app.one_seven_two.ui.entity;

public class Company {

    private String companyName;
    private String dutyName;

    public String getCompanyName() {
        return companyName;
    }

    public String getDutyName() {
        return dutyName;
    }
}
