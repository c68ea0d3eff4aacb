/*
 * Maps one row of the local music_info table through xUtils' @Table and @Column annotations, each
 * field bound to the column named beside it. A row records a piece of music's server id,
 * descriptive text, remote url and price, plus whether its download finished and where the file
 * lies on the device.
 */
package com.xc.app.one_seven_two.db;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

@Table(name = "music_info")
public class MusicInfoTable {

    /**
     * Primary key of the row; it has no setter, so xUtils and the database fill it.
     */
    @Column(name = "id", isId = true)
    private int id;

    @Column(name = "music_id")
    private long musicId;

    @Column(name = "name")
    private String name;

    @Column(name = "singer")
    private String singer;

    @Column(name = "img_path")
    private String imgPath;

    @Column(name = "url")
    private String url;

    @Column(name = "price")
    private String price;

    @Column(name = "create_time")
    private String createTime;

    /**
     * A boolean field starts false, so a new row counts as not downloaded until
     * setDownloadSuccess(true) is called.
     */
    @Column(name = "download_success")
    private boolean downloadSuccess;

    @Column(name = "local_path")
    private String localPath;

    public void setMusicId(long musicId) {
        this.musicId = musicId;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSinger(String singer) {
        this.singer = singer;
    }

    public void setImgPath(String imgPath) {
        this.imgPath = imgPath;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public boolean isDownloadSuccess() {
        return downloadSuccess;
    }

    public void setDownloadSuccess(boolean downloadSuccess) {
        this.downloadSuccess = downloadSuccess;
    }

    public String getLocalPath() {
        return localPath;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }
}
