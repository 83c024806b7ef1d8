/*
 * Reads an identifier from a file header: opens the file read-only, skips the first 12 bytes,
 * reads up to 256 bytes, decodes them as GB2312 and keeps the text before the first zero byte. A
 * null path, a missing or unopenable file, or an I/O error gives null.
 */
package com.dortevio.exam.util;

import android.util.Log;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;

public class AvyUtils {

    private static final String TAG = "AvyUtils";

    /**
     * 传入路径，获取某文件的avyID
     */
    public static String getAvyId(String path) {
        String fileId = null;
        if (path == null) {
            return fileId;
        }
        File file = new File(path);
        if (!file.exists()) {
            return fileId;
        }

        String fileName = file.getName();

        RandomAccessFile raf = null;
        try {
            raf = new RandomAccessFile(file.getPath(), "r");
        } catch (FileNotFoundException ex) {
            ex.printStackTrace();
        }
        if (raf != null) {
            try {
                byte[] buffer = new byte[256];
                // Bytes the read leaves unfilled stay zero, so a short ID still ends at a zero,
                // and a file of 12 bytes or fewer leaves the whole buffer zero.
                raf.seek(12);
                raf.read(buffer);
                String bString = new String(buffer, "gb2312");
                byte[] kk = new byte[1];
                kk[0] = (byte) 0;
                // ID以0字节结尾
                String[] temp = bString.split(new String(kk, "gb2312"));
                // split drops trailing empty strings, so an all-zero buffer yields an empty array
                // and reaches the error log.
                if (temp != null && temp.length > 0) {
                    fileId = bString = temp[0];
                } else {
                    Log.e(TAG, "Error format! FILE: " + fileName);
                }
            } catch (IOException ex) {
                ex.printStackTrace();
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
        return fileId;
    }
}
