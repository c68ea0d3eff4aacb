package com.xc.app.one_seven_two.store;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.xc.app.one_seven_two.Phone;
import com.xc.app.one_seven_two.db.UserInfoTable;
import com.xc.app.one_seven_two.server.BackendServer;
import com.xc.app.one_seven_two.util.DBUtils;

import java.net.BindException;

class StoreTests {
    /** Stops the stand-in and logs out (the app's database outlives a test in this JVM). */
    static void stopServer() throws Exception {
        BackendServer.stop();
        DBUtils.getInstance().getDbManager().delete(UserInfoTable.class);
    }

    /** Starts the seeded server stand-in, waiting while another test run on this machine holds its port. */
    static BackendServer startServer() throws Exception {
        for (int i = 0; ; i++) {
            try {
                return BackendServer.start(true);
            } catch (BindException e) {
                if (i == 300) throw e;
                Thread.sleep(1000);
            }
        }
    }

    /** Pulls a list's content down with a finger, as to refresh it. */
    static void pullDown(Phone phone, View view) {
        long now = SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, 10, 0));
        for (int y = 60; y <= 1010; y += 50) {
            view.dispatchTouchEvent(MotionEvent.obtain(now, now + y, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 1100, MotionEvent.ACTION_UP, x, 1010, 0));
        phone.idle(3);
    }
}
