/*
 * Wraps a list of history entries, each a nested ResultBean with a long wdDate, an int state and a
 * cause string.
 */
package com.xc.app.one_seven_two.ui.entity;

import java.util.List;

public class CashOutHistoryInfo {

    private List<ResultBean> result;

    public List<ResultBean> getResult() {
        return result;
    }

    public void setResult(List<ResultBean> result) {
        this.result = result;
    }

    public static class ResultBean {
        /**
         * wdDate is a raw long that this class never converts; its unit is fixed by whoever sets
         * it.
         */
        private long wdDate;
        private int state;
        /**
         * cause starts null and is independent of state; nothing here links the two.
         */
        private String cause;

        public long getWdDate() {
            return wdDate;
        }

        public void setWdDate(long wdDate) {
            this.wdDate = wdDate;
        }

        public int getState() {
            return state;
        }

        public void setState(int state) {
            this.state = state;
        }

        public String getCause() {
            return cause;
        }

        public void setCause(String cause) {
            this.cause = cause;
        }
    }
}
