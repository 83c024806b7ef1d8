/*
 * Declares a `BroadcastReceiver` subclass whose `onReceive` performs no work on any delivered
 * intent.
 */
package com.dortevio.selfstudylib.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class SelfStudyBroadReceiver extends BroadcastReceiver {
    public SelfStudyBroadReceiver() {
        super();
    }

    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
