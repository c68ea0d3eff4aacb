/*
 * Describes one paragraph of content through a resType code plus fields for text, file paths, a
 * file code, a question title, an address with coordinates, and vote settings. The class ties none
 * of these fields to resType, so callers decide which ones to read for a given paragraph.
 */
package com.xc.app.one_seven_two.ui.entity;

public class ParagraphInfo {

    /**
     * Int code that reads 0 when never set.
     */
    private int resType;
    private String content;
    private String path;
    private String absolutePath;
    /**
     * fileCode, adress, longitude and latitude have getters but no setters in this class, so
     * nothing here assigns them.
     */
    private String fileCode;
    private String questionTitle;
    private String adress;
    /**
     * Coordinates are kept as Strings, so callers must parse them before any numeric use; a null
     * or non-numeric value is not caught here.
     */
    private String longitude;
    private String latitude;
    // 投票段落: 选项 "a,b,c,"、radio|checkbox、vote|advice
    private String selections;
    private String voteType;
    private String voteKind;

    public int getResType() {
        return resType;
    }

    public String getContent() {
        return content;
    }

    public String getPath() {
        return path;
    }

    public String getAbsolutePath() {
        return absolutePath;
    }

    public String getFileCode() {
        return fileCode;
    }

    public String getQuestionTitle() {
        return questionTitle;
    }

    public String getAdress() {
        return adress;
    }

    public String getLongitude() {
        return longitude;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setResType(int resType) {
        this.resType = resType;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setAbsolutePath(String absolutePath) {
        this.absolutePath = absolutePath;
    }

    public void setQuestionTitle(String questionTitle) {
        this.questionTitle = questionTitle;
    }

    public String getSelections() {
        return selections;
    }

    public void setSelections(String selections) {
        this.selections = selections;
    }

    public String getVoteType() {
        return voteType;
    }

    public void setVoteType(String voteType) {
        this.voteType = voteType;
    }

    public String getVoteKind() {
        return voteKind;
    }

    public void setVoteKind(String voteKind) {
        this.voteKind = voteKind;
    }
}
