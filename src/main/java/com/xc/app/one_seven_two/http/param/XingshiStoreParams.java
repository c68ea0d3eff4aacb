package com.xc.app.one_seven_two.http.param;

import org.xutils.http.RequestParams;

/**
 * Request parameters for stores within distance (km) of a position. Longitude comes before
 * latitude. The short form leaves type null (not sent) and desc 0.
 */
public class XingshiStoreParams extends RequestParams {

    private String clanId;

    private String distance;

    private String type;

    private double lng;

    private double lat;

    private int desc;

    public XingshiStoreParams(String uri, String clanId, String distance, double lng, double lat) {
        super(uri);
        this.clanId = clanId;
        this.distance = distance;
        this.lng = lng;
        this.lat = lat;
    }

    public XingshiStoreParams(String uri, String clanId, String distance, String type, double lng, double lat, int desc) {
        this(uri, clanId, distance, lng, lat);
        this.type = type;
        this.desc = desc;
    }
}
