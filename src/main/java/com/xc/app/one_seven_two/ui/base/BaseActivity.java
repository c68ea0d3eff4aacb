/*
 * Base activity shared by app screens. It injects annotated views, keeps the database manager and
 * the action bar, reports resume and pause to Umeng analytics, and offers toast, progress dialog
 * and alert helpers. It also handles forced logout. A broadcast on the app's action, guarded by a
 * custom permission, or a String event equal to "kick" builds a popup with the login warning and
 * dims the window. Dismissing the popup clears local friend, group and secrecy data, marks the
 * user logged out and restarts the app's launch activity.
 */
package com.xc.app.one_seven_two.ui.base;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.xc.app.one_seven_two.R;
import com.xc.app.one_seven_two.db.FriendsTable;
import com.xc.app.one_seven_two.db.GroupTable;
import com.xc.app.one_seven_two.db.SecrecyOptionTable;
import com.xc.app.one_seven_two.db.UserInfoTable;
import com.xc.app.one_seven_two.event.Logout;
import com.xc.app.one_seven_two.util.CommonUtils;
import com.xc.app.one_seven_two.util.DBUtils;
import com.xc.app.one_seven_two.util.SpUtils;
import com.xc.app.one_seven_two.util.StringUtils;
import com.zhy.autolayout.AutoLayoutActivity;

import io.rong.imkit.RongIM;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.DbManager;
import org.xutils.ex.DbException;
import org.xutils.x;

public class BaseActivity extends AutoLayoutActivity {
    private ProgressDialog mProgress;
    private Toast mShowingToast;
    private ActionBar actionBar;
    private DbManager db;

    // 强制下线弹出窗口
    private PopupWindow popupWindow;
    private View popview;
    private TextView tv_forcelogoutdetails;
    private TextView tv_click;
    /**
     * Registered in onCreate and unregistered in onDestroy, so the kick broadcast reaches this
     * activity only between those callbacks.
     */
    private KickUserReceiver receiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection runs right after super.onCreate, so annotated content views and fields are
        // bound before subclasses continue their own onCreate.
        x.view().inject(this);
        db = DBUtils.getInstance().getDbManager();
        actionBar = getSupportActionBar();
        // Registration here matches the unregister call in onDestroy; unregistering a receiver
        // that was never registered throws.
        initReceiver();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    /**
     * Requires the theme to supply a support action bar, since actionBar is null otherwise. Unlike
     * the two-argument form, it does not call show, so a hidden bar stays hidden.
     */
    public void initActionBar(String title) {
        actionBar.setTitle(title);
        actionBar.setDisplayHomeAsUpEnabled(true);
    }

    public void initActionBar(String title, boolean isGoBack) {
        actionBar.show();
        actionBar.setTitle(title);
        actionBar.setDisplayHomeAsUpEnabled(isGoBack);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;
        switch (item.getItemId()) {
            // The up arrow enabled by initActionBar closes the activity instead of navigating to a
            // parent.
            case android.R.id.home:
                finish();
                result = true;
                break;
            default:
                result = super.onOptionsItemSelected(item);
        }
        return result;
    }

    public void showToast(int resId) {
        showToast(getString(resId));
    }

    public void showToast(CharSequence message) {
        // Cancelling the previous toast makes a new message replace it at once instead of queueing
        // behind it. The application context is used, so the toast holds no reference to this
        // activity.
        if (mShowingToast != null) mShowingToast.cancel();
        mShowingToast = Toast.makeText(x.app(), message, Toast.LENGTH_LONG);
        mShowingToast.show();
    }

    public void showToast(int resId, String suffix) {
        showToast(getString(resId) + suffix);
    }

    public void cancelToast() {
        if (mShowingToast != null)
            mShowingToast.cancel();
    }

