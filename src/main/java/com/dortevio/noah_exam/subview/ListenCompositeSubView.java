/*
 * Shows a listening group question: init parses the multi-question's intro, sound path and
 * embedded original text, then adds a horn button, the description, a hidden original-text panel
 * and the child views. The horn plays the sound at most twice and then disables itself.
 * handSubject lifts that limit and shows the original-text area. Inside that area a button toggles
 * the text and keeps its state in the button tag.
 */
package com.dortevio.noah_exam.subview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.text.Html;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dortevio.exam.PaperContent;
import com.dortevio.exam.util.BitmapUtil;
import com.dortevio.exam.util.DipUtil;
import com.dortevio.exam.util.Util;
import com.dortevio.knowledge.R;
import com.dortevio.noah_exam.PaperDoInfo;

public class ListenCompositeSubView extends BaseCompositeView {

    private ListenCompositeSubInfo mSubInfo;
    private View mHornBtn;

    /**
     * Counts taps that played sound while the limit applies; it is never reset.
     */
    private int mPlayCount = 0;
    /**
     * False until handSubject, after which every tap plays.
     */
    private boolean mPlayNoLimit = false;

    public ListenCompositeSubView(Context context, PaperDoInfo.SubDoInfo subDoInfo,
                                  int contentViewWidth) {
        super(context, subDoInfo, contentViewWidth);
    }

    @Override
    public void init() {
        if (null == mSubDoInfo) {
            return;
        }

        mSubInfo = new ListenCompositeSubInfo();
        // Other subject types are not parsed, so the sound path stays "" and originalText null; no
        // horn and no original-text panel are added.
        if (mSubDoInfo.subData instanceof PaperContent.MultiQuestion) {
            mSubInfo.parseSubject((PaperContent.MultiQuestion) mSubDoInfo.subData);
        }

        initMediaPart();
        initDescribePart(mSubInfo.describeStr);
        initOriginalText(mSubInfo.originalText);
        initChildViews();
    }

    private void initOriginalText(String originalText) {
        // Null or blank text adds nothing, and showOriginalText later returns early for the same
        // case.
        if (originalText == null || originalText.trim().isEmpty()) {
            return;
        }
        mTitleLinear.setOrientation(LinearLayout.VERTICAL);
        final TextView originalTextView = new TextView(mContext);

        // Each CR and each LF becomes its own break, so "a\r\nb" gives "a<br><br>b".
        String content = originalText.replace("\r", "<br>").replace("\n", "<br>");

        final int originalTextPadding = mContext.getResources().getDimensionPixelSize(R.dimen.padding_10);
        // processImag serves as the image getter, so each img src in the text is loaded as a
        // scaled bitmap.
        originalTextView.setText(Html.fromHtml(content, this::processImag, null));
        originalTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 24);
        originalTextView.setTextColor(Color.BLACK);
        originalTextView.setBackgroundColor(Color.argb(0x28, 0x00, 0x00, 0x28));
        originalTextView.setPadding(originalTextPadding, originalTextPadding, originalTextPadding, originalTextPadding);
        // Hidden until the button is tapped.
        originalTextView.setVisibility(View.GONE);

        final Button showTextBtn = new Button(mContext);
        final LinearLayout.LayoutParams params0 = new LinearLayout.LayoutParams(DipUtil.dp2px(mContext, 130), DipUtil.dp2px(mContext, 50));
        mTitleLinear.addView(showTextBtn, params0);

        final LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.topMargin = originalTextPadding;
        mTitleLinear.addView(originalTextView, params);


