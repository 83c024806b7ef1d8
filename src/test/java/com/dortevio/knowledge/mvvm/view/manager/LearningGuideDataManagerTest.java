package com.dortevio.knowledge.mvvm.view.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.dortevio.knowledge.mvvm.bean.LearningGuideBean;
import com.dortevio.knowledge.mvvm.bean.LearningGuideItemBean;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

/** P2 J24: the learning guide's list, built from getUserBookStudyPathKnowledgeInfo's reply. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class LearningGuideDataManagerTest {

    private static final LearningGuideBean REPLY = new Gson().fromJson("{\"success\":true,\"data\":{\"knowledgePartVoList\":["
            + "{\"knowledgeId\":1754,\"knowledgeName\":\"加法\",\"partVoList\":[{\"partType\":0},{\"partType\":2},{\"partType\":3}]},"
            + "{\"knowledgeId\":1755,\"knowledgeName\":\"减法\",\"partVoList\":[{\"partType\":1}]}]}}", LearningGuideBean.class);

    @Test
    public void firstPointOpensWithItsStudyStepsAndLateStepsLockedWhenTimeIsUp() {
        List<LearningGuideItemBean> rows = new LearningGuideDataManager(1).initFirstData(REPLY, -1, true);
        assertEquals(4, rows.size());
        assertTrue(rows.get(0).isSelect());
        assertEquals(0, rows.get(1).getType());
        assertTrue(rows.get(1).isSelect());
        assertFalse(rows.get(1).isLock());
        assertEquals(3, rows.get(2).getType());
        assertTrue(rows.get(2).isLock());
        assertEquals(1755, rows.get(3).getKnowledgeId());
        assertFalse(rows.get(3).isShow());
        assertEquals(1, rows.get(3).getChildItemList().size());
    }

    @Test
    public void askedPointIsTheOpenOne() {
        List<LearningGuideItemBean> rows = new LearningGuideDataManager(1).initFirstData(REPLY, 1755);
        assertEquals(3, rows.size());
        assertFalse(rows.get(0).isSelect());
        assertEquals(2, rows.get(0).getChildItemList().size());
        assertTrue(rows.get(1).isSelect());
        assertEquals(1755, rows.get(2).getKnowledgeId());
        assertTrue(rows.get(2).isSelect());
    }
}
