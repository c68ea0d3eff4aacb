/*
 * Builds a request to the given URI that carries only one int user id.
 */
package com.xc.app.one_seven_two.http.param;

import org.xutils.http.RequestParams;

public class ContactsDataParams extends RequestParams {
    private int userId;// - ucenter_member userid (必传)

    public ContactsDataParams(String uri,int userId) {
        super(uri);
        this.userId=userId;
    }
}
