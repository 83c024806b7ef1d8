/*
 * Writes small DM animations to disk, one showing a red picture and one playing a WAV, loads them
 * into a DmplayerView and advances the main looper in 40 ms steps. The first test draws the view
 * into a bitmap after each step and counts frames where the picture's area is red, until onStop
 * fires. The second taps every buffer ShadowAudioTrack receives and compares the bytes with the
 * sound's PCM played twice. Native graphics mode makes Bitmap, Canvas and getPixel work on real
 * pixels.
 */
package com.dortevio.dmplayer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.widget.FrameLayout;

import com.dortevio.start.Host;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;
import org.robolectric.shadows.ShadowAudioTrack;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;

import javax.imageio.ImageIO;

/** A DM animation set on the view plays: its picture is drawn, its sound played as often as it asks, then the view reports the end. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DmplayerViewPlayTest {

    @Rule
    public Host host = new Host();

    @Test
    public void animationDrawsItsPictureThenStops() throws Exception {
        // A bare activity gives the view a window and a cache folder for the animation files.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        File dir = new File(activity.getCacheDir(), "dm");
        dir.mkdirs();
        // The picture is 20×20 and opaque red. The instruction below places it at 10,10, so pixel
        // 15,15 falls inside it.
        BufferedImage red = new BufferedImage(20, 20, BufferedImage.TYPE_INT_ARGB);
        for (int y = 0; y < 20; y++) {
            for (int x = 0; x < 20; x++) {
                red.setRGB(x, y, 0xFFFF0000);
            }
        }
        ImageIO.write(red, "png", new File(dir, "p1.png"));
        File anim = new File(dir, "fade.dm");
        // The head's 100 and 80 match the 100×80 layout below. pic 1 names the PNG, and the
        // instruction shows picture 1 at 10,10 for 400 ms with equal start and end values.
        Files.write(anim.toPath(), ("head 100 80 0 0 -1\npic 1 p1.png\n"
                + "ins 0 1 picId=1 startX=10 startY=10 startValue=255 endValue=255 duration=400\n").getBytes(StandardCharsets.UTF_8));

        DmplayerView view = new DmplayerView(activity);
        activity.setContentView(view, new FrameLayout.LayoutParams(100, 80));
        // One-slot arrays let the anonymous listener set values that the loop reads.
        boolean[] stopped = {false};
        int[] seen = {0};
        view.setOnPlayListener(new DmplayerView.OnPlayListener() {
            public void onPause() {
            }

            public void onPlay() {
            }

            public void onStop() {
                stopped[0] = true;
            }
        });
        view.setPath(anim.getPath(), 0);
        view.start();

        // A 10-second wall-clock cap makes a missing onStop fail the test instead of hanging it.
        long end = System.currentTimeMillis() + 10000;
        while (!stopped[0] && System.currentTimeMillis() < end) {
            // Each idle advances the main looper's clock by 40 ms and runs what is due. The sleep
            // also lets real time pass for work not driven by the looper.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(40));
            Bitmap shot = Bitmap.createBitmap(100, 80, Bitmap.Config.ARGB_8888);
            view.draw(new Canvas(shot));
            // Color.RED is 0xFFFF0000, the same value the PNG was filled with.
            if (shot.getPixel(15, 15) == Color.RED) {
                seen[0]++;
            }
            Thread.sleep(20);
        }
        assertTrue("no end reported", stopped[0]);
        assertTrue("picture never drawn", seen[0] > 0);
    }

    @Test
    public void soundOfAnInstructionWithTwoPlayTimesIsPlayedTwice() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        File dir = new File(activity.getCacheDir(), "dmsound");
        dir.mkdirs();
        // 16-bit mono PCM at 8 kHz, 0.25 s of a ramp, as a WAV file
        ByteBuffer pcm = ByteBuffer.allocate(4000).order(ByteOrder.LITTLE_ENDIAN);
        // Sample i is i*11, so the largest is 1999*11 = 21989, below the 16-bit limit of 32767,
        // and no sample wraps.
        for (int i = 0; i < 2000; i++) {
            pcm.putShort((short) (i * 11));
        }
        // A standard 44-byte WAV header precedes the data. The RIFF size is 36 + 4000, followed by
        // a 16-byte fmt chunk: PCM format 1, one channel, 8000 Hz, a byte rate of 16000 (8000 ×
        // 2), block align 2 and 16 bits.
        ByteBuffer wav = ByteBuffer.allocate(44 + 4000).order(ByteOrder.LITTLE_ENDIAN);
        wav.put("RIFF".getBytes()).putInt(36 + 4000).put("WAVE".getBytes());
        wav.put("fmt ".getBytes()).putInt(16).putShort((short) 1).putShort((short) 1).putInt(8000).putInt(16000)
                .putShort((short) 2).putShort((short) 16);
        wav.put("data".getBytes()).putInt(4000).put(pcm.array());
        Files.write(new File(dir, "s1.wav").toPath(), wav.array());
        File anim = new File(dir, "sound.dm");
        // soundTimes=2 asks for the sound twice, and the 3000 ms duration leaves room for both
        // 0.25 s plays.
        Files.write(anim.toPath(), ("head 100 80 0 0 -1\nsound 1 s1.wav\n"
                + "ins 0 1 startX=10 startY=10 startValue=255 endValue=255 duration=3000 soundId=1 soundTimes=2\n")
                .getBytes(StandardCharsets.UTF_8));
        ByteArrayOutputStream played = new ByteArrayOutputStream();
        // The listener may be called from a thread other than the test's, so played is guarded by
        // its own lock.
        ShadowAudioTrack.OnAudioDataWrittenListener tap = (track, data, format) -> {
            synchronized (played) {
                played.write(data, 0, data.length);
            }
        };
        ShadowAudioTrack.addAudioDataListener(tap);
        try {
            DmplayerView view = new DmplayerView(activity);
            activity.setContentView(view, new FrameLayout.LayoutParams(100, 80));
            view.setPath(anim.getPath(), 0);
            view.start();
            // No stop listener is set here, so the loop simply runs for a fixed 3 seconds.
            long end = System.currentTimeMillis() + 3000;
            while (System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(40));
                Thread.sleep(20);
            }
        } finally {
            // The listener is registered statically on ShadowAudioTrack, so it is removed even
            // when the test fails, keeping it out of later tests.
            ShadowAudioTrack.removeAudioDataListener(tap);
        }
        // The expected bytes are the PCM body twice, without the WAV header, so exactly two plays
        // of the data chunk must have been written.
        ByteArrayOutputStream twice = new ByteArrayOutputStream();
        twice.write(pcm.array());
        twice.write(pcm.array());
        synchronized (played) {
            assertArrayEquals(twice.toByteArray(), played.toByteArray());
        }
    }
}
