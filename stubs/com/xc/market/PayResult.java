// Stand-in for the companion market app's PayResult (shared AIDL type): the outcome of paying
// for an order.
package com.xc.market;

import android.os.Parcel;
import android.os.Parcelable;

public class PayResult implements Parcelable {

    private int     id;
    private boolean success;

    public PayResult(int id, boolean success) {
        this.id = id;
        this.success = success;
    }

    protected PayResult(Parcel in) {
        readFromParcel(in);
    }

    public static final Creator<PayResult> CREATOR = new Creator<PayResult>() {
        @Override
        public PayResult createFromParcel(Parcel in) {
            return new PayResult(in);
        }

        @Override
        public PayResult[] newArray(int size) {
            return new PayResult[size];
        }
    };

    public int getId() {
        return id;
    }

    public boolean isSuccess() {
        return success;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeInt(success ? 1 : 0);
    }

    public void readFromParcel(Parcel in) {
        this.id = in.readInt();
        this.success = in.readInt() != 0;
    }
}
