// Stand-in for the companion market app's ShareResultManager (shared AIDL interface): one call whose
// argument travels both ways, written like ShopInfoManager_For_ONE_SEVEN_TWO.
package com.xc.market;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

public interface ShareResultManager extends IInterface {
    ShareResult getResult(ShareResult result) throws RemoteException;

    abstract class Stub extends Binder implements ShareResultManager {
        static final int TRANSACTION_getResult = IBinder.FIRST_CALL_TRANSACTION;
        private static final String DESCRIPTOR = "com.xc.market.ShareResultManager";

        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        public static ShareResultManager asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iInterface = obj.queryLocalInterface(DESCRIPTOR);
            if (iInterface instanceof ShareResultManager) {
                return (ShareResultManager) iInterface;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_getResult:
                    data.enforceInterface(DESCRIPTOR);
                    ShareResult arg = null;
                    if (data.readInt() != 0) {
                        arg = ShareResult.CREATOR.createFromParcel(data);
                    }
                    ShareResult result = getResult(arg);
                    reply.writeNoException();
                    if (result != null) {
                        reply.writeInt(1);
                        result.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    } else {
                        reply.writeInt(0);
                    }
                    if (arg != null) {
                        reply.writeInt(1);
                        arg.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    } else {
                        reply.writeInt(0);
                    }
                    return true;
            }
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements ShareResultManager {
            private IBinder mRemote;

            Proxy(IBinder remote) {
                this.mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            @Override
            public ShareResult getResult(ShareResult arg) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                ShareResult result = null;
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    if (arg != null) {
                        data.writeInt(1);
                        arg.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    mRemote.transact(TRANSACTION_getResult, data, reply, 0);
                    reply.readException();
                    if (reply.readInt() != 0) {
                        result = ShareResult.CREATOR.createFromParcel(reply);
                    }
                    if (reply.readInt() != 0) {
                        arg.readFromParcel(reply);
                    }
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                return result;
            }
        }
    }
}
