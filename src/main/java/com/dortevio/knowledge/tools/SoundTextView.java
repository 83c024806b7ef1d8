/*
 * Shows a block of readable text with an optional play button and highlights the sentence being
 * read aloud. setText splits text that carries [mm:ss.xx] time stamps into timed segments in mLrc
 * and wraps each one in a numbered sec tag before handing it to the inner MathMLTextPage.
 * onStatusNotify maps a playback time onto a segment index and posts it through mHandler.
 * showReadSentence then moves the highlight between SectionSpan objects in the displayed text and
 * updates the button's selected state. Status notifications only resolve to a segment after
 * setText has filled mLrc for the current audio.
 */
package com.dortevio.knowledge.tools;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import com.dortevio.SoundPlayer.SoundPlayerParam;
import com.dortevio.knowledge.MathMLTextPage;
import com.dortevio.knowledge.R;
import com.dortevio.textpage.text.Html;
import com.dortevio.textpage.text.method.MovementMethod;

import java.util.ArrayList;
import java.util.List;

/** 可朗读的文本控件 */
public class SoundTextView extends FrameLayout implements SoundPlayerParam.onStatusListener {

    /**
     * Message code whose arg1 carries the segment index to highlight, or -1 for none.
     */
    private static final int MSG_SHOW_SENTENCE = 1000;

    private ImageButton mSoundButton;
    private MathMLTextPage mTextView;

    private Context mContext;
    private PlayController mOnPlayClickedListener;

    /**
     * Last data accepted by setText, passed back to the PlayController when the button is clicked.
     */
    private SoundText mData = null;
    /**
     * Timed segments in display order; a segment's position here is the index written into its sec
     * tag.
     */
    private final List<Lrc> mLrc = new ArrayList<Lrc>();
    /**
     * Index of the highlighted segment, -1 when nothing is highlighted.
     */
    private int mCurrent;

