/*
 * Wraps one URL string in a public, reassignable field, stored exactly as given.
 */
package com.xc.app.one_seven_two.event;

public class BrowseNews {
    public String url;
    public BrowseNews(String url){
        this.url = url;
    }
}
