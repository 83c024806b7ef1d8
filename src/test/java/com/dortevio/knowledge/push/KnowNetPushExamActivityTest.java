/*
 * Opens KnowNetPushExamActivity with an implicit intent that carries a paper as JSON under
 * "recommend_data". The intent is resolved through the manifest to the activity class and built
 * with Robolectric. The tests then check the question views and the indicator, the numbered
 * BtnControl strip for a multi-part question, a red dashed line drawn into a bitmap, and the
 * background colour of a highlighted part. open() and texts() are shared by all tests, and
 * MULTI_PAPER feeds the last two.
 */
package com.dortevio.knowledge.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dortevio.knowledge.R;
import com.dortevio.knowledge.yzt.BtnControl;
import com.dortevio.start.Host;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;

/**
 * A pushed net paper opens on its first question, with one indicator button per question; a multi-part question
 * shows a numbered button per part, joined by a dashed line, and the part asked for is highlighted.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
@LooperMode(LooperMode.Mode.PAUSED)
public class KnowNetPushExamActivityTest {

    /**
     * host.app supplies the package name and package manager used by open().
     */
    @Rule
    public Host host = new Host();

    @Test
    public void pushedPaperShowsItsQuestionsAndIndicator() {
        // Two plain type-1 questions, each with question text, answer, analysis and ID.
        String paper = "{\"type\":1,\"paperID\":7,\"quiz\":{\"intro\":\"练习\",\"questions\":["
                + "{\"type\":1,\"question\":\"1+1=?\",\"answer\":\"2\",\"analyse\":\"一加一等于二\",\"ID\":\"q1\"},"
                + "{\"type\":1,\"question\":\"2+3=?\",\"answer\":\"5\",\"analyse\":\"二加三等于五\",\"ID\":\"q2\"}]}}";
        KnowNetPushExamActivity activity = open(paper);

        ViewGroup questions = activity.findViewById(R.id.yzt_workspace);
        // One child view per question: two questions give two children.
        assertEquals(2, questions.getChildCount());
        assertTrue(texts(questions.getChildAt(0)).contains("1+1=?"));
        ViewGroup indicator = activity.findViewById(R.id.yzt_indicator);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.indicatorly).getVisibility());
        // The indicator has as many buttons as the paper has questions.
        assertEquals(2, indicator.getChildCount());
    }

    /**
     * NATIVE graphics mode makes drawing into a Bitmap produce real pixels, which the red-pixel
     * scan below depends on.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void multiPartQuestionShowsOneNumberPerPart() {
        KnowNetPushExamActivity activity = open(MULTI_PAPER);
        ViewGroup strip = activity.findViewById(R.id.btncontrolly);
        // Three buttons, one per part of the first question, not one per question of the paper.
        assertEquals(3, strip.getChildCount());
        for (int i = 0; i < 3; i++) {
            assertEquals(String.valueOf(i + 1), ((TextView) strip.getChildAt(i)).getText().toString());
        }
        View window = activity.getWindow().getDecorView();
        // The bitmap matches the decor view's size, and draw renders the whole hierarchy into it.
        Bitmap frame = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(frame));
        int[] at = new int[2];
        // Window coordinates of the strip's top-left corner match bitmap coordinates, because the
        // bitmap was drawn from the decor view.
        strip.getLocationInWindow(at);
        // the red dashed line through the button centres crosses the band between the first and second buttons
        int red = 0;
        for (int x = at[0]; x < at[0] + strip.getWidth(); x++) {
            // Scans the strip's full width over rows 52 to 79 below its top.
            for (int y = at[1] + 52; y < at[1] + 80; y++) {
                // A pixel counts when red is above 0xC0 and green below 0x90. For example
                // 0xFFFF0000 counts, while white 0xFFFFFFFF fails on green.
                red += Color.red(frame.getPixel(x, y)) > 0xC0 && Color.green(frame.getPixel(x, y)) < 0x90 ? 1 : 0;
            }
        }
        // One qualifying pixel anywhere in the band is enough.
        assertTrue(red > 0);
    }

    @Test
    public void partAskedForIsHighlighted() {
        KnowNetPushExamActivity activity = open(MULTI_PAPER);
        BtnControl strip = activity.findViewById(R.id.btncontrolly);
        // Argument 2 is checked on child index 2, the button numbered "3".
        strip.setHighLightBtn(2);
        // yzt_quesno_clk's colour
        assertEquals(0xFFADCDF7, ((GradientDrawable) strip.getChildAt(2).getBackground()).getColor().getDefaultColor());
    }

    /** A paper whose first question has three parts, then a plain question. */
    private static final String MULTI_PAPER = "{\"type\":1,\"paperID\":8,\"quiz\":{\"intro\":\"练习\",\"questions\":["
            + "{\"type\":2,\"question\":\"算一算\",\"ID\":\"m1\",\"questions\":["
            + "{\"type\":1,\"question\":\"1+1=?\",\"answer\":\"2\",\"analyse\":\"一加一等于二\",\"ID\":\"q1\"},"
            + "{\"type\":1,\"question\":\"2+3=?\",\"answer\":\"5\",\"analyse\":\"二加三等于五\",\"ID\":\"q2\"},"
            + "{\"type\":1,\"question\":\"4+4=?\",\"answer\":\"8\",\"analyse\":\"四加四等于八\",\"ID\":\"q3\"}]},"
            + "{\"type\":1,\"question\":\"3+3=?\",\"answer\":\"6\",\"analyse\":\"三加三等于六\",\"ID\":\"q4\"}]}}";

    /**
     * Builds the intent with the action and the app's package, then asks the package manager which
     * activity handles it. resolveActivity returns null when no manifest filter matches, and the
     * test then fails here.
     */
    private KnowNetPushExamActivity open(String paper) {
        Intent intent = new Intent("com.dortevio.knowledge.action.knownetpushexam").setPackage(host.app.getPackageName())
                .putExtra("recommend_data", paper);
        // Setting the resolved class name makes the intent explicit before it is passed to
        // buildActivity.
        intent.setClassName(host.app, host.app.getPackageManager().resolveActivity(intent, 0).activityInfo.name);
        KnowNetPushExamActivity activity = Robolectric.buildActivity(KnowNetPushExamActivity.class, intent).setup().get();
        // In paused mode, work posted while the activity was set up runs only after this idle.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /**
     * Collects visible text recursively. A TextView returns its text, and a ViewGroup joins its
     * children's results, each followed by a newline. Any other view gives "". For example, a
     * layout holding TextViews "1+1=?" and "2" yields "1+1=?\n2\n".
     */
    private static String texts(View view) {
        if (view instanceof TextView) {
            return ((TextView) view).getText().toString();
        }
        StringBuilder all = new StringBuilder();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                all.append(texts(((ViewGroup) view).getChildAt(i))).append('\n');
            }
        }
        return all.toString();
    }
}