    /**
     * onStatusNotify goes through this Handler, so highlight changes run on the looper of the
     * thread that built the view rather than on the caller's thread.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_SHOW_SENTENCE:
                    showReadSentence(msg.arg1);
                    break;
            }
        }
    };

    public SoundTextView(Context context) {
        super(context);

        mContext = context;

        initView();
    }

    public SoundTextView(Context context, AttributeSet attrs) {
        super(context, attrs);

        mContext = context;

        initView();
    }

    private void initView() {
        mCurrent = -1;
        // The layout is chosen by a static flag, but both layouts must supply R.id.sound and an
        // R.id.content that can be cast to MathMLTextPage.
        View view = LayoutInflater.from(mContext).inflate(MathMLTextPage.mIsUseTextPage ? R.layout.sound_textview : R.layout.sound_textview_not, this, true);
        mSoundButton = (ImageButton)view.findViewById(R.id.sound);
        mTextView = (MathMLTextPage) view.findViewById(R.id.content);
        mTextView.setLineSpacing(15, 1.0f);
        mTextView.setPadding(10, 0, 4, 0);
        // The button stays hidden until setText decides whether a voice file exists.
        mSoundButton.setVisibility(View.GONE);

        mSoundButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mOnPlayClickedListener != null) {
                    mOnPlayClickedListener.onPlayClicked(SoundTextView.this, mData);
                }
            }
        });
    }

    public MathMLTextPage getContentView() {
        return mTextView;
    }

    public void setLineSpace(float space, float times){
    	 mTextView.setLineSpacing(space, times);
    }
    
    public void setText(SoundText data, Html.ImageGetter imageGetter, Html.TagHandler tagHandler) {

        // Returns before mLrc is cleared, so the segments and mData from the previous call stay in
        // place while the view is hidden.
        if (data == null || TextUtils.isEmpty(data.text)) {
            setVisibility(View.GONE);
            return;
        }

        mLrc.clear();
        mData = data;
        setVisibility(View.VISIBLE);
        final boolean usePlayer = data.voiceFileName != null && !TextUtils.isEmpty(data.voiceFileName);
        // INVISIBLE rather than GONE keeps the button's space, so the text sits at the same
        // position with or without audio.
        mSoundButton.setVisibility(usePlayer ? View.VISIBLE : View.INVISIBLE);

        if (usePlayer) { // 处理lrc解析

            final String text = data.text;

            final IntHolder timeStamp = new IntHolder(0);
            final IntHolder lastTimeStamp = new IntHolder(0);
            int lastIndex = 0;
            // Each stamp ends the segment that runs from lastIndex up to it, and that segment gets
            // the previous stamp's time (0 before the first stamp). For "A[00:01.50]B" this gives
            // ("A", 0), then the tail adds ("B", 1500).
            while (true) {
                lastTimeStamp.value = timeStamp.value;
                int index = readNextTimeStamp(text, lastIndex, timeStamp);

                if (index == -1) {
                    break;
                }

                // A stamp at the start or directly after another stamp adds no empty segment. For
                // "[00:01.00]A" the single segment is ("A", 1000).
                if (index > lastIndex) {
                    Lrc lrc = new Lrc();
                    lrc.timeStamp = lastTimeStamp.value;
                    lrc.text = text.substring(lastIndex, index);
                    mLrc.add(lrc);
                }

                // Skips the ten characters of "[mm:ss.xx]".
                lastIndex = index + 10;
            }

            // The text after the last stamp is added only when at least one character remains.
            if (lastIndex < text.length()) {
                Lrc lrc = new Lrc();
                lrc.timeStamp = lastTimeStamp.value;
                lrc.text = text.substring(lastIndex);
                mLrc.add(lrc);
            }

            StringBuilder sb = new StringBuilder(1024);

            // 开头插入一个零宽空白
            sb.append("<blank width=\"0\"/>");

            for (int i = 0; i < mLrc.size(); ++i) {
                sb.append("<sec index=\"");
                sb.append(i);
                sb.append("\">");

                // Only the first segment is indented with six non-breaking spaces, unless it
                // contains a centered div.
                if (i == 0) {
                    if (mLrc.get(i).text.indexOf("<div align=\"center\">") != -1) {
                        sb.append(mLrc.get(i).text);
                    } else {
                        sb.append("&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;");
                        sb.append(mLrc.get(i).text);
                    }
                } else {
                    sb.append(mLrc.get(i).text);
                }

                sb.append("</sec>");
            }

            mTextView.setText(sb.toString(), imageGetter, tagHandler);

        } else {
            mTextView.setText(data.text, imageGetter, tagHandler);
        }
    }

    /**
     * 返回下一个时间戳的位置
     * @param text
     * @param index
     * @param timeStamp 时间戳
     * @return 若无更多时间戳则返回-1
     */
    private int readNextTimeStamp(String text, int index, IntHolder timeStamp) {
        while (true) {
            index = text.indexOf("[", index);
            // index + 9 must lie inside the text so the closing bracket of a full stamp can be
            // read.
            if (index != -1 && index + 9 < text.length()) { // 可能是时间戳，[nn:nn.nn]

                if (text.charAt(index + 9) == ']') { // 以]结尾，再检查nn:nn.nn格式
                    if (text.charAt(index + 3) == ':' && text.charAt(index + 6) == '.') {

                        final char min1 = text.charAt(index + 1);
                        final char min2 = text.charAt(index + 2);
                        final char sec1 = text.charAt(index + 4);
                        final char sec2 = text.charAt(index + 5);
                        final char ms1 = text.charAt(index + 7);
                        final char ms2 = text.charAt(index + 8);

                        if (Character.isDigit(min1) && Character.isDigit(min2)
                                && Character.isDigit(sec1) && Character.isDigit(sec2)
                                && Character.isDigit(ms1) && Character.isDigit(ms2)) {

                            // Minutes and seconds become milliseconds and the two fraction digits
                            // count hundredths. [01:23.45] gives (1*60 + 23) * 1000 + 450 = 83450.
                            int timestampValue = ((min1 - '0') * 10 + (min2 - '0')) * 60 +
                                    (sec1 - '0') * 10 + (sec2 - '0');
                            timestampValue *= 1000;
                            timestampValue += (ms1 - '0') * 100 + (ms2 - '0') * 10;
                            timeStamp.value = timestampValue;

                            return index;
                        }
                    }

                    // On a failed match the search resumes just after this '[', so a later '['
                    // inside it is still tried.
                    ++index;
                } else {
                    ++index;
                }

            } else {
                return -1;
            }
        }
    }

    public void setOnPlayClickedListener(PlayController l) {
        mOnPlayClickedListener = l;
    }

    /**
     * Drops any pending update and resets to -1. If a segment was highlighted, this also deselects
     * the button and fires onPlayEnd.
     */
    public void clearHighlight() {
        mHandler.removeMessages(MSG_SHOW_SENTENCE);
        showReadSentence(-1);
    }

