package com.dortevio.knowledge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.dortevio.baselib.KnowledgeWrap;
import com.dortevio.knowledge.util.PackKnowHelp;
import com.dortevio.noah_popo.KnowNodeInfo;
import com.dortevio.noah_popo.Node;
import com.dortevio.noah_popo.NodeLy;
import com.dortevio.noah_popo.Popo;
import com.dortevio.start.Host;
import com.dortevio.start.Start;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;
import org.robolectric.shadows.ShadowChoreographer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The physics tree (a bubble map), started by its class, shows the stand-in package's first page
 * of points as bubbles, each at its size with its name, above a page bar wide enough to drag; a pinched bubble's info
 * shows it large with its tip panels beside it.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
@LooperMode(LooperMode.Mode.PAUSED)
public class KnowledgePhysicsTest {

    @Rule
    public Host host = new Host();

    /**
     * The learner's stage lives in a process-wide config: back to its default for the next test. So does the
     * package helper the screen opened (freed in its finish(), which the test never reaches): a later screen of
     * another stage would free it, and with it the package handle that screen had just taken.
     */
    @After
    public void resetLearner() {
        KnowledgeWrap.setEduStageId("2");
        PackKnowHelp.closePackHelp("物理");
    }

    @Test
    @Config(qualifiers = "w1280dp-h800dp-land-mdpi")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void bubblesShowThePackagesPoints() throws Exception {
        // A junior-school learner, as the launcher sets him (edu_stage_id 3).
        KnowledgeWrap.setEduStageId("3");
        // The fish and bubbles swim for ever, each frame asking the next: frames only as the clock is stepped.
        ShadowChoreographer.setPaused(true);
        Knowledge activity = Robolectric.buildActivity(Knowledge_Physics.class,
                new Intent().setClassName(host.app, Knowledge_Physics.class.getName())).setup().get();
        Set<String> shown = new HashSet<>();
        for (int i = 0; i < 200 && shown.size() < 5; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(10);
            shown.clear();
            ViewGroup popo = activity.findViewById(R.id.popo);
            for (int c = 0; c < popo.getChildCount(); c++) {
                if (popo.getChildAt(c) instanceof NodeLy) {
                    NodeLy nodes = (NodeLy) popo.getChildAt(c);
                    for (int n = 0; n < nodes.getChildCount(); n++) {
                        View node = nodes.getChildAt(n);
                        if (node instanceof Node && node.isShown() && node.getWidth() > 0) {  // laid out, not only added
                            shown.add(((Node) node).getShowKnowName());
                        }
                    }
                }
            }
        }
        // The package's six points, five a screen.
        assertEquals(new HashSet<>(Arrays.asList("力", "重力", "质量", "压强", "浮力")), shown);

        // the page bar whole in the window, wide enough to drag its thumb along
        View bar = activity.findViewById(R.id.seekbar);
        assertTrue(Start.whole(bar) && bar.getWidth() >= 400);
        // each bubble at its size, its art drawn at that size (the size the bubble lays itself out at as it draws),
        // its name drawn on one line inside both (not a character a line)
        NodeLy nodes = ((Popo) activity.findViewById(R.id.popo)).getNodeLy();
        Drawn map = Drawn.of(nodes);
        Node gravity = null;
        for (int n = 0; n < nodes.getChildCount(); n++) {
            Node node = (Node) nodes.getChildAt(n);
            int[] at = new int[2];
            node.getLocationInWindow(at);
            assertTrue(node.getShowKnowName(), node.getWidth() >= 90
                    && new RectF(at[0], at[1], at[0] + node.getWidth(), at[1] + node.getHeight())
                            .contains(map.at(node.getShowKnowName())));
            Drawn art = Drawn.of(node);
            assertFalse(node.getShowKnowName(), art.ovals.isEmpty());
            for (RectF oval : art.ovals) {
                assertTrue(node.getShowKnowName() + " art " + oval, oval.width() >= 90
                        && oval.contains(map.at(node.getShowKnowName())));
            }
            gravity = "重力".equals(node.getShowKnowName()) ? node : gravity;
        }

        // two fingers spread on 重力: its info, the bubble large at the middle and the tip panels beside it
        View window = activity.getWindow().getDecorView();
        pinch(window, gravity);
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        KnowNodeInfo info = ((Popo) activity.findViewById(R.id.popo)).getKnowNodeInfo();
        assertTrue(info.isShown());
        Drawn drawn = null;
        for (int i = 0; i < 20; i++) {  // each drawing grows the panels' arrows a step, their texts at the arrows' ends
            drawn = Drawn.of(info);
        }
        View big = info.getChildAt(0);
        RectF bubble = new RectF(0, 0, big.getWidth(), big.getHeight());
        big.getMatrix().mapRect(bubble);
        int[] at = new int[2];
        info.getLocationInWindow(at);
        bubble.offset(big.getLeft() + at[0], big.getTop() + at[1]);
        assertTrue(bubble.width() >= 250);
        for (String title : new String[] {"掌握率", "考纲要求", "考频信息"}) {
            drawn.at(title);
        }
        for (int i = 0; i < drawn.texts.size(); i++) {
            RectF spot = drawn.spots.get(i);
            String text = drawn.texts.get(i);
            assertTrue(text, new RectF(0, 0, 1280, 800).contains(spot));
            if (!text.equals("重力")) {  // the panels' texts off the bubble
                float x = Math.max(spot.left, Math.min(bubble.centerX(), spot.right));
                float y = Math.max(spot.top, Math.min(bubble.centerY(), spot.bottom));
                assertTrue(text, Math.hypot(x - bubble.centerX(), y - bubble.centerY()) >= bubble.width() / 2);
            }
            for (int j = 0; j < i; j++) {
                assertFalse(text + " on " + drawn.texts.get(j), RectF.intersects(spot, drawn.spots.get(j)));
            }
        }
    }

