/*
 * Each click starts a new NetProcessTask on SettingPswdActivity whose callback is a
 * SetPswdCallback built from this listener, which reaches the activity through its activity field.
 */
package com.velnetor.rylib.rp.ui;

import android.view.View;

import com.velnetor.rylib.common.http.task.NetProcessTask;
import com.velnetor.rylib.common.util.TaskUtil;

/** Submits the six-digit password. */
class PswdNextClickListener implements View.OnClickListener {
    final SettingPswdActivity activity;

    PswdNextClickListener(SettingPswdActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        TaskUtil.excuteAsyncTask(new NetProcessTask(activity, new SetPswdCallback(this), null));
    }
}
