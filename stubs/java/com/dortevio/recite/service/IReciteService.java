/*
 * Stand-in for the AIDL interface of the recite app (package com.dortevio.recite.ui, service action
 * com.dortevio.recite.service.ReciteService), which is not in this repository. Written in the form
 * the aidl tool gives (Stub and Proxy over a Binder), with the one call the knowledge app makes.
 */
package com.dortevio.recite.service;

public interface IReciteService extends android.os.IInterface {

    /** Local-side IPC implementation stub class. */
    public static abstract class Stub extends android.os.Binder implements com.dortevio.recite.service.IReciteService {
        private static final java.lang.String DESCRIPTOR = "com.dortevio.recite.service.IReciteService";

        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        /** Cast an IBinder object into an IReciteService interface, generating a proxy if needed. */
        public static com.dortevio.recite.service.IReciteService asInterface(android.os.IBinder obj) {
            if ((obj == null)) {
                return null;
            }
            android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof com.dortevio.recite.service.IReciteService))) {
                return ((com.dortevio.recite.service.IReciteService) iin);
            }
            return new com.dortevio.recite.service.IReciteService.Stub.Proxy(obj);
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
                case TRANSACTION_clearReciteDataByBookId: {
                    data.enforceInterface(DESCRIPTOR);
                    String _arg0 = data.readString();
                    this.clearReciteDataByBookId(_arg0);
                    reply.writeNoException();
                    return true;
                }
            }
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements com.dortevio.recite.service.IReciteService {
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
            public void clearReciteDataByBookId(String bookId) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(bookId);
                    mRemote.transact(Stub.TRANSACTION_clearReciteDataByBookId, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }

        static final int TRANSACTION_clearReciteDataByBookId = (android.os.IBinder.FIRST_CALL_TRANSACTION + 0);
    }

    public void clearReciteDataByBookId(String bookId) throws android.os.RemoteException;
}
