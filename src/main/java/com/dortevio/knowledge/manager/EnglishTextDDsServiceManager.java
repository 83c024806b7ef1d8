package com.dortevio.knowledge.manager;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import com.dortevio.conmonmodule.manager.AppExecutors;
import com.dortevio.conmonmodule.manager.IDdsCallBack;
import com.dortevio.conmonmodule.utils.klog.KLog;
import com.dortevio.nss.aidl.IGetMidSyncDdsInfo;

/**
 * 绑定查找  并下载点读包机的DDS文件
 */

public class EnglishTextDDsServiceManager {

    private static final String DDSSERVICEACTION = "com.dortevio.nss.aidl.IGetMidSyncDdsInfoServer";
    private static EnglishTextDDsServiceManager instance = null;
    private boolean bindflag = false;

    /**
     * Lazily creates the one shared instance. The second null check inside the lock stops two
     * threads that both saw null from each creating one.
     */
    public static EnglishTextDDsServiceManager getInstance() {
        if (null == instance) {
            synchronized (EnglishTextDDsServiceManager.class) {
                if (null == instance) instance = new EnglishTextDDsServiceManager();
            }
        }
        return instance;
    }

    private IGetMidSyncDdsInfo iGetMidSyncDdsInfo = null;
    public int curentState = 0;// 0： 空闲    1：下载
    private Context context;

    public void bindDDSService(Context mContext) {
        context = mContext;
        // Guards against binding twice. The flag takes the result of bindService, so a bind that
        // fails or throws leaves it false and a later call tries again.
        if (bindflag == false) {
            try {
                Intent intent = new Intent(DDSSERVICEACTION);
                intent.setPackage("com.dortevio.nss");
                bindflag = mContext.bindService(intent, mConnection,
                        Context.BIND_AUTO_CREATE);
            } catch (Exception | Error e) {
                e.printStackTrace();
            }
        }
    }

    public void unBindDDSService(Context mContext) {
        // Unbinds only after a bind that succeeded. The flag is cleared first, and the connect
        // callback is dropped, so no later onConnected reaches a caller that has let go.
        if (bindflag == true) {
            if (mConnection != null) {
                bindflag = false;
                try {
                    mContext.unbindService(mConnection);
                } catch (Exception | Error e) {
                    e.printStackTrace();
                }
                mOnConnectCallBack = null;
            }
        }
    }


    /**
     * Makes the remote call on the disk IO executor and hands the result to the callback on the
     * main thread. If the service is not connected, or the call throws RemoteException, the
     * callback is never called.
     */
    public void getDianDuDdsBookId(String path, IDdsCallBack ddsCallBack) {
        if (iGetMidSyncDdsInfo != null) {
            AppExecutors.getInstance().diskIO().execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        KLog.e("hjl-test", "---getDianDuDdsBookId--> " + path);
                        String bookPath = iGetMidSyncDdsInfo.getDianDuDdsBookId(path);
                        AppExecutors.getInstance().mainThread().execute(new Runnable() {
                            @Override
                            public void run() {
                                ddsCallBack.onSucess(bookPath);
                            }
                        });
                        KLog.e("hjl-test", "---getDianDuDdsBookId--> " + bookPath);
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * Blocks the caller's thread on the remote call. Returns an empty string when the service is
     * not connected or the call fails.
     */
    public String searchDianDuDdsPath(String path) {
        if (iGetMidSyncDdsInfo != null) {
            try {
                String bookPath = iGetMidSyncDdsInfo.searchDianDuDdsPath(path);
                KLog.e("hjl-test", "---searchDianDuDdsPath--> " + bookPath);
                return bookPath;
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return "";
    }

    public void downLoadDianDuDds(String path) {
        if (iGetMidSyncDdsInfo != null) {
            try {
                // Set to 1 before the call and left at 1 even if the call throws. Nothing in this
                // class sets it back to 0.
                curentState = 1;
                iGetMidSyncDdsInfo.downLoadDianDuDds(path);
                KLog.e("hjl-test", "---开始下载--> ");
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    private IOnConnectCallBack mOnConnectCallBack;

    public IOnConnectCallBack getOnConnectCallBack() {
        return mOnConnectCallBack;
    }

    public void setOnConnectCallBack(IOnConnectCallBack mOnConnectCallBack) {
        this.mOnConnectCallBack = mOnConnectCallBack;
    }

    private ServiceConnection mConnection = new ServiceConnection() {

        // Drops the stale proxy and clears the flag so that the rebind below is not skipped. It
        // rebinds with the context last passed to bindDDSService.
        public void onServiceDisconnected(ComponentName name) {
            KLog.e("hjl-test", "---服务绑定失败--> ");
            iGetMidSyncDdsInfo = null;
            bindflag = false;
            bindDDSService(context);
        }

        public void onServiceConnected(ComponentName name, IBinder service) {
            KLog.e("hjl-test", "---服务绑定成功--> ");
            iGetMidSyncDdsInfo = IGetMidSyncDdsInfo.Stub
                    .asInterface(service);
            // Only a callback registered before the connection completes is told about it.
            if (mOnConnectCallBack != null) {
                mOnConnectCallBack.onConnected();
            }
        }
    };

    public interface IOnConnectCallBack {
        void onConnected();
    }
}
