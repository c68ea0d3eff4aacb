/*
 * Details of one store parsed by JsonResponseParser: a boolean state, several text fields, map
 * coordinates and a list of ImageInfo pictures, all read through getters.
 */
package com.xc.app.one_seven_two.http.response;

import com.xc.app.one_seven_two.http.JsonResponseParser;
import com.xc.app.one_seven_two.ui.entity.ImageInfo;

import org.xutils.http.annotation.HttpResponse;

import java.util.List;

/**
 * One store of the clan map.
 */
@HttpResponse(parser = JsonResponseParser.class)
public class StoreDetailsResponse {

    private boolean state;
    /**
     * store_name, describes, contacts, contact_phone and address are plain strings with no checks
     * or formatting applied.
     */
    private String store_name;
    private String describes;
    private String contacts;
    private String contact_phone;
    private String address;
    /**
     * Latitude and longitude are primitive doubles, so they can never be null; a reply without
     * them leaves 0.0.
     */
    private double latitude;
    private double longitude;
    /**
     * Pictures of the store as ImageInfo entities, the only collection in this reply.
     */
    private List<ImageInfo> imageList;

    public boolean isState() {
        return state;
    }

    public String getStore_name() {
        return store_name;
    }

    public String getDescribes() {
        return describes;
    }

    public String getContacts() {
        return contacts;
    }

    public String getContact_phone() {
        return contact_phone;
    }

    public String getAddress() {
        return address;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public List<ImageInfo> getImageList() {
        return imageList;
    }
}
