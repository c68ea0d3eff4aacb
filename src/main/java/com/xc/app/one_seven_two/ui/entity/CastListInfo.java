/*
 * Mutable data holder for media references (an ImageContent list, videoPath and bgmPath), several
 * ids, display switches, sort and type values and a newsTitle, all set and read through plain
 * accessors with no checks or derived values. A nested ImgContentBean carries a path, a content
 * string and a type. The boxed fields start as null and the primitive ones as 0 or false, so an
 * absent value looks different depending on the field's type.
 */
package com.xc.app.one_seven_two.ui.entity;

import java.util.List;

public class CastListInfo {

    /**
     * Boolean rather than boolean, so this can be null as well as true or false; assigning a null
     * getShowType() result to a boolean throws NullPointerException.
     */
    private Boolean showType;
    private List<ImageContent> imgContent;
    private String videoPath;
    private String bgmPath;
    private String token;
    private Long carouselId;
    private Long gdxId;
    private GDBShowList gdbShowList;

    private String topNum;
    private boolean showDescInTop;//首页格子展现风采录
    private boolean showDescInAddress;//同城展现风采录
    /**
     * Unlike its neighbours this field starts with a capital letter, yet isShowDescInLatest and
     * setShowDescInLatest still give the JavaBeans property name showDescInLatest; a mapper that
     * reads fields directly sees ShowDescInLatest.
     */
    private boolean ShowDescInLatest;//最新展现风采录
    private boolean showNearby;

    private int castTime;//视频时长
    /**
     * id, clanId, userId, carouselId, gdxId, sortValue and contentType are boxed, so each reads
     * null until set and throws NullPointerException if unboxed into long or int while still null.
     */
    private Long id;
    private Long clanId;
    private Long userId;
    private Integer sortValue;//排序值
    private Integer contentType;
    /**
     * newsResType is a primitive int and defaults to 0, unlike the boxed contentType above it,
     * which defaults to null.
     */
    private int newsResType;
    private String newsTitle;
    public Long getClanId() {
        return clanId;
    }

    public void setClanId(Long clanId) {
        this.clanId = clanId;
    }

    /**
     * Returns the stored list itself, not a copy, so changes the caller makes to it show up in
     * this object.
     */
    public List<ImageContent> getImgContent() {
        return imgContent;
    }
    public void setImgContent(List<ImageContent> imgContent) {
        this.imgContent = imgContent;
    }

    public String getVideoPath() {
        return videoPath;
    }

    public void setVideoPath(String videoPath) {
        this.videoPath = videoPath;
    }

    public String getBgmPath() {
        return bgmPath;
    }

    public void setBgmPath(String bgmPath) {
        this.bgmPath = bgmPath;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public Long getCarouselId() {
        return carouselId;
    }

    public void setCarouselId(Long carouselId) {
        this.carouselId = carouselId;
    }

    public Long getGdxId() {
        return gdxId;
    }

    public void setGdxId(Long gdxId) {
        this.gdxId = gdxId;
    }

    public GDBShowList getGdbShowList() {
        return gdbShowList;
    }

    public void setGdbShowList(GDBShowList gdbShowList) {
        this.gdbShowList = gdbShowList;
    }

    public String getTopNum() {
        return topNum;
    }

    public void setTopNum(String topNum) {
        this.topNum = topNum;
    }

    public boolean isShowDescInTop() {
        return showDescInTop;
    }

    public void setShowDescInTop(boolean showDescInTop) {
        this.showDescInTop = showDescInTop;
    }

    public boolean isShowDescInAddress() {
        return showDescInAddress;
    }

    public void setShowDescInAddress(boolean showDescInAddress) {
        this.showDescInAddress = showDescInAddress;
    }

    public boolean isShowDescInLatest() {
        return ShowDescInLatest;
    }

    public void setShowDescInLatest(boolean showDescInLatest) {
        ShowDescInLatest = showDescInLatest;
    }

    public boolean isShowNearby() {
        return showNearby;
    }

    public void setShowNearby(boolean showNearby) {
        this.showNearby = showNearby;
    }

    public int getCastTime() {
        return castTime;
    }

    public void setCastTime(int castTime) {
        this.castTime = castTime;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getUserId() {
        return userId;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    public Integer getSortValue() {
        return sortValue;
    }

    public void setSortValue(Integer sortValue) {
        this.sortValue = sortValue;
    }

    public Integer getContentType() {
        return contentType;
    }

    public void setContentType(Integer contentType) {
        this.contentType = contentType;
    }

    public Boolean getShowType() {
        return showType;
    }

    public void setShowType(Boolean showType) {
        this.showType = showType;
    }

    public int getNewsResType() {
        return newsResType;
    }

    public void setNewsResType(int newsResType) {
        this.newsResType = newsResType;
    }

    public String getNewsTitle() {
        return newsTitle;
    }

    public void setNewsTitle(String newsTitle) {
        this.newsTitle = newsTitle;
    }

    /**
     * A static nested type, so it can be created without an outer CastListInfo instance; its type
     * field is boxed and reads null until set.
     */
    public static class ImgContentBean {
        private String path;
        private String content;
        private Integer type;

        public String getPath() {
            return path;
        }

        public void setPath(String path) {
            this.path = path;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public Integer getType() {
            return type;
        }

        public void setType(Integer type) {
            this.type = type;
        }
    }

}
