/*
 * Binds to a location service in another package and asks it for the current location over a
 * Messenger, then passes the address string to a listener. doBindService starts the bind, and
 * onServiceConnected stores the binder and sends the first request at once. A request carries
 * messengerClient as replyTo, and the service's reply comes back to handler with a Parcelable
 * under "data". mService and messengerServer are shared by these steps and are cleared on unbind
 * or disconnect.
 */
package com.dortevio.yxputils;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import com.dortevio.service.location.Location;

/**
 * * 功 能:定位
 */

public class LocationUtil {

    private OnGetLocationListener mOnGetLocationListener;//定位信息回调接口
    private boolean isBound = false;
    private Context mContext;
    private IBinder mService;//远程定位服务的Binder
    private Messenger messengerServer;

    public LocationUtil(Context mContext, OnGetLocationListener mOnGetLocationListener) {
        this.mContext = mContext;
        this.mOnGetLocationListener = mOnGetLocationListener;
    }

    /**
     * 注册service
     */
    public void doBindService() {
        mContext.bindService(getService(), connection, Context.BIND_AUTO_CREATE);
        // isBound records that a bind was requested, so doUnBindService unbinds only once.
        isBound = true;
    }

    /**
     * 解绑
     */
    public void doUnBindService() {
        if (isBound) {
            mContext.unbindService(connection);
            isBound = false;
            mService = null;
            messengerServer = null;
        }
    }

    private Intent getService() {
        Intent intent = new Intent("com.dortevio.action.ACTION_LOCATION");
        // Setting the class name makes the intent explicit, so it targets LocationService in
        // package com.dortevio.service.
        intent.setClassName("com.dortevio.service", "com.dortevio.service.location.LocationService");
        return intent;
    }

    /**
     * The no-arg Handler attaches to the Looper of the thread that constructs LocationUtil.
     * Replies and listener calls run on that thread, so it must have a Looper, as the main thread
     * does.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 2:
                    // The class loader must be set before getParcelable, or the Bundle cannot
                    // unparcel Location.
                    msg.getData().setClassLoader(Location.class.getClassLoader());
                    Location loc = msg.getData().getParcelable("data");
                    // A reply without a Location, or one that arrives when no listener is set, is
                    // dropped.
                    if (mOnGetLocationListener != null && loc != null) {
                        mOnGetLocationListener.onLocation(loc.getAddrStr());
                    }
                    break;
                default:
                    break;
            }
        }
    };
    private Messenger messengerClient = new Messenger(handler);

    public void requestLocationInfo() {
        // Before the service connects, or after it disconnects, this method does nothing.
        if (mService != null) {
            if (messengerServer == null) {
                // The Messenger is created once per connection and reused until unbind or
                // disconnect clears it.
                messengerServer = new Messenger(mService);
            }
            Message msg = Message.obtain();
            if (msg != null) {
                msg.replyTo = messengerClient;
                // Requests go out with what set to 1, and handler acts only on replies with what
                // set to 2.
                msg.what = 1;
                try {
                    messengerServer.send(msg);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        }
    }


    ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceDisconnected(ComponentName name) {
            isBound = false;
            mService = null;
            messengerServer = null;
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            mService = service;
            requestLocationInfo();
        }
    };

    /**
     * 回调接口
     */
    public interface OnGetLocationListener {
        void onLocation(String city);
    }

}
