/*
 * Binder interface to the Bluetooth mic service: read the connection status, register and
 * unregister status and data callbacks, and send a command with extra bytes. A client wraps the
 * service's IBinder with asInterface and calls the Proxy, whose methods write a token and the
 * arguments and then call transact. The service extends Stub, whose onTransact reads them back in
 * the same order and calls its own implementation. Callbacks cross as strong binders, so the
 * service reaches the client's INoahMicBtStatusNotify or INoahSppData Stub through their Proxies.
 * Every call is blocking and two-way.
 */
package com.elravo.ssp.noahsppbtoperator;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder interface of the Bluetooth mic operator service (action com.dortevio.noahmicoperator.sppaidl in app com.dortevio.noahmicoperator), in the form the aidl tool gives: the mic's connection status (1 connected), status and data callbacks, and sending a command to the mic.
 */
public interface INoahSppOperator extends IInterface {

    int getMicBtCnnctStatus() throws RemoteException;
    void registerBtSttsCb(INoahMicBtStatusNotify cb) throws RemoteException;
    void unregisterBtSttsCb(INoahMicBtStatusNotify cb) throws RemoteException;
    void registerSppDataCb(String tag, INoahSppData cb) throws RemoteException;
    void unregisterSppDataCb(String tag, INoahSppData cb) throws RemoteException;
    int send(int cmd, byte[] suppleInfo) throws RemoteException;

    abstract class Stub extends Binder implements INoahSppOperator {
        private static final String DESCRIPTOR = "com.elravo.ssp.noahsppbtoperator.INoahSppOperator";

        /**
         * Codes follow declaration order from FIRST_CALL_TRANSACTION. Client and service must be
         * built with the same numbering, so adding a method anywhere but the end shifts the codes
         * after it.
         */
        static final int TRANSACTION_getMicBtCnnctStatus = IBinder.FIRST_CALL_TRANSACTION + 0;
        static final int TRANSACTION_registerBtSttsCb = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_unregisterBtSttsCb = IBinder.FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_registerSppDataCb = IBinder.FIRST_CALL_TRANSACTION + 3;
        static final int TRANSACTION_unregisterSppDataCb = IBinder.FIRST_CALL_TRANSACTION + 4;
        static final int TRANSACTION_send = IBinder.FIRST_CALL_TRANSACTION + 5;

        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        public static INoahSppOperator asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            // A service object in the same process is returned as it is; any other binder is
            // wrapped in a Proxy that parcels each call.
            if (iin instanceof INoahSppOperator) {
                return (INoahSppOperator) iin;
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
                // Answers the framework's descriptor query with this interface's name.
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_getMicBtCnnctStatus: {
                    // Rejects a call whose token does not match DESCRIPTOR by throwing
                    // SecurityException.
                    data.enforceInterface(DESCRIPTOR);
                    int _result = this.getMicBtCnnctStatus();
                    reply.writeNoException();
                    // The result follows writeNoException, where Proxy's readInt expects it after
                    // readException.
                    reply.writeInt(_result);
                    return true;
                }
                case TRANSACTION_registerBtSttsCb: {
                    data.enforceInterface(DESCRIPTOR);
                    // readStrongBinder gives the client's callback binder. asInterface makes a
                    // Proxy for it, returns the local object when both sides are in the same
                    // process, or gives null for a null binder.
                    INoahMicBtStatusNotify _cb = INoahMicBtStatusNotify.Stub.asInterface(data.readStrongBinder());
                    this.registerBtSttsCb(_cb);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_unregisterBtSttsCb: {
                    data.enforceInterface(DESCRIPTOR);
                    // A new Proxy is made on each call, so the object passed here is not the one
                    // passed at registration; matching it to the registered callback has to go by
                    // asBinder(), not by the Proxy object.
                    INoahMicBtStatusNotify _cb = INoahMicBtStatusNotify.Stub.asInterface(data.readStrongBinder());
                    this.unregisterBtSttsCb(_cb);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_registerSppDataCb: {
                    data.enforceInterface(DESCRIPTOR);
                    // The tag is read before the binder because Proxy writes the tag first.
                    String _tag = data.readString();
                    INoahSppData _cb = INoahSppData.Stub.asInterface(data.readStrongBinder());
                    this.registerSppDataCb(_tag, _cb);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_unregisterSppDataCb: {
                    data.enforceInterface(DESCRIPTOR);
                    String _tag = data.readString();
                    INoahSppData _cb = INoahSppData.Stub.asInterface(data.readStrongBinder());
                    this.unregisterSppDataCb(_tag, _cb);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_send: {
                    data.enforceInterface(DESCRIPTOR);
                    int _cmd = data.readInt();
                    // suppleInfo is null when the client passed null.
                    byte[] _suppleInfo = data.createByteArray();
                    int _result = this.send(_cmd, _suppleInfo);
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                }
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static class Proxy implements INoahSppOperator {
            /**
             * asBinder returns this remote binder, not a local object.
             */
            private final IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            @Override
            public int getMicBtCnnctStatus() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                // Declared outside the try so it can be returned after the parcels are recycled.
                int _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_getMicBtCnnctStatus, _data, _reply, 0);
                    // readException rethrows an exception reported by the service before the
                    // result is read, so _result is assigned only when there was none.
                    _reply.readException();
                    _result = _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public void registerBtSttsCb(INoahMicBtStatusNotify cb) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // A null callback travels as a null binder, which onTransact turns back into
                    // null.
                    _data.writeStrongBinder(cb != null ? cb.asBinder() : null);
                    mRemote.transact(Stub.TRANSACTION_registerBtSttsCb, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void unregisterBtSttsCb(INoahMicBtStatusNotify cb) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeStrongBinder(cb != null ? cb.asBinder() : null);
                    mRemote.transact(Stub.TRANSACTION_unregisterBtSttsCb, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void registerSppDataCb(String tag, INoahSppData cb) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // The write order, tag and then binder, must mirror the reads in onTransact.
                    _data.writeString(tag);
                    _data.writeStrongBinder(cb != null ? cb.asBinder() : null);
                    mRemote.transact(Stub.TRANSACTION_registerSppDataCb, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void unregisterSppDataCb(String tag, INoahSppData cb) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(tag);
                    _data.writeStrongBinder(cb != null ? cb.asBinder() : null);
                    mRemote.transact(Stub.TRANSACTION_unregisterSppDataCb, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public int send(int cmd, byte[] suppleInfo) throws RemoteException {
                // Each Proxy call takes a request parcel and a reply parcel from the pool.
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                int _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(cmd);
                    // writeByteArray writes the length and then the bytes, or -1 for a null array.
                    _data.writeByteArray(suppleInfo);
                    mRemote.transact(Stub.TRANSACTION_send, _data, _reply, 0);
                    // An exception from the service comes back here as a thrown exception instead
                    // of a result.
                    _reply.readException();
                    _result = _reply.readInt();
                } finally {
                    // Recycling in finally returns both parcels to the pool even when transact
                    // throws RemoteException.
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }
        }
    }
}
