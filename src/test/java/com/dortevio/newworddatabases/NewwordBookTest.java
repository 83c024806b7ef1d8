/*
 * Drives NewwordDatabase directly on an Activity context for user 3, covering a first add, a
 * repeated add, a level change, deletion and the review query for today's words.
 */
package com.dortevio.newworddatabases;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.database.Cursor;

import com.dortevio.start.Host;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;

/** A word added to the new-word book is kept once per user, with a level that can change, until deleted. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
public class NewwordBookTest {

    @Rule
    public Host host = new Host();

    @Test
    public void addOnceChangeLevelDelete() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        NewwordDatabase book = new NewwordDatabase(activity);

        // The first add returns 1; adding the same word again without the bold markup returns 3,
        // so the marked-up and plain spellings are treated as the same entry.
        assertEquals(1, book.addWordToDB(3, 7, "<b>apple</b>", "an apple a day", "n. 苹果", "ˈæpl", "ˈæpl", "ˈæpl"));
        assertEquals(3, book.addWordToDB(3, 7, "apple", "an apple a day", "n. 苹果", "ˈæpl", "ˈæpl", "ˈæpl"));
        // A newly added word starts at level 5.
        assertEquals(5, book.queryLevel(3, "apple"));

        book.updateLevel(3, "apple", 7, 2);
        // After updateLevel with new level 2, the stored level reads 2.
        assertEquals(2, book.queryLevel(3, "apple"));

        book.deleteWord(3, "apple");
        // queryLevel gives 0 for a word that is not in the book, which is how the deletion is
        // confirmed.
        assertEquals(0, book.queryLevel(3, "apple"));
    }

    @Test
    public void wordAddedTodayIsInTheReviewOfItsLevel() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        NewwordDatabase book = new NewwordDatabase(activity);

        assertEquals(1, book.addWordToDB(3, 7, "pear", "a pear tree", "n. 梨", "peə", "peə", "per"));
        assertEquals(5, book.queryLevel(3, "pear"));

        // With only the fifth of five entries set, the level-5 word added today is the single row
        // returned.
        Cursor review = book.getReviewWord(new int[] {0, 0, 0, 0, 1});
        try {
            assertEquals(1, review.getCount());
        } finally {
            // Closing in finally releases the cursor even when the count assertion fails.
            review.close();
        }
    }
}
