package com.dortevio.mistakenote;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.webkit.WebView;

import com.dortevio.knowledge.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import stubserver.StubServer;

/**
 * P5 J9: the mistake-book intro page (page_type=1) asks the server for the intro and opens its page address.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class MistakeNoteIntroTest {

    @Test
    public void introPageOfTheServerIsLoaded() throws Exception {
        StubServer server = new StubServer().start();
        try {
            Files.write(new File(Environment.getExternalStorageDirectory(), "mistakenote.cfg").toPath(),
                    ("host=" + server.baseUrl() + "\n").getBytes(StandardCharsets.UTF_8));
            ApplicationHolder.getInstance().readConfigAndSetting();
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class).putExtra("page_type", 1);
            WebViewActivity activity = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
            WebView web = activity.findViewById(R.id.webview);
            for (int i = 0; i < 200 && shadowOf(web).getLastLoadedUrl() == null; i++) {
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idle();
            }

            String url = shadowOf(web).getLastLoadedUrl();
            assertTrue(url, url.startsWith(server.baseUrl() + "mistakenote/intro/"));
            assertTrue(server.called("mistakesCollection/getMistakeNoteIntro"));
        } finally {
            server.stop();
        }
    }
}
