package com.velnetor.rylib.rp.ui;

import android.view.View;

import com.velnetor.rylib.common.util.KeyboardUtil;

/** A tap on any of the six boxes types into the hidden password field. */
class PswdBoxClickListener implements View.OnClickListener {
    final SettingPswdActivity activity;

    PswdBoxClickListener(SettingPswdActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        KeyboardUtil.popInputMethod(activity.et_default);
    }
}
