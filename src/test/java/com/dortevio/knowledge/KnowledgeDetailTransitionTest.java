/*
 * Starts KnowledgeDetailTransition with other apps' request intents and reads the
 * KnowledgeDetailData it hands to the new detail action. open() also checks that the transition
 * finishes itself and that the next started intent carries that action.
 */
package com.dortevio.knowledge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.dortevio.base_lib_knowledge_update.util.KnowledgeDbUtils;
import com.dortevio.knowledge.mvvm.bean.KnowledgeDetailData;
import com.dortevio.start.Host;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;

/** Other apps' knowledge requests reach the new detail page, old names renamed through the conversion store. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
public class KnowledgeDetailTransitionTest {

    @Rule
    public Host host = new Host();

    /**
     * Returns the serialized data extra of the started intent, after asserting that the activity
     * is already finishing once setup ends.
     */
    private static KnowledgeDetailData open(Intent request) {
        KnowledgeDetailTransition activity = Robolectric.buildActivity(KnowledgeDetailTransition.class, request).setup().get();
        assertTrue(activity.isFinishing());
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.dortevio.knowledge.mvvm.view.knowledgedetailactivity", detail.getAction());
        return (KnowledgeDetailData) detail.getSerializableExtra("knowledgeDetailData");
    }

    @Test
    public void oldNameIsRenamedForItsStageAndSubject() {
        Application app = host.app;
        // Stores a conversion row keyed 3 and 2, the junior stage and math subject ids used
        // elsewhere in these tests. The old name before the tab maps to new names separated by
        // semicolons.
        KnowledgeDbUtils.updateKnowledgeInfo(app, 3, 2, "一元一次方程\t一元一次方程的解法;一元一次方程的应用");
        KnowledgeDetailData data = open(new Intent("com.dortevio.know.out.action.knowledge")
                .putExtra("subject", "数学").putExtra("knowname", "一元一次方程").putExtra("learnPeriod", "初中"));
        // The first new name, the one before the semicolon, replaces the old one.
        assertEquals("一元一次方程的解法", data.getmKnowledgeName());
        assertEquals("数学", data.getSubjectName());
    }

    @Test
    public void recommendDataIsTakenAsSent() {
        KnowledgeDetailData data = open(new Intent("com.dortevio.know.out.action.knowledge").putExtra("recommend_data",
                "{\"kNewId\":\"1754\",\"kname\":\"加法\",\"subject\":\"数学\",\"learnPeriod\":\"小学\",\"needUpdate\":false,\"tabmark\":3}"));
        assertEquals("1754", data.getmKnowledgeId());
        assertEquals("加法", data.getmKnowledgeName());
        assertEquals(3, data.getSelectPosition());
    }
}
