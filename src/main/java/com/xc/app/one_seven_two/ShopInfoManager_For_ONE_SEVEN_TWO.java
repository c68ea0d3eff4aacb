/*
 * Carries one shop-info call across a Binder boundary: the caller passes a
 * ShopInfo_For_ONE_SEVEN_TWO and gets one back, and the argument is also sent back so the
 * service's changes to it reach the caller's object. The service side extends Stub and answers in
 * onTransact. asInterface gives clients either the local Stub itself or a Proxy that packs each
 * call into Parcels. Both sides share DESCRIPTOR and the transaction code, and the Proxy must read
 * the reply in exactly the order onTransact writes it.
 */
package com.xc.app.one_seven_two;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

public interface ShopInfoManager_For_ONE_SEVEN_TWO extends IInterface {
    ShopInfo_For_ONE_SEVEN_TWO getShopInfo_For_ONE_SEVEN_TWO(ShopInfo_For_ONE_SEVEN_TWO content) throws RemoteException;
    abstract class Stub extends Binder implements ShopInfoManager_For_ONE_SEVEN_TWO{
        /**
         * This is the only call code; the Proxy sends it and onTransact switches on it.
         */
        static final int TRANSACTION_getShopInfo_For_ONE_SEVEN_TWO = IBinder.FIRST_CALL_TRANSACTION;
        /**
         * The interface token. The Proxy writes it first in every request, and onTransact checks
         * it with enforceInterface, so both sides must use the same string.
         */
        private static final String DESCRIPTOR = "com.xc.app.one_seven_two.ShopInfoManager_For_ONE_SEVEN_TWO";

        public Stub(){
            // Registering this object under DESCRIPTOR lets queryLocalInterface find it when the
            // binder is in the same process.
            this.attachInterface(this,DESCRIPTOR);
        }

        public static ShopInfoManager_For_ONE_SEVEN_TWO asInterface(IBinder obj) {
            if(obj == null){
                return null;
            }
            // In the same process this returns the Stub itself, so calls skip marshalling; across
            // processes it is null and a Proxy is built.
            IInterface iInterface = obj.queryLocalInterface(DESCRIPTOR);
            if(iInterface!=null && iInterface instanceof ShopInfoManager_For_ONE_SEVEN_TWO){
                return (ShopInfoManager_For_ONE_SEVEN_TWO) iInterface;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code){
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_getShopInfo_For_ONE_SEVEN_TWO:
                    data.enforceInterface(DESCRIPTOR);
                    ShopInfo_For_ONE_SEVEN_TWO argument = null;
                    // A leading int flag: 0 means the caller passed null, so argument stays null.
                    if (data.readInt()!= 0){
                        argument = ShopInfo_For_ONE_SEVEN_TWO.CREATOR.createFromParcel(data);
                    }
                    ShopInfo_For_ONE_SEVEN_TWO result = getShopInfo_For_ONE_SEVEN_TWO(argument);
                    // The reply holds the exception header, then a flag and the result, then a
                    // flag and the argument.
                    reply.writeNoException();
                    if(result!=null){
                        reply.writeInt(1);
                        result.writeToParcel(reply,Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    }else {
                        reply.writeInt(0);
                    }
                    // The argument goes back after the result so the Proxy can copy the service's
                    // changes into the caller's object.
                    if (argument != null){
                        reply.writeInt(1);
                        argument.writeToParcel(reply,Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    }else {
                        reply.writeInt(0);
                    }
                    return true;

            }
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements ShopInfoManager_For_ONE_SEVEN_TWO{

            private IBinder mRemote;
            Proxy(IBinder remote){
                this.mRemote = remote;
            }
            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            public String getInterfaceDescriptor(){
                return DESCRIPTOR;
            }
            @Override
            public ShopInfo_For_ONE_SEVEN_TWO getShopInfo_For_ONE_SEVEN_TWO(ShopInfo_For_ONE_SEVEN_TWO content) throws RemoteException {
                // Both Parcels come from the pool and are recycled in finally, even if transact or
                // readException throws.
                Parcel parcel = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                ShopInfo_For_ONE_SEVEN_TWO result = null;
                try {
                    parcel.writeInterfaceToken(DESCRIPTOR);
                    if (content != null){
                        parcel.writeInt(1);
                        content.writeToParcel(parcel, 0);
                    }else {
                        parcel.writeInt(0);
                    }
                    mRemote.transact(TRANSACTION_getShopInfo_For_ONE_SEVEN_TWO,parcel,reply,0);
                    reply.readException();
                    if (reply.readInt()!=0){
                        result = ShopInfo_For_ONE_SEVEN_TWO.CREATOR.createFromParcel(reply);
                    }
                    // The second flag marks the service's copy of the argument, which is read into
                    // content in place.
                    if (reply.readInt() != 0){
                        content.readFromParcel(reply);
                    }
                } finally {
                    reply.recycle();
                    parcel.recycle();
                }
                return result;
            }
        }
    }
}
