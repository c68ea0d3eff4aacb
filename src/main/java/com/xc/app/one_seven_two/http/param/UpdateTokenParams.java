package com.xc.app.one_seven_two.http.param;

import org.xutils.http.RequestParams;

/**
 * Request parameters for renewing the token of this device (mac).
 */
public class UpdateTokenParams extends RequestParams {

    private String token;

    private String mac;

    public UpdateTokenParams(String uri, String token, String mac) {
        super(uri);
        this.token = token;
        this.mac = mac;
    }
}
