/*
 * An xUtils-mapped row of table contribute_draft holding one saved contribution draft: a user id,
 * an index, a title, and the state and paragraphs kept as JSON text.
 */
package com.xc.app.one_seven_two.db;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

@Table(name = "contribute_draft")
public class ContributeDraftTable {

    @Column(name = "id", isId = true)
    private int id;

    @Column(name = "userId")
    private int userId;

    /**
     * The column is named draft_index instead of index, which is a reserved word in SQL.
     */
    @Column(name = "draft_index")
    private int index;

    @Column(name = "title")
    private String title;

    // JSON of a DraftState
    @Column(name = "state")
    private String state;

    // JSON of the List<ParagraphInfo>
    @Column(name = "paragraphs")
    private String paragraphs;

    public int getIndex() {
        return index;
    }

    public String getTitle() {
        return title;
    }

    public String getState() {
        return state;
    }

    /**
     * userId can be set for saving, but there is no getter for it here.
     */
    public void setUserId(int userId) {
        this.userId = userId;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getParagraphs() {
        return paragraphs;
    }

    public void setParagraphs(String paragraphs) {
        this.paragraphs = paragraphs;
    }
}
