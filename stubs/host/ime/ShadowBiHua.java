/*
 * Stand-in for the native stroke-count input method (libnmime_bihua) behind BiHua, as a Robolectric shadow. Its table
 * (Initialize's path) holds "stroke count<TAB>characters" lines; a count answers the characters of its line.
 */
package ime;

import com.dortevio.application.np2600.inputtext.BiHua;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

import java.util.List;
import java.util.TreeMap;

@Implements(BiHua.class)
public class ShadowBiHua {

    private static final TreeMap<Integer, String> byCount = new TreeMap<>();

    @Resetter
    public static void reset() {
        byCount.clear();
    }

    @Implementation
    protected static int Initialize(String dataPath) {
        List<String[]> rows = ImeTables.read(dataPath);
        if (rows == null) {
            return -1;
        }
        byCount.clear();
        for (String[] r : rows) {
            byCount.merge(Integer.parseInt(r[0].trim()), r[1].trim(), String::concat);
        }
        return 0;
    }

    @Implementation
    protected static int Uninitialize() {
        byCount.clear();
        return 0;
    }

    @Implementation
    protected static int getMaxStrokeCount() {
        return byCount.isEmpty() ? 0 : byCount.lastKey();
    }

    @Implementation
    protected static int getCharsBufferSize(int iStrokeCnt) {
        return 2 * byCount.getOrDefault(iStrokeCnt, "").length() + 4;
    }

    @Implementation
    protected static int GetCharsByStrokeCnt(int iStrokeCnt, byte[] chars) {
        return ImeTables.putGbk(byCount.getOrDefault(iStrokeCnt, ""), chars);
    }
}
