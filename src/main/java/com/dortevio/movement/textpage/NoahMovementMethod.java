/*
 * Turns touches on a TextPage into page-flip broadcasts, link and image taps, and long-press word
 * selection that ends in a dictionary lookup. onTouchEvent keeps per-gesture state in fields:
 * ACTION_DOWN records the span or word under the finger, ACTION_MOVE grows a word-aligned
 * selection through countSelectPos and moves a small popup, and ACTION_UP either broadcasts a
 * flip, dispatches a synthetic event for an image or link, or hands the selected text to
 * CreateDispView. CreateDispView searches with DictEngine and, depending on whether the word
 * starts with an English or a Chinese character, launches a card activity or builds an explanation
 * dialog that initTextView fills or that online translation fills. setSelectText must be called
 * before selection works; it installs listeners that onTouchEvent swaps in on DOWN and swaps back
 * out on UP.
 */
package com.dortevio.movement.textpage;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.Html;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.text.style.URLSpan;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import com.dortevio.DictEngine.DictEngine;
import com.dortevio.DictEngine.DictInfo;
import com.dortevio.DictEngine.DictInfoST;
import com.dortevio.knowledge.R;
import com.dortevio.movement.support.OnSearchOnlineWordLinster;
import com.dortevio.movement.support.SearchWord;
import com.dortevio.newworddatabases.NewwordDatabase;
import com.dortevio.textpage.TextPage;
import com.dortevio.textpage.text.Layout;
import com.dortevio.textpage.text.method.MovementMethod;
import com.dortevio.textpage.text.method.Touch;
import com.dortevio.youdao.fanyi.TransYoudao;

import org.xml.sax.XMLReader;

public class NoahMovementMethod implements MovementMethod {
	/**
	 * Custom action codes placed into copies of MotionEvents and dispatched back to the text view,
	 * so that view's own touch listener can react to an image tap, a prefixed link tap, or the
	 * start and end of a lookup popup.
	 */
	public static final int FLIPING_MODE = 0x1255;
	public static final int TOUCH_IMAGE_MODE = 0x1244;
	public static final int TOUCH_LINK_MODE = 0x4585;
	public static final int TOUCH_TEXT_POP_START_MODE = 0x3835;
	public static final int TOUCH_TEXT_POP_END_MODE = 0x3845;
	/**
	 * URLs starting with this prefix are not opened through URLSpan.onClick; a TOUCH_LINK_MODE
	 * event is dispatched instead, and getLinkInfo returns the text after the prefix.
	 */
	public static final String STD_FRONT_URL = "USER_URL_";
	/**
	 * Broadcast actions sent on ACTION_UP for a mostly horizontal swipe; FLING_LEFT when the
	 * finger ended left of where it started.
	 */
	public static final String FLING_LEFT = "fling_left";
	public static final String FLING_RIGHT = "fling_right";
	private static final int SDK_VER = 29;
	/**
	 * Touch start and end in view coordinates, recorded on DOWN and UP and compared on UP to get
	 * the swipe angle and distance.
	 */
	private float startX;
	private float startY;
	private float endX;
	private float endY;
	/**
	 * mAutoLink, mClkImage and mSelText switch on link taps, image taps and word selection; when
	 * all three are false, onTouchEvent passes every event straight to Touch.
	 */
	private boolean mAutoLink = false;
	/**
	 * Offset and span of the link found under the finger on DOWN; -1 and null when none. UP
	 * confirms the finger is still on the same span before acting.
	 */
	private int mLinkOff = -1;
	private URLSpan mSpanLink = null;
	private boolean mClkImage = false;
	private int mImageOff = -1;
	private ImageSpan mSpanImage = null;
	/**
	 * True while a link span is shown as selected after DOWN, so the next DOWN removes that
	 * selection first.
	 */
	private boolean mSelFlag = false;
	/**
	 * mSelText is set by setSelectText, mSelEnable gates the selection logic, and mSelOpen is true
	 * only while a long press has opened the selection popup.
	 */
	private boolean mSelText = false;
	private boolean mSelEnable = false;
	private boolean mSelOpen = false;
	/**
	 * Character bounds of the word being selected, -1 when there is no candidate; mSelEnd is less
	 * than mSelStart when the drag goes left. mSelSceEnd keeps the end of the first word at
	 * long-press time and anchors the selection for a leftward drag.
	 */
	private int mSelStart = 0;
	private int mSelEnd = 0;
	private int mSelSceEnd = 0;
	/**
	 * Layout line of the latest touch, set by getOffByTouch; countSelectPos only looks at
	 * characters on this line.
	 */
	private int mSelLine = 0;
	/**
	 * Offset from the previous DOWN or MOVE; MOVE skips the selection work when the finger has not
	 * left this offset.
	 */
	private int mLastPos = 0;
	/**
	 * Reused for several values: getOffByTouch stores raw screen X and the screen Y of the view
	 * top here, countDispPosition turns them into popup coordinates, and ACTION_UP overwrites them
	 * with the selection start and end offsets.
	 */
	private int mPointX = 0;
	private int mPointY = 0;
	/**
	 * Previous DictEngine display settings returned by the setters in initTextView; the dialog
	 * cancel listener writes them back.
	 */
	private int mDispImage = 0;
	private int mExapMode = 0;
	private int mFontType = 0;

	private Context mContext = null;
	private TextPage mTextView = null;
	private TextPage mDispTextView = null;

	// 为了解决在listview显示textview时不可滚动的问题所需参数
	private ViewGroup mLayoutView = null;
	/**
	 * Scrolling container that holds the text view; its touch listener maps container coordinates
	 * into text view coordinates before calling onTouchEvent.
	 */
	private View mFatherView = null;
	// ----------------
	private PopupWindow mDispView = null;
	/**
	 * HTML image getter and tag handler for explanation text, built once by htmlImageGetter and
	 * reused for every card.
	 */
	private Html.TagHandler mTagHandler = null;
	private Html.ImageGetter mImgGetter = null;
	/**
	 * Sound data and file names of the entry now shown, filled by initTextView and passed to the
	 * image getter and the head word touch handler.
	 */
	private Object mMp3Data[] = null;
	private Object mMp3AmeData[] = null;
	/**
	 * Movement method for the head word of the card, created once in CreateDispView with image and
	 * link taps on.
	 */
	private com.dortevio.movement.junior.NoahMovementMethod mMovementMethod = null;
	private Object mp3FileName[] = null;
	private Object mp3FileNameAme[] = null;
	private String mTransSent = null;

	private TextView mTVHeadWord = null;
	private TextView mTVContent = null;
	private ImageView mRatingBar = null;
	private ImageButton mToOxfordBt = null;
	private ImageButton mToDictSchBt = null;
	private ImageButton mToVideoBt = null;
	private ImageButton sameWordBt = null;
	/**
	 * Listeners of this class installed on ACTION_DOWN of a selection gesture; the matching mTmp
	 * fields hold the caller's listeners, which are put back on ACTION_UP.
	 */
	private View.OnTouchListener mTVTouchListener = null;
	private View.OnTouchListener mFVTouchListener = null;
	private View.OnLongClickListener mTVLongClickListener = null;
	private View.OnFocusChangeListener mTVFocusChangeListener = null;
	private View.OnTouchListener mTmpTVTouchListener = null;
	private View.OnTouchListener mTmpFVTouchListener = null;
	private View.OnFocusChangeListener mTmpTVFocusChangeListener = null;

	// 用户生词本相关参数
	static private final int UPDATETEXT = 20111123;
	/**
	 * Entry currently shown in the card and whether it is saved in the new-word database; the star
	 * click listener adds or deletes with these values.
	 */
	private int mNewWordDictID = 0;
	private int mNewWordIndex = 0;
	private int mNewWordLevel = 0;
	private String mNewWordWord = null;
	private String mNewWordPhonetic = null;
	private boolean mHasNewWord = false;
	private NewwordDatabase mNewWordDB = null;
	private String mLogTag = "NoahMovementMethod for dict";
	/**
	 * Cleared by the long-click listener so the UP that ends a long press does not also count as a
	 * page flip; every UP sets it back to true.
	 */
	private boolean isFlip = true;
	/**
	 * False when the finger moved more than 50 pixels, which makes ACTION_UP skip the image and
	 * link handling.
	 */
	private boolean expandable = true;
	private boolean canGetWords = true;
	private boolean isShow = true;
	/**
	 * Static, so one card dialog is shared by all instances; CreateDispView returns at once while
	 * it is showing.
	 */
	static private Dialog alertDialog = null;
	private TransYoudao transYoudao = null;
	private Handler mHandler = null;
	private String wordVideoDeayFile = null;
	/**
	 * Search result from ScreenWordSearch as the code reads it: [0] dictionary id, [1] match type,
	 * [2] count of entries for the same word, and [3 + currentWdSn] the index of the entry shown.
	 */
	private int searchInfo[] = null;
	private int currentWdSn = 0;
	private String schWord = null;

	/**
	 * Sentence around the touched word, the word's bounds inside it, and its pinyin; the
	 * six-argument CreateDispView overloads and ACTION_UP fill these before the three-argument
	 * overload reads them.
	 */
	private String senStr = "";
	private int startPos = -1;
	private int endPos = 0;
	private String pyStr = null;
	/**
	 * Whether the card's explanation text gets its own selection handler so a word inside it can
	 * be looked up again.
	 */
	private boolean isSearchSencond = true;
	/**
	 * Set only by the two-argument constructor; it makes the popup move to a fixed position built
	 * from dimension resources instead of following the finger.
	 */
	private boolean isIterative = false;
	/**
	 * When true, DOWN asks the parent not to intercept touches and UP or CANCEL allows it again.
	 */
	private boolean touchActionInterceptFlag = false;
	private int soundType = 0;
	private String bookId = null;
	private boolean isShowBigCard = false;
	private boolean isPassPinyinFlag = false;
	/**
	 * Sound type passed on to DictEngine.setPhoneticToView and to the card activity.
	 */
	public void setSoundType(int soundtype) {
		this.soundType = soundtype;
	}

