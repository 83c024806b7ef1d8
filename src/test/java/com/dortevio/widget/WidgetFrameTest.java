/*
 * Writes a frame script to a temporary file and loads it into a WidgetFrame through
 * ScriptFrameProvider. The test starts the frame and counts start and end events while the paused
 * main looper's clock is advanced. It checks that the end has not come after one pass and has come
 * after the second, with exactly one start and one end and the state stopped.
 */
package com.dortevio.widget;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;

import com.dortevio.midtesting.primary.ScriptFrameProvider;
import com.dortevio.start.Host;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;

/** A scripted frame animation plays its frames loopTimes + 1 times, then ends. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
public class WidgetFrameTest {

    @Rule
    public Host host = new Host();

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void framesPlayOncePerLoopAndThenEnd() throws Exception {
        File script = tmp.newFile("bubble.txt");
        // Three frames (count=3) of 40 ms each with loopTimes=1, so two passes take 2 * 3 * 40 =
        // 240 ms.
        Files.write(script.toPath(), ("defType=path\nbitmap=f%d.png\nstart=1\ncount=3\nduration=40\nloopTimes=1\n"
                + "rect=0,0,10,10\ndefaultBitamp=f1.png\n").getBytes(StandardCharsets.UTF_8));
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        WidgetFrame frame = new WidgetFrame(activity);
        frame.setData(new ScriptFrameProvider(script.getPath()));
        // events[0] counts onStart calls and events[1] counts onEnd calls.
        int[] events = new int[2];
        frame.setOnFrameListener(new WidgetFrame.OnFrameListener() {
            public void onStart(View view) {
                events[0]++;
            }

            public void onEnd(View view) {
                events[1]++;
            }

            public void onFrame(View view, int index) {
            }
        });
        frame.start();
        assertEquals(WidgetFrame.statePlay, frame.getState());
        // 3 * 40 + 20 = 140 ms covers the first pass but falls well short of 240, so no end event
        // may have come yet.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3 * 40 + 20));
        assertEquals(0, events[1]);
        // A further 160 ms brings the clock to 300 ms, past the 240 ms of both passes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4 * 40));
        assertEquals(1, events[0]);
        assertEquals(1, events[1]);
        assertEquals(WidgetFrame.stateStop, frame.getState());
    }
}
