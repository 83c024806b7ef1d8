package com.dortevio.knowledge.mvvm.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dortevio.knowledge.R;
import com.dortevio.knowledge.mvvm.MvvmServer;
import com.dortevio.knowledge.mvvm.bean.TopicParamBean;
import com.dortevio.knowledge.mvvm.view.fragment.LearningGuideTestFragment;
import com.dortevio.start.Host;
import com.dortevio.start.Start;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

import stubserver.StubServer;

/**
 * The learning guide of the points sent lists each point of the study path under the chapter's name; its test
 * phase shows a question and sends the answer.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
@LooperMode(LooperMode.Mode.PAUSED)
public class LearningGuideActivityTest {

    @Rule
    public MvvmServer stub = new MvvmServer();

    @Test
    public void guideListsThePointsOfThePath() throws Exception {
        View root = MvvmServer.open(LearningGuideActivity.class,
                from -> LearningGuideActivity.start(from, "1754,1755", 301, 30101, "第一单元", 1, 0)).getWindow().getDecorView();
        assertTrue(Host.await(() -> MvvmServer.texts(root).contains("减法")));
        assertEquals("1754,1755", stub.last("userknowledge/getUserBookStudyPathKnowledgeInfo").query.get("knowledgeIds"));
        assertTrue(MvvmServer.texts(root).containsAll(Arrays.asList("第一单元", "加法", "学习进度", "做练习")));
        // each point a row of its own height
        assertEquals(2, ((RecyclerView) root.findViewById(R.id.recycler_view_guide)).getChildCount());
    }

    /** The point's first step (学, study) opens its video page: the point's two videos side by side in the window. */
    @Test
    @Config(qualifiers = "w1280dp-h800dp-land-mdpi")
    public void studyStepShowsThePointsVideos() throws Exception {
        View root = MvvmServer.open(LearningGuideActivity.class,
                from -> LearningGuideActivity.start(from, "1754", 301, 30101, "第一单元", 1, 1)).getWindow().getDecorView();
        assertTrue(Host.await(() -> MvvmServer.texts(root).contains("加法 讲解1")));
        Start.inWindow(root, "加法 讲解1");
        Start.inWindow(root, "加法 讲解2");
    }

    @Test
    @Config(qualifiers = "w1280dp-h800dp-land-mdpi")
    public void testPhaseAsksAQuestionAndSendsTheAnswer() throws Exception {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        LearningGuideActivity.start(from, "1754,1755", 301, 30101, "第一单元", 1, LearningGuideActivity.STUDY_LEVEL_BASE);
        ActivityController<LearningGuideActivity> screen = Robolectric.buildActivity(LearningGuideActivity.class,
                shadowOf(from).getNextStartedActivity()).setup();
        try {
            View root = screen.get().getWindow().getDecorView();
            assertTrue(Host.await(() -> MvvmServer.texts(root).contains("减法")));
            // "做练习" opens the first point's test phase, which asks for its first question
            screen.get().findViewById(R.id.tab_do_exercise).performClick();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            assertTrue(Host.await(() -> screen.get().getSupportFragmentManager()
                    .findFragmentByTag(LearningGuideTestFragment.class.getName()) != null));
            View test = screen.get().getSupportFragmentManager().findFragmentByTag(LearningGuideTestFragment.class.getName()).getView();
            assertTrue(Host.await(() -> MvvmServer.texts(test).contains("B")));
            StubServer.Call ask = stub.last("userBookKnowledge/getQuestionForTest");
            assertEquals("1754", ask.query.get("knowledgeList"));
            assertEquals("30101", ask.query.get("chapterId"));
            assertTrue(MvvmServer.texts(test).containsAll(Arrays.asList("A", "下一题")));
            assertEquals(1f, ((RatingBar) test.findViewById(R.id.rating_bar)).getRating(), 0f);

            // the point's test has two questions: the first answer goes with finishFlag 0 and the second is asked
            TopicActivityTest.answer(screen.get(), 0);
            // the second and last question is asked, its button labelled 提交
            assertTrue(Host.await(() -> MvvmServer.texts(test).contains("提交")));
            StubServer.Call first = stub.last("userquestionrecord/submitUserQuestion");
            assertEquals("175401", first.query.get("questionId"));
            assertEquals("3", first.query.get("answerState"));
            assertEquals("0", first.query.get("finishFlag"));
            assertEquals("301", first.query.get("tutorialId"));
            // A is right again: the last answer ends the test and the guide offers the next point
            TopicActivityTest.answer(screen.get(), 0);
            assertTrue(Host.await(() -> ShadowDialog.getLatestDialog() != null
                    && MvvmServer.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("测试通过，去学下一个知识点吧")));
            StubServer.Call last = stub.last("userquestionrecord/submitUserQuestion");
            assertEquals("175402", last.query.get("questionId"));
            assertEquals("1", last.query.get("finishFlag"));
            // the offer reads 取消 and 学下一个, each of its own width; 学下一个 starts the next point's test
            View offer = ShadowDialog.getLatestDialog().getWindow().getDecorView();
            shadowOf(Looper.getMainLooper()).idle();
            TextView next = Start.withText(offer, "学下一个");
            assertTrue(Start.withText(offer, "取消").getWidth() > 0 && next.getWidth() > 0);
            next.performClick();
            assertTrue(Host.await(() -> "1755".equals(stub.last("userBookKnowledge/getQuestionForTest").query.get("knowledgeList"))));
        } finally {
            // the test phase's timer service is bound by a shared RecordTimeFactory; leaving lets it go
            screen.pause().stop().destroy();
        }
    }

    /** The test phase started for a result opens the test screen with the points sent, as on a device, where an intent that no screen answers fails. */
    @Test
    public void testStartedForResultOpensTheTestScreen() throws Exception {
        TopicParamBean param = new TopicParamBean();
        param.setKnowledgeIdList(new ArrayList<>(Arrays.asList("1754")));
        param.setChapterIdList(new ArrayList<>(Arrays.asList("30101")));
        param.setBookId("301");
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        shadowOf(stub.app).checkActivities(true);
        try {
            LearningGuideTestFragment.startForResult(from, param, 7);
        } finally {
            shadowOf(stub.app).checkActivities(false);
        }
        ShadowActivity.IntentForResult started = shadowOf(from).getNextStartedActivityForResult();
        assertEquals(7, started.requestCode);
        assertEquals(TopicActivity.class.getName(), started.intent.getComponent().getClassName());
        assertEquals("301", ((TopicParamBean) started.intent.getSerializableExtra("TopicParamBean")).getBookId());
    }
}
