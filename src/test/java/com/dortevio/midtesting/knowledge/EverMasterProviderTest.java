package com.dortevio.midtesting.knowledge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.net.Uri;

import com.dortevio.midtesting.KnowledgeMoney;
import com.dortevio.start.Host;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;

import java.io.File;

/**
 * A point mastered in a diagnosis (KnowledgeMoney, as the exercise screen's mastery report calls it) is kept
 * in the exported ever-mastered store, where another app reads it by the provider's URI.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
public class EverMasterProviderTest {

    @Rule
    public Host host = new Host();

    /** The store's database, as it is made, makes the folder /noah on the machine's disk. */
    @Before
    public void removeTheFolderTheStoreMakes() {
        host.removeAfter(new File("/noah"));
    }

    @Test
    public void masteredPointIsReadByItsUri() {
        new KnowledgeMoney(host.app, "k7701", 1).addMoney();
        new KnowledgeMoney(host.app, "k7702", 2).addMoney();

        Cursor cursor = host.app.getContentResolver().query(
                Uri.parse("content://com.dortevio.diagnostic.database.ever.master/table_ever_master"), null,
                "knowledge_id like ?", new String[] {"k77%"}, null);
        assertEquals(1, cursor.getCount());
        assertTrue(cursor.moveToFirst());
        assertEquals("k7701", cursor.getString(cursor.getColumnIndex("knowledge_id")));
        assertEquals("1", cursor.getString(cursor.getColumnIndex("ever_master")));
        cursor.close();
    }
}
