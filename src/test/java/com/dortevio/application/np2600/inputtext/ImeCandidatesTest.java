/*
 * Loads each input engine's table from the engine data folder, and each test first asserts that
 * its load call returns 0 before querying. The stroke test reads candidates by stroke count. The
 * pinyin test feeds letters one at a time into state kept between static calls. The radical test
 * lists radicals by stroke count, then characters by index and a further count.
 */
package com.dortevio.application.np2600.inputtext;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.dortevio.start.Host;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;

import java.io.File;
import java.util.Arrays;

import enginedata.EngineData;

/** The input method's engines offer candidates for a stroke count, for typed pinyin and for a radical. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
public class ImeCandidatesTest {

    @Rule
    public Host host = new Host();

    private static String table(String name) {
        return new File(EngineData.imeDir(), name).getPath();
    }

    @Test
    public void strokeCountOffersItsCharactersAndNoneBeyondTheLongest() {
        assertEquals(0, BiHua.Initialize(table("bihua.txt")));

        assertEquals(Arrays.asList("三", "大", "小", "口", "山"), BiHua.getResult(3));
        assertNull(BiHua.getResult(40));
    }

    @Test
    public void typedPinyinNarrowsTheCandidatesAndBackspaceWidensThem() {
        assertEquals(0, PinYinTest.Initialise(table("pinyin.txt")));
        // Clears the letter state kept between static getWord calls, so letters typed in another
        // test cannot prefix this one.
        PinYinTest.ResetStack();

        PinYinTest.getWord('s');
        PinYinTest.getWord('h');
        PinYinTest.getWord('a');

        assertEquals(Arrays.asList("山", "上"), PinYinTest.getWord('n'));
        assertEquals(Arrays.asList("上"), PinYinTest.getWord('g'));
        // 8 is the backspace code. It drops the last letter 'g', so the candidates widen back to
        // those for "shan".
        assertEquals(Arrays.asList("山", "上"), PinYinTest.getWord(8));
    }

    @Test
    public void radicalThenRemainingStrokesOfferItsCharacters() {
        assertEquals(0, BuShou.Initialise(table("bushou.txt")));
        BuShou ime = new BuShou();

        assertEquals(Arrays.asList("氵", "口"), ime.getStroke(3));
        // Index 0 selects 氵 from the list above, and 5 further strokes give 河, 法 and 油.
        assertEquals(Arrays.asList("河", "法", "油"), ime.getWord(0, 5));
    }
}
