/*
 * Saves answer state through SubViewUtil and the noah_exam preferences, then clears it for a
 * question built from exercise JSON by SubDoInfoConverter. Keys are the question id followed by a
 * state suffix. A child's keys add C and the child's index, as in 77C0sig_choose_state for the
 * first child of set 77. The second test checks that a subjective answer's picture file, its
 * stored path and its score are all cleared.
 */
package com.dortevio.exam.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.content.SharedPreferences;

import com.dortevio.exam.bean.BeanExercises;
import com.dortevio.exam.bean.EntityExerciseData;
import com.dortevio.noah_exam.PaperDoInfo;
import com.dortevio.noah_exam.SubDoInfoConverter;
import com.dortevio.start.Host;
import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;

import java.io.File;

/** Clearing a question's answer state clears its children's and a subjective answer's picture. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
public class SubViewUtilTest {

    @Rule
    public Host host = new Host();

    private Application app;

    @Before
    public void hostApp() {
        app = host.app;
    }

    /**
     * Parses the JSON with Gson as a BeanExercise, wraps it as exercise data and converts it to
     * the SubDoInfo that clearDoSubTrack works on.
     */
    private static PaperDoInfo.SubDoInfo question(String json) {
        return SubDoInfoConverter.convertFromEntityExerciseData(
                new EntityExerciseData(new Gson().fromJson(json, BeanExercises.BeanExercise.class)));
    }

    @Test
    public void readingSetClearsItsChildrensAnswers() {
        // codetype 112 with two children of codetypes 1 and 16, indexed 0 and 1 in the keys below.
        PaperDoInfo.SubDoInfo set = question("{\"id\":77,\"codetype\":\"112\",\"childQuestions\":["
                + "{\"id\":5,\"codetype\":\"1\"},{\"id\":6,\"codetype\":\"16\"}]}");
        SubViewUtil.saveDoSubTrack(app, "77comprehensive_state", "x");
        SubViewUtil.saveDoSubTrack(app, "77C0sig_choose_state", "1");
        SubViewUtil.saveDoSubTrack(app, "77C1fill_state", "2");
        // The question is marked answered so the test can see clearing reset the flag.
        set.isAnswered = true;
        SubViewUtil.clearDoSubTrack(app, set);
        assertNull(SubViewUtil.getDoSubTrack(app, "77comprehensive_state"));
        assertNull(SubViewUtil.getDoSubTrack(app, "77C0sig_choose_state"));
        assertNull(SubViewUtil.getDoSubTrack(app, "77C1fill_state"));
        assertFalse(set.isAnswered);
    }

    @Test
    public void subjectiveAnswerLosesItsPictureAndScore() throws Exception {
        // A question with codetype 128, whose answer picture path and score are stored.
        PaperDoInfo.SubDoInfo essay = question("{\"id\":9,\"codetype\":\"128\"}");
        File picture = new File(app.getCacheDir(), "pen.png");
        picture.createNewFile();
        SharedPreferences examPrefs = app.getSharedPreferences("noah_exam", 0);
        // The picture path is put straight into noah_exam under id, suffix, then id again. commit
        // writes it synchronously before the clear runs.
        examPrefs.edit().putString("9subjective_state_9", picture.getPath()).commit();
        SubViewUtil.saveDoSubScore(app, "9", 4f);
        SubViewUtil.clearDoSubTrack(app, essay);
        assertFalse(picture.exists());
        // The entry is expected to become an empty string, not be removed, since the null default
        // does not come back.
        assertEquals("", examPrefs.getString("9subjective_state_9", null));
        // The saved score of 4 reads back as 0 after the clear.
        assertEquals(0f, SubViewUtil.getDoSubScore(app, "9"), 0f);
    }
}
