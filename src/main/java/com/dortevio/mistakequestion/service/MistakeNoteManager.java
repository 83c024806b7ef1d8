/*
 * Defines a binder interface with ten calls on mistake note beans, plus Stub and Proxy that carry
 * them between processes. A client gets an implementation from Stub.asInterface, which returns the
 * local object in the same process or wraps the remote binder in a Proxy. Each Proxy method writes
 * the interface token, then the listener binder if the call has one, then the bean behind a
 * presence flag, sends the parcel under its transaction code and waits for the reply;
 * Stub.onTransact reads the same fields in the same order and calls the implementation. Only the
 * three plain calls return a value.
 */
package com.dortevio.mistakequestion.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.List;

/**
 * 错题本服务（MistakeNoteService）的跨进程接口：增删查错题，结果经 MistakeNoteStateListener 回调。
 * 与 AIDL 生成的代码同形（Stub 在服务端实现，Proxy 在客户端经 Binder 调用）。
 */
public interface MistakeNoteManager extends IInterface {

    /**
     * Server side: a concrete subclass implements the ten methods, and onTransact turns each
     * incoming parcel into a call on them.
     */
    abstract class Stub extends Binder implements MistakeNoteManager {
        /**
         * Written first by every Proxy call and checked by enforceInterface, so both processes
         * must use exactly the same string.
         */
        private static final String DESCRIPTOR = "com.dortevio.mistakequestion.service.MistakeNoteManager";

        /**
         * Codes count up from FIRST_CALL_TRANSACTION; client and server must agree on every
         * number, so a new call takes the next free number rather than shifting existing ones.
         */
        static final int TRANSACTION_addMistakeNote = IBinder.FIRST_CALL_TRANSACTION + 0;
        static final int TRANSACTION_removeMistakeNote = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_isQuestionExist = IBinder.FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_addMistakeNoteByListener = IBinder.FIRST_CALL_TRANSACTION + 3;
        static final int TRANSACTION_removeMistakeNoteByListener = IBinder.FIRST_CALL_TRANSACTION + 4;
        static final int TRANSACTION_isQuestionExistByListener = IBinder.FIRST_CALL_TRANSACTION + 5;
        static final int TRANSACTION_addOnlineMistakeNoteByListener = IBinder.FIRST_CALL_TRANSACTION + 6;
        static final int TRANSACTION_removeOnlineMistakeNoteByListener = IBinder.FIRST_CALL_TRANSACTION + 7;
        static final int TRANSACTION_queryOnlineMistakeNoteByListener = IBinder.FIRST_CALL_TRANSACTION + 8;
        static final int TRANSACTION_addOnlineMistakeNoteListByListener = IBinder.FIRST_CALL_TRANSACTION + 9;

