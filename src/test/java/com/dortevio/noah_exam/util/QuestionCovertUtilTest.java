package com.dortevio.noah_exam.util;

import static org.junit.Assert.assertEquals;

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

/** P3 J3: an engine question crosses into the midtesting model with its children intact. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
public class QuestionCovertUtilTest {

    @Rule
    public Host host = new Host();

    @Test
    public void readingSetKeepsItsChildren() {
        Object engine = SubDoInfoConverter.convertFromEntityExerciseData(new EntityExerciseData(new Gson().fromJson(
                "{\"id\":77,\"codetype\":\"112\",\"question\":\"read\",\"childQuestions\":[{\"id\":5,\"codetype\":\"1\","
                        + "\"options\":\"%%A%%x\\n%%B%%y\",\"answer\":\"A\"},{\"id\":6,\"codetype\":\"4\",\"answer\":\"1\"}]}",
                BeanExercises.BeanExercise.class))).subData;
        PaperContent.MultiQuestion mid = (PaperContent.MultiQuestion) QuestionCovertUtil.covert(
                (com.dortevio.exam.PaperContent.Question) engine);
        assertEquals(112, mid.type);
        assertEquals("read", mid.question);
        assertEquals(2, mid.questions.length);
        assertEquals("A", mid.questions[0].answer);
        assertEquals(4, mid.questions[1].type);
    }
}
