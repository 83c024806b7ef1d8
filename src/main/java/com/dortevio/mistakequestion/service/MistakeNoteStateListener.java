/*
 * Carries progress and result callbacks for note operations across processes over Binder. The
 * sending side calls a Proxy method, which writes the interface token and then the arguments into
 * a Parcel and sends it under a fixed transaction code. On the receiving side, Stub.onTransact
 * matches that code, reads the fields back in the same order and calls the matching abstract
 * method on the concrete Stub subclass. asInterface picks the path: a direct Java call when the
 * listener lives in the same process, otherwise a Proxy. Both sides must agree on the descriptor,
 * the codes and the field order of every transaction.
 */
package com.dortevio.mistakequestion.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * 错题本服务操作进度与结果的回调。
 * 与 AIDL 生成的代码同形（Stub 在服务端实现，Proxy 在客户端经 Binder 调用）。
 */
public interface MistakeNoteStateListener extends IInterface {

    abstract class Stub extends Binder implements MistakeNoteStateListener {
        /**
         * Proxy writes this string as the interface token, and onTransact checks it with
         * enforceInterface. If both sides do not use the identical string, the check fails and the
         * call is rejected.
         */
        private static final String DESCRIPTOR = "com.dortevio.mistakequestion.service.MistakeNoteStateListener";

        /**
         * These codes identify each method on the wire. Renumbering or reordering them breaks any
         * peer built with the old numbering. Codes that are not listed here fall through to
         * Binder.onTransact.
         */
        static final int TRANSACTION_onStart = IBinder.FIRST_CALL_TRANSACTION + 0;
        static final int TRANSACTION_onFinish = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_onSuccess = IBinder.FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_onSuccess2 = IBinder.FIRST_CALL_TRANSACTION + 3;
        static final int TRANSACTION_onFail = IBinder.FIRST_CALL_TRANSACTION + 4;
        static final int TRANSACTION_onFail2 = IBinder.FIRST_CALL_TRANSACTION + 5;

        public Stub() {
            // Registering this object under DESCRIPTOR makes queryLocalInterface on the same
            // binder return it. This is what lets asInterface skip the Proxy for callers in the
            // same process.
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * A null binder gives null. A binder backed by a local Stub is returned as is, so calls on
         * it are plain method calls with no parceling. Any other binder is wrapped in a new Proxy.
         */
        public static MistakeNoteStateListener asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof MistakeNoteStateListener) {
                return (MistakeNoteStateListener) iin;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Answers descriptor queries made against the binder without dispatching to any
            // callback.
            if (code == INTERFACE_TRANSACTION) {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            switch (code) {
                case TRANSACTION_onStart: {
                    // The token sits at the start of the parcel, so it must be checked before any
                    // argument is read.
                    data.enforceInterface(DESCRIPTOR);
                    this.onStart();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onFinish: {
                    data.enforceInterface(DESCRIPTOR);
                    this.onFinish();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onSuccess: {
                    data.enforceInterface(DESCRIPTOR);
                    this.onSuccess();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onSuccess2: {
                    data.enforceInterface(DESCRIPTOR);
                    // The read order (type, message, presence flag, bean) must mirror the write
                    // order in Proxy.onSuccess2. Any drift shifts every later field.
                    int type = data.readInt();
                    String msg = data.readString();
                    // The int written by Proxy tells whether a bean follows. 0 means the caller
                    // passed null, so null survives the trip without a bean being parsed.
                    MistakeNoteBean bean = data.readInt() != 0 ? MistakeNoteBean.CREATOR.createFromParcel(data) : null;
                    this.onSuccess2(type, msg, bean);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onFail: {
                    data.enforceInterface(DESCRIPTOR);
                    int type = data.readInt();
                    String msg = data.readString();
                    // This uses the same layout and presence flag as onSuccess2, so the two
                    // transactions can only be told apart by their code.
                    MistakeNoteBean bean = data.readInt() != 0 ? MistakeNoteBean.CREATOR.createFromParcel(data) : null;
                    this.onFail(type, msg, bean);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onFail2: {
                    data.enforceInterface(DESCRIPTOR);
                    // onFail2 carries only the two fields and no bean, so nothing follows the
                    // message.
                    int errorType = data.readInt();
                    String errorMsg = data.readString();
                    this.onFail2(errorType, errorMsg);
                    reply.writeNoException();
                    return true;
                }
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static class Proxy implements MistakeNoteStateListener {
            /**
             * The remote binder is kept and returned from asBinder, so passing this proxy on hands
             * over the original remote object rather than a new wrapper.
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
            public void onStart() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Flag 0 makes this a two-way call. The calling thread blocks until the remote
                    // method returns and its reply is written.
                    mRemote.transact(Stub.TRANSACTION_onStart, _data, _reply, 0);
                    // This reads the status header that the receiver wrote with writeNoException.
                    // If the remote side reported an exception instead, it is rethrown here in the
                    // caller.
                    _reply.readException();
                } finally {
                    // Recycling in finally returns both pooled parcels even when transact throws a
                    // RemoteException.
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void onFinish() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_onFinish, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void onSuccess() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_onSuccess, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void onSuccess2(int type, String msg, MistakeNoteBean bean) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(type);
                    _data.writeString(msg);
                    // The 1 or 0 flag lets onTransact know whether to parse a bean. It must be
                    // written before the bean's own fields.
                    if (bean != null) {
                        _data.writeInt(1);
                        bean.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    mRemote.transact(Stub.TRANSACTION_onSuccess2, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void onFail(int type, String msg, MistakeNoteBean bean) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(type);
                    _data.writeString(msg);
                    if (bean != null) {
                        _data.writeInt(1);
                        bean.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    mRemote.transact(Stub.TRANSACTION_onFail, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void onFail2(int errorType, String errorMsg) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(errorType);
                    _data.writeString(errorMsg);
                    // No presence flag is written here, matching the two reads in the onFail2 case
                    // of onTransact.
                    mRemote.transact(Stub.TRANSACTION_onFail2, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }
    }

    void onStart() throws RemoteException;

    void onFinish() throws RemoteException;

    void onSuccess() throws RemoteException;

    void onSuccess2(int type, String msg, MistakeNoteBean bean) throws RemoteException;

    void onFail(int type, String msg, MistakeNoteBean bean) throws RemoteException;

    void onFail2(int errorType, String errorMsg) throws RemoteException;
}
