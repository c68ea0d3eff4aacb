// Stand-in for the companion market app's payment service: the app binds it and hands it an order
// through the ShopInfo AIDL; the market app reports the outcome by binding the app's exported
// PayresultService. Payment is billing: the stand-in answers unpaid; only test code sets paid.
package com.xc.market;

import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import com.xc.app.one_seven_two.ShopInfoManager_For_ONE_SEVEN_TWO;
import com.xc.app.one_seven_two.ShopInfo_For_ONE_SEVEN_TWO;

public class ShopInfoService extends Service {
    /** The app's service that receives the outcome. */
    public static final ComponentName PAY_RESULT = new ComponentName("com.xc.app.one_seven_two",
            "com.xc.app.one_seven_two.service.PayresultService");

    /** Test-only switch: whether the next orders are paid. Never set outside tests. */
    public static boolean paid = false;

    private static int lastRecordId;

    private final ShopInfoManager_For_ONE_SEVEN_TWO.Stub binder = new ShopInfoManager_For_ONE_SEVEN_TWO.Stub() {
        @Override
        public ShopInfo_For_ONE_SEVEN_TWO getShopInfo_For_ONE_SEVEN_TWO(ShopInfo_For_ONE_SEVEN_TWO content) {
            report(new PayResult(++lastRecordId, paid));
            return content;
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    private void report(final PayResult result) {
        bindService(new Intent().setComponent(PAY_RESULT), new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                PayResultManager manager = PayResultManager.Stub.asInterface(service);
                try {
                    if (manager != null) manager.getResult(result);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
                unbindService(this);
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
            }
        }, Context.BIND_AUTO_CREATE);
    }
}
