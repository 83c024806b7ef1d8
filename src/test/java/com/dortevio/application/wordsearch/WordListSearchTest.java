/*
 * Queries the word engine's static lookup with a listed word, an unlisted one and the empty
 * string. A hit leaves the found word's position in the static WordSObj.index, so it is read
 * straight after the lookup that set it and before the next one runs.
 */
package com.dortevio.application.wordsearch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.dortevio.start.Host;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;

/** The word dictionary tells a word of its list from one that is not there. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
public class WordListSearchTest {

    @Rule
    public Host host = new Host();

    @Test
    public void listedWordIsFoundAndUnlistedIsNot() {
        assertTrue(WordSEngine.isWordNetOf("teacher"));
        assertEquals(5, WordSEngine.WordSObj.index);
        assertFalse(WordSEngine.isWordNetOf("zebra"));
        assertFalse(WordSEngine.isWordNetOf(""));
    }
}
