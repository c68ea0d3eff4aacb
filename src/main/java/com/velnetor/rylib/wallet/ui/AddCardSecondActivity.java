/*
 * Second step of binding a bank card. The screen is opened through intent with the card data,
 * shows the bank name with the card's last four digits, and collects holder name, ID number, phone
 * and SMS code. Sending the code and binding both pass checkHolder first. A successful code
 * request stores mobileToken, and bindCard refuses to run without it, so the code must be
 * requested before confirming. A successful bind closes the newest open AddCardFirstActivity and
 * then this screen.
 */
package com.velnetor.rylib.wallet.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.velnetor.rylib.R;
import com.velnetor.rylib.common.http.ModelHttpCallBack;
import com.velnetor.rylib.common.model.BaseModel;
import com.velnetor.rylib.common.util.CountUtil;
import com.velnetor.rylib.common.util.NoDoubleClickUtils;
import com.velnetor.rylib.common.util.StringUtil;
import com.velnetor.rylib.common.util.ToastUtil;
import com.velnetor.rylib.diaplay.DialogDisplay;
import com.velnetor.rylib.wallet.http.HttpManager;
import com.velnetor.rylib.wallet.http.model.GetPwdModel;
import com.velnetor.rylib.wallet.manager.ActivityStackManager;
import com.velnetor.rylib.wallet.widget.ClearEditText;
import com.velnetor.rylib.wallet.widget.TitleBar;

/**
 * 添加银行卡, step 2: the card holder (fixed once verified), the bank's phone number and its SMS
 * code.
 */
public class AddCardSecondActivity extends BaseActivity {

    private TextView tv_bankName;
    private ClearEditText cet_name;
    private ClearEditText cet_idCardNum;
    private ClearEditText cet_phone;
    private ClearEditText cet_code;
    private TextView tv_send_code;
    private Button btn_confirm;

    private String bankCardNo;
    private String bankNo;
    /** Set by a sent code; the bind needs it. */
    private String mobileToken;

    /**
     * Starts this screen with all six values as string extras; the keys must match the ones
     * initData reads, and isAuthentication travels as a string such as "1".
     */
    public static void intent(Activity activity, String realName, String bankName, String identityNo,
                              String bankCardNo, String isAuthentication, String bankNo) {
        Intent intent = new Intent(activity, AddCardSecondActivity.class);
        Bundle bd = new Bundle();
        bd.putString("realName", realName);
        bd.putString("bankName", bankName);
        bd.putString("identityNo", identityNo);
        bd.putString("bankCardNo", bankCardNo);
        bd.putString("isAuthentication", isAuthentication);
        bd.putString("bankNo", bankNo);
        intent.putExtras(bd);
        activity.startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.w_activity_add_card_second;
    }

    @Override
    public void initView() {
        titleBar = (TitleBar) findViewById(R.id.titleBar);
        tv_bankName = (TextView) findViewById(R.id.tv_bankName);
        cet_name = (ClearEditText) findViewById(R.id.cet_name);
        cet_idCardNum = (ClearEditText) findViewById(R.id.cet_idCardNum);
        cet_phone = (ClearEditText) findViewById(R.id.cet_phone);
        cet_code = (ClearEditText) findViewById(R.id.cet_code);
        tv_send_code = (TextView) findViewById(R.id.tv_send_code);
        btn_confirm = (Button) findViewById(R.id.btn_confirm);
    }

    @Override
    protected void initData(Bundle bundle) {
        titleBar.setTitle("添加银行卡");
        // bankCardNo and bankNo are kept in fields because both the code request and the bind send
        // them unchanged; the other extras are only read here.
        bankCardNo = bundle.getString("bankCardNo");
        bankNo = bundle.getString("bankNo");
        // Shows the last four characters, e.g. card 6222020200112233 gives 2233 in the brackets; a
        // number shorter than four, such as 123, is shown whole because max keeps the start at 0.
        tv_bankName.setText(bundle.getString("bankName") + "（"
                + bankCardNo.substring(Math.max(0, bankCardNo.length() - 4)) + "）");
        // Only the exact string "1" locks the fields; any other value, or none, leaves name and ID
        // empty and editable.
        if ("1".equals(bundle.getString("isAuthentication"))) {
            // A verified holder cannot be changed.
            cet_name.setText(bundle.getString("realName"));
            cet_idCardNum.setText(bundle.getString("identityNo"));
            cet_name.setEnabled(false);
            cet_idCardNum.setEnabled(false);
        }
    }

    @Override
    public void initListener() {
        titleBar.getIvBack().setOnClickListener(this);
        tv_send_code.setOnClickListener(this);
        btn_confirm.setOnClickListener(this);
    }

