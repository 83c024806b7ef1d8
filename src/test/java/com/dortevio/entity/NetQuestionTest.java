/*
 * Feeds NetQuestion JSON arrays of question records and checks the paper questions built from
 * them. A codetype is mapped to a question type, an encrypted sound url in the text is replaced by
 * a cache path, and a record with child questions becomes a multi question. The media download
 * then reports completion through its listener. The second test checks that braces in reverse
 * order stay as plain text.
 */
package com.dortevio.entity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dortevio.BaseDefine;
import com.dortevio.middleschoolsync.index.PaperContent;
import com.dortevio.network.CodeUtil;
import com.dortevio.start.Host;

import org.json.JSONArray;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;

import java.io.File;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import stubserver.StubServer;

/** A net question list becomes paper questions whose media are fetched into the cache. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
public class NetQuestionTest {

    @Rule
    public Host host = new Host();

    @Test
    public void questionsAreBuiltAndTheirMediaFetched() throws Exception {
        StubServer server = host.server;
        // The sound tag's body is the stub server's url encrypted with CodeUtil. The built
        // question is expected to hold a cache path instead.
        String sound = CodeUtil.encrypt(server.baseUrl() + "m/s.mp3", "CRYPT_KEY_PLACEHOLDER");
        NetQuestion questions = new NetQuestion(new JSONArray("[{\"id\":\"1\",\"codetype\":153,\"question\":\"听<sound>" + sound
                + "</sound>\"},{\"id\":\"2\",\"codetype\":112,\"question\":\"读\",\"childs\":\"2\",\"childQuestions\":"
                + "[{\"id\":\"3\",\"codetype\":1},{\"id\":\"4\",\"codetype\":4}]}]"));
        assertEquals(2, questions.getCount());
        PaperContent.SingleQuestion first = (PaperContent.SingleQuestion) questions.getQuestion(0);
        // The record's codetype 153 is expected to come out as type 152, not copied unchanged.
        assertEquals(152, first.type);
        // The url's file name s.mp3 is expected under CACHE_PATH with a 0 prefix, inside a
        // self-closed sound tag.
        assertEquals("听<sound src=\"" + BaseDefine.CACHE_PATH + "0s.mp3\"/>", first.question);
        // The second child, codetype 4, keeps type 4.
        assertEquals(4, ((PaperContent.MultiQuestion) questions.getQuestion(1)).questions[1].type);

        CountDownLatch done = new CountDownLatch(1);
        // A latch lets the test wait for the listener even if it fires on another thread, for up
        // to 20 seconds.
        questions.setOnAllFinishListener(done::countDown);
        questions.startDownLoad();
        assertTrue(done.await(20, TimeUnit.SECONDS));
        // A non-empty file at the same path the question text points to shows that the download
        // and the rewritten src agree.
        assertTrue(new File(BaseDefine.CACHE_PATH + "0s.mp3").length() > 0);
    }

    @Test
    public void closingBracesBeforeOpeningOnesStayAsText() throws Exception {
        // "}}" coming before "{{" is not treated as a pair, so the text is returned unchanged.
        NetQuestion questions = new NetQuestion(new JSONArray("[{\"id\":\"5\",\"codetype\":1,\"question\":\"a}}b{{c\"}]"));
        assertEquals(1, questions.getCount());
        assertEquals("a}}b{{c", ((PaperContent.SingleQuestion) questions.getQuestion(0)).question);
    }
}
