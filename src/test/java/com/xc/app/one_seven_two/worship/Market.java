package com.xc.app.one_seven_two.worship;

import com.xc.app.one_seven_two.server.BackendServer;

import java.net.BindException;

/** The server stand-in for the paying tests (the phone, Phone, has the companion market app on it). */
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
}
