/*
 * Mutable holder for one user's id and name, two money amounts, and three lists held as
 * OneUsersBean, TwoUsersBean and ThreeUsersBean. The three nested types have identical fields and
 * accessors but share no supertype, so code that walks all three lists must handle each type
 * separately. The outer class holds its data only through accessors and computes nothing; no money
 * value is checked or summed here.
 */
package com.xc.app.one_seven_two.ui.entity;

import java.io.Serializable;
import java.util.List;

/**
 * The outer class does not implement Serializable although its nested beans do, so Java
 * serialization of a whole UserAssociation throws NotSerializableException, while a single nested
 * bean can be written on its own.
 */
public class UserAssociation {

    private int userId;
    private String userName;
    private List<OneUsersBean> oneUsers;
    private List<ThreeUsersBean> threeUsers;
    private List<TwoUsersBean> twoUsers;
    /**
     * resultMoney and isOkMoney are independent doubles; neither is derived from the lists, so
     * each keeps whatever value was last set, or 0.0.
     */
    private double resultMoney;

    /**
     * The getter is named getIsOkMoney, so the bean property is isOkMoney, matching the field.
     */
    private double isOkMoney;

    public double getIsOkMoney() {
        return isOkMoney;
    }

    public void setIsOkMoney(double isOkMoney) {
        this.isOkMoney = isOkMoney;
    }

    public double getResultMoney() {
        return resultMoney;
    }

