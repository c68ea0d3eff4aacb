package com.xc.app.one_seven_two.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.xc.app.one_seven_two.R;
import com.xc.app.one_seven_two.Settings;
import com.xc.app.one_seven_two.http.param.RegisterByEmailParams;
import com.xc.app.one_seven_two.http.response.RegisterCodeResponse;
import com.xc.app.one_seven_two.ui.base.BaseActivity;

import org.xutils.common.Callback;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 通过邮箱找回密码: 邮件验证码在 ValidateByEmailCodeActivity 中填写(IntentType 13)
 */
@ContentView(R.layout.activity_find_passwod_by_email)
public class FindPasswordByEmailActivity extends BaseActivity {
    @ViewInject(R.id.activity_find_password_mail_et)
    private EditText etMail;
    @ViewInject(R.id.activity_find_password_password_et)
    private EditText etPassword;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initActionBar("输入账号");
    }

    @Event(R.id.activity_find_password_btn)
    private void sendMail(View v) {
        final String mail = etMail.getText().toString().trim();
        final String password = etPassword.getText().toString();
        if (TextUtils.isEmpty(mail) || TextUtils.isEmpty(password)) {
            showToast(R.string.ex_username_or_password_is_empty);
        } else if (!mail.contains("@")) {
            showToast("请输入正确的邮箱地址");
        } else {
            RegisterByEmailParams params = new RegisterByEmailParams(Settings.URL(1, "customer/send/mail"), mail, "FINDPASSWORD", password, password);
            x.http().post(params, new Callback.CommonCallback<RegisterCodeResponse>() {
                @Override
                public void onSuccess(RegisterCodeResponse result) {
                    if (result.isState()) {
                        Intent intent = new Intent(FindPasswordByEmailActivity.this, ValidateByEmailCodeActivity.class);
                        intent.putExtra(RegisterActivity.ACCOUNT, mail);
                        intent.putExtra(RegisterActivity.PASSWORD, password);
                        intent.putExtra("IntentType", ValidateCodeActivity.RESET_PASSWORD);
                        startActivity(intent);
                        finish();
                    } else {
                        showToast("该邮箱未注册");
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
        }
    }
}
