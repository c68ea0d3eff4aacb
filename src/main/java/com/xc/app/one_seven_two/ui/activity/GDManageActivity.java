/*
 * The two role checks follow the same pattern: each posts the stored token and the clan_id string
 * resource, and moves to the next screen only when the reply state is 1. The bookkeeping check
 * receives the raw string, parses it with fastjson, and switches on string states. The donation
 * check lets xUtils convert the reply into StateNumberResponse and switches on int states. In both
 * checks, any state outside the listed cases produces no feedback.
 */
package com.xc.app.one_seven_two.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSON;
import com.xc.app.one_seven_two.R;
import com.xc.app.one_seven_two.Settings;
import com.xc.app.one_seven_two.http.response.StateNumberResponse;
import com.xc.app.one_seven_two.ui.base.BaseActivity;
import com.xc.app.one_seven_two.ui.entity.RequestStateString;
import com.xc.app.one_seven_two.util.DBUtils;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * Entry page for merit management. The bookkeeping and donation options first ask the server
 * whether the user holds the required role before opening the next screen; showing a board (by
 * the rule chosen in RuleOfShowGDBActivity) needs none.
 */
@ContentView(R.layout.activity_gdmanage)
public class GDManageActivity extends BaseActivity {
    private static final String TAG = "GDManageActivity";
    private Context mContext;
    @ViewInject(R.id.activity_bookkeeper_ll)
    private LinearLayout bookkeeper_ll;
    @ViewInject(R.id.activity_jigongde_ll)
    private LinearLayout ji_gong_de_ll;
    @ViewInject(R.id.activity_show_gdb_ll)
    private LinearLayout show_gdb_ll;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        initActionBar("功德管理");
        // Each entry first runs an asynchronous permission request; the screen changes later, from
        // inside the request callback, not from the click itself.
        ji_gong_de_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toJiGongDe();
            }
        });
        bookkeeper_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toBookkeeper();
            }
        });
        // 展示功德榜: 选择展示规则后按规则展示
        show_gdb_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                JumpToActivity(mContext, RuleOfShowGDBActivity.class);
            }
        });
    }

    /**
     * Opens BookkeeperActivity only when the server answers state "1". State "2" means the user
     * lacks the bookkeeper role and gets a toast, while "-1" and "0" are only logged.
     */
    private void toBookkeeper() {
        RequestParams params = new RequestParams(Settings.URL(3,"accounting/check/accounting.do"));
        params.addParameter("token",DBUtils.getInstance().getToken());
        params.addParameter("clanId",getString(R.string.clan_id));
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String s) {
                // A null or empty reply is only logged, so the tap appears to do nothing.
                if (s == null || s.isEmpty()) {
                    Log.e(TAG, "onSuccess: 验证会计权限错误！result is null or empty");
                    return;
                }
                RequestStateString state = JSON.parseObject(s, RequestStateString.class);
                switch (state.getState()) {
                    case "-1":
                        Log.e(TAG, "onSuccess: 验证会计权限错误！state = -1");
                        break;
                    case "0":
                        Log.e(TAG, "onSuccess: 验证会计权限错误！state = 0");
                        break;
                    case "1":
                        JumpToActivity(mContext, BookkeeperActivity.class);
                        break;
                    case "2":
                        showToast("此功能仅限会计人员使用！");
                        break;
                }
            }

            @Override
            public void onError(Throwable throwable, boolean isOnCallback) {
                toastRequestError();
                throwable.printStackTrace();
            }

            @Override
            public void onCancelled(Callback.CancelledException e) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    /**
     * Asks the server whether the user is a cashier of this clan. State 1 opens
     * SelectQRCodeTypeActivity, and states -1, 0 and 2 each show their own toast.
     */
    private void toJiGongDe() {
        RequestParams params = new RequestParams(Settings.URL(3, "cashier/check/cashier.do"));
        params.addParameter("token", DBUtils.getInstance().getToken());
        params.addParameter("clanId", getString(R.string.clan_id));
        // Because the callback is typed as StateNumberResponse, xUtils converts the reply before
        // onSuccess runs, so there is no separate empty-reply check here the way toBookkeeper has.
        x.http().post(params, new Callback.CommonCallback<StateNumberResponse>() {
            @Override
            public void onSuccess(StateNumberResponse result) {
                switch (result.getState()) {
                    case -1:
                        // token验证失败
                        showToast(R.string.ex_token_check_fail);
                        break;
                    case 0:
                        // 服务器连接异常
                        showToast(R.string.ex_connect_server);
                        break;
                    case 1:
                        // 通过验证，可以跳转到功德选择码页面
                        Intent intent = new Intent(mContext, SelectQRCodeTypeActivity.class);
                        startActivity(intent);
                        break;
                    case 2:
                        // 不是出纳人员
                        showToast("该功能仅限族谱出纳人员使用");
                        break;
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Failures in the request or in converting the reply end up here and show the
                // exception message in a toast.
                showToast("2131296750" + ex.getMessage());
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }
}
