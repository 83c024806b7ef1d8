/*
 * Builds VoiceSearch from its manifest action with a subject id, phase 3 and a spoken text, then
 * reads the first activity it starts for a result. An exact point name starts the knowledge detail
 * with the package path and finishes the screen. A text that names no point starts the search
 * action, whose result list is then checked in SearchActivity. A subject with no package on the
 * device starts the download action with request code 3000, and a 3001 result finishes the screen.
 */
package com.dortevio.knowledge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import com.dortevio.baselib.KnowledgeWrap;
import com.dortevio.knowledge.domain.search.SearchItem;
import com.dortevio.knowledge.ui.search.SearchActivity;
import com.dortevio.start.Host;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;

/**
 * A voice search opens the point the package names exactly, searches for any other text, and asks for the
 * package when the device has none for the subject (the stand-in package: physics, junior school).
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
public class VoiceSearchTest {

    @Rule
    public Host host = new Host();

    /** The learner's stage, which the launcher hands on, lives in a process-wide config: back to its default. */
    @After
    public void resetLearner() {
        // Runs after every test, so the stage "3" set in nameThePackageLacksIsSearchedInItsSubject
        // does not carry into the next test.
        KnowledgeWrap.setEduStageId("2");
    }

    /** subject 8 is physics, phase 3 junior school. */
    private Activity voiceSearch(int subject, String text) {
        Intent intent = new Intent("com.dortevio.knowledge.action.VOICE_SEARCH")
                .putExtra("subjectid", subject).putExtra("phaseid", 3).putExtra("searchtext", text);
        // Resolving the action fails with a NullPointerException if the manifest declares no
        // activity for it, so this also checks the intent filter.
        intent.setClassName(host.app, host.app.getPackageManager().resolveActivity(intent, 0).activityInfo.name);
        return Robolectric.buildActivity(VoiceSearch.class, intent).setup().get();
    }

    /**
     * Waits for the activity's next start-for-result. The one-slot array lets the lambda keep the
     * intent it polled, and the method returns null if the wait ends without one.
     */
    private static ShadowActivity.IntentForResult next(Activity activity) {
        ShadowActivity.IntentForResult[] next = new ShadowActivity.IntentForResult[1];
        Host.await(() -> (next[0] = shadowOf(activity).getNextStartedActivityForResult()) != null);
        return next[0];
    }

    @Test
    public void exactNameOpensItsPoint() throws Exception {
        Activity activity = voiceSearch(8, "重力");
        ShadowActivity.IntentForResult opened = next(activity);
        assertNotNull(opened);
        assertEquals("com.dortevio.know.out.action.knowledge", opened.intent.getAction());
        assertEquals("重力", opened.intent.getStringExtra("knowname"));
        assertEquals("物理", opened.intent.getStringExtra("subject"));
        // Index 1 of publicvariate is the package file path, which must end in the junior-school
        // physics package.
        assertTrue(opened.intent.getStringArrayExtra("publicvariate")[1].endsWith("/中学/物理_中学.zsdb"));
        assertTrue(activity.isFinishing());
    }

    /** A text that names no point is searched in the same subject: the package's point whose text holds it. */
    @Test
    public void nameThePackageLacksIsSearchedInItsSubject() throws Exception {
        // Stage 3 makes the physics search run against the junior package; resetLearner puts it
        // back afterwards.
        KnowledgeWrap.setEduStageId("3");
        ShadowActivity.IntentForResult opened = next(voiceSearch(8, "帕斯卡"));
        assertNotNull(opened);
        assertEquals("com.dortevio.knowledge.search", opened.intent.getAction());
        // The class is resolved on a copy, so the recorded intent is left as VoiceSearch sent it.
        Intent search = new Intent(opened.intent);
        search.setClassName(host.app, host.app.getPackageManager().resolveActivity(search, 0).activityInfo.name);
        SearchActivity activity = Robolectric.buildActivity(SearchActivity.class, search).setup().get();
        ListView list = activity.findViewById(R.id.results_list);
        // Results arrive after setup, so the looper is idled in 50 ms steps until the adapter
        // holds at least one item.
        assertTrue(Host.await(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            return list.getAdapter() != null && list.getAdapter().getCount() > 0;
        }));
        // 帕斯卡 names no point, yet 压强 comes first because its text contains it.
        assertEquals("压强", ((SearchItem) list.getAdapter().getItem(0)).getTitle());
    }

    @Test
    public void missingPackageOpensTheDownloadAndCancelCloses() throws Exception {
        Activity activity = voiceSearch(2, "勾股定理");
        ShadowActivity.IntentForResult asked = next(activity);
        assertNotNull(asked);
        assertEquals("com.dortevio.knowledge.action.downloadpack", asked.intent.getAction());
        assertEquals("数学", asked.intent.getStringExtra("subject"));
        assertEquals(3000, asked.requestCode);
        // Sending 3001 back as the result for request 3000 is what closes the voice screen.
        shadowOf(activity).receiveResult(asked.intent, 3001, null);
        assertTrue(activity.isFinishing());
    }
}
