package com.xc.app.one_seven_two.http.response;

import com.xc.app.one_seven_two.http.JsonResponseParser;

import org.xutils.http.annotation.HttpResponse;

/**
 * One phone contact. State: 1 friend, 2 registered, can be added, 3 not registered, can be invited.
 */
@HttpResponse(parser = JsonResponseParser.class)
public class ContactsDataResponse {

    private int userId;
    private String phoneNumber;
    private int state;

    public int getUserId() {
        return userId;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public int getState() {
        return state;
    }
}
