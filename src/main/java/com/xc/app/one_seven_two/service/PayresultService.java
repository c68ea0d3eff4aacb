/*
 * A bound service that hands out a PayResultManager stub; each getResult call posts the received
 * PayResult to the default EventBus and returns the same object to the caller.
 */
package com.xc.app.one_seven_two.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteException;
import android.support.annotation.Nullable;
import android.util.Log;

import com.xc.market.PayResult;
import com.xc.market.PayResultManager;

import org.greenrobot.eventbus.EventBus;

public class PayresultService extends Service {
    private PayResultManager.Stub mPayResultManager=new PayResultManager.Stub() {

        @Override
        public PayResult getResult(PayResult result) throws RemoteException {
            // For calls from another process this runs on a binder thread, so EventBus subscribers
            // using the posting thread receive the event there.
            EventBus.getDefault().post(result);
            return result;
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        Log.e("TAG","甲氏服务启动");
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return mPayResultManager;
    }
}
