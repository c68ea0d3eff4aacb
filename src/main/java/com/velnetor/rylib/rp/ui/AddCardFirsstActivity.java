/*
 * Second step of binding a card for a user who is not yet identity-verified: shows the bank and
 * the card's last four digits from the previous screen's response, collects name, ID number and
 * phone, requests an SMS code and then binds the card with that code. Validating the three fields
 * gates sendCode. sendCode lazily creates a VerificationCodeDialog and shows it after a successful
 * send, and the dialog's button calls submitCode. The CodeModel from sendCode and the
 * SubmitCardNumModel from the intent are shared fields that both network calls read. A successful
 * bind stores the last-used card details, returns RESULT_OK and moves on to password setup.
 */
package com.velnetor.rylib.rp.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.velnetor.rylib.R;
import com.velnetor.rylib.common.http.callback.INetCallbackImpl;
import com.velnetor.rylib.common.http.task.NetProcessTask;
import com.velnetor.rylib.common.model.BaseModel;
import com.velnetor.rylib.common.util.KeyboardUtil;
import com.velnetor.rylib.common.util.SPManager;
import com.velnetor.rylib.common.util.StringUtil;
import com.velnetor.rylib.common.util.TaskUtil;
import com.velnetor.rylib.common.util.ToastUtil;
import com.velnetor.rylib.diaplay.DialogDisplay;
import com.velnetor.rylib.rp.extend.CurrentUser;
import com.velnetor.rylib.rp.http.HttpManager;
import com.velnetor.rylib.rp.http.model.CodeModel;
import com.velnetor.rylib.rp.http.model.SubmitCardNumModel;
import com.velnetor.rylib.rp.widget.ActionBarView;
import com.velnetor.rylib.rp.widget.FloatingLabelTextView;
import com.velnetor.rylib.rp.widget.VerificationCodeDialog;

public class AddCardFirsstActivity extends BaseActivity {

    private TextView mTv_bankname;
    FloatingLabelTextView mFtv_username;
    FloatingLabelTextView mFtv_identityno;
    FloatingLabelTextView mFtv_phone;
    private TextView mTv_protocol;
    private Button mBtn_next;


    @Override
    public int getLayoutId() {
        return R.layout._activity_add_card_first;
    }

    @Override
    public void initView() {
        actionBarView = (ActionBarView) findViewById(R.id.actionbar);
        mTv_bankname = (TextView) findViewById(R.id.tv_bankname);
        mFtv_username = (FloatingLabelTextView) findViewById(R.id.ftv_username);
        mFtv_identityno = (FloatingLabelTextView) findViewById(R.id.ftv_identityno);
        mFtv_phone = (FloatingLabelTextView) findViewById(R.id.ftv_phone);
        mTv_protocol = (TextView) findViewById(R.id.tv_protocol);
        mBtn_next = (Button) findViewById(R.id.btn_next);
    }

