/*
 * Owns one UpnpServiceImpl for the service's lifetime: it is created in onCreate and shut down in
 * onDestroy. Clients reach it through the local binder, a plain Binder subclass that only works
 * for callers in the same process. getRegistry and getControlPoint dereference upnpService, so
 * they need onCreate to have run.
 */
package com.dortevio.playercast.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import org.fourthline.cling.UpnpService;
import org.fourthline.cling.UpnpServiceImpl;
import org.fourthline.cling.controlpoint.ControlPoint;
import org.fourthline.cling.registry.Registry;

/**
 * Runs the UPnP stack (Cling) while bound: its registry holds the renderers found on the Wi-Fi
 * and its control point searches and sends actions.
 */
public class ClingService extends Service {
    private UpnpService upnpService;
    private final LocalBinder binder = new LocalBinder();

    public class LocalBinder extends Binder {
        /**
         * Hands out the running instance itself, so bound clients call its methods directly.
         */
        public ClingService getService() {
            return ClingService.this;
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        upnpService = new UpnpServiceImpl();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    public Registry getRegistry() {
        return upnpService.getRegistry();
    }

    public ControlPoint getControlPoint() {
        return upnpService.getControlPoint();
    }

    @Override
    public void onDestroy() {
        if (upnpService != null) {
            upnpService.shutdown();
        }
        super.onDestroy();
    }
}
