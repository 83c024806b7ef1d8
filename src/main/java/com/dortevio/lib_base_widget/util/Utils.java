/*
 * Reports the free bytes on the external storage volume by multiplying StatFs's available block
 * count by its block size, or returns 0 when no storage directory is returned.
 */
package com.dortevio.lib_base_widget.util;

import android.os.Environment;
import android.os.StatFs;

import java.io.File;

public class Utils {

    /**
     获取USB可用空间大小
     */
    public static long getUsbLeftSpace(){
        File usbDir = Environment.getExternalStorageDirectory();
        if (usbDir != null) {
            StatFs statFS = new StatFs(usbDir.getAbsolutePath());
            long blockSize = statFS.getBlockSize();
            long freeBlocks = statFS.getAvailableBlocks();

            return freeBlocks * blockSize;
        } else {
            return 0;
        }
    }
}
