/*
 * Binder interface with one call, getJkFileNameById, which takes three strings and returns a
 * string array. The serving side extends Stub and implements the method; onTransact unpacks the
 * incoming parcel, runs the call and writes the reply. A client passes the IBinder it received on
 * binding to asInterface. That returns the local object when it is in the same process, or else a
 * Proxy that writes the arguments, transacts and reads the reply. Both sides must agree on
 * DESCRIPTOR, the transaction code and the order of the parcel fields.
 */
package com.dortevio.nss.aidl;

/**
 * Book file names service of the nss app (action com.dortevio.nss.aidl.GetJkFileInfoService).
 * Written in the form the aidl tool gives (Stub and Proxy over a Binder).
 */
public interface IGetJkName extends android.os.IInterface {

    /** Local-side IPC implementation stub class. */
    public static abstract class Stub extends android.os.Binder implements com.dortevio.nss.aidl.IGetJkName {
        /**
         * Interface token that the proxy writes and enforceInterface checks; a mismatch makes the
         * call fail with a SecurityException.
         */
        private static final java.lang.String DESCRIPTOR = "com.dortevio.nss.aidl.IGetJkName";

        public Stub() {
            // Registers this object under DESCRIPTOR so that queryLocalInterface in the same
            // process returns it directly.
            this.attachInterface(this, DESCRIPTOR);
        }

        /** Cast an IBinder object into an IGetJkName interface, generating a proxy if needed. */
        public static com.dortevio.nss.aidl.IGetJkName asInterface(android.os.IBinder obj) {
            if ((obj == null)) {
                return null;
            }
            // Non-null only when the binder lives in this process; a remote binder is wrapped in a
            // Proxy instead.
            android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof com.dortevio.nss.aidl.IGetJkName))) {
                return ((com.dortevio.nss.aidl.IGetJkName) iin);
            }
            return new com.dortevio.nss.aidl.IGetJkName.Stub.Proxy(obj);
        }

        @Override
        public android.os.IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags) throws android.os.RemoteException {
            switch (code) {
                // Answers the descriptor query without checking any token.
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_getJkFileNameById: {
                    data.enforceInterface(DESCRIPTOR);
                    // Arguments are read in the same order the proxy wrote them: bookId, subject,
                    // xueduan.
                    String _arg0 = data.readString();
                    String _arg1 = data.readString();
                    String _arg2 = data.readString();
                    String[] _result = this.getJkFileNameById(_arg0, _arg1, _arg2);
                    // The no-exception status goes in before the result, so the proxy's
                    // readException finds it first.
                    reply.writeNoException();
                    reply.writeStringArray(_result);
                    return true;
                }
            }
            // Codes not handled here go to Binder, which handles the system codes and returns
            // false for the rest.
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements com.dortevio.nss.aidl.IGetJkName {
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
            public String[] getJkFileNameById(String bookId, String subject, String xueduan) throws android.os.RemoteException {
                // Parcels come from a pool and are returned in finally, even when transact or
                // readException throws.
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                String[] _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(bookId);
                    _data.writeString(subject);
                    _data.writeString(xueduan);
                    // Flags 0 makes a blocking call that waits for the reply; a dead remote raises
                    // a RemoteException.
                    mRemote.transact(Stub.TRANSACTION_getJkFileNameById, _data, _reply, 0);
                    // Rethrows any exception that the service wrote into the reply in place of a
                    // result.
                    _reply.readException();
                    // Gives null when the service returned a null array.
                    _result = _reply.createStringArray();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }
        }

        /**
         * First app-defined code; the stub's switch and the proxy must use the same value.
         */
        static final int TRANSACTION_getJkFileNameById = (android.os.IBinder.FIRST_CALL_TRANSACTION + 0);
    }

    public String[] getJkFileNameById(String bookId, String subject, String xueduan) throws android.os.RemoteException;
}
