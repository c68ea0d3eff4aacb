/*
 * Shows the phone number passed in the phone extra. When the change button is tapped, it opens
 * IdentificationActivity and finishes itself, so going back skips this screen.
 */
package com.xc.app.one_seven_two.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.xc.app.one_seven_two.R;
import com.xc.app.one_seven_two.ui.base.BaseActivity;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_change_bind_phone)
public class ChangeBindPhoneActivity extends BaseActivity {
    @ViewInject(R.id.activity_bind_phone_tv)
    private TextView bind_phone_tv;//绑定的手机号
    @ViewInject(R.id.activity_change_bind_phone_btn)
    private Button changeBindPhoneBtn;//更换绑定手机号按钮

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initActionBar("号码绑定");
        // A missing phone extra gives null, which the TextView shows as empty text.
        bind_phone_tv.setText(getIntent().getStringExtra("phone"));
        changeBindPhoneBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                JumpToActivity(ChangeBindPhoneActivity.this,IdentificationActivity.class);
                finish();
            }
        });
    }
}
