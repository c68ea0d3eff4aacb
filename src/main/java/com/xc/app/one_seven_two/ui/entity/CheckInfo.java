/*
 * Carries one check entry (ids, nickname, photo, remark, state) and lets Android pass it between
 * components as a Parcelable. writeToParcel writes the fields in a fixed order, and CREATOR
 * rebuilds the object through the Parcel constructor, which reads them back in that same order.
 */
package com.xc.app.one_seven_two.ui.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class CheckInfo implements Parcelable {

    private int id;
    private int userId;
    private String nickname;
    private String photo;
    private String remark;
    private int state;

    public CheckInfo() {
    }

    /**
     * Must read in exactly the order writeToParcel writes: int, int, three strings, int; swapping
     * two reads would put nickname into photo or misread the ints.
     */
    protected CheckInfo(Parcel in) {
        id = in.readInt();
        userId = in.readInt();
        nickname = in.readString();
        photo = in.readString();
        remark = in.readString();
        state = in.readInt();
    }

    public int getId() {
        return id;
    }

    public int getUserId() {
        return userId;
    }

    public String getNickname() {
        return nickname;
    }

    public String getPhoto() {
        return photo;
    }

    public String getRemark() {
        return remark;
    }

    public int getState() {
        return state;
    }

    /**
     * state is the only field with a setter; the others come from the Parcel or stay at their
     * defaults.
     */
    public void setState(int state) {
        this.state = state;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeInt(userId);
        dest.writeString(nickname);
        dest.writeString(photo);
        dest.writeString(remark);
        dest.writeInt(state);
    }

    @Override
    public int describeContents() {
        // 0 means the parcel holds no file descriptors.
        return 0;
    }

    public static final Creator<CheckInfo> CREATOR = new Creator<CheckInfo>() {
        @Override
        public CheckInfo createFromParcel(Parcel in) {
            return new CheckInfo(in);
        }

        @Override
        public CheckInfo[] newArray(int size) {
            // Returns an array of nulls of the requested size.
            return new CheckInfo[size];
        }
    };
}
