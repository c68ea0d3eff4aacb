/*
 * Holds one shop item's two int ids and five string fields, and moves them into and out of a
 * Parcel so they can travel through the Binder interface. writeToParcel, the Parcel constructor
 * used by CREATOR, and readFromParcel all walk the fields in the same order: id, paytypeId, token,
 * type, name, money, total. Changing one without the others shifts every later field.
 * readFromParcel refills an existing object, and the Proxy uses it to copy the service's changes
 * back into the caller's argument.
 */
package com.xc.app.one_seven_two;

import android.os.Parcel;
import android.os.Parcelable;

public class ShopInfo_For_ONE_SEVEN_TWO implements Parcelable {

    private int          id;
    private int          paytypeId;
    private String       token;
    private String       type;
    private String       name;
    /**
     * money and total are kept as the strings given, with no numeric parsing here.
     */
    private String       money;
    private String       total;

    public ShopInfo_For_ONE_SEVEN_TWO(int id, int paytypeId, String token, String type, String name, String money, String total) {
        this.id = id;
        this.paytypeId = paytypeId;
        this.token = token;
        this.type = type;
        this.name = name;
        this.money = money;
        this.total = total;
    }

    public ShopInfo_For_ONE_SEVEN_TWO() {
    }

    /**
     * Reads in the order writeToParcel writes; readString gives back null where a null was
     * written.
     */
    protected ShopInfo_For_ONE_SEVEN_TWO(Parcel in) {
        id = in.readInt();
        paytypeId = in.readInt();
        token = in.readString();
        type = in.readString();
        name = in.readString();
        money = in.readString();
        total = in.readString();
    }

    /**
     * The Binder stub and proxy use this to rebuild objects from a Parcel; newArray makes typed
     * arrays of this class.
     */
    public static final Creator<ShopInfo_For_ONE_SEVEN_TWO> CREATOR = new Creator<ShopInfo_For_ONE_SEVEN_TWO>() {
        @Override
        public ShopInfo_For_ONE_SEVEN_TWO createFromParcel(Parcel in) {
            return new ShopInfo_For_ONE_SEVEN_TWO(in);
        }

        @Override
        public ShopInfo_For_ONE_SEVEN_TWO[] newArray(int size) {
            return new ShopInfo_For_ONE_SEVEN_TWO[size];
        }
    };

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getPaytypeId() {
        return paytypeId;
    }

    public void setPaytypeId(int paytypeId) {
        this.paytypeId = paytypeId;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public String getTotal() {
        return total;
    }

    public void setTotal(String total) {
        this.total = total;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // flags is ignored. The stub passes PARCELABLE_WRITE_RETURN_VALUE and the proxy passes 0,
        // and both write the same bytes.
        dest.writeInt(id);
        dest.writeInt(paytypeId);
        dest.writeString(token);
        dest.writeString(type);
        dest.writeString(name);
        dest.writeString(money);
        dest.writeString(total);
    }
    /**
     * Overwrites every field of this object in place, while CREATOR builds a new object.
     */
    public void readFromParcel(Parcel dest){
        this.id = dest.readInt();
        this.paytypeId = dest.readInt();
        this.token = dest.readString();
        this.type = dest.readString();
        this.name = dest.readString();
        this.money = dest.readString();
        this.total = dest.readString();
    }

    @Override
    public String toString() {
        return "ShopInfo{" +
                "id=" + id +
                ", paytypeId=" + paytypeId +
                ", token='" + token + '\'' +
                ", type='" + type + '\'' +
                ", name='" + name + '\'' +
                ", money='" + money + '\'' +
                ", total='" + total + '\'' +
                '}';
    }
}
