/*
 * Pairs a company name with a list of Job duties; BusinessCard holds a list of these, so one
 * company can carry several duties.
 */
package com.xc.app.one_seven_two.ui.entity;

import java.util.List;

public class JobInfo {

    private String companyName;
    private List<Job> dutys;

    public String getCompanyName() {
        return companyName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public List<Job> getDutys() {
        return dutys;
    }

    public void setDutys(List<Job> dutys) {
        this.dutys = dutys;
    }
}
