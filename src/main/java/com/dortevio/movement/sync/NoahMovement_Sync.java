/*
 * Turns a TextView into a touch-driven word lookup surface: as a MovementMethod it handles taps on
 * ImageSpan and URLSpan regions, long-press-and-drag word selection with a floating preview popup,
 * and near-horizontal swipes that broadcast FLING_LEFT or FLING_RIGHT. Selection state (mSelStart,
 * mSelEnd, mSelOpen, mSelLine, mPointX/mPointY) is shared by onTouchEvent, countSelectPos,
 * countDispPosition and the long-click listener. setSelectText must run before selection works,
 * because it builds the popup, binds the text view and records the caller's own listeners. When a
 * selection ends, or a caller invokes a CreateDispView overload, the word and its sentence context
 * go into senStr/startPos/endPos/pyStr and are looked up through DictEngine. The result is then
 * handed to a card activity by intent, shown in a shared Dialog with explanation, sound, star and
 * video controls, or sent for online translation.
 */
package com.dortevio.movement.sync;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.Html;
import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.method.MovementMethod;
import android.text.method.Touch;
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
import com.dortevio.movement.junior.NoahMovementMethod;
import com.dortevio.movement.support.OnSearchOnlineWordLinster;
import com.dortevio.movement.support.OnSelectListener;
import com.dortevio.movement.support.SearchWord;
import com.dortevio.newworddatabases.NewwordDatabase;
import com.dortevio.youdao.fanyi.TransYoudao;

import org.xml.sax.XMLReader;

/**
 * With none of the three modes enabled (setAutoLink, setClkImage, setSelectText), every touch is
 * passed straight to Touch, which only scrolls.
 */
public class NoahMovement_Sync implements MovementMethod {
	
	/**
	 * Custom MotionEvent action codes. The class dispatches them to the widget so the widget's own
	 * touch listener can react: TOUCH_IMAGE_MODE when an image is tapped, TOUCH_LINK_MODE when an
	 * internal link is tapped, and TOUCH_TEXT_POP_START_MODE when the selection popup opens. The
	 * cancel listener dispatches the literal value 0x3845, which equals TOUCH_TEXT_POP_END_MODE.
	 */
	public final static int TOUCH_IMAGE_MODE = 0x1244;
	public final static int TOUCH_LINK_MODE = 0x4585;
	public final static int TOUCH_TEXT_POP_START_MODE = 0x3835;
	public final static int TOUCH_TEXT_POP_END_MODE = 0x3845;
	public final static int FLIPING_MODE = 0x1255;
	
	/**
	 * Broadcast actions for a horizontal swipe. FLING_LEFT is sent when the finger lifts to the
	 * left of where it went down (startX > endX); otherwise FLING_RIGHT is sent.
	 */
	public static final String FLING_LEFT = "fling_left";
	public static final String FLING_RIGHT = "fling_right";
	/**
	 * A URLSpan whose URL starts with this prefix is treated as an internal link and reported by
	 * dispatching TOUCH_LINK_MODE. Any other URL is opened through URLSpan.onClick. getLinkInfo
	 * returns the text after the prefix.
	 */
	public static final String STD_FRONT_URL = "USER_URL_";
	

	private final String mTransFilePath = "/noahdata/sxfy/";
    private String mLogTag = "NoahMovementMethod for tongbu";

	private boolean mAutoLink = false; // 自动超链接
	private int mLinkOff = -1; // 超链接执行位置
	private URLSpan mSpanLink = null; // 超链接Span

	private boolean mClkImage = false; // 图片点读
	private int mImageOff = -1; // 图片执行位置
	private ImageSpan mSpanImage = null; // ImageSpan

	private boolean mSelFlag = false; // 是否有超链接或图片
	private boolean mSelText = false; // 划词点读
	private boolean mSelEnable = false; // 划词有效模式
	private boolean mSelOpen = false; // 划词开始
	private int mSelStart = 0; // 划词起始位置
	/**
	 * mSelStart and mSelEnd use -1 for "no anchor". In onTouchEvent, ACTION_DOWN sets them around
	 * the touched word, and the long-click listener only opens the popup while mSelStart is not
	 * -1.
	 */
	private int mSelEnd = 0; // 划词终止位置
	/**
	 * End of the word chosen at long press. When a drag goes left of the start, the selection is
	 * anchored here so the first word stays covered.
	 */
	private int mSelSceEnd = 0; // 临时根据
	/**
	 * Written by getOffByTouch on every call and then used by countSelectPos and
	 * countDispPosition, so the line always refers to the most recent touch.
	 */
	private int mSelLine = 0; // 划词行号
	private int mLastPos = 0; // 上次位置

	/**
	 * getOffByTouch sets these to the raw touch X and the screen Y of the widget's top.
	 * countDispPosition then moves them to the popup's location. On ACTION_UP they are reused to
	 * hold the selection's start and end offsets.
	 */
	private int mPointX = 0;
	private int mPointY = 0;
	/**
	 * Hold the previous engine settings returned by the DictSet* calls in initTextView; the cancel
	 * listener writes them back.
	 */
	private int mDispImage = 0;
	private int mExapMode = 0;
	private int mFontType = 0;
	private  Context mContext = null;
	private TextView mTextView = null;
	private TextView mDispTextView = null;
	private ViewGroup mLayoutView = null;
	private View mFatherView = null;
	private PopupWindow mDispView = null;
	private Html.TagHandler mTagHandler = null;
	private Html.ImageGetter mImgGetter = null;
	/**
	 * Sound data and file info for the current entry, filled by initTextView and passed to
	 * DictEngine by the image getter and headWordTouchListener. The cancel listener clears them.
	 */
	private Object[] mMp3Data = null;
	private Object[] mMp3AmeData = null;
	/**
	 * A second instance with image and link taps enabled, created once in findViewId and attached
	 * to the dialog's head word so taps on its sound icon are seen by headWordTouchListener.
	 */
	private NoahMovement_Sync mMovementMethod = null;
	private Object[] mp3FileName = null;
	private Object[] mp3FileNameAme = null;

	private String mTransSent = null;
	
	private TextView mTVHeadWord = null;
	private TextView mTVContent = null;
	private ImageView mRatingBar = null;
	private ImageButton mToOxfordBt = null;
	private ImageButton mToDictSchBt = null;
	private ImageButton mToVideoBt = null;
	private ImageButton sameWordBt = null;
	
	/**
	 * The m* listeners belong to this class and are installed on ACTION_DOWN while selection is
	 * active. The mTmp* ones are the caller's originals, saved by setSelectText/setSelectView and
	 * put back on ACTION_UP.
	 */
	private View.OnTouchListener mTVTouchListener = null;
	private View.OnTouchListener mFVTouchListener = null;
	private View.OnLongClickListener mTVLongClickListener = null;
	private TextView.OnEditorActionListener mTVEditorActionListener = null;
	private View.OnFocusChangeListener mTVFocusChangeListener = null;
	private View.OnTouchListener mTmpTVTouchListener = null;
	private View.OnTouchListener mTmpFVTouchListener = null;
	private View.OnFocusChangeListener mTmpTVFocusChangeListener = null;

	/**
	 * State of the star (new word) button for the entry shown in the dialog. initTextView fills
	 * it, and ratingBarClickListener uses it to add or delete the word.
	 */
	private int mNewWordDictID = 0;
	private int mNewWordIndex = 0;
	private int mNewWordLevel = 0;
	private String mNewWordWord = null;
	private String mNewWordPhonetic = null;
	private boolean mHasNewWord = false;
	private NewwordDatabase mNewWordDB = null;
	/**
	 * The long-click listener clears this so the release ending a drag selection does not also
	 * broadcast a page flip; every ACTION_UP sets it back to true.
	 */
	private boolean isFlip = true;
	/**
	 * False when the finger travelled more than 50 px between down and up, so the release counts
	 * as a drag and image and link taps are not triggered.
	 */
	private boolean expandable = true;
	/**
	 * When false, drag selection still tracks positions but no popup opens and no lookup runs on
	 * release.
	 */
	private boolean canGetWords = true;
	/*
	 * 是否显示点读，默认为显示
	 */
	private boolean isShow = true;
	
	private TransYoudao transYoudao = null;
	/**
	 * Bound to the main looper so the translation result, which may arrive on another thread, can
	 * update mTVContent.
	 */
	private Handler mHandler = null;
	private String wordVideoDeayFile = null;
	/**
	 * Result of DictEngine.ScreenWordSearch. Index 0 is the dictionary id and index 1 is the match
	 * kind (0 or 2 counts as found). Index 2 is the number of candidate entries, and the entries
	 * from index 3 on are word indices chosen by currentWdSn.
	 */
	private int[] searchInfo = null;
	/**
	 * Which candidate from searchInfo is shown; sameWordClickListener cycles it from 0 to
	 * searchInfo[2] - 1.
	 */
	private int currentWdSn = 0;
	private String schWord = null;
	/**
	 * Lookup context shared by the CreateDispView overloads and callCaptureCard: the sentence, the
	 * word's span inside it, and pinyin when known. Each lookup overwrites it.
	 */
	private String senStr = "";
	private int startPos = -1;
	private int endPos = 0;
	private String pyStr = null;
	/**
	 * Passed to card intents, and when true findViewId makes the dialog's explanation text
	 * selectable for a nested lookup.
	 */
	private boolean isSearchSencond = true;
    /**
     * Set only by the two-argument constructor. It places the selection popup at a fixed spot
     * computed from the display dimens instead of above the touched line.
     */
    private boolean isIterative = false;
    /**
     * 是否手动拦截子view的事件
     */
    private boolean touchActionInterceptFlag = false;
    /**
     * Posted on ACTION_DOWN with the platform long-press timeout and removed on up or cancel. If
     * the press lasts that long, the parent is told not to intercept, so a scrolling container
     * cannot take over the coming drag. A SecurityException is ignored.
     */
    private Runnable mLongClickCheck = new Runnable() {
        @Override
        public void run() {
			try {
				final ViewParent parent =  mTextView == null ? null : mTextView.getParent();
				if (parent != null) {
					// Disallow the touch request intercept
					parent.requestDisallowInterceptTouchEvent(true);
				}
			} catch (SecurityException e) {
			}
        }
    };
    // 有道翻译结果回调
	private TransYoudao.onResultListener youdaoResultListener = new TransYoudao.onResultListener() {
		// May run off the main thread, so the text is stored in mTransSent and the view is updated
		// through mHandler. A null result is replaced by an error message. The null check on
		// mTVContent covers a dialog cancelled before the result arrives, since the cancel
		// listener sets it to null.
		public void transResult(String result) {
			if (result == null) {
				Log.v(mLogTag, "transYoudao result is null");
				result = "数据错误，没有正确连接到网络";
			}

			Log.v(mLogTag, "transYoudao result is " + result);
			mTransSent = result;
			mHandler.post(new Runnable() {
				public void run() {
					if (mTVContent != null && mTransSent != null)
						mTVContent.setText(mTransSent);
				}
			});
		}
	};
	/**
	 * Copied into the capture-card intent extras in callCaptureCard; soundType is also used for
	 * phonetics in initTextView.
	 */
	private int soundType = 0;
	private String bookId = null;
	private String path = null;
	private String dianduId = null;
	private int pageIndex = -1;
	private int segmentIndex = -1;
	
