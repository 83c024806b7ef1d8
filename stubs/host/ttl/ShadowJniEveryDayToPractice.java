/*
 * Stand-in for the native practice-paper reader (the ttl engine) behind JniEveryDayToPractice/EveryDayPractice, as a
 * Robolectric shadow. It reads papers of its own plain format (UTF-8 lines from the given offset), never the
 * maker's:
 *   ttl <id>
 *   paper <minutes> <score> <paper id>        a paper; its questions follow, until the next paper line
 *   q <type> <score> <stem> | <options> | <answer> | <explanation>
 * A paper's address is its place (0, 1, ...), a question's its place among all questions. A file without a ttl
 * line does not open. The head it answers carries the reader's data flag, so that the program takes the file as
 * valid.
 */
package ttl;

import com.dortevio.ttl.engine.ChildLibs;
import com.dortevio.ttl.engine.Head;
import com.dortevio.ttl.engine.JniEveryDayToPractice;
import com.dortevio.ttl.engine.PaperIndex;
import com.dortevio.ttl.engine.Question;
import com.dortevio.ttl.engine.SmallQuestionIndex;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@Implements(JniEveryDayToPractice.class)
public class ShadowJniEveryDayToPractice {

    private static final Charset GB = Charset.forName("GB18030");

    private static class Book {
        String id;
        final List<int[]> papers = new ArrayList<>();      // {minutes, score, paper id, first question, count}
        final List<String[]> questions = new ArrayList<>(); // {type, score, stem, options, answer, explanation}
    }

    private static final Map<Long, Book> open = new HashMap<>();
    private static long next = 1;

    @Resetter
    public static void reset() {
        open.clear();
    }

    private static void set(Object o, String name, Object value) {
        try {
            Field f = o.getClass().getDeclaredField(name);
            f.setAccessible(true);
            f.set(o, value);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private static byte[] text(String s) {
        return s.trim().getBytes(GB);
    }

    @Implementation
    protected static long native_create(String filePath, int offset) {
        try {
            byte[] all = Files.readAllBytes(new File(filePath).toPath());
            Book b = new Book();
            for (String line : new String(all, offset, all.length - offset, StandardCharsets.UTF_8).split("\n")) {
                String[] w = line.trim().split("\\s+", 4);
                if (w[0].equals("ttl") && w.length == 2) {
                    b.id = w[1];
                } else if (w[0].equals("paper") && w.length == 4) {
                    b.papers.add(new int[]{Integer.parseInt(w[1]), Integer.parseInt(w[2]), Integer.parseInt(w[3]), b.questions.size(), 0});
                } else if (w[0].equals("q") && w.length == 4 && !b.papers.isEmpty()) {
                    String[] parts = (w[3] + " | | | ").split("\\|", -1);
                    b.questions.add(new String[]{w[1], w[2], parts[0], parts[1], parts[2], parts[3]});
                    b.papers.get(b.papers.size() - 1)[4]++;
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
    protected static void finalizer(long obj) {
        open.remove(obj);
    }

    @Implementation
    protected static Head native_getHeadByAddr(long obj, int addr) {
        Book b = open.get(obj);
        if (b == null) {
            return null;
        }
        Head h = new Head();
        set(h, "dataFlag", text("XXTBWTTL"));
        set(h, "id", text(b.id));
        return h;
    }

    @Implementation
    protected static ChildLibs native_getChildLibsByAddr(long obj, int addr) {
        return open.containsKey(obj) ? new ChildLibs() : null;
    }

    /** The paper at its place; its questions are at the address of its place too. */
    @Implementation
    protected static PaperIndex native_getPaperIndexByAddr(long obj, int addr) {
        Book b = open.get(obj);
        if (b == null || addr < 0 || addr >= b.papers.size()) {
            return null;
        }
        int[] p = b.papers.get(addr);
        PaperIndex pi = new PaperIndex();
        set(pi, "flag", (byte) 1);
        set(pi, "time", (short) p[0]);
        set(pi, "score", (short) p[1]);
        set(pi, "paperID", p[2]);
        set(pi, "addrQuestionInfo", addr);
        return pi;
    }

    @Implementation
    protected static SmallQuestionIndex native_getSmallQuestionIndexByAddr(long obj, int addr) {
        Book b = open.get(obj);
        if (b == null || addr < 0 || addr >= b.papers.size()) {
            return null;
        }
        int[] p = b.papers.get(addr);
        int[] index = new int[p[4]];
        byte[] type = new byte[p[4]];
        for (int i = 0; i < index.length; i++) {
            index[i] = p[3] + i;
            type[i] = (byte) Integer.parseInt(b.questions.get(p[3] + i)[0]);
        }
        SmallQuestionIndex si = new SmallQuestionIndex();
        set(si, "count", index.length);
        set(si, "type", type);
        set(si, "index", index);
        return si;
    }

    /** The program passes the extract tables first; the last value is the question's address. */
    @Implementation
    protected static Question native_getQuestion(long obj, int singleExtractAddr, int singleExtractSize,
            int doubleExtractAddr, int doubleExtractSize, int addr) {
        Book b = open.get(obj);
        if (b == null || addr < 0 || addr >= b.questions.size()) {
            return null;
        }
        String[] r = b.questions.get(addr);
        Question q = new Question();
        set(q, "type", Integer.parseInt(r[0]));
        set(q, "ID", text(b.id + "-" + addr));
        set(q, "score", text(r[1]));
        set(q, "stem", text(r[2]));
        set(q, "choice", text(r[3]));
        set(q, "answer", text(r[4]));
        set(q, "explain", text(r[5]));
        return q;
    }
}
