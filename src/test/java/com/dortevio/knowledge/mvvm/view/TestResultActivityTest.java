package com.dortevio.knowledge.mvvm.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dortevio.knowledge.R;
import com.dortevio.knowledge.mvvm.MvvmServer;
import com.dortevio.knowledge.mvvm.bean.DiagnoseResultParam;
import com.dortevio.start.Host;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;

/**
 * P2 J18: the result of a point test chosen in the personal review: rates, counts, time, one row a question with
 * its difficulty, the chosen points stored on the server, and the way on to the diagnosis of the book.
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

    @Test
    public void personalTestResultIsShownAndLeadsToTheDiagnosis() throws Exception {
        Activity test = Robolectric.buildActivity(Activity.class).setup().get();
        TestResultActivity.start(test, 301, 11, "r1", 1, 1, 3, "1754,1755", "PersonalRemarkActivity", "");
        TestResultActivity activity = Robolectric.buildActivity(TestResultActivity.class,
                shadowOf(test).getNextStartedActivity()).setup().get();
        assertTrue(Host.await(() -> text(activity, R.id.proportion).length() > 0));
        assertEquals("r1", stub.last("userknowledge/getUserCheckResult").query.get("recordId"));
        assertEquals("1754,1755", stub.last("insertPersonalizedTestResult").query.get("knowledgeIds"));
        assertEquals("正确率66%, 击败全国50%的同学!", text(activity, R.id.proportion));
        assertEquals("3题", text(activity, R.id.homework_count_num));
        assertEquals("02分05秒", text(activity, R.id.homework_time));
        assertEquals("1个", text(activity, R.id.homework_grasp_num));
        assertEquals("1个", text(activity, R.id.homework_ungrasp_num));
        assertEquals("诊断结果有1道错题", text(activity, R.id.number_misatake));
        assertEquals(View.GONE, activity.findViewById(R.id.report_btn).getVisibility());
        // shown: the summary, the wrong question's banner with its word, the way on to the diagnosis
        assertTrue(MvvmServer.texts(activity.getWindow().getDecorView()).containsAll(java.util.Arrays.asList(
                "正确率66%, 击败全国50%的同学!", "3题", "诊断结果有1道错题", "加入错题本", "查看诊断结果")));
        RecyclerView rows = activity.findViewById(R.id.topic_analyze_recycler);
        assertEquals(3, rows.getAdapter().getItemCount());
        assertEquals("3", ((TextView) MvvmServer.row(rows, 2).findViewById(R.id.text_num)).getText().toString());
        assertEquals(3f, ((RatingBar) MvvmServer.row(rows, 2).findViewById(R.id.rating_bar)).getRating(), 0f);
        assertEquals("查看", ((TextView) MvvmServer.row(rows, 2).findViewById(R.id.text_curPrice)).getText().toString());

        activity.findViewById(R.id.relation_btn).performClick();
        Intent diagnosis = shadowOf(activity).getNextStartedActivity();
        assertEquals(DiagnoseRecordActivity.class.getName(), diagnosis.getComponent().getClassName());
        DiagnoseResultParam param = (DiagnoseResultParam) diagnosis.getSerializableExtra(DiagnoseRecordActivity.DIAGNOSERESULT);
        assertEquals("301", param.getBookId());
        assertEquals("PersonalRemarkActivity", param.getFrom());
    }
}
