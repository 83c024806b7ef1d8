/*
 * Robolectric tests that capture every buffer written to an AudioTrack and compare it with the PCM
 * that went in. Each test builds a sound in memory, either a WAV around a 16-bit ramp or a run of
 * silent MP3 frames. It hands the sound to SoundPlayer as a file or a buffer and waits in
 * playToEnd for the STOPPED status. The listener is added before each test, and after it the
 * listener is removed and the shared player recycled.
 */
package com.dortevio.SoundPlayer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.dortevio.start.Host;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;
import org.robolectric.shadows.ShadowAudioTrack;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * The sound player decodes a WAV or an MP3 (file or buffer) and writes its samples to the AudioTrack, loop by
 * loop, then reports its end.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
public class SoundPlayerWavTest {

    @Rule
    public Host host = new Host();

    /**
     * Gets the written bytes in arrival order; the listener appends under its lock.
     */
    private final ByteArrayOutputStream played = new ByteArrayOutputStream();
    private final ShadowAudioTrack.OnAudioDataWrittenListener tap = (track, data, format) -> {
        synchronized (played) {
            played.write(data, 0, data.length);
        }
    };
    private final SoundPlayer player = new SoundPlayer();

    @Before
    public void listen() {
        // The listener list lives on ShadowAudioTrack itself, so the tap is added per test and
        // removed in release.
        ShadowAudioTrack.addAudioDataListener(tap);
    }

    @After
    public void release() throws Exception {
        // Without removal, tracks of later tests would keep writing into this test's buffer.
        ShadowAudioTrack.removeAudioDataListener(tap);
        player.recycle();
    }

    /** 16-bit mono PCM at 8 kHz: 0.5 s of a ramp, with its RIFF header. */
    private static byte[] samples() {
        // 4000 shorts of 2 bytes fill the 8000 bytes; at 8000 samples a second they last 0.5 s,
        // the 500 ms the tests expect.
        ByteBuffer pcm = ByteBuffer.allocate(8000).order(ByteOrder.LITTLE_ENDIAN);
        for (int i = 0; i < 4000; i++) {
            // The largest value, 3999 * 7 = 27993, is below 32767, so the cast never wraps.
            pcm.putShort((short) (i * 7));
        }
        return pcm.array();
    }

    private static byte[] wav(byte[] pcm) {
        ByteBuffer b = ByteBuffer.allocate(44 + pcm.length).order(ByteOrder.LITTLE_ENDIAN);
        // The RIFF size counts the bytes after its 8-byte header: (44 + n) - 8 = 36 + n.
        b.put("RIFF".getBytes()).putInt(36 + pcm.length).put("WAVE".getBytes());
        // A 16-byte fmt chunk: PCM format 1, one channel, 8000 Hz, byte rate 8000 * 2 = 16000,
        // block align 2, 16 bits.
        b.put("fmt ".getBytes()).putInt(16).putShort((short) 1).putShort((short) 1).putInt(8000).putInt(16000)
                .putShort((short) 2).putShort((short) 16);
        b.put("data".getBytes()).putInt(pcm.length).put(pcm);
        return b.array();
    }

    /** Plays to the end; returns the time position of the STOPPED notice. */
    private int playToEnd(SoundPlayerParam param) throws Exception {
        CountDownLatch end = new CountDownLatch(1);
        int[] at = {-1};
        param.setOnStatusListener((status, time) -> {
            if (status == SoundPlayer.Status.STOPPED) {
                at[0] = time;
                end.countDown();
            }
        });
        // prepare must succeed before play; STOPPED is reported with the time position at the end.
        assertTrue(player.prepare(param));
        player.play();
        // Waits at most 10 s, so a player that never reports STOPPED fails here instead of hanging
        // the run.
        assertTrue("no end of play", end.await(10, TimeUnit.SECONDS));
        return at[0];
    }

