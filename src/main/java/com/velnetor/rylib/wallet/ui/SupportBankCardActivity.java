/*
 * Fetches from the server the banks whose cards can be bound as soon as the screen is created, and
 * shows each entry as one line of a plain list. The only other interaction is the back button.
 */
package com.velnetor.rylib.wallet.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.velnetor.rylib.R;
import com.velnetor.rylib.common.http.ModelHttpCallBack;
import com.velnetor.rylib.common.util.ToastUtil;
import com.velnetor.rylib.diaplay.DialogDisplay;
import com.velnetor.rylib.wallet.http.HttpManager;
import com.velnetor.rylib.wallet.http.model.SupportBankModel;
import com.velnetor.rylib.wallet.widget.TitleBar;

/**
 * 支持的银行: the banks whose cards can be bound, as the server lists them.
 */
public class SupportBankCardActivity extends BaseActivity {

    private ListView lv_bank;

    public static void intent(Activity activity) {
        activity.startActivity(new Intent(activity, SupportBankCardActivity.class));
    }

    @Override
    public int getLayoutId() {
        return R.layout.w_activity_support_bank_card;
    }

    @Override
    public void initView() {
        titleBar = (TitleBar) findViewById(R.id.titleBar);
        lv_bank = (ListView) findViewById(R.id.lv_bank);
    }

    @Override
    protected void initData(Bundle bundle) {
        titleBar.setTitle("支持银行");
        // The dialog opens in initData, so the request starts right after the views are bound.
        // Both callbacks close the dialog first.
        DialogDisplay.getInstance().dialogLoading(context, "");
        HttpManager.getSupportBanks(userId, thirdToken, new ModelHttpCallBack<SupportBankModel>() {
            @Override
            public void onSuccess(SupportBankModel model) {
                DialogDisplay.getInstance().dialogCloseLoading(context);
                if (model == null) {
                    ToastUtil.showToast(context, getString(R.string.net_error_l));
                } else if (model.isSuccess()) {
                    // A successful reply without a list leaves the ListView empty and shows no
                    // message.
                    if (model.bankList != null) {
                        // ArrayAdapter with simple_list_item_1 shows each element's toString() in
                        // a single text row.
                        lv_bank.setAdapter(new ArrayAdapter<>(context,
                                android.R.layout.simple_list_item_1, model.bankList));
                    }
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

    @Override
    public void initListener() {
        // Back is the only listener registered, so onClick tests only iv_back.
        titleBar.getIvBack().setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_back) {
            finish();
        }
    }
}
