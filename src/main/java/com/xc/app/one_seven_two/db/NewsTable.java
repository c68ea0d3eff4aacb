/*
 * Maps one row of the local news table through xUtils annotations; the class has only getters, so
 * its values reach the fields when xUtils loads rows from the database.
 */
package com.xc.app.one_seven_two.db;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

@Table(name = "news")
public class NewsTable {

    @Column(name = "id", isId = true)
    private int id;

    @Column(name = "subject")
    private String subject;

    @Column(name = "description")
    private String description;

    @Column(name = "date")
    private String date;

    @Column(name = "img_local_path")
    private String imgLocalPath;

    public String getSubject() {
        return subject;
    }

    public String getDescription() {
        return description;
    }

    public String getDate() {
        return date;
    }

    public String getImgLocalPath() {
        return imgLocalPath;
    }
}
