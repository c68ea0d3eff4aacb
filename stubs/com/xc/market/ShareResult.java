// Stand-in for the companion market app's ShareResult (shared AIDL type): the outcome of a share.
package com.xc.market;

import android.os.Parcel;
import android.os.Parcelable;

public class ShareResult implements Parcelable {

    private boolean success;

    public ShareResult(boolean success) {
        this.success = success;
    }

    protected ShareResult(Parcel in) {
        readFromParcel(in);
    }

    public static final Creator<ShareResult> CREATOR = new Creator<ShareResult>() {
        @Override
        public ShareResult createFromParcel(Parcel in) {
            return new ShareResult(in);
        }

        @Override
        public ShareResult[] newArray(int size) {
            return new ShareResult[size];
        }
    };

    public boolean isSuccess() {
        return success;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(success ? 1 : 0);
    }

    public void readFromParcel(Parcel in) {
        this.success = in.readInt() != 0;
    }
}
