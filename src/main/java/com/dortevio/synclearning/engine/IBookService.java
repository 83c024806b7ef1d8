/*
 * Binder interface to a book data service. From a book path or a book id it yields an int handler;
 * from a handler plus chapter and lesson names it yields a dictation data string; from a path it
 * yields a book id; and closeBookHandler takes a handler. Stub.asInterface hands out the local
 * Stub or a Proxy. Each Proxy method writes the token and its arguments, transacts with the
 * matching code, and reads the exception header and then the result. Stub.onTransact reads the
 * same values in the same order and writes the reply.
 */
package com.dortevio.synclearning.engine;

/**
 * Book data service of the sync-learning app (action com.dortevio.action.SYNC_BOOK_DATA).
 * Written in the form the aidl tool gives (Stub and Proxy over a Binder).
 */
public interface IBookService extends android.os.IInterface {

    /** Local-side IPC implementation stub class. */
    public static abstract class Stub extends android.os.Binder implements com.dortevio.synclearning.engine.IBookService {
        private static final java.lang.String DESCRIPTOR = "com.dortevio.synclearning.engine.IBookService";

        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        /** Cast an IBinder object into an IBookService interface, generating a proxy if needed. */
        public static com.dortevio.synclearning.engine.IBookService asInterface(android.os.IBinder obj) {
            // A null binder gives a null interface, so callers must check the result before use.
            if ((obj == null)) {
                return null;
            }
            // The descriptor decides whether the binder is this process's own Stub, which is used
            // directly, or a remote one, which gets a new Proxy on each call.
            android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof com.dortevio.synclearning.engine.IBookService))) {
                return ((com.dortevio.synclearning.engine.IBookService) iin);
            }
            return new com.dortevio.synclearning.engine.IBookService.Stub.Proxy(obj);
        }

        @Override
        public android.os.IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags) throws android.os.RemoteException {
            switch (code) {
                // Framework query for the interface name; it is answered before any token check.
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_getDictationDataOfLesson: {
                    // In every case, enforceInterface throws SecurityException when the token the
                    // Proxy wrote does not match DESCRIPTOR, so a mismatched client never reaches
                    // the method.
                    data.enforceInterface(DESCRIPTOR);
                    // Arguments are read in the order the Proxy wrote them: the handler int, then
                    // the chapter name, then the lesson name.
                    int _arg0 = data.readInt();
                    String _arg1 = data.readString();
                    String _arg2 = data.readString();
                    String _result = this.getDictationDataOfLesson(_arg0, _arg1, _arg2);
                    reply.writeNoException();
                    // A null result is written as a null string and read back as null by the
                    // Proxy.
                    reply.writeString(_result);
                    return true;
                }
                case TRANSACTION_closeBookHandler: {
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0 = data.readInt();
                    this.closeBookHandler(_arg0);
                    // A void call still writes the exception header, because the Proxy's
                    // readException expects one.
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_getBookIdByPath: {
                    data.enforceInterface(DESCRIPTOR);
                    String _arg0 = data.readString();
                    String _result = this.getBookIdByPath(_arg0);
                    reply.writeNoException();
                    reply.writeString(_result);
                    return true;
                }
                case TRANSACTION_getBookEngineHandler: {
                    data.enforceInterface(DESCRIPTOR);
                    String _arg0 = data.readString();
                    // Looks up by path here and by book id in the next case; both answer with an
                    // int written after the exception header.
                    int _result = this.getBookEngineHandler(_arg0);
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                }
                case TRANSACTION_getBookEngineHandlerById: {
                    data.enforceInterface(DESCRIPTOR);
                    String _arg0 = data.readString();
                    int _result = this.getBookEngineHandlerById(_arg0);
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                }
            }
            // Codes not listed fall through to Binder's own handling.
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements com.dortevio.synclearning.engine.IBookService {
            private android.os.IBinder mRemote;

            Proxy(android.os.IBinder remote) {
                mRemote = remote;
            }

            @Override
            public android.os.IBinder asBinder() {
                return mRemote;
            }

            /**
             * Gives the descriptor that is written as the token on every call.
             */
            public java.lang.String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            @Override
            public String getDictationDataOfLesson(int bookHandler, String chapterName, String lessonName) throws android.os.RemoteException {
                // Parcels come from Android's pool and are recycled in finally, so they are still
                // returned when transact throws a RemoteException or readException rethrows one.
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                String _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(bookHandler);
                    _data.writeString(chapterName);
                    _data.writeString(lessonName);
                    // Flag 0 makes this a two-way call: the thread blocks until the service has
                    // written its reply.
                    mRemote.transact(Stub.TRANSACTION_getDictationDataOfLesson, _data, _reply, 0);
                    // readException must come before the result, because it consumes the header
                    // the Stub wrote and rethrows an exception raised in the service.
                    _reply.readException();
                    _result = _reply.readString();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public void closeBookHandler(int bookHandler) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(bookHandler);
                    // Nothing is read after the header, matching the Stub, which writes no result
                    // for this call.
                    mRemote.transact(Stub.TRANSACTION_closeBookHandler, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public String getBookIdByPath(String bookPath) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                String _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(bookPath);
                    // The result string is null when the service returned null.
                    mRemote.transact(Stub.TRANSACTION_getBookIdByPath, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readString();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public int getBookEngineHandler(String bookPath) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                int _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(bookPath);
                    mRemote.transact(Stub.TRANSACTION_getBookEngineHandler, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public int getBookEngineHandlerById(String bookId) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                int _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(bookId);
                    // Same shape as getBookEngineHandler, differing only in the code, so the
                    // service runs the lookup by id instead of by path.
                    mRemote.transact(Stub.TRANSACTION_getBookEngineHandlerById, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }
        }

        /**
         * The codes are numbered from FIRST_CALL_TRANSACTION in declaration order, 0 to 4, and
         * both Proxy and onTransact use these constants. A service built with a different order
         * would run the wrong method: code +2 reaches getBookIdByPath here but would reach another
         * method there.
         */
        static final int TRANSACTION_getDictationDataOfLesson = (android.os.IBinder.FIRST_CALL_TRANSACTION + 0);
        static final int TRANSACTION_closeBookHandler = (android.os.IBinder.FIRST_CALL_TRANSACTION + 1);
        static final int TRANSACTION_getBookIdByPath = (android.os.IBinder.FIRST_CALL_TRANSACTION + 2);
        static final int TRANSACTION_getBookEngineHandler = (android.os.IBinder.FIRST_CALL_TRANSACTION + 3);
        static final int TRANSACTION_getBookEngineHandlerById = (android.os.IBinder.FIRST_CALL_TRANSACTION + 4);
    }

    public String getDictationDataOfLesson(int bookHandler, String chapterName, String lessonName) throws android.os.RemoteException;

    public void closeBookHandler(int bookHandler) throws android.os.RemoteException;

    public String getBookIdByPath(String bookPath) throws android.os.RemoteException;

    public int getBookEngineHandler(String bookPath) throws android.os.RemoteException;

    public int getBookEngineHandlerById(String bookId) throws android.os.RemoteException;
}
