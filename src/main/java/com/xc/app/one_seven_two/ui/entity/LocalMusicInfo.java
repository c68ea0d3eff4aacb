/*
 * Holds a music file's path and name, both fixed by the constructor because the class declares no
 * setters.
 */
package com.xc.app.one_seven_two.ui.entity;

public class LocalMusicInfo {

    private String musicPath;
    private String musicName;

    public LocalMusicInfo(String musicPath, String musicName) {
        this.musicPath = musicPath;
        this.musicName = musicName;
    }

    public String getMusicPath() {
        return musicPath;
    }

    public String getMusicName() {
        return musicName;
    }
}
