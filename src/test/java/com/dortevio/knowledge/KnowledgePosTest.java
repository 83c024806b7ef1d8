package com.dortevio.knowledge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.InputDevice;
import android.view.MotionEvent;
import android.view.View;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dortevio.knowledge.widget.relatiom.BallView;
import com.dortevio.knowledge.widget.relatiom.RelationCustomView;
import com.dortevio.start.Host;
import com.dortevio.start.Start;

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
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The position screen, started by its class for a point of the stand-in physics package, draws the point and
 * its related points as balls (package, handle, attributes and relations read through the offline engine);
 * its analysis button opens the analysis screen through the manifest's action, which shows the advice for the
 * point's mastery and asks the point's study statistics. Balls cleared leave the screen, which still draws and
 * takes a full set of balls again.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
@LooperMode(LooperMode.Mode.PAUSED)
public class KnowledgePosTest {

    @Rule
    public Host host = new Host();

    @Test
    @Config(qualifiers = "w1280dp-h800dp-land-mdpi")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void pointShowsItsRelationsAndOpensItsAnalysis() throws Exception {
        Activity pos = gravityWithItsBalls();
        ViewGroup balls = pos.findViewById(R.id.relacustom);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < balls.getChildCount(); i++) {
            names.add(((BallView) balls.getChildAt(i)).getKnowName());
        }
        assertEquals(Arrays.asList("重力", "力", "质量"), names);
        pos.getWindow().getDecorView().draw(new Canvas(Bitmap.createBitmap(1280, 800, Bitmap.Config.ARGB_8888)));

        // a pointer resting on the centre ball shows its tip, one line whole in the tip's window
        View window = pos.getWindow().getDecorView();
        View ball = balls.getChildAt(0);
        int[] at = new int[2];
        ball.getLocationInWindow(at);
        MotionEvent hover = MotionEvent.obtain(0, 0, MotionEvent.ACTION_HOVER_MOVE, at[0] + ball.getWidth() / 2f,
                at[1] + ball.getHeight() / 2f, 0);
        hover.setSource(InputDevice.SOURCE_MOUSE);
        window.dispatchGenericMotionEvent(hover);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        TextView tip = Start.inWindow(shadowOf(host.app).getLatestPopupWindow().getContentView(), "高频考点");
        assertTrue(tip.getLineCount() == 1 && tip.getLayout().getHeight() <= tip.getHeight());

        // a tap on the ball asks 是否跳转 in a small window holding both its buttons whole
        Start.touch(window, ball);
        Dialog confirm = ShadowDialog.getLatestDialog();
        View box = confirm.getWindow().getDecorView();
        assertTrue(box.getWidth() < 1280 && box.getHeight() < 800);
        assertTrue(Start.whole(confirm.findViewById(R.id.kpos_tip_cancelbtn))
                && Start.whole(confirm.findViewById(R.id.kpos_tip_surebtn)));

        pos.findViewById(R.id.analysis_btn).performClick();
        Intent analysis = shadowOf(host.app).getNextStartedActivity();
        assertEquals("重力", analysis.getStringExtra("knowname"));
        analysis.setClassName(host.app, host.app.getPackageManager().resolveActivity(analysis, 0).activityInfo.name);
        Activity screen = Robolectric.buildActivity(KnowledgeAnalysis.class, analysis).setup().get();
        TextView advice = null;
        for (int i = 0; i < 200 && advice == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(10);
            advice = find(screen.getWindow().getDecorView(), "掌握");
        }
        assertEquals("你的知识点掌握不牢固，要继续努力巩固基础啊！", advice.getText().toString());
        assertTrue(Host.await(() -> host.server.called("nrmp/getRate.json")));  // asked on a thread of its own
    }

    @Test
    @Config(qualifiers = "w1280dp-h800dp-land-mdpi")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void analysisTipsEndInTheirBigCircles() throws Exception {
        Intent intent = new Intent().setClassName(host.app, KnowledgeAnalysis.class.getName()).putExtra("knowname", "重力")
                .putExtra("subject", "物理").putExtra("popo_showname", "重力").putExtra("popo_fre", 3)
                .putExtra("popo_masterrate", 2).putExtra("popo_style", 1);
        Activity screen = Robolectric.buildActivity(KnowledgeAnalysis.class, intent).setup().get();
        View window = screen.getWindow().getDecorView();
        Bitmap frame = Bitmap.createBitmap(1280, 800, Bitmap.Config.ARGB_8888);
        boolean circle = false;
        // each frame grows the tips' lines by a step; at full length each ends in the big circle
        for (int i = 0; i < 200 && !circle; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(10);
            window.draw(new Canvas(frame));
            circle = holds(frame, 0xFFBBADF7);
        }
        assertTrue(circle);
    }

    @Test
    @Config(qualifiers = "w1280dp-h800dp-land-mdpi")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void clearedBallsLeaveTheScreenAndItStillDraws() throws Exception {
        Activity pos = gravityWithItsBalls();
        ViewGroup balls = pos.findViewById(R.id.relacustom);
        assertEquals(3, balls.getChildCount());
        // the balls cleared as the detail screen clears them when it goes: none left to draw with its freed picture
        View knowPos = balls;
        while (!(knowPos instanceof KnowPos)) {
            knowPos = (View) knowPos.getParent();
        }
        ((KnowPos) knowPos).clearAllBalls();
        pos.getWindow().getDecorView().draw(new Canvas(Bitmap.createBitmap(1280, 800, Bitmap.Config.ARGB_8888)));
        assertEquals(0, balls.getChildCount());
        // a new centre and its eight relations take all nine places again
        for (int i = 0; i < 9; i++) {
            ((RelationCustomView) balls).addBall(new BallView(pos, 2, 4, 0, false));
        }
        assertEquals(9, balls.getChildCount());
    }

    /** The position screen of 重力 (物理), once its three balls are shown. */
    private Activity gravityWithItsBalls() throws Exception {
        Intent intent = new Intent().setClassName(host.app, KnowledgePos.class.getName()).putExtra("knowname", "重力")
                .putExtra("subject", "物理").putExtra("popo_showname", "重力").putExtra("popo_fre", 3)
                .putExtra("popo_masterrate", 2).putExtra("popo_style", 1);
        Activity pos = Robolectric.buildActivity(KnowledgePos.class, intent).setup().get();
        ViewGroup balls = pos.findViewById(R.id.relacustom);
        for (int i = 0; i < 200 && (balls == null || balls.getChildCount() < 3); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(10);
            balls = pos.findViewById(R.id.relacustom);
        }
        return pos;
    }

    /** Whether some pixel of the frame has the colour (the big circle's middle). */
    private static boolean holds(Bitmap frame, int colour) {
        int[] pixels = new int[frame.getWidth() * frame.getHeight()];
        frame.getPixels(pixels, 0, frame.getWidth(), 0, 0, frame.getWidth(), frame.getHeight());
        for (int p : pixels) {
            if (p == colour) {
                return true;
            }
        }
        return false;
    }

    private static TextView find(android.view.View v, String part) {
        if (v instanceof TextView && ((TextView) v).getText().toString().contains(part)) {
            return (TextView) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                TextView t = find(((ViewGroup) v).getChildAt(i), part);
                if (t != null) {
                    return t;
                }
            }
        }
        return null;
    }
}
