package com.dortevio.noah_exam.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.bridato.flexiblerichtextview.FlexibleRichTextViewExt;
import com.dortevio.application.np2600.GongshiView.mathOut.MathMLImageCreator;
import com.dortevio.arithmetic.CalculatorView;
import com.dortevio.dmplayer.DmplayerView;
import com.dortevio.exam.util.BitmapUtil;
import com.dortevio.exam.util.SubViewUtil;
import com.dortevio.exam.util.Util;
import com.dortevio.knowledge.R;
import com.dortevio.mathmodel.MathModelView;
import com.dortevio.noah_exam.util.CustomFillComImgUtil;
import com.dortevio.noah_exam.util.FontTypefaceUtil;
import com.dortevio.primaryexam.PaperProperty;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class CustomFillComView extends View {
	private static final String TAG = CustomFillComView.class.getSimpleName();
	public static final int MEDIA_BASE_ID = 2000;
	public Bitmap mBitmap;
    private Canvas mCanvas;
    private int mPaintColor = Color.BLACK;
    private int mFontSize;
    private int mStrokeWidth;
    private int mStrokeW2;
    private int mFitWidth;
    private int mCurFillId = -1;
    private int mCurGroupId = -1; 
	private boolean mIsDrawFill = false;
    public int mWidth;
    public int mHeight;
    public int mFlag;
    private int mPingYinChnHeight;
    private int mLineSpace;
    private ArrayList<FillPosInfo> mFillPosInfoList;
    private LinkedList<LineInfo> mLineInfoList;
    ArrayList<Util.TagStringInfo> mTagStringInfoList;
	private ArrayList<Rect> mFillRectLines;
	private ArrayList<Integer> mLineHeights;
	private int mCurLineWidth;
	private int mCurLineHeight;
    private int mLeft;
    private int mTop;
    private int mRight;
    private int mBottom;
    private int mPadding8;
	private String mCurDrawString;
	private int mPadding4;
	private int mPadding5;
	private Paint mPaint;
	private IFillFocusChangeListener mFillFocusListener;
	private final Rect mDrawRect = new Rect();
	/*
	calculate the whole draw string width and height first,
	then create the bitmap according to them and draw the content into it
	*/
	//draw flag define
	public static final int FILL_MARK_CUSTOM = 0;
	public static final int FILL_MARK_DRAW = 1;
	// 文本显示的开始\结束标签(无换行标签)
	private static final String TEXT_STRING = "<center>|</center>|<right>|</right>|<uwavy>|</uwavy>|<sup>|</sup>|<sub>|</sub>|<b>|</b>|<i>|</i>|<u>|</u>" +
	"|<udot>|</udot>|<font|</font>|<img|</img|<image|</image|<media|<frames|<latex>|<latex>";
	// 作答的开始\结束标签，绘制前去除
	private static final String REPLAY_STRING = "<answer>|</answer>";
	private int mBitmapMaxWidth = 3000;
	private final int mBitmapMaxHeight = 3000;
	Context mContext;
	private int paddingTop;
	private CustomFillClickImg imgClickListener;
	
	private Typeface font1 = FontTypefaceUtil.getCarcass();
	private final Typeface font2 = Typeface.create(Typeface.DEFAULT, Typeface.BOLD);
	private final Typeface font3 = Typeface.create(Typeface.DEFAULT, Typeface.ITALIC);
	private final Typeface font4 = Typeface.create(Typeface.DEFAULT, Typeface.BOLD_ITALIC);

    public CustomFillComView(Context context) {
        super(context);
        this.mContext = context;
        mFontSize = PaperProperty.fontSize;
        mStrokeWidth = 1;
		mFitWidth = 0;
		mStrokeW2 = 2;
        mCurFillId = -1;
        mCurGroupId = -1;
        CustomFillComImgUtil.setTextSize(mFontSize);
        mIsDrawFill = false;
		mLineSpace = PaperProperty.lineSpec;
		mPingYinChnHeight = mFontSize * 2;
		imgClickListener = new CustomFillClickImg(context);
		init();
    }
    
	public CustomFillComView(Context context, String drawString,int width) {
		super(context);
		this.mContext = context;
		mFontSize = PaperProperty.fontSize;
		mCurDrawString = drawString;
		init();
		//get the real fill width for the view draw and layout
		mWidth = width;
		CustomFillComImgUtil.setTextSize(mFontSize);
		mLineSpace = PaperProperty.lineSpec;
		mPingYinChnHeight = mFontSize * 2;
		mFillPosInfoList = new ArrayList<FillPosInfo>();
		mTagStringInfoList = new ArrayList<Util.TagStringInfo>();
		mLineInfoList = new LinkedList<LineInfo>();
        mFillRectLines = new ArrayList<Rect>();
        mLineHeights = new ArrayList<Integer>();
        mPaint = new Paint();
        mPaint.setColor(mPaintColor);
		mPaint.setAntiAlias(true);
		mPaint.setDither(true);
		mPaint.setStrokeWidth(mStrokeWidth);
        mHeight = calcComText(drawString);
        mFlag = 0;
        setMinimumHeight(mHeight + mTop + mBottom);
        setMinimumWidth(mWidth + mLeft + mRight);
        try {
			mBitmap = Bitmap.createBitmap(width, mHeight, Bitmap.Config.ARGB_4444);
		} catch (Exception | OutOfMemoryError e) {
			mFlag = 1;
			return;
		}
		mCanvas = new Canvas(mBitmap);
		imgClickListener = new CustomFillClickImg(context);
		drawComText(drawString);
	}

	public void setPaddingTop(int paddingTop){
		this.paddingTop = paddingTop;
	}

	private void init() {
		mStrokeWidth = getResources().getDimensionPixelSize(R.dimen.stroke_w_1);
		mStrokeW2 = getResources().getDimensionPixelSize(R.dimen.stroke_w_2);
		mPadding4 = getResources().getDimensionPixelSize(R.dimen.padding_4);
		mPadding5 = getResources().getDimensionPixelSize(R.dimen.padding_5);
		mPadding8 = getResources().getDimensionPixelSize(R.dimen.padding_8);
		paddingTop = mPadding8;
	}

	/**
	 * redraw the comView for edit real draw string again
	 */
	public void reDrawComView(String drawString, int width) {
		if(mBitmapMaxWidth > width){
			mBitmapMaxWidth = width;
		}
		//get the real fill width for the view draw and layout
		mFillPosInfoList = new ArrayList<FillPosInfo>();
		mTagStringInfoList = new ArrayList<Util.TagStringInfo>();
		mLineInfoList = new LinkedList<LineInfo>();
        mLineHeights = new ArrayList<Integer>();
        mFillRectLines = new ArrayList<Rect>();
        mPaint = null;
        mPaint = new Paint();
        mCurDrawString = drawString;
		mWidth = width;
		mFitWidth = 0;
		mPaint.setColor(mPaintColor);
		mPaint.setAntiAlias(true);
		mPaint.setDither(true);
		mPaint.setStrokeWidth(mStrokeWidth);
		mHeight = calcComText(drawString);
		mFlag = 0;
		setMinimumHeight(mHeight + mTop + mBottom);
		setMinimumWidth(mWidth + mLeft + mRight);
		if(mBitmap == null || mBitmap.getHeight() < mHeight || mBitmap.getWidth() < mWidth){
			try {
				if(mBitmap != null){
					mBitmap.recycle();
				}
				mBitmap = Bitmap.createBitmap(width, mHeight, Bitmap.Config.ARGB_4444);
			} catch (Exception | OutOfMemoryError e) {
				mFlag = 1;
				return;
			}
		} else {
			mBitmap.eraseColor(0);
		}
		if(mCanvas == null){
			mCanvas = new Canvas(mBitmap);
		} else {
			mCanvas.setBitmap(mBitmap);
		}
		drawComText(drawString);
		
		if(mIsDrawFill && (mFillPosInfoList != null)) {
			int flag;
			FillPosInfo curInfo;
			FillPosInfo nextInfo;
			for(int i = 0; i < mFillPosInfoList.size(); ++i) {
				curInfo = mFillPosInfoList.get(i);
				flag = curInfo.mark;
				if(flag == FILL_MARK_CUSTOM) {
					if((curInfo.id == mCurFillId) && (curInfo.group == mCurGroupId)) {
						int left = curInfo.x;
						int top = curInfo.y;
						int right = curInfo.x + curInfo.width;
						int bottom = curInfo.y + curInfo.height;
						mFillRectLines.clear();
						mFillRectLines.add(new Rect(left, top, right, top));
						mFillRectLines.add(new Rect(right, top, right, bottom));
						mFillRectLines.add(new Rect(right, bottom, left, bottom));
						mFillRectLines.add(new Rect(left, bottom, left, top));
						invalidate();
						return;
					}
				} else {
					if(i+1 < mFillPosInfoList.size()) {
						nextInfo = mFillPosInfoList.get(i+1);
					} else {
						return;
					}
					
					if((curInfo.id == nextInfo.id) && (curInfo.id == mCurFillId) && (curInfo.group == mCurGroupId)) {
						mFillRectLines = isPointInDrawRect(new Point(curInfo.x, curInfo.y), curInfo.x, curInfo.y, nextInfo.x, nextInfo.y);
						invalidate();
						return;
					}
				}
			}
		}
	}
	
	public void setImgClickable(boolean enable){
		imgClickListener.setEnable(enable);
	}
	
	/* 
	 * change text color
	*/
	public void changeTextColor(int color) {
		mPaintColor = color;
		reDrawComView(mCurDrawString, mWidth);
	}
	
	public String getDrawString() {
		return mCurDrawString;
	}

	/**
	 * all of the content fit this (fit)width
	 * @return
	 */
	public int getFitWidth() {
		return mFitWidth + mFontSize / 3;
	}
	

	public int getTrueWidth() {
		return mFitWidth;
	}
	
	/**
	 * replace parameter width and height with newWidth and newHeight
	 * @param lastDrawString
	 * @param fillPosID
	 * @param fillGroupId
	 * @param newWidth
	 * @param newHeight
	 * @return the new string, or null if the fill is not found
	 */
	public String parseRedrawString(String lastDrawString, int fillPosID, int fillGroupId, int newWidth, int newHeight) {
		String strRet = null;
		Util.SplitStringInfo firstTagInfo = null;
		Util.SplitStringInfo secondTagInfo = null;
		FillPosInfo checkInfo = null;
		String strSelectSpace = "" + newWidth + "," + newHeight + "," + fillPosID + "," + fillGroupId + "";
		ArrayList<Util.SplitStringInfo> mTagSplit = Util.obtainSplitStringInfo(lastDrawString, '\u000e', '\u0003');
		for(int i = 0; i < mTagSplit.size(); ++i) {
			firstTagInfo = mTagSplit.get(i);
            checkInfo = parseFillPosInfo(firstTagInfo.content);
            if(checkInfo == null) {
                continue;
			}
			if((checkInfo.id == fillPosID) && (checkInfo.group == fillGroupId)) {
				if(checkInfo.mark == FILL_MARK_CUSTOM) {	//only one tag
					strRet = lastDrawString.substring(0, firstTagInfo.startPos);
					strRet += strSelectSpace;
					return strRet + lastDrawString.substring(firstTagInfo.endPos + 1);
				}
				//mark = 1, the start and the end tag need scan
				if(i + 1 < mTagSplit.size()) {
					secondTagInfo = mTagSplit.get(i + 1);
					FillPosInfo nextInfo = parseFillPosInfo(secondTagInfo.content);
					if(nextInfo != null && (nextInfo.id == fillPosID) && (nextInfo.group == fillGroupId) && (nextInfo.mark == FILL_MARK_DRAW)) {
						strRet = lastDrawString.substring(0, firstTagInfo.startPos);
						strRet += strSelectSpace;
						return strRet + lastDrawString.substring(secondTagInfo.endPos + 1);
					}
				}
			}
		}
		return null;
	}

	/**
	 * replace the fill with the fill content strFillCon
	 * @param lastDrawString
	 * @param fillPosID
	 * @param fillGroupId
	 * @param strFillCon
	 * @return the new string, or lastDrawString if the fill is not found
	 */
	public String parseRedrawString(String lastDrawString, int fillPosID, int fillGroupId, String strFillCon) {
		String strRet = null;
		Util.SplitStringInfo firstTagInfo = null;
		Util.SplitStringInfo secondTagInfo = null;
		FillPosInfo checkInfo = null;
		ArrayList<Util.SplitStringInfo> mTagSplit = Util.obtainSplitStringInfo(lastDrawString, '\u000e', '\u0003');
        if(mTagSplit == null) {
			Log.e(TAG, "[parseRedrawString] error");
        	return lastDrawString;
        }
        
		for(int i = 0; i < mTagSplit.size();++i) {
			firstTagInfo = mTagSplit.get(i);
            checkInfo = parseFillPosInfo(firstTagInfo.content);
            if(checkInfo == null) {
                continue;
			}
			if((checkInfo.id == fillPosID) && (checkInfo.group == fillGroupId)) {
				String strSelectSpace = "" + fillPosID + "," + fillGroupId + "" + strFillCon
						+ "" + fillPosID + "," + fillGroupId + "";
				if(checkInfo.mark == FILL_MARK_CUSTOM) {	//only one tag
					strRet = lastDrawString.substring(0, firstTagInfo.startPos);
					strRet += strSelectSpace;
					return strRet + lastDrawString.substring(firstTagInfo.endPos + 1);
				}
				//mark = 1, the start and the end tag need scan
				if(i + 1 < mTagSplit.size()) {
					secondTagInfo = mTagSplit.get(i + 1);
					FillPosInfo nextInfo = parseFillPosInfo(secondTagInfo.content);
					if(nextInfo != null && (nextInfo.id == fillPosID) && (nextInfo.group == fillGroupId) && (nextInfo.mark == FILL_MARK_DRAW)) {
						strRet = lastDrawString.substring(0, firstTagInfo.startPos);
						strRet += strSelectSpace;
						return strRet + lastDrawString.substring(secondTagInfo.endPos + 1);
					}
				}
			}
		}
		return lastDrawString;
	}
	
	/** parse a String to a FillPosInfo Object
	 * 
	 * @param strInfo
	 * 			String content will be parsed
	 * @return
	 * 		if String legal will return a Object,else return null
	 */
	public static FillPosInfo parseFillPosInfo(String strInfo) {
		if((strInfo == null) || (strInfo.length() < 9)) {
			return null;
		}
		String[] list = Util.splitStringByCharV2(strInfo, ',');
		if((list == null) || (list.length <= 4)) {
			return null;
		}
		FillPosInfo ret = new FillPosInfo();
		ret.width = Integer.parseInt(list[0]);
		ret.height = Integer.parseInt(list[1]);
		ret.id = Integer.parseInt(list[2]);
		ret.group = Integer.parseInt(list[3]);
		ret.mark = Integer.parseInt(list[4]);
		return ret;
	}
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN && mIsDrawFill) {
			int x = (int) event.getX();
			int y = (int) event.getY();
			if (mFillPosInfoList != null) {
				FillPosInfo curInfo;
				FillPosInfo nextInfo;
				for (int i = 0; i < mFillPosInfoList.size(); ++i) {
					curInfo = mFillPosInfoList.get(i);
					int flag = curInfo.mark;
					if (flag == FILL_MARK_CUSTOM) {
						if ((x >= curInfo.x)
								&& (x <= curInfo.x + curInfo.width)
								&& (y >= curInfo.y)
								&& (y <= curInfo.y + curInfo.height)) {
							int left = curInfo.x;
							int top = curInfo.y;
							int right = curInfo.x + curInfo.width;
							int bottom = curInfo.y + curInfo.height;
							mFillRectLines.clear();
							mFillRectLines.add(new Rect(left, top, right, top));
							mFillRectLines.add(new Rect(right, top, right, bottom));
							mFillRectLines.add(new Rect(right, bottom, left, bottom));
							mFillRectLines.add(new Rect(left, bottom, left, top));
							invalidate();
							if (mFillFocusListener != null && ((mCurFillId != curInfo.id) || (mCurGroupId != curInfo.group))) {
								mCurFillId = curInfo.id;
								mCurGroupId = curInfo.group;
								mFillFocusListener.onFocusChange(this, curInfo.id, curInfo.group);
							}
							break;
						}
					} else {
						if (i + 1 < mFillPosInfoList.size()) {
							nextInfo = mFillPosInfoList.get(i + 1);
						} else {
							break;
						}
						if ((curInfo.id == nextInfo.id) && (curInfo.group == nextInfo.group)) {
							ArrayList<Rect> rects = isPointInDrawRect(new Point(x, y), curInfo.x, curInfo.y, nextInfo.x, nextInfo.y);
							if (rects != null) {
								mFillRectLines = rects;
								invalidate();
								if (mFillFocusListener != null && ((mCurFillId != curInfo.id) || (mCurGroupId != curInfo.group))) {
									mCurFillId = curInfo.id;
									mCurGroupId = curInfo.group;
									mFillFocusListener.onFocusChange(this, curInfo.id, curInfo.group);
								}
								break;
							}
						}
					}
				}
			}
		}

		if(imgClickListener == null){
			return false;
		}
		return imgClickListener.touch(event);
	}
	
	/** whether the point is in rect that draw between start and end
	 * 
	 * @param point
	 * 			point content int x,y
	 * @param startX 
	 * 			start point x
	 * @param startY
	 * 			start point y
	 * @param endX
	 * 			end point x
	 * @param endY
	 * 			end point y
	 * @return
	 * 			if point belongs to the area between start and end returns the edges
	 * 			of that area (it may cover more than one line), else return null
	 */
	public ArrayList<Rect> isPointInDrawRect(Point point, int startX, int startY, int endX, int endY) {
		if(mLineHeights == null) {
			return null;
		}
		int startLineTop = -1;
		int startLineBottom = -1;
		int endLineTop = -1;
		int endLineBottom = -1;
		int start = mPadding4;
		//find start point locate on which rect
		for(int i = 0; i < mLineHeights.size(); i++) {
			start += mLineHeights.get(i);
			if(startY < start && startLineTop < 0) {
				startLineTop = start - mLineHeights.get(i); 
				startLineBottom = start;
			}
			if(endY < start && endLineTop < 0) {
				endLineTop = start - mLineHeights.get(i); 
				endLineBottom = start;
			}
			if(startLineTop >= 0 && endLineTop >= 0) {
				break;
			}
		}
		
		Rect rect = new Rect();
		if(startLineTop == endLineTop) {
			rect.left = startX;
			rect.top = startLineTop;
			rect.right = endX;
			rect.bottom = endLineBottom;
			if(rect.contains(point.x, point.y)) {
				ArrayList<Rect> list = new ArrayList<Rect>();
				list.add(new Rect(startX, startLineTop, endX, endLineTop));
				list.add(new Rect(endX, endLineTop, endX, endLineBottom));
				list.add(new Rect(endX, endLineBottom, startX, startLineBottom));
				list.add(new Rect(startX, startLineBottom, startX, startLineTop));
				return list;
			}
		} else if(endLineTop == startLineBottom && endX <= startX){
			boolean containStart = false;
			int left = 0;
			int right = mWidth;
			rect.left = startX;
			rect.top = startLineTop;
			rect.right = right;
			rect.bottom = startLineBottom;
			if(rect.contains(point.x, point.y)) {
				containStart = true;
			} else {
				rect.left = left;
				rect.top = endLineTop;
				rect.right = endX;
				rect.bottom = endLineBottom;
				if(rect.contains(point.x, point.y)) {
					containStart = true;
				}
			}
			
			if(containStart) {
				ArrayList<Rect> list = new ArrayList<Rect>();
				list.add(new Rect(startX, startLineTop, right, startLineTop));
				list.add(new Rect(startX, startLineTop, startX, startLineBottom));
				list.add(new Rect(startX, startLineBottom, right, startLineBottom));
				
				list.add(new Rect(left, endLineTop, endX, endLineTop));
				list.add(new Rect(endX, endLineTop, endX, endLineBottom));
				list.add(new Rect(endX, endLineBottom, left, endLineBottom));
				return list;
			}
		} else {
			int left = 0;
			int right = mWidth;
			//touchable center area
			rect.left = left;
			rect.top = startLineTop;
			rect.right = right;
			rect.bottom = endLineBottom;
			if(rect.contains(point.x, point.y)) {
				//left area
				rect.left = left;
				rect.top = startLineTop;
				rect.right = startX;
				rect.bottom = startLineBottom;
				if(rect.contains(point.x, point.y)) {
					return null;
				}
				//right area
				rect.left = endX;
				rect.top = endLineTop;
				rect.right = right;
				rect.bottom = endLineBottom;
				if(rect.contains(point.x, point.y)) {
					return null;
				}
				ArrayList<Rect> list = new ArrayList<Rect>();
				list.add(new Rect(startX, startLineTop, right, startLineTop));
				list.add(new Rect(right, startLineTop, right, endLineTop));
				list.add(new Rect(right, endLineTop, endX, endLineTop));
				list.add(new Rect(endX, endLineTop, endX, endLineBottom));
				list.add(new Rect(endX, endLineBottom, left, endLineBottom));
				list.add(new Rect(left, endLineBottom, left, startLineBottom));
				list.add(new Rect(left, startLineBottom, startX, startLineBottom));
				list.add(new Rect(startX, startLineBottom, startX, startLineTop));
				return list;
			}
		}
		
		return null;
	}
	
	public void setTagGroupId(int group) {
		curTagGroupId = group;
	}

	public ArrayList<Util.TagStringInfo> getTagPosInfoList() {
		return mTagStringInfoList;
	}

	public List<Util.TagStringInfo> getTagPosInfoList(int group) {
		List<Util.TagStringInfo> retList = null;
		if(mTagStringInfoList != null) {
			for(int i = 0; i < mTagStringInfoList.size(); ++i) {
				if(mTagStringInfoList.get(i).group == group) {
					if(retList == null) {
						retList = new ArrayList<Util.TagStringInfo>();
					}
					retList.add(mTagStringInfoList.get(i));
				}
			}
		}
		return retList;
	}

	/**
	 * get by group
	 * @param group
	 * @return
	 */
	public List<FillPosInfo> getFillPosInfoListByGroup(int group) {
		List<FillPosInfo> retList = null;
		if(mFillPosInfoList != null) {
			for(int i = 0; i < mFillPosInfoList.size(); ++i) {
				if(mFillPosInfoList.get(i).group == group) {
					if(retList == null) {
						retList = new ArrayList<FillPosInfo>();
					}
					retList.add(mFillPosInfoList.get(i));
				}
			}
		}
		return retList;
	}
	
	/** set the line space for refresh comView between lines
	 * 
	 * @param lineSpace
	 * 			line space value
	 */
	public void setLineSpace(int lineSpace) {
		mLineSpace= lineSpace;
	}
	
	/** set the view's padding that reference by comView
	 * 
	 * @param left
	 * 			view's padding left values
	 * @param top
	 * 			view's padding top values
	 * @param right
	 * 			view's padding right values
	 * @param bottom
	 * 			view's padding bottom values
	 */
	public void setViewPadding(int left, int top, int right, int bottom) {
		mLeft = left;
		mTop = top;
		mRight = right;
		mBottom = bottom;
	}
	
	private boolean hasFraction = false;
	public void setHasFraction(boolean hasFraction) {
		this.hasFraction = hasFraction;
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (mFlag == 0) {
			mDrawRect.left = 0;
			mDrawRect.top = 0;
			mDrawRect.right = mWidth;
			mDrawRect.bottom = mHeight;
			Rect touchedRect;
			if (hasFraction) {
				touchedRect = new Rect(mLeft, mTop - mPadding8, mDrawRect.right + mLeft, mDrawRect.bottom + mTop - mPadding8);
			} else {
				touchedRect = new Rect(mLeft, mTop, mDrawRect.right + mLeft, mDrawRect.bottom + mTop);
			}
			canvas.drawBitmap(mBitmap, mDrawRect, touchedRect, null);
		}
		if (mFillRectLines != null && !mFillRectLines.isEmpty()) {
			int oldColor = mPaint.getColor();
			float oldStrokeWidth = mPaint.getStrokeWidth();
			mPaint.setColor(Color.BLUE);
			mPaint.setStrokeWidth(mStrokeWidth);
			int drawLineSize = mFillRectLines.size();
			Rect nowLine;
			for (int i = 0; i < drawLineSize; ++i) {
				nowLine = mFillRectLines.get(i);
				canvas.drawLine(nowLine.left, nowLine.top, nowLine.right, nowLine.bottom, mPaint);
			}
			mPaint.setColor(oldColor);
			mPaint.setStrokeWidth(oldStrokeWidth);
		}
	}
	
	/**
	 * get the real draw Y line in compose
	 * 
	 * @param curY
	 *            base line Y of the previous line
	 * @return
	 */
	public int getDrawBaseLineY(int curY) {
		LineInfo lineInfo = mLineInfoList.poll();
		if(lineInfo != null) {
			mCurLineWidth = lineInfo.width;
			return curY + lineInfo.height;
		} else {
			return curY + mFontSize + mLineSpace;
		}
	}
	
	private void setPaint(){
		mPaint.setTextSize(mFontSize);
		mPaint.setTypeface(font1);
	}
	
	void drawComText(String drawString) {
		if(drawString == null) {
			return;
		}
		drawString = drawString.replaceAll(REPLAY_STRING, "");
		boolean change = false;
		boolean ignore = false;
		int strSize = drawString.length();
		char tempChar;
		int baseLineY = 0;
		float[] widthTemp = new float[1];
		int curX = 0;
		int nextX = 0;
        int waveXStart = 0;
        int waveXEnd = 0;
        int waveY = 0;
        boolean curWaveStop = false;
        boolean wavyMark = false;
        boolean centerMark = false;
        boolean rightMark = false;
        int underLineYOffset = 0;
        int uDotType = 0;
        mCurLineWidth = mWidth;
		setPaint();
		imgClickListener.clearClickListener();
		String strChn = null;
		baseLineY = this.getDrawBaseLineY(paddingTop - mLineSpace);
		for(int i = 0; i < strSize; ++i) {
			change = false;
			tempChar = drawString.charAt(i);
			//查找是否需要替换字符
			if(tempChar == '<') {
				if(isTagBegin(drawString, i)) {
					i++;
					if(i >= strSize) {
						return;
					}
					tempChar = drawString.charAt(i);
					if(tempChar == 'b') {
						setBoldFont();
						i += 2;
						change = true;
					} else if(tempChar == 'i') {
						i++;
						if(i >= strSize) {
							return;
						}
						tempChar = drawString.charAt(i);
						if(tempChar == '>') {
							setItalicFont();
							i++;
							change = true;
						} else if(tempChar == 'm') {
							//<img .../> or <image .../>
							int imgStartPos = drawString.indexOf("=\"", i) + 2;
							int imgEndPos = drawString.indexOf("\"/>", i);
							String imgPath = drawString.substring(imgStartPos, imgEndPos);
							Bitmap imgBitmap = getMathBitmap(drawString, i);
							boolean isMath = imgPath.contains("mathml=<math>");
							if(imgBitmap == null) {
								imgBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ne_icon_temp_image);
							}
							if(imgBitmap != null) {
								int drawX = curX;
								int imgWidth = imgBitmap.getWidth();
								int imgHeight = imgBitmap.getHeight();
								nextX = curX + imgWidth;
								if(nextX > mWidth) {
									if(wavyMark) {
										curWaveStop = false;
										waveY = baseLineY;
										drawTextUnderPath(waveY + mPadding4, waveXStart, curX);
										waveXEnd = curX;
									}
									curX = 0;
									baseLineY = this.getDrawBaseLineY(baseLineY);
									if(centerMark) {
										curX = (mWidth - (mCurLineWidth - curX)) / 2;
									} else if(rightMark) {
										curX = mWidth - mCurLineWidth;
									}
									drawX = curX;
									if(wavyMark) {
										waveXStart = curX;
									}
									curX += imgWidth;
								} else {
									curX = nextX;
								}
								int imgTop = baseLineY - imgHeight;
								//center the big image on the text line
								if(imgHeight > mFontSize && CustomFillComImgUtil.isBitmapCenter(mContext, imgHeight)
										&& smallBitmapCenterEnable && (drawX > 0 || curX < mWidth)) {
									imgTop += (imgHeight - mFontSize) / 2;
								}
								Rect imgRect = new Rect(drawX, imgTop, drawX + imgWidth, imgTop + imgHeight);
								mCanvas.drawBitmap(imgBitmap, drawX, imgTop, null);
								if(!isMath) {
									imgClickListener.addOnClickImgListener(imgPath, imgRect);
								}
								if(uDotType == 1) {
									mCanvas.drawCircle(drawX + imgWidth / 2.0f, baseLineY + underLineYOffset + mPadding5, mStrokeW2, mPaint);
								}
								imgBitmap.recycle();
							}
							i = imgEndPos + 3;
							change = true;
						}
					} else if(tempChar == 'u') {
						i++;
						if(i >= strSize) {
							return;
						}
						tempChar = drawString.charAt(i);
						if(tempChar == '>') {
							mPaint.setUnderlineText(true);
							i++;
							change = true;
						} else if(tempChar == 'd') {
							uDotType = 1;
							i += 4;
							change = true;
						} else if(tempChar == 'w') {
							wavyMark = true;
							waveXStart = curX;
							i += 5;
							change = true;
						}
					} else if(tempChar == 's') {
						i += 2;
						if(i >= strSize) {
							return;
						}
						tempChar = drawString.charAt(i);
						if(tempChar == 'p') {
							mPaint.setTextSize(mFontSize >> 1);
							i += 2;
							underLineYOffset = -(mFontSize / 2);
							change = true;
						} else if(tempChar == 'b') {
							mPaint.setTextSize(mFontSize >> 1);
							i += 2;
							underLineYOffset = mFontSize / 4;
							change = true;
						}
					} else if(tempChar == 'f') {
						if(i + 1 < strSize && drawString.charAt(i + 1) == 'r') {
							//<frames .../>
							int tagStartPos = drawString.indexOf("frames ", i);
							int tagEndPos = drawString.indexOf("/>", i);
							String attribute = drawString.substring(tagStartPos + "frames ".length(), tagEndPos);
							Util.TagStringInfo tagStringInfo = new Util.TagStringInfo();
							tagStringInfo.tag = "frames";
							tagStringInfo.attribute = attribute;
							tagStringInfo.startPos = tagStartPos - 1;
							tagStringInfo.endPos = tagEndPos + 2;
							tagStringInfo.group = curTagGroupId;
							int widthPos = attribute.indexOf("width=\"") + "width=\"".length();
							int heightPos = attribute.indexOf("height=\"") + "height=\"".length();
							int width = 0;
							int height = 0;
							try {
								width = Integer.parseInt(attribute.substring(widthPos, attribute.indexOf("\"", widthPos)));
								height = Integer.parseInt(attribute.substring(heightPos, attribute.indexOf("\"", heightPos)));
							} catch (NumberFormatException e) {
								e.printStackTrace();
							}
							tagStringInfo.width = width;
							tagStringInfo.height = height;
							tagStringInfo.type = "6";
							mTagStringInfoList.add(tagStringInfo);
							i = tagEndPos + 2;
							change = true;
						} else {
							//<font color="#rrggbb">
							int colorPos = drawString.indexOf("#", i);
							int color = Integer.parseInt(drawString.substring(colorPos + 1, colorPos + 7), 16);
							mPaint.setColor(color);
							mPaint.setAlpha(255);
							i = colorPos + 9;
							change = true;
						}
					} else if(tempChar == 'c') {
						centerMark = true;
						curX = (mWidth + curX - mCurLineWidth) / 2;
						i += 7;
						change = true;
					} else if(tempChar == 'r') {
						rightMark = true;
						if(curX == 0) {
							int rightEndPos = drawString.indexOf("</right>", i);
							String rightContent = drawString.substring(i + 6, rightEndPos);
							int rightWidth = SubViewUtil.getTextWidth(mContext, rightContent);
							curX = mWidth - rightWidth - mFontSize;
						}
						i += 6;
						change = true;
					} else if(tempChar == 'm') {
						int tagStartPos = drawString.indexOf("media ", i);
						int tagEndPos = drawString.indexOf("/>", i);
						Util.TagStringInfo tagStringInfo = getMediaInfo(drawString, tagStartPos, tagEndPos);
						nextX = curX + tagStringInfo.width;
						if(nextX > mWidth) {
							baseLineY = this.getDrawBaseLineY(baseLineY);
							curX = 0;
							if(centerMark) {
								curX = (mWidth - (mCurLineWidth - curX)) / 2;
							} else if(rightMark) {
								curX = mWidth - mCurLineWidth;
							}
							nextX = curX + tagStringInfo.width;
						}
						tagStringInfo.x = curX;
						tagStringInfo.y = baseLineY - tagStringInfo.height;
						curX = nextX;
						mTagStringInfoList.add(tagStringInfo);
						i = tagEndPos + 2;
						change = true;
					} else if(tempChar == 'l') {
						int latexStartPos = i + 6;
						int latexEndPos = drawString.indexOf("</latex>", i);
						if(latexStartPos >= latexEndPos || latexEndPos >= strSize) {
							return;
						}
						String latexStr = "$$" + drawString.substring(latexStartPos, latexEndPos) + "$$";
						FlexibleRichTextViewExt richTextView = new FlexibleRichTextViewExt(mContext);
						Bitmap latexBitmap = richTextView.getBitmap(latexStr);
						if(latexBitmap != null) {
							if(latexBitmap.getWidth() > mBitmapMaxWidth) {
								latexBitmap = BitmapUtil.createScaleBitmapByWidth(latexBitmap, mBitmapMaxWidth);
							}
							int drawX = curX;
							nextX = curX + latexBitmap.getWidth();
							if(nextX > mWidth) {
								baseLineY = this.getDrawBaseLineY(baseLineY);
								drawX = mWidth - mCurLineWidth;
								nextX = drawX + latexBitmap.getWidth();
							}
							int latexHeight = CustomFillComImgUtil.getLatexHeight(mContext, latexBitmap);
							int latexTop = baseLineY - latexHeight;
							if(latexHeight > mFontSize && CustomFillComImgUtil.isBitmapCenter(mContext, latexHeight)
									&& smallBitmapCenterEnable && (drawX > 0 || nextX < mWidth)) {
								latexTop += (latexHeight - mFontSize) / 2;
							}
							curX = nextX;
							mCanvas.drawBitmap(latexBitmap, drawX, latexTop, null);
							latexBitmap.recycle();
						}
						i = latexEndPos + 8;
						change = true;
					} else if(tempChar == '/') {
						i++;
						if(i >= strSize) {
							return;
						}
						tempChar = drawString.charAt(i);
						if(tempChar == 'b') {
							if(mPaint.getTypeface() == font4) {
								mPaint.setTypeface(font3);
							} else {
								mPaint.setTypeface(font1);
							}
							i += 2;
							change = true;
						} else if(tempChar == 'i') {
							if(mPaint.getTypeface() == font4) {
								mPaint.setTypeface(font2);
							} else {
								mPaint.setTypeface(font1);
							}
							i += 2;
							change = true;
						} else if(tempChar == 'u') {
							i++;
							if(i >= strSize) {
								return;
							}
							tempChar = drawString.charAt(i);
							if(tempChar == '>') {
								mPaint.setUnderlineText(false);
								i++;
								change = true;
							} else if(tempChar == 'd') {
								uDotType = 0;
								i += 4;
								change = true;
							} else if(tempChar == 'w') {
								wavyMark = false;
								curWaveStop = false;
								waveXEnd = curX;
								waveY = baseLineY;
								i += 5;
								change = true;
								drawTextUnderPath(waveY + mPadding4, waveXStart, waveXEnd);
							}
						} else if(tempChar == 's') {
							i += 2;
							if(i >= strSize) {
								return;
							}
							tempChar = drawString.charAt(i);
							if(tempChar == 'p' || tempChar == 'b') {
								mPaint.setTextSize(mFontSize);
								i += 2;
								underLineYOffset = 0;
								change = true;
							}
						} else if(tempChar == 'f') {
							mPaint.setColor(mPaintColor);
							i += 5;
							change = true;
						} else if(tempChar == 'c') {
							centerMark = false;
							i += 7;
							change = true;
						} else if(tempChar == 'r') {
							rightMark = false;
							i += 6;
							change = true;
						}
					}
				} else {
					i++;
					if(i >= strSize) {
						return;
					}
					tempChar = drawString.charAt(i);
				}
			} else if(tempChar == (char) 14) {
				if(i+1 < strSize && (char) 3 == drawString.charAt(i+1)) {
					int endPos = drawString.indexOf(String.valueOf(new char[] {}), i+1);
					if(endPos > -1) {
						strChn = drawString.substring(i+2, endPos);
						FillPosInfo fillPosInfo = parseFillPosInfo(strChn);
						if(fillPosInfo != null) {
							mFillPosInfoList.add(fillPosInfo);
							nextX = curX + fillPosInfo.width;
							if(nextX>mWidth) {
								if(wavyMark) {
									curWaveStop = true;
									waveXEnd = curX;
									waveY = baseLineY;
								}
								curX = 0;
								baseLineY = this.getDrawBaseLineY(baseLineY);
								if(centerMark) {
									curX = (mWidth - (mCurLineWidth - curX)) / 2;
								} else if(rightMark){
									curX = mWidth - mCurLineWidth;
								}
								nextX = curX + fillPosInfo.width;
							}
							fillPosInfo.x = curX;
							fillPosInfo.y = baseLineY - fillPosInfo.height;
							curX = nextX;
							i = endPos+2;
							change = true;
						} else {
							ignore = true;
						}
					}
				}
			} else if(tempChar == '\n' || tempChar == '\r') {
				if(wavyMark) {
					curWaveStop = false;
					waveXEnd = curX;
					waveY = baseLineY;
					drawTextUnderPath(waveY + 4, waveXStart, waveXEnd);
				}
				curX = 0;
				baseLineY = this.getDrawBaseLineY(baseLineY);
				if(centerMark && !isTagBegin(drawString, "</center>", i + 1)) {
					curX = (mWidth - (mCurLineWidth - curX)) / 2;
				} else if(rightMark && !isTagBegin(drawString, "</right>", i + 1)) {
					curX = mWidth - mCurLineWidth;
				}
				if(wavyMark) {
					waveXStart = curX;
				}
				i++;
				change = true;
			}
			if(change) {
				if(i < strSize) {
					tempChar = drawString.charAt(i);
				} else {
					return;
				}
			}
			//a Chinese char followed by its pinyin
			String pinyinStr = null;
			if (checkChnAlpha(tempChar) && i + 4 < strSize
					&& drawString.charAt(i + 1) == 0x0b && drawString.charAt(i + 2) == 'D') {
				int pinStartPos = i + 3;
				int pinEndPos = drawString.indexOf("", pinStartPos);
				if (pinEndPos > 0) {
					String str = drawString.substring(pinStartPos, pinEndPos);
					if (str.length() < 7) {
						pinyinStr = str;
					}
				}
			}
			if (pinyinStr != null) {
				mPaint.getTextWidths(String.valueOf(tempChar), widthTemp);
				float chnWidth = (float) Math.ceil(widthTemp[0]);
				float pinyinLen = getTextWidth(pinyinStr);
				int pinyinWidth = getPinyinChnWidth(chnWidth, pinyinLen);
				int temCurX = curX;
				nextX = curX + pinyinWidth;
				if(nextX > mWidth){
					if(wavyMark) {
						curWaveStop = true;
						waveXEnd = curX;
						waveY = baseLineY;
					}
					curX = 0;
					baseLineY = this.getDrawBaseLineY(baseLineY);
					if(centerMark) {
						curX = (mWidth - (mCurLineWidth - curX)) / 2;
					} else if(rightMark) {
						curX = mWidth - mCurLineWidth;
					}
					temCurX = curX;
					curX += pinyinWidth;
				} else {
					curX = nextX;
				}

				//draw pinyin
				mCanvas.drawText(String.valueOf(tempChar), temCurX + (pinyinWidth - chnWidth) / 2, baseLineY, mPaint);
				boolean isUnderLine = mPaint.isUnderlineText();
				if(isUnderLine) {
					mPaint.setUnderlineText(false);	//if is underline the pinyin have not underline
				}
				mCanvas.drawText(pinyinStr, temCurX + (pinyinWidth - pinyinLen) / 2, baseLineY - mFontSize - 2, mPaint);
				if(isUnderLine) {
					mPaint.setUnderlineText(true);
				}
				if(uDotType == 1) {
					mCanvas.drawCircle(temCurX + pinyinWidth / 2.0f, baseLineY + underLineYOffset + mPadding5, mStrokeW2, mPaint);
				}
				i += (4 + pinyinStr.length());
			} else if(tempChar == '<' || tempChar == '\n' || tempChar == '\r' || ((tempChar == (char)14) && i+1 < drawString.length() && ((char)3 == drawString.charAt(i+1)) && ignore == false)) {
				i--;
				ignore = false;
			} else {
				if(isEngAlpha(tempChar)) {//if english or digital, while forward find end
					int forwardIndex = i;
					char forwardChar;
					int forwardNextX = curX;//default equal to curX
					mPaint.getTextWidths(String.valueOf(tempChar), widthTemp);
					forwardNextX += (int) Math.ceil(widthTemp[0]);
					while(++forwardIndex < strSize) {
						forwardChar = drawString.charAt(forwardIndex);
						if(isEngAlpha(forwardChar)) {
							mPaint.getTextWidths(String.valueOf(forwardChar), widthTemp);
							forwardNextX += (int) Math.ceil(widthTemp[0]);
						} else {
							mPaint.getTextWidths(String.valueOf(forwardChar), widthTemp);
							forwardNextX += (int) Math.ceil(widthTemp[0]);
							break;
						}
					}
					if(forwardNextX > mWidth) {
						//next line
						if(wavyMark) {
							curWaveStop = true;
							waveXEnd = curX;
							waveY = baseLineY;
						}
						curX = 0;
						baseLineY = this.getDrawBaseLineY(baseLineY);
						if(centerMark) {
							curX = (mWidth - (mCurLineWidth - curX)) / 2;
						} else if(rightMark) {
							curX = mWidth - mCurLineWidth;
						}
					}
				} 
				if (tempChar == 9) {
					tempChar = ' ';//if \t
				} 
				strChn = String.valueOf(tempChar);
				mPaint.getTextWidths(strChn, widthTemp);
				int paintWidth = (int) Math.ceil(widthTemp[0]);
				nextX = curX + paintWidth;
				if(nextX > mWidth) {
					//next line
					if(wavyMark) {
						curWaveStop = true;
						waveXEnd = curX;
						waveY = baseLineY;
					}
					curX = 0;
					baseLineY = this.getDrawBaseLineY(baseLineY);
					if(centerMark) {
						curX = (mWidth - (mCurLineWidth - curX)) / 2;
					} else if(rightMark) {
						curX = mWidth - mCurLineWidth;
					}
					nextX = curX + paintWidth;
				}
				if(curWaveStop) {
					drawTextUnderPath(waveY + mPadding4, waveXStart, waveXEnd);
					curWaveStop = false;
					waveXStart = curX;
				}
				mCanvas.drawText(strChn, curX, baseLineY + underLineYOffset, mPaint);
				if(uDotType == 1) {
					mCanvas.drawCircle(curX + ((nextX - curX)>>1), baseLineY + underLineYOffset + mPadding5, mStrokeW2, mPaint);
				}
				curX = nextX;
			}
		}
	}

	//获取媒资控件尺寸
	private Util.TagStringInfo getMediaInfo(String drawString,int curNextTagPos,int nextTagEndPos){
		int typeNumPos;
		int typePathPos;
		String curNextTagStr = drawString.substring(curNextTagPos + "media ".length(), nextTagEndPos);
		Util.TagStringInfo tagStringInfo = new Util.TagStringInfo();
		tagStringInfo.tag = "media";
		tagStringInfo.attribute = curNextTagStr;
		tagStringInfo.startPos = curNextTagPos - 1;
		tagStringInfo.endPos = nextTagEndPos + 2;
		tagStringInfo.group = curTagGroupId;
		//根据type的值进行判断
		typeNumPos = curNextTagStr.indexOf("type=\"") + "type=\"".length();
		String type = curNextTagStr.substring(typeNumPos, typeNumPos + 1);
		int width;
		int height;
		switch (type) {
			case "1":
				typePathPos = curNextTagStr.indexOf("path=\"") + "path=\"".length();
				String path = curNextTagStr.substring(typePathPos, curNextTagStr.lastIndexOf("\""));
				MathModelView modelView = new MathModelView(mContext);
				modelView.setFilePath(path);
				modelView.measure(0, 0);
				width = modelView.getMeasuredWidth();
				height = modelView.getMeasuredHeight();
				tagStringInfo.width =width;
				tagStringInfo.height = height;
				tagStringInfo.type = type;
				break;
			case "2":
				tagStringInfo.width = 269;
				tagStringInfo.height = 175;
				tagStringInfo.type = type;
				break;
			case "3":
				typePathPos = curNextTagStr.indexOf("path=\"") + "path=\"".length();
				path = curNextTagStr.substring(typePathPos, curNextTagStr.lastIndexOf("\""));
				DmplayerView playerView = new DmplayerView(mContext);
				playerView.setPath(path, 0);
				playerView.measure(0, 0);
				width = playerView.getMeasuredWidth();
				height = playerView.getMeasuredHeight();
				tagStringInfo.width =width;
				tagStringInfo.height = height;
				tagStringInfo.type = type;
				break;
			case "4":
			case "5":
				typePathPos = curNextTagStr.indexOf("content=\"") + "content=\"".length();
				String content = curNextTagStr.substring(typePathPos, curNextTagStr.lastIndexOf("\""));
				try{
					CalculatorView calculatorView = new com.dortevio.arithmetic.CalculatorView(mContext);
					calculatorView.setFormula(content);
					calculatorView.measure(0, 0);
					width = calculatorView.getMeasuredWidth() + 30;
					height = calculatorView.getMeasuredHeight();
					tagStringInfo.width =width;
					tagStringInfo.height = height;
					tagStringInfo.type = type;
				} catch (Exception e){
					e.printStackTrace();
				}
				break;
		}
		return tagStringInfo;
	}
	
	private int calcComText(String drawString) {
		if(drawString == null) {
			return 1;
		}
		drawString = drawString.replaceAll(REPLAY_STRING, "");
		boolean change = false;
		boolean ignore = false;
		int strSize = drawString.length();
		char tempChar;
		float[] widthTemp = new float[1];
		ChangeUnit unit = new ChangeUnit();
		unit.changePos = 0;
		unit.curX = 0;
		unit.nextX = 0;
		unit.curLineY = mLineSpace/2;
		unit.nextLineY = unit.curLineY + mFontSize + mLineSpace / 2 + unit.curLineExtra;
		mCurLineHeight = mFontSize;

		setPaint();
		String strChn = null;
		for(int i = 0; i < strSize; ++i) {
			change = false;
			tempChar = drawString.charAt(i);
			//查找是否需要替换字符
			if(tempChar == '<') {
				if(isTagBegin(drawString, i)) {
					i++;
					if(i >= strSize) {
						break;
					}
					tempChar = drawString.charAt(i);
					if(tempChar == 'b') {
						setBoldFont();
						i += 2;
						change = true;
					} else if(tempChar == 'i') {
						i++;
						if(i >= strSize) {
							break;
						}
						tempChar = drawString.charAt(i);
						if(tempChar == '>') {
							setItalicFont();
							i++;
							change = true;
						} else if(tempChar == 'm') {
							int imgStartPos = drawString.indexOf("=\"", i) + 2;
							int imgEndPos = drawString.indexOf("\"/>", i);
							Bitmap imgBitmap = getMathBitmap(drawString, i);
							boolean isTempImage = false;
							if(imgBitmap == null) {
								isTempImage = true;
								imgBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ne_icon_temp_image);
							}
							if(imgBitmap != null) {
								int imgHeight = imgBitmap.getHeight();
								if(imgHeight > mFontSize && CustomFillComImgUtil.isBitmapCenter(mContext, imgHeight)
										&& smallBitmapCenterEnable) {
									int imgWidth = imgBitmap.getWidth();
									if(isTempImage) {
										imgWidth = (int) (imgBitmap.getWidth() * 1.5f);
									}
									calcLineInfo(unit, imgWidth, imgHeight, imgStartPos);
								} else {
									calcLineInfo(unit, imgBitmap.getWidth(), imgHeight, imgStartPos);
								}
								imgBitmap.recycle();
							}
							i = imgEndPos + 3;
							change = true;
						}
					} else if(tempChar == 'u') {
						i++;
						if(i >= strSize) {
							break;
						}
						tempChar = drawString.charAt(i);
						if(tempChar == '>') {
							mPaint.setUnderlineText(true);
							i++;
							change = true;
						} else if(tempChar == 'd') {
							i += 4;
							change = true;
						} else if(tempChar == 'w') {
							i += 5;
							change = true;
						}
					} else if(tempChar == 's') {
						i += 2;
						if(i >= strSize) {
							break;
						}
						tempChar = drawString.charAt(i);
						if(tempChar == 'p' || tempChar == 'b') {
							mPaint.setTextSize(mFontSize >> 1);
							i += 2;
							change = true;
						}
					} else if(tempChar == 'f') {
						if(i + 1 < strSize && drawString.charAt(i + 1) == 'r') {
							//<frames .../>
							i = drawString.indexOf("/>", i) + 2;
						} else {
							//<font color="#rrggbb">
							i = drawString.indexOf("#", i) + 9;
						}
						change = true;
					} else if(tempChar == 'c') {
						i += 7;
						change = true;
					} else if(tempChar == 'r') {
						i += 6;
						change = true;
					} else if(tempChar == 'm') {
						int tagStartPos = drawString.indexOf("media ", i);
						int tagEndPos = drawString.indexOf("/>", i);
						Util.TagStringInfo tagStringInfo = getMediaInfo(drawString, tagStartPos, tagEndPos);
						calcLineInfo(unit, tagStringInfo.width, tagStringInfo.height, tagStartPos);
						i = tagEndPos + 2;
						change = true;
					} else if(tempChar == 'l') {
						int latexStartPos = i + 6;
						int latexEndPos = drawString.indexOf("</latex>", i);
						if(latexStartPos >= latexEndPos || latexEndPos >= strSize) {
							break;
						}
						String latexStr = "$$" + drawString.substring(latexStartPos, latexEndPos) + "$$";
						FlexibleRichTextViewExt richTextView = new FlexibleRichTextViewExt(mContext);
						Bitmap latexBitmap = richTextView.getBitmap(latexStr);
						if(latexBitmap != null) {
							if(latexBitmap.getWidth() > mBitmapMaxWidth) {
								latexBitmap = BitmapUtil.createScaleBitmapByWidth(latexBitmap, mBitmapMaxWidth);
							}
							calcLineInfo(unit, latexBitmap.getWidth(),
									CustomFillComImgUtil.getLatexHeight(getContext(), latexBitmap), latexEndPos);
							latexBitmap.recycle();
						}
						i = latexEndPos + 8;
						change = true;
					} else if(tempChar == '/') {
						i++;
						if(i >= strSize) {
							break;
						}
						tempChar = drawString.charAt(i);
						if(tempChar == 'b' || tempChar == 'i') {
							mPaint.setTypeface(font1);
							i += 2;
							change = true;
						} else if(tempChar == 'u') {
							i++;
							if(i >= strSize) {
								break;
							}
							tempChar = drawString.charAt(i);
							if(tempChar == '>') {
								mPaint.setUnderlineText(false);
								i++;
								change = true;
							} else if(tempChar == 'd') {
								i += 4;
								change = true;
							} else if(tempChar == 'w') {
								i += 5;
								change = true;
							}
						} else if(tempChar == 's') {
							i += 2;
							if(i >= strSize) {
								break;
							}
							tempChar = drawString.charAt(i);
							if(tempChar == 'p' || tempChar == 'b') {
								mPaint.setTextSize(mFontSize);
								i += 2;
								change = true;
							}
						} else if(tempChar == 'f') {
							i += 5;
							change = true;
						} else if(tempChar == 'c') {
							i += 7;
							change = true;
						} else if(tempChar == 'r') {
							i += 6;
							change = true;
						}
					}
				} else {
					i++;
					if(i >= strSize) {
						break;
					}
					tempChar = drawString.charAt(i);
				}
			} else if(tempChar == (char) 14) {
				if(i+1 < strSize && (char) 3 == drawString.charAt(i+1)) {
					int endPos = drawString.indexOf(String.valueOf(new char[] {}), i+1);
					if(endPos > -1) {
						strChn = drawString.substring(i+2, endPos);
						FillPosInfo fillPosInfo = parseFillPosInfo(strChn);
						if(fillPosInfo != null) {
							calcLineInfo(unit, fillPosInfo.width, fillPosInfo.height, i);
							i = endPos+2;
							change = true;
						} else {
							ignore = true;
						}
					}
				}
			} else if(tempChar == '\n' || tempChar == '\r') {
				i++;
				nextLineData(unit, i, mFontSize);
				change = true;
			}
			if(change) {
				if(i < strSize) {
					tempChar = drawString.charAt(i);
				} else {
					break;
				}
			}
			//a Chinese char followed by its pinyin
			String pinyinStr = null;
			if (checkChnAlpha(tempChar) && i + 4 < strSize
					&& drawString.charAt(i + 1) == 0x0b && drawString.charAt(i + 2) == 'D') {
				int pinStartPos = i + 3;
				int pinEndPos = drawString.indexOf("", pinStartPos);
				if (pinEndPos > 0) {
					String str = drawString.substring(pinStartPos, pinEndPos);
					if (str.length() < 7) {
						pinyinStr = str;
					}
				}
			}
			if (pinyinStr != null) {
				mPaint.getTextWidths(String.valueOf(tempChar), widthTemp);
				float chnWidth = (float) Math.ceil(widthTemp[0]);
				float pinyinLen = getTextWidth(pinyinStr);
				int pinyinWidth = getPinyinChnWidth(chnWidth, pinyinLen);
				calcLineInfo(unit, pinyinWidth, mPingYinChnHeight, i);
				i += (4 + pinyinStr.length());
			} else if(tempChar == '<' || tempChar == '\n' || tempChar == '\r' || ((tempChar == (char)14) && i+1 < drawString.length() && ((char)3 == drawString.charAt(i+1)) && ignore == false)) {
				i--;
				ignore = false;
			} else {
				if(isEngAlpha(tempChar)) {//if english or digital, while forward find end
					int forwardIndex = i;
					char forwardChar;
					int forwardNextX = unit.curX;//default equal to curX
					mPaint.getTextWidths(String.valueOf(tempChar), widthTemp);
					forwardNextX += (int) Math.ceil(widthTemp[0]);
					while(++forwardIndex < strSize) {
						forwardChar = drawString.charAt(forwardIndex);
						if(isEngAlpha(forwardChar)) {
							mPaint.getTextWidths(String.valueOf(forwardChar), widthTemp);
							forwardNextX += (int) Math.ceil(widthTemp[0]);
						} else {
							mPaint.getTextWidths(String.valueOf(forwardChar), widthTemp);
							forwardNextX += (int) Math.ceil(widthTemp[0]);
							break;
						}
					}
					if(forwardNextX > mWidth) {
						//next line
						nextLineData(unit, i , mFontSize);
					}
				} 
				if (tempChar == 9) {
					tempChar = ' ';//if \t
				} 
				String srt = String.valueOf(tempChar);
				mPaint.getTextWidths(srt, widthTemp);
				int paintWidth = (int) Math.ceil(widthTemp[0]);
				calcLineInfo(unit, paintWidth, mFontSize, i);
			}
		}
		LineInfo lineInfo = new LineInfo();
		lineInfo.start = unit.changePos;
		lineInfo.height = mCurLineHeight + mLineSpace;
		lineInfo.width = unit.curX;
		mLineInfoList.offer(lineInfo);
		mLineHeights.clear();
		for(int i = 0; i < mLineInfoList.size(); i++) {
			mLineHeights.add(mLineInfoList.get(i).height);
		}
		
		return unit.nextLineY;
	}

	private Bitmap getMathBitmap(String source, int position) {
		int imgStartPos = source.indexOf("=\"", position) + 2;
		int imgEndPos = source.indexOf("\"/>", position);
		String imgPath = source.substring(imgStartPos, imgEndPos);
		Bitmap bitmap = null;
		if(imgPath.contains("mathml=<math>")) {
			MathMLImageCreator creator = new MathMLImageCreator();
			creator.setGSSize(2);
			Bitmap mathBitmap = creator.create(imgPath.replace("mathml=", ""));
			float density = mContext.getResources().getDisplayMetrics().density;
			bitmap = BitmapUtil.createScaleBitmapByWidth(mathBitmap, (int) (mathBitmap.getWidth() * density / 1.5));
		} else {
			try {
				bitmap = BitmapUtil.createScaleBitmapByMaxWH(imgPath, mBitmapMaxWidth, mBitmapMaxHeight);
			} catch (OutOfMemoryError e) {
				mFlag = 1;
			}
		}
		return bitmap;
	}

	private void setBoldFont() {
		if(mPaint.getTypeface() != font3 && mPaint.getTypeface() != font4) {
			mPaint.setTypeface(font2);
		} else {
			mPaint.setTypeface(font4);
		}
	}

	private void setItalicFont() {
		if(mPaint.getTypeface() != font2 && mPaint.getTypeface() != font4) {
			mPaint.setTypeface(font3);
		} else {
			mPaint.setTypeface(font4);
		}
	}
	
	private void nextLineData(ChangeUnit unit, int changePos, int nextLineX) {
		LineInfo lineInfo = new LineInfo();
		lineInfo.start = unit.changePos;
		lineInfo.height = mCurLineHeight + mLineSpace + unit.curLineExtra;
		lineInfo.width = unit.curX;
		mLineInfoList.offer(lineInfo);
		
		unit.changePos = changePos;
		mCurLineHeight = mFontSize;
		unit.nextX = nextLineX;
		unit.curX = 0;
		unit.curLineY = unit.nextLineY;
		unit.nextLineY += mFontSize + mLineSpace + unit.curLineExtra;
		unit.curLineExtra = 0;
	}
	
	public void calcLineInfo(ChangeUnit unit, int width, int height, int changePos) {
		unit.nextX = unit.curX + width;
		if(unit.nextX > mWidth) {
			LineInfo lineInfo = new LineInfo();
			lineInfo.start = unit.changePos;
			lineInfo.height = mCurLineHeight + mLineSpace;
			lineInfo.width = unit.curX;
			mLineInfoList.offer(lineInfo);
			
			unit.changePos = changePos;
			mCurLineHeight = mFontSize;
			unit.nextX = width;
			unit.curX = unit.nextX;
			unit.curLineY = unit.nextLineY;
			unit.nextLineY += mFontSize + mLineSpace;
		} else {
			unit.curX = unit.nextX;
		}
		if(unit.curX > mFitWidth) {
			mFitWidth = unit.curX;
		}
		if(height > mCurLineHeight) {
			mCurLineHeight = height;
			unit.nextLineY = unit.curLineY + mCurLineHeight + mLineSpace + unit.curLineExtra;
		}
	}

	public void setFillFocusChangeListener(IFillFocusChangeListener listener) {
		mFillFocusListener = listener;
	}
	
	public static class FillPosInfo {
		public int x;
		public int y;
		public int width;
		public int height;
		public int id;
		public int group;
		public int mark;
		
		public FillPosInfo()
		{
			mark = 0;
		}
	}

	public static class LineInfo {
		public int start;
		public int height;
		public int width;
	}

	public static class ChangeUnit {
		int changePos;
		int curLineExtra;
		int curLineY;
		int curX;
		int nextLineY;
		int nextX;
	}
	
	public interface IFillFocusChangeListener {
		public void onFocusChange(CustomFillComView view, int id, int group);
	}

	private int curTagGroupId = -1;
	
	// 画波浪下划线
	private void drawTextUnderPath(int baseY, int unWaveXStart, int unWaveXEnd) {
		int span = 2;
		int[] offset = new int[] {0, 2, 0, -2};
		Paint.Style style = mPaint.getStyle();
		int x = (unWaveXEnd - unWaveXStart) / span;
		if (x < 1)
			return;
		Path path = new Path();
		path.moveTo(unWaveXStart, baseY);
		int m = 1;
		while (x-- > 1) {
			unWaveXStart += span;
			path.lineTo(unWaveXStart, baseY + offset[m % 4]);
			m++;
		}
		mPaint.setStyle(Paint.Style.STROKE);
		mCanvas.drawPath(path, mPaint);
		mPaint.setStyle(style);
	}

	public int getPinyinChnWidth(float chnWidth, float pinyinLen) {
		int padding = 4;	//padding on both sides, pinyin and chn alignment center
		return (int) Math.ceil(Math.max(chnWidth, pinyinLen)+padding*2);
	}
	
	public void setPaintColor(int mColor) {
		mPaintColor = mColor;
	}

	/**
	 * set the new paint color and redraw the content
	 * @param color
	 *            new Color to set
	 */
	public void updatePaintColor(int color) {
		mPaintColor = color;
		reDrawComView(mCurDrawString, mWidth);
	}

	
	/** get the draw width of a string
	 * 
	 * @param chnStr
	 * 			chnStr that calc length
	 * @return
	 * 			the width, 0 for a null or empty string
	 */
	public float getTextWidth(String chnStr) {
		if(chnStr == null || chnStr.isEmpty()) {
			return 0f;
		}
		
		float[] strW = new float[chnStr.length()];
		float strAllW = 0;
        mPaint.getTextWidths(chnStr, strW);
        for(float w : strW) {
        	strAllW += w;
        }
        return (int)strAllW;
	}

	public void setFontSize(int fontSize){
		mFontSize = fontSize;
	}
	
	/**
	 * check char is in 0x4E00~0x9FFF中文字符范围
	 */
	private static boolean checkChnAlpha(char c) {
		return (c >= '一' && c <= '\u9FFF');
	}
	
	public static boolean isEngAlpha(char check) {
		boolean isEngSpan = (check >= '0') && (check <= '9') 
				|| (check >= 'A') && (check <= 'Z') 
						|| (check >= 'a') && (check <= 'z');
		return isEngSpan;
	}
	
	/** check beginSin start tag
	 * 
	 * @param source
	 * 			source that will be check
	 * @param tagSin
	 * 			beginSin start tag
	 * @param beginSin
	 * 			beginSin position of source to check
	 * @return
	 * 			if source.substring(beginSin, beginSin+tagSin.length()).equals(tagSin) return true;
	 * 			else return false
	 */
	public static boolean isTagBegin(String source, String tagSin, int beginSin) {
		if((source == null) || (beginSin > source.length()) || (beginSin < 0) || (tagSin == null)) {
			return false;
		}
		if(tagSin.length() + beginSin > source.length()) {
			return false;
		}
		
		return source.startsWith(tagSin, beginSin);
	}
	
	/** check beginSin start tag have defined
	 * 
	 * @param source
	 * 			source that will be check
	 * @param beginSin
	 * 			beginSin position of source to check
	 * @return
	 * 			if one of the defined tags starts at beginSin return true;
	 * 			else return false
	 */
	private static boolean isTagBegin(String source, int beginSin) {
		if((source == null) || (beginSin > source.length()) || (beginSin < 0)) {
			return false;
		}
		
		String temp;
		String[] strTemp = CustomFillComView.TEXT_STRING.split("\\|");
		for(int i = 0; i < strTemp.length; i++) {
			temp = strTemp[i];
			if("".equals(temp)) {
				continue;
			}
			if(source.indexOf(temp, beginSin) == beginSin) {
				return true;
			}
		}
		return false;
	}

	private boolean smallBitmapCenterEnable = true;

	public void setSmallBitmapCenterEnable(boolean smallBitmapCenterEnable){
		this.smallBitmapCenterEnable = smallBitmapCenterEnable;
	}

}
