/*
 * Reports free space on a volume through StatFs, on external storage by default, and treats less
 * than 20 MB free as full.
 */
package com.dortevio.exam.util;

import android.os.Environment;
import android.os.StatFs;
import android.util.Log;

public class DiskUtil {
    private static final String TAG = "DiskUtil";

    public static boolean isDiskFullUsed() {
        // 磁盘剩余空间小于20MB的时候认为已满
        return getFreeDiskSize() < 20 * 1024 * 1024;
    }

    /**
     * Get free disk directorie size
     */
    public static long getFreeDiskSize() {
        return getFreeDiskSize(Environment.getExternalStorageDirectory().getAbsolutePath());
    }

    /**
     * Get free disk directorie size of file
     *
     * @param filepath
     * @return
     */
    public static long getFreeDiskSize(String filepath) {
        long availableBocks = 0;
        long blockSize = 0;
        try {
            StatFs fsFree = new StatFs(filepath);
            availableBocks = fsFree.getAvailableBlocksLong();// 可用分区数量
            blockSize = fsFree.getBlockSizeLong();// 每个分区物理结构上所占的大小（byte为单位）
            Log.e(TAG, "getFreeDiskSize path:" + filepath + ", availableBlock:" + availableBocks + ", blockSize:" + blockSize);
            // Free bytes are available blocks times block size, e.g. 1000 blocks of 4096 bytes
            // give 4,096,000.
            return availableBocks * blockSize;
        } catch (Exception ex) {
            ex.printStackTrace();
            return 0;
        }
    }
}
