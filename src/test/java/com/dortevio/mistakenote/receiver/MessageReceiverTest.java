/*
 * Sends the push-message broadcast with a JSON payload of type "1" and checks the reaction, which
 * depends on whether the ActivityManager shadow lists the app's process as being in front. When it
 * is in front, the latest toast must be the string resource base_pro_ask_text116. When no
 * processes are listed, a notification must be posted, and its title is compared with a fixed
 * text.
 */
package com.dortevio.mistakenote.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.dortevio.knowledge.R;
import com.dortevio.start.Host;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

/** A teacher's reply pushed to the mistake book: a toast and the notification sound in front, else a notification. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
public class MessageReceiverTest {

    @Rule
    public Host host = new Host();

    /**
     * The intent is limited to the app's package so that only its own receivers get it. The main
     * looper is drained so the receiver has finished before anything is asserted. The "text" field
     * is sent percent-encoded, as it stands.
     */
    private void push(String type) {
        host.app.sendBroadcast(new Intent("com.dortevio.action.RECEIVE_PUSH_MESSAGE").setPackage(host.app.getPackageName())
                .putExtra("data", "{\"id\":\"7\",\"type\":\"" + type + "\",\"text\":\"%E5%8B%BE%E8%82%A1%E5%AE%9A%E7%90%86\"}"));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void replyInFrontShowsAToastAndSounds() {
        // A single process entry with the app's package name and pid 1, marked
        // IMPORTANCE_FOREGROUND so that the receiver finds the app in front.
        ActivityManager.RunningAppProcessInfo me = new ActivityManager.RunningAppProcessInfo(
                host.app.getPackageName(), 1, new String[0]);
        me.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
        shadowOf((ActivityManager) host.app.getSystemService(Context.ACTIVITY_SERVICE))
                .setProcesses(Collections.singletonList(me));

        push("1");

        assertEquals(host.app.getString(R.string.base_pro_ask_text116), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void replyInBackgroundIsNotified() {
        // An empty process list means the app cannot be found in front, which leads the receiver
        // to post a notification.
        shadowOf((ActivityManager) host.app.getSystemService(Context.ACTIVITY_SERVICE))
                .setProcesses(Collections.emptyList());

        push("1");

        NotificationManager notifications = (NotificationManager) host.app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The list is mapped to null when it is empty, so a missing notification fails this
        // assertion instead of throwing on get(0).
        assertNotNull(shadowOf(notifications).getAllNotifications().isEmpty() ? null : shadowOf(notifications).getAllNotifications().get(0));
        assertEquals("老师回复了你的提问\"勾股定理\"。",
                shadowOf(shadowOf(notifications).getAllNotifications().get(0)).getContentTitle().toString());
    }
}
