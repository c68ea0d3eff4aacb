package com.velnetor.rylib.common.util;

import android.view.View;

public class DrawableUtil {

    /** Enables or disables a button, so its state drawable follows. */
    public static void setClickable(View view, boolean clickable) {
        view.setEnabled(clickable);
        view.setClickable(clickable);
    }
}
