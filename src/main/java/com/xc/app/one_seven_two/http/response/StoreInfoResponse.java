/*
 * List of stores parsed by JsonResponseParser into a boolean state and StoreInfo entities;
 * StoreDetailsResponse carries a single store, this carries many.
 */
package com.xc.app.one_seven_two.http.response;

import com.xc.app.one_seven_two.http.JsonResponseParser;
import com.xc.app.one_seven_two.ui.entity.StoreInfo;

import org.xutils.http.annotation.HttpResponse;

import java.util.List;

/**
 * Stores of the clan map.
 */
@HttpResponse(parser = JsonResponseParser.class)
public class StoreInfoResponse {

    private boolean state;
    private List<StoreInfo> result;

    public boolean isState() {
        return state;
    }

    public List<StoreInfo> getResult() {
        return result;
    }
}
