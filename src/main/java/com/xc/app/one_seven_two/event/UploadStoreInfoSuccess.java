/*
 * Carries longitude, latitude and a store id. The constructor takes longitude before latitude, so
 * arguments must follow that order.
 */
package com.xc.app.one_seven_two.event;

public class UploadStoreInfoSuccess {
    public double longitude;
    public double latitude;
    public int storeId;

    public UploadStoreInfoSuccess(double longitude, double latitude, int storeId) {
        this.longitude = longitude;
        this.latitude = latitude;
        this.storeId = storeId;
    }
}
