/*
 * Shared constants: storage roots, content folder names, index file suffixes, parallel subject
 * arrays, and a system font loaded when the class initializes.
 */
package com.dortevio.midtesting_widget.constant;

import android.graphics.Typeface;
import android.os.Environment;

public class Constant {
    public static final int sResultCodeQuitApp = 3;

    public static final String NAME_KNOWLEDGE = "中学/";
    public static final String PRIMARY_NAME_KNOWLEDGE = "小学/";

    /**
     * The USB and SD card roots both resolve to external storage, so the two halves of each search
     * array below name the same folders.
     */
    public static String PATH_USB = Environment.getExternalStorageDirectory().getAbsolutePath() + "/";
    public static String PATH_SDCARD = Environment.getExternalStorageDirectory().getAbsolutePath() + "/";
    public static String PATH_NOAHDATA = "/system/noahdata/";
    public static final String NAME_MIDDLESCHOOL = "中学/";
    public static final String NAME_PRIMARYSCHOOL = "小学/";
    public static final String NAME_SYNC = "中学/";
    public static final String NAME_PRESCHOOL_EDUCATION = "幼教点学/";
    public static final String NAME_PRIMARY_SCHOOL_SYNC = "小学/";

    /**
     * Each array is built once at class load from the current roots, in the order root, then root
     * plus folder, for USB and then SD card; reassigning PATH_USB later does not change them.
     */
    static public String[] PATH_SYNC = {
            PATH_USB, PATH_USB + NAME_SYNC, PATH_SDCARD, PATH_SDCARD + NAME_SYNC
    };
    static public String[] PATH_PRIMARY_SCHOOL_SYNC_INDEX = {
            PATH_USB, PATH_USB + NAME_PRIMARY_SCHOOL_SYNC, PATH_SDCARD, PATH_SDCARD + NAME_PRIMARY_SCHOOL_SYNC
    };
    static public String[] PATH_KNOWLEDGE = {
            PATH_USB, PATH_USB + NAME_KNOWLEDGE, PATH_SDCARD, PATH_SDCARD + NAME_KNOWLEDGE
    };
    static public String[] PRIMARY_PATH_KNOWLEDGE = {
            PATH_USB, PATH_USB + PRIMARY_NAME_KNOWLEDGE, PATH_SDCARD, PATH_SDCARD + PRIMARY_NAME_KNOWLEDGE
    };
    static public final String suffixIndex = ".jk";
    static public final String suffixJks = ".jks";
    static public final String suffixZnp = ".znp";
    static public final String suffixDls = ".dls";

    /**
     * Parallel to subjects: the code at index i belongs to the subject at index i, with nine
     * entries in each array.
     */
    static public final String[] suffixsTutorship = new String[]{"nssx", "nsyw", "nsyy", "nswl", "nshx", "nsls", "nsdl", "nszz", "nssw"};
    static public final String[] subjects = new String[]{"数学", "语文", "英语", "物理", "化学", "历史", "地理", "政治", "生物"};

    public static Typeface mOldTypeface = Typeface.createFromFile("/system/fonts/NoahDroidSansFallback.ttf");
}
