/*
 * Builds a real view tree in a Robolectric activity and drives the draft paper directly. The first
 * test finds the recognition layer inside the paper, feeds it synthetic stylus events, and polls
 * until the focused EditText gains a character. The second test disables the paper and checks two
 * of its buttons. The helpers pen and recogLayer exist only to make those events and to find the
 * view that receives them.
 */
package com.dortevio.lib_base_widget.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.dortevio.knowledge.R;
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
 * A stroke written on the draft paper's recognition layer is recognised and its first candidate typed into
 * the focused field of the paper's write target.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
public class DraftPaperTest {

    /**
     * JUnit applies a rule only through a public field, and the rule wraps each test method.
     */
    @Rule
    public Host host = new Host();

    /**
     * Makes a one-pointer stylus event at (x, y) whose down time and event time are both the
     * current uptime, so each event of a stroke carries its own fresh timestamp.
     */
    private static MotionEvent pen(int action, float x, float y) {
        MotionEvent.PointerProperties p = new MotionEvent.PointerProperties();
        p.toolType = MotionEvent.TOOL_TYPE_STYLUS;
        MotionEvent.PointerCoords c = new MotionEvent.PointerCoords();
        c.x = x;
        c.y = y;
        c.pressure = 0.8f;
        long now = SystemClock.uptimeMillis();
        // Pointer count 1 matches the single-element arrays; the trailing arguments are zero meta
        // and button state, precision 1 on both axes, and zero device, edge flags, source and
        // flags.
        return MotionEvent.obtain(now, now, action, 1, new MotionEvent.PointerProperties[]{p},
                new MotionEvent.PointerCoords[]{c}, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    /**
     * Depth-first, pre-order search that returns the first RecogView at or under v, or null when
     * the subtree has none; a null result makes the test fail with a NullPointerException at the
     * first touch.
     */
    private static RecogView recogLayer(View v) {
        if (v instanceof RecogView) {
            return (RecogView) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                RecogView found = recogLayer(((ViewGroup) v).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void writtenStrokeIsTypedIntoTheFocusedField() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LinearLayout target = new LinearLayout(activity);
        target.setOrientation(LinearLayout.VERTICAL);
        EditText answer = new EditText(activity);
        answer.setText("答：");
        target.addView(answer);
        DraftPaper paper = new DraftPaper(activity);
        target.addView(paper, new LinearLayout.LayoutParams(800, 600));
        activity.setContentView(target);
        answer.requestFocus();
        // The text is two characters long, so selection 2 puts the cursor after it and the
        // recognised character is expected to be appended at the end.
        answer.setSelection(2);
        paper.setWriteTarget(target);
        // Runs the main-looper tasks queued by layout and focus before any touch is sent.
        shadowOf(Looper.getMainLooper()).idle();

        RecogView layer = recogLayer(paper);
        layer.onTouchEvent(pen(MotionEvent.ACTION_DOWN, 100, 100));
        // Ten moves 20 px apart take the pen from x=100 to x=300 at constant y=100, which makes
        // one straight horizontal stroke 200 px long.
        for (int i = 1; i <= 10; i++) {
            layer.onTouchEvent(pen(MotionEvent.ACTION_MOVE, 100 + 20 * i, 100));
        }
        layer.onTouchEvent(pen(MotionEvent.ACTION_UP, 300, 100));
        // Polls at most 100 times and stops once the text is no longer 2 characters long. Each
        // round gives other threads 20 ms of real time, then runs main-looper work due within the
        // next 100 ms of simulated time, so the wait is bounded at about 2 s real and 10 s
        // simulated.
        for (int i = 0; i < 100 && answer.getText().length() == 2; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }

        // The original two characters followed by 一, the one-stroke character that matches the
        // horizontal line drawn above.
        assertEquals("答：一", answer.getText().toString());
    }

    /**
     * In read-only mode, after setDisable, both the colour button and the save button must report
     * disabled when looked up under the paper itself.
     */
    @Test
    public void readOnlyPaperOffersNoColourOrSave() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        DraftPaper paper = new DraftPaper(activity);
        activity.setContentView(paper);
        paper.setDisable();

        assertFalse(paper.findViewById(R.id.change_color_btn).isEnabled());
        assertFalse(paper.findViewById(R.id.save).isEnabled());
    }
}
