/*
 * Mutable record of one brief item: contentUrl, crawlDate and publishDate strings, a numeric flag
 * and id, an img, a keyword, a title and a checked flag, each reached through a getter and setter
 * that does no checks. equals, hashCode and toString all read the same nine fields, so equal
 * objects always get equal hashes. Every field takes part, including the checked flag, so changing
 * any field of an object held in a HashSet, or used as a HashMap key, moves its hash and the
 * collection can no longer find it.
 */
package com.xc.app.one_seven_two.ui.entity;

import java.io.Serializable;

/**
 * @Classname BriefItemInfo
 */
public class BriefItemInfo implements Serializable {

    private String contentUrl;
    private String crawlDate;
    private int flag;
    private int id;
    private String img;
    private String keyword;
    private String publishDate;
    private String title;
    /**
     * By JavaBeans naming, isChecked() and setChecked() expose this as a property called checked,
     * while a mapper that reads fields directly sees isChecked.
     */
    private boolean isChecked;

    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean checked) {
        isChecked = checked;
    }

    public String getContentUrl() {
        return contentUrl;
    }

    public void setContentUrl(String contentUrl) {
        this.contentUrl = contentUrl;
    }

    public String getCrawlDate() {
        return crawlDate;
    }

    public void setCrawlDate(String crawlDate) {
        this.crawlDate = crawlDate;
    }

    public int getFlag() {
        return flag;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public String getPublishDate() {
        return publishDate;
    }

    public void setPublishDate(String publishDate) {
        this.publishDate = publishDate;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Comparing getClass() rather than using instanceof means an instance of any subclass is
        // never equal to a plain BriefItemInfo, which keeps equals symmetric.
        if (o == null || getClass() != o.getClass()) return false;

        BriefItemInfo that = (BriefItemInfo) o;

        if (flag != that.flag) return false;
        if (id != that.id) return false;
        if (isChecked != that.isChecked) return false;
        // Each string field counts as equal when both sides are null or both hold equal text; null
        // on one side only means unequal.
        if (contentUrl != null ? !contentUrl.equals(that.contentUrl) : that.contentUrl != null)
            return false;
        if (crawlDate != null ? !crawlDate.equals(that.crawlDate) : that.crawlDate != null)
            return false;
        if (img != null ? !img.equals(that.img) : that.img != null) return false;
        if (keyword != null ? !keyword.equals(that.keyword) : that.keyword != null) return false;
        if (publishDate != null ? !publishDate.equals(that.publishDate) : that.publishDate != null)
            return false;
        return title != null ? title.equals(that.title) : that.title == null;
    }

    @Override
    public int hashCode() {
        // Each step multiplies the running value by 31 and adds the next field, with null strings
        // counting 0 and the checked flag counting 1 or 0. With all strings null, flag 1, id 2 and
        // checked true, the value runs 0, 0, 1, 33, 1023, 31713, 983103, 30476193, 944761984;
        // going past the int range wraps silently.
        int result = contentUrl != null ? contentUrl.hashCode() : 0;
        result = 31 * result + (crawlDate != null ? crawlDate.hashCode() : 0);
        result = 31 * result + flag;
        result = 31 * result + id;
        result = 31 * result + (img != null ? img.hashCode() : 0);
        result = 31 * result + (keyword != null ? keyword.hashCode() : 0);
        result = 31 * result + (publishDate != null ? publishDate.hashCode() : 0);
        result = 31 * result + (title != null ? title.hashCode() : 0);
        result = 31 * result + (isChecked ? 1 : 0);
        return result;
    }

    @Override
    public String toString() {
        // A null string field prints as 'null' inside quotes, so it looks the same as the literal
        // text null.
        return "BriefItemInfo{" +
                "contentUrl='" + contentUrl + '\'' +
                ", crawlDate='" + crawlDate + '\'' +
                ", flag=" + flag +
                ", id=" + id +
                ", img='" + img + '\'' +
                ", keyword='" + keyword + '\'' +
                ", publishDate='" + publishDate + '\'' +
                ", title='" + title + '\'' +
                ", isChecked=" + isChecked +
                '}';
    }
}
