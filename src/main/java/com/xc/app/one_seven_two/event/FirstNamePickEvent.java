package com.xc.app.one_seven_two.event;

import java.util.List;

/**
 * Event carrying the picked surname (clan) ids; "-1" stands for all.
 */
public class FirstNamePickEvent {
    private List<String> surnameIds;

    public List<String> getSurnameIds() {
        return surnameIds;
    }

    public void setSurnameIds(List<String> surnameIds) {
        this.surnameIds = surnameIds;
    }
}
