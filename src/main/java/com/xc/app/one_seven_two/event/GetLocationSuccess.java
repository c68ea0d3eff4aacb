package com.xc.app.one_seven_two.event;

/**
 * Event carrying a located address and its coordinates.
 */
public class GetLocationSuccess {
    public String location;
    public double longitude;
    public double latitude;

    public GetLocationSuccess(String location, double longitude, double latitude) {
        this.location = location;
        this.longitude = longitude;
        this.latitude = latitude;
    }
}
