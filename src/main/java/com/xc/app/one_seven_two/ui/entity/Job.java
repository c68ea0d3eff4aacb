/*
 * Holds one duty name and is the element type of the duty list in JobInfo.
 */
package com.xc.app.one_seven_two.ui.entity;

public class Job {

    private String dutyName;

    public String getDutyName() {
        return dutyName;
    }

    public void setDutyName(String dutyName) {
        this.dutyName = dutyName;
    }
}
