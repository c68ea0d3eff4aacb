/*
 * Holds a store summary with an id, name, type name, address, activity text, two image strings and
 * lat/lng coordinates, all exposed through getters only.
 */
package com.xc.app.one_seven_two.ui.entity;

public class StoreInfo {

    private int id;
    private String store_name;
    private String typeName;
    private String address;
    private String activity;
    private String img;
    /**
     * img and defaultImg are independent fields, and this class prefers neither one over the
     * other.
     */
    private String defaultImg;
    /**
     * Doubles default to 0.0 when never assigned.
     */
    private double lat;
    private double lng;

    public int getId() {
        return id;
    }

    public String getStore_name() {
        return store_name;
    }

    public String getTypeName() {
        return typeName;
    }

    public String getAddress() {
        return address;
    }

    public String getActivity() {
        return activity;
    }

    public String getImg() {
        return img;
    }

    public String getDefaultImg() {
        return defaultImg;
    }

    public double getLat() {
        return lat;
    }

    public double getLng() {
        return lng;
    }
}
