/*
 * Makes a TextView react to touch in several ways: plain scrolling, taps on image spans and URL
 * spans, mostly horizontal swipes that are sent out as page-fling broadcasts, and a long press
 * that selects the word under the finger and shows it in a small popup that follows the drag. When
 * a selection is released, the selected word goes to the three-argument CreateDispView, together
 * with a surrounding sentence that is worked out for Chinese text. That method either starts a
 * dictionary card activity by intent or, for English words the dictionaries don't match, shows a
 * dialog filled by online translation. onTouchEvent, the long-click listener and countSelectPos
 * all share the selection state (mSelStart, mSelEnd, mSelLine, mSelOpen), and selection only works
 * after setSelectText has been called with an enabled TextView. Image and link taps are handed
 * back to the widget as copied touch events that carry the custom action codes, so host listeners
 * can act on them.
 */
package com.dortevio.movement.junior;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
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
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.dortevio.DictEngine.DictEngine;
import com.dortevio.DictEngine.DictInfo;
import com.dortevio.DictEngine.DictInfoST;
import com.dortevio.knowledge.R;
import com.dortevio.movement.support.OnSearchOnlineWordLinster;
import com.dortevio.movement.support.OnSelectListener;
import com.dortevio.movement.support.SearchWord;
import com.dortevio.newworddatabases.NewwordDatabase;
import com.dortevio.youdao.fanyi.TransYoudao;

import java.io.IOException;
import java.io.InputStream;

import org.xml.sax.XMLReader;

/**
 * Key, trackball and generic-motion hooks all return false, so only touch input is handled here;
 * the widget's default handling keeps everything else.
 */
public class NoahMovementMethod implements MovementMethod{
	/**
	 * Intent actions of the broadcast sent on a qualifying swipe; FLING_LEFT is used when the
	 * finger ended to the left of where it went down.
	 */
	public static final String FLING_LEFT = "fling_left";
	public static final String FLING_RIGHT = "fling_right";  
	
	/**
	 * URLs starting with this prefix are not opened: a release on them dispatches TOUCH_LINK_MODE
	 * to the widget instead, and getLinkInfo returns the text after the prefix.
	 */
	public static final String STD_FRONT_URL = "USER_URL_";
	
	/**
	 * Cleared by the long-click handler so that the release ending a selection doesn't also
	 * broadcast a fling; every ACTION_UP sets it back to true.
	 */
	private boolean isFlip = true;
	/**
	 * Recomputed on each release: false when the finger moved more than 50 px between down and up,
	 * and image and link taps only fire while it is true.
	 */
	private boolean expandable = true;
	
	/**
	 * Action codes for copied MotionEvents dispatched to widgets; listeners compare
	 * event.getAction() with them, as headWordTouchListener does with TOUCH_IMAGE_MODE.
	 */
	public static final int TOUCH_IMAGE_MODE = 0x1244;
    public static final int TOUCH_LINK_MODE  = 0x4585;	
    /**
     * TOUCH_TEXT_POP_START_MODE is dispatched to the text view when the selection popup opens, and
     * TOUCH_TEXT_POP_END_MODE to the originating view when the lookup dialog is cancelled.
     */
    public static final int TOUCH_TEXT_POP_START_MODE = 0x3835;
    public static final int TOUCH_TEXT_POP_END_MODE  = 0x3845;
    public static final int FLIPING_MODE = 0x1255;
    
    /**
     * Start point recorded on ACTION_DOWN and end point on ACTION_UP, both in widget coordinates;
     * they give the swipe angle and distance.
     */
    private float startX, startY;
    private float endX, endY;
    
    /**
     * When mAutoLink, mClkImage and mSelText are all false, onTouchEvent hands every event
     * straight to Touch and none of the state below is used.
     */
    private boolean mAutoLink = false;
    /**
     * When false, moves don't extend the selection, long presses don't open it and releases don't
     * look up a word.
     */
    private boolean canGetWords = true;
	/**
	 * When false the popup is neither shown nor moved, but the selection itself is still tracked.
	 */
	private boolean isShow = true;
	
    /**
     * Text offset of the link span touched on ACTION_DOWN, or -1 when there is none; ACTION_UP
     * resets it to -1 unless the release offset is covered by the same span.
     */
    private int mLinkOff = -1;
    private URLSpan mSpanLink = null;
    
    /**
     * The image fields follow the same rules as the link fields: an offset of -1 means no image
     * span was pressed.
     */
    private boolean mClkImage = false;
    private int  mImageOff = -1;
    private ImageSpan mSpanImage = null;
    
    /**
     * Set when ACTION_DOWN highlights a link as a selection, so the next press or release knows to
     * remove that highlight.
     */
    private boolean mSelFlag = false;
    private boolean mSelText = false;
    private boolean mSelEnable = false;
    /**
     * True from the moment a long press opens the popup until the release, a cancel or a focus
     * loss closes it.
     */
    private boolean mSelOpen = false;
    /**
     * Offsets of the selected word; -1 means no word is pending. mSelEnd can be smaller than
     * mSelStart when the drag goes backwards.
     */
    private int mSelStart = 0;
    private int mSelEnd = 0;
    /**
     * End of the word chosen by the long press; it stays fixed as the anchor when the drag moves
     * before mSelStart, so that first word stays selected.
     */
    private int mSelSceEnd = 0; 
    /**
     * Line index set by getOffByTouch on every call and used by countSelectPos and
     * countDispPosition.
     */
    private int mSelLine = 0;
    /**
     * Last offset under the finger; ACTION_MOVE only recomputes the word when the offset changes.
     */
    private int mLastPos = 0;
    /**
     * Popup position in screen pixels, filled by getOffByTouch and countDispPosition; ACTION_UP
     * reuses these two fields to hold the selection start and end offsets.
     */
    private int mPointX = 0, mPointY = 0;
  
    private final String mTransFilePath = "/noahdata/sxfy/";
    private TransYoudao transYoudao = null;
    /**
     * Created on the context's main looper so that translation results arriving from another
     * thread can be posted back to the UI.
     */
    private Handler mHandler = null;
    
    /**
     * Written back to DictEngine when the lookup dialog is cancelled, replacing the display
     * settings that initTextView applies.
     */
    private int mDispImage = 0;
    private int mExapMode  = 0;
    private int mFontType  = 0;
    private Context mContext = null;
    private TextView mTextView = null;
    private TextView mDispTextView = null;
    private ViewGroup mLayoutView = null;
    private View mFatherView = null;
    /**
     * Popup showing the word under the finger; it is created once by setSelectText and reused for
     * every later selection.
     */
    private PopupWindow mDispView = null;
	private Html.TagHandler mTagHandler = null;
    private Html.ImageGetter mImgGetter = null;
    /**
     * Sound data and file names fetched by initTextView; the image getter and
     * headWordTouchListener pass them to DictEngine, and the cancel listener drops them.
     */
    private Object[] mMp3Data = null;
    private Object[] mMp3AmeData = null;
    /**
     * Second instance with image clicks and links on, created once by CreateDispView and installed
     * on the dialog's head word.
     */
    private NoahMovementMethod mMovementMethod = null;
    private Object[] mp3FileName = null;
    private Object[] mp3FileNameAme = null;
    private TextView mTVHeadWord = null;
    private TextView mTVContent = null;
    private ScrollView svExp = null;
    private ImageView mRatingBar = null;
    private ImageButton mToOxfordBt = null;
    private ImageButton mToDictSchBt = null;
    private ImageButton mToVideoBt = null;
    private ImageButton sameWordBt = null;
    
    /**
     * searchInfo comes from DictEngine.ScreenWordSearch: element 0 is the dictionary id, element 1
     * is compared with 0 and 2, element 2 is the number of entries, and entries start at index 3,
     * picked by currentWdSn.
     */
    private String wordVideoDeayFile = null;  private int[] searchInfo = null;   private int currentWdSn = 0;
    /**
     * Static, so one dialog open from any instance blocks CreateDispView in every instance until
     * it is cancelled.
     */
    private static AlertDialog alertDialog = null;
    private static final int UPDATETEXT = 20111123;  
    /**
     * schWord is the last looked-up word, used by the dictionary search button; senStr, startPos,
     * endPos and pyStr hold the sentence context and the word's position in it, and the
     * three-argument CreateDispView reads them.
     */
    private String schWord = null, senStr = "", mTransSent = null;
	private int startPos = -1, endPos = 0; private String pyStr = null;
	/**
	 * isSearchSencond gives the dialog's explanation its own selection-enabled instance;
	 * isIterative, set by the two-argument constructor, pins the popup to a fixed position worked
	 * out from dimensions.
	 */
	private boolean isSearchSencond = false, isIterative = false;
	/**
	 * When true, onTouchEvent asks the parent not to intercept touch from ACTION_DOWN until
	 * ACTION_UP or ACTION_CANCEL.
	 */
	private boolean touchActionInterceptFlag = false;
	private int soundType = 0;
	private String bookId = null;
	private OnSelectListener mOnSelectListener = null;
	
	/**
	 * The listener hears onSelectStart when a long press shows the popup and onSelectEnd when a
	 * release dismisses it.
	 */
	public void setOnSelectListener(OnSelectListener onSelectListener) {
		this.mOnSelectListener = onSelectListener;
	}
	
	/**
	 * Always sets isIterative, whatever isSencond is; the nested instance that CreateDispView
	 * makes uses this constructor with false.
	 */
	public NoahMovementMethod(Context context, boolean isSencond) { 
		this(context);
		isIterative = true;
		isSearchSencond = isSencond;
		touchActionInterceptFlag = false;
	}
    public void setSoundType(int soundtype) {
        this.soundType = soundtype;
    }
    
