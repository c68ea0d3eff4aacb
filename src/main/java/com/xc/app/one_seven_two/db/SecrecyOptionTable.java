/*
 * Maps rows of secrecy_option, each a title with a boolean secrecy flag and an attribute string.
 * Its key column is named sid rather than id, and it can be read and set through getSid and
 * setSid.
 */
package com.xc.app.one_seven_two.db;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

@Table(name = "secrecy_option")
public class SecrecyOptionTable {
    @Column(name = "sid", isId = true)
    private int sid;

    @Column(name = "title")
    private String title;

    @Column(name = "secrecy")
    private boolean secrecy;

    @Column(name = "attribute")
    private String attribute;

    public SecrecyOptionTable(){}

    /**
     * sid is not taken here; it stays 0 until setSid is called.
     */
    public SecrecyOptionTable(String title, boolean secrecy, String attribute) {
        this.title = title;
        this.secrecy = secrecy;
        this.attribute = attribute;
    }

    public int getSid() {
        return sid;
    }

    public void setSid(int sid) {
        this.sid = sid;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public boolean isSecrecy() {
        return secrecy;
    }

    public void setSecrecy(boolean secrecy) {
        this.secrecy = secrecy;
    }

    public String getAttribute() {
        return attribute;
    }

    public void setAttribute(String attribute) {
        this.attribute = attribute;
    }

    @Override
    public String toString() {
        // Prints all four fields, sid included.
        return "SecrecyOptionTable{" +
                "sid=" + sid +
                ", title='" + title + '\'' +
                ", secrecy=" + secrecy +
                ", attribute='" + attribute + '\'' +
                '}';
    }
}
