/*
 * Checks the payment password with the server before the account's real-name data may be changed.
 * The entered text goes to HttpManager.checkPwd, and when the server accepts it the screen opens
 * IdentityAuthenActivity in mode 3 and closes itself. The forgot link first loads the wallet, so
 * GetPwdActivity can be told whether a card is bound. Each request opens a loading dialog, and
 * every callback branch closes it before it shows a toast or moves on.
 */
package com.velnetor.rylib.wallet.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.velnetor.rylib.R;
import com.velnetor.rylib.common.http.ModelHttpCallBack;
import com.velnetor.rylib.common.util.KeyboardUtil;
import com.velnetor.rylib.common.util.NoDoubleClickUtils;
import com.velnetor.rylib.common.util.ToastUtil;
import com.velnetor.rylib.diaplay.DialogDisplay;
import com.velnetor.rylib.wallet.http.HttpManager;
import com.velnetor.rylib.wallet.http.model.CheckPwdModel;
import com.velnetor.rylib.wallet.http.model.WalletModel;
import com.velnetor.rylib.wallet.widget.ClearEditText;
import com.velnetor.rylib.wallet.widget.TitleBar;

/**
 * 验证支付密码 before the account's real-name info may be changed; "forgot" leads to GetPwdActivity.
 */
public class PwdCheckActivity extends BaseActivity {

    private ClearEditText cet_pwd;
    private TextView tv_forget_pwd;
    private Button btn_confirm;

    /** fromKey: the caller (1 = account info); the checked password leads to the info update. */
    public static void intent(Activity activity, int fromKey) {
        // Starts the screen with no extras, so the bundle passed to initData carries nothing and
        // is not read here.
        activity.startActivity(new Intent(activity, PwdCheckActivity.class));
    }

    @Override
    public int getLayoutId() {
        return R.layout.w_activity_pwd_check;
    }

    @Override
    public void initView() {
        titleBar = (TitleBar) findViewById(R.id.titleBar);
        cet_pwd = (ClearEditText) findViewById(R.id.cet_pwd);
        tv_forget_pwd = (TextView) findViewById(R.id.tv_forget_pwd);
        btn_confirm = (Button) findViewById(R.id.btn_confirm);
    }

    @Override
    protected void initData(Bundle bundle) {
        titleBar.setTitle("验证支付密码");
        // Runs after initView, because onCreate always calls initView before initData, so cet_pwd
        // is already bound here.
        KeyboardUtil.popInputMethod(cet_pwd);
    }

    @Override
    public void initListener() {
        titleBar.getIvBack().setOnClickListener(this);
        tv_forget_pwd.setOnClickListener(this);
        btn_confirm.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_back) {
            finish();
        } else if (id == R.id.btn_confirm) {
            // A tap that isDoubleClick reports as a repeat is dropped, so a quick second tap does
            // not send the check again while the first is still running.
            if (!NoDoubleClickUtils.isDoubleClick()) {
                checkPwd();
            }
        } else if (id == R.id.tv_forget_pwd) {
            if (!NoDoubleClickUtils.isDoubleClick()) {
                forgetPwd();
            }
        }
    }

    private void checkPwd() {
        String pwd = cet_pwd.getText().toString().trim();
        // Only the length of the trimmed text is checked here, and the server judges the content.
        // For example, "12345" shows the toast and sends nothing, while "123456" goes on to the
        // request.
        if (pwd.length() != 6) {
            ToastUtil.showToast(context, "请输入6位支付密码");
            return;
        }
        // Opened before the request; onSuccess and onFail each close it as their first step, so no
        // result path leaves it on screen.
        DialogDisplay.getInstance().dialogLoading(context, "");
        HttpManager.checkPwd(userId, thirdToken, pwd, new ModelHttpCallBack<CheckPwdModel>() {
            @Override
            public void onSuccess(CheckPwdModel model) {
                DialogDisplay.getInstance().dialogCloseLoading(context);
                // A null model is reported with the same network-error text as onFail.
                if (model == null) {
                    ToastUtil.showToast(context, getString(R.string.net_error_l));
                } else if (model.isSuccess()) {
                    // The password screen finishes after starting the next one, so going back from
                    // IdentityAuthenActivity skips the password entry.
                    IdentityAuthenActivity.intent(PwdCheckActivity.this, 3);
                    finish();
                } else {
                    // After a rejection the field is cleared, so the user types all six characters
                    // again, and the server's message is shown.
                    cet_pwd.setText("");
                    ToastUtil.showToast(context, model.respmsg);
                }
            }

            @Override
            public void onFail(String errorMsg) {
                DialogDisplay.getInstance().dialogCloseLoading(context);
                ToastUtil.showToast(context, getString(R.string.net_error_l));
            }
        });
    }

    /** The recovery form depends on whether a card is bound. */
    private void forgetPwd() {
        DialogDisplay.getInstance().dialogLoading(context, "");
        HttpManager.getWallet(userId, thirdToken, new ModelHttpCallBack<WalletModel>() {
            @Override
            public void onSuccess(WalletModel model) {
                DialogDisplay.getInstance().dialogCloseLoading(context);
                if (model == null) {
                    ToastUtil.showToast(context, getString(R.string.net_error_l));
                } else if (model.isSuccess()) {
                    // userCardCount > 0 becomes the flag: 0 cards gives false and 2 cards gives
                    // true. This screen stays open under GetPwdActivity.
                    GetPwdActivity.intent(PwdCheckActivity.this, model.userCardCount > 0);
                } else {
                    ToastUtil.showToast(context, model.respmsg);
                }
            }

            @Override
            public void onFail(String errorMsg) {
                DialogDisplay.getInstance().dialogCloseLoading(context);
                ToastUtil.showToast(context, getString(R.string.net_error_l));
            }
        });
    }
}
