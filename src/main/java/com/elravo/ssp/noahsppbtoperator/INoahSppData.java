/*
 * Binder callback that carries mic data to the client as a result code and a byte array. Stub's
 * onTransact reads ret and then the array, and calls getData. Proxy writes them in the same order
 * and sends one transact. asInterface returns the local Stub in the same process and wraps any
 * other binder in a new Proxy.
 */
package com.elravo.ssp.noahsppbtoperator;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Data callback of the Bluetooth mic operator service (app com.dortevio.noahmicoperator), in the form the aidl tool gives: the result code and the bytes the mic sent.
 */
public interface INoahSppData extends IInterface {

    void getData(int ret, byte[] bytes) throws RemoteException;

    abstract class Stub extends Binder implements INoahSppData {
        private static final String DESCRIPTOR = "com.elravo.ssp.noahsppbtoperator.INoahSppData";

        /**
         * Proxy and onTransact share this transaction code; changing it on only one side breaks
         * the call.
         */
        static final int TRANSACTION_getData = IBinder.FIRST_CALL_TRANSACTION + 0;

        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        public static INoahSppData asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof INoahSppData) {
                return (INoahSppData) iin;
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
                case TRANSACTION_getData: {
                    data.enforceInterface(DESCRIPTOR);
                    int _ret = data.readInt();
                    // createByteArray returns null when the sender wrote a null array, so getData
                    // may receive null bytes.
                    byte[] _bytes = data.createByteArray();
                    this.getData(_ret, _bytes);
                    // This success marker is what Proxy reads with readException before it
                    // returns.
                    reply.writeNoException();
                    return true;
                }
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static class Proxy implements INoahSppData {
            private final IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            @Override
            public void getData(int ret, byte[] bytes) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(ret);
                    // writeByteArray writes the length and then the bytes, or -1 for null;
                    // onTransact must therefore read ret before the array.
                    _data.writeByteArray(bytes);
                    mRemote.transact(Stub.TRANSACTION_getData, _data, _reply, 0);
                    // readException rethrows an exception that the receiver reported back.
                    _reply.readException();
                } finally {
                    // Both parcels are recycled in finally, so they go back to the pool even when
                    // transact throws.
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }
    }
}
