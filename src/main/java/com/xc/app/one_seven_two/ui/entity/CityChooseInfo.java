/*
 * Stores a city id and a choose flag through setters; it has no getters, so the values cannot be
 * read back through this class.
 */
package com.xc.app.one_seven_two.ui.entity;

public class CityChooseInfo {

    private String cityId;
    private boolean choose;

    public void setCityId(String cityId) {
        this.cityId = cityId;
    }

    public void setChoose(boolean choose) {
        this.choose = choose;
    }
}
