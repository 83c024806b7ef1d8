/*
 * Sets the process-wide subject id to 3, builds the grammar screen and waits for a known heading.
 * It then checks that the catalogue request carried that subject, that the grammar list was also
 * requested, and that no toast was shown.
 */
package com.dortevio.knowledge.mvvm.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.dortevio.knowledge.mvvm.MvvmServer;
import com.dortevio.knowledge.network.NetworkEnvironment;
import com.dortevio.start.Host;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** The English grammar screen (entered from English, subject 3) shows the subject's grammar catalogue. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
@LooperMode(LooperMode.Mode.PAUSED)
public class EnglishGrammarActivityTest {

    @Rule
    public MvvmServer stub = new MvvmServer();

    @Test
    public void grammarCatalogueIsShown() throws Exception {
        // The subject is set before the activity is built, so requests made during creation carry
        // it.
        NetworkEnvironment.setSubjectId(3);
        View root = Robolectric.buildActivity(EnglishGrammarActivity.class).setup().get().getWindow().getDecorView();
        assertTrue(Host.await(() -> MvvmServer.texts(root).contains("时态")));
        // The last catalogue request must carry subjectId 3, the value set above.
        assertEquals("3", stub.last("knowledgeinfo/getKnowledgeCatalogV2").query.get("subjectId"));
        assertTrue(stub.server.called("englishGrammar/getGrammarList"));
        // A null latest toast means no toast appeared at any point during the test.
        assertNull(ShadowToast.getTextOfLatestToast());
    }
}
