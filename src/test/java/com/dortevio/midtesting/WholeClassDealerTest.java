/*
 * One test starts the catalog screen with the whole-lesson action and checks that, during setup,
 * it starts GetQuestionsActivity with a JSON bean of the lesson and then finishes. The other tests
 * build a WholeClassDealer over a paper of single questions q0, q1, … and map those ids to classes
 * with whole-class JSON. They record a result per question index and read back getMaster and
 * sendMasterIfNotSent.
 */
package com.dortevio.midtesting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.dortevio.middleschoolsync.index.PaperContent;
import com.dortevio.midtesting.primary.PaperContentQuestion;
import com.dortevio.midtesting.reciteword.WholeClassDealer;
import com.dortevio.start.Host;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * A Chinese whole lesson asked of the catalog is handed to the question fetch with its lesson's catalogue;
 * the whole-class exercise is graded into a mastery level once its questions are done.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
public class WholeClassDealerTest {

    @Rule
    public Host host = new Host();

    @Test
    public void wholeLessonIsHandedToTheQuestionFetch() {
        Intent request = new Intent("com.dortevio.midtesting.action.catalog.wholelesson").putExtra("subject", "语文")
                .putExtra("isWholeClass", true).putExtra("chinese_type", 1).putExtra("book_id", "cn301")
                .putExtra("firstLevel", "第一单元").putExtra("secondLevel", "1 大青树下的小学").putExtra("file_id", "f1")
                .putStringArrayListExtra("popo_names", new ArrayList<>(Arrays.asList("晨", "绒")));
        // Copying into new Intent(request) leaves request itself without a component.
        String screen = host.app.getPackageManager().resolveActivity(request, 0).activityInfo.name;
        Activity catalog = Robolectric.buildActivity(CatelogActivity.class, new Intent(request).setClassName(host.app, screen))
                .setup().get();

        // No polling is needed: the handoff has already happened by the time setup() returns.
        Intent fetch = shadowOf(catalog).getNextStartedActivity();
        assertEquals(GetQuestionsActivity.class.getName(), fetch.getComponent().getClassName());
        // The request names the subject as a string; the fetch receives it as subjectId 1.
        assertEquals(1, fetch.getIntExtra("subjectId", 0));
        assertTrue(fetch.getBooleanExtra("isWholeClass", false));
        String bean = fetch.getStringExtra("beanGetQuesWholeClass");
        // The bean is a JSON string; it must carry the book id, the second-level title and the
        // names list.
        assertTrue(bean, bean.contains("\"bookId\":\"cn301\"") && bean.contains("1 大青树下的小学") && bean.contains("\"绒\""));
        assertTrue(catalog.isFinishing());
    }

    @Test
    public void masteryWaitsForAllAnswersThenGradesTheRightOnes() {
        // Three questions, all in class c1.
        WholeClassDealer dealer = dealer(3, "{\"wholeClassCatalog\":\"cat\",\"data\":[{\"wholeClassId\":\"c1\","
                + "\"wholeClassName\":\"第一课\",\"questionIds\":[\"q0\",\"q1\",\"q2\"]}]}");
        assertTrue(dealer.isWholeClass());
        assertEquals(3, dealer.getQuestionCount());

        // Results go by question index; q2 has none yet.
        dealer.setResult(0, 1);
        dealer.setResult(1, 4);
        // With q2 unanswered and false as the last argument, getMaster gives -1; with true it
        // grades anyway and returns 2.
        assertEquals(-1, dealer.getMaster(1, "c1", false));
        assertEquals(2, dealer.getMaster(1, "c1", true));
        // Results {1, 4, 3} grade to 2 once all three are set.
        dealer.setResult(2, 3);
        assertTrue(dealer.isAllDone());
        assertEquals(2, dealer.getMaster(1, "c1", false));
        // Setting index 2 again overwrites it: {1, 4, 1} grades to 1.
        dealer.setResult(2, 1);
        assertEquals(1, dealer.getMaster(1, "c1", false));
        // The same results give -1 when the first argument is 2.
        assertEquals(-1, dealer.getMaster(2, "c1", false));
    }

    @Test
    public void masteryIsSentOnceForTheClassAskedNotTheOneBeingDone() {
        // Four questions split between two classes: c1 holds q0 and q1, c2 holds q2 and q3.
        WholeClassDealer dealer = dealer(4, "{\"wholeClassCatalog\":\"cat\",\"data\":["
                + "{\"wholeClassId\":\"c1\",\"wholeClassName\":\"第一课\",\"questionIds\":[\"q0\",\"q1\"]},"
                + "{\"wholeClassId\":\"c2\",\"wholeClassName\":\"第二课\",\"questionIds\":[\"q2\",\"q3\"]}]}");
        for (int i = 0; i < 4; i++) {
            dealer.setResult(i, 1);
        }
        // With every result set, the dealer reports c1 as its class, even though c2 is asked next.
        assertEquals("c1", dealer.getWholeClassId());

        // The first send for c2 returns 1 and a repeat returns -1; c1 still returns 1 because its
        // send is tracked separately.
        assertEquals(1, dealer.sendMasterIfNotSent(host.app, 1, "c2"));
        assertEquals(-1, dealer.sendMasterIfNotSent(host.app, 1, "c2"));
        assertEquals(1, dealer.sendMasterIfNotSent(host.app, 1, "c1"));
    }

    /** A dealer on a paper of the given number of single questions q0, q1, ..., with the given whole-class data. */
    private WholeClassDealer dealer(int questions, String wholeClassData) {
        PaperContent paper = new PaperContent();
        paper.type = 1;
        paper.quiz = new PaperContent.Quiz();
        // Ids are "q" + index, so they must match the questionIds in the whole-class JSON for
        // results to land in a class.
        paper.quiz.questions = new PaperContent.Question[questions];
        for (int i = 0; i < questions; i++) {
            PaperContent.SingleQuestion q = new PaperContent.SingleQuestion();
            q.type = 1;
            q.ID = "q" + i;
            paper.quiz.questions[i] = q;
        }
        WholeClassDealer dealer = new WholeClassDealer(host.app);
        // The paper is wrapped in PaperContentQuestion before the dealer sees it.
        dealer.setWholeClassData(new PaperContentQuestion(paper), wholeClassData);
        return dealer;
    }
}
