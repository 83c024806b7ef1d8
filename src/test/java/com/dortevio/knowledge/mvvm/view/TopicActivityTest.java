package com.dortevio.knowledge.mvvm.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.RatingBar;

import com.dortevio.knowledge.R;
import com.dortevio.knowledge.mvvm.MvvmServer;
import com.dortevio.knowledge.mvvm.bean.TopicParamBean;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;

import java.util.ArrayList;
import java.util.Arrays;

/** P2 J17: the adaptive test of a diagnosis asks the server for its first question and shows it with its difficulty. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
@LooperMode(LooperMode.Mode.PAUSED)
public class TopicActivityTest {

    @Rule
    public MvvmServer stub = new MvvmServer();

    @Test
    public void firstQuestionOfThePointsIsShown() throws Exception {
        TopicParamBean param = new TopicParamBean();
        param.setKnowledgeIdList(new ArrayList<>(Arrays.asList("1754", "1755")));
        param.setChapterIdList(new ArrayList<>(Arrays.asList("30101")));
        param.setBookId("301");
        param.setFrom("IntellDiagnosisActivity");
        TopicActivity activity = MvvmServer.open(TopicActivity.class, from -> TopicActivity.start(from, param));
        View root = activity.getWindow().getDecorView();
        assertTrue(MvvmServer.await(() -> MvvmServer.texts(root).contains("B")));
        assertEquals("1", stub.last("userBookKnowledge/getQuestionForTest").query.get("number"));
        assertTrue(MvvmServer.texts(root).containsAll(Arrays.asList("A", "下一题")));
        assertEquals(1f, ((RatingBar) activity.findViewById(R.id.rating_bar)).getRating(), 0f);
    }
}
