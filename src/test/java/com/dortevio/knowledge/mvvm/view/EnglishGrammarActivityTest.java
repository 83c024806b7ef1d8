package com.dortevio.knowledge.mvvm.view;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.dortevio.knowledge.mvvm.MvvmServer;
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

/** P2 J31: the English grammar screen loads the grammar catalogue without the failure toast. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
@LooperMode(LooperMode.Mode.PAUSED)
public class EnglishGrammarActivityTest {

    @Rule
    public MvvmServer stub = new MvvmServer();

    @Test
    public void grammarCatalogueLoads() throws Exception {
        Robolectric.buildActivity(EnglishGrammarActivity.class).setup();
        assertTrue(Host.await(() -> stub.server.called("englishGrammar/getGrammarList")));
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        assertNull(ShadowToast.getTextOfLatestToast());
    }
}
