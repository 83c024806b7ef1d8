package com.dortevio.netcall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.dortevio.base_lib_knowledge_update.call.CallGetKnowledgeUpdateState;
import com.dortevio.base_lib_knowledge_update.util.NetUtils;
import com.dortevio.start.Host;
import com.selvotec.Callback;
import com.selvotec.NetCall;
import com.selvotec.Response;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;

import java.io.File;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Map;
import java.util.TreeMap;

import stubserver.StubServer;

/**
 * A NoahCall to a base URL with a registered sign carries client_key, rand and a sign that the server can
 * check: MD5 of METHOD + URL without query + the query params sorted by name as name=value + the secret.
 * A base without a sign sends none of the three.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
public class NoahCallSignTest {

    @Rule
    public Host host = new Host();

    @Test
    public void signOfRegisteredBaseChecksOut() throws Exception {
        StubServer server = host.server;
        String base = NetUtils.BASE_URL;
        try {
            Map<String, String> unsigned = send(server, 5);
            assertFalse(unsigned.containsKey("sign") || unsigned.containsKey("client_key") || unsigned.containsKey("rand"));

            NoahCall.registerSign(base, new NoahCall.OnGetSignListener() {
                public String getClientKey() {
                    return "ck1";
                }

                public String getSecretCode() {
                    return "s3cret";
                }
            });
            Map<String, String> q = send(server, 6);
            assertEquals("ck1", q.get("client_key"));
            assertFalse(q.get("rand").isEmpty());
            StringBuilder content = new StringBuilder("GET" + base + "/knowledgegraph/userBookKnowledge/getKnowlegdeTxt");
            for (Map.Entry<String, String> e : new TreeMap<>(q).entrySet()) {
                if (!e.getKey().equals("sign")) {
                    content.append(e.getKey()).append('=').append(e.getValue());
                }
            }
            content.append("s3cret");
            byte[] md5 = MessageDigest.getInstance("MD5").digest(content.toString().getBytes(StandardCharsets.UTF_8));
            assertEquals(String.format("%032x", new BigInteger(1, md5)), q.get("sign").toLowerCase());
        } finally {
            NoahCall.unregisterSign(base);
        }
    }

    @Test
    public void answerFromCacheLeavesTheCacheAgeAlone() throws Exception {
        StubServer server = host.server;
        int before = server.calls().size();
        send(server, 7);
        File cache = null;
        for (File f : new File(NetCall.getsDefaultOutDir() + "cache/").listFiles()) {
            if (cache == null || f.lastModified() > cache.lastModified()) {
                cache = f;
            }
        }
        // the answer was cached almost a day ago (the call takes it from the cache for 86400 s)
        long dayAgo = System.currentTimeMillis() - 86000 * 1000L;
        assertTrue(cache.setLastModified(dayAgo));
        answer(7);
        assertEquals(before + 1, server.calls().size());
        // a thousand seconds later the cached answer is more than a day old, so the server is asked again
        assertTrue(cache.setLastModified(cache.lastModified() - 1000 * 1000L));
        answer(7);
        assertEquals(before + 2, server.calls().size());
    }

    /** Sends one update-state call and returns the query the server saw (another version each time: the call is cached). */
    private Map<String, String> send(StubServer server, int version) throws InterruptedException {
        int before = server.calls().size();
        answer(version);
        return server.calls().get(before).query;
    }

    /** Sends one update-state call and waits for its successful answer, from the server or the cache. */
    private void answer(int version) throws InterruptedException {
        Response[] answer = {null};
        new CallGetKnowledgeUpdateState(host.app, version, "M1", "P1", "tag", "app", "100", "u9", "sys")
                .call(new Callback() {
                    @Override
                    public void onResp(Response response) {
                        answer[0] = response;
                    }
                });
        for (int i = 0; i < 200 && answer[0] == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNotNull(answer[0]);
        assertTrue(answer[0].isSuccess());
    }
}
