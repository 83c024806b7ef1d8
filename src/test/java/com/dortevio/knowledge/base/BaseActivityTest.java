/*
 * Clears the active network in the shadow ConnectivityManager, opens KnowledgeRelationRoomActivity
 * through its start method, and checks that the latest dialog shows the offline text. Clicking the
 * dialog's confirm row must start the Wi-Fi settings action from that activity. The network is
 * cleared before the screen opens because the check runs as the screen comes up.
 */
package com.dortevio.knowledge.base;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.provider.Settings;
import android.widget.TextView;

import com.dortevio.knowledge.R;
import com.dortevio.knowledge.mvvm.MvvmServer;
import com.dortevio.knowledge.mvvm.view.KnowledgeRelationRoomActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;
import org.robolectric.shadows.ShadowDialog;

/**
 * The screens' base (here under the study room's map) asks to check the network when a screen comes up
 * offline; its confirm button opens the Wi-Fi settings.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
@LooperMode(LooperMode.Mode.PAUSED)
public class BaseActivityTest {

    @Rule
    public MvvmServer stub = new MvvmServer();

    @Test
    public void offlineScreenAsksToCheckTheNetwork() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) stub.app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The shadow reports no connection when the active network info is null.
        shadowOf(cm).setActiveNetworkInfo(null);
        // MvvmServer.open is given the class and a lambda that calls the real start method with
        // the book, unit, subject and source texts.
        KnowledgeRelationRoomActivity map = MvvmServer.open(KnowledgeRelationRoomActivity.class, from ->
                KnowledgeRelationRoomActivity.start(from, "数学三年级上册", "第一单元", "第一单元", "数学", "自习室"));
        // ShadowDialog returns only the most recent dialog, so the offline prompt must be the last
        // one shown.
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertEquals("网络没有连接，请先检查网络", ((TextView) prompt.findViewById(R.id.tv_dialog_content)).getText().toString());
        prompt.findViewById(R.id.ll_sure).performClick();
        Intent settings = shadowOf(map).getNextStartedActivity();
        assertEquals(Settings.ACTION_WIFI_SETTINGS, settings.getAction());
    }
}
