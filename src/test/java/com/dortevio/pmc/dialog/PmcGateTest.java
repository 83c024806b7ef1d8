/*
 * Tests PmcPasswordDialog against a parent-settings row inserted through the content resolver: a
 * hashed password, recommend mode, and a flag for whether exercise-answer access is controlled.
 * gate() writes that row and builds a dialog whose button results go into the shared results list.
 * The tests cover an uncontrolled request that passes at once, a controlled one that needs the
 * right password, and show() blocking on its own looper thread until OK is pressed.
 */
package com.dortevio.pmc.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.ContentValues;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.dortevio.start.Host;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** The parental gate lets a request through when the parent's settings do not control it, and asks for the password (checked by MD5) when they do; show() returns once the parent answers. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
public class PmcGateTest {

    @Rule
    public Host host = new Host();

    /**
     * JUnit makes a new test instance per test, so this list starts empty in each test.
     */
    private final List<Integer> results = new ArrayList<>();

    /**
     * answerControlled is stored in access_exercise_answer_in_recommend: 0 leaves answers
     * uncontrolled, 1 puts them under the password.
     */
    private PmcPasswordDialog gate(int answerControlled) {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ContentValues row = new ContentValues();
        row.put("password", "81aaec388138a8a2b5d0e79943c660c6"); // MD5 of "1234"
        row.put("controll_mode", PmcPasswordDialog.MODE_RECOMMEND);
        row.put("access_exercise_answer_in_recommend", answerControlled);
        activity.getContentResolver().insert(PmcPasswordDialog.PARENTS_SETTINGS_CONTENT_URI, row);
        PmcPasswordDialog gate = new PmcPasswordDialog(activity, PmcPasswordDialog.INITIATOR_EXERCISE_ANSWER);
        gate.setButClickLister(results::add);
        return gate;
    }

    @Test
    public void uncontrolledAnswerPassesAndPasswordIsCheckedByMd5() {
        PmcPasswordDialog gate = gate(0);
        // With answers uncontrolled, show() reports OK by itself and no input is needed.
        gate.show();

        assertEquals(List.of(PmcPasswordDialog.OK), results);
        assertTrue(gate.checkPmcPassword(gate.getContext(), "1234"));
        assertFalse(gate.checkPmcPassword(gate.getContext(), "4321"));
    }

    @Test
    public void controlledAnswerAsksForThePassword() {
        PmcPasswordDialog gate = gate(1);
        // The input field, OK button and wrong-password view are found under these ids.
        TextView input = gate.findViewById(com.dortevio.math.R.dimen.datalist_top);
        View ok = gate.findViewById(com.dortevio.knowledge.R.dimen.countpic_typebtn_h);
        View wrong = gate.findViewById(com.dortevio.knowledge.R.dimen.custom_question_height_liter);
        assertEquals(View.GONE, wrong.getVisibility());

        // A wrong password makes the error view visible and reports nothing to the listener.
        input.setText("4321");
        ok.performClick();
        assertEquals(View.VISIBLE, wrong.getVisibility());
        assertTrue(results.isEmpty());

        input.setText("1234");
        ok.performClick();
        assertEquals(List.of(PmcPasswordDialog.OK), results);
    }

    @Test
    public void showReturnsOnceTheParentAnswers() throws Exception {
        // gate(1) is called here for the settings row it inserts and for its activity.
        Activity activity = gate(1).getOwnerActivity();
        List<Integer> dialogResults = new ArrayList<>();
        CountDownLatch returned = new CountDownLatch(1);
        // shown from a looper thread of its own: the test's main looper takes the end of show()'s nested loop
        // (an exception out of Looper.loop()) for a crash of the main thread and stops there
        Thread shower = new Thread(() -> {
            // Gives the thread its own looper, so the Handler below and show()'s nested loop both
            // run on it.
            Looper.prepare();
            PmcPasswordDialog gate = new PmcPasswordDialog(activity, PmcPasswordDialog.INITIATOR_EXERCISE_ANSWER);
            gate.setButClickLister(results::add);
            // the parent types the password and presses OK while show() waits
            new Handler(Looper.myLooper()).post(() -> {
                ((TextView) gate.findViewById(com.dortevio.math.R.dimen.datalist_top)).setText("1234");
                gate.findViewById(com.dortevio.knowledge.R.dimen.countpic_typebtn_h).performClick();
            });
            gate.show();
            // Runs only after show() returns, and records the dialog's own result.
            dialogResults.add(gate.getDialogResult());
            returned.countDown();
        });
        shower.start();

        // Gives show() 10 seconds to return, after which the test fails.
        assertTrue("show() did not return", returned.await(10, TimeUnit.SECONDS));
        assertEquals(List.of(PmcPasswordDialog.OK), results);
        assertEquals(List.of(PmcPasswordDialog.OK), dialogResults);
    }
}
