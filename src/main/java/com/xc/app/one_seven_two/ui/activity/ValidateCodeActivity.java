/*
 * Takes a verification code and then completes one of three account actions, chosen by the
 * IntentType extra. Submitting first checks the code against the account in checkCode. Only a
 * passing check leads on to finishWithCode, which posts bind-phone, reset-password or register
 * parameters, and done() then closes the screen. The submit button is disabled while a request
 * runs and re-enabled on the failure paths, so a second tap cannot start an overlapping request.
 */
package com.xc.app.one_seven_two.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.xc.app.one_seven_two.R;
import com.xc.app.one_seven_two.Settings;
import com.xc.app.one_seven_two.http.param.CheckCodeParams;
import com.xc.app.one_seven_two.http.param.RegisterParams;
import com.xc.app.one_seven_two.http.param.ResetPasswordParams;
import com.xc.app.one_seven_two.http.response.RegisterCodeResponse;
import com.xc.app.one_seven_two.http.response.StateNumberResponse;
import com.xc.app.one_seven_two.ui.base.BaseActivity;
import com.xc.app.one_seven_two.util.DBUtils;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 输入短信或邮件验证码: IntentType 11 注册, 12 绑定手机(IdentificationActivity), 13 重置密码
 */
@ContentView(R.layout.activity_validate_code)
public class ValidateCodeActivity extends BaseActivity {
    /**
     * Values of the IntentType extra. A missing extra is treated as REGISTER.
     */
    public static final int REGISTER = 11;
    public static final int BIND_PHONE = 12;
    public static final int RESET_PASSWORD = 13;

    @ViewInject(R.id.activity_validate_code_tip_tv)
    private TextView tipTv;
    @ViewInject(R.id.activity_validate_code_et)
    private EditText codeEt;
    @ViewInject(R.id.activity_validate_code_btn)
    private Button submitBtn;

    /**
     * account is where the code was sent, and it is also used as the mobile number when binding.
     * password is sent with whichever action follows. Both come in under RegisterActivity's extra
     * keys.
     */
    private String account;
    private String password;
    private int type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initActionBar("填写验证码", true);
        account = getIntent().getStringExtra(RegisterActivity.ACCOUNT);
        password = getIntent().getStringExtra(RegisterActivity.PASSWORD);
        type = getIntent().getIntExtra("IntentType", REGISTER);
        tipTv.setText("验证码已发送至 " + account);
        submitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String code = codeEt.getText().toString().trim();
                if (TextUtils.isEmpty(code)) {
                    showToast("请输入验证码");
                } else {
                    checkCode(code);
                }
            }
        });
    }

    private void checkCode(String code) {
        // Disabled before the request so repeated taps cannot fire a second check. The failure
        // callbacks below turn it back on.
        submitBtn.setEnabled(false);
        CheckCodeParams params = new CheckCodeParams(Settings.URL(1, "customer/check/code"), code, account);
        x.http().get(params, new Callback.CommonCallback<RegisterCodeResponse>() {
            @Override
            public void onSuccess(RegisterCodeResponse result) {
                if (result.isState()) {
                    finishWithCode();
                } else {
                    showToast("验证码错误，请重新输入");
                    submitBtn.setEnabled(true);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                showToast(getString(R.string.ex_other) + ex.getMessage());
                submitBtn.setEnabled(true);
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    /**
     * 验证码通过后完成对应的操作
     */
    private void finishWithCode() {
        RequestParams params;
        // Any type other than BIND_PHONE or RESET_PASSWORD, including an unknown value, registers
        // a new account. Binding sends the logged-in user's id from the local database together
        // with the mobile number and password.
        if (type == BIND_PHONE) {
            params = new RequestParams(Settings.URL(1, "customer/bind/mobile"));
            params.addParameter("userId", DBUtils.getInstance().getUserId());
            params.addParameter("mobile", account);
            params.addParameter("password", password);
        } else if (type == RESET_PASSWORD) {
            // The same password fills both password arguments here, as it does for RegisterParams
            // below.
            params = new ResetPasswordParams(Settings.URL(1, "customer/reset/password"), account, password, password);
        } else {
            params = new RegisterParams(Settings.URL(1, "customer/register"), account, password, password);
        }
        x.http().post(params, new Callback.CommonCallback<StateNumberResponse>() {
            @Override
            public void onSuccess(StateNumberResponse result) {
                // 1 成功, 0 账号(手机号)已被使用, -1 密码错误, 2 账号不存在, -3 验证码未通过
                switch (result.getState()) {
                    case 1:
                        done();
                        break;
                    case 0:
                        showToast(type == BIND_PHONE ? "该手机号已绑定其他账号" : "该账号已注册，请直接登录");
                        break;
                    case -1:
                        showToast("登录密码不正确");
                        break;
                    case 2:
                        showToast(R.string.ex_user_no_exist);
                        break;
                    // Covers -3 and any other code not listed above.
                    default:
                        showToast("验证码已失效，请重新获取");
                        break;
                }
                // Runs after every response, including success, even once done() has called
                // finish().
                submitBtn.setEnabled(true);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                showToast(getString(R.string.ex_other) + ex.getMessage());
                submitBtn.setEnabled(true);
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    private void done() {
        // Binding simply returns to the previous screen. Register and reset open LoginActivity so
        // the user can sign in, and every branch then closes this screen.
        if (type == BIND_PHONE) {
            showToast("手机号绑定成功");
        } else {
            showToast(type == RESET_PASSWORD ? "密码已重置，请使用新密码登录" : "注册成功，请登录");
            startActivity(new Intent(this, LoginActivity.class));
        }
        finish();
    }
}
