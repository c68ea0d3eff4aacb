/*
 * Reply parsed by JsonResponseParser into a boolean state and a list of StoreType entities, the
 * same state-plus-result shape as StoreInfoResponse and SearchResultResponse.
 */
package com.xc.app.one_seven_two.http.response;

import com.xc.app.one_seven_two.http.JsonResponseParser;
import com.xc.app.one_seven_two.ui.entity.StoreType;

import org.xutils.http.annotation.HttpResponse;

import java.util.List;

/**
 * The store types.
 */
@HttpResponse(parser = JsonResponseParser.class)
public class StoreTypeResponse {

    private boolean state;
    private List<StoreType> result;

    public boolean isState() {
        return state;
    }

    public List<StoreType> getResult() {
        return result;
    }
}
