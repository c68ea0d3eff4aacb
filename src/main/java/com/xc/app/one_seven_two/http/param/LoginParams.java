/*
 * Builds a login request for the given URI from a username, a password, a mac string and a clan
 * id. clanId is a String here, while other requests use an int clan id.
 */
package com.xc.app.one_seven_two.http.param;

import org.xutils.http.RequestParams;

public class LoginParams extends RequestParams {

    private String username;

    private String password;

    private String mac;

    private String clanId;

    public LoginParams(String uri,String username, String password, String mac, String clanId) {
        super(uri);

        this.username = username;
        this.password = password;
        this.mac = mac;
        this.clanId = clanId;
    }
}
