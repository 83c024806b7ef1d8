package com.dortevio.knowledge.mvvm.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.dortevio.knowledge.R;
import com.dortevio.knowledge.manager.PlayMediaManager;
import com.dortevio.player.ProxyVideoView;
import com.dortevio.start.Host;
import com.dortevio.start.Start;
import com.google.android.exoplayer2.ui.PlayerControlView;
import com.google.android.exoplayer2.ui.PlayerView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.util.DataSource;

/**
 * A study video asked of the online video app, absent from the device (its start throws, as on a device),
 * opens the program's own player with the video's key, which plays the video found for that key; a tap on the video
 * shows or hides the player's bar; its subtitle button lists the subtitle languages.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
public class PlayVideoCompatActivityTest {

    @Rule
    public Host host = new Host();

    @Test
    public void absentVideoAppFallsBackToTheOwnPlayer() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) host.app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        String hls = host.server.baseUrl() + "hls/k2_720.m3u8";
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(host.app, Uri.parse(hls)), new ShadowMediaPlayer.MediaInfo(60000, 0));
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        shadowOf(host.app).checkActivities(true);
        try {
            PlayMediaManager.getInstance().playVideo(from, "数学", "k2");
        } finally {
            shadowOf(host.app).checkActivities(false);
        }
        Intent player = null;
        for (Intent started; (started = shadowOf(from).getNextStartedActivity()) != null; ) {
            player = started;
        }
        assertEquals(PlayVideoCompatActivity.class.getName(), player.getComponent().getClassName());
        assertEquals("k2", player.getStringExtra("hdvs_name"));

        PlayVideoCompatActivity activity = Robolectric.buildActivity(PlayVideoCompatActivity.class, player).setup().get();
        ProxyVideoView view = activity.findViewById(R.id.player_video_view);
        for (int i = 0; i < 200 && !view.isPlaying(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(hls, view.getSample().uri);
        assertTrue(view.isPlaying());

        // while it plays, 重播 waits for the end, and a tap on the video reaches the player, which shows or hides its bar
        assertFalse(activity.findViewById(R.id.replayBtn).isShown());
        PlayerControlView bar = ((PlayerView) activity.findViewById(R.id.exo2_player)).getController();
        boolean barShown = bar.isVisible();
        View screen = activity.getWindow().getDecorView();
        long now = SystemClock.uptimeMillis();
        screen.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, view.getWidth() / 2f, view.getHeight() / 2f, 0));
        screen.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, view.getWidth() / 2f, view.getHeight() / 2f, 0));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(!barShown, bar.isVisible());

        // the subtitle button lists the four choices; English closes the list and the button names it
        // the tap comes a while after the panel last closed the list (a show within 100 ms of a close, by the wall
        // clock, is dropped)
        Thread.sleep(200);
        TextView subtitle = activity.findViewById(R.id.btnSubtitle);
        subtitle.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog choices = ShadowDialog.getLatestDialog();
        assertTrue(choices.isShowing());
        assertEquals("无字幕", ((TextView) choices.findViewById(R.id.subtitle_none)).getText().toString());
        assertEquals("中文字幕", ((TextView) choices.findViewById(R.id.subtitle_chn)).getText().toString());
        assertEquals("中英字幕", ((TextView) choices.findViewById(R.id.subtitle_chn_eng)).getText().toString());
        TextView english = choices.findViewById(R.id.subtitle_eng);
        assertEquals("英文字幕", english.getText().toString());
        english.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(choices.isShowing());
        assertEquals("英文字幕", subtitle.getText().toString());

        // the settings button's popup: its 480P shows inside the window and asks for the video at that ratio
        activity.findViewById(R.id.video_setting).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Start.inWindow(shadowOf(host.app).getLatestPopupWindow().getContentView(), "480P").performClick();
        assertTrue(Host.await(() -> host.server.calls().stream()
                .anyMatch(c -> c.path.endsWith("getUrlByCodeForOnline") && "480".equals(c.query.get("ratio")))));
    }
}
