/*
 * Top-left-anchored, undimmed dialog whose content is a radio group of subtitle languages. A
 * checked option is mapped to a language bit value and passed to the player's subtitle view
 * through a weak reference. Any option click also closes the dialog. showForAnchor places the
 * dialog above an anchor view using a height computed from a dimension resource. show is ignored
 * for 100 ms after cancel.
 */
package com.dortevio.teachingvideo.widgets.videosubtitle;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RadioGroup;

import com.dortevio.knowledge.R;
import com.dortevio.teachingvideo.utils.IMyPlayer;
import com.dortevio.teachingvideo.utils.SplitScreenUtil;

import java.lang.ref.WeakReference;

public class VideoSubtitleDialog extends Dialog {
    private RadioGroup mRadioGroup;
    private WeakReference<IMyPlayer> mMyPlayerRef;
    private long mLastCanelTime;

    public VideoSubtitleDialog(Context context) {
        super(context, R.style.Dialog1);
        mRadioGroup = (RadioGroup) LayoutInflater.from(getContext()).inflate(R.layout.subtitle_dialog, null);
        setContentView(mRadioGroup);
        setCanceledOnTouchOutside(true);
        setCancelable(true);
        
        // Zero dim and top-left gravity make params.x and params.y in showForAnchor act as screen
        // offsets from the top-left corner.
        WindowManager.LayoutParams p = getWindow().getAttributes();
        p.dimAmount = 0;
        p.gravity = Gravity.LEFT | Gravity.TOP;
        getWindow().setAttributes(p);

        for (int i = 0; i < mRadioGroup.getChildCount(); i++) {
            // Every option closes the dialog when clicked, after its checked change has applied
            // the language.
            mRadioGroup.getChildAt(i).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    cancel();
                }
            });
        }
        mRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // An unrecognised id keeps LANG_NONE.
                int type = IVideoSubtitleView.LANG_NONE;
                if (checkedId == R.id.subtitle_none) {
                    type = IVideoSubtitleView.LANG_NONE;
                } else if (checkedId == R.id.subtitle_chn) {
                    type = IVideoSubtitleView.LANG_CHN;
                } else if (checkedId == R.id.subtitle_eng) {
                    type = IVideoSubtitleView.LANG_ENG;
                } else if (checkedId == R.id.subtitle_chn_eng) {
                    type = IVideoSubtitleView.LANG_CHN_ENG;
                }
                // The weak reference may be cleared, or setMyPlayer may not have been called; in
                // either case the choice is not applied.
                if (mMyPlayerRef != null && mMyPlayerRef.get() != null && mMyPlayerRef.get().getSubtitleView() != null) {
                    mMyPlayerRef.get().getSubtitleView().setLanguage(type);
                }
            }
        });
    }

    public void setMyPlayer(IMyPlayer mMyPlayer) {
        this.mMyPlayerRef = new WeakReference<IMyPlayer>(mMyPlayer);
    }

    @Override
    public void cancel() {
        super.cancel();
        // The cancel time is recorded so show can skip a request arriving right after a cancel.
        mLastCanelTime = System.currentTimeMillis();
    }

    @Override
    public void show() {
        // Within 100 ms of the last cancel, show does nothing; for example, a tap that closes the
        // dialog and at once asks to show it again leaves it closed.
        if (Math.abs(System.currentTimeMillis() - mLastCanelTime) < 100) {
            return;
        }
        super.show();
    }

    public void showForAnchor(View anchor) {
        final Window win = getWindow();
        final WindowManager.LayoutParams params = win.getAttributes();
        final int[] lt = new int[2];
        anchor.getLocationOnScreen(lt);
        // In multi-window mode, the anchor's screen position is shifted by the display width
        // (portrait) or height (landscape), plus a margin of 10, 20 or 30 dp.
        if (SplitScreenUtil.isInMultiWindowMode(getContext())) {
            Resources resources = getContext().getResources();
            int comfigOrientation = resources.getConfiguration().orientation;
            if (comfigOrientation == Configuration.ORIENTATION_PORTRAIT) {
                params.x = lt[0] - resources.getDisplayMetrics().widthPixels - (int) (10 * resources.getDisplayMetrics().density);
                params.y = lt[1] - getHeight() - (int) (20 * resources.getDisplayMetrics().density);
            } else {
                params.x = lt[0];
                params.y = lt[1] - getHeight() - resources.getDisplayMetrics().heightPixels - (int) (30 * resources.getDisplayMetrics().density);
            }
        } else {
            params.x = lt[0];
            // Puts the dialog's top edge one dialog-height above the anchor's top edge, at the
            // anchor's x position.
            params.y = lt[1] - getHeight();
        }
        win.setAttributes(params);
        show();
    }

    public int getHeight(){
        // Uses the expected height from the item dimension rather than a measured size, so it
        // works before the dialog is laid out. For example, 4 items of 48 px plus 8 px bottom
        // padding gives 200.
        int height = getContext().getResources().getDimensionPixelSize(R.dimen.subtitle_dialog_item_height);
        return height * mRadioGroup.getChildCount() + mRadioGroup.getPaddingBottom();
    }
}
