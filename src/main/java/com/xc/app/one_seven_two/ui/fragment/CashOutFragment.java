/*
 * Shows the user's withdrawable balance and the list of lower-level users it came from, and runs
 * the cash-out flow from a button click. Each load sends two independent requests: one fills
 * userCashOut and the list, the other sets canCashOut, and their replies may arrive in either
 * order. A click passes local checks, then a chain of callbacks: account-info lookup, password
 * dialog, password verification, a dialog with the payee's QR code, and finally the withdrawal
 * request. Shared fields carry results between these steps, so each step depends on the one before
 * it having succeeded.
 */
package com.xc.app.one_seven_two.ui.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.xc.app.one_seven_two.R;
import com.xc.app.one_seven_two.Settings;
import com.xc.app.one_seven_two.ui.activity.CashOutHistoryActivity;
import com.xc.app.one_seven_two.ui.activity.ChangeCashOutInfoActivity;
import com.xc.app.one_seven_two.ui.activity.UploadInfoForCashOutActivity;
import com.xc.app.one_seven_two.ui.adapter.CommonBaseAdapter;
import com.xc.app.one_seven_two.ui.adapter.ViewHolder;
import com.xc.app.one_seven_two.ui.base.BaseFragment;
import com.xc.app.one_seven_two.ui.entity.RequestState;
import com.xc.app.one_seven_two.ui.entity.UpQrCodeInfo;
import com.xc.app.one_seven_two.ui.entity.UserCashOut;
import com.xc.app.one_seven_two.util.DBUtils;
import com.xc.app.one_seven_two.util.DateUtils;
import com.xc.app.one_seven_two.util.MD5Utils;

import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.fragment_cash_out)
public class CashOutFragment extends BaseFragment {
    @ViewInject(R.id.fragment_cash_out_money_tv)
    private TextView moneyTv;
    @ViewInject(R.id.fragment_cash_out_source_lv)
    private ListView listView;
    @ViewInject(R.id.fragment_cash_out_btn)
    private Button cashOutBtn;
    @ViewInject(R.id.fragment_cash_out_history_tv)
    private TextView historyTv;

