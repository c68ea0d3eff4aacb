/*
 * Carries one image path string in a public field.
 */
package com.xc.app.one_seven_two.event;

public class ImgInfo {
    public String path;

    public ImgInfo(String path) {
        this.path = path;
    }
}
