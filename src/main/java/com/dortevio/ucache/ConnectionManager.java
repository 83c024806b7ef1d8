/*
 * Binds the app to a cache download service in its own package and hands the caller a
 * DownloadManager once the binding is up. connect turns the service action into an explicit
 * intent, starts the service and binds to it. The ServiceConnection then wraps the binder,
 * registers a death recipient and reports a fresh DownloadManager through the ConnectionListener.
 * If the service process dies, the death recipient unlinks and calls connect again. disconnect
 * tells the listener itself before unbinding.
 */
package com.dortevio.ucache;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import com.dortevio.ucache.internal.ILoadManager;
import com.dortevio.base_lib.util.ULog;

import java.util.List;

/**
 * 负责客户端与ucache service端进行连接的管理类。
 *
 */
public final class ConnectionManager {
    private Context mContext;
    private ConnectionListener mConnectionListener;
    private DownloadManager mDownloadManager;
    private ServiceConnection mConnection;
    private ILoadManager mILoadManager;

    private static final String TAG = "ConnectionManager";

    /**
     * Picks the first resolved service whose package equals this app's package, so a service in
     * another app that answers the same action is skipped. Returns null when nothing resolves or
     * no match is in this package.
     */
    public static Intent getExplicitIntent(Context context, Intent implicitIntent) {
        // Retrieve all services that can match the given intent
        PackageManager pm = context.getPackageManager();
        List<ResolveInfo> resolveInfo = pm.queryIntentServices(implicitIntent, 0);

        // No matching service
        if (resolveInfo == null || resolveInfo.size() == 0) {
            return null;
        }
        ResolveInfo serviceInfoSelf = null;
        for (ResolveInfo serviceInfo : resolveInfo) {
            Log.i(TAG, "getExplicitIntent serviceInfo: " + serviceInfo);
            String appPackage = serviceInfo.serviceInfo.packageName;
            // 只使用本应用包名下的service
            if (context.getPackageName().equals(appPackage)) {
                serviceInfoSelf = serviceInfo;
                break;
            }
        }
        Log.i(TAG, "getExplicitIntent serviceInfoSelf: " + serviceInfoSelf);
        if (serviceInfoSelf == null) {
            return null;
        }

        // Get component info and create ComponentName
        String packageName = serviceInfoSelf.serviceInfo.packageName;
        String className = serviceInfoSelf.serviceInfo.name;
        ComponentName component = new ComponentName(packageName, className);

        // Create a new intent. Use the old one for extras and such reuse
        Intent explicitIntent = new Intent(implicitIntent);

        // Set the component to be explicit
        explicitIntent.setComponent(component);

        return explicitIntent;
    }

    /**
     * 构造函数
     * @param cntx：客户端
     * @param cntl: 连接监听器
     */
    public ConnectionManager(Context cntx, final ConnectionListener cntl) {
        mContext = cntx;
        mConnectionListener = cntl;
        mConnection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name,
                    IBinder service) {
                mILoadManager = ILoadManager.Stub.asInterface(service);
                try {
                    // mDeathRecipient is already set here, because field initializers run before
                    // the constructor body whatever their position in the source.
                    service.linkToDeath(mDeathRecipient, 0);
                    ULog.d("ConnectionManager","-onServiceConnected-0");
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
                // A new DownloadManager is made on each connection, and its connection name is
                // this class's name, com.dortevio.ucache.ConnectionManager, for every instance.
                mDownloadManager = new DownloadManager(mILoadManager, ConnectionManager.this.getClass().getName());
                mConnectionListener.onConnected(mDownloadManager);
                ULog.d("ConnectionManager","-onServiceConnected-1");
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                mConnectionListener.onDisconnected();
                ULog.d("ConnectionManager","-onServiceDisconnected");
            }
        };
    }

    private IBinder.DeathRecipient mDeathRecipient = new IBinder.DeathRecipient() {
        @Override
        public void binderDied() {
            if (mILoadManager != null) {
                // The recipient is unlinked from the dead binder before rebinding, and rebinding
                // only happens once a binder has been received.
                mILoadManager.asBinder().unlinkToDeath(mDeathRecipient, 0);
                connect();
            }
            ULog.d("ConnectionManager","-binderDied");
        }
    };

    /**
     * 开始连接ucache service服务端，可以启动一个服务
     */
    public final void connect() {
        try {
            Intent intent = new Intent("com.dortevio.ucache.service.CacheService");
            // If getExplicitIntent returns null, the copy throws, and the catch below ends the
            // call without starting or binding anything.
            intent = new Intent(getExplicitIntent(mContext, intent));
            // Starting as well as binding keeps the service running after this client unbinds;
            // BIND_AUTO_CREATE creates it if needed.
            mContext.startService(intent);
            mContext.bindService(intent, mConnection, Context.BIND_AUTO_CREATE);
        } catch (Exception | Error e) {
            e.printStackTrace();
        }
    }

    /**
     * 断开与ucache service服务端的连接
     */
    public final void disconnect() {
        try {
            // unbindService does not trigger onServiceDisconnected, so the listener is told here,
            // before the unbind.
            mConnectionListener.onDisconnected();
            mContext.unbindService(mConnection);
        } catch (Exception | Error e) {
            e.printStackTrace();
        }
    }
}
