/*
 * Frame that hosts either a TextPage or a plain TextView and routes text calls to one of them,
 * chosen by the static mIsUseTextPage flag. onFinishInflate adopts a matching child from the
 * layout or creates one. The flag must therefore be set before inflation and left unchanged
 * afterwards, because the other mode's view may be null. Text is rendered from HTML with an extra
 * line holding a white dot appended. In TextPage mode, onMathMLPrepared re-renders the text on the
 * handler, replacing each mathml tag with its prepared bitmap. While attached, the view is
 * registered with UIUpdateFactory so that upDateUi can refresh it.
 */
package com.dortevio.knowledge;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.Handler;
import android.text.Editable;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dortevio.knowledge.view.textsoundview.UIObserver;
import com.dortevio.knowledge.view.textsoundview.UIUpdateFactory;
import com.dortevio.textpage.TextPage;
import com.dortevio.textpage.text.Html;
import com.dortevio.textpage.text.method.MovementMethod;
import com.dortevio.textpage.text.style.ImageSpan;

import java.util.HashMap;

import org.xml.sax.Attributes;
import org.xml.sax.XMLReader;

public class MathMLTextPage extends FrameLayout implements KnowledgeActivity.CallBack,
		UIObserver {
	private TextPage mTextView = null;
	private TextView mTextViewNew = null;
	public static final String MATHML_TAG = "mathml";
	public static final String MATHML_ATTR_SRC = "src";
	private Html.TagHandler mTagHandler = null;
	private Html.ImageGetter mImageHandler = null;
	/**
	 * Static, so it switches the mode for every instance at once.
	 */
	public static boolean mIsUseTextPage = false;
	/**
	 * The no-argument Handler binds to the looper of the thread that constructs the view, and
	 * onMathMLPrepared posts through it.
	 */
	private Handler mHandler = new Handler();

	/**
	 * Registered in onAttachedToWindow and unregistered in onDetachedFromWindow.
	 */
	public MathMLTextPage(Context context) {
		super(context);
	}

	public MathMLTextPage(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MathMLTextPage(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public void upDateUi() {
		if (mIsUseTextPage) {
			if (mTextView != null) {
				mTextView.invalidate();
				CharSequence t = mTextView.getText();
				mTextView.setText(t);
			}
		} else {
			if (mTextViewNew != null) {
				CharSequence t = mTextViewNew.getText();
				mTextViewNew.setText(t);
			}
		}
	}

	@Override
	public void upDateType() {

	}

	public interface OnMathMLLoadedListener {
		void onMathMLLoaded();
	}

	/**
	 * For example, "<math>x</math>" becomes <mathml src="&lt;math&gt;x&lt;/math&gt;"/>. The
	 * argument is HTML-encoded, so quotes inside it stay within the attribute.
	 */
	public static String formatMathML(String mathml) {
		return String.format("<%s %s=\"%s\"/>", MATHML_TAG, MATHML_ATTR_SRC,
				TextUtils.htmlEncode(mathml));
	}

	/**
	 * Wraps each inline <math>…</math> block in a mathml tag with the raw block as src. The
	 * reluctant .*? matches each block separately, so "a<math>x</math>b<math>y</math>" gives two
	 * tags. Unlike formatMathML it does not escape the content, and . does not match across line
	 * breaks.
	 */
	private String format(String mathml) {
		if (!TextUtils.isEmpty(mathml) && mathml.indexOf("<math") != -1) {
			return mathml
					.replaceAll("(<math.*?</math>)", "<mathml src=\"$1\"/>");
		}
		return mathml;
	}

	@Override
	protected void onFinishInflate() {
		// The TextPage check comes first, so a TextPage child is stored only as mTextView. When
		// several children match, the last one wins.
		final int count = getChildCount();
		for (int i = 0; i < count; i++) {
			View v = getChildAt(i);
			if (v instanceof TextPage)
				mTextView = (TextPage) v;
			else if (v instanceof TextView)
				mTextViewNew = (TextView) v;
		}
		if (MathMLTextPage.mIsUseTextPage) {
			if (mTextView == null) {
				mTextView = new TextPage(getContext());
				addView(mTextView, new FrameLayout.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.MATCH_PARENT));
				mTextView.setBackgroundColor(getResources().getColor(android.R.color.white));
			}
		} else {
			if (mTextViewNew == null) {
				mTextViewNew = new TextView(getContext());
				addView(mTextViewNew, new FrameLayout.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.MATCH_PARENT));
			}
		}
		super.onFinishInflate();
	}

	/**
	 * Only the TextPage path takes this MovementMethod type. In TextView mode the call does
	 * nothing.
	 */
	public void setMovementMethod(MovementMethod method) {
		if (mIsUseTextPage) {
			mTextView.setMovementMethod(method);
		}
	}

	public void setText(String text, Html.ImageGetter imageHandler,
			Html.TagHandler tagHandler) {
		setText(text, imageHandler, tagHandler, null);
	}

	public void setText(String text, Html.ImageGetter imageHandler,
			Html.TagHandler tagHandler, OnMathMLLoadedListener listener) {
		// The handlers are kept so that onMathMLPrepared can reuse the image getter and pass
		// non-mathml tags on.
		mImageHandler = imageHandler;
		mTagHandler = tagHandler;
		if (mIsUseTextPage) {
			// An extra line holding a white '.' is appended after the text, so the rendered
			// content always ends with one more line.
			mTextView.setText(Html.fromHtml(text
					+ "<br><font color='#ffffff'>.</font></br>", imageHandler,
					tagHandler));
		} else {
			mTextViewNew.setText(Html.fromHtml(text
					+ "<br><font color='#ffffff'>.</font></br>", imageHandler,
					tagHandler));
		}
	}

	public void setLineSpacing(float add, float mult) {
		if (mIsUseTextPage) {
			mTextView.setLineSpacing(add, mult);
		} else {
			mTextViewNew.setLineSpacing(add, mult);
		}
	}

	/**
	 * Like the other setters here, this delegates to whichever view the mode flag selects, so it
	 * requires onFinishInflate to have run.
	 */
	public CharSequence getText() {
		if (mIsUseTextPage) {
			return mTextView.getText();
		} else {
			return mTextViewNew.getText();
		}
	}

	public void setTextSize(int unit, float size) {
		if (mIsUseTextPage) {
			mTextView.setTextSize(unit, size);
		} else {
			mTextViewNew.setTextSize(unit, size);
		}
	}

	public void setTextColor(int color) {
		if (mIsUseTextPage) {
			mTextView.setTextColor(color);
		} else {
			mTextViewNew.setTextColor(color);
		}
	}

	public void setMaxWidth(int max) {
		if (mIsUseTextPage) {
			mTextView.setMaxWidth(max);
		} else {
			mTextViewNew.setMaxWidth(max);
		}
	}

	public void setTypeface(Typeface mFace) {
		if (mIsUseTextPage) {
			mTextView.setTypeface(mFace);
		} else {
			mTextViewNew.setTypeface(mFace);
		}
	}

	@Override
	public void onMathMLPrepared(final String text, final HashMap<String, Bitmap> bitmaps) {
		// text is expected to already contain mathml tags, and bitmaps maps each src value to its
		// rendered image. The work is posted to the handler so that the view is touched on its
		// thread.
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				// TextView mode ignores prepared MathML entirely.
				if (!mIsUseTextPage)
					return;
				mTextView.setText(Html.fromHtml(text
								+ "<br><font color='#ffffff'>.</font></br>", mImageHandler,
					new Html.TagHandler() {

						@Override
						public void handleTag(boolean opening, String tag,
											  Editable output, Attributes attrs, XMLReader xmlReader) {
							// For a mathml tag, the src attribute is looked up in bitmaps. A hit
							// appends the object-replacement character U+FFFC covered by an
							// ImageSpan, and a miss appends the failure text instead.
							if (MATHML_TAG.equals(tag) && attrs != null) {
								final String mathml = attrs.getValue(MATHML_ATTR_SRC);
								Bitmap bm = bitmaps.get(mathml);
								if (bm != null) {
									int len = output.length();
									output.append("\ufffc");
									output.setSpan(new ImageSpan(bm, 3), len, output.length(),
											Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
								} else {
									output.append("(图片加载失败)");
								}
							} else if (mTagHandler != null) {
								// Other tags go to the handler from the last setText, if there was
								// one.
								mTagHandler.handleTag(opening, tag, output, attrs, xmlReader);
							}
						}

					}), TextPage.BufferType.SPANNABLE);
			}
		});
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Paired with unRegist in onDetachedFromWindow, so the registration lasts only while the
		// view is attached.
		UIUpdateFactory.getInstance().regist(this);
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		UIUpdateFactory.getInstance().unRegist(this);
	}
}