    public void setResultMoney(double resultMoney) {
        this.resultMoney = resultMoney;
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

    /**
     * Each list getter returns the held list itself, which is null until its setter runs, so
     * callers can get null as well as an empty list.
     */
    public List<OneUsersBean> getOneUsers() {
        return oneUsers;
    }

    public void setOneUsers(List<OneUsersBean> oneUsers) {
        this.oneUsers = oneUsers;
    }

    public List<ThreeUsersBean> getThreeUsers() {
        return threeUsers;
    }

    public void setThreeUsers(List<ThreeUsersBean> threeUsers) {
        this.threeUsers = threeUsers;
    }

    public List<TwoUsersBean> getTwoUsers() {
        return twoUsers;
    }

    public void setTwoUsers(List<TwoUsersBean> twoUsers) {
        this.twoUsers = twoUsers;
    }

    /**
     * Serializable, but a serialized bean includes goodsDetails too, so serialization succeeds
     * only if that list and every element in it are serializable.
     */
    public static class OneUsersBean implements Serializable {

        private double countMoney;
        private String imgUrl;
        /**
         * relevanceDate is stored as a raw long and is neither converted nor checked here.
         */
        private long relevanceDate;
        /**
         * resultUserId and topUserId are primitive ints and read 0 when unset, which this class
         * cannot tell apart from a real id of 0.
         */
        private int resultUserId;
        private int topUserId;
        private String topUserName;
        private String userName;
        /**
         * Because of the wildcard element type, entries come back as Object; the caller must cast
         * them, and nothing in this class constrains what they hold.
         */
        private List<?> goodsDetails;

        public double getCountMoney() {
            return countMoney;
        }

        public void setCountMoney(double countMoney) {
            this.countMoney = countMoney;
        }

        public String getImgUrl() {
            return imgUrl;
        }

        public void setImgUrl(String imgUrl) {
            this.imgUrl = imgUrl;
        }

        public long getRelevanceDate() {
            return relevanceDate;
        }

        public void setRelevanceDate(long relevanceDate) {
            this.relevanceDate = relevanceDate;
        }

        public int getResultUserId() {
            return resultUserId;
        }

        public void setResultUserId(int resultUserId) {
            this.resultUserId = resultUserId;
        }

        public int getTopUserId() {
            return topUserId;
        }

        public void setTopUserId(int topUserId) {
            this.topUserId = topUserId;
        }

        public String getTopUserName() {
            return topUserName;
        }

        public void setTopUserName(String topUserName) {
            this.topUserName = topUserName;
        }

        public String getUserName() {
            return userName;
        }

        public void setUserName(String userName) {
            this.userName = userName;
        }

        public List<?> getGoodsDetails() {
            return goodsDetails;
        }

        public void setGoodsDetails(List<?> goodsDetails) {
            this.goodsDetails = goodsDetails;
        }
    }

    /**
     * Has the same fields, types and accessors as OneUsersBean; a change to one of the three
     * nested beans has to be repeated in the others for them to stay alike.
     */
    public static class ThreeUsersBean implements Serializable {

        private double countMoney;
        private String imgUrl;
        private long relevanceDate;
        private int resultUserId;
        private int topUserId;
        private String topUserName;
        private String userName;
        /**
         * As in OneUsersBean, serializing this bean requires the goodsDetails list and its
         * elements to be serializable.
         */
        private List<?> goodsDetails;

        public double getCountMoney() {
            return countMoney;
        }

        public void setCountMoney(double countMoney) {
            this.countMoney = countMoney;
        }

        public String getImgUrl() {
            return imgUrl;
        }

        public void setImgUrl(String imgUrl) {
            this.imgUrl = imgUrl;
        }

        public long getRelevanceDate() {
            return relevanceDate;
        }

        public void setRelevanceDate(long relevanceDate) {
            this.relevanceDate = relevanceDate;
        }

        public int getResultUserId() {
            return resultUserId;
        }

        public void setResultUserId(int resultUserId) {
            this.resultUserId = resultUserId;
        }

        public int getTopUserId() {
            return topUserId;
        }

        public void setTopUserId(int topUserId) {
            this.topUserId = topUserId;
        }

        public String getTopUserName() {
            return topUserName;
        }

        public void setTopUserName(String topUserName) {
            this.topUserName = topUserName;
        }

        public String getUserName() {
            return userName;
        }

        public void setUserName(String userName) {
            this.userName = userName;
        }

        public List<?> getGoodsDetails() {
            return goodsDetails;
        }

        public void setGoodsDetails(List<?> goodsDetails) {
            this.goodsDetails = goodsDetails;
        }
    }

    /**
     * A third copy of the same field set; an instance of it is never assignable to OneUsersBean or
     * ThreeUsersBean, despite the matching members.
     */
    public static class TwoUsersBean implements Serializable {

        private double countMoney;
        private String imgUrl;
        private long relevanceDate;
        private int resultUserId;
        private int topUserId;
        private String topUserName;
        private String userName;
        /**
         * Held by reference: setGoodsDetails stores the given list and getGoodsDetails returns it,
         * so later changes to that list show through.
         */
        private List<?> goodsDetails;

        public double getCountMoney() {
            return countMoney;
        }

        public void setCountMoney(double countMoney) {
            this.countMoney = countMoney;
        }

        public String getImgUrl() {
            return imgUrl;
        }

        public void setImgUrl(String imgUrl) {
            this.imgUrl = imgUrl;
        }

        public long getRelevanceDate() {
            return relevanceDate;
        }

        public void setRelevanceDate(long relevanceDate) {
            this.relevanceDate = relevanceDate;
        }

        public int getResultUserId() {
            return resultUserId;
        }

        public void setResultUserId(int resultUserId) {
            this.resultUserId = resultUserId;
        }

        public int getTopUserId() {
            return topUserId;
        }

        public void setTopUserId(int topUserId) {
            this.topUserId = topUserId;
        }

        public String getTopUserName() {
            return topUserName;
        }

        public void setTopUserName(String topUserName) {
            this.topUserName = topUserName;
        }

        public String getUserName() {
            return userName;
        }

        public void setUserName(String userName) {
            this.userName = userName;
        }

        public List<?> getGoodsDetails() {
            return goodsDetails;
        }

        public void setGoodsDetails(List<?> goodsDetails) {
            this.goodsDetails = goodsDetails;
        }
    }
}
