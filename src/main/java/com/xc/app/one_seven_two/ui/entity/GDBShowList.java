/*
 * Bundles a string state, one GdxInfoMapBean and four lists: topList, latelyList, nearbyList and
 * cityList. Entries of topList and latelyList, and each city's value entries, all carry
 * TopListBean's donateName, photoPath and totalAmount, since the subclasses add nothing. cityList
 * groups such entries under an address, and nearbyList reuses the NearbyListBean type nested in
 * NearbyGDB.
 */
package com.xc.app.one_seven_two.ui.entity;

import java.util.List;

public class GDBShowList {

    private String state;
    /**
     * A single object here, whereas GdbInfo holds a list of its own GdxInfoMapBean; the two
     * classes share a simple name but not a type, so imports must name the right outer class.
     */
    private GdxInfoMapBean gdxInfoMap;
    private List<TopListBean> topList;
    private List<LatelyListBean> latelyList;
    private List<NearbyGDB.NearbyListBean> nearbyList;
    private List<CityListBean> cityList;

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public GdxInfoMapBean getGdxInfoMap() {
        return gdxInfoMap;
    }

    public void setGdxInfoMap(GdxInfoMapBean gdxInfoMap) {
        this.gdxInfoMap = gdxInfoMap;
    }

    public List<TopListBean> getTopList() {
        return topList;
    }

    public void setTopList(List<TopListBean> topList) {
        this.topList = topList;
    }

    public List<LatelyListBean> getLatelyList() {
        return latelyList;
    }

    public void setLatelyList(List<LatelyListBean> latelyList) {
        this.latelyList = latelyList;
    }

    public List<NearbyGDB.NearbyListBean> getNearbyList() {
        return nearbyList;
    }

    public void setNearbyList(List<NearbyGDB.NearbyListBean> nearbyList) {
        this.nearbyList = nearbyList;
    }

    public List<CityListBean> getCityList() {
        return cityList;
    }

    public void setCityList(List<CityListBean> cityList) {
        this.cityList = cityList;
    }

    public static class GdxInfoMapBean {
        private String image;
        private String propertyName;
        private String remarks;

        public String getImage() {
            return image;
        }

        public void setImage(String image) {
            this.image = image;
        }

        public String getPropertyName() {
            return propertyName;
        }

        public void setPropertyName(String propertyName) {
            this.propertyName = propertyName;
        }

        public String getRemarks() {
            return remarks;
        }

        public void setRemarks(String remarks) {
            this.remarks = remarks;
        }
    }

    public static class TopListBean {
        private String donateName;
        private String photoPath;
        /**
         * totalAmount is a double here but a string in GdbInfo and GDBDetail, so values moved
         * between them need conversion.
         */
        private double totalAmount;

        public String getDonateName() {
            return donateName;
        }

        public void setDonateName(String donateName) {
            this.donateName = donateName;
        }

        public String getPhotoPath() {
            return photoPath;
        }

        public void setPhotoPath(String photoPath) {
            this.photoPath = photoPath;
        }

        public double getTotalAmount() {
            return totalAmount;
        }

        public void setTotalAmount(double totalAmount) {
            this.totalAmount = totalAmount;
        }
    }

    /**
     * Adds no fields; any LatelyListBean can be used where a TopListBean is expected, though a
     * List of LatelyListBean is still not a List of TopListBean.
     */
    public static class LatelyListBean extends TopListBean {
    }

    public static class CityListBean {
        private String address;
        private List<ValueBean> value;

        public String getAddress() {
            return address;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public List<ValueBean> getValue() {
            return value;
        }

        public void setValue(List<ValueBean> value) {
            this.value = value;
        }

        /**
         * Like LatelyListBean, an empty subclass of TopListBean; each instance sits in the value
         * list of one city's address.
         */
        public static class ValueBean extends TopListBean {
        }
    }
}