    private Context mContext;
    /**
     * Starts empty so the adapter has a non-null list before the first reply; showData replaces it
     * with the server's list.
     */
    private List<UserCashOut.LowerLevelUserBean> cashOutList = new ArrayList<>();
    /**
     * Set by the password dialog's confirm button and read by verifyPassword, so it always holds
     * the last non-empty trimmed entry.
     */
    private String passWord;
    /**
     * Set only when the account-info lookup returns state "1"; showQrCodeInfo reads it without a
     * null check, so it must run after that case.
     */
    private UpQrCodeInfo.ResultBean qrCodeResult;
    /**
     * Starts false, so the button reports an existing monthly request until the check request
     * replies; a failed check leaves the previous value in place.
     */
    private boolean canCashOut = false;
    /**
     * Null until the first non-empty rebate reply; the cash-out click does nothing while it is
     * null.
     */
    private UserCashOut userCashOut;

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The hosting activity serves as the context for the adapter, Glide, dialogs and intents,
        // so it must be set before initData builds any of them.
        mContext = getActivity();
        initData();
        initListener();
    }

    @Override
    public void onResume() {
        super.onResume();
        //each time when resume to show page, refresh data
        initData();
    }

    private void initData() {
        // The rebate request and the check below are not chained; either reply may land first, and
        // each updates only its own fields.
        RequestParams requestParams = new RequestParams(Settings.URL(4, "app/show/isOkUserRebate"));
        requestParams.addParameter("userId", DBUtils.getInstance().getUserId());
        requestParams.addParameter("flag", true);
        x.http().get(requestParams, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                // An empty reply returns early, leaving the previous userCashOut and the values on
                // screen unchanged.
                if (result == null || result.isEmpty()) {
                    return;
                }
                userCashOut = JSON.parseObject(result, UserCashOut.class);
                showData(userCashOut);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                ex.printStackTrace();
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });

        // Runs on every load, so a request made elsewhere since the last visit is reflected in
        // canCashOut after returning to this page.
        checkIfHasCashOut();
    }

    /**
     * check if has had cash out
     */
    private void checkIfHasCashOut() {
        RequestParams params = new RequestParams("http://www.mall-server.example/cn_xc_mall/withdrawDeposit/isWithdrawDeposit");
        params.addParameter("userId", DBUtils.getInstance().getUserId());

        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                // Any reply containing the substring "success" allows cash-out; every other reply
                // blocks it.
                if (result.contains("success")) {
                    canCashOut = true;
                } else {
                    canCashOut = false;
                }
            }

            @Override
            public void onError(Throwable throwable, boolean isOnCallback) {
                throwable.printStackTrace();
                showToast("请求错误");
            }

            @Override
            public void onCancelled(CancelledException e) {

            }

            @Override
            public void onFinished() {
                // Hides the progress indicator whenever this check ends, even though no progress
                // indicator is started for it.
                dismissProgress();
            }
        });
    }

    private void showData(UserCashOut userCashOut) {
        // The tag keeps the amount as a Double so cashOut can send it without stripping the
        // currency sign from the displayed text.
        moneyTv.setText("¥" + String.valueOf(userCashOut.getIsOkMoney()));
        moneyTv.setTag(Double.valueOf(userCashOut.getIsOkMoney()));
        cashOutList = userCashOut.getLowerLevelUser();
        // A new adapter is built on each reply rather than updating the old one, so the list
        // always matches the latest server data.
        CommonBaseAdapter<UserCashOut.LowerLevelUserBean> oneUserAdapter = new CommonBaseAdapter<UserCashOut.LowerLevelUserBean>(mContext,
                R.layout.item_association, cashOutList) {
            @Override
            public void convert(ViewHolder holder, UserCashOut.LowerLevelUserBean bean, int position) {
                ImageView photo = holder.getView(R.id.item_association_photo_iv);
                Glide.with(mContext).load(bean.getImgUrl()).into(photo);
                //姓名
                TextView name = holder.getView(R.id.item_association_name_tv);
                name.setText(bean.getUserName());
                //金额
                TextView money = holder.getView(R.id.item_association_money_tv);
                money.setText("¥" + String.valueOf(bean.getCountMoney()));
                //日期
                TextView date = holder.getView(R.id.item_association_date_tv);
                date.setText("关联日期：" + DateUtils.getDateToString(bean.getRelevanceDate(), "yyyy年MM月dd日"));
                //所属一级用户
                TextView superName = holder.getView(R.id.item_association_super_tv);
                // This field is always set to empty here, so a reused row view never keeps text it
                // showed before.
                superName.setText("");
            }
        };
        listView.setAdapter(oneUserAdapter);
    }

    private void initListener() {
        cashOutBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The checks run in a fixed order, and only the first failing one shows its
                // message. For example, with canCashOut true, an amount of 0 and isWithdrawDeposit
                // true, the user sees the "not yet" message; only an amount above 0 with both
                // flags true reaches checkCashOutInfo.
                if (userCashOut != null) {
                    if (canCashOut) {
                        if (userCashOut.getIsOkMoney() > 0) {
                            if (userCashOut.isWithdrawDeposit()) {
                                checkCashOutInfo();
                            } else {
                                // When the server disallows withdrawal, its own explanation text
                                // is shown instead of a fixed message.
                                showToast(userCashOut.getExplain());
                            }
                        } else {
                            showToast("暂时还不能提现哦~");
                        }
                    } else {
                        showToast("你本月已经申请了提现！");
                    }
                }
            }
        });

        historyTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, CashOutHistoryActivity.class);
                startActivity(intent);
            }
        });
    }

    /**
     * 检查需要提现的账户信息
     */
    private void checkCashOutInfo() {
        // The progress indicator shown here is hidden in onFinished, whichever way the request
        // ends.
        loadProgress("请稍候...");
        RequestParams params = new RequestParams(Settings.URL(1, "customer/findUserQECode.do"));
        params.addParameter("customerId", DBUtils.getInstance().getUserId());
        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                if (result != null && !result.isEmpty()) {
                    UpQrCodeInfo upQrCodeInfo = JSON.parseObject(result, UpQrCodeInfo.class);
                    // State "0" opens the upload screen, "1" continues to the password step, "-1"
                    // and "-2" show a server error, and any other state does nothing.
                    switch (upQrCodeInfo.getState()) {
                        case "0": //没有上传提现资料，就跳转至资料上传页面
                            Intent intent = new Intent(mContext, UploadInfoForCashOutActivity.class);
                            startActivity(intent);
                            break;
                        case "1":
                            // Stored for showQrCodeInfo, which runs only after the password is
                            // verified.
                            qrCodeResult = upQrCodeInfo.getResult();
                            showPasswordDialog();
                            break;
                        case "-1":
                        case "-2":
                            showToast("服务器异常！");
                            break;
                    }
                } else {
                    showToast("服务无响应！");
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                ex.printStackTrace();
                showToast("请求错误");
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {
                dismissProgress();
            }
        });

    }

    /**
     * 显示密码验证的窗口
     */
    private void showPasswordDialog() {
        //显示输入密码的窗口
        View passWordView = LayoutInflater.from(mContext).inflate(R.layout.dialog_input_password, null);
        final EditText password = (EditText) passWordView.findViewById(R.id.password_et);
        Button cancel = (Button) passWordView.findViewById(R.id.password_cancel_btn);
        Button confirm = (Button) passWordView.findViewById(R.id.password_confirm_btn);
        // show() builds and displays the dialog in one call; the buttons are wired afterwards
        // because they live in the inflated view.
        final Dialog passwordDialog = new AlertDialog.Builder(mContext)
                .setView(passWordView)
                .show();

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                passwordDialog.dismiss();
            }
        });

        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                passWord = password.getText().toString().trim();
                // An empty or whitespace-only entry leaves the dialog open and sends nothing.
                if (!passWord.isEmpty()) {
                    passwordDialog.dismiss();
                    verifyPassword();
                }
            }
        });
    }

    private void verifyPassword() {
        loadProgress("正在验证");
        RequestParams params = new RequestParams(Settings.URL(1, "customer/verificationPwd.do"));
        params.addParameter("token", DBUtils.getInstance().getToken());
        params.addParameter("customerId", DBUtils.getInstance().getUserId());
        //密码还需要 md5 加密后传输
        String md5 = passWord;
        try {
            md5 = MD5Utils.md5(passWord);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        params.addParameter("payPassword", md5);
        // Sent by POST along with the session token; state "-1" reports a token failure rather
        // than a wrong password.
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                if (result != null && !result.isEmpty()) {
                    RequestState requestState = JSON.parseObject(result, RequestState.class);
                    switch (requestState.getState()) {
                        case "1":
                            // Only a verified password reaches the QR-code dialog, which opens the
                            // final confirmation.
                            showQrCodeInfo();
                            break;
                        case "0":
                            showToast("密码错误！");
                            break;
                        case "-1":
                            showToast("token验证失败!");
                            break;
                        case "-2":
                            showToast("服务器异常！");
                            break;
                    }
                } else {
                    showToast("服务无响应！");
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                ex.printStackTrace();
                showToast("请求错误");
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {
                dismissProgress();
            }
        });
    }

    /**
     * 显示提现的二维码和信息
     */
    private void showQrCodeInfo() {
        //显示二维码窗口
        View qrCodeInfoView = LayoutInflater.from(mContext).inflate(R.layout.dialog_show_cash_out_qr_code, null);
        ImageView qrCode = (ImageView) qrCodeInfoView.findViewById(R.id.dialog_cash_out_qr_code_iv);
        TextView name = (TextView) qrCodeInfoView.findViewById(R.id.dialog_cash_out_name_tv);
        Button changeInfo = (Button) qrCodeInfoView.findViewById(R.id.dialog_cash_out_change_info_btn);
        Button confirmCashOut = (Button) qrCodeInfoView.findViewById(R.id.dialog_cash_out_confirm_cash_out_btn);

        // The stored QR-code path is appended as a query parameter to the image-loading URL.
        ImageLoader.getInstance().displayImage("http://www.mall-server.example/cn_xc_genealogy/bgo/clan/loadImages.do?imagePath=" + qrCodeResult.getQrCode(), qrCode);
        name.setText(qrCodeResult.getRealName());

        final Dialog dialog = new AlertDialog.Builder(mContext)
                .setView(qrCodeInfoView)
                .show();

        // Touches outside are ignored, so the dialog closes only through its two buttons or the
        // back key.
        dialog.setCanceledOnTouchOutside(false);

        //更改提现信息
        changeInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, ChangeCashOutInfoActivity.class);
                // Passes the current QR-code path so the change screen knows which account details
                // it replaces.
                intent.putExtra("qrCode", qrCodeResult.getQrCode());
                startActivity(intent);
                dialog.dismiss();
            }
        });
        //确认提现-> 申请提现
        confirmCashOut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The withdrawal request is sent before the dialog is dismissed; its progress
                // indicator appears over the page once the dialog closes.
                cashOut();
                dialog.dismiss();
            }
        });
    }

    /**
     * request for cash out
     */
    private void cashOut() {
        loadProgress("申请提现中...");
        RequestParams params = new RequestParams("http://www.mall-server.example/cn_xc_mall/withdrawDeposit/addWithdrawCash");
        params.addParameter("userId", DBUtils.getInstance().getUserId());
        // The clan id comes from a string resource, so it is fixed for each build rather than
        // chosen by the user.
        params.addParameter("clanId", getString(R.string.clan_id));
        // Reads the Double that showData stored in the tag, so the amount requested is the one
        // last shown to the user.
        params.addParameter("money", moneyTv.getTag().toString());

        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                // As in checkIfHasCashOut, a "success" substring marks success; any other reply is
                // reported as an existing monthly request.
                if (result.contains("success")) {
                    // already applied this month, no further cash out allowed
                    canCashOut = false;
                    showToast("已成功申请提现！");
                } else {
                    showToast("本月你已申请过提现！");
                }
            }

            @Override
            public void onError(Throwable throwable, boolean isOnCallback) {
                throwable.printStackTrace();
                showToast("请求错误");
            }

            @Override
            public void onCancelled(CancelledException e) {

            }

            @Override
            public void onFinished() {
                dismissProgress();
            }
        });
    }
}
