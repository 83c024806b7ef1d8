/*
 * Subtitle view contract: it takes subtitle JSON and the playback position, holds an active flag
 * and a language choice, and reports through OnGetVideoSubtitle whether subtitles exist.
 */
package com.dortevio.teachingvideo.widgets.videosubtitle;

public interface IVideoSubtitleView {
    public static final int LANG_NONE = 0;
    public static final int LANG_CHN = 1;
    public static final int LANG_ENG = 2;
    /**
     * Language values are bit flags. LANG_CHN_ENG equals 3, with both bits set, and getSubtitle
     * tests each bit separately.
     */
    public static final int LANG_CHN_ENG = LANG_CHN | LANG_ENG;
    public static final String SP_NAME = "subtitle";
    public static final String SP_LANGUAGE = "language";

    void setPosition(int position);
    boolean isActive();
    void setActive(boolean active);
    void setOnGetVideoSubtitle(OnGetVideoSubtitle onGetVideoSubtitle);
    void setData(String subtitlejson);
    void invokeOnGetVideoSubtitle(boolean have);

    int getLanguageFromSp();
    int getLanguage();
    void setLanguage(int language);

    public interface OnGetVideoSubtitle {
        void onGetSubtitle(boolean havesubtitle);
    }
}
