package com.dortevio.knowledge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

/** P1 J9: a voice search with no knowledge package on the device asks for the package, and closes when that is cancelled. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class VoiceSearchTest {

    @Test
    public void missingPackageOpensTheDownloadAndCancelCloses() throws Exception {
        Intent intent = new Intent("com.dortevio.knowledge.action.VOICE_SEARCH")
                .putExtra("subjectid", 2).putExtra("phaseid", 3).putExtra("searchtext", "勾股定理");
        VoiceSearch activity = Robolectric.buildActivity(VoiceSearch.class, intent).setup().get();
        ShadowActivity shadow = shadowOf(activity);
        ShadowActivity.IntentForResult asked = null;
        for (int i = 0; i < 200 && asked == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            asked = shadow.getNextStartedActivityForResult();
            if (asked == null) {
                Thread.sleep(25);
            }
        }
        assertNotNull(asked);
        assertEquals("com.dortevio.knowledge.action.downloadpack", asked.intent.getAction());
        assertEquals("数学", asked.intent.getStringExtra("subject"));
        assertEquals(3000, asked.requestCode);
        shadow.receiveResult(asked.intent, 3001, null);
        assertTrue(activity.isFinishing());
    }
}
