/*
 * Shows the user's real name and ID number, fetched from the server and masked, and offers a
 * button to set or change them. initView binds the views, and initData then sets the title on the
 * titleBar that initView assigned and starts the fetch. The response puts the screen in one of
 * three states. The isBind flag, set by the response or by updateUserInfo, decides whether the
 * button opens PwdCheckActivity or IdentityAuthenActivity.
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
import com.velnetor.rylib.common.util.StringUtil;
import com.velnetor.rylib.common.util.ToastUtil;
import com.velnetor.rylib.diaplay.DialogDisplay;
import com.velnetor.rylib.wallet.http.HttpManager;
import com.velnetor.rylib.wallet.http.model.AccountInfoModel;
import com.velnetor.rylib.wallet.widget.TitleBar;

public class AccountInfoActivity extends BaseActivity {

    Button btn_confirm;
    TextView tv_name;
    TextView tv_idCardNum;
    /**
     * True when a name and ID number are already on record. A click then routes to the password
     * check instead of the identity entry screen.
     */
    boolean isBind = false;

    public static void intent(Activity activity) {
        Intent intent = new Intent(activity, AccountInfoActivity.class);
        activity.startActivity(intent);
    }

    /**
     * Shows a loading dialog and requests the account info with the inherited userId and
     * thirdToken. Both callbacks close the dialog before anything else, so it never stays open
     * after a reply or failure.
     */
    private void loadHttpData() {
        DialogDisplay.getInstance().dialogLoading(AccountInfoActivity.this, "加载中...");

        HttpManager.getAccountInfo(userId, thirdToken, new ModelHttpCallBack<AccountInfoModel>() {
            @Override
            public void onFail(String errorMsg) {
                DialogDisplay.getInstance().dialogCloseLoading(AccountInfoActivity.this);
                ToastUtil.showToast(context, getString(R.string.account_net_error));
            }

            @Override
            public void onSuccess(AccountInfoModel model) {
                DialogDisplay.getInstance().dialogCloseLoading(AccountInfoActivity.this);
                // A null model is reported with the same network-error toast as a failed request.
                if (model == null) {
                    ToastUtil.showToast(context, getString(R.string.account_net_error));
                    return;
                }
                if (model.isSuccess()) {
                    // When authenticated, the masked name and ID are shown and the button's
                    // visibility is left as the layout defines it.
                    if (model.isAuthentication == 1) {
                        tv_name.setText(StringUtil.nameReplace(model.realName));
                        tv_idCardNum.setText(StringUtil.idCardReplace(model.identityNo));
                    } else if (StringUtil.isNotEmpty(model.realName) && StringUtil.isNotEmpty(model.identityNo) &&
                            !"null".equals(model.realName) && !"null".equals(model.identityNo)) {
                        // Not authenticated, but both values are present; the literal text "null"
                        // counts as absent. The values are shown masked with an update button, and
                        // isBind becomes true.
                        tv_name.setText(StringUtil.nameReplace(model.realName));
                        tv_idCardNum.setText(StringUtil.idCardReplace(model.identityNo));

                        btn_confirm.setVisibility(View.VISIBLE);
                        btn_confirm.setText(getString(R.string.update_user_info));
                        isBind = true;
                    } else {
                        // No usable data: placeholders replace both values and the button offers
                        // to set them.
                        btn_confirm.setVisibility(View.VISIBLE);
                        btn_confirm.setText(getString(R.string.set_user_info));
                        tv_name.setText(getString(R.string.no_authen));
                        tv_idCardNum.setText(getString(R.string.no_authen));
                        isBind = false;
                    }
                } else {
                    // The server answered but reported failure, so its own message is shown.
                    ToastUtil.showToast(context, model.respmsg);
                }
            }
        });
    }

    private void setAccountInfo() {
        IdentityAuthenActivity.intent(this, 1);
    }

    private void updateAccountInfo() {
        PwdCheckActivity.intent(this, 1);
    }

    @Override
    public int getLayoutId() {
        return R.layout._activity_account_info;
    }

    @Override
    protected void initData(Bundle bundle) {
        titleBar.setTitle(getString(R.string.account_info_title));

        loadHttpData();
    }

    @Override
    public void initListener() {
        titleBar.getIvBack().setOnClickListener(this);
        btn_confirm.setOnClickListener(this);
    }

    @Override
    public void initView() {
        titleBar = (TitleBar) findViewById(R.id.titleBar);
        btn_confirm = (Button) findViewById(R.id.btn_confirm);
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_idCardNum = (TextView) findViewById(R.id.tv_idCardNum);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_back) {
            finish();

        } else if (id == R.id.btn_confirm) {
            // The button's meaning follows isBind, so its label and action stay in step with the
            // last state written by loadHttpData or updateUserInfo.
            if (isBind) {
                updateAccountInfo();
            } else {
                setAccountInfo();
            }

        }
    }

    /**
     * Public hook for switching the screen to the bound state after info is saved elsewhere.
     * Unlike loadHttpData, it writes the texts exactly as passed, without nameReplace or
     * idCardReplace masking.
     */
    public void updateUserInfo(String realName, String identityNo) {
        tv_name.setText(realName);
        tv_idCardNum.setText(identityNo);

        btn_confirm.setVisibility(View.VISIBLE);
        btn_confirm.setText(getString(R.string.update_user_info));
        isBind = true;
    }
}
