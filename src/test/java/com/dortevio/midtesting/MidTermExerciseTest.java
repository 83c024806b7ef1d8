package com.dortevio.midtesting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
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

import java.util.ArrayList;
import java.util.Arrays;

/** P9 J3: the questions fetched for the chosen points show on the exercise screen, and a submitted answer is scored. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
public class MidTermExerciseTest {

    @Rule
    public Host host = new Host();

    @Test
    public void fetchedQuestionsShowAndAnAnswerIsScored() throws Exception {
        Intent request = new Intent("com.dortevio.midtesting.action.getquestion")
                .putExtra("url", host.server.baseUrl() + "search/nrmp/getquestion?subjectid=2&num=1&kpids=k1%7Ck2")
                .putExtra("subjectId", 2).putExtra("from", 9)
                .putStringArrayListExtra("knowIdList", new ArrayList<>(Arrays.asList("k1", "k2")))
                .putStringArrayListExtra("knowNameList", new ArrayList<>(Arrays.asList("加法", "减法")));
        Activity fetch = Robolectric.buildActivity(GetQuestionsActivity.class, resolved(request)).setup().get();
        Intent exercise = null;
        for (int i = 0; i < 200 && exercise == null; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
            exercise = shadowOf(fetch).getNextStartedActivity();
        }
        assertNotNull(exercise);
        Activity screen = Robolectric.buildActivity(AssemblyViewAct.class, resolved(exercise)).setup().get();
        for (int i = 0; i < 200 && !host.server.called("getQuestionControlSearchSwitch"); i++) {
            Thread.sleep(25);
        }
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        // the first question's two options show; the user submits it unanswered (a tapped option is recorded in the
        // stem's fill box, which the hidden fill marks leave out: P9 J9)
        ViewGroup options = (ViewGroup) ((ViewGroup) screen.findViewById(R.id.base_hori_right_linear)).getChildAt(0);
        assertEquals(2, options.getChildCount());
        TextView first = options.getChildAt(0).findViewById(R.id.hori_judge_option_item_tv);
        assertEquals("对", first.getText().toString());
        screen.findViewById(R.id.btn_submit).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // the number strip marks the question wrong
        View tag = ((RecyclerView) screen.findViewById(R.id.topic_num_recyclerview)).getChildAt(0).findViewById(R.id.icon_tag);
        assertEquals(R.drawable.icon_mistake, shadowOf(tag.getBackground()).getCreatedFromResId());
    }

    private Intent resolved(Intent intent) {
        ResolveInfo info = host.app.getPackageManager().resolveActivity(intent, 0);
        return new Intent(intent).setClassName(host.app, info.activityInfo.name);
    }
}
