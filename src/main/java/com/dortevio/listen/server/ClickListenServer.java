/*
 * Carries three book-content queries across processes over Binder. A client passes the IBinder
 * from its service connection to asInterface and gets either the local object, when the service
 * lives in the same process, or a Proxy. The Proxy packs the arguments into a Parcel, sends them
 * under a transaction code and unpacks the typed list that comes back. On the service side a
 * subclass of Stub implements the three methods, and onTransact reads each argument in exactly the
 * order the Proxy wrote it, calls the implementation and writes the result. Both apps must agree
 * on the descriptor, the codes and the order of arguments.
 */
package com.dortevio.listen.server;

import com.dortevio.clickstudy.talk.ClickStudyTalkTitleContent;
import com.dortevio.synclearning.support.DataElementSync;
import java.util.List;

/**
 * 点读服务（同步学习应用 com.dortevio.synclearning 提供，action com.dortevio.listen.server.ClickListenServer）：按书、单元、页取单词与课文对话。
 * (Written by hand in the form the aidl tool gives; the build has no aidl step.)
 */
public interface ClickListenServer extends android.os.IInterface {
    abstract class Stub extends android.os.Binder implements ClickListenServer {
        /**
         * Interface token written at the head of every request and checked by enforceInterface; it
         * is also the key that queryLocalInterface looks up, so it must equal the service's
         * descriptor character for character.
         */
        private static final java.lang.String DESCRIPTOR = "com.dortevio.listen.server.ClickListenServer";

        public Stub() {
            // Registers this object under DESCRIPTOR, so a queryLocalInterface call in the same
            // process finds it and asInterface hands it back directly, with no Parcel round trip.
            this.attachInterface(this, DESCRIPTOR);
        }

        public static ClickListenServer asInterface(android.os.IBinder obj) {
            // A null binder, as from a failed bind, gives a null interface rather than a Proxy.
            if (obj == null) {
                return null;
            }
            android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            // Same-process case: the binder is the Stub itself, so calls become plain method
            // calls.
            if (iin instanceof ClickListenServer) {
                return (ClickListenServer) iin;
            }
            // Cross-process case: every call made through this Proxy goes through transact.
            return new Stub.Proxy(obj);
        }

        @Override
        public android.os.IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags) throws android.os.RemoteException {
            // INTERFACE_TRANSACTION is the system's query for the descriptor and is answered
            // without a token check; any code not listed falls through to Binder's own handling.
            switch (code) {
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_getUnitWordList: {
                    // Reads the token that writeInterfaceToken put first and throws
                    // SecurityException when it differs from DESCRIPTOR; it must be the first
                    // read, because every later read depends on that position.
                    data.enforceInterface(DESCRIPTOR);
                    java.lang.String _arg_bookPath = data.readString();
                    int _arg_unitIndex = data.readInt();
                    java.lang.String _arg_chapter = data.readString();
                    java.lang.String _arg_tmpDir = data.readString();
                    List<DataElementSync> _result = this.getUnitWordList(_arg_bookPath, _arg_unitIndex, _arg_chapter, _arg_tmpDir);
                    // The no-exception header has to come before the list, because the Proxy's
                    // readException reads it first; writeTypedList writes -1 for a null list,
                    // which the Proxy reads back as null.
                    reply.writeNoException();
                    reply.writeTypedList(_result);
                    return true;
                }
                case TRANSACTION_getPageTalkTitleList: {
                    data.enforceInterface(DESCRIPTOR);
                    java.lang.String _arg_bookPath = data.readString();
                    int _arg_startPage = data.readInt();
                    int _arg_endPage = data.readInt();
                    int _arg_type = data.readInt();
                    // Booleans travel as ints: the Proxy writes 1 or 0, and any nonzero value
                    // reads as true.
                    boolean _arg_withSentence = data.readInt() != 0;
                    java.lang.String _arg_tmpDir = data.readString();
                    List<ClickStudyTalkTitleContent> _result = this.getPageTalkTitleList(_arg_bookPath, _arg_startPage, _arg_endPage, _arg_type, _arg_withSentence, _arg_tmpDir);
                    reply.writeNoException();
                    reply.writeTypedList(_result);
                    return true;
                }
                case TRANSACTION_getUnitTalkTitleList: {
                    data.enforceInterface(DESCRIPTOR);
                    java.lang.String _arg_bookPath = data.readString();
                    int _arg_unitIndex = data.readInt();
                    java.lang.String _arg_chapter = data.readString();
                    int _arg_type = data.readInt();
                    boolean _arg_withSentence = data.readInt() != 0;
                    java.lang.String _arg_tmpDir = data.readString();
                    List<ClickStudyTalkTitleContent> _result = this.getUnitTalkTitleList(_arg_bookPath, _arg_unitIndex, _arg_chapter, _arg_type, _arg_withSentence, _arg_tmpDir);
                    reply.writeNoException();
                    reply.writeTypedList(_result);
                    return true;
                }
            }
            return super.onTransact(code, data, reply, flags);
        }

