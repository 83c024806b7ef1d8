/*
 * Checks that HavonFormulaView collects a stylus line and hands its points to onRecogFinish only
 * after the pen rests. The test writes a horizontal line from (100,200) to (300,200). It advances
 * the main looper 500 ms to see that nothing has arrived yet, then polls until the points come.
 * The points array holds x,y pairs, a (-1,0) pair after the stroke and a (-1,-1) pair at its end.
 */
package com.dortevio.penwriterlib.math;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Path;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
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

/**
 * The formula stroke view hands the points of what was written to its listener once the pen has rested
 * (800 ms), for a formula recogniser to read.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
public class HavonFormulaViewTest {

    @Rule
    public Host host = new Host();

    /**
     * Same pen event as in the page test. The pointer id is left at its default of 0.
     */
    private static MotionEvent pen(int action, float x, float y) {
        MotionEvent.PointerProperties p = new MotionEvent.PointerProperties();
        p.toolType = MotionEvent.TOOL_TYPE_STYLUS;
        MotionEvent.PointerCoords c = new MotionEvent.PointerCoords();
        c.x = x;
        c.y = y;
        c.pressure = 0.8f;
        long now = SystemClock.uptimeMillis();
        return MotionEvent.obtain(now, now, action, 1, new MotionEvent.PointerProperties[]{p},
                new MotionEvent.PointerCoords[]{c}, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    @Test
    public void writtenPointsReachTheListenerAfterThePenRests() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        HavonFormulaView view = new HavonFormulaView(activity);
        activity.setContentView(view, new FrameLayout.LayoutParams(800, 400));
        // Fixes the view at exactly 800×400 (0x40000000 is MeasureSpec.EXACTLY) before touches
        // arrive.
        view.measure(800 | 0x40000000, 400 | 0x40000000);
        view.layout(0, 0, 800, 400);
        // A one-element array lets the anonymous listener store the points, since a captured local
        // must be effectively final.
        short[][] got = new short[1][];
        view.setOnRecognizeListener(new HavonFormulaView.OnRecognizeListener() {
            @Override
            public void updataEraseMode() {
            }

            @Override
            public void onRecogFinish(String[] candidates, Path[] path, short[] points) {
                got[0] = points;
            }

            @Override
            public void onRecogTemp(String[] candidates, Path[] path) {
            }
        });

        view.onTouchEvent(pen(MotionEvent.ACTION_DOWN, 100, 200));
        for (int i = 1; i <= 10; i++) {
            view.onTouchEvent(pen(MotionEvent.ACTION_MOVE, 100 + 20 * i, 200));
        }
        view.onTouchEvent(pen(MotionEvent.ACTION_UP, 300, 200));
        // 500 ms is short of the 800 ms rest, so the listener must not have been called yet.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(null, got[0]);
        // Each round sleeps 20 ms of real time and advances the looper clock by 100 ms, stopping
        // once points arrive or after 100 rounds.
        for (int i = 0; i < 100 && got[0] == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }

        assertNotNull(got[0]);
        short[] points = got[0];
        // The first pair is the pen-down point.
        assertArrayEquals(new short[]{100, 200}, new short[]{points[0], points[1]});
        assertArrayEquals(new short[]{-1, -1}, new short[]{points[points.length - 2], points[points.length - 1]});
        // the written line, and the stroke's end mark
        for (int i = 0; i < points.length - 4; i += 2) {
            assertEquals(200, points[i + 1]);
        }
        assertArrayEquals(new short[]{-1, 0}, new short[]{points[points.length - 4], points[points.length - 3]});
    }
}
