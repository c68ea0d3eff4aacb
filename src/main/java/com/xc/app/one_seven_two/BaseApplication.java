/*
 * Starts the app's process-wide services at launch: xUtils, the image loader, the icon font and a
 * placeholder user row. Only in the main process does it also start the RongIM client, and it
 * connects that client when the local data says a user is logged in. It keeps itself and its
 * application context in static fields, so other code can reach them without a Context.
 */
package com.xc.app.one_seven_two;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;

import com.joanzapata.iconify.Iconify;
import com.joanzapata.iconify.fonts.FontAwesomeModule;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.xc.app.one_seven_two.db.UserInfoTable;
import com.xc.app.one_seven_two.util.DBUtils;
import com.xc.app.one_seven_two.util.RongIMHelper;

import io.rong.imkit.RongIM;

import org.xutils.DbManager;
import org.xutils.ex.DbException;
import org.xutils.x;

import java.util.ArrayList;
import java.util.List;

public class BaseApplication extends Application {
    public static Context mContext;
    private static BaseApplication instance;
    private final List<Activity> activities = new ArrayList<>();

    @Override
    public void onCreate() {
        super.onCreate();
        // Set first, so getInstance already works for code called during the rest of setup.
        instance = this;
        mContext = getApplicationContext();
        x.Ext.init(this);
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
        Iconify.with(new FontAwesomeModule());
        // Runs after x.Ext.init, which xUtils needs before its database is used.
        keepUserRow();
        // The package name equals the process name only in the main process; processes declared
        // under another name skip RongIM and the connect.
        if (getApplicationInfo().packageName.equals(getCurProcessName(this))) {
            RongIM.init(this);
            if (DBUtils.getInstance().isLogin()) {
                RongIMHelper.getInstance().connectRongIM();
            }
        }
    }

    /**
     * 首次启动时保存一行未登录的用户信息, 各页面读取第一行
     */
    private void keepUserRow() {
        DbManager db = DBUtils.getInstance().getDbManager();
        try {
            // findFirst returns null only on an empty table, so the blank row is saved once and
            // later launches leave it alone.
            if (db.selector(UserInfoTable.class).findFirst() == null) {
                db.save(new UserInfoTable());
            }
        } catch (DbException e) {
            // A database error is only printed, and startup carries on without the placeholder
            // row.
            e.printStackTrace();
        }
    }

    public static BaseApplication getInstance() {
        return instance;
    }

    public static Context getContext() {
        return mContext;
    }

    public void addActivity(Activity activity) {
        // No duplicate check and no removal here, so adding the same activity twice lists it
        // twice.
        activities.add(activity);
    }

    /**
     * 当前进程名
     */
    public static String getCurProcessName(Context context) {
        int pid = android.os.Process.myPid();
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningAppProcessInfo info : am.getRunningAppProcesses()) {
            if (info.pid == pid) {
                return info.processName;
            }
        }
        // Reached when no running process has this pid.
        return null;
    }
}
