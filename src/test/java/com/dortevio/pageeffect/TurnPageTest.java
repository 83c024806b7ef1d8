package com.dortevio.pageeffect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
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

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * The page-curl view: a page dragged from its bottom-right corner past the middle turns over, reports the end
 * of the turn as a real turn, and takes no further touches until turning is allowed again; a tap on the corner
 * turns it too, also after the release of a press that came too soon to be taken.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
public class TurnPageTest {

    @Rule
    public Host host = new Host();

    private final BlockingQueue<Integer> ends = new ArrayBlockingQueue<>(4);

    /** An 800x600 page, turning allowed, its turn ends collected in {@link #ends}. */
    private TurnPage openPage() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        TurnPage page = new TurnPage(activity);
        activity.setContentView(page, new FrameLayout.LayoutParams(800, 600));
        page.setOnTouchListener((v, e) -> {
            if (e.getAction() == TurnPage.ACTION_TURN_END) {
                ends.add(e.getMetaState());
            }
            return false;
        });
        Bitmap front = Bitmap.createBitmap(800, 600, Bitmap.Config.ARGB_8888);
        front.eraseColor(Color.WHITE);
        Bitmap back = Bitmap.createBitmap(800, 600, Bitmap.Config.ARGB_8888);
        back.eraseColor(Color.LTGRAY);
        page.setTurnPage(true);
        page.setBookWidthHeight(800, 600);
        assertTrue(page.startTurnPage(front, back));
        return page;
    }

    @Test
    public void cornerDraggedPastTheMiddleTurnsThePage() throws Exception {
        TurnPage page = openPage();
        long t = SystemClock.uptimeMillis() + 1000;
        page.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 795, 595, 0));
        for (int i = 1; i <= 12; i++) {
            page.dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * i, MotionEvent.ACTION_MOVE, 795 - 55 * i, 595 - 5 * i, 0));
        }
        page.dispatchTouchEvent(MotionEvent.obtain(t, t + 300, MotionEvent.ACTION_UP, 135, 535, 0));

        Integer end = ends.poll(5, TimeUnit.SECONDS);
        assertNotNull(end);
        assertEquals(1, (int) end);
        assertFalse(page.getTurnPage());
    }

    @Test
    public void releaseOfAnIgnoredPressLeavesTheNextTapWorking() throws Exception {
        TurnPage page = openPage();
        // a press within 100 ms of the last release is ignored; its release lands near the top-left corner
        page.dispatchTouchEvent(MotionEvent.obtain(50, 50, MotionEvent.ACTION_DOWN, 5, 5, 0));
        page.dispatchTouchEvent(MotionEvent.obtain(50, 60, MotionEvent.ACTION_UP, 5, 5, 0));

        long t = SystemClock.uptimeMillis() + 1000;
        page.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 795, 595, 0));
        page.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 795, 595, 0));

        Integer end = ends.poll(5, TimeUnit.SECONDS);
        assertNotNull("the tap on the corner turned no page", end);
        assertEquals(1, (int) end);
    }
}
