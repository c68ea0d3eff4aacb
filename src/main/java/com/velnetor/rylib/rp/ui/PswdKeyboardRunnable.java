package com.velnetor.rylib.rp.ui;

import com.velnetor.rylib.common.util.KeyboardUtil;

/** Opens the keyboard on the hidden password field once the screen is up. */
class PswdKeyboardRunnable implements Runnable {
    final SettingPswdActivity activity;

    PswdKeyboardRunnable(SettingPswdActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        KeyboardUtil.popInputMethod(activity.et_default);
    }
}
