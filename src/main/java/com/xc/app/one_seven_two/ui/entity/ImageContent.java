/*
 * Holds an image path, content text and a type, and is the base of the empty image classes nested
 * in CastArticleSortInfo.
 */
package com.xc.app.one_seven_two.ui.entity;

public class ImageContent {

    private String path;
    private String content;
    /**
     * Boxed Integer, so it can be null; assigning a null getType result to an int throws
     * NullPointerException.
     */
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
