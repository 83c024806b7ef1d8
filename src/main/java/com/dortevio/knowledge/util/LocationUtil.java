/*
 * Requests a location from a separate location service over Messenger IPC and passes the answer to
 * a listener as a string. A static parser splits such a string into LocationInfo fields. When the
 * connection is established, onServiceConnected stores the binder and immediately sends a message
 * with what = 1, with replyTo set to the client Messenger. The service's what = 2 reply arrives on
 * CallBackHandler, which unpacks a Location parcel under key "data" and calls onLocation with its
 * toString(). doUnBindService clears the binder so later requests become no-ops.
 */
package com.dortevio.knowledge.util;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;

import com.dortevio.service.location.Location;

import java.lang.ref.WeakReference;

/**
 * 获取经纬度
 */
public class LocationUtil {

    /**
     * Used only to call unbindService.
     */
    private Context mContext;
    private boolean isBound = false;
    /**
     * Binder of the location service. It is null before a connection and after a disconnect or
     * unbind, and requestLocationInfo does nothing while it is null.
     */
    private IBinder mService;
    private Messenger messengerServer; //服务端Messenger：向位置服务发送请求
    private Messenger messengerClient; //客户端Messenger：接收位置服务返回的结果
    /**
     * Created in the constructor with the current thread's Looper, so replies are delivered on
     * that thread.
     */
    private CallBackHandler mHandler;
    private OnGetLocationListener mOnGetLocationListener;
    //绑定服务器接口
    ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceDisconnected(ComponentName name) {
            //只有意外的时候会执行这个方法
            isBound = false;
            mService = null;
            messengerServer = null;
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            mService = service;
            //获取位置，结果通过监听给应用
            requestLocationInfo();
        }
    };

    /**
     * Holds the listener only weakly, so a pending message does not keep it alive; if the listener
     * has been collected, the result is dropped.
     */
    private static class CallBackHandler extends Handler {
        private final WeakReference<OnGetLocationListener> mListener;

        public CallBackHandler(OnGetLocationListener listener) {
            mListener = new WeakReference<>(listener);
        }

        @Override
        public void handleMessage(Message msg) {
            OnGetLocationListener getLocationListener = mListener.get();
            switch (msg.what) {
                case 2:
                    //获取位置的结果
                    msg.getData().setClassLoader(Location.class.getClassLoader());
                    Location loc = msg.getData().getParcelable("data");
                    // A missing parcel or a collected listener silently skips the callback.
                    if (null != getLocationListener && loc != null) {
                        getLocationListener.onLocation(loc.toString());
                    }
                    break;
            }
        }
    }

    /**
     * 位置结果回调接口
     */
    public interface OnGetLocationListener {
        void onLocation(String results);
    }

    /**
     * Must run on a thread that has a Looper, because the no-argument Handler constructor binds to
     * the current thread's Looper and throws otherwise.
     */
    public LocationUtil(Context context, OnGetLocationListener ls) {
        mContext = context;
        mHandler = new CallBackHandler(ls);
        messengerClient = new Messenger(mHandler);
    }

    public void doBindService() {
    }

    /**
     * Does nothing unless isBound is true. After unbinding, the binder and the server Messenger
     * are dropped.
     */
    public void doUnBindService() {
        if (isBound) {
            mContext.unbindService(connection);
            isBound = false;
            mService = null;
            messengerServer = null;
        }
    }

    /**
     * Builds an explicit intent that names the location service's package and class in addition to
     * its action.
     */
    private Intent getService() {
        Intent service = new Intent("com.dortevio.action.ACTION_LOCATION");
        service.setClassName("com.dortevio.service", "com.dortevio.service.location.LocationService");
        return service;
    }

    //获取位置服务
    public void requestLocationInfo() {
        if (mService != null) {
            // The server Messenger is created once per connection and reused for later requests
            // until it is cleared.
            if (messengerServer == null) {
                messengerServer = new Messenger(mService);
            }
            // obtain() takes a message from the global pool. The value what = 1 is the request
            // code, and replyTo tells the service where to send the what = 2 answer.
            Message msg = Message.obtain();
            if (msg != null) {
                msg.replyTo = messengerClient;
                msg.what = 1;
                try {
                    messengerServer.send(msg);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    //解析获取到的位置
    public static LocationInfo parseLocationStr(String location) {
        LocationInfo info = new LocationInfo();
        if (!TextUtils.isEmpty(location)) {
            // Strips all square brackets and splits on commas, taking the text between the first
            // '=' and any second '='. For example, "Location[longitude=116.3,latitude=39.9]"
            // yields longitude "116.3" and latitude "39.9". A value containing a comma is cut at
            // the comma.
            String[] temps = location.replace("[", "").replace("]", "").split(",");
            if (temps != null) {
                for (int i = 0; i < temps.length; i++) {
                    String sub = temps[i];
                    if (!TextUtils.isEmpty(sub)) {
                        if (sub.contains("longitude")) {
                            String[] subtemp = sub.split("=");
                            if (subtemp.length > 1) {
                                Log.v("LEM", "parseLocationStr1 subtemp[1]=" + subtemp[1]);
                                info.setLongitude(subtemp[1]);
                            }
                        } else if (sub.contains("latitude")) {
                            String[] subtemp = sub.split("=");
                            if (subtemp.length > 1) {
                                Log.v("LEM", "parseLocationStr2 subtemp[1]=" + subtemp[1]);
                                info.setLatitude(subtemp[1]);
                            }
                        } else if (sub.contains("addrStr")) {
                            String[] subtemp = sub.split("=");
                            if (subtemp.length > 1) {
                                Log.v("LEM", "parseLocationStr3 subtemp[1]=" + subtemp[1]);
                                info.setAddrStr(subtemp[1]);
                            }
                        } else if (sub.contains("time")) {
                            String[] subtemp = sub.split("=");
                            if (subtemp.length > 1) {
                                Log.v("LEM", "parseLocationStr4 subtemp[1]=" + subtemp[1]);
                                info.setTime(subtemp[1]);
                            }
                        } else if (sub.contains("cityCode")) {
                            String[] subtemp = sub.split("=");
                            if (subtemp.length > 1) {
                                Log.v("LEM", "parseLocationStr5 subtemp[1]=" + subtemp[1]);
                                info.setCityCode(subtemp[1]);
                            }
                        } else if (sub.contains("city")) {
                            String[] subtemp = sub.split("=");
                            if (subtemp.length > 1) {
                                Log.v("LEM", "parseLocationStr5 subtemp[1]=" + subtemp[1]);
                                info.setCity(subtemp[1]);
                            }
                        } else if (sub.contains("province")) {
                            String[] subtemp = sub.split("=");
                            if (subtemp.length > 1) {
                                info.setProvince(subtemp[1]);
                            }
                        }
                    }
                }
            }
        }
        return info;
    }

    /**
     * Plain holder whose fields all start as empty strings and stay non-null unless a setter is
     * given null.
     */
    public static class LocationInfo {
        private String longitude;
        private String latitude;
        private String addrStr;
        private String time;
        private String city;
        private String cityCode;

        public String getProvince() {
            return province;
        }

        public void setProvince(String province) {
            this.province = province;
        }

        private String province;

        public LocationInfo() {
            longitude = "";
            latitude = "";
            addrStr = "";
            time = "";
            city = "";
            cityCode = "";
            province = "";
        }

        public String getLongitude() {
            return longitude;
        }

        public void setLongitude(String longitude) {
            this.longitude = longitude;
        }

        public String getLatitude() {
            return latitude;
        }

        public void setLatitude(String latitude) {
            this.latitude = latitude;
        }

        public String getAddrStr() {
            return addrStr;
        }

        public void setAddrStr(String addrStr) {
            this.addrStr = addrStr;
        }

        public String getTime() {
            return time;
        }

        public void setTime(String time) {
            this.time = time;
        }

        public String getCity() {
            return city;
        }

        public void setCity(String city) {
            this.city = city;
        }

        public String getCityCode() {
            return cityCode;
        }

        public void setCityCode(String cityCode) {
            this.cityCode = cityCode;
        }
    }
}
