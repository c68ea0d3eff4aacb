/*
 * An xUtils row of table group_info with a group's id, name and portrait; the portrait is stored
 * as a URI string and turned back into a Uri on read.
 */
package com.xc.app.one_seven_two.db;

import android.net.Uri;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

@Table(name = "group_info")
public class GroupTable {

    @Column(name = "id", isId = true)
    private int id;

    @Column(name = "groupid")
    private String groupid;

    @Column(name = "groupname")
    private String groupname;

    @Column(name = "portrait_uri")
    private String portraitUri;

    public GroupTable() {
    }

    public GroupTable(String groupid, String groupname, Uri portraitUri) {
        this.groupid = groupid;
        this.groupname = groupname;
        // Stored as text so the column is a plain string; a null Uri throws NullPointerException
        // here.
        this.portraitUri = portraitUri.toString();
    }

    public String getGroupid() {
        return groupid;
    }

    public String getGroupname() {
        return groupname;
    }

    public void setGroupname(String groupname) {
        this.groupname = groupname;
    }

    public Uri getPortraitUri() {
        // Parses a new Uri on each call; a row whose portrait_uri is null makes Uri.parse throw
        // NullPointerException.
        return Uri.parse(portraitUri);
    }
}
