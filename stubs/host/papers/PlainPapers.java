/*
 * The papers of the plain book files that the paper-reader stand-ins (ttl.ShadowJniEveryDayToPractice,
 * xueersi.ShadowJniXuersi) read, and the reader's index and question objects built from them:
 *   paper <minutes> <score> <paper id>        a paper; its questions follow, until the next paper line
 *   q <type> <score> <stem> | <options> | <answer> | <explanation>
 * (a choice question's options marked as the readers' are, %%A%%6%%B%%7).
 * A paper's address is its place (0, 1, ...), a question's its place among all questions.
 */
package papers;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

import enginedata.Fields;

public class PlainPapers {

    private static final Charset GB = Charset.forName("GB18030");

    private final List<int[]> papers = new ArrayList<>();      // {minutes, score, paper id, first question, count}
    private final List<String[]> questions = new ArrayList<>(); // {type, score, stem, options, answer, explanation}

    /** Takes a paper or question line; false for any other line. */
    public boolean read(String line) {
        String[] w = line.trim().split("\\s+", 4);
        if (w[0].equals("paper") && w.length == 4) {
            papers.add(new int[]{Integer.parseInt(w[1]), Integer.parseInt(w[2]), Integer.parseInt(w[3]), questions.size(), 0});
            return true;
        }
        if (w[0].equals("q") && w.length == 4 && !papers.isEmpty()) {
            String[] parts = (w[3] + " | | | ").split("\\|", -1);
            questions.add(new String[]{w[1], w[2], parts[0], parts[1], parts[2], parts[3]});
            papers.get(papers.size() - 1)[4]++;
            return true;
        }
        return false;
    }


    public static byte[] text(String s) {
        return s.trim().getBytes(GB);
    }

    private static <T> T make(Class<T> type) {
        try {
            return type.getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The paper index (a quiz of small questions, flag 1) at a paper's place; its questions sit at the same address. */
    public <T> T paperIndex(Class<T> type, int addr) {
        if (addr < 0 || addr >= papers.size()) {
            return null;
        }
        int[] p = papers.get(addr);
        T pi = make(type);
        Fields.set(pi, "flag", (byte) 1);
        Fields.set(pi, "time", (short) p[0]);
        Fields.set(pi, "score", (short) p[1]);
        Fields.set(pi, "paperID", p[2]);
        Fields.set(pi, "addrQuestionInfo", addr);
        return pi;
    }

    public <T> T smallQuestionIndex(Class<T> type, int addr) {
        if (addr < 0 || addr >= papers.size()) {
            return null;
        }
        int[] p = papers.get(addr);
        int[] index = new int[p[4]];
        byte[] types = new byte[p[4]];
        for (int i = 0; i < index.length; i++) {
            index[i] = p[3] + i;
            types[i] = (byte) Integer.parseInt(questions.get(p[3] + i)[0]);
        }
        T si = make(type);
        Fields.set(si, "count", index.length);
        Fields.set(si, "type", types);
        Fields.set(si, "index", index);
        return si;
    }

    public <T> T question(Class<T> type, String bookId, int addr) {
        if (addr < 0 || addr >= questions.size()) {
            return null;
        }
        String[] r = questions.get(addr);
        T q = make(type);
        Fields.set(q, "type", Integer.parseInt(r[0]));
        Fields.set(q, "ID", text(bookId + "-" + addr));
        Fields.set(q, "score", text(r[1]));
        Fields.set(q, "stem", text(r[2]));
        Fields.set(q, "choice", text(r[3]));
        Fields.set(q, "answer", text(r[4]));
        Fields.set(q, "explain", text(r[5]));
        return q;
    }
}
