/*
 * Holds a list of image strings, keeping the caller's list reference rather than a copy.
 */
package com.xc.app.one_seven_two.event;

import java.util.List;

public class DownloadNewsImageSuccess {
    public List<String> imageList;
    public DownloadNewsImageSuccess(List<String> imageList){
        this.imageList = imageList;
    }
}
