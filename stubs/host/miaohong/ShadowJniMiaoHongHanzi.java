/*
 * Stand-in for the native stroke-order library (libJniMiaoHongHanzi) behind JniMiaoHongHanzi, as a Robolectric shadow.
 * It reads a library of its own plain format (UTF-8 lines): "<character><TAB><stroke>;<stroke>;..." where a stroke
 * is its outline as "x,y x,y ..." points, in writing order. A character's index is its line; a file without such
 * lines does not open.
 */
package miaohong;

import com.dortevio.learning.miaohong.JniMiaoHongHanzi;
import com.dortevio.learning.miaohong.MHLetter;
import com.dortevio.learning.miaohong.MHStroke;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

import java.io.File;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import enginedata.Fields;

@Implements(JniMiaoHongHanzi.class)
public class ShadowJniMiaoHongHanzi {

    private static final Map<Long, List<String[]>> open = new HashMap<>();
    private static long next = 1;

    @Resetter
    public static void reset() {
        open.clear();
    }


    @Implementation
    protected static long native_create(String path, int offset) {
        List<String[]> letters = new ArrayList<>();
        try {
            for (String line : Files.readAllLines(new File(path).toPath(), StandardCharsets.UTF_8)) {
                String[] r = line.split("\t");
                if (r.length == 2 && !r[0].isEmpty()) {
                    letters.add(r);
                }
            }
        } catch (Exception e) {
            return 0;
        }
        if (letters.isEmpty()) {
            return 0;
        }
        open.put(next, letters);
        return next++;
    }

    @Implementation
    protected static void native_finalizer(long nativeObj) {
        open.remove(nativeObj);
    }

    @Implementation
    protected static int native_search(long nativeObj, byte[] hanzi) {
        List<String[]> letters = open.get(nativeObj);
        String ch = new String(hanzi, Charset.forName("GBK"));
        for (int i = 0; letters != null && i < letters.size(); i++) {
            if (letters.get(i)[0].equals(ch)) {
                return i;
            }
        }
        return -1;
    }

    @Implementation
    protected static MHLetter native_getMHLetter(long nativeObj, int index) {
        List<String[]> letters = open.get(nativeObj);
        if (letters == null || index < 0 || index >= letters.size()) {
            return null;
        }
        try {
            String[] outlines = letters.get(index)[1].split(";");
            MHStroke[] strokes = new MHStroke[outlines.length];
            for (int s = 0; s < outlines.length; s++) {
                String[] pts = outlines[s].trim().split("\\s+");
                short[] points = new short[2 * pts.length];
                for (int i = 0; i < pts.length; i++) {
                    String[] xy = pts[i].split(",");
                    points[2 * i] = Short.parseShort(xy[0]);
                    points[2 * i + 1] = Short.parseShort(xy[1]);
                }
                strokes[s] = new MHStroke();
                Fields.set(strokes[s], "count", (short) pts.length);
                Fields.set(strokes[s], "points", points);
            }
            MHLetter letter = new MHLetter();
            Fields.set(letter, "strokes", strokes);
            return letter;
        } catch (Exception e) {
            return null;
        }
    }
}
