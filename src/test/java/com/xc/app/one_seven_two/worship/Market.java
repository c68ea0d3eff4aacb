package com.xc.app.one_seven_two.worship;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.xc.app.one_seven_two.server.BackendServer;
import com.xc.app.one_seven_two.service.PayresultService;
import com.xc.app.one_seven_two.ui.activity.CashierDeskActivity;
import com.xc.market.ShopInfoService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.net.BindException;

/** Puts the companion market app on the phone: its payment service, and the way back to PayresultService. */
public class Market {
    /** Starts the seeded server stand-in, waiting while another test run on this machine holds its port. */
    public static BackendServer startServer() throws Exception {
        for (int i = 0; ; i++) {
            try {
                return BackendServer.start(true);
            } catch (BindException e) {
                if (i == 300) throw e;
                Thread.sleep(1000);
            }
        }
    }

    public static void install() {
        ShopInfoService.paid = false;
        Application app = RuntimeEnvironment.getApplication();
        Intent shop = new Intent().setComponent(CashierDeskActivity.MARKET_SERVICE);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(shop, CashierDeskActivity.MARKET_SERVICE,
                Robolectric.setupService(ShopInfoService.class).onBind(shop));
        Intent pay = new Intent().setComponent(ShopInfoService.PAY_RESULT);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(pay, ShopInfoService.PAY_RESULT,
                Robolectric.setupService(PayresultService.class).onBind(pay));
    }
}
