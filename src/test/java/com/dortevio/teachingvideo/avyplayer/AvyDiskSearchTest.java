package com.dortevio.teachingvideo.avyplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.os.Environment;

import com.dortevio.start.Host;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;

import java.io.File;
import java.io.RandomAccessFile;

/**
 * P6 J3: the local-video scan finds .avy files directly inside the subject folders by the GB2312 id at byte 12,
 * and not deeper. The storage roots are fixed when the class loads, so it has a sandbox of its own.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
@Config(instrumentedPackages = "com.dortevio.teachingvideo.avyplayer")
public class AvyDiskSearchTest {

    @Rule
    public Host host = new Host();

    private static File avy(String relative, String id) throws Exception {
        File f = new File(Environment.getExternalStorageDirectory(), relative);
        f.getParentFile().mkdirs();
        try (RandomAccessFile raf = new RandomAccessFile(f, "rw")) {
            raf.write("noahAVY".getBytes("US-ASCII"));
            raf.seek(12);
            raf.write(id.getBytes("GB2312"));
            raf.write(new byte[40]);
        }
        return f;
    }

    @Test
    public void avyInASubjectFolderIsFoundByItsHeaderIdButNotDeeper() throws Exception {
        File found = avy("小学/a.avy", "数学01");
        avy("小学/单元/b.avy", "B02");
        AvySearch.searchDisk(AvySearch.getDefaultDirs());
        for (int i = 0; i < 200 && AvySearch.getPath("数学01") == null; i++) {
            Thread.sleep(50);
        }
        assertEquals(found.getAbsolutePath(), AvySearch.getPath("数学01"));
        assertNull(AvySearch.getPath("B02"));
    }
}
