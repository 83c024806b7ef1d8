/*
 * Editing widget that stores its content as a row of items, each either a rendered formula bitmap
 * or a one-character string, and paints that row itself instead of showing EditText's own text.
 * Two lists share one index: mAL holds what is drawn and mText holds the source text of each item.
 * The cursor is both an index into them (mCursorLocate) and a pixel position (mCursorLeft), and
 * every insert or delete updates both. Content arrives through setText/setText1, paste, key
 * presses and the input connection's setComposingText/finishComposingText callbacks, and onDraw
 * paints hint, items and cursor in that order. getGSText returns the joined source, while
 * getMathMLText converts each tagged formula to MathML.
 */
package com.dortevio.application.np2600.mathml.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.provider.Settings;
import android.text.ClipboardManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.dortevio.application.np2600.GongshiView.util.Baotong2MathML;
import com.dortevio.application.np2600.mathml.graphics.CommonPaint;
import com.dortevio.application.np2600.mathml.graphics.MathMLImageCreatorNoah;
import com.dortevio.application.np2600.mathml.module.MathmlEntity;
import com.dortevio.application.np2600.mathml.util.CommonLog;
import com.dortevio.application.np2600.mathml.util.Replaces;
import com.dortevio.latex2mathml.LatexRever2MathML;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Implements MyIMConnectNoah.GSCallBack so the input connection built in onCreateInputConnection
 * can pass composing and commit events straight back to this view.
 */
public class GSEditViewNoah extends EditText implements MyIMConnectNoah.GSCallBack {
	private static final String TAG = "GSEditView";

	private Paint mPaint = null;
	private Bitmap mBitmap = null;
	/**
	 * Drawn items in display order; each element is either a Bitmap or a String of one character,
	 * and drawItem and getMALWidth branch on exactly these two types.
	 */
	private ArrayList<Object> mAL = null;
	/**
	 * Source text parallel to mAL: for a bitmap it is the tagged markup it was rendered from, for
	 * a character the character itself. It must stay the same length as mAL.
	 */
	private ArrayList<String> mText = null;
	private MyIMConnectNoah mic = null;
	/**
	 * Pixel x of the cursor; kept equal to mCursorLeftStart plus the widths of the first
	 * mCursorLocate items, which drawItem relies on when it places composing text.
	 */
	private float mCursorLeft;
	private boolean isCursorVisible;
	private Caret mCaret = null;

	/**
	 * Both start values are overwritten from the compound paddings on every onDraw, so these
	 * initial numbers only matter before the first draw.
	 */
	private int mCursorLeftStart = 10; // 输入光标起始坐标
	private int mCursorTopStart = 7;
	/**
	 * Height of the tallest item, used by scrollDown as the content height; only recomputed in
	 * full when a deletion removes an item of that height.
	 */
	private int mMaxHeigh;
	private int mMaxWidth;
	/**
	 * Number of items before the cursor, from 0 to mAL.size(); new items are inserted at this
	 * index and it then advances.
	 */
	private int mCursorLocate = 0;  // Before the bitmap / String
	private int mHintColor;

	private int mHintSize = 36;
	private int mTextColor;
	private float mTextSize = 36f;
	private String mHint = null;
	/**
	 * Text the input method is still composing; drawn underlined at the cursor but not yet part of
	 * mAL, with null and "" both meaning none.
	 */
	private String mComposingText = null;
	private MathMLImageCreatorNoah mml;

	/**
	 * baseline is the vertical centre for bitmaps, textbaseline the y for drawing characters; both
	 * are refreshed in onDraw.
	 */
	private int baseline = 0;
	private int textbaseline = 0;
	/**
	 * Multiplier applied in setTextSize, so a requested size of 18 becomes 36.
	 */
	static final float density_factor = 2.0f;
	/**
	 * True only when the default input method id starts with the checked package prefix; only then
	 * is the TextWatcher below installed.
	 */
	private boolean isgongshi = false;
	public GSEditViewNoah(Context context) {
		this(context, null);
	}

	public GSEditViewNoah(Context context, AttributeSet attrs) {
		this(context, attrs, android.R.attr.editTextStyle);
	}

