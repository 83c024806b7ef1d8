/*
 * Drives the mistake-note provider through a ContentResolver. One test inserts, updates, queries
 * and deletes a row of increment_mistake_info, and checks the returned row Uri and the change
 * notification. The other asks for a table the provider does not serve and expects a refusal.
 */
package com.dortevio.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.dortevio.start.Host;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;

/**
 * The mistake-note provider (authority com.dortevio.mistakenote, as the manifest declares it): the first
 * path segment names the table, changes notify the table's observers, unknown tables are refused.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
public class NoteProviderTest {

    @Rule
    public Host host = new Host();

    /**
     * The table is chosen by the path's first segment, here increment_mistake_info.
     */
    private static final Uri COUNTERS = Uri.parse("content://com.dortevio.mistakenote/increment_mistake_info");

    @Test
    public void tableOfThePathIsReadAndWritten() {
        ContentResolver cr = host.app.getContentResolver();
        ContentValues values = new ContentValues();
        values.put("subject", "数学");
        values.put("increment_num", 3);
        Uri row = cr.insert(COUNTERS, values);
        // The first insert into the empty table gets row id 1, which is appended to the table Uri.
        assertEquals(COUNTERS.buildUpon().appendPath("1").build(), row);
        // Robolectric's shadow resolver records notified Uris. The insert must notify the new
        // row's own Uri, not only the table Uri.
        assertTrue(shadowOf(cr).getNotifiedUris().stream().anyMatch(n -> n.uri.equals(row)));

        values.put("increment_num", 0);
        // Setting increment_num to 0 matches the single 数学 row, so exactly one row changes, and
        // the query below reads the new value back.
        assertEquals(1, cr.update(COUNTERS, values, "subject = ?", new String[]{"数学"}));
        try (Cursor c = cr.query(COUNTERS, new String[]{"increment_num"}, "subject = ?", new String[]{"数学"}, null)) {
            assertEquals(1, c.getCount());
            c.moveToFirst();
            assertEquals(0, c.getInt(0));
        }
        // A selection that matches nothing deletes zero rows rather than failing. The 数学 one then
        // removes exactly the inserted row.
        assertEquals(0, cr.delete(COUNTERS, "subject = ?", new String[]{"英语"}));
        assertEquals(1, cr.delete(COUNTERS, "subject = ?", new String[]{"数学"}));
    }

    @Test
    public void unknownTableIsRefused() {
        ContentResolver cr = host.app.getContentResolver();
        // sqlite_master is not one of the provider's tables, so the query is expected to throw
        // IllegalArgumentException rather than return a cursor.
        assertThrows(IllegalArgumentException.class, () -> cr.query(
                Uri.parse("content://com.dortevio.mistakenote/sqlite_master"), null, null, null, null));
    }
}
