/*
 * Keeps a draft's index, title and title image strings.
 */
package com.xc.app.one_seven_two.ui.entity;

public class Draft {

    private int index;
    private String title;
    private String[] titleImage;

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String[] getTitleImage() {
        return titleImage;
    }

    /**
     * Stores the array reference itself, so changing an element of the passed array also changes
     * the draft; getTitleImage returns that same array.
     */
    public void setTitleImage(String[] titleImage) {
        this.titleImage = titleImage;
    }
}
