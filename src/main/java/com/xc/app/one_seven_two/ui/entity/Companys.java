/*
 * Wrapper holding a single list of JobInfo entries under the property name companys, with only a
 * getter and a setter.
 */
package com.xc.app.one_seven_two.ui.entity;

import java.util.List;

/**
 * @Classname Companys
 */
public class Companys {

    private List<JobInfo> companys;

    public List<JobInfo> getCompanys() {
        return companys;
    }

    public void setCompanys(List<JobInfo> companys) {
        this.companys = companys;
    }


}
