/*
 * Carries one search hit about a user (id, nickname, photo, remark, mobile, gender, sort key and
 * type) and implements Android's Parcelable so it can be passed between components. writeToParcel
 * flattens the fields, and the Parcel constructor, reached through CREATOR, reads them back in the
 * same order.
 */
package com.xc.app.one_seven_two.ui.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class SearchResult implements Parcelable {

    private int userId;
    private String nickname;
    private String photo;
    private String remark;
    private String mobile;
    private String gender;
    private String sortKey;
    private int type;

    /**
     * Leaves every field at its default: ints are 0 and Strings are null.
     */
    public SearchResult() {
    }

    /**
     * Reads in exactly the order writeToParcel writes: an int, six Strings, then an int. Swapping
     * remark and mobile on one side only would make the mobile value come back in remark, and any
     * added or removed read shifts every later field.
     */
    protected SearchResult(Parcel in) {
        userId = in.readInt();
        nickname = in.readString();
        photo = in.readString();
        remark = in.readString();
        mobile = in.readString();
        gender = in.readString();
        sortKey = in.readString();
        type = in.readInt();
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    /**
     * No setter exists; within this class sortKey is assigned only by the Parcel constructor.
     */
    public String getSortKey() {
        return sortKey;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(userId);
        dest.writeString(nickname);
        dest.writeString(photo);
        dest.writeString(remark);
        dest.writeString(mobile);
        dest.writeString(gender);
        dest.writeString(sortKey);
        dest.writeInt(type);
    }

    @Override
    public int describeContents() {
        // Returning 0 means the flattened form holds no file descriptors.
        return 0;
    }

    /**
     * Android requires this public static CREATOR field for unparceling; newArray only allocates a
     * null-filled array of the requested size.
     */
    public static final Creator<SearchResult> CREATOR = new Creator<SearchResult>() {
        @Override
        public SearchResult createFromParcel(Parcel in) {
            return new SearchResult(in);
        }

        @Override
        public SearchResult[] newArray(int size) {
            return new SearchResult[size];
        }
    };
}