	 private boolean isShowBigCard;
	    private boolean isOnlyShowCaptureCardFlag;
	    private OnSelectListener mOnSelectListener = null;
	    private boolean isPassPinyinFlag = false;
	/**
	 * Creates the new-word database, the translator (server address from
	 * DictEngine.readConfigIp(0)) and the main-thread handler. The context must have a main
	 * looper.
	 */
	public NoahMovement_Sync(Context content) {
		Log.e(mLogTag, "version=006");
		this.mContext = content;
		mNewWordDB = new NewwordDatabase(mContext);
		transYoudao = new TransYoudao(mContext, DictEngine.readConfigIp(0));
		mHandler = new Handler(mContext.getMainLooper());
	}

	/**
	 *
	 * @param listener 选擇监听器
	 */
	public void setOnSelectListener(OnSelectListener listener) {
		this.mOnSelectListener = listener;
	}
    /**
     * Same as the one-argument constructor, plus isIterative (fixed popup position) and an
     * explicit choice of nested lookup in the dialog's explanation.
     */
    public NoahMovement_Sync(Context content,boolean isSearchSencod){
        this(content);
        isSearchSencond = isSearchSencod;
        isIterative = true;
        touchActionInterceptFlag = false;
    }
	
	/**
	 * @param soundtype 发音类型
	 */
	public void setSoundType(int soundtype){
		this.soundType = soundtype;
	}
	/**
	 * 本书id
	 * @param bookid
	 */
	public void setBookId(String bookid){
		this.bookId = bookid;
	}
	
	/**
	 * @param dianduId 点读机id
	 */
	public void setDianduId(String dianduId) {
		this.dianduId = dianduId;
	}
	
	/**
	 * @param pageIndex 页号
	 */
	public void setPageIndex(int pageIndex) {
		this.pageIndex = pageIndex;
	}

	public void setSegmentIndex(int segmentIndex) {
		this.segmentIndex = segmentIndex;
	}
	
	/**
	 *设置语音等的路径
	 * @param path
	 */
	public void setPath(String path){
		this.path = path;
	}
	
	/**
	 * Maps a touch to a character offset. It removes padding, clamps the point inside the text
	 * area, adds scroll, then finds the line and the character at that x. As side effects it sets
	 * mSelLine, and sets mPointX/mPointY to the raw touch X and the widget's screen top (rawY 500,
	 * getY 120 gives mPointY 380).
	 */
	private int getOffByTouch(TextView widget, MotionEvent event) {
		Layout layout;
		int x = (int) event.getX();
		int y = (int) event.getY();

		x -= widget.getTotalPaddingLeft();
		
        if (widget != null && widget.getLayout() != null && widget.getText() != null) {
        	try{
                y -= widget.getTotalPaddingTop();
        	}catch(Exception e){
				e.printStackTrace();
				y = 0;
			}
        } else {
            Log.e("NoahMovementMethod", "why????");
            y = 0;
        }

        // Keeps x inside the content area. Example: width 400 and right padding 10 clamp x to at
        // most 389.
        if (x < 0) {
			x = 0;
		} else if (x >= widget.getWidth() - widget.getTotalPaddingRight()) {
			x = widget.getWidth() - widget.getTotalPaddingRight() - 1;
		}
        
		int tempPaddingBottom = 0;
        if (widget != null && widget.getLayout() != null && widget.getText() != null) {
        	tempPaddingBottom = widget.getTotalPaddingBottom();
        }
        
		if (y < 0) {
			y = 0;
		} else if (y >= widget.getHeight() - tempPaddingBottom) {
			y = widget.getHeight() - tempPaddingBottom - 1;
		}

		mPointX = (int) event.getRawX();
		mPointY = (int) (event.getRawY() - event.getY());

		x += widget.getScrollX();
		y += widget.getScrollY();

		layout = widget.getLayout();
		mSelLine = layout.getLineForVertical(y);
		int off = layout.getOffsetForHorizontal(mSelLine, x);

		float left = layout.getPrimaryHorizontal(off);
		// getOffsetForHorizontal returns the nearest character boundary. If that boundary starts
		// to the right of the finger, step one left so the offset is the character under the
		// finger.
		if (left > x) {
			off = layout.getOffsetToLeftOf(off);
		}

		int nLen = layout.getText().length();
		// Pulls an offset at the end of the text back to the last character so callers can call
		// charAt on it; with empty text this gives -1.
		if (off >= nLen) {
			off = nLen - 1;
		}

		return off;
	}
	  /**
	   * Angle of the stroke from the horizontal in degrees. Absolute deltas keep it within 0 to
	   * 90. Example: dx 100 and dy 50 give atan2(50, 100), about 26.6 degrees, which is under the
	   * 35-degree flip limit.
	   */
	  private double getAngle(float startX, float startY, float endX, float endY) {
	        double radian = Math.atan2(Math.abs(endY - startY), Math.abs(endX - startX));
	        double angle = 180.0 * radian / Math.PI;

	        return angle;
	    }
	  /**
	   * Euclidean distance between two points, used to tell a tap (up to 50 px) from a drag and to
	   * compare against the swipe tolerance.
	   */
	  public static double hypot(float start_x, float start_y, float end_x,float end_y) {
	        float x = start_x - end_x;
	        float y = start_y - end_y;
	        x = Math.abs(x);
	        y = Math.abs(y);
	        return Math.hypot(x, y);
	    }
    /**
     * Touch-down and touch-up positions in view coordinates, kept between ACTION_DOWN and
     * ACTION_UP for swipe and drag detection.
     */
    private float startX;
    private float startY;
    private float endX;
    private float endY;
    public void setShowBigCard(boolean isShowBigCard) {
        this.isShowBigCard = isShowBigCard;
    }
    public void setOnlyShowCaptureCardFlag(boolean isOnlyShowCaptureCardFlag) {
        this.isOnlyShowCaptureCardFlag = isOnlyShowCaptureCardFlag;
    }
    
    /**
     * 是否比较拼音
     * @param isPassPinyinFlag false 比较拼音， true 不比较拼音
     */
    public void setPassPinyinFlag(boolean isPassPinyinFlag) {
    	this.isPassPinyinFlag = isPassPinyinFlag;
    }
    
    public void setCanGetWords(boolean canGetWords) {
        this.canGetWords = canGetWords;
    }
    
    public void setTouchActionInterceptFlag(boolean touchActionInterceptFlag) {
        this.touchActionInterceptFlag = touchActionInterceptFlag;
    }

	/**
	 * Drives all modes. DOWN records what lies under the finger (image, link, or word anchor).
	 * MOVE extends an open selection, and UP fires whichever action was armed. Lookup data flows
	 * from countSelectPos through the popup into CreateDispView on release.
	 */
	public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
		boolean bRet = false;
		// With a mode active, Touch still sees down, up and cancel but never move, so dragging to
		// select does not scroll the text. The returned bRet comes from Touch except on ACTION_UP.
		if (!mAutoLink && !mClkImage && !mSelText) {
			return Touch.onTouchEvent(widget, buffer, event);
		} else {
			if (event.getAction() != MotionEvent.ACTION_MOVE) {
				bRet = Touch.onTouchEvent(widget, buffer, event);
			}
		}
        if (touchActionInterceptFlag) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    widget.getParent().requestDisallowInterceptTouchEvent(true);
                    break;
    
