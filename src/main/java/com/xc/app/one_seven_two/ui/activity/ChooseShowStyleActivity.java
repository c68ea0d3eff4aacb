/*
 * Shows which of two scan display styles the current customer uses and lets them switch it,
 * keeping two radio buttons exclusive by setting both in code. onCreate sets the action bar, then
 * initData posts the customer id to findDisplayStyle.do and checks the radio that matches the
 * returned state, and initListener wires the two rows. A click on the row of the style not yet
 * chosen flips both radios and calls upSetData, which sends the new choice to updDisplayStyle.do
 * and closes the screen once the server reports success. Each request opens a progress dialog that
 * its onFinished callback dismisses.
 */
package com.xc.app.one_seven_two.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RelativeLayout;

import com.alibaba.fastjson.JSON;
import com.xc.app.one_seven_two.R;
import com.xc.app.one_seven_two.Settings;
import com.xc.app.one_seven_two.ui.base.BaseActivity;
import com.xc.app.one_seven_two.ui.entity.RequestState;
import com.xc.app.one_seven_two.util.DBUtils;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 展示样式设置
 */
@ContentView(R.layout.activity_choose_show_style)
public class ChooseShowStyleActivity extends BaseActivity {

    /**
     * The rows receive the clicks; the radio buttons inside them are set in code from those clicks
     * and from the server reply.
     */
    @ViewInject(R.id.activity_show_style_default_rl)
    private RelativeLayout default_style_rl;
    @ViewInject(R.id.activity_show_style_default_rb)
    private RadioButton default_rb;
    @ViewInject(R.id.activity_show_style_personal_rl)
    private RelativeLayout personal_style_rl;
    @ViewInject(R.id.activity_show_style_personal_rb)
    private RadioButton personal_rb;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initActionBar("扫码展示样式");
        initData();
        initListener();
    }

    private void initListener() {
        default_style_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicking the row of the style that is already chosen does nothing, so an
                // unchanged choice sends no update request.
                if (!default_rb.isChecked()) {
                    default_rb.setChecked(true);
                    personal_rb.setChecked(false);
                    // upSetData reads default_rb to build its request, so both radios must be set
                    // before this call.
                    upSetData();
                }
            }
        });

        personal_style_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!personal_rb.isChecked()) {
                    default_rb.setChecked(false);
                    personal_rb.setChecked(true);
                    upSetData();
                }
            }
        });
    }

    private void initData() {
        loadProgress("获取已有设置中...");
        RequestParams params = new RequestParams(Settings.URL(1, "customer/findDisplayStyle.do"));
        // The server looks the setting up by the logged-in user's id from DBUtils.
        params.addParameter("customerId", DBUtils.getInstance().getUserId());
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                if (result != null && !result.isEmpty()) {
                    RequestState requestState = JSON.parseObject(result, RequestState.class);
                    // Here state "0" means the default style and "1" the personal one; "-1" toasts
                    // and closes the screen, and any other state leaves the radios as they are.
                    switch (requestState.getState()) {
                        case "-1":
                            showToast("服务器异常！");
                            finish();
                            break;
                        case "0":
                            default_rb.setChecked(true);
                            personal_rb.setChecked(false);
                            break;
                        case "1":
                            default_rb.setChecked(false);
                            personal_rb.setChecked(true);
                            break;
                    }
                } else {
                    showToast("服务器错误 result is null or empty !");
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                ex.printStackTrace();
                showToast("数据错误！");
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {
                // onFinished runs after success, error and cancel alike, so the progress dialog
                // opened by loadProgress is closed on every outcome.
                dismissProgress();
            }
        });
    }

    private void upSetData() {
        loadProgress("修改设置中...");
        RequestParams params = new RequestParams(Settings.URL(1, "customer/updDisplayStyle.do"));
        params.addParameter("customerId", DBUtils.getInstance().getUserId());
        // The style is 0 when the default radio is checked and 1 otherwise, the same mapping
        // initData applies to the state it reads back.
        params.addParameter("style", default_rb.isChecked() ? 0 : 1);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                if (result != null && !result.isEmpty()) {
                    RequestState requestState = JSON.parseObject(result, RequestState.class);
                    // In this reply the state reports the outcome, not a style: "0" means the
                    // change was stored and closes the screen, "1" means it was refused.
                    switch (requestState.getState()) {
                        case "-1":
                            showToast("服务器异常！");
                            break;
                        case "0":
                            showToast("修改成功！");
                            finish();
                            break;
                        case "1":
                            showToast("修改失败！");
                            break;
                    }
                } else {
                    showToast("服务器错误 result is null or empty !");
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                ex.printStackTrace();
                showToast("数据错误！");
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {
                // Closes the dialog opened by loadProgress at the start of upSetData, whatever the
                // outcome.
                dismissProgress();
            }
        });
    }
}
