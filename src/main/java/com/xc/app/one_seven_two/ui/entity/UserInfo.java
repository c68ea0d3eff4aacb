/*
 * Models a response with a string state and a nested result. The result carries a name, photo,
 * address and description, a friend flag kept as text, a boolean display style and a list of
 * id/name parameter pairs. The nested static classes follow the same nesting as the data they
 * hold.
 */
package com.xc.app.one_seven_two.ui.entity;

import java.util.List;

public class UserInfo {

    private String state;
    /**
     * Stays null when nothing sets it, so check it before calling getResult().getName() or similar
     * chained reads.
     */
    private ResultBean result;

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public ResultBean getResult() {
        return result;
    }

    public void setResult(ResultBean result) {
        this.result = result;
    }

    public static class ResultBean {
        /**
         * A string rather than a boolean, so a check against it compares text.
         */
        private String isFriend;
        /**
         * A primitive, so it reads false when never set, and null cannot be told apart from false.
         */
        private boolean displayStyle;
        private String name;
        private String photo;
        private String address;
        private String description;
        /**
         * Null, not empty, when never set; check for null before iterating.
         */
        private List<ParameterBean> parameter;

        public String getIsFriend() {
            return isFriend;
        }

        public void setIsFriend(String isFriend) {
            this.isFriend = isFriend;
        }

        public void setDisplayStyle(boolean displayStyle) {
            this.displayStyle = displayStyle;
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

        public String getAddress() {
            return address;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public String getDescription() {
            return description;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public List<ParameterBean> getParameter() {
            return parameter;
        }

        public void setParameter(List<ParameterBean> parameter) {
            this.parameter = parameter;
        }

        /**
         * Named getDisplayStyle rather than isDisplayStyle, and it sits apart from its setter
         * above.
         */
        public boolean getDisplayStyle() {
            return displayStyle;
        }

        /**
         * One id/name pair, both kept as strings.
         */
        public static class ParameterBean {
            private String id;
            private String name;

            public String getId() {
                return id;
            }

            public void setId(String id) {
                this.id = id;
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }
        }
    }
}
