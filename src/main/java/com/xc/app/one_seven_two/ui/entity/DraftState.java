/*
 * Mutable holder for two boolean flags that default to false, four path strings and an array of
 * title image URLs, each behind a plain getter and setter.
 */
package com.xc.app.one_seven_two.ui.entity;

/**
 * @Classname DraftState
 */
public class DraftState {

    /**
     * The accessor names keep the spelling haveVedio, so the bean property is haveVedio as well.
     */
    private boolean haveVedio;
    private boolean havePosition;
    private String musicPath;
    private String bgmPath;
    private String videoPath;
    private String videoSnapshot;
    /**
     * getTitleImgUrls returns this array and setTitleImgUrls stores it by reference, so writing
     * into the returned array changes this object; a null array stays null.
     */
    private String[] titleImgUrls;

    public boolean isHaveVedio() {
        return haveVedio;
    }

    public void setHaveVedio(boolean haveVedio) {
        this.haveVedio = haveVedio;
    }

    public boolean isHavePosition() {
        return havePosition;
    }

    public void setHavePosition(boolean havePosition) {
        this.havePosition = havePosition;
    }

    public String getMusicPath() {
        return musicPath;
    }

    public void setMusicPath(String musicPath) {
        this.musicPath = musicPath;
    }

    public String getBgmPath() {
        return bgmPath;
    }

    public void setBgmPath(String bgmPath) {
        this.bgmPath = bgmPath;
    }

    public String getVideoPath() {
        return videoPath;
    }

    public void setVideoPath(String videoPath) {
        this.videoPath = videoPath;
    }

    public String getVideoSnapshot() {
        return videoSnapshot;
    }

    public void setVideoSnapshot(String videoSnapshot) {
        this.videoSnapshot = videoSnapshot;
    }

    public String[] getTitleImgUrls() {
        return titleImgUrls;
    }

    public void setTitleImgUrls(String[] titleImgUrls) {
        this.titleImgUrls = titleImgUrls;
    }

}
