/*
 * Sets a new payment password. The user types it twice, and the screen checks that it is exactly
 * six digits and that both entries match. It then sends the password to HttpManager.setPayPwd
 * together with the launch mode and either the valiToken or the real name and ID number. On
 * success it pushes the name and number into an open AccountInfoActivity, finishes any open
 * IdentityAuthenActivity and GetPwdActivity found through ActivityStackManager, and closes itself.
 * initData reads the bundle without a null check, so the screen has to be started through one of
 * the two intent methods.
 */
package com.velnetor.rylib.wallet.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.velnetor.rylib.R;
import com.velnetor.rylib.common.http.ModelHttpCallBack;
import com.velnetor.rylib.common.model.BaseModel;
import com.velnetor.rylib.common.util.KeyboardUtil;
import com.velnetor.rylib.common.util.NoDoubleClickUtils;
import com.velnetor.rylib.common.util.ToastUtil;
import com.velnetor.rylib.diaplay.DialogDisplay;
import com.velnetor.rylib.wallet.http.HttpManager;
import com.velnetor.rylib.wallet.manager.ActivityStackManager;
import com.velnetor.rylib.wallet.widget.ClearEditText;
import com.velnetor.rylib.wallet.widget.TitleBar;

/**
 * 设置支付密码: mode 6 after a forgotten password (with the server's valiToken), mode 4 together
 * with the real name and ID number entered on IdentityAuthenActivity.
 */
public class SetPayPwdActivity extends BaseActivity {

    private ClearEditText cet_pwd;
    private ClearEditText cet_confirm_pwd;
    private Button btn_confirm;

    private int mode;
    private String valiToken;
    private String realName;
    private String identityNo;

    /**
     * Leaves realName and identityNo unset, so they come back null in initData and done() skips
     * the account-info update.
     */
    public static void intent(Activity activity, int mode, String valiToken) {
        Intent intent = new Intent(activity, SetPayPwdActivity.class);
        intent.putExtra("mode", mode);
        intent.putExtra("valiToken", valiToken);
        activity.startActivity(intent);
    }

    /**
     * The argument order differs from the other overload (name, number, then mode), and this form
     * leaves valiToken unset.
     */
    public static void intent(Activity activity, String realName, String identityNo, int mode) {
        Intent intent = new Intent(activity, SetPayPwdActivity.class);
        intent.putExtra("mode", mode);
        intent.putExtra("realName", realName);
        intent.putExtra("identityNo", identityNo);
        activity.startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.w_activity_set_pay_pwd;
    }

    @Override
    public void initView() {
        titleBar = (TitleBar) findViewById(R.id.titleBar);
        cet_pwd = (ClearEditText) findViewById(R.id.cet_pwd);
        cet_confirm_pwd = (ClearEditText) findViewById(R.id.cet_confirm_pwd);
        btn_confirm = (Button) findViewById(R.id.btn_confirm);
    }

    @Override
    protected void initData(Bundle bundle) {
        titleBar.setTitle("设置支付密码");
        // Bundle.getInt gives 0 when the key is absent; both intent methods always put "mode".
        mode = bundle.getInt("mode");
        valiToken = bundle.getString("valiToken");
        realName = bundle.getString("realName");
        identityNo = bundle.getString("identityNo");
        KeyboardUtil.popInputMethod(cet_pwd);
    }

    @Override
    public void initListener() {
        titleBar.getIvBack().setOnClickListener(this);
        btn_confirm.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_back) {
            finish();
        } else if (id == R.id.btn_confirm) {
            if (!NoDoubleClickUtils.isDoubleClick()) {
                submit();
            }
        }
    }

    private void submit() {
        String pwd = cet_pwd.getText().toString().trim();
        // String.matches needs the whole text to fit, so "123456" passes, while "12a456" and
        // "1234567" are rejected.
        if (!pwd.matches("\\d{6}")) {
            ToastUtil.showToast(context, "请输入6位数字支付密码");
            return;
        }
        // The confirmation is trimmed in the same way, so surrounding spaces in either field do
        // not cause a mismatch.
        if (!pwd.equals(cet_confirm_pwd.getText().toString().trim())) {
            ToastUtil.showToast(context, "两次密码输入不一致");
            return;
        }
        DialogDisplay.getInstance().dialogLoading(context, "");
        // All four launch values are sent, and the two that the chosen intent method left out
        // arrive as null.
        HttpManager.setPayPwd(userId, thirdToken, mode, valiToken, realName, identityNo, pwd,
                new ModelHttpCallBack<BaseModel>() {
                    @Override
                    public void onSuccess(BaseModel model) {
                        DialogDisplay.getInstance().dialogCloseLoading(context);
                        if (model == null) {
                            ToastUtil.showToast(context, getString(R.string.net_error_l));
                        } else if (model.isSuccess()) {
                            // Uses the application context because done() finishes this activity
                            // right after the toast is shown.
                            ToastUtil.showToast(getApplicationContext(), "支付密码设置成功");
                            done();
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

    /** Shows the saved real-name info on the account screen and closes the screens of this flow. */
    private void done() {
        ActivityStackManager stack = ActivityStackManager.getInstance();
        // realName is non-null only for the name-and-number launch, so the mode 6 path never
        // touches AccountInfoActivity.
        if (realName != null) {
            AccountInfoActivity info = stack.findActivity(AccountInfoActivity.class);
            if (info != null) {
                info.updateUserInfo(realName, identityNo);
            }
        }
        // Each earlier screen of the flow is finished only if it is still on the stack (a null
        // result is skipped), and this screen closes last.
        IdentityAuthenActivity authen = stack.findActivity(IdentityAuthenActivity.class);
        if (authen != null) {
            authen.finish();
        }
        GetPwdActivity getPwd = stack.findActivity(GetPwdActivity.class);
        if (getPwd != null) {
            getPwd.finish();
        }
        finish();
    }
}
