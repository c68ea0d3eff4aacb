/*
 * A mutable pair of an id string and a content string whose equality and hash depend on both
 * values.
 */
package com.xc.app.one_seven_two.ui.entity;

public class VoteSelectionInfo {

    private String id;
    private String content;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    /**
     * Uses getClass rather than instanceof, so a subclass instance is never equal to this one. Two
     * null ids, or two null contents, count as a match.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        VoteSelectionInfo that = (VoteSelectionInfo) o;

        if (id != null ? !id.equals(that.id) : that.id != null) return false;
        return content != null ? content.equals(that.content) : that.content == null;

    }

    /**
     * Kept in step with equals. With both fields null the result is 0; with only content null it
     * is id.hashCode(). A change to id or content after the object is put in a hash set or map
     * leaves it under the old hash.
     */
    @Override
    public int hashCode() {
        int result = id != null ? id.hashCode() : 0;
        result = 31 * result + (content != null ? content.hashCode() : 0);
        return result;
    }
}
