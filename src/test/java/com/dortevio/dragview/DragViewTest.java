package com.dortevio.dragview;

import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.dortevio.start.Host;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;

/** P7 J20: the drag view builds its workspace, scroll indicator and arrows from the resource package. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
public class DragViewTest {

    @Rule
    public Host host = new Host();

    @Test
    public void buildsItsParts() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        DragView view = new DragView(activity, null);
        activity.setContentView(view);
        assertTrue(view.getChildCount() > 0);
    }
}
