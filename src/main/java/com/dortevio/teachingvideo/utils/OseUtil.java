/*
 * Holds the OSE bar state for a screen (show flag, id and step), plus a static check of whether a
 * from-app value equals the fixed marker string.
 */
package com.dortevio.teachingvideo.utils;

public class OseUtil {

    private static final String VALUE_OSE = "openspeakeng";

    private boolean isShowOseBar = false;
    private int oseId;
    private int oseStep;

    /** 是否已经跳转下一个资源 */
    private boolean isToNexted;

    /**
     * A null value returns false; otherwise the match is exact and case-sensitive.
     */
    public static boolean isFromOse(String fromApp) {
        if(fromApp == null) {
            return false;
        }
        return VALUE_OSE.equals(fromApp);
    }

    public boolean isShowOseBar() {
        return isShowOseBar;
    }

    public void setShowOseBar(boolean showOseBar) {
        isShowOseBar = showOseBar;
    }

    public int getOseId() {
        return oseId;
    }

    public void setOseId(int oseId) {
        this.oseId = oseId;
    }

    public int getOseStep() {
        return oseStep;
    }

    public void setOseStep(int oseStep) {
        this.oseStep = oseStep;
    }
}
