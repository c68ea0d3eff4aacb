/*
 * An xUtils-mapped row of table friends that caches a friend's user id, nickname, photo and
 * remark.
 */
package com.xc.app.one_seven_two.db;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

@Table(name = "friends")
public class FriendsTable {

    @Column(name = "id", isId = true)
    private int id;

    @Column(name = "user_id")
    private String userId;

    @Column(name = "nick_name")
    private String nickName;

    @Column(name = "photo")
    private String photo;

    @Column(name = "remark")
    private String remark;

    /**
     * The no-argument constructor lets xUtils create rows when it reads the table.
     */
    public FriendsTable() {
    }

    public FriendsTable(String userId, String nickName, String photo, String remark) {
        this.userId = userId;
        this.nickName = nickName;
        this.photo = photo;
        this.remark = remark;
    }

    public String getUserId() {
        return userId;
    }

    public String getNickName() {
        return nickName;
    }

    public String getPhoto() {
        return photo;
    }

    public String getRemark() {
        return remark;
    }

    /**
     * Remark is the only field with a setter, so it is the only one that can change after
     * construction.
     */
    public void setRemark(String remark) {
        this.remark = remark;
    }
}
