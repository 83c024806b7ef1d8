package com.dortevio.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;

import com.dortevio.exoplayer2.ExoPlayerView;
import com.dortevio.player.util.DbUtilHolder;
import com.dortevio.teachingvideo.avyplayer.AvyMediaPlayerView;
import com.dortevio.teachingvideo.entities.EntityAvy;
import com.dortevio.teachingvideo.entities.EntityVideoNet;
import com.dortevio.knowledge.R;
import com.dortevio.knowledge.mvvm.view.PlayVideoCompatActivity;
import com.dortevio.start.Host;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.util.DataSource;

import java.io.File;

import avy.AvyFile;
import stubserver.StubServer;

/**
 * A teaching video opened by its key (PlayMediaManager's extra) is looked up on the ures host that the
 * knowledge environment file names, and on Wi-Fi its HLS address plays in the ExoPlayer view until its first pause
 * point; the next video plays on past the previous video's pause points when it has none of its own.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
public class ProxyVideoPlayByKeyTest {

    @Rule
    public Host host = new Host();

    /** On Wi-Fi, the player screen opened with the first key's video, playing; the other keys' addresses play too. */
    private ProxyVideoView playOnWifi(String... keys) throws Exception {
        Application app = host.app;
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        for (String key : keys) {
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, Uri.parse(host.server.baseUrl() + "hls/" + key + "_720.m3u8")),
                    new ShadowMediaPlayer.MediaInfo(60000, 0));
        }
        Intent intent = new Intent(app, PlayVideoCompatActivity.class).putExtra("hdvs_name", keys[0]);
        PlayVideoCompatActivity activity = Robolectric.buildActivity(PlayVideoCompatActivity.class, intent)
                .setup().get();
        ProxyVideoView view = activity.findViewById(R.id.player_video_view);
        for (int i = 0; i < 200 && !view.isPlaying(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return view;
    }

    @Test
    public void videoKeyIsResolvedOnlineAndPlayed() throws Exception {
        StubServer server = host.server;
        ProxyVideoView view = playOnWifi("k1");
        StubServer.Call asked = null;
        for (StubServer.Call c : server.calls()) {
            if (c.path.endsWith("/knowledgegraph/ures/svc/famouseCource/getUrlByCodeForOnline")) {
                asked = c;
            }
        }
        assertEquals("k1", asked.query.get("filecode"));
        assertEquals("720", asked.query.get("ratio"));
        assertEquals(server.baseUrl() + "hls/k1_720.m3u8", view.getSample().uri);
        assertTrue(view.getMyPlayer() instanceof ExoPlayerView);
        assertTrue(view.isPlaying());

        // k1's first point is explained at 10 s: it plays on until its pause 5 s later, which asks about the point
        android.view.ViewGroup pause = view.getCtrlPanel().getRlPointPause();
        for (int i = 0; i < 200 && view.isPlaying(); i++) {
            Thread.sleep(5);
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        }
        long at = view.getMyPlayer().getPosition();
        assertTrue(String.valueOf(at), !view.isPlaying() && at > 14500 && at < 15500);
        assertTrue(com.dortevio.knowledge.mvvm.MvvmServer.texts(pause).contains("刚才讲了什么？秒的认识"));
    }

    @Test
    public void nextVideoWithoutPausePointsIsNotPausedAtThePreviousOnes() throws Exception {
        ProxyVideoView view = playOnWifi("k1", "k2");
        assertTrue(view.isPlaying());

        // k1 pauses at 15 s; k2's answer names no pause point, as the server answers for a video without any
        host.server.route("famouseCource/getSuspendTableInfo", call -> "{\"status\":\"0\",\"value\":null}");
        view.startPlayByKey("k2");
        for (int i = 0; i < 200 && !(view.isPlaying() && "k2".equals(view.getSample().videoIdStr)); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("k2", view.getSample().videoIdStr);
        for (int i = 0; i < 200 && view.isPlaying() && view.getMyPlayer().getPosition() < 17000; i++) {
            Thread.sleep(5);
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        }
        assertTrue(String.valueOf(view.getMyPlayer().getPosition()), view.isPlaying());
        assertEquals(0, view.getCtrlPanel().getRlPointPause().getChildCount());
    }

    @Test
    public void localVideoAfterANetworkOneTakesItsPlace() throws Exception {
        // a subject folder's .avy, kept by its id as the disk scan keeps it
        File avy = AvyFile.write(new File(Environment.getExternalStorageDirectory(), "小学/a.avy"), "数学01",
                AvyFile.plainVideo(8000));
        EntityAvy row = new EntityAvy();
        row.setAvyId("数学01");
        row.setPath(avy.getAbsolutePath());
        DbUtilHolder.getInstance().saveOrUpdate(row);
        ProxyVideoView view = playOnWifi("k1");

        view.startPlayByKey("数学01");
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(view.getMyPlayer() instanceof AvyMediaPlayerView);
        assertEquals(1, view.getChildCount());
        assertEquals(view.getMyPlayer().getView(), view.getChildAt(0));
    }

    @Test
    public void cachedVideoIsFoundByItsOwnKey() throws Exception {
        // as CallPlayerUrlByKey caches each key's address: k1 first, then k2
        for (String key : new String[] {"k1", "k2"}) {
            EntityVideoNet row = new EntityVideoNet();
            row.setVideoUrl(host.server.baseUrl() + "hls/" + key + "_720.m3u8");
            row.setRatio(720);
            row.setVideoIdStr(key);
            DbUtilHolder.getInstance().saveOrUpdate(row);
        }
        assertEquals(host.server.baseUrl() + "hls/k1_720.m3u8", EntityVideoNet.findById(-1, "k1").getVideoUrl());
    }
}
