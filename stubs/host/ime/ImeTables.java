/*
 * The tables of the input-method stand-ins (ShadowBiHua, ShadowPinYin, ShadowBuShou): a plain UTF-8 file of
 * tab-separated lines, read when the program initialises the engine with its path.
 */
package ime;

import java.io.File;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

final class ImeTables {

    static final Charset GBK = Charset.forName("GBK");

    private ImeTables() {
    }

    /** The lines of the file split at tabs, or null when it is missing or holds none. */
    static List<String[]> read(String path) {
        File file = path == null ? null : new File(path);
        if (file == null || !file.isFile()) {
            return null;
        }
        List<String[]> rows = new ArrayList<>();
        try {
            for (String line : Files.readAllLines(file.toPath(), StandardCharsets.UTF_8)) {
                if (!line.trim().isEmpty()) {
                    rows.add(line.split("\t"));
                }
            }
        } catch (Exception e) {
            return null;
        }
        return rows.isEmpty() ? null : rows;
    }

    /** Writes the characters as two-byte GBK codes, then a zero pair; returns how many fit. */
    static int putGbk(String chars, byte[] out) {
        int n = 0;
        for (int i = 0; i < chars.length() && 2 * n + 3 < out.length; i++) {
            byte[] b = String.valueOf(chars.charAt(i)).getBytes(GBK);
            if (b.length == 2) {
                out[2 * n] = b[0];
                out[2 * n + 1] = b[1];
                n++;
            }
        }
        return n;
    }
}
