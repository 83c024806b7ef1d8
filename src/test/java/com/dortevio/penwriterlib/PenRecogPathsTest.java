/*
 * Writes one stroke with synthetic stylus events on an 800x400 PenRecogView and waits for
 * OnRecognizeListener.onRecogFinish. Local recognition is covered with and without the recognition
 * delay, server OCR through host.server, and the case without a network, which shows a settings
 * dialog. The delay runs on the main looper's clock while recognition itself runs on another
 * thread, so the waits both advance the looper and sleep in wall time.
 */
package com.dortevio.penwriterlib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Path;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.dortevio.knowledge.R;
import com.dortevio.start.Host;
import com.dortevio.penwriterlib.recognize.OnRecognizeListener;
import com.dortevio.penwriterlib.utils.CommonUtil;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;


/**
 * After pen-up the recogniser hands the strokes to the local engine or the server OCR and gives the
 * listener the candidates; without a network the OCR asks for the network settings instead.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
public class PenRecogPathsTest {

    @Rule
    public Host host = new Host();

    /**
     * One stylus pointer at (x, y) with pressure 0.8, timed now; the trailing arguments set meta
     * and button state to 0, x and y precision to 1, and device, edge flags, source and flags to
     * 0.
     */
    private static MotionEvent pen(int action, float x, float y) {
        MotionEvent.PointerProperties p = new MotionEvent.PointerProperties();
        p.toolType = MotionEvent.TOOL_TYPE_STYLUS;
        MotionEvent.PointerCoords c = new MotionEvent.PointerCoords();
        c.x = x;
        c.y = y;
        c.pressure = 0.8f;
        long now = SystemClock.uptimeMillis();
        return MotionEvent.obtain(now, now, action, 1, new MotionEvent.PointerProperties[]{p},
                new MotionEvent.PointerCoords[]{c}, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    private static PenRecogView newView() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PenRecogView view = new PenRecogView(activity);
        activity.setContentView(view, new FrameLayout.LayoutParams(800, 400));
        // 0x40000000 is MeasureSpec.EXACTLY, so the view is sized to exactly 800x400 at once,
        // without waiting for the window's layout pass.
        view.measure(800 | 0x40000000, 400 | 0x40000000);
        view.layout(0, 0, 800, 400);
        return view;
    }

    /**
     * One diagonal stroke: down at (100, 100), ten moves of +20 in x and +10 in y up to (300,
     * 200), then up there.
     */
    private static void write(PenRecogView view) {
        view.onTouchEvent(pen(MotionEvent.ACTION_DOWN, 100, 100));
        for (int i = 1; i <= 10; i++) {
            view.onTouchEvent(pen(MotionEvent.ACTION_MOVE, 100 + 20 * i, 100 + 10 * i));
        }
        view.onTouchEvent(pen(MotionEvent.ACTION_UP, 300, 200));
    }

    private static String[] writeAndRecognise(PenRecogView view) throws InterruptedException {
        // A holder array lets the listener hand its candidates back.
        String[][] result = new String[1][];
        view.setOnRecognizeListener(new OnRecognizeListener() {
            @Override
            public void onRecogFinish(String[] candidates, Path[] path, short[] points) {
                result[0] = candidates;
            }

            @Override
            public void onRecogTemp(String[] candidates, Path[] path) {
            }
        });
        write(view);
        // For at most 10 s of wall time: each round advances the looper 100 ms so the delay can
        // elapse, then sleeps 20 ms to give the recogniser thread time.
        long end = System.currentTimeMillis() + 10000;
        while (result[0] == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        // Still null after the loop means onRecogFinish was never called.
        assertNotNull(result[0]);
        return result[0];
    }

    @Test
    public void oneStrokeIsRecognisedLocally() throws Exception {
        String[] result = writeAndRecognise(newView());

        // The first two candidates have to come back in this order.
        assertEquals("一", result[0]);
        assertEquals("乙", result[1]);
    }

    @Test
    public void strokeIsRecognisedWithNoRecognitionDelay() throws Exception {
        PenRecogView view = newView();
        // A zero delay covers the path where recognition starts without waiting.
        view.setRecogDelay(0);

        String[] result = writeAndRecognise(view);

        assertEquals("一", result[0]);
    }

    @Test
    public void writtenTrackIsRecognisedByTheServer() throws Exception {
        // the recognition host the code names reaches the stand-in server through the host's proxy; the answer's
        // '+' arrives as written
        PenRecogView view = newView();
        // With OCR on, the candidates come from the server's reply rather than from the local
        // engine.
        view.setOcrRecog(true);
        view.setOcrStandardAnswer("12+3");

        String[] result = writeAndRecognise(view);

        // In OCR mode the first candidate is JSON array text, and its first object's "text" holds
        // what was recognised.
        JSONArray items = JSON.parseArray(result[0]);
        assertEquals("12+3", items.getJSONObject(0).getString("text"));
        // Also checks that the request reached the OCR path and asked for fileType track_text.
        assertTrue(host.server.called("newures/handwritingOcr/v2"));
        assertEquals("track_text", host.server.calls().get(0).query.get("fileType"));
    }

    @Test
    public void trackWrittenWithoutNetworkAsksForTheNetworkSettings() throws Exception {
        // the prompt shows at most once in 5 s per process (a static time, which an earlier run in this JVM set)
        ReflectionHelpers.setStaticField(CommonUtil.class, "showDialogTime", 0L);
        // Marking the default network inactive makes the OCR path find no connection.
        shadowOf((ConnectivityManager) host.app.getSystemService(Context.CONNECTIVITY_SERVICE)).setDefaultNetworkActive(false);
        PenRecogView view = newView();
        view.setOcrRecog(true);
        write(view);
        // the track reaches the recogniser's own thread after the view's 800 ms recognition delay (on the looper
        // clock); that thread then builds and shows the dialog, in wall time
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The dialog is shown from the recogniser's thread, so it is awaited instead of checked at
        // once.
        assertTrue("no network settings dialog showed", Host.await(
                () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()));

        Dialog dialog = ShadowDialog.getLatestDialog();
        // The dialog's message and both buttons are found by their ids and checked by their text.
        assertEquals("网络未连接，请先检查网络", ((TextView) dialog.findViewById(R.id.custom_dialog_msg_tv)).getText().toString());
        assertEquals("网络设置", ((TextView) dialog.findViewById(R.id.custom_dialog_positive_btn)).getText().toString());
        TextView cancel = dialog.findViewById(R.id.custom_dialog_negative_btn);
        assertEquals("取消", cancel.getText().toString());
        // Cancel must dismiss the dialog; dismissal is awaited rather than checked right after the
        // click.
        cancel.performClick();
        assertTrue(Host.await(() -> !dialog.isShowing()));
    }
}
