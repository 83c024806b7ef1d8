/*
 * Records the same resource twice with types 2 and 3 through OperateData.updatePractice, then
 * queries every row of the practice provider. Exactly one row must exist, and it must keep the
 * first call's type.
 */
package com.dortevio.midtesting.database;

import static org.junit.Assert.assertEquals;

import android.database.Cursor;

import com.dortevio.start.Host;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;

/** A practised resource is recorded once in the study-record app's practice provider. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
public class PracticeRecordTest {

    @Rule
    public Host host = new Host();

    @Test
    public void practiceIsRecordedOnce() {
        // The id contains a single quote, which must be stored and read back unchanged.
        OperateData.updatePractice(host.app, "paper'7", 2, "/sdcard/p7");
        OperateData.updatePractice(host.app, "paper'7", 3, "/sdcard/p7");

        // Null selection returns all rows; try-with-resources closes the cursor even when an
        // assertion fails.
        try (Cursor rows = host.app.getContentResolver().query(InterfacePractice.CONTENT_URI_PRACTICE, null, null, null, null)) {
            assertEquals(1, rows.getCount());
            rows.moveToFirst();
            assertEquals("paper'7", rows.getString(rows.getColumnIndex(InterfacePractice.KEY_PRACTICE_RESID)));
            // Type stays 2: the second call neither adds a row nor overwrites the type.
            assertEquals(2, rows.getInt(rows.getColumnIndex(InterfacePractice.KEY_PRACTICE_TYPE)));
        }
    }
}
