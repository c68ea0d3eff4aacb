/*
 * Holds an option's id, icon, title and toast flag; all four come from the single constructor, and
 * toast is the only one that can change afterwards.
 */
package com.xc.app.one_seven_two.ui.entity;

public class AccountOption {

    /**
     * id has no getter, so nothing outside this class can read it back.
     */
    private int id;
    private int icon;
    private String title;
    // shows the red badge
    private boolean toast;

    public AccountOption(int id, int icon, String title, boolean toast) {
        this.id = id;
        this.icon = icon;
        this.title = title;
        this.toast = toast;
    }

    public int getIcon() {
        return icon;
    }

    public String getTitle() {
        return title;
    }

    public boolean isToast() {
        return toast;
    }

    public void setToast(boolean toast) {
        this.toast = toast;
    }
}
