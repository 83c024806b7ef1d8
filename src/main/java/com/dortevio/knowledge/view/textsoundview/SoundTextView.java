/*
 * Shows one SoundText as rich text with an optional play button and can highlight its sentences in
 * step with audio. With a voice URL, setText cuts the text at [mm:ss.xx] tags into timed sentences
 * in mLrc and wraps each one in a numbered sec tag; without a URL it converts pinyin and video
 * tags and shows the text as is. The play button hands mData to the PlayController, and
 * handleStatusNotify posts one delayed message per sentence so that showReadSentence moves the
 * highlight between SectionSpans by index. clearHighlight cancels pending messages and drops the
 * highlight, which reports onPlayEnd back to the controller.
 */
package com.dortevio.knowledge.view.textsoundview;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import com.dortevio.SoundPlayer.SoundPlayerParam;
import com.dortevio.knowledge.MathMLTextPage;
import com.dortevio.knowledge.R;
import com.dortevio.knowledge.tools.SectionSpan;
import com.dortevio.knowledge.util.SummerPinYinUtils;
import com.dortevio.knowledge.util.SummerVideoUtils;
import com.dortevio.textpage.text.Html;
import com.dortevio.textpage.text.method.MovementMethod;

import java.util.ArrayList;
import java.util.List;

public class SoundTextView extends FrameLayout implements SoundPlayerParam.onStatusListener{
    
    private Context mContext;
    private SoundText mText;
    private Html.ImageGetter mImage;
    private Html.TagHandler mTag;
    private PlayController mOnPlayClickedListener;
    
    public ImageButton mSoundButton;
    private MathMLTextPage mTextView;
    /**
     * Last SoundText that setText accepted with non-empty text. A later call with null or empty
     * text leaves it in place. This is what the play button passes to the controller.
     */
    private SoundText mData = null;
    /**
     * -1 means no sentence is lit.
     */
    private int mCurrent;//当前朗读句子.
    
    /**
     * Sentences in display order. A sentence's position here is also its sec index and the index
     * its SectionSpan is matched by.
     */
    private final List<Lrc> mLrc = new ArrayList<SoundTextView.Lrc>();
    
    /**
     * timeStamp is in milliseconds from the start of playback, and text is the markup between two
     * tags with the tags removed.
     */
    private class Lrc {
        int timeStamp;
        String text;
    }
    
