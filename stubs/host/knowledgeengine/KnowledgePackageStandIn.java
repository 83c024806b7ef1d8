/*
 * Stand-in for the offline knowledge packages (*.zsdb, *.zsdm) that the native engines behind
 * com.dortevio.knowledge.engine read: a package here is a plain UTF-8 text file of its own (see the head of
 * 物理_中学.zsdb beside this file), parsed into points, pages and texts with addresses of its own. Also places the
 * stand-in packages where the program looks for them (FindPackage: /小学 or /中学 in the storage root): physics for
 * junior and senior school, maths for senior and primary school.
 */
package knowledgeengine;

import android.os.Environment;

import com.dortevio.knowledge.tools.FindPackage;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class KnowledgePackageStandIn {

    /** The stand-in packages, kept in this folder of the project. */
    public static final File SOURCE = new File("stubs/host/knowledgeengine");
    /** Texts are numbered in package order; a text's content address is its number times 8 (PackKnowHelp.getText). */
    public static final int TEXT_STEP = 8;

    /**
     * Copies the stand-in packages into the storage root's /中学 folder, where the program finds junior and senior
     * school packages, and the primary-school one into /小学: the root of this run and the ones FindPackage and the
     * package search (search.Storage) took when they were loaded (one on a device; under the host their static paths
     * outlive the test that loaded them).
     */
    public static void place() throws Exception {
        Field loaded = FindPackage.class.getDeclaredField("mStrS");
        loaded.setAccessible(true);
        for (String root : new String[]{Environment.getExternalStorageDirectory().getAbsolutePath(), (String) loaded.get(null),
                com.dortevio.search.Storage.PATH_USB}) {
            for (String name : new String[]{"物理_中学.zsdb", "物理_中学.zsdm", "数学_高中.zsdb", "数学_高中.zsdm", "数学_小学.zsdb", "数学_小学.zsdm"}) {
                File dir = new File(root, name.contains("小学") ? "小学" : "中学");
                dir.mkdirs();
                Files.copy(new File(SOURCE, name).toPath(), new File(dir, name).toPath(), StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }

    public static class Point {
        public String id;
        public String name;
        public int grade;
        public int weight;
        public List<String> require = new ArrayList<>();
        public List<String> relate = new ArrayList<>();
        public List<Page> pages = new ArrayList<>();
        public int nameText;
    }

    public static class Page {
        public String catalog;
        public int mark;
        /** Text numbers: one per piece (mark 50), or title, stem, answer, parse per example (mark 53). */
        public List<int[]> items = new ArrayList<>();
    }

    /** Where a text sits: point, page (-1 for the point's name), item within the page. */
    public static class TextPlace {
        public int point;
        public int page;
        public int item;
        public int type;
    }

    public String path;
    public String subject;
    public List<String> stages;
    public String version;
    public final List<Point> points = new ArrayList<>();
    public final List<String> texts = new ArrayList<>();
    public final List<TextPlace> places = new ArrayList<>();

    /** Reads a package file; null when it is missing or not a stand-in package. */
    public static KnowledgePackageStandIn read(String path) {
        if (path == null || !new File(path).isFile()) {
            return null;
        }
        KnowledgePackageStandIn p = new KnowledgePackageStandIn();
        p.path = path;
        try {
            for (String line : Files.readAllLines(new File(path).toPath(), StandardCharsets.UTF_8)) {
                if (line.isEmpty() || line.startsWith("#")) {
                    continue;
                }
                String[] f = line.split("\t");
                Point last = p.points.isEmpty() ? null : p.points.get(p.points.size() - 1);
                switch (f[0]) {
                    case "subject": p.subject = f[1]; break;
                    case "stage": p.stages = Arrays.asList(f).subList(1, f.length); break;
                    case "version": p.version = f[1]; break;
                    case "point": {
                        Point k = new Point();
                        k.id = f[1];
                        k.name = f[2];
                        k.grade = Integer.parseInt(f[3]);
                        k.weight = Integer.parseInt(f[4]);
                        p.points.add(k);
                        k.nameText = p.addText(k.name, p.points.size() - 1, -1, 0, 1);
                        break;
                    }
                    case "require": last.require.addAll(Arrays.asList(f).subList(1, f.length)); break;
                    case "relate": last.relate.addAll(Arrays.asList(f).subList(1, f.length)); break;
                    case "page": {
                        Page g = new Page();
                        g.catalog = f[1];
                        g.mark = Integer.parseInt(f[2], 16);
                        int k = p.points.size() - 1;
                        for (int i = 3; i < f.length; i++) {
                            String[] parts = g.mark == 0x53 ? f[i].split("\\|", -1) : new String[]{f[i]};
                            int[] nos = new int[parts.length];
                            for (int j = 0; j < parts.length; j++) {
                                nos[j] = p.addText(parts[j], k, last.pages.size(), i - 3, g.mark == 0x53 ? 3 : 2);
                            }
                            g.items.add(nos);
                        }
                        last.pages.add(g);
                        break;
                    }
                    default: break;
                }
            }
        } catch (IOException | RuntimeException e) {
            return null;
        }
        return p.subject == null || p.stages == null ? null : p;
    }

    private int addText(String text, int point, int page, int item, int type) {
        TextPlace t = new TextPlace();
        t.point = point;
        t.page = page;
        t.item = item;
        t.type = type;
        texts.add(text);
        places.add(t);
        return texts.size() - 1;
    }

    public int indexOf(String name) {
        for (int i = 0; i < points.size(); i++) {
            if (points.get(i).name.equals(name)) {
                return i;
            }
        }
        return -1;
    }

    public int indexOfId(String id) {
        for (int i = 0; i < points.size(); i++) {
            if (points.get(i).id.equals(id)) {
                return i;
            }
        }
        return -1;
    }

    /** Text numbers whose text holds the word, in package order. */
    public List<Integer> find(String word) {
        List<Integer> found = new ArrayList<>();
        for (int i = 0; word != null && !word.isEmpty() && i < texts.size(); i++) {
            if (texts.get(i).contains(word)) {
                found.add(i);
            }
        }
        return found;
    }

    // Addresses of catalogs and pages: point k's catalog is (k + 1) << 8, its page g's index (k + 1) << 8 | (g + 1) << 1,
    // the page's information that | 1; a catalog entry's name is the page index address + 0x80.
    public static int catalogAddr(int point) {
        return (point + 1) << 8;
    }

    public static int pageAddr(int point, int page) {
        return catalogAddr(point) | (page + 1) << 1;
    }

    /** The point and page an address names ({point, page}, page -1 for a catalog), or null. */
    public int[] at(int addr) {
        int k = (addr >> 8) - 1;
        int g = ((addr & 0x7f) >> 1) - 1;
        if (addr <= 0 || k < 0 || k >= points.size() || g >= points.get(k).pages.size()) {
            return null;
        }
        return new int[]{k, g};
    }

    /**
     * Open packages by handle, for both engines; a closed handle's slot is null, a package opened again keeps its handle.
     * Cleared for each test, its handles are never given again, so those an earlier test's leftovers close or read are
     * dead; leftover threads may call it alongside the test's own.
     */
    public static class Table {
        final List<KnowledgePackageStandIn> open = new ArrayList<>();
        final Map<String, Integer> bySubject = new HashMap<>();

        public synchronized int init(String path, String extension) {
            if (path == null || !path.endsWith(extension)) {
                return -1;
            }
            for (int h = 0; h < open.size(); h++) {
                if (open.get(h) != null && open.get(h).path.equals(path)) {
                    return h;
                }
            }
            KnowledgePackageStandIn p = read(path);
            if (p == null) {
                return -1;
            }
            open.add(p);
            bySubject.put(p.subject, open.size() - 1);
            return open.size() - 1;
        }

        public synchronized int handleOf(String subject) {
            Integer h = bySubject.get(subject);
            return h == null || open.get(h) == null ? -1 : h;
        }

        public synchronized KnowledgePackageStandIn get(int handle) {
            return handle >= 0 && handle < open.size() ? open.get(handle) : null;
        }

        public synchronized void close(int handle) {
            if (get(handle) != null) {
                open.set(handle, null);
            }
        }

        public synchronized void clear() {
            Collections.fill(open, null);
            bySubject.clear();
        }
    }

    /** A package file of this subject and stage, of the size the caller measured. */
    public static boolean isValid(String path, int length, String subject, String stage, String extension) {
        if (path == null || !path.endsWith(extension) || new File(path).length() != length) {
            return false;
        }
        KnowledgePackageStandIn p = read(path);
        return p != null && p.subject.equals(subject) && p.stages.contains(stage);
    }
}
