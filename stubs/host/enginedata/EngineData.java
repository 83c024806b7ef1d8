/*
 * Places the data files that the native-engine stand-ins of stubs/host read (their own plain formats, from
 * src/test/resources/enginedata), where the program and the stand-ins look for them on this host.
 */
package enginedata;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

public final class EngineData {

    private EngineData() {
    }

    /** The folder of the input-method tables (BiHua, PinYin, BuShou take their paths from the caller). */
    public static File imeDir() {
        return new File(Environment.getExternalStorageDirectory(), "ime");
    }

    /** A book for the xueersi reader (its path is handed to the screens that open it). */
    public static File xueersiBook() {
        return new File(Environment.getExternalStorageDirectory(), "xueersi/math7.xes");
    }

    /** Practice papers for the ttl reader (its path is handed to the exam screen). */
    public static File ttlPapers() {
        return new File(Environment.getExternalStorageDirectory(), "ttl/math7.ttl");
    }

    /** A .zn book for the sync-index reader (its path is handed to the catalogue screen). */
    public static File syncIndexBook() {
        return new File(Environment.getExternalStorageDirectory(), "sync/math7.zn");
    }

    /** A primary-school sync book for the JniSync reader (its path is handed to the catalogue screen, type 2). */
    public static File primarySyncBook() {
        return new File(Environment.getExternalStorageDirectory(), "sync/数学三年级上册.sync");
    }

    public static void place(Context app) throws Exception {
        File ext = Environment.getExternalStorageDirectory();
        copy("oxford_cj.dat", new File(ext, "综合/oxford_cj.dat"));
        copy("wordlist.ssl", new File(ext, "万维搜学/单词搜学1.1.ssl"));
        copy("bihua.txt", new File(imeDir(), "bihua.txt"));
        copy("pinyin.txt", new File(imeDir(), "pinyin.txt"));
        copy("bushou.txt", new File(imeDir(), "bushou.txt"));
        copy("strokes.txt", new File(ext, "hanwang/strokes.txt"));
        copy("xueersi_math.txt", xueersiBook());
        copy("ttl_paper.txt", ttlPapers());
        copy("syncindex_math.txt", syncIndexBook());
        copy("primarysync_math.txt", primarySyncBook());
        copy("miaohong.txt", new File(ext, "noahdata/hanziexplain/miaohong.txt"));
    }

    private static void copy(String name, File to) throws Exception {
        to.getParentFile().mkdirs();
        try (InputStream in = EngineData.class.getResourceAsStream("/enginedata/" + name)) {
            Files.copy(in, to.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
    }
}
