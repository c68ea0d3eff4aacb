/*
 * Maps one row of the local oration table through xUtils annotations: text content linked to a
 * worship id, with a count and a price kept as text. Content, count and price can be read back,
 * while worshipId can only be set, yet it is still stored in its column.
 */
package com.xc.app.one_seven_two.db;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

@Table(name = "oration")
public class OrationTable {

    @Column(name = "id", isId = true)
    private int id;

    @Column(name = "worship_id")
    private int worshipId;

    @Column(name = "content")
    private String content;

    @Column(name = "count")
    private int count;

    @Column(name = "price")
    private String price;

    public String getContent() {
        return content;
    }

    public int getCount() {
        return count;
    }

    public String getPrice() {
        return price;
    }

    public void setWorshipId(int worshipId) {
        this.worshipId = worshipId;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setPrice(String price) {
        this.price = price;
    }
}