	/**
	 * Overload that stores the book id sent with the English card intent; it does not change the
	 * sound type.
	 */
	public void setSoundType(String bookid) {
		this.bookId = bookid;
	}


	/**
	 * Posted on DOWN with the long-press timeout and removed on UP and CANCEL; if it runs, the
	 * parent stops intercepting so a scrolling parent does not take the drag that follows the long
	 * press.
	 */
	private Runnable mLongClickCheck = new Runnable() {
		public void run() {
			ViewParent p = null;
			try {
				if (NoahMovementMethod.this.mTextView == null)
					p = null;
				else
					p = NoahMovementMethod.this.mTextView.getParent();
				if (p != null)
					p.requestDisallowInterceptTouchEvent(true);
			} catch (SecurityException e) {
			}
		}
	};

	/**
	 * Creates the new-word database, the online translator and a Handler on the main looper that
	 * posts translation results back to the UI.
	 */
	public NoahMovementMethod(Context context) {
		Log.e(mLogTag, "version=006");
		mContext = context;
		mNewWordDB = new NewwordDatabase(mContext);
		transYoudao = new TransYoudao(mContext, DictEngine.readConfigIp(0));
		mHandler = new Handler(mContext.getMainLooper());

	}

	/**
	 * The constructor for nested lookups: it sets whether the card allows another lookup and turns
	 * on the fixed popup position.
	 */
	public NoahMovementMethod(Context context, boolean searchSecond) {
		this(context);
		isSearchSencond = searchSecond;
		isIterative = true;
		touchActionInterceptFlag = false;
	}

	/**
	 * Maps a touch to a character offset: removes padding, clamps into the content area, adds
	 * scroll and asks the layout for line and offset. It also sets mSelLine, mPointX and mPointY
	 * as side effects. For empty text the last clamp gives -1.
	 */
	private int getOffByTouch(TextPage widget, MotionEvent event) {
		int x = (int) event.getX();
		int y = (int) event.getY();

		x -= widget.getTotalPaddingLeft();
		if (widget != null && widget.getLayout() != null && widget.getText() != null) {
			try {
				y -= widget.getTotalPaddingTop();
			} catch (Exception e) {
				e.printStackTrace();
				y = 0;
			}
		} else {
			Log.e("NoahMovementMethod", "why????");
			y = 0;
		}

		// Clamp keeps x inside the text area; for example with left padding 10 a touch at x=5
		// becomes -5 and then 0.
		if (x < 0)
			x = 0;
		else if (x >= widget.getWidth() - widget.getTotalPaddingRight())
			x = widget.getWidth() - widget.getTotalPaddingRight() - 1;
		int tempPaddingBottom = 0;
		if (widget != null && widget.getLayout() != null && widget.getText() != null) {
			tempPaddingBottom = widget.getTotalPaddingBottom();
		}

		if (y < 0)
			y = 0;
		else if (y >= widget.getHeight() - tempPaddingBottom)
			y = widget.getHeight() - tempPaddingBottom - 1;
		// Raw Y minus view Y gives the screen Y of the view's top edge, which countDispPosition
		// later adds line offsets to.
		mPointX = (int) event.getRawX();
		mPointY = (int) (event.getRawY() - event.getY());

		// Adding the scroll converts from visible coordinates to layout coordinates.
		x += widget.getScrollX();
		y += widget.getScrollY();

		Layout layout = Layout.wrap(widget.getLayout());
		if (layout == null)
			return 0;
		mSelLine = layout.getLineForVertical(y);

		int off = layout.getOffsetForHorizontal(mSelLine, x);

		// When the offset's left edge lies right of the touch, step back one place so the offset
		// names the character under the finger.
		if (layout.getPrimaryHorizontal(off) > x)
			off = layout.getOffsetToLeftOf(off);
		// Offsets at or past the end of the text are pulled back to the last character so charAt
		// in countSelectPos stays in range.
		int nLen = layout.getText().length();
		if (off >= nLen)
			off = nLen - 1;
		return off;
	}

	/**
	 * Uses absolute deltas, so the result is between 0 and 90 degrees, 0 being horizontal.
	 * Example: dx=100, dy=50 gives atan2(50,100) of about 26.6 degrees, under the 35 degree limit
	 * for a flip.
	 */
	private double getAngle(final float xtouch0, final float ytouch0, final float xtouch1, final float ytouch1) {
		final double dx = Math.abs(xtouch1 - xtouch0);
		final double dy = Math.abs(ytouch1 - ytouch0);

		final double radian = Math.atan2(dy, dx);
		final double angle = 180.0 * radian / Math.PI;

		return angle;
	}

	/**
	 * Straight-line distance between the two points, used on UP against the 50 pixel and tolerance
	 * thresholds.
	 */
	public static double hypot(final float xtouch0, final float ytouch0, final float xtouch1, final float ytouch1) {

		final double dx = Math.abs(xtouch0 - xtouch1);
		final double dy = Math.abs(ytouch0 - ytouch1);

		return Math.hypot(dx, dy);
	}

	public void setShowBigCard(boolean showBig) {
		this.isShowBigCard = showBig;
	}
	
	public void setPassPinyinFlag(boolean cmpFlag) {
		this.isPassPinyinFlag = cmpFlag;
	}
	
	public void setCanGetWords(boolean canGetWords) {
		this.canGetWords = canGetWords;
	}

	public void setTouchActionInterceptFlag(boolean touchActionInterceptFlag) {
		this.touchActionInterceptFlag = touchActionInterceptFlag;
	}

