/*
 * A test launches AssemblyViewAct with an intent for one question id, pinned to the entry the
 * action resolves to. It waits until the option row has children, taps the first option and
 * submits. It then reads which drawable resource the number strip's tag icon was created from.
 */
package com.dortevio.midtesting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dortevio.knowledge.R;
import com.dortevio.start.Host;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;

/**
 * The exercise screen opened for questions by id (the quick-note app's 学案 action) shows a choice question;
 * the option the learner taps is scored on submit.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
public class MidTermExerciseTest {

    @Rule
    public Host host = new Host();

    @Test
    public void tappedOptionIsScored() throws Exception {
        // The ids go as one string extra, not as a list.
        Intent request = new Intent("dortevio.action.middle.school.sync.prereview.exercise").putExtra("questionIds", "3001");
        ResolveInfo info = host.app.getPackageManager().resolveActivity(request, 0);
        Activity screen = Robolectric.buildActivity(AssemblyViewAct.class, request.setClassName(host.app, info.activityInfo.name))
                .setup().get();
        ViewGroup options = screen.findViewById(R.id.base_hori_right_linear);
        // Options fill in asynchronously; the assertion fails if Host.await gives up and returns
        // false.
        assertTrue(Host.await(() -> options.isShown() && options.getChildCount() > 0));
        // the stand-in's question 3001: options A and B, A right
        ViewGroup choice = (ViewGroup) ((ViewGroup) options.getChildAt(0)).getChildAt(0);
        assertEquals("A", ((TextView) choice.findViewById(R.id.hori_choose_option_head)).getText().toString());
        // The click goes on the option's background view; the head TextView only carries the label
        // checked above.
        choice.findViewById(R.id.hori_choose_option_bg).performClick();
        screen.findViewById(R.id.btn_submit).performClick();
        // Submit may post its scoring, so the looper is drained before the strip is read.
        shadowOf(Looper.getMainLooper()).idle();
        // the number strip marks the question right
        View tag = ((RecyclerView) screen.findViewById(R.id.topic_num_recyclerview)).getChildAt(0).findViewById(R.id.icon_tag);
        // Compares the background by the resource it was created from, not by pixels.
        assertEquals(R.drawable.icon_right, shadowOf(tag.getBackground()).getCreatedFromResId());
    }
}
