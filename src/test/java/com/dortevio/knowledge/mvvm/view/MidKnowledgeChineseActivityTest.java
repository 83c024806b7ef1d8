package com.dortevio.knowledge.mvvm.view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.Button;

import com.dortevio.baselib.KnowledgeWrap;
import com.dortevio.knowledge.R;
import com.dortevio.start.Host;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;
import org.robolectric.shadows.ShadowChoreographer;

/**
 * The Chinese screen, opened by its action for a senior-school learner, hands on by action to the offline
 * package browser, which opens on 语文.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
@LooperMode(LooperMode.Mode.PAUSED)
public class MidKnowledgeChineseActivityTest {

    @Rule
    public Host host = new Host();

    /** The learner's stage lives in a process-wide config: back to its default for the next test. */
    @After
    public void resetLearner() {
        KnowledgeWrap.setEduStageId("2");
    }

    @Test
    public void seniorLearnerOpensTheChinesePackageBrowser() {
        KnowledgeWrap.setEduStageId("4");
        ShadowChoreographer.setPaused(true);
        Intent intent = new Intent("com.dortevio.knowledge.midchinese").setPackage(host.app.getPackageName());
        intent.setClassName(host.app, host.app.getPackageManager().resolveActivity(intent, 0).activityInfo.name);
        // It finishes in onCreate, so the platform starts it no further.
        Activity entry = Robolectric.buildActivity(MidKnowledgeChineseActivity.class, intent).create().get();
        // the screen it hands on to, found as the platform finds it: by the action alone
        Intent old = shadowOf(entry).getNextStartedActivity().setPackage(host.app.getPackageName());
        old.setClassName(host.app, host.app.getPackageManager().resolveActivity(old, 0).activityInfo.name);
        assertEquals(MidKnowledgeChineseActivityOld.class.getName(), old.getComponent().getClassName());

        Activity activity = Robolectric.buildActivity(MidKnowledgeChineseActivityOld.class, old).setup().get();
        assertEquals("语文", ((Button) activity.findViewById(R.id.slidesubbtn)).getText().toString());
    }
}
