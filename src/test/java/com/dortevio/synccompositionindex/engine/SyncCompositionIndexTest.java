/*
 * Checks that SyncCompositionIndex accepts a file whose first line is a composition head and
 * rejects a plain text file. The test writes both files into a temporary folder and opens each by
 * path. It reads the head's id and file name from the valid index, then recycles it before trying
 * the other file.
 */
package com.dortevio.synccompositionindex.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.dortevio.start.Host;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** A composition package is opened with its head; a file that is no package is not. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
public class SyncCompositionIndexTest {

    @Rule
    public Host host = new Host();

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void packageOpensWithItsHead() throws Exception {
        // The head line is the word composition followed by an id and a title, separated by
        // spaces. The assertions expect the id from the second field and the file name from the
        // third.
        File pack = tmp.newFile("zw7.zwsy");
        Files.write(pack.toPath(), "composition ZW7-01 七年级作文\n".getBytes(StandardCharsets.UTF_8));
        File other = tmp.newFile("notes.txt");
        Files.write(other.toPath(), "just notes\n".getBytes(StandardCharsets.UTF_8));

        SyncCompositionIndex index = new SyncCompositionIndex(pack.getPath());
        assertTrue(index.isValid());
        assertEquals("ZW7-01", index.getHead().getId());
        assertEquals("七年级作文", index.getHead().getFileName());
        // The valid index is recycled before the second one is built.
        index.recyle();
        assertFalse(new SyncCompositionIndex(other.getPath()).isValid());
    }
}
