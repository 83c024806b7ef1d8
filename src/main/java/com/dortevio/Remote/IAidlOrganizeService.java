/*
 * Binder interface with five synchronous calls: two queries that return a boolean, one that
 * returns a long, and two commands, beginInputNoWait taking a long size and endInputNoWait taking
 * nothing. The Stub receives: onTransact checks the token, reads any argument, calls the abstract
 * method and writes a no-exception marker followed by the result. The Proxy sends: it writes the
 * token and argument into a Parcel, transacts on the remote binder, rethrows a remote exception
 * and then reads the result. Both sides must agree on DESCRIPTOR, the transaction codes and the
 * layout of each reply.
 */
package com.dortevio.Remote;

/**
 * Disk input-organize service (action com.dortevio.dios.DiskInputOrganizeService).
 * Written in the form the aidl tool gives (Stub and Proxy over a Binder).
 */
public interface IAidlOrganizeService extends android.os.IInterface {

    /** Local-side IPC implementation stub class. */
    public static abstract class Stub extends android.os.Binder implements com.dortevio.Remote.IAidlOrganizeService {
        /**
         * Token written ahead of every call and checked by enforceInterface on arrival; it must be
         * identical on both sides.
         */
        private static final java.lang.String DESCRIPTOR = "com.dortevio.Remote.IAidlOrganizeService";

        /**
         * Registers this object as the local implementation of DESCRIPTOR, so asInterface in the
         * same process hands back this object rather than a Proxy.
         */
        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        /** Cast an IBinder object into an IAidlOrganizeService interface, generating a proxy if needed. */
        public static com.dortevio.Remote.IAidlOrganizeService asInterface(android.os.IBinder obj) {
            if ((obj == null)) {
                return null;
            }
            // Only a binder living in this process returns its Stub here, and calls on it then
            // skip parceling; for a remote binder this is null and a Proxy is built below.
            android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof com.dortevio.Remote.IAidlOrganizeService))) {
                return ((com.dortevio.Remote.IAidlOrganizeService) iin);
            }
            return new com.dortevio.Remote.IAidlOrganizeService.Stub.Proxy(obj);
        }

        @Override
        public android.os.IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags) throws android.os.RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION: {
                    // Answers the framework's descriptor query by writing the token, with no token
                    // check beforehand.
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_isInputting: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean _result = this.isInputting();
                    // The marker goes ahead of the result because the Proxy reads it with
                    // readException first and only then reads the value.
                    reply.writeNoException();
                    // Booleans travel as an int, 1 for true and 0 for false; the Proxy reads any
                    // nonzero value as true.
                    reply.writeInt(((_result) ? (1) : (0)));
                    return true;
                }
                case TRANSACTION_beginInputNoWait: {
                    data.enforceInterface(DESCRIPTOR);
                    // The size arrives as a 64-bit long, read from the same position the Proxy
                    // wrote it to.
                    long _arg0 = data.readLong();
                    this.beginInputNoWait(_arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_getInputToken: {
                    data.enforceInterface(DESCRIPTOR);
                    long _result = this.getInputToken();
                    reply.writeNoException();
                    // The token goes back as a long after the no-exception marker.
                    reply.writeLong(_result);
                    return true;
                }
                case TRANSACTION_isMinTimeout: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean _result = this.isMinTimeout();
                    reply.writeNoException();
                    reply.writeInt(((_result) ? (1) : (0)));
                    return true;
                }
                case TRANSACTION_endInputNoWait: {
                    data.enforceInterface(DESCRIPTOR);
                    this.endInputNoWait();
                    reply.writeNoException();
                    return true;
                }
            }
            // Codes not handled above go to Binder's own handling of system codes.
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements com.dortevio.Remote.IAidlOrganizeService {
            /**
             * The remote binder that every call goes through; asBinder returns it unchanged.
             */
            private android.os.IBinder mRemote;

            Proxy(android.os.IBinder remote) {
                mRemote = remote;
            }

            @Override
            public android.os.IBinder asBinder() {
                return mRemote;
            }

            public java.lang.String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            @Override
            public boolean isInputting() throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                // Assigned only inside the try block; if transact or readException throws, the
                // exception leaves the method and nothing is returned.
                boolean _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_isInputting, _data, _reply, 0);
                    _reply.readException();
                    // Any nonzero int counts as true, matching the 1 or 0 the Stub writes.
                    _result = (0 != _reply.readInt());
                } finally {
                    _reply.recycle();
                    // Parcels go back to the pool here on every path, including when the call
                    // throws.
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public void beginInputNoWait(long wantedSize) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // The single argument follows the token, where the Stub's readLong expects it.
                    _data.writeLong(wantedSize);
                    mRemote.transact(Stub.TRANSACTION_beginInputNoWait, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public long getInputToken() throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                long _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_getInputToken, _data, _reply, 0);
                    _reply.readException();
                    // The long is read only after readException has moved past the no-exception
                    // marker.
                    _result = _reply.readLong();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public boolean isMinTimeout() throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_isMinTimeout, _data, _reply, 0);
                    _reply.readException();
                    _result = (0 != _reply.readInt());
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public void endInputNoWait() throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_endInputNoWait, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }

        /**
         * Codes are offsets from FIRST_CALL_TRANSACTION in declaration order; both sides must use
         * the same numbering, or calls reach the wrong method.
         */
        static final int TRANSACTION_isInputting = (android.os.IBinder.FIRST_CALL_TRANSACTION + 0);
        static final int TRANSACTION_beginInputNoWait = (android.os.IBinder.FIRST_CALL_TRANSACTION + 1);
        static final int TRANSACTION_getInputToken = (android.os.IBinder.FIRST_CALL_TRANSACTION + 2);
        static final int TRANSACTION_isMinTimeout = (android.os.IBinder.FIRST_CALL_TRANSACTION + 3);
        static final int TRANSACTION_endInputNoWait = (android.os.IBinder.FIRST_CALL_TRANSACTION + 4);
    }

    public boolean isInputting() throws android.os.RemoteException;

    public void beginInputNoWait(long wantedSize) throws android.os.RemoteException;

    public long getInputToken() throws android.os.RemoteException;

    public boolean isMinTimeout() throws android.os.RemoteException;

    public void endInputNoWait() throws android.os.RemoteException;
}