    @Override
    public void onStatusNotify(int whichStatus, int param1) {
        // Stays -1 for any status other than 1 and for an empty mLrc, which ends the highlight.
        int currSentence = -1;
        // 状态为1时按当前播放时间定位句子，其它状态取消高亮
        switch (whichStatus) {
            case 1:
                int count = mLrc.size();
                // Picks the last segment whose stamp is not after param1. With stamps 0, 1500 and
                // 3000, a param1 of 2000 gives 1 and 5000 gives 2. A first stamp after param1
                // gives -1.
                for (int i = 0; i < count; ++i) {
                    Lrc lrc = mLrc.get(i);

                    if (lrc.timeStamp > param1) {
                        currSentence = i - 1;
                        break;
                    } else if (lrc.timeStamp == param1) {
                        currSentence = i;
                        break;
                    }

                    if (i == count - 1) {
                        currSentence = i;
                    }
                }
                break;
        }

        // Only posts on a change, and removes any pending message so that only the newest index is
        // applied.
        if (currSentence != mCurrent) {
            Message msg = mHandler.obtainMessage(MSG_SHOW_SENTENCE);
            msg.arg1 = currSentence;
            mHandler.removeMessages(MSG_SHOW_SENTENCE);
            mHandler.sendMessage(msg);
        }
    }

    private void showReadSentence(int idx) {

        // Repeated indexes are ignored, so onPlayEnd fires once per transition to -1.
        if (mCurrent == idx) {
            return;
        }

        final int old = mCurrent;
        mCurrent = idx;

        // 开始朗读时，图标也跟着朗读
        if (idx >= 0) {
            if (!mSoundButton.isSelected()) {
                mSoundButton.setSelected(true);
            }
        }

        CharSequence text = mTextView.getText();
        if (text instanceof Spannable) {
            Spannable spannable = (Spannable) text;

            SectionSpan[] spans = spannable.getSpans(0, text.length(), SectionSpan.class);
            for (SectionSpan span : spans) {
                int index = span.getIndex();
                // Only the spans of the old and new index are touched; all other spans keep their
                // state.
                if (index == old) {
                    span.clearHighlight();
                } else if (index == mCurrent) {
                    span.highlight();
                }
            }

            mTextView.invalidate();
        }

        // 整体朗读结束，图标变回原状
        if (mCurrent == -1) {
            mSoundButton.setSelected(false);
            if (mOnPlayClickedListener != null) {
                mOnPlayClickedListener.onPlayEnd(this);
            }
        }
    }

    public void setPlayImageDrawable(Drawable drawable) {
        mSoundButton.setImageDrawable(drawable);
    }

    public void setMovementMethod(MovementMethod mLinkMovementMethod) {
        mTextView.setMovementMethod(mLinkMovementMethod);
    }

    public void setTypeface(Typeface mFace) {
        mTextView.setTypeface(mFace);
    }

    public void setMaxWidth(int maxWidth) {
        mTextView.setMaxWidth(maxWidth);
    }

    public void setTextColor(int color) {
        mTextView.setTextColor(color);
    }

    public void setTextSize(float textSize) {
        // The size is taken as dip, not as the platform's default sp.
        mTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
    }

    /**
     * The tag is stored on the inner text view, so getTag on this layout does not return it.
     */
    @Override
    public void setTag(Object obj) {
        mTextView.setTag(obj);
    }

    /**
     * Receives button clicks together with the current data, and the end of reading.
     */
    public interface PlayController {
        void onPlayClicked(SoundTextView me, SoundText sound);

        void onPlayEnd(SoundTextView me);
    }

    /**
     * One timed segment: its start time in milliseconds and its raw markup.
     */
    private class Lrc {
        int timeStamp;
        String text;
    }

    /** int引用传递 */
    private class IntHolder {
        int value;

        public IntHolder(int initValue) {
            value = initValue;
        }
    }

    public MathMLTextPage getTextView() {
        return mTextView;
    }

    public SoundText getData() {
        return mData;
    }

    /**
     * Overrides the button visibility chosen by setText.
     */
    public void setSinglePlayEnabled(boolean enabled) {
        mSoundButton.setVisibility(enabled ? View.VISIBLE : View.INVISIBLE);
    }
}
