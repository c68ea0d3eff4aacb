/*
 * Builds a request to the given URI holding one image path string.
 */
package com.xc.app.one_seven_two.http.param;

import org.xutils.http.RequestParams;

public class NewsImageParams extends RequestParams {

    private String imagePath;

    public NewsImageParams(String uri, String imagePath) {
        super(uri);
        this.imagePath = imagePath;
    }
}
