/*
 * Mutable holder for a state string and a list of NearbyListBean entries, each carrying a
 * customerId, a donateName, a photoPath and a totalAmount; there is no logic beyond the accessors.
 */
package com.xc.app.one_seven_two.ui.entity;

import java.util.List;

public class NearbyGDB {

    private String state;
    private List<NearbyListBean> nearbyList;

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    /**
     * Returns the held list itself, which is null until setNearbyList is called.
     */
    public List<NearbyListBean> getNearbyList() {
        return nearbyList;
    }

    public void setNearbyList(List<NearbyListBean> nearbyList) {
        this.nearbyList = nearbyList;
    }

    /**
     * A static nested class, so entries can be built without a NearbyGDB instance; an entry whose
     * values were never set reads 0 for customerId and 0.0 for totalAmount.
     */
    public static class NearbyListBean {

        private int customerId;
        private String donateName;
        private String photoPath;
        private double totalAmount;

        public int getCustomerId() {
            return customerId;
        }

        public void setCustomerId(int customerId) {
            this.customerId = customerId;
        }

        public String getDonateName() {
            return donateName;
        }

        public void setDonateName(String donateName) {
            this.donateName = donateName;
        }

        public double getTotalAmount() {
            return totalAmount;
        }

        public void setTotalAmount(double totalAmount) {
            this.totalAmount = totalAmount;
        }

        public String getPhotoPath() {
            return photoPath;
        }

        public void setPhotoPath(String photoPath) {
            this.photoPath = photoPath;
        }

    }
}
