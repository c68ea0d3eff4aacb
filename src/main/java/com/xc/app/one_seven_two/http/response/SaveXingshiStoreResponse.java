/*
 * Reply to a store save, parsed by JsonResponseParser into a boolean state and an int result, both
 * read only through getters.
 */
package com.xc.app.one_seven_two.http.response;

import com.xc.app.one_seven_two.http.JsonResponseParser;

import org.xutils.http.annotation.HttpResponse;

/**
 * A saved store; result is its id.
 */
@HttpResponse(parser = JsonResponseParser.class)
public class SaveXingshiStoreResponse {

    private boolean state;
    private int result;

    public boolean isState() {
        return state;
    }

    public int getResult() {
        return result;
    }
}
