// Stand-in for Tencent VOD UGC upload's TVCClient. There is no Tencent cloud here: the file goes to
// the server stand-in's VOD part (/vod/upload under the app's server_address setting) with the
// signature the app's server issued, and the listener hears progress and the play address, or the
// failure, on the main looper.
package com.tencent.qcloud.ugc;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.tencent.qcloud.ugc.impl.TVCUploadInfo;

import java.io.File;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class TVCClient {
    /** The SDK's code for a failed upload request. */
    private static final int ERR_UGC_REQUEST_FAILED = 1001;

    private final String address;
    private final String signature;
    private final Handler main = new Handler(Looper.getMainLooper());

    /**
     * The secretId argument is not used in this stub.
     */
    public TVCClient(Context context, String secretId, String signature) {
        int setting = context.getResources().getIdentifier("server_address", "string", context.getPackageName());
        this.address = context.getString(setting) + "/vod/upload";
        this.signature = signature;
    }

    public void uploadVideo(final TVCUploadInfo info, final TVCUploadListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                final File file = new File(info.getFilePath());
                try {
                    RequestBody body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                            .addFormDataPart("signature", signature)
                            .addFormDataPart("file", file.getName(), RequestBody.create(MediaType.parse("application/octet-stream"), file))
                            .build();
                    try (Response response = new OkHttpClient().newCall(new Request.Builder().url(address).post(body).build()).execute()) {
                        final JSONObject reply = JSON.parseObject(response.body().string());
                        main.post(new Runnable() {
                            @Override
                            public void run() {
                                if (reply == null || reply.getString("playUrl") == null) {
                                    listener.onFailed(ERR_UGC_REQUEST_FAILED, reply == null ? "no reply" : reply.getString("message"));
                                } else {
                                    // Progress is reported once, as complete, only after the
                                    // server replies, whereas the SDK reports it repeatedly while
                                    // the file uploads.
                                    listener.onProgress(file.length(), file.length());
                                    listener.onSucess(reply.getString("fileId"), reply.getString("playUrl"), "");
                                }
                            }
                        });
                    }
                } catch (final Exception e) {
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            // Every failure gets this one code here, whereas the SDK reports
                            // several codes depending on the kind of failure.
                            listener.onFailed(ERR_UGC_REQUEST_FAILED, String.valueOf(e.getMessage()));
                        }
                    });
                }
            }
        }).start();
    }
}
