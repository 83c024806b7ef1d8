/*
 * Binder interface with two synchronous calls that return nothing: newAddOneRecommend sends
 * sixteen strings and setNewTaskOneFinish sends none. The Stub is the receiving side: onTransact
 * checks the interface token, reads the arguments in their declared order and calls the abstract
 * methods an implementation supplies. The Proxy is the sending side: it writes the token and
 * arguments into a Parcel, transacts on the remote binder and rethrows any exception the far side
 * wrote. Both sides must agree on DESCRIPTOR, the transaction codes and the argument order.
 */
package com.dortevio.Recommend.monitor;

/**
 * Recommendation/push record service of the personal-info app (action com.dortevio.pinfo.service.ACTION_RECOMMEND_SERVICE).
 * Written in the form the aidl tool gives (Stub and Proxy over a Binder).
 */
public interface IRecommendAidlService extends android.os.IInterface {

    /** Local-side IPC implementation stub class. */
    public static abstract class Stub extends android.os.Binder implements com.dortevio.Recommend.monitor.IRecommendAidlService {
        /**
         * Token written ahead of every call's arguments and checked by enforceInterface on
         * arrival; it must be identical on both sides.
         */
        private static final java.lang.String DESCRIPTOR = "com.dortevio.Recommend.monitor.IRecommendAidlService";

        /**
         * Registers this object as the local implementation of DESCRIPTOR, which lets asInterface
         * in the same process return it directly instead of a Proxy.
         */
        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        /** Cast an IBinder object into an IRecommendAidlService interface, generating a proxy if needed. */
        public static com.dortevio.Recommend.monitor.IRecommendAidlService asInterface(android.os.IBinder obj) {
            if ((obj == null)) {
                return null;
            }
            // A binder from the same process answers with the Stub itself, so calls skip
            // parceling; a remote binder gives null here and is wrapped in a Proxy below.
            android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof com.dortevio.Recommend.monitor.IRecommendAidlService))) {
                return ((com.dortevio.Recommend.monitor.IRecommendAidlService) iin);
            }
            return new com.dortevio.Recommend.monitor.IRecommendAidlService.Stub.Proxy(obj);
        }

        @Override
        public android.os.IBinder asBinder() {
            // The Stub is itself the binder that is handed out to clients.
            return this;
        }

        @Override
        public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags) throws android.os.RemoteException {
            switch (code) {
                // Answers the framework's descriptor query by writing the token, with no token
                // check beforehand.
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_newAddOneRecommend: {
                    data.enforceInterface(DESCRIPTOR);
                    // Strings are read in exactly the order the Proxy writes them; moving one
                    // write or read shifts every later argument into the wrong parameter.
                    String _arg0 = data.readString();
                    String _arg1 = data.readString();
                    String _arg2 = data.readString();
                    String _arg3 = data.readString();
                    String _arg4 = data.readString();
                    String _arg5 = data.readString();
                    String _arg6 = data.readString();
                    String _arg7 = data.readString();
                    String _arg8 = data.readString();
                    String _arg9 = data.readString();
                    String _arg10 = data.readString();
                    String _arg11 = data.readString();
                    String _arg12 = data.readString();
                    String _arg13 = data.readString();
                    String _arg14 = data.readString();
                    String _arg15 = data.readString();
                    this.newAddOneRecommend(_arg0, _arg1, _arg2, _arg3, _arg4, _arg5, _arg6, _arg7, _arg8, _arg9, _arg10, _arg11, _arg12, _arg13, _arg14, _arg15);
                    // Marks the reply as free of exceptions, which the Proxy's readException reads
                    // before anything else.
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_setNewTaskOneFinish: {
                    data.enforceInterface(DESCRIPTOR);
                    this.setNewTaskOneFinish();
                    reply.writeNoException();
                    return true;
                }
            }
            // Codes not handled above go to Binder's own handling of system codes.
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements com.dortevio.Recommend.monitor.IRecommendAidlService {
            /**
             * The remote binder that every call is sent through; asBinder returns it unchanged.
             */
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
            public void newAddOneRecommend(String type, String shijiancu, String date, String uid, String eduStage, String gradeId, String srcType, String fromId, String toId, String uniqueFlag, String subject, String otherData, String essenceFlag, String essenceType, String essenceData, String extData) throws android.os.RemoteException {
                // Both parcels come from the shared pool and go back to it in the finally block,
                // also when transact or readException throws.
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(type);
                    _data.writeString(shijiancu);
                    _data.writeString(date);
                    _data.writeString(uid);
                    _data.writeString(eduStage);
                    _data.writeString(gradeId);
                    _data.writeString(srcType);
                    _data.writeString(fromId);
                    _data.writeString(toId);
                    _data.writeString(uniqueFlag);
                    _data.writeString(subject);
                    _data.writeString(otherData);
                    _data.writeString(essenceFlag);
                    _data.writeString(essenceType);
                    _data.writeString(essenceData);
                    _data.writeString(extData);
                    // Flags 0 make this a two-way call: the thread waits until the far side's
                    // onTransact has finished.
                    mRemote.transact(Stub.TRANSACTION_newAddOneRecommend, _data, _reply, 0);
                    // Rethrows an exception the far side wrote into the reply; on success it only
                    // reads past the no-exception marker.
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void setNewTaskOneFinish() throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_setNewTaskOneFinish, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }

        /**
         * Codes are offsets from FIRST_CALL_TRANSACTION in declaration order; renumbering them on
         * one side only sends calls to the wrong method.
         */
        static final int TRANSACTION_newAddOneRecommend = (android.os.IBinder.FIRST_CALL_TRANSACTION + 0);
        static final int TRANSACTION_setNewTaskOneFinish = (android.os.IBinder.FIRST_CALL_TRANSACTION + 1);
    }

    public void newAddOneRecommend(String type, String shijiancu, String date, String uid, String eduStage, String gradeId, String srcType, String fromId, String toId, String uniqueFlag, String subject, String otherData, String essenceFlag, String essenceType, String essenceData, String extData) throws android.os.RemoteException;

    public void setNewTaskOneFinish() throws android.os.RemoteException;
}
