/*
 * Forwards requests to clear a named book to a remote IWordMasterService over an Android
 * bound-service connection. bindService starts the bind, and the connection callback later stores
 * the proxy. clearWordMasterData uses that proxy while it is present, and unBindService or a
 * disconnect drops it. All of this state lives in the single shared instance.
 */
package com.dortevio.knowledge.manager;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import com.dortevio.nss.aidl.IWordMasterService;

/**
 * Holds a binding to the word service in package com.dortevio.nss and forwards clear requests
 * through it.
 */
public class WordMasterClearManager {

    private static WordMasterClearManager mInstance;
    private IWordMasterService mIWordMasterService;
    private boolean mBound;

    public static WordMasterClearManager getInstance() {
        if (mInstance == null) {
            synchronized (WordMasterClearManager.class) {
                if (mInstance == null) {
                    mInstance = new WordMasterClearManager();
                }
            }
        }
        return mInstance;
    }

    /**
     * 绑定服务
     */
    public void bindService(Context mContext) {
        // Setting an explicit package on the action makes this an explicit intent, which Android
        // requires for bindService.
        Intent intent = new Intent("com.dortevio.nss.aidl.WordMasterService");
        intent.setPackage("com.dortevio.nss");
        mContext.bindService(intent, connection, Context.BIND_AUTO_CREATE);
        mBound = true;
    }


    /**
     * 解绑服务
     */
    public void unBindService(Context mContext) {
        // Unbinds only after a bindService call, which must have been made with the same Context.
        if (mBound) {
            mContext.unbindService(connection);
            mBound = false;
        }
        mIWordMasterService = null;
    }

    /**
     * Does nothing until onServiceConnected has run. Android delivers that callback after
     * bindService returns, so a call made right after binding finds no proxy and is skipped
     * silently.
     */
    public void clearWordMasterData(String bookName) {
        if (mIWordMasterService != null) {
            try {
                boolean b = mIWordMasterService.clearAllWord(bookName);
                Log.d("dev-test","clearWordMasterData b = " + b);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    private final ServiceConnection connection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            Log.d("dev-test", "onServiceConnected");
            // asInterface wraps the binder in a proxy, or returns the local object when the
            // service runs in this process.
            mIWordMasterService = IWordMasterService.Stub.asInterface(service);

        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            Log.d("dev-test", "onServiceDisconnected");
            // Runs when the service's process is lost. Clearing the proxy turns later clears into
            // no-ops until Android reconnects and onServiceConnected runs again.
            mIWordMasterService = null;
        }
    };

}
