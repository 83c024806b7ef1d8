/*
 * Turns two system broadcasts into calls on the cast manager's visibility flag, and reacts only
 * while registered through registSreenStatusReceiver.
 */
package com.dortevio.playercast.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.dortevio.playercast.manager.PlayerCastManger;

/**
 * Screen off marks the cast page as not visible; unlocking marks it visible again.
 */
public class ScreenStatusReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // Screen on alone changes nothing, and other actions are ignored. Visibility returns only
        // with user present, after the keyguard is dismissed.
        if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction())) {
            PlayerCastManger.getInstance().setIsVisible(false);
        } else if (Intent.ACTION_USER_PRESENT.equals(intent.getAction())) {
            PlayerCastManger.getInstance().setIsVisible(true);
        }
    }

    /**
     * 注册广播
     */
    public void registSreenStatusReceiver(Context context) {
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        filter.addAction(Intent.ACTION_USER_PRESENT);
        // Registered in code, since screen-off broadcasts reach only receivers registered at run
        // time.
        context.registerReceiver(this, filter);
    }

    /**
     * 取消广播，需与注册用同一个 context
     */
    public void unregisterReceive(Context context) {
        context.unregisterReceiver(this);
    }
}
