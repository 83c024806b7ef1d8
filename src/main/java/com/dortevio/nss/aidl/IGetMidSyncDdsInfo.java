/*
 * Binder interface with three calls, each taking one path string. getDianDuDdsBookId and
 * searchDianDuDdsPath return a string, and downLoadDianDuDds returns nothing. The serving side
 * extends Stub: onTransact picks the method by its transaction code, reads the path, runs the
 * method and writes a status and any result. A client wraps the IBinder it received on binding
 * with asInterface, which gives the local object in the same process or else a Proxy. Each Proxy
 * method writes the token and the path, makes a blocking transact and reads the reply. Both sides
 * must use the same descriptor, codes and field order.
 */
package com.dortevio.nss.aidl;

/**
 * Click-reading (dds) book service of the nss app (action com.dortevio.nss.aidl.IGetMidSyncDdsInfoServer).
 * Written in the form the aidl tool gives (Stub and Proxy over a Binder).
 */
public interface IGetMidSyncDdsInfo extends android.os.IInterface {

    /** Local-side IPC implementation stub class. */
    public static abstract class Stub extends android.os.Binder implements com.dortevio.nss.aidl.IGetMidSyncDdsInfo {
        /**
         * Token that each proxy call writes first and that enforceInterface checks on the serving
         * side; a mismatch fails the call with a SecurityException.
         */
        private static final java.lang.String DESCRIPTOR = "com.dortevio.nss.aidl.IGetMidSyncDdsInfo";

        public Stub() {
            // Lets queryLocalInterface return this object to callers in the same process, so that
            // no parcels are used there.
            this.attachInterface(this, DESCRIPTOR);
        }

        /** Cast an IBinder object into an IGetMidSyncDdsInfo interface, generating a proxy if needed. */
        public static com.dortevio.nss.aidl.IGetMidSyncDdsInfo asInterface(android.os.IBinder obj) {
            if ((obj == null)) {
                return null;
            }
            // Null for a binder from another process, which is then wrapped in a Proxy.
            android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof com.dortevio.nss.aidl.IGetMidSyncDdsInfo))) {
                return ((com.dortevio.nss.aidl.IGetMidSyncDdsInfo) iin);
            }
            return new com.dortevio.nss.aidl.IGetMidSyncDdsInfo.Stub.Proxy(obj);
        }

        @Override
        public android.os.IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags) throws android.os.RemoteException {
            switch (code) {
                // The descriptor query carries no interface token, so it is answered before any
                // enforceInterface check.
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_getDianDuDdsBookId: {
                    data.enforceInterface(DESCRIPTOR);
                    // A single string is read, matching the single writeString in the proxy.
                    String _arg0 = data.readString();
                    String _result = this.getDianDuDdsBookId(_arg0);
                    reply.writeNoException();
                    // A null result is written and read back as null.
                    reply.writeString(_result);
                    return true;
                }
                case TRANSACTION_searchDianDuDdsPath: {
                    data.enforceInterface(DESCRIPTOR);
                    String _arg0 = data.readString();
                    String _result = this.searchDianDuDdsPath(_arg0);
                    reply.writeNoException();
                    reply.writeString(_result);
                    return true;
                }
                case TRANSACTION_downLoadDianDuDds: {
                    data.enforceInterface(DESCRIPTOR);
                    String _arg0 = data.readString();
                    // Runs on a binder thread of the serving process while the caller waits.
                    this.downLoadDianDuDds(_arg0);
                    // The void call still writes a no-exception status, so the proxy's
                    // readException can report failures.
                    reply.writeNoException();
                    return true;
                }
            }
            // Unknown codes go to Binder's own handling, which returns false for codes it doesn't
            // know.
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements com.dortevio.nss.aidl.IGetMidSyncDdsInfo {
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
            public String getDianDuDdsBookId(String path) throws android.os.RemoteException {
                // Obtained from the parcel pool; both parcels are recycled in finally on every
                // path.
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                String _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(path);
                    // Flags 0 waits for the reply, so the calling thread blocks until the
                    // service's method returns.
                    mRemote.transact(Stub.TRANSACTION_getDianDuDdsBookId, _data, _reply, 0);
                    // Rethrows any exception that the service wrote into the reply in place of a
                    // result.
                    _reply.readException();
                    _result = _reply.readString();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public String searchDianDuDdsPath(String path) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                String _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(path);
                    // Same parcel layout as getDianDuDdsBookId; only the transaction code chooses
                    // which method the service runs.
                    mRemote.transact(Stub.TRANSACTION_searchDianDuDdsPath, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readString();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public void downLoadDianDuDds(String path) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(path);
                    // The call blocks until the service's downLoadDianDuDds returns; there is no
                    // separate reply value to wait for.
                    mRemote.transact(Stub.TRANSACTION_downLoadDianDuDds, _data, _reply, 0);
                    // Only checks for a thrown exception; no value follows in the reply.
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }

        /**
         * Codes follow the method order, starting from FIRST_CALL_TRANSACTION. The stub's switch
         * and the proxies must use matching values, or a call will reach the wrong method.
         */
        static final int TRANSACTION_getDianDuDdsBookId = (android.os.IBinder.FIRST_CALL_TRANSACTION + 0);
        static final int TRANSACTION_searchDianDuDdsPath = (android.os.IBinder.FIRST_CALL_TRANSACTION + 1);
        static final int TRANSACTION_downLoadDianDuDds = (android.os.IBinder.FIRST_CALL_TRANSACTION + 2);
    }

    public String getDianDuDdsBookId(String path) throws android.os.RemoteException;

    public String searchDianDuDdsPath(String path) throws android.os.RemoteException;

    public void downLoadDianDuDds(String path) throws android.os.RemoteException;
}
