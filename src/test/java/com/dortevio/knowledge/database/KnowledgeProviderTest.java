/*
 * Exercises the knowledge ContentProvider through KnowledgeDbUtils and a ContentResolver. When
 * conversion rows are written twice for one old name, only the later new names are kept. When
 * package rows are written twice, one row remains with the later version. A row URI narrows a
 * query or delete to that row, and an unmatched table path makes a query throw
 * IllegalArgumentException.
 */
package com.dortevio.knowledge.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import android.app.Application;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.dortevio.base_lib_knowledge_update.util.KnowledgeDbUtils;
import com.dortevio.start.Host;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;

import java.util.Arrays;

/** The name-conversion store, as the knowledge-update code fills and reads it. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
public class KnowledgeProviderTest {

    @Rule
    public Host host = new Host();

    /**
     * This must equal the authority the provider is registered under, or the resolver finds no
     * provider for these URIs.
     */
    private static final String AUTHORITY = "com.dortevio.knowledge.KnowledgeProvider";
    private Application app;

    @Before
    public void setUp() {
        app = host.app;
    }

    @Test
    public void oldNameIsConvertedToTheLatestNewNames() {
        KnowledgeDbUtils.updateKnowledgeInfo(app, 3, 8, "浮力\t浮力概念");
        // The second write for 浮力 replaces the first, so the conversion gives these two names and
        // not three.
        KnowledgeDbUtils.updateKnowledgeInfo(app, 3, 8, "浮力\t阿基米德原理;浮沉条件");
        assertEquals(Arrays.asList("阿基米德原理", "浮沉条件"), KnowledgeDbUtils.convertKnowledge(app, 3, 8, "浮力"));
        // A name with no conversion row comes back as itself in a one-element list.
        assertEquals(Arrays.asList("压强"), KnowledgeDbUtils.convertKnowledge(app, 3, 8, "压强"));
    }

    @Test
    public void packageRowIsKeptOnce() {
        KnowledgeDbUtils.updatePackageInfo(app, 5, "/sdcard/中学/a.zsdb");
        // Versions 5 and 6 are written in turn: the version read back is 6 and the table still
        // holds one row.
        KnowledgeDbUtils.updatePackageInfo(app, 6, "/sdcard/中学/b.zsdb");
        assertEquals(6, KnowledgeDbUtils.getKnowledgePackageVersion(app));
        try (Cursor c = app.getContentResolver().query(Uri.parse("content://" + AUTHORITY + "/knowledge_package"),
                null, null, null, null)) {
            assertEquals(1, c.getCount());
        }
    }

    @Test
    public void rowUriNarrowsTheSelectionAndUnknownPathsAreRefused() {
        ContentResolver resolver = app.getContentResolver();
        Uri table = Uri.parse("content://" + AUTHORITY + "/middle_math_konwledge_convert");
        ContentValues values = new ContentValues();
        values.put("old_knowledge", "方程");
        Uri first = resolver.insert(table, values);
        // The same values are inserted twice, giving two matching rows, so a count of 1 through
        // the first row's URI shows that the id narrows the selection.
        resolver.insert(table, values);
        try (Cursor c = resolver.query(first, null, "old_knowledge=?", new String[]{"方程"}, null)) {
            assertEquals(1, c.getCount());
        }
        // Deleting by that row's id removes exactly one row.
        assertEquals(1, resolver.delete(ContentUris.withAppendedId(table, ContentUris.parseId(first)), null, null));
        // The high-school table path is not one the provider matches, so the query is refused with
        // an exception.
        assertThrows(IllegalArgumentException.class,
                () -> resolver.query(Uri.parse("content://" + AUTHORITY + "/high_math_konwledge_convert"), null, null, null, null));
    }
}
