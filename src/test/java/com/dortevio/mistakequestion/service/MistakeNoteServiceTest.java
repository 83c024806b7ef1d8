/*
 * Drives MistakeNoteService through the binder interface that its onBind returns, as a bound
 * client would. ask sends one request with a listener stub and waits for onFinish, then returns
 * the single outcome it heard. The first test queries, removes and queries again against the stub
 * server. The other two add a photo mistake: one checks that the upload's question is an image tag
 * pointing at the cloud files path, and one checks that a server answer of status 0 is reported as
 * failure type 401.
 */
package com.dortevio.mistakequestion.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.os.Looper;

import com.dortevio.start.Host;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import stubserver.StubServer;

/**
 * The bound mistake-note service that other apps call through AIDL: asks the server whether a question is in
 * the user's online mistakes, removes it from there, and adds a photographed one (the photo uploaded first, the
 * question naming its address; host from mistakenote.cfg).
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
public class MistakeNoteServiceTest {

    @Rule
    public Host host = new Host();

    @Test
    public void onlineMistakeIsFoundThenRemoved() throws Exception {
        StubServer server = host.server;
        MistakeNoteManager manager = manager();
        MistakeNoteBean stored = new MistakeNoteBean();
        stored.setQuestionId(101);
        MistakeNoteBean unknown = new MistakeNoteBean();
        unknown.setQuestionId(999);

        // Question 101 is found online and reports success type 1, while 999 reports fail type -1.
        assertEquals("success 1", ask(l -> manager.queryOnlineMistakeNoteByListener(l, stored)));
        assertEquals("fail -1", ask(l -> manager.queryOnlineMistakeNoteByListener(l, unknown)));
        assertEquals("success 1", ask(l -> manager.removeOnlineMistakeNoteByListener(l, stored)));
        // After the removal the same query fails, so the removal changed server state that the
        // next query can see.
        assertEquals("fail -1", ask(l -> manager.queryOnlineMistakeNoteByListener(l, stored)));
    }

    @Test
    public void photoMistakeIsUploadedThenStored() throws Exception {
        StubServer server = host.server;
        MistakeNoteManager manager = manager();
        MistakeNoteBean bean = photoMistake();

        // A successful add reports type 201. The photo upload has to finish first, because the
        // stored question names its address.
        assertEquals("success 201", ask(l -> manager.addMistakeNoteByListener(l, bean)));
        StubServer.Call upload = server.calls().stream()
                .filter(c -> c.path.endsWith("mistakesCollection/uploadQuestionsNew")).findFirst().get();
        // The upload body is a JSON array whose first element's "content" is itself a JSON string,
        // so it is parsed a second time to reach "question".
        String origin = new org.json.JSONObject(new org.json.JSONArray(upload.body).getJSONObject(0).getString("content"))
                .getString("question");
        assertTrue(origin, origin.matches("<img src=\"http://127\\.0\\.0\\.1:\\d+/ures/cloud/files/mistake/\\w+\\.jpg\"/>"));
    }

    @Test
    public void photoMistakeRefusedByTheServerIsReportedAsFailed() throws Exception {
        StubServer server = host.server;
        // Replaces the stub's answer for the upload endpoint with status 0, so only the final
        // store step is refused.
        server.route("mistakesCollection/uploadQuestionsNew", call -> "{\"status\":0,\"msg\":\"busy\"}");
        MistakeNoteManager manager = manager();
        MistakeNoteBean bean = photoMistake();

        assertEquals("fail 401", ask(l -> manager.addMistakeNoteByListener(l, bean)));
    }

    /** The service's interface, as a client that binds it gets it. */
    private static MistakeNoteManager manager() {
        // Stub.asInterface wraps the binder that onBind returned, so each call goes through the
        // AIDL interface, as it would for another app.
        return MistakeNoteManager.Stub.asInterface(Robolectric.buildService(MistakeNoteService.class)
                .create().get().onBind(new Intent("com.dortevio.mistakequestion.service.MistakeNoteService")));
    }

    /** A 数学 mistake of a small photo on the external storage. */
    private static MistakeNoteBean photoMistake() throws Exception {
        File photo = new File(Environment.getExternalStorageDirectory(), "q.jpg");
        // The bytes begin with 0xff 0xd8, the JPEG start-of-image marker, followed by a few filler
        // bytes. They are enough to make a readable file, not a real picture.
        Files.write(photo.toPath(), new byte[] {(byte) 0xff, (byte) 0xd8, 1, 2, 3});
        MistakeNoteBean bean = new MistakeNoteBean();
        bean.setPicPath(photo.getPath());
        bean.setSubject("数学");
        return bean;
    }

    /**
     * This interface exists so that the lambdas passed to ask may throw checked exceptions, such
     * as remote call failures.
     */
    interface Request {
        void send(MistakeNoteStateListener listener) throws Exception;
    }

    /** Sends one request and returns "success type" or "fail type" once the listener hears onFinish. */
    private static String ask(Request request) throws Exception {
        List<String> heard = new ArrayList<>();
        // Only onSuccess2, onFail and onFinish record an entry, and every other callback is
        // ignored. An outcome is recorded as "success " or "fail " followed by its type.
        request.send(new MistakeNoteStateListener.Stub() {
            public void onStart() {
            }

            public void onFinish() {
                heard.add("finish");
            }

            public void onSuccess() {
            }

            public void onSuccess2(int type, String msg, MistakeNoteBean bean) {
                heard.add("success " + type);
            }

            public void onFail(int type, String msg, MistakeNoteBean bean) {
                heard.add("fail " + type);
            }

            public void onFail2(int errorType, String errorMsg) {
            }
        });
        // Waits up to 200 × 50 ms, which is 10 s, draining the main looper on each pass so that
        // callbacks posted there get delivered.
        for (int i = 0; i < 200 && !heard.contains("finish"); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Exactly one outcome followed by "finish" is expected. Two outcomes, or a missing finish,
        // fail here, and index 0 is the outcome.
        assertEquals(2, heard.size());
        return heard.get(0);
    }
}
