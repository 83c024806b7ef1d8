package com.dortevio.knowledge.seewo;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.dortevio.knowledge.mvvm.view.KnowledgeOutTransitionActivity;
import com.dortevio.start.Host;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;

/** P1 J26: the subject widget's map and optimal-study taps open the subject's learning map through the entry. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
public class WidgetMapTapTest {

    @Rule
    public Host host = new Host();

    @Test
    public void mapAndStudyPathTapsOpenTheLearningMap() {
        for (String from : new String[] {AppWidgetProcessReceiver.FROM_CLICK_MAP,
                AppWidgetProcessReceiver.FROM_CLICK_OPTIMAL_STUDY_PART}) {
            host.app.sendBroadcast(new Intent(AppWidgetProcessReceiver.NOAH_ACTION_APP_WIDGET_UPDATE_PENDING)
                    .setPackage(host.app.getPackageName()).putExtra(AppWidgetProcessReceiver.FROM, from)
                    .putExtra("subject_id", 2));
            shadowOf(Looper.getMainLooper()).idle();

            Intent started = shadowOf(host.app).getNextStartedActivity();
            assertEquals(KnowledgeOutTransitionActivity.class.getName(), started.getComponent().getClassName());
            assertEquals(KnowledgeOutTransitionActivity.INITIATOR_KNOWLEDGE_ENTRY, started.getIntExtra("initiator", -1));
            assertEquals(2, started.getIntExtra("subject_id", 0));
        }
    }
}