                case MotionEvent.ACTION_MOVE:
                    break;
    
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    widget.getParent().requestDisallowInterceptTouchEvent(false);
                    break;
            }
        }
		boolean bHandled = false;
		int nPointOff = 0;
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// Starts the long-press timer; see mLongClickCheck.
				widget.postDelayed(mLongClickCheck, ViewConfiguration.getLongPressTimeout());
	               startX = event.getX();
	               startY = event.getY();
				// Drops any link highlight left from the previous gesture before new state is
				// computed.
				if (mSelFlag) {
					mSelFlag = false;
					Selection.removeSelection(buffer);
				}

				nPointOff = getOffByTouch(widget, event);
				// Resets image, link and selection anchors so nothing from a previous gesture can
				// fire on this release.
				clearAllInfo();

				if (mClkImage) {
					// Only the first span at the offset is kept; mImageOff marks the offset the
					// image was pressed at.
					ImageSpan[] imgSpan = buffer.getSpans(nPointOff, nPointOff, ImageSpan.class);
					if (imgSpan.length != 0) {
						mSpanImage = imgSpan[0];
						mImageOff = nPointOff;
					}
				}

				if (mAutoLink) {
					URLSpan[] urlSpan = buffer.getSpans(nPointOff, nPointOff, URLSpan.class);
					if (urlSpan.length != 0) {
						mSpanLink = urlSpan[0];
						mLinkOff = nPointOff;
						widget.requestFocus();
						mSelFlag = true;
						// Highlights the link's whole range: a caret at its start first, then the
						// full range.
						Selection.setSelection(buffer, buffer.getSpanStart(mSpanLink));
						Selection.setSelection(buffer, buffer.getSpanStart(mSpanLink), buffer.getSpanEnd(mSpanLink));
					}
				}
				
				// While the finger is down, this class's listeners replace the caller's so
				// father-view and focus events reach onTouchEvent; ACTION_UP restores the caller's
				// listeners.
				if (mSelText && widget.equals(mTextView)) {
					mTextView.setOnTouchListener(mTVTouchListener);
					mTextView.setOnFocusChangeListener(mTVFocusChangeListener);

					if (mFatherView != null)
						mFatherView.setOnTouchListener(mFVTouchListener);

					// A word anchor is only set when the press is not on an image or link.
					// countSelectPos fills mSelStart/mSelEnd around the word, and a non-selectable
					// spot clears mSelStart so a later long press does nothing.
					if (mSelEnable && mImageOff == -1 && mLinkOff == -1) {
						boolean bNeedSel = countSelectPos(nPointOff, mSelLine, mTextView.getText());
						if (!bNeedSel) { // 重置点读起始位置
							mSelStart = -1;
						}
					}
				}
				mLastPos = nPointOff;
				break;
			case MotionEvent.ACTION_UP:
				widget.removeCallbacks(mLongClickCheck);
                endX = event.getX();
                endY = event.getY();
                double angle = getAngle(startX, startY, endX, endY);
                double destance = hypot(startX, startY, endX, endY);
                final int tolerance = mContext.getResources().getDimensionPixelOffset(R.dimen.touch_tolerance);
                // More than 50 px of travel marks the gesture as a drag, which disables image and
                // link taps below.
                if ((destance > 50)) {
                    expandable = false;
                } else {
                    expandable = true;
                }
                // 近似水平的滑动超过容差时发送翻页广播
                if (angle < (35) && isFlip && destance >tolerance) {
                    Intent intent = new Intent();
                    String action = "";
                    if (startX > endX) {
                        action = FLING_LEFT;
                    } else {
                        action = FLING_RIGHT;
                    }
                    intent.setAction(action);
                    mContext.sendBroadcast(intent);
                }
                isFlip = true;
				nPointOff = getOffByTouch(widget, event);
				
				if (mSelText && widget.equals(mTextView)) {
					Log.i(mLogTag, "TouchListener -- Up");
					mTextView.setOnTouchListener(mTmpTVTouchListener);
					mTextView.setOnFocusChangeListener(mTmpTVFocusChangeListener);

					if (mFatherView != null)
						mFatherView.setOnTouchListener(mTmpFVTouchListener);
				}
				
				if (mClkImage && expandable) {
					if (mImageOff != -1 && mSpanImage != null) {
						// If the finger lifted at another offset, the tap still counts only when
						// that offset lies in the same ImageSpan.
						if (mImageOff != nPointOff) {
							mImageOff = -1;

							ImageSpan[] imageSpan = buffer.getSpans(nPointOff, nPointOff, ImageSpan.class);
							if (imageSpan.length != 0 && imageSpan[0].equals(mSpanImage)) {
								mImageOff = nPointOff;
							}
						}

						if (mImageOff != -1) {
							// A copy of the event with the custom action is sent back through the
							// widget so its own touch listener can read getImageInfo.
							MotionEvent igeEvent = MotionEvent.obtain(event);
							igeEvent.setAction(TOUCH_IMAGE_MODE);
							widget.dispatchTouchEvent(igeEvent);
						}
						
						mSelFlag = false;
						Selection.removeSelection(buffer);
						bHandled = true;
						return bHandled;
					}
				}

				if (mAutoLink && expandable) { // 自动超链接
					if (mLinkOff != -1 && mSpanLink != null) {
						// Same check as for images: the release must still be inside the same
						// URLSpan.
						if (mLinkOff != nPointOff) {
							mLinkOff = -1;

							URLSpan[] urlSpan = buffer.getSpans(nPointOff, nPointOff, URLSpan.class);
							if (urlSpan.length != 0 && urlSpan[0].equals(mSpanLink)) {
								mLinkOff = nPointOff;
							}
						}

						if (mLinkOff != -1) { // 关联词点读
							String strUrl = mSpanLink.getURL();
							// Prefix match decides between an internal link, reported by
							// dispatching TOUCH_LINK_MODE, and an external one, opened through
							// onClick.
							if (strUrl.length() >= STD_FRONT_URL.length())
								if (strUrl.subSequence(0, STD_FRONT_URL.length()).equals(STD_FRONT_URL)) {
									// 发送关联词点读消息
									MotionEvent igeEvent = MotionEvent.obtain(event);
									igeEvent.setAction(TOUCH_LINK_MODE);
									widget.dispatchTouchEvent(igeEvent);

									Selection.removeSelection(buffer);

									bHandled = true;
									return bHandled;
								}

							// 外部链接，直接执行
							mSpanLink.onClick(widget);
						}

						mSelFlag = false;
						Selection.removeSelection(buffer);
						bHandled = true;
						return bHandled;
					}
				}

				if (mSelText) {
					if (mSelEnable && widget.equals(mTextView)) { // 划词点读，在此处理
						// Release always ends anchoring; a lookup only runs when the long-press
						// listener had opened the popup (mSelOpen).
						mSelStart = -1;
						mSelEnd = -1;

						if (mSelOpen) {
							mSelOpen = false;

							if (mDispView != null) {
								mDispView.dismiss();
								if (mOnSelectListener != null) {
									mOnSelectListener.onSelectEnd();
								}
							}
							
							// Selection bounds are read from the buffer and swapped when the drag
							// went backwards, so nStart <= nEnd. Example: selection 15 to 4 gives
							// substring 4 to 15.
							mPointX = Selection.getSelectionStart(buffer);
							mPointY = Selection.getSelectionEnd(buffer);
							if (mPointX != -1 && mPointY != -1 && canGetWords) {
								int nStart = mPointX;
								int nEnd = mPointY;
								if (mPointX > mPointY) {
									nStart = mPointY;
									nEnd = mPointX;
								}

								String strWord = buffer.subSequence(nStart, nEnd).toString();
								int word_len = strWord.length();
								
								senStr = buffer.toString();
								startPos = nStart;
								endPos = nEnd;
								pyStr = null;
								Log.v(mLogTag, "debug");
								// For a word that starts with a Chinese character, the context is
								// narrowed to the sentence around it. ContactContext, limited to
								// 128, then returns the adjusted sentence, positions and pinyin.
								if (DictEngine.CheckChnAlpha(strWord.charAt(0))) {
									Object[] senObj = SearchWord.getSentenceByWord(senStr, startPos, word_len, senStr.length());
									if (senObj != null) {
										senStr = (String) senObj[0];
										startPos = (Integer) senObj[2];
										endPos = (Integer) senObj[3];
									}

									Object[] obj = SearchWord.ContactContext(strWord, senStr, startPos, endPos, 128);
									senStr = (String) obj[0];
									startPos = (Integer) obj[1];
									endPos = (Integer) obj[2];
									pyStr =  (String) obj[3];
								} 

							Log.v(mLogTag, "0senStr=" + senStr + "<R><I>" + strWord + "</I><I>[" + pyStr + "]</I><I>"
									+ startPos + "</I><I>" + (endPos - startPos) + "</I></R>");
									// Hands the word to the lookup; senStr/startPos/endPos/pyStr
									// set just above are its context.
									CreateDispView(mContext, mTextView, strWord);
								}
							
							mSelFlag = false;
							Selection.removeSelection(buffer);
						}
					}
				}
                expandable = true;
				if (mTextView != null)
					mTextView.clearFocus();
				// The release is always reported as handled, whether or not anything fired.
				return true;
			case MotionEvent.ACTION_MOVE:
				nPointOff = getOffByTouch(widget, event);
				// Only moves that reach a new character are processed, and only while a word
				// anchor exists.
				if (mSelText && mSelEnable && mSelStart != -1) { // 根据移动位置计算结尾
					if (mLastPos != nPointOff) {
						Log.i(mLogTag, "mSelOpen = " + mSelOpen + "; mSelStart = " + mSelStart + "; nPointOff = " + nPointOff + "; mLastPos = " + mLastPos);
						int nTempStart = mSelStart;
						int nTempEnd = mSelEnd;
						// Example of a backward drag: long press on a word at 10 to 15 sets
						// mSelSceEnd 15. Moving onto a word at 4 to 8 makes countSelectPos set
						// mSelEnd 4. Since 4 < 10, the selection is anchored at 15 and extended to
						// 4.
						boolean bSelected = countSelectPos(nPointOff, mSelLine, widget.getText());
						if (bSelected && canGetWords) {
							if (mSelOpen) {
								// 更新点读串和位置
								if (mSelEnd < mSelStart) {
									Selection.setSelection(buffer, mSelSceEnd);
								} else {
									Selection.setSelection(buffer, mSelStart);
								}
								Selection.extendSelection(buffer, mSelEnd);
								
								// Recomputes mPointX/mPointY for the new line and moves the popup
								// there, or to the fixed spot when isIterative.
								countDispPosition();
								// 更新点读窗口内容
								if (isShow) {
								    if (isIterative) {
								        int width = mContext.getResources().getDimensionPixelSize(
								                R.dimen.select_width);
								        int DISPLAY_WIDTH = mContext.getResources().getDimensionPixelSize(
						                                R.dimen.display_width);
								        int DISPLAY_DISX = mContext.getResources().getDimensionPixelSize(
                                                                R.dimen.display_disx);
								        int mDispX = (DISPLAY_WIDTH >> 1)-DISPLAY_DISX;
								        // Fixed popup spot: x = display_width/2 - display_disx, y
								        // = (display_width + select_width)/2, all taken from
								        // dimens.
								        int mDispY = (DISPLAY_WIDTH + width) >> 1;
								        mDispView.update(mDispX, mDispY, -1, -1);
								    } else {
								        mDispView.update(mPointX, mPointY, -1, -1);
								    }
								}
							}
						} else {
							// While the popup is open, a move onto something that cannot be
							// selected keeps the previous selection.
							if (mSelOpen) { // 还原
								mSelStart = nTempStart;
								mSelEnd = nTempEnd;
							}
						}

						// Before the popup opens, a move that changes the anchors clears them, so
						// dragging without a long press does not leave a selection behind.
						if (!mSelOpen) { // 未选中，强制复位
							if (nTempStart != mSelStart || nTempEnd != mSelEnd) {
								mSelStart = -1;
								mSelEnd = -1;
							}
						}
					}
				}

				mLastPos = nPointOff;
				break;
			case MotionEvent.ACTION_CANCEL:
				widget.removeCallbacks(mLongClickCheck);
				Log.i(mLogTag, "ACTION_CANCEL");
				// Drops an unopened anchor; an open popup is left to the focus listener or the
				// next release.
				if (mSelText && mSelEnable && !mSelOpen && mSelStart != -1) {
					mSelStart = -1;
				}
				Selection.removeSelection(buffer);

				if (mTextView != null)
					mTextView.clearFocus();
				break;
		}

		return bRet;
	}

	/**
	 * Finds the word around nPointPos, limited to line nLineNum, by scanning both ways for
	 * characters rejected by DictEngine.CheckEngAlpha. With no end yet, or when touching the start
	 * again, it sets both anchors. Left of the start it moves only mSelEnd to the word start;
	 * right of it, it moves mSelEnd to the word end. It writes the word into the popup, and
	 * returns true only when its first character passes checkAvailableAlpha.
	 */
	private boolean countSelectPos(int nPointPos, int nLineNum, CharSequence charSequence) {
		boolean bFindBack = false;
		boolean bFindMove = false;
		boolean bFirstFind = false;
		boolean bSelectRig = false;
		int nLineStart = mTextView.getLayout().getLineStart(nLineNum);
		int nLineEnd = mTextView.getLayout().getLineEnd(nLineNum);
		// A touch outside the line's range returns false and changes nothing.
		if (nPointPos >= nLineStart && nPointPos <= nLineEnd) {
			if (mSelEnd != -1) {
				if (nPointPos != mSelStart) {
					if (nPointPos < mSelStart) // 在开始位置左边
					{
						bFindBack = true;
					} else if (nPointPos > mSelStart) // 在开始位置右边
					{
						bFindMove = true;
					}
				} else {
					bFindBack = true;
					bFindMove = true;
					bFirstFind = true;
				}
			} else {
				bFindBack = true;
				bFindMove = true;
				bFirstFind = true;
			}

			int nStartPos = -1;
			Log.i(mLogTag, "nPointPos = " + nPointPos + "; nLineStart = " + nLineStart + "; nLineEnd = " + nLineEnd + "; nLineNum = " + nLineNum);

			// Example: line "a cat." and touch at offset 2 ('c'). The backward scan stops at the
			// space at 1, so the start is 2; the forward scan stops at '.' at 5, so the end is 5
			// and the popup shows "cat". A rejected character touched directly forms a
			// one-character token.
			for (int i = nPointPos; i >= nLineStart; i--) { // 从发生点搜索单词开始位置
				char chTmp = charSequence.charAt(i);
				if (!DictEngine.CheckEngAlpha(chTmp)) {
					nStartPos = (i == nPointPos) ? i : i + 1;
					break;
				}
			}
			nStartPos = (nStartPos == -1) ? nLineStart : nStartPos;

			if (bFindBack) { // 承认起始位置有效
				if (bFirstFind) {
					mSelStart = nStartPos;
				} else {
					mSelEnd = nStartPos;
				}
			}

			int nEndPos = -1;
			for (int i = nPointPos; i < nLineEnd; i++) { // 从发生点搜索单词结尾
				char chTmp = charSequence.charAt(i);
				if (!DictEngine.CheckEngAlpha(chTmp)) {
					nEndPos = (i == nPointPos) ? i + 1 : i;
					break;
				}
			}
			nEndPos = (nEndPos == -1) ? nLineEnd : nEndPos;

			if (bFindMove) { // 承认结尾位置有效
				mSelEnd = nEndPos;
			}

			// Needs mDispView, which only setSelectText creates.
			TextView textView = (TextView) mDispView.getContentView();
			textView.setWidth(mContext.getResources().getDimensionPixelSize(R.dimen.select_width)); // 设置文本框长度
			if (nStartPos < nEndPos) {
				CharSequence charTmp = charSequence.subSequence(nStartPos, nEndPos);
				if (DictEngine.checkAvailableAlpha(charTmp.charAt(0))) {
					bSelectRig = true;
					textView.setText(charTmp);
				}
			} else if(nStartPos == nEndPos) {
				if (DictEngine.checkAvailableAlpha(charSequence.charAt(nStartPos))) {
					bSelectRig = true;
					textView.setText(String.valueOf(charSequence.charAt(nStartPos)));
				}
			}
			return bSelectRig;
		}
		return false;
	}

	public boolean canSelectArbitrarily() {
		return true;
	}

	/**
	 * initialize and onTakeFocus do nothing, and the key, trackball and generic-motion callbacks
	 * below return false, so only touch input is handled by this method.
	 */
	public void initialize(TextView widget, Spannable text) {
		return;
	}

	public void onTakeFocus(TextView view, Spannable text, int dir) {
		return;
	}

	public boolean onKeyDown(TextView widget, Spannable text, int keyCode, KeyEvent event) {
		return false;
	}

	public boolean onKeyOther(TextView view, Spannable text, KeyEvent event) {
		return false;
	}

	public boolean onKeyUp(TextView widget, Spannable text, int keyCode, KeyEvent event) {
		return false;
	}

	public boolean onTrackballEvent(TextView widget, Spannable text, MotionEvent event) {
		return false;
	}
	@Override
	public boolean onGenericMotionEvent(TextView widget, Spannable text,
			MotionEvent event) {
		return false;
	}
	/**
	 * Clears the image, link and selection anchors; called at each ACTION_DOWN before new anchors
	 * are found.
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

	/* 取点读部分信息 */
	public int getLinkOffset() {
		// These getters are meant to be read by the widget's listener after it receives
		// TOUCH_LINK_MODE or TOUCH_IMAGE_MODE; the next ACTION_DOWN clears them.
		return mLinkOff;
	}

	public URLSpan getLinkSpan() {
		return mSpanLink;
	}

	/**
	 * Returns the text after STD_FRONT_URL, e.g. "USER_URL_abc" gives "abc". A URL no longer than
	 * the prefix gives null, and the prefix itself is not checked here.
	 */
	public String getLinkInfo() {
		if (mSpanLink != null) {
			String strUrl = mSpanLink.getURL();
			if (strUrl.length() > STD_FRONT_URL.length()) {
				return strUrl.subSequence(STD_FRONT_URL.length(), strUrl.length()).toString();
			}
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
		if (mSpanImage != null) {
			return mSpanImage.getSource();
		}

		return null;
	}

	/* 点读控制部分 */
	/**
	 * 是否设置超链接点读
	 * 
	 * @param bAutoLink
	 *            超链接标记
	 * @return 之前的超链接标记
	 */
	public boolean setAutoLink(boolean bAutoLink) {
		// Returns the old flag so a caller can restore it later.
		boolean bOldAutoLink = mAutoLink;
		mAutoLink = bAutoLink;
		return bOldAutoLink;
	}

	/**
	 * 是否设置图片点读
	 * 
	 * @param bClkImage
	 *            图片点读标记
	 * @return 之前的图片点读标记
	 */
	public boolean setClkImage(boolean bClkImage) {
		boolean bOldClkImage = mClkImage;
		mClkImage = bClkImage;
		return bOldClkImage;
	}

	/**
	 * 是否设置划词点读
	 * 
	 * @param bSelEnable
	 *            划词有效标记
	 */
	public void setSelectEnable(boolean bSelEnable) {
		mSelEnable = bSelEnable;
	}

	/**
	 * 返回划词点读模式
	 * 
	 * @return 划词点读标记
	 */
	public boolean getSelectEnable() {
		return mSelEnable;
	}

	/**
	 * 利用搜索框激活控制划词点读
	 * 
	 * @param bSelText
	 *            划词点读标记
	 * @param textView
	 *            TextView控件
	 * @param userTextViewTouchListener
	 *            原控件消息响应
	 * @return 返回之前的划词点读标记
	 */
	public boolean setSelectText(boolean bSelText, View fatherView, View.OnTouchListener userViewTouchListener, TextView textView, View.OnTouchListener userTextViewTouchListener) {
		// Enabling fails with false and no state change if the text view is disabled. Otherwise it
		// stores the views and the caller's listeners, builds the popup once, and installs the
		// long-click and editor listeners. Disabling closes the popup, detaches those two
		// listeners and forgets the views.
		boolean bOldSelText = mSelText;

		if (bSelText) {
			if (!textView.isEnabled()) {
				return false;
			}

			mSelEnable = bSelText;
			mSelText = bSelText;

			mTextView = textView;
			mFatherView = fatherView;
			textView.setSelected(true);

			mTextView.setCursorVisible(true);
			mTextView.setFocusableInTouchMode(true);

			mTmpTVTouchListener = userTextViewTouchListener;
			mTmpFVTouchListener = userViewTouchListener;
			mTmpTVFocusChangeListener = mTextView.getOnFocusChangeListener();
			// The popup size comes from the select_width and select_high dimens, which
			// countDispPosition also uses for placement.
			int selectWidth = mContext.getResources().getDimensionPixelSize(R.dimen.select_width);
			int selectHigh = mContext.getResources().getDimensionPixelSize(R.dimen.select_high);
			// The popup and its TextView are built once per instance and reused; countSelectPos
			// writes the current word into it.
			if (mDispView == null) {
				TextView tv = new TextView(mContext);
				tv.setText("-");
				tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18f);
				tv.setFocusable(true);
				tv.setEnabled(true);
				tv.setSingleLine(true);
				
				tv.setPadding(8, 0, 8, 0);
				tv.setTextColor(Color.BLACK);
				tv.setGravity(Gravity.CENTER); // 中间显示
				tv.setLayoutParams(new LinearLayout.LayoutParams(selectWidth, selectHigh));

				mDispView = new PopupWindow(mContext);
				mDispView.setContentView(tv);
				mDispView.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.dict_jump));
				mDispView.setWindowLayoutMode(selectWidth, selectHigh);
			}

			setLocalListener();
			mTextView.setOnLongClickListener(mTVLongClickListener);
			mTextView.setOnEditorActionListener(mTVEditorActionListener);
		} else { // 模式切换
			mSelOpen = bSelText;
			mSelEnable = bSelText;
			mSelText = bSelText;
			if (mDispView != null)
				mDispView.dismiss();

			if (mTextView != null) {
				mTextView.setOnLongClickListener(null);
				mTextView.setOnEditorActionListener(null);
			}

			mTextView = null;
			mFatherView = null;
		}

		return bOldSelText;
	}

	/**
	 * 设置划词点读中的View
	 * 
	 * @param fatherView
	 *            父View
	 * @param userViewTouchListener
	 *            父View原有的触摸响应
	 * @param textView
	 *            TextView控件
	 * @param userTextViewTouchListener
	 *            原控件消息响应
	 * @return 返回当前的划词点读标记
	 */
	public boolean setSelectView(View fatherView, View.OnTouchListener userViewTouchListener, TextView textView, View.OnTouchListener userTextViewTouchListener) {
		// Moves selection mode to another text view without turning it off. The old view's
		// original listeners are restored before the new view's are saved. Nothing happens unless
		// selection mode is on, and a disabled new view returns false.
		boolean bOldSelView = mSelText;

		if (mSelText) {
			if (!textView.isEnabled()) {
				return false;
			}

			mTextView.setOnTouchListener(mTmpTVTouchListener);
			mTextView.setOnFocusChangeListener(mTmpTVFocusChangeListener);
			if (mFatherView != null)
				mFatherView.setOnTouchListener(mTmpFVTouchListener);
			mTextView.setOnLongClickListener(null);
			mTextView.setOnEditorActionListener(null);

			mTextView = textView;
			mFatherView = fatherView;
			mTextView.setSelected(true);

			mTextView.setCursorVisible(true);
			mTextView.setFocusableInTouchMode(true);

			mTmpTVTouchListener = userTextViewTouchListener;
			mTmpFVTouchListener = userViewTouchListener;
			mTmpTVFocusChangeListener = mTextView.getOnFocusChangeListener();

			setLocalListener();
			mTextView.setOnLongClickListener(mTVLongClickListener);
			mTextView.setOnEditorActionListener(mTVEditorActionListener);
		}

		return bOldSelView;
	}

	/**
	 * Each listener is built once and reused. The father-view listener is only built when a father
	 * view is set at the time of the first call.
	 */
	private void setLocalListener() {
		if (mTVLongClickListener == null) {
			mTVLongClickListener = new View.OnLongClickListener() {
				public boolean onLongClick(View v) {
					// Relies on the anchor set by ACTION_DOWN; without one the long press is
					// consumed and ignored.
					if (mSelStart != -1) {
						if (mSelText && mSelEnable && v.equals(mTextView) && canGetWords) {
							// Blocks the page-flip broadcast for the release that will end this
							// selection.
							isFlip = false;
							Log.i(mLogTag, "TouchListener -- Down");
							mTextView.requestFocus();

							boolean bNeedSel = countSelectPos(mSelStart, mSelLine, mTextView.getText());
							if (!bNeedSel) { // 重置点读起始位置
								mSelStart = -1;
								mSelEnd = -1;
								return true;
							}
							
							// 找到起始位置
							MotionEvent motionEvent = MotionEvent.obtain(0, 0, TOUCH_TEXT_POP_START_MODE,
									0, 0, 0);
							mTextView.dispatchTouchEvent(motionEvent);

							mSelOpen = true;

							// Inside a ListView, walks up to the ListView's direct child holding
							// the text view; mFVTouchListener uses its left and top to correct
							// coordinates.
							if (mFatherView != null && mFatherView instanceof ListView) {
								mLayoutView = ((ViewGroup) mTextView.getParent());
								if (!(mLayoutView instanceof ListView)) {
									while (!(mLayoutView.getParent() instanceof ListView)) {
										mLayoutView = (ViewGroup) mLayoutView.getParent();
									}
								} else {
									mLayoutView = null;
								}
							}

							Selection.setSelection((Spannable) mTextView.getText(), mSelStart);
							Selection.extendSelection((Spannable) mTextView.getText(), mSelEnd);
							countDispPosition();
							if (isShow) {
								int width = mContext.getResources().getDimensionPixelSize(R.dimen.select_width);
								int height = mContext.getResources().getDimensionPixelSize(R.dimen.select_high);
								int DISPLAY_WIDTH = mContext.getResources().getDimensionPixelSize(
                                        R.dimen.display_width);
                                int DISPLAY_DISX = mContext.getResources().getDimensionPixelSize(
                                        R.dimen.display_disx);
                                int mDispX = (DISPLAY_WIDTH >> 1)-DISPLAY_DISX;
                                int mDispY = (DISPLAY_WIDTH + width) >> 1;
                            	// Shown at the spot from countDispPosition, relative to the root
                            	// view, then resized; in isIterative mode it is moved to the fixed
                            	// spot instead.
                            	mDispView.showAtLocation(mTextView.getRootView(), Gravity.TOP | Gravity.LEFT, mPointX, mPointY);
								mDispView.update(width, height);
								if (isIterative) {
								    mDispView.update(mDispX, mDispY, -1, -1);
								}
								if (mOnSelectListener != null) {
									mOnSelectListener.onSelectStart();
								}
							}

							// The drag starts from the anchor, and mSelSceEnd keeps the first
							// word's end for backward drags.
							mLastPos = mSelStart;
							mSelSceEnd = mSelEnd;
						}
					}
					return true;
				}
			};
		}

		if (mTVFocusChangeListener == null) {
			// If the text view loses focus during a selection, the anchors are cleared, the popup
			// is closed and the highlight is removed.
			mTVFocusChangeListener = new View.OnFocusChangeListener() {
				public void onFocusChange(View v, boolean hasFocus) {
					if (!hasFocus && mSelText && mSelEnable && v.equals(mTextView)) {
						mSelStart = -1;
						mSelEnd = -1;

						if (mSelOpen) {
							mSelOpen = false;
							if (mDispView != null) {
								mDispView.dismiss();
							}
							
							mSelFlag = false;
							Selection.removeSelection((Spannable) mTextView.getText());
						}
					}
				}
			};
		}

		if (mTVEditorActionListener == null) {
			mTVEditorActionListener = new TextView.OnEditorActionListener() {
				public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
					return true; // 避免软件盘重影
				}
			};
		}

		if (mTVTouchListener == null) {
			// Only ACTION_UP is taken, fed to onTouchEvent as a copy and consumed. Other actions
			// return false and go to the normal handling.
			mTVTouchListener = new View.OnTouchListener() {
				public boolean onTouch(View v, MotionEvent event) {
					switch (event.getAction()) {
					case MotionEvent.ACTION_UP:
						TextView touchedView = (TextView) v;
						if (touchedView != null && touchedView.getLayout() != null) {
							onTouchEvent(touchedView, (Spannable) mTextView.getText(), MotionEvent.obtain(event));
						}
						return true;
					default:
						break;
					}
					return false;
				}
			};
		}

		if (mFatherView != null && mFVTouchListener == null) {
			// Forwards the father view's release, and its moves while a selection exists, to
			// onTouchEvent after converting coordinates. Its scroll is added, and the text view's
			// offset is subtracted, summed up to the nearest ScrollView ancestor. Example: y 400,
			// father scrollY 200, text top 50 inside a parent at top 30 gives 400 + 200 - 80 =
			// 520.
			mFVTouchListener = new View.OnTouchListener() {
				public boolean onTouch(View v, MotionEvent event) {
					switch (event.getAction()) {
					case MotionEvent.ACTION_UP: {
						int extraTop = 0;
						int extraLeft = 0;

						if (mFatherView instanceof ListView && mLayoutView != null) {
							extraLeft = mLayoutView.getLeft();
							extraTop = mLayoutView.getTop();
						}

						int tmpHeight = mTextView.getTop();
						ViewGroup viewGroup = (ViewGroup) mTextView.getParent();
						while (!(viewGroup instanceof ScrollView)) { // 取得ScrollView之前的所有高度
							tmpHeight += viewGroup.getTop();
							ViewParent viewParent = viewGroup.getParent();
							if (viewParent instanceof ViewGroup) {
								viewGroup = (ViewGroup) viewGroup.getParent();
							} else {
								break;
							}
						}

						MotionEvent igeEvent = MotionEvent.obtain(event);
						igeEvent.setLocation(event.getX() + mFatherView.getScrollX() - mTextView.getLeft() - extraLeft, event.getY()
								+ mFatherView.getScrollY() - tmpHeight - extraTop);
						onTouchEvent(mTextView, (Spannable) mTextView.getText(), igeEvent);
						break;
					}
					case MotionEvent.ACTION_MOVE:
						if (mTextView.hasSelection()) {
							int extraTop = 0;
							int extraLeft = 0;

							if (mFatherView instanceof ListView && mLayoutView != null) {
								extraLeft = mLayoutView.getLeft();
								extraTop = mLayoutView.getTop();
							}

							int tmpHeight = mTextView.getTop();
							ViewGroup viewGroup = (ViewGroup) mTextView.getParent();
							while (!(viewGroup instanceof ScrollView)) { // 取得ScrollView之前的所有高度
								tmpHeight += viewGroup.getTop();
								ViewParent viewParent = viewGroup.getParent();
								if (viewParent instanceof ViewGroup) {
									viewGroup = (ViewGroup) viewGroup.getParent();
								} else {
									break;
								}
							}

							MotionEvent igeEvent = MotionEvent.obtain(event);
							igeEvent.setLocation(event.getX() + mFatherView.getScrollX() - mTextView.getLeft() - extraLeft, event.getY()
									+ mFatherView.getScrollY() - tmpHeight - extraTop);
							onTouchEvent(mTextView, (Spannable) mTextView.getText(), igeEvent);
							return true;
						}
						break;
					default:
						break;
					}

					return false;
				}
			};
		}
	}

	/**
	 * Places the popup one line above the selected line when it fits, otherwise level with the
	 * line. Example: mPointY 380 (widget top), line top 60, padding 10 and height 50 give 450.
	 * Since 450 - 50 is not negative it becomes 400. x is then moved left by a quarter of the
	 * width, or clamped near the right edge.
	 */
	private void countDispPosition() {
		int nLineTop = mTextView.getLayout().getLineTop(mSelLine);
		int tempPaddingTop = 0;
		int width = mContext.getResources().getDimensionPixelSize(R.dimen.select_width);
		int height = mContext.getResources().getDimensionPixelSize(R.dimen.select_high);

		if (mTextView != null && mTextView.getLayout() != null && mTextView.getText() != null) {
            tempPaddingTop = mTextView.getTotalPaddingTop();
        }
		
		// Where the popup's top would fall, relative to the father view, if placed above the line;
		// a negative value means it would be off the top.
		int addY = nLineTop + tempPaddingTop - height - mTextView.getScrollY(); // 把窗口移动到当前点读的上一行
		if (mFatherView != null) {
			addY += mTextView.getTop() - mFatherView.getScrollY(); // 当前位于父View的高度
		}

		int nMaxTop = 0;
		if (addY >= 0) {
			nMaxTop = 0;
		} else {
			nMaxTop = addY;
		}

		mPointY += nLineTop + tempPaddingTop;// 向下移动一行
		if (mFatherView != null) {
			mPointY += mFatherView.getPaddingTop();
		}

		// Because of nMaxTop >= 0, this branch only runs when nMaxTop is 0, so the subtraction is
		// just the popup height.
		if (mPointY - height >= nMaxTop && nMaxTop >= 0) {
			mPointY -= height + nMaxTop; // 移动到上一行 + 已滚动的长度

			if (mPointX + (width >> 2) + 2 >= mTextView.getRootView().getRight()) {
				mPointX = mTextView.getRootView().getRight() - width - 2;
			} else {
				mPointX -= width >> 2;
				mPointX = (mPointX < 0) ? 0 : mPointX;
			}
		} else {
			// No room above: the popup stays at the line and is nudged 3 px right, or moved left
			// of the touch by width + 4 near the right edge.
			if (mPointX + width + 4 >= mTextView.getRootView().getRight()) {
				mPointX -= width + 4;
			} else {
				mPointX += 3;
			}
		}
	}

    public boolean CreateDispViewForClickStudy(Context context, View viewThis,
            CharSequence strWord,  CharSequence srcText, int posStart) {
        // Click-study entry. The end is posStart plus the word length, and span pinyin is used
        // before the sentence-context lookup. Returns false for an empty word or source.
        if (TextUtils.isEmpty(strWord) || TextUtils.isEmpty(srcText)) {
            return false;
        }
        int len = strWord.length();
        int posEnd = posStart + len;
        senStr = srcText.toString();
        startPos = posStart;
        endPos = posEnd;
        pyStr = null;
        if (DictEngine.CheckChnAlpha(strWord.charAt(0))) {
            pyStr = SearchWord.getSpanNote(strWord); //优先从span中获取
            if (pyStr == null) {
                Object[] senObj = SearchWord.getSentenceByWord(senStr, startPos, len, senStr.length());
                if (senObj != null) {
                    senStr = (String) senObj[0];
                    startPos = (Integer) senObj[2];
                    endPos = (Integer) senObj[3];
                }
    
                Object[] obj = SearchWord.ContactContext(strWord.toString(), senStr, startPos, endPos, 128);
                senStr = (String) obj[0];
                startPos = (Integer) obj[1];
                endPos = (Integer) obj[2];
                pyStr =  (String) obj[3];
            }
        }
        Log.v(mLogTag, "5senStr=" + senStr + "<R><I>" + strWord + "</I><I>[" + pyStr + "]</I><I>"
                + startPos + "</I><I>" + (endPos - startPos) + "</I></R>");

        CreateDispViewForClickStudy(context, viewThis, strWord.toString());
        return true;
    }
    
    public boolean CreateDispViewForClickStudy(Context context, View viewThis,
            String strWord, String strSrc, int posStart) {
        // Same as the CharSequence version but without the span pinyin check.
        if (TextUtils.isEmpty(strWord) || TextUtils.isEmpty(strSrc)) {
            return false;
        }
        
        int len = strWord.length();
        int posEnd = posStart + len;
        senStr = strSrc;
        startPos = posStart;
        endPos = posEnd;
        pyStr = null;
        if (DictEngine.CheckChnAlpha(strWord.charAt(0))) {
            Object[] senObj = SearchWord.getSentenceByWord(senStr, startPos, len, senStr.length());
            if (senObj != null) {
                senStr = (String) senObj[0];
                startPos = (Integer) senObj[2];
                endPos = (Integer) senObj[3];
            }

            Object[] obj = SearchWord.ContactContext(strWord, senStr, startPos, endPos, 128);
            senStr = (String) obj[0];
            startPos = (Integer) obj[1];
            endPos = (Integer) obj[2];
            pyStr =  (String) obj[3];
        }
        Log.v(mLogTag, "2senStr=" + senStr + "<R><I>" + strWord + "</I><I>[" + pyStr + "]</I><I>"
                + startPos + "</I><I>" + (endPos - startPos) + "</I></R>");
        
        CreateDispViewForClickStudy(context, viewThis, strWord);
        return true;
    }
    
    public boolean CreateDispViewForClickStudy(Context context, View viewThis, String strWord) {
        // The dialog is static, so while any instance's dialog is showing, new lookups return true
        // and do nothing.
        if (alertDialog != null && alertDialog.isShowing()) {
            return true;
        }
        LayoutInflater cvInflater = LayoutInflater.from(mContext);
        View view = cvInflater.inflate(R.layout.dict_jumpword, (ViewGroup) viewThis.getRootView(),
                false);
        findViewId(context,view);
        if(viewThis instanceof TextView){
        	mDispTextView = (TextView)viewThis;
        }else{
        	mDispTextView = null;
        }
        
        htmlImageGetter();
        schWord = strWord;
        // A card activity was started, so no dialog is built. With isOnlyShowCaptureCardFlag set,
        // a word with no card returns false without any other display.
        boolean isShowCapture = callCaptureCard(mContext, strWord);
        if(isShowCapture){
            //进行字卡回调处理
            return true;
        }else if(isOnlyShowCaptureCardFlag){
            //回调处理不用显示任何需要
            return false;
        }else{
            if (searchInfo != null && (searchInfo[1] == 0 || searchInfo[1] == 2)) {
                currentWdSn = SearchWord.findInSameWord(mContext, senStr, searchInfo, startPos, endPos, pyStr);
                initTextView(0);
                showDialog(mContext, view);
                return true;
            }
        }
        // initTranslationLayout returns true in every path, so the dialog is built or shown
        // through its own callback.
        boolean isTranslation = initTranslationLayout(mContext, strWord, view);
        if (isTranslation) {
            return true;
        }
        showDialog(mContext, view);
        return true;
    }
	
	/**
	 * Binds the inflated layout's views and click listeners and sets text sizes. When
	 * isSearchSencond is set, the explanation gets its own selection-enabled movement method for a
	 * nested lookup.
	 */
	private void findViewId(Context context,View view){
		mToOxfordBt = (ImageButton) view.findViewById(R.id.Jump_toOxford);
		mToDictSchBt = (ImageButton) view.findViewById(R.id.Jump_DictSch);
		mToDictSchBt.setOnClickListener(dictSchClickListener);
		mToVideoBt = (ImageButton) view.findViewById(R.id.Jump_toVideo);
		sameWordBt = (ImageButton) view.findViewById(R.id.Jump_toSameWord);
		sameWordBt.setOnClickListener(sameWordClickListener);
		mRatingBar = (ImageView) view.findViewById(R.id.Junp_Rating);
		mTVHeadWord = (TextView) view.findViewById(R.id.Jump_HeadWord);
		mTVContent = (TextView) view.findViewById(R.id.Jump_Explain);
		mTVHeadWord.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 26);
		mTVContent.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 24);
		
		if (isSearchSencond) {
			ScrollView svExp = (ScrollView) view.findViewById(R.id.sv_explain);
			NoahMovementMethod nmm = new NoahMovementMethod(context, false);
			nmm.setSelectText(true, svExp, null, mTVContent, null);
			mTVContent.setMovementMethod(nmm);
		}
		
		if (mMovementMethod == null) {
			mMovementMethod = new NoahMovement_Sync(mContext);
			mMovementMethod.setClkImage(true);
			mMovementMethod.setAutoLink(true);
		}
	}
	
	/**
	 * Builds the shared dialog at the display_width and display_high dimens. requestFeature must
	 * run before setContentView, because the platform rejects feature requests once content is
	 * set.
	 */
	private void showDialog(Context context,View view){
	    int DISPLAY_WIDTH = mContext.getResources().getDimensionPixelSize(R.dimen.display_width);
        int DISPLAY_HIGH = mContext.getResources().getDimensionPixelSize(R.dimen.display_high);
		alertDialog = new Dialog(context);
		alertDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		alertDialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		alertDialog.setCanceledOnTouchOutside(true);
		alertDialog.setContentView(view, new LinearLayout.LayoutParams(DISPLAY_WIDTH, DISPLAY_HIGH));
		alertDialog.setOnCancelListener(alertDialogCancelListener);
	}
	
	/**
	 * Runs the dictionary search and opens a card activity. A word starting with a character
	 * CheckEngAlpha accepts opens the capture card only when found; any other word always opens
	 * the hanzi card. Returns false only for an accepted word that was not found.
	 */
	private boolean callCaptureCard(Context context,String strWord){
		boolean isEnglish = false;
		boolean hasFind = false;
		boolean isOxford = false;

		// 检查必要参数是否传递
		if (TextUtils.isEmpty(senStr) || startPos < 0 || endPos <= 0 || startPos >= endPos) {
			Log.i(mLogTag, "警告：未提供取词环境!");
			senStr = strWord;
			startPos = 0;
			endPos = strWord.length();
		}

		searchInfo = DictEngine.ScreenWordSearch(context, strWord, 1);
		if (searchInfo != null && (searchInfo[1] == 0 || searchInfo[1] == 2)) {
			hasFind = true;
			// Dictionary ids 1, 2 and 3 set isOxford, the same ids that show the mToOxfordBt
			// button in initTextView.
			if (searchInfo[0] == 3 || searchInfo[0] == 2 || searchInfo[0] == 1) {
				isOxford = true;
			}
		}

		char chTemp = strWord.charAt(0);
		if (DictEngine.CheckEngAlpha(chTemp)) {
			isEnglish = true;
			if (searchInfo != null) {
				DictEngine.UpdateWordVideoTable(context, searchInfo[0]);
			}
			if (isEnglish && hasFind) {
				Intent it = new Intent();
				it.putExtra("isEng", isEnglish);
				it.putExtra("keyword", strWord);
				it.putExtra("isOxford", isOxford);
				it.putExtra("pinyin", 	pyStr);// 添加拼音信息
				it.putExtra("isSearchSencond", isSearchSencond);

				it.putExtra("soundType", soundType);
				it.putExtra("path", this.path);
				it.putExtra("bookId", this.bookId);
				it.putExtra("dianduId", this.dianduId);
				it.putExtra("pageIndex", this.pageIndex);
				it.putExtra("segmentIndex", this.segmentIndex);

				it.setAction("com.dortevio.magicpreshoolcollege.action.capturecard");
				Bundle b = new Bundle();
				b.putIntArray("searchInfo", searchInfo);
				it.putExtras(b);
				mContext.startActivity(it);
				return true;
			}
		} else {
			// Pinyin is derived only when no earlier step supplied it. isPassPinyinFlag then drops
			// it so the check ignores pinyin. If no entry matches, the dictionary's pinyin is
			// tried once, but only when it differs.
			if (pyStr == null) {
				pyStr = SearchWord.phoneticLabel(context, strWord, senStr, searchInfo, startPos, endPos, pyStr); //取拼音
				Log.v(mLogTag, "pyStr=" + pyStr + ", word=" + strWord);
			} 

			if (isPassPinyinFlag) {
				pyStr = null; //不比较拼音
			}

			boolean isMagicExsit = SearchWord.isMagicHanzi(mContext, strWord, pyStr);
			if (!isMagicExsit) {
				Log.v(mLogTag, "maigic not found=" + strWord + "+" + pyStr);
				String dictPyStr = SearchWord.isDictHanziPy(mContext, pyStr, searchInfo);
				if (!SearchWord.cmpPinYin(pyStr, dictPyStr)) { //更新一次
					pyStr = dictPyStr;
					SearchWord.isMagicHanzi(mContext, strWord, pyStr);
				}
			}
			
			Intent it = new Intent();
			it.putExtra("entrance", 5);
			it.putExtra("strKeyword", strWord);
			it.putExtra("strSentence", senStr);
			it.putExtra("startPos", startPos);
			it.putExtra("endPos", endPos);
			it.setAction("com.dortevio.magichanzicollege.action.hanzicard");
			it.putExtra("pinyin", pyStr);// 添加拼音信息
			it.putExtra("isSearchSencond", isSearchSencond);
			Bundle b = new Bundle();
			b.putIntArray("searchInfo", searchInfo);
			it.putExtras(b);
			mContext.startActivity(it);
			return true;
		}
		return false;
	}
	
	/**
	 * Switches the dialog to translation mode. Offline, it opens the connect dialog. Online, it
	 * queries SearchWord first, limited to 400 characters. A failed query starts TransYoudao and
	 * shows the dialog on the UI thread; a successful one opens the capture card with the returned
	 * data.
	 */
	private boolean initTranslationLayout(Context context,String strWord,View view){
		mToDictSchBt.setVisibility(View.GONE);
		mRatingBar.setVisibility(View.GONE);
		LinearLayout.LayoutParams headLp = (LinearLayout.LayoutParams) mTVHeadWord.getLayoutParams();
		headLp.topMargin = 20; // 调节位置
		headLp.leftMargin = 20;
		headLp.rightMargin = 20;
		mTVHeadWord.setLayoutParams(headLp);
		
		if (!DictEngine.isWifiConnected(context)) { // 判断是否联网，如果没有则弹出设置网络框
			DictEngine.ConnectDialogSetMsg(context, R.string.pd_trnas_connect_msg,alertDialogCancelListener);
		} else {
			mTVHeadWord.setText("在线翻译结果（仅供参考）: ");
			mTVContent.setText("正在翻译中，请稍等...");
			if (strWord.length() > 400) {
				mTransSent = strWord.substring(0, 400);
			} else {
				mTransSent = strWord;
			}
			transYoudao.setResultListener(youdaoResultListener);
			SearchWord.getOnlineWordContent(mContext, mTransSent, new OnSearchOnlineWordLinster() {

				@Override
				public void onSearchEd(boolean isSuccessful, final String word, String data) {
					if (!isSuccessful) {
						((Activity) mContext).runOnUiThread(new Runnable() {

							@Override
							public void run() {
								transYoudao.start(mTransSent, "auto", "auto");
								// The shared dialog may not exist yet, so it is built before being
								// shown.
								if (alertDialog == null) {
									showDialog(mContext, view);
								}
								alertDialog.show();
							}
						});
					} else {
						Intent it = new Intent();
						it.putExtra("isEng", true);
						it.putExtra("keyword", word);
						it.putExtra("isOxford", false);
						it.putExtra("soundType", soundType);
						it.putExtra("xiaoyouData", data);

						it.setAction("com.dortevio.magicpreshoolcollege.action.capturecard");
						mContext.startActivity(it);
					}
				}
			});
		}
		return true;
	}
	
	/**
	 * Fills the dialog from the entry chosen by searchInfo and currentWdSn. flag 0 also installs
	 * click and touch listeners; flag 1, used when cycling same-word entries, refreshes the
	 * content only. Engines 115 and 116 and the target engine are started here and shut down at
	 * the end, and the previous main engine is restored.
	 */
	private void initTextView(int flag){
        int tagDictId = searchInfo[0];
        int wordIndex = searchInfo[currentWdSn + 3];
        int isFullMatch = searchInfo[1];

        mToVideoBt.setVisibility(View.GONE);
        sameWordBt.setVisibility(View.GONE);

        int nOldDictID = DictEngine.DictGetMainEngine();
        boolean bSpeakInit = DictEngine.DictStartUpMainEngine(mContext, 115);
        boolean bSpeakUsaInit = DictEngine.DictStartUpMainEngine(mContext, 116);

        if (DictEngine.DictStartUpMainEngine(mContext, tagDictId)) {
            // Each setter returns the previous value, saved so the cancel listener can restore it.
            mDispImage = DictEngine.DictSetDispImage(0);
            mExapMode = DictEngine.DictSetExapMode(3);
            mFontType = DictEngine.DictSetFontType(24);

            Object[] object = null;
            int voiceType = 1;
            // Dictionary 3 with match kind 2 uses the index-mode lookup and sound slots 7, 9 and
            // 10. Every other case uses the explanation by index and slots 1, 2 and 5.
            if (tagDictId == 3 && isFullMatch == 2) {
                object = DictEngine.GetWordInfoByIndexMode(3, wordIndex, 1);
                mp3FileName = DictEngine.DictGetSoundInfo(7, wordIndex);
                mp3FileNameAme = DictEngine.DictGetSoundInfo(7, wordIndex);
                mMp3Data = DictEngine.DictGetSoundInfo(9, wordIndex);
                mMp3AmeData = DictEngine.DictGetSoundInfo(10,
                        wordIndex);
                voiceType = 7;
            } else {
                object = DictEngine.DictGetExplainByIndex(wordIndex);
                mp3FileName = DictEngine.DictGetSoundInfo(1, wordIndex);
                mp3FileNameAme = DictEngine.DictGetSoundInfo(1, wordIndex);
                mMp3Data = DictEngine.DictGetSoundInfo(2, wordIndex);
                mMp3AmeData = DictEngine.DictGetSoundInfo(5, wordIndex);
            }
            //获取HeadWord内容
            if (object != null) {
                if (object[0] != null) {
                    mTVHeadWord.setText(Html.fromHtml((String) object[0]));
                    if (voiceType == 7) {
                        DictEngine.addSoundIconToViewNoTTs(mTVHeadWord, wordIndex, tagDictId,
                                mImgGetter, true);
                    } else {
                        DictEngine.addSoundIconToViewNoTTs(mTVHeadWord, wordIndex, tagDictId,
                                mImgGetter, false);
                    }
                    if (flag == 0) { // 仅首次显示时设置监听
                        mTVHeadWord.setMovementMethod(mMovementMethod);
                        mTVHeadWord.setOnTouchListener(headWordTouchListener);
                    }
                    
                    // More than one candidate in searchInfo[2] enables the button that cycles
                    // through them.
                    if (searchInfo[2] > 1) {
                        sameWordBt.setVisibility(View.VISIBLE);
                    }
                    
                    if (wordVideoDeayFile == null) {
                        wordVideoDeayFile = DictEngine.getWordVideoPath(mContext, tagDictId);
                    }
                    String videoWords = DictEngine.DictGetWordVideoID(tagDictId, wordIndex, wordVideoDeayFile);
                    if (videoWords != null) {
                        mToVideoBt.setVisibility(View.VISIBLE);
                    }
                    if (flag == 0) {
                        mToVideoBt.setOnClickListener(videoClickListener);
                    }

                    if (tagDictId == 3 || tagDictId == 2
                            || tagDictId == 1) {
                        mToOxfordBt.setVisibility(View.VISIBLE);
                        if (flag == 0) {
                            mToOxfordBt.setOnClickListener(oxfordClickListener);
                        }
                    }

                    DictInfoST stListEntry = (DictInfoST) DictInfo.getInfoST(tagDictId);
                    // The star is only managed for dictionaries whose info has bSaveNewWord; a
                    // stored level above 0 shows it as on.
                    if (stListEntry.bSaveNewWord && mNewWordDB != null) {
                        mNewWordDictID = tagDictId;
                        mNewWordIndex = wordIndex;
                        mNewWordWord = DictEngine.DictGetWordByIndex(wordIndex);
                        if (object[1] != null) {
                            mNewWordPhonetic = (String) object[1];
                        }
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
                    if (flag == 0) {
                        mRatingBar.setOnClickListener(ratingBarClickListener);
                    }
                }
                //加上音标
                DictEngine.setPhoneticToView(mTVHeadWord, object, tagDictId, soundType);
                mTVHeadWord.setLongClickable(false);

                if (object[2] != null) {
                    // For dictionaries 3 and 2, every run between two key4D markers and every
                    // key40 marker are removed before the HTML is rendered.
                    String strExplain = ((String) object[2]).replaceAll("诺亚舟", "优学派");
                    if (tagDictId == 3 || tagDictId == 2) {
                        String key4D = String.valueOf((char) 0x0b) + String.valueOf((char) 'M');
                        strExplain = strExplain.replaceAll(key4D + "(.*?)" + key4D, "");
                        String key40 = String.valueOf((char) 0x0b) + String.valueOf((char) '@');
                        strExplain = strExplain.replaceAll(key40, "");
                    }
                    mTVContent.setText(Html.fromHtml(strExplain, mImgGetter, mTagHandler));
                }
            }
        }
        // Engines started here are shut down. 115 and 116 are only shut down when their start-up
        // call returned false, and the old main engine is made current again.
        DictEngine.DictEngineDestroy(tagDictId, nOldDictID == -1);
        if (!bSpeakInit) {
            DictEngine.DictEngineDestroy(115, nOldDictID == -1);
        }
        if (!bSpeakUsaInit) {
            DictEngine.DictEngineDestroy(116, nOldDictID == -1);
        }
        if (nOldDictID != -1) {
            DictEngine.DictMainEngineChange(nOldDictID);
        }
	}
	
	/**
	 * 点读实现
	 * 
	 * @param context
	 *            进程环境
	 * @param viewThis
	 *            调用View指针
	 * @param strWord
	 *            激发的关键词
	 * @param srcText
	 *            原始串(CharSequence支持)
	 * @param posStart
	 *            关键词起始位置
	 * @param posEnd
	 *            关键词结束位置
	 * @return 点读有效返回是，否则返回否
	 */
	public boolean CreateDispView(Context context, View viewThis,
			CharSequence strWord, CharSequence srcText, int posStart, int posEnd) {
		// Explicit-range entry: keeps posEnd as given. For a Chinese first character, pinyin from
		// the span is used first, and only without it is the sentence context recomputed. Returns
		// false for an empty word or source.
		if (TextUtils.isEmpty(strWord) || TextUtils.isEmpty(srcText)) {
			return false;
		}

		int word_len = strWord.length();
		senStr = srcText.toString();
		startPos = posStart;
		endPos = posEnd;
		
		pyStr = null;
		if (DictEngine.CheckChnAlpha(strWord.charAt(0))) {
			pyStr = SearchWord.getSpanNote(strWord);
			if (pyStr == null) {
			Object[] senObj = SearchWord.getSentenceByWord(senStr, startPos, word_len, senStr.length());
			if (senObj != null) {
				senStr = (String) senObj[0];
				startPos = (Integer) senObj[2];
				endPos = (Integer) senObj[3];
			}

			Object[] obj = SearchWord.ContactContext(strWord.toString(), senStr, startPos, endPos,
						128);
			senStr = (String) obj[0];
			startPos = (Integer) obj[1];
			endPos = (Integer) obj[2];
			pyStr =  (String) obj[3];
		}
		} 

		Log.v(mLogTag, "1senStr=" + senStr + "<R><I>" + strWord + "</I><I>[" + pyStr + "]</I><I>"
		 + startPos + "</I><I>" + (endPos - startPos) + "</I></R>");

		return CreateDispView(context, viewThis, strWord.toString());
			}

	/**
	 * 点读实现
	 * 
	 * @param context
	 *            进程环境
	 * @param viewThis
	 *            调用View指针
	 * @param strWord
	 *            激发的关键词
	 * @param srcText
	 *            原始串
	 * @param posStart
	 *            关键词起始位置
	 * @param posEnd
	 *            关键词结束位置
	 * @return 点读有效返回是，否则返回否
	 */
	public boolean CreateDispView(Context context, View viewThis,
			String strWord, String srcText, int posStart, int posEnd) {
		// Same as the CharSequence version but always recomputes the sentence context, never
		// reading span pinyin.
		if (TextUtils.isEmpty(strWord) || TextUtils.isEmpty(srcText)) {
			return false;
		}

		int word_len = strWord.length();
		senStr = srcText;
		startPos = posStart;
		endPos = posEnd;
		
		pyStr = null;
		if (DictEngine.CheckChnAlpha(strWord.charAt(0))) {
			Object[] senObj = SearchWord.getSentenceByWord(senStr, startPos, word_len, senStr.length());
			if (senObj != null) {
				senStr = (String) senObj[0];
				startPos = (Integer) senObj[2];
				endPos = (Integer) senObj[3];
			}

			Object[] obj = SearchWord.ContactContext(strWord.toString(), senStr, startPos, endPos,
					128);
			senStr = (String) obj[0];
			startPos = (Integer) obj[1];
			endPos = (Integer) obj[2];
			pyStr =  (String) obj[3];
		} 

		Log.v(mLogTag, "3senStr=" + senStr +  "<R><I>" + strWord + "</I><I>[" + pyStr + "]</I><I>"
		 + startPos + "</I><I>" + (endPos - startPos) + "</I></R>");

		return CreateDispView(context, viewThis, strWord.toString());
	}

	/**
	 * Shared by every instance so only one lookup dialog can be open; cancelDialog reaches it
	 * statically.
	 */
	private static Dialog alertDialog = null;

	/**
	 * 点读实现
	 * 
	 * @param context
	 *            进程环境
	 * @param viewThis
	 *            调用View指针
	 * @param strWord
	 *            激发的关键词
	 * @return 点读有效返回是，否则返回否
	 */
	public boolean CreateDispView(Context context, View viewThis, String strWord) {
		// Order: skip while a dialog shows, let nmICoallBack take over, inflate and bind views,
		// try a card activity, else fill the dialog from the dictionary or switch to translation,
		// then build the dialog.
		if (alertDialog != null && alertDialog.isShowing()) {
			return true;
		}
		if(nmICoallBack != null && nmICoallBack.showClickStudyDialog(strWord)){
			return true;
		}
		LayoutInflater cvInflater = LayoutInflater.from(mContext);
		View view = cvInflater.inflate(R.layout.dict_jumpword, (ViewGroup) viewThis.getRootView(), false);

		boolean isEnglish = false;
		boolean isShowCapture = false;
		findViewId(context, view);
		if(viewThis instanceof TextView){
			mDispTextView = (TextView)viewThis;
		}else{
			mDispTextView = null;
		}
		htmlImageGetter();
		schWord = strWord;
		isShowCapture = callCaptureCard(mContext, strWord);
		if (isShowCapture) {
			return isShowCapture;
		}
		char chTemp = strWord.charAt(0);
		if (DictEngine.CheckEngAlpha(chTemp)) {
			isEnglish = true;
		}

		if (isEnglish) {
			if (searchInfo != null && (searchInfo[1] == 0 || searchInfo[1] == 2)) {
				currentWdSn = SearchWord.findInSameWord(mContext, senStr, searchInfo, startPos, endPos, pyStr);
				initTextView(0);
			} else {
				initTranslationLayout(mContext,strWord,view);
			}
		} else {
			currentWdSn = SearchWord.findInSameWord(mContext, senStr, searchInfo, startPos, endPos, pyStr);
			initTextView(0);
		}
		showDialog(mContext, view);
		return true;

	}

	/**
	 * 请求取消点读
	 */
	private DialogInterface.OnCancelListener alertDialogCancelListener = new DialogInterface.OnCancelListener() {
		@Override
		public void onCancel(DialogInterface dialog) {
			// Restores engine display settings only if a main engine is still current. It then
			// drops the dialog's views and sound data and releases the media player. Finally it
			// sends the pop-end action to the text view that started the lookup and broadcasts a
			// cancel.
			if (DictEngine.DictGetMainEngine() != -1) {
				DictEngine.DictSetDispImage(mDispImage);
				DictEngine.DictSetExapMode(mExapMode);
				DictEngine.DictSetFontType(mFontType);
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
			
			/*
			 *点读结束之后将图标设置为未选中状态,
			 *保证TextView显示正常
			 */
			if(mDispTextView != null){
				MotionEvent motionEvent = MotionEvent.obtain(0, 0, 0x3845, 0, 0, 0);
				mDispTextView.dispatchTouchEvent(motionEvent);
				mDispTextView = null;
			}
			/*
			 * 发广播给点读应用
			 */
			try {
				Intent intent = new Intent(
						"com.dortevio.dict.movement.cancel");
				mContext.sendBroadcast(intent);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	private View.OnClickListener dictSchClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View view) {
			// Dictionary target 0 for a word whose first character CheckEngAlpha accepts, else 1;
			// the word is passed as input.
			int dictId = 1;
			if (schWord != null && DictEngine.CheckEngAlpha(schWord.charAt(0))) {
				dictId = 0;
			}

			Intent it = new Intent("com.dortevio.dict.Main.NoahDictWidget");
			it.putExtra("com.dortevio.dict.widget", dictId);
			it.putExtra("input", schWord);
			mContext.startActivity(it);
		}
	};
	/*
	 * 视频点读，查不到视频id就直接返回
	 */
	private View.OnClickListener videoClickListener = new View.OnClickListener() {

		// Video ids are separated by the character with byte value 6, and for dictionary 1 they
		// are taken from <ID> tags first. One id opens the player directly; several open a chooser
		// titled with words_video and items numbered from 1.
		@Override
		public void onClick(View view) {
			String videoWords = DictEngine.DictGetWordVideoID(searchInfo[0],
					searchInfo[currentWdSn + 3],
					wordVideoDeayFile);
			if (videoWords == null) {
				return;
			}
			if (searchInfo[0] == 1) {
				videoWords = DictEngine.getContentIn2tag(videoWords, "<ID>", "</ID>");
			}

			byte[] splitValue = { (byte) 6 };
			String splitStr = new String(splitValue);
			final String[] idStr = videoWords.split(splitStr);
			if (idStr.length == 1) {
				Intent it = new Intent("com.dortevio.teachingvideo.activity.videolayerex");
				it.putExtra("VD_ID", idStr[0]);
				it.putExtra("VD_TYPE_", 3);
				try {
					mContext.startActivity(it);
				} catch (ActivityNotFoundException e) {
					e.printStackTrace();
				}
				return;
			}

			String[] itemName = new String[idStr.length];
			String worsVideo = mContext.getResources().getString(R.string.words_video);
			for (int wv = 0; wv < idStr.length; wv++) {
				itemName[wv] = worsVideo + " " + (wv + 1);
			}

			AlertDialog alertDialog = new AlertDialog.Builder(mContext).setTitle(worsVideo)
					.setItems(itemName, new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which1) {
							if (idStr != null && which1 >= 0 && which1 < idStr.length) {
								Intent it = new Intent("com.dortevio.teachingvideo.activity.videolayerex");
								it.putExtra("VD_ID", idStr[which1]);
								it.putExtra("VD_TYPE_", 3);
								try {
									mContext.startActivity(it);
								} catch (ActivityNotFoundException e) {
									e.printStackTrace();
								}
								dialog.cancel();
							}
						}
					}).create();
			alertDialog.show();
			// setLayout only takes effect after show, so it follows it.
			alertDialog.getWindow().setLayout(600, ViewGroup.LayoutParams.WRAP_CONTENT);// 打开之后才能调用这个方法，调整大小
		}
	};

	private View.OnClickListener oxfordClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View view) {
			// Closes the lookup dialog first, then opens the dictionary chosen by searchInfo[0]
			// (3, 1, or any other as 2) at the current entry's index.
			if (alertDialog != null && alertDialog.isShowing()) {
				alertDialog.cancel();
			}
			Intent it;
			if (searchInfo[0] == 3) {
				it = new Intent("com.dortevio.oxfordcj.NoahMovementMethod");
				it.putExtra("dictId", 3);
				Log.v(mLogTag, "goto cjdit tmpIndex=" + searchInfo[currentWdSn + 3]);
			} else if (searchInfo[0] == 1) {
				it = new Intent("com.dortevio.oxfordgj.NoahMovementMethod");
				it.putExtra("dictId", 1);
				Log.v(mLogTag, "goto cjdit tmpIndex=" + searchInfo[currentWdSn + 3]);
			} else {
				it = new Intent("com.dortevio.oxfordzj.NoahMovementMethod");
				it.putExtra("dictId", 2);
				Log.v(mLogTag, "goto zjdit tmpIndex=" + searchInfo[currentWdSn + 3]);
			}
			it.putExtra("index", searchInfo[currentWdSn + 3]);

			try {
				mContext.startActivity(it);
			} catch (ActivityNotFoundException e) {
				e.printStackTrace();
			}
		}
	};
	
	private View.OnClickListener ratingBarClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			// Toggles the word in the new-word database. Adding counts as success only for return
			// codes 1 and 3; otherwise the star stays off.
			if (mNewWordDB != null) {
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
	
	private View.OnClickListener sameWordClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Cycles through the candidate entries and wraps to the first. Example: with
			// searchInfo[2] 3, currentWdSn goes 0, 1, 2, 0.
			if (searchInfo == null || searchInfo[2] <= 1) { // 没有同音词
				return;
			}

			currentWdSn++;
			if (currentWdSn >= searchInfo[2]) { // 结束时从头开始
				currentWdSn = 0;
			}

			initTextView(1);
		}
	};

	private static final int UPDATETEXT = 20111123;

	/**
	 * ImageGetter
	 */
	private void htmlImageGetter() {
		// Built once. The image getter asks DictEngine (mode 1) for a drawable using the current
		// sound data and searchInfo; bounds must be set or Html renders the image with zero size.
		// Custom tags go to DictEngine.UserTabDealMethod.
		if (mImgGetter == null) {
			mImgGetter = new Html.ImageGetter() {
				public Drawable getDrawable(String source) {
					Drawable drawable = (Drawable) DictEngine.imageDealMtehodByMode(mContext, 
							1, source, mMp3Data,
							mMp3AmeData,
							mp3FileName, mp3FileNameAme, searchInfo);
					if (drawable != null) {
						drawable.setBounds(0, 0, drawable
								.getIntrinsicWidth(), drawable
								.getIntrinsicHeight());
					}
					return drawable;
				}
			};
		}
		if (mTagHandler == null) {
			mTagHandler = new Html.TagHandler() {
				public void handleTag(boolean opening, String tag,
						Editable output, XMLReader xmlReader) {
					DictEngine.UserTabDealMethod(opening, tag, output,
							xmlReader);
				}
			};
		}
	}
	private View.OnTouchListener headWordTouchListener = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent e) {
			// Receives TOUCH_IMAGE_MODE dispatched by mMovementMethod on the head word and plays
			// or handles its image through DictEngine mode 2. Returns false so normal touch
			// handling continues.
			if (e.getAction() == NoahMovement_Sync.TOUCH_IMAGE_MODE) {
			    DictEngine.imageDealMtehodByMode(mContext, 2, mMovementMethod.getImageInfo(), mMp3Data,
			    		mMp3AmeData,mp3FileName,mp3FileNameAme,searchInfo);
			}
			return false;
		}
	};

	/**
	 * 是否显示划词弹窗
	 * 
	 * @param isShow
	 *            true:显示
	 */
	public void canShowPop(boolean isShow) {
		// When false, drag selection still works but the popup is not shown or moved.
		this.isShow = isShow;
	}

	public static void cancelDialog() {
		// Does nothing unless the dialog's context is an Activity that is neither finishing nor
		// destroyed.
		if (alertDialog != null && alertDialog.isShowing()) {
			Activity targetActivity = null;
			Context dialogContent = alertDialog.getContext();
			if (dialogContent instanceof Activity) {
				targetActivity = (Activity) dialogContent;
			}
			if (targetActivity == null || targetActivity.isFinishing() || targetActivity.isDestroyed()) {
				return;
			}
			alertDialog.dismiss();
			alertDialog.cancel();
		}
	}
	/**
	 * Consulted first by the three-argument CreateDispView; returning true there replaces the
	 * built-in lookup.
	 */
	private ICoallBack nmICoallBack = null;
	public void setClickStudyCallBack(ICoallBack iBack){
		nmICoallBack = iBack;
	}
	/**
	 * Implemented by the caller to show its own dialog for a word; returns true when it handled
	 * the word.
	 */
	public interface ICoallBack{
		boolean showClickStudyDialog(String word);
	}
}
