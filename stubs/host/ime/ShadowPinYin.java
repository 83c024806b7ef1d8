/*
 * Stand-in for the native pinyin input method (libnmime_gupinyin) behind PinYinTest, as a Robolectric shadow. Its
 * table (Initialise's path) holds "pinyin<TAB>characters" lines. Each key a-z adds a letter to the typed syllable,
 * backspace (8) takes the last off; the answer is the typed letters and the characters of the syllables it begins,
 * the exact syllable first, as UTF-16 big-endian codes.
 */
package ime;

import com.dortevio.application.np2600.inputtext.PinYinTest;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

@Implements(PinYinTest.class)
public class ShadowPinYin {

    private static final Map<String, String> table = new LinkedHashMap<>();
    private static final StringBuilder typed = new StringBuilder();

    @Resetter
    public static void reset() {
        table.clear();
        typed.setLength(0);
    }

    @Implementation
    protected static int Initialise(String path) {
        List<String[]> rows = ImeTables.read(path);
        if (rows == null) {
            return -1;
        }
        table.clear();
        for (String[] r : rows) {
            table.merge(r[0].trim(), r[1].trim(), String::concat);
        }
        typed.setLength(0);
        return 0;
    }

    @Implementation
    protected static void ResetStack() {
        typed.setLength(0);
    }

    @Implementation
    protected static int Uninitialise() {
        table.clear();
        typed.setLength(0);
        return 0;
    }

    @Implementation
    protected static int ImeKeyApp(int wCurKey, byte[] strCurStr, byte[] strChStr) {
        char k = Character.toLowerCase((char) wCurKey);
        if (k >= 'a' && k <= 'z') {
            typed.append(k);
        } else if (wCurKey == 8 && typed.length() > 0) {
            typed.setLength(typed.length() - 1);
        }
        byte[] cur = typed.toString().getBytes(StandardCharsets.US_ASCII);
        System.arraycopy(cur, 0, strCurStr, 0, Math.min(cur.length, strCurStr.length));
        if (typed.length() == 0) {
            return 0;
        }
        StringBuilder found = new StringBuilder(table.getOrDefault(typed.toString(), ""));
        for (Map.Entry<String, String> e : table.entrySet()) {
            if (e.getKey().startsWith(typed.toString()) && !e.getKey().equals(typed.toString())) {
                found.append(e.getValue());
            }
        }
        int n = Math.min(found.length(), strChStr.length / 2);
        byte[] codes = found.substring(0, n).getBytes(StandardCharsets.UTF_16BE);
        System.arraycopy(codes, 0, strChStr, 0, codes.length);
        return n;
    }
}
