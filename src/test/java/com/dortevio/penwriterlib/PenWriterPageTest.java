/*
 * Drives a PenWriterView in Robolectric with synthetic single-stylus touch events and checks what
 * its page holds: strokes, save and load into a second view, undo and redo, a dragged selection,
 * an erase drag that ends in a cancel, and pen settings that arrive by broadcast. Every test
 * builds an 800×600 view with newView and draws with stroke or with raw pen events. Tests that
 * draw wait until the broadcast count of send_recog_pic matches the number of lifted strokes
 * before they act further on the view.
 */
package com.dortevio.penwriterlib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.Button;
import android.widget.FrameLayout;

import com.dortevio.penwriterlib.selection.SelectedView;
import com.dortevio.start.Host;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;

import java.io.File;
import java.io.FileOutputStream;

/** The handwriting canvas keeps pen strokes, saves and loads its page, undoes, selects strokes, and takes pen settings by broadcast. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
public class PenWriterPageTest {

    @Rule
    public Host host = new Host();

    /**
     * Gives each test a fresh directory that JUnit deletes afterwards; the saved page file is
     * written there.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Attaches the view to the activity's window, then measures it with 0x40000000
     * (MeasureSpec.EXACTLY) OR'd into each size, so it is exactly 800×600. Layout gives it real
     * bounds before any touch arrives; without these calls its width and height would be zero.
     */
    private PenWriterView newView(Activity activity) {
        PenWriterView view = new PenWriterView(activity);
        activity.setContentView(view, new FrameLayout.LayoutParams(800, 600));
        view.measure(800 | 0x40000000, 600 | 0x40000000);
        view.layout(0, 0, 800, 600);
        return view;
    }

    /**
     * Builds a one-pointer event with the stylus tool type and pressure 0.8, stamped now for both
     * down time and event time. The trailing obtain arguments set meta state, button state, device
     * id, edge flags, source and flags to 0, and x and y precision to 1.
     */
    private static MotionEvent pen(int action, float x, float y) {
        MotionEvent.PointerProperties p = new MotionEvent.PointerProperties();
        p.id = 0;
        p.toolType = MotionEvent.TOOL_TYPE_STYLUS;
        MotionEvent.PointerCoords c = new MotionEvent.PointerCoords();
        c.x = x;
        c.y = y;
        c.pressure = 0.8f;
        long now = SystemClock.uptimeMillis();
        return MotionEvent.obtain(now, now, action, 1, new MotionEvent.PointerProperties[]{p},
                new MotionEvent.PointerCoords[]{c}, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    /**
     * Draws one pen stroke: down at (100, y), ten moves of +30 in x and +5 in y, up at (400, y +
     * 50). With y = 100 it spans (100,100) to (400,150). Idling the main looper afterwards runs
     * whatever the view posted for the stroke.
     */
    private static void stroke(PenWriterView view, float y) {
        view.onTouchEvent(pen(MotionEvent.ACTION_DOWN, 100, y));
        for (int i = 1; i <= 10; i++) {
            view.onTouchEvent(pen(MotionEvent.ACTION_MOVE, 100 + 30 * i, y + 5 * i));
        }
        view.onTouchEvent(pen(MotionEvent.ACTION_UP, 400, y + 50));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void strokesSurviveSaveAndLoadAndUndo() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PenWriterView view = newView(activity);
        assertTrue(view.isEmpty());
        stroke(view, 100);
        // The two strokes do not overlap: the first covers y 100–150, the second y 300–350.
        stroke(view, 300);
        assertFalse(view.isEmpty());
        assertTrue(view.isModified());

        // each lift saves the view's picture on the write thread (its broadcast says it is done); the other view below
        // takes this one off the window, which quits that thread, but a picture in hand would still be sent, in a later test
        assertTrue(Host.await(() -> shadowOf(activity.getApplication()).getBroadcastIntents().stream()
                .filter(b -> "com.dortevio.pencog.send_recog_pic".equals(b.getAction())).count() == 2));
        File page = new File(tmp.getRoot(), "t.pg");
        assertTrue(view.save(page.getPath(), false));
        // A second, freshly laid-out view loads the same file. Its root having two children shows
        // that both strokes survived the round trip.
        PenWriterView other = newView(activity);
        assertTrue(other.load(page.getPath(), false));
        assertEquals(2, other.getPage().getRootNode().getChildCount());

        // Two undos take out both strokes. One redo then puts back a single stroke, so the root
        // has one child.
        view.undo();
        view.undo();
        assertTrue(view.isEmpty());
        view.redo();
        assertEquals(1, view.getPage().getRootNode().getChildCount());
    }

    /** Strokes taken in by a dragged selection show the selection with its corner buttons, drawn from the resource package. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void selectionShowsItsCornerButtons() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PenWriterView view = newView(activity);
        stroke(view, 100);
        view.setSelectMode(true);
        // Drags a selection from (50,50) to (450,200), since 50 + 40·10 = 450 and 50 + 15·10 =
        // 200. The box it spans encloses the stroke drawn at y = 100, which runs from (100,100) to
        // (400,150).
        view.onTouchEvent(pen(MotionEvent.ACTION_DOWN, 50, 50));
        for (int i = 1; i <= 10; i++) {
            view.onTouchEvent(pen(MotionEvent.ACTION_MOVE, 50 + 40 * i, 50 + 15 * i));
        }
        view.onTouchEvent(pen(MotionEvent.ACTION_UP, 450, 200));
        shadowOf(Looper.getMainLooper()).idle();

        SelectedView selected = view.getSelectedView();
        assertTrue(selected.isSelectedNow());
        // Corner buttons are looked up by the ids 101–104. Each must have empty text and a bitmap
        // background.
        for (int id : new int[] {101, 102, 103, 104}) {
            Button corner = selected.findViewById(id);
            assertEquals("", corner.getText().toString());
            assertTrue(corner.getBackground() instanceof BitmapDrawable);
        }

        // each lift saves the view's picture on the write thread, drawing the view there; its broadcast says it is done
        assertTrue(Host.await(() -> shadowOf(activity.getApplication()).getBroadcastIntents().stream()
                .filter(b -> "com.dortevio.pencog.send_recog_pic".equals(b.getAction())).count() == 2));
        // Measures and lays out again after the selection, so the draw below uses the view's
        // current layout.
        view.measure(800 | 0x40000000, 600 | 0x40000000);
        view.layout(0, 0, 800, 600);
        // With NATIVE graphics mode the draw renders real pixels. The PNG under target/start is
        // written for viewing; no assertion reads it.
        Bitmap bitmap = Bitmap.createBitmap(800, 600, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        File png = new File("target/start/PenWriter-selection.png");
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /** An erase drag that ends in a cancel takes the strokes it hid out of the page, as one undoable step. */
    @Test
    public void cancelledEraseRemovesTheStrokesItHid() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PenWriterView view = newView(activity);
        stroke(view, 100);
        // One stroke has been drawn, so exactly one broadcast is awaited.
        assertTrue(Host.await(() -> shadowOf(activity.getApplication()).getBroadcastIntents().stream()
                .filter(b -> "com.dortevio.pencog.send_recog_pic".equals(b.getAction())).count() == 1));

        view.setEraseMode(true);
        // The erase drag runs from (240,80) to (260,140) and crosses the stroke's path, which
        // passes through (250,125).
        view.onTouchEvent(pen(MotionEvent.ACTION_DOWN, 240, 80));
        view.onTouchEvent(pen(MotionEvent.ACTION_MOVE, 260, 140));
        // The drag ends with ACTION_CANCEL instead of ACTION_UP. This is the case the test covers:
        // the strokes it hid must still leave the page.
        view.onTouchEvent(pen(MotionEvent.ACTION_CANCEL, 260, 140));
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(0, view.getPage().getRootNode().getChildCount());
        // A single undo restores the erased stroke, so the removal counts as one step.
        view.undo();
        assertEquals(1, view.getPage().getRootNode().getChildCount());
    }

    @Test
    public void penPickerBroadcastSetsThePen() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PenWriterView view = newView(activity);

        // 0xFFFF0000 is opaque red in ARGB. Idling the main looper delivers the broadcast to the
        // view before the pen is read.
        activity.sendBroadcast(new Intent("PenPickerBroadcast").putExtra("PenColor", 0xFFFF0000)
                .putExtra("PenThickness", 6f));
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(0xFFFF0000, view.getPen().getColor());
        // 0.001 is the tolerance for the float comparison.
        assertEquals(6f, view.getPen().getPenThickness(), 0.001f);
    }
}
