/*
 * Opens DemoNewMainActivity, presses its average-layout button and starts DemoNewActivity from the
 * intent that click produced. It then checks the map: the line layer and the points layer share
 * one rectangle, there are more than 13 points, and each point's image centre lies inside the line
 * area. After 1.1 s the first point must show its level's colour. The paused looper and the
 * landscape 1280×800 mdpi qualifiers keep timing and screen size fixed.
 */
package com.dortevio.pointline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.dortevio.knowledge.R;
import com.dortevio.pointline.view.PointNewView;
import com.dortevio.start.Host;
import com.dortevio.start.Start;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;

import java.time.Duration;

/**
 * The demo menu opens a point-line map (a PointLineLayout) whose points sit over its line layer and fade to
 * their level's colour.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public class DemoNewMainActivityTest {

    @Rule
    public Host host = new Host();

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void demoMapShowsItsPointsOverItsLines() {
        Intent start = Start.intent(host.app, DemoNewMainActivity.class.getName(), "");
        Activity menu = Robolectric.buildActivity(DemoNewMainActivity.class, start).setup().get();
        Button average = menu.findViewById(R.id.btn_average);
        assertEquals("均匀排列", average.getText().toString());
        average.performClick();
        // Robolectric does not launch the next activity itself. The intent recorded by the click
        // is taken from the shadow and built by hand.
        Intent next = shadowOf(menu).getNextStartedActivity();
        Activity map = Robolectric.buildActivity(DemoNewActivity.class, next).setup().get();
        // In paused looper mode, layout and posted work run only when the main looper is idled.
        shadowOf(Looper.getMainLooper()).idle();

        View lines = map.findViewById(R.id.ShaderImageView);
        ViewGroup points = map.findViewById(R.id.layouPoints);
        assertTrue(lines.getWidth() > 0 && lines.getHeight() > 0);
        // Equal rectangles mean the points sit exactly over the line layer.
        assertEquals(Start.rect(lines), Start.rect(points));
        // the sample tree: one root, three children, nine grandchildren, each with its leaves
        assertTrue(points.getChildCount() > 13);
        assertEquals("第0点", ((TextView) points.getChildAt(0).findViewById(R.id.tv_point_title)).getText().toString());
        Rect area = Start.rect(lines);
        for (int i = 0; i < points.getChildCount(); i++) {
            PointNewView point = (PointNewView) points.getChildAt(i);
            Rect at = Start.rect(point.findViewById(R.id.point_image));
            assertTrue(at.width() > 0);
            // Tests each point image's centre, not its whole box, against the line area.
            assertTrue(area.contains(at.centerX(), at.centerY()));
        }
        // each point fades in a second to its level's colour (level 0: icon_main_point_gray's)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        View first = points.getChildAt(0).findViewById(R.id.point_image);
        // The colour is read from the GradientDrawable background of the first point's image.
        assertEquals(0xFFD8CDD2, ((GradientDrawable) first.getBackground()).getColor().getDefaultColor());
    }
}
