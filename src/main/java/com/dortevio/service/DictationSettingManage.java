/*
 * Binder interface for reading four dictation playback settings across processes. A caller turns a
 * binder into this interface with Stub.asInterface, and its calls then go through Proxy, which
 * writes the interface token, sends a transaction code and reads back one int. The serving side
 * subclasses Stub, whose onTransact checks the token, calls the matching method and writes the
 * result. Client and server must agree on both the codes and the descriptor string.
 */
package com.dortevio.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * 听写设置服务（com.dortevio.hanzidictation 的 com.dortevio.service.dictation_setting_service）的跨进程接口，
 * 与 AIDL 生成的代码同形。方法按下列顺序编号（FIRST_CALL_TRANSACTION + 0..3）；原 .aidl 不在仓库里，
 * 顺序是按调用处推定的，服务端须用同一顺序。
 */
public interface DictationSettingManage extends IInterface {

    /** 是否顺序播放（false 为乱序）。 */
    boolean isPlayOrder() throws RemoteException;

    /** 两次播放的间隔（秒）。 */
    int getPlayIntervalTime() throws RemoteException;

    /** 每个词重复播放的次数。 */
    int getPlayTimes() throws RemoteException;

    /** 播放语言（英文、中文或中英）。 */
    int getPlayLanguageMode() throws RemoteException;

    abstract class Stub extends Binder implements DictationSettingManage {
        private static final String DESCRIPTOR = "com.dortevio.service.DictationSettingManage";

        /**
         * Codes are fixed by position: Proxy on one side and onTransact on the other map the same
         * constant to the same method, so renumbering one side alone would answer with the wrong
         * setting.
         */
        static final int TRANSACTION_isPlayOrder = IBinder.FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_getPlayIntervalTime = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_getPlayTimes = IBinder.FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_getPlayLanguageMode = IBinder.FIRST_CALL_TRANSACTION + 3;

        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        public static DictationSettingManage asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            // When the binder lives in this process, queryLocalInterface returns the Stub itself
            // and calls skip parceling; otherwise a Proxy wraps the remote binder.
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof DictationSettingManage) {
                return (DictationSettingManage) iin;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                // Answers the framework's descriptor query without a token check.
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_isPlayOrder:
                    data.enforceInterface(DESCRIPTOR);
                    boolean order = isPlayOrder();
                    reply.writeNoException();
                    // The boolean travels as an int, 1 for true and 0 for false; Proxy.isPlayOrder
                    // reads any nonzero value as true.
                    reply.writeInt(order ? 1 : 0);
                    return true;
                case TRANSACTION_getPlayIntervalTime:
                case TRANSACTION_getPlayTimes:
                case TRANSACTION_getPlayLanguageMode:
                    data.enforceInterface(DESCRIPTOR);
                    // The three int getters share one branch, and the code picks which method
                    // supplies the value; for example, FIRST_CALL_TRANSACTION + 2 calls
                    // getPlayTimes.
                    int value = code == TRANSACTION_getPlayIntervalTime ? getPlayIntervalTime()
                            : code == TRANSACTION_getPlayTimes ? getPlayTimes() : getPlayLanguageMode();
                    reply.writeNoException();
                    reply.writeInt(value);
                    return true;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static class Proxy implements DictationSettingManage {
            private final IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            @Override
            public boolean isPlayOrder() throws RemoteException {
                return callInt(TRANSACTION_isPlayOrder) != 0;
            }

            @Override
            public int getPlayIntervalTime() throws RemoteException {
                return callInt(TRANSACTION_getPlayIntervalTime);
            }

            @Override
            public int getPlayTimes() throws RemoteException {
                return callInt(TRANSACTION_getPlayTimes);
            }

            @Override
            public int getPlayLanguageMode() throws RemoteException {
                return callInt(TRANSACTION_getPlayLanguageMode);
            }

            /**
             * All four calls share this method because each sends only the token and expects one
             * int back. Flag 0 makes the call wait for the reply. readException rethrows an
             * exception written by the server before the int is read. Both parcels go back to the
             * pool in finally, even when that throws.
             */
            private int callInt(int code) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(code, data, reply, 0);
                    reply.readException();
                    return reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
