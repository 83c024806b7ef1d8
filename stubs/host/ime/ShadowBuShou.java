/*
 * Stand-in for the native radical input method (libnmime_bushou) behind BuShou, as a Robolectric shadow. Its table
 * (Initialise's path) holds "radical<TAB>radical strokes<TAB>remaining strokes<TAB>characters" lines. A stroke count
 * answers the radicals of that many strokes (8-byte records, GBK code first); a radical and a remaining count
 * answer the characters of its line.
 */
package ime;

import com.dortevio.application.np2600.inputtext.BuShou;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

import java.util.ArrayList;
import java.util.List;

@Implements(BuShou.class)
public class ShadowBuShou {

    private static List<String[]> rows = new ArrayList<>();

    @Resetter
    public static void reset() {
        rows = new ArrayList<>();
    }

    @Implementation
    protected static int Initialise(String dataPath) {
        List<String[]> read = ImeTables.read(dataPath);
        if (read == null) {
            return -1;
        }
        rows = read;
        return 0;
    }

    @Implementation
    protected static int Uninitialise() {
        rows = new ArrayList<>();
        return 0;
    }

    private static List<String> parts(int strokes) {
        List<String> parts = new ArrayList<>();
        for (String[] r : rows) {
            if (Integer.parseInt(r[1].trim()) == strokes && !parts.contains(r[0])) {
                parts.add(r[0]);
            }
        }
        return parts;
    }

    @Implementation
    protected static int GetPartNumByStrokeCnt(int iStrokeCnt) {
        return parts(iStrokeCnt).size();
    }

    @Implementation
    protected static int GetPartByStrokeCount(int iStrokeCnt, byte[] pArr, int iArrSize) {
        List<String> parts = parts(iStrokeCnt);
        int n = 0;
        for (; n < parts.size() && 8 * n + 8 <= iArrSize; n++) {
            byte[] code = parts.get(n).getBytes(ImeTables.GBK);
            System.arraycopy(code, 0, pArr, 8 * n, 2);
        }
        return n;
    }

    private static String chars(byte[] part, int rest) {
        String radical = new String(part, 0, 2, ImeTables.GBK);
        StringBuilder chars = new StringBuilder();
        for (String[] r : rows) {
            if (r[0].equals(radical) && Integer.parseInt(r[2].trim()) == rest) {
                chars.append(r[3].trim());
            }
        }
        return chars.toString();
    }

    @Implementation
    protected static int GetCharsBufferSize(byte[] pPartNumber, int iRestStrokeCnt) {
        return 2 * chars(pPartNumber, iRestStrokeCnt).length() + 4;
    }

    @Implementation
    protected static int GetCharsByRestCount(byte[] pPartNumber, int iRestStrokeCnt, byte[] pArr, int iArrSize) {
        return ImeTables.putGbk(chars(pPartNumber, iRestStrokeCnt), pArr);
    }
}
