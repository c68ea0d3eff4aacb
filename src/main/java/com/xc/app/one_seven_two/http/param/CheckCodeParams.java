/*
 * Builds a request to the given URI carrying a code string and a regAccount string.
 */
package com.xc.app.one_seven_two.http.param;

import org.xutils.http.RequestParams;

public class CheckCodeParams extends RequestParams {

    private String code;

    private String regAccount;

    public CheckCodeParams(String uri,String code, String regAccount) {
        super(uri);

        this.code = code;
        this.regAccount = regAccount;
    }

}
