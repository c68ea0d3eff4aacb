/*
 * Holds one image string, img, with a plain getter and setter.
 */
package com.xc.app.one_seven_two.ui.entity;

public class ImageInfo {

    private String img;

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }
}
