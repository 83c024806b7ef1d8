/*
 * Stand-in for the native sync-index reader (.zn books) behind JniMiddleSchoolSyncIndex/MiddleSchoolSyncIndex, as a
 * Robolectric shadow. It reads a book of its own plain format (UTF-8 lines from the given offset), never the
 * maker's: "book <learning period> <subject>", then the catalogue lines of papers.PlainCatalogue; a top-level node's
 * children are lessons (node type 0xB0), other nodes have type 0. A file without a book line does not open. It also
 * opens the plain stand-in knowledge packages (.zsdb, knowledgeengine.KnowledgePackageStandIn) for
 * middleschoolsync.index.Knowledge: their head's id is "<stage>-知识点-<subject>" from the package's subject and stage
 * lines (its first stage where it names several); a file that is no such package does not open.
 */
package syncindex;

import com.dortevio.middleschoolsync.index.CataNode;
import com.dortevio.middleschoolsync.index.ChildLibs;
import com.dortevio.middleschoolsync.index.Head;
import com.dortevio.middleschoolsync.index.JniMiddleSchoolSyncIndex;
import com.dortevio.middleschoolsync.index.PropertyCata;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

import enginedata.Fields;
import knowledgeengine.KnowledgePackageStandIn;
import papers.PlainCatalogue;
import papers.PlainPapers;

@Implements(JniMiddleSchoolSyncIndex.class)
public class ShadowJniMiddleSchoolSyncIndex {

    private static class Book {
        String period;
        String subject;
        final PlainCatalogue catalogue = new PlainCatalogue();
    }

    private static final Map<Long, Book> open = new HashMap<>();
    private static final Map<Long, KnowledgePackageStandIn> packages = new HashMap<>();
    private static long next = 1;

    @Resetter
    public static void reset() {
        open.clear();
        packages.clear();
    }

    @Implementation
    protected static long native_create(String path, int offset) {
        try {
            byte[] all = Files.readAllBytes(new File(path).toPath());
            Book b = new Book();
            for (String line : new String(all, offset, all.length - offset, StandardCharsets.UTF_8).split("\n")) {
                String[] w = line.trim().split("\\s+");
                if (!b.catalogue.read(line) && w[0].equals("book") && w.length == 3) {
                    b.period = w[1];
                    b.subject = w[2];
                }
            }
            if (b.subject == null) {
                return 0;
            }
            open.put(next, b);
            return next++;
        } catch (Exception e) {
            return 0;
        }
    }

    @Implementation
    protected static void finalizer(long nAddr) {
        open.remove(nAddr);
        packages.remove(nAddr);
    }

    @Implementation
    protected static long native_createKnowledge(String path, int addrMediaIndex, int addrMediaName, int addrOther) {
        KnowledgePackageStandIn p = KnowledgePackageStandIn.read(path);
        if (p == null || p.stages.isEmpty()) {
            return 0;
        }
        packages.put(next, p);
        return next++;
    }

    @Implementation
    protected static Head native_getKnowledgeHead(long nAddr) {
        KnowledgePackageStandIn p = packages.get(nAddr);
        if (p == null) {
            return null;
        }
        Head h = new Head();
        Fields.set(h, "id", PlainPapers.text(p.stages.get(0) + "-知识点-" + p.subject));
        Fields.set(h, "learnPeriod", PlainPapers.text(p.stages.get(0)));
        return h;
    }

    @Implementation
    protected static Head native_getHead(long nAddr) {
        Book b = open.get(nAddr);
        if (b == null) {
            return null;
        }
        Head h = new Head();
        Fields.set(h, "learnPeriod", PlainPapers.text(b.period));
        return h;
    }

    @Implementation
    protected static ChildLibs native_getChildLibs(long nAddr) {
        return open.containsKey(nAddr) ? new ChildLibs() : null;
    }

    @Implementation
    protected static String native_getSubject(long nAddr) {
        Book b = open.get(nAddr);
        return b == null ? null : b.subject;
    }

    @Implementation
    protected static CataNode[] native_getCataNode(long nAddr) {
        Book b = open.get(nAddr);
        if (b == null) {
            return null;
        }
        CataNode[] nodes = b.catalogue.nodes(CataNode.class, PropertyCata.class);
        for (CataNode n : nodes) {
            if (n.getParentPos() > 0 && nodes[n.getParentPos()].getParentPos() == 0) {
                Fields.set(n.getPropertyCata(), "type", 0xB0);
            }
        }
        return nodes;
    }
}
