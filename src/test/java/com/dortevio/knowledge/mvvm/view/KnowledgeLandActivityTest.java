package com.dortevio.knowledge.mvvm.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dortevio.baselib.KnowledgeWrap;
import com.dortevio.baselib.TestConstantUtil;
import com.dortevio.knowledge.KnowledgeApplication;
import com.dortevio.knowledge.R;
import com.dortevio.knowledge.mvvm.MvvmServer;
import com.dortevio.knowledge.mvvm.bean.KeyValuePair;
import com.dortevio.knowledge.mvvm.bean.SubjectPair;
import com.dortevio.knowledge.mvvm.view.adapter.KnowledgeLandAdapter;
import com.dortevio.knowledge.mvvm.view.adapter.StageAdapter;
import com.dortevio.knowledge.network.NetworkEnvironment;
import com.dortevio.knowledge.util.Utils;
import com.dortevio.start.Host;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The landing page (initiator 0): its stage and grade pickers and its subject list come from the code's own
 * lists, and picking another stage rebuilds the grade and the subjects; the picked subject goes on to the learning
 * map in the chosen mode, to the personal preparation and to the mistake book.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public class KnowledgeLandActivityTest {

    @Rule
    public Host host = new Host();

    /** The learner and the subject live in process-wide settings: back to their defaults for the next test. */
    @After
    public void resetLearner() {
        KnowledgeWrap.setEduStageId("2");
        KnowledgeWrap.setGradeId("1");
        NetworkEnvironment.setSubjectId(2);
        NetworkEnvironment.setKnowledgeMode(0);
    }

    @Test
    public void pickersAndSubjectsFollowTheStageAndThePickedSubjectGoesOn() {
        Application app = host.app;
        assertTrue(app instanceof KnowledgeApplication);
        // primary school, first grade, maths (the values the launcher would hand over)
        KnowledgeWrap.setEduStageId("2");
        KnowledgeWrap.setGradeId("1");
        NetworkEnvironment.setSubjectId(2);

        Intent intent = new Intent(app, KnowledgeLandActivity.class).putExtra("initiator", 0);
        KnowledgeLandActivity activity = Robolectric.buildActivity(KnowledgeLandActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        TextView stage = activity.findViewById(R.id.tv_select_stage);
        TextView grade = activity.findViewById(R.id.tv_entry_select_grade);
        assertEquals(TestConstantUtil.getStageNameById(2), stage.getText().toString());
        assertEquals(Utils.getGradeNameById(2, 1), grade.getText().toString());
        assertEquals(Arrays.asList(SubjectPair.PRIMARY_SUBJECT_NAME), subjects(activity));
        assertEquals("数学", shownSubjects(activity).get(0));

        // the stage picker offers primary, junior and senior school
        stage.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        RecyclerView stages = popup.getContentView().findViewById(R.id.recycler_view_stage);
        List<String> offered = new ArrayList<>();
        for (KeyValuePair pair : ((StageAdapter) stages.getAdapter()).getData()) {
            offered.add(pair.getValue());
        }
        assertEquals(Arrays.asList(TestConstantUtil.getStageNameById(2), TestConstantUtil.getStageNameById(3),
                TestConstantUtil.getStageNameById(4)), offered);

        // junior school: the grade moves to its default (7) and the subjects to that grade's list
        stages.scrollToPosition(1);
        shadowOf(Looper.getMainLooper()).idle();
        stages.findViewHolderForAdapterPosition(1).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(TestConstantUtil.getStageNameById(3), stage.getText().toString());
        assertEquals(Utils.getGradeNameById(3, 7), grade.getText().toString());
        assertEquals(Arrays.asList(SubjectPair.JUNIOR_7_SUBJECT_NAME), subjects(activity));
        assertEquals(2, NetworkEnvironment.getSubjectId());

        // the grade picker offers the junior grades; picking the eighth grade rebuilds the subjects for it
        grade.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView grades = shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.recycler_view_stage);
        grades.scrollToPosition(2);
        shadowOf(Looper.getMainLooper()).idle();
        grades.findViewHolderForAdapterPosition(2).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Utils.getGradeNameById(3, 8), grade.getText().toString());
        assertEquals(Arrays.asList(SubjectPair.JUNIOR_8_SUBJECT_NAME), subjects(activity));

        // the entries show their words; physics picked, the standard mode opens its learning map
        assertTrue(MvvmServer.texts(activity.getWindow().getDecorView()).containsAll(
                Arrays.asList("标准模式", "个性化预习", "错题笔记")));
        MvvmServer.row(activity.findViewById(R.id.recycler_view_land), 3).performClick();
        assertEquals(8, NetworkEnvironment.getSubjectId());
        activity.findViewById(R.id.layout_standard_mode).performClick();
        Intent map = shadowOf(activity).getNextStartedActivity();
        assertEquals(KnowledgeRelationTransition.class.getName(), map.getComponent().getClassName());
        assertEquals("物理", map.getStringExtra("subject"));
        assertEquals(0, NetworkEnvironment.getKnowledgeMode());

        activity.findViewById(R.id.layout_preparation_mode).performClick();
        Intent preparation = shadowOf(activity).getNextStartedActivity();
        assertEquals(PersonalReviewActivityTransition.class.getName(), preparation.getComponent().getClassName());
        assertEquals("物理", preparation.getStringExtra(PersonalReviewActivityTransition.SUBJECTNAME));

        activity.findViewById(R.id.tv_mistake_note).performClick();
        Intent mistakes = shadowOf(activity).getNextStartedActivity();
        assertEquals(com.dortevio.mistakenote.MainActivity.class.getName(), mistakes.getComponent().getClassName());
        assertEquals("物理", mistakes.getStringExtra("subject"));
    }

    /** the subject names the page's list holds */
    private static List<String> subjects(KnowledgeLandActivity activity) {
        RecyclerView list = activity.findViewById(R.id.recycler_view_land);
        List<String> names = new ArrayList<>();
        for (SubjectPair pair : ((KnowledgeLandAdapter) list.getAdapter()).getData()) {
            names.add(pair.getSubjectName());
        }
        return names;
    }

    /** the subject names on screen */
    private static List<String> shownSubjects(KnowledgeLandActivity activity) {
        RecyclerView list = activity.findViewById(R.id.recycler_view_land);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            names.add(((TextView) row.findViewById(R.id.tv_item_subject_name)).getText().toString());
        }
        return names;
    }
}
