/*
 * Builds a DragView with two text pages in a bare activity and clicks its right arrow once. The
 * test checks which arrows are enabled before and after the move to screen 1.
 */
package com.dortevio.dragview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import com.dortevio.start.Host;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;

/** The drag view's right arrow moves to the next screen and, on the last one, is turned off. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
public class DragViewTest {

    @Rule
    public Host host = new Host();

    @Test
    public void rightArrowStepsToTheLastScreen() {
        ActivityController<Activity> screen = Robolectric.buildActivity(Activity.class).create();
        // The view is built with null attributes, as when made in code. Pages are added before it
        // is placed in the window.
        DragView view = new DragView(screen.get(), null);
        for (String page : new String[]{"一", "二"}) {
            TextView text = new TextView(screen.get());
            text.setText(page);
            view.addWorkSpaceView(text);
        }
        screen.get().setContentView(view);
        // The activity is taken through start, resume, visible and window focus, so the view is
        // attached and laid out before its buttons are read.
        screen.start().resume().visible().windowFocusChanged(true);
        assertFalse(view.getIndicatorLeftTopButton().isEnabled());

        view.getIndicatorRightBottomButton().performClick();
        // Screens are counted from 0, so 1 is the second and last page.
        assertEquals(1, view.getWorkSpace().getCurrentScreen());
        assertFalse(view.getIndicatorRightBottomButton().isEnabled());
        assertTrue(view.getIndicatorLeftTopButton().isEnabled());
    }
}
