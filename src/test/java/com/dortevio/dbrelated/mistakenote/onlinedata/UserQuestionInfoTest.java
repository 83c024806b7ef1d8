/*
 * Round-trips a one-question UserQuestionInfo through writeToJson and creatFromJron, with a
 * JSONObject parse in between. It checks that both the string code and the numeric id survive.
 */
package com.dortevio.dbrelated.mistakenote.onlinedata;

import static org.junit.Assert.assertEquals;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;

/**
 * A user's mistake questions written with writeToJson are read back by creatFromJron.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
public class UserQuestionInfoTest {

    @Test
    public void questionsWrittenAreReadBack() throws Exception {
        UserQuestionInfo.QuestionInfo question = new UserQuestionInfo.QuestionInfo();
        question.questioncode = "q101";
        question.questionid = 101;
        UserQuestionInfo info = new UserQuestionInfo();
        info.data = new UserQuestionInfo.QuestionInfo[] {question};

        // The output is parsed with org.json's JSONObject, so writeToJson must produce a JSON
        // object, not an array.
        UserQuestionInfo back = UserQuestionInfo.creatFromJron(new JSONObject(info.writeToJson()));

        assertEquals("q101", back.data[0].questioncode);
        assertEquals(101, back.data[0].questionid);
    }
}
