/*
 * Stand-in for the native dictionary engine (libdictengine) behind com.dortevio.DictEngine.DictEngine, as a Robolectric
 * shadow: one English dictionary (id 3) holding a small sorted word list. Starting any other dictionary fails (no data
 * file). A search answers {0, order id} for a word of the list and {1, nearest id} otherwise; order ids are main ids.
 */
package dictengine;

import android.content.Context;

import com.dortevio.DictEngine.DictEngine;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.nio.charset.Charset;
import java.util.Arrays;

@Implements(DictEngine.class)
public class ShadowDictEngineStandIn {

    /** The words of dictionary 3, sorted. */
    public static final String[] WORDS = {"apple", "banana", "orange", "pear"};
    private static int mainEngine = -1;

    @Implementation
    protected static boolean DictStartUpMainEngineEx(Context context, int nDictID) {
        return start(nDictID);
    }

    @Implementation
    protected static boolean DictStartUpMainEngine(Context context, int nDictID) {
        return start(nDictID);
    }

    private static boolean start(int id) {
        if (id != 3) {
            return false;
        }
        mainEngine = id;
        return true;
    }

    @Implementation
    protected static int DictGetMainEngine() {
        return mainEngine;
    }

    @Implementation
    protected static int[] DictSearchWordIndexForMovement(byte[] word) {
        String w = new String(word, Charset.forName("GBK")).trim().toLowerCase();
        int i = Arrays.binarySearch(WORDS, w);
        return i >= 0 ? new int[]{0, i} : new int[]{1, Math.min(-i - 1, WORDS.length - 1)};
    }

    @Implementation
    protected static int DictOrderID2MainID(int id) {
        return id;
    }

    @Implementation
    protected static String DictGetWordByIndex(int id) {
        return id >= 0 && id < WORDS.length ? WORDS[id] : "";
    }
}
