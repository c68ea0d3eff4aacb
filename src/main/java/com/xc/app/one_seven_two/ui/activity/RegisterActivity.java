/*
 * Registers a new account by phone number or email address. Once both fields are filled, a name
 * that passes StringUtils.isPhoneNumber requests an SMS code by GET and opens ValidateCodeActivity
 * on success. A name containing "@" requests a mail code by POST and opens
 * ValidateByEmailCodeActivity. In both cases the account and password travel as intent extras
 * under ACCOUNT and PASSWORD, and any other name is refused with a toast.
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
import com.xc.app.one_seven_two.http.param.RegisterByEmailParams;
import com.xc.app.one_seven_two.http.param.RegisterCodeParams;
import com.xc.app.one_seven_two.http.response.RegisterCodeResponse;
import com.xc.app.one_seven_two.ui.base.BaseActivity;
import com.xc.app.one_seven_two.util.CommonUtils;
import com.xc.app.one_seven_two.util.StringUtils;

import org.xutils.common.Callback;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 注册页面
 */
@ContentView(R.layout.activity_register)
public class RegisterActivity extends BaseActivity {

    @ViewInject(R.id.tv_welcome_register)
    private TextView tvWelcome;

    @ViewInject(R.id.et_userName)
    private EditText etUserName;

    @ViewInject(R.id.et_userPassword)
    private EditText etPassword;

    @ViewInject(R.id.btn_register)
    private Button btnRegister;

    @ViewInject(R.id.tv_login)
    private TextView tvLogin;

    @ViewInject(R.id.et_requestCode)
    private EditText etRequestCode;

    /**
     * These are the intent extra keys under which the account and password are handed to the
     * validation screens.
     */
    public static final String ACCOUNT = "account";
    public static final String PASSWORD = "password";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Both labels include the app name returned by CommonUtils.
        tvWelcome.setText("欢迎来到" + CommonUtils.getInstance(this).getAppName());
        tvLogin.setText("已有账号，登录" + CommonUtils.getInstance(this).getAppName());
    }

    @Event(R.id.tv_login)
    private void toLogin(View v) {
        Intent intent = new Intent(this, LoginActivity.class);
        startActivity(intent);
        // Finishing means Back from the login screen does not return here.
        finish();
    }

    @Event(R.id.btn_register)
    private void register(View v) {
        final String name = etUserName.getText().toString();
        final String password = etPassword.getText().toString();

        if (TextUtils.isEmpty(name) || TextUtils.isEmpty(password)) {
            showToast(R.string.ex_username_or_password_is_empty);
        } else {
            // The phone check runs first, and "@" is tested only when it fails. A name that is
            // neither gets the error toast at the end.
            if (StringUtils.isPhoneNumber(name)) {
                // The button stays disabled while the SMS request runs, to block repeated sends.
                // It is enabled again when the request fails or the server reports failure.
                btnRegister.setEnabled(false);
                btnRegister.setBackgroundColor(getResources().getColor(R.color.baseGery));
                // "REGISTER" is sent as the purpose, together with the phone number, to the SMS
                // endpoint.
                RegisterCodeParams params = new RegisterCodeParams(Settings.URL(1, "customer/send/sms"), "REGISTER", name);
                x.http().get(params, new Callback.CommonCallback<RegisterCodeResponse>() {

                    @Override
                    public void onSuccess(RegisterCodeResponse result) {
                        // A true state means the code was sent. The button is left disabled in
                        // this case and is not enabled again here.
                        if (result.isState()) {
                            Intent intent = new Intent(RegisterActivity.this, ValidateCodeActivity.class);
                            intent.putExtra(ACCOUNT, name);
                            intent.putExtra(PASSWORD, password);
                            // The REGISTER constant is passed as IntentType, so
                            // ValidateCodeActivity receives which flow started it.
                            intent.putExtra("IntentType", ValidateCodeActivity.REGISTER);
                            startActivity(intent);

                        } else {
                            showToast("发送验证码失败，请稍后再试");
                            btnRegister.setEnabled(true);
                            btnRegister.setBackgroundColor(getResources().getColor(R.color.baseBlue));
                        }
                    }

                    @Override
                    public void onError(Throwable ex, boolean isOnCallback) {
                        showToast(getString(R.string.ex_other) + ex.getMessage());
                        btnRegister.setEnabled(true);
                        btnRegister.setBackgroundColor(getResources().getColor(R.color.baseBlue));
                    }

                    @Override
                    public void onCancelled(CancelledException cex) {

                    }

                    @Override
                    public void onFinished() {

                    }
                });
            } else if (name.contains("@")) {
                // The password is given for both of the last two arguments, together with the
                // address and the "REGISTER" purpose.
                RegisterByEmailParams params = new RegisterByEmailParams(Settings.URL(1, "customer/send/mail"), name, "REGISTER", password, password);
                x.http().post(params, new Callback.CommonCallback<RegisterCodeResponse>() {
                    @Override
                    public void onSuccess(RegisterCodeResponse result) {
                        if (result.isState()) {
                            // Unlike the phone path, no IntentType extra is added here, and the
                            // button is never disabled.
                            Intent intent = new Intent(RegisterActivity.this, ValidateByEmailCodeActivity.class);
                            intent.putExtra(ACCOUNT, name);
                            intent.putExtra(PASSWORD, password);
                            startActivity(intent);
                        } else {
                            showToast("发送验证码失败,请稍后再试");
                        }
                    }

                    @Override
                    public void onError(Throwable ex, boolean isOnCallback) {
                        showToast(getString(R.string.ex_other) + ex.getMessage());
                    }

                    @Override
                    public void onCancelled(CancelledException cex) {

                    }

                    @Override
                    public void onFinished() {

                    }
                });
            } else {
                // Reached when the name is neither a phone number by StringUtils nor contains "@".
                showToast("请输入正确的手机号或邮箱地址");
            }
        }
    }
}
