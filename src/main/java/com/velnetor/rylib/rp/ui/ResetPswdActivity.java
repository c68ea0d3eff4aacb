/*
 * Resets the password in two steps that share state through fields. sendCode validates name, ID
 * number and phone and asks the server for a verification code. On success it stores the returned
 * mobileToken, sets hasReqVerCode and starts a 90-second countdown on the send-code label.
 * exeReset repeats the user checks and requires a code and a 6-character new password entered
 * twice. It refuses to continue until hasReqVerCode is set, then sends mobileToken with the phone,
 * code and password, while the next button is styled enabled only when the password field holds
 * exactly 6 characters.
 */
package com.velnetor.rylib.rp.ui;

import android.content.Context;
import android.content.Intent;
import android.os.CountDownTimer;
import android.text.Editable;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.velnetor.rylib.R;
import com.velnetor.rylib.common.http.callback.INetCallbackImpl;
import com.velnetor.rylib.common.http.task.NetProcessTask;
import com.velnetor.rylib.common.model.BaseModel;
import com.velnetor.rylib.common.util.DrawableUtil;
import com.velnetor.rylib.common.util.KeyboardUtil;
import com.velnetor.rylib.common.util.StringUtil;
import com.velnetor.rylib.common.util.TaskUtil;
import com.velnetor.rylib.common.util.ToastUtil;
import com.velnetor.rylib.diaplay.DialogDisplay;
import com.velnetor.rylib.rp.extend.CurrentUser;
import com.velnetor.rylib.rp.http.HttpManager;
import com.velnetor.rylib.rp.http.model.CodeModel;
import com.velnetor.rylib.rp.widget.ActionBarView;
import com.velnetor.rylib.rp.widget.ClearEditText;
import com.velnetor.rylib.wallet.d.SimpleTextWatcher;
import com.ta.utdid2.android.utils.StringUtils;

/**
 * 重置密码页面
 */
public class ResetPswdActivity extends BaseActivity {

    private ClearEditText et_username;
    private ClearEditText et_identity;
    ClearEditText et_userphone;
    ClearEditText et_vcode;
    ClearEditText et_password;
    private ClearEditText et_confirm_pwd;
    private TextView tv_send_code;
    private Button btn_next;

    /**
     * Set only after a successful code request and never cleared, so one successful request allows
     * any number of later reset attempts while this activity lives.
     */
    boolean hasReqVerCode = false;

    /**
     * Replaced by a new timer on each successful code request.
     */
    MyCount codeCountDown;

    /**
     * Token from the code response, passed back with the reset request; it stays null until
     * sendCode succeeds.
     */
    String mobileToken;

    @Override
    public int getLayoutId() {
        return R.layout._activity_rest_pswd;
    }

