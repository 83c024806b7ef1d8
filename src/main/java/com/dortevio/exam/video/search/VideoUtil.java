/*
 * Reads a video id stored inside a file's header. getVideoId returns null when the path is null,
 * the file is missing, it cannot be opened or reading fails. Errors are printed, not thrown.
 */
package com.dortevio.exam.video.search;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;

public class VideoUtil {
    
    protected static String getVideoId(String path) {
        String videoid = null;
        if (path != null) {
            File f = new File(path);
            if (f.exists()) {
                RandomAccessFile raf = null;
                try {
                    raf = new RandomAccessFile(path, "r");  
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
                if (raf != null) {
                    try {
                        byte buffer[] = new byte[256];
                        // Reads up to 256 bytes from offset 12. A shorter read leaves the rest of
                        // the fresh buffer zero, which the split below ignores because only text
                        // before the first NUL is kept.
                        raf.seek(12);
                        raf.read(buffer);
                        String text = new String(buffer, "GBK");
                        // The id is the GBK text before the first NUL, so bytes "AB12\0..." give
                        // "AB12". If the whole region is NUL, split returns an empty array and the
                        // id stays null.
                        String[] temp = text.split(new String(new byte[] { '\0' }, "GBK"));
                        if (temp != null && temp.length > 0) {
                            videoid = temp[0];
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    } finally {
                        if (raf != null) {
                            try {
                                raf.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }
        }
        return videoid;
    }
}
