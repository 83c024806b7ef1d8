/*
 * Stand-in for the binder interface of the firmware's pop-up camera motor service
 * (noah_fw_motor_monitor_service, AIDL com.dortevio.motormonitor.IMotorMonitor), which is part of
 * the device ROM and not served anywhere. Written in the form the aidl tool gives, with the three
 * calls the app makes; the method order (transaction codes) of the real service is not known.
 */
package com.dortevio.motormonitor;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IMotorMonitor extends IInterface {

    void startMotor(String packageName, int mode) throws RemoteException;
    int getMotorPosition(String packageName) throws RemoteException;
    void setFrontCamAngleChangeTipViewEnable(String packageName, boolean enable) throws RemoteException;

    abstract class Stub extends Binder implements IMotorMonitor {
        private static final String DESCRIPTOR = "com.dortevio.motormonitor.IMotorMonitor";

        static final int TRANSACTION_startMotor = IBinder.FIRST_CALL_TRANSACTION + 0;
        static final int TRANSACTION_getMotorPosition = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_setFrontCamAngleChangeTipViewEnable = IBinder.FIRST_CALL_TRANSACTION + 2;

        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        public static IMotorMonitor asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof IMotorMonitor) {
                return (IMotorMonitor) iin;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_startMotor: {
                    data.enforceInterface(DESCRIPTOR);
                    String _packageName = data.readString();
                    int _mode = data.readInt();
                    this.startMotor(_packageName, _mode);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_getMotorPosition: {
                    data.enforceInterface(DESCRIPTOR);
                    String _packageName = data.readString();
                    int _result = this.getMotorPosition(_packageName);
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                }
                case TRANSACTION_setFrontCamAngleChangeTipViewEnable: {
                    data.enforceInterface(DESCRIPTOR);
                    String _packageName = data.readString();
                    boolean _enable = data.readInt() != 0;
                    this.setFrontCamAngleChangeTipViewEnable(_packageName, _enable);
                    reply.writeNoException();
                    return true;
                }
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static class Proxy implements IMotorMonitor {
            private final IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            @Override
            public void startMotor(String packageName, int mode) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(packageName);
                    _data.writeInt(mode);
                    mRemote.transact(Stub.TRANSACTION_startMotor, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public int getMotorPosition(String packageName) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                int _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(packageName);
                    mRemote.transact(Stub.TRANSACTION_getMotorPosition, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public void setFrontCamAngleChangeTipViewEnable(String packageName, boolean enable) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(packageName);
                    _data.writeInt(enable ? 1 : 0);
                    mRemote.transact(Stub.TRANSACTION_setFrontCamAngleChangeTipViewEnable, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }
    }
}
