/*
 * Shows the wallet balance and the number of bound cards, and each row opens its account, card or
 * password screen. The data is reloaded from the server in every onResume. The card count from the
 * latest successful load is kept in a field and later passed to GetPwdActivity as a has-card flag,
 * the same way PwdCheckActivity does it.
 */
package com.velnetor.rylib.wallet.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.velnetor.rylib.R;
import com.velnetor.rylib.common.http.ModelHttpCallBack;
import com.velnetor.rylib.common.util.ToastUtil;
import com.velnetor.rylib.rp.ui.RealNameActivity;
import com.velnetor.rylib.rp.ui.ResetPswdActivity;
import com.velnetor.rylib.rp.ui.SettingPswdActivity;
import com.velnetor.rylib.wallet.http.HttpManager;
import com.velnetor.rylib.wallet.http.model.WalletModel;
import com.velnetor.rylib.wallet.widget.TitleBar;

/**
 * 我的钱包: the balance and bound cards (WalletModel), with the account, card and payment password
 * screens.
 */
public class WalletActivity extends BaseActivity {

    private TextView tv_balance;
    private TextView tv_bank_card;
    /** From the last load; chooses the form of the forgotten-password screen. */
    private int userCardCount;

    public static void intent(Activity activity) {
        activity.startActivity(new Intent(activity, WalletActivity.class));
    }

    @Override
    public int getLayoutId() {
        return R.layout.w_activity_wallet;
    }

    @Override
    public void initView() {
        titleBar = (TitleBar) findViewById(R.id.titleBar);
        tv_balance = (TextView) findViewById(R.id.tv_balance);
        tv_bank_card = (TextView) findViewById(R.id.tv_bank_card);
    }

    @Override
    protected void initData(Bundle bundle) {
        titleBar.setTitle("我的钱包");
    }

    @Override
    protected void onResume() {
        // onResume runs after onCreate, so tv_balance and tv_bank_card are bound before the
        // callback writes to them. Unlike the other wallet screens, this load shows no loading
        // dialog.
        super.onResume();
        // Reloaded on each return, so a newly bound card is counted.
        HttpManager.getWallet(userId, thirdToken, new ModelHttpCallBack<WalletModel>() {
            @Override
            public void onSuccess(WalletModel model) {
                if (model == null) {
                    ToastUtil.showToast(context, getString(R.string.net_error_l));
                } else if (model.isSuccess()) {
                    tv_balance.setText(model.balance);
                    // The field stays 0 until the first successful load, so a forgot tap before
                    // then opens the no-card form.
                    userCardCount = model.userCardCount;
                    // With 2 cards the row reads "添加银行卡（已绑定2张）", and the text is rebuilt on each
                    // resume.
                    tv_bank_card.setText("添加银行卡（已绑定" + userCardCount + "张）");
                } else {
                    ToastUtil.showToast(context, model.respmsg);
                }
            }

            @Override
            public void onFail(String errorMsg) {
                ToastUtil.showToast(context, getString(R.string.net_error_l));
            }
        });
    }

    @Override
    public void initListener() {
        titleBar.getIvBack().setOnClickListener(this);
        // These rows are looked up by id only to attach the listener; onClick tells them apart by
        // the same ids.
        findViewById(R.id.tv_account_info).setOnClickListener(this);
        findViewById(R.id.tv_real_name).setOnClickListener(this);
        tv_bank_card.setOnClickListener(this);
        findViewById(R.id.tv_set_pwd).setOnClickListener(this);
        findViewById(R.id.tv_reset_pwd).setOnClickListener(this);
        findViewById(R.id.tv_forget_pwd).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_back) {
            finish();
        } else if (id == R.id.tv_account_info) {
            AccountInfoActivity.intent(this);
        } else if (id == R.id.tv_real_name) {
            // RealNameActivity and SettingPswdActivity are started with plain intents and no
            // extras.
            startActivity(new Intent(this, RealNameActivity.class));
        } else if (id == R.id.tv_bank_card) {
            AddCardFirstActivity.intent(this);
        } else if (id == R.id.tv_set_pwd) {
            startActivity(new Intent(this, SettingPswdActivity.class));
        } else if (id == R.id.tv_reset_pwd) {
            ResetPswdActivity.intent(this);
        } else if (id == R.id.tv_forget_pwd) {
            // Uses the count from the most recent successful onResume load, not a fresh request.
            GetPwdActivity.intent(this, userCardCount > 0);
        }
    }
}
