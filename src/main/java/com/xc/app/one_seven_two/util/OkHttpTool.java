package com.xc.app.one_seven_two.util;

import android.os.Handler;
import android.os.Looper;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * OkHttp GET 请求：OkHttpTool.newInstance().start(url).callback(callBack)
 */
public class OkHttpTool {
    private static final OkHttpClient client = new OkHttpClient();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private String url;

    public static OkHttpTool newInstance() {
        return new OkHttpTool();
    }

    public OkHttpTool start(String url) {
        this.url = url;
        return this;
    }

    public void callback(final IOKCallBack callBack) {
        Request request = new Request.Builder().url(url).get().build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                post(callBack, null);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String body = response.isSuccessful() ? response.body().string() : null;
                response.close();
                post(callBack, body);
            }
        });
    }

    private void post(final IOKCallBack callBack, final String result) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                callBack.success(result);
            }
        });
    }
}
