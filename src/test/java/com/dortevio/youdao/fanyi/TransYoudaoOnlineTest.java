/*
 * Writes srcfg.txt with an ip line into DictEngine.USBPATH, pointing at the stub server under the
 * ures prefix. It builds TransYoudao from what DictEngine.readConfigIp(0) reads back, starts a
 * translation and waits on a latch for the result listener. It checks the result text and the path
 * and package parameter of the request the stub server recorded.
 */
package com.dortevio.youdao.fanyi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dortevio.DictEngine.DictEngine;
import com.dortevio.start.Host;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import stubserver.StubServer;

/** Sentence translation asks the address of srcfg.txt (as the word popups create it) and returns its value. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
public class TransYoudaoOnlineTest {

    @Rule
    public Host host = new Host();

    @Test
    public void sentenceIsTranslatedByTheConfiguredServer() throws Exception {
        StubServer server = host.server;
        // The extra path segment is why the recorded request path must begin with /ures.
        String base = server.baseUrl() + "ures";
        File dir = new File(DictEngine.USBPATH);
        // mkdirs creates the folder and its parents when they are absent, so the write below does
        // not fail.
        dir.mkdirs();
        Files.write(new File(dir, "srcfg.txt").toPath(),
                ("ip=" + base + "\n").getBytes(StandardCharsets.UTF_8));
        TransYoudao trans = new TransYoudao(host.app, DictEngine.readConfigIp(0));
        String[] got = new String[1];
        CountDownLatch done = new CountDownLatch(1);
        // The result arrives through the listener, so the latch lets the test wait for it.
        trans.setResultListener(res -> {
            got[0] = res;
            done.countDown();
        });

        trans.start("How are you? 100%", "auto", "zh");

        // Fails after 10 s if the listener is never called.
        assertTrue(done.await(10, TimeUnit.SECONDS));
        // The expected reply is the stub's answer for target zh, with the source text passed
        // through whole, including its space, question mark and percent sign.
        assertEquals("[zh] How are you? 100%", got[0]);
        StubServer.Call call = server.calls().get(0);
        assertEquals("/ures/parseService/translation/getTranslation", call.path);
        // Looks the parameter up under the exact key the request uses.
        assertEquals(host.app.getPackageName(), call.query.get("package_anme"));
    }
}
