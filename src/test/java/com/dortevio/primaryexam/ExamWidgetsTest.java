package com.dortevio.primaryexam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.GridLayout;

import com.dortevio.exam.PaperContent;
import com.dortevio.exam.bean.BeanExercises;
import com.dortevio.exam.bean.EntityExerciseData;
import com.dortevio.knowledge.R;
import com.dortevio.noah_exam.PaperDoInfo;
import com.dortevio.noah_exam.hori.BaseHoriSubView;
import com.dortevio.noah_exam.hori.judge.HoriJudgeLeftView;
import com.dortevio.noah_exam.hori.judge.JudgeSubInfo;
import com.dortevio.noah_exam.hori.subject.HoriSubjectiveRightView;
import com.dortevio.noah_exam.widget.CustomFillComView;
import com.dortevio.start.Host;
import com.dortevio.view.ChildSubListView;
import com.google.gson.Gson;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The exam screens' question widgets in the program's own Application: a tapped choice is scored when the paper is
 * handed in, an unanswered judge item is not shown as true, a judge stem set again shows once, the unanswered
 * children of a question and the picture the pen app sends for a written answer.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public class ExamWidgetsTest {

    @Rule
    public Host host = new Host();

    @Test
    public void tappedChoiceIsScoredOnHandIn() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PaperView paper = new PaperView(activity);
        activity.setContentView(paper);
        paper.setStyle(2);
        paper.setData(new EntityExerciseData(new Gson().fromJson("{\"id\":1001,\"codetype\":\"1\",\"question\":\"1+1=?\","
                + "\"options\":\"%%A%%1\\n%%B%%2\",\"answer\":\"B\",\"score\":5}", BeanExercises.BeanExercise.class)));
        shadowOf(Looper.getMainLooper()).idle();
        android.view.ViewGroup options = find(paper, com.dortevio.noah_exam.hori.choose.HoriChooseRightView.class);
        options.getChildAt(1).findViewById(R.id.hori_choose_option_bg).performClick();
        paper.handExer();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, paper.getSubDoInfo().subResult);
        assertEquals("B", paper.getUserAnswerText());
    }

    @Test
    public void unansweredJudgeItemIsNotShownAsTrue() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PaperView paper = new PaperView(activity);
        activity.setContentView(paper);
        paper.setStyle(1);
        paper.setData(new EntityExerciseData(new Gson().fromJson("{\"id\":1002,\"codetype\":\"4\",\"question\":\"1+1=2\","
                + "\"options\":\"%√%%×%\",\"answer\":\"0\",\"score\":5}", BeanExercises.BeanExercise.class)));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(paper.getBaseSubView() instanceof com.dortevio.noah_exam.subview.judge.JudgeFillSubView);
        paper.handExer();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(3, paper.getSubDoInfo().subResult);
        assertEquals(" ", paper.getSubDoInfo().userAnswerDisp);
    }

    @Test
    public void judgeStemSetAgainShowsItOnce() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PaperView paper = new PaperView(activity);
        activity.setContentView(paper);
        paper.setStyle(2);
        // two sub-questions
        paper.setData(new EntityExerciseData(new Gson().fromJson("{\"id\":1003,\"codetype\":\"4\","
                + "\"question\":\"\\u000e1+1=2\\u0004\\u000e2+2=5\\u0004\",\"options\":\"%√%%×%\","
                + "\"answer\":\"0\\u00051\",\"score\":5}", BeanExercises.BeanExercise.class)));
        shadowOf(Looper.getMainLooper()).idle();
        HoriJudgeLeftView stem = find(paper, HoriJudgeLeftView.class);
        CustomFillComView text = find(stem, CustomFillComView.class);
        String shown = text.getDrawString();
        int height = text.mHeight;
        stem.setData(paper.getSubDoInfo(), new JudgeSubInfo((PaperContent.SingleQuestion) paper.getSubDoInfo().subData),
                ((BaseHoriSubView) paper.getBaseSubView()).getLeftContentWidth());

        assertEquals(shown, text.getDrawString());
        assertEquals(height, text.mHeight);
    }

    @Test
    public void unansweredChildrenAreOfferedInTurn() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ChildSubListView children = new ChildSubListView(activity);
        activity.setContentView(children);
        List<Integer> picked = new ArrayList<>();
        children.setListener(picked::add);
        children.setChildNum(2, Arrays.asList(0, 3));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(150));

        GridLayout grid = children.findViewById(R.id.gl_child);
        assertEquals("3-1", ((Button) grid.getChildAt(0)).getText().toString());
        assertEquals("3-2", ((Button) grid.getChildAt(1)).getText().toString());
        assertTrue(grid.getChildAt(1).isShown());
        assertEquals(View.GONE, grid.getChildAt(2).getVisibility());
        assertEquals(Arrays.asList(0), picked);
        children.gotoNextItem();
        assertEquals(Arrays.asList(0, 3), picked);
        assertTrue(children.isLastItem());
    }

    @Test
    public void penPictureAnswersTheWrittenQuestion() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PaperView paper = new PaperView(activity);
        activity.setContentView(paper);
        paper.setStyle(2);
        paper.setData(new EntityExerciseData(new Gson().fromJson("{\"id\":9,\"codetype\":\"128\",\"question\":\"写一写\"}",
                BeanExercises.BeanExercise.class)));
        shadowOf(Looper.getMainLooper()).idle();
        HoriSubjectiveRightView pane = find(paper, HoriSubjectiveRightView.class);
        assertTrue(pane.isShown());

        PaperDoInfo.SubDoInfo question = paper.getSubDoInfo();
        String picture = "/sdcard/pen/" + question.userTrackName + "subjective_state_" + question.subID + ".png";
        host.app.sendBroadcast(new Intent("com.dortevio.pencog.send_recog_pic").putExtra("path", picture));
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(question.isAnswered);
    }

    private static <T> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                T found = find(group.getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
