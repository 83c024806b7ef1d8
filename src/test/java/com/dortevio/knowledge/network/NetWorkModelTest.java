/*
 * Verifies the request path end to end under the MvvmServer rule. The application must be
 * KnowledgeApplication, and NetworkEnvironment's HTTP address must be the stub server's base URL
 * plus "knowledge/". The test then opens KnowledgeRelationRoomActivity for a book, waits for reply
 * text on screen, and checks the recorded getBookInfoByName query for the book name, signature,
 * user, stage, subject and client key.
 */
package com.dortevio.knowledge.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.dortevio.baselib.KnowledgeConfig;
import com.dortevio.knowledge.KnowledgeApplication;
import com.dortevio.knowledge.mvvm.MvvmServer;
import com.dortevio.knowledge.mvvm.view.KnowledgeRelationRoomActivity;
import com.dortevio.network.util.SignUtil;
import com.dortevio.start.Host;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;

import java.util.Map;

import stubserver.StubServer;

/**
 * The Application reads the knowledge host from the environment file, and the REST builder sends
 * each request there signed over its path, with the user, stage, subject and client key (the study room's map asks
 * for its book by name).
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
@LooperMode(LooperMode.Mode.PAUSED)
public class NetWorkModelTest {

    @Rule
    public MvvmServer stub = new MvvmServer();

    @Test
    public void requestsGoSignedToTheEnvironmentsHost() throws Exception {
        assertTrue(stub.app instanceof KnowledgeApplication);
        // The expected address is built from the stub's own base URL, so requests reach the local
        // stub server.
        assertEquals(stub.server.baseUrl() + "knowledge/", NetworkEnvironment.getHttpAddress());
        View root = MvvmServer.open(KnowledgeRelationRoomActivity.class, from -> KnowledgeRelationRoomActivity.start(from,
                "数学三年级上册", "第一单元", "第一单元", "数学", "自习室")).getWindow().getDecorView();
        // Waiting for reply text ensures the book request was both sent and answered before it is
        // read back.
        assertTrue(Host.await(() -> MvvmServer.texts(root).contains("减法")));

        // The recorded path includes the "knowledge/" prefix from the base address.
        StubServer.Call book = stub.last("knowledge/tutorial/getBookInfoByName");
        Map<String, String> q = book.query;
        assertEquals("数学三年级上册", q.get("tutorialName"));
        // The signature is recomputed over the path without that prefix, with GET, the secret key
        // and null, so it covers the path relative to the base address.
        assertEquals(SignUtil.getSign("tutorial/getBookInfoByName", "GET", NetworkEnvironment.getSecret_key_value(), null),
                q.get("sign"));
        // User and stage are compared with KnowledgeConfig's current values rather than fixed
        // strings.
        assertEquals(KnowledgeConfig.getInstance().getUserId(), q.get("userId"));
        assertEquals(KnowledgeConfig.getInstance().getEduStageId(), q.get("xueDuanId"));
        assertEquals("2", q.get("subjectId"));
        assertEquals(NetworkEnvironment.getClient_key_value(), q.get("clientKey"));
    }
}
