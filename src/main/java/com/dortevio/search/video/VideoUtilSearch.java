/*
 * Reads a video id from a file header: the bytes after the first 12, decoded as GBK, up to the
 * first NUL character. A null or missing path, or a failed open or read, gives null.
 */
package com.dortevio.search.video;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;

public class VideoUtilSearch {
	/**
	 * 获取视频头部记录的videoid, 如果无videoid记录,返回null
	 */
	public static String getVideoId(String path) {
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
                        byte[] buffer = new byte[256];
                        raf.seek(12); // 偏移12字节
                        // A short read leaves trailing zero bytes, which the split below cuts off.
                        raf.read(buffer); // 读取256字节，获取videoid
                        String text = new String(buffer, "GBK");
                        String[] temp = text.split(new String(new byte[] { 0 }, "GBK")); // 按照'\0'字符分割字符串

                        if (temp != null) {
                            // A buffer of only NUL characters splits into an empty array, and the
                            // id stays null.
                            if (temp.length > 0) {
                                videoid = temp[0];	// videoid为头部字符第一行
                            }
                        }
					} catch (IOException e) {
						e.printStackTrace();
					} finally {
						// Once opened, the file is closed on both the success and the failure
						// path.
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
