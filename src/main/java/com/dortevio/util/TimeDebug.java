/*
 * Records start and end timestamps for six measured phases in static fields, so any code can set
 * them and any code can read the elapsed time. A caller sets a start, later sets the matching end,
 * then reads the matching get...Time, which returns end minus start in whatever unit was passed
 * in. The fields are plain statics with no locking, so each phase holds only its latest pair.
 */
package com.dortevio.util;

public class TimeDebug {
    /**
     * Does nothing; all state is static, so instances carry none.
     */
    public TimeDebug() {

    }

    /**
     * Paired start/end fields: overall, pic, piccorrect, getrect, save and saveCutImage. All start
     * at 0 until their setter is called.
     */
    private static long startTime, endtime,picstarttime,picendtime,piccorrectstarttime,piccorrectendtime;
    private static long getrectstarttime,getrectendtime,savestarttime,saveendtime;
    private static long saveCutImagestarttime,saveCutImageendtime;

    public static void setStartTime(long startTime) {
        TimeDebug.startTime = startTime;
    }

    public static void setEndtime(long endtime) {
        TimeDebug.endtime = endtime;
    }

    public static void setPicstarttime(long picstarttime) {
        TimeDebug.picstarttime = picstarttime;
    }

    public static void setPicendtime(long picendtime) {
        TimeDebug.picendtime = picendtime;
    }

    public static void setPiccorrectstarttime(long piccorrectstarttime) {
        TimeDebug.piccorrectstarttime = piccorrectstarttime;
    }

    public static void setPiccorrectendtime(long piccorrectendtime) {
        TimeDebug.piccorrectendtime = piccorrectendtime;
    }

    public static void setGetrectstarttime(long getrectstarttime) {
        TimeDebug.getrectstarttime = getrectstarttime;
    }

    public static void setGetrectendtime(long getrectendtime) {
        TimeDebug.getrectendtime = getrectendtime;
    }

    public static void setSavestarttime(long savestarttime) {
        TimeDebug.savestarttime = savestarttime;
    }

    public static void setSaveCutImagestarttime(long saveCutImagestarttime) {
        TimeDebug.saveCutImagestarttime = saveCutImagestarttime;
    }

    public static void setSaveCutImageendtime(long saveCutImageendtime) {
        TimeDebug.saveCutImageendtime = saveCutImageendtime;
    }

    public static void setSaveendtime(long saveendtime) {
        TimeDebug.saveendtime = saveendtime;
    }

    public static long getAllTime() {
        // Example: start 1000 and end 1450 give 450. If the end was never set, the result is
        // -1000, because the unset field is still 0.
        return endtime - startTime;
    }

    public static long getPicAllTime() {
        return picendtime - picstarttime;
    }

    public static long getPicCorrectTime() {
        return piccorrectendtime - piccorrectstarttime;
    }

    public static long getRectTime() {
        return getrectendtime - getrectstarttime;
    }

    public static long getSaveTime() {
        return saveendtime - savestarttime;
    }
    public static long getSaveCutImageTime() {
        return saveCutImageendtime - saveCutImagestarttime;
    }

}
