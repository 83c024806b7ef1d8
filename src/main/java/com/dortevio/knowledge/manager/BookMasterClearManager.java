/*
 * Holds one shared binding to the recite service and uses it to clear recite data for a book.
 * bindService starts the connection, and the ServiceConnection fills mIBookMasterService when the
 * service arrives. clearBookMasterData does nothing until then. unBindService releases the binding
 * and drops the proxy.
 */
package com.dortevio.knowledge.manager;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import com.dortevio.recite.service.IReciteService;

/**
 * 清除默背精灵Manager
 */

public class BookMasterClearManager {
    private static BookMasterClearManager mInstance;
    private IReciteService mIBookMasterService;
    private boolean mBound;

    public static BookMasterClearManager getInstance() {
        if (mInstance == null) {
            synchronized (BookMasterClearManager.class) {
                if (mInstance == null) {
                    mInstance = new BookMasterClearManager();
                }
            }
        }
        return mInstance;
    }


    /**
     * The system calls these when the service connects or drops. A disconnect nulls the proxy, so
     * later clear calls become no-ops.
     */
    private final ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(final ComponentName name, final IBinder service) {
            Log.d("zcl-test", "onServiceConnected book");
            mIBookMasterService = IReciteService.Stub.asInterface(service);
        }

        @Override
        public void onServiceDisconnected(final ComponentName name) {
            Log.d("zcl-test", "onServiceDisconnected book");
            mIBookMasterService = null;
        }
    };


    public void bindService(Context context) {
        String packageName = "com.dortevio.recite.service.ReciteService";
        // The intent names both an action and a target package, so only that package's service can
        // answer the bind.
        final Intent intent = new Intent(packageName);
        intent.setPackage("com.dortevio.recite.ui");
        context.bindService(intent, connection, Context.BIND_AUTO_CREATE);
        mBound = true;
    }

    public void unBindService(Context context) {
        // unbindService is called only while mBound is set, so a repeated unBindService only
        // clears the proxy.
        if (mBound) {
            context.unbindService(connection);
            mBound = false;
        }
        mIBookMasterService = null;
    }

    /**
     * 根据书名清除默背精灵数据
     *
     * @param bookName 书名
     */
    public void clearBookMasterData(String bookName) {
        if (mIBookMasterService != null) {
            try {
                // A RemoteException from the cross-process call is printed and swallowed, so the
                // caller never learns of a failed clear.
                mIBookMasterService.clearReciteDataByBookId(bookName);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }
}
