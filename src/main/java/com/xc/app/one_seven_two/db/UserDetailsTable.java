/*
 * Maps one row of the local user_details table through xUtils annotations, holding a user's
 * profile: codes and names, gender, photo, contact fields, sites, address, description, a numeric
 * state and an invite code. Only userCode, name, gender, photo and inviteCode can be read back
 * through getters; the other fields have setters alone but are still written to their columns.
 */
package com.xc.app.one_seven_two.db;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

@Table(name = "user_details")
public class UserDetailsTable {

    /**
     * Local primary key of the row, separate from the userId below; it has no setter, so xUtils
     * and the database assign it.
     */
    @Column(name = "id", isId = true)
    private int id;

    /**
     * Held as an int, while UserInfoMessage and Member carry user ids as strings, so matching them
     * needs a conversion.
     */
    @Column(name = "user_id")
    private int userId;

    @Column(name = "user_code")
    private String userCode;

    @Column(name = "name")
    private String name;

    @Column(name = "real_name")
    private String realName;

    @Column(name = "gender")
    private String gender;

    @Column(name = "photo")
    private String photo;

    @Column(name = "mobile")
    private String mobile;

    @Column(name = "email")
    private String email;

    @Column(name = "qq_number")
    private String qqNumber;

    @Column(name = "sites")
    private String sites;

    @Column(name = "address")
    private String address;

    @Column(name = "description")
    private String description;

    @Column(name = "state")
    private int state;

    @Column(name = "invite_code")
    private String inviteCode;

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public String getUserCode() {
        return userCode;
    }

    public void setUserCode(String userCode) {
        this.userCode = userCode;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setQqNumber(String qqNumber) {
        this.qqNumber = qqNumber;
    }

    public void setSites(String sites) {
        this.sites = sites;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setState(int state) {
        this.state = state;
    }

    public String getInviteCode() {
        return inviteCode;
    }

    public void setInviteCode(String inviteCode) {
        this.inviteCode = inviteCode;
    }
}
