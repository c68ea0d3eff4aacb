/*
 * Pairs a Baidu map LatLng coordinate with an address string, both stored exactly as passed.
 */
package com.xc.app.one_seven_two.event;

import com.baidu.mapapi.model.LatLng;

public class SelectLocation {
    public LatLng latLng;
    public String address;//地址

    public SelectLocation(LatLng latLng,String address){
        this.latLng = latLng;
        this.address = address;
    }
}
