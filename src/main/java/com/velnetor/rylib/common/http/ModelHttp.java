/*
 * Sends form-encoded POST requests to service 8 of the app's server and parses each JSON reply
 * into the requested model class. Both entry points build their request through request(), which
 * turns the name, value varargs into form fields. post blocks the calling thread and returns null
 * on failure. postAsync queues the call on OkHttp, closes the response itself, and routes both its
 * success and failure results to the main thread through one shared Handler. Failures are logged
 * through LogUtil, and the callback may be null.
 */
package com.velnetor.rylib.common.http;

import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.velnetor.rylib.common.util.LogUtil;
import com.xc.app.one_seven_two.Settings;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Form POSTs to the red-packet/wallet service (service 8 of the app's server), the JSON reply
 * parsed into a model. Parameters are given as name, value pairs.
 */
public class ModelHttp {

    /**
     * Service number passed to Settings.URL together with the path to form the request URL.
     */
    private static final int SERVICE = 8;
    /**
     * One client is shared by every request, so all calls share its connection pool; the connect
     * and read timeouts are each 15 seconds.
     */
    private static final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(15, TimeUnit.SECONDS)
            .build();
    /**
     * Bound to the main looper, so posted callbacks may touch views.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    /** Blocking call, for worker threads; null when the request or parsing fails. */
    public static <T> T post(String path, Class<T> cls, String... params) {
        // try-with-resources closes the response on every path, including the early return and the
        // exception path.
        try (Response response = client.newCall(request(path, params)).execute()) {
            if (!response.isSuccessful()) {
                LogUtil.i(path + " failed: HTTP " + response.code());
                return null;
            }
            // Parsing can throw on a malformed body; that is caught below and turns into a null
            // return, the same as a network error.
            return JSON.parseObject(response.body().string(), cls);
        } catch (Exception e) {
            LogUtil.i(path + " failed: " + e);
            return null;
        }
    }

    /** Asynchronous call; the callback runs on the main thread. */
    public static <T> void postAsync(final String path, final Class<T> cls,
                                     final ModelHttpCallBack<T> callBack, String... params) {
        client.newCall(request(path, params)).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                fail(callBack, path + " failed: " + e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                // Assigned only when the body parses; every other path has already called fail and
                // returned.
                final T model;
                try {
                    if (!response.isSuccessful()) {
                        fail(callBack, path + " failed: HTTP " + response.code());
                        return;
                    }
                    model = JSON.parseObject(response.body().string(), cls);
                } catch (Exception e) {
                    fail(callBack, path + " failed: " + e);
                    return;
                } finally {
                    // The body was read fully above, so closing here releases the connection on
                    // the success, HTTP-error and exception paths alike.
                    response.close();
                }
                // With a null callback the reply is parsed and then dropped.
                if (callBack != null) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callBack.onSuccess(model);
                        }
                    });
                }
            }
        });
    }

    /**
     * Logs on the calling OkHttp thread, then posts onFail to the main thread.
     */
    private static <T> void fail(final ModelHttpCallBack<T> callBack, final String msg) {
        LogUtil.i(msg);
        if (callBack != null) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    callBack.onFail(msg);
                }
            });
        }
    }

    private static Request request(String path, String... params) {
        FormBody.Builder body = new FormBody.Builder();
        // Reads the params two at a time; a trailing name without a value is dropped. For example
        // ("userId","7","token",null,"x") gives userId=7 and token="", and "x" is ignored.
        for (int i = 0; i + 1 < params.length; i += 2) {
            // A null value is sent as an empty field, so the parameter is still present in the
            // form.
            body.add(params[i], params[i + 1] == null ? "" : params[i + 1]);
        }
        return new Request.Builder().url(Settings.URL(SERVICE, path)).post(body.build()).build();
    }
}
