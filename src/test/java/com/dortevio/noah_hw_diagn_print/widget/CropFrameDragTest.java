/*
 * Drives OverlayView with synthetic touch sequences and checks the crop rectangle it reports
 * through its update listener. Each drag sends a down, a single move and an up at the same
 * timestamp. The listener copies the reported rect, so the assertion sees its values as they were
 * at report time.
 */
package com.dortevio.noah_hw_diagn_print.widget;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.graphics.RectF;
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

/** The print crop frame is resized by its corners, moved from inside within the view, and reported on release. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
public class CropFrameDragTest {

    @Rule
    public Host host = new Host();

    /**
     * Down at the start point, one move to the end point and up there, all with the same event
     * time.
     */
    private static void drag(OverlayView view, float x0, float y0, float x1, float y1) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y0, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, x1, y1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x1, y1, 0));
    }

    @Test
    public void cornerResizesInsideMovesWithinTheView() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        OverlayView view = new OverlayView(activity);
        // The crop rect starts at 100,100 to 300,300 and is set before the view is attached and
        // laid out.
        view.setInitCropRect(100, 100, 300, 300);
        activity.setContentView(view, new FrameLayout.LayoutParams(400, 400));
        // 0x40000000 is MeasureSpec.EXACTLY, so the view is measured at exactly 400 by 400.
        view.measure(400 | 0x40000000, 400 | 0x40000000);
        view.layout(0, 0, 400, 400);
        RectF[] reported = new RectF[1];
        view.setCropRectUpdateListener(r -> reported[0] = new RectF(r));

        // Starting on the bottom-right corner (300,300) resizes: that corner follows the finger to
        // 350,380 while the top-left stays put.
        drag(view, 300, 300, 350, 380);
        assertEquals(new RectF(100, 100, 350, 380), reported[0]);

        // Starting at 200,200, inside the frame, moves it. A 200 px shift would put the right edge
        // at 550, so the right edge stops at the view's width of 400, and the left edge moves by
        // the 50 actually applied, from 100 to 150; top and bottom stay because no vertical move
        // was asked.
        drag(view, 200, 200, 400, 200);
        assertEquals(new RectF(150, 100, 400, 380), reported[0]);
    }

    @Test
    public void insideMoveStaysInTheViewPlacedBelowItsParentsTop() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        OverlayView view = new OverlayView(activity);
        view.setInitCropRect(100, 100, 300, 300);
        activity.setContentView(view, new FrameLayout.LayoutParams(400, 400));
        view.measure(400 | 0x40000000, 400 | 0x40000000);
        // Laid out at top 100 in its parent, so its bottom in the parent is 500 while its own
        // height is still 400.
        view.layout(0, 100, 400, 500);
        RectF[] reported = new RectF[1];
        view.setCropRectUpdateListener(r -> reported[0] = new RectF(r));

        // the frame stops at the view's own bottom edge (400), not at its bottom in the parent (500)
        drag(view, 200, 200, 200, 400);
        // The frame at 100 to 300 moved down 200 becomes 200 to 400, so the full move fits inside
        // the view's own height.
        assertEquals(new RectF(100, 200, 300, 400), reported[0]);
    }
}
