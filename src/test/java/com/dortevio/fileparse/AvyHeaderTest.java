package com.dortevio.fileparse;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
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

/** P8 J14: a lecture video is recognised by the "noahhdsp" mark of its header; other files are not. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
public class AvyHeaderTest {

    @Rule
    public Host host = new Host();

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private String file(String name, String mark) throws Exception {
        byte[] data = new byte[0x11C];
        byte[] m = mark.getBytes(StandardCharsets.US_ASCII);
        System.arraycopy(m, 0, data, 0x10C, m.length);
        File f = new File(tmp.getRoot(), name);
        Files.write(f.toPath(), data);
        return f.getPath();
    }

    @Test
    public void headerMarkDecides() throws Exception {
        assertTrue(new FileParse(host.app, file("a.avy", "NOAHHDSP"), false).isHDSP());
        assertFalse(new FileParse(host.app, file("b.avy", "NOAHXXXX"), false).isHDSP());
        assertFalse(new FileParse(host.app, new File(tmp.getRoot(), "none.avy").getPath(), false).isHDSP());
        assertNull(FileParse.getVideoID(file("c.mp4", "NOAHHDSP")));
    }
}
