/*
 * Exercises the provider's usermasterrate table through the ContentResolver. It makes two inserts
 * for the same point under different users, runs a filtered query, and updates and deletes through
 * the row URI returned by the first insert. It also inserts into an unknown table.
 */
package com.dortevio.knowledge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.net.Uri;

import com.dortevio.start.Host;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;

/** The mastery store that the knowledge maps colour their points from. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
public class KnowledgeContentProviderTest {

    @Rule
    public Host host = new Host();

    /**
     * Authority root; appending a table name gives that table's URI.
     */
    private static final String BASE = "content://com.dortevio.knowledge.KnowledgeContentProvider/";

    @Test
    public void masteryIsStoredPerUserAndPoint() {
        ContentResolver resolver = host.app.getContentResolver();
        Uri table = Uri.parse(BASE + "usermasterrate");
        ContentValues row = new ContentValues();
        row.put("knowledgename", "勾股定理");
        row.put("knowledgeid", "K123");
        row.put("masterydegree", 2);
        row.put("userid", "u1");
        Uri first = resolver.insert(table, row);
        row.put("userid", "u2");
        row.put("masterydegree", 1);
        // This row has the same point K123 as the first, so the query below must separate the rows
        // by user.
        resolver.insert(table, row);

        try (Cursor c = resolver.query(table, null, "userid=? and knowledgeid=?", new String[]{"u2", "K123"}, null)) {
            c.moveToFirst();
            assertEquals(1, c.getInt(c.getColumnIndex("masterydegree")));
            // Only the u2 row matches, although both rows share the point id.
            assertEquals(1, c.getCount());
        }
        ContentValues change = new ContentValues();
        change.put("masterydegree", 3);
        // The row URI together with the userid selection matches the first row, so one row
        // changes.
        assertEquals(1, resolver.update(first, change, "userid=?", new String[]{"u1"}));
        try (Cursor c = resolver.query(first, null, null, null, null)) {
            c.moveToFirst();
            assertEquals(3, c.getInt(c.getColumnIndex("masterydegree")));
        }
        // The id parsed from the first row's URI is appended to the table URI again, and deleting
        // through it removes that one row.
        assertEquals(1, resolver.delete(ContentUris.withAppendedId(table, ContentUris.parseId(first)), null, null));
        assertThrows(SQLException.class, () -> resolver.insert(Uri.parse(BASE + "nosuchtable"), row));
    }
}
