/*
 * Second card-binding screen, used when the holder is already verified. It reads the
 * SubmitCardNumModel passed in the "resultObj" extra and asks for the phone number registered with
 * the bank. Sending the code calls HttpManager.sendCode and opens a VerificationCodeDialog. The
 * code typed into that dialog is submitted with bindCard, together with the mobileToken saved from
 * the sendCode reply. Both requests run on NetProcessTask worker threads, with the loading dialog
 * shown off the main thread and closed on it. A successful bind stores the card as the last
 * payment method and finishes with RESULT_OK.
 */
package com.velnetor.rylib.rp.ui;

import android.os.Bundle;
import android.text.InputType;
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

/**
 * Second binding screen for verified users: the card holder is known, so only the bank's phone
 * number and its SMS code are asked for.
 */
public class AddCardSecondActivity extends BaseActivity {

    private TextView mTv_bankname;
    private TextView mTv_username;
    private FloatingLabelTextView mFtv_phone;
    private Button mBtn_next;

    /**
     * Source of every holder and card field sent in both requests.
     */
    SubmitCardNumModel submitCardnoResp;
    /**
     * Latest sendCode reply; bindCard reads its mobileToken, so a code can only be submitted after
     * a send.
     */
    CodeModel codeModel;
    /**
     * Created on the first send and reused for resends, so the typed code and its countdown stay
     * in one dialog.
     */
    VerificationCodeDialog dialog;

    @Override
    public int getLayoutId() {
        return R.layout._activity_add_card_second;
    }

    @Override
    public void initView() {
        actionBarView = (ActionBarView) findViewById(R.id.actionbar);
        mTv_bankname = (TextView) findViewById(R.id.tv_bankname);
        mTv_username = (TextView) findViewById(R.id.tv_username);
        mFtv_phone = (FloatingLabelTextView) findViewById(R.id.ftv_phone);
        mBtn_next = (Button) findViewById(R.id.btn_next);
    }

    @Override
    protected void initData(Bundle bundle) {
        // The extra is required; without it the field reads below fail.
        submitCardnoResp = (SubmitCardNumModel) getIntent().getSerializableExtra("resultObj");
        String cardNo = submitCardnoResp.bankCardNo;
        // Shows the bank name with the last four digits, for example "6222021234567890" gives
        // "（7890）"; a number shorter than four digits is shown whole.
        mTv_bankname.setText(submitCardnoResp.bankName + "（"
                + cardNo.substring(Math.max(0, cardNo.length() - 4)) + "）");
        mTv_username.setText("持卡人：" + StringUtil.nameReplace(submitCardnoResp.realName));
        mFtv_phone.setInputType(InputType.TYPE_CLASS_PHONE);
        // Opens the keyboard on the phone field as soon as the screen appears.
        KeyboardUtil.popInputMethod(mFtv_phone.getEditText());
    }

    @Override
    public void initListener() {
        actionBarView.getIvBack().setOnClickListener(this);
        mBtn_next.setOnClickListener(this);
    }

    @Override
    public void onClick(int viewId) {
        if (viewId == R.id.iv_back) {
            finish();
        } else if (viewId == R.id.btn_next) {
            // Checks the trimmed text against the mainland mobile pattern before any request is
            // made.
            if (!StringUtil.isMobile(mFtv_phone.getText().toString().trim())) {
                ToastUtil.showToast(this, getString(R.string.phone_tip));
            } else {
                sendCode();
            }
        }
    }

    private void sendCode() {
        final String phone = mFtv_phone.getText().toString().trim();
        // On a resend the existing dialog gets the new phone number instead of a second dialog
        // being created.
        if (dialog == null) {
            dialog = new VerificationCodeDialog(this, phone);
            dialog.setOnClickListener(new VerificationCodeDialog.OnClickListener() {
                @Override
                public void onClick(View v, int viewId) {
                    submitCode(dialog.getCodeNumer());
                }
            });
        } else {
            dialog.refreshPhoneNum(phone);
        }
        TaskUtil.excuteAsyncTask(new NetProcessTask(this, new INetCallbackImpl() {
            @Override
            public Object doInBackground(int taskId, Object... params) {
                // Called on the worker thread; DialogDisplay moves the display to the main thread.
                DialogDisplay.getInstance().dialogLoading(context, getString(R.string.waiting));
                return HttpManager.sendCode(CurrentUser.getUserId(), rongCloudToken,
                        submitCardnoResp.realName, submitCardnoResp.identityNo, submitCardnoResp.bankNo,
                        submitCardnoResp.bankCardNo, phone);
            }

            @Override
            public void onPostExecute(int taskId, Object resp) {
                DialogDisplay.getInstance().dialogCloseLoading(context);
                // Any other result, including null from a network error, takes the generic error
                // toast below.
                if (resp instanceof CodeModel) {
                    // Kept even when the reply is a failure, so a later bindCard reads whatever
                    // token the server returned last.
                    codeModel = (CodeModel) resp;
                    if (codeModel.isSuccess()) {
                        dialog.sendCodeSuc();
                        // On a resend the dialog is already showing, so only its state is updated.
                        if (!dialog.isShowing()) {
                            dialog.show();
                        }
                    } else {
                        ToastUtil.showToast(context, codeModel.respmsg);
                    }
                } else {
                    ToastUtil.showToast(context, getString(R.string.net_error_l));
                }
            }
        }, null));
    }

    private void submitCode(final String code) {
        // Empty and wrong-length codes are rejected locally with different messages; the server is
        // called only for a six-character code.
        if (StringUtil.isEmpty(code)) {
            ToastUtil.showToast(context, getString(R.string.verify_code_empty));
            return;
        }
        if (code.length() != 6) {
            ToastUtil.showToast(context, getString(R.string.verify_code_error));
            return;
        }
        // Hidden before the request so the keyboard does not cover the loading dialog.
        KeyboardUtil.hideKeyboard(this);
        // Read again here because the user may have edited the field after the code was sent.
        final String phone = mFtv_phone.getText().toString().trim();
        TaskUtil.excuteAsyncTask(new NetProcessTask(this, new INetCallbackImpl() {
            @Override
            public Object doInBackground(int taskId, Object... params) {
                DialogDisplay.getInstance().dialogLoading(context, getString(R.string.waiting));
                return HttpManager.bindCard(CurrentUser.getUserId(), rongCloudToken,
                        codeModel.mobileToken, submitCardnoResp.realName, submitCardnoResp.identityNo,
                        submitCardnoResp.bankNo, submitCardnoResp.bankCardNo, phone, code);
            }

            @Override
            public void onPostExecute(int taskId, Object resp) {
                DialogDisplay.getInstance().dialogCloseLoading(context);
                if (resp instanceof BaseModel) {
                    BaseModel bindCardResp = (BaseModel) resp;
                    if (bindCardResp.isSuccess()) {
                        dialog.dismiss();
                        // The application context keeps the toast visible after finish() closes
                        // this activity.
                        ToastUtil.showToast(getApplicationContext(), getString(R.string.bind_card_suss));
                        // Records the bound card as the last payment method: type 5 with its card
                        // number.
                        SPManager.getInstance().putInt(context, "lastPayType", 5);
                        SPManager.getInstance().putString(context, "lastCardNum", submitCardnoResp.bankCardNo);
                        // Set before finish() so the calling screen receives RESULT_OK.
                        setResult(RESULT_OK);
                        finish();
                    } else {
                        ToastUtil.showToast(context, bindCardResp.respmsg);
                    }
                } else {
                    ToastUtil.showToast(context, getString(R.string.net_error_l));
                }
            }
        }, null));
    }
}
