/*
 * Drives DualAdapterPager with real touch events on an 800x600 view holding a four-page adapter,
 * which makes two spreads of two pages. drag feeds a right-to-left swipe, then advances the main
 * looper's clock until the turn animation has settled. getCurrentPageIndex names the spread's left
 * page: 0 for pages 1-2, 2 for pages 3-4.
 */
package com.dortevio.pageeffect;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.TextView;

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
 * The two-page book shows pages 1-2, a drag from right to left curls the spread over to pages 3-4, and the
 * last spread turns no further.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
public class DualAdapterPagerTest {

    @Rule
    public Host host = new Host();

    /**
     * The swipe is a down, ten evenly spaced moves 20 ms apart and an up at t+220; from 780 to 100
     * x steps by -68 (712, 644, … 100) while y stays at 300.
     */
    private static void drag(View v, float fromX, float toX) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, 300, 0));
        for (int i = 1; i <= 10; i++) {
            float x = fromX + (toX - fromX) * i / 10;
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * i, MotionEvent.ACTION_MOVE, x, 300, 0));
        }
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 220, MotionEvent.ACTION_UP, toX, 300, 0));
        // idleFor moves the looper clock forward 3 s, so the animation frames run without real
        // waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
    }

    @Test
    public void dragTurnsToTheNextSpreadUntilTheLast() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        DualAdapterPager book = new DualAdapterPager(activity);
        activity.setContentView(book, new FrameLayout.LayoutParams(800, 600));
        book.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return 4;
            }

            @Override
            public Object getItem(int position) {
                return position;
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // A recycled TextView is reused, but its text is always reset so it never shows an
                // older page.
                TextView page = convertView instanceof TextView ? (TextView) convertView : new TextView(parent.getContext());
                page.setText("第" + (position + 1) + "页");
                return page;
            }
        });
        // Lets the first layout and the adapter's fill run before the pages are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals("第1页", ((TextView) book.getCurrentPageLeft()).getText().toString());

        drag(book, 780, 100);
        // Index 2 is the left page of the second spread, which holds pages 3 and 4.
        assertEquals(2, book.getCurrentPageIndex());
        assertEquals("第3页", ((TextView) book.getCurrentPageLeft()).getText().toString());
        assertEquals("第4页", ((TextView) book.getCurrentPageRight()).getText().toString());

        // At the last spread a second identical swipe must leave the index at 2.
        drag(book, 780, 100);
        assertEquals(2, book.getCurrentPageIndex());
    }
}
