package com.dortevio.uBuddyNew;

import android.os.Environment;

/**
 * Where the evaluation data lives, and the recording file types. UbuddyProxy moves the paths
 * when it is given another data root.
 */
public class Utils {

    /** Root of the app data. */
    public static String NOAHDATA = Environment.getExternalStorageDirectory().getAbsolutePath() + "/noahdata";
    /** Resources of the offline engine. */
    public static String RESOURCE_PATH_LANVATIA = NOAHDATA + "/ubuddy/lanvatia/";
    public static String RESOURCE_PATH_SOUNDSING = NOAHDATA + "/ubuddy/singsound/";

    public enum RecordFileType {
        WAV
    }
}
