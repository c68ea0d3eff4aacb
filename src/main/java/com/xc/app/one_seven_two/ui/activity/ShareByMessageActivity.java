/*
 * Hosts the contact-list fragment and texts an invitation code to a chosen contact. The fragment
 * reaches this screen through the static getInstance() and calls sendMessage. sendMessage confirms
 * with a dialog, then takes the invite code from the first local UserDetailsTable row, or fetches
 * it in getInviteCode when that is empty. A fetched code is both sent and written back into that
 * row, so later invitations skip the request.
 */
package com.xc.app.one_seven_two.ui.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;

import com.xc.app.one_seven_two.R;
import com.xc.app.one_seven_two.Settings;
import com.xc.app.one_seven_two.db.UserDetailsTable;
import com.xc.app.one_seven_two.http.param.InviteCodeParams;
import com.xc.app.one_seven_two.http.response.InviteCodeResponse;
import com.xc.app.one_seven_two.ui.base.BaseActivity;
import com.xc.app.one_seven_two.ui.fragment.GroupByLetterFragment;
import com.xc.app.one_seven_two.util.DBUtils;
import com.xc.app.one_seven_two.util.HttpUtils;
import com.xc.app.one_seven_two.util.SMSUtils;

import org.xutils.DbManager;
import org.xutils.common.Callback;
import org.xutils.ex.DbException;
import org.xutils.view.annotation.ContentView;
import org.xutils.x;

/**
 * 短信邀请: the phone's contacts A–Z (GroupByLetterFragment). Tapping one asks, then texts them an
 * invitation with the user's invite code (kept in UserDetailsTable, else S1 customer/get/yaoQingNumber).
 */
@ContentView(R.layout.activity_share_by_message)
public class ShareByMessageActivity extends BaseActivity {
    /**
     * Set in onCreate and cleared in onDestroy. It is null whenever no such screen is alive, so
     * callers of getInstance() have to handle null.
     */
    private static ShareByMessageActivity instance;

    /** The screen now open, which the fragment sends through. */
    public static ShareByMessageActivity getInstance() {
        return instance;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        initActionBar("短信邀请", true);
        // On recreation the fragment manager restores the fragment by itself, so adding it again
        // here would stack a second copy.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.fl_contacts, new GroupByLetterFragment()).commit();
        }
    }

    /**
     * userId 0 stands for not logged in and stops before any dialog appears. The dialog is built
     * on the caller's activity, so it shows over whichever screen made the call.
     */
    public void sendMessage(int userId, final String number, String name, Activity activity) {
        if (userId == 0) {
            showToast("请先登录");
            return;
        }
        new AlertDialog.Builder(activity)
                .setTitle("短信邀请")
                .setMessage("发送邀请短信给" + name + "（" + number + "）？")
                .setPositiveButton("发送", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String code = null;
                        // A database error is only logged and leaves code null, which sends the
                        // flow to the server request instead.
                        try {
                            UserDetailsTable udt = DBUtils.getInstance().getDbManager().selector(UserDetailsTable.class).findFirst();
                            code = udt == null ? null : udt.getInviteCode();
                        } catch (DbException e) {
                            e.printStackTrace();
                        }
                        if (TextUtils.isEmpty(code)) {
                            getInviteCode(number);
                        } else {
                            send(number, code);
                        }
                    }
                })
                .setNegativeButton("取消", null)
                .show();
    }

    /**
     * The toast is shown as soon as SMSUtils.sendMessage returns.
     */
    private void send(String number, String code) {
        SMSUtils.getInstance(this).sendMessage(number, code);
        showToast("短信发送成功");
    }

    private void getInviteCode(final String number) {
        InviteCodeParams params = new InviteCodeParams(Settings.URL(1, "customer/get/yaoQingNumber"), DBUtils.getInstance().getToken());
        x.http().get(params, new Callback.CommonCallback<InviteCodeResponse>() {
            @Override
            public void onSuccess(InviteCodeResponse result) {
                switch (result.getState()) {
                    // The code is sent before it is cached. If no UserDetailsTable row exists, the
                    // code is not stored, and the next invitation asks the server again.
                    case 1:
                        send(number, result.getNumber());
                        DbManager db = DBUtils.getInstance().getDbManager();
                        try {
                            UserDetailsTable udt = db.selector(UserDetailsTable.class).findFirst();
                            if (udt != null) {
                                udt.setInviteCode(result.getNumber());
                                db.saveOrUpdate(udt);
                            }
                        } catch (DbException e) {
                            e.printStackTrace();
                        }
                        break;
                    case -3:
                        // token无效: refresh it and ask again
                        if (HttpUtils.getInstance(ShareByMessageActivity.this).updateToken()) {
                            getInviteCode(number);
                        } else {
                            showToast(R.string.ex_token_check_fail);
                        }
                        break;
                    case -2:
                        showToast(R.string.ex_token_check_fail);
                        break;
                    default:
                        showToast(R.string.ex_connect_server);
                        break;
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                showToast(getString(R.string.ex_request_error) + ex.getMessage());
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the field only if it still points at this screen. An older screen destroyed after
        // a newer one has started therefore leaves the newer reference in place.
        if (instance == this) {
            instance = null;
        }
    }
}
