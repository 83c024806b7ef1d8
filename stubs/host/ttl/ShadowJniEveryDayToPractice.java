/*
 * Stand-in for the native practice-paper reader (the ttl engine) behind JniEveryDayToPractice/EveryDayPractice, as a
 * Robolectric shadow. It reads papers of its own plain format (UTF-8 lines from the given offset), never the
 * maker's: a line "ttl <id>", then the paper and question lines of papers.PlainPapers. A file without a ttl line
 * does not open. The head it answers carries the reader's data flag, so that the program takes the file as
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
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

import enginedata.Fields;
import papers.PlainPapers;

@Implements(JniEveryDayToPractice.class)
public class ShadowJniEveryDayToPractice {

    private static class Book {
        String id;
        final PlainPapers papers = new PlainPapers();
    }

    private static final Map<Long, Book> open = new HashMap<>();
    private static long next = 1;

    @Resetter
    public static void reset() {
        open.clear();
    }

    @Implementation
    protected static long native_create(String filePath, int offset) {
        try {
            byte[] all = Files.readAllBytes(new File(filePath).toPath());
            Book b = new Book();
            for (String line : new String(all, offset, all.length - offset, StandardCharsets.UTF_8).split("\n")) {
                String[] w = line.trim().split("\\s+");
                if (!b.papers.read(line) && w[0].equals("ttl") && w.length == 2) {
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
        Fields.set(h, "dataFlag", PlainPapers.text("XXTBWTTL"));
        Fields.set(h, "id", PlainPapers.text(b.id));
        return h;
    }

    @Implementation
    protected static ChildLibs native_getChildLibsByAddr(long obj, int addr) {
        return open.containsKey(obj) ? new ChildLibs() : null;
    }

    @Implementation
    protected static PaperIndex native_getPaperIndexByAddr(long obj, int addr) {
        Book b = open.get(obj);
        return b == null ? null : b.papers.paperIndex(PaperIndex.class, addr);
    }

    @Implementation
    protected static SmallQuestionIndex native_getSmallQuestionIndexByAddr(long obj, int addr) {
        Book b = open.get(obj);
        return b == null ? null : b.papers.smallQuestionIndex(SmallQuestionIndex.class, addr);
    }

    /** The program passes the extract tables first; the last value is the question's address. */
    @Implementation
    protected static Question native_getQuestion(long obj, int singleExtractAddr, int singleExtractSize,
            int doubleExtractAddr, int doubleExtractSize, int addr) {
        Book b = open.get(obj);
        return b == null ? null : b.papers.question(Question.class, b.id, addr);
    }
}
