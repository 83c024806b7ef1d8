/*
 * Checks NetReplaceTagTool.getAnswer against the pairs bundled with the app and against a
 * key_data.json saved in the files directory, which the second test writes and then deletes.
 */
package com.dortevio.keyboardlib.tools;

import static org.junit.Assert.assertEquals;

import com.dortevio.start.Host;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;

import java.io.File;
import java.io.FileWriter;

/** The formula answer's LaTeX tags are replaced by the pairs of the bundled data.json. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
public class NetReplaceTagToolTest {

    @Rule
    public Host host = new Host();

    @Test
    public void bundledPairsReplaceTags() {
        // "\\times" and "\\neq" become their symbols and the spaces go: "3 \times 4 \neq 11" gives
        // "3×4≠11".
        assertEquals("3×4≠11", new NetReplaceTagTool(host.app).getAnswer("3 \\times 4 \\neq 11"));
    }

    @Test
    public void savedEntryWithoutPairIsSkipped() throws Exception {
        File saved = new File(host.app.getFilesDir(), "data/key_data.json");
        saved.getParentFile().mkdirs();
        try (FileWriter w = new FileWriter(saved)) {
            // "ab;x" is a pair, while "cd" has no semicolon and so no partner.
            w.write("{\"data\":[\"ab;x\",\"cd\"]}");
        }
        try {
            // "a b cd" gives "xcd": the spaces go, "ab" becomes "x" and "cd" stays as it is.
            assertEquals("xcd", new NetReplaceTagTool(host.app).getAnswer("a b cd"));
        } finally {
            // Deleting in finally removes the file even when the assert fails, so later tests
            // never read it.
            saved.delete();
        }
    }
}
