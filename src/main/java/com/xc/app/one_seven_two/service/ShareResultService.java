/*
 * A bound service that hands out a ShareResultManager stub; each getResult call posts the received
 * ShareResult to the default EventBus and returns the same object to the caller.
 */
package com.xc.app.one_seven_two.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteException;
import android.support.annotation.Nullable;
import android.util.Log;

import com.xc.market.ShareResult;
import com.xc.market.ShareResultManager;

import org.greenrobot.eventbus.EventBus;

public class ShareResultService extends Service {
    public static final String TAG = "ShareResultService";
    private ShareResultManager.Stub mShareResultManager = new ShareResultManager.Stub() {
        @Override
        public ShareResult getResult(ShareResult result) throws RemoteException {
            // For calls from another process this runs on a binder thread, so EventBus subscribers
            // using the posting thread receive the event there; the object is returned unchanged.
            EventBus.getDefault().post(result);
            return result;
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        Log.i(TAG, "onCreate: 分享服务启动");
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return mShareResultManager;
    }
}
