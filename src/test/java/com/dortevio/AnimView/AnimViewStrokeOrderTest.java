/*
 * Robolectric test that puts an AnimView of 200 x 200 in an activity and sets one character on it.
 * It checks that the stroke library gave two strokes and one factory entry. It then starts the
 * animation and drives the main looper until the listener's onAnimEnd sets the flag or 10 s of
 * wall time pass.
 */
package com.dortevio.AnimView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.FrameLayout;

import com.dortevio.start.Host;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;

import java.time.Duration;

/** A character set on the view loads its strokes from the stroke library and writes them in order. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
public class AnimViewStrokeOrderTest {

    @Rule
    public Host host = new Host();

    @Test
    public void characterLoadsItsStrokesAndIsWrittenToTheEnd() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AnimView view = new AnimView(activity);
        activity.setContentView(view, new FrameLayout.LayoutParams(200, 200));

        // setHanZi returns true only when the character's strokes were found; 十 is written with
        // two strokes, which the next line checks.
        assertTrue(view.setHanZi("十"));
        assertEquals(2, view.getLetter().getMHStrokeCount());
        assertEquals(1, view.getFactory().getCount());

        // A one-element array, so the anonymous listener can set the flag that the loop below
        // reads.
        boolean[] ended = {false};
        view.setAnimListeners(new IAnimListeners() {
            public void onAnimStart() {
            }

            public void onAnimPause() {
            }

            public void onAnimResume() {
            }

            public void onAnimEnd() {
                ended[0] = true;
            }

            public void onAnimCancel() {
            }
        });
        view.start();
        // Each round advances the main looper's clock by 50 ms and sleeps 20 ms of real time; the
        // 10 s limit ends the wait if onAnimEnd never comes.
        long end = System.currentTimeMillis() + 10000;
        while (!ended[0] && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
        assertTrue("writing never ended", ended[0]);
    }
}
