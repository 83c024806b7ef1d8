package com.dortevio.knowledge.mvvm.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dortevio.knowledge.R;
import com.dortevio.knowledge.mvvm.MvvmServer;
import com.dortevio.knowledge.mvvm.bean.TopicParamBean;
import com.dortevio.noah_exam.hori.choose.HoriChooseRightView;
import com.dortevio.primaryexam.PaperView;
import com.dortevio.start.Host;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.LooperMode;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import stubserver.StubServer;

/**
 * The adaptive test of a diagnosis asks the server for its first question and shows it with its difficulty;
 * the answer goes to the server under the test's record, which then gives the next question; the last question's
 * answer (of the count the server gives) alone goes with finishFlag 1.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
@LooperMode(LooperMode.Mode.PAUSED)
public class TopicActivityTest {

    @Rule
    public MvvmServer stub = new MvvmServer();

    /**
     * Picks option "option" (0 for A) of the question on screen and presses the button below it, over half a second
     * (by the wall clock) after the last press, as the screen drops faster presses.
     */
    public static void answer(Activity screen, int option) throws InterruptedException {
        ViewGroup options = find(screen.findViewById(R.id.topic_framelayout), HoriChooseRightView.class);
        options.getChildAt(option).findViewById(R.id.hori_choose_option_bg).performClick();
        Thread.sleep(600);
        screen.findViewById(R.id.next_topic).performClick();
    }

    private static <T> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The finishFlag of each answer the server got, in order. */
    private List<String> finishFlags() {
        return stub.server.calls().stream().filter(c -> c.path.endsWith("userquestionrecord/submitUserQuestion"))
                .map(c -> c.query.get("finishFlag")).collect(Collectors.toList());
    }

    /** A question whose options are wave-underlined words shows both options, each word with its wave line. */
    @Test
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    public void waveUnderlinedOptionsAreShown() throws Exception {
        stub.server.route("userBookKnowledge/getQuestionForTest", call -> "{\"success\":true,\"code\":\"0\",\"msg\":\"\",\"data\":"
                + "{\"recordId\":\"r1\",\"questionInfo\":{\"id\":175401,\"codetype\":\"1\",\"type\":1,\"qtypename\":\"选择题\","
                + "\"difficultyid\":1,\"question\":\"哪个词是加法？\",\"options\":\"%%A%%<uwavy>相加</uwavy>\\n%%B%%<uwavy>相减</uwavy>\","
                + "\"answer\":\"A\",\"dispAnswer\":\"A\",\"analyse\":\"相加\",\"kpids\":\"1754\",\"kpnames\":\"加法\","
                + "\"subjectid\":2,\"xueduanid\":2,\"score\":5},\"questionSign\":[],\"number\":1,\"questionNum\":1,"
                + "\"difficulty\":1,\"knowledgeId\":1754,\"lessonId\":30101,\"lessonName\":\"加法\",\"type\":\"1\"}}");
        TopicParamBean param = new TopicParamBean();
        param.setKnowledgeIdList(new ArrayList<>(Arrays.asList("1754")));
        param.setChapterIdList(new ArrayList<>(Arrays.asList("30101")));
        param.setBookId("301");
        param.setFrom("IntellDiagnosisActivity");
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        TopicActivity.start(from, param);
        ActivityController<TopicActivity> screen = Robolectric.buildActivity(TopicActivity.class,
                shadowOf(from).getNextStartedActivity()).setup();
        try {
            View root = screen.get().getWindow().getDecorView();
            assertTrue(Host.await(() -> MvvmServer.texts(root).contains("B")));
            ViewGroup options = find(screen.get().findViewById(R.id.topic_framelayout), HoriChooseRightView.class);
            assertEquals(2, options.getChildCount());
            assertTrue(options.isShown() && options.getHeight() > 0);
        } finally {
            screen.pause().stop().destroy();
        }
    }

    @Test
    public void answeredQuestionLeadsToTheNextOne() throws Exception {
        TopicParamBean param = new TopicParamBean();
        param.setKnowledgeIdList(new ArrayList<>(Arrays.asList("1754", "1755")));
        param.setChapterIdList(new ArrayList<>(Arrays.asList("30101")));
        param.setBookId("301");
        param.setFrom("IntellDiagnosisActivity");
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        TopicActivity.start(from, param);
        ActivityController<TopicActivity> screen = Robolectric.buildActivity(TopicActivity.class,
                shadowOf(from).getNextStartedActivity()).setup();
        try {
            View root = screen.get().getWindow().getDecorView();
            assertTrue(Host.await(() -> MvvmServer.texts(root).contains("B")));
            assertEquals("1", stub.last("userBookKnowledge/getQuestionForTest").query.get("number"));
            assertTrue(MvvmServer.texts(root).containsAll(Arrays.asList("A", "下一题")));
            assertEquals(1f, ((RatingBar) screen.get().findViewById(R.id.rating_bar)).getRating(), 0f);
            // the question fills the screen between the number strip and the buttons
            assertTrue(screen.get().findViewById(R.id.topic_framelayout).getHeight() > root.getHeight() / 2);
            // the number strip shows the question's number over its square
            View first = MvvmServer.row(screen.get().findViewById(R.id.topic_num_recyclerview_know), 0);
            TextView number = first.findViewById(R.id.tv_num_know);
            assertEquals("1", number.getText().toString());
            Rect seen = new Rect();
            Rect square = new Rect();
            assertTrue(number.isShown() && number.getGlobalVisibleRect(seen));
            assertTrue(first.findViewById(R.id.tv_select_know).getGlobalVisibleRect(square));
            assertEquals(number.getHeight(), seen.height());
            assertTrue(square.contains(seen));

            // A is right: the answer is kept under the test's record and the second question of 1754 follows
            answer(screen.get(), 0);
            RecyclerView strip = screen.get().findViewById(R.id.topic_num_recyclerview_know);
            assertTrue(Host.await(() -> strip.getAdapter().getItemCount() == 2));
            StubServer.Call submit = stub.last("userquestionrecord/submitUserQuestion");
            assertEquals("175401", submit.query.get("questionId"));
            assertEquals("3", submit.query.get("answerState"));
            StubServer.Call next = stub.last("userBookKnowledge/getQuestionForTest");
            assertEquals("2", next.query.get("number"));
            assertEquals(submit.query.get("recordId"), next.query.get("recordId"));
            assertEquals(175402, find(screen.get().findViewById(R.id.topic_framelayout), PaperView.class).getSubDoInfo().subID);
            assertEquals(2f, ((RatingBar) screen.get().findViewById(R.id.rating_bar)).getRating(), 0f);
            assertEquals("2", ((TextView) MvvmServer.row(strip, 1).findViewById(R.id.tv_num_know)).getText().toString());
            assertEquals("下一题", ((TextView) screen.get().findViewById(R.id.next_topic)).getText().toString());

            // the last of the test's four questions (questionNum) is labelled 提交; only its answer ends the test
            answer(screen.get(), 0);
            assertTrue(Host.await(() -> strip.getAdapter().getItemCount() == 3));
            answer(screen.get(), 0);
            assertTrue(Host.await(() -> strip.getAdapter().getItemCount() == 4));
            assertEquals("提交", ((TextView) screen.get().findViewById(R.id.next_topic)).getText().toString());
            answer(screen.get(), 0);
            assertTrue(Host.await(() -> finishFlags().size() == 4));
            assertEquals(Arrays.asList("0", "0", "0", "1"), finishFlags());
        } finally {
            // the screen's timer service is bound by a shared RecordTimeFactory; leaving lets it go
            screen.pause().stop().destroy();
        }
    }
}
