/*
 * Declares the Binder contract of a download service: creating, starting, pausing, stopping and
 * removing tasks, listing them, and reading or setting a storage flag. Stub.asInterface turns a
 * service IBinder into an ILoadManager, giving the service object itself inside the same process
 * and a Proxy otherwise. Each Proxy method writes the interface token and its arguments into a
 * Parcel and sends it synchronously under a TRANSACTION_ code. The service's Stub subclass decodes
 * the call in onTransact, runs its own implementation and writes the result back. The two sides
 * must agree on DESCRIPTOR, the codes and the order of the arguments.
 */
package com.dortevio.ucache.internal;

import com.dortevio.ucache.DownloadParam;
import com.dortevio.ucache.LoadTaskInfo;

/**
 * 下载服务 ucache 的接口：建任务、启停、查询、存储位置。
 * (Written by hand in the form the aidl tool gives; the build has no aidl step.)
 */
public interface ILoadManager extends android.os.IInterface {
    /**
     * Base class for the service side. A subclass implements the interface methods, and the Binder
     * framework hands calls arriving from other processes to onTransact, which dispatches them to
     * those methods. It also holds asInterface and the transaction codes that Proxy shares.
     */
    abstract class Stub extends android.os.Binder implements ILoadManager {
        /**
         * Written first in every request and checked by enforceInterface when the request arrives;
         * it is also the answer to INTERFACE_TRANSACTION. If one side changes it, every call fails
         * the token check on the other side.
         */
        private static final java.lang.String DESCRIPTOR = "com.dortevio.ucache.internal.ILoadManager";

