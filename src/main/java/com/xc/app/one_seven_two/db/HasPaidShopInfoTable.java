/*
 * Maps rows of HasPaidShopInfoTable, one per paid item. sacrifice_id and buyrecordid identify the
 * order and the purchase, name labels the item, and numb and isplay hold the playback state of its
 * gif. Each field is bound to a column by its annotation string, so editing that string changes
 * the stored column name.
 */
package com.xc.app.one_seven_two.db;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * 已经支付的祀品
 */

@Table(name = "HasPaidShopInfoTable")
public class HasPaidShopInfoTable {

    @Column(name = "id", isId = true)
    private int id;

    @Column(name = "sacrifice_id")
    private String sacrifice_id;//定单id

    @Column(name = "name")
    private String name;

    @Column(name = "numb")
    private int numb;//gif播放的总次数

    @Column(name = "isplay")
    private boolean isplay;//是否在播放

    @Column(name = "buyrecordid")
    private int buyrecordid;//购买id

    /**
     * Takes every column except the key id.
     */
    public HasPaidShopInfoTable(String sacrifice_id, String name, int numb, boolean isplay, int buyrecordid) {
        this.sacrifice_id = sacrifice_id;
        this.name = name;
        this.numb = numb;
        this.isplay = isplay;
        this.buyrecordid = buyrecordid;
    }

    public HasPaidShopInfoTable() {
    }

    public String getSacrifice_id() {
        return sacrifice_id;
    }

    public void setSacrifice_id(String sacrifice_id) {
        this.sacrifice_id = sacrifice_id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getNumb() {
        return numb;
    }

    public void setNumb(int numb) {
        this.numb = numb;
    }

    /**
     * The getter keeps the field name as it is, so it is isplay() rather than isIsplay().
     */
    public boolean isplay() {
        return isplay;
    }

    public void setIsplay(boolean isplay) {
        this.isplay = isplay;
    }

    public int getBuyrecordid() {
        return buyrecordid;
    }

    public void setBuyrecordid(int buyrecordid) {
        this.buyrecordid = buyrecordid;
    }

}
