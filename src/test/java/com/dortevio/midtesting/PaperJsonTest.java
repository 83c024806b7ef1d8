/*
 * Builds a paper whose quiz holds a single choice question and a composite that wraps a judge
 * question. It writes the paper to a JSON string and reads it back with creatFromJronString. The
 * test then checks that the fields, the question order and the concrete question subclasses
 * survive.
 */
package com.dortevio.midtesting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dortevio.middleschoolsync.index.PaperContent;
import com.dortevio.start.Host;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;

/** The paper JSON that the question fetch sends to the exercise screen reads back whole. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
public class PaperJsonTest {

    @Rule
    public Host host = new Host();

    @Test
    public void paperWithSingleAndCompositeQuestionsRoundTrips() {
        PaperContent.SingleQuestion choice = new PaperContent.SingleQuestion();
        // Stem ends in a carriage return so the test can check how line endings are read back.
        choice.type = 1;
        choice.question = "1+1=?\r";
        choice.answer = "B";
        PaperContent.SingleQuestion judge = new PaperContent.SingleQuestion();
        judge.type = 4;
        judge.answer = "1";
        // The composite (type 112) nests the judge question, so reading back has to recurse into
        // nested questions.
        PaperContent.MultiQuestion reading = new PaperContent.MultiQuestion();
        reading.type = 112;
        reading.questions = new PaperContent.SingleQuestion[]{judge};
        PaperContent paper = new PaperContent();
        paper.type = 1;
        paper.subject = "数学";
        paper.quiz = new PaperContent.Quiz();
        // The choice is at index 0 and the composite at 1; the reader must keep this order.
        paper.quiz.questions = new PaperContent.Question[]{choice, reading};

        PaperContent back = PaperContent.creatFromJronString(paper.writeToJsonString());
        assertEquals("数学", back.subject);
        assertEquals(2, back.quiz.questions.length);
        PaperContent.SingleQuestion first = (PaperContent.SingleQuestion) back.quiz.questions[0];
        assertEquals("B", first.answer);
        // The trailing \r comes back as \n, so stems are not returned byte for byte.
        assertEquals("1+1=?\n", first.question);
        // The reader has to rebuild the MultiQuestion subclass, not a plain Question, or the cast
        // below throws.
        assertTrue(back.quiz.questions[1] instanceof PaperContent.MultiQuestion);
        PaperContent.MultiQuestion composite = (PaperContent.MultiQuestion) back.quiz.questions[1];
        assertEquals(112, composite.type);
        assertEquals(4, composite.questions[0].type);
        assertEquals("1", composite.questions[0].answer);
    }
}
