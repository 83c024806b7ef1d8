/*
 * Stand-in for the native composition-index reader (libJniSyncCompositionIndex) behind SyncCompositionIndex, as a
 * Robolectric shadow. It reads the head of a package of its own plain format (UTF-8 lines from the given offset),
 * never the maker's: "composition <id> <name>". A file without that line does not open. The head it answers
 * carries the reader's data flag, so that the program takes the package as valid; the package holds no libraries.
 */
package synccomposition;

import com.dortevio.synccompositionindex.engine.ChildLibs;
import com.dortevio.synccompositionindex.engine.Head;
import com.dortevio.synccompositionindex.engine.JniSyncCompositionIndex;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

import enginedata.Fields;
import papers.PlainPapers;

@Implements(JniSyncCompositionIndex.class)
public class ShadowJniSyncCompositionIndex {

    private static final Map<Long, String[]> open = new HashMap<>();
    private static long next = 1;

    @Resetter
    public static void reset() {
        open.clear();
    }

    @Implementation
    protected static long native_create(String path, int offset) {
        try {
            byte[] all = Files.readAllBytes(new File(path).toPath());
            for (String line : new String(all, offset, all.length - offset, StandardCharsets.UTF_8).split("\n")) {
                String[] w = line.trim().split("\\s+", 3);
                if (w[0].equals("composition") && w.length == 3) {
                    open.put(next, new String[]{w[1], w[2]});
                    return next++;
                }
            }
        } catch (Exception e) {
            // not a package
        }
        return 0;
    }

    @Implementation
    protected static void finalizer(long nativeObj) {
        open.remove(nativeObj);
    }

    @Implementation
    protected static Head native_getHeadByAddr(long nativeObj, int addr) {
        String[] p = open.get(nativeObj);
        if (p == null) {
            return null;
        }
        Head h = new Head();
        Fields.set(h, "dataFlag", PlainPapers.text("XXTBZWSY"));
        Fields.set(h, "id", PlainPapers.text(p[0]));
        Fields.set(h, "fileName", PlainPapers.text(p[1]));
        return h;
    }

    @Implementation
    protected static ChildLibs native_getChildLibsByAddr(long nativeObj, int addr) {
        if (!open.containsKey(nativeObj)) {
            return null;
        }
        ChildLibs libs = new ChildLibs();
        Fields.set(libs, "addrVideoIndex", -1);
        return libs;
    }
}
