/*
 * Shared base for the screens that send envelopes. initData fills the sender's id, name and icon
 * from CurrentUser. jumpPayTypeActivity shows a dialog with the amount and message, and with a
 * six-digit numeric password field when asked for one. Its pay button hands the envelope id,
 * amount, type and password to pay. pay runs HttpManager.payRedEnvelope, with the user id and the
 * static rongCloudToken, through a NetProcessTask.
 */
package com.velnetor.rylib.rp.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.widget.EditText;

import com.velnetor.rylib.R;
import com.velnetor.rylib.common.http.callback.INetCallbackImpl;
import com.velnetor.rylib.common.http.task.NetProcessTask;
import com.velnetor.rylib.common.model.BaseModel;
import com.velnetor.rylib.common.util.TaskUtil;
import com.velnetor.rylib.common.util.ToastUtil;
import com.velnetor.rylib.diaplay.DialogDisplay;
import com.velnetor.rylib.rp.extend.CurrentUser;
import com.velnetor.rylib.rp.http.HttpManager;
import com.velnetor.rylib.rp.http.model.RedEnvelopeModel;

/**
 * Base of the send-envelope screens: the sender and the pay step of a created envelope.
 */
public abstract class BaseSendActivity extends BaseActivity {

    protected String userid;
    protected String username;
    protected String usericon;
    /** Highest amount of one envelope, until the server's settings say otherwise. */
    protected float maxLimitMoney = 200f;

    @Override
    protected void initData(Bundle bundle) {
        // This replaces BaseActivity's empty initData, so a subclass overriding it must call super
        // to keep these three fields filled; the launch extras are not read here.
        userid = CurrentUser.getUserId();
        username = CurrentUser.getName();
        usericon = CurrentUser.getUserIcon();
    }

    /**
     * Pay step of a created envelope: confirms the amount (asking for the payment password when
     * isVailPwd) and sends the payment; the screen closes once the server reports it paid.
     */
    protected void jumpPayTypeActivity(final RedEnvelopeModel model, String msg, final String amount,
                                       final int envelopeType, boolean isVailPwd) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this)
                .setTitle("支付 ¥" + amount)
                .setMessage(msg)
                .setNegativeButton("取消", null);
        // Final so the pay button's listener can read it; null means no password is asked for, and
        // pay then sends an empty string as the password.
        final EditText etPwd;
        if (isVailPwd) {
            etPwd = new EditText(this);
            etPwd.setHint("请输入6位支付密码");
            // Number keyboard with masked digits; the LengthFilter stops typing at 6 characters.
            etPwd.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
            etPwd.setFilters(new InputFilter[]{new InputFilter.LengthFilter(6)});
            builder.setView(etPwd);
        } else {
            etPwd = null;
        }
        // Cancel has a null listener, so it only closes the dialog; only the pay button reaches
        // pay, once per tap.
        builder.setPositiveButton("支付", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                pay(model, amount, envelopeType, etPwd == null ? "" : etPwd.getText().toString());
            }
        }).show();
    }

    private void pay(final RedEnvelopeModel model, final String amount, final int envelopeType,
                     final String password) {
        TaskUtil.excuteAsyncTask(new NetProcessTask(this, new INetCallbackImpl() {
            @Override
            public Object doInBackground(int taskId, Object... params) {
                // The loading dialog opened here is closed at the start of onPostExecute, before
                // any branch on the result.
                DialogDisplay.getInstance().dialogLoading(context, getString(R.string.waiting));
                return HttpManager.payRedEnvelope(CurrentUser.getUserId(), rongCloudToken,
                        model.envelopesID, amount, envelopeType, password);
            }

            @Override
            public void onPostExecute(int taskId, Object result) {
                DialogDisplay.getInstance().dialogCloseLoading(context);
                // instanceof is false for null, so a null or non-BaseModel result shows
                // net_error_l; a BaseModel that is not successful shows the server's respmsg
                // instead.
                if (result instanceof BaseModel) {
                    BaseModel payResp = (BaseModel) result;
                    if (payResp.isSuccess()) {
                        // Application context because this screen finishes right after; RESULT_OK
                        // tells the screen that started this one that the envelope was paid.
                        ToastUtil.showToast(getApplicationContext(), "红包已发出");
                        setResult(RESULT_OK);
                        finish();
                    } else {
                        ToastUtil.showToast(context, payResp.respmsg);
                    }
                } else {
                    ToastUtil.showToast(context, getString(R.string.net_error_l));
                }
            }
        }, null));
    }
}