    /** Two fingers down on the view's middle, spread apart and lifted, as a user pinches it open. */
    private static void pinch(View window, View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f, y = at[1] + view.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        window.dispatchTouchEvent(fingers(now, MotionEvent.ACTION_DOWN, 1, x, y, 0));
        window.dispatchTouchEvent(fingers(now, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 2, x, y, 20));
        for (int d = 40; d <= 140; d += 20) {
            window.dispatchTouchEvent(fingers(now, MotionEvent.ACTION_MOVE, 2, x, y, d));
        }
        window.dispatchTouchEvent(fingers(now, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 2, x, y, 140));
        window.dispatchTouchEvent(fingers(now, MotionEvent.ACTION_UP, 1, x, y, 140));
    }

    /** A touch of count fingers, the first at (x - apart, y), the second at (x + apart, y). */
    private static MotionEvent fingers(long now, int action, int count, float x, float y, float apart) {
        MotionEvent.PointerProperties[] ids = new MotionEvent.PointerProperties[count];
        MotionEvent.PointerCoords[] spots = new MotionEvent.PointerCoords[count];
        for (int i = 0; i < count; i++) {
            ids[i] = new MotionEvent.PointerProperties();
            ids[i].id = i;
            ids[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            spots[i] = new MotionEvent.PointerCoords();
            spots[i].x = i == 0 ? x - apart : x + apart;
            spots[i].y = y;
            spots[i].pressure = 1;
            spots[i].size = 1;
        }
        return MotionEvent.obtain(now, now, action, count, ids, spots, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    /**
     * The texts a view draws (its children's with them) and where, in window pixels: one entry a drawn line; and
     * where it draws its ovals (a bubble's art).
     */
    private static class Drawn extends Canvas {
        final List<String> texts = new ArrayList<>();
        final List<RectF> spots = new ArrayList<>();
        final List<RectF> ovals = new ArrayList<>();

        static Drawn of(View view) {
            Drawn drawn = new Drawn();
            int[] at = new int[2];
            view.getLocationInWindow(at);
            drawn.translate(at[0], at[1]);
            view.draw(drawn);
            return drawn;
        }

        Drawn() {
            super(Bitmap.createBitmap(1280, 800, Bitmap.Config.ARGB_8888));
        }

        /** Where the text is drawn whole on one line. */
        RectF at(String text) {
            int i = texts.indexOf(text);
            assertTrue(text + " in " + texts, i >= 0);
            return spots.get(i);
        }

        private void note(CharSequence text, int start, int end, float x, float y, Paint paint) {
            String line = text.subSequence(start, end).toString().trim();
            if (!line.isEmpty()) {
                Paint.FontMetrics metrics = paint.getFontMetrics();
                RectF spot = new RectF(x, y + metrics.ascent, x + paint.measureText(text, start, end), y + metrics.descent);
                getMatrix().mapRect(spot);
                if (!spots.contains(spot) || !texts.get(spots.indexOf(spot)).equals(line)) {  // the info draws its panels twice
                    texts.add(line);
                    spots.add(spot);
                }
            }
        }

        @Override
        public void drawOval(float left, float top, float right, float bottom, Paint paint) {
            RectF oval = new RectF(left, top, right, bottom);
            getMatrix().mapRect(oval);
            ovals.add(oval);
            super.drawOval(left, top, right, bottom, paint);
        }

        @Override
        public void drawText(CharSequence text, int start, int end, float x, float y, Paint paint) {
            note(text, start, end, x, y, paint);
            super.drawText(text, start, end, x, y, paint);
        }

        @Override
        public void drawTextRun(CharSequence text, int start, int end, int contextStart, int contextEnd, float x,
                float y, boolean isRtl, Paint paint) {
            note(text, start, end, x, y, paint);
            super.drawTextRun(text, start, end, contextStart, contextEnd, x, y, isRtl, paint);
        }
    }
}
