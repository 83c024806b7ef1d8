/*
 * Declares four callbacks: success with data and failure with an AppException, either of which may
 * throw RemoteException, plus prepare and end.
 */
package com.dortevio.mistakenote.api.callback;

import android.os.RemoteException;

import com.dortevio.mistakenote.api.AppException;

public interface ICallBack<T> {
    void success(T data) throws RemoteException;

    void failure(AppException e)
            throws RemoteException;

    void prepare();

    void end();
}
