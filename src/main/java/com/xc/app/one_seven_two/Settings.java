package com.xc.app.one_seven_two;

/**
 * 服务器地址: service n is served under /n/ of the server address setting (R.string.server_address).
 */
public class Settings {

    public static String URL(int service, String path) {
        String base = BaseApplication.getContext().getString(R.string.server_address);
        return base + "/" + service + "/" + (path.startsWith("/") ? path.substring(1) : path);
    }
}
