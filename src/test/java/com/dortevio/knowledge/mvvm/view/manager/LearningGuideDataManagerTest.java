/*
 * Drives LearningGuideDataManager with two Gson-parsed replies. REPLY holds study parts per point
 * and is fed through loadUpdateData; RAISE holds question groups and is fed through
 * updateRaiseExpendData. Each test then reads the row list from getData and the current or next
 * item. Every call receives an adapter that starts empty, and the manager's mode number matches
 * the adapter's in each test, 1 for the study replies and 2 for the raise ones.
 */
package com.dortevio.knowledge.mvvm.view.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.dortevio.knowledge.mvvm.bean.EasyErrorChallengeBean;
import com.dortevio.knowledge.mvvm.bean.LearningGuideBean;
import com.dortevio.knowledge.mvvm.bean.LearningGuideItemBean;
import com.dortevio.knowledge.mvvm.view.adapter.LearningGuideAdapter;
import com.dortevio.start.Host;
import com.google.gson.Gson;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;

import java.util.ArrayList;
import java.util.List;

/** The learning guide's list, built from getUserBookStudyPathKnowledgeInfo's reply and walked by the learner. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
public class LearningGuideDataManagerTest {

    @Rule
    public Host host = new Host();

    /**
     * Point 1754 has three parts of types 0, 2 and 3; point 1755 has one part of type 1.
     */
    private static final LearningGuideBean REPLY = new Gson().fromJson("{\"success\":true,\"data\":{\"knowledgePartVoList\":["
            + "{\"knowledgeId\":1754,\"knowledgeName\":\"加法\",\"partVoList\":[{\"partType\":0},{\"partType\":2},{\"partType\":3}]},"
            + "{\"knowledgeId\":1755,\"knowledgeName\":\"减法\",\"partVoList\":[{\"partType\":1}]}]}}", LearningGuideBean.class);

    /**
     * Two entries, 1754 and 1755, each with a title and one question id.
     */
    private static final EasyErrorChallengeBean RAISE = new Gson().fromJson("{\"success\":true,\"data\":{\"questionData\":["
            + "{\"id\":1754,\"title\":\"加法\",\"questionList\":[175401]},"
            + "{\"id\":1755,\"title\":\"减法\",\"questionList\":[175501]}]}}", EasyErrorChallengeBean.class);

    @Test
    public void firstPointOpensWithItsStudyStepsAndLateStepsLockedWhenTimeIsUp() {
        LearningGuideDataManager guide = new LearningGuideDataManager(1);
        LearningGuideAdapter adapter = new LearningGuideAdapter(host.app, new ArrayList<>(), 1);
        // The trailing true is the only difference from the two-argument call in the next test.
        // With it, the type-3 row is locked while row 1 stays open.
        guide.loadUpdateData(REPLY, adapter, true);
        List<LearningGuideItemBean> rows = guide.getData();
        // Four rows: three for 1754's parts, plus one closed row for 1755 whose part is not
        // listed.
        assertEquals(4, rows.size());
        assertTrue(rows.get(0).isSelect());
        assertEquals(0, guide.getCurrentItemData().getType());
        assertFalse(rows.get(1).isLock());
        assertEquals(3, rows.get(2).getType());
        assertTrue(rows.get(2).isLock());
        // The next item is the type-3 step even though that row is locked.
        assertEquals(3, guide.getNextItemBean().getType());
        assertEquals(1755, rows.get(3).getKnowledgeId());
        // isShow false means 1755's row is collapsed, which is why its part is missing.
        assertFalse(rows.get(3).isShow());
    }

    @Test
    public void tappingAClosedPointOpensItsStepsAndTheCurrentStepChangesNothing() {
        LearningGuideDataManager guide = new LearningGuideDataManager(1);
        LearningGuideAdapter adapter = new LearningGuideAdapter(host.app, new ArrayList<>(), 1);
        guide.loadUpdateData(REPLY, adapter);
        // Selecting the current item returns false and changes nothing; selecting 1755's closed
        // row returns true and expands it.
        assertFalse(guide.updateSelectItem(adapter, guide.getCurrentItemData()));
        assertTrue(guide.updateSelectItem(adapter, guide.getData().get(3)));
        List<LearningGuideItemBean> rows = guide.getData();
        // Five rows: the earlier four plus 1755's single part, inserted right after its row at
        // index 4.
        assertEquals(5, rows.size());
        assertTrue(rows.get(3).isShow());
        assertEquals(1, rows.get(4).getType());
        assertEquals(1755, rows.get(4).getKnowledgeId());
    }

    @Test
    public void switchingTheModeOnTheRaiseLevelKeepsItsRows() {
        LearningGuideDataManager guide = new LearningGuideDataManager(2);
        LearningGuideAdapter adapter = new LearningGuideAdapter(host.app, new ArrayList<>(), 2);
        guide.updateRaiseExpendData(RAISE, adapter);
        // Setting the same mode the manager was built with leaves the rows built from RAISE as
        // they were.
        guide.setLearningMode(2, adapter);
        List<LearningGuideItemBean> rows = guide.getData();
        // The two RAISE entries give three rows, with the type-2 row at index 1.
        assertEquals(3, rows.size());
        assertEquals(2, rows.get(1).getType());
        assertEquals(2, guide.getLearningMode());
    }

    @Test
    public void nextPointOnTheRaiseLevelOpensTheFollowingPoint() {
        LearningGuideDataManager guide = new LearningGuideDataManager(2);
        LearningGuideAdapter adapter = new LearningGuideAdapter(host.app, new ArrayList<>(), 2);
        guide.updateRaiseExpendData(RAISE, adapter);
        // Moves the current item from the first entry to the following one, 1755, keeping type 2.
        guide.intoNextKnowledgeItemXue(adapter);
        assertEquals(1755, guide.getCurrentItemData().getKnowledgeId());
        assertEquals(2, guide.getCurrentItemData().getType());
    }
}
