/*
 * Carries a URL; MyWebViewClient posts it for URLs containing detail_id.
 */
package com.xc.app.one_seven_two.event;

public class UploadImageWeb {
    public String url;

    public UploadImageWeb(String url) {
        this.url = url;
    }
}
