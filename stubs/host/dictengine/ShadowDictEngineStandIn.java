/*
 * Stand-in for the native dictionary engine (libdictengine) behind com.dortevio.DictEngine.DictEngine, as a Robolectric
 * shadow. DictEngineInit opens a dictionary from its data file, a plain UTF-8 list of "word<TAB>phonetic<TAB>explain"
 * lines (kept sorted by word); a missing or empty file does not open. A search answers {0, order id} for a word of
 * the main dictionary's list and {1, nearest id} otherwise; order ids are main ids. The host places the English
 * dictionary (id 3) through EngineData.
 */
package dictengine;

import com.dortevio.DictEngine.DictEngine;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

import java.io.File;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

@Implements(DictEngine.class)
public class ShadowDictEngineStandIn {

    /** Open dictionaries: id to its sorted rows {word, phonetic, explain}. */
    private static final Map<Integer, String[][]> open = new HashMap<>();
    private static int mainEngine = -1;

    @Resetter
    public static void reset() {
        open.clear();
        mainEngine = -1;
    }

    @Implementation
    protected static boolean DictEngineInit(int nFileID, byte[] szDataFileName, byte[] szKeyFileName) {
        File file = new File(new String(szDataFileName, StandardCharsets.UTF_8));
        if (!file.isFile()) {
            return false;
        }
        TreeMap<String, String[]> rows = new TreeMap<>();
        try {
            List<String> lines = Files.readAllLines(file.toPath(), StandardCharsets.UTF_8);
            for (String line : lines) {
                String[] r = line.split("\t", 3);
                if (r.length == 3) {
                    rows.put(r[0], r);
                }
            }
        } catch (Exception e) {
            return false;
        }
        if (rows.isEmpty()) {
            return false;
        }
        open.put(nFileID, rows.values().toArray(new String[0][]));
        mainEngine = nFileID;
        return true;
    }

    @Implementation
    protected static boolean DictMainEngineChange(int nFileID) {
        if (!open.containsKey(nFileID)) {
            return false;
        }
        mainEngine = nFileID;
        return true;
    }

    @Implementation
    protected static void DictEngineDestroy(int nFileID, boolean bAll) {
        open.remove(nFileID);
        if (mainEngine == nFileID) {
            mainEngine = -1;
        }
    }

    @Implementation
    protected static int DictGetMainEngine() {
        return mainEngine;
    }

    private static String[][] rows() {
        String[][] r = open.get(mainEngine);
        return r == null ? new String[0][] : r;
    }

    @Implementation
    protected static int[] DictSearchWordIndexForMovement(byte[] word) {
        String w = new String(word, Charset.forName("GBK")).trim();
        String[][] rows = rows();
        if (rows.length == 0) {
            return null;
        }
        int near = rows.length - 1;
        for (int i = 0; i < rows.length; i++) {
            int c = rows[i][0].compareTo(w);
            if (c == 0) {
                return new int[]{0, i};
            }
            if (c > 0) {
                near = i;
                break;
            }
        }
        return new int[]{1, near};
    }

    @Implementation
    protected static int DictOrderID2MainID(int id) {
        return id;
    }

    @Implementation
    protected static String DictGetWordByIndex(int id) {
        String[][] rows = rows();
        return id >= 0 && id < rows.length ? rows[id][0] : "";
    }

    /** {head word, phonetic, explanation} of an entry of the main dictionary. */
    @Implementation
    protected static Object[] DictGetExplainByIndex(int id) {
        String[][] rows = rows();
        return id >= 0 && id < rows.length ? new Object[]{rows[id][0], rows[id][1], rows[id][2]} : null;
    }
}
