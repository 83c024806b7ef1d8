/*
 * Stand-in for the device firmware's disk-info class (com.dortevio.fw.noahsys.util.NoahDisk, part
 * of the maker's system image, not served anywhere). Disk sizes come from the file system of the
 * named storage; the device has no EEPROM here, so its path is empty.
 */
package com.dortevio.fw.noahsys.util;

import android.os.Environment;
import android.os.StatFs;

import java.io.File;

public class NoahDisk {

    /**
     * Total size in bytes of the storage named by type ("data", "system", or the external storage
     * for any other name); 0 when it cannot be read.
     */
    public static long getDiskSize(String type) {
        File dir;
        if ("data".equalsIgnoreCase(type)) {
            dir = Environment.getDataDirectory();
        } else if ("system".equalsIgnoreCase(type)) {
            dir = Environment.getRootDirectory();
        } else {
            dir = Environment.getExternalStorageDirectory();
        }
        try {
            StatFs stat = new StatFs(dir.getPath());
            return stat.getTotalBytes();
        } catch (IllegalArgumentException e) {
            return 0;
        }
    }

    public static String getEepromPath() {
        return "";
    }
}
