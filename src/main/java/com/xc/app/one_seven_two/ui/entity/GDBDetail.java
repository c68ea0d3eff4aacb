/*
 * Holds a string state and listMap, a list of ListMapBean rows, each with a cashierId, user name,
 * user code, totalAmount and counts.
 */
package com.xc.app.one_seven_two.ui.entity;

import java.util.List;

public class GDBDetail {

    private String state;
    private List<ListMapBean> listMap;

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public List<ListMapBean> getListMap() {
        return listMap;
    }

    public void setListMap(List<ListMapBean> listMap) {
        this.listMap = listMap;
    }

    public static class ListMapBean {
        /**
         * cashierId is the only numeric field in a row and reads 0 when unset.
         */
        private int cashierId;
        private String userName;
        private String userCode;
        /**
         * totalAmount and counts are strings, so sums or comparisons need parsing by the caller
         * first; as text, "10" sorts before "9".
         */
        private String totalAmount;
        private String counts;

        public int getCashierId() {
            return cashierId;
        }

        public void setCashierId(int cashierId) {
            this.cashierId = cashierId;
        }

        public String getUserName() {
            return userName;
        }

        public void setUserName(String userName) {
            this.userName = userName;
        }

        public String getUserCode() {
            return userCode;
        }

        public void setUserCode(String userCode) {
            this.userCode = userCode;
        }

        public String getTotalAmount() {
            return totalAmount;
        }

        public void setTotalAmount(String totalAmount) {
            this.totalAmount = totalAmount;
        }

        public String getCounts() {
            return counts;
        }

        public void setCounts(String counts) {
            this.counts = counts;
        }
    }
}
