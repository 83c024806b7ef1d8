package com.dortevio.keyboardlib.provider;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertNull;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;

import com.dortevio.start.Host;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;

/** P4 J23: the formula-handwriting provider answers a stroke query (points as projection) with recog_result rows. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
public class LatexWriteProviderQueryTest {

    @Rule
    public Host host = new Host();

    @Test
    public void strokeQueryAnswersCandidateRowsOnlyOnItsPath() {
        ContentResolver resolver = host.app.getContentResolver();
        String[] points = {"10", "20", "-1", "0", "-1", "-1"};

        try (Cursor c = resolver.query(Uri.parse("content://com.dortevio.provider.latexWriteProvider/recog_result"),
                points, null, null, null)) {
            assertTrue(c.getColumnIndex("recog_result") >= 0);
        }
        assertNull(resolver.query(Uri.parse("content://com.dortevio.provider.latexWriteProvider/other"),
                points, null, null, null));
    }
}
