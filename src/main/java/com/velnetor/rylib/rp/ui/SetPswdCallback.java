/*
 * Network callback for the payment-password screen. In the background it shows a loading dialog
 * and sends et_default's text to HttpManager.setPswd, with the current user id and the shared
 * BaseActivity.rongCloudToken. On the result it closes the dialog. On success it posts
 * DelayedSetPswdRunnable, shows a toast and finishes the activity; otherwise it shows the server
 * message or a network error.
 */
package com.velnetor.rylib.rp.ui;

import android.os.Handler;

import com.velnetor.rylib.R;
import com.velnetor.rylib.common.http.callback.INetCallbackImpl;
import com.velnetor.rylib.common.model.BaseModel;
import com.velnetor.rylib.common.util.ToastUtil;
import com.velnetor.rylib.diaplay.DialogDisplay;
import com.velnetor.rylib.rp.extend.CurrentUser;
import com.velnetor.rylib.rp.http.HttpManager;

class SetPswdCallback extends INetCallbackImpl{
    /**
     * The only link to SettingPswdActivity, reached through listener.activity for the context,
     * strings and the entered password.
     */
    final PswdNextClickListener listener;

    SetPswdCallback(PswdNextClickListener listener){
        this.listener = listener;
    }

    @Override
    public Object doInBackground(int taskId, Object... params) {
        DialogDisplay.getInstance().dialogLoading(listener.activity.context, listener.activity.getString(R.string.waiting));
        return HttpManager.setPswd(CurrentUser.getUserId(), BaseActivity.rongCloudToken, listener.activity.et_default.getText().toString());
    }

    @Override
    public void onPostExecute(int taskId, Object result) {
        DialogDisplay.getInstance().dialogCloseLoading(listener.activity.context);
        if (result != null && result instanceof BaseModel) {
            BaseModel baseModel = (BaseModel) result;
            if (baseModel.isSuccess()) {
                // The 600 ms runnable is posted before finish(), on a Handler for the current
                // thread.
                new Handler().postDelayed(new DelayedSetPswdRunnable(this), 600);
                ToastUtil.showToast(listener.activity.getApplicationContext(), listener.activity.getString(R.string.set_pwd_succ));
                listener.activity.finish();
            } else {
                ToastUtil.showToast(listener.activity.getApplicationContext(), baseModel.respmsg);
            }
        } else {
            // A null result or a result that is not a BaseModel ends here.
            ToastUtil.showToast(listener.activity.context, listener.activity.getString(R.string.net_error_l));
        }
    }
}
