package com.dortevio.knowledge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.dortevio.start.Host;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;
import org.robolectric.shadows.ShadowActivity;

/**
 * P1 J9: a voice search opens the point the package names exactly, searches for any other text, and asks for the
 * package when the device has none for the subject (the stand-in package: physics, junior school).
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
public class VoiceSearchTest {

    @Rule
    public Host host = new Host();

    /** subject 8 is physics, phase 3 junior school. */
    private Activity voiceSearch(int subject, String text) {
        Intent intent = new Intent("com.dortevio.knowledge.action.VOICE_SEARCH")
                .putExtra("subjectid", subject).putExtra("phaseid", 3).putExtra("searchtext", text);
        intent.setClassName(host.app, host.app.getPackageManager().resolveActivity(intent, 0).activityInfo.name);
        return Robolectric.buildActivity(VoiceSearch.class, intent).setup().get();
    }

    private static ShadowActivity.IntentForResult next(Activity activity) throws InterruptedException {
        ShadowActivity shadow = shadowOf(activity);
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            ShadowActivity.IntentForResult next = shadow.getNextStartedActivityForResult();
            if (next != null) {
                return next;
            }
            Thread.sleep(25);
        }
        return null;
    }

    @Test
    public void exactNameOpensItsPoint() throws Exception {
        Activity activity = voiceSearch(8, "重力");
        ShadowActivity.IntentForResult opened = next(activity);
        assertNotNull(opened);
        assertEquals("com.dortevio.know.out.action.knowledge", opened.intent.getAction());
        assertEquals("重力", opened.intent.getStringExtra("knowname"));
        assertEquals("物理", opened.intent.getStringExtra("subject"));
        assertTrue(opened.intent.getStringArrayExtra("publicvariate")[1].endsWith("/中学/物理_中学.zsdb"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void nameThePackageLacksIsSearched() throws Exception {
        ShadowActivity.IntentForResult opened = next(voiceSearch(8, "杠杆"));
        assertNotNull(opened);
        assertEquals("com.dortevio.knowledge.search", opened.intent.getAction());
        assertEquals("杠杆", opened.intent.getStringExtra("search_keyword"));
        assertEquals(false, opened.intent.getBooleanExtra("isSearchQues", true));
    }

    @Test
    public void missingPackageOpensTheDownloadAndCancelCloses() throws Exception {
        Activity activity = voiceSearch(2, "勾股定理");
        ShadowActivity.IntentForResult asked = next(activity);
        assertNotNull(asked);
        assertEquals("com.dortevio.knowledge.action.downloadpack", asked.intent.getAction());
        assertEquals("数学", asked.intent.getStringExtra("subject"));
        assertEquals(3000, asked.requestCode);
        shadowOf(activity).receiveResult(asked.intent, 3001, null);
        assertTrue(activity.isFinishing());
    }
}
