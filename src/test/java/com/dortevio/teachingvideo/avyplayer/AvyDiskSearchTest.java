package com.dortevio.teachingvideo.avyplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.os.Looper;

import com.dortevio.knowledge.R;
import com.dortevio.knowledge.mvvm.view.PlayVideoCompatActivity;
import com.dortevio.player.ProxyVideoView;
import com.dortevio.start.Host;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;

import java.io.File;
import java.time.Duration;

import avy.AvyFile;

/**
 * The first player the program opens scans the disk for .avy files directly inside the subject
 * folders, by the GB2312 id at byte 12, and not deeper; a video opened later by that id plays the local file, with
 * its key taken first. The storage roots and the once-only scan are fixed when the classes load, so it has a sandbox
 * of its own.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
@Config(instrumentedPackages = "com.dortevio.teachingvideo.avyplayer")
public class AvyDiskSearchTest {

    @Rule
    public Host host = new Host();

    private static File avy(String relative, String id) throws Exception {
        return AvyFile.write(new File(Environment.getExternalStorageDirectory(), relative), id,
                AvyFile.plainVideo(8000));
    }

    private ActivityController<PlayVideoCompatActivity> open(String id) {
        Intent intent = new Intent(host.app, PlayVideoCompatActivity.class).putExtra("hdvs_name", id);
        return Robolectric.buildActivity(PlayVideoCompatActivity.class, intent).setup();
    }

    @Test
    public void avyFoundInASubjectFolderPlaysByItsId() throws Exception {
        File found = avy("小学/a.avy", "数学01");
        avy("小学/单元/b.avy", "B02");
        ActivityController<PlayVideoCompatActivity> first = open("B02");
        for (int i = 0; i < 200 && AvySearch.getPath("数学01") == null; i++) {
            Thread.sleep(50);
        }
        assertEquals(found.getAbsolutePath(), AvySearch.getPath("数学01"));
        assertNull(AvySearch.getPath("B02"));
        first.pause().stop().destroy();

        ProxyVideoView view = open("数学01").get().findViewById(R.id.player_video_view);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

        assertTrue(view.getMyPlayer() instanceof AvyMediaPlayerView);
        assertEquals(found.getAbsolutePath(), view.getSample().uri);
        assertTrue(view.isPlaying());
        assertEquals(8000, view.getDuration());
    }
}