	/**
	 * Handles one touch event for the widget; returns Touch's result for DOWN and CANCEL, and true
	 * for UP.
	 */
	public boolean onTouchEvent(TextPage widget, Spannable buffer, MotionEvent event) {
		if (mAutoLink == false && mClkImage == false && mSelText == false)
			return Touch.onTouchEvent(widget, buffer, event);
		boolean bRet = false;

		// MOVE events are not passed to Touch while any feature is on, so drags are handled only
		// by this method.
		if (event.getAction() != MotionEvent.ACTION_MOVE)
			bRet = Touch.onTouchEvent(widget, buffer, event);
		
		if (touchActionInterceptFlag) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				widget.getParent().requestDisallowInterceptTouchEvent(true);
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				widget.getParent().requestDisallowInterceptTouchEvent(false);
				break;
			}
		}

		int nPointOff = 0;

		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Start timing for a long press and remember where the gesture began.
			widget.postDelayed(mLongClickCheck, ViewConfiguration.getLongPressTimeout());
			startX = event.getX();
			startY = event.getY();

			// Remove a link highlight left by the previous DOWN before looking at the new touch.
			if (mSelFlag) {
				mSelFlag = false;
				if (Build.VERSION.SDK_INT >= 29) {
					Selection.removeSelection(buffer);
				} else {
					com.dortevio.textpage.text.Selection.removeSelection(buffer);
				}
			}

			nPointOff = getOffByTouch(widget, event);
			// Reset link, image and selection state after the offset is known, so only spans under
			// this touch are remembered.
			clearAllInfo();
			if (mClkImage) {
				ImageSpan imgSpan[] = buffer.getSpans(nPointOff, nPointOff, ImageSpan.class);
				if (imgSpan.length != 0) {
					mSpanImage = imgSpan[0];
					mImageOff = nPointOff;
				}
			}

			if (mAutoLink) {
				URLSpan urlSpan[] = buffer.getSpans(nPointOff, nPointOff, URLSpan.class);
				if (urlSpan.length != 0) {
					mSpanLink = urlSpan[0];
					mLinkOff = nPointOff;
					mSelFlag = true;
					// Selecting the whole link span highlights it while the finger is down.
					if (Build.VERSION.SDK_INT >= 29) {
						Selection.setSelection(buffer, buffer.getSpanStart(mSpanLink));
						Selection.setSelection(buffer, buffer.getSpanStart(mSpanLink), buffer.getSpanEnd(mSpanLink));
					} else {
						com.dortevio.textpage.text.Selection.setSelection(buffer, buffer.getSpanStart(mSpanLink));
						com.dortevio.textpage.text.Selection.setSelection(buffer, buffer.getSpanStart(mSpanLink), buffer.getSpanEnd(mSpanLink));
					}
				}
			}

			// Put this class's listeners on the text view and its container for the length of the
			// gesture; UP restores the caller's.
			if (mSelText && widget.equals(mTextView)) {
				// ------------------------------
				mTextView.setOnTouchListener(mTVTouchListener);
				mTextView.setOnFocusChangeListener(mTVFocusChangeListener);

				if (null != mFatherView) {
					mFatherView.setOnTouchListener(mFVTouchListener);
				}
				// ------------------------------
				if (mSelEnable && mImageOff == -1 && mLinkOff == -1) {
					// Find the word under the finger as the candidate for a long press; when there
					// is none, mSelStart becomes -1 and the long-click listener does nothing.
					if (countSelectPos(nPointOff, mSelLine, mTextView.getText()) == false)
						mSelStart = -1;
				}
			}
			mLastPos = nPointOff;
			break;

		case MotionEvent.ACTION_CANCEL:
			widget.removeCallbacks(mLongClickCheck);
			Log.i(mLogTag, "ACTION_CANCEL");
			// Drop the selection candidate unless the popup is already open, then clear any
			// highlight and focus.
			if (mSelText && mSelEnable && (mSelOpen == false)) {
				if (mSelStart != -1)
					mSelStart = -1;
			}

			if (Build.VERSION.SDK_INT >= 29) {
				Selection.removeSelection(buffer);
			} else {
				com.dortevio.textpage.text.Selection.removeSelection(buffer);
			}

			if (mTextView != null) {
				mTextView.clearFocus();
			}

			break;
		case MotionEvent.ACTION_UP:
			widget.removeCallbacks(mLongClickCheck);
			endX = event.getX();
			endY = event.getY();

			// 计算偏移量，过滤偏移过大的动作
			final double angle = getAngle(startX, startY, endX, endY);
			final double destance = hypot(startX, startY, endX, endY);
			// Minimum swipe distance in pixels for a page flip, taken from a dimension resource.
			final int tolerance = mContext.getResources().getDimensionPixelOffset(R.dimen.touch_tolerance);
			// Movement over 50 pixels marks the gesture as a drag rather than a tap.
			if (destance > 50) {
				expandable = false;
			} else {
				expandable = true;
			}
			/** 横向滑动，直接切换到另一个界面 **/
			// 横向的距离变化大则为左右移动
			// 增加距离的判断,解决点、轻微移动的误判问题
			if ((angle < 35) && isFlip && destance > tolerance) {

				// Example: start (300,200) and end (100,220) give an angle of about 5.7 degrees
				// and a distance of about 201, so if 201 is above the tolerance a FLING_LEFT
				// broadcast is sent because startX is greater than endX.
				final Intent intent = new Intent();
				intent.setAction(startX > endX ? FLING_LEFT : FLING_RIGHT);
				mContext.sendBroadcast(intent);
			}
			// Reset for the next gesture, whether or not a long press cleared it.
			isFlip = true;

			nPointOff = getOffByTouch(widget, event);
			if (mSelText && widget.equals(mTextView)) {
				// ------------------------------
				Log.i(mLogTag, "TouchListener -- Up");
				// Give the text view and container their caller's listeners back now the gesture
				// is over.
				mTextView.setOnTouchListener(mTmpTVTouchListener);
				mTextView.setOnFocusChangeListener(mTmpTVFocusChangeListener);

				if (null != mFatherView) {
					mFatherView.setOnTouchListener(mTmpFVTouchListener);
				}
				// -----------------------------
			}

			// An image tap counts only when the finger lifts on the same ImageSpan it went down
			// on; the copy of the event with TOUCH_IMAGE_MODE reaches the widget's touch listener,
			// which can then read getImageInfo.
			if (mClkImage && expandable == true) {
				if (mImageOff != -1 && mSpanImage != null) {
					if (mImageOff != nPointOff) {
						mImageOff = -1;
						ImageSpan imgSpan[] = buffer.getSpans(nPointOff, nPointOff, ImageSpan.class);
						if (imgSpan.length != 0 && imgSpan[0].equals(mSpanImage))
							mImageOff = nPointOff;
					}

					if (Build.VERSION.SDK_INT >= 29) {
						Selection.removeSelection(buffer);
					} else {
						com.dortevio.textpage.text.Selection.removeSelection(buffer);
					}
					if (mImageOff != -1) {
						MotionEvent igeEvent = MotionEvent.obtain(event);
						igeEvent.setAction(TOUCH_IMAGE_MODE);
						widget.dispatchTouchEvent(igeEvent);
					}
					if (Build.VERSION.SDK_INT >= 29) {
						Selection.removeSelection(buffer);
					} else {
						com.dortevio.textpage.text.Selection.removeSelection(buffer);
					}
					mSelFlag = false;
					return true;
				}
			}

			if (mAutoLink && expandable == true) {
				if (mLinkOff != -1 && mSpanLink != null) {
					if (mLinkOff != nPointOff) {
						mLinkOff = -1;
						URLSpan urlSpan[] = buffer.getSpans(nPointOff, nPointOff, URLSpan.class);
						if (urlSpan.length != 0 && urlSpan[0].equals(mSpanLink))
							mLinkOff = nPointOff;
					}

					if (mLinkOff != -1) {
						// Example: a URL "USER_URL_abc" matches the prefix, so a TOUCH_LINK_MODE
						// event is dispatched and getLinkInfo returns "abc"; any other URL goes to
						// the span's own onClick.
						String strUrl = mSpanLink.getURL();

						if (strUrl.length() >= STD_FRONT_URL.length()) {
							if (strUrl.subSequence(0, STD_FRONT_URL.length()).equals(STD_FRONT_URL)) {
								if (Build.VERSION.SDK_INT >= 29) {
									Selection.removeSelection(buffer);
								} else {
									com.dortevio.textpage.text.Selection.removeSelection(buffer);
								}
								MotionEvent igeEvent = MotionEvent.obtain(event);
								igeEvent.setAction(TOUCH_LINK_MODE);
								widget.dispatchTouchEvent(igeEvent);
								return true;
							}
						}
						mSpanLink.onClick(widget);
					}

					mSelFlag = false;
					if (Build.VERSION.SDK_INT >= 29) {
						Selection.removeSelection(buffer);
					} else {
						com.dortevio.textpage.text.Selection.removeSelection(buffer);
					}
					return true;
				}
			}

			// End of a selection gesture: the candidate bounds are cleared, and if the popup was
			// open it is closed and the highlighted text is looked up.
			if (mSelText && (mSelEnable) && widget.equals(mTextView)) {
				mSelStart = -1;
				mSelEnd = -1;
				if (mSelOpen) {
					mSelOpen = false;

					if (mDispView != null)
						mDispView.dismiss();

					// Here mPointX and mPointY hold the selection start and end offsets, not
					// screen coordinates.
					if (Build.VERSION.SDK_INT >= 29) {
						mPointX = Selection.getSelectionStart(buffer);
						mPointY = Selection.getSelectionEnd(buffer);
					} else {
						mPointX = com.dortevio.textpage.text.Selection.getSelectionStart(buffer);
						mPointY = com.dortevio.textpage.text.Selection.getSelectionEnd(buffer);
					}
					
					if (mPointX != -1 && mPointY != -1 && canGetWords) {
						int xpos = mPointX;
						int ypos = mPointY;
						// A leftward drag leaves start greater than end, so the pair is swapped
						// before subSequence.
						if (mPointX > mPointY) {
							xpos = mPointY;
							ypos = mPointX;
						}
						String strWord = buffer.subSequence(xpos, ypos).toString();

						int strlen = strWord.length();
						Object[] obj = null;
						Object[] senObj = null;
						senStr = buffer.toString();
						startPos = xpos;
						endPos = ypos;
						pyStr = null;
						// For a word that starts with a Chinese character, the surrounding
						// sentence, the word's bounds in it and its pinyin come from SearchWord
						// before the lookup.
						if (DictEngine.CheckChnAlpha((int)strWord.charAt(0))) {
							senObj = SearchWord.getSentenceByWord(senStr, startPos, strlen, senStr.length());
							if(senObj != null) {
								senStr = (String)senObj[0];
								startPos = (Integer)senObj[2];
								endPos = (Integer)senObj[3];
							}
							obj = SearchWord.ContactContext(strWord, senStr, startPos, endPos, 128);
							senStr = (String)obj[0];
							startPos = (Integer)obj[1];
							endPos = (Integer)obj[2];
							pyStr = (String)obj[3];
						}
						Log.v(mLogTag, "0senStr="+senStr+"<R><I>"+strWord+"</I><I>["+pyStr+"]</I><I>"+startPos+"</I><I>"+(endPos-startPos)+"</I></R>");
						CreateDispView(mContext, mTextView, strWord);
					}
					mSelFlag = false;
					if (Build.VERSION.SDK_INT >= 29) {
						Selection.removeSelection(buffer);
					} else {
						com.dortevio.textpage.text.Selection.removeSelection(buffer);
					}
				}
			}

			// Reset so the next gesture starts as a tap unless it moves far.
			expandable = true;
			if (null != mTextView) {
				mTextView.clearFocus();
			}
			return true;
		// Drag: grows or shrinks the selection whole words at a time while the popup is open, and
		// cancels the long-press candidate when it is not.
		case MotionEvent.ACTION_MOVE:
			nPointOff = getOffByTouch(widget, event);
			if (mSelText && mSelEnable && (mSelStart != -1) && mLastPos != nPointOff) {
				 Log.i(mLogTag, "mSelOpen = " + mSelOpen + "; mSelStart = " + mSelStart + "; nPointOff = " + nPointOff +
				 "; mLastPos = " + mLastPos);
				// Saved bounds let a failed update be undone and let the closed-popup case detect
				// that the finger moved onto another word.
				int nOldStart = mSelStart;
				int nOldEnd = mSelEnd;

				if (countSelectPos(nPointOff, mSelLine, widget.getText()) && canGetWords == true) {
					if (mSelOpen) {
						// 增加消除交叉选中部分的掩蔽情况
						if (Build.VERSION.SDK_INT >= 29) {
							// On a leftward drag the anchor is mSelSceEnd, the end of the first
							// word, so that word stays inside the selection.
							if (mSelEnd < mSelStart) {
								Selection.setSelection(buffer, mSelSceEnd);
							} else {
								Selection.setSelection(buffer, mSelStart);
							}
							Selection.extendSelection(buffer, mSelEnd);
						} else {
							if (mSelEnd < mSelStart) {
								com.dortevio.textpage.text.Selection.setSelection(buffer, mSelSceEnd);
							} else {
								com.dortevio.textpage.text.Selection.setSelection(buffer, mSelStart);
							}
							com.dortevio.textpage.text.Selection.extendSelection(buffer, mSelEnd);
						}
						// Recompute the popup position from the new touch and move the popup
						// there, or to the fixed position for nested lookups.
						countDispPosition();
						if (isIterative) {
							// Fixed position example: display_width 400, display_disx 20 and
							// select_width 100 give x = 200 - 20 = 180 and y = (400 + 100) / 2 =
							// 250.
							int mSelctWidth = mContext.getResources().getDimensionPixelSize(R.dimen.select_width);
							int mDisplaytWidth = mContext.getResources().getDimensionPixelSize(R.dimen.display_width);
							int mDisplayDisx = mContext.getResources().getDimensionPixelSize(R.dimen.display_disx);
							int mDisplaytWidth2 = (mDisplaytWidth >> 1) - mDisplayDisx;
							int mDisplayHigh = (mDisplaytWidth + mSelctWidth) >> 1;
							mDispView.update(mDisplaytWidth2, mDisplayHigh, -1, -1);
						} else {
							mDispView.update(mPointX, mPointY, -1, -1);
						}
					}
				} else {
					// When the finger is over no valid word, the open selection keeps its previous
					// bounds.
					if (mSelOpen) {
						mSelStart = nOldStart;
						mSelEnd = nOldEnd;
					}
				}

				// Before a long press, moving onto a different word clears the candidate, so the
				// long press fires only if the finger stayed on one word.
				if ((mSelOpen == false)) {
					if ((nOldStart != mSelStart) || (nOldEnd != mSelEnd)) {
						mSelStart = -1;
						mSelEnd = -1;
					}
				}
			}

			mLastPos = nPointOff;
			break;
		}
		return bRet;
	}


	/**
	 * Finds the word around nPointPos on line nLineNum by scanning left and right over
	 * CheckEngAlpha characters, writes it into mSelStart or mSelEnd depending on the case, and
	 * shows it in the popup text. Returns false when the point is off the line or the word does
	 * not start with a checkAvailableAlpha character. Example: on line "the cat sat" at offset 5,
	 * the scans stop at the spaces at 3 and 7, giving "cat" as 4 to 7.
	 */
	private boolean countSelectPos(int nPointPos, int nLineNum, CharSequence charSequence) {

		boolean bFindBack = false;
		boolean bFindMove = false;
		boolean bFirstFind = false;
		boolean bSelectRig = false;
		int nLineStart = mTextView.getLayout().getLineStart(nLineNum);
		int nLineEnd = mTextView.getLayout().getLineEnd(nLineNum);

		// A point outside the remembered line, such as after the finger moved to another line,
		// yields no word.
		if (nPointPos < nLineStart || nPointPos > nLineEnd)
			return false;

		// No end yet, or the point back on the start, means a fresh word: both bounds are set.
		// Otherwise a point left of the start moves mSelEnd to that word's start, and a point
		// right of it moves mSelEnd to that word's end.
		if (mSelEnd == -1) {
			bFindBack = true;
			bFindMove = true;
			bFirstFind = true;
		} else {
			if (nPointPos != mSelStart) {
				if (nPointPos < mSelStart)
					bFindBack = true;
				else if (nPointPos > mSelStart)
					bFindMove = true;
			} else {
				bFindBack = true;
				bFindMove = true;
				bFirstFind = true;
			}
		}

		int nStartPos = -1;

		Log.i(mLogTag, "nPointPos = " + nPointPos + "; nLineStart = " + nLineStart + "; nLineEnd = " + nLineEnd +
				"; nLineNum = " + nLineNum);
		for (int i = nPointPos; i >= nLineStart; i--) {
			char c = charSequence.charAt(i);

			if (!DictEngine.CheckEngAlpha(c)) {
				// When the touched character itself is not a word character, it becomes a
				// one-character selection; for example a space at offset 3 gives start 3 and end
				// 4.
				nStartPos = (i == nPointPos) ? i : i + 1;
				break;
			}
		}
		// No break found means the word runs to the start of the line.
		nStartPos = (nStartPos == -1) ? nLineStart : nStartPos;

		if (bFindBack) {
			if (bFirstFind)
				mSelStart = nStartPos;
			else
				mSelEnd = nStartPos;
		}

		int nEndPos = -1;
		for (int i = nPointPos; i < nLineEnd; i++) {
			char c = charSequence.charAt(i);

			if (!DictEngine.CheckEngAlpha(c)) {
				nEndPos = (i == nPointPos) ? i + 1 : i;
				break;
			}

		}
		nEndPos = (nEndPos == -1) ? nLineEnd : nEndPos;

		if (bFindMove) {
			mSelEnd = nEndPos;
		}
		// The popup's text view shows the word under the finger; its width is reset to the select
		// width each time.
		TextView textView = (TextView) mDispView.getContentView();
		textView.setWidth(mContext.getResources().getDimensionPixelSize(R.dimen.select_width));
		if (nStartPos < nEndPos) {
			CharSequence sequence = charSequence.subSequence(nStartPos, nEndPos);

			if (DictEngine.checkAvailableAlpha(sequence.charAt(0))) {
				bSelectRig = true;
				textView.setText(sequence);
			}
		} else if (nStartPos == nEndPos) {
			if (DictEngine.checkAvailableAlpha(charSequence.charAt(nStartPos))) {
				bSelectRig = true;
				textView.setText(String.valueOf(charSequence.charAt(nStartPos)));
			}
		}

		return bSelectRig;
	}

	/**
	 * The remaining MovementMethod callbacks do nothing; key, trackball and generic motion events
	 * are left unhandled by returning false.
	 */
	public void initialize(TextPage widget, Spannable text) {
	}

	public void onTakeFocus(TextPage view, Spannable text, int dir) {
	}

	public boolean onKeyDown(TextPage widget, Spannable buffer, int keyCode, KeyEvent event) {
		return false;
	}

	public boolean onKeyOther(TextPage view, Spannable text, KeyEvent event) {
		return false;
	}

	public boolean onKeyUp(TextPage widget, Spannable buffer, int keyCode, KeyEvent event) {
		return false;
	}

	/**
	 * Returns true, allowing selection at any offset.
	 */
	public boolean canSelectArbitrarily() {
		return true;
	}

	public boolean onTrackballEvent(TextPage widget, Spannable text, MotionEvent event) {
		return false;
	}

	public boolean onGenericMotionEvent(TextPage widget, Spannable text, MotionEvent event) {
		return false;
	}

	/**
	 * Clears everything remembered about the previous touch; mSelFlag and the link highlight are
	 * handled separately on DOWN.
	 */
	private void clearAllInfo() {
		mImageOff = -1;
		mSpanImage = null;
		mLinkOff = -1;
		mSpanLink = null;
		mSelOpen = false;
		mSelStart = -1;
		mSelEnd = -1;
	}

	public int getLinkOffset() {
		return mLinkOff;
	}

	public URLSpan getLinkSpan() {
		return mSpanLink;
	}

	/**
	 * Returns the URL with the prefix's length removed, or null when there is no link or the URL
	 * is not longer than the prefix.
	 */
	public String getLinkInfo() {
		if (mSpanLink != null) {
			String strUrl = mSpanLink.getURL();
			if (strUrl.length() > STD_FRONT_URL.length())
				return strUrl.subSequence(STD_FRONT_URL.length(), strUrl.length()).toString();
		}
		return null;
	}

	public int getImageOffset() {
		return mImageOff;
	}

	public ImageSpan getImageSpan() {
		return mSpanImage;
	}

	public String getImageInfo() {
		if (mSpanImage != null)
			return mSpanImage.getSource();
		return null;
	}

	/**
	 * Returns the previous setting, so a caller can restore it later; the same holds for
	 * setClkImage and setSelectText.
	 */
	public boolean setAutoLink(boolean bAutoLink) {
		boolean bOldAutoLink = mAutoLink;
		mAutoLink = bAutoLink;
		return bOldAutoLink;
	}

	public boolean setClkImage(boolean bClkImage) {
		boolean bOldClkImage = mClkImage;
		mClkImage = bClkImage;
		return bOldClkImage;
	}

	public void setSelectEnable(boolean bSelEnable) {
		mSelEnable = bSelEnable;
	}

	public boolean getSelectEnable() {
		return mSelEnable;
	}

	/**
	 * Turning selection on needs an enabled text view; it stores the views and caller listeners,
	 * builds the popup once, and attaches the long-click listener. Turning it off closes the popup
	 * and forgets the views. Returns the previous setting.
	 */
	public boolean setSelectText(boolean bSelText, View fatherView, View.OnTouchListener userViewTouchListener, TextPage textView, View.OnTouchListener userTextViewTouchListener) {
		boolean bOldSelText = mSelText;

		if (bSelText) {
			// /////////////////////////
			if (textView.isEnabled() == false)
				return false;
			// /////////////////////////
			mSelEnable = bSelText;
			mSelText = bSelText;
			mTextView = textView;
			mFatherView = fatherView;
			mTextView.setSelected(true);
			mTextView.setFocusableInTouchMode(true);

			// /////////////////////////
			mTmpTVTouchListener = userTextViewTouchListener;
			mTmpFVTouchListener = userViewTouchListener;
			// The view's current focus listener is kept so UP can restore it after the gesture's
			// own listener has run.
			mTmpTVFocusChangeListener = mTextView.getOnFocusChangeListener();

			int mSelctWidth = mContext.getResources().getDimensionPixelSize(R.dimen.select_width);
			int mSelctHigh = mContext.getResources().getDimensionPixelSize(R.dimen.select_high);
			// The popup is built only on the first call and reused for later text views.
			if (mDispView == null) {
				TextView dispTextView = new TextView(mContext);
				dispTextView.setText("-");
				dispTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
				dispTextView.setFocusable(true);
				dispTextView.setEnabled(true);
				dispTextView.setPadding(8, 0, 8, 0);
				dispTextView.setTextColor(Color.BLACK);
				dispTextView.setGravity(Gravity.CENTER);
				dispTextView.setLayoutParams(new LinearLayout.LayoutParams(mSelctWidth, mSelctHigh));

				mDispView = new PopupWindow(mContext);
				mDispView.setContentView(dispTextView);
				mDispView.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.dict_jump));
				mDispView.setWindowLayoutMode(mSelctWidth, mSelctHigh);
			}
			setLocalListener();

			mTextView.setOnLongClickListener(mTVLongClickListener);
		} else {
			mSelOpen = bSelText;
			mSelEnable = bSelText;
			mSelText = bSelText;

			if (mDispView != null)
				mDispView.dismiss();
			if (mTextView != null)
				mTextView.setOnLongClickListener(null);
			mTextView = null;
			mFatherView = null;
		}

		return bOldSelText;
	}

	/**
	 * Moves selection to another text view after setSelectText has turned it on: the old view gets
	 * its caller's listeners back and loses the long-click listener, then the new one is set up
	 * the same way. Returns mSelText, so it is false and does nothing before setSelectText.
	 */
	public boolean setSelectView(View fatherView, View.OnTouchListener userViewTouchListener, TextPage textView, View.OnTouchListener userTextViewTouchListener) {
		// 这个方法必须在有长按事件的页面用setSelectText来初始化
		if (mSelText) {
			// /////////////////////////
			if (textView.isEnabled() == false)
				return false;

			mTextView.setOnTouchListener(mTmpTVTouchListener);
			mTextView.setOnFocusChangeListener(mTmpTVFocusChangeListener);

			if (null != mFatherView) {
				mFatherView.setOnTouchListener(mTmpFVTouchListener);
			}
			mTextView.setOnLongClickListener(null);

			// ////////////////////////

			mTextView = textView;
			mFatherView = fatherView;
			mTextView.setSelected(true);
			mTextView.setFocusableInTouchMode(true);

			// /////////////////////////
			mTmpTVTouchListener = userTextViewTouchListener;
			mTmpFVTouchListener = userViewTouchListener;
			mTmpTVFocusChangeListener = mTextView.getOnFocusChangeListener();

			setLocalListener();
			mTextView.setOnLongClickListener(mTVLongClickListener);
		}
		return mSelText;
	}

	// -------------------------------
	private void setLocalListener() {
		if (mTVLongClickListener == null) {
			mTVLongClickListener = new View.OnLongClickListener() {
				public boolean onLongClick(View v) {
					// Long press on the remembered word: recompute its bounds, signal the popup
					// start to the view, highlight the word and show the popup near it.
					if (mSelStart != -1 && mSelText && mSelEnable && ((v.equals(mTextView)) && (canGetWords == true))) {
						// --------------------------------
						isFlip = false;
						Log.i(mLogTag, "TouchListener -- Down");
						if (!countSelectPos(mSelStart, mSelLine, mTextView.getText())) {
							mSelStart = -1;
							mSelEnd = -1;
							return true;
						}
						// The synthetic event tells the text view's own listener that a selection
						// popup is opening.
						MotionEvent igeEvent = MotionEvent.obtain(0, 0, TOUCH_TEXT_POP_START_MODE, 0, 0, 0);
						mTextView.dispatchTouchEvent(igeEvent);
						// --------------------------------
						mSelOpen = true;

						// ListView--scrollview--TextPage
						if (null != mFatherView && mFatherView instanceof ListView) {
							// With a ListView container, find the ancestor that is a direct child
							// of the ListView; the container listener adds its left and top when
							// mapping coordinates.
							mLayoutView = (ViewGroup) mTextView.getParent();

							if (mLayoutView instanceof ListView) {
								mLayoutView = null;
							} else {
								while (!(mLayoutView.getParent() instanceof ListView)) {
									mLayoutView = (ViewGroup) mLayoutView.getParent();
								}
							}
						}// if
							// ---------------------------------
						if (Build.VERSION.SDK_INT >= 29) {
							Selection.setSelection((Spannable) mTextView.getText(), mSelStart);
							Selection.extendSelection((Spannable) mTextView.getText(), mSelEnd);
						} else {
							com.dortevio.textpage.text.Selection.setSelection((Spannable) mTextView.getText(), mSelStart);
							com.dortevio.textpage.text.Selection.extendSelection((Spannable) mTextView.getText(), mSelEnd);
						}
						countDispPosition();

						// 对选区界面的显示做了配置，可以统一控制
						if (isShow) {
							int mSelctWidth = mContext.getResources().getDimensionPixelSize(R.dimen.select_width);
							int mSelctHigh = mContext.getResources().getDimensionPixelSize(R.dimen.select_high);
							int mDisplaytWidth = mContext.getResources().getDimensionPixelSize(R.dimen.display_width);
							int mDisplayDisx = mContext.getResources().getDimensionPixelSize(R.dimen.display_disx);
							int mDisplaytWidth2 = (mDisplaytWidth >> 1) - mDisplayDisx;
							int mDisplayHigh = (mDisplaytWidth + mSelctWidth) >> 1;
							// Popup is shown at the coordinates countDispPosition just computed,
							// then resized to the select dimensions, or moved to the fixed
							// position for nested lookups.
							mDispView.showAtLocation(mTextView.getRootView(), Gravity.LEFT | Gravity.TOP, mPointX, mPointY);
							mDispView.update(mSelctWidth, mSelctHigh);
							if (isIterative) {
								mDispView.update(mDisplaytWidth2, mDisplayHigh, -1, -1);
							}
						}
						// -------------------------------
						mLastPos = mSelStart;
						mSelSceEnd = mSelEnd;
					}
					return true;
				}
			};
		}

		if (mTVFocusChangeListener == null) {
			mTVFocusChangeListener = new View.OnFocusChangeListener() {
				public void onFocusChange(View v, boolean hasFocus) {
					// Losing focus during selection clears the bounds and, if the popup is open,
					// closes it and removes the highlight.
					if (hasFocus == false) {
						if (mSelText && mSelEnable && v.equals(mTextView)) {
							mSelStart = -1;
							mSelEnd = -1;
							if (mSelOpen) {
								mSelOpen = false;
								if (mDispView != null)
									mDispView.dismiss();

								mSelFlag = false;

								if (Build.VERSION.SDK_INT >= 29) {
									Selection.removeSelection((Spannable) mTextView.getText());
								} else {
									com.dortevio.textpage.text.Selection.removeSelection((Spannable) mTextView.getText());
								}

							}
						}
					}
				}
			};
		}

		if (mTVTouchListener == null) {
			mTVTouchListener = new View.OnTouchListener() {
				// While a gesture is under way the text view's UP is sent here with a copy of the
				// event, and the listener consumes it.
				public boolean onTouch(View v, MotionEvent event) {
					switch (event.getAction()) {
					case MotionEvent.ACTION_UP:
						onTouchEvent((TextPage) v, (Spannable) mTextView.getText(), MotionEvent.obtain(event));
						return true;
					}
					return false;
				}
			};
		}

		// Touches that land on the container are moved into the text view's coordinates: the
		// container scroll is added, and the text view's left and the tops of its parents up to
		// the nearest ScrollView are subtracted. The loop climbs parents until it meets a
		// ScrollView.
		if ((mFatherView != null) && (mFVTouchListener == null)) {
			mFVTouchListener = new View.OnTouchListener() {
				public boolean onTouch(View v, MotionEvent event) {
					switch (event.getAction()) {
					case MotionEvent.ACTION_UP: {
						int nLayoutX = 0;
						int nLayoutY = 0;

						// ListView--scrollview--TextPage
						if (mFatherView instanceof ListView && (mLayoutView != null)) {
							nLayoutX = mLayoutView.getLeft();
							nLayoutY = mLayoutView.getTop();
						}// if

						int nTextTop = mTextView.getTop();
						ViewGroup findParScroll = (ViewGroup) mTextView.getParent();
						while (!(findParScroll instanceof ScrollView)) {
							nTextTop += findParScroll.getTop();
							findParScroll = (ViewGroup) findParScroll.getParent();
						}

						MotionEvent event2;
						event2 = MotionEvent.obtain(event);
						// Example: container touch x=150, scrollX=0, text view left 20 and no
						// ListView offset give x=130 in the text view.
						event2.setLocation(event.getX() + mFatherView.getScrollX() - mTextView.getLeft() - nLayoutX, event.getY() + mFatherView.getScrollY() - nTextTop - nLayoutY);
						onTouchEvent(mTextView, (Spannable) mTextView.getText(), event2);
						break;
					}

					case MotionEvent.ACTION_MOVE:
						// Drags on the container count only while the text view has a selection,
						// and are then consumed.
						if (mTextView.hasSelection()) {

							int nLayoutX = 0;
							int nLayoutY = 0;
							// ListView--scrollview--TextPage
							if (mFatherView instanceof ListView && (mLayoutView != null)) {
								nLayoutX = mLayoutView.getLeft();
								nLayoutY = mLayoutView.getTop();
							}// if

							int nTextTop = mTextView.getTop();
							ViewGroup findParScroll = (ViewGroup) mTextView.getParent();
							while (!(findParScroll instanceof ScrollView)) {
								nTextTop += findParScroll.getTop();
								findParScroll = (ViewGroup) findParScroll.getParent();
							}

							MotionEvent event2;
							event2 = MotionEvent.obtain(event);
							event2.setLocation(event.getX() + mFatherView.getScrollX() - mTextView.getLeft() - nLayoutX, event.getY() + mFatherView.getScrollY() - nTextTop - nLayoutY);
							onTouchEvent(mTextView, (Spannable) mTextView.getText(), event2);
							return true;
						}
					}
					return false;
				}
			};
		}
	}

	// -------------------------------
	private void countDispPosition() {

		// Places the popup for the selected line. nHighY measures the line's top minus the popup
		// height against the visible area and is clamped to at most 0. When it is 0 and there is
		// room, the popup goes above the line; otherwise it sits beside the finger, moved to the
		// left near the right edge of the root view.
		int nLineTop = mTextView.getLayout().getLineTop(mSelLine);
		int tempPaddingTop = 0;
		int mSelctWidth = mContext.getResources().getDimensionPixelSize(R.dimen.select_width);
		int mSelctHigh = mContext.getResources().getDimensionPixelSize(R.dimen.select_high);
		if (mTextView != null && mTextView.getLayout() != null && mTextView.getText() != null) {
			tempPaddingTop = mTextView.getTotalPaddingTop();
		}
		int nHighY = nLineTop + tempPaddingTop - mSelctHigh - mTextView.getScrollY();
		// 这句，得考虑这个控件是添加到scrollview中的时候，取得的坐标是全局坐标
		if (null != mFatherView) {
			nHighY += mTextView.getTop() - mFatherView.getScrollY();
		}// if

		if (nHighY >= 0) {
			nHighY = 0;
		}

		// mPointY holds the screen Y of the view top from getOffByTouch, so adding the line top
		// and padding gives the line's screen Y. Example: 100 + 180 + 20 = 300, and with
		// select_high 60 the popup goes above at 240.
		mPointY = mPointY + nLineTop + tempPaddingTop;

		if (null != mFatherView) {
			mPointY += mFatherView.getPaddingTop();
		}// if

		if ((mPointY - mSelctHigh) >= nHighY && nHighY >= 0) {
			mPointY = mPointY - (mSelctHigh + nHighY);
			// Above the line the popup is shifted left by a quarter of its width, kept inside the
			// root view's right edge and not left of 0.
			if ((mPointX + (mSelctWidth >> 2) + 2) >= mTextView.getRootView().getRight()) {
				mPointX = mTextView.getRootView().getRight() - mSelctWidth - 2;
			} else {
				mPointX = mPointX - (mSelctWidth >> 2);
				if (mPointX < 0)
					mPointX = 0;
			}
		} else {
			if ((mPointX + mSelctWidth + 4) >= mTextView.getRootView().getRight()) {
				mPointX = mPointX - (mSelctWidth + 4);
			} else {
				mPointX = mPointX + 3;
			}
		}
	}

	/**
	 * 初始化显示界面
	 */
	private void initTextView(int mode) {

		// Fills the card with the entry at searchInfo[currentWdSn + 3]. Mode 0 is the first fill
		// and also attaches the click and touch listeners; mode 1 refills after switching to
		// another entry of the same word.
		int dictId = searchInfo[0];
		int index = searchInfo[currentWdSn + 3];
		int matchType = searchInfo[1];
		mToVideoBt.setVisibility(View.GONE);
		sameWordBt.setVisibility(View.GONE);
		// 还原原始引擎
		int nOldDictID = DictEngine.DictGetMainEngine();
		// 初始化音频引擎
		boolean bSpeakInit = DictEngine.DictStartUpMainEngine(mContext, 0x73);
		boolean bSpeakUsaInit = DictEngine.DictStartUpMainEngine(mContext, 0x74);

		// The dictionary is started as the main engine and its display settings replaced; the old
		// values kept in mDispImage, mExapMode and mFontType are written back when the dialog is
		// cancelled.
		if (DictEngine.DictStartUpMainEngine(mContext, dictId)) {
			mDispImage = DictEngine.DictSetDispImage(0);
			mExapMode = DictEngine.DictSetExapMode(3);
			mFontType = DictEngine.DictSetFontType(24);

			int type = 0;

			Object[] explain = null;
			// Dictionary 3 with match type 2 reads the explanation and sound info through a
			// different call and codes; type 7 later changes how the sound icon is added.
			if ((dictId == 3) && (matchType == 2)) {
				explain = DictEngine.GetWordInfoByIndexMode(3, index, 1);
				mp3FileName = DictEngine.DictGetSoundInfo(7, index);
				mp3FileNameAme = DictEngine.DictGetSoundInfo(7, index);
				mMp3Data = DictEngine.DictGetSoundInfo(9, index);
				mMp3AmeData = DictEngine.DictGetSoundInfo(10, index);
				type = 7;
			} else {
				explain = DictEngine.DictGetExplainByIndex(index);
				mp3FileName = DictEngine.DictGetSoundInfo(1, index);
				mp3FileNameAme = DictEngine.DictGetSoundInfo(1, index);
				mMp3Data = DictEngine.DictGetSoundInfo(2, index);
				mMp3AmeData = DictEngine.DictGetSoundInfo(5, index);
			}
			if (null != explain) {
				if (explain[0] != null) {
					mTVHeadWord.setText(Html.fromHtml((String) explain[0]));
					if (type == 7)
						DictEngine.addSoundIconToViewNoTTs(mTVHeadWord, index, dictId, mImgGetter, true);
					else
						DictEngine.addSoundIconToViewNoTTs(mTVHeadWord, index, dictId, mImgGetter, false);

					if (mode == 0) {
						mTVHeadWord.setMovementMethod(mMovementMethod);
						mTVHeadWord.setOnTouchListener(headWordTouchListener);
					}
					// More than one entry for the same word shows the button that cycles through
					// them.
					if (this.searchInfo[2] > 1) {
						sameWordBt.setVisibility(View.VISIBLE);
					}
					if (wordVideoDeayFile == null) {
						wordVideoDeayFile = DictEngine.getWordVideoPath(mContext, dictId);
					}
					String videoPath = DictEngine.DictGetWordVideoID(dictId, index, wordVideoDeayFile);
					if (videoPath != null) {
						mToVideoBt.setVisibility(View.VISIBLE);
					}
					if (mode == 0) {
						mToVideoBt.setOnClickListener(videoClickListener);
					}
					if (dictId == 3 || dictId == 2 || dictId == 1) {
						mToOxfordBt.setVisibility(View.VISIBLE);
						if (mode == 0) {
							mToOxfordBt.setOnClickListener(oxfordClickListener);
						}
					}

					// When the dictionary allows saving new words, the star shows whether this
					// entry is already saved, and the star click listener uses the stored id, word
					// and index.
					DictInfoST pDictInfo = (DictInfoST) DictInfo.getInfoST(dictId);
					if (pDictInfo.bSaveNewWord && mNewWordDB != null) {
						mNewWordDictID = dictId;
						mNewWordIndex = index;
						mNewWordWord = DictEngine.DictGetWordByIndex(index);
						if (explain[1] != null)
							mNewWordPhonetic = (String) explain[1];

						mNewWordLevel = mNewWordDB.queryLevel(mNewWordDictID, mNewWordWord, mNewWordIndex);

						if (mNewWordLevel > 0) {
							mHasNewWord = true;
							mRatingBar.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.sync_star_on));
						} else {
							mNewWordLevel = 0;
							mHasNewWord = false;
							mRatingBar.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.sync_star_off));
						}
					}
					if (mode == 0)
						mRatingBar.setOnClickListener(ratingBarClickListener);
				}
				DictEngine.setPhoneticToView(mTVHeadWord, explain, dictId, soundType);
				mTVHeadWord.setLongClickable(false);
				if (null != explain[2]) {
					// A fixed phrase is replaced in every explanation; for dictionaries 2 and 3,
					// text between pairs of a two-character marker is removed and then any
					// remaining single marker.
					String strExplain = ((String) explain[2]).replaceAll("诺亚舟", "优学派");
					if (dictId == 3 || dictId == 2) {
						String strRegExp = new String(new char[] { 11, 'M' }) + "(.*?)" + new String(new char[] { 11, 'M' });
						strExplain = strExplain.replaceAll(strRegExp, "");
						strRegExp = new String(new char[] { 11, '@' });
						strExplain = strExplain.replaceAll(strRegExp, "");
					}
					mTVContent.setText(Html.fromHtml(strExplain, mImgGetter, mTagHandler));
				}
			}
		}

		// 销毁辞典
		DictEngine.DictEngineDestroy(dictId, nOldDictID == -1);
		// 销毁语音
		if (!bSpeakInit)
			DictEngine.DictEngineDestroy(0x73, nOldDictID == -1);
		// Tear-down mirrors the start-up: the dictionary is destroyed, each sound engine is
		// destroyed only if this call did not find it already started, and a previous main engine
		// is made main again.
		if (!bSpeakUsaInit)
			DictEngine.DictEngineDestroy(0x74, nOldDictID == -1);
		if (nOldDictID != -1)
			DictEngine.DictMainEngineChange(nOldDictID);
	}

	/**
	 * CharSequence entry point: for a Chinese first character a pinyin note attached to the text
	 * is used when present; only without it is the sentence context and pinyin looked up. Empty
	 * word or sentence returns without doing anything.
	 */
	public void CreateDispView(Context context, View viewThis, CharSequence touchWord, CharSequence srcSentence, int startPos, int endPos) {
		if (TextUtils.isEmpty(touchWord) || TextUtils.isEmpty(srcSentence)) {
			return;
		}
		int strlen = touchWord.length();
		senStr = srcSentence.toString();
		this.startPos = startPos;
		this.endPos = endPos;
		pyStr = null;
		Object[] senObj = null;
		Object[] objs = null;
		
		if (DictEngine.CheckChnAlpha((int)touchWord.charAt(0))) {
			pyStr = SearchWord.getSpanNote(touchWord);
			if(pyStr == null) {
				senObj = SearchWord.getSentenceByWord(senStr, this.startPos, strlen, senStr.length());
				if(senObj != null) {
					senStr = (String)senObj[0];
					this.startPos = (Integer)senObj[2];
					this.endPos = (Integer)senObj[3];
					
					pyStr = DictEngine.GetPinYinFromPplBank(senStr, this.startPos, strlen);
				}
				objs = SearchWord.ContactContext(touchWord.toString(), senStr, this.startPos, this.endPos, 128);
				senStr = (String)objs[0];
				this.startPos = (Integer)objs[1];
				this.endPos = (Integer)objs[2];
				pyStr = (String)objs[3];
			}
		}
		
		Log.v(mLogTag, "1senStr="+senStr+"<R><I>"+touchWord+"</I><I>["+pyStr+"]</I><I>"+this.startPos+"</I><I>"+(this.endPos-this.startPos)+"</I></R>");
		CreateDispView(context, viewThis, touchWord.toString());
		
	}
	
	/**
	 * String entry point: like the CharSequence overload but always derives sentence context and
	 * pinyin for a Chinese first character, without checking for a pinyin note.
	 */
	public void CreateDispView(Context context, View viewThis, String touchWord, String srcSentence, int startPos, int endPos) {
		if (TextUtils.isEmpty(touchWord) || TextUtils.isEmpty(srcSentence)) {
			return;
		}
		int strlen = touchWord.length();
		senStr = srcSentence;
		this.startPos = startPos;
		this.endPos = endPos;
		pyStr = null;
		
		Object[] senObj = null;
		Object[] objs = null;
		
		if (DictEngine.CheckChnAlpha((int)touchWord.charAt(0))) {
			senObj = SearchWord.getSentenceByWord(senStr, this.startPos, strlen, senStr.length());
			if(senObj != null) {
				senStr = (String)senObj[0];
				this.startPos = (Integer)senObj[2];
				this.endPos = (Integer)senObj[3];
				
				pyStr = DictEngine.GetPinYinFromPplBank(senStr, this.startPos, strlen);
			}
			objs = SearchWord.ContactContext(touchWord, senStr, this.startPos, this.endPos, 128);
			senStr = (String)objs[0];
			this.startPos = (Integer)objs[1];
			this.endPos = (Integer)objs[2];
			pyStr = (String)objs[3];
		}

		Log.v(mLogTag, "2senStr="+senStr+"<R><I>"+touchWord+"</I><I>["+pyStr+"]</I><I>"+this.startPos+"</I><I>"+(this.endPos-this.startPos)+"</I></R>");
		CreateDispView(context, viewThis, touchWord);
	}

	public void CreateDispView(Context context, View viewThis, String touchWord) {
		// 多次判断避免误弹出查视界面的问题
		if (alertDialog != null && alertDialog.isShowing()) {
			return;
		}
		// Each call inflates a new card layout and rebinds all the view fields to it, so the
		// listeners always work on the latest card.
		View view = LayoutInflater.from(mContext).inflate(R.layout.dict_jumpword, (ViewGroup) viewThis.getRootView(), false);

		mToOxfordBt = (ImageButton) view.findViewById(R.id.Jump_toOxford);
		mToDictSchBt = (ImageButton) view.findViewById(R.id.Jump_DictSch);
		mToDictSchBt.setOnClickListener(this.dictSchClickListener);
		mToVideoBt = (ImageButton) view.findViewById(R.id.Jump_toVideo);
		sameWordBt = (ImageButton) view.findViewById(R.id.Jump_toSameWord);
		sameWordBt.setOnClickListener(this.sameWordClickListener);
		mRatingBar = (ImageView) view.findViewById(R.id.Junp_Rating);
		mTVHeadWord = (TextView) view.findViewById(R.id.Jump_HeadWord);
		mTVContent = (TextView) view.findViewById(R.id.Jump_Explain);
		
		// Nested lookup: the explanation text gets its own selection handler inside the card's
		// ScrollView, built so that card turns off further nested lookups.
		if (isSearchSencond) {
			ScrollView sv = (ScrollView) view.findViewById(R.id.sv_explain);
			com.dortevio.movement.junior.NoahMovementMethod nmm = new com.dortevio.movement.junior.NoahMovementMethod(context, false);
			nmm.setSelectText(true, sv, null, mTVContent, null);
			mTVContent.setMovementMethod(nmm);
		}
		
		mTVHeadWord.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 26);
		mTVContent.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 24);

		if (viewThis instanceof TextPage) {
			mDispTextView = (TextPage) viewThis;
		} else {
			mDispTextView = null;
		}

		if (mMovementMethod == null) {
			mMovementMethod = new com.dortevio.movement.junior.NoahMovementMethod(mContext);
			mMovementMethod.setClkImage(true);
			mMovementMethod.setAutoLink(true);
		}

		htmlImageGetter();

		// Without usable context the word becomes its own sentence; for "cat" with an empty
		// sentence this gives senStr "cat", startPos 0 and endPos 3.
		if (TextUtils.isEmpty(senStr) || (startPos < 0) || (endPos <= 0) || (startPos >= endPos)) {
			Log.i(mLogTag, "警告：未提供取词环境!");
			pyStr = null;
			senStr = touchWord;
			startPos = 0;
			endPos = touchWord.length();
		}
		this.schWord = touchWord;
		int nDictID = 0;
		boolean isExist = false;
		boolean isOxford = false;
		int[] resultSearchInfo = DictEngine.ScreenWordSearch(context, touchWord, 1);


		this.searchInfo = resultSearchInfo;
		// Only match types 0 and 2 count as a hit; dictionary ids 1, 2 and 3 also enable the jump
		// to the larger dictionary.
		if (resultSearchInfo != null && (resultSearchInfo[1] == 0 || resultSearchInfo[1] == 2)) {
			isExist = true;
			nDictID = resultSearchInfo[0];
			if((nDictID == 3) || (nDictID == 2) || (nDictID == 1)) {
				isOxford = true;
			}
		}

		// English path: a hit launches the card activity with the search result; a miss turns the
		// dialog into an online translation view.
		if (DictEngine.CheckEngAlpha((int)touchWord.charAt(0))) {
			boolean bRet = true;
			if (searchInfo != null) {
				DictEngine.UpdateWordVideoTable(context, searchInfo[0]);
			}

			// bRet is never changed from true, so any English hit leaves here through the card
			// activity.
			if (bRet && isExist) {
				Intent intent = new Intent();
				intent.putExtra("isEng", bRet);
				intent.putExtra("keyword", touchWord);
				intent.putExtra("isOxford", isOxford);
				intent.putExtra("pinyin", pyStr);
				intent.putExtra("isSearchSencond", isSearchSencond);
				intent.putExtra("soundType", soundType);
				intent.putExtra("bookId", bookId);
				intent.setAction("com.dortevio.magicpreshoolcollege.action.capturecard");
				Bundle mBundle = new Bundle();
				mBundle.putIntArray("searchInfo", searchInfo);
				intent.putExtras(mBundle);
				mContext.startActivity(intent);
				return;
			}

			if (isExist) {
				currentWdSn = SearchWord.findInSameWord(mContext, senStr, searchInfo, startPos, endPos, pyStr);
				initTextView(0);
			} else {
				// No hit: hide the lookup and star buttons and give the head word margins, since
				// the card will show translated text.
				mToDictSchBt.setVisibility(View.GONE);
				mRatingBar.setVisibility(View.GONE);
				LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mTVHeadWord.getLayoutParams();
				lp.topMargin = 20;
				lp.leftMargin = 20;
				lp.rightMargin = 20;
				mTVHeadWord.setLayoutParams(lp);
				// Without Wi-Fi a connect prompt is shown and no lookup is made.
				if (!DictEngine.isWifiConnected(context)) {
					DictEngine.ConnectDialogSetMsg(context, R.string.pd_trnas_connect_msg, alertDialogCancelListener);
					return;
				}
				mTVHeadWord.setText("在线翻译结果（仅供参考）: ");
				mTVContent.setText("正在翻译中，请稍等...");

				// Text sent for online lookup is limited to its first 400 characters.
				if (touchWord.length() > 400) {
					mTransSent = touchWord.substring(0, 400);
				} else {
					mTransSent = touchWord;
				}
				transYoudao.setResultListener(youdaoTransResultListener);
				// Online lookup: on failure the translator starts on the UI thread and the dialog
				// is shown, its text later filled by youdaoTransResultListener; on success the
				// card activity opens with the returned data.
				SearchWord.getOnlineWordContent(mContext, mTransSent, new OnSearchOnlineWordLinster() {
					
					@Override
					public void onSearchEd(boolean isSuccess, String word, String data) {
						if (!isSuccess) {
							Activity a = (Activity) mContext;
							a.runOnUiThread(new Runnable() {

								@Override
								public void run() {
									transYoudao.start(mTransSent, "auto", "auto");
									if (alertDialog == null) {
										showDialog(mContext, view);
									}
									alertDialog.show();
								}
							});
							return;
						} else {
							Intent intent = new Intent();
							intent.putExtra("isEng", true);
							intent.putExtra("keyword", word);
							intent.putExtra("isOxford", false);
							intent.putExtra("soundType", soundType);
							intent.putExtra("online_data", data);
							intent.setAction("com.dortevio.magicpreshoolcollege.action.capturecard");
							mContext.startActivity(intent);
						}
					}
				});
			}
			// Builds the dialog around the inflated card; showing it is left to the failure
			// callback.
			showDialog(mContext, view);
			return;
		}

		// Chinese path: missing pinyin is derived from the word, sentence and search result, and
		// isPassPinyinFlag discards it.
		if (pyStr == null) {
			pyStr = SearchWord.phoneticLabel(context, touchWord, senStr, searchInfo, startPos, endPos, pyStr);
			Log.v(mLogTag, "pyStr="+pyStr+", word="+touchWord);
		}
	
		if (isPassPinyinFlag) {
			pyStr = null;
		}
		
		// When the word with this pinyin is not found, the dictionary's pinyin is used instead if
		// it differs, and the check runs again.
		boolean isMagicExist = SearchWord.isMagicHanzi(mContext, touchWord, pyStr);
		if(!isMagicExist) {
			Log.v(mLogTag, "maigic not found="+touchWord+"+"+pyStr);
			String dictPy = SearchWord.isDictHanziPy(mContext, pyStr, this.searchInfo);
			if(!(SearchWord.cmpPinYin(pyStr, dictPy))) {
				pyStr = dictPy;
				SearchWord.isMagicHanzi(mContext, touchWord, pyStr);
			}
		}
		
		// Chinese words always end in the character card activity, which gets the word, sentence,
		// bounds, pinyin and search result.
		Intent intent = new Intent();
		intent.putExtra("entrance", 5);
		intent.putExtra("strKeyword", touchWord);
		intent.putExtra("strSentence", senStr);
		intent.putExtra("startPos", startPos);
		intent.putExtra("endPos", endPos);
		intent.setAction("com.dortevio.magichanzicollege.action.hanzicard");
		intent.putExtra("pinyin", pyStr);
		intent.putExtra("isSearchSencond", isSearchSencond);
		Bundle mBundle = new Bundle();
		mBundle.putIntArray("searchInfo", searchInfo);
		intent.putExtras(mBundle);
		mContext.startActivity(intent);

	}

	
	/**
	 * Replaces the shared static dialog with a new one holding the view at the display size; it is
	 * not shown here, and its cancel listener releases the card state.
	 */
	private void showDialog(Context context, View view) {
		int mDisplaytWidth = mContext.getResources().getDimensionPixelSize(R.dimen.display_width);
		int mDisplayHigh = mContext.getResources().getDimensionPixelSize(R.dimen.display_high);
		alertDialog = new Dialog(context);
		alertDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		alertDialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		alertDialog.setCanceledOnTouchOutside(true);
		alertDialog.setContentView(view, new LinearLayout.LayoutParams(mDisplaytWidth, mDisplayHigh));
		alertDialog.setOnCancelListener(alertDialogCancelListener);
	}

	/**
	 * 取消框框
	 */
	public static void cancelDialog() {
		// Dismisses the shared dialog and also cancels it, which runs alertDialogCancelListener
		// and releases the card state.
		if (alertDialog != null) {
			alertDialog.dismiss();
			alertDialog.cancel();
		}
	}
	
	/**
	 * 当点击了切换同一个词的按钮则会必然触发显示大卡相应的视图变化
	 */
	private View.OnClickListener sameWordClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// Cycles through entries of the same word and refills the card in mode 1; with three
			// entries currentWdSn goes 0, 1, 2 and back to 0.
			if (searchInfo != null && searchInfo[2] > 1) {
				currentWdSn ++;
				if (currentWdSn >= searchInfo[2])  currentWdSn = 0;
				initTextView(1);
			}
			return;
		}
	};

	/**
	 * 跳转到视频界面的监听
	 */
	private View.OnClickListener videoClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// 这个方法用来获取对应的词条 ID，不过还是需要添加对应词典的判断
			String videoWordId = DictEngine.DictGetWordVideoID(searchInfo[0], searchInfo[currentWdSn + 3], wordVideoDeayFile);

			// Intent的名字:"com.dortevio.teachingvideo.activity.videolayerex"
			if (videoWordId == null) {
				return;
			}
			/**
			 * 这里的分割一部分是考虑了一个词语对应了多个视频解释的
			 */
			if(searchInfo[0] == 1) {
				// For dictionary 1 the id is first taken from between ID tags.
				videoWordId = DictEngine.getContentIn2tag(videoWordId, "<ID>", "</ID>");
			}
			// A one-character separator made from a fixed byte splits the string into ids; one id
			// plays directly, several open a chooser.
			byte[] b = new byte[1];
			b[0] = 6;
			String rStr = new String(b);
			final String[] idStr = videoWordId.split(rStr);
			if (idStr.length == 1) {
				Intent intent = new Intent("com.dortevio.teachingvideo.activity.videolayerex");
				intent.putExtra("VD_ID", idStr[0]);
				intent.putExtra("VD_TYPE_", 3);
				try {
					mContext.startActivity(intent);
				} catch (ActivityNotFoundException e) {
					e.printStackTrace();
				}
				return;
			}
			String[] itemName = new String[idStr.length];
			String worsVideo = mContext.getResources().getString(R.string.words_video);
			for (int i = 0; i < idStr.length; i++) {
				itemName[i] = worsVideo + " " + (i + 1);
			}
			AlertDialog alertDialog = new AlertDialog.Builder(mContext).setTitle(worsVideo)
					.setItems(itemName, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							if (idStr == null || which < 0 || which >= idStr.length) {
								return;
							}
							Intent intent = new Intent("com.dortevio.teachingvideo.activity.videolayerex");
							intent.putExtra("VD_ID", idStr[which]);
							intent.putExtra("VD_TYPE_", 3);
							try {
								mContext.startActivity(intent);
							} catch (ActivityNotFoundException e) {
								e.printStackTrace();
							}
							dialog.cancel();
						}
					}).create();
			alertDialog.show();
			alertDialog.getWindow().setLayout(600, ViewGroup.LayoutParams.WRAP_CONTENT);
		}
	};

	/**
	 * 切换到牛津界面的监听
	 */
	private View.OnClickListener oxfordClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Closes the card, then opens the larger dictionary that matches dictionary 3, 1, or
			// any other id, passing the shown entry's index.
			if (alertDialog != null && alertDialog.isShowing()) {
				alertDialog.cancel();
			}
			Intent intent = null;
			if (searchInfo[0] == 3) {
				intent = new Intent("com.dortevio.oxfordcj.NoahMovementMethod");
				intent.putExtra("dictId", 3);
				Log.v(mLogTag, "goto cjdit tmpIndex=" + searchInfo[currentWdSn + 3]);
			} else if (searchInfo[0] == 1) {
				intent = new Intent("com.dortevio.oxfordgj.NoahMovementMethod");
				intent.putExtra("dictId", 1);
				Log.v(mLogTag, "goto cjdit tmpIndex=" + searchInfo[currentWdSn + 3]);
			} else {
				intent = new Intent("com.dortevio.oxfordzj.NoahMovementMethod");
				intent.putExtra("dictId", 2);
				Log.v(mLogTag, "goto zjdit tmpIndex=" + searchInfo[currentWdSn + 3]);
			}
			intent.putExtra("index", searchInfo[currentWdSn + 3]);
			try {
				mContext.startActivity(intent);
			} catch (ActivityNotFoundException e) {
				e.printStackTrace();
			}
		}
	};

	/**
	 * 切换到词典查询的监听
	 */
	private View.OnClickListener dictSchClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {

			// Language flag for the dictionary search screen: 0 when the word starts with an
			// English character, otherwise 1.
			int nLan = 1;
			if (schWord != null) {
				if (DictEngine.CheckEngAlpha((int)schWord.charAt(0))) {
					nLan = 0;
				}
			}
			Intent intent = new Intent("com.dortevio.dict.Main.NoahDictWidget");
			intent.putExtra("com.dortevio.dict.widget", nLan);
			intent.putExtra("input", schWord);
			mContext.startActivity(intent);
		}
	};

	/**
	 * ImageView的点击事件
	 */
	private View.OnClickListener ratingBarClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Star toggle: a saved word is deleted; an unsaved one is added, and only results 1 or
			// 3 count as saved.
			if (null != mNewWordDB) {
				if (mHasNewWord) {
					mHasNewWord = false;
					mNewWordDB.deleteWord(mNewWordDictID, mNewWordWord, mNewWordIndex);
					mRatingBar.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.sync_star_off));
				} else {
					int nRet = mNewWordDB.addWordToDB(mNewWordDictID, mNewWordWord, null, mNewWordPhonetic, mNewWordIndex, 1);
					if (nRet == 1 || nRet == 3) {
						mHasNewWord = true;
						mRatingBar.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.sync_star_on));
					}
				}
			}
		}
	};

	/**
	 * 在线翻译成功后更新内容
	 */
	private TransYoudao.onResultListener youdaoTransResultListener = new TransYoudao.onResultListener() {
		@Override
		public void transResult(String content) {
			// Translator result, null replaced by an error message; it is posted to the main
			// looper because the text view can only be changed there.
			if (content == null) {
				Log.v(mLogTag, "transYoudao result is null");
				content = "数据错误，没有正确连接到网络";
			}
			Log.v(mLogTag, "transYoudao result is " + content);
			mTransSent = content;
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					// 更新MTContent
					if (mTVContent != null && mTransSent != null) {
						mTVContent.setText(mTransSent);
					}
				}
			});
		}
	};

	/**
	 * 对话框取消时的监听
	 */
	private DialogInterface.OnCancelListener alertDialogCancelListener = new DialogInterface.OnCancelListener() {
		@Override
		public void onCancel(DialogInterface dialog) {
			// Runs when the card dialog is cancelled: restores the engine's display settings if an
			// engine is running, and drops the card's views and sound data.
			if (DictEngine.DictGetMainEngine() != -1) {
				DictEngine.DictSetDispImage(mDispImage);
				DictEngine.DictSetExapMode(mExapMode);
				DictEngine.DictSetFontType(mFontType);
			}

			// Only the dialog still held in the static field is cleared, so a newer dialog is
			// kept.
			if (alertDialog == dialog) {
				alertDialog = null;
			}
			mNewWordWord = null;
			mNewWordPhonetic = null;
			mTVHeadWord = null;
			mTVContent = null;
			mRatingBar = null;
			mToOxfordBt = null;
			mToDictSchBt = null;
			mToVideoBt = null;
			sameWordBt = null;

			mMp3Data = null;
			mMp3AmeData = null;
			mTransSent = null;
			mp3FileName = null;
			mp3FileNameAme = null;
			DictEngine.releaseMediaPlayer();
			// Tells the text view that started this lookup that the popup has ended, then
			// broadcasts a cancel action.
			if (mDispTextView != null) {
				MotionEvent event2 = MotionEvent.obtain(0, 0, TOUCH_TEXT_POP_END_MODE, 0, 0, 0);
				mDispTextView.dispatchTouchEvent(event2);
				mDispTextView = null;
			}

			try {
				Intent intent = new Intent("com.dortevio.dict.movement.cancel");
				mContext.sendBroadcast(intent);
			} catch(Exception e) {
				e.printStackTrace();
			}
		}
	};

	/**
	 * Creates the image getter and tag handler once; both hand off to DictEngine, and the getter
	 * reads the sound fields of the entry now shown.
	 */
	private void htmlImageGetter() {

		if (mImgGetter == null) {

			mImgGetter = new Html.ImageGetter() {

				@Override
				public Drawable getDrawable(String source) {
					// Drawables are given their intrinsic size as bounds, since Html needs bounds
					// set to lay them out.
					Drawable drawable = (Drawable) DictEngine.imageDealMtehodByMode(mContext, 1, source, mMp3Data, mMp3AmeData, mp3FileName, mp3FileNameAme, searchInfo);
					if (drawable != null) {
						drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
					}
					return drawable;
				}
			};

		}
		if (mTagHandler == null) {

			mTagHandler = new Html.TagHandler() {

				@Override
				public void handleTag(boolean opening, String tag, Editable output, XMLReader xmlReader) {
					DictEngine.UserTabDealMethod(opening, tag, output, xmlReader);
				}
			};
		}

	}
	/**
	 * Reacts to the synthetic image event from the head word's movement method by passing that
	 * image's source to DictEngine in mode 2; it returns false so the event goes on as usual.
	 */
	private View.OnTouchListener headWordTouchListener = new View.OnTouchListener() {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			if (event.getAction() == TOUCH_IMAGE_MODE) {
				DictEngine.imageDealMtehodByMode(mContext, 2, mMovementMethod.getImageInfo(), mMp3Data, mMp3AmeData, mp3FileName, mp3FileNameAme,
						searchInfo);
			}
			return false;
		}
	};

	/**
	 * When false, a long press still selects the word but the popup is not shown.
	 */
	public void canShowPop( boolean  isShow){
		this.isShow = isShow;
	}
}
