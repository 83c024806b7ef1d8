/*
 * Tests both combo boxes in a plain activity. NoahCombox shows its first item once given items,
 * moves by index and ignores an index past the end. NoahComboxEditable, after its list is narrowed
 * by typing, still reports the chosen item's index in the whole list.
 */
package com.dortevio.widget;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.dortevio.start.Host;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;

/** The combo box shows the first item, and is set and read back by index. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
public class NoahComboxTest {

    @Rule
    public Host host = new Host();

    @Test
    public void itemIsChosenByIndexAndOutOfRangeIsIgnored() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        NoahCombox box = new NoahCombox(activity, null);
        // No selection call follows, so the text and index checked next come from setAdapter
        // alone.
        box.setAdapter(new String[]{"语文", "数学", "英语"});
        assertEquals("语文", box.getText().toString());
        assertEquals(0, box.getSelectedId());
        box.setSelectedId(2);
        // Index 5 is past the three items, so the state after this call must still be index 2 from
        // the line before.
        box.setSelectedId(5);
        assertEquals("英语", box.getText().toString());
        assertEquals(2, box.getSelectedId());
    }

    @Test
    public void typedPrefixStillGivesTheIndexInTheWholeList() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        NoahComboxEditable box = new NoahComboxEditable(activity, null);
        activity.setContentView(box);
        box.setAdapter(new String[]{"语文", "数学", "英语"});
        // Clicks the box first, as a user does before typing into it.
        box.performClick();
        // the user types a prefix, which narrows the list to one item, then picks it
        box.setText("英");
        // The narrowing is posted to the main looper, so this polls up to 100 times at 20 ms,
        // about 2 s, until one item is left.
        for (int i = 0; i < 100 && box.getAdapter().getCount() != 1; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(1, box.getAdapter().getCount());
        box.setText("英语");
        // The filtered list holds the item at its position 0, but the expected index is 2, its
        // place in the full three-item list.
        assertEquals(2, box.getSelectedId());
    }
}
