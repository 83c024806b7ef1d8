/*
 * Binder interface with no methods of its own. Stub.asInterface gives either the local Stub or a
 * Proxy around a remote binder, and the only transaction either side handles is the framework's
 * descriptor query.
 */
package com.dortevio.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * 系统服务的跨进程接口（与 AIDL 生成的代码同形）；本程序只取得它的代理，不调用其方法。
 */
public interface ILauncherService extends IInterface {

    abstract class Stub extends Binder implements ILauncherService {
        private static final String DESCRIPTOR = "com.dortevio.service.ILauncherService";

        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        public static ILauncherService asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            // A binder from this process yields the Stub directly; any other binder is wrapped in
            // a Proxy, which only keeps the binder for asBinder.
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof ILauncherService) {
                return (ILauncherService) iin;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Only INTERFACE_TRANSACTION is answered here; every other code is passed to Binder's
            // own handling.
            if (code == INTERFACE_TRANSACTION) {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements ILauncherService {
            private final IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }
        }
    }
}
