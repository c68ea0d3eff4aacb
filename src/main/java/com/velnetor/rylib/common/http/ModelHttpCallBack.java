package com.velnetor.rylib.common.http;

/**
 * Reply of an asynchronous HttpManager call, delivered on the main thread.
 */
public interface ModelHttpCallBack<T> {

    void onSuccess(T model);

    void onFail(String errorMsg);
}