	public GSEditViewNoah(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		
		InputMethodManager imm = (InputMethodManager) context
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		List<InputMethodInfo> methodList = imm.getInputMethodList();
		for (InputMethodInfo mi : methodList) {
			mi.loadLabel(context.getPackageManager());
		}
		// Reads the id of the system's default input method from secure settings to decide which
		// input path this view listens on.
		if (android.provider.Settings.Secure.getString(context
				.getContentResolver(),
				android.provider.Settings.Secure.DEFAULT_INPUT_METHOD)
				.startsWith("com.android.inputmethod.latin")) {
			isgongshi = true;
		} else {
			isgongshi = false;
		}
		
		
		if(isgongshi){
		// With this watcher, changes to EditText's own text are turned into item edits: added text
		// is inserted as items and any other change deletes one item.
		addTextChangedListener(new TextWatcher() {
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				Log.i("nihao", "-1-onTextChanged-->" + getText().toString()
						+ "<--");
				Log.i("nihao", "-1-onTextChanged-->start=" + start + ",before="
						+ before + ",count=" + count);
				// 有新增文本时，把新增部分加入公式编辑内容
				if ((start + before < start + count)){
					Log.i("nihao", "onTextChanged-->" + s + "cur="
							+ s.toString().substring(start + before, start + count));
					setText1(s.toString().substring(start + before, start+count));
				}else {   // 否则删除光标前的一项
					if (mCursorLocate > 0) {
						mCursorLeft = mCursorLeft - getMALWidth(mCursorLocate - 1);
						mMaxWidth = mMaxWidth - getMALWidth(mCursorLocate - 1);

						// Only removing an item as tall as the current maximum can lower
						// mMaxHeigh, so the full rescan runs only in that case.
						if (getMALHeigh(mCursorLocate - 1) == mMaxHeigh) {
							mText.remove(mCursorLocate - 1);
							mAL.remove(--mCursorLocate);
							computeMaxHeigh();
						} else {
							mText.remove(mCursorLocate - 1);
							mAL.remove(--mCursorLocate);
						}
					}
					
					computeScrollX();
					invalidate();
				}
			}

			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				Log.i("nihao", "-2-beforeTextChanged-->" + getText().toString()
						+ "<--");
				Log.i("nihao", "-2-beforeTextChanged-->start=" + start + ",after="
						+ after + ",count=" + count);
			}

			public void afterTextChanged(Editable s) {
				Log.i("nihao", "-3-afterTextChanged-->" + getText().toString()
						+ "<--");
			}
		});
		}
		
		// Runs after the watcher is attached so that paint, lists, formula renderer and caret
		// thread exist before any text callback or draw uses them.
		init();
	}

	@Override
	protected boolean getDefaultEditable() {
		return true;
	}

	@Override
	public void setLayoutParams(ViewGroup.LayoutParams params) {
		// Recomputes the cursor pixel from the widths of the items before it, because the view's
		// size and paddings may change with new layout params.
		mCursorLeft = mCursorLeftStart;
		for (int i = 0; mAL != null && i < mCursorLocate; ++i)
			mCursorLeft += getMALWidth(i);
		// drawCursor flips this flag on each draw, so clearing it makes the cursor visible on the
		// next draw.
		isCursorVisible = false;
		mMaxWidth = mCursorLeftStart;
		super.setLayoutParams(params);
	}

	/*******************************************************************************************************
	 * * * Initialize mPaint, mml. Create mAL and mText if needed. 
	 * Create a new Caret(cursor thread) 

	 ******************************************************************************************************/
	private void init() {
		// Hides EditText's own cursor because drawCursor paints a separate one.
		this.setCursorVisible(false);
		if (mPaint == null) {
			mPaint = new CommonPaint();
			mHintColor = Color.GRAY;
			mTextColor = Color.BLACK;

			mPaint.setAntiAlias(true);
		}
		
	
		if (mml == null) {
			mml = new MathMLImageCreatorNoah();
			// Formulas are rendered at size setting 2 for every bitmap this view creates.
			mml.setGSSize(2);
		}

		if (mAL == null) {
			mAL = new ArrayList<Object>();
		}

		if (mText == null) {
			mText = new ArrayList<String>();
		}
		// The Caret thread is created once and started here; quit interrupts it.
		if (mCaret == null) {
			mCaret = new Caret(this);
			mCaret.start();
		}
	}

	public void setHint(String str) {
		mHint = str;
		this.invalidate();
	}

	public void setHintColor(int color) {
		mHintColor = color;
	}

	public void setHintSize(int size) {
		mHintSize = size;
	}

	public void setTextColor(int color) {
		mTextColor = color;
	}

	public void setTextSize(float size) {
		// Scales by density_factor and truncates to a whole number before storing; the hint size
		// set by setHintSize is not scaled.
		mTextSize = (int) (density_factor * size);
	}

	private void calcTextbaseline(Canvas canvas) {
		// 计算文本基线，用于显示处于编辑状态的文本。
		int top = mCursorTopStart;

		int height = getHeight() - getCompoundPaddingBottom();
		Paint.FontMetricsInt intfmi = mPaint.getFontMetricsInt();
		// Centres the font's top-to-bottom box between top padding and bottom padding. With top=7,
		// height=100, font top=-38, bottom=10: (93-10-38)/2=22, plus 7, minus -38 gives 67, so the
		// glyph box spans 29 to 77.
		textbaseline = ((height - top) - intfmi.bottom + intfmi.top) / 2 + top
				- intfmi.top;
		
		top = this.getScrollY();
		
		if (top > 0) {
			CommonLog.w(TAG, "GSEditView height need add(dp) " + top);
		}
	}

	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Paints white over what EditText drew so only this view's own items show.
		canvas.drawColor(Color.WHITE);

		mCursorTopStart = this.getCompoundPaddingTop();
		mCursorLeftStart = this.getCompoundPaddingLeft();

		// Bitmaps are centred on half the view height, whereas characters use the padded baseline
		// from calcTextbaseline.
		baseline = getHeight() / 2;
		calcTextbaseline(canvas);
		
		int ltX = mCursorLeftStart + getScrollX();
		int ltY = mCursorTopStart + getScrollY();
		int rbX = getWidth() + getScrollX();
		int rbY = getHeight() - getCompoundPaddingBottom() + getScrollY();
		// The clip rectangle is shifted by the scroll offsets because canvas coordinates are in
		// scrolled content space.
		canvas.clipRect(ltX, ltY, rbX, rbY);

		drawHint(canvas);
		drawItem(canvas);
		drawCursor(canvas);
	}

	
	public void scrollUp(int offset) {   // 列表向上动
		// Clamps at the top: an offset larger than the current scroll goes to y=0 instead of a
		// negative scroll.
		if(this.getScrollY() < offset)
		this.scrollTo(this.getScrollX(), 0);
		else
		this.scrollBy(0, -offset);
	}
	
	public void scrollDown(int offset) {   // 列表向下动
		int currentOffset;
		currentOffset = this.getHeight(); 
		
		// When the tallest item plus top padding fits in the view there is nothing to scroll.
		if(mMaxHeigh + mCursorTopStart < currentOffset) // 如果理论高度没超出，直接返回
			return;
		
		// Clamps so the scroll never passes mMaxHeigh minus the view height.
		if(this.getScrollY() + offset + currentOffset > mMaxHeigh)
			this.scrollTo(this.getScrollX(), mMaxHeigh - currentOffset);
		else
			this.scrollBy(0, offset);
	}
		
		
	private void drawHint(Canvas canvas) {
		// The hint shows only while there are no items and no composing text, and it is drawn at
		// the cursor, which at that point sits at the left start.
		if (mHint != null && mAL.size() == 0
				&& (mComposingText == null || mComposingText.equals(""))) {
			mPaint.setColor(mHintColor); // 显示提示信息
			mPaint.setTextSize(mHintSize);

			int top = mCursorTopStart;
			int height = getHeight() - getCompoundPaddingBottom();
			Paint.FontMetricsInt intfmi = mPaint.getFontMetricsInt();
			int hintbaseline = ((height - top) - intfmi.bottom + intfmi.top) / 2
					+ top - intfmi.top;
			int allheight = intfmi.bottom + intfmi.top; 
			height = height - top;
			canvas.drawText(mHint, mCursorLeft, hintbaseline, mPaint);
		}
	}

	/**
	 * 作用: 加载控件上的内容。分三次循环的作用，是为了处理建议文本。 输入法在输入时会显示当前的输入字符串，并且有下滑线。我们的
	 * ComposingText就是干这活。按照第一个循环显示文本，第二个循环显示下滑线，第三个循环显示光标后的文本，
	 * 当文本提交之后，若是英文则被加入mAL区，ComposingText置为”“；若是中文，继续加入mComposingText成为新的
	 * ComposingText，重复上述顺序。 第一个循环显示固定文本，它们被加在了mAL的光标之前。
	 */
	private void drawItem(Canvas canvas) {
		mPaint.setColor(mTextColor); // 显示已输入信息
		mPaint.setTextSize(mTextSize);
		int current = mCursorLeftStart;

		// Items before the cursor are laid out from the left padding, each advancing x by its
		// bitmap width or measured text width.
		for (int i = 0; i < mCursorLocate; ++i) {

			if (mAL.get(i) instanceof Bitmap) {
				Bitmap bmp = (Bitmap) mAL.get(i);
				canvas.drawBitmap(bmp, current, baseline - bmp.getHeight() / 2, mPaint);

				current += ((Bitmap) mAL.get(i)).getWidth(); 
			}
			else {
				canvas.drawText((String) mAL.get(i), current, textbaseline, mPaint);

				current += mPaint.measureText((String) mAL.get(i));
			}

		}

		// 显示建议文本(输入法之中，光标之前。)
		if (mComposingText != null && !mComposingText.equals("")) {
			// Composing text is drawn at mCursorLeft and underlined along the text baseline; its
			// width is added to current so the items after the cursor are pushed right.
			canvas.drawText(mComposingText, mCursorLeft, textbaseline, mPaint);
			canvas.drawLine(mCursorLeft, textbaseline, mCursorLeft
					+ mPaint.measureText(mComposingText), textbaseline, mPaint);

			current += mPaint.measureText(mComposingText);
		}

		// 显示光标后的固定文本
		for (int i = mCursorLocate; i < mAL.size(); ++i) {

			if (mAL.get(i) instanceof Bitmap) {
				Bitmap bmp = (Bitmap) mAL.get(i);
				canvas.drawBitmap(bmp, current, baseline - bmp.getHeight() / 2, mPaint);

				current += ((Bitmap) mAL.get(i)).getWidth(); 
			}
			else { // mAL.get(i) instanceof String
				canvas.drawText((String) mAL.get(i), current, textbaseline, mPaint);

				current += mPaint.measureText((String) mAL.get(i));
			}

		}
	}

	private void drawCursor(Canvas canvas) {
		// Toggles on every draw, so the cursor alternates between shown and hidden with each
		// redraw.
		isCursorVisible = !isCursorVisible;

		if (isCursorVisible) { // 显示光标
			float cur_CursorLeft = mCursorLeft;
			// The cursor sits after any composing text, not at the last committed item.
			if (mComposingText != null)
				cur_CursorLeft += mPaint.measureText(mComposingText);

			canvas.drawLine(cur_CursorLeft + 2, getScrollY() + mCursorTopStart, 
					cur_CursorLeft + 2, getScrollY() + mCursorTopStart
					+ getHeight(), mPaint);
		}
	}

	/**
	 * 作用：粘贴时把剪贴板文本逐字插入到光标处。
	 */
	@Override
	public boolean onTextContextMenuItem(int id) { // long click
		// Only paste is handled here; every other menu id goes to EditText.
		ClipboardManager clip = (ClipboardManager) getContext()
				.getSystemService(Context.CLIPBOARD_SERVICE);
		switch (id) {
		case android.R.id.paste:
			String text = clip.getText() == null ? "" : String.valueOf(clip.getText());

			for (int i = 0; i < text.length(); ++i) {
				// Each clipboard character becomes its own item in both lists at the cursor; a
				// null clipboard text becomes "" and inserts nothing.
				mAL.add(mCursorLocate, String.valueOf(text.charAt(i)));
				mText.add(mCursorLocate, (String.valueOf(text.charAt(i))));
				mCursorLocate++;
			}
			// The cursor advances by the width of the whole pasted string at the paint's current
			// text size.
			mCursorLeft += mPaint.measureText(text);
			return true;
		}
		return super.onTextContextMenuItem(id);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (event.getKeyCode() == KeyEvent.KEYCODE_DEL) { // 处理退格键
			// While composing, backspace trims the composing text by one character and leaves
			// committed items untouched.
			if(mComposingText != null && !mComposingText.equals("")) {
				mComposingText = mComposingText.substring(0, mComposingText.length() - 1);
				this.invalidate();
			} else {
				if (mCursorLocate > 0) {
					mCursorLeft = mCursorLeft - getMALWidth(mCursorLocate - 1);
					mMaxWidth = mMaxWidth - getMALWidth(mCursorLocate - 1);

					if (getMALHeigh(mCursorLocate - 1) == mMaxHeigh) {
						mText.remove(mCursorLocate - 1);
						mAL.remove(--mCursorLocate);
						computeMaxHeigh();
					} else {
						mText.remove(mCursorLocate - 1);
						mAL.remove(--mCursorLocate);
					}
				}
				
				computeScrollX();
				invalidate();
			}
			// Backspace is consumed here and never reaches EditText, so EditText's own text is not
			// changed by it.
			return true;
		} else if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT) { // 处理左移键
			if (mCursorLocate > 0) {	// 只要不是在最左边，就移动
				// Moves the cursor one item left and subtracts that item's width; at index 0 only
				// the scroll check and redraw run.
				mCursorLeft = mCursorLeft - getMALWidth(--mCursorLocate);
			}
			computeScrollX();
			invalidate();
			return true;
		} else if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT) { // 处理右移键
			if (mCursorLocate < mAL.size())
				mCursorLeft = mCursorLeft + getMALWidth(mCursorLocate++);
			computeScrollX();
			invalidate();
			return true;
		} else if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_UP) { // 处理上移
			// Up and down keys only scroll vertically by 2 pixels and leave the cursor where it
			// is.
			scrollBy(0, 2); 
			return true;
		} else if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN) {  // 处理下移
			scrollBy(0, -2);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 作用：放在哪里输入，即获取坐标。
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			int eventX = (int) event.getX();
			computeTouchLocation(eventX);
		}
		// Redraws on every touch action, while only ACTION_DOWN moves the cursor.
		invalidate();
		
		return super.onTouchEvent(event);
	}

	private void computeTouchLocation(int eventX) {
		
		int current = mCursorLeftStart;
		// Converts the touch x from view coordinates to content coordinates by adding the
		// horizontal scroll.
		int eventX1 = eventX + getScrollX(); 
		mCursorLeft = current;
		
		if (eventX1 <= current) {
			mCursorLeft = current;
			mCursorLocate = 0;
			return;
		}
	
		for (int i = 0; i < mAL.size(); ++i) {
			// A touch anywhere within an item's span (left edge excluded, right edge included)
			// puts the cursor after that item. With start 10 and widths 20 and 30, x=35 falls in
			// 30 to 60, giving index 2 and x 60.
			if (eventX1 > current
					&& eventX1 <= current + getMALWidth(i)) {
				mCursorLocate = i + 1;
				mCursorLeft = current + getMALWidth(i);
				return;
			}

			current += getMALWidth(i);
		}

		// A touch past the last item puts the cursor at the end; with no items only the pixel
		// position is reset.
		mCursorLeft = current;
		if (mAL.size() > 0) {
			mCursorLocate = mAL.size();
			mCursorLeft = current;
		}

		return;
	}

	@Override
	public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
		/**
		 * 作用：获取输入法链接
		 */
		super.onCreateInputConnection(outAttrs);
		mic = new MyIMConnectNoah(this);
		mic.setCallback(this);
		return mic;
	}

	/**
	 * 设置并显示初始内容
	 */
	public void setText(String str) {
		CommonLog.v("public.../GSEditView", "setText" + str);
		
		init();
		// Any composing text is dropped, not committed, before new content is inserted.
		setComposingText(null);
		
		String s;
		CommonLog.v(TAG, "-------------- setText ");
		ArrayList<String> a = new ArrayList<String>();

		// (<latex>|<math>)(.+?)(</latex>|</math>)
		Pattern p = Pattern.compile("(<latex>|<math>)(.+?)(</latex>|</math>)");
		Matcher m = p.matcher(str);

		int start = m.regionStart();
		while (m.find()) {
			if(start != m.start()){
				s = str.substring(start, m.start()); 
				a.add(s); 
			}
			
			start = m.end();
			
			s = m.group(0);
			a.add(s);
		}
		if (start < m.regionEnd()) {
			s = str.substring(start, m.regionEnd()); 
			a.add(s); 
		}

		for (Iterator<String> it = a.iterator(); it.hasNext();) {
			s = it.next();
			CommonLog.v(TAG, "-------------- setText s is: " + s);
			// Every segment, plain or tagged, is offered to the renderer; a non-null bitmap
			// becomes one item whose source is the segment.
			mBitmap = mml.create(s);
			
			// A tagged segment the renderer could not draw is dropped entirely rather than
			// inserted as its raw markup characters.
			if(s != null && mBitmap == null && s.matches("<math>.*?</math>"))
				s = null;
			if(s != null && mBitmap == null && s.matches("<latex>.*?</latex>"))
				s = null;
			
			CommonLog.v(TAG, "-------------- setText ------- mBitmap = " + mBitmap);
			CommonLog.v(TAG, "-------------- setText ------- s = " + s);
			
			if(mBitmap != null) {
				mAL.add(mCursorLocate, mBitmap);
				mText.add(mCursorLocate, s);
				mCursorLeft += mBitmap.getWidth();
				++mCursorLocate;
				
				// Only grows mMaxHeigh; inserted characters do not update it.
				if(mBitmap.getHeight() > mMaxHeigh)
					mMaxHeigh = mBitmap.getHeight();
				
				CommonLog.v(TAG, "-------------- setText ------- mBitmap Width = " + 
						mBitmap.getWidth() +"Height " + mBitmap.getHeight());
				
			} else if(s != null) {
				// Plain segments become one item per character, and the cursor advances by the
				// segment's measured width at mTextSize.
				for (int i = 0; i < s.length(); i++) {
					mAL.add(mCursorLocate, String.valueOf(s.charAt(i)));
					mText.add(mCursorLocate, String.valueOf(s.charAt(i)));
					++mCursorLocate;
				}
				mPaint.setTextSize(mTextSize);
				mCursorLeft += mPaint.measureText(s);
				CommonLog.v(TAG, "-------------- setText ------- s = " + s);
			}		
			computeScrollX();
		}  //循环结束
		invalidate();
	} 
	
	/**
	 * Same segmentation and insertion as setText; the TextWatcher calls this one for newly typed
	 * text.
	 */
	public void setText1(String str) {
		CommonLog.v("public.../GSEditView", "setText" + str);
		
		init();
		setComposingText(null);
		
		String s;
		CommonLog.v(TAG, "-------------- setText ");
		ArrayList<String> a = new ArrayList<String>();

		// (<latex>|<math>)(.+?)(</latex>|</math>)
		Pattern p = Pattern.compile("(<latex>|<math>)(.+?)(</latex>|</math>)");
		Matcher m = p.matcher(str);

		int start = m.regionStart();
		while (m.find()) {
			if(start != m.start()){
				s = str.substring(start, m.start()); 
				a.add(s); 
			}
			
			start = m.end();
			
			s = m.group(0);
			a.add(s);
		}
		if (start < m.regionEnd()) {
			s = str.substring(start, m.regionEnd()); 
			a.add(s); 
		}

		for (Iterator<String> it = a.iterator(); it.hasNext();) {
			s = it.next();
			CommonLog.v(TAG, "-------------- setText s is: " + s);
			mBitmap = mml.create(s);
			
			if(s != null && mBitmap == null && s.matches("<math>.*?</math>"))
				s = null;
			if(s != null && mBitmap == null && s.matches("<latex>.*?</latex>"))
				s = null;
			
			CommonLog.v(TAG, "-------------- setText ------- mBitmap = " + mBitmap);
			CommonLog.v(TAG, "-------------- setText ------- s = " + s);
			
			if(mBitmap != null) {
				mAL.add(mCursorLocate, mBitmap);
				mText.add(mCursorLocate, s);
				mCursorLeft += mBitmap.getWidth();
				++mCursorLocate;
				
				if(mBitmap.getHeight() > mMaxHeigh)
					mMaxHeigh = mBitmap.getHeight();
				
				CommonLog.v(TAG, "-------------- setText ------- mBitmap Width = " + 
						mBitmap.getWidth() +"Height " + mBitmap.getHeight());
				
			} else if(s != null) {
				for (int i = 0; i < s.length(); i++) {
					mAL.add(mCursorLocate, String.valueOf(s.charAt(i)));
					mText.add(mCursorLocate, String.valueOf(s.charAt(i)));
					++mCursorLocate;
				}
				mPaint.setTextSize(mTextSize);
				mCursorLeft += mPaint.measureText(s);
				CommonLog.v(TAG, "-------------- setText ------- s = " + s);
			}		
			computeScrollX();
		}  //循环结束
		invalidate();
	} 
	/**
	 * 光标处显示短暂的文本String。
	 */
	@Override
	public void setComposingText(String str) {   
		// Storing null or "" means nothing is composing; the scroll check then uses the composing
		// width to keep the cursor visible.
		mComposingText = str;
		computeScrollX();
		invalidate();
	}

	public void saveMyBitmap(String bitName) throws IOException {
		// Writes the most recently rendered bitmap as a PNG at quality 100. A missing file is
		// rethrown, while flush and close errors are only printed.
		File f = new File("/sdcard/Note/" + bitName + ".png");
		f.createNewFile();
		FileOutputStream fOut = null;
		try {
			fOut = new FileOutputStream(f);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			throw e;
		}
		mBitmap.compress(Bitmap.CompressFormat.PNG, 100, fOut);
		try {
			fOut.flush();
		} catch (IOException e) {
			e.printStackTrace();
		}
		try {
			fOut.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public void clear() {   
		// Resets the items and cursor only; mMaxHeigh, the composing text and the display are left
		// as they are until the next redraw.
		mAL.clear();
		mText.clear();

		mCursorLeft = mCursorLeftStart;
		mCursorLocate = 0;
	}

	
	public void quit() {  
		// Interrupts the caret thread started in init; nothing here restarts it.
		if (mCaret != null)
		mCaret.interrupt();
	}

	/**
	 * Joining mText gives the source text back, with formulas as their tagged markup, which is the
	 * form setText accepts.
	 */
	public String getGSText() {   
		String result = "";
		if(mText != null) {
			for (int i = 0; i < mText.size(); i++) {
				result += mText.get(i);
				CommonLog.v(TAG, "----getGSText----- mText is: " + mText.get(i));
			}
		}
		CommonLog.v(TAG, "----getGSText----- Result: " + result);
		return result;		
	}

	public Bitmap getMathMLBitmap() {
		
		// This is the bitmap from the last segment processed by setText or setText1, which is null
		// when that segment produced no image.
		return mBitmap;
	}
	
	/**
	 * Rebalances tags using a stack of open tag names (unit, with count as its size); text between
	 * tags is copied unchanged.
	 */
	public String Baotong2NewConvert(String mathml)
	{
		ArrayList<String> unit = new ArrayList<String>();
		String submathml = mathml;
		Pattern pat = Pattern.compile("<.*?>");
		Matcher mat = pat.matcher(submathml);
		String newMath = "";
		String temp;
		String subtext;
		String subsubText;
		String tempexa;
		int count = 0;
		int offset = 0;
		while (mat.find()){
		temp = submathml.substring(offset, mat.start());
			if(!temp.equals("")){
		newMath = newMath + temp;
		}
		subtext = mat.group();
		// Closing tag: if it matches the innermost open tag it is popped and copied; otherwise the
		// stack is searched outward for it.
		if (subtext.startsWith("</")) {
		subsubText = subtext.substring(2, subtext.length() - 1);
		if (!subsubText.equals(unit.get(count - 1))) {
			 int curi = count - 2;
			 while(curi >= 0){
					if(!subsubText.equals(unit.get(curi)))
					{
						curi--;
						continue;
					}
					else{
					// Closes every tag from the innermost out to the match, skipping names ending
					// in "/"; for "<a><b>x</a>" this emits "</b></a>".
					for (int j = count - 1; j >= curi; j--) {
						if(!unit.get(j).endsWith("/")){
							newMath = newMath + "</" + unit.get(j) + ">";
							}
						unit.remove(j);
					}											
					count = curi;
					break;
					}
					}			
				  // A closing tag with no open match gets a new opening tag wrapped around the
				  // text just before it, so "<a>y</c>" becomes "<a><c>y</c>", or an empty pair
				  // when there is no such text.
				  if(curi < 0){  
				if(!temp.equals("")){
					tempexa = "<" + subsubText + ">" + temp + "</" +subsubText + ">";
					int lenth = newMath.length()-temp.length();
					newMath = newMath.substring(0,lenth);
					newMath = newMath + tempexa;
					}
				else{
					tempexa = "<" + subsubText + ">" + "</" + subsubText + ">";
					newMath = newMath + tempexa;					
				}
			} 
		} else {
			unit.remove(count - 1);
			newMath = newMath + subtext;
			--count;
			}
		} else {
			// The tag name ends at the first space; self-closing tags get a trailing "/" (with no
			// space the name already ends in "/"), so they are never emitted as closing tags when
			// the stack unwinds.
			int i = subtext.indexOf(" ");
			if (i != -1) {
				subsubText = subtext.substring(1, i);
				if (subtext.endsWith("/>"))
					subsubText = subsubText + "/";
			} else {
				subsubText = subtext.substring(1, subtext.length() - 1);
			}
			unit.add(subsubText);
			newMath = newMath + subtext;
			++count;
		}
		offset = mat.end();
	}
	
	// Trailing text after the last tag is kept; tags still open at the end are not closed.
	temp = submathml.substring(offset);
	if(!temp.equals("")){
	newMath = newMath + temp;
	}
	
	return newMath;
	}

	public String getMathMLText() {   

		CommonLog.v(TAG, "------------------getMathMLText-----------------");

		String result = "";
		
		String s = null;
		if(mText != null) {	
			for (int i = 0; i < mText.size(); i++) {
				s = mText.get(i);
				
				// Each stored item is converted on its own: LaTeX runs go through the LaTeX
				// converter, math runs through Replaces and the Baotong converters, and plain
				// characters pass through.
				Pattern p = Pattern.compile("<latex>(.+?)</latex>");
				Matcher m = p.matcher(s);
				if(m.find()) {
					CommonLog.v("getMathMLText","latex---"+s);
					s = LatexRever2MathML.LatexToMathML(s);
					// Newlines become spaces, then all spaces and italic mathvariant attributes
					// are removed from the converter output.
					s = s.replace('\n',' ').replaceAll(" ", "").replaceAll("mathvariant='italic'", "");
					CommonLog.v("getMathMLText","latex2ML---"+s);
				}else {
					// <math><mf>...</mf></math>
					p = Pattern.compile("<math>(.+?)</math>");
					m = p.matcher(s);			
					if(m.find()) {
				
						CommonLog.v(TAG, "----getMathMLText----- s: " + s);

						s = Replaces.replace(s);

						CommonLog.v(TAG, "----getMathMLText----- s: " + s);						
						// Sources of 1024 characters or more skip both Baotong conversions and
						// keep only the Replaces result.
						if(s.length() < 1024){
							s = Baotong2MathML.convert(s);
							CommonLog.v("getMathMLText","BaoTong2ML---"+s);
							s = Baotong2NewConvert(s);
						}
						
				    
						// Entity references are swapped for Unicode where MathmlEntity knows them.
						// The matcher scans the string as it was before these replacements, and
						// each replace changes every occurrence of that entity.
						Pattern pat = Pattern.compile("&.*?;");
						Matcher mat = pat.matcher(s);
						
						while (mat.find()){
						    CommonLog.i(TAG, "-------------------------find Str: " + mat.group());

							String strUniCode = MathmlEntity.getStrToUnicode(mat.group());
							if(strUniCode != null)
							{
								CommonLog.i(TAG, "-------------------------change Str: " + mat.group() +  " to Unicode " + strUniCode);
							s = s.replace(mat.group(), strUniCode);
							}
						}
					}
					// A math run that is only one operator inside an mrow has the mrow removed.
					if (s.matches("<math><mrow><mo>.*?</mo></mrow></math>")) {
						s = s.replace("<math><mrow><mo>", "<math><mo>");
						s = s.replace("</mo></mrow></math>", "</mo></math>");
					}
				}
				
												
				result = result + s;
				
			}
				
		}
		
		CommonLog.v(TAG, "----getMathMLText----- Result: " + result);
		// Reading the MathML also resets the vertical scroll to the top.
		this.setScrollY(0);   //获取内容后列表位置每次都置于开始位置
		return result;
	}

	private int getMALWidth(int i) {
		// Characters are measured at the paint's current text size, so widths depend on mTextSize
		// having been set on mPaint.
		if (mAL.get(i) instanceof Bitmap)
			return ((Bitmap) mAL.get(i)).getWidth();
		else
			return (int)mPaint.measureText(((String) mAL.get(i)));
	}

	private int getMALHeigh(int i) {
		if (mAL.get(i) instanceof Bitmap)
			return ((Bitmap) mAL.get(i)).getHeight();
		else
			return (int)mPaint.getTextSize();
	}

	private void computeMaxHeigh() {
		mMaxHeigh = 0;
		for (int i = 0; i < mAL.size(); ++i) {
			if (getMALHeigh(i) > mMaxHeigh)
				mMaxHeigh = getMALHeigh(i);
		}
	}
	
	private void computeScrollX(){
		float cur_CursorLeft = mCursorLeft;
		if(mComposingText != null)
			cur_CursorLeft += mPaint.measureText(mComposingText);
		CommonLog.i(TAG,"sx="+getScrollX()+"cc="+cur_CursorLeft+"w="+getWidth());
		CommonLog.i(TAG,"mx="+mCursorLeftStart+"pw="+getCompoundPaddingRight());
		
		// Past the right limit (width minus left and right padding), the view scrolls so the
		// cursor sits at that limit. Width 300 with paddings of 10 and a cursor at 350 scrolls to
		// x=70; scrollTo also sets y to 0.
		if( cur_CursorLeft >
				getWidth() - mCursorLeftStart - 
					getCompoundPaddingRight()){
			// 超过
			CommonLog.i(TAG,"by0="+(cur_CursorLeft - 
						(getWidth() - getCompoundPaddingRight() -
								mCursorLeftStart)));
			scrollTo((int)(
					cur_CursorLeft - 
					(getWidth() - getCompoundPaddingRight() -
								mCursorLeftStart)), 0);
		}else if( cur_CursorLeft < 
				getScrollX() + mCursorLeftStart){ // 若光标在显示窗口外，移动光标(右边越过左边)	
				
			CommonLog.i(TAG,"by1="+(cur_CursorLeft - mCursorLeftStart-getScrollX()));
			// A cursor left of the visible area scrolls back to mCursorLeftStart or to 0.
			if(cur_CursorLeft >= mCursorLeftStart)
				scrollTo(mCursorLeftStart,0);
			else
				scrollTo(0,0);
		}
	}
	
	public void hideIM() {
		InputMethodManager imm = (InputMethodManager)getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		// HIDE_NOT_ALWAYS leaves the keyboard up if the user forced it open.
		imm.hideSoftInputFromWindow(getWindowToken(), 
				InputMethodManager.HIDE_NOT_ALWAYS);

	}
	
	@Override
	public void finishComposingText() { // 完成显示输入的 中文字串
		CommonLog.v("editor_dev","finishComposingText");
		
		if(mComposingText == null)
			return;
		if(mComposingText.equals(""))
			return;

		
		// Commits each composing character as its own item at the cursor in both lists.
		for(int i = 0; i < mComposingText.length(); ++i) {
			mAL.add(mCursorLocate, String.valueOf(mComposingText.charAt(i)));
			mText.add(mCursorLocate, (String.valueOf(mComposingText.charAt(i))));
			mCursorLocate++;
		}
		
		// Adds only the widths of the characters just inserted, which sit immediately before the
		// advanced cursor.
		for (int i = mCursorLocate - mComposingText.length(); i < mCursorLocate; ++i)
			mCursorLeft += getMALWidth(i);

		
		// Set to "" rather than null; drawing and scrolling treat both as no composing text.
		mComposingText = "";  //存入mAL后清空ComposingText
		
		computeScrollX();
		invalidate();
	}
}
