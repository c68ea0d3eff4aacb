package com.velnetor.rylib.rp.extend;

import com.xc.app.one_seven_two.util.DBUtils;

/**
 * The logged-in user of the app, as the app stores it (DBUtils).
 */
public class CurrentUser {

    public static String getUserId() {
        return String.valueOf(DBUtils.getInstance().getUserId());
    }

    public static String getName() {
        return DBUtils.getInstance().getName();
    }

    public static String getUserIcon() {
        return DBUtils.getInstance().getPortrait();
    }

    /** The app's login token, sent to the wallet server as the third-party token. */
    public static String getToken() {
        return DBUtils.getInstance().getToken();
    }
}
