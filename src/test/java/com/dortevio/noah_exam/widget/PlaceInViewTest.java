package com.dortevio.noah_exam.widget;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.dortevio.start.Host;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;

/** The sort-answer rows with underlines on and no background of their own: each row shows its rule. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PlaceInViewTest {

    @Rule
    public Host host = new Host();

    @Test
    public void rulesShowWithoutABackground() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PlaceInView rows = new PlaceInView(activity);
        rows.setLayoutLineHeight(40);
        rows.setDragUnderLine(true);
        assertEquals(Color.BLACK, drawnAt(rows, 38));
    }

    /** Lays the rows out 200 px wide in a white frame, draws the frame as its window would and reads the middle of line y. */
    private static int drawnAt(ViewGroup rows, int y) {
        FrameLayout frame = new FrameLayout(rows.getContext());
        frame.setBackgroundColor(Color.WHITE);
        frame.addView(rows, new FrameLayout.LayoutParams(200, ViewGroup.LayoutParams.WRAP_CONTENT));
        frame.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        frame.layout(0, 0, 200, 100);
        Bitmap bitmap = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
        frame.draw(new Canvas(bitmap));
        return bitmap.getPixel(100, y);
    }
}
