/*
 * A singleton helper, not an Application subclass, that the host drives by hand.
 * getInstance(Context) creates it and captures the application context, onCreate initialises
 * AppInfo and starts binding to a service in another package, and onTerminate releases the
 * user-info tool and unbinds. The bound ILauncherService arrives asynchronously through
 * mConnection, so it stays null until the system calls onServiceConnected.
 */
package com.dortevio.clipvideo.view.app;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.dortevio.service.ILauncherService;

@SuppressWarnings("unused")
public class ClipVideoApplication {
    private static ClipVideoApplication instance;
    private static Application context;

    /**
     * Returns null until getInstance(Context) or onCreate has run.
     */
    public static ClipVideoApplication getInstance() {
        return instance;
    }

    public static ClipVideoApplication getInstance(Context context) {
        if (instance == null)
            instance = new ClipVideoApplication(context);
        return instance;
    }

    private ClipVideoApplication(Context con) {
        context = (Application) con.getApplicationContext();
    }

    private ILauncherService mService;

    public void onCreate() {
        instance = this;
        AppInfo.init(context);
        bindLauncherService();
    }

    public void onTerminate() {
        if (AppInfo.getUserInfoTool() != null)
            AppInfo.getUserInfoTool().releaseTool();
        if (mConnection != null)
            context.getApplicationContext().unbindService(mConnection);
    }

    private void bindLauncherService() {
        ComponentName cn = new ComponentName("com.dortevio.launcher", "com.dortevio.service.LauncherService");
        Intent intent = new Intent();
        intent.setComponent(cn);
        context.getApplicationContext().bindService(intent, mConnection, Context.BIND_AUTO_CREATE);
    }

    /**
     * Binding is asynchronous, so when mService is null this starts a new bind and still returns
     * null; callers have to ask again later.
     */
    public ILauncherService getLauncherService() {
        if (mService == null) {
            bindLauncherService();
        }
        return mService;
    }

    /**
     * Field initialisers run before the constructor body, so this is non-null whenever
     * bindLauncherService uses it. A disconnect clears mService, so the next getLauncherService
     * call binds again.
     */
    private ServiceConnection mConnection = new ServiceConnection() {
        @Override
        public void onServiceDisconnected(ComponentName name) {
            mService = null;
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            mService = ILauncherService.Stub.asInterface(service);
        }
    };
}
