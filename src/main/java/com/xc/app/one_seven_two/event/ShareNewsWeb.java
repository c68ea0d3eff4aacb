/*
 * Carries a URL; MyWebViewClient posts it for URLs containing getNewsDetaild.
 */
package com.xc.app.one_seven_two.event;

public class ShareNewsWeb {
    public String url;

    public ShareNewsWeb(String url) {
        this.url = url;
    }
}
