package com.dortevio.uBuddyNew;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.dortevio.uBuddyNew.lanvatia_offline.LmText;
import com.dortevio.uBuddyNew.parse.ResultText;
import com.dortevio.start.Host;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;
import org.robolectric.shadows.ShadowAudioRecord;

import java.time.Duration;
import java.util.Collections;

import stubserver.StubServer;

/**
 * An online word evaluation records, uploads the voice in parts and reports the server's score;
 * the offline engine scores the recording itself.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
public class SpeechWordEvaluationTest {

    @Rule
    public Host host = new Host();

    private final ResultText[] result = new ResultText[1];
    private final int[] failed = {0};
    private final long[] started = {0};

    /** The microphone (stand-in): a square wave of the given level, delivered at the pace of 16 kHz 16-bit mono. */
    private static void microphone(int level) {
        ShadowAudioRecord.setSourceProvider(record -> new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] data, int offset, int size, boolean isBlocking) {
                try {
                    Thread.sleep(Math.max(1, size / 32));
                } catch (InterruptedException e) {
                    return 0;
                }
                for (int i = 0; i + 1 < size; i += 2) {
                    short v = (short) ((i / 2) % 2 == 0 ? level : -level);
                    data[offset + i] = (byte) v;
                    data[offset + i + 1] = (byte) (v >> 8);
                }
                return size;
            }
        });
    }

    /** A word records for 500 ms; a sentence records until its stop is tapped, 500 ms after the recording starts. */
    private void evaluate(int engine, int type) throws InterruptedException {
        UbuddyProxy proxy = new UbuddyProxy(host.app, true, 5000, 2000, countingListener(new int[1]), engine);
        if (type == UbuddyProxy.EVALUATE_TYPE_EN_WORD) {
            proxy.startEnWordEvaluate(engine, "apple", 500);
        } else {
            proxy.startEvaluate(engine, "I like apples", type);
        }
        awaitResult(proxy, type != UbuddyProxy.EVALUATE_TYPE_EN_WORD);
        // as a screen does on leaving: the engines (the offline one's handle) are let go
        proxy.releaseEngine();
    }

    @Test
    public void offlineEngineScoresALoudRecordingAboveASilentOne() throws Exception {
        shadowOf(host.app).grantPermissions(android.Manifest.permission.RECORD_AUDIO);
        microphone(8000);
        evaluate(UbuddyProxy.ENGINE_TYPE_OFFLINE, UbuddyProxy.EVALUATE_TYPE_EN_WORD);
        assertNotNull("failed " + failed[0], result[0]);
        assertEquals("apple", result[0].source);
        assertEquals(100, (int) result[0].totalScore);

        result[0] = null;
        microphone(0);
        evaluate(UbuddyProxy.ENGINE_TYPE_OFFLINE, UbuddyProxy.EVALUATE_TYPE_EN_WORD);
        assertNotNull("failed " + failed[0], result[0]);
        assertEquals(0, (int) result[0].totalScore);
    }

    @Test
    public void offlineEngineHearsALoudSentenceAndNothingOfASilentOne() throws Exception {
        shadowOf(host.app).grantPermissions(android.Manifest.permission.RECORD_AUDIO);
        microphone(8000);
        evaluate(UbuddyProxy.ENGINE_TYPE_OFFLINE, UbuddyProxy.EVALUATE_TYPE_SENT_REC);
        assertNotNull("failed " + failed[0], result[0]);
        // every recorded sample is loud, and the stand-in engine scores the share of loud samples
        assertEquals("I like apples", result[0].source);
        assertEquals(100, (int) result[0].totalScore);

        result[0] = null;
        microphone(0);
        evaluate(UbuddyProxy.ENGINE_TYPE_OFFLINE, UbuddyProxy.EVALUATE_TYPE_SENT_REC);
        assertNotNull("failed " + failed[0], result[0]);
        assertEquals("", result[0].source);
        assertEquals(0, (int) result[0].totalScore);
    }

    @Test
    public void offlineEngineColoursEachWordOfAPassage() throws Exception {
        shadowOf(host.app).grantPermissions(android.Manifest.permission.RECORD_AUDIO);
        microphone(8000);
        evaluate(UbuddyProxy.ENGINE_TYPE_OFFLINE, UbuddyProxy.EVALUATE_TYPE_EN_PRED);
        assertNotNull("failed " + failed[0], result[0]);
        // the engine grades each word (all loud: 100), and each word gets its own colour, not the whole sentence
        String green = "<font color=\"#07cf07\">";
        assertEquals(green + "I</font> " + green + "like</font> " + green + "apples</font>", result[0].result);
    }

    @Test
    public void recordedWordIsScoredByTheServer() throws Throwable {
        // the evaluation host the code names reaches the stand-in server through the host's proxy
        StubServer server = host.server;
        shadowOf(host.app).grantPermissions(android.Manifest.permission.RECORD_AUDIO);
        microphone(8000);
        evaluate(UbuddyProxy.ENGINE_TYPE_ONLINE, UbuddyProxy.EVALUATE_TYPE_EN_WORD);

        assertNotNull("failed " + failed[0], result[0]);
        assertEquals("apple", result[0].source);
        // every recorded sample is loud, and the stand-in server scores the share of loud samples
        assertEquals(100, (int) result[0].totalScore);
        assertTrue(server.called("submitSectionWithFile"));
        assertEquals("word", server.calls().stream().filter(c -> c.path.endsWith("submitSectionWithFile")).findFirst()
                .get().query.get("evltype"));
    }

    /** Waits for the server's answer to the running evaluation; one not capped in time is stopped 500 ms after its start. */
    private void awaitResult(UbuddyProxy proxy, boolean tapStop) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        while (result[0] == null && failed[0] == 0 && System.currentTimeMillis() < end) {
            // the looper's clock keeps pace with the microphone's real time
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
            if (tapStop && started[0] > 0 && System.currentTimeMillis() > started[0] + 500) {
                proxy.stopRecord();
                started[0] = 0;
            }
        }
    }

    /** A listener that also counts the recording stops it is told of. */
    private SpeechInterface.SpeechListener countingListener(final int[] stops) {
        return new SpeechInterface.SpeechListener() {
            public void onEngineInitError(int errorType) {
                failed[0] = errorType;
            }

            public void onStartRecord() {
                started[0] = System.currentTimeMillis();
            }

            public void onStopRecord(String soundFilePath) {
                stops[0]++;
            }

            public void onVolumeChange(int volume) {
            }

            public void onEvaluateSuccesful(ResultText r) {
                result[0] = r;
            }

            public void onEvaluateFail(int errorType) {
                failed[0] = errorType;
            }
        };
    }

    @Test
    public void wordAfterASentenceWithAnIdDoesNotCarryTheSentenceId() throws Throwable {
        shadowOf(host.app).grantPermissions(android.Manifest.permission.RECORD_AUDIO);
        microphone(8000);
        UbuddyProxy proxy = new UbuddyProxy(host.app, true, 5000, 2000, countingListener(new int[1]),
                UbuddyProxy.ENGINE_TYPE_ONLINE);
        proxy.startEvaluate(UbuddyProxy.ENGINE_TYPE_ONLINE, "I like apples", "s1", UbuddyProxy.EVALUATE_TYPE_EN_SENT);
        awaitResult(proxy, true);
        assertNotNull("failed " + failed[0], result[0]);
        assertEquals("s1", result[0].sourceId);

        result[0] = null;
        proxy.startEnWordEvaluate(UbuddyProxy.ENGINE_TYPE_ONLINE, "apple", "aepl");
        awaitResult(proxy, true);
        proxy.releaseEngine();
        assertNotNull("failed " + failed[0], result[0]);
        assertEquals("apple", result[0].source);
        assertEquals("", result[0].sourceId);
    }

    @Test
    public void oralExamAfterAScoredWordStillReportsItsRecordingStop() throws Throwable {
        shadowOf(host.app).grantPermissions(android.Manifest.permission.RECORD_AUDIO);
        microphone(8000);
        int[] stops = {0};
        UbuddyProxy proxy = new UbuddyProxy(host.app, true, 5000, 2000, countingListener(stops),
                UbuddyProxy.ENGINE_TYPE_ONLINE);
        proxy.startEnWordEvaluate(UbuddyProxy.ENGINE_TYPE_ONLINE, "apple", 500);
        awaitResult(proxy, false);
        assertNotNull("failed " + failed[0], result[0]);
        assertEquals(1, stops[0]);

        result[0] = null;
        proxy.startEnOesyExam(Collections.singletonList(new LmText("I like apples")), "exam1");
        awaitResult(proxy, true);
        proxy.releaseEngine();
        assertNotNull("failed " + failed[0], result[0]);
        assertEquals(2, stops[0]);
    }
}