    /**
     * Despite sharing its name with the int overload, this one stores the book id that is sent as
     * the bookId extra.
     */
    public void setSoundType(String bookid) {
        this.bookId = bookid;
    }
	/**
	 * Builds the new-word database, the translator and a main-looper handler, so translation
	 * results reach the UI thread whichever thread builds the instance.
	 */
	public NoahMovementMethod(Context context)
	{
		Log.e(mLogTag, "version=006");
		mContext = context;
		mNewWordDB = new NewwordDatabase(mContext);
		transYoudao = new TransYoudao(mContext, DictEngine.readConfigIp(0));		
		mHandler = new Handler(mContext.getMainLooper());
	}
	
	/**
	 * Maps a touch to the offset of the character under it. Also sets mSelLine to the touched
	 * line, mPointX to the raw screen x, and mPointY to the widget's top on screen.
	 */
	private int getOffByTouch(TextView widget, MotionEvent event)
	{
		int x = (int)event.getX();
		int y = (int)event.getY();
		
		x -= widget.getTotalPaddingLeft();
		if( widget == null || widget.getLayout() == null || widget.getText() == null)
		{
			Log.e("NoahMovementMethod", "why????");
            y = 0;
		}
		else
		{
			try
			{
				y -= widget.getTotalPaddingTop();
			}
			catch(Exception e)
			{
				e.printStackTrace();
				y = 0;
			}
		}
		
		// Clamps x into the content area; for example, with a width of 400 and right padding of
		// 20, any x of 380 or more becomes 379.
		if (x < 0)
		{
			x = 0;
		}
		else if (x >= widget.getWidth() - widget.getTotalPaddingRight())
		{
			x = widget.getWidth() - widget.getTotalPaddingRight() - 1;
		}
		
		int tempPaddingBottom = 0;
		if (widget != null && widget.getLayout() != null && widget.getText() != null)
		{
			tempPaddingBottom = widget.getTotalPaddingBottom();
		}
		
		// Same clamp for y, so a finger dragged below the text maps onto the last visible line
		// instead of past it.
		if (y < 0)
		{
			y = 0;
		}
		else if (y >= widget.getHeight() - tempPaddingBottom)
		{
			y = widget.getHeight() - tempPaddingBottom - 1;
		}
		// rawY minus local y gives the widget's top on screen; for example, rawY 800 and y 120
		// give 680. countDispPosition later adds the line's top to it.
		mPointX = (int)event.getRawX();
		mPointY = (int)(event.getRawY() - event.getY());
		// The layout works in content coordinates, so scrolling is added before the line and
		// offset are looked up.
		x += widget.getScrollX();
		y += widget.getScrollY();
		Layout layout = widget.getLayout();
		mSelLine = layout.getLineForVertical(y);
		int offset = layout.getOffsetForHorizontal(mSelLine, x);
		// getOffsetForHorizontal can return the character starting right of x; stepping left makes
		// the result the character the finger actually covers.
		if (layout.getPrimaryHorizontal(offset) > x)
		{
			offset = layout.getOffsetToLeftOf(offset);
		}
		int nLen = layout.getText().length();
		// Clamps to the last character, so a touch past the end selects it; with empty text this
		// gives -1.
		if (offset >= nLen)
		{
			offset = nLen - 1;
		}
		
		return offset;
	}
	
    /**
     * Angle of the swipe from horizontal, in degrees between 0 and 90, because both deltas are
     * taken as absolute values. For example, dx 100 and dy 40 give about 21.8, which is under the
     * 35 that counts as horizontal.
     */
    private double getAngle(float touch_start_x, float touch_start_y, float touch_end_x, float touch_end_y){
    	return 180 * Math.atan2(Math.abs(touch_end_y - touch_start_y), Math.abs(touch_end_x - touch_start_x))/Math.PI;  	
    }
    
    /**
     * Straight-line distance between the two points; for example, dx 30 and dy 40 give 50.
     */
    public static double hypot(float touch_start_x, float touch_start_y, float touch_end_x, float touch_end_y) { 
    	double x2 = Math.abs(touch_end_x - touch_start_x) ;
    	double y2 = Math.abs(touch_end_y - touch_start_y) ;
    	return Math.hypot(x2, y2) ;    	
    }

	public void setCanGetWords(boolean canGetWords) {
		this.canGetWords = canGetWords;
	}
	
	public void setTouchActionInterceptFlag(boolean touchActionInterceptFlag){
		this.touchActionInterceptFlag = touchActionInterceptFlag;
	}
	
