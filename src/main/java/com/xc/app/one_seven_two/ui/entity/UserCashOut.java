/*
 * Mutable holder for an isOk flag with an isOkMoney amount, an explain string, an
 * isWithdrawDeposit flag and a list of LowerLevelUserBean entries, each with a countMoney, imgUrl,
 * relevanceDate, resultUserId and userName. Nothing is computed or checked; each value is exactly
 * what was last set.
 */
package com.xc.app.one_seven_two.ui.entity;

import java.util.List;

public class UserCashOut {

    private boolean isOk;
    private double isOkMoney;

    private String explain;
    private boolean isWithdrawDeposit;
    /**
     * The field name starts with a capital L, but its accessors expose the bean property
     * lowerLevelUser.
     */
    private List<LowerLevelUserBean> LowerLevelUser;

    /**
     * By JavaBeans naming, isIsOk and setIsOk give a property called isOk, while isWithdrawDeposit
     * and setWithdrawDeposit give one called withdrawDeposit. A mapper that reads fields directly
     * sees isOk and isWithdrawDeposit instead, so the two styles disagree on the second name.
     */
    public boolean isIsOk() {
        return isOk;
    }

    public void setIsOk(boolean isOk) {
        this.isOk = isOk;
    }

    public double getIsOkMoney() {
        return isOkMoney;
    }

    public void setIsOkMoney(double isOkMoney) {
        this.isOkMoney = isOkMoney;
    }

    public boolean isWithdrawDeposit() {
        return isWithdrawDeposit;
    }

    public String getExplain() {
        return explain;
    }

    public void setExplain(String explain) {
        this.explain = explain;
    }

    public void setWithdrawDeposit(boolean withdrawDeposit) {
        isWithdrawDeposit = withdrawDeposit;
    }

    public List<LowerLevelUserBean> getLowerLevelUser() {
        return LowerLevelUser;
    }

    public void setLowerLevelUser(List<LowerLevelUserBean> LowerLevelUser) {
        this.LowerLevelUser = LowerLevelUser;
    }

    public static class LowerLevelUserBean {

        private double countMoney;
        private String imgUrl;
        private long relevanceDate;
        private int resultUserId;
        private String userName;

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

        public String getUserName() {
            return userName;
        }

        public void setUserName(String userName) {
            this.userName = userName;
        }
    }
}
