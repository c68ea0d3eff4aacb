package com.xc.app.one_seven_two.util;

/**
 * OkHttpTool 的回调，在主线程执行；请求失败时 result 为 null
 */
public interface IOKCallBack {
    void success(String result);
}
