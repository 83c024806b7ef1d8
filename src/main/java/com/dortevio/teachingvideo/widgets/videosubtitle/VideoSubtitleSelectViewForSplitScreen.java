/*
 * A subtitle language panel of radio buttons placed in the layout. setMyPlayer copies the player's
 * current language into the group. A checked change writes the chosen language back to the
 * player's subtitle view and asks the listener to refresh the button text. showAtAbove toggles the
 * panel just above an anchor view. The player is held weakly, so a choice made after it is gone
 * only refreshes the button text.
 */
package com.dortevio.teachingvideo.widgets.videosubtitle;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RadioGroup;

import com.dortevio.knowledge.R;
import com.dortevio.teachingvideo.utils.IMyPlayer;

import java.lang.ref.WeakReference;

/**
 * 分屏时的字幕语言选择：放在页面布局里（不用弹窗），显示在按钮上方
 */
public class VideoSubtitleSelectViewForSplitScreen extends FrameLayout {

    public interface IRefreshSubtitleButtonTextListener {
        void onRefreshSubtitleButtonText();
    }

    private RadioGroup mRadioGroup;
    /**
     * Weak, so the panel does not keep a player alive; a cleared reference just skips the language
     * change.
     */
    private WeakReference<IMyPlayer> mMyPlayerRef;
    private IRefreshSubtitleButtonTextListener mListener;
    /**
     * True only while setMyPlayer checks a button itself, so that check is not written back to the
     * player as if the user had chosen it.
     */
    private boolean mIgnoreCheck;

    public VideoSubtitleSelectViewForSplitScreen(Context context) {
        this(context, null);
    }

    public VideoSubtitleSelectViewForSplitScreen(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The layout's root is cast to RadioGroup and added as this FrameLayout's only child.
        mRadioGroup = (RadioGroup) LayoutInflater.from(context).inflate(R.layout.subtitle_dialog, this, false);
        addView(mRadioGroup);
        setVisibility(View.GONE);
        // Each button closes the panel on click. This also covers a tap on the button that is
        // already checked, which fires no checked change.
        for (int i = 0; i < mRadioGroup.getChildCount(); i++) {
            mRadioGroup.getChildAt(i).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setVisibility(View.GONE);
                }
            });
        }
        mRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (mIgnoreCheck) {
                    return;
                }
                // Any id other than the three known buttons, including subtitle_none or -1 when
                // nothing is checked, maps to LANG_NONE.
                int type = IVideoSubtitleView.LANG_NONE;
                if (checkedId == R.id.subtitle_chn) {
                    type = IVideoSubtitleView.LANG_CHN;
                } else if (checkedId == R.id.subtitle_eng) {
                    type = IVideoSubtitleView.LANG_ENG;
                } else if (checkedId == R.id.subtitle_chn_eng) {
                    type = IVideoSubtitleView.LANG_CHN_ENG;
                }
                IMyPlayer player = mMyPlayerRef == null ? null : mMyPlayerRef.get();
                // The listener below is told even when no player was reached, so the button text
                // still refreshes.
                if (player != null && player.getSubtitleView() != null) {
                    player.getSubtitleView().setLanguage(type);
                }
                if (mListener != null) {
                    mListener.onRefreshSubtitleButtonText();
                }
            }
        });
    }

    public void setRefreshSubtitleButtonTextListener(IRefreshSubtitleButtonTextListener listener) {
        mListener = listener;
    }

    public void setMyPlayer(IMyPlayer player) {
        // The reference is replaced even for null, which turns later language choices into text
        // refreshes only.
        mMyPlayerRef = new WeakReference<IMyPlayer>(player);
        if (player != null && player.getSubtitleView() != null) {
            int language = player.getSubtitleView().getLanguage();
            // Unknown languages fall back to the none button: LANG_ENG checks subtitle_eng, and
            // any value other than the three languages checks subtitle_none.
            int id = R.id.subtitle_none;
            if (language == IVideoSubtitleView.LANG_CHN) {
                id = R.id.subtitle_chn;
            } else if (language == IVideoSubtitleView.LANG_ENG) {
                id = R.id.subtitle_eng;
            } else if (language == IVideoSubtitleView.LANG_CHN_ENG) {
                id = R.id.subtitle_chn_eng;
            }
            // check() fires onCheckedChanged at once, and the flag makes that call return early,
            // so the current language is not written back to the player.
            mIgnoreCheck = true;
            mRadioGroup.check(id);
            mIgnoreCheck = false;
        }
    }

    /**
     * 显示在 anchorView 正上方（按屏幕坐标换算到本 View 的父布局中）；再次调用则收起
     */
    public void showAtAbove(View anchorView) {
        // A call while the panel is visible only hides it, so the same button opens and closes the
        // panel.
        if (getVisibility() == View.VISIBLE) {
            setVisibility(View.GONE);
            return;
        }
        // Without a parent, origin stays at 0,0 and screen coordinates are used as they are.
        View parent = (View) getParent();
        int[] anchor = new int[2];
        int[] origin = new int[2];
        anchorView.getLocationOnScreen(anchor);
        if (parent != null) {
            parent.getLocationOnScreen(origin);
        }
        // Measured with unspecified specs because a GONE view may never have been measured, and
        // getMeasuredHeight is needed to lift the panel by its own height.
        measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        // Translation is added to the laid-out position. The anchor's screen x minus the parent's
        // screen x gives the anchor's x inside the parent, and subtracting getLeft leaves the
        // shift. An anchor at 300, a parent at 100 and left 0 give translationX 200.
        setTranslationX(anchor[0] - origin[0] - getLeft());
        // The same is done for y, minus the panel height so the panel's bottom meets the anchor's
        // top: anchor 800, parent 100, height 150 and top 0 give 550.
        setTranslationY(anchor[1] - origin[1] - getMeasuredHeight() - getTop());
        setVisibility(View.VISIBLE);
    }
}