    @Test
    public void wavFileIsPlayedWholeThenStops() throws Exception {
        File file = new File(host.app.getCacheDir(), "ramp.wav");
        Files.write(file.toPath(), wav(samples()));
        int at = playToEnd(new SoundPlayerParam().setFilePath(file.getPath(), 0, 0));
        // The end position is the whole sound: 4000 samples / 8000 Hz = 500 ms.
        assertEquals(500, at);
        assertEquals(500, player.getDuration());
        // Every PCM byte reached the track once and in order, and none of the 44 header bytes did.
        assertArrayEquals(samples(), played.toByteArray());
    }

    @Test
    public void wavWithAnEighteenByteFmtChunkIsPlayedWhole() throws Exception {
        // the fmt chunk with its cbSize field, as many tools write it
        byte[] pcm = samples();
        ByteBuffer b = ByteBuffer.allocate(46 + pcm.length).order(ByteOrder.LITTLE_ENDIAN);
        // The 18-byte fmt chunk makes the RIFF size 38 + n and moves the data chunk two bytes
        // later; the played bytes match pcm only if the parser follows that length.
        b.put("RIFF".getBytes()).putInt(38 + pcm.length).put("WAVE".getBytes());
        b.put("fmt ".getBytes()).putInt(18).putShort((short) 1).putShort((short) 1).putInt(8000).putInt(16000)
                .putShort((short) 2).putShort((short) 16).putShort((short) 0);
        b.put("data".getBytes()).putInt(pcm.length).put(pcm);
        File file = new File(host.app.getCacheDir(), "ramp18.wav");
        Files.write(file.toPath(), b.array());
        assertEquals(500, playToEnd(new SoundPlayerParam().setFilePath(file.getPath(), 0, 0)));
        assertArrayEquals(pcm, played.toByteArray());
    }

    /** MPEG-1 layer III, 32 kHz mono at 32 kbit/s: frames of 144 bytes, each 1152 samples (36 ms) of silence. */
    private static byte[] mp3(int frames) {
        // Each frame is 144 * 32000 bit/s / 32000 Hz = 144 bytes; only its 4-byte header is set
        // and the rest stays zero.
        byte[] mp3 = new byte[144 * frames];
        for (int i = 0; i < frames; i++) {
            mp3[144 * i] = (byte) 0xFF;
            mp3[144 * i + 1] = (byte) 0xFB;
            mp3[144 * i + 2] = (byte) 0x18;
            mp3[144 * i + 3] = (byte) 0xC0;
        }
        return mp3;
    }

    @Test
    public void mp3FileIsDecodedWholeThenStops() throws Exception {
        File file = new File(host.app.getCacheDir(), "silence.mp3");
        Files.write(file.toPath(), mp3(300));
        playToEnd(new SoundPlayerParam().setFilePath(file.getPath(), 0, 0));
        // 300 frames * 1152 samples / 32000 Hz = 10.8 s, reported as 10800 ms.
        assertEquals(10800, player.getDuration());
        // The decoded output is 16-bit mono, two bytes a sample: 300 * 1152 * 2 = 691200 bytes.
        assertEquals(300 * 1152 * 2, played.size());
    }

    @Test
    public void loopCountTwoPlaysTheBufferTwice() throws Exception {
        byte[] wav = wav(samples());
        // The whole WAV goes in as a buffer; with loop count 2 the track must get the PCM twice,
        // back to back.
        playToEnd(new SoundPlayerParam().setBuffer(wav, 0, wav.length).setLoopCount(2));
        ByteArrayOutputStream twice = new ByteArrayOutputStream();
        twice.write(samples());
        twice.write(samples());
        assertArrayEquals(twice.toByteArray(), played.toByteArray());
    }

    @Test
    public void dataThatIsNeitherWavNorMp3IsRefused() throws Exception {
        byte[] text = "plain text, no sound".getBytes();
        try {
            player.prepare(new SoundPlayerParam().setBuffer(text, 0, text.length));
            // fail throws an AssertionError, which catch (Exception) lets through, so a prepare
            // that returns instead of throwing fails the test.
            fail("prepared a non-sound buffer");
        } catch (Exception e) {
            // The refusal is recognised by this exact message.
            assertEquals("Can't parse param.", e.getMessage());
        }
    }
}
