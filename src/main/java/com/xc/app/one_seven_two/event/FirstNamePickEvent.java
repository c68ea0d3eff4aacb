package com.xc.app.one_seven_two.event;

import java.util.List;

/**
 * Event carrying the picked surname (clan) ids; "-1" stands for all.
 */
public class FirstNamePickEvent {
    private List<String> cityList;

    public List<String> getCityList() {
        return cityList;
    }

    public void setCityList(List<String> cityList) {
        this.cityList = cityList;
    }
}
