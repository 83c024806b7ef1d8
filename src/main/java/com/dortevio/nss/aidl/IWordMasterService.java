/*
 * Binder interface with one call, clearAllWord, which takes a book name and returns a boolean. The
 * serving side extends Stub: onTransact checks the token, reads the name, runs the method and
 * writes the result as an int. A client passes the IBinder it received on binding to asInterface.
 * That returns the local object in the same process, or else a Proxy that writes the name, makes a
 * blocking transact and turns the int back into a boolean. Both sides must agree on the
 * descriptor, the code and the field order.
 */
package com.dortevio.nss.aidl;

/**
 * Word-mastery service of the nss app (action com.dortevio.nss.aidl.WordMasterService).
 * Written in the form the aidl tool gives (Stub and Proxy over a Binder).
 */
public interface IWordMasterService extends android.os.IInterface {

    /** Local-side IPC implementation stub class. */
    public static abstract class Stub extends android.os.Binder implements com.dortevio.nss.aidl.IWordMasterService {
        /**
         * Checked by enforceInterface against the token the proxy writes; a mismatch fails the
         * call with a SecurityException.
         */
        private static final java.lang.String DESCRIPTOR = "com.dortevio.nss.aidl.IWordMasterService";

        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        /** Cast an IBinder object into an IWordMasterService interface, generating a proxy if needed. */
        public static com.dortevio.nss.aidl.IWordMasterService asInterface(android.os.IBinder obj) {
            if ((obj == null)) {
                return null;
            }
            // Non-null only for a binder in this process, where the stub is returned as is and
            // calls run directly.
            android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof com.dortevio.nss.aidl.IWordMasterService))) {
                return ((com.dortevio.nss.aidl.IWordMasterService) iin);
            }
            return new com.dortevio.nss.aidl.IWordMasterService.Stub.Proxy(obj);
        }

        @Override
        public android.os.IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags) throws android.os.RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_clearAllWord: {
                    data.enforceInterface(DESCRIPTOR);
                    // Reads the single string that the proxy wrote.
                    String _arg0 = data.readString();
                    boolean _result = this.clearAllWord(_arg0);
                    reply.writeNoException();
                    // Parcels carry no boolean type here, so true is sent as 1 and false as 0.
                    reply.writeInt(((_result) ? (1) : (0)));
                    return true;
                }
            }
            // Other codes go to Binder's own handling, which returns false for any it doesn't
            // know.
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements com.dortevio.nss.aidl.IWordMasterService {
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
            public boolean clearAllWord(String bookName) throws android.os.RemoteException {
                // Both parcels are recycled in finally, even when transact or readException
                // throws.
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(bookName);
                    // Flags 0 blocks the caller until the service answers; a dead remote raises a
                    // RemoteException.
                    mRemote.transact(Stub.TRANSACTION_clearAllWord, _data, _reply, 0);
                    _reply.readException();
                    // Any non-zero int reads as true, matching the 1 or 0 written by onTransact.
                    _result = (0 != _reply.readInt());
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }
        }

        /**
         * Must be the same value in the stub's switch and in the proxy.
         */
        static final int TRANSACTION_clearAllWord = (android.os.IBinder.FIRST_CALL_TRANSACTION + 0);
    }

    public boolean clearAllWord(String bookName) throws android.os.RemoteException;
}
