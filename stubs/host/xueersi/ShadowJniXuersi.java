/*
 * Stand-in for the native book reader (libJniXuersi) behind JniXuersi/Xuersi, as a Robolectric shadow. It reads a book
 * of its own plain format (UTF-8 lines from the given offset), never the maker's:
 *   book <edition>-<learning period>-<subject>-<grade>-<term>
 *   node <parent pos> <title> | <knowledge point names, ";" separated> | <their ids>
 * Nodes take positions 1, 2, ... in file order (0 is the book); papers follow in the lines of papers.PlainPapers. A
 * file without a book line does not open. The head
 * it answers carries the reader's data flag, so that the program takes the book as valid.
 */
package xueersi;

import com.dortevio.xueersi.engine.CataNode;
import com.dortevio.xueersi.engine.ChildLibs;
import com.dortevio.xueersi.engine.Head;
import com.dortevio.xueersi.engine.JniXuersi;
import com.dortevio.xueersi.engine.PaperIndex;
import com.dortevio.xueersi.engine.PropertyCata;
import com.dortevio.xueersi.engine.Question;
import com.dortevio.xueersi.engine.SmallQuestionIndex;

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
import papers.PlainPapers;

@Implements(JniXuersi.class)
public class ShadowJniXuersi {

    private static final Charset GB = Charset.forName("GB18030");

    private static class Book {
        String id;
        final List<String[]> nodes = new ArrayList<>();
        final PlainPapers papers = new PlainPapers();
    }

    private static final Map<Long, Book> open = new HashMap<>();
    private static long next = 1;

    @Resetter
    public static void reset() {
        open.clear();
    }


    private static byte[] text(String s) {
        return (s == null ? "" : s.trim()).getBytes(GB);
    }

    @Implementation
    protected static long native_create(String path, int offset) {
        try {
            byte[] all = Files.readAllBytes(new File(path).toPath());
            Book b = new Book();
            for (String line : new String(all, offset, all.length - offset, StandardCharsets.UTF_8).split("\n")) {
                String[] w = line.trim().split("\\s+", 2);
                if (b.papers.read(line)) {
                    continue;
                } else if (w[0].equals("book") && w.length == 2) {
                    b.id = w[1];
                } else if (w[0].equals("node") && w.length == 2) {
                    String[] rest = w[1].split("\\s+", 2);
                    String[] parts = (rest.length == 2 ? rest[1] : "").split("\\|", -1);
                    b.nodes.add(new String[]{rest[0], parts[0], parts.length > 1 ? parts[1] : "", parts.length > 2 ? parts[2] : ""});
                }
            }
            if (b.id == null) {
                return 0;
            }
            open.put(next, b);
            return next++;
        } catch (Exception e) {
            return 0;
        }
    }

    @Implementation
    protected static Head native_getHeadByAddr(long nAddr, int val) {
        Book b = open.get(nAddr);
        if (b == null) {
            return null;
        }
        Head h = new Head();
        Fields.set(h, "dataFlag", text("Xueersi1"));
        Fields.set(h, "id", text(b.id));
        return h;
    }

    @Implementation
    protected static ChildLibs native_getChildLibsByAddr(long nAddr, int addr) {
        return open.containsKey(nAddr) ? new ChildLibs() : null;
    }

    @Implementation
    protected static CataNode[] native_getCataNodeByVersion(long nAddr, int nVersion, int nCataID, int nLevel, int nSize) {
        Book b = open.get(nAddr);
        if (b == null) {
            return null;
        }
        CataNode[] nodes = new CataNode[b.nodes.size()];
        for (int i = 0; i < nodes.length; i++) {
            String[] r = b.nodes.get(i);
            CataNode n = new CataNode();
            n.setPos(i + 1);
            n.setParentPos(Integer.parseInt(r[0]));
            boolean leaf = true;
            for (String[] other : b.nodes) {
                leaf &= Integer.parseInt(other[0]) != i + 1;
            }
            n.setLeaf(leaf);
            PropertyCata p = new PropertyCata();
            Fields.set(p, "content", text(r[1]));
            Fields.set(p, "knowledgePointName", text(r[2]));
            Fields.set(p, "knowledgePointNameID", text(r[3]));
            n.setPropertyCata(p);
            nodes[i] = n;
        }
        return nodes;
    }

    @Implementation
    protected static PaperIndex native_getPaperIndexByAddr(long nAddr, int val) {
        Book b = open.get(nAddr);
        return b == null ? null : b.papers.paperIndex(PaperIndex.class, val);
    }

    @Implementation
    protected static SmallQuestionIndex native_getSmallQuestionIndexByAddr(long nAddr, int val) {
        Book b = open.get(nAddr);
        return b == null ? null : b.papers.smallQuestionIndex(SmallQuestionIndex.class, val);
    }

    /** The program passes the extract tables first; the last value is the question's address. */
    @Implementation
    protected static Question native_getQuestion(long nAddr, int mCataId, int mQuestioncount, int mEasycount,
            int mSkilecount, int mOthercount) {
        Book b = open.get(nAddr);
        return b == null ? null : b.papers.question(Question.class, b.id, mOthercount);
    }

    @Implementation
    protected static void finalizer(long mApInfoAddr) {
        open.remove(mApInfoAddr);
    }
}
