/*
 * Saves a reading result and then a recitation result for the same user, book, title and sentence
 * through TextEvaluation, and reads back one record that holds both. It checks that the stored
 * read time is recent, that the title holds a single row, and that deleting the book leaves
 * nothing to read.
 */
package com.dortevio.clickstudy.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.dortevio.start.Host;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;

import java.text.SimpleDateFormat;

/** Reading and recitation results of one sentence share a row in the click-study app's store. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
public class TextEvaluationStoreTest {

    @Rule
    public Host host = new Host();

    @Test
    public void readAndReciteShareARowUntilTheBookIsDeleted() throws Exception {
        Application app = host.app;

        // The two saves differ only in their JSON, their record path and their last argument; the
        // assertions expect the save ending in 1 to fill the read fields and the one ending in 0
        // to fill the recite fields of the same record.
        assertTrue(TextEvaluation.saveEvaluationData(app, "u1", "book", 1, 0, 3, 2, "{\"score\":80}", "/r.wav", 1, 1));
        assertTrue(TextEvaluation.saveEvaluationData(app, "u1", "book", 1, 0, 3, 2, "{\"score\":90}", "/c.wav", 1, 0));
        EvaluationRecord got = TextEvaluation.getEvaluationData(app, "u1", "book", 3, 2);

        assertEquals("{\"score\":80}", got.getReadData());
        assertEquals("{\"score\":90}", got.getReciteData());
        assertEquals("/c.wav", got.getReciteRecordPath());
        // The read time is stored as text in this pattern and is parsed in the default time zone;
        // it must lie within 120000 ms (two minutes) of now.
        long saved = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(got.getReadTime()).getTime();
        assertTrue(Math.abs(System.currentTimeMillis() - saved) < 120_000);
        // One entry for title 1,0 shows that the second save updated the row rather than adding
        // another.
        assertEquals(1, TextEvaluation.getTitleEvaluationDataList(app, "u1", "book", 1, 0).size());

        TextEvaluation.deleteEvaluationData("book", app);
        // Deleting by book name alone is enough for this user's lookup to return null.
        assertNull(TextEvaluation.getEvaluationData(app, "u1", "book", 3, 2));
    }
}
