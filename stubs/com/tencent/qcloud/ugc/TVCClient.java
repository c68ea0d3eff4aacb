// Stand-in for Tencent VOD UGC upload's TVCClient. There is no cloud storage here, so every
// upload fails: the listener gets onFailed on the main looper.
package com.tencent.qcloud.ugc;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tencent.qcloud.ugc.impl.TVCUploadInfo;

public class TVCClient {
    /** The SDK's code for a failed upload request. */
    private static final int ERR_UGC_REQUEST_FAILED = 1001;

    public TVCClient(Context context, String secretId, String signature) {
    }

    public void uploadVideo(final TVCUploadInfo info, final TVCUploadListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onFailed(ERR_UGC_REQUEST_FAILED, "no upload service for " + info.getFilePath());
            }
        });
    }
}
