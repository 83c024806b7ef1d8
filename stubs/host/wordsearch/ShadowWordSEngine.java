/*
 * Stand-in for the native word-list search engine (libwdsearchengine) behind WordSEngine, as a Robolectric shadow.
 * A list is a plain UTF-8 file whose first line is "WDS" and whose other lines are its words. WDS_Init answers 0
 * only for such a file; WDS_Search answers the word's place in the list, or -1 when it is not there.
 */
package wordsearch;

import com.dortevio.application.wordsearch.WordSEngine;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

@Implements(WordSEngine.class)
public class ShadowWordSEngine {

    private static List<String> words;

    @Resetter
    public static void reset() {
        words = null;
    }

    private static List<String> read(String path) {
        File file = path == null ? null : new File(path);
        try {
            if (file == null || !file.isFile()) {
                return null;
            }
            List<String> lines = Files.readAllLines(file.toPath(), StandardCharsets.UTF_8);
            return !lines.isEmpty() && lines.get(0).trim().equals("WDS") ? lines.subList(1, lines.size()) : null;
        } catch (Exception e) {
            return null;
        }
    }

    @Implementation
    protected static boolean WDS_TestFileFormat(String dataPath) {
        return read(dataPath) != null;
    }

    @Implementation
    protected static int WDS_Init(String dataPath) {
        words = read(dataPath);
        return words == null ? -1 : 0;
    }

    @Implementation
    protected static int WDS_Search(String value, int all) {
        if (words == null || value == null) {
            return -1;
        }
        for (int i = 0; i < words.size(); i++) {
            if (words.get(i).trim().equalsIgnoreCase(value.trim())) {
                return i;
            }
        }
        return -1;
    }

    @Implementation
    protected static int WDS_Final() {
        words = null;
        return 0;
    }
}
