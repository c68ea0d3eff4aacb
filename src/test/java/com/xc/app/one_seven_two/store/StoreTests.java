package com.xc.app.one_seven_two.store;

import com.xc.app.one_seven_two.db.UserInfoTable;
import com.xc.app.one_seven_two.server.BackendServer;
import com.xc.app.one_seven_two.util.DBUtils;

import java.net.BindException;

/** Starts the seeded server stand-in, waiting while another test run on this machine holds its port. */
class StoreTests {
    /** Stops the stand-in and logs out (the app's database outlives a test in this JVM). */
    static void stopServer() throws Exception {
        BackendServer.stop();
        DBUtils.getInstance().getDbManager().delete(UserInfoTable.class);
    }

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
}