	/**
	 * Tracks each gesture from ACTION_DOWN to ACTION_UP. Down records the spans and the word at
	 * the press point, move extends an open selection, and up fires image or link taps, the fling
	 * broadcast or the word lookup. Up always returns true; the other actions return Touch's
	 * result.
	 */
	@Override
    public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event)
    {
        // With no feature switched on, the text only scrolls and nothing else is tracked.
        if (mAutoLink == false && mClkImage == false && mSelText == false)
        {
        	return Touch.onTouchEvent(widget, buffer, event);
        }
        
        boolean bTemp = false;
	// Touch is skipped for moves so the text doesn't scroll while a selection is being dragged.
	if (event.getAction() != MotionEvent.ACTION_MOVE)
	{
		bTemp = Touch.onTouchEvent(widget, buffer, event);
	}
	if(touchActionInterceptFlag){
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			widget.getParent().requestDisallowInterceptTouchEvent(true);
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			widget.getParent().requestDisallowInterceptTouchEvent(false);
			break;
		default:break;
		}
	}

        int nPointOff;
        ImageSpan[] imgSpan;
        switch(event.getAction())
        {
        case MotionEvent.ACTION_UP:
        	// Removes the pending long-press runnable so it can't fire after the finger has
        	// lifted.
        	widget.removeCallbacks(mLongClickCheck);
            endX = event.getX();
            endY = event.getY();
            double angle = getAngle(startX, startY, endX, endY);
            double distance = hypot(startX, startY, endX, endY);
            int  tolerance = mContext.getResources().getDimensionPixelOffset(R.dimen.touch_tolerance);
            // The 50 px threshold decides whether this release still counts as a tap for images
            // and links; the fling check uses the separate dimension tolerance.
            if(distance > 50)                                      
            	expandable = false;
            else
            	expandable = true;
            // a mostly horizontal swipe is broadcast as a page fling
        	if ((angle < 35) && isFlip && (distance > tolerance))
        	{
        		// The fling needs an angle below 35 degrees, a distance above the tolerance, and
        		// no long-press selection during this gesture.
        		Intent intent = new Intent(); 
	    		intent.setAction(startX > endX ? FLING_LEFT : FLING_RIGHT);
	    		mContext.sendBroadcast(intent);
        	}
        	isFlip = true;
        	// Also refreshes mSelLine, mPointX and mPointY.
        	nPointOff = getOffByTouch(widget, event);
           	// Puts back the host's listeners that ACTION_DOWN swapped out, so they are active
           	// again between gestures.
           	if (mSelText && widget.equals(mTextView))
           	{
           		Log.i(mLogTag, "TouchListener -- Up");
            	mTextView.setOnTouchListener(mTmpTVTouchListener);
            	mTextView.setOnFocusChangeListener(mTmpTVFocusChangeListener);
            	if (mFatherView != null)
            	{
            		mFatherView.setOnTouchListener(mTmpFVTouchListener);
            	}
        	}  
        	
            // Image tap: if the finger lifted at another offset, it still counts when the same
            // span covers the release offset. The widget then gets a copy of the event with
            // TOUCH_IMAGE_MODE, and its listener reads getImageInfo.
            if (mClkImage == true && expandable == true && mImageOff != -1 && mSpanImage != null) 
            {
                if (mImageOff != nPointOff)
                {
                    mImageOff = -1;
                    
                    imgSpan = buffer.getSpans(nPointOff, nPointOff, ImageSpan.class);
					if (imgSpan.length != 0 && imgSpan[0].equals(mSpanImage) == true)
					{
						mImageOff = nPointOff;
					}
                }
                
                if (mImageOff != -1)
                {
                    MotionEvent ige = MotionEvent.obtain(event); 
                    ige.setAction(TOUCH_IMAGE_MODE);
                    widget.dispatchTouchEvent(ige);
                }

                mSelFlag = false;
                Selection.removeSelection(buffer);
                return true;
            }                                    
            else if (mAutoLink == true && expandable == true && mLinkOff != -1 && mSpanLink != null)   
            {               
                if (mLinkOff != nPointOff)
                {
                    mLinkOff = -1;
                    
                    URLSpan[] urlSpan = buffer.getSpans(nPointOff, nPointOff, URLSpan.class);
                    if (urlSpan.length != 0 && urlSpan[0].equals(mSpanLink) == true)
                    {
                        mLinkOff = nPointOff;

                    }
                }
                
                if (mLinkOff != -1)
                {
                    String strUrl = mSpanLink.getURL();
                    // A URL shorter than the prefix falls through to onClick.
                    if (strUrl.length() >= STD_FRONT_URL.length() && 
                    		strUrl.subSequence(0, STD_FRONT_URL.length()).equals(STD_FRONT_URL))
                    {
                        MotionEvent ige = MotionEvent.obtain(event);  
                        ige.setAction(TOUCH_LINK_MODE);
                        widget.dispatchTouchEvent(ige);
                        Selection.removeSelection(buffer);
                        return true;
                    }
                    else
                    {
                        mSpanLink.onClick(widget);
                    }  
                }
                
                mSelFlag = false;
                Selection.removeSelection(buffer);
                return true;
            }  
            // Releasing an open selection ends it. The word is looked up only if the buffer still
            // has a selection and canGetWords is set.
            if (mSelText == true && mSelEnable == true && widget.equals(mTextView)== true)
            {
                // Cleared first, so any later move can't extend a selection that has already been
                // released.
                mSelStart = -1;
                mSelEnd = -1;
                if (mSelOpen)
                {
                    mSelOpen = false;
                    String strWord = null;
                    Object[] obj=null;
                    int strlen = 0;
                    if (mDispView != null) 
                    {
                        mDispView.dismiss();
                        if(mOnSelectListener != null){
                        		mOnSelectListener.onSelectEnd();
                        }
                    }

                    // The selection can run backwards after a drag toward the text start, so the
                    // two ends are put in order before the substring is taken.
                    mPointX = Selection.getSelectionStart(buffer);
                    mPointY = Selection.getSelectionEnd(buffer);
        			if (mPointX != -1 && mPointY != -1 && canGetWords) {
        				int x = mPointX;
        				int y = mPointY;

        				if (mPointX > mPointY) {
        					x = mPointY;
        					y = mPointX;
        				}

        				strWord = buffer.subSequence(x, y).toString();
        				
        				strlen = strWord.length();
        				senStr = buffer.toString();
        				startPos = x;
        				endPos = y;
        				pyStr = null;
        				// For text starting with a Chinese character, the whole buffer is narrowed
        				// to the sentence holding the word, then to at most 128 characters of
        				// context, and a pinyin is returned too; any other text uses the whole
        				// buffer as the sentence.
        				if (DictEngine.CheckChnAlpha(strWord.charAt(0))) {
        					obj = SearchWord.getSentenceByWord(senStr, startPos, strlen, senStr.length());
        					if (obj != null) {
        						senStr = (String) obj[0];
        						startPos = (Integer) obj[2];
        						endPos = (Integer) obj[3];
        					}
        					obj = SearchWord.ContactContext(strWord, senStr, startPos, endPos, 128);
        					senStr = (String) obj[0];
        					startPos = (Integer) obj[1];
        					endPos = (Integer) obj[2];
        					pyStr = (String) obj[3];
        					
        				}
        				Log.v(mLogTag, "0senStr=" + senStr + "<R><I>" + strWord + "</I><I>[" + pyStr + "]</I><I>" + startPos
        						+ "</I><I>" + (endPos - startPos) + "</I></R>");

        				CreateDispView(mContext, mTextView, strWord);
        			}
					mSelFlag = false;
					Selection.removeSelection(buffer);
                }
            }
            // Resets expandable so the next gesture begins as a possible tap.
            expandable = true;
            if (mTextView != null) 
            {
                mTextView.clearFocus();
            }
            return true;

        case MotionEvent.ACTION_CANCEL:
            widget.removeCallbacks(mLongClickCheck);
            Log.i(mLogTag, "ACTION_CANCEL");
            // A cancel before the popup opened drops the word that ACTION_DOWN prepared, so a
            // later long press finds nothing to select.
            if (mSelText && mSelEnable && mSelOpen == false && mSelStart != -1)
            {
                mSelStart = -1;
            }
            Selection.removeSelection(buffer);
            if (mTextView != null) 
            {
                mTextView.clearFocus();
            }
            break;
        case MotionEvent.ACTION_DOWN:
        	// After the platform long-press timeout, mLongClickCheck stops the parent from
        	// intercepting; ACTION_UP and ACTION_CANCEL remove it if the finger lifts sooner.
        	widget.postDelayed(mLongClickCheck, ViewConfiguration.getLongPressTimeout());

            startX = event.getX();
            startY = event.getY(); 
            // Removes a link highlight left by the previous gesture.
            if (mSelFlag)
            {
                mSelFlag = false;
                Selection.removeSelection(buffer);
            }
            
            int nPointOff1 = getOffByTouch(widget, event);
            // Runs after getOffByTouch, so the press offset and mSelLine are already current when
            // the old span and selection state are cleared.
            clearAllInfo();
            
            if (mClkImage)
            {
            	// Only the first span covering the offset is remembered.
            	imgSpan = buffer.getSpans(nPointOff1, nPointOff1, ImageSpan.class);
                if (imgSpan.length != 0)
                {
                    mSpanImage = imgSpan[0];
                    mImageOff = nPointOff1;
                }
            }

            if (mAutoLink)
            {
                URLSpan[] urlSpan = buffer.getSpans(nPointOff1, nPointOff1, URLSpan.class);
                if (urlSpan.length != 0)
                {
                    mSpanLink = urlSpan[0];
                    mLinkOff = nPointOff1;
                    widget.requestFocus();
                    mSelFlag = true;
                    // Highlights the whole link as a selection; mSelFlag makes sure it is removed
                    // on release or on the next press.
                    Selection.setSelection(buffer, buffer.getSpanStart(mSpanLink));
                    Selection.setSelection(buffer, buffer.getSpanStart(mSpanLink),buffer.getSpanEnd(mSpanLink));
                }
            }
            
            if (mSelText && widget.equals(mTextView))
            {
            	// While a gesture runs, this class's listeners replace the host's on the text view
            	// and the father view, so releases and drags outside the text still reach
            	// onTouchEvent.
            	mTextView.setOnTouchListener(mTVTouchListener);
            	mTextView.setOnFocusChangeListener(mTVFocusChangeListener);
            	if (mFatherView != null)
            	{
            		mFatherView.setOnTouchListener(mFVTouchListener);
            	}
            	// Works out in advance the word at the press point, which also sets the popup
            	// text. If there is no selectable word, or an image or link was hit, mSelStart
            	// becomes -1 and the long-click handler ignores the press.
            	if (mSelEnable && mImageOff == -1 && mLinkOff == -1 && 
            		countSelectPos(nPointOff1, mSelLine, mTextView.getText()) == false)
    			{
    				mSelStart = -1;
    			}
            }

            mLastPos = nPointOff1;
            break;
        case MotionEvent.ACTION_MOVE:
            nPointOff = getOffByTouch(widget, event);
                
            // Only recomputes when selection mode has a pending or open word and the finger has
            // reached a new offset.
            if (mSelText && mSelEnable && mSelStart != -1 && mLastPos != nPointOff)
            {
            	Log.i(mLogTag, "mSelOpen = " + mSelOpen + "; mSelStart = " + mSelStart +
            			"; nPointOff = " + nPointOff + "; mLastPos = " + mLastPos);
            	
            	int oldTempSelStart =mSelStart;
            	int oldTempSelEnd =mSelEnd;
            	
                // With mSelEnd already set, countSelectPos moves only mSelEnd: to the start of the
                // word under the finger when it is before mSelStart, or to its end when it is
                // after.
                if (countSelectPos(nPointOff, mSelLine, widget.getText()) == true&& canGetWords) {
                	
                    if (mSelOpen)
                    {
                        // A backwards drag is anchored at the end of the word the long press
                        // chose. For example, with that word at 10–15 and the finger on a word at
                        // 3–7, the selection runs from 15 back to 3.
                        if (mSelEnd < mSelStart)
                        {
                        	Selection.setSelection(buffer, mSelSceEnd);
                            Selection.extendSelection(buffer, mSelEnd);
                        }
                        else
                        {
                        	Selection.setSelection(buffer, mSelStart); 
                            Selection.extendSelection(buffer, mSelEnd);
                        }

                        
                        countDispPosition();
                        if(isShow){
                        	// Fixed position from dimensions: x is display_width/2 - display_disx
                        	// and y is (select_width + display_width)/2. For example, 600, 100 and
                        	// 200 give x 200 and y 400.
                        	if(isIterative){
                        		int selectWidth  = mContext.getResources().getDimensionPixelSize(R.dimen.select_width);
                        		int displaytWidth  = mContext.getResources().getDimensionPixelSize(R.dimen.display_width);
                        		int displayDisx  = mContext.getResources().getDimensionPixelSize(R.dimen.display_disx);
                        		displayDisx = (displaytWidth >> 1) - displayDisx;
                        		displaytWidth = (selectWidth + displaytWidth) >> 1;
                        		mDispView.update(displayDisx, displaytWidth, -1, -1);
                        	}else
                        	mDispView.update(mPointX, mPointY, -1, -1);
                        }
                    }
                }
                else if(mSelOpen){
                	mSelStart=oldTempSelStart;
                	mSelEnd=oldTempSelEnd;                	
                }
              
                // Before the popup opens, any move that changes the prepared word cancels it, so
                // the long press only fires if the finger stays on the same word.
                if(mSelOpen==false){
              	  if(oldTempSelStart!=mSelStart || oldTempSelEnd!=mSelEnd){
              		  mSelStart = -1;
              		  mSelEnd = -1;
              	  }  
                }
            }
            mLastPos = nPointOff;
            break;
        }

        return bTemp;
    }

	/**
	 * Once a press has lasted the long-press timeout, asks the current text view's parent to stop
	 * intercepting, so a scroll container doesn't take the coming drag.
	 */
	private Runnable mLongClickCheck = new Runnable() {

		@Override
		public void run() {
			try {
				ViewParent parent = (mTextView == null ? null : mTextView
						.getParent());
				if (parent != null) {
					parent.requestDisallowInterceptTouchEvent(true);
				}
			} catch (SecurityException e) {

			}
		}
	};
    
    /**
     * Finds the word around nPointPos inside line nLineNum: a run of characters that pass
     * CheckEngAlpha is one word, and any other character stands alone. It writes the word into the
     * popup and returns false when the point is outside the line or the first character fails
     * checkAvailableAlpha. It needs mDispView, which setSelectText creates.
     */
    private boolean countSelectPos(int nPointPos, int nLineNum, CharSequence charSequence)
	{
		int nLineStart = -1;
		int nLineEnd = -1;
		int nStartPos = -1, nEndPos = -1;
		boolean bFindBack = false, bFindMove = false;
		boolean bFirstFind = false;
		boolean bSelectRig = false;
		
		nLineStart = mTextView.getLayout().getLineStart(nLineNum);
		nLineEnd = mTextView.getLayout().getLineEnd(nLineNum);

		if (nPointPos < nLineStart || nPointPos > nLineEnd)
		{
			return false;
		}
		

		// Which bounds are written depends on state: no word yet, or the point on mSelStart, sets
		// both ends; a point before mSelStart sets mSelEnd to the word start; a point after it
		// sets mSelEnd to the word end.
		if (mSelEnd != -1)
		{
			if (nPointPos == mSelStart)
			{
				bFindBack = true;
				bFindMove = true;
				bFirstFind = true;
			}
			else if (nPointPos < mSelStart)
			{
				bFindBack = true;
			}
			else if (nPointPos > mSelStart)
			{
				bFindMove = true;
			}
		}
		else
		{
			bFindBack = true;
			bFindMove = true;
			bFirstFind = true;
		}
		
		Log.i(mLogTag, "nPointPos = " + nPointPos + "; nLineStart = " + nLineStart + 
       		"; nLineEnd = " + nLineEnd + "; nLineNum = " + nLineNum);
        // Scans left to the first character that fails CheckEngAlpha. If letters pass and a space
        // doesn't, then in "go home" a point at 4 stops at the space at 2 and the start is 3; a
        // point on the space itself gives a start of 2.
        for (int nTmpPos = nPointPos; nTmpPos >= nLineStart; --nTmpPos)
        { 
        	char c = charSequence.charAt(nTmpPos);
            if (DictEngine.CheckEngAlpha(c) == false)
            {
                nStartPos = nTmpPos + 1;
                if (nTmpPos == nPointPos)
                {
                    nStartPos = nTmpPos;
                }
                break;
            }
        }
                      
    	// Every character back to the line start passed, so the word begins at the line start.
    	if (nStartPos == -1)
		{
			nStartPos = nLineStart;
		}
		
		if (bFindBack == true)
		{
    		if (bFirstFind)
    		{
    			mSelStart = nStartPos;
    		}
    		else
    		{
    			mSelEnd = nStartPos;
    		}
		}

		// Scans right to the first character that fails; in the "go home" example nothing fails
		// before the line end at 7, so the word is 3–7, "home". A point on a failing character
		// ends one past it, so that character is selected alone.
		for (int nTmpPos = nPointPos; nTmpPos < nLineEnd; ++nTmpPos)
        {
			char c = charSequence.charAt(nTmpPos);
            if (DictEngine.CheckEngAlpha(c) == false)
            {
            	nEndPos = nTmpPos;

                if (nTmpPos == nPointPos)
                {
                    nEndPos = nTmpPos + 1;
                }
                break;
            }
        }
		
		if (nEndPos == -1)
		{
			nEndPos = nLineEnd;
		}

		if (bFindMove == true)
		{
    		mSelEnd = nEndPos;
		}

		// The popup shows the found word at the fixed select_width; it is left unchanged when the
		// result is false.
		TextView textView = (TextView)mDispView.getContentView();
        textView.setWidth(mContext.getResources().getDimensionPixelSize(R.dimen.select_width));
        
        
        if (nStartPos < nEndPos)
    	{
            CharSequence chars = charSequence.subSequence(nStartPos, nEndPos);
    		if (DictEngine.checkAvailableAlpha(chars.charAt(0)) == true)
    		{
    			bSelectRig = true;
    			textView.setText(chars);
    		}
    	}
        else if (nStartPos == nEndPos)
    	{
        	if (DictEngine.checkAvailableAlpha(charSequence.charAt(nStartPos)) == true)
    		{
    			bSelectRig = true;
    			textView.setText(String.valueOf(charSequence.charAt(nStartPos)));
    		}
    	}
        
		return bSelectRig;
	}

	/**
	 * Lets TextView place a selection anywhere, which the long-press and link highlighting depend
	 * on.
	 */
	@Override
	public boolean canSelectArbitrarily() 
	{
		return true;
	}

	@Override
	public void initialize(TextView widget, Spannable text) {}

	@Override
	public boolean onKeyDown(TextView widget, Spannable text, int keyCode,
			KeyEvent event) 
	{
		return false;
	}

	@Override
	public boolean onKeyOther(TextView view, Spannable text, KeyEvent event) {
		return false;
	}

	@Override
	public boolean onKeyUp(TextView widget, Spannable text, int keyCode,
			KeyEvent event) 
	{
		return false;
	}
	
	@Override
	public boolean onTrackballEvent(TextView widget, Spannable text,
			MotionEvent event) {
		return false;
	}
	
	@Override
	public boolean onGenericMotionEvent(TextView widget, Spannable text,
			MotionEvent event) {
		return false;
	}

	@Override
	public void onTakeFocus(TextView view, Spannable text, int dir) {}
	private String mLogTag = "NoahMovementMethod for junior"; 
	/**
	 * Called on every ACTION_DOWN so no span or word from the previous gesture carries over.
	 */
	private void clearAllInfo()
	{
		mImageOff = -1;
		mSpanImage = null;
				
		mLinkOff = -1;
		mSpanLink = null;
		
		mSelOpen = false;
		mSelStart = -1;
		mSelEnd = -1;
	}
	
	/**
	 * The getters below are read by listeners that receive the dispatched TOUCH_LINK_MODE or
	 * TOUCH_IMAGE_MODE events.
	 */
	public int getLinkOffset()
	{
		return mLinkOff;
	}
	
	public URLSpan getLinkSpan()
	{
		return mSpanLink;
	}
	
	/**
	 * Returns the text after the prefix only when the URL is strictly longer than it; for example,
	 * "USER_URL_42" gives "42", and the bare prefix gives null.
	 */
	public String getLinkInfo()
	{
		if (mSpanLink != null)
		{
			String strUrl = mSpanLink.getURL();
			if (strUrl.length() > STD_FRONT_URL.length())
			{
				return strUrl.subSequence(STD_FRONT_URL.length(), strUrl.length()).toString();
			}
		}
		
		return null;
	}
	
	public int getImageOffset()
	{
		return mImageOff;
	}
	
	public ImageSpan getImageSpan()
	{
		return mSpanImage;
	}
            
	public String getImageInfo()
	{
	    if (mSpanImage != null)
	    {
	        return mSpanImage.getSource();
	    }
	    
	    return null;
	}
	
	/**
	 * Returns the previous value so callers can restore it.
	 */
	public boolean setAutoLink(boolean bAutoLink)
	{
		boolean bOldAutoLink = mAutoLink;
    	mAutoLink = bAutoLink;
		return bOldAutoLink;
	}
	
	public boolean setClkImage(boolean bClkImage)
	{
		boolean bOldClkImage = mClkImage;
		mClkImage = bClkImage;
		return bOldClkImage;
	}
	
	public void setSelectEnable(boolean bSelEnable)
	{
		mSelEnable = bSelEnable;
	}
	
	public boolean getSelectEnable()
	{
		return mSelEnable;
	}
	
	/**
	 * Enabling needs an enabled textView, otherwise it returns false and changes nothing. It saves
	 * the host's listeners so ACTION_UP can put them back, creates the popup once, and installs
	 * the long-click and editor listeners. Disabling dismisses the popup, detaches those two
	 * listeners and forgets both views. Returns the previous mode.
	 */
	public boolean setSelectText(boolean bSelText, View fatherView, View.OnTouchListener userViewTouchListener, 
			TextView textView, View.OnTouchListener userTextViewTouchListener)
	{
		boolean bOldSelText = mSelText;
		
		if (bSelText)
		{
			if (textView.isEnabled() == false)
			{
				return false;
			}
			
			mSelText = mSelEnable = bSelText;
			
			mTextView = textView;
			mFatherView = fatherView;
			mTextView.setSelected(true);
			mTextView.setCursorVisible(true);
        	mTextView.setFocusableInTouchMode(true);
        	mTmpTVTouchListener = userTextViewTouchListener;
        	mTmpFVTouchListener = userViewTouchListener;
        	// Saved so the host's focus listener comes back after each gesture.
        	mTmpTVFocusChangeListener = mTextView.getOnFocusChangeListener();

        	int selectWidth  = mContext.getResources().getDimensionPixelSize(R.dimen.select_width);
        	int selectHigh  = mContext.getResources().getDimensionPixelSize(R.dimen.select_high);
        	
        	if (mDispView == null)
        	{
        		TextView textViewTmp = new TextView(mContext);
        		textViewTmp.setText("-");
        		textViewTmp.setTextSize(TypedValue.COMPLEX_UNIT_DIP,18);
        		textViewTmp.setFocusable(true);
        		textViewTmp.setEnabled(true);
        		textViewTmp.setSingleLine(true);
        		textViewTmp.setPadding(8, 0, 8, 0);
        		textViewTmp.setTextColor(Color.BLACK);
        		textViewTmp.setGravity(Gravity.CENTER);
        		textViewTmp.setLayoutParams(new LinearLayout.LayoutParams(selectWidth, selectHigh));  
        		
        		mDispView = new PopupWindow(mContext);
        		mDispView.setContentView(textViewTmp); 
        		// The popup background is read from a resource on the class path instead of from
        		// Android resources.
        		mDispView.setBackgroundDrawable(getDrawableForJar("/res/drawable/dict_jump.png", getClass()));
        		mDispView.setWindowLayoutMode (selectWidth, selectHigh);
        	}
        	setLocalListener();
        	
        	mTextView.setOnLongClickListener(mTVLongClickListener); 
        	mTextView.setOnEditorActionListener(mTVEditorActionListener);
		}
		else
		{
			mSelText = mSelEnable = mSelOpen = bSelText; 
			
			if (mDispView != null)
			{
			    mDispView.dismiss();
			}
			
			if (mTextView != null)
			{
				mTextView.setOnLongClickListener(null); 
				mTextView.setOnEditorActionListener(null);
			}
			
			mTextView = null;
			mFatherView = null;
		}
		return bOldSelText;
	}
	
	/**
	 * Loads a class-path resource as a bitmap drawable and closes the stream in the finally block
	 * even if decoding throws.
	 */
	public static Drawable getDrawableForJar(String resName, Class c) {
		Drawable d = null;
		InputStream inStream = c.getResourceAsStream(resName);
		try {
			d = new BitmapDrawable(BitmapFactory.decodeStream(inStream));
		} finally {
			if (inStream != null) {
				try {
					inStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return d;
	}
	
	/**
	 * Moves selection to another text view while selection mode stays on. It first gives the old
	 * view back the host's listeners, then sets up the new one as setSelectText does. It returns
	 * false when selection mode is off or the new view is disabled.
	 */
	public boolean setSelectView(View fatherView, View.OnTouchListener userViewTouchListener, 
			TextView textView, View.OnTouchListener userTextViewTouchListener)
	{
		if (mSelText)
		{
			if (textView.isEnabled() == false)
			{
				return false;
			}
			
			mTextView.setOnTouchListener(mTmpTVTouchListener);
			mTextView.setOnFocusChangeListener(mTmpTVFocusChangeListener);
        	if (mFatherView != null)
        	{
        		mFatherView.setOnTouchListener(mTmpFVTouchListener);
        	}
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
		return mSelText;
	}
    
	/**
	 * This class's own listeners, each built once by setLocalListener; they read mTextView when
	 * they run, so they follow whichever view is current.
	 */
	private  View.OnLongClickListener mTVLongClickListener = null; 
	private  TextView.OnFocusChangeListener mTVFocusChangeListener = null;
	private  TextView.OnEditorActionListener mTVEditorActionListener = null;
	private  OnTouchListener mTVTouchListener = null;
	private  OnTouchListener mFVTouchListener = null;
	
	/**
	 * The host's listeners that go back on the views at every ACTION_UP.
	 */
	private OnTouchListener mTmpTVTouchListener = null;
	private OnTouchListener mTmpFVTouchListener = null;
	private View.OnFocusChangeListener mTmpTVFocusChangeListener = null;
	
	/**
	 * Builds each listener only if it doesn't exist yet. The father-view listener is only built if
	 * a father view is set when this runs.
	 */
	private void setLocalListener()                                                      
	{
		if (mTVLongClickListener == null)
		{
			// Opens a selection on the word that ACTION_DOWN prepared. It recomputes that word,
			// announces the popup to the view with TOUCH_TEXT_POP_START_MODE, highlights the word,
			// places and shows the popup, then records the drag anchors. It always returns true so
			// no other long-click action runs.
			mTVLongClickListener = new View.OnLongClickListener() {	
		        @Override
		        public boolean onLongClick(View v) {	
		        	if (mSelStart == -1)
			        {
			        	return true;
			        }

		        	if (mSelText && mSelEnable && v.equals(mTextView) && canGetWords)
		        	{
		        		isFlip = false;
		        		Log.i(mLogTag, "TouchListener -- Down" );
		        		mTextView.requestFocus();
		        		
		        		// The point equals mSelStart here, so both bounds are recomputed; failure
		        		// clears the pending word.
		        		if (countSelectPos(mSelStart, mSelLine, mTextView.getText()) == false)
		        		{
		        			mSelStart = -1; 
		        			mSelEnd = -1;
		        			return true;
		        		}
		        		
		        		MotionEvent ige = MotionEvent.obtain(0, 0, NoahMovementMethod.TOUCH_TEXT_POP_START_MODE, 0, 0, 0); 
		                mTextView.dispatchTouchEvent(ige);  

		                mSelOpen = true;

		                // find the list item that holds the text view
		                if (mFatherView != null && mFatherView instanceof ListView) 
		        		{
		                	// The row is the ancestor whose parent is the ListView; it stays null
		                	// when the text view sits directly in the list. Its position later
		                	// shifts the father view's coordinates.
		                	mLayoutView = (ViewGroup) mTextView.getParent();
		                	if (mLayoutView instanceof ListView)
		                	{
		                		mLayoutView = null;
		                	}
		                	else
		                	{
		                		while (mLayoutView.getParent() instanceof ListView == false)
		                		{
		                			mLayoutView = (ViewGroup) mLayoutView.getParent();
		                		}
		                	}
		        		}

		                Selection.setSelection((Spannable)mTextView.getText(), mSelStart);
		                Selection.extendSelection((Spannable)mTextView.getText(), mSelEnd);
		                
		                countDispPosition();

		                if(isShow){
		                int selectWidth  = mContext.getResources().getDimensionPixelSize(R.dimen.select_width);
		                int selectHigh  = mContext.getResources().getDimensionPixelSize(R.dimen.select_high);
                        int displaytWidth  = mContext.getResources().getDimensionPixelSize(R.dimen.display_width);
                        int displayDisx  = mContext.getResources().getDimensionPixelSize(R.dimen.display_disx);
                        displayDisx = (displaytWidth >> 1) - displayDisx;
                        displaytWidth = (selectWidth + displaytWidth) >> 1;
		                // The popup is shown first and resized after; in iterative mode it then
		                // moves to the fixed position used during drags.
		                mDispView.showAtLocation(mTextView.getRootView(), Gravity.LEFT | Gravity.TOP, mPointX, mPointY);
		                mDispView.update(selectWidth, selectHigh);	                		                
		                if(isIterative)
		                mDispView.update(displayDisx, displaytWidth, -1, -1);	                
	            		if(mOnSelectListener != null){
	            			mOnSelectListener.onSelectStart();
	            		}
                    }
		                
		                // The first move is compared with the word start, and mSelSceEnd keeps the
		                // word's end as the anchor for backward drags.
		                mLastPos = mSelStart;
		                mSelSceEnd = mSelEnd;
		        	}
		            return true;
		        }
		    };
		}
		
		if (mTVFocusChangeListener == null)
		{
			// Losing focus ends selection mode's word and closes an open popup; the clearFocus at
			// the end of ACTION_UP can bring control here.
			mTVFocusChangeListener = new View.OnFocusChangeListener() {
	            @Override
	            public void onFocusChange(View v, boolean hasFocus) {
	            	if (hasFocus == false)
	            	{
	            		if (mSelText && mSelEnable && v.equals(mTextView)) 
	            		{
	            			mSelStart = -1; 
	            			mSelEnd = -1;

	            			if (mSelOpen)
	            			{
	            				mSelOpen = false;
	                        	if (mDispView != null)  
	                        	{
	                        		mDispView.dismiss();
	                        	}
	                        	
		                        mSelFlag = false;
		                        Selection.removeSelection((Spannable)mTextView.getText());
	            			}
	            		}
	            	}
	            }
	        };
		}
		
		if (mTVEditorActionListener == null)
		{
			// Consumes every editor action, so keyboard action keys do nothing on the selectable
			// text.
			mTVEditorActionListener = new TextView.OnEditorActionListener() {
	            @Override  
	            public boolean onEditorAction(TextView v, int actionId,
	            		KeyEvent event) {
	                return true;  
	            }  
			};
		}	

		if (mTVTouchListener == null)
		{
			// Forwards only releases, as a copied event, and returns true so TextView's own
			// release handling, such as click dispatch, doesn't run; other actions go on to the
			// widget.
			mTVTouchListener = new View.OnTouchListener() {
	        	@Override
	        	public boolean onTouch(View v, MotionEvent event) {
	        		switch (event.getAction())
	        		{
	        		case MotionEvent.ACTION_UP:
	        			onTouchEvent((TextView)v, (Spannable)mTextView.getText(), MotionEvent.obtain(event));
	        			return true;
	        		default:
	        			return false;
	        		}
	        	}
	        };
		}
		
		if (mFatherView != null && mFVTouchListener == null)
		{
			// Turns releases, and moves while the text has a selection, on the father view into
			// text-view coordinates and feeds them to onTouchEvent, so a drag that leaves the text
			// view keeps working.
			mFVTouchListener = new View.OnTouchListener() {
				private MotionEvent moveEvent = null;
				
	        	@Override
	        	public boolean onTouch(View v, MotionEvent event) {
	        		switch (event.getAction())
	        		{
	        		case MotionEvent.ACTION_UP:
                        int nLeft = 0, nTop = 0;
                        if (mFatherView instanceof ListView && mLayoutView != null) 
                        {
                        	nLeft = mLayoutView.getLeft();
                        	nTop = mLayoutView.getTop();
                        }

                        int nHeight = getTextViewTopInFather();

                        // translate the event into the text view's coordinates
	        			moveEvent = MotionEvent.obtain(event);
	        			// x and y add the father's scroll and subtract the text view's offset and
	        			// the list row's. For example, event y 500, scrollY 200, text top 300 and
	        			// row top 0 give 400.
	        			moveEvent.setLocation(event.getX() + mFatherView.getScrollX() - mTextView.getLeft() - nLeft, 
	        					              event.getY() + mFatherView.getScrollY() - nHeight - nTop);
	        			onTouchEvent(mTextView, (Spannable)mTextView.getText(), moveEvent);
	        			break;
	        		case MotionEvent.ACTION_MOVE:
	        			if (mTextView.hasSelection())
	        			{
	                        nLeft = 0; 
	                        nTop = 0;
	                        if (mFatherView instanceof ListView && mLayoutView != null) 
	                        {
	                        	nLeft = mLayoutView.getLeft();
	                        	nTop = mLayoutView.getTop();
	                        }

	                        nHeight = getTextViewTopInFather();

		        			moveEvent = MotionEvent.obtain(event);
		        			moveEvent.setLocation(event.getX() + mFatherView.getScrollX() - mTextView.getLeft() - nLeft, 
		        					              event.getY() + mFatherView.getScrollY() - nHeight - nTop);
		        			onTouchEvent(mTextView, (Spannable)mTextView.getText(), moveEvent);
		        			return true;
	        			}
	        			break;
	        		}
	        		return false;
	        	}
	        };
		}
	}
	
	/**
	 * The text view's top plus the tops of every ancestor up to the first ScrollView, the father
	 * view, the list row, or the top of the view tree.
	 */
	private int getTextViewTopInFather()
	{
		int nHeight = mTextView.getTop();
		ViewGroup viewGroup = (ViewGroup) mTextView.getParent();
		while (viewGroup instanceof ScrollView == false && viewGroup != mFatherView && viewGroup != mLayoutView)
		{
			nHeight += viewGroup.getTop();
			// Stops at the root of the view tree, whose parent is not a ViewGroup.
			if (viewGroup.getParent() instanceof ViewGroup == false) break;
			viewGroup = (ViewGroup) viewGroup.getParent();
		}
		return nHeight;
	}
	
	/**
	 * Turns the finger's screen x and the widget's screen top from getOffByTouch into the popup's
	 * top-left corner. The popup sits above the selected line when there is room, otherwise on the
	 * line beside the finger.
	 */
	private void countDispPosition()
	{
		int nLineTop = mTextView.getLayout().getLineTop(mSelLine);
		int tempPaddingTop = 0;
        int selectWidth  = mContext.getResources().getDimensionPixelSize(R.dimen.select_width);
        int selectHigh  = mContext.getResources().getDimensionPixelSize(R.dimen.select_high);

		if (mTextView != null && mTextView.getLayout() != null && mTextView.getText() != null)
		{
			tempPaddingTop = mTextView.getTotalPaddingTop();
		}
		// nMaxTop is the visible space above the line minus the popup height; after the clamp
		// below it is 0 when the popup fits above and negative when it doesn't.
		int nMaxTop = nLineTop + tempPaddingTop - selectHigh - mTextView.getScrollY();
		if (mFatherView != null)
		{
			nMaxTop += mTextView.getTop() - mFatherView.getScrollY();
		}
		if (nMaxTop >= 0) nMaxTop = 0;
		
		// mPointY becomes the selected line's top on screen.
		mPointY += (nLineTop + tempPaddingTop);
		if (mFatherView != null) mPointY += mFatherView.getPaddingTop();
		
		// Above the line: the popup moves up by its height and left by a quarter of its width. For
		// example, a width of 120 and a finger at 400 give x 370; it is kept off the root's right
		// edge and not below 0.
		if (mPointY - selectHigh >= nMaxTop && nMaxTop >= 0)
		{
			mPointY -= (selectHigh + nMaxTop);
			int nPad = (selectWidth >> 2);
			if (mPointX + nPad + 2 >= mTextView.getRootView().getRight())
			{
				mPointX = mTextView.getRootView().getRight() - selectWidth - 2;
			}
			else
			{
				mPointX -= nPad;
				if (mPointX < 0)
				{
					mPointX = 0;
				}
			}
		}
		else
		{
			// Beside the finger: the popup goes 3 px to the right, or the popup width plus 4 px to
			// the left when it would cross the root's right edge.
			if (mPointX + selectWidth + 4 >= mTextView.getRootView().getRight())
			{
				mPointX -= (selectWidth + 4);
			}
			else
			{
				mPointX += 3;
			}
		}
	}	
	

	/**
	 * Fills the dialog's head word, phonetic, buttons, star and explanation for the entry picked
	 * by currentWdSn. Flag 0 is the first fill and also attaches listeners; flag 1, from the
	 * same-word button, only refreshes contents. The views must already have been inflated by
	 * CreateDispView.
	 */
	private void initTextView(int flag) {
		Object[] tempInfo = null;
		int dictID = searchInfo[0];
		int index  = searchInfo[currentWdSn + 3];
		int equal  = searchInfo[1];
		mToVideoBt.setVisibility(View.GONE);
		sameWordBt.setVisibility(View.GONE);
		// The current main engine, -1 when there is none, is restored at the end so this lookup
		// doesn't disturb other users of DictEngine.
		int nOldDictID = DictEngine.DictGetMainEngine();

		boolean bSpeakInit = DictEngine.DictStartUpMainEngine(mContext, 115);
		boolean bSpeakUsaInit = DictEngine.DictStartUpMainEngine(mContext, 116);
		if (DictEngine.DictStartUpMainEngine(mContext, dictID))			
		{
			DictEngine.DictSetDispImage(0);
			DictEngine.DictSetExapMode(3);
			DictEngine.DictSetFontType(24);
			int mp3NameType = 1;
			// This dictionary and match combination uses different lookup and sound modes from
			// every other entry.
			if (dictID == 3 && equal == 2)
			{
				tempInfo = DictEngine.GetWordInfoByIndexMode(3, index, 1);
				mp3FileName = DictEngine.DictGetSoundInfo(7, index);
				mp3FileNameAme = DictEngine.DictGetSoundInfo(7, index);
				mMp3Data = DictEngine.DictGetSoundInfo(9, index);
				mMp3AmeData = DictEngine.DictGetSoundInfo(10, index);
				mp3NameType = 7;
			}
			else
			{
				tempInfo = DictEngine.DictGetExplainByIndex(index);
				mp3FileName = DictEngine.DictGetSoundInfo(1, index);
				mp3FileNameAme = DictEngine.DictGetSoundInfo(1, index);
				mMp3Data = DictEngine.DictGetSoundInfo(2, index);
				mMp3AmeData = DictEngine.DictGetSoundInfo(5, index);
			}
			if (tempInfo != null)
			{
				if (tempInfo[0] != null)
				{
					mTVHeadWord.setText(Html.fromHtml((String)tempInfo[0]));
					
					if (mp3NameType == 7)
					{
						DictEngine.addSoundIconToViewNoTTs(mTVHeadWord, index, dictID, mImgGetter, true);
					}
					else
					{
						DictEngine.addSoundIconToViewNoTTs(mTVHeadWord, index, dictID, mImgGetter, false);
					}
					
					if(flag == 0){
						mTVHeadWord.setMovementMethod(mMovementMethod);
						mTVHeadWord.setOnTouchListener(headWordTouchListener);
					}
					// More than one entry for the word shows the button that cycles through them.
					if(this.searchInfo[2] > 1)
						sameWordBt.setVisibility(View.VISIBLE);
					if(wordVideoDeayFile == null)
						wordVideoDeayFile = DictEngine.getWordVideoPath(mContext, dictID);
					String videoId = DictEngine.DictGetWordVideoID(dictID, index, wordVideoDeayFile);
					if (videoId != null)
						mToVideoBt.setVisibility(View.VISIBLE);
					if(flag == 0)
						mToVideoBt.setOnClickListener(videoClickListener);
					
					if(dictID == 3 || dictID == 2 || dictID == 1)
					{
						mToOxfordBt.setVisibility(View.VISIBLE);
						if(flag == 0)
							mToOxfordBt.setOnClickListener(oxfordClickListener);
					}
					DictInfoST dictInfoSt = (DictInfoST)DictInfo.getInfoST(dictID);
					// The star shows whether the word has a saved level above 0;
					// ratingBarClickListener toggles it using the fields filled here.
					if(dictInfoSt.bSaveNewWord && mNewWordDB != null)
					{
						mNewWordDictID = dictID;
						mNewWordIndex = index;
						mNewWordWord = DictEngine.DictGetWordByIndex(index);
						if(tempInfo[1] != null)
						{
							mNewWordPhonetic = (String)tempInfo[1];
						}
						mNewWordLevel = mNewWordDB.queryLevel(mNewWordDictID, mNewWordWord, mNewWordIndex);
						if(mNewWordLevel > 0)
						{
							mHasNewWord = true;
							mRatingBar.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.sync_star_on));
						}
						else
						{
							mNewWordLevel = 0;
							mHasNewWord = false;
							mRatingBar.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.sync_star_off));
						}
					}
					if(flag == 0)
						mRatingBar.setOnClickListener(ratingBarClickListener);
				}

				DictEngine.setPhoneticToView(mTVHeadWord, tempInfo, dictID , soundType);
				mTVHeadWord.setLongClickable(false);
				if (tempInfo[2] != null)
				{
					String strExplain = (String)tempInfo[2];
					// Replaces every occurrence of one fixed phrase with another before rendering.
					strExplain = strExplain.replaceAll("诺亚舟", "优学派");
					if (dictID == 3 || dictID == 2) 
					{
						// strip the 0x0B 'M' ... 0x0B 'M' blocks and 0x0B '@' markers
						char mTagE = 11;
						String mTag4e = String.valueOf(mTagE) + String.valueOf('M');
						// The non-greedy match removes each marker pair separately: with TAG
						// standing for the marker, "aTAGxTAGbTAGyTAGc" becomes "abc", while a
						// greedy match would also remove the b.
						strExplain = strExplain.replaceAll(mTag4e + "(.*?)" + mTag4e, "");
							
						char mTagE_ = 11;
						String mTag45 = String.valueOf(mTagE_) + String.valueOf('@');
						strExplain = strExplain.replaceAll(mTag45, "");
					}
					mTVContent.setText(Html.fromHtml(strExplain, mImgGetter, mTagHandler));
				}
			}
		}
		
		// Shuts down the engines this call started; the two extra engines are only shut down if
		// they weren't already running.
		DictEngine.DictEngineDestroy(dictID, nOldDictID == -1);
		if (bSpeakInit == false)
		{
			DictEngine.DictEngineDestroy(115, nOldDictID == -1);
		}
		if (bSpeakUsaInit == false)
		{
			DictEngine.DictEngineDestroy(116, nOldDictID == -1);
		}
		if (nOldDictID != -1)
		{
			DictEngine.DictMainEngineChange(nOldDictID);
		}
	}
	
		 /**
		  * Reacts only to the copied TOUCH_IMAGE_MODE events that mMovementMethod dispatches,
		  * passing the tapped image source and sound data to DictEngine. It returns false so the
		  * head word keeps its normal touch handling.
		  */
		 private OnTouchListener headWordTouchListener = new OnTouchListener() {
				
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					if (event.getAction() == NoahMovementMethod.TOUCH_IMAGE_MODE) {
						DictEngine.imageDealMtehodByMode(mContext, 2, mMovementMethod.getImageInfo(), mMp3Data, mMp3AmeData, mp3FileName, mp3FileNameAme, searchInfo);
					}
					return false;
				}
			};
		/**
		 * Moves to the next entry and wraps around; with three entries currentWdSn goes 0, 1, 2,
		 * 0.
		 */
		private OnClickListener sameWordClickListener = new OnClickListener(){
			@Override
			public void onClick(View v) {				
				if(searchInfo == null || searchInfo[2] <= 1) return;
				currentWdSn++;
				if(currentWdSn >= searchInfo[2]) currentWdSn = 0;
				initTextView(1);
			}
		};
		
		/**
		 * A single video id is played at once; several ids open a list dialog whose items are the
		 * words_video string numbered from 1, and the chosen id is played. A missing player
		 * activity is only logged.
		 */
		private OnClickListener videoClickListener = new OnClickListener() {
			@Override
			public void onClick(View v) {
				String videoId = DictEngine.DictGetWordVideoID(searchInfo[0], searchInfo[currentWdSn + 3], wordVideoDeayFile);
				if(videoId == null) return;
				// For dictionary 1 the id is taken from between the ID tags first.
				if(searchInfo[0] == 1) videoId = DictEngine.getContentIn2tag(videoId, "<ID>", "</ID>");
				// several video ids are separated by the 0x06 byte
				byte[] splitValue = {6};
                String splitStr = new String(splitValue);
				String[] idStr = videoId.split(splitStr);
				if(idStr.length==1){
					final Intent it = new Intent("com.dortevio.teachingvideo.activity.videolayerex");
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
				final String worsVideo = mContext.getResources().getString(R.string.words_video);
				for(int i = 0;i<idStr.length;i++){
					itemName[i] = worsVideo +" "+(i+1);
				}
				
				AlertDialog alertDialogTemp = new AlertDialog.Builder(mContext)  
	            .setTitle(worsVideo)  
	            .setItems(itemName, new DialogInterface.OnClickListener() {  
	                public void onClick(DialogInterface dialog, int which) {  
	                	if(idStr != null && which >= 0 && which < idStr.length){
	                		final Intent it = new Intent("com.dortevio.teachingvideo.activity.videolayerex");
							it.putExtra("VD_ID", idStr[which]);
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
				alertDialogTemp.show();
				Window win = alertDialogTemp.getWindow();
				// Width is set after show(), when the window exists.
				win.setLayout(600, ViewGroup.LayoutParams.WRAP_CONTENT);
			}
		};
		
		/**
		 * Closes any open lookup dialog, then opens the entry in a detail activity chosen by
		 * dictionary id: 3, 1, or anything else, which also sends dictId 2.
		 */
		private OnClickListener oxfordClickListener = new OnClickListener(){

			@Override
			public void onClick(View v) {	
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
				return;

			}
			
		};
		
		private OnClickListener dictSchClickListener = new OnClickListener(){

			@Override
			public void onClick(View v) {				
				// Widget type 0 when the word's first character passes CheckEngAlpha, else 1,
				// including when no word has been looked up.
				int tempRetByType = 1;
				if(schWord != null && DictEngine.CheckEngAlpha(schWord.charAt(0)) == true)
				{
					tempRetByType = 0;
				}
				
				Intent intent = new Intent("com.dortevio.dict.Main.NoahDictWidget");
				intent.putExtra("com.dortevio.dict.widget", tempRetByType);
				intent.putExtra("input", schWord);
				mContext.startActivity(intent);
				return;
			}			
		};
		
		/**
		 * Toggles the current entry in the new-word database; return values 1 and 3 from
		 * addWordToDB both count as saved.
		 */
		private OnClickListener ratingBarClickListener = new OnClickListener()
		{

			@Override
			public void onClick(View v) {
				if(mNewWordDB != null)
				{
					if(mHasNewWord)
					{
						mHasNewWord = false;
						mNewWordDB.deleteWord(mNewWordDictID, mNewWordWord, mNewWordIndex);
						mRatingBar.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.sync_star_off));
					}
					else
					{
						int nRet = mNewWordDB.addWordToDB(mNewWordDictID, mNewWordWord, null, mNewWordPhonetic, mNewWordIndex, 1);
						if(nRet == 1 || nRet == 3)
						{
							mHasNewWord = true;
							mRatingBar.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.sync_star_on));
						}
					}
				}
			}	
			
		};
		
		/**
		 * Cleans up after the lookup dialog. It restores the engine display settings, clears the
		 * static dialog only if it is this one, drops view and sound references and releases the
		 * media player. Last, it sends TOUCH_TEXT_POP_END_MODE to the text view that started the
		 * lookup.
		 */
		private DialogInterface.OnCancelListener alertDialogCancelListener = new DialogInterface.OnCancelListener()
		{
			@Override
			public void onCancel(DialogInterface dialog) 
			{
				if(DictEngine.DictGetMainEngine() != -1)
				{
					DictEngine.DictSetDispImage(mDispImage);
					DictEngine.DictSetExapMode(mExapMode);
					DictEngine.DictSetFontType(mFontType);
				}
				if (alertDialog == dialog) {
					alertDialog = null;
				}
				mTVHeadWord = null;
		    	mTVContent = null;
		    	mRatingBar = null;
		    	mToOxfordBt = null;
		    	mToDictSchBt = null;
		    	mToVideoBt = null;
		    	mNewWordWord = null;
		    	mNewWordPhonetic = null;
		    	mTVHeadWord = null;
		    	mTVContent = null;
		    	mMp3Data = null;
		    	mMp3AmeData = null;
                mTransSent = null;
		    	mp3FileName = null;
		    	mp3FileNameAme = null;
				DictEngine.releaseMediaPlayer();
		    	if(mDispTextView != null)
		    	{
		    		MotionEvent ige = MotionEvent.obtain(0, 0, NoahMovementMethod.TOUCH_TEXT_POP_END_MODE, 0, 0, 0); 
		    		mDispTextView.dispatchTouchEvent(ige);
		    		mDispTextView = null;
		    	}
			}			
		};
		

		
		/**
		 * Looks up a word with sentence context supplied by the caller; an empty word or sentence
		 * does nothing. Chinese words that already have a span note use the given offsets as they
		 * are; other Chinese words get their context narrowed as in ACTION_UP.
		 */
		public void CreateDispView(Context context, View viewThis, CharSequence strWord, CharSequence senSequence, int sentenceStartPos, int sentenceEndPos) 
		{
			Object[] obj=null;
			int strlen = 0;
			
			if (TextUtils.isEmpty(strWord) == true || TextUtils.isEmpty(senSequence)) 
			{
				return;
			}
			
			
			strlen = strWord.length();
			senStr = senSequence.toString();
			startPos = sentenceStartPos;
			endPos = sentenceEndPos;
			pyStr = null;
			// The assignment inside the condition stores the span note in pyStr, and context is
			// only recomputed when that note is null.
			if (DictEngine.CheckChnAlpha(strWord.charAt(0)) && (pyStr = SearchWord.getSpanNote(strWord)) == null) {
				obj = SearchWord.getSentenceByWord(senStr, startPos, strlen,
						senStr.length());
				if (obj != null) {
					senStr = (String) obj[0];
					startPos = (Integer) obj[2];
					endPos = (Integer) obj[3];
				}
				obj = SearchWord.ContactContext(strWord.toString(), senStr,
						startPos, endPos, 128);
				senStr = (String) obj[0];
				startPos = (Integer) obj[1];
				endPos = (Integer) obj[2];
				pyStr = (String) obj[3];
				
			}			
			
			Log.v(mLogTag, "1senStr="+senStr+"<R><I>"+strWord+"</I><I>["+pyStr+ "]</I><I>" + startPos + "</I><I>" + (endPos-startPos) +"</I></R>");
			CreateDispView(context,  viewThis, strWord.toString());
		}


		/**
		 * Same as the CharSequence overload, but without the span-note check, so Chinese context
		 * is always recomputed.
		 */
		public void CreateDispView(Context context, View viewThis, String strWord, String senSequence, int sentenceStartPos, int sentenceEndPos) 
		{
			Object[] obj=null;
			int strlen = 0;
			
			if (TextUtils.isEmpty(strWord) == true || TextUtils.isEmpty(senSequence)) 
			{
				return;
			}
			strlen = strWord.length();
			senStr = senSequence;
			startPos = sentenceStartPos;
			endPos = sentenceEndPos;
			pyStr = null;
			if (DictEngine.CheckChnAlpha(strWord.charAt(0))) {
				obj = SearchWord.getSentenceByWord(senStr, startPos, strlen,
						senStr.length());
				if (obj != null) {
					senStr = (String) obj[0];
					startPos = (Integer) obj[2];
					endPos = (Integer) obj[3];
				}
				obj = SearchWord.ContactContext(strWord, senStr, startPos,
						endPos, 128);
				senStr = (String) obj[0];
				startPos = (Integer) obj[1];
				endPos = (Integer) obj[2];
				pyStr = (String) obj[3];
			}

			Log.v(mLogTag, "2senStr="+senStr+"<R><I>"+strWord+"</I><I>["+pyStr+ "]</I><I>" + startPos + "</I><I>" + (endPos-startPos) +"</I></R>");
			CreateDispView(context,  viewThis, strWord);
		}
		
	/**
	 * Content is set after show() because the AlertDialog sets up its own layout when first shown,
	 * which would replace a view set earlier.
	 */
	private void showDialog(Context context, View view) {
		int displaytWidth  = mContext.getResources().getDimensionPixelSize(R.dimen.display_width);
		int displayHigh = mContext.getResources().getDimensionPixelSize(R.dimen.display_high);
		alertDialog = new AlertDialog.Builder(context).create();
		alertDialog.show();
		alertDialog.setContentView(view, new LinearLayout.LayoutParams(displaytWidth, displayHigh));	
		alertDialog.setCanceledOnTouchOutside(true);
		alertDialog.setOnCancelListener(alertDialogCancelListener);
	}

	/**
	 * Returning true from showClickStudyDialog tells CreateDispView the host handled the word, and
	 * no lookup follows.
	 */
	public interface ICoallBack {
		public boolean showClickStudyDialog(String word);
	}

	private TransYoudao.onResultListener youdaoResultListener = new TransYoudao.onResultListener() {

		@Override
		public void transResult(String result) {
			// A null result shows a fixed network error message.
			if (result == null) {
				Log.v(mLogTag, "transYoudao result is null");
				result = "数据错误，没有正确连接到网络";
			}
			Log.v(mLogTag, "transYoudao result is " + result);
			mTransSent = result;
			// The result may arrive off the UI thread, so the text is posted; mTVContent is
			// checked because cancelling the dialog sets it to null.
			mHandler.post(new Runnable() {

				@Override
				public void run() {
					if (mTVContent != null && mTransSent != null) {
						mTVContent.setText(mTransSent);
					}
				}
			});

		}
	};

	private NewwordDatabase mNewWordDB = null;
	private int mNewWordDictID = 0, mNewWordIndex = 0, mNewWordLevel = 0;
	private String mNewWordWord = null, mNewWordPhonetic = null;
	private boolean mHasNewWord = false;
	private ICoallBack nmICoallBack = null;

	public void setClickStudyCallBack(ICoallBack iBack) {

		nmICoallBack = iBack;
	}
	/**
	 * Main lookup. At most one dialog is open at a time. The host callback may take the word,
	 * otherwise the dialog layout is inflated. English words the dictionaries don't match are
	 * translated online in that dialog; English hits start a word card activity, and all other
	 * words start a character card activity with their sentence context.
	 */
	public void CreateDispView (Context context, View viewThis, String strWord) {
		if (alertDialog != null && alertDialog.isShowing()) {
			return;
		}
		if (nmICoallBack != null) {
			if (nmICoallBack.showClickStudyDialog(strWord)) {
				return;
			}
		}
		
		final View view = LayoutInflater.from(context).inflate(R.layout.dict_jumpword, (ViewGroup)viewThis.getRootView(), false);
		mToOxfordBt = (ImageButton)view.findViewById(R.id.Jump_toOxford);
		mToDictSchBt = (ImageButton)view.findViewById(R.id.Jump_DictSch);
		mToDictSchBt.setOnClickListener(dictSchClickListener);
		mToVideoBt = (ImageButton)view.findViewById(R.id.Jump_toVideo);
		sameWordBt = (ImageButton)view.findViewById(R.id.Jump_toSameWord);
		sameWordBt.setOnClickListener(sameWordClickListener);
		mRatingBar = (ImageView)view.findViewById(R.id.Junp_Rating);
		mTVHeadWord = (TextView)view.findViewById(R.id.Jump_HeadWord);
		svExp = (ScrollView)view.findViewById(R.id.sv_explain);
		mTVContent = (TextView)view.findViewById(R.id.Jump_Explain);
		// Words in the explanation can be looked up again through a nested instance, with the
		// scroll view as its father view.
		if (isSearchSencond) {
			NoahMovementMethod nmm = new NoahMovementMethod(context, false);
			nmm.setSelectText(true, svExp, null, mTVContent, null);
			mTVContent.setMovementMethod(nmm);
		}

		mTVHeadWord.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 26);
		mTVContent.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 24);

		if(viewThis instanceof TextView)
		{
			mDispTextView = (TextView)viewThis;
		}
		else
		{
			mDispTextView = null;
		}
		if (mMovementMethod == null) 
		{
			mMovementMethod = new NoahMovementMethod(mContext);
			mMovementMethod.setClkImage(true);
			mMovementMethod.setAutoLink(true);
		}

		htmlImageGetter();
		// Without usable context the word becomes its own sentence; for example, "apple" gives
		// senStr "apple" with offsets 0 to 5.
		if (TextUtils.isEmpty(senStr) || startPos < 0 || endPos <= 0
				|| startPos >= endPos) {
			Log.i(mLogTag, "警告：未提供取词环境!");
			senStr = strWord;
			pyStr = null;
			startPos = 0;
			endPos = strWord.length();
		}
		schWord = strWord;

		currentWdSn = 0; 
		searchInfo = DictEngine.ScreenWordSearch(context, strWord, 2);
		// English words the dictionaries don't match are translated online
		if(DictEngine.CheckEngAlpha(strWord.charAt(0))
				&& (searchInfo == null || (searchInfo[1] != 0 && searchInfo[1] != 2))) {
			((RelativeLayout) view.findViewById(R.id.lyLink))
					.setVisibility(View.GONE);
			// The online-translation layout hides the link row and the star and sets 20 px margins
			// around the head word and the explanation.
			mRatingBar.setVisibility(View.GONE);
			LinearLayout.LayoutParams headLp =
					(LinearLayout.LayoutParams) mTVHeadWord
							.getLayoutParams();
			headLp.topMargin = 20;
			headLp.leftMargin = 20;
			mTVHeadWord.setLayoutParams(headLp);

			LinearLayout.LayoutParams explainLp =
					(LinearLayout.LayoutParams) svExp
							.getLayoutParams();
			explainLp.topMargin = 20;
			explainLp.leftMargin = 20;
			explainLp.rightMargin = 20;
			svExp.setLayoutParams(explainLp);
		    transYoudao.setResultListener(youdaoResultListener);
			mTVHeadWord
					.setText("在线翻译结果（仅供参考）: ");
			mTVContent.setText("正在翻译中，请稍等...");
			// Only the first 400 characters are sent for translation.
			if(strWord.length() > 400){
				mTransSent = strWord.substring(0, 400);
			}else{
				mTransSent = strWord;
			}

			// With Wi-Fi the word is first queried online. Success opens the card activity with
			// the online data; failure starts the translator and shows the dialog, creating it
			// again only if it was cancelled in the meantime. Without Wi-Fi only a connection
			// dialog is shown.
			if (DictEngine.isWifiConnected(context)) {
				SearchWord.getOnlineWordContent(mContext, mTransSent,
						new OnSearchOnlineWordLinster() {

							@Override
							public void onSearchEd(boolean result, final String word,
												   String dateStr) {
								if(!result){
									((Activity) mContext).runOnUiThread(new Runnable() {
										
										@Override
										public void run() {
											
											transYoudao.start(mTransSent, "auto", "auto");
											if(alertDialog == null){
												showDialog(mContext, view);
											}											
											
											alertDialog.show();
										}
									});
								}else{
					            	Intent it = new Intent();
					        		it.putExtra("isEng", true);
					        		it.putExtra("keyword", word);
					        		it.putExtra("isOxford", false);
					        		it.putExtra("soundType", soundType);
					        		it.putExtra("online_data", dateStr);
					        		it.setAction( "com.dortevio.magicpreshoolcollege.action.capturecard" );
					        		mContext.startActivity(it);
								}
							}
						});
			} else {
				DictEngine.ConnectDialogSetMsg(context, R.string.pd_trnas_connect_msg, alertDialogCancelListener);
				return;
			}
			// The dialog opens at once, while the online query is still running.
			showDialog(context, view);
		} else {
			if (DictEngine.CheckEngAlpha(strWord.charAt(0))) {
				DictEngine.UpdateWordVideoTable(context, searchInfo[0]);
				boolean oxford = false;
				// Dictionary ids 1, 2 and 3 set the isOxford extra.
				if (searchInfo[0] == 3 || searchInfo[0] == 2 || searchInfo[0] == 1)
					oxford = true;

				Intent it = new Intent();
				it.putExtra("isEng", true);
				it.putExtra("keyword", strWord);
				it.putExtra("isOxford", oxford);
				it.putExtra("stage", 2);
				it.putExtra("pinyin", pyStr);
				it.putExtra("isSearchSencond", isSearchSencond);
				it.putExtra("soundType", soundType);
				it.putExtra("bookId", bookId);
				it.setAction("com.dortevio.magicpreshoolcollege.action.capturecard");
				Bundle b = new Bundle();
				b.putIntArray("searchInfo", searchInfo);
				it.putExtras(b);
				mContext.startActivity(it);
			} else {
				// Guesses pinyin from the sentence when none is known yet, then uses the
				// dictionary's pinyin whenever cmpPinYin says the two differ.
				if (pyStr == null) {
					pyStr = SearchWord.phoneticLabel(context, strWord, senStr, searchInfo, startPos, endPos, pyStr);
					Log.v(mLogTag, "pyStr=" + pyStr + ", word=" + strWord);
				}

				String pyDict = SearchWord.isDictHanziPy(mContext, pyStr, searchInfo);
				if (SearchWord.cmpPinYin(pyStr, pyDict) == false) {
					pyStr = pyDict;
				}	

				currentWdSn = SearchWord.findInSameWord(mContext, senStr, searchInfo, startPos, endPos, pyStr);
				Intent it = new Intent();
				it.putExtra("entrance", 5);
				it.putExtra("strKeyword", strWord);
				it.putExtra("strSentence", senStr);
				it.putExtra("startPos", startPos);
				it.putExtra("endPos", endPos);
				it.setAction("com.dortevio.magichanzicollege.action.hanzicard");
				it.putExtra("pinyin", pyStr);
				it.putExtra("isSearchSencond", isSearchSencond);
				Bundle b = new Bundle();
				b.putIntArray("searchInfo", searchInfo);
				it.putExtras(b);
				mContext.startActivity(it);
			}
		}
	}
	/**
	 * Static, so any caller can close the shared dialog; cancel is called as well so its cancel
	 * listener is notified.
	 */
	public static void cancelDialog()
	{
		if(alertDialog != null)
		{
			alertDialog.dismiss();
			alertDialog.cancel();
		}
	}

	
	/**
	 * Builds the HTML image getter and tag handler once. Images are made by DictEngine from their
	 * source and given their intrinsic size as bounds so Html draws them at that size; every tag
	 * is handed to DictEngine.UserTabDealMethod.
	 */
	private void htmlImageGetter() {

		if (mImgGetter == null) {
			mImgGetter = new Html.ImageGetter() {
				@Override
				public Drawable getDrawable(String source) {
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
				public void handleTag(boolean opening, String tag, Editable output, XMLReader xmlReader)
				    {
					DictEngine.UserTabDealMethod(opening, tag, output, xmlReader);
				}
			};
		}
	}
	
	/**
	 * Turns the popup display on or off without affecting the selection itself.
	 */
	public void canShowPop(boolean isShow) {
        this.isShow  = isShow;
	}
}