        showTextBtn.setText("原文");
        showTextBtn.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 24);
        showTextBtn.setBackgroundResource(R.drawable.ne_bt_01);
        // The tag is the only record of whether the text is showing; the listener flips it
        // together with the visibility.
        showTextBtn.setTag(false); // 记录当前原文的显示状态
        showTextBtn.setOnClickListener((Button) -> {
            final boolean isShowing = (boolean) Button.getTag();
            if (!isShowing) {
                originalTextView.setVisibility(View.VISIBLE);
                Button.setTag(true);
            } else {
                originalTextView.setVisibility(View.GONE);
                Button.setTag(false);
            }
        });
        // The whole title area, button included, stays hidden until showOriginalText(0) or
        // handSubject.
        mTitleLinear.setVisibility(View.GONE);
    }

    /**
     * Returns null for an empty path or a failed decode. The bitmap is scaled within the content
     * width and a height of 1000, and the bounds match its size so the text view can size it.
     */
    private BitmapDrawable processImag(String path) {
        BitmapDrawable bd = null;
        if (!TextUtils.isEmpty(path)) {
            final Bitmap bt = BitmapUtil.createScaleBitmapByMaxWH(
                    path, mContentViewWidth, 1000);
            if (bt != null) {
                bd = new BitmapDrawable(bt);
                bd.setBounds(0, 0, bt.getWidth(), bt.getHeight());
            }
        }
        return bd;
    }

    public void showOriginalText(int userEvalResult) {
        if (mSubInfo.originalText == null || mSubInfo.originalText.trim().isEmpty()) {
            return;
        }
        // 0 shows the title area, and any other value hides it.
        if (userEvalResult == 0) {
            mTitleLinear.setVisibility(View.VISIBLE);
        } else {
            mTitleLinear.setVisibility(View.GONE);
        }
    }

    public void setHornBtn(View view) {
        mHornBtn = view;
        // A tap with no sound controller or no sound file returns before the count changes.
        // Otherwise, while limited, tap 1 plays, and tap 2 plays and disables the button.
        mHornBtn.setOnClickListener(v -> {
            if (null == mSoundCtrl || !Util.isFileExist(mSubInfo.getSoundPath())) {
                return;
            }
            if (mPlayNoLimit) {
                playSound();
            } else {
                mPlayCount++;
                if (mPlayCount <= 2) {
                    playSound();
                    if (mPlayCount >= 2) {
                        mHornBtn.setEnabled(false);
                    }
                }
            }
        });
    }

    @Override
    public void handSubject() {
        super.handSubject();
        showOriginalText(0);
        mPlayNoLimit = true;
        if (mHornBtn != null) {
            mHornBtn.setEnabled(true);
        }
    }

    public void initMediaPart() {
        if (mSubInfo != null && !TextUtils.isEmpty(mSubInfo.getSoundPath())) {
            final ImageView hornIv;
            hornIv = new ImageView(mContext);
            hornIv.setBackgroundResource(R.drawable.selector_sen_sound_btn);
            final LinearLayout.LayoutParams imgLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // The horn's width is its background's intrinsic width; it is 0 when there is no sound
            // path.
            hornWidth = hornIv.getBackground().getIntrinsicWidth();
            setHornBtn(hornIv);
            imgLp.topMargin = DipUtil.dp2px(mContext, 5);
            mMediaLinear.addView(mHornBtn, imgLp);
        } else {

            hornWidth = 0;
        }
    }


    /**
     * 听力组合题信息类
     */
    private static class ListenCompositeSubInfo {
        /**
         * Starts as "", so an unparsed question has no horn.
         */
        private String mSoundPath = "";
        public String describeStr = null;
        public String originalText;//听力文章原文

        public String getSoundPath() {
            return mSoundPath;
        }

        private void parseDescribe(String describe) {
            this.describeStr = describe;
        }

        public void parseSoundPath(String question) {
            // A voice tag is tried first; if it is empty or missing, a sound tag is tried.
            mSoundPath = Util.digTagPath(question, "voice", 0);

            try {
                if (null == mSoundPath || mSoundPath.isEmpty()) {
                    mSoundPath = Util.digTagPath(question, "sound", 0);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Extracts the text of <orig src="…"/>. The scan skips past each "/>" while another
            // <img src=" follows before the next "/>, so quotes inside embedded images do not end
            // the text early. For example, <orig src="x<img src="a.png"/>y"/> gives x<img src="a.png"/>y.
            final String start = "<orig src=\"";
            // When there is no orig tag this is -1, so the loop guard stops at once and
            // originalText stays null.
            final int startSamPos = question.indexOf(start);
            int currentSamPos = startSamPos;
            int samPos = -1;
            final String subStr = "<img src=\"";
            final String endStr = "/>";
            while (question.indexOf(subStr, currentSamPos) != -1 && currentSamPos != -1
                    && question.indexOf(subStr, currentSamPos) < question.indexOf("\"" + endStr, currentSamPos)) {
                samPos = question.indexOf(endStr, currentSamPos);
                currentSamPos = samPos < 0 ? samPos : samPos + endStr.length();
            }
            // If no "/>" follows an img tag, the scan ends at -1 and the closing quote is searched
            // from the tag start instead.
            currentSamPos = currentSamPos < 0 ? startSamPos : currentSamPos;
            final String end = "/>";
            final int endSamPos = startSamPos < 0 ? -1 : question.indexOf("\"" + end, currentSamPos);
            if (startSamPos >= 0 && endSamPos >= 0) {
                // Takes the text between the opening prefix and the quote before the closing "/>",
                // so neither is part of the result.
                originalText =  question.substring(startSamPos + start.length(), endSamPos);
            }
        }


        /**
         * The intro becomes the description; the question string supplies both the sound path and
         * the original text.
         */
        public void parseSubject(PaperContent.MultiQuestion multiQuestion) {
            parseDescribe(multiQuestion.intro);
            parseSoundPath(multiQuestion.question);
        }
    }
}
