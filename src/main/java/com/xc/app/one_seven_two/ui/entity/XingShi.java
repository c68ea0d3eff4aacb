/*
 * Groups strings under a first letter: dict holds DictBean entries, and each DictBean wraps its
 * own list of strings, so reading one value takes two levels of list.
 */
package com.xc.app.one_seven_two.ui.entity;

import java.util.List;

public class XingShi {

    private String firstLetter;
    private List<DictBean> dict;

    public String getFirstLetter() {
        return firstLetter;
    }

    public void setFirstLetter(String firstLetter) {
        this.firstLetter = firstLetter;
    }

    public List<DictBean> getDict() {
        return dict;
    }

    public void setDict(List<DictBean> dict) {
        this.dict = dict;
    }

    /**
     * Its only field is a list of strings named string; both this list and the outer dict are null
     * when never set.
     */
    public static class DictBean {
        private List<String> string;

        public List<String> getString() {
            return string;
        }

        public void setString(List<String> string) {
            this.string = string;
        }
    }
}
