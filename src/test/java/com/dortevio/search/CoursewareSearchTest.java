package com.dortevio.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.dortevio.midtesting.QuestionVideo;
import com.dortevio.start.Host;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;

/**
 * A question's video without a local file plays online while its id is searched on the courseware host; the
 * courseware named after the id is handed to the download service, an unknown id hands on nothing.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
public class CoursewareSearchTest {

    @Rule
    public Host host = new Host();

    private java.util.List<Intent> downloads() {
        java.util.List<Intent> found = new java.util.ArrayList<>();
        for (Intent i : shadowOf(host.app).getAllStartedServices()) {
            if ("com.dortevio.ucache.service.CacheService".equals(i.getAction())) {
                found.add(i);
            }
        }
        return found;
    }

    @Test
    public void videoIdFindsItsCoursewareForTheDownload() throws Exception {
        // as a question view's media click plays it, from its screen
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        new QuestionVideo(screen, "k3").play();
        assertEquals("k3", shadowOf(screen).getNextStartedActivity().getStringExtra("hdvs_name"));
        assertTrue(Host.await(() -> downloads().size() == 1));
        Intent download = downloads().get(0);
        assertEquals("http://www.courseware.example/courseware/files/k3.mp4", download.getStringExtra("url"));
        assertEquals("小学/", download.getStringExtra("filepath"));
        assertEquals("k3.mp4", download.getStringExtra("filename"));

        new QuestionVideo(screen, "k9").play();
        assertTrue(Host.await(() -> host.server.calls().stream()
                .filter(c -> c.path.endsWith("courseware2")).count() == 2));
        for (int i = 0; i < 30; i++) {
            Thread.sleep(10);
            shadowOf(android.os.Looper.getMainLooper()).idle();
        }
        assertEquals(1, downloads().size());
    }
}
