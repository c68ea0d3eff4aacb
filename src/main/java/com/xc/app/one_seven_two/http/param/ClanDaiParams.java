/*
 * Builds a request to the given URI that holds just one clan id.
 */
package com.xc.app.one_seven_two.http.param;

import org.xutils.http.RequestParams;

public class ClanDaiParams extends RequestParams {

    private int clan_id;

    public ClanDaiParams(String uri,int clan_id) {
        super(uri);
        this.clan_id=clan_id;
    }
}
