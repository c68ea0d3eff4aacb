/*
 * Holds a string state and a list of DataBean entries, each with ids, a name, a photo and a
 * description, all set and read through plain accessors.
 */
package com.xc.app.one_seven_two.ui.entity;

import java.util.List;

public class DZPPersonalInfo {

    /**
     * state is a String here, unlike the int state of CastArticleSortInfo, so comparisons must use
     * string equality.
     */
    private String state;
    private List<DataBean> data;

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public static class DataBean {
        /**
         * id and customerId are separate ints, both 0 when unset; nothing here checks that they
         * match or differ.
         */
        private int id;
        private int customerId;
        private String name;
        private String photo;
        private String description;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public int getCustomerId() {
            return customerId;
        }

        public void setCustomerId(int customerId) {
            this.customerId = customerId;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getPhoto() {
            return photo;
        }

        public void setPhoto(String photo) {
            this.photo = photo;
        }

        public String getDescription() {
            return description;
        }

        public void setDescription(String description) {
            this.description = description;
        }
    }
}
