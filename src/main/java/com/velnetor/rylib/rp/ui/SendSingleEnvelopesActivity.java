/*
 * Screen for sending one red envelope to one chat partner. Opening it asks HttpManager.getRpInfo
 * for envelope info, handled by RpInfoCallback. checkAmount checks the typed amount against 0.01
 * and maxLimitMoney, then sets the tip, the field border, whether the send button works and the
 * rounded amount text. requestInfo sends the request with that rounded text, the blessing and the
 * "TargetId" extra. It opens the pay screen or the password setup screen. If the shared
 * rongCloudToken is empty, it first gets a vendor token from RongIMClient, and only if the
 * connection is up.
 */
package com.velnetor.rylib.rp.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velnetor.rylib.R;
import com.velnetor.rylib.common.http.callback.INetCallbackImpl;
import com.velnetor.rylib.common.http.task.NetProcessTask;
import com.velnetor.rylib.common.util.DrawableUtil;
import com.velnetor.rylib.common.util.KeyboardUtil;
import com.velnetor.rylib.common.util.LogUtil;
import com.velnetor.rylib.common.util.StringUtil;
import com.velnetor.rylib.common.util.TaskUtil;
import com.velnetor.rylib.common.util.ToastUtil;
import com.velnetor.rylib.diaplay.DialogDisplay;
import com.velnetor.rylib.rp.extend.CurrentUser;
import com.velnetor.rylib.rp.http.HttpManager;
import com.velnetor.rylib.rp.http.model.RedEnvelopeModel;
import com.velnetor.rylib.rp.widget.ActionBarView;
import com.velnetor.rylib.wallet.d.SimpleTextWatcher;

import io.rong.imlib.RongIMClient;

import java.math.BigDecimal;
import java.net.URLEncoder;

public class SendSingleEnvelopesActivity extends BaseSendActivity {
    EditText et_amount;
    EditText et_message;
    TextView tv_amount;
    String summary = "恭喜发财，大吉大利！";
    /**
     * Passed as the last argument of HttpManager.sendSinglePeak.
     */
    String envelopeName = "云红包";
    
    private LinearLayout ll_amount_layout;
    private TextView pop_message;
    private Button btn_putin;


    @Override
    public int getLayoutId() {
        return R.layout._activity_send_single_peak;
    }

    @Override
    protected void initData(Bundle bundle) {
        super.initData(bundle);
        getRpInfo();
    }

    @Override
    public void initListener() {
        actionBarView.getIvBack().setOnClickListener(this);
        et_amount.addTextChangedListener(new AmountTextWatcher(this));

        btn_putin.setOnClickListener(new PutInClickListener(this));
    }

    @Override
    public void initView() {
        actionBarView = (ActionBarView) findViewById(R.id.actionbar);
        pop_message = (TextView) findViewById(R.id.pop_message);
        // mutate() keeps the alpha change on this view's own drawable, so other views that use the
        // same background resource keep theirs; 80 is out of 255.
        pop_message.getBackground().mutate().setAlpha(80);
        pop_message.setVisibility(View.INVISIBLE);

        ll_amount_layout = (LinearLayout) findViewById(R.id.ll_amount_layout);
        et_amount = (EditText) findViewById(R.id.et_amount);
        et_message = (EditText) findViewById(R.id.et_message);
        tv_amount = (TextView) findViewById(R.id.tv_amount);
        tv_amount.setText("0.00");

        btn_putin = (Button) findViewById(R.id.btn_putin);

        KeyboardUtil.popInputMethod(et_amount);

        // The send button starts disabled; only the in-range branch of checkAmount enables it.
        DrawableUtil.setClickable(btn_putin, false);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        KeyboardUtil.hideInputMethod(SendSingleEnvelopesActivity.this);
    }

