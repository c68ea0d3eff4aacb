package com.xc.app.one_seven_two.listener;

/**
 * Removes a photo from a photo grid.
 */
public interface DeletePhotoItemListener {
    void delItem(int index);
}
