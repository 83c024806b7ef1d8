/*
 * A subtitle line over the player. Its text and visibility come from the active flag, the
 * language, the position and the data, and every setter of these calls refreshText to recompute
 * them. The language is read from shared preferences when the view is built and written back on
 * each setLanguage, so the choice carries over to later views.
 */
package com.dortevio.teachingvideo.widgets.videosubtitle;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

/**
 * 播放器上的字幕：按播放位置显示当前语言的字幕行，语言存于 SP "subtitle"
 */
public class VideoSubtitleView extends SubtitleTextView implements IVideoSubtitleView {
    /**
     * Starts as an empty object so there is always something to query; setData replaces it instead
     * of adding to it.
     */
    private VideoSubtitleData mData = new VideoSubtitleData();
    private boolean mActive;
    private int mLanguage;
    private int mPosition;
    private OnGetVideoSubtitle mOnGetVideoSubtitle;

    public VideoSubtitleView(Context context) {
        super(context);
        mLanguage = getLanguageFromSp();
    }

    public VideoSubtitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mLanguage = getLanguageFromSp();
    }

    private SharedPreferences getSp() {
        return getContext().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    @Override
    public void setPosition(int position) {
        mPosition = position;
        refreshText();
    }

    private void refreshText() {
        // When inactive the lookup is skipped entirely, so nothing shows whatever the data holds.
        VideoSubtitleData.SubtitleLine line = mActive ? mData.find(mPosition) : null;
        String text = line == null ? null : line.getSubtitle(mLanguage);
        setText(text == null ? "" : text);
        // Visible only when active, with a language chosen and a non-empty line; in every other
        // case the view is GONE.
        setVisibility(mActive && mLanguage != LANG_NONE && !TextUtils.isEmpty(text) ? View.VISIBLE : View.GONE);
    }

    @Override
    public boolean isActive() {
        return mActive;
    }

    @Override
    public void setActive(boolean active) {
        mActive = active;
        refreshText();
    }

    @Override
    public void setOnGetVideoSubtitle(OnGetVideoSubtitle onGetVideoSubtitle) {
        mOnGetVideoSubtitle = onGetVideoSubtitle;
    }

    @Override
    public void setData(String subtitlejson) {
        // A fresh object on every call, so lines from an earlier video never mix with the new
        // ones.
        mData = new VideoSubtitleData();
        mData.setData(subtitlejson);
        refreshText();
    }

    @Override
    public void invokeOnGetVideoSubtitle(boolean have) {
        if (mOnGetVideoSubtitle != null) {
            mOnGetVideoSubtitle.onGetSubtitle(have);
        }
    }

    @Override
    public int getLanguageFromSp() {
        // LANG_CHN is used when nothing has been saved yet.
        return getSp().getInt(SP_LANGUAGE, LANG_CHN);
    }

    @Override
    public int getLanguage() {
        return mLanguage;
    }

    @Override
    public void setLanguage(int language) {
        mLanguage = language;
        // apply writes to disk in the background, but mLanguage is already set, so the refresh
        // below does not wait for the write.
        getSp().edit().putInt(SP_LANGUAGE, language).apply();
        refreshText();
    }
}
