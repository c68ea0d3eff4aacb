/*
 * Downloads an Android package from a fixed server address into the public Downloads directory
 * each time the service is started, and shows a progress notification while it runs.
 * onStartCommand stores the context and calls loadFile, which posts the notification before
 * starting the request so the progress callback finds the builder and manager already set.
 * Progress updates go through updateNotification. On success the notification is removed, the
 * system installer is opened on the file and the service stops; on error only the notification is
 * removed.
 */
package com.xc.app.one_seven_two.service;

import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.xc.app.one_seven_two.R;

import java.io.File;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class DownLoadService extends Service {
    public DownLoadService() {
    }
    private Context mContext;
    private String destFileDir=Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath();//设置保存的地址
    private String mUrl= "https://www.app-server.example/cn_xc_protal/clanApp/get/apk.do?apkName=zutong";
    /**
     * Starts at 0, so a 0% callback does not re-post the notification that was created showing 0%.
     */
    private int preProgress = 0;//记录上一次的进度

    private NotificationCompat.Builder builder;
    private NotificationManager notificationManager;
    /**
     * Posting, updating and cancelling all use this one id, so they all act on the same
     * notification.
     */
    private int NOTIFY_ID = 1000;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Must be set before loadFile, because both the notification and the installer intent are
        // built from it.
        mContext = this;
        loadFile();
        return super.onStartCommand(intent, flags, startId);
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means clients cannot bind; the service is only started.
        return null;
    }
    private void loadFile() {
        initNotification();
        RequestParams params = new RequestParams(mUrl);
        params.setSaveFilePath(destFileDir);
        params.setAutoRename(true);
        x.http().get(params, new Callback.ProgressCallback<File>() {
            @Override
            public void onWaiting() {

            }

            @Override
            public void onStarted() {

            }

            @Override
            public void onLoading(long total, long current, boolean isDownloading) {
               Log.e("zs",current +"----"+ total);
                // Percent done by integer division: current 2,500 of total 10,000 gives 250,000 /
                // 10,000 = 25.
                updateNotification((100 * current) / total);
            }

            @Override
            public void onSuccess(File file) {
                Log.e("zs","请求成功");
                cancelNotification();
                installApk(file);
                stopSelf();
            }

            @Override
            public void onError(Throwable throwable, boolean isOnCallback) {
                Log.e("zs","请求失败");
                // On failure the notification is removed, but stopSelf is not called here.
                cancelNotification();
            }

            @Override
            public void onCancelled(Callback.CancelledException e) {

            }

            @Override
            public void onFinished() {

            }
        });
    }



    public void initNotification() {
        builder = new NotificationCompat.Builder(mContext)
                .setSmallIcon(R.mipmap.zt_icon)
                .setContentText("0%")
                .setContentTitle("祖通")
                .setProgress(100, 0, false);
        notificationManager = (NotificationManager) mContext.getSystemService(NOTIFICATION_SERVICE);
        notificationManager.notify(NOTIFY_ID, builder.build());
    }

    public void updateNotification(long progress) {
        int currProgress = (int) progress;
        //只有进度增加时才去做通知更新
        if (preProgress < currProgress) {
            builder.setContentText(progress + "%");
            builder.setProgress(100, currProgress, false);
            notificationManager.notify(NOTIFY_ID, builder.build());
        }
        // Stored even when it is not larger, so the next call compares against the latest value;
        // for example, 25 followed by 25 posts the notification only once.
        preProgress = currProgress;
    }


    public void cancelNotification() {
        notificationManager.cancel(NOTIFY_ID);
    }

    private void installApk(File file) {
        Uri uri = Uri.fromFile(file);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // Needed because the activity is started from a Service context, which has no task of its
        // own.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        mContext.startActivity(intent);
    }


}
