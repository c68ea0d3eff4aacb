/*
 * Wraps a ranking list; each nested ResultBean holds a user id, a rownum, a username and a count.
 */
package com.xc.app.one_seven_two.ui.entity;

import java.util.List;

public class ContributeCountRank {

    /**
     * List order is whatever was stored; nothing here sorts by rownum or count, and getResult
     * returns null until setResult runs.
     */
    private List<ResultBean> result;

    public List<ResultBean> getResult() {
        return result;
    }

    public void setResult(List<ResultBean> result) {
        this.result = result;
    }

    public static class ResultBean {
        /**
         * user_id is a string here, while rownum and count are ints that read 0 when never set.
         */
        private String user_id;
        private int rownum;
        private String username;
        private int count;

        public String getUser_id() {
            return user_id;
        }

        public void setUser_id(String user_id) {
            this.user_id = user_id;
        }

        public int getRownum() {
            return rownum;
        }

        public void setRownum(int rownum) {
            this.rownum = rownum;
        }

        public String getUsername() {
            return username;
        }

        public void setUsername(String username) {
            this.username = username;
        }

        public int getCount() {
            return count;
        }

        public void setCount(int count) {
            this.count = count;
        }
    }
}
