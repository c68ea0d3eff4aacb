/*
 * Holds a background-music path and name, both fixed by the constructor because no setters are
 * declared.
 */
package com.xc.app.one_seven_two.ui.entity;

public class Song {

    private String bgmPath;
    private String bgmName;

    public Song(String bgmPath, String bgmName) {
        this.bgmPath = bgmPath;
        this.bgmName = bgmName;
    }

    public String getBgmPath() {
        return bgmPath;
    }

    public String getBgmName() {
        return bgmName;
    }
}
