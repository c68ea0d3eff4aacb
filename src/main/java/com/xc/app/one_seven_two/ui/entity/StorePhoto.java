/*
 * Holds whether a photo exists together with an existing address, an address and a file code, each
 * with a getter and setter.
 */
package com.xc.app.one_seven_two.ui.entity;

public class StorePhoto {

    /**
     * Primitive boolean that reads false unless set to true; existAddress is neither cleared nor
     * checked against it.
     */
    private boolean existPhoto;
    private String existAddress;
    private String address;
    private String fileCode;

    public boolean isExistPhoto() {
        return existPhoto;
    }

    public void setExistPhoto(boolean existPhoto) {
        this.existPhoto = existPhoto;
    }

    public String getExistAddress() {
        return existAddress;
    }

    public void setExistAddress(String existAddress) {
        this.existAddress = existAddress;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getFileCode() {
        return fileCode;
    }

    public void setFileCode(String fileCode) {
        this.fileCode = fileCode;
    }
}
