package com.dortevio.questionwidget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.FrameLayout;

import com.dortevio.knowledge.R;
import com.dortevio.middleschoolsync.index.PaperContent;
import com.dortevio.midtesting_widget.PicFillSubInfo;
import com.dortevio.midtesting_widget.subview.BaseSubViewInf;
import com.dortevio.midtesting_widget.widget.PicFillColorActorView;
import com.dortevio.midtesting_widget.widget.PlaceInViewportVG;
import com.dortevio.midtesting_widget.widget.ScoreView;
import com.dortevio.midtesting_widget.widget.SingleChooseActorView;
import com.dortevio.start.Host;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * The question widget library builds a single-choice question; the option the user taps is recorded and
 * the submitted question is judged by it. (Its judge view lays its options on the stem's fill marks, which are hidden
 * strings, so it shows none.)
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
public class QuestionViewCreaterTest {

    @Rule
    public Host host = new Host();

    @Test
    public void tappedOptionIsRecordedAndJudged() {
        assertEquals("1 1", answer(1));
        assertEquals("0 3", answer(0));
    }

    /** Options whose words are wave-underlined are drawn, each word with its wave line, and both are offered. */
    @Test
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    public void waveUnderlinedOptionsAreOffered() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PaperContent.SingleQuestion question = new PaperContent.SingleQuestion();
        question.type = 1;
        question.ID = "7710";
        question.question = "Which word is a verb?";
        question.options = "%%A%%<uwavy>cat</uwavy>%%B%%<uwavy>sat</uwavy>";
        question.answer = "B";
        question.score = "10";
        BaseSubViewInf view = new QuestionViewCreater(activity, 800, "t").createSubViewByInfo(question);
        activity.setContentView(view.getContentView());
        shadowOf(Looper.getMainLooper()).idle();
        List<CheckBox> boxes = new ArrayList<>();
        options(view.getContentView(), boxes);
        assertEquals(2, boxes.size());
    }

    /** The score view shows the mark of its result while the result sound plays. */
    @Test
    public void scoreViewShowsItsMarkWhileTheSoundPlays() {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ScoreView score = new ScoreView(activity);
        score.setScore(ScoreView.SCORE_FLAG_WRONG, 0);
        activity.setContentView(score);
        shadowOf(Looper.getMainLooper()).idle();
        View mark = score.getChildAt(0);
        assertTrue(mark.isShown());
        assertNotNull(mark.getBackground());
        assertEquals(R.drawable.wrong_big, shadowOf(mark.getBackground()).getCreatedFromResId());
    }

    /** The flow groups that put sorted items in rows draw a line under each row in underline mode. */
    @Test
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    public void underlineModeDrawsTheRowLine() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PlaceInViewportVG group = new PlaceInViewportVG(activity);
        group.setLayoutLineHeight(40);
        group.setDragUnderLine(true);
        com.dortevio.midtesting.widget.PlaceInViewportVG twin = new com.dortevio.midtesting.widget.PlaceInViewportVG(activity);
        twin.setLayoutLineHeight(40);
        twin.setDragUnderLine(true);
        // a line 2 px thick, 2 px above the row's bottom
        assertEquals(Color.BLACK, drawn(group).getPixel(5, 38));
        assertEquals(Color.BLACK, drawn(twin).getPixel(5, 38));
    }

    private static Bitmap drawn(View group) {
        FrameLayout parent = new FrameLayout(group.getContext());
        parent.addView(group, new FrameLayout.LayoutParams(200, 40));
        parent.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(40, View.MeasureSpec.EXACTLY));
        parent.layout(0, 0, 200, 40);
        Bitmap bitmap = Bitmap.createBitmap(200, 40, Bitmap.Config.ARGB_8888);
        parent.draw(new Canvas(bitmap));
        return bitmap;
    }

    @Test
    public void clozeWithoutSubQuestionsIsJudged() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PaperContent.MultiQuestion question = new PaperContent.MultiQuestion();
        question.type = 80;
        question.ID = "7800";
        question.question = "The cat sat.";
        BaseSubViewInf view = new QuestionViewCreater(activity, 800, "t").createSubViewByInfo(question);
        activity.setContentView(view.getContentView());
        shadowOf(Looper.getMainLooper()).idle();
        // no sub-questions, so no blanks: nothing answered, judged wrong
        view.submit();
        assertEquals(" 3", view.getUserAnswer() + " " + view.getSubDoExerInfo().subCtrlInfo.subResult);
    }

    @Test
    public void emptyAnswerColourLeavesTheOtherAnswerColourOffered() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PicFillSubInfo.PicFillPosInfo position = new PicFillSubInfo.PicFillPosInfo();
        position.answerList = new ArrayList<>(Arrays.asList("", "#ff0000"));
        View palette = new PicFillColorActorView(activity, Collections.singletonList(position), "", 800);
        assertTrue(offers(palette, Color.RED));
    }

    private static boolean offers(View view, int color) {
        if (view.getBackground() instanceof ColorDrawable && ((ColorDrawable) view.getBackground()).getColor() == color) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (offers(((ViewGroup) view).getChildAt(i), color)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** A media tag without a type in the answer or analysis is passed over: the tags after it still get their views, and the answer stays hidden until the learner asks for it. */
    @Test
    public void tagsAfterAnUntypedMediaTagArePlaced() {
        BaseSubViewInf view = shownSum("7720", "B<media path=\"old.swf\"/><media type=\"2\" path=\"answer.dms\"/>",
                "1+1=2<media path=\"old.swf\"/><media type=\"2\" path=\"analysis.dms\"/>");
        View answer = view.getContentView().findViewWithTag("answer.dms");
        assertNotNull(view.getContentView().findViewWithTag("analysis.dms"));
        assertNotNull(answer);
        // the answer is shown only once the explain box is checked
        assertFalse(answer.isShown());
    }

    /** "1+1=?" (options 1 and 2, answer B) built by the library and shown in an activity of its own. */
    private static BaseSubViewInf shownSum(String id, String dispAnswer, String analyse) {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PaperContent.SingleQuestion question = new PaperContent.SingleQuestion();
        question.type = 1;
        question.ID = id;
        question.question = "1+1=?";
        question.options = "%%A%%1%%B%%2";
        question.answer = "B";
        question.score = "10";
        question.dispAnswer = dispAnswer;
        question.analyse = analyse;
        BaseSubViewInf view = new QuestionViewCreater(activity, 800, "t").createSubViewByInfo(question);
        activity.setContentView(view.getContentView());
        shadowOf(Looper.getMainLooper()).idle();
        return view;
    }

    /** Taps the option of the given index of "1+1=?" (answer B), submits, and gives the recorded option and result. */
    private String answer(int option) {
        BaseSubViewInf view = shownSum("770" + option, null, null);
        List<CheckBox> boxes = new ArrayList<>();
        options(view.getContentView(), boxes);
        assertEquals(2, boxes.size());
        boxes.get(option).performClick();
        view.submit();
        return view.getUserAnswer() + " " + view.getSubDoExerInfo().subCtrlInfo.subResult;
    }

    private static void options(View view, List<CheckBox> boxes) {
        if (view instanceof CheckBox && view.getParent().getParent().getParent() instanceof SingleChooseActorView) {
            boxes.add((CheckBox) view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                options(((ViewGroup) view).getChildAt(i), boxes);
            }
        }
    }
}
