/*
 * Binder callback through which the mic service reports Bluetooth connection changes as one int.
 * An object extending Stub receives the calls: its onTransact checks the token, reads the int and
 * runs micBtStatusNotify. Proxy is the sending side and turns micBtStatusNotify into a transact on
 * a remote IBinder. asInterface returns the local object in the same process and a new Proxy
 * otherwise.
 */
package com.elravo.ssp.noahsppbtoperator;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Connection-status callback of the Bluetooth mic operator service, in the form the aidl tool gives.
 */
public interface INoahMicBtStatusNotify extends IInterface {

    void micBtStatusNotify(int notifyType) throws RemoteException;

    abstract class Stub extends Binder implements INoahMicBtStatusNotify {
        private static final String DESCRIPTOR = "com.elravo.ssp.noahsppbtoperator.INoahMicBtStatusNotify";

        /**
         * Both sides must agree on this code, which is the first user transaction number.
         */
        static final int TRANSACTION_micBtStatusNotify = IBinder.FIRST_CALL_TRANSACTION + 0;

        public Stub() {
            // Attaching the descriptor lets queryLocalInterface return this object, so callers in
            // the same process skip parceling.
            this.attachInterface(this, DESCRIPTOR);
        }

        public static INoahMicBtStatusNotify asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof INoahMicBtStatusNotify) {
                return (INoahMicBtStatusNotify) iin;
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
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_micBtStatusNotify: {
                    // Throws SecurityException when the token written by Proxy's
                    // writeInterfaceToken does not match.
                    data.enforceInterface(DESCRIPTOR);
                    int _notifyType = data.readInt();
                    this.micBtStatusNotify(_notifyType);
                    // Proxy calls readException before reading anything else, so this marker must
                    // come first in the reply.
                    reply.writeNoException();
                    return true;
                }
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static class Proxy implements INoahMicBtStatusNotify {
            private final IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            @Override
            public void micBtStatusNotify(int notifyType) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(notifyType);
                    // Flags 0 make a blocking two-way call that waits for the receiver to return.
                    mRemote.transact(Stub.TRANSACTION_micBtStatusNotify, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }
    }
}
