/*
 * Reaches TestResultActivity through a real test: TopicActivity is started for one point, its two
 * questions are answered through TopicActivityTest.answer, and the result intent it then starts is
 * built into the result screen. The paused main looper is moved on with idle() between answers so
 * each answer has a time. The answers are read back from the requests the MvvmServer rule
 * recorded. The result's rates, counts, total time and per-question rows are checked against them.
 * The topic screen is torn down in finally, whether the flow passes or not.
 */
package com.dortevio.knowledge.mvvm.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dortevio.knowledge.R;
import com.dortevio.knowledge.mvvm.MvvmServer;
import com.dortevio.knowledge.mvvm.bean.TopicParamBean;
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

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubserver.StubServer;

/**
 * The result of an adaptive test taken through its screen: rates, counts, time and one row a question with
 * its difficulty, all from the answers given under the test's record.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
@LooperMode(LooperMode.Mode.PAUSED)
public class TestResultActivityTest {

    @Rule
    public MvvmServer stub = new MvvmServer();

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The answers the screen sent, in order. */
    private List<StubServer.Call> answers() {
        // Keeps every recorded call to the submit path, in the order it was sent.
        List<StubServer.Call> out = new ArrayList<>();
        for (StubServer.Call call : stub.server.calls()) {
            if (call.path.endsWith("userquestionrecord/submitUserQuestion")) {
                out.add(call);
            }
        }
        return out;
    }

    /**
     * Advances the paused main looper's clock by whole seconds, running what falls due within
     * them.
     */
    private static void idle(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    @Test
    public void resultIsMadeOfTheAnswersGiven() throws Exception {
        TopicParamBean param = new TopicParamBean();
        // One point, 1754, in one chapter, so the test ends after two questions.
        param.setKnowledgeIdList(new ArrayList<>(Arrays.asList("1754")));
        param.setChapterIdList(new ArrayList<>(Arrays.asList("30101")));
        param.setBookId("301");
        param.setFrom("IntellDiagnosisActivity");
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        TopicActivity.start(from, param);
        ActivityController<TopicActivity> test = Robolectric.buildActivity(TopicActivity.class,
                shadowOf(from).getNextStartedActivity()).setup();
        TestResultActivity activity;
        try {
            TopicActivity topic = test.get();
            assertTrue(Host.await(() -> topic.findViewById(R.id.next_topic).getVisibility() == View.VISIBLE));
            // the first question answered rightly (A) after some seconds, the second wrongly (B): the test of one point ends
            idle(5);
            // Option 0 is A, the right answer; the next question is awaited by its request number
            // 2 and by the button coming back.
            TopicActivityTest.answer(topic, 0);
            assertTrue(Host.await(() -> stub.last("getQuestionForTest").query.get("number").equals("2")
                    && topic.findViewById(R.id.next_topic).getVisibility() == View.VISIBLE));
            idle(3);
            // Option 1 is B, the wrong answer.
            TopicActivityTest.answer(topic, 1);
            // the second answer's reply ends the test (the button stays off); its result screen opens a second later
            assertTrue(Host.await(() -> !topic.findViewById(R.id.next_topic).isEnabled()));
            idle(2);
            // The result screen is started a little later, so peek waits for it before get takes
            // it.
            assertTrue(Host.await(() -> shadowOf(topic).peekNextStartedActivity() != null));
            Intent result = shadowOf(topic).getNextStartedActivity();
            assertEquals(TestResultActivity.class.getName(), result.getComponent().getClassName());
            activity = Robolectric.buildActivity(TestResultActivity.class, result).setup().get();
        } finally {
            // Pause, stop and destroy run in order in finally, so a failed check still tears the
            // topic screen down.
            test.pause().stop().destroy();
        }
        // The rate text filling in marks that the result has arrived.
        assertTrue(Host.await(() -> text(activity, R.id.proportion).length() > 0));
        long time = 0;
        for (StubServer.Call call : answers()) {
            // Every answer was sent under the same record that the result was asked for by.
            assertEquals(stub.last("getUserCheckResult").query.get("recordId"), call.query.get("recordId"));
            time += Long.parseLong(call.query.get("answerTime"));
        }
        assertTrue(time > 0);
        // One right and one wrong answer give 50%, two questions, no point mastered, one not, and
        // one wrong question.
        assertEquals("正确率50%, 击败全国50%的同学!", text(activity, R.id.proportion));
        assertEquals("2题", text(activity, R.id.homework_count_num));
        // answerTime is in milliseconds here: a total of 8500 gives 8500/60000 = 0 minutes and
        // 8500/1000 % 60 = 8 seconds, so "00分08秒".
        assertEquals(String.format("%02d分%02d秒", time / 60000, time / 1000 % 60), text(activity, R.id.homework_time));
        assertEquals("0个", text(activity, R.id.homework_grasp_num));
        assertEquals("1个", text(activity, R.id.homework_ungrasp_num));
        assertEquals("诊断结果有1道错题", text(activity, R.id.number_misatake));
        RecyclerView rows = activity.findViewById(R.id.topic_analyze_recycler);
        assertEquals(2, rows.getAdapter().getItemCount());
        // Each row shows its own answer's time as mm:ss, the first row taking it from the first
        // answer sent.
        long first = Long.parseLong(answers().get(0).query.get("answerTime"));
        assertEquals(String.format("%02d:%02d", first / 60000, first / 1000 % 60),
                ((TextView) MvvmServer.row(rows, 0).findViewById(R.id.text_time)).getText().toString());
        // The second row shows its number and a rating of 2, the second question's difficulty.
        assertEquals("2", ((TextView) MvvmServer.row(rows, 1).findViewById(R.id.text_num)).getText().toString());
        assertEquals(2f, ((RatingBar) MvvmServer.row(rows, 1).findViewById(R.id.rating_bar)).getRating(), 0f);
        assertTrue(MvvmServer.texts(activity.getWindow().getDecorView()).containsAll(Arrays.asList("加入错题本", "查看我的知识图谱")));
    }
}
