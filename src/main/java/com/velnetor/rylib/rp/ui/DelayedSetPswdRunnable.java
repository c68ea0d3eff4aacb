package com.velnetor.rylib.rp.ui;

import com.velnetor.rylib.common.util.KeyboardUtil;

/** After the password is set and the screen closed, takes the keyboard it forced open away. */
class DelayedSetPswdRunnable implements Runnable {
    final SetPswdCallback callback;

    DelayedSetPswdRunnable(SetPswdCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        KeyboardUtil.hideKeyboard(callback.listener.activity);
    }
}
