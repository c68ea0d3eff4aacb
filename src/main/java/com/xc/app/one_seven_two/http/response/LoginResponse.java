package com.xc.app.one_seven_two.http.response;

import com.xc.app.one_seven_two.http.JsonResponseParser;

import org.xutils.http.annotation.HttpResponse;

/**
 * Log-in or token update. key is the token; customerId, name and photo describe the user.
 */
@HttpResponse(parser = JsonResponseParser.class)
public class LoginResponse {

    private int state;
    private String key;
    private int customerId;
    private String name;
    private String photo;

    public int getState() {
        return state;
    }

    public String getKey() {
        return key;
    }

    public int getCustomerId() {
        return customerId;
    }

    public String getName() {
        return name;
    }

    public String getPhoto() {
        return photo;
    }
}
