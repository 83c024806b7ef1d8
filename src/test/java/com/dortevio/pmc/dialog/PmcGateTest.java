package com.dortevio.pmc.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.ContentValues;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/** P4 J20: the parental gate lets a request through when the parent's settings do not control it, and checks the typed password by MD5. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class PmcGateTest {

    @Test
    public void uncontrolledAnswerPassesAndPasswordIsCheckedByMd5() {
        Robolectric.setupContentProvider(ParentsSettingsStandIn.class, PmcPasswordDialog.AUTHORITY);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ContentValues row = new ContentValues();
        row.put("password", "81dc9bdb52d04dc20036dbd8313ed055"); // MD5 of "1234"
        row.put("controll_mode", PmcPasswordDialog.MODE_RECOMMEND);
        row.put("access_exercise_answer_in_recommend", 0);
        activity.getContentResolver().insert(PmcPasswordDialog.PARENTS_SETTINGS_CONTENT_URI, row);
        List<Integer> results = new ArrayList<>();

        PmcPasswordDialog gate = new PmcPasswordDialog(activity, PmcPasswordDialog.INITIATOR_EXERCISE_ANSWER);
        gate.setButClickLister(results::add);
        gate.show();

        assertEquals(List.of(PmcPasswordDialog.OK), results);
        assertTrue(gate.hasPassword(activity));
        assertTrue(gate.checkPmcPassword(activity, "1234"));
        assertFalse(gate.checkPmcPassword(activity, "4321"));
    }
}
