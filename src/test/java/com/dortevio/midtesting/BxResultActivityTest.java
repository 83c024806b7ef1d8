/*
 * Builds BxResultActivity from a result intent of up to three points with their states, then
 * checks the row list, the keep-studying button and the intent the button starts. result keeps
 * ids, names and states aligned by cutting each list to the number of states given. With states
 * (1, 0, 1) only k2 and its name 减法 are sent on, and with (1, 1) both buttons are gone, so 1 acts
 * as mastered here.
 */
package com.dortevio.midtesting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.dortevio.knowledge.R;
import com.dortevio.start.Host;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;

import java.util.ArrayList;
import java.util.Arrays;

/** The diagnosis result list sends the points not yet mastered back to practice. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
public class BxResultActivityTest {

    @Rule
    public Host host = new Host();

    /**
     * Any count above three makes subList throw IndexOutOfBoundsException, and result(1, 0, 1)
     * pairs k1 with 1, k2 with 0 and k3 with 1.
     */
    private static Intent result(Integer... states) {
        return new Intent()
                .putStringArrayListExtra("knowIdList", new ArrayList<>(Arrays.asList("k1", "k2", "k3").subList(0, states.length)))
                .putStringArrayListExtra("knowNameList", new ArrayList<>(Arrays.asList("加法", "减法", "乘法").subList(0, states.length)))
                .putIntegerArrayListExtra("stateList", new ArrayList<>(Arrays.asList(states)))
                .putExtra("subjectName", "数学").putExtra("package", "/sdcard/m.zn").putExtra("subject", "数学");
    }

    @Test
    public void keepStudyingPractisesOnlyUnmasteredPoints() {
        BxResultActivity activity = Robolectric.buildActivity(BxResultActivity.class, result(1, 0, 1)).setup().get();
        // one row a point, under each other, and the button with its word
        ViewGroup rows = activity.findViewById(R.id.bx_result_conent);
        // One row per point, in the order of the lists.
        assertEquals(3, rows.getChildCount());
        TextView second = rows.getChildAt(1).findViewById(R.id.bx_result_name);
        assertEquals("减法", second.getText().toString());
        // The rows are stacked: the second one starts at or below the bottom of the first.
        assertTrue(rows.getChildAt(1).getTop() >= rows.getChildAt(0).getBottom());
        Button keep = activity.findViewById(R.id.keep_study_btn);
        assertEquals("继续学习", keep.getText().toString());
        assertTrue(keep.isShown());
        keep.performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.dortevio.midtesting.action.exercise", next.getAction());
        assertEquals(Arrays.asList("k2"), next.getStringArrayListExtra("knowIdList"));
        assertEquals(Arrays.asList("减法"), next.getStringArrayListExtra("knowNameList"));
        // from is 10 and origin is Index, while package is passed through unchanged from the
        // result intent.
        assertEquals(10, next.getIntExtra("from", 0));
        assertEquals("Index", next.getStringExtra("origin"));
        assertEquals("/sdcard/m.zn", next.getStringExtra("package"));
        // Sending the learner on also finishes the result screen.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void allMasteredHidesTheButtons() {
        BxResultActivity activity = Robolectric.buildActivity(BxResultActivity.class, result(1, 1)).setup().get();
        // GONE rather than INVISIBLE, so the buttons take no space.
        assertEquals(View.GONE, activity.findViewById(R.id.keep_study_btn).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.next_study_btn).getVisibility());
    }
}
