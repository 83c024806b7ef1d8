/*
 * Asks a remote learning-progress service for the completion counts of each content type in a
 * subject, book, unit and chapter. The caller gets a Proxy through Stub.asInterface and calls
 * getAiLearnInfoList. The arguments, including the callback's binder, travel in one parcel to the
 * service's Stub, which unpacks them and runs its own getAiLearnInfoList. The method returns
 * nothing; the answer comes back through IAiLearnCallback.onSuccess.
 */
package com.dortevio.ailearn;


/**
 * AI 学情服务：按科目、书、单元、章节查各类学习内容的完成数/总数，结果经回调返回。
 * (Written by hand in the form the aidl tool gives; the build has no aidl step.)
 */
public interface IAiLearnService extends android.os.IInterface {
    abstract class Stub extends android.os.Binder implements IAiLearnService {
        private static final java.lang.String DESCRIPTOR = "com.dortevio.ailearn.IAiLearnService";

        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        public static IAiLearnService asInterface(android.os.IBinder obj) {
            if (obj == null) {
                return null;
            }
            android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof IAiLearnService) {
                return (IAiLearnService) iin;
            }
            return new Stub.Proxy(obj);
        }

        @Override
        public android.os.IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags) throws android.os.RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_getAiLearnInfoList: {
                    data.enforceInterface(DESCRIPTOR);
                    // Reads the arguments in exactly the order the Proxy writes them: the int
                    // subject, then bookId, unit, chapter and bookPath, then the callback binder.
                    int _arg_subject = data.readInt();
                    java.lang.String _arg_bookId = data.readString();
                    java.lang.String _arg_unit = data.readString();
                    java.lang.String _arg_chapter = data.readString();
                    java.lang.String _arg_bookPath = data.readString();
                    // A null binder yields a null callback, so the implementation gets null when
                    // the caller passed none; a binder from another process becomes an
                    // IAiLearnCallback Proxy.
                    IAiLearnCallback _arg_callback = IAiLearnCallback.Stub.asInterface(data.readStrongBinder());
                    this.getAiLearnInfoList(_arg_subject, _arg_bookId, _arg_unit, _arg_chapter, _arg_bookPath, _arg_callback);
                    reply.writeNoException();
                    return true;
                }
            }
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements IAiLearnService {
            private final android.os.IBinder mRemote;

            Proxy(android.os.IBinder remote) {
                mRemote = remote;
            }

            @Override
            public android.os.IBinder asBinder() {
                return mRemote;
            }

            @Override
            public void getAiLearnInfoList(int subject, java.lang.String bookId, java.lang.String unit, java.lang.String chapter, java.lang.String bookPath, IAiLearnCallback callback) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(subject);
                    _data.writeString(bookId);
                    _data.writeString(unit);
                    _data.writeString(chapter);
                    _data.writeString(bookPath);
                    // Sends a null binder when there is no callback, which the Stub turns back
                    // into null.
                    _data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    // Flag 0 blocks until the service's onTransact has returned, so any work done
                    // inside getAiLearnInfoList delays the caller too.
                    mRemote.transact(Stub.TRANSACTION_getAiLearnInfoList, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    // Both parcels go back to the pool even when transact or readException throws.
                    _reply.recycle();
                    _data.recycle();
                }
            }

        }

        /**
         * Same value as the callback's code; the two do not clash because each parcel carries its
         * own interface token and goes to a different binder.
         */
        static final int TRANSACTION_getAiLearnInfoList = android.os.IBinder.FIRST_CALL_TRANSACTION + 0;
    }

    void getAiLearnInfoList(int subject, java.lang.String bookId, java.lang.String unit, java.lang.String chapter, java.lang.String bookPath, IAiLearnCallback callback) throws android.os.RemoteException;

}
