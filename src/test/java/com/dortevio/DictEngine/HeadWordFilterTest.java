package com.dortevio.DictEngine;

import static org.junit.Assert.assertEquals;

import com.dortevio.start.Host;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;

/** Head words are cleaned of tags, brackets and dictionary-font glyphs before lookups and new-word keys. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
public class HeadWordFilterTest {

    @Rule
    public Host host = new Host();

    @Test
    public void headWordsAreReducedToTheWord() {
        assertEquals("apple pie", DictEngine.filterTag("<b>apple</b> <i>pie</i>"));
        assertEquals("a<b", DictEngine.filterTag("a<b"));
        assertEquals("apple", DictEngine.dictTextfilter("【apple】（名）(n.)"));
        assertEquals("b", DictEngine.dictTextfilter("B, b"));
        assertEquals("cafe", DictEngine.dictTextfilter("caf\u00e9\uE236 "));
        // a bracket at the start is kept
        assertEquals("(a)b", DictEngine.dictTextfilter("(a)b"));
    }
}
