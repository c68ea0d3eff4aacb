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
import com.xc.app.one_seven_two.http.param.RegisterCodeParams;
import com.xc.app.one_seven_two.http.response.RegisterCodeResponse;
import com.xc.app.one_seven_two.ui.base.BaseActivity;
import com.xc.app.one_seven_two.util.DBUtils;
import com.xc.app.one_seven_two.util.StringUtils;

import org.xutils.common.Callback;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 身份验证: 输入登录密码和要绑定的手机号，短信验证码在 ValidateCodeActivity 中填写
 */
@ContentView(R.layout.activity_identification)
public class IdentificationActivity extends BaseActivity {
    @ViewInject(R.id.activity_identification_account_tv)
    private TextView account_tv;
    @ViewInject(R.id.activity_identification_password_et)
    private EditText password_et;
    @ViewInject(R.id.activity_identification_phone_et)
    private EditText phone_et;
    @ViewInject(R.id.activity_identification_btn)
    private Button next_btn;
    @ViewInject(R.id.activity_identification_forget_tv)
    private TextView forget_tv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initActionBar("身份验证", true);
        account_tv.setText("当前账号：" + DBUtils.getInstance().getUserAccount());
        next_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String password = password_et.getText().toString();
                String phone = phone_et.getText().toString().trim();
                if (TextUtils.isEmpty(password) || TextUtils.isEmpty(phone)) {
                    showToast(R.string.toast_content_cannot_null);
                } else if (!StringUtils.isPhoneNumber(phone)) {
                    showToast("请输入正确的手机号");
                } else {
                    sendCode(phone, password);
                }
            }
        });
        forget_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                JumpToActivity(IdentificationActivity.this, FindPasswordByEmailActivity.class);
            }
        });
    }

    private void sendCode(final String phone, final String password) {
        next_btn.setEnabled(false);
        RegisterCodeParams params = new RegisterCodeParams(Settings.URL(1, "customer/send/sms"), "BIND", phone);
        x.http().get(params, new Callback.CommonCallback<RegisterCodeResponse>() {
            @Override
            public void onSuccess(RegisterCodeResponse result) {
                if (result.isState()) {
                    Intent intent = new Intent(IdentificationActivity.this, ValidateCodeActivity.class);
                    intent.putExtra(RegisterActivity.ACCOUNT, phone);
                    intent.putExtra(RegisterActivity.PASSWORD, password);
                    intent.putExtra("IntentType", ValidateCodeActivity.BIND_PHONE);
                    startActivity(intent);
                    finish();
                } else {
                    showToast("发送验证码失败，该手机号可能已被绑定");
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
                next_btn.setEnabled(true);
            }
        });
    }
}
