/*
 * Stand-in for Hanwang's native handwriting recogniser behind com.hanwang.FreeStylus, as a Robolectric shadow. It
 * counts the strokes of the points it is given (x, y pairs; (-1, 0) ends a stroke, (-1, -1) the writing) and
 * answers the characters that its table gives for that count: hanwang/strokes.txt on external storage, plain UTF-8
 * "stroke count<TAB>characters" lines. The result is the candidates as UTF-16 big-endian codes, each ended by 0.
 */
package hanwang;

import android.os.Environment;

import com.hanwang.FreeStylus;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

@Implements(FreeStylus.class)
public class ShadowFreeStylus {

    private static String candidates = "";

    @Resetter
    public static void reset() {
        candidates = "";
    }

    @Implementation
    protected static int Recognize(short[] points) {
        int strokes = 0;
        for (int i = 0; i + 1 < points.length; i += 2) {
            if (points[i] == -1 && points[i + 1] == 0) {
                strokes++;
            } else if (points[i] == -1 && points[i + 1] == -1) {
                break;
            }
        }
        candidates = "";
        File table = new File(Environment.getExternalStorageDirectory(), "hanwang/strokes.txt");
        try {
            for (String line : Files.readAllLines(table.toPath(), StandardCharsets.UTF_8)) {
                String[] r = line.split("\t");
                if (r.length == 2 && Integer.parseInt(r[0].trim()) == strokes) {
                    candidates = r[1].trim();
                }
            }
        } catch (Exception e) {
            return -1;
        }
        return candidates.isEmpty() ? -1 : 0;
    }

    @Implementation
    protected static int GetResult(int count, byte[] result) {
        int n = 0;
        for (int i = 0; i < candidates.length() && n < count && 4 * n + 4 <= result.length; i++, n++) {
            byte[] code = candidates.substring(i, i + 1).getBytes(StandardCharsets.UTF_16BE);
            System.arraycopy(code, 0, result, 4 * n, 2);
        }
        return n;
    }
}
