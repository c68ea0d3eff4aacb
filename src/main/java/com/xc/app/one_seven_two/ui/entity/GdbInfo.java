/*
 * Holds a string state and a list of GdxInfoMapBean entries, each with an int id, a propertyName,
 * and wantMoney, totalAmount and counts as strings.
 */
package com.xc.app.one_seven_two.ui.entity;

import java.util.List;

public class GdbInfo {

    private String state;
    private List<GdxInfoMapBean> gdxInfoMap;

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public List<GdxInfoMapBean> getGdxInfoMap() {
        return gdxInfoMap;
    }

    public void setGdxInfoMap(List<GdxInfoMapBean> gdxInfoMap) {
        this.gdxInfoMap = gdxInfoMap;
    }

    /**
     * Differs from GDBShowList.GdxInfoMapBean, which has image and remarks instead; only
     * propertyName is common to both.
     */
    public static class GdxInfoMapBean {
        private int id;
        private String propertyName;
        /**
         * wantMoney, totalAmount and counts are text, so arithmetic between them needs parsing
         * first; "100" and "25" subtract to 75 only after conversion to numbers.
         */
        private String wantMoney;
        private String totalAmount;
        private String counts;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getPropertyName() {
            return propertyName;
        }

        public void setPropertyName(String propertyName) {
            this.propertyName = propertyName;
        }

        public String getWantMoney() {
            return wantMoney;
        }

        public void setWantMoney(String wantMoney) {
            this.wantMoney = wantMoney;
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
