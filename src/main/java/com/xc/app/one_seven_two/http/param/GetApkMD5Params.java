/*
 * Builds a request for the given URI with an app name and two version codes, current and newest.
 * Its fields are public, so they can change after construction.
 */
package com.xc.app.one_seven_two.http.param;

import org.xutils.http.RequestParams;

public class GetApkMD5Params extends RequestParams{
    public String appName;
    public int currentVersionCode;
    public int newestVersionCode;

    public GetApkMD5Params(String uri, String appName, int currentVersionCode, int newestVersionCode) {
        super(uri);
        this.appName = appName;
        this.currentVersionCode = currentVersionCode;
        this.newestVersionCode = newestVersionCode;
    }
}
