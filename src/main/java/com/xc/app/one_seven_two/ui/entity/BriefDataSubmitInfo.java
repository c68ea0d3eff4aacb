/*
 * Pairs a keyword list with a website list.
 */
package com.xc.app.one_seven_two.ui.entity;

import java.util.List;

public class BriefDataSubmitInfo {

    private List<String> keywordList;
    private List<String> websiteList;

    public List<String> getKeywordList() {
        return keywordList;
    }

    /**
     * Stores the given list reference itself, so later changes by the caller show through
     * getKeywordList; setWebsiteList behaves the same way.
     */
    public void setKeywordList(List<String> keywordList) {
        this.keywordList = keywordList;
    }

    public List<String> getWebsiteList() {
        return websiteList;
    }

    public void setWebsiteList(List<String> websiteList) {
        this.websiteList = websiteList;
    }
}
