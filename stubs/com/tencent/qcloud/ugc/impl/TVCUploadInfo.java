// Stand-in for Tencent VOD UGC upload's TVCUploadInfo: the file (and cover) to upload.
package com.tencent.qcloud.ugc.impl;

public class TVCUploadInfo {
    private final String filePath;

    public TVCUploadInfo(String fileType, String filePath, String coverType, String coverPath) {
        this.filePath = filePath;
    }

    public String getFilePath() {
        return filePath;
    }
}
