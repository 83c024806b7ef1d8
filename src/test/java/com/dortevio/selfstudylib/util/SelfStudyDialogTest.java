/*
 * Checks the prompt that SelfStudyRoom.newDialogBuilder builds and shows over a bare Robolectric
 * Activity. The first test finds a single-button prompt showing its message with the negative
 * button hidden. The second finds that the positive button hands BUTTON_POSITIVE to its listener
 * and closes the prompt. Each test builds its own activity after the Host rule has set up the
 * program's Application.
 */
package com.dortevio.selfstudylib.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import com.dortevio.knowledge.R;
import com.dortevio.selfstudylib.SelfStudyRoom;
import com.dortevio.start.Host;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;

import java.util.concurrent.atomic.AtomicInteger;

/** The self-study prompt built through SelfStudyRoom's builder. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
public class SelfStudyDialogTest {

    /**
     * The rule's before runs ahead of each test, and with LazyApplication ON the Application is
     * only created inside it.
     */
    @Rule
    public Host host = new Host();

    @Test
    public void singleButtonPromptShowsItsMessage() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        SelfStudyDialog dialog = SelfStudyRoom.newDialogBuilder(activity).setMessage("去自习室学习")
                .setSingleButton(true).show();

        assertTrue(dialog.isShowing());
        assertEquals("去自习室学习", ((TextView) dialog.findViewById(R.id.noah_alert_msg)).getText().toString());
        // A single-button prompt must take the negative button out of the layout (GONE), not
        // merely hide it (INVISIBLE).
        assertEquals(View.GONE, dialog.findViewById(R.id.noah_alert_neg_bt).getVisibility());
    }

    @Test
    public void positiveButtonRunsItsListenerAndCloses() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The counter starts at 0, which differs from BUTTON_POSITIVE, so the later assertion can
        // pass only if the listener ran with that button.
        AtomicInteger pressed = new AtomicInteger();
        SelfStudyDialog dialog = SelfStudyRoom.newDialogBuilder(activity).setMessage("去自习室学习")
                .setPositiveButton("去学习", (d, which) -> pressed.set(which)).show();

        // The assertions follow with no looper idling, so the listener call and the dismissal must
        // both happen within this click.
        dialog.findViewById(R.id.noah_alert_pos_bt).performClick();

        assertEquals(DialogInterface.BUTTON_POSITIVE, pressed.get());
        assertFalse(dialog.isShowing());
    }
}