    @Override
    public void initListener() {
        actionBarView.getIvBack().setOnClickListener(this);
        tv_send_code.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendCode();
            }
        });

        btn_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exeReset();
            }
        });

        // The watcher only changes the button's styling; exeReset still does its own length and
        // match checks.
        et_password.addTextChangedListener(new SimpleTextWatcher() {

            @Override
            public void afterTextChanged(Editable s) {
                // Enabled only at exactly 6 characters: "12345" disables, "123456" enables,
                // "1234567" disables again. The length counts untrimmed text, spaces included.
                if (s == null || s.length() != 6) {
                    setClickable(false);
                } else {
                    setClickable(true);
                }

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                super.onTextChanged(s, start, before, count);
            }


        });

    }



    @Override
    public void initView() {
        actionBarView = (ActionBarView) findViewById(R.id.actionbar);
        et_username = (ClearEditText) findViewById(R.id.et_username);
        et_identity = (ClearEditText) findViewById(R.id.et_identity);
        et_userphone = (ClearEditText) findViewById(R.id.et_userphone);
        et_vcode = (ClearEditText) findViewById(R.id.et_vcode);
        et_password = (ClearEditText) findViewById(R.id.et_password);

        et_confirm_pwd = (ClearEditText) findViewById(R.id.et_confirm_pwd);
        tv_send_code = (TextView) findViewById(R.id.tv_send_code);
        btn_next = (Button) findViewById(R.id.btn_next);
        KeyboardUtil.popInputMethod(et_username);
        // Starts disabled because the password field is empty at launch.
        setClickable(false);
    }

    /**
     * Checks the trimmed name, then StringUtil.isIDCard, then StringUtil.isMobile. It toasts only
     * the first failure and returns false, and returns true only when all three pass. sendCode and
     * exeReset both use it, so both steps check the same identity fields.
     */
    private boolean checkUserInfo() {
        if (StringUtil.isEmpty(et_username.getText().toString().trim())) {
            ToastUtil.showToast(this, "姓名不能为空");
        } else if (!StringUtil.isIDCard(et_identity.getText().toString().trim())) {
            ToastUtil.showToast(this, "请输入正确的身份证号");
        } else if (!StringUtil.isMobile(et_userphone.getText().toString().trim())) {
            ToastUtil.showToast(this, "请输入正确的手机号码");
        } else {
            return true;
        }

        return false;
    }

    /**
     * Checks run in a fixed order and stop at the first failure with a toast: user info, non-empty
     * code, 6-character password, non-empty confirmation, matching passwords, and last whether a
     * code was requested.
     */
    final void exeReset() {
        if (checkUserInfo()) {
            final String vcode = et_vcode.getText().toString().trim();
            if (StringUtils.isEmpty(vcode)) {
                ToastUtil.showToast(this, "请输入验证码");
            } else {
                final String password = et_password.getText().toString().trim();
                String confirmPassword = et_confirm_pwd.getText().toString().trim();

                if (StringUtils.isEmpty(password) || password.length() != 6) {
                    ToastUtil.showToast(this, "请输入6位新密码");
                } else {
                    if (StringUtil.isEmpty(confirmPassword)) {
                        ToastUtil.showToast(this, "确认新密码不能为空");
                    } else if (!(password.equals(confirmPassword))) {
                        ToastUtil.showToast(this, "两次密码输入不一致");
                    } else if (!hasReqVerCode) {
                        ToastUtil.showToast(this, "请先获取验证码");
                    } else {
                        // The request reads phone, code and password from the fields again at send
                        // time, untrimmed, together with the stored mobileToken.
                        TaskUtil.excuteAsyncTask(new NetProcessTask(ResetPswdActivity.this, new INetCallbackImpl() {


                            @Override
                            public Object doInBackground(int taskId, Object... params) {
                                DialogDisplay.getInstance().dialogLoading(context, getString(R.string.waiting));
                                return HttpManager.reSetPswd(CurrentUser.getUserId(), rongCloudToken,
                                        mobileToken, et_userphone.getText().toString(),
                                        et_vcode.getText().toString(), et_password.getText().toString());
                            }

                            @Override
                            public void onPostExecute(int taskId, Object result) {
                                DialogDisplay.getInstance().dialogCloseLoading(context);
                                // Success toasts and closes the page; an unsuccessful BaseModel
                                // shows its respmsg; null or another type shows the generic
                                // network error.
                                if (result != null && result instanceof BaseModel) {
                                    BaseModel model = (BaseModel) result;
                                    if (model.isSuccess()) {
                                        ToastUtil.showToast(ResetPswdActivity.this, getString(R.string.set_pwd_succ));
                                        finish();

                                    } else {
                                        ToastUtil.showToast(ResetPswdActivity.this, model.respmsg);
                                    }
                                } else {
                                    ToastUtil.showToast(context, getString(R.string.net_error_l));
                                }
                            }
                        }, null));

                    }
                }
            }
        }
    }

    /**
     * Launcher that starts this activity from the caller's context.
     */
    public static void intent(Context context) {

        context.startActivity(new Intent(context, ResetPswdActivity.class));
    }

    /**
     * Name, ID and phone are captured before the task starts, so edits made while the request runs
     * do not change what is sent.
     */
    final void sendCode() {
        if (checkUserInfo()) {
            KeyboardUtil.hideKeyboard(this);
            final String realname = et_username.getText().toString().trim();
            final String identity = et_identity.getText().toString().trim();
            final String phone = et_userphone.getText().toString();
            TaskUtil.excuteAsyncTask(new NetProcessTask(ResetPswdActivity.this,
                    new INetCallbackImpl() {
                        @Override
                        public Object doInBackground(int taskId, Object... params) {
                            DialogDisplay.getInstance().dialogLoading(context, getString(R.string.waiting));
                            return HttpManager.sendResetPswdCode(CurrentUser.getUserId(), rongCloudToken, realname, identity, phone.trim());
                        }

                        @Override
                        public void
                        onPostExecute(int taskId, Object result) {
                            DialogDisplay.getInstance().dialogCloseLoading(context);
                            // A null result counts as a network failure; otherwise respmsg is
                            // shown when the request did not succeed.
                            CodeModel codeModel = (CodeModel) result;
                            if (codeModel == null) {
                                ToastUtil.showToast(context, getString(R.string.net_error_l));
                            } else {
                                // mobileToken and hasReqVerCode must be set here, because exeReset
                                // depends on both.
                                if (codeModel.isSuccess()) {
                                    mobileToken = codeModel.mobileToken;
                                    // 90000 ms in total with 1000 ms ticks gives about 90 updates
                                    // of the send-code label.
                                    codeCountDown = new MyCount(90000, 1000);
                                    codeCountDown.start();
                                    hasReqVerCode = true;
                                    ToastUtil.showToast(ResetPswdActivity.this, getString(R.string.verify_code_suss));
                                } else {
                                    ToastUtil.showToast(ResetPswdActivity.this, codeModel.respmsg);
                                }
                            }
                        }
                    }, null));
        }
    }

    /**
     * Drives the send-code label: it blocks taps while counting, then restores the re-send text
     * and tappability when done.
     */
    public class MyCount extends CountDownTimer {
        public MyCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            tv_send_code.setText(ResetPswdActivity.this.getString(R.string.re_send));
            tv_send_code.setClickable(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division truncates, so 89500 ms left shows "89秒". Clickable is set false on
            // each tick, so the label cannot start another request mid-countdown.
            tv_send_code.setText(millisUntilFinished / 1000 + "秒");
            tv_send_code.setClickable(false);
        }
    }

    @Override
    public void onClick(int vId) {
        // The back icon closes the page at once, without the confirmation that RealNameActivity
        // shows.
        if (vId == R.id.iv_back) {
            finish();
        }
    }

    /**
     * Switches the next button between enabled (common selector background, white text) and
     * disabled (gray rounded background, black text), with DrawableUtil setting the clickable
     * state.
     */
    final void setClickable(boolean clickable) {

        if (clickable) {
            DrawableUtil.setClickable(btn_next, true);
            btn_next.setBackgroundResource(R.drawable.selector_common_btn);
            btn_next.setTextColor(getResources().getColor(R.color.white));
        } else {
            DrawableUtil.setClickable(btn_next, false);
            btn_next.setBackgroundResource(R.drawable._bg_gray_round);
            btn_next.setTextColor(getResources().getColor(R.color.black));

        }
    }

}
