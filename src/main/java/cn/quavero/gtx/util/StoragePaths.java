package cn.quavero.gtx.util;

import java.io.File;

import cn.quavero.gtx.GTX;

/**
 * Working folders of the SDK, under the app's files folder (or the temp folder before GTX.init).
 */
public class StoragePaths {

    /** Folder of the image jobs' intermediate files. */
    public static final String IMAGE_DIR = "gtx_image";

    public static String imageDir = IMAGE_DIR;

    /**
     * The folder's path with a trailing separator; the folder is made if missing.
     */
    public static String getDirPath(String dirName) {
        File root = GTX.mContext != null ? GTX.mContext.getFilesDir()
                : new File(System.getProperty("java.io.tmpdir"));
        File dir = new File(root, dirName);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath() + File.separator;
    }

    public static String getPath(String dirName) {
        return getDirPath(dirName);
    }
}
