/*
 * Writes into SendSingleEnvelopesActivity.maxLimitMoney. A null model is ignored. A success
 * replaces the limit only when the server's value is positive, so a value of 0 keeps the current
 * limit. A rejection shows respmsg, and a failed call is only logged.
 */
package com.velnetor.rylib.rp.ui;

import com.velnetor.rylib.common.http.ModelHttpCallBack;
import com.velnetor.rylib.common.util.LogUtil;
import com.velnetor.rylib.common.util.ToastUtil;
import com.velnetor.rylib.rp.http.model.RedEnvelopeModel;

/** Takes the envelope limit from the server's red-packet settings. */
class RpInfoCallback implements ModelHttpCallBack<RedEnvelopeModel> {
    final SendSingleEnvelopesActivity activity;

    RpInfoCallback(SendSingleEnvelopesActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(RedEnvelopeModel model) {
        if (model == null) {
            return;
        }
        if (model.isSuccess()) {
            if (model.maxLimitMoney > 0) {
                activity.maxLimitMoney = model.maxLimitMoney;
            }
        } else {
            ToastUtil.showToast(activity, model.respmsg);
        }
    }

    @Override
    public void onFail(String errorMsg) {
        LogUtil.i(errorMsg);
    }
}
