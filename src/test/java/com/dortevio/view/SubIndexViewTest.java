/*
 * Puts a SubIndexView into a plain activity on a 1280x800 landscape mdpi screen with native
 * graphics. The test gives it three state values, selects position 1 and idles the main looper so
 * the RecyclerView lays out its items. It then checks each item's number text and color, that the
 * number is whole inside the window and fits its own width, and that the state mark encloses it.
 */
package com.dortevio.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dortevio.knowledge.R;
import com.dortevio.start.Host;
import com.dortevio.start.Start;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;

import java.util.Arrays;

/** The exam's numbered question strip shows each question's state and the current one. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public class SubIndexViewTest {

    @Rule
    public Host host = new Host();

    @Test
    public void numbersAreStyledByStateAndSelection() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SubIndexView strip = new SubIndexView(activity);
        activity.setContentView(strip);
        // The three values give three items. Setting the selection after the data makes the second
        // item the selected one.
        strip.setData(Arrays.asList(1, 3, -1));
        strip.setSelectPosition(1);
        // Layout and binding are posted to the main looper. Without this idle the list would have
        // no children to inspect.
        shadowOf(Looper.getMainLooper()).idle();

        RecyclerView list = strip.findViewById(R.id.topic_num_recyclerview);
        assertEquals(3, list.getChildCount());
        // Expected color by position: the first item (state 1) green, the selected second item
        // white, the third (state -1) grey.
        int[] colors = {Color.parseColor("#7FB83C"), Color.parseColor("#ffffff"), Color.parseColor("#999999")};
        for (int i = 0; i < 3; i++) {
            // findViewByPosition returns null for an item that is not laid out, so all three must
            // fit on screen.
            View item = list.getLayoutManager().findViewByPosition(i);
            TextView num = item.findViewById(R.id.tv_num);
            // Numbers are 1-based: position 0 shows "1".
            assertEquals(String.valueOf(i + 1), num.getText().toString());
            assertEquals(colors[i], num.getCurrentTextColor());
            // the number is drawn on its state mark (white on the selected one), whole inside the strip and the 1280x800 window
            assertEquals(num, Start.inWindow(item, String.valueOf(i + 1)));
            // and its digits fit inside its width (native graphics: the legacy paint measures 1 px a character)
            assertTrue(num.getPaint().measureText(String.valueOf(i + 1))
                    <= num.getWidth() - num.getTotalPaddingLeft() - num.getTotalPaddingRight());
            // The mark must reach or pass the number's edges on all four sides. Equal edges pass.
            View mark = item.findViewById(R.id.tv_select);
            assertTrue(mark.getLeft() <= num.getLeft() && mark.getRight() >= num.getRight()
                    && mark.getTop() <= num.getTop() && mark.getBottom() >= num.getBottom());
        }
    }
}
