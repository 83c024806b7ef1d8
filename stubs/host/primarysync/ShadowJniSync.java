/*
 * Stand-in for the native sync-book reader (libJniGamePlatformSync) behind gameplatform.engine.sync.JniSync, as a
 * Robolectric shadow, for the primary-school sync books that the catalogue screen opens (type 2). It reads a book of
 * its own plain format, GBK text (the encoding in which the program reads the book's id and the reader's names),
 * never the maker's:
 *   plain sync book                       the mark, 16 bytes with its line end
 *   <edition>-<learning period>-<subject>-<grade>-<term>   the book's id, at byte 16 where the program reads it
 *   node <parent pos, - for the root> <type> <name> [| <knowledge point names, ";" separated>]
 * Nodes take positions 0, 1, ... in file order; types are CatalogStructNode's (1 unit, 2 lesson, 4 test...); a node
 * with names holds them as knowledge-point content ('E'). A file without the mark does not open.
 */
package primarysync;

import com.dortevio.gameplatform.engine.sync.CatalogStructNode;
import com.dortevio.gameplatform.engine.sync.ContentIndexInfo;
import com.dortevio.gameplatform.engine.sync.ContentInfo;
import com.dortevio.gameplatform.engine.sync.JniSync;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

import java.io.File;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import enginedata.Fields;
import papers.PlainPapers;

@Implements(JniSync.class)
public class ShadowJniSync {

    private static class Node {
        int parent;
        int type;
        String name;
        String names;
    }

    private static final Map<Long, List<Node>> open = new HashMap<>();
    private static long next = 1;

    @Resetter
    public static void reset() {
        open.clear();
    }

    @Implementation
    protected static long native_create(String path, int offset) {
        try {
            byte[] all = Files.readAllBytes(new File(path).toPath());
            String[] lines = new String(all, offset, all.length - offset, Charset.forName("GB18030")).split("\n");
            if (!lines[0].trim().equals("plain sync book")) {
                return 0;
            }
            List<Node> nodes = new ArrayList<>();
            for (String line : lines) {
                String[] w = line.trim().split("\\s+", 4);
                if (w[0].equals("node") && w.length == 4) {
                    String[] parts = (w[3] + "|").split("\\|", -1);
                    Node n = new Node();
                    n.parent = w[1].equals("-") ? -1 : Integer.parseInt(w[1]);
                    n.type = Integer.parseInt(w[2]);
                    n.name = parts[0];
                    n.names = parts[1].trim();
                    nodes.add(n);
                }
            }
            open.put(next, nodes);
            return next++;
        } catch (Exception e) {
            return 0;
        }
    }

    @Implementation
    protected static CatalogStructNode[] native_getCatalogStructNode(long nativeObj) {
        List<Node> nodes = open.get(nativeObj);
        if (nodes == null) {
            return null;
        }
        CatalogStructNode[] out = new CatalogStructNode[nodes.size()];
        for (int i = 0; i < out.length; i++) {
            Node r = nodes.get(i);
            CatalogStructNode n = new CatalogStructNode();
            Fields.set(n, "pos", i);
            Fields.set(n, "parentPos", r.parent);
            Fields.set(n, "type", (char) r.type);
            Fields.set(n, "name", PlainPapers.text(r.name));
            if (!r.names.isEmpty()) {
                String[] names = r.names.split(";");
                ContentIndexInfo[] index = new ContentIndexInfo[names.length];
                for (int j = 0; j < names.length; j++) {
                    index[j] = new ContentIndexInfo();
                    Fields.set(index[j], "pIndex", PlainPapers.text(names[j]));
                }
                ContentInfo content = new ContentInfo();
                Fields.set(content, "type", (char) ContentInfo.CONTENT_FROM_KNOWLODGE_POINT);
                Fields.set(content, "count", names.length);
                Fields.set(content, "pContentIndexInfo", index);
                Fields.set(n, "pContentInfo", content);
            }
            out[i] = n;
        }
        return out;
    }

    @Implementation
    protected static void native_finalizer(long nativeObj) {
        open.remove(nativeObj);
    }
}
