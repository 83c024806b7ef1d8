/*
 * Saves a photo-correction result for question 5 through NoahExamPreference, then checks that
 * updateCorrectResult changes an entry that is already stored but does not create one for an id
 * with nothing stored.
 */
package com.dortevio.noah_exam.save;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.dortevio.noah_exam.business.photoscorrect.CorrectResult;
import com.dortevio.start.Host;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;

/** A photo-corrected answer is kept per question; only a kept one is re-marked. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
public class NoahExamPreferenceTest {

    @Rule
    public Host host = new Host();

    @Test
    public void keptResultIsRemarkedAndOthersAreNotCreated() {
        Application app = host.app;
        CorrectResult result = new CorrectResult();
        result.setSubId(5);
        // Saved as false, so the later update to true can be seen.
        result.setResult(false);
        NoahExamPreference.saveCorrectResult(app, result);
        NoahExamPreference.updateCorrectResult(app, 5, true);
        // Id 6 was never saved; after the update it is still absent, and getCorrectResult returns
        // null for it.
        NoahExamPreference.updateCorrectResult(app, 6, true);
        assertTrue(NoahExamPreference.getCorrectResult(app, 5).isTrue());
        assertNull(NoahExamPreference.getCorrectResult(app, 6));
    }
}
