/*
 * Maps rows of GifMusicPathTable, each linking a sacrifice id to a stored path, with id as the key
 * column; nothing here makes sacrificeId unique, so several rows may share it.
 */
package com.xc.app.one_seven_two.db;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

@Table(name = "GifMusicPathTable")
public class GifMusicPathTable {

    @Column(name = "id", isId = true)
    private int id;


    @Column(name = "sacrificeId")
    private String sacrificeId;//祭祀id

    @Column(name = "path")
    private String path;

    /**
     * Neither constructor sets the key field id, and it has no accessor.
     */
    public GifMusicPathTable(String sacrificeId, String path) {
        this.sacrificeId = sacrificeId;
        this.path = path;

    }

    public GifMusicPathTable() {
    }

    public String getSacrificeId() {
        return sacrificeId;
    }

    public void setSacrificeId(String sacrificeId) {
        this.sacrificeId = sacrificeId;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }
}
