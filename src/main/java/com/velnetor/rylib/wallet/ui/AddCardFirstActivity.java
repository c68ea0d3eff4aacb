/*
 * First step of adding a bank card. The trimmed number the user types is first checked locally by
 * StringUtil.checkBankCard, then verified through HttpManager.VerifyBankInfo. On success, the
 * returned real name, bank name, ID number, card number, authentication flag and bank number are
 * all handed to AddCardSecondActivity. A separate link opens SupportBankCardActivity, and the back
 * icon finishes the screen.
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
import com.velnetor.rylib.common.util.KeyboardUtil;
import com.velnetor.rylib.common.util.StringUtil;
import com.velnetor.rylib.common.util.ToastUtil;
import com.velnetor.rylib.diaplay.DialogDisplay;
import com.velnetor.rylib.wallet.http.HttpManager;
import com.velnetor.rylib.wallet.http.model.BankInfoModel;
import com.velnetor.rylib.wallet.widget.ClearEditText;
import com.velnetor.rylib.wallet.widget.TitleBar;

public class AddCardFirstActivity extends BaseActivity {

    private ClearEditText cet_bankCardNum;
    private Button btn_next;
    private TextView tv_support;

    public static void intent(Activity activity) {
        Intent intent = new Intent(activity, AddCardFirstActivity.class);
        activity.startActivity(intent);
    }

    /**
     * The number is trimmed before checking, so surrounding spaces neither fail validation nor
     * reach the server.
     */
    private void submit() {
        String bankCardNum = cet_bankCardNum.getText().toString().trim();
        // A number rejected locally only shows a toast; no request is sent and no loading dialog
        // appears.
        if (!StringUtil.checkBankCard(bankCardNum)) {
            ToastUtil.showToast(context, getString(R.string.card_num_error));
        } else {
            DialogDisplay.getInstance().dialogLoading(context, "");
            HttpManager.VerifyBankInfo(userId, thirdToken, bankCardNum, new ModelHttpCallBack<BankInfoModel>() {
                @Override
                public void onFail(String errorMsg) {
                    DialogDisplay.getInstance().dialogCloseLoading(context);
                    ToastUtil.showToast(context, getString(R.string.net_error_l));
                }

                @Override
                public void onSuccess(BankInfoModel model) {
                    DialogDisplay.getInstance().dialogCloseLoading(context);
                    // A null model is reported like a network failure, after the dialog is already
                    // closed.
                    if (model == null) {
                        ToastUtil.showToast(context, getString(R.string.net_error_l));
                        return;
                    }

                    // The next screen gets the card number as returned in the model, not the text
                    // typed here.
                    if (model.isSuccess()) {
                        AddCardSecondActivity.intent(AddCardFirstActivity.this, model.realName, model.bankName,
                                model.identityNo, model.bankCardNo, model.isAuthentication, model.bankNo);
                    } else {
                        ToastUtil.showToast(context, model.respmsg);
                    }
                }
            });


        }
    }


    @Override
    public int getLayoutId() {
        return R.layout.w_activity_add_card_first;
    }

    @Override
    protected void initData(Bundle bundle) {
        titleBar.setTitle("添加银行卡");
        // Opens the soft keyboard on the card field, which initView must already have bound.
        KeyboardUtil.popInputMethod(cet_bankCardNum);
    }

    @Override
    public void initView() {
        titleBar = (TitleBar) findViewById(R.id.titleBar);
        cet_bankCardNum = (ClearEditText) findViewById(R.id.cet_bankCardNum);
        btn_next = (Button) findViewById(R.id.btn_next);
        tv_support = (TextView) findViewById(R.id.tv_support);
    }

    @Override
    public void initListener() {
        titleBar.getIvBack().setOnClickListener(this);
        btn_next.setOnClickListener(this);
        tv_support.setOnClickListener(this);
    }


    /**
     * Views are matched by id, so the back icon from TitleBar must carry the id iv_back for finish
     * to run.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_back) {
            finish();

        } else if (id == R.id.btn_next) {
            submit();

        }else if (id == R.id.tv_support) {
            SupportBankCardActivity.intent(AddCardFirstActivity.this);

        }
    }
}
