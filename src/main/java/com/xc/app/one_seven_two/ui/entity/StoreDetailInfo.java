/*
 * Models one store's details: name, type id, contact person and phone, address with numeric
 * coordinates, description, a titled link and a list of images. Every field has a getter and
 * setter, and nothing is validated or derived.
 */
package com.xc.app.one_seven_two.ui.entity;

import java.util.List;

public class StoreDetailInfo {

    private String store_name;
    /**
     * Int id that reads 0 when unset; nothing here checks it against any list of types.
     */
    private int store_type_id;
    private String contacts;
    private String contact_phone;
    private String address;
    /**
     * Stored as doubles, so an unset coordinate reads 0.0 and cannot be told apart from a real
     * zero.
     */
    private double latitude;
    private double longitude;
    private String describes;
    /**
     * linkTitle and shopLink are separate Strings, and neither requires the other to be set.
     */
    private String linkTitle;
    private String shopLink;
    /**
     * Stored and returned by reference; null when never set.
     */
    private List<ImageListBean> imageList;

    public String getStore_name() {
        return store_name;
    }

    public void setStore_name(String store_name) {
        this.store_name = store_name;
    }

    public int getStore_type_id() {
        return store_type_id;
    }

    public void setStore_type_id(int store_type_id) {
        this.store_type_id = store_type_id;
    }

    public String getContacts() {
        return contacts;
    }

    public void setContacts(String contacts) {
        this.contacts = contacts;
    }

    public String getContact_phone() {
        return contact_phone;
    }

    public void setContact_phone(String contact_phone) {
        this.contact_phone = contact_phone;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public String getDescribes() {
        return describes;
    }

    public void setDescribes(String describes) {
        this.describes = describes;
    }

    public String getLinkTitle() {
        return linkTitle;
    }

    public void setLinkTitle(String linkTitle) {
        this.linkTitle = linkTitle;
    }

    public String getShopLink() {
        return shopLink;
    }

    public void setShopLink(String shopLink) {
        this.shopLink = shopLink;
    }

    public List<ImageListBean> getImageList() {
        return imageList;
    }

    public void setImageList(List<ImageListBean> imageList) {
        this.imageList = imageList;
    }

    /**
     * Wraps one image String per entry.
     */
    public static class ImageListBean {
        private String img;

        public String getImg() {
            return img;
        }

        public void setImg(String img) {
            this.img = img;
        }
    }
}
