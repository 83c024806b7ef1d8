/*
 * Inserts picked-book rows through the content resolver at SyncBookContentProvider.defaultBookUri
 * and reads them back through the class's static helpers. Only a row with subject "1" gives
 * getMahtBookId a book id; with only a subject "0" row it returns an empty string.
 */
package com.dortevio.mistakequestion.utils;

import static org.junit.Assert.assertEquals;

import android.content.ContentValues;

import com.dortevio.start.Host;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;

/**
 * The textbooks the learner picked in the sync-learning app are read from its provider; the photo cut asks
 * for the maths book's id, and gets none while no maths book is picked.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
public class SyncBookContentProviderTest {

    @Rule
    public Host host = new Host();

    /**
     * Builds one row from both arguments. For example, pick("1", "301") gives path
     * "/sdcard/synclearning/301.dat" and enterType "prisynclearning1".
     */
    private void pick(String subject, String bookId) {
        ContentValues row = new ContentValues();
        row.put("subject", subject);
        row.put("book_id", bookId);
        row.put("path", "/sdcard/synclearning/" + bookId + ".dat");
        row.put("enterType", "prisynclearning" + subject);
        host.app.getContentResolver().insert(SyncBookContentProvider.defaultBookUri, row);
    }

    @Test
    public void mathsBookIsTheOnePickedForMaths() {
        pick("0", "cn301");
        assertEquals("", SyncBookContentProvider.getMahtBookId(host.app));

        pick("1", "301");

        // One row for each subject, so both picks are listed.
        assertEquals(2, SyncBookContentProvider.getSyncDefaultBook(host.app).size());
        assertEquals("301", SyncBookContentProvider.getMahtBookId(host.app));
    }

    @Test
    public void mathsBookPickedLastIsTheOneUsed() {
        pick("1", "301");
        // A second book for the same subject. The assertions below expect the later pick to win.
        pick("1", "302");

        assertEquals("302", SyncBookContentProvider.getMahtBookId(host.app));
        // The first entry's second comma-separated field is the book id. The -1 limit keeps
        // trailing empty fields, so index 1 exists even when the id is empty.
        assertEquals("302", SyncBookContentProvider.getAllBookIdAndCata(host.app)[0].split(",", -1)[1]);
    }
}
