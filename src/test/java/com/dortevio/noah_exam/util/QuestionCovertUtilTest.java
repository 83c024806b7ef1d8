/*
 * Covers two conversions. An exam-engine MultiQuestion produced by SubDoInfoConverter goes through
 * QuestionCovertUtil.covert and must arrive in the middleschoolsync PaperContent model with its
 * type, stem and children. A stem holding MathML in an img src is rendered to a png whose path
 * replaces the markup. The two PaperContent classes share a name, so the engine one is written
 * with its full package.
 */
package com.dortevio.noah_exam.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dortevio.exam.bean.BeanExercises;
import com.dortevio.exam.bean.EntityExerciseData;
import com.dortevio.middleschoolsync.index.PaperContent;
import com.dortevio.noah_exam.SubDoInfoConverter;
import com.dortevio.start.Host;
import com.google.gson.Gson;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;

/**
 * An engine question crosses into the midtesting model with its children intact, and the MathML of a question
 * becomes a picture file its stem points at.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
public class QuestionCovertUtilTest {

    @Rule
    public Host host = new Host();

    @Test
    public void readingSetKeepsItsChildren() {
        // Builds the engine question by the Gson, EntityExerciseData and SubDoInfoConverter route
        // and keeps only its subData.
        Object engine = SubDoInfoConverter.convertFromEntityExerciseData(new EntityExerciseData(new Gson().fromJson(
                "{\"id\":77,\"codetype\":\"112\",\"question\":\"read\",\"childQuestions\":[{\"id\":5,\"codetype\":\"1\","
                        + "\"options\":\"%%A%%x\\n%%B%%y\",\"answer\":\"A\"},{\"id\":6,\"codetype\":\"4\",\"answer\":\"1\"}]}",
                BeanExercises.BeanExercise.class))).subData;
        // The cast spells out the engine Question type because the import refers to the other
        // PaperContent.
        PaperContent.MultiQuestion mid = (PaperContent.MultiQuestion) QuestionCovertUtil.covert(
                (com.dortevio.exam.PaperContent.Question) engine);
        assertEquals(112, mid.type);
        assertEquals("read", mid.question);
        assertEquals(2, mid.questions.length);
        assertEquals("A", mid.questions[0].answer);
        // The second child's codetype 4 survives as its type.
        assertEquals(4, mid.questions[1].type);
    }

    @Test
    public void mathMlOfTheStemBecomesAPictureFile() {
        PaperContent.SingleQuestion question = new PaperContent.SingleQuestion();
        question.type = 1;
        // The MathML sits inside the src attribute after a mathml= prefix.
        question.question = "算一算 <img src=\"mathml=<math><mrow><mfrac><mn>1</mn><mn>2</mn></mfrac></mrow></math>\"/>";
        PaperContent.SingleQuestion drawn = (PaperContent.SingleQuestion) QuestionCovertUtil.convertMathMLToBitmap(question);
        // Takes the text between the first src=" and the last quote in the stem, which is the
        // rewritten src value.
        String src = drawn.question.substring(drawn.question.indexOf("src=\"") + 5, drawn.question.lastIndexOf('"'));
        // The png file at that path must exist and be non-empty.
        assertTrue(src, src.endsWith(".png") && new java.io.File(src).length() > 0);
        // The drawn stem is read from the returned question, while the argument's stem still holds
        // its MathML.
        assertTrue(question.question.contains("<mfrac>"));
    }
}
