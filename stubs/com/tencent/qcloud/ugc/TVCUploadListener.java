// Stand-in for Tencent VOD UGC upload's TVCUploadListener (the SDK spells onSucess so).
package com.tencent.qcloud.ugc;

public interface TVCUploadListener {
    void onSucess(String fileId, String playUrl, String coverUrl);

    void onFailed(int errCode, String errMsg);

    void onProgress(long currentSize, long totalSize);
}
