package com.dortevio.knowledge;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.dortevio.start.Host;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;

/** P1 J16b: the comprehensive search asks where a subject's package is and gets its path back as a broadcast. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
public class ChsBdReceiverTest {

    @Rule
    public Host host = new Host();

    @Test
    public void pathLookupBroadcastsThePackagePath() throws Exception {
        // subject index 7 of sublist_chs is physics
        host.app.sendBroadcast(new Intent("com.dortevio.knowledge.chs").setPackage(host.app.getPackageName())
                .putExtra("studyphase", "初中").putExtra("subjectindex", 7));
        Intent path = ComprehensiveSearchBroadcastReceiverTest.serviceAnswer(host.app, KnowledgePathServer.class,
                "com.dortevio.comprehensivesearch_middle.knowpath");
        assertNotNull(path);
        assertTrue(path.getStringExtra("knowpath"), path.getStringExtra("knowpath").endsWith("/中学/物理_中学.zsdb"));
    }
}
