/*
 * Writes a byte array to a file, and reads little-endian 16- and 32-bit integers out of a byte
 * array.
 */
package com.dortevio.tool;

import android.util.Log;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 文件工具类
 *
 */
public class FileUtils {

    private static final String TAG = "FileUtils";

    private FileUtils() {}

    public static boolean write(File f, byte[] data) {
        if (f == null || data == null) return false;
        FileOutputStream fOut = null;
        try {
            if (f.exists()) {
                // A path that exists but is not a regular file is refused with false. An existing
                // file is overwritten from the start.
                if (!f.isFile()) {
                    Log.e(TAG, "File is not a file! File: " + f);
                    return false;
                }
                Log.e(TAG, "File exists and will be truncated! File: " + f);
            }
            fOut = new FileOutputStream(f);
            fOut.write(data);
            fOut.flush();
            return true;
        } catch (FileNotFoundException e) {
            Log.e(TAG, "Write file error! File: " + f);
            e.printStackTrace();
            return false;
        } catch (IOException e) {
            Log.e(TAG, "Write file error! File: " + f);
            e.printStackTrace();
            return false;
        } finally {
            if (fOut != null) {
                try {
                    fOut.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public static int readInt_2(byte[] data, int offset) {

        // Unsigned little-endian: the mask drops the sign bits added when a byte is promoted to
        // int, so {0x34, 0x12} gives 0x1234 = 4660.
        return (data[offset] & 0x000000FF)| (data[offset+1]<<8 & 0x0000FF00);
    }

    public static int readInt_4(byte[] data, int offset) {

        // The top byte is not masked, so its high bit sets the sign: {0x01, 0, 0, 0x80} gives
        // 0x80000001, a negative int.
        return (data[offset] & 0x000000FF)| (data[offset+1]<<8 & 0x0000FF00)
                | (data[offset+2]<<16 & 0x00FF0000)| (data[offset+3]<<24);
    }

}
