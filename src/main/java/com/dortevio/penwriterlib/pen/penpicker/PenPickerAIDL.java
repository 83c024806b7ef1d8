/*
 * Carries pen-picker calls across a Binder connection. On the side that serves them, a subclass of
 * Stub implements the ten methods. Its onTransact reads a transaction code, checks the interface
 * token, unpacks any arguments from the data parcel, calls the matching method and writes a
 * no-exception header and any result to the reply. On the calling side, asInterface returns either
 * the local object itself or a Proxy, whose methods write the token and arguments, make a blocking
 * transact call and read the result. Both sides must agree on the descriptor, the code numbers and
 * the order and types of values in each parcel, or calls reach the wrong method or read the wrong
 * values.
 */
package com.dortevio.penwriterlib.pen.penpicker;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder interface of the pen picker service (PenPickerService of the pen-write app), in the form
 * the aidl tool gives PenPickerAIDL.aidl: show, hide or toggle the picker and its button, and set
 * or read the pen (style, effect, colour, thickness).
 */
public interface PenPickerAIDL extends IInterface {

    void show() throws RemoteException;
    void dismiss() throws RemoteException;
    boolean toggle() throws RemoteException;
    void setPen(int penStyle, int penEffect, int penColor, float penThickness) throws RemoteException;
    int getPenStyle() throws RemoteException;
    int getPenEffect() throws RemoteException;
    int getPenColor() throws RemoteException;
    float getPenThickness() throws RemoteException;
    void showButton() throws RemoteException;
    void dismissButton() throws RemoteException;

    abstract class Stub extends Binder implements PenPickerAIDL {
        /**
         * Interface token: the Proxy writes it at the start of each data parcel, and onTransact
         * checks it with enforceInterface, which throws SecurityException on a mismatch.
         */
        private static final String DESCRIPTOR = "com.dortevio.penwriterlib.pen.penpicker.PenPickerAIDL";

        /**
         * Codes are offsets from FIRST_CALL_TRANSACTION in method order; both ends use this same
         * table, so renumbering on one end alone sends calls to the wrong method.
         */
        static final int TRANSACTION_show = IBinder.FIRST_CALL_TRANSACTION + 0;
        static final int TRANSACTION_dismiss = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_toggle = IBinder.FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_setPen = IBinder.FIRST_CALL_TRANSACTION + 3;
        static final int TRANSACTION_getPenStyle = IBinder.FIRST_CALL_TRANSACTION + 4;
        static final int TRANSACTION_getPenEffect = IBinder.FIRST_CALL_TRANSACTION + 5;
        static final int TRANSACTION_getPenColor = IBinder.FIRST_CALL_TRANSACTION + 6;
        static final int TRANSACTION_getPenThickness = IBinder.FIRST_CALL_TRANSACTION + 7;
        static final int TRANSACTION_showButton = IBinder.FIRST_CALL_TRANSACTION + 8;
        static final int TRANSACTION_dismissButton = IBinder.FIRST_CALL_TRANSACTION + 9;

        public Stub() {
            // Registers this object under the descriptor so queryLocalInterface finds it when the
            // caller and the service share a process.
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns null for a null binder. In the same process the object found is returned, and
         * calls become direct method calls with no parceling; otherwise a Proxy wraps the binder.
         */
        public static PenPickerAIDL asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof PenPickerAIDL) {
                return (PenPickerAIDL) iin;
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
                // Answers the framework's descriptor query without reading the data parcel.
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_show: {
                    data.enforceInterface(DESCRIPTOR);
                    this.show();
                    // The header goes before any result, since the Proxy reads the exception
                    // header first and only then the value.
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_dismiss: {
                    data.enforceInterface(DESCRIPTOR);
                    this.dismiss();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_toggle: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean _result = this.toggle();
                    reply.writeNoException();
                    // A boolean travels as an int, 1 for true and 0 for false.
                    reply.writeInt(_result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_setPen: {
                    data.enforceInterface(DESCRIPTOR);
                    // Arguments are read in the order the Proxy writes them: style, effect,
                    // colour, then thickness as a float.
                    int _penStyle = data.readInt();
                    int _penEffect = data.readInt();
                    int _penColor = data.readInt();
                    float _penThickness = data.readFloat();
                    this.setPen(_penStyle, _penEffect, _penColor, _penThickness);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_getPenStyle: {
                    data.enforceInterface(DESCRIPTOR);
                    int _result = this.getPenStyle();
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                }
                case TRANSACTION_getPenEffect: {
                    data.enforceInterface(DESCRIPTOR);
                    int _result = this.getPenEffect();
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                }
                case TRANSACTION_getPenColor: {
                    data.enforceInterface(DESCRIPTOR);
                    int _result = this.getPenColor();
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                }
                case TRANSACTION_getPenThickness: {
                    data.enforceInterface(DESCRIPTOR);
                    // Thickness is the only float result, written with writeFloat and read back
                    // with readFloat.
                    float _result = this.getPenThickness();
                    reply.writeNoException();
                    reply.writeFloat(_result);
                    return true;
                }
                case TRANSACTION_showButton: {
                    data.enforceInterface(DESCRIPTOR);
                    this.showButton();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_dismissButton: {
                    data.enforceInterface(DESCRIPTOR);
                    this.dismissButton();
                    reply.writeNoException();
                    return true;
                }
                default:
                    // Unknown codes fall through to Binder, which returns false for codes it does
                    // not handle.
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static class Proxy implements PenPickerAIDL {
            /**
             * The remote binder; asBinder returns it, whereas Stub's asBinder returns the Stub
             * itself.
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
            public void show() throws RemoteException {
                // Both parcels come from the shared pool and go back in the finally block, also
                // when transact or readException throws.
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Flag 0 makes the call synchronous: transact waits until the service has
                    // written the reply.
                    mRemote.transact(Stub.TRANSACTION_show, _data, _reply, 0);
                    // Rethrows an exception the service side wrote into the reply; when none was
                    // written, the reply continues with the result, if any.
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void dismiss() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_dismiss, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public boolean toggle() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_toggle, _data, _reply, 0);
                    _reply.readException();
                    // Any non-zero int reads as true, matching the 1 or 0 that onTransact writes.
                    _result = _reply.readInt() != 0;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public void setPen(int penStyle, int penEffect, int penColor, float penThickness) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    // The token goes first, then the four values in the exact order onTransact
                    // reads them; swapping two ints would hand the service the wrong fields
                    // without any error.
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(penStyle);
                    _data.writeInt(penEffect);
                    _data.writeInt(penColor);
                    _data.writeFloat(penThickness);
                    mRemote.transact(Stub.TRANSACTION_setPen, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public int getPenStyle() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                int _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_getPenStyle, _data, _reply, 0);
                    _reply.readException();
                    // The result is read only after readException, since it follows the header in
                    // the reply.
                    _result = _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public int getPenEffect() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                int _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_getPenEffect, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public int getPenColor() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                int _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_getPenColor, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public float getPenThickness() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                float _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_getPenThickness, _data, _reply, 0);
                    _reply.readException();
                    // A float must be read with readFloat; readInt at this point would return the
                    // float's bits as an int.
                    _result = _reply.readFloat();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public void showButton() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_showButton, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void dismissButton() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Like every other method here, this blocks until the service returns, even
                    // though no value comes back.
                    mRemote.transact(Stub.TRANSACTION_dismissButton, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }
    }
}