    /**
     * 统一加载进度条
     */
    public void loadProgress(String message) {
        // Each call creates a new dialog and overwrites mProgress, so dismissProgress and
        // isProgressShowing only see the most recent one.
        mProgress = new ProgressDialog(this);
        mProgress.setIndeterminate(true);
        mProgress.setMessage(message);
        // Back cancels the dialog but a touch outside does not; the cancel listener does nothing,
        // so cancelling only hides the dialog.
        mProgress.setCancelable(true);
        mProgress.setCanceledOnTouchOutside(false);
        mProgress.show();
        mProgress.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {

            }
        });
    }

    public void loadProgress(String title, String message) {
        mProgress = new ProgressDialog(this);
        mProgress.setIndeterminate(true);
        mProgress.setTitle(title);
        mProgress.setMessage(message);
        mProgress.setCancelable(true);
        mProgress.setCanceledOnTouchOutside(false);
        mProgress.show();
        mProgress.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {

            }
        });
    }

    public boolean isProgressShowing() {
        return mProgress != null && mProgress.isShowing();
    }

    public void dismissProgress() {
        if (mProgress != null && mProgress.isShowing()) {
            mProgress.dismiss();
        }
    }

    public void showDialog(String message) {
        AlertDialog.Builder dialog = new AlertDialog.Builder(this)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        dialog.create().show();
    }

    /**
     * 判断是否隐藏功能的字符串
     */
    public boolean isHideFunctionInThisClan() {
        // Only the exact resource value "true" yields true; "false" and any other text give false.
        boolean result = false;
        String value = getString(R.string.hide_others_function);
        if (value.equals("true")) {
            result = true;
        } else if (value.equals("false")) {
            result = false;
        }

        return result;
    }

    /**
     * 隐藏输入法
     */
    public void dismissInputMethod() {
        InputMethodManager im = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
        if (getCurrentFocus() != null) {
            im.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        }
    }

    public void toastRequestError() {
        showToast("请求错误！");
    }

    /**
     * 判断id是否为自己的id
     * @return 如果是自己返回true，如果不是自己返回false
     */
    public boolean isMyself(int id) {
        // Compares against the user id held by DBUtils; for example, id 42 returns true only when
        // the stored id is also 42.
        return DBUtils.getInstance().getUserId() == id ? true : false;
    }

    public void JumpToActivity(Context context, Class activity) {
        Intent intent = new Intent(context, activity);
        startActivity(intent);
    }

    private void initPopwindow() {
        String time = StringUtils.getCurrentTime();

        // The time put into the message is the current time at the moment the popup is built.
        String details = "你的" + getString(R.string.app_name) + "账号于" + time + "在另一设备上登录,如果这不是你的操作,你的密码已经泄露,请修改密码。";

        popview = LayoutInflater.from(getApplicationContext()).inflate(R.layout.pw_forcelogout, null);

        tv_click = (TextView) popview.findViewById(R.id.tv_click);
        tv_forcelogoutdetails = (TextView) popview.findViewById(R.id.tv_forcelogoutdetails);

        // A focusable popup with outside touch enabled and a background set, so tapping outside
        // dismisses it and runs the same logout as the button.
        popupWindow = new PopupWindow(popview, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        popupWindow.setOutsideTouchable(true);

        tv_forcelogoutdetails.setText(details);

        tv_click.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });

        // Every dismissal, by button or by outside tap, logs out and restores full window opacity.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                logout();
                setAlpha(1.0f);
            }
        });
    }

    private void logout() {
        // The chat connection is closed before any local data is cleared.
        RongIM.getInstance().logout();
        CommonUtils.getInstance(BaseActivity.this).loadingProgress("", "正在退出...");

        try {
            // The friend, group and secrecy tables are emptied, but the UserInfoTable row is kept
            // and only its login flag is cleared.
            db.delete(GroupTable.class);
            db.delete(FriendsTable.class);
            db.delete(SecrecyOptionTable.class);
            SpUtils.getInstance(BaseActivity.this).writeToSp("isLogin", false);
            UserInfoTable userInfoTable = db.selector(UserInfoTable.class).findFirst();
            // Assumes a UserInfoTable row exists; findFirst returns null when the table is empty.
            userInfoTable.setLogin(false);
            db.saveOrUpdate(userInfoTable);
            EventBus.getDefault().post(new Logout());

            // The launch intent carries NEW_TASK, and adding CLEAR_TASK clears the existing task,
            // so the app restarts from its launch screen.
            Intent intent = getPackageManager().getLaunchIntentForPackage(getPackageName());
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
            CommonUtils.getInstance(BaseActivity.this).cancelProgress();
        } catch (DbException e) {
            e.printStackTrace();
        }

    }

    /**
     * 设置窗口透明度
     */
    private void setAlpha(float fAlpha) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = fAlpha;
        getWindow().setAttributes(lp);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void offline(String kick) {
        if ("kick".equals(kick)) {
            initPopwindow();

            popupWindow.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0, 0);
            // The window is dimmed to half opacity while the popup shows; onDismiss restores it to
            // 1.0.
            setAlpha(0.5f);
        }
    }

    private void initReceiver() {
        receiver = new KickUserReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.xc.app.one_seven_two");
        // Only senders holding the custom KICK permission can deliver this broadcast.
        registerReceiver(receiver, intentFilter, "com.xc.app.one_seven_two.permission.KICK", null);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(receiver);
    }

    class KickUserReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String kick = intent.getStringExtra("kick");
            // Mirrors offline: the intent must carry a "kick" extra equal to "kick", otherwise
            // nothing happens.
            if ("kick".equals(kick)) {
                initPopwindow();

                popupWindow.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0, 0);
                setAlpha(0.5f);
            }
        }
    }
}
