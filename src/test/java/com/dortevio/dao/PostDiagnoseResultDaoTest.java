package com.dortevio.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import androidx.recyclerview.widget.RecyclerView;

import com.dortevio.knowledge.R;
import com.dortevio.midtesting.ExamAct;
import com.dortevio.midtesting.ExamPaperTest;
import com.dortevio.start.Host;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;

import java.io.File;

import stubserver.StubServer;

/**
 * A diagnosis reference paper handed in on the exam screen posts its results to the knowledge-graph host, one
 * entry a question with its points' new names.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
public class PostDiagnoseResultDaoTest {

    @Rule
    public Host host = new Host();

    /** The hand-in's copy to tmp/mistake_tmp (which the host then removes) ends with the start of the mistakes' upload. */
    @After
    public void awaitTheHandInsCopy() {
        Host.await(() -> shadowOf(host.app).getAllStartedServices().stream()
                .anyMatch(i -> "android.intent.action.uploadquestions".equals(i.getAction())));
    }

    @Test
    public void handedInPaperPostsEachQuestionWithItsPoints() throws Exception {
        // the hand-in makes tmp/mistake_tmp in the working folder
        host.removeAfter(new File("tmp"), new File("tmp/mistake_tmp"));
        // paper 17540: the data set's questions 175401 and 175402 of 加法, for a third-grade maths learner
        Intent intent = new Intent("com.dortevio.midtesting.action.exam").putExtra("from", 26)
                .putExtra("paperID", "17540").putExtra("gradeId", 3).putExtra("subjectId", 2);
        ResolveInfo info = host.app.getPackageManager().resolveActivity(intent, 0);
        Activity screen = Robolectric.buildActivity(ExamAct.class, intent.setClassName(host.app, info.activityInfo.name))
                .setup().get();
        RecyclerView numbers = screen.findViewById(R.id.topic_num_recyclerview);
        assertTrue(Host.await(() -> numbers.getAdapter() != null
                && numbers.getAdapter().getItemCount() == 2));

        ExamPaperTest.handIn(screen);
        assertTrue(Host.await(() -> host.server.called("insertDiagnoseResultByPaperId")));

        StubServer.Call sent = host.server.calls().stream()
                .filter(c -> c.path.endsWith("insertDiagnoseResultByPaperId")).findFirst().get();
        assertEquals("17540", sent.query.get("paperId"));
        JSONArray results = new JSONArray(sent.query.get("questionResultList"));
        assertEquals(2, results.length());
        assertEquals("175402", results.getJSONObject(1).getString("questionId"));
        assertEquals("加法;加法的应用", results.getJSONObject(1).getString("knowledgeName"));
    }
}