        public Stub() {
            // Registering this object under DESCRIPTOR is what lets queryLocalInterface hand it
            // straight back to callers in the same process.
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns null for a null binder, the local implementation when caller and service share a
         * process, and otherwise a new Proxy; the Proxy is not cached between calls.
         */
        public static MistakeNoteManager asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof MistakeNoteManager) {
                return (MistakeNoteManager) iin;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            // On the service side the Stub is itself the binder.
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Answers the standard descriptor query behind IBinder.getInterfaceDescriptor with
            // this interface's name.
            if (code == INTERFACE_TRANSACTION) {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            switch (code) {
                case TRANSACTION_addMistakeNote: {
                    // Throws SecurityException when the token the caller wrote differs from
                    // DESCRIPTOR, so a mismatched interface fails before any argument is read.
                    data.enforceInterface(DESCRIPTOR);
                    // A leading 0 means the caller passed null; any other value means a bean
                    // follows, rebuilt through its CREATOR.
                    MistakeNoteBean bean = data.readInt() != 0 ? MistakeNoteBean.CREATOR.createFromParcel(data) : null;
                    boolean _result = this.addMistakeNote(bean);
                    // The no-exception header must come before the result because the proxy's
                    // readException reads it first; if the implementation throws, this line is not
                    // reached.
                    reply.writeNoException();
                    // Boolean results travel as 1 or 0.
                    reply.writeInt(_result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_removeMistakeNote: {
                    data.enforceInterface(DESCRIPTOR);
                    MistakeNoteBean bean = data.readInt() != 0 ? MistakeNoteBean.CREATOR.createFromParcel(data) : null;
                    boolean _result = this.removeMistakeNote(bean);
                    reply.writeNoException();
                    reply.writeInt(_result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_isQuestionExist: {
                    data.enforceInterface(DESCRIPTOR);
                    MistakeNoteBean bean = data.readInt() != 0 ? MistakeNoteBean.CREATOR.createFromParcel(data) : null;
                    boolean _result = this.isQuestionExist(bean);
                    reply.writeNoException();
                    reply.writeInt(_result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_addMistakeNoteByListener: {
                    data.enforceInterface(DESCRIPTOR);
                    // The listener arrives as a binder and is wrapped so the service can call back
                    // into the client; it is read before the bean because the proxy writes it
                    // first.
                    MistakeNoteStateListener listener = MistakeNoteStateListener.Stub.asInterface(data.readStrongBinder());
                    MistakeNoteBean bean = data.readInt() != 0 ? MistakeNoteBean.CREATOR.createFromParcel(data) : null;
                    // Nothing but the exception header goes into the reply, so any result has to
                    // come back through the listener.
                    this.addMistakeNoteByListener(listener, bean);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_removeMistakeNoteByListener: {
                    data.enforceInterface(DESCRIPTOR);
                    MistakeNoteStateListener listener = MistakeNoteStateListener.Stub.asInterface(data.readStrongBinder());
                    MistakeNoteBean bean = data.readInt() != 0 ? MistakeNoteBean.CREATOR.createFromParcel(data) : null;
                    this.removeMistakeNoteByListener(listener, bean);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_isQuestionExistByListener: {
                    data.enforceInterface(DESCRIPTOR);
                    MistakeNoteStateListener listener = MistakeNoteStateListener.Stub.asInterface(data.readStrongBinder());
                    MistakeNoteBean bean = data.readInt() != 0 ? MistakeNoteBean.CREATOR.createFromParcel(data) : null;
                    this.isQuestionExistByListener(listener, bean);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_addOnlineMistakeNoteByListener: {
                    data.enforceInterface(DESCRIPTOR);
                    MistakeNoteStateListener listener = MistakeNoteStateListener.Stub.asInterface(data.readStrongBinder());
                    MistakeNoteBean bean = data.readInt() != 0 ? MistakeNoteBean.CREATOR.createFromParcel(data) : null;
                    this.addOnlineMistakeNoteByListener(listener, bean);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_removeOnlineMistakeNoteByListener: {
                    data.enforceInterface(DESCRIPTOR);
                    MistakeNoteStateListener listener = MistakeNoteStateListener.Stub.asInterface(data.readStrongBinder());
                    MistakeNoteBean bean = data.readInt() != 0 ? MistakeNoteBean.CREATOR.createFromParcel(data) : null;
                    this.removeOnlineMistakeNoteByListener(listener, bean);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_queryOnlineMistakeNoteByListener: {
                    data.enforceInterface(DESCRIPTOR);
                    MistakeNoteStateListener listener = MistakeNoteStateListener.Stub.asInterface(data.readStrongBinder());
                    MistakeNoteBean bean = data.readInt() != 0 ? MistakeNoteBean.CREATOR.createFromParcel(data) : null;
                    this.queryOnlineMistakeNoteByListener(listener, bean);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_addOnlineMistakeNoteListByListener: {
                    data.enforceInterface(DESCRIPTOR);
                    MistakeNoteStateListener listener = MistakeNoteStateListener.Stub.asInterface(data.readStrongBinder());
                    // No presence flag here: createTypedArrayList reads a count and then that many
                    // beans, and returns null when the proxy wrote a null list.
                    List<MistakeNoteBean> beanList = data.createTypedArrayList(MistakeNoteBean.CREATOR);
                    this.addOnlineMistakeNoteListByListener(listener, beanList);
                    reply.writeNoException();
                    return true;
                }
                default:
                    // Other codes, including system ones such as dump, go to Binder's default
                    // handling, which returns false for codes it does not know.
                    return super.onTransact(code, data, reply, flags);
            }
        }

        /**
         * Client side for a service in another process: each method packs its arguments, makes a
         * blocking transact call and unpacks the reply.
         */
        private static class Proxy implements MistakeNoteManager {
            private final IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                // Returns the wrapped remote binder rather than the proxy itself.
                return mRemote;
            }

            @Override
            public boolean addMistakeNote(MistakeNoteBean bean) throws RemoteException {
                // Parcels come from a shared pool and must be recycled, which the finally block
                // does even when transact or readException throws.
                Parcel _data = Parcel.obtain();
                // A reply parcel is needed even for the void calls, because the exception header
                // still comes back in it.
                Parcel _reply = Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // The presence flag mirrors the check in onTransact: 1 followed by the bean,
                    // or a lone 0 for null.
                    if (bean != null) {
                        _data.writeInt(1);
                        // Flags of 0: the bean is written as an argument, not as a return value.
                        bean.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    // Flags of 0 make the call synchronous, so the calling thread blocks until the
                    // service's onTransact returns.
                    mRemote.transact(Stub.TRANSACTION_addMistakeNote, _data, _reply, 0);
                    // Rethrows here any exception the service recorded in the reply, before the
                    // result is read.
                    _reply.readException();
                    // Any nonzero int counts as true.
                    _result = _reply.readInt() != 0;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                // _result is only assigned inside the try, and any throw there skips this return,
                // so an unset value never escapes.
                return _result;
            }

            @Override
            public boolean removeMistakeNote(MistakeNoteBean bean) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    if (bean != null) {
                        _data.writeInt(1);
                        bean.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    mRemote.transact(Stub.TRANSACTION_removeMistakeNote, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readInt() != 0;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public boolean isQuestionExist(MistakeNoteBean bean) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    if (bean != null) {
                        _data.writeInt(1);
                        bean.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    mRemote.transact(Stub.TRANSACTION_isQuestionExist, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readInt() != 0;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public void addMistakeNoteByListener(MistakeNoteStateListener listener, MistakeNoteBean bean) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // The listener's binder is written as a strong reference, or null when no
                    // listener is given; the service reads it before the bean.
                    _data.writeStrongBinder(listener != null ? listener.asBinder() : null);
                    if (bean != null) {
                        _data.writeInt(1);
                        bean.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    // Still a synchronous transact: the caller waits for the service method to
                    // return even though no value comes back.
                    mRemote.transact(Stub.TRANSACTION_addMistakeNoteByListener, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void removeMistakeNoteByListener(MistakeNoteStateListener listener, MistakeNoteBean bean) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeStrongBinder(listener != null ? listener.asBinder() : null);
                    if (bean != null) {
                        _data.writeInt(1);
                        bean.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    mRemote.transact(Stub.TRANSACTION_removeMistakeNoteByListener, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void isQuestionExistByListener(MistakeNoteStateListener listener, MistakeNoteBean bean) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeStrongBinder(listener != null ? listener.asBinder() : null);
                    if (bean != null) {
                        _data.writeInt(1);
                        bean.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    mRemote.transact(Stub.TRANSACTION_isQuestionExistByListener, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void addOnlineMistakeNoteByListener(MistakeNoteStateListener listener, MistakeNoteBean bean) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeStrongBinder(listener != null ? listener.asBinder() : null);
                    if (bean != null) {
                        _data.writeInt(1);
                        bean.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    mRemote.transact(Stub.TRANSACTION_addOnlineMistakeNoteByListener, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void removeOnlineMistakeNoteByListener(MistakeNoteStateListener listener, MistakeNoteBean bean) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeStrongBinder(listener != null ? listener.asBinder() : null);
                    if (bean != null) {
                        _data.writeInt(1);
                        bean.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    mRemote.transact(Stub.TRANSACTION_removeOnlineMistakeNoteByListener, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void queryOnlineMistakeNoteByListener(MistakeNoteStateListener listener, MistakeNoteBean bean) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeStrongBinder(listener != null ? listener.asBinder() : null);
                    if (bean != null) {
                        _data.writeInt(1);
                        bean.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    mRemote.transact(Stub.TRANSACTION_queryOnlineMistakeNoteByListener, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void addOnlineMistakeNoteListByListener(MistakeNoteStateListener listener, List<MistakeNoteBean> beanList) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeStrongBinder(listener != null ? listener.asBinder() : null);
                    // writeTypedList writes the size and then each bean, or -1 for a null list.
                    _data.writeTypedList(beanList);
                    mRemote.transact(Stub.TRANSACTION_addOnlineMistakeNoteListByListener, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }
    }

    /**
     * The plain forms return the service's boolean directly; a null bean is allowed on the wire
     * and reaches the implementation as null.
     */
    boolean addMistakeNote(MistakeNoteBean bean) throws RemoteException;

    boolean removeMistakeNote(MistakeNoteBean bean) throws RemoteException;

    boolean isQuestionExist(MistakeNoteBean bean) throws RemoteException;

    /**
     * The listener forms return nothing; their outcome is reported through the listener.
     */
    void addMistakeNoteByListener(MistakeNoteStateListener listener, MistakeNoteBean bean) throws RemoteException;

    void removeMistakeNoteByListener(MistakeNoteStateListener listener, MistakeNoteBean bean) throws RemoteException;

    void isQuestionExistByListener(MistakeNoteStateListener listener, MistakeNoteBean bean) throws RemoteException;

    /**
     * The online forms use the same wire layout as the other listener forms and differ only in
     * transaction code and the server method they reach.
     */
    void addOnlineMistakeNoteByListener(MistakeNoteStateListener listener, MistakeNoteBean bean) throws RemoteException;

    void removeOnlineMistakeNoteByListener(MistakeNoteStateListener listener, MistakeNoteBean bean) throws RemoteException;

    void queryOnlineMistakeNoteByListener(MistakeNoteStateListener listener, MistakeNoteBean bean) throws RemoteException;

    /**
     * Sends a whole list in one transaction instead of one call per bean.
     */
    void addOnlineMistakeNoteListByListener(MistakeNoteStateListener listener, List<MistakeNoteBean> beanList) throws RemoteException;
}
