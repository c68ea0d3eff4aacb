/*
 * Pairs a String state with a nested ResultBean that holds a qrCode string and a realName string.
 */
package com.xc.app.one_seven_two.ui.entity;

public class UpQrCodeInfo {

    private String state;
    /**
     * Null until setResult is called, so a call such as getResult().getQrCode() needs a null check
     * first.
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
         * Kept as a plain String; no decoding or format check happens here.
         */
        private String qrCode;
        private String realName;

        public String getQrCode() {
            return qrCode;
        }

        public void setQrCode(String qrCode) {
            this.qrCode = qrCode;
        }

        public String getRealName() {
            return realName;
        }

        public void setRealName(String realName) {
            this.realName = realName;
        }
    }
}
