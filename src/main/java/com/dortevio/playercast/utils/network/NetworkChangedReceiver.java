/*
 * Forwards Wi-Fi changes to one PlayerCastView once registSreenStatusReceiver listens for the
 * Wi-Fi state and network state actions. A disabled or enabling Wi-Fi state is passed on as its
 * own code, and a connected Wi-Fi network as 3. Other states send nothing. unregisterReceive must
 * use the context used for registering.
 */
package com.dortevio.playercast.utils.network;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Parcelable;

import com.dortevio.playercast.ui.PlayerCastView;

public class NetworkChangedReceiver extends BroadcastReceiver {
   private PlayerCastView mPlayerCastView;

    public NetworkChangedReceiver(PlayerCastView playerCastView) {
        mPlayerCastView = playerCastView;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (WifiManager.WIFI_STATE_CHANGED_ACTION.equals(intent.getAction())) {
            // A missing extra defaults to 0, which matches neither case below, so it is ignored.
            int wifiState = intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, 0);
            switch (wifiState) {
                case WifiManager.WIFI_STATE_DISABLED:
                    // wifi禁用
                    mPlayerCastView.onWifiStateChanege(wifiState);
                    break;
                case WifiManager.WIFI_STATE_ENABLING:
                    // wifi正在开启
                    mPlayerCastView.onWifiStateChanege(wifiState);
                    break;
            }
        }

        if (WifiManager.NETWORK_STATE_CHANGED_ACTION.equals(intent.getAction())) {
            Parcelable parcelableExtra = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
            if (null != parcelableExtra) {
                NetworkInfo networkInfo = (NetworkInfo) parcelableExtra;
                NetworkInfo.State state = networkInfo.getState();
                boolean isConnected = state == NetworkInfo.State.CONNECTED;
                // 3 is the value of WifiManager.WIFI_STATE_ENABLED, so the view gets a connected
                // network in that code; disconnection sends nothing.
                if (isConnected)
                    mPlayerCastView.onWifiStateChanege(3);
            }
        }
    }

    /**
     * 注册广播
     * @param context：注册的上下文
     */
    public void registSreenStatusReceiver(Context context) {
        IntentFilter screenStatusIF = new IntentFilter();
        screenStatusIF.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        screenStatusIF.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        context.registerReceiver(this, screenStatusIF);
    }

    /**
     * 取消广播
     * @param context：注册的上下文
     */
    public void unregisterReceive(Context context) {
        // Android throws IllegalArgumentException if this receiver is not registered on that
        // context.
        context.unregisterReceiver(this);
    }
}