        /**
         * Client side of the interface. Each call takes two pooled Parcels and recycles both in
         * finally, so they go back to the pool even when transact throws RemoteException.
         */
        private static class Proxy implements ClickListenServer {
            private final android.os.IBinder mRemote;

            Proxy(android.os.IBinder remote) {
                mRemote = remote;
            }

            @Override
            public android.os.IBinder asBinder() {
                return mRemote;
            }

            @Override
            public List<DataElementSync> getUnitWordList(java.lang.String bookPath, int unitIndex, java.lang.String chapter, java.lang.String tmpDir) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                List<DataElementSync> _result;
                try {
                    // The token goes first, then the arguments in the order Stub reads them:
                    // bookPath, unitIndex, chapter, tmpDir. Reordering one side alone shifts every
                    // later read.
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(bookPath);
                    _data.writeInt(unitIndex);
                    _data.writeString(chapter);
                    _data.writeString(tmpDir);
                    // Flags 0 make the call synchronous, so the calling thread blocks until the
                    // service has replied.
                    mRemote.transact(Stub.TRANSACTION_getUnitWordList, _data, _reply, 0);
                    // Rethrows an exception that the service wrote into the reply before any list
                    // data is read.
                    _reply.readException();
                    // Reads a count and then one element per CREATOR call; returns null when the
                    // service sent a null list.
                    _result = _reply.createTypedArrayList(DataElementSync.CREATOR);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public List<ClickStudyTalkTitleContent> getPageTalkTitleList(java.lang.String bookPath, int startPage, int endPage, int type, boolean withSentence, java.lang.String tmpDir) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                List<ClickStudyTalkTitleContent> _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(bookPath);
                    _data.writeInt(startPage);
                    _data.writeInt(endPage);
                    _data.writeInt(type);
                    // The boolean is sent as 1 or 0 to match the Stub's nonzero test.
                    _data.writeInt(withSentence ? 1 : 0);
                    _data.writeString(tmpDir);
                    mRemote.transact(Stub.TRANSACTION_getPageTalkTitleList, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.createTypedArrayList(ClickStudyTalkTitleContent.CREATOR);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public List<ClickStudyTalkTitleContent> getUnitTalkTitleList(java.lang.String bookPath, int unitIndex, java.lang.String chapter, int type, boolean withSentence, java.lang.String tmpDir) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                List<ClickStudyTalkTitleContent> _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(bookPath);
                    _data.writeInt(unitIndex);
                    _data.writeString(chapter);
                    _data.writeInt(type);
                    _data.writeInt(withSentence ? 1 : 0);
                    // tmpDir is written last here, after type and withSentence, because case
                    // TRANSACTION_getUnitTalkTitleList reads it last.
                    _data.writeString(tmpDir);
                    mRemote.transact(Stub.TRANSACTION_getUnitTalkTitleList, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.createTypedArrayList(ClickStudyTalkTitleContent.CREATOR);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

        }

        /**
         * The codes follow the order in which the methods are declared, starting at
         * FIRST_CALL_TRANSACTION; the service must use the same numbers, so inserting or
         * reordering a method changes the protocol.
         */
        static final int TRANSACTION_getUnitWordList = android.os.IBinder.FIRST_CALL_TRANSACTION + 0;
        static final int TRANSACTION_getPageTalkTitleList = android.os.IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_getUnitTalkTitleList = android.os.IBinder.FIRST_CALL_TRANSACTION + 2;
    }

    /**
     * When reached through a Proxy, the service runs this on a Binder thread, not on its main
     * thread.
     */
    List<DataElementSync> getUnitWordList(java.lang.String bookPath, int unitIndex, java.lang.String chapter, java.lang.String tmpDir) throws android.os.RemoteException;

    List<ClickStudyTalkTitleContent> getPageTalkTitleList(java.lang.String bookPath, int startPage, int endPage, int type, boolean withSentence, java.lang.String tmpDir) throws android.os.RemoteException;

    List<ClickStudyTalkTitleContent> getUnitTalkTitleList(java.lang.String bookPath, int unitIndex, java.lang.String chapter, int type, boolean withSentence, java.lang.String tmpDir) throws android.os.RemoteException;

}
