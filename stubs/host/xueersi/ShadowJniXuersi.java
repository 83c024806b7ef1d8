/*
 * Stand-in for the native book reader (libJniXuersi) behind JniXuersi/Xuersi, as a Robolectric shadow. It reads a book
 * of its own plain format (UTF-8 lines from the given offset), never the maker's:
 *   book <edition>-<learning period>-<subject>-<grade>-<term>
 * then the catalogue lines of papers.PlainCatalogue and the paper lines of papers.PlainPapers. A file without a
 * book line does not open. The head it answers carries the reader's data flag, so that the program takes the book
 * as valid.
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
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

import enginedata.Fields;
import papers.PlainCatalogue;
import papers.PlainPapers;

@Implements(JniXuersi.class)
public class ShadowJniXuersi {

    private static class Book {
        String id;
        final PlainCatalogue catalogue = new PlainCatalogue();
        final PlainPapers papers = new PlainPapers();
    }

    private static final Map<Long, Book> open = new HashMap<>();
    private static long next = 1;

    @Resetter
    public static void reset() {
        open.clear();
    }


    @Implementation
    protected static long native_create(String path, int offset) {
        try {
            byte[] all = Files.readAllBytes(new File(path).toPath());
            Book b = new Book();
            for (String line : new String(all, offset, all.length - offset, StandardCharsets.UTF_8).split("\n")) {
                String[] w = line.trim().split("\\s+", 2);
                if (!b.papers.read(line) && !b.catalogue.read(line) && w[0].equals("book") && w.length == 2) {
                    b.id = w[1];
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
        Fields.set(h, "dataFlag", PlainPapers.text("Xueersi1"));
        Fields.set(h, "id", PlainPapers.text(b.id));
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
        return b.catalogue.nodes(CataNode.class, PropertyCata.class);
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
