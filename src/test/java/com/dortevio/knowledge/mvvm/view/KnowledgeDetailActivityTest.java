/*
 * Exercises the point detail screen through its knowledgeDetailData extra and one later intent. A
 * name without an id makes the screen look up the id by name before it asks for the menu, and the
 * two recorded queries show that order. A final-challenge jump skips the page and starts the
 * exercise with the given question ids. A new intent with plain extras replaces the shown study
 * fragment with one for the new point. Each check waits on the rule's answers, because the screen
 * fills only after its requests return.
 */
package com.dortevio.knowledge.mvvm.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.dortevio.knowledge.R;
import com.dortevio.knowledge.mvvm.MvvmServer;
import com.dortevio.knowledge.mvvm.bean.ExerciseParam;
import com.dortevio.knowledge.mvvm.bean.KnowledgeDetailData;
import com.dortevio.knowledge.mvvm.view.fragment.StudyFragment;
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

/**
 * A point named without its id is resolved by name, its menu is loaded and the study page opens;
 * the location button opens the exam-point location page for a maths point.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
@LooperMode(LooperMode.Mode.PAUSED)
public class KnowledgeDetailActivityTest {

    @Rule
    public MvvmServer stub = new MvvmServer();

    @Test
    public void pointByNameOpensItsStudyPageAndLocation() throws Exception {
        KnowledgeDetailData data = new KnowledgeDetailData();
        // Only the name is set, which makes the screen use the by-name lookup.
        data.setmKnowledgeName("加法交换律");
        data.setSubjectName("数学");
        KnowledgeDetailActivity activity = Robolectric.buildActivity(KnowledgeDetailActivity.class,
                new Intent().putExtra("knowledgeDetailData", data)).setup().get();

        RecyclerView menu = activity.findViewById(R.id.knowledge_detail_recycler);
        // Five menu entries show that both lookups have returned.
        assertTrue(Host.await(() -> menu.getAdapter().getItemCount() == 5));
        assertEquals("加法交换律", stub.last("knowledgeinfo/getKnowledgeInfoByName").query.get("knowledgeName"));
        // 1756 is the id the by-name answer resolved, passed on to the menu request.
        assertEquals("1756", stub.last("knowledgeinfo/getKnowledgeDetailMenu").query.get("knowledgeId"));
        assertEquals("加法交换律", activity.getLeftTitle());
        assertTrue(activity.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof StudyFragment));

        // The right-hand image is the location button.
        activity.getImgRightRight().performClick();
        Intent location = shadowOf(activity).getNextStartedActivity();
        // Other screens may be started before the location page, so earlier intents are drained
        // until the location one appears. If none matches, location ends null and the asserts
        // below fail.
        while (location != null && !ExamLocationActivity.class.getName().equals(location.getComponent().getClassName())) {
            location = shadowOf(activity).getNextStartedActivity();
        }
        assertEquals("1756", location.getStringExtra("knowledgeID"));
        // 4 is the caller mark this screen passes to the location page.
        assertEquals(4, location.getIntExtra("locationWhere", 0));
        // The subject name 数学 goes on as subject id 2.
        assertEquals(2, location.getIntExtra("subject_id", 0));
    }

    @Test
    public void finalChallengeJumpOpensTheGivenQuestionsAtOnce() throws Exception {
        KnowledgeDetailData data = new KnowledgeDetailData();
        data.setmKnowledgeId("1755");
        // Position 5, function tag 1 and the question ids together take the jump path. No name is
        // set.
        data.setSelectPosition(5);
        data.setFunctionTag(1);
        // This comma-separated string becomes the list 12, 15 in the exercise parameters.
        data.setJumpKnowQuesIds("12,15");
        KnowledgeDetailActivity activity = Robolectric.buildActivity(KnowledgeDetailActivity.class,
                new Intent().putExtra("knowledgeDetailData", data)).setup().get();
        // Peek leaves the intent queued, so the wait only inspects it and the next line can still
        // take it.
        assertTrue(Host.await(() -> shadowOf(activity).peekNextStartedActivity() != null
                && ExerciseActivity.class.getName().equals(shadowOf(activity).peekNextStartedActivity().getComponent().getClassName())));
        ExerciseParam param = (ExerciseParam) shadowOf(activity).getNextStartedActivity().getSerializableExtra("exerciseParam");
        assertEquals(java.util.Arrays.asList("12", "15"), param.getQuestionIds());
        assertEquals("1755", param.getmKnowledgeId());
        // No name was set, so 减法 comes from the served data for point 1755.
        assertEquals("减法", param.getKnowledgeName());
        assertEquals(4, param.getTopicTypeNew());
    }

    @Test
    public void anotherAppsPlainExtrasOpenTheirPointInTheShownPage() throws Exception {
        KnowledgeDetailData data = new KnowledgeDetailData();
        data.setmKnowledgeName("加法交换律");
        data.setSubjectName("数学");
        // The controller is kept so that a second intent can be delivered to the same instance.
        ActivityController<KnowledgeDetailActivity> controller = Robolectric.buildActivity(KnowledgeDetailActivity.class,
                new Intent().putExtra("knowledgeDetailData", data)).setup();
        KnowledgeDetailActivity activity = controller.get();
        assertTrue(Host.await(() -> activity.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof StudyFragment)));
        // Held so the test can show later that this fragment is removed, not just hidden behind
        // another.
        Fragment first = activity.getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof StudyFragment).findFirst().get();

        // the new-concept English app hands on its point with plain extras to the page already open: the page shows
        // that point's study page in place of the first one
        controller.newIntent(new Intent().putExtra("app_from", "新概念英语").putExtra("knowledge_id", "3101"));
        // 问候语 is the served name of point 3101, so the wait ends once the new point has loaded.
        assertTrue(Host.await(() -> "问候语".equals(activity.getLeftTitle())));
        // The menu is requested again, now for the id from the plain extra.
        assertEquals("3101", stub.last("knowledgeinfo/getKnowledgeDetailMenu").query.get("knowledgeId"));
        // A StudyFragment other than the first shows that the page was rebuilt for the new point.
        assertTrue(Host.await(() -> activity.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof StudyFragment && f != first)));
        assertFalse(activity.getSupportFragmentManager().getFragments().contains(first));
    }
}
