package com.dortevio.mistakenote;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import com.dortevio.knowledge.R;
import com.dortevio.mistakenote.constant.Resource;
import com.dortevio.start.Host;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;

import stubserver.StubServer;

/**
 * The mistake-book intro page (page_type=1) asks the server for the intro and opens its page address.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
public class MistakeNoteIntroTest {

    @Rule
    public Host host = new Host();

    @Test
    public void introPageOfTheServerIsLoaded() throws Exception {
        StubServer server = host.server;
        Intent intent = new Intent(host.app, WebViewActivity.class).putExtra("page_type", 1);
        WebViewActivity activity = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        WebView web = activity.findViewById(R.id.webview);
        for (int i = 0; i < 200 && shadowOf(web).getLastLoadedUrl() == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }

        String url = shadowOf(web).getLastLoadedUrl();
        // the page is on the host the mistake book asked (the setting read when its first address was built)
        assertTrue(url, url.startsWith(Resource.DOMAIN_HOST + "/mistakenote/intro/"));
        assertTrue(server.called("mistakesCollection/getMistakeNoteIntro"));
    }
}