        public Stub() {
            // Registers this object under the descriptor, so queryLocalInterface on this same
            // Binder within the process returns the object itself instead of leading to a proxy.
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns null for a null binder, the ILoadManager itself when the binder lives in this
         * process, and otherwise a new Proxy, built on each call, that marshals every method over
         * the binder.
         */
        public static ILoadManager asInterface(android.os.IBinder obj) {
            if (obj == null) {
                return null;
            }
            // queryLocalInterface finds only an object registered through attachInterface under
            // this same descriptor, as the constructor does; for a binder from another process it
            // yields nothing.
            android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            // The instanceof test means a local object registered under this descriptor that does
            // not implement ILoadManager still ends up wrapped in a Proxy.
            if (iin instanceof ILoadManager) {
                return (ILoadManager) iin;
            }
            return new Stub.Proxy(obj);
        }

        @Override
        public android.os.IBinder asBinder() {
            // The Stub is itself the Binder, so handing out this object gives other processes the
            // route into onTransact below.
            return this;
        }

        @Override
        public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags) throws android.os.RemoteException {
            switch (code) {
                // The framework's descriptor query gets only the token string back, with no status
                // header, unlike the call cases.
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_getTaskInfoUrl: {
                    // Throws before any argument is read if the caller's token differs from
                    // DESCRIPTOR, so a peer speaking another interface never reaches the
                    // implementation.
                    data.enforceInterface(DESCRIPTOR);
                    java.lang.String _arg_url = data.readString();
                    java.lang.String _arg_reverse = data.readString();
                    // url is read before reverse, the order in which getTaskInfoUrl in Proxy
                    // writes them. Both are strings, so swapping the two reads would pass one as
                    // the other without any error.
                    LoadTaskInfo _result = this.getTaskInfoUrl(_arg_url, _arg_reverse);
                    reply.writeNoException();
                    // A nullable Parcelable result travels behind a presence int: 1 followed by
                    // the object, or 0 alone, which the proxy turns back into null.
                    // PARCELABLE_WRITE_RETURN_VALUE tells the object that it is being written as a
                    // return value.
                    if (_result != null) { reply.writeInt(1); _result.writeToParcel(reply, android.os.Parcelable.PARCELABLE_WRITE_RETURN_VALUE); } else { reply.writeInt(0); }
                    return true;
                }
                case TRANSACTION_getTaskInfo: {
                    data.enforceInterface(DESCRIPTOR);
                    // Task ids travel as plain ints. No range is checked here, so what an unknown
                    // or negative id does is left to the implementation.
                    int _arg_taskid = data.readInt();
                    LoadTaskInfo _result = this.getTaskInfo(_arg_taskid);
                    reply.writeNoException();
                    if (_result != null) { reply.writeInt(1); _result.writeToParcel(reply, android.os.Parcelable.PARCELABLE_WRITE_RETURN_VALUE); } else { reply.writeInt(0); }
                    return true;
                }
                case TRANSACTION_getTaskInfoUid: {
                    data.enforceInterface(DESCRIPTOR);
                    java.lang.String _arg_uid = data.readString();
                    // The uid lookup takes a string where getTaskInfo takes an int id, so the two
                    // have separate codes and request layouts.
                    LoadTaskInfo _result = this.getTaskInfoUid(_arg_uid);
                    reply.writeNoException();
                    if (_result != null) { reply.writeInt(1); _result.writeToParcel(reply, android.os.Parcelable.PARCELABLE_WRITE_RETURN_VALUE); } else { reply.writeInt(0); }
                    return true;
                }
                case TRANSACTION_newTask: {
                    data.enforceInterface(DESCRIPTOR);
                    java.lang.String _arg_url = data.readString();
                    java.lang.String _arg_filetype = data.readString();
                    java.lang.String _arg_reverse = data.readString();
                    // newTask and newTaskGetID read the same three strings in the same order; only
                    // the transaction code decides which of the two methods runs.
                    LoadTaskInfo _result = this.newTask(_arg_url, _arg_filetype, _arg_reverse);
                    reply.writeNoException();
                    if (_result != null) { reply.writeInt(1); _result.writeToParcel(reply, android.os.Parcelable.PARCELABLE_WRITE_RETURN_VALUE); } else { reply.writeInt(0); }
                    return true;
                }
                case TRANSACTION_newTaskGetID: {
                    data.enforceInterface(DESCRIPTOR);
                    java.lang.String _arg_url = data.readString();
                    java.lang.String _arg_filetype = data.readString();
                    java.lang.String _arg_reverse = data.readString();
                    LoadTaskInfo _result = this.newTaskGetID(_arg_url, _arg_filetype, _arg_reverse);
                    reply.writeNoException();
                    if (_result != null) { reply.writeInt(1); _result.writeToParcel(reply, android.os.Parcelable.PARCELABLE_WRITE_RETURN_VALUE); } else { reply.writeInt(0); }
                    return true;
                }
                case TRANSACTION_newTaskPath: {
                    data.enforceInterface(DESCRIPTOR);
                    java.lang.String _arg_url = data.readString();
                    java.lang.String _arg_filetype = data.readString();
                    java.lang.String _arg_filepath = data.readString();
                    java.lang.String _arg_reverse = data.readString();
                    // filepath sits third, between filetype and reverse, as newTaskPath in Proxy
                    // writes it. newTaskGetIDPath below uses the same four-string layout.
                    LoadTaskInfo _result = this.newTaskPath(_arg_url, _arg_filetype, _arg_filepath, _arg_reverse);
                    reply.writeNoException();
                    if (_result != null) { reply.writeInt(1); _result.writeToParcel(reply, android.os.Parcelable.PARCELABLE_WRITE_RETURN_VALUE); } else { reply.writeInt(0); }
                    return true;
                }
                case TRANSACTION_newTaskKjID: {
                    data.enforceInterface(DESCRIPTOR);
                    java.lang.String _arg_url = data.readString();
                    java.lang.String _arg_filetype = data.readString();
                    java.lang.String _arg_filepath = data.readString();
                    java.lang.String _arg_KjID = data.readString();
                    java.lang.String _arg_connectionName = data.readString();
                    // The only call with five string arguments. After filepath come KjID and
                    // connectionName in place of the single reverse that the other path-taking
                    // creators read.
                    LoadTaskInfo _result = this.newTaskKjID(_arg_url, _arg_filetype, _arg_filepath, _arg_KjID, _arg_connectionName);
                    reply.writeNoException();
                    if (_result != null) { reply.writeInt(1); _result.writeToParcel(reply, android.os.Parcelable.PARCELABLE_WRITE_RETURN_VALUE); } else { reply.writeInt(0); }
                    return true;
                }
                case TRANSACTION_newTaskGetIDPath: {
                    data.enforceInterface(DESCRIPTOR);
                    java.lang.String _arg_url = data.readString();
                    java.lang.String _arg_filetype = data.readString();
                    java.lang.String _arg_filepath = data.readString();
                    java.lang.String _arg_reverse = data.readString();
                    LoadTaskInfo _result = this.newTaskGetIDPath(_arg_url, _arg_filetype, _arg_filepath, _arg_reverse);
                    reply.writeNoException();
                    if (_result != null) { reply.writeInt(1); _result.writeToParcel(reply, android.os.Parcelable.PARCELABLE_WRITE_RETURN_VALUE); } else { reply.writeInt(0); }
                    return true;
                }
                case TRANSACTION_newTaskWithDownloadParam: {
                    data.enforceInterface(DESCRIPTOR);
                    // A DownloadParam argument arrives behind the same kind of presence int: 0
                    // yields null, and any other value means the object follows and CREATOR reads
                    // it from the current position.
                    DownloadParam _arg_downloadParam = data.readInt() != 0 ? DownloadParam.CREATOR.createFromParcel(data) : null;
                    // reverse is read only after the whole DownloadParam, so it is found correctly
                    // only if DownloadParam's CREATOR consumes exactly what its writeToParcel
                    // wrote.
                    java.lang.String _arg_reverse = data.readString();
                    LoadTaskInfo _result = this.newTaskWithDownloadParam(_arg_downloadParam, _arg_reverse);
                    reply.writeNoException();
                    if (_result != null) { reply.writeInt(1); _result.writeToParcel(reply, android.os.Parcelable.PARCELABLE_WRITE_RETURN_VALUE); } else { reply.writeInt(0); }
                    return true;
                }
                case TRANSACTION_startTask: {
                    data.enforceInterface(DESCRIPTOR);
                    int _arg_taskid = data.readInt();
                    this.startTask(_arg_taskid);
                    // Void calls still write the status header, because the proxy calls
                    // readException on every reply; nothing follows it.
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_startUpdateTask: {
                    data.enforceInterface(DESCRIPTOR);
                    // The task is passed as a whole LoadTaskInfo rather than as an id, and it
                    // arrives as null when the proxy wrote 0.
                    LoadTaskInfo _arg_info = data.readInt() != 0 ? LoadTaskInfo.CREATOR.createFromParcel(data) : null;
                    this.startUpdateTask(_arg_info);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_startTaskDelay: {
                    data.enforceInterface(DESCRIPTOR);
                    int _arg_id = data.readInt();
                    // id is read before time, both plain ints, and no range is imposed on time
                    // here.
                    int _arg_time = data.readInt();
                    this.startTaskDelay(_arg_id, _arg_time);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_startTaskNotice: {
                    data.enforceInterface(DESCRIPTOR);
                    int _arg_id = data.readInt();
                    this.startTaskNotice(_arg_id);
                    reply.writeNoException();
                    return true;
                }
                // stopTask, pauseTask and removeTask share one layout, a single int id, and differ
                // only in their code and the method called.
                case TRANSACTION_stopTask: {
                    data.enforceInterface(DESCRIPTOR);
                    int _arg_taskid = data.readInt();
                    this.stopTask(_arg_taskid);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_pauseTask: {
                    data.enforceInterface(DESCRIPTOR);
                    int _arg_taskid = data.readInt();
                    this.pauseTask(_arg_taskid);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_removeTask: {
                    data.enforceInterface(DESCRIPTOR);
                    int _arg_taskid = data.readInt();
                    this.removeTask(_arg_taskid);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_removeTaskDel: {
                    data.enforceInterface(DESCRIPTOR);
                    int _arg_taskid = data.readInt();
                    // The boolean comes across as an int. Any nonzero value counts as true, which
                    // covers the 1 or 0 the proxy writes.
                    boolean _arg_btask = data.readInt() != 0;
                    this.removeTaskDel(_arg_taskid, _arg_btask);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_getAllTask: {
                    data.enforceInterface(DESCRIPTOR);
                    java.lang.String _arg_filetype = data.readString();
                    java.lang.String _arg_reverse = data.readString();
                    // Arrays get no outer presence int. writeTypedArray writes the length, or -1
                    // for a null array, then a marker and the content of each element, so a null
                    // array, an empty array and null elements all survive the trip.
                    LoadTaskInfo[] _result = this.getAllTask(_arg_filetype, _arg_reverse);
                    reply.writeNoException();
                    reply.writeTypedArray(_result, android.os.Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    return true;
                }
                // getAllFinishedTask and getAllUnfinishedTask follow the same layout as
                // getAllTask: filetype and then reverse in, a typed array of LoadTaskInfo out.
                case TRANSACTION_getAllFinishedTask: {
                    data.enforceInterface(DESCRIPTOR);
                    java.lang.String _arg_filetype = data.readString();
                    java.lang.String _arg_reverse = data.readString();
                    LoadTaskInfo[] _result = this.getAllFinishedTask(_arg_filetype, _arg_reverse);
                    reply.writeNoException();
                    reply.writeTypedArray(_result, android.os.Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    return true;
                }
                case TRANSACTION_getAllUnfinishedTask: {
                    data.enforceInterface(DESCRIPTOR);
                    java.lang.String _arg_filetype = data.readString();
                    java.lang.String _arg_reverse = data.readString();
                    LoadTaskInfo[] _result = this.getAllUnfinishedTask(_arg_filetype, _arg_reverse);
                    reply.writeNoException();
                    reply.writeTypedArray(_result, android.os.Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    return true;
                }
                case TRANSACTION_scanner: {
                    data.enforceInterface(DESCRIPTOR);
                    java.lang.String _arg_fileurl = data.readString();
                    // A String result needs no presence int, because writeString itself can carry
                    // null.
                    java.lang.String _result = this.scanner(_arg_fileurl);
                    reply.writeNoException();
                    reply.writeString(_result);
                    return true;
                }
                case TRANSACTION_clearCache: {
                    // Takes no arguments, so the request holds only the interface token.
                    data.enforceInterface(DESCRIPTOR);
                    this.clearCache();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_startDownloadManager: {
                    data.enforceInterface(DESCRIPTOR);
                    this.startDownloadManager();
                    reply.writeNoException();
                    return true;
                }
                // version, getStoreFlag and getStoreFlagReal read nothing after the token and
                // differ only in the value they return.
                case TRANSACTION_version: {
                    data.enforceInterface(DESCRIPTOR);
                    java.lang.String _result = this.version();
                    reply.writeNoException();
                    reply.writeString(_result);
                    return true;
                }
                case TRANSACTION_setDispose: {
                    data.enforceInterface(DESCRIPTOR);
                    int _arg_taskid = data.readInt();
                    int _arg_dispose = data.readInt();
                    // taskid is read before dispose, both plain ints.
                    this.setDispose(_arg_taskid, _arg_dispose);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_getStoreFlag: {
                    data.enforceInterface(DESCRIPTOR);
                    int _result = this.getStoreFlag();
                    reply.writeNoException();
                    // An int result follows straight after the status header; an int has no null
                    // case, so no presence marker is written.
                    reply.writeInt(_result);
                    return true;
                }
                case TRANSACTION_setStoreFlag: {
                    data.enforceInterface(DESCRIPTOR);
                    int _arg_flag = data.readInt();
                    this.setStoreFlag(_arg_flag);
                    reply.writeNoException();
                    return true;
                }
                // The code for getStoreFlagReal is separate from the one for getStoreFlag, so the
                // service decides what each returns.
                case TRANSACTION_getStoreFlagReal: {
                    data.enforceInterface(DESCRIPTOR);
                    int _result = this.getStoreFlagReal();
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                }
                case TRANSACTION_getFileMd5: {
                    data.enforceInterface(DESCRIPTOR);
                    java.lang.String _arg_filePath = data.readString();
                    // filePath goes to the implementation as received, and the string it returns,
                    // null included, goes back unchanged.
                    java.lang.String _result = this.getFileMd5(_arg_filePath);
                    reply.writeNoException();
                    reply.writeString(_result);
                    return true;
                }
            }
            // Codes not handled above, including unknown ones, go to Binder's default handling.
            // For a code it does not know, that returns false, and the transaction counts as not
            // handled.
            return super.onTransact(code, data, reply, flags);
        }

        /**
         * Client side, used when the service lives in another process. Each method fills a pooled
         * request Parcel, sends it through mRemote.transact and unmarshals the reply in the order
         * the Stub case wrote it.
         */
        private static class Proxy implements ILoadManager {
            /**
             * The service's Binder, through which every call goes. asBinder hands it back, so
             * holders of the proxy can pass it on or watch it.
             */
            private final android.os.IBinder mRemote;

            Proxy(android.os.IBinder remote) {
                mRemote = remote;
            }

            @Override
            public android.os.IBinder asBinder() {
                // The remote binder is returned, not the proxy, so two proxies built for the same
                // service have equal binders.
                return mRemote;
            }

            @Override
            public LoadTaskInfo getTaskInfoUrl(java.lang.String url, java.lang.String reverse) throws android.os.RemoteException {
                // Request and reply Parcels come from the framework's pool and are handed back in
                // the finally block. That happens whether the call returns normally, fails with
                // RemoteException, or rethrows the service's exception.
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                LoadTaskInfo _result;
                try {
                    // The token must be written first, because the service's enforceInterface
                    // reads it before any argument.
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(url);
                    _data.writeString(reverse);
                    // Flag 0 makes this a two-way call: the calling thread blocks until the
                    // service has run the method and written its reply.
                    mRemote.transact(Stub.TRANSACTION_getTaskInfoUrl, _data, _reply, 0);
                    // Rethrows an exception that the service side wrote into the reply as its
                    // status. On a clean status it steps past the header written by
                    // writeNoException, so it has to run before the result is read.
                    _reply.readException();
                    // Mirrors the service's presence int: 0 gives null, any other value means a
                    // LoadTaskInfo follows and CREATOR rebuilds it.
                    _result = _reply.readInt() != 0 ? LoadTaskInfo.CREATOR.createFromParcel(_reply) : null;
                } finally {
                    // Once recycled, a Parcel may not be touched again, so the result is built
                    // completely inside the try before both are released.
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public LoadTaskInfo getTaskInfo(int taskid) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                LoadTaskInfo _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // A single int follows the token, matching the single readInt in the
                    // TRANSACTION_getTaskInfo case.
                    _data.writeInt(taskid);
                    mRemote.transact(Stub.TRANSACTION_getTaskInfo, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readInt() != 0 ? LoadTaskInfo.CREATOR.createFromParcel(_reply) : null;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public LoadTaskInfo getTaskInfoUid(java.lang.String uid) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                LoadTaskInfo _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(uid);
                    mRemote.transact(Stub.TRANSACTION_getTaskInfoUid, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readInt() != 0 ? LoadTaskInfo.CREATOR.createFromParcel(_reply) : null;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public LoadTaskInfo newTask(java.lang.String url, java.lang.String filetype, java.lang.String reverse) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                LoadTaskInfo _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // url, filetype and reverse are written in the order the TRANSACTION_newTask
                    // case reads them back.
                    _data.writeString(url);
                    _data.writeString(filetype);
                    _data.writeString(reverse);
                    mRemote.transact(Stub.TRANSACTION_newTask, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readInt() != 0 ? LoadTaskInfo.CREATOR.createFromParcel(_reply) : null;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public LoadTaskInfo newTaskGetID(java.lang.String url, java.lang.String filetype, java.lang.String reverse) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                LoadTaskInfo _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(url);
                    _data.writeString(filetype);
                    _data.writeString(reverse);
                    // The request bytes are identical to newTask's; only this code tells the
                    // service to run newTaskGetID.
                    mRemote.transact(Stub.TRANSACTION_newTaskGetID, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readInt() != 0 ? LoadTaskInfo.CREATOR.createFromParcel(_reply) : null;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public LoadTaskInfo newTaskPath(java.lang.String url, java.lang.String filetype, java.lang.String filepath, java.lang.String reverse) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                LoadTaskInfo _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(url);
                    _data.writeString(filetype);
                    // filepath goes between filetype and reverse, the position the newTaskPath
                    // case expects.
                    _data.writeString(filepath);
                    _data.writeString(reverse);
                    mRemote.transact(Stub.TRANSACTION_newTaskPath, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readInt() != 0 ? LoadTaskInfo.CREATOR.createFromParcel(_reply) : null;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public LoadTaskInfo newTaskKjID(java.lang.String url, java.lang.String filetype, java.lang.String filepath, java.lang.String KjID, java.lang.String connectionName) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                LoadTaskInfo _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(url);
                    _data.writeString(filetype);
                    // KjID and then connectionName follow filepath, the same five-string order the
                    // newTaskKjID case reads.
                    _data.writeString(filepath);
                    _data.writeString(KjID);
                    _data.writeString(connectionName);
                    mRemote.transact(Stub.TRANSACTION_newTaskKjID, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readInt() != 0 ? LoadTaskInfo.CREATOR.createFromParcel(_reply) : null;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public LoadTaskInfo newTaskGetIDPath(java.lang.String url, java.lang.String filetype, java.lang.String filepath, java.lang.String reverse) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                LoadTaskInfo _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(url);
                    _data.writeString(filetype);
                    _data.writeString(filepath);
                    _data.writeString(reverse);
                    // Same layout as newTaskPath, sent under its own code so that the service runs
                    // newTaskGetIDPath.
                    mRemote.transact(Stub.TRANSACTION_newTaskGetIDPath, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readInt() != 0 ? LoadTaskInfo.CREATOR.createFromParcel(_reply) : null;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public LoadTaskInfo newTaskWithDownloadParam(DownloadParam downloadParam, java.lang.String reverse) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                LoadTaskInfo _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // A null downloadParam is sent as 0 with nothing more for it. Otherwise 1 is
                    // written, then the object with flags 0, and in both cases reverse follows.
                    if (downloadParam != null) { _data.writeInt(1); downloadParam.writeToParcel(_data, 0); } else { _data.writeInt(0); }
                    _data.writeString(reverse);
                    mRemote.transact(Stub.TRANSACTION_newTaskWithDownloadParam, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readInt() != 0 ? LoadTaskInfo.CREATOR.createFromParcel(_reply) : null;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public void startTask(int taskid) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(taskid);
                    mRemote.transact(Stub.TRANSACTION_startTask, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void startUpdateTask(LoadTaskInfo info) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // The presence-int convention used for results, applied here to an argument;
                    // the service reads the same marker before deciding whether to rebuild the
                    // LoadTaskInfo.
                    if (info != null) { _data.writeInt(1); info.writeToParcel(_data, 0); } else { _data.writeInt(0); }
                    mRemote.transact(Stub.TRANSACTION_startUpdateTask, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void startTaskDelay(int id, int time) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(id);
                    // time is written after id, the order in which the startTaskDelay case reads
                    // them.
                    _data.writeInt(time);
                    mRemote.transact(Stub.TRANSACTION_startTaskDelay, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void startTaskNotice(int id) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // One int id, read back by the single readInt in the startTaskNotice case.
                    _data.writeInt(id);
                    mRemote.transact(Stub.TRANSACTION_startTaskNotice, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void stopTask(int taskid) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // stopTask, pauseTask and removeTask write the same single int, so the
                    // transaction code alone tells them apart.
                    _data.writeInt(taskid);
                    mRemote.transact(Stub.TRANSACTION_stopTask, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void pauseTask(int taskid) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(taskid);
                    mRemote.transact(Stub.TRANSACTION_pauseTask, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void removeTask(int taskid) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(taskid);
                    mRemote.transact(Stub.TRANSACTION_removeTask, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void removeTaskDel(int taskid, boolean btask) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(taskid);
                    // The boolean is sent as 1 or 0 because the service reads it back with
                    // readInt.
                    _data.writeInt(btask ? 1 : 0);
                    mRemote.transact(Stub.TRANSACTION_removeTaskDel, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public LoadTaskInfo[] getAllTask(java.lang.String filetype, java.lang.String reverse) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                LoadTaskInfo[] _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(filetype);
                    _data.writeString(reverse);
                    mRemote.transact(Stub.TRANSACTION_getAllTask, _data, _reply, 0);
                    _reply.readException();
                    // createTypedArray gives null when the service wrote a null array, and
                    // otherwise an array of the written length, each element rebuilt through
                    // LoadTaskInfo.CREATOR or left null by its own marker.
                    _result = _reply.createTypedArray(LoadTaskInfo.CREATOR);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public LoadTaskInfo[] getAllFinishedTask(java.lang.String filetype, java.lang.String reverse) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                LoadTaskInfo[] _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(filetype);
                    _data.writeString(reverse);
                    mRemote.transact(Stub.TRANSACTION_getAllFinishedTask, _data, _reply, 0);
                    _reply.readException();
                    // Decoded like getAllTask; only the code, and so the service method chosen,
                    // differs.
                    _result = _reply.createTypedArray(LoadTaskInfo.CREATOR);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public LoadTaskInfo[] getAllUnfinishedTask(java.lang.String filetype, java.lang.String reverse) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                LoadTaskInfo[] _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(filetype);
                    _data.writeString(reverse);
                    mRemote.transact(Stub.TRANSACTION_getAllUnfinishedTask, _data, _reply, 0);
                    _reply.readException();
                    // Decoded like getAllTask, under the getAllUnfinishedTask code.
                    _result = _reply.createTypedArray(LoadTaskInfo.CREATOR);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public java.lang.String scanner(java.lang.String fileurl) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                java.lang.String _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(fileurl);
                    mRemote.transact(Stub.TRANSACTION_scanner, _data, _reply, 0);
                    _reply.readException();
                    // readString yields null when the service returned null, so callers must allow
                    // for it.
                    _result = _reply.readString();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public void clearCache() throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // With no arguments, the request holds only the token and the reply only the
                    // status.
                    mRemote.transact(Stub.TRANSACTION_clearCache, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void startDownloadManager() throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Same empty request as clearCache, sent under a different code.
                    mRemote.transact(Stub.TRANSACTION_startDownloadManager, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public java.lang.String version() throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                java.lang.String _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_version, _data, _reply, 0);
                    _reply.readException();
                    // The version string comes back as the service wrote it, null included.
                    _result = _reply.readString();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public void setDispose(int taskid, int dispose) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(taskid);
                    // taskid is written before dispose, both plain ints, matching the setDispose
                    // case.
                    _data.writeInt(dispose);
                    mRemote.transact(Stub.TRANSACTION_setDispose, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public int getStoreFlag() throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                int _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_getStoreFlag, _data, _reply, 0);
                    _reply.readException();
                    // The int is read straight after the status, with no presence marker,
                    // mirroring the service's writeInt.
                    _result = _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public void setStoreFlag(int flag) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // The flag is sent as a plain int, and nothing but the status comes back.
                    _data.writeInt(flag);
                    mRemote.transact(Stub.TRANSACTION_setStoreFlag, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public int getStoreFlagReal() throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                int _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Sent under code 27, separate from getStoreFlag's code 25, though the request
                    // is just as empty.
                    mRemote.transact(Stub.TRANSACTION_getStoreFlagReal, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public java.lang.String getFileMd5(java.lang.String filePath) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                java.lang.String _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(filePath);
                    // The path string is sent unchanged, and the reply holds one string after the
                    // status.
                    mRemote.transact(Stub.TRANSACTION_getFileMd5, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readString();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

        }

        /**
         * Codes start at FIRST_CALL_TRANSACTION, which is 1, so getTaskInfoUrl is 1 and getFileMd5
         * is 1 + 28 = 29. Each code picks one method on both sides. Inserting or renumbering a
         * method shifts every later code, so a client and a service built from differing lists
         * would run the wrong method.
         */
        static final int TRANSACTION_getTaskInfoUrl = android.os.IBinder.FIRST_CALL_TRANSACTION + 0;
        static final int TRANSACTION_getTaskInfo = android.os.IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_getTaskInfoUid = android.os.IBinder.FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_newTask = android.os.IBinder.FIRST_CALL_TRANSACTION + 3;
        static final int TRANSACTION_newTaskGetID = android.os.IBinder.FIRST_CALL_TRANSACTION + 4;
        static final int TRANSACTION_newTaskPath = android.os.IBinder.FIRST_CALL_TRANSACTION + 5;
        static final int TRANSACTION_newTaskKjID = android.os.IBinder.FIRST_CALL_TRANSACTION + 6;
        static final int TRANSACTION_newTaskGetIDPath = android.os.IBinder.FIRST_CALL_TRANSACTION + 7;
        static final int TRANSACTION_newTaskWithDownloadParam = android.os.IBinder.FIRST_CALL_TRANSACTION + 8;
        static final int TRANSACTION_startTask = android.os.IBinder.FIRST_CALL_TRANSACTION + 9;
        static final int TRANSACTION_startUpdateTask = android.os.IBinder.FIRST_CALL_TRANSACTION + 10;
        static final int TRANSACTION_startTaskDelay = android.os.IBinder.FIRST_CALL_TRANSACTION + 11;
        static final int TRANSACTION_startTaskNotice = android.os.IBinder.FIRST_CALL_TRANSACTION + 12;
        static final int TRANSACTION_stopTask = android.os.IBinder.FIRST_CALL_TRANSACTION + 13;
        static final int TRANSACTION_pauseTask = android.os.IBinder.FIRST_CALL_TRANSACTION + 14;
        static final int TRANSACTION_removeTask = android.os.IBinder.FIRST_CALL_TRANSACTION + 15;
        static final int TRANSACTION_removeTaskDel = android.os.IBinder.FIRST_CALL_TRANSACTION + 16;
        static final int TRANSACTION_getAllTask = android.os.IBinder.FIRST_CALL_TRANSACTION + 17;
        static final int TRANSACTION_getAllFinishedTask = android.os.IBinder.FIRST_CALL_TRANSACTION + 18;
        static final int TRANSACTION_getAllUnfinishedTask = android.os.IBinder.FIRST_CALL_TRANSACTION + 19;
        static final int TRANSACTION_scanner = android.os.IBinder.FIRST_CALL_TRANSACTION + 20;
        static final int TRANSACTION_clearCache = android.os.IBinder.FIRST_CALL_TRANSACTION + 21;
        static final int TRANSACTION_startDownloadManager = android.os.IBinder.FIRST_CALL_TRANSACTION + 22;
        static final int TRANSACTION_version = android.os.IBinder.FIRST_CALL_TRANSACTION + 23;
        static final int TRANSACTION_setDispose = android.os.IBinder.FIRST_CALL_TRANSACTION + 24;
        static final int TRANSACTION_getStoreFlag = android.os.IBinder.FIRST_CALL_TRANSACTION + 25;
        static final int TRANSACTION_setStoreFlag = android.os.IBinder.FIRST_CALL_TRANSACTION + 26;
        static final int TRANSACTION_getStoreFlagReal = android.os.IBinder.FIRST_CALL_TRANSACTION + 27;
        /**
         * The highest code in use. Anything above it, or any code not listed here, falls through
         * to the default branch of onTransact.
         */
        static final int TRANSACTION_getFileMd5 = android.os.IBinder.FIRST_CALL_TRANSACTION + 28;
    }

    /**
     * Every method declares RemoteException because a Proxy call can fail in transport; when
     * asInterface returned the local object, the same call is a plain method call instead. The
     * result may be null, which crosses the boundary as a 0 presence marker.
     */
    LoadTaskInfo getTaskInfoUrl(java.lang.String url, java.lang.String reverse) throws android.os.RemoteException;

    LoadTaskInfo getTaskInfo(int taskid) throws android.os.RemoteException;

    LoadTaskInfo getTaskInfoUid(java.lang.String uid) throws android.os.RemoteException;

    /**
     * The four-string and five-string creators that follow differ in their arguments, and each is
     * reached through its own transaction code.
     */
    LoadTaskInfo newTask(java.lang.String url, java.lang.String filetype, java.lang.String reverse) throws android.os.RemoteException;

    LoadTaskInfo newTaskGetID(java.lang.String url, java.lang.String filetype, java.lang.String reverse) throws android.os.RemoteException;

    LoadTaskInfo newTaskPath(java.lang.String url, java.lang.String filetype, java.lang.String filepath, java.lang.String reverse) throws android.os.RemoteException;

    LoadTaskInfo newTaskKjID(java.lang.String url, java.lang.String filetype, java.lang.String filepath, java.lang.String KjID, java.lang.String connectionName) throws android.os.RemoteException;

    LoadTaskInfo newTaskGetIDPath(java.lang.String url, java.lang.String filetype, java.lang.String filepath, java.lang.String reverse) throws android.os.RemoteException;

    /**
     * downloadParam may be null; it then crosses as a 0 marker and reaches the service as null.
     */
    LoadTaskInfo newTaskWithDownloadParam(DownloadParam downloadParam, java.lang.String reverse) throws android.os.RemoteException;

    /**
     * The void task calls below return nothing, but a service-side exception still reaches the
     * caller through readException.
     */
    void startTask(int taskid) throws android.os.RemoteException;

    /**
     * Takes a whole LoadTaskInfo, which may be null, instead of an id.
     */
    void startUpdateTask(LoadTaskInfo info) throws android.os.RemoteException;

    void startTaskDelay(int id, int time) throws android.os.RemoteException;

    void startTaskNotice(int id) throws android.os.RemoteException;

    void stopTask(int taskid) throws android.os.RemoteException;

    void pauseTask(int taskid) throws android.os.RemoteException;

    void removeTask(int taskid) throws android.os.RemoteException;

    /**
     * btask is carried as the int 1 or 0.
     */
    void removeTaskDel(int taskid, boolean btask) throws android.os.RemoteException;

    /**
     * The returned arrays may be null or contain null elements; both cross the boundary intact.
     */
    LoadTaskInfo[] getAllTask(java.lang.String filetype, java.lang.String reverse) throws android.os.RemoteException;

    LoadTaskInfo[] getAllFinishedTask(java.lang.String filetype, java.lang.String reverse) throws android.os.RemoteException;

    LoadTaskInfo[] getAllUnfinishedTask(java.lang.String filetype, java.lang.String reverse) throws android.os.RemoteException;

    /**
     * Takes one string and returns one string, which may be null.
     */
    java.lang.String scanner(java.lang.String fileurl) throws android.os.RemoteException;

    void clearCache() throws android.os.RemoteException;

    void startDownloadManager() throws android.os.RemoteException;

    /**
     * Takes no arguments; the result is a string that may be null.
     */
    java.lang.String version() throws android.os.RemoteException;

    /**
     * Both values are plain ints, and no range is checked on either side of the boundary.
     */
    void setDispose(int taskid, int dispose) throws android.os.RemoteException;

    /**
     * getStoreFlag and getStoreFlagReal both return plain ints, reached through separate codes.
     */
    int getStoreFlag() throws android.os.RemoteException;

    void setStoreFlag(int flag) throws android.os.RemoteException;

    int getStoreFlagReal() throws android.os.RemoteException;

    /**
     * The path is passed through unchanged, and the returned string may be null.
     */
    java.lang.String getFileMd5(java.lang.String filePath) throws android.os.RemoteException;

}
