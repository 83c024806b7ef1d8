/*
 * The catalogue of the plain book files that the book-reader stand-ins (xueersi.ShadowJniXuersi,
 * syncindex.ShadowJniMiddleSchoolSyncIndex) read, and the reader's catalogue nodes built from it:
 *   node <parent pos> <title> | <knowledge point names, ";" separated> | <their ids>
 * Nodes take positions 1, 2, ... in file order; the book is node 0 (parent -1), so a position is an index into the
 * array the reader answers, as the program's catalogue lookups read it.
 */
package papers;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.List;

import enginedata.Fields;

public class PlainCatalogue {

    private final List<String[]> nodes = new ArrayList<>(); // {parent pos, title, names, ids}

    /** Takes a node line; false for any other line. */
    public boolean read(String line) {
        String[] w = line.trim().split("\\s+", 3);
        if (!w[0].equals("node") || w.length < 2) {
            return false;
        }
        String[] parts = (w.length == 3 ? w[2] : "").split("\\|", -1);
        nodes.add(new String[]{w[1], parts[0], parts.length > 1 ? parts[1] : "", parts.length > 2 ? parts[2] : ""});
        return true;
    }

    /** The nodes as the reader's node class, each with its properties (title, knowledge point names and ids). */
    @SuppressWarnings("unchecked")
    public <N, P> N[] nodes(Class<N> nodeType, Class<P> propertyType) {
        try {
            N[] out = (N[]) Array.newInstance(nodeType, nodes.size() + 1);
            out[0] = nodeType.getDeclaredConstructor().newInstance();
            Fields.set(out[0], "parentPos", -1);
            for (int i = 1; i < out.length; i++) {
                String[] r = nodes.get(i - 1);
                boolean leaf = true;
                for (String[] other : nodes) {
                    leaf &= Integer.parseInt(other[0]) != i;
                }
                P p = propertyType.getDeclaredConstructor().newInstance();
                Fields.set(p, "content", PlainPapers.text(r[1]));
                Fields.set(p, "knowledgePointName", PlainPapers.text(r[2]));
                Fields.set(p, "knowledgePointNameID", PlainPapers.text(r[3]));
                N n = nodeType.getDeclaredConstructor().newInstance();
                Fields.set(n, "pos", i);
                Fields.set(n, "parentPos", Integer.parseInt(r[0]));
                Fields.set(n, "isLeaf", leaf);
                Fields.set(n, "propertyCata", p);
                out[i] = n;
            }
            return out;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
