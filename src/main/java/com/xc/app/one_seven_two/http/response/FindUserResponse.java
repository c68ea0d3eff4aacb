/*
 * Parsed by JsonResponseParser, which sets the private fields by JSON name; the profile fields
 * matter only when state is 1, and any the reply omits stay at 0 or null.
 */
package com.xc.app.one_seven_two.http.response;

import com.xc.app.one_seven_two.http.JsonResponseParser;

import org.xutils.http.annotation.HttpResponse;

/**
 * A user found by user code. State: 1 found, 0 server error, -1 no such user.
 */
@HttpResponse(parser = JsonResponseParser.class)
public class FindUserResponse {

    private int state;
    /**
     * The found user's id as an int, the same type as UserInfoTable's customerId.
     */
    private int customerId;
    private String realName;
    private String description;
    private String address;
    private String photoPath;

    public int getState() {
        return state;
    }

    public int getCustomerId() {
        return customerId;
    }

    public String getRealName() {
        return realName;
    }

    public String getDescription() {
        return description;
    }

    public String getAddress() {
        return address;
    }

    public String getPhotoPath() {
        return photoPath;
    }
}