    /**
     * Sending a code and confirming are both skipped when NoDoubleClickUtils reports a double
     * click, and both need checkHolder to pass.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_back) {
            finish();
        } else if (id == R.id.tv_send_code) {
            if (!NoDoubleClickUtils.isDoubleClick() && checkHolder()) {
                reqCode();
            }
        } else if (id == R.id.btn_confirm) {
            if (!NoDoubleClickUtils.isDoubleClick() && checkHolder()) {
                bindCard();
            }
        }
    }

    /**
     * Checks the name, ID number and phone in that order and toasts only the first failure, e.g.
     * an empty name with a bad phone reports just name_error. Locked fields are checked too, and a
     * phone edited after the code was sent must still pass at bind time.
     */
    private boolean checkHolder() {
        if (StringUtil.isEmpty(cet_name.getText().toString().trim())) {
            ToastUtil.showToast(context, getString(R.string.name_error));
        } else if (!StringUtil.isIDCard(cet_idCardNum.getText().toString().trim())) {
            ToastUtil.showToast(context, getString(R.string.id_card_error));
        } else if (!StringUtil.isMobile(cet_phone.getText().toString().trim())) {
            ToastUtil.showToast(context, getString(R.string.phone_num_error));
        } else {
            return true;
        }
        return false;
    }

    private void reqCode() {
        // The loading dialog opened here is closed first in every branch of both callback methods.
        DialogDisplay.getInstance().dialogLoading(context, "");
        HttpManager.bindCardReqCode(userId, thirdToken, cet_name.getText().toString().trim(),
                cet_idCardNum.getText().toString().trim(), bankNo, bankCardNo,
                cet_phone.getText().toString().trim(), new ModelHttpCallBack<GetPwdModel>() {
                    @Override
                    public void onSuccess(GetPwdModel model) {
                        DialogDisplay.getInstance().dialogCloseLoading(context);
                        // A null reply gets the same network-error toast that onFail shows.
                        if (model == null) {
                            ToastUtil.showToast(context, getString(R.string.net_error_l));
                        } else if (model.isSuccess()) {
                            ToastUtil.showToast(context, getString(R.string.send_code_suc));
                            // CountUtil is started on the send-code view only after the server
                            // accepted the request; a rejected or null reply starts none.
                            new CountUtil(60 * 1000, 1000, tv_send_code, 0).start();
                            // Each successful request replaces mobileToken, so the bind uses the
                            // token of the latest code sent.
                            mobileToken = model.mobileToken;
                        } else {
                            ToastUtil.showToast(context, model.respmsg);
                        }
                    }

                    @Override
                    public void onFail(String errorMsg) {
                        DialogDisplay.getInstance().dialogCloseLoading(context);
                        ToastUtil.showToast(context, getString(R.string.net_error_l));
                    }
                });
    }

    private void bindCard() {
        // Without a successful code request there is no token, so the bind is refused with
        // req_code before the code is read.
        if (StringUtil.isEmpty(mobileToken)) {
            ToastUtil.showToast(context, getString(R.string.req_code));
            return;
        }
        String code = cet_code.getText().toString().trim();
        // The trimmed code must be exactly 6 characters: "12345" or "1234567" show
        // input_code_error, while "123456" goes on.
        if (code.length() != 6) {
            ToastUtil.showToast(context, getString(R.string.input_code_error));
            return;
        }
        DialogDisplay.getInstance().dialogLoading(context, "");
        // Sends the current field values, not those used when the code was requested, together
        // with that request's mobileToken.
        HttpManager.bindCard(userId, thirdToken, mobileToken, cet_name.getText().toString().trim(),
                cet_idCardNum.getText().toString().trim(), bankNo, bankCardNo,
                cet_phone.getText().toString().trim(), code, new ModelHttpCallBack<BaseModel>() {
                    @Override
                    public void onSuccess(BaseModel model) {
                        DialogDisplay.getInstance().dialogCloseLoading(context);
                        if (model == null) {
                            ToastUtil.showToast(context, getString(R.string.net_error_l));
                        } else if (model.isSuccess()) {
                            ToastUtil.showToast(getApplicationContext(), "绑卡成功");
                            // Closes the newest open AddCardFirstActivity too, so finishing this
                            // screen does not return to it; if none is in the stack, only this
                            // screen closes.
                            AddCardFirstActivity first = ActivityStackManager.getInstance()
                                    .findActivity(AddCardFirstActivity.class);
                            if (first != null) {
                                first.finish();
                            }
                            finish();
                        } else {
                            ToastUtil.showToast(context, model.respmsg);
                        }
                    }

                    @Override
                    public void onFail(String errorMsg) {
                        DialogDisplay.getInstance().dialogCloseLoading(context);
                        ToastUtil.showToast(context, getString(R.string.net_error_l));
                    }
                });
    }
}
