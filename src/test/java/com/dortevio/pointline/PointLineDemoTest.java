package com.dortevio.pointline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.dortevio.pointline.view.PointNewView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** P7 J13/J14: the point-line map lays out the demo's knowledge points and reports a tapped point. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class PointLineDemoTest {

    private static void collect(View v, List<PointNewView> out) {
        if (v instanceof PointNewView) {
            out.add((PointNewView) v);
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }

    @Test
    public void tappedPointIsReportedByName() {
        DemoNew1Activity activity = Robolectric.buildActivity(DemoNew1Activity.class).setup().visible().get();
        shadowOf(Looper.getMainLooper()).idle();
        List<PointNewView> points = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), points);
        assertTrue(points.size() >= 3);

        points.get(0).performClick();

        assertEquals("点击了 " + points.get(0).getBean().getName(), ShadowToast.getTextOfLatestToast());
    }
}
