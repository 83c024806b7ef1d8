package com.dortevio.noah_exam.save;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.dortevio.noah_exam.business.photoscorrect.CorrectResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** P3 J4: a photo-corrected answer is kept per question; only a kept one is re-marked. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class NoahExamPreferenceTest {

    @Test
    public void keptResultIsRemarkedAndOthersAreNotCreated() {
        Application app = RuntimeEnvironment.getApplication();
        CorrectResult result = new CorrectResult();
        result.setSubId(5);
        result.setResult(false);
        NoahExamPreference.saveCorrectResult(app, result);
        NoahExamPreference.updateCorrectResult(app, 5, true);
        NoahExamPreference.updateCorrectResult(app, 6, true);
        assertTrue(NoahExamPreference.getCorrectResult(app, 5).isTrue());
        assertNull(NoahExamPreference.getCorrectResult(app, 6));
    }
}
