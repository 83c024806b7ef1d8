/*
 * Compound row that inflates R.layout.sound_view into itself and keeps three children: a plain
 * TextView, a PinyinTextView that takes hanzi and pinyin word lists, and an ImageButton whose
 * visibility, click listener and tag callers set. Most setters forward straight to the plain
 * TextView, and setVisibleFlag chooses which of the two text views shows.
 */
package com.dortevio.midtesting_widget.subview;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dortevio.knowledge.R;
import com.dortevio.midtesting_widget.entity.WordEntity;
import com.dortevio.midtesting_widget.widget.PinyinTextView;

import java.util.List;

public class SoundView extends LinearLayout {

	private static final String TAG = "";
	private Context mContext;
	private TextView mTv;
	private PinyinTextView mPtv;
	private ImageButton mIb;

	/**
	 * The constructor chain ends in the three-argument form with null attributes and style 0.
	 */
	public SoundView(Context context) {
		this(context, null);
	}

	public SoundView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public SoundView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		this.mContext = context;

		// Inflating with this view as root attaches the layout's children, so the findViewById
		// calls below find them.
		LayoutInflater.from(context).inflate(R.layout.sound_view, this);

		mTv = (TextView) findViewById(R.id.sound_view_tv);
		mPtv = (PinyinTextView) findViewById(R.id.sound_view_ptv);
		mIb = (ImageButton) findViewById(R.id.sound_view_ib);
		Log.v(TAG, "");
	}

	public void setText(CharSequence text) {
		mTv.setText(text);
	}

	/**
	 * dif is the TypedValue unit, passed through to TextView.setTextSize with the size.
	 */
	public void setTextSize(int dif, int textSize) {
		mTv.setTextSize(dif, textSize);
	}

	public void setTextColor(int textColor) {
		mTv.setTextColor(textColor);
	}

	/**
	 * Hidden with GONE, so the button takes no space when invisible.
	 */
	public void setSoundSymbolVisible(boolean visible) {
		mIb.setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	public void setSouncClickListener(OnClickListener souncClickListener) {
		this.mIb.setOnClickListener(souncClickListener);
	}

	public void setHanziAndPinyinList(List<WordEntity> hanziEntityList, List<WordEntity> pinyinEntityList) {
		this.mPtv.setHanziAndPinyinList(hanziEntityList, pinyinEntityList);
	}

	public PinyinTextView getPtv() {
		return mPtv;
	}

	/**
	 * Takes View visibility constants: normalFlag for the plain text view, stressFlag for the
	 * pinyin view.
	 */
	public void setVisibleFlag(int normalFlag, int stressFlag) {
		mTv.setVisibility(normalFlag);
		mPtv.setVisibility(stressFlag);
	}

	/**
	 * Line count of the plain text view only. TextView reports 0 until it has been laid out.
	 */
	public int getLineCount() {
		return mTv.getLineCount();
	}

	public void setMaxLine(int lineCount) {
		mTv.setMaxLines(lineCount);

	}

	public void setLineSpacing(int add, float mult) {
		mTv.setLineSpacing(add, mult);
	}

	public void setEllipsize(TextUtils.TruncateAt mEllipsize) {
		mTv.setEllipsize(mEllipsize);
	}
	
	/**
	 * The tag lives on the button, so a shared click listener can read it from the clicked view.
	 */
	public void setButtonTag(Object str){
		mIb.setTag(str);
	}

}