    private static final int MSG_SHOW_SENTENCE = 1000;
    /**
     * The no-argument Handler uses the looper of the thread that builds the view. Each
     * MSG_SHOW_SENTENCE carries the sentence index in arg1.
     */
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_SHOW_SENTENCE){
                showReadSentence(msg.arg1);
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
    
    /**
     * Starting at -1 means the first highlight has nothing to clear, and a clearHighlight before
     * any playback fires no onPlayEnd. The button stays GONE until setText or setSinglePlayEnabled
     * shows it.
     */
    private void initView(){
        mCurrent = -1;
        View contentView = LayoutInflater.from(mContext).inflate(R.layout.sound_textview, this, true);
        mSoundButton = (ImageButton) contentView.findViewById(R.id.sound);
        mTextView = (MathMLTextPage)contentView.findViewById(R.id.content);
        mTextView.setLineSpacing(15, 1);
        mTextView.setPadding(10, 0, 4, 0);
        mTextView.setTypeface(Typeface.DEFAULT);
        mSoundButton.setVisibility(View.GONE);
        mSoundButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mOnPlayClickedListener != null){
                    mOnPlayClickedListener.onPlayClicked(SoundTextView.this, mData);
                }
            }
        });
    }
    public MathMLTextPage getContentView(){
    	return mTextView;
    }
    public void setLineSpace(float add, float mult){
        mTextView.setLineSpacing(add, mult);
    }
    public void setText(SoundText text, Html.ImageGetter image, Html.TagHandler tag){
        mText = text;
        mImage = image;
        mTag = tag;
        if (text != null && !TextUtils.isEmpty(text.text)){
            mLrc.clear();
            mData = text;
            setVisibility(View.VISIBLE);
            boolean hasSound = text.voiceUrl != null && !TextUtils.isEmpty(text.voiceUrl);
            mSoundButton.setVisibility(hasSound ? View.VISIBLE : View.INVISIBLE );
            if (hasSound) {
                String string = text.text;
								// holder receives the timestamp of the tag just found. prevTS
								// keeps the one before it, which belongs to the text between the
								// previous tag and this one.
								IntHolder holder = new IntHolder(0);
								IntHolder prevTS = new IntHolder(0);
				int start = 0;
				int lastStart;
				// 按时间戳 [mm:ss.xx] 把文本切成句子
				while(true){
				    lastStart = start;
				    prevTS.value = holder.value;
					start = readNextTimeStamp(string, start, holder);
					if (start == -1){
						break;
					}
					// Skips empty segments, such as two adjacent tags or a tag at position 0.
					if (start > lastStart) {
						Lrc lrc = new Lrc();
						// For "A[00:01.50]B", the first pass finds the tag at 1 and stores "A"
						// with 0 ms. The next pass finds nothing, leaving lastStart at 11 and
						// prevTS at 1500, so the tail "B" gets 1500 ms. Text with no tags becomes
						// one sentence at 0 ms.
						lrc.timeStamp = prevTS.value;
						lrc.text = string.substring(lastStart, start);
						mLrc.add(lrc);
					}
					
					// A returned tag is always 10 characters long, so this moves past it and the
					// tag text never reaches the page.
					start += 10;
				}
				
                // Text after the last tag becomes the final sentence with that tag's timestamp.
                if (lastStart < string.length()) {
                    Lrc lrc = new Lrc();
                    lrc.timeStamp = prevTS.value;
                    lrc.text = string.substring(lastStart);
                    mLrc.add(lrc);
                }
                
                StringBuilder builder = new StringBuilder(1024);
				builder.append("<blank width=\"0\"/>");
				for (int i = 0; i < mLrc.size(); i++) {
					// i is the sentence's position in mLrc, the same number showReadSentence
					// compares with SectionSpan.getIndex.
					builder.append("<sec index=\"");
					builder.append(i);
					builder.append("\">");
					if (i == 0) {//非居中的第一句加缩进.
					    if (mLrc.get(i).text.indexOf("<div align=\"center\">") != -1) {
                            builder.append(mLrc.get(i).text);
                        }else {
                            builder.append("&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;");
                            builder.append(mLrc.get(i).text);
                        }
					} else {
					    builder.append(mLrc.get(i).text);
					}
					builder.append("</sec>");
				}
				mTextView.setText(builder.toString(), image, tag);
            } else {
            	//拼音替换
            	text.text = SummerPinYinUtils.tagToPinYinStr(text.text);
            	//视频链接替换
            	text.text = SummerVideoUtils.tagToVideoTagStr(text.text);
            	Log.d("kl-http", "SummerVideoUtils text = " + text.text);
                // Both conversions were written back into the passed SoundText, so the caller and
                // mData hold the converted text.
                mTextView.setText(text.text, image, tag);
            }
            
            
        } else {
            // mLrc and mData keep their earlier values.
            setVisibility(View.GONE);
        }
    }
    
    /**
     * Returns the index of the '[' of the next [dd:dd.dd] tag at or after start and stores its
     * value in ms in outTS, or returns -1 and leaves outTS unchanged. A '[' with fewer than ten
     * characters left ends the search, and a malformed one is passed over by one character.
     */
    private int readNextTimeStamp(String str, int start, IntHolder outTS) {
        int start2 = start;
        START: do {
            start2 = str.indexOf("[", start2);
            if (start2 < 0 || start2 + 9 >= str.length()) {
                return -1;
            }
            if (str.charAt(start2 + 9) != ']' || str.charAt(start2 + 3) != ':'
                    || str.charAt(start2 + 6) != '.') {
                start2++;
                continue START;
            }
            char c1 = str.charAt(start2 + 1);
            char c2 = str.charAt(start2 + 2);
            char c3 = str.charAt(start2 + 4);
            char c4 = str.charAt(start2 + 5);
            char c5 = str.charAt(start2 + 7);
            char c6 = str.charAt(start2 + 8);
            if (Character.isDigit(c1)
                    && Character.isDigit(c2)
                    && Character.isDigit(c3)
                    && Character.isDigit(c4)
                    && Character.isDigit(c5)
                    && Character.isDigit(c6)){
                // For [01:23.45]: 1*60000 + 2*10000 + 3*1000 + 4*100 + 5*10 = 83450 ms.
                outTS.value = 
                        ((c1 - '0') * 10  + c2 - '0') * 60 * 
                        1000 + 
                        (c3 - '0') * 10
                        *1000 
                        + (c4 - '0') * 1000
                        + (c5 - '0') *100 
                        + 
                        (c6 - '0') * 10;
                return start2;
            }
            start2++;
        } while (true);
    }

    public void setOnPlayClickedListener(PlayController l){
        mOnPlayClickedListener = l;
    }
    
    /**
     * Pending messages are removed first so no sentence lights up again afterwards.
     */
    public void clearHighlight(){
        mHandler.removeMessages(MSG_SHOW_SENTENCE);
        showReadSentence(-1);
        mSoundButton.setSelected(false);
    }

    public interface PlayController{
        void onPlayClicked(SoundTextView view, SoundText data);
        
        void onPlayEnd(SoundTextView view);
    }

    @Override
    public void onStatusNotify(int type, int parm) {

    }
    /**
     * Posts every sentence at once, each delayed by its own timestamp, so sentence i lights up
     * timeStamp ms after this call. Nothing here posts -1, so the last sentence stays lit until
     * clearHighlight.
     */
    public void handleStatusNotify() {
        for(int i = 0, size = mLrc.size(); i < size; ){
            int currSentence = i;
            Message msg = mHandler.obtainMessage(MSG_SHOW_SENTENCE);
            msg.arg1 = currSentence;
            mHandler.sendMessageDelayed(msg, mLrc.get(currSentence).timeStamp);
            i++;
        }
    }
    
    
    /**
     * Returns at once when the index is unchanged. Otherwise it unhighlights the span with the old
     * index, highlights the span with the new one and redraws; if the text is not Spannable, only
     * mCurrent changes. Moving to -1 calls onPlayEnd.
     */
    private void showReadSentence(int currSentence){
        int old;
        if (mCurrent != currSentence) {
            old = mCurrent;
            mCurrent = currSentence;
        } else {
            return;
        }
        CharSequence text = mTextView.getText();
        if (text instanceof Spannable) {
            Spannable span = (Spannable) text;
            SectionSpan[] spans = span.getSpans(0, text.length(), SectionSpan.class);
            for (SectionSpan ss : spans) {
                int index = ss.getIndex();
                if (index == old) {
                    ss.clearHighlight();
                } else if (index == mCurrent) {
                    ss.highlight();
                }
            }
            mTextView.invalidate();
        }
        if (mCurrent == -1){
            if (mOnPlayClickedListener != null){
                mOnPlayClickedListener.onPlayEnd(this);
            }
        }
    }
    
    private class IntHolder{
        int value;
        public IntHolder(int value) {
            this.value = value;
        }
    }

    public void setPlayImageDrawable(Drawable drawable) {
        mSoundButton.setImageDrawable(drawable);
    }

    public void setMovementMethod(MovementMethod method) {
        mTextView.setMovementMethod(method);
    }

    public void setTypeface(Typeface typeface) {
        mTextView.setTypeface(typeface);
    }

    public void setMaxWidth(int maxWidth) {
        mTextView.setMaxWidth(maxWidth);
    }

    public void setTextColor(int color) {
        mTextView.setTextColor(color);
    }

    public void setTextSize(float size) {
        mTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, size);
    }

    /**
     * Stores the tag on the inner text page rather than on this layout, so getTag on this view
     * does not return it.
     */
    @Override
    public void setTag(Object object) {
        mTextView.setTag(object);
    }

    public MathMLTextPage getTextView() {
        return mTextView;
    }
    public SoundText getData(){
        return mData;
    }
    
	public void setSinglePlayEnabled(boolean enabled) {
		mSoundButton.setVisibility(enabled ? View.VISIBLE : View.INVISIBLE);
	}
}
