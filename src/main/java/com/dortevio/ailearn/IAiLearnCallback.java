/*
 * Delivers the result list of a learning-progress query across processes over Binder. The sending
 * side gets a Proxy from Stub.asInterface, and its onSuccess writes the interface token and the
 * list into a parcel and transacts it. The receiving object extends Stub, whose onTransact checks
 * the token, rebuilds the list with AiLearnInfo.CREATOR and calls its own onSuccess. Both sides
 * must share DESCRIPTOR and the transaction code.
 */
package com.dortevio.ailearn;

import java.util.List;

/**
 * AI 学情查询的结果回调。
 * (Written by hand in the form the aidl tool gives; the build has no aidl step.)
 */
public interface IAiLearnCallback extends android.os.IInterface {
    abstract class Stub extends android.os.Binder implements IAiLearnCallback {
        private static final java.lang.String DESCRIPTOR = "com.dortevio.ailearn.IAiLearnCallback";

        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns the object itself when the binder lives in this process, otherwise wraps the
         * binder in a Proxy; a null binder gives null.
         */
        public static IAiLearnCallback asInterface(android.os.IBinder obj) {
            if (obj == null) {
                return null;
            }
            android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof IAiLearnCallback) {
                return (IAiLearnCallback) iin;
            }
            return new Stub.Proxy(obj);
        }

        @Override
        public android.os.IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags) throws android.os.RemoteException {
            // INTERFACE_TRANSACTION answers a remote descriptor query; unknown codes fall through
            // to Binder's default handling.
            switch (code) {
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_onSuccess: {
                    // Throws SecurityException when the caller's token differs from DESCRIPTOR, so
                    // a parcel meant for another interface is refused.
                    data.enforceInterface(DESCRIPTOR);
                    List<AiLearnInfo> _arg_infoList = data.createTypedArrayList(AiLearnInfo.CREATOR);
                    this.onSuccess(_arg_infoList);
                    reply.writeNoException();
                    return true;
                }
            }
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements IAiLearnCallback {
            private final android.os.IBinder mRemote;

            Proxy(android.os.IBinder remote) {
                mRemote = remote;
            }

            @Override
            public android.os.IBinder asBinder() {
                return mRemote;
            }

            @Override
            public void onSuccess(List<AiLearnInfo> infoList) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeTypedList(infoList);
                    // Flag 0 makes this a two-way call that waits for the receiver's onSuccess to
                    // finish; readException then rethrows any exception the receiver reported.
                    mRemote.transact(Stub.TRANSACTION_onSuccess, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

        }

        static final int TRANSACTION_onSuccess = android.os.IBinder.FIRST_CALL_TRANSACTION + 0;
    }

    void onSuccess(List<AiLearnInfo> infoList) throws android.os.RemoteException;

}
