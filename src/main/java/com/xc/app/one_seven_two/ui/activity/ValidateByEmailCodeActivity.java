/*
 * Reuses the whole code-entry and submit flow of ValidateCodeActivity, and only replaces the title
 * text after the parent has set its own.
 */
package com.xc.app.one_seven_two.ui.activity;

import android.os.Bundle;

/**
 * 输入邮件验证码: 邮箱注册(RegisterActivity)或找回密码(FindPasswordByEmailActivity, IntentType 13)
 */
public class ValidateByEmailCodeActivity extends ValidateCodeActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initActionBar("邮箱验证", true);
    }
}