    @Override
    protected void initData(Bundle bundle) {
        String tips = getString(R.string.next_step_tip);
        SpannableString ss = new SpannableString(tips);// 需要设置不同属性的文本
        // The red span starts right after the fixed 10-character prefix and runs to the end, so it
        // colours the rest of the tip; this assumes the string resource begins with exactly that
        // prefix.
        int start = "点击下一步视为您同意".length();// 起始下标
        int end = tips.length();// 结束下标
        // 设置前景色
        ss.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.red)), start, end,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        mTv_protocol.setText(ss);


        // Comes from AddCardActivity's 'resultObj' extra; the bank number and card number in it
        // are reused by both sendCode and submitCode.
        submitCardnoResp = (SubmitCardNumModel) getIntent().getSerializableExtra("resultObj");
        if (submitCardnoResp != null) {
            // Shows the bank name and the last four characters of the card number in full-width
            // parentheses, so a card number ending 1234 shows as name（1234）; substring needs the
            // card number to hold at least four characters.
            mTv_bankname.setText(submitCardnoResp.bankName + "（"
                    + submitCardnoResp.bankCardNo.substring(submitCardnoResp.bankCardNo.length() - 4,
                    submitCardnoResp.bankCardNo.length()) + "）");
            // Name and ID number are prefilled from the server response but stay editable, and the
            // edited values are the ones sent in both requests.
            mFtv_username.setText(submitCardnoResp.realName);
            mFtv_identityno.setText(submitCardnoResp.identityNo);
            mFtv_username.focus(true);
            mFtv_identityno.focus(true);
            mFtv_phone.focus(true);
        }
        KeyboardUtil.popInputMethod(mFtv_phone.getEditText());
    }

    @Override
    public void initListener() {
        actionBarView.getIvBack().setOnClickListener(this);
        //支持协议
        mTv_protocol.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //跳转
                startActivity(new Intent(AddCardFirsstActivity.this, SupportAgreementActivity.class));
            }
        });
        //下一步
        mBtn_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The checks run in the order name, ID number, phone, and only the first failing
                // one is reported; name and ID are trimmed before checking, but the phone is not.
                if (StringUtil.isEmpty(mFtv_username.getText().toString().trim())) {
                    ToastUtil.showToast(AddCardFirsstActivity.this, getString(R.string.name_tip));
                } else if (!StringUtil.isIDCard(mFtv_identityno.getText().toString().trim())) {
                    ToastUtil.showToast(AddCardFirsstActivity.this, getString(R.string.idcard_tip));
                } else if (!StringUtil.isMobile(mFtv_phone.getText().toString())) {//手机号码是否合法
                    ToastUtil.showToast(AddCardFirsstActivity.this, getString(R.string.phone_tip));
                } else {
                    //发送验证码
                    sendCode();
                }
            }
        });

    }


    @Override
    public void onClick(int viewId) {
        if (viewId == R.id.iv_back) {
            AddCardFirsstActivity.this.finish();
        }
    }

    /**
     * Set from every CodeModel response of sendCode, successful or not; submitCode reads its
     * mobileToken, so binding relies on a send having returned first.
     */
    CodeModel codeModel;

    SubmitCardNumModel submitCardnoResp = null;
    /**
     * Created once on the first sendCode and then kept, so each later send reuses the same dialog
     * and its listener.
     */
    VerificationCodeDialog dialog = null;

    final void sendCode() {
        // On later calls the dialog is only given the new phone number when the field is
        // non-blank, which keeps it in step with edits made after the first send.
        if (dialog == null) {
            //创建对话框
            dialog = new VerificationCodeDialog(AddCardFirsstActivity.this, mFtv_phone.getText().toString());
            //设置监听
            dialog.setOnClickListener(new VerificationCodeDialog.OnClickListener() {
                @Override
                public void onClick(View v, int viewId) {
                    submitCode(dialog.getCodeNumer());
                }
            });
        }else if(StringUtil.isNotEmpty(mFtv_phone.getText().toString().trim())){
            //更新
            dialog.refreshPhoneNum(mFtv_phone.getText().toString());
        }
        // The mobile check is repeated before the request; an invalid number stops with a toast
        // and no network call, even though the dialog may already have been created above.
        if (!StringUtil.isMobile(mFtv_phone.getText().toString())) {    //手机号码是否合法
            ToastUtil.showToast(this, getString(R.string.phone_hint));

        } else {
            TaskUtil.excuteAsyncTask(new NetProcessTask(AddCardFirsstActivity.this,
                    new INetCallbackImpl() {
                        @Override
                        public Object doInBackground(int taskId, Object... params) {
                            DialogDisplay.getInstance().dialogLoading(
                                    context, getString(R.string.waiting));
                            // Sends the trimmed name and ID, the bank and card numbers from
                            // submitCardnoResp, and the phone text untrimmed.
                            return HttpManager.sendCode(CurrentUser.getUserId(),
                                    rongCloudToken, mFtv_username.getText().toString().trim(),
                                    mFtv_identityno.getText().toString().trim(), submitCardnoResp.bankNo,
                                    submitCardnoResp.bankCardNo, mFtv_phone.getText().toString());
                        }

                        @Override
                        public void onPostExecute(int taskId, Object resp) {
                            super.onPostExecute(taskId, resp);
                            DialogDisplay.getInstance()
                                    .dialogCloseLoading(context);
                            // Only a CodeModel response counts; null or any other type shows the
                            // network error toast. On success the dialog is told the code was sent
                            // and is shown if hidden, so the first successful send opens it and
                            // later sends leave it open.
                            if (resp != null&&resp instanceof CodeModel) {
                                codeModel=(CodeModel)resp;
                                if (codeModel.isSuccess()) {
                                    ToastUtil.showToast(AddCardFirsstActivity.this, "验证码发送成功");
                                    dialog.sendCodeSuc();
                                    if (!dialog.isShowing()) {
                                        dialog.show();
                                    }
                                } else {

                                    ToastUtil.showToast(AddCardFirsstActivity.this,
                                            codeModel.respmsg);
                                }
                            } else {
                                ToastUtil.showToast(context,
                                        getString(R.string.net_error_l));
                            }
                        }
                    }, null));

        }
    }

    final void submitCode(final String codeStr) {
        // Null or empty codes, and codes that are not exactly six characters, are refused locally.
        // For example, '12345' gives the format error toast, and only a six-character code reaches
        // bindCard.
        if (codeStr == null || codeStr.length() == 0) {
            ToastUtil.showToast(context, getString(R.string.verify_code_empty));
        } else if (codeStr.length() != 0 && codeStr.length() != 6) {
            ToastUtil.showToast(context, getString(R.string.verify_code_error));
        } else {

            KeyboardUtil.hideKeyboard(AddCardFirsstActivity.this);
            TaskUtil.excuteAsyncTask(new NetProcessTask(AddCardFirsstActivity.this,
                    new INetCallbackImpl() {
                        @Override
                        public Object doInBackground(int taskId, Object... params) {
                            DialogDisplay.getInstance().dialogLoading(
                                    context, getString(R.string.waiting));
                            // The bind request carries the mobileToken from the last code
                            // response, the same user and card details that were sent with that
                            // code, and the code the user entered.
                            return HttpManager.bindCard(CurrentUser.getUserId(),
                                    rongCloudToken, codeModel.mobileToken, mFtv_username.getText().toString().trim(),
                                    mFtv_identityno.getText().toString().trim(), submitCardnoResp.bankNo,
                                    submitCardnoResp.bankCardNo, mFtv_phone.getText().toString(),
                                    codeStr);
                        }

                        @Override
                        public void onPostExecute(int taskId, Object resp) {
                            DialogDisplay.getInstance().dialogCloseLoading(
                                    context);
                            // Any BaseModel response is accepted here; null or any other type
                            // shows the network error toast and leaves the dialog as it is.
                            if (resp != null && resp instanceof BaseModel) {
                                BaseModel bindCardResp = (BaseModel) resp;
                                if (bindCardResp.isSuccess()) {
                                    if (dialog.isShowing()) {
                                        dialog.dismiss();
                                    }
                                    ToastUtil.showToast(AddCardFirsstActivity.this, getString(R.string.bind_card_suss));
                                    // Records the card just bound as the last-used payment: value
                                    // 5 under 'lastPayType' and its card number under
                                    // 'lastCardNum'.
                                    SPManager.getInstance().putInt(
                                            AddCardFirsstActivity.this,
                                            "lastPayType",
                                            5);
                                    SPManager.getInstance().putString(
                                            AddCardFirsstActivity.this,
                                            "lastCardNum", submitCardnoResp.bankCardNo);
                                    // RESULT_OK is set before finishing so that AddCardActivity,
                                    // which started this screen with request code 261, closes as
                                    // well; the password screen is started before finish so it
                                    // takes over.
                                    setResult(RESULT_OK);
                                    startActivity(new Intent(
                                            AddCardFirsstActivity.this, SettingPswdActivity.class));
                                    finish();
                                } else {

                                    // A rejected code or a rejected bind shows the server's
                                    // respmsg, and the dialog stays open for another try, since it
                                    // is dismissed only on success.
                                    ToastUtil.showToast(
                                            AddCardFirsstActivity.this,
                                            bindCardResp.respmsg);
                                }
                            } else {
                                ToastUtil.showToast(context,
                                        getString(R.string.net_error_l));
                            }
                        }
                    }, null));

        }
    }


}
