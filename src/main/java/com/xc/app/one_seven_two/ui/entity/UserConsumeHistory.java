/*
 * A plain mutable holder for one user's consumption history: the user's own id and name, a
 * relevance timestamp, the linked upper user's name and id, and two lists of nested beans. It
 * holds no behaviour beyond getters and setters, so nothing checks or converts values. Every field
 * starts at Java's default, 0 for numbers and null for strings and lists, until its setter runs.
 * The two nested classes are static, so a row bean can be built without an outer instance.
 */
package com.xc.app.one_seven_two.ui.entity;

import java.util.List;

public class UserConsumeHistory {

    private int clickUserId;
    private String clickUserName;
    private long relevanceDate;
    private String topUserName;
    /**
     * The accessor pair spells this property topuserId with a lower-case u, unlike topUserName
     * above; anything that maps by property name must use that spelling.
     */
    private int topuserId;
    /**
     * Stored by reference: the setter keeps the caller's list and the getter hands back that same
     * list, so later changes made through either side show up in both.
     */
    private List<LowerLevelUserBean> lowerLevelUser;
    private List<ThreeGoodsDetailsBean> threeGoodsDetails;

    public int getClickUserId() {
        return clickUserId;
    }

    public void setClickUserId(int clickUserId) {
        this.clickUserId = clickUserId;
    }

    public String getClickUserName() {
        return clickUserName;
    }

    public void setClickUserName(String clickUserName) {
        this.clickUserName = clickUserName;
    }

    public long getRelevanceDate() {
        return relevanceDate;
    }

    public void setRelevanceDate(long relevanceDate) {
        this.relevanceDate = relevanceDate;
    }

    public String getTopUserName() {
        return topUserName;
    }

    public void setTopUserName(String topUserName) {
        this.topUserName = topUserName;
    }

    public int getTopuserId() {
        return topuserId;
    }

    public void setTopuserId(int topuserId) {
        this.topuserId = topuserId;
    }

    public List<LowerLevelUserBean> getLowerLevelUser() {
        return lowerLevelUser;
    }

    public void setLowerLevelUser(List<LowerLevelUserBean> lowerLevelUser) {
        this.lowerLevelUser = lowerLevelUser;
    }

    public List<ThreeGoodsDetailsBean> getThreeGoodsDetails() {
        return threeGoodsDetails;
    }

    public void setThreeGoodsDetails(List<ThreeGoodsDetailsBean> threeGoodsDetails) {
        this.threeGoodsDetails = threeGoodsDetails;
    }

    /**
     * One row of the lower-level user list: picture, money total, date, upper user's name, and the
     * user's own id and name.
     */
    public static class LowerLevelUserBean {

        /**
         * The field name starts with a capital letter, but its getter and setter are getImgUrl and
         * setImgUrl, so the bean property reads as imgUrl.
         */
        private String ImgUrl;
        /**
         * Kept as a double, so sums of amounts can carry binary rounding, and it prints in Java's
         * default double form.
         */
        private double countMoney;
        private long date;
        private String topUserName;
        private int userId;
        private String userName;

        public String getImgUrl() {
            return ImgUrl;
        }

        public void setImgUrl(String ImgUrl) {
            this.ImgUrl = ImgUrl;
        }

        public double getCountMoney() {
            return countMoney;
        }

        public void setCountMoney(double countMoney) {
            this.countMoney = countMoney;
        }

        public long getDate() {
            return date;
        }

        public void setDate(long date) {
            this.date = date;
        }

        public String getTopUserName() {
            return topUserName;
        }

        public void setTopUserName(String topUserName) {
            this.topUserName = topUserName;
        }

        public int getUserId() {
            return userId;
        }

        public void setUserId(int userId) {
            this.userId = userId;
        }

        public String getUserName() {
            return userName;
        }

        public void setUserName(String userName) {
            this.userName = userName;
        }
    }

    /**
     * One row of the goods detail list; percentage and status are stored exactly as given, with no
     * range check.
     */
    public static class ThreeGoodsDetailsBean {

        private long consumeDate;
        private String goodsName;
        private double percentage;
        private int status;

        public long getConsumeDate() {
            return consumeDate;
        }

        public void setConsumeDate(long consumeDate) {
            this.consumeDate = consumeDate;
        }

        public String getGoodsName() {
            return goodsName;
        }

        public void setGoodsName(String goodsName) {
            this.goodsName = goodsName;
        }

        public double getPercentage() {
            return percentage;
        }

        public void setPercentage(double percentage) {
            this.percentage = percentage;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }
    }
}