    @Override
    public void onClick(int viewId) {
        if (viewId == R.id.iv_back) {
            finish();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        et_message.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                super.afterTextChanged(s);
                // Warn once the blessing reaches 25 characters
                if (!TextUtils.isEmpty(s.toString())) {
                    if (s.toString().length() == 25) {
                        ToastUtil.showToast(SendSingleEnvelopesActivity.this, getString(R.string.red_envelope_blessing));
                    }
                }
            }
        });
    }
    
    /**
     * The amount is parsed with BigDecimal and compared as a float. For empty input or exactly
     * zero, the tip is cleared and the border is plain, but the button state is left as it was.
     * Below 0.01 or above maxLimitMoney, a tip is shown, the border gets a stroke and the button
     * is disabled.
     */
    final void checkAmount() {
        String amount = et_amount.getText().toString();
        if (!StringUtil.isEmpty(amount)) {

            // Text that begins with "." is rejected before parsing and handled like other bad
            // input: tip, stroke border and disabled button.
            if (!amount.startsWith(".")) {
                BigDecimal bAmount = new BigDecimal(amount);
                float flAmount = bAmount.floatValue();
                if (flAmount == 0) {
                    closeTips();
                    ll_amount_layout.setBackgroundResource(R.drawable._bg_white_round);
                } else if (flAmount < 0.01f) {
                    showTips("单个红包金额不可低于0.01元");
                    ll_amount_layout.setBackgroundResource(R.drawable._bg_white_round_stroke);
                    DrawableUtil.setClickable(btn_putin, false);
                } else if (flAmount > maxLimitMoney) {
                    showTips("单个红包金额不可超过" + StringUtil.formatMoney(maxLimitMoney)+"元");
                    ll_amount_layout.setBackgroundResource(R.drawable._bg_white_round_stroke);
                    DrawableUtil.setClickable(btn_putin, false);
                } else {
                    closeTips();
                    ll_amount_layout.setBackgroundResource(R.drawable._bg_white_round);
                    DrawableUtil.setClickable(btn_putin, true);
                }

                // The display rounds half up to two places. "12.345" shows 12.35, and "0.005"
                // shows 0.01 even though the button stays disabled, because the float check runs
                // on the unrounded value.
                if (flAmount > 0) {
                    BigDecimal rounded = bAmount.setScale(2, BigDecimal.ROUND_HALF_UP);
                    tv_amount.setText(rounded + "");
                } else {
                    tv_amount.setText("0.00");
                }
            } else {
                showTips("请输入正确金额");
                ll_amount_layout.setBackgroundResource(R.drawable._bg_white_round_stroke);
                DrawableUtil.setClickable(btn_putin, false);
            }
        } else {
            closeTips();
            ll_amount_layout.setBackgroundResource(R.drawable._bg_white_round);
            tv_amount.setText("0.00");
        }
    }
    
    private void closeTips() {
        pop_message.setText("");
        pop_message.setVisibility(View.INVISIBLE);
    }

    /**
     * userid, rongCloudToken, username and usericon are not declared here and come from the base
     * class.
     */
    private void getRpInfo() {
        HttpManager.getRpInfo(userid, rongCloudToken, username, usericon, new RpInfoCallback(this));
    }
    
    /**
     * The task is built first, but it only runs in one of two ways: right away when a token
     * exists, or inside the vendor-token success callback.
     */
    final void requestInfo() {
        KeyboardUtil.hideKeyboard(SendSingleEnvelopesActivity.this);

        NetProcessTask netTask = new NetProcessTask(SendSingleEnvelopesActivity.this, new INetCallbackImpl() {

            @Override
            public Object doInBackground(int taskId, Object... params) {
                DialogDisplay.getInstance().dialogLoading(context, getString(R.string.waiting));
                String signMessage = et_message.getText().toString().trim();
                // An empty or blank blessing falls back to the field's hint text.
                if (!StringUtil.isNotEmpty(signMessage)) {
                    signMessage = et_message.getHint().toString();
                }
                String toUserId = getIntent().getStringExtra("TargetId");
                // The amount sent is the rounded text from tv_amount, not the raw input.
                return HttpManager.sendSinglePeak(CurrentUser.getUserId(), rongCloudToken, tv_amount.getText().toString().trim(), signMessage, toUserId, envelopeName);
            }

            @Override
            public void onPostExecute(int taskId, Object result) {
                DialogDisplay.getInstance().dialogCloseLoading(context);
                // The loading dialog is closed first, so nothing is left on screen if the activity
                // is finishing and the result is dropped.
                if (isFinishing()) {
                    return;
                }
                if (result != null && result instanceof RedEnvelopeModel) {
                    RedEnvelopeModel model = (RedEnvelopeModel) result;
                    if (model.isSuccess()) {
                        // isVailPwd "1" opens the pay screen with true. Otherwise, bSetPwd "1"
                        // opens password setup, and anything else opens the pay screen with false.
                        if ("1".equals(model.isVailPwd)) {
                            // The pay screen gets the rounded amount that was sent.
                            jumpPayTypeActivity(model, et_message.getText().toString().trim(), tv_amount.getText().toString().trim(), 2, true);
                        } else {
                            if ("1".equals(model.bSetPwd)) {
                                Intent intent = new Intent(SendSingleEnvelopesActivity.this, SettingPswdActivity.class);
                                startActivity(intent);
                            } else {
                                jumpPayTypeActivity(model, et_message.getText().toString().trim(), tv_amount.getText().toString().trim(), 2, false);
                            }
                        }
                    } else {
                        ToastUtil.showToast(context, model.respmsg);
                    }
                } else {
                    // A null result or a result of another type shows a network error toast.
                    ToastUtil.showToast(context, getString(R.string.network_error));
                }
            }
        }, null);

        if (StringUtil.isEmpty(rongCloudToken)) {
            // 重新获取token
            if (RongIMClient.getInstance().getCurrentConnectionStatus().equals(RongIMClient.ConnectionStatusListener.ConnectionStatus.CONNECTED)) {
                RongIMClient.getInstance().getVendorToken(new RongIMClient.ResultCallback<String>() {
                    @Override
                    public void onSuccess(String s) {
                        try {
                            if (StringUtil.isNotEmptyAndNull(s)) {
                                // rongCloudToken is a static field of BaseActivity, also read by
                                // SetPswdCallback. It is stored URL-encoded before getToken runs
                                // and before the send task starts. An empty or null token from the
                                // vendor sends nothing.
                                rongCloudToken = URLEncoder.encode(s, "UTF-8");
                                HttpManager.getToken(CurrentUser.getUserId(), rongCloudToken, CurrentUser.getName(), CurrentUser.getUserIcon(), false);
                                TaskUtil.excuteAsyncTask(netTask);
                            }
                        } catch (Exception ex) {
                            // The token is cleared on failure so that the next send fetches it
                            // again.
                            rongCloudToken = "";
                            ex.printStackTrace();
                        }

                    }


                    @Override
                    public void onError(RongIMClient.ErrorCode errorCode) {
                        LogUtil.i("获得token失败" + errorCode);
                        rongCloudToken = "";
                    }
                });
            } else {
                ToastUtil.showToast(context, getString(R.string.net_error_l));
            }
        } else {
            TaskUtil.excuteAsyncTask(netTask);
        }
    }
    
    private void showTips(String msg) {
        pop_message.setText(msg);
        pop_message.setVisibility(View.VISIBLE);
        // Each call posts another HideTipsRunnable 2000 ms later and leaves earlier posts in
        // place.
        new Handler().postDelayed(new HideTipsRunnable(this), 2000);
    }
}
