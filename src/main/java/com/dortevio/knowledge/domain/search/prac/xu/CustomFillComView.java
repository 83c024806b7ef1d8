package com.dortevio.knowledge.domain.search.prac.xu;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.text.Html;
import android.view.MotionEvent;
import android.view.View;

import com.dortevio.arithmetic.CalculatorView;
import com.dortevio.dmplayer.DmplayerView;
import com.dortevio.knowledge.R;
import com.dortevio.knowledge.Utils;
import com.dortevio.mathmodel.MathModelView;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class CustomFillComView extends View {

    public static final int MEDIA_BASE_ID = 2000;

    Context mContext;

    public Bitmap mBitmap;

    private Canvas mCanvas;

    private static final String TEXTSTRING = "<center>|</center>|<right>|</right>|<uwavy>|</uwavy>|<sup>|</sup>|<sub>|</sub>|<b>|</b>|<i>|</i>|<u>|</u>|<udot>|</udot>|<font|</font>|<img|</img|<image|</image|<media|<frames";
    private static final String REPLAYSTRING = "<answer>|</answer>";
    private static final String TAG = "custom_tag";

    public int mwidth;
    public int mheight;

    public int mflag;

    public static final int MAX_FONTSIZE = 30;
    public static final int CUSTOM_ID = 0;

    private int mfontsize = 0;

    private Paint mPaint;

    private int mFitWidth = 0;
    private int mMarginTop = 4;
    private int mMarginBottom = 2;

    public static class LineInfo {
        public int start;
        public int width;
        public int height;
    }

    // 代表的一行,它的起始结束位置;
    private LinkedList<LineInfo> mLineInfos;
    private int mCurLineWidth;
    private int mCurLineHeigh;
    private int mLineSpace;
    private String mCurDrawString;
    public class ChangeUnit {
        int changePos;
        int curX;
        int nextX;
        int curLineY;
        int nextLineY;
    }

    public static class FillPosInfo {
        // fill本身的大小
        public int width;
        public int height;

        // 组id 组内id
        public int id;
        public int group;

        // fill的起始结束位置
        public int mark = 0;

        // 左上角位置;
        public int x;
        public int y;
    }

    private int mLeft;
    private int mTop;
    private int mRight;
    private int mBottom;
    ArrayList<Util.TagStringInfo> mTagStringInfos;

    private ArrayList<FillPosInfo> mFillPosInfos;

    private int mBoundaryWidth = 1;
    private ArrayList<Line> mFillRectLines;
    public static class Line {
        public Line(int nLeft, int nTop, int nRight, int nBottom) {
            left = nLeft;
            top = nTop;
            right = nRight;
            bottom = nBottom;
        }
        public int left;
        public int top;
        public int right;
        public int bottom;
    }
    public static class Point {
        public Point(int nx, int ny) {
            x = nx;
            y = ny;
        }
        public int x;
        public int y;
    }
    private OnFillFocusChangeListener mFillFocusListener = null;
    private int mCurFillId = -1;
    private int mCurGroupId = -1;
    private boolean mIsDrawFill = false;
    private ArrayList<Integer> mLineHeights;
    private int curTagGroupId = -1;

    private boolean hasFraction = false;

    public enum UnderPathType {
        UWAVY_PATH, DOTTED_LINE_PATH, INVALID_PATH
    }

    public CustomFillComView(Context context) {
        super(context);
        mContext = context;
        mfontsize = context.getResources().getDimensionPixelSize(
                R.dimen.sr_prc_paint_textsize);
        mLineSpace = (int) (mfontsize * 0.5);
        mPingYinChnHeight = mfontsize * 2;
    }

    public static final int FILL_MARK_CONSTOM = 0;
    public static final int FILL_MARK_DRAW = 1;
    public CustomFillComView(Context context, String strDraw, int contentLength) {
        super(context);
        mContext = context;
        mCurDrawString = strDraw;
        mwidth = contentLength;
        mfontsize = context.getResources().getDimensionPixelSize(
                R.dimen.sr_prc_paint_textsize);
        mLineSpace = (int) (mfontsize * 0.5);
        mPingYinChnHeight = mfontsize * 2;
        mFillPosInfos = new ArrayList<FillPosInfo>();
        mTagStringInfos = new ArrayList<Util.TagStringInfo>();
        mLineInfos = new LinkedList<LineInfo>();
        mFillRectLines = new ArrayList<Line>();
        mLineHeights = new ArrayList<Integer>();
        mPaint = new Paint();
        mPaint.setColor(Color.BLACK);
        mPaint.setAntiAlias(true);
        mPaint.setDither(true);
        mPaint.setStrokeWidth(1);

        mheight = calcComText(strDraw);
        mflag = 0;

        // 设置最小属性。
        setMinimumHeight(mheight + mTop + mBottom);
        setMinimumWidth(mwidth + mLeft + mRight);

        try {
            // 在画板上进行绘制
            mBitmap = Bitmap
                    .createBitmap(contentLength, mheight, Bitmap.Config.ARGB_4444);
        } catch (OutOfMemoryError e) {
            mflag = 1;
            System.out.println("");
            return;
        }
        mCanvas = new Canvas(mBitmap);
        drawComText(strDraw);
    }
    
    public void reDrawComView(String strDraw, int contentLength) {
        if (mFillPosInfos == null) {
            mFillPosInfos = new ArrayList<FillPosInfo>();
        } else {
            mFillPosInfos.clear();
        }
        if (mTagStringInfos == null) {
            mTagStringInfos = new ArrayList<Util.TagStringInfo>();
        } else {
            mTagStringInfos.clear();
        }
        if (mLineInfos == null) {
            mLineInfos = new LinkedList<LineInfo>();
        } else {
            mLineInfos.clear();
        }
        if (mLineHeights == null) {
            mLineHeights = new ArrayList<Integer>();
        } else {
            mLineHeights.clear();
        }
        if (mFillRectLines == null) {
            mFillRectLines = new ArrayList<Line>();
        } else {
            mFillRectLines.clear();
        }
        mPaint = null;
        mPaint = new Paint();
        mCurDrawString = strDraw;
        mwidth = contentLength;
        mFitWidth = 0;
        mPaint.setColor(Color.BLACK);
        mPaint.setAntiAlias(true);
        mPaint.setDither(true);
        mPaint.setStrokeWidth(1);

        mheight = calcComText(strDraw);
        mflag = 0;

        // 设置最小属性。
        setMinimumHeight(mheight + mTop + mBottom);
        setMinimumWidth(mwidth + mLeft + mRight);
        
            // 在画板上进行绘制
            if (mBitmap != null && mBitmap.getHeight() >= mheight
                    && mBitmap.getWidth() >= mwidth) {
                mBitmap.eraseColor(Color.TRANSPARENT);
            } else {
                try {
                    if (mBitmap != null) {
                        mBitmap.recycle();
                    }
                    mBitmap = Bitmap.createBitmap(contentLength, mheight,
                            Bitmap.Config.ARGB_4444);
                } catch (OutOfMemoryError e) {
                    mflag = 1;
                    System.out.println("");
                    return;
                }
            }
            if (mCanvas == null) {
                mCanvas = new Canvas(mBitmap);
            } else {
                mCanvas.setBitmap(mBitmap);
            }
            mCanvas = null;
            mCanvas = new Canvas(mBitmap);
        drawComText(strDraw);
        if (mIsDrawFill == false || mFillPosInfos == null)
            return;
        for (int i = 0; i < mFillPosInfos.size(); ++i) {
            FillPosInfo fillPosInfo = mFillPosInfos.get(i);
            if (fillPosInfo.mark == FILL_MARK_CONSTOM) {// 自定义填空
                if (fillPosInfo.id == mCurFillId && fillPosInfo.group == mCurGroupId) {
                    int left = fillPosInfo.x;
                    int top = fillPosInfo.y;
                    int right = fillPosInfo.x + fillPosInfo.width;
                    int bottom = fillPosInfo.y + fillPosInfo.height;
                    mFillRectLines.clear();
                    mFillRectLines.add(new Line(left, top, right, top));
                    mFillRectLines.add(new Line(right, top, right, bottom));
                    mFillRectLines.add(new Line(right, bottom, left, bottom));
                    mFillRectLines.add(new Line(left, bottom, left, top));
                    invalidate();
                    break;
                }
            } else {
                if ((i + 1) < mFillPosInfos.size()) {
                    FillPosInfo fillPosInfoNext = mFillPosInfos.get(i + 1);
                    if (fillPosInfo.id == fillPosInfoNext.id
                            && fillPosInfo.id == mCurFillId 
                            && fillPosInfo.group == mCurGroupId) {
                        mFillRectLines = isPointInDrawRect(new Point(
                                fillPosInfo.x, fillPosInfo.y), fillPosInfo.x,
                                fillPosInfo.y, fillPosInfoNext.x,
                                fillPosInfoNext.y);
                        invalidate();
                        break;
                    }
                }
            }
        }
    }
    
    public String getDrawString() {
        return mCurDrawString;
    }
    
    public void setDrawString(String strDraw) {
        mCurDrawString = strDraw;
    }

    public int getFitWidth() {
        return mFitWidth + mfontsize / 3;
    }

    public String parseRedrawString(String strDraw, int id, int group,
            int customW, int customH) {
        String strRedraw = null;
        ArrayList<Util.SplitStringInfo> arrSplits = Util
                .obtainSplitStringInfo(strDraw, '\016', '\003');
        int i = 0;
        for (i = 0; i < arrSplits.size(); ++i) {
            Util.SplitStringInfo splitItem = arrSplits.get(i);
            FillPosInfo fillPosInfo = parseFillPosInfo(splitItem.content);
            if (fillPosInfo == null || fillPosInfo.id != id || fillPosInfo.group != group) {
                continue;
            }
            String strFillPosInfo = "";
            strFillPosInfo += String.valueOf(customW) + ","
                    + String.valueOf(customH) + "," + String.valueOf(id) + ","
                    + String.valueOf(group) + "," + String.valueOf(0) + "";
            if (fillPosInfo.mark == FILL_MARK_CONSTOM) {// 自定义填空
                strRedraw = strDraw.substring(0, splitItem.startPos);
                strRedraw += strFillPosInfo;
                strRedraw += strDraw.substring(splitItem.endPos + 1);
                break;
            } else {
                if (i + 1 < arrSplits.size()) {
                    Util.SplitStringInfo endSplitItem = arrSplits.get(i + 1);
                    FillPosInfo endFileInfo = parseFillPosInfo(endSplitItem.content);
                    if (endFileInfo != null && endFileInfo.id == id
                            && endFileInfo.group == group
                            && endFileInfo.mark == FILL_MARK_DRAW) {
                        strRedraw = strDraw.substring(0, splitItem.startPos);
                        strRedraw += strFillPosInfo;
                        strRedraw += strDraw.substring(endSplitItem.endPos + 1);
                        break;
                    }
                }
            }
        }
        return strRedraw;
    }
    
    public String parseRedrawString(String strDraw, int id, int group,
            String strFillCon) {
        String strRedraw = null;
        ArrayList<Util.SplitStringInfo> arrSplits = Util
                .obtainSplitStringInfo(strDraw, '\016', '\003');
        int i = 0;
        for (i = 0; i < arrSplits.size(); ++i) {
            Util.SplitStringInfo splitItem = arrSplits.get(i);
            FillPosInfo fillPosInfo = parseFillPosInfo(splitItem.content);
            if (fillPosInfo == null || fillPosInfo.id != id || fillPosInfo.group != group) {
                continue;
            }
            String strFillPosInfo = "";
            int placeHolderW = 1;
            int placeHolderH = 4;
            strFillPosInfo += String.valueOf(placeHolderW) + ","
                    + String.valueOf(placeHolderH) + "," + String.valueOf(id) + ","
                    + String.valueOf(group) + "," + String.valueOf(1) + ""
                    + strFillCon + ""
                    + String.valueOf(placeHolderW) + ","
                    + String.valueOf(placeHolderH) + "," + String.valueOf(id) + ","
                    + String.valueOf(group) + "," + String.valueOf(1) + "";
            if (fillPosInfo.mark == FILL_MARK_CONSTOM) {// 自定义填空
                strRedraw = strDraw.substring(0, splitItem.startPos);
                strRedraw += strFillPosInfo;
                strRedraw += strDraw.substring(splitItem.endPos + 1);
                break;
            } else {
                if (i + 1 < arrSplits.size()) {
                    Util.SplitStringInfo endSplitItem = arrSplits.get(i + 1);
                    FillPosInfo endFileInfo = parseFillPosInfo(endSplitItem.content);
                    if (endFileInfo != null && endFileInfo.id == id
                            && endFileInfo.group == group
                            && endFileInfo.mark == FILL_MARK_DRAW) {
                        strRedraw = strDraw.substring(0, splitItem.startPos);
                        strRedraw += strFillPosInfo;
                        strRedraw += strDraw.substring(endSplitItem.endPos + 1);
                        break;
                    }
                }
            }
        }
        return strRedraw;
    }

    public static FillPosInfo parseFillPosInfo(String strFillInfo) {
        if (strFillInfo == null || strFillInfo.length() < 9) {
            return null;
        }
        String[] strsFillInfo = Util.splitStringByCharV2(strFillInfo, ',');
        if (strsFillInfo.length > 4) {
            FillPosInfo fillPosInfo = new FillPosInfo();
            fillPosInfo.width = Integer.parseInt(strsFillInfo[0]);
            fillPosInfo.height = Integer.parseInt(strsFillInfo[1]);
            fillPosInfo.id = Integer.parseInt(strsFillInfo[2]);
            fillPosInfo.group = Integer.parseInt(strsFillInfo[3]);
            fillPosInfo.mark = Integer.parseInt(strsFillInfo[4]);
            return fillPosInfo;
        }
        return null;
    }

    public void setDrawFill(boolean bDraw) {
        mIsDrawFill = bDraw;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() != MotionEvent.ACTION_DOWN
                || mIsDrawFill == false) {
            return super.onTouchEvent(event);
        }
        int x = (int) event.getX();
        int y = (int) event.getY();
        if (mFillPosInfos == null) {
            return super.onTouchEvent(event);
        }
        for (int i = 0; i < mFillPosInfos.size(); ++i) {
            FillPosInfo fillPosInfo = mFillPosInfos.get(i);
            if (fillPosInfo.mark == FILL_MARK_CONSTOM) { // 自定义填空
                if (x >= fillPosInfo.x && x <= fillPosInfo.x + fillPosInfo.width) {
                    if (y >= fillPosInfo.y
                            && y <= fillPosInfo.y + fillPosInfo.height) {
                        int left = fillPosInfo.x;
                        int top = fillPosInfo.y;
                        int right = fillPosInfo.x + fillPosInfo.width;
                        int bottom = fillPosInfo.y + fillPosInfo.height;
                        mFillRectLines.clear();
                        mFillRectLines.add(new Line(left, top, right, top));
                        mFillRectLines.add(new Line(right, top, right, bottom));
                        mFillRectLines.add(new Line(right, bottom, left, bottom));
                        mFillRectLines.add(new Line(left, bottom, left, top));
                        invalidate();
                        // 更新焦点
                        if (mFillFocusListener != null
                                && (mCurFillId != fillPosInfo.id || mCurGroupId != fillPosInfo.group)) {
                            mCurFillId = fillPosInfo.id;
                            mCurGroupId = fillPosInfo.group;
                            mFillFocusListener.onFocusChange(CustomFillComView.this,
                                    fillPosInfo.id, fillPosInfo.group);
                        }
                        break;
                    }
                }
            } else {
                if ((i + 1) < mFillPosInfos.size()) {
                    FillPosInfo fillPosInfoNext = mFillPosInfos.get(i + 1);
                    if (fillPosInfo.id == fillPosInfoNext.id
                            && fillPosInfo.group == fillPosInfoNext.group) {
                        ArrayList<Line> lines = isPointInDrawRect(new Point(x, y),
                                fillPosInfo.x, fillPosInfo.y,
                                fillPosInfoNext.x, fillPosInfoNext.y);
                        if (lines != null) {
                            mFillRectLines = lines;
                            invalidate();
                            // 更新焦点
                            if (mFillFocusListener != null
                                    && (mCurFillId != fillPosInfo.id || mCurGroupId != fillPosInfo.group)) {
                                mCurFillId = fillPosInfo.id;
                                mCurGroupId = fillPosInfo.group;
                                mFillFocusListener.onFocusChange(CustomFillComView.this,
                                        fillPosInfo.id, fillPosInfo.group);
                            }
                            break;
                        }
                    }
                }
            }
        }
        return super.onTouchEvent(event);
    }

    public ArrayList<Line> isPointInDrawRect(Point point, int left, int top,
            int right, int bottom) {
        if (mLineHeights == null) {
            return null;
        }
        int startLeftY = -1;
        int startRightY = -1;
        int endLeftY = -1;
        int endRightY = -1;
        int totalHeight = mMarginTop;
        for (int i = 0; i < mLineHeights.size(); ++i) {
            totalHeight += mLineHeights.get(i);
            if (top < totalHeight && startLeftY < 0) {
                startLeftY = totalHeight - mLineHeights.get(i);
                startRightY = totalHeight;
            }
            if (bottom < totalHeight && endLeftY < 0) {
                endLeftY = totalHeight - mLineHeights.get(i);
                endRightY = totalHeight;
            }
            if (startLeftY >= 0 && endLeftY >= 0) {
                break;
            }
        }
        Rect rectDrawRect = new Rect();
        if (startLeftY == endLeftY) {
            rectDrawRect.left = left;
            rectDrawRect.top = startLeftY;
            rectDrawRect.right = right;
            rectDrawRect.bottom = endRightY;
            if (rectDrawRect.contains(point.x, point.y)) {
                ArrayList<Line> boundaryLines = new ArrayList<CustomFillComView.Line>();
                boundaryLines.add(new Line(left, startLeftY, right, endLeftY));
                boundaryLines.add(new Line(right, endLeftY, right, endRightY));
                boundaryLines.add(new Line(right, endRightY, left, startRightY));
                boundaryLines.add(new Line(left, startRightY, left, startLeftY));
                return boundaryLines;
            } else {
                return null;
            }
        } else if (endLeftY == startRightY && right <= left) {
            int rectTopX = 0;
            int rectBottomX = mwidth;
            rectDrawRect.left = left;
            rectDrawRect.top = startLeftY;
            rectDrawRect.right = rectBottomX;
            rectDrawRect.bottom = startRightY;
            boolean inRect = false;
            do {
                if (rectDrawRect.contains(point.x, point.y)) {
                    inRect = true;
                    break;
                }
                rectDrawRect.left = rectTopX;
                rectDrawRect.top = endLeftY;
                rectDrawRect.right = right;
                rectDrawRect.bottom = endRightY;
                if (rectDrawRect.contains(point.x, point.y)) {
                    inRect = true;
                    break;
                }
            } while (false);
            if (inRect) {
                ArrayList<Line> boundaryLines = new ArrayList<CustomFillComView.Line>();
                boundaryLines.add(new Line(left, startLeftY, rectBottomX,
                        startLeftY));
                boundaryLines.add(new Line(left, startLeftY, left, startRightY));
                boundaryLines.add(new Line(left, startRightY, rectBottomX,
                        startRightY));
                boundaryLines.add(new Line(rectTopX, endLeftY, right, endLeftY));
                boundaryLines.add(new Line(right, endLeftY, right, endRightY));
                boundaryLines.add(new Line(right, endRightY, rectTopX,
                        endRightY));
                return boundaryLines;
            } else {
                return null;
            }
        } else {
            int rectTopX = 0;
            int rectBottomX = mwidth;
            rectDrawRect.left = rectTopX;
            rectDrawRect.top = startLeftY;
            rectDrawRect.right = rectBottomX;
            rectDrawRect.bottom = endRightY;
            if (rectDrawRect.contains(point.x, point.y)) {
                rectDrawRect.left = rectTopX;
                rectDrawRect.top = startLeftY;
                rectDrawRect.right = left;
                rectDrawRect.bottom = startRightY;
                // 落在首行填空之前的区域
                if (rectDrawRect.contains(point.x, point.y)) {
                    return null;
                }
                rectDrawRect.left = right;
                rectDrawRect.top = endLeftY;
                rectDrawRect.right = rectBottomX;
                rectDrawRect.bottom = endRightY;
                // 落在末行填空之后的区域
                if (rectDrawRect.contains(point.x, point.y)) {
                    return null;
                }
                ArrayList<Line> boundaryLines = new ArrayList<CustomFillComView.Line>();
                boundaryLines.add(new Line(left, startLeftY, rectBottomX,
                        startLeftY));
                boundaryLines.add(new Line(rectBottomX, startLeftY, rectBottomX,
                        endLeftY));
                boundaryLines.add(new Line(rectBottomX, endLeftY, right,
                        endLeftY));
                boundaryLines.add(new Line(right, endLeftY, right, endRightY));
                boundaryLines.add(new Line(right, endRightY, rectTopX,
                        endRightY));
                boundaryLines.add(new Line(rectTopX, endRightY, rectTopX,
                        startRightY));
                boundaryLines.add(new Line(rectTopX, startRightY, left,
                        startRightY));
                boundaryLines.add(new Line(left, startRightY, left, startLeftY));
                return boundaryLines;
            } else {
                return null;
            }
        }
    }

    public void setTagGroupId(int groupId) {
        curTagGroupId = groupId;
    }

    public ArrayList<Util.TagStringInfo> getTagPosInfos() {
        return mTagStringInfos;
    }

    public List<Util.TagStringInfo> getTagPosInfos(int groupId) {
        List<Util.TagStringInfo> tagInfos = null;
        if (mTagStringInfos != null) {
            for (int i = 0; i < mTagStringInfos.size(); ++i) {
                if (mTagStringInfos.get(i).group == groupId) {
                    if (tagInfos == null) {
                        tagInfos = new ArrayList<Util.TagStringInfo>();
                    }
                    tagInfos.add(mTagStringInfos.get(i));
                }
            }
        }
        return tagInfos;
    }

    public List<FillPosInfo> getFillPosInfosByGroup(int groupId) {
        List<FillPosInfo> fillInfos = null;
        if (mFillPosInfos != null) {
            for (int i = 0; i < mFillPosInfos.size(); ++i) {
                if (mFillPosInfos.get(i).group == groupId) {
                    if (fillInfos == null) {
                        fillInfos = new ArrayList<FillPosInfo>();
                    }
                    fillInfos.add(mFillPosInfos.get(i));
                }
            }
        }
        return fillInfos;
    }

    public void setLineSpace(int nLineSpace) {
        mLineSpace = nLineSpace;
    }

    public void setViewPadding(int left, int top, int right, int bottom) {
        mLeft = left;
        mTop = top;
        mRight = right;
        mBottom = bottom;
    }
    
    public void setHasFraction(boolean fraction) {
        hasFraction = fraction;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mflag == 0) {
            mDrawRect.left = 0;
            mDrawRect.top = 0;
            mDrawRect.right = mwidth;
            mDrawRect.bottom = mheight;
            Rect rect;
            if (hasFraction) {
                rect = new Rect(this.mLeft, this.mTop - 8,
                        mDrawRect.right + mLeft, mDrawRect.bottom + mTop - 8);
            } else {
                rect = new Rect(this.mLeft, this.mTop,
                        mDrawRect.right + mLeft, mDrawRect.bottom + mTop);
            }
            canvas.drawBitmap(mBitmap, mDrawRect, rect, null);
        }
        if (mFillRectLines == null || mFillRectLines.isEmpty()) {
            return;
        }
        int color = mPaint.getColor();
        float strokeWidth = mPaint.getStrokeWidth();
        mPaint.setColor(Color.BLUE);
        mPaint.setStrokeWidth(mBoundaryWidth);
        int size = mFillRectLines.size();
        for (int i = 0; i < size; ++i) {
            Line line = mFillRectLines.get(i);
            canvas.drawLine(line.left, line.top, line.right, line.bottom,
                    mPaint);
        }
        mPaint.setColor(color);
        mPaint.setStrokeWidth(strokeWidth);
    }

    // 拼音汉字宽度相关
    private int mPingYinChnHeight;

    private Rect mDrawRect = new Rect();
    
    private Bitmap mbmp;

    int drawComText(String strDraw) {
        if (strDraw == null) {
            return 1;
        }
        String text = strDraw.replaceAll(REPLAYSTRING, "");
        mPaint.setTextSize(mfontsize);
        Typeface bold = Typeface.create(Typeface.DEFAULT, Typeface.NORMAL);
        Typeface bold1 = Typeface.create(Typeface.DEFAULT, Typeface.BOLD);
        Typeface bold2 = Typeface.create(Typeface.DEFAULT, Typeface.ITALIC);
        mPaint.setTypeface(bold);

        int offsety = 0;
        mCurLineWidth = mwidth;
        int curX = 0;
        int curLineY = getDrawBaseLineY(mMarginTop - mLineSpace);
        float[] width = new float[1];
        int udotflag = 0;
        boolean bIngore = false;

        boolean bDrawWavy = false;
        boolean bCurWaveStop = false;
        int waveStartX = 0;
        int waveEndX = 0;
        int waveY = 0;

        boolean bCenterMark = false;
        boolean bRightMark = false;

        int length = text.length();
        for (int i = 0; i < length; ++i) {
            boolean bChange = false;
            if (i >= length) {
                break;
            }
            char curCh = text.charAt(i);
            if (curCh == '<') {
                // 标签事件的捕捉和预判定。
                if (isTagBegin(text, i)) {
                    ++i;
                    if (i >= length) {
                        break;
                    }
                    curCh = text.charAt(i);
                    if (curCh == 'b') {
                        mPaint.setTypeface(bold1);
                        i += 2;
                        bChange = true;
                    } else if (curCh == 'i') {
                        ++i;
                        if (i >= length) {
                            break;
                        }
                        curCh = text.charAt(i);
                        if (curCh == '>') { 
                            mPaint.setTypeface(bold2);
                            i++;
                            bChange = true;
                        } else if (curCh == 'm') {
                            int starttmp = text.indexOf("=\"", i) + 2;
                            int endtmp = text.indexOf("\"/>", i);
                            String imgtmp = text.substring(starttmp, endtmp);
                            mbmp = null;
                            boolean isMath = false;
                            // 公式图片直接跳过
                            if (imgtmp.indexOf("mathml=") != -1) {
                                i = endtmp + 2;
                                continue;
                            }
                            // 紧随其后的是公式图片
                            if (endtmp + 3 < text.length()
                                    && text.indexOf("<img src=\"mathml=", endtmp + 3) == endtmp + 3) {
                                isMath = true;
                            }
                            try {
                                BitmapFactory.Options options = Utils.getDecodeBitmapOptions(mContext);
                                mbmp = BitmapFactory.decodeFile(imgtmp, options);
                            } catch (OutOfMemoryError e) {
                                mflag = 1;
                                System.out.println("");
                            }
                            if (mbmp != null) {
                                int drawX = curX;
                                int nextX = curX + mbmp.getWidth();
                                if (nextX > mwidth) {
                                    if (bDrawWavy) {
                                        bCurWaveStop = false;
                                        waveEndX = curX;
                                        waveY = curLineY;
                                        drawTextUnderPath(UnderPathType.UWAVY_PATH, waveY + 4, waveStartX, waveEndX);
                                    }
                                    curX = 0;
                                    curLineY = getDrawBaseLineY(curLineY);
                                    if (bCenterMark) {
                                        curX = (mwidth -
                                                (mCurLineWidth - curX)) / 2;
                                    } else if (bRightMark) {
                                        curX = mwidth - mCurLineWidth;
                                    }
                                    drawX = curX;
                                    if (bDrawWavy) {
                                        waveStartX = curX;
                                    }
                                    curX += mbmp.getWidth();
                                } else {
                                    curX = nextX;
                                }
                                if (isMath) {
                                    mCanvas.drawBitmap(mbmp, drawX,
                                            curLineY - mbmp.getHeight() + mfontsize / 2, null);
                                } else {
                                    mCanvas.drawBitmap(mbmp, drawX, curLineY - mbmp.getHeight(), null);
                                }
                                if (udotflag == 1) {
                                    mCanvas.drawCircle(drawX + mbmp.getWidth() / 2.0f,
                                            curLineY + offsety + 5, 2, mPaint);
                                }
                                if (!isMath) {
                                    mbmp.recycle();
                                }
                            }
                            i = endtmp + 3;
                            bChange = true;
                        }
                    } else if (curCh == 'u') {
                        ++i;
                        if (i >= length) {
                            break;
                        }
                        curCh = text.charAt(i);
                        if (curCh == '>') {
                            mPaint.setUnderlineText(true);
                            i++;
                            bChange = true;
                        } else if (curCh == 'd') {
                            udotflag = 1;
                            i = i + 4;
                            bChange = true;
                        } else if (curCh == 'w') {
                            bDrawWavy = true;
                            waveStartX = curX;
                            i = i + 5;
                            bChange = true;
                        }

                    } else if (curCh == 's') {
                        i = i + 2;
                        if (i >= length) {
                            break;
                        }
                        curCh = text.charAt(i);
                        if (curCh == 'p') {
                            mPaint.setTextSize(mfontsize / 2);
                            i = i + 2;
                            offsety = -(mfontsize / 2);
                            bChange = true;
                        } else if (curCh == 'b') {
                            mPaint.setTextSize(mfontsize / 2);
                            i = i + 2;
                            offsety = mfontsize / 4;
                            bChange = true;
                        }
                    } else if (curCh == 'f') {
                        if (i + 1 <= length && 'r' == text.charAt(i + 1)) {
                            int startIndex = text.indexOf("frames ", i);
                            int end = text.indexOf("/>", i);
                            String attri = text.substring(startIndex + "frames ".length(), end);
                            Util.TagStringInfo info = new Util.TagStringInfo();
                            info.tag = "frames";
                            info.attribute = attri;
                            info.startPos = startIndex - 1;
                            info.endPos = end + 2;
                            info.group = curTagGroupId;
                            int widthStartPos = attri.indexOf("width=\"");
                            widthStartPos += "width=\"".length();
                            int heightStartPos = attri.indexOf("height=\"");
                            heightStartPos += "height=\"".length();
                            int w_frame = 0;
                            int h_frame = 0;
                            try {
                                w_frame = Integer.parseInt(attri.substring(widthStartPos, attri.indexOf("\"", widthStartPos)));
                                h_frame = Integer.parseInt(attri.substring(heightStartPos, attri.indexOf("\"", heightStartPos)));
                            } catch (NumberFormatException e) {
                                e.printStackTrace();
                            }
                            info.width = w_frame;
                            info.height = h_frame;
                            info.type = "6";
                            mTagStringInfos.add(info);
                            i = end + 2;
                            bChange = true;
                        } else {
                            int tmp = text.indexOf("#", i);
                            int colortmp = Integer.parseInt(text.substring(tmp + 1, tmp + 7), 16);
                            mPaint.setColor(colortmp);
                            mPaint.setAlpha(255);
                            i = tmp + 9;
                            bChange = true;
                        }

                    } else if (curCh == 'c') {
                        bCenterMark = true;
                        curX = (mwidth + curX - mCurLineWidth) / 2;
                        i = i + 7;
                        bChange = true;
                    } else if (curCh == 'r') {
                        bRightMark = true;
                        if (curX == 0) {
                            curX = mwidth - mCurLineWidth;
                        }
                        i = i + 6;
                        bChange = true;
                    } else if (curCh == 'm') {
                        int starttmp = text.indexOf("media ", i);
                        int endtmp = text.indexOf("/>", i);
                        String strMediaTarget = text.substring(
                                starttmp + "media ".length(), endtmp);
                        Util.TagStringInfo info = new Util.TagStringInfo();
                        info.tag = "media";
                        info.attribute = strMediaTarget;
                        info.startPos = starttmp - 1;
                        info.endPos = endtmp + 2;
                        info.group = curTagGroupId;
                        String typets = "type=\"";
                        int typeposts = strMediaTarget.indexOf(typets);
                        int typeposte = typeposts + typets.length();
                        String types = strMediaTarget.substring(typeposte, typeposte + 1);
                        if (types.equals("3")) {//视频
                            String pathflag = "path=\"";
                            int pathposts = strMediaTarget.indexOf(pathflag);
                            int pathposte = pathposts + pathflag.length();
                            String path = strMediaTarget.substring(pathposte, strMediaTarget.lastIndexOf("\""));
                            
                            DmplayerView dmpview = new DmplayerView(mContext);
                            dmpview.setPath(path, 0);
                            
                            dmpview.measure(0, 0);
                            int ww = dmpview.getMeasuredWidth();
                            int hh = dmpview.getMeasuredHeight();
                            info.width = ww;
                            info.height = hh;
                            info.type = types;
                        } else if (types.equals("1")) {
                            String pathflag = "path=\"";
                            int pathposts = strMediaTarget.indexOf(pathflag);
                            int pathposte = pathposts + pathflag.length();
                            String path = strMediaTarget.substring(pathposte, strMediaTarget.lastIndexOf("\""));
                            MathModelView mkmxs = new MathModelView(mContext);
                            mkmxs.setFilePath(path);
                            mkmxs.measure(0, 0);
                            int ww = mkmxs.getMeasuredWidth();
                            int hh = mkmxs.getMeasuredHeight();
                            info.width = ww;
                            info.height = hh;
                            info.type = types;
                        } else if (types.equals("2")) {
                            String pathflag = "path=\"";
                            int pathposts = strMediaTarget.indexOf(pathflag);
                            int pathposte = pathposts + pathflag.length();
                            strMediaTarget.substring(pathposte, strMediaTarget.lastIndexOf("\""));
                            info.width = 269;
                            info.height = 175;
                            info.type = types;
                        } else if (types.equals("5") || types.equals("4")) {//公式，计算器
                            String contentflag = "content=\"";
                            int contentposts = strMediaTarget.indexOf(contentflag);
                            int contentposte = contentposts + contentflag.length();
                            String content = strMediaTarget.substring(contentposte, strMediaTarget.lastIndexOf("\""));
                            try {
                                CalculatorView cv = new CalculatorView(mContext);
                                cv.setFormula(content);
                                cv.measure(0, 0);
                                int ww = cv.getMeasuredWidth();
                                int hh = cv.getMeasuredHeight();
                                info.width = ww + 30;
                                info.height = hh;
                                info.type = types;
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        int nextX = curX + info.width;
                        if (nextX > mwidth) {
                            curX = 0;
                            curLineY = getDrawBaseLineY(curLineY);
                            if (bCenterMark) {
                                curX = (mwidth -
                                        (mCurLineWidth - curX)) / 2;
                            } else if (bRightMark) {
                                curX = mwidth - mCurLineWidth;
                            }
                            info.x = curX;
                            info.y = curLineY - info.height;
                            curX = curX + info.width;
                        } else {
                            info.x = curX;
                            info.y = curLineY - info.height;
                            curX = nextX;
                        }
                        mTagStringInfos.add(info);
                        i = endtmp + 2;
                        bChange = true;
                    } else if (curCh == '/') {
                        ++i;
                        if (i >= length) {
                            break;
                        }
                        curCh = text.charAt(i);
                        if (curCh == 'b') {
                            mPaint.setTypeface(bold);
                            i = i + 2;
                            bChange = true;
                        } else if (curCh == 'i') {
                            mPaint.setTypeface(bold);
                            i = i + 2;
                            bChange = true;
                        } else if (curCh == 'u') {
                            ++i;
                            if (i >= length) {
                                break;
                            }
                            curCh = text.charAt(i);
                            if (curCh == '>') {
                                mPaint.setUnderlineText(false);
                                i++;
                                bChange = true;
                            } else if (curCh == 'd') {
                                udotflag = 0;
                                i = i + 4;
                                bChange = true;
                            } else if (curCh == 'w') {
                                bDrawWavy = false;
                                bCurWaveStop = false;
                                waveEndX = curX;
                                waveY = curLineY;
                                i = i + 5;
                                bChange = true;
                                drawTextUnderPath(UnderPathType.UWAVY_PATH, waveY + 4, waveStartX, waveEndX);
                            }

                        } else if (curCh == 's') {
                            i = i + 2;
                            if (i >= length) {
                                break;
                            }
                            curCh = text.charAt(i);
                            if (curCh == 'p') {
                                mPaint.setTextSize(mfontsize);
                                i = i + 2;
                                offsety = 0;
                                bChange = true;
                            } else if (curCh == 'b') {
                                mPaint.setTextSize(mfontsize);
                                i = i + 2;
                                offsety = 0;
                                bChange = true;
                            }
                        } else if (curCh == 'f') {
                            mPaint.setColor(Color.BLACK);
                            i = i + 5;
                            bChange = true;
                        } else if (curCh == 'c') {
                            bCenterMark = false;
                            i = i + 7;
                            bChange = true;
                        } else if (curCh == 'r') {
                            bRightMark = false;
                            i = i + 6;
                            bChange = true;
                        }
                    }
                } else {// 直接跳过，保证一定往后走了。
                    ++i;
                    if (i >= length) {
                        break;
                    }
                    curCh = text.charAt(i);
                }
            } else if (curCh == '\u000e') {
                if (i + 1 < length && text.charAt(i + 1) == '\u0003') {
                    int endtmp = text.indexOf(String.valueOf(new char[]{}), i + 1);
                    if (endtmp > -1) {
                        String strFillInfo = text.substring(i + 2, endtmp);
                        FillPosInfo fillPosInfo = parseFillPosInfo(strFillInfo);
                        if (fillPosInfo != null) {
                            mFillPosInfos.add(fillPosInfo);
                            int nextX = fillPosInfo.width + curX;
                            // 自定义填空框的换行时机。
                            if (nextX > mwidth) {
                                if (bDrawWavy) {
                                    bCurWaveStop = true;
                                    waveEndX = curX;
                                    waveY = curLineY;
                                }
                                curX = 0;
                                curLineY = getDrawBaseLineY(curLineY);
                                if (bCenterMark) {
                                    curX = (mwidth -
                                            (mCurLineWidth - curX)) / 2;
                                } else if (bRightMark) {
                                    curX = mwidth - mCurLineWidth;
                                }
                                fillPosInfo.x = curX;
                                fillPosInfo.y = curLineY - fillPosInfo.height;
                                curX = curX + fillPosInfo.width;
                            } else {
                                fillPosInfo.x = curX;
                                fillPosInfo.y = curLineY - fillPosInfo.height;
                                curX = nextX;
                            }
                            i = endtmp + 2;
                            bChange = true;
                        } else {
                            bIngore = true;
                        }
                    }
                }
            } else if (curCh != '\n' && curCh != '\r') {
                if (curCh == '&' && text.length() > i + 1 && '#' == text.charAt(i + 1)) {
                    int endtmp = text.indexOf(';', i);
                    if (endtmp == -1) {
                        continue;
                    } else if (endtmp + 1 < i) {
                        break;
                    }
                    String trantmp = text.substring(i, endtmp + 1);
                    String transtr = Html.fromHtml(trantmp).toString();
                    try {
                        mPaint.getTextWidths(transtr, width);
                    } catch (Exception e) {
                    }
                    int nextX = curX + (int) Math.ceil(width[0]);
                    if (nextX > mwidth) {
                        nextX = (int) Math.ceil(width[0]);
                        curX = nextX;
                        curLineY = getDrawBaseLineY(curLineY);
                        mCanvas.drawText(transtr, 0, curLineY, mPaint);
                        if (udotflag == 1) {
                            mCanvas.drawCircle((nextX + 0) / 2 + 0, curLineY + 5, 2, mPaint);
                        }
                    } else {
                        mCanvas.drawText(transtr, curX, curLineY, mPaint);
                        if (udotflag == 1) {
                            mCanvas.drawCircle((nextX - curX) / 2 + curX, curLineY + 5, 2, mPaint);
                        }
                        curX = nextX;
                    }
                    i = endtmp + 1;
                    if (i >= length) {
                        break;
                    }
                    curCh = text.charAt(i);
                }
            } else {
                if (bDrawWavy) {
                    bCurWaveStop = false;
                    waveEndX = curX;
                    waveY = curLineY;
                    drawTextUnderPath(UnderPathType.UWAVY_PATH, waveY + 4, waveStartX, waveEndX);
                }

                curX = 0;
                curLineY = getDrawBaseLineY(curLineY);
                if (bCenterMark && !isTagBegin(text, "</center>", i + 1)) {
                    curX = (mwidth -
                            (mCurLineWidth - curX)) / 2;
                } else if (bRightMark && !isTagBegin(text, "</right>", i + 1)) {
                    curX = mwidth - mCurLineWidth;
                }
                if (bDrawWavy) {
                    waveStartX = curX;
                }
                ++i;
                bChange = true;
            }

            if (bChange) {
                if (i >= length) {
                    break;
                }
                curCh = text.charAt(i);
            }

            // 带拼音的汉字
            if (CheckChnAlpha(curCh) && i + 4 < text.length()
                    && text.charAt(i + 1) == '\u000b' && text.charAt(i + 2) == 'D') {
                int endcount = text.indexOf("", i + 3);
                if (endcount > 0) {
                    String strPingYinTmp = text.substring(i + 3, endcount);
                    if (strPingYinTmp != null && strPingYinTmp.length() < 7) {
                        mPaint.getTextWidths(String.valueOf(curCh),
                                width);
                        float fChnWidth = (float) Math.ceil(width[0]);
                        float fPingYinWidth = getTextWidth(strPingYinTmp);
                        int pinyinPaintWidth = getPinyinChnWidth(fChnWidth,
                                fPingYinWidth);
                        int drawX = curX;
                        int nextX = curX + pinyinPaintWidth;
                        if (nextX > mwidth) {
                            if (bDrawWavy) {
                                bCurWaveStop = true;
                                waveEndX = curX;
                                waveY = curLineY;
                            }
                            curX = 0;
                            curLineY = getDrawBaseLineY(curLineY);
                            if (bCenterMark) {
                                curX = (mwidth - 
                                        (mCurLineWidth - curX)) / 2;
                            } else if (bRightMark) {
                                curX = mwidth - mCurLineWidth;
                            }
                            drawX = curX;
                            curX = curX + pinyinPaintWidth;
                        } else {
                            curX = nextX;
                        }
                        mCanvas.drawText(String.valueOf(curCh), drawX
                                + (pinyinPaintWidth - fChnWidth) / 2.0f,
                                curLineY, mPaint);
                        boolean bUnderLine = mPaint.isUnderlineText();
                        if (bUnderLine) {
                            mPaint.setUnderlineText(false);
                        }
                        mCanvas.drawText(strPingYinTmp, drawX
                                + (pinyinPaintWidth - fPingYinWidth) / 2.0f,
                                curLineY - mfontsize - 2, mPaint);
                        if (bUnderLine) {
                            mPaint.setUnderlineText(true);
                        }
                        if (udotflag == 1) {
                            mCanvas.drawCircle(drawX + pinyinPaintWidth / 2.0f,
                                    curLineY + offsety + 5, 2, mPaint);
                        }
                        i += strPingYinTmp.length() + 4;
                        continue;
                    }
                }
            }
            if (curCh != '<' && curCh != '\n' && curCh != '\r'
                    && (curCh != '&' || text.length() <= i + 1 || text.charAt(i + 1) != '#')
                    && (curCh != '\u000e' || i + 1 >= text.length()
                            || text.charAt(i + 1) != '\u0003' || bIngore)) {
                if (isEngAlpah(curCh)) {
                    // 英文单词整体换行
                    int cltmp = 0;
                    int clnx = curX;
                    int clx = curX;
                    int cli = i;
                    while (cltmp == 0) {
                        ++cli;
                        if (cli >= length) {
                            break;
                        }
                        char clch = text.charAt(cli);
                        if (!isEngAlpah(clch)) {
                            mPaint.getTextWidths(String.valueOf(clch),
                                    width);
                            clnx = clx + (int) Math.ceil(width[0]);
                            break;
                        }
                        mPaint.getTextWidths(String.valueOf(clch),
                                width);
                        clnx = clx + (int) Math.ceil(width[0]);
                        clx = clnx;
                    }
                    if (clnx > mwidth) {
                        if (bDrawWavy) {
                            bCurWaveStop = true;
                            waveEndX = curX;
                            waveY = curLineY;
                        }
                        curX = 0;
                        curLineY = getDrawBaseLineY(curLineY);
                        if (bCenterMark) {
                            curX = (mwidth -
                                    (mCurLineWidth - curX)) / 2;
                        } else if (bRightMark) {
                            curX = mwidth - mCurLineWidth;
                        }
                    }
                }
                if (curCh == '\t') {
                    curCh = ' ';
                }
                String strTmp = String.valueOf(curCh);
                mPaint.getTextWidths(strTmp, width);
                int paintWidth = (int) Math.ceil(width[0]);
                int nextX = curX + paintWidth;
                if (nextX > mwidth) {
                    if (bDrawWavy && nextX > mwidth) {
                        bCurWaveStop = true;
                        waveEndX = curX;
                        waveY = curLineY;
                    }
                    curX = 0;
                    curLineY = getDrawBaseLineY(curLineY);
                    if (bCenterMark) {
                        curX = (mwidth - 
                                (mCurLineWidth - curX)) / 2;
                    } else if (bRightMark) {
                        curX = mwidth - mCurLineWidth;
                    }
                    nextX = curX + paintWidth;
                }
                if (bCurWaveStop) {
                    drawTextUnderPath(UnderPathType.UWAVY_PATH, waveY + 4, waveStartX, waveEndX);
                    bCurWaveStop = false;
                    waveStartX = curX;
                }
                mCanvas.drawText(strTmp, curX, curLineY + offsety, mPaint);
                if (udotflag == 1) {
                    mCanvas.drawCircle((nextX - curX) / 2 + curX, curLineY
                            + offsety + 5, 2, mPaint);
                }
                curX = nextX;
                continue;
            }
            --i;
            bIngore = false;
        }
        return curLineY + 2;
    }

    public int getDrawBaseLineY(int curLineY) {
        LineInfo lineInfo = mLineInfos.poll();
        if (lineInfo != null) {
            mCurLineWidth = lineInfo.width;
            return lineInfo.height + curLineY;
        }
        return mfontsize + curLineY + mLineSpace;
    }

    int calcComText(String strDraw) {
        if (strDraw == null) {
            return 1;
        }
        String strChange = strDraw.replaceAll(REPLAYSTRING, "");
        mPaint.setTextSize(mfontsize);
        String text = strChange.replaceAll(REPLAYSTRING, "");
        Typeface bold = Typeface.create(Typeface.DEFAULT, Typeface.NORMAL);
        Typeface bold1 = Typeface.create(Typeface.DEFAULT, Typeface.BOLD);
        Typeface bold2 = Typeface.create(Typeface.DEFAULT, Typeface.ITALIC);
        mPaint.setTypeface(bold);

        ChangeUnit changeUnit = new ChangeUnit();
        changeUnit.changePos = 0;
        changeUnit.curX = 0;
        // 各行起始位置Y(基线)
        changeUnit.curLineY = mMarginTop;
        changeUnit.nextLineY = changeUnit.curLineY + mfontsize + mLineSpace;

        mCurLineHeigh = mfontsize;

        boolean bIngore = false;
        float[] widths = new float[1];

        int length = text.length();
        for (int i = 0; i < length; ++i) {
            boolean bChange = false;
            if (i >= length) {
                break;
            }

            // 当前记录的字符
            char curCh = text.charAt(i);

            if (curCh == '<') {
                // 标签事件的捕捉和预判定。
                if (isTagBegin(text, i)) {
                    ++i;
                    if (i >= length) {
                        break;
                    }
                    curCh = text.charAt(i);
                    if (curCh == 'b') {
                        mPaint.setTypeface(bold1);
                        // 移动到下标两格子。
                        i += 2;
                        bChange = true;
                    } else if (curCh == 'i') {
                        ++i;
                        if (i >= length) {
                            break;
                        }
                        curCh = text.charAt(i);
                        if (curCh == '>') {
                            mPaint.setTypeface(bold2);
                            i++;
                            bChange = true;
                        } else if (curCh == 'm') {
                            int starttmp = text.indexOf("=\"", i) + 2;
                            int endtmp = text.indexOf("\"/>", i);
                            String imgtmp = text.substring(starttmp, endtmp);
                            mbmp = null;
                            boolean isMath = false;
                            // 公式图片直接跳过
                            if (imgtmp.indexOf("mathml=") != -1) {
                                i = endtmp + 2;
                                continue;
                            }
                            // 紧随其后的是公式图片
                            if (endtmp + 3 < text.length()
                                    && text.indexOf("<img src=\"mathml=", endtmp + 3) == endtmp + 3) {
                                isMath = true;
                            }
                            try {
                                BitmapFactory.Options options = Utils.getDecodeBitmapOptions(mContext);
                                mbmp = BitmapFactory.decodeFile(imgtmp, options);
                            } catch (OutOfMemoryError e) {
                                mflag = 1;
                                System.out.println("");
                            }
                            if (mbmp != null) {
                                calcLineInfo(changeUnit, mbmp.getWidth(), mbmp.getHeight(), starttmp);
                                if (!isMath) {
                                    mbmp.recycle();
                                }
                            }
                            i = endtmp + 3;
                            bChange = true;
                        }

                    } else if (curCh == 'u') {
                        ++i;
                        if (i >= length) {
                            break;
                        }
                        curCh = text.charAt(i);
                        if (curCh == '>') {
                            mPaint.setUnderlineText(true);
                            i++;
                            bChange = true;
                        } else if (curCh == 'd') {
                            i = i + 4;
                            bChange = true;
                        } else if (curCh == 'w') {
                            i = i + 5;
                            bChange = true;
                        }
                    } else if (curCh == 's') {
                        // sup/sub 改变字体大小。
                        i = i + 2;
                        if (i >= length) {
                            break;
                        }
                        curCh = text.charAt(i);
                        if (curCh == 'p') {
                            mPaint.setTextSize(mfontsize / 2);
                            i = i + 2;
                            bChange = true;
                        } else if (curCh == 'b') {
                            mPaint.setTextSize(mfontsize / 2);
                            i = i + 2;
                            bChange = true;
                        }
                    } else if (curCh == 'f') {
                        if (i + 1 <= length && 'r' == text.charAt(i + 1)) {
                            int endcount = text.indexOf("/>", i);
                            i = endcount + 2;
                            bChange = true;
                        } else {
                            int tmp = text.indexOf("#", i);
                            i = tmp + 9;
                            bChange = true;
                        }
                    } else if (curCh == 'c') {
                        i = i + 7;
                        bChange = true;
                    } else if (curCh == 'r') {
                        i = i + 6;
                        bChange = true;
                    } else if (curCh == 'm') {
                        int starttmp = text.indexOf("media ", i);
                        int endtmp = text.indexOf("/>", i);
                        String strMediaTarget = text.substring(starttmp + "media ".length(), endtmp);
                        
                        Util.TagStringInfo info = new Util.TagStringInfo();
                        info.tag = "media";
                        info.attribute = strMediaTarget;
                        info.startPos = starttmp - 1;
                        info.endPos = endtmp + 2;
                        info.group = mCurGroupId;
                        String typets = "type=\"";
                        int typeposts = strMediaTarget.indexOf(typets);
                        int typeposte = typeposts + typets.length();
                        String types = strMediaTarget.substring(typeposte, typeposte + 1);
                        if (types.equals("3")) {//视频
                            String pathflag = "path=\"";
                            int pathposts = strMediaTarget.indexOf(pathflag);
                            int pathposte = pathposts + pathflag.length();
                            String path = strMediaTarget.substring(pathposte, strMediaTarget.lastIndexOf("\""));
                            
                            DmplayerView dmpview = new DmplayerView(mContext);
                            dmpview.setPath(path, 0);
                            
                            dmpview.measure(0, 0);
                            int ww = dmpview.getMeasuredWidth();
                            int hh = dmpview.getMeasuredHeight();
                            info.width = ww;
                            info.height = hh;
                            info.type = types;
                        } else if (types.equals("1")) {
                            String pathflag = "path=\"";
                            int pathposts = strMediaTarget.indexOf(pathflag);
                            int pathposte = pathposts + pathflag.length();
                            String path = strMediaTarget.substring(pathposte, strMediaTarget.lastIndexOf("\""));
                            MathModelView mkmxs = new MathModelView(mContext);
                            mkmxs.setFilePath(path);
                            mkmxs.measure(0, 0);
                            int ww = mkmxs.getMeasuredWidth();
                            int hh = mkmxs.getMeasuredHeight();
                            info.width = ww;
                            info.height = hh;
                            info.type = types;
                        } else if (types.equals("2")) {
                            String pathflag = "path=\"";
                            int pathposts = strMediaTarget.indexOf(pathflag);
                            int pathposte = pathposts + pathflag.length();
                            strMediaTarget.substring(pathposte, strMediaTarget.lastIndexOf("\""));
                            int w = 269;
                            int h = 175;
                            info.width = w;
                            info.height = h;
                            info.type = types;
                        } else if (types.equals("5") || types.equals("4")) {//公式，计算器
                            String contentflag = "content=\"";
                            int contentposts = strMediaTarget.indexOf(contentflag);
                            int contentposte = contentposts + contentflag.length();
                            String content = strMediaTarget.substring(contentposte, strMediaTarget.lastIndexOf("\""));
                            try {
                                CalculatorView cv = new CalculatorView(mContext);
                                cv.setFormula(content);
                                cv.measure(0, 0);
                                int ww = cv.getMeasuredWidth();
                                int hh = cv.getMeasuredHeight();
                                info.x = 100;
                                info.y = 100;
                                info.width = ww + 30;
                                info.height = hh;
                                info.type = types;
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        calcLineInfo(changeUnit, info.width,
                                info.height, starttmp);
                        i = endtmp + 2;
                        bChange = true;
                    } else if (curCh == '/') {
                        ++i;
                        if (i >= length) {
                            break;
                        }
                        curCh = text.charAt(i);
                        if (curCh == 'b') {
                            mPaint.setTypeface(bold);
                            i = i + 2;
                            bChange = true;
                        } else if (curCh == 'i') {
                            mPaint.setTypeface(bold);
                            i = i + 2;
                            bChange = true;
                        } else if (curCh == 'u') {
                            ++i;
                            if (i >= length) {
                                break;
                            }
                            curCh = text.charAt(i);
                            if (curCh == '>') {
                                mPaint.setUnderlineText(false);
                                i++;
                                bChange = true;
                            } else if (curCh == 'd') {
                                i = i + 4;
                                bChange = true;
                            } else if (curCh == 'w') {
                                i = i + 5;
                                bChange = true;
                            }
                        } else if (curCh == 's') {
                            i = i + 2;
                            if (i >= length) {
                                break;
                            }
                            curCh = text.charAt(i);
                            if (curCh == 'p') {
                                mPaint.setTextSize(mfontsize);
                                i = i + 2;
                                bChange = true;
                            } else if (curCh == 'b') {
                                mPaint.setTextSize(mfontsize);
                                i = i + 2;
                                bChange = true;
                            }
                        } else if (curCh == 'f') {
                            i = i + 5;
                            bChange = true;
                        } else if (curCh == 'c') {
                            i = i + 7;
                            bChange = true;
                        } else if (curCh == 'r') {
                            i = i + 6;
                            bChange = true;
                        }
                    }
                } else {
                    ++i;
                    if (i >= length) {
                        break;
                    }
                    curCh = text.charAt(i);
                }
            } else if (curCh == '\u000e') {
                if (i + 1 < length && text.charAt(i + 1) == '\u0003') {
                    int endtmp = text.indexOf(String.valueOf(new char[]{}), i + 1);
                    if (endtmp > -1) {
                        String strFillInfo = text.substring(i + 2, endtmp);
                        FillPosInfo fillPosInfo = parseFillPosInfo(strFillInfo);
                        if (fillPosInfo == null) {
                            bIngore = true;
                        } else {
                            calcLineInfo(changeUnit, fillPosInfo.width,
                                    fillPosInfo.height, i);
                            i = endtmp + 2;
                            bChange = true;
                        }
                    }
                }
            } else if (curCh != '\n' && curCh != '\r') {
                if (curCh == '&' && text.length() > i + 1 && text.charAt(i + 1) == '#') {
                    int endtmp = text.indexOf(';', i);
                    if (endtmp == -1) {
                        continue;
                    } else if (endtmp + 1 < i) {
                        break;
                    }
                    String trantmp = text.substring(i, endtmp + 1);
                    String transtr = Html.fromHtml(trantmp).toString();
                    try {
                        mPaint.getTextWidths(transtr, widths);
                    } catch (Exception e) {
                    }
                    calcLineInfo(changeUnit, (int) Math.ceil(widths[0]), mfontsize, i);
                    i = endtmp + 1;
                    if (i >= length) {
                        break;
                    }
                    curCh = text.charAt(i);
                }
            } else {
                LineInfo lineInfo = new LineInfo();
                lineInfo.start = changeUnit.changePos;
                lineInfo.height = mCurLineHeigh + mLineSpace;
                lineInfo.width = changeUnit.curX;
                mLineInfos.offer(lineInfo);
                ++i;
                changeUnit.changePos = i;
                mCurLineHeigh = mfontsize;
                changeUnit.nextX = mCurLineHeigh;
                changeUnit.curX = 0;
                changeUnit.curLineY = changeUnit.nextLineY;
                changeUnit.nextLineY += mfontsize + mLineSpace;
                bChange = true;
            }
            
            if (bChange) {
                if (i >= length) {
                    break;
                }
                curCh = text.charAt(i);
            }

            // 带拼音的汉字
            if (CheckChnAlpha(curCh) && i + 4 < text.length()
                    && text.charAt(i + 1) == '\u000b'
                    && text.charAt(i + 2) == 'D') {
                int endcount = text.indexOf("", i + 3);
                if (endcount > 0) {
                    String strPingYinTmp = text.substring(i + 3, endcount);
                    if (strPingYinTmp != null && strPingYinTmp.length() < 7) {
                        mPaint.getTextWidths(String.valueOf(curCh),
                                widths);
                        float fChnWidth = (float) Math.ceil(widths[0]);
                        float fPingYinWidth = getTextWidth(strPingYinTmp);
                        int pingyinjufu = getPinyinChnWidth(fChnWidth, fPingYinWidth);
                        calcLineInfo(changeUnit, pingyinjufu, mPingYinChnHeight, i);
                        i += strPingYinTmp.length() + 4;
                        continue;
                    }
                }
            }
            if (curCh != '<' && curCh != '\n' && curCh != '\r'
                    && (curCh != '&' || text.length() <= i + 1 || text.charAt(i + 1) != '#')
                    && (curCh != '\u000e' || i + 1 >= text.length()
                            || text.charAt(i + 1) != '\u0003' || bIngore)) {
                if (isEngAlpah(curCh)) {
                    // 英文单词整体换行
                    int cltmp = 0;
                    int clnx = changeUnit.curX;
                    int clx = changeUnit.curX;
                    int cli = i;
                    while (cltmp == 0) {
                        ++cli;
                        if (cli >= length) {
                            break;
                        }
                        char clch = text.charAt(cli);
                        if (!isEngAlpah(clch)) {
                            mPaint.getTextWidths(String.valueOf(clch),
                                    widths);
                            clnx = clx + (int) Math.ceil(widths[0]);
                            break;
                        }
                        mPaint.getTextWidths(String.valueOf(clch),
                                widths);
                        clnx = clx + (int) Math.ceil(widths[0]);
                        clx = clnx;
                    }
                    if (clnx > mwidth) {
                        LineInfo lineInfo = new LineInfo();
                        lineInfo.start = changeUnit.changePos;
                        lineInfo.height = mCurLineHeigh + mLineSpace;
                        lineInfo.width = changeUnit.curX;
                        mLineInfos.offer(lineInfo);
                        changeUnit.changePos = i;
                        mCurLineHeigh = mfontsize;
                        changeUnit.nextX = mCurLineHeigh;
                        changeUnit.curX = 0;
                        changeUnit.curLineY = changeUnit.nextLineY;
                        changeUnit.nextLineY += mfontsize + mLineSpace;
                    }
                }
                if (curCh == '\t') {
                    curCh = ' ';
                }
                String srt = String.valueOf(curCh);
                mPaint.getTextWidths(srt, widths);
                int fillWidth = (int) Math.ceil(widths[0]);
                calcLineInfo(changeUnit, fillWidth, mfontsize, i);
            } else {
                --i;
                bIngore = false;
            }
        }
        // 最后一行
        LineInfo lineInfo = new LineInfo();
        lineInfo.start = changeUnit.changePos;
        lineInfo.height = mCurLineHeigh + mLineSpace;
        lineInfo.width = changeUnit.curX;
        mLineInfos.offer(lineInfo);
        mLineHeights.clear();
        for (int i = 0; i < mLineInfos.size(); ++i) {
            mLineHeights.add(mLineInfos.get(i).height);
        }
        return changeUnit.nextLineY + mMarginBottom;
    }

    /**
     * 这个函数是计算是否换行。然后重置各项变量,确保nextX,curX,nextY,curY调整的时机正确。
     * 
     * @param changeUnit
     */
    public void calcLineInfo(ChangeUnit changeUnit, int fillWidth,
            int fillHeigh, int newPos) {
        changeUnit.nextX = changeUnit.curX + fillWidth;
        if (changeUnit.nextX > mwidth) {
            LineInfo lineInfo = new LineInfo();
            lineInfo.start = changeUnit.changePos;
            lineInfo.height = mCurLineHeigh + mLineSpace;
            lineInfo.width = changeUnit.curX;
            mLineInfos.offer(lineInfo);
            changeUnit.changePos = newPos;
            mCurLineHeigh = mfontsize;
            // 下一行的位置
            changeUnit.nextX = fillWidth;
            changeUnit.curX = changeUnit.nextX;
            changeUnit.curLineY = changeUnit.nextLineY;
            changeUnit.nextLineY += mfontsize + mLineSpace;
            if (changeUnit.curX > mFitWidth) {
                mFitWidth = changeUnit.curX;
            }
        } else {
            changeUnit.curX = changeUnit.nextX;
            if (changeUnit.curX > mFitWidth) {
                mFitWidth = changeUnit.curX;
            }
        }
        if (fillHeigh > mCurLineHeigh) {
            mCurLineHeigh = fillHeigh;
            changeUnit.nextLineY = changeUnit.curLineY + mCurLineHeigh
                    + mLineSpace;
        }
    }

    public void setFillFocusChangeListener(OnFillFocusChangeListener fillListener) {
        mFillFocusListener = fillListener;
    }

    public int getFillCount() {
        if (mFillPosInfos != null) {
            return mFillPosInfos.size();
        }
        return 0;
    }

    public static interface OnFillFocusChangeListener {
        public void onFocusChange(CustomFillComView view, int id, int group);
    }

    private void drawTextUnderPath(UnderPathType underType, int BaselineY, int startX, int endX) {
        if (underType == UnderPathType.UWAVY_PATH) {
            int wave_checkDis = 2;
            int[] Y = {0, 2, 0, -2};
            int nCount = 1;
            int nLen = (endX - startX) / wave_checkDis;
            if (nLen < 1)
                return;
            Path p = new Path();
            p.moveTo(startX, BaselineY);
            while (nLen-- > 1) {
                startX += wave_checkDis;
                p.lineTo(startX, BaselineY + Y[nCount++ % 4]);
            }
            Paint.Style s = mPaint.getStyle();
            mPaint.setStyle(Paint.Style.STROKE);
            mCanvas.drawPath(p, mPaint);
            mPaint.setStyle(s);
        }
    }

    public int getPinyinChnWidth(float fChinese, float fPinyin) {
        float fPadding = 4;
        return (int) Math.ceil(Math.max(fChinese, fPinyin) + 2 * fPadding);
    }

    public float getTextWidth(String pinyin) {
        if (pinyin == null || pinyin.isEmpty()) {
            return 0.0f;
        }
        float[] pinyinw = new float[pinyin.length()];
        mPaint.getTextWidths(pinyin, pinyinw);
        float pw = 0.0f;
        for (float item : pinyinw) {
            pw += item;
        }
        return (int) pw;
    }

    public static boolean CheckChnAlpha(char c) {
        return c >= 0x4e00 && c <= 0x9fff;// 中文的unicode编码范围
    }

    public static boolean isEngAlpah(char num) {
        if ((num >= '0' && num <= '9') || (num >= 'A' && num <= 'Z')
                || (num >= 'a' && num <= 'z')) {
            return true;
        }
        return false;
    }
    
    private static final String[] tagsBegin = TEXTSTRING.split("\\|");

    public static boolean isTagBegin(String str, String tag, int start) {
        if (str == null || start > str.length() || start < 0 || tag == null) {
            return false;
        }
        if (tag.length() + start > str.length()) {
            return false;
        }
        String strTmp = str.substring(start, tag.length() + start);
        if (strTmp.equals(tag)) {
            return true;
        }
        return false;
    }
    
    private static boolean isTagBegin(String str, int start) {
        if (str == null || start > str.length() || start < 0) {
            return false;
        }
        for (int i = 0; tagsBegin != null && i < tagsBegin.length; ++i) {
            if (tagsBegin[i].isEmpty()) {
                continue;
            }
            if (str.indexOf(tagsBegin[i], start) == start) {
                return true;
            }
        }
        return false;
    }

}
