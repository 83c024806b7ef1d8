/*
 * Each conversion case parses JSON with Gson, wraps it in EntityExerciseData and runs
 * SubDoInfoConverter. It then checks the question data, type, full score, track name and child
 * links of the result. The last case builds a three-level tree by hand to check that setResult
 * carries score and result upward to the ancestors.
 */
package com.dortevio.noah_exam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.dortevio.exam.PaperContent;
import com.dortevio.exam.bean.BeanExercises;
import com.dortevio.exam.bean.EntityExerciseData;
import com.dortevio.start.Host;
import com.google.gson.Gson;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;

/** A server question becomes the SubDoInfo tree that PaperView shows and scores. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
public class SubDoInfoConverterTest {

    @Rule
    public Host host = new Host();

    private static PaperDoInfo.SubDoInfo convert(String json) {
        BeanExercises.BeanExercise bean = new Gson().fromJson(json, BeanExercises.BeanExercise.class);
        return SubDoInfoConverter.convertFromEntityExerciseData(new EntityExerciseData(bean));
    }

    @Test
    public void singleChoiceKeepsTypeAnswerAndScore() {
        PaperDoInfo.SubDoInfo info = convert("{\"id\":1001,\"codetype\":\"1\",\"question\":\"1+1=?\","
                + "\"options\":\"%%A%%1\\n%%B%%2\",\"answer\":\"B\",\"score\":5}");
        PaperContent.SingleQuestion q = (PaperContent.SingleQuestion) info.subData;
        // Codetype "1" is carried both as the node's subType and as its question's type.
        assertEquals(1, info.subType);
        assertEquals(1, q.type);
        assertEquals("1+1=?", q.question);
        assertEquals("B", q.answer);
        // Options stay as one string with the %%letter%% markers, not split apart.
        assertEquals("%%A%%1\n%%B%%2", q.options);
        // Compared with zero delta, so the score 5 must come through exactly.
        assertEquals(5, info.fullScore, 0);
        // A top-level question's track name is simply its id.
        assertEquals("1001", info.userTrackName);
        // A question without children gets an empty child array, not null.
        assertEquals(0, info.childSubDoInfos.length);
    }

    @Test
    public void readingSetGetsChildrenNamedAfterParent() {
        PaperDoInfo.SubDoInfo info = convert("{\"id\":77,\"codetype\":\"112\",\"question\":\"read\",\"childQuestions\":["
                + "{\"id\":5,\"codetype\":\"1\",\"answer\":\"A\"},{\"id\":6,\"codetype\":\"16\",\"answer\":\"x\"}]}");
        assertTrue(info.subData instanceof PaperContent.MultiQuestion);
        PaperContent.MultiQuestion q = (PaperContent.MultiQuestion) info.subData;
        assertEquals(2, q.questions.length);
        assertEquals("x", q.questions[1].answer);
        // Children are named parent id, "C", then zero-based index: parent 77 gives 77C0 and 77C1.
        assertEquals("77C0", info.childSubDoInfos[0].userTrackName);
        assertEquals("77C1", info.childSubDoInfos[1].userTrackName);
        // Each child keeps its own codetype as subType, here 16.
        assertEquals(16, info.childSubDoInfos[1].subType);
        // Each child points back to the very node that holds it.
        assertSame(info, info.childSubDoInfos[1].parentSubDoInfo);
    }

    @Test
    public void unreadableCodetypeFallsBackToSubjective() {
        PaperDoInfo.SubDoInfo info = convert("{\"id\":9,\"codetype\":\"x\",\"question\":\"write\"}");
        // A codetype that is not a number falls back to type 128.
        assertEquals(128, ((PaperContent.Question) info.subData).type);
    }

    @Test
    public void childResultAddsItsScoreUpToTheGrandparent() {
        PaperDoInfo.SubDoInfo grandparent = new PaperDoInfo.SubDoInfo();
        PaperDoInfo.SubDoInfo parent = new PaperDoInfo.SubDoInfo();
        PaperDoInfo.SubDoInfo first = new PaperDoInfo.SubDoInfo();
        PaperDoInfo.SubDoInfo second = new PaperDoInfo.SubDoInfo();
        grandparent.childSubDoInfos = new PaperDoInfo.SubDoInfo[] {parent};
        parent.parentSubDoInfo = grandparent;
        parent.childSubDoInfos = new PaperDoInfo.SubDoInfo[] {first, second};
        first.parentSubDoInfo = parent;
        second.parentSubDoInfo = parent;
        // The first child already has result 1 and score 2; the second has score 3 and no result
        // yet.
        first.subResult = 1;
        first.userScore = 2;
        second.userScore = 3;

        // Setting the second child's result makes the parent's score the children's sum, 2 + 3 =
        // 5, and the grandparent ends with result 1 and the same score 5.
        second.setResult(1);

        assertEquals(5, parent.userScore);
        assertEquals(1, grandparent.subResult);
        assertEquals(5, grandparent.userScore);
    }
}
