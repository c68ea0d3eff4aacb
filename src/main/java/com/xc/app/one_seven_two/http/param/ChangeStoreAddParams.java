/*
 * Builds a request for the given URI with a map id, an address and a coordinate. The constructor
 * takes lat before lng.
 */
package com.xc.app.one_seven_two.http.param;

import org.xutils.http.RequestParams;

public class ChangeStoreAddParams extends RequestParams{
    private int map_id;
    private String address;
    private double lat;
    private double lng;

    public ChangeStoreAddParams(String uri,int map_id, String address, double lat, double lng) {
        super(uri);
        this.map_id=map_id;
        this.address=address;
        this.lat=lat;
        this.lng=lng;
    }
}
