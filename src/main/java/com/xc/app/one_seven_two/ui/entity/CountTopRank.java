/*
 * Wraps a list of entries that each hold only a username; getResult returns the stored list
 * itself, or null if it was never set.
 */
package com.xc.app.one_seven_two.ui.entity;

import java.util.List;

public class CountTopRank {

    private List<ResultBean> result;

    public List<ResultBean> getResult() {
        return result;
    }

    public void setResult(List<ResultBean> result) {
        this.result = result;
    }

    public static class ResultBean {
        private String username;

        public String getUsername() {
            return username;
        }

        public void setUsername(String username) {
            this.username = username;
        }
    }
}
