/*
 * Checks that QuestionContent turns encoded media tags into references to local files downloaded
 * from the host's server. Each media URL is encoded with CodeUtil.encrypt before being put into
 * the question text. download() registers a listener, calls start and waits on a latch. The
 * listener copies the rewritten text and the success flag into fields the test then checks. Text
 * with nothing to fetch is returned straight from start.
 */
package com.dortevio.questionpush.good;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.dortevio.network.CodeUtil;
import com.dortevio.start.Host;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** A pushed question's encoded media tags become local files fetched from the server. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
public class QuestionContentTest {

    /**
     * host.server supplies the base URL each media link points at.
     */
    @Rule
    public Host host = new Host();

    /**
     * Gives each test a fresh download folder, deleted when the test ends.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    /**
     * The listener writes these fields and the test reads them only after the latch wait, which
     * makes the writes visible.
     */
    private String content;
    private boolean success;

    /**
     * Media URLs go into the text in this encoded form, which is the form QuestionContent is given
     * to read.
     */
    private static String encode(String url) {
        return CodeUtil.encrypt(url, "QUESTION_DECODE_KEY_PLACEHOLDER");
    }

    private void download(QuestionContent qc) throws Exception {
        CountDownLatch done = new CountDownLatch(1);
        qc.setOnAllDownloadFinishedListener((c, ok) -> {
            content = c;
            success = ok;
            done.countDown();
        });
        // A null return means downloads are pending and the result will come through the listener.
        assertNull(qc.start());
        // Waiting is capped at 20 seconds, so a listener that never fires fails the test instead
        // of hanging it.
        assertTrue(done.await(20, TimeUnit.SECONDS));
    }

    @Test
    public void soundIsDownloadedAndTagRewritten() throws Exception {
        String dir = tmp.getRoot().getPath() + "/q/";
        QuestionContent qc = new QuestionContent(dir, "听<sound>" + encode(host.server.baseUrl() + "m/a.mp3") + "</sound>!");
        download(qc);
        assertTrue(success);
        // The rewritten tag carries a backslash before each quote, for example 听<sound
        // src=\"/tmp/.../q/x.mp3\"/>!.
        Matcher m = Pattern.compile("听<sound src=\\\\\"(.+\\.mp3)\\\\\"/>!").matcher(content);
        assertTrue(content, m.matches());
        assertTrue(m.group(1).startsWith(dir));
        // The saved file must hold exactly what the server serves for /m/a.mp3.
        assertEquals("ID3 stand-in sound /m/a.mp3",
                new String(Files.readAllBytes(new File(m.group(1)).toPath()), StandardCharsets.UTF_8));
    }

    @Test
    public void soundAfterAnUnclosedBraceIsStillDownloaded() throws Exception {
        String dir = tmp.getRoot().getPath() + "/q/";
        // The unmatched "{{" before the sound tag must neither swallow the tag nor be changed.
        QuestionContent qc = new QuestionContent(dir, "集合{{1,2}听<sound>" + encode(host.server.baseUrl() + "m/a.mp3") + "</sound>!");
        download(qc);
        assertTrue(success);
        assertTrue(content, Pattern.matches("集合\\{\\{1,2\\}听<sound src=\\\\\"" + Pattern.quote(dir) + ".+\\.mp3\\\\\"/>!", content));
    }

    @Test
    public void textWithoutMediaIsReadyAtOnce() {
        QuestionContent qc = new QuestionContent(tmp.getRoot().getPath(), "<vermath>1+1</vermath>=2");
        // The vermath tag becomes a type 4 media tag holding its text, and it is returned at once.
        assertEquals("<media type=\\\"4\\\" content=\\\"1+1\\\"/>=2", qc.start());
    }

    @Test
    public void missingFileIsReportedAsFailure() throws Exception {
        // The server has no file at this path, so the listener still fires but reports failure.
        QuestionContent qc = new QuestionContent(tmp.getRoot().getPath(), "{{" + encode(host.server.baseUrl() + "m/none.png") + "}}");
        download(qc);
        assertFalse(success);
    }
}
