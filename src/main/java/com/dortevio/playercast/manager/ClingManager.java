/*
 * A lazily created singleton that binds NoahPlayerCastService and exposes its UPnP registry and
 * control point. startClingService binds the service. When the connection comes up, the callback
 * stores the service, attaches a ClingRegistryListener and starts a device search. getRegistry,
 * getControlPoint and searchDevices all read the stored service, so they need the connection to
 * have completed. destroy unbinds, detaches the listener, destroys the service object and clears
 * the singleton, so the next getInstance starts fresh.
 */
package com.dortevio.playercast.manager;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.dortevio.player.util.ApplicationGetter;
import com.dortevio.playercast.NoahPlayerCastService;
import com.dortevio.playercast.entity.RemoteItem;
import com.dortevio.playercast.listener.ClingRegistryListener;
import com.dortevio.playercast.service.ClingService;
import com.dortevio.playercast.ui.PlayerCastEvent;
import com.dortevio.playercast.ui.control.ControlManager;
import com.dortevio.playercast.utils.CastEventUtil;
import com.dortevio.teachingvideo.utils.PlayerLog;

import org.fourthline.cling.controlpoint.ControlPoint;
import org.fourthline.cling.registry.Registry;

/**
 * 管理获取投屏设备的逻辑，获取{@link org.fourthline.cling.controlpoint.ControlPoint}。
 * 设置连接设备{@link #setRemoteItem(RemoteItem)}。
 * 绑定{@link ClingService}。
 */
public class ClingManager {

    private static ClingManager instance;

    private final Context context;

    private ServiceConnection clingServiceConnection;

    private ClingService clingService;

    private ClingRegistryListener clingRegistryListener;

    private RemoteItem remoteItem;

    private ClingManager() {
        context = ApplicationGetter.get();
    }

    public static ClingManager getInstance() {
        if (instance == null) {
            instance = new ClingManager();
        }
        return instance;
    }


    /**
     * 获取UPnP服务的设备注册表
     */
    public Registry getRegistry() {
        // clingService is null before the connection completes and after a disconnect, so a call
        // at those times throws NullPointerException.
        return clingService.getRegistry();
    }

    /**
     * 获取UPnP服务的控制点。
     */
    public ControlPoint getControlPoint() {
        return clingService.getControlPoint();
    }

    /**
     * 搜索upnp可用设备。
     */
    public void searchDevices() {
        PlayerLog.d("开始搜索设备");
        CastEventUtil.getDefault().post(new PlayerCastEvent(PlayerCastEvent.EventType.DEVICE_SEARCH_START));
        getControlPoint().search();
    }

    public void setClingService(ClingService clingService) {
        this.clingService = clingService;
    }

    public RemoteItem getRemoteItem() {
        return remoteItem;
    }

    public void setRemoteItem(RemoteItem remoteItem) {
        this.remoteItem = remoteItem;
        // Picking a new device resets playback control to STOPED.
        ControlManager.getInstance().setState(ControlManager.CastState.STOPED);
    }

    public void startClingService() {
        bindService();
    }

    private void bindService() {
        clingServiceConnection = new ServiceConnection() {

            // The order matters here. The service is stored before getRegistry reads it, and the
            // listener is attached before the search starts, so devices found by that search reach
            // it.
            public void onServiceConnected(ComponentName className, IBinder service) {
                PlayerLog.d("投屏服务连接完成");
                ClingService.LocalBinder binder = (ClingService.LocalBinder) service;
                ClingService clingService = binder.getService();
                setClingService(clingService);
                clingRegistryListener = new ClingRegistryListener();

                getRegistry().addListener(clingRegistryListener);
                // Search for device
                searchDevices();
            }

            public void onServiceDisconnected(ComponentName className) {
                PlayerLog.d(String.format("投屏服务连接断开 - %s", className));
                // Only the service reference is cleared here. The connection and the listener
                // stay, so unbindService still unbinds but skips removing the listener.
                setClingService(null);
            }
        };
        Intent clingServiceIntent = new Intent(context, NoahPlayerCastService.class);
        context.bindService(clingServiceIntent, clingServiceConnection,
                Context.BIND_AUTO_CREATE);
    }

    public void stopClingService() {
        unbindService();
    }

    private void unbindService() {
        if (clingServiceConnection != null) {
            context.unbindService(clingServiceConnection);
            clingServiceConnection = null;
        }

        // Removing the listener needs the live service, so this step must run before the service
        // is cleared below.
        if (clingRegistryListener != null && clingService != null) {
            getRegistry().removeListener(clingRegistryListener);
            clingRegistryListener = null;
        }

        if (clingService != null) {
            clingService.onDestroy();
            clingService = null;
        }
    }

    public void destroy() {
        stopClingService();
        // The next getInstance builds a new manager, and its service has to be bound again with
        // startClingService.
        instance = null;
    }

}
