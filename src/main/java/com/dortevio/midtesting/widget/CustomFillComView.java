package com.dortevio.midtesting.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.text.Html;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.dortevio.arithmetic.CalculatorView;
import com.dortevio.dmplayer.DmplayerView;
import com.dortevio.gameplatform.PrintLog;
import com.dortevio.mathmodel.MathModelView;
import com.dortevio.midtesting.Util;
import com.dortevio.util.DipUtil;
import com.dortevio.util.StringUtil;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class CustomFillComView extends View {
    public static final int DEFAULT_FONTSIZE = 24;
    public static final int FILL_MARK_CONSTOM = 0;
    public static final int FILL_MARK_DRAW = 1;
    public static final int MEDIA_BASE_ID = 2000;
    private static final String REPLAYSTRING = "<answer>|</answer>";
    private static final String TAG = "CustomFillComView";
    private int mBottom;
    private int mBoundaryWidth;
    public Bitmap mBitmap;
    private Canvas mCanvas;
    private String mCurDrawString;
    private int mCurFillId;
    private int mCurGroupId;
    private int mCurLineHeigh;
    private int mCurLineWidth;
    private Rect mDrawRect;
    private int mLeft;
    private int mLineSpace;
    private Paint mPaint;
    private int mPingYinChnHeight;
    private int mRight;
    private int mTop;
    private int mTagGroupId;
    Context mContext;
    public int mflag;
    public int mheight;
    public int mwidth;
    private int mfontsize = 24;
    private int mFitWidth = 0;
    private int mMarginTop = 4;
    private int mMarginBottom = 6;
    private OnFillFocusChangeListener mFillFocusListener = null;
    private boolean mIsDrawFill = false;
    private int wrapDWidth = 5;
    private ArrayList<Integer> mLineHeights;
    private ArrayList<FillPosInfo> mFillPosInfos;
    ArrayList<Util.TagStringInfo> mTagStringInfos;
    private boolean hasFraction;
    private LinkedList<LineInfo> mLineInfos;
    private ArrayList<Line> mFillRectLines;
    private Bitmap mbmp;
    private StringBuilder realDrawText;

    public CustomFillComView(Context context) {
        super(context);
        this.mCurFillId = -1;
        this.mCurGroupId = -1;
        this.mBoundaryWidth = 1;
        this.mTagGroupId = -1;
        this.hasFraction = false;
        this.mDrawRect = new Rect();
        this.mContext = context;
        this.mfontsize = 24;
        this.mLineSpace = (int) (24 * 0.5d);
        this.mPingYinChnHeight = this.mfontsize * 2;
    }

    public CustomFillComView(Context context, String draw_string, int example_width) {
        super(context);
        this.mCurFillId = -1;
        this.mCurGroupId = -1;
        this.mBoundaryWidth = 1;
        this.mTagGroupId = -1;
        this.hasFraction = false;
        this.mDrawRect = new Rect();
        this.mContext = context;
        this.mCurDrawString = draw_string;
        this.mwidth = example_width;
        this.mfontsize = 24;
        this.mLineSpace = (int) (24 * 0.5d);
        this.mPingYinChnHeight = this.mfontsize * 2;
        this.mFillPosInfos = new ArrayList<>();
        this.mTagStringInfos = new ArrayList<>();
        this.mLineInfos = new LinkedList<>();
        this.mFillRectLines = new ArrayList<>();
        this.mLineHeights = new ArrayList<>();
        this.mPaint = new Paint();
        this.mPaint.setColor(0xFF000000);
        this.mPaint.setAntiAlias(true);
        this.mPaint.setDither(true);
        this.mPaint.setFilterBitmap(true);
        this.mPaint.setStrokeWidth(1.0f);
        this.mheight = calcComText(draw_string);
        this.mflag = 0;
        setMinimumHeight(this.mheight + this.mTop + this.mBottom);
        setMinimumWidth(this.mwidth + this.mLeft + this.mRight);
        try {
            this.mBitmap = Bitmap.createBitmap(example_width, this.mheight, Bitmap.Config.ARGB_4444);
        } catch (OutOfMemoryError e) {
            this.mflag = 1;
            System.out.println("");
            return;
        }
        this.mCanvas = new Canvas(this.mBitmap);
        drawComText(draw_string);
    }

    public void reDrawComView(String draw_string, int example_width) {
        this.mCurDrawString = draw_string;
        this.mwidth = example_width;
        reDrawComView();
    }

    public void reDrawComView() {
        if (this.mCurDrawString == null) {
            return;
        }
        if (this.mFillPosInfos == null) {
            this.mFillPosInfos = new ArrayList<>();
        } else {
            this.mFillPosInfos.clear();
        }
        if (this.mTagStringInfos == null) {
            this.mTagStringInfos = new ArrayList<>();
        } else {
            this.mTagStringInfos.clear();
        }
        if (this.mLineInfos == null) {
            this.mLineInfos = new LinkedList<>();
        } else {
            this.mLineInfos.clear();
        }
        if (this.mLineHeights == null) {
            this.mLineHeights = new ArrayList<>();
        } else {
            this.mLineHeights.clear();
        }
        if (this.mFillRectLines == null) {
            this.mFillRectLines = new ArrayList<>();
        } else {
            this.mFillRectLines.clear();
        }
        this.mPaint = null;
        this.mPaint = new Paint();
        this.mFitWidth = 0;
        this.mPaint.setColor(0xFF000000);
        this.mPaint.setAntiAlias(true);
        this.mPaint.setDither(true);
        this.mPaint.setFilterBitmap(true);
        this.mPaint.setStrokeWidth(1.0f);
        this.mheight = calcComText(this.mCurDrawString);
        this.mflag = 0;
        setMinimumHeight(this.mheight + this.mTop + this.mBottom);
        setMinimumWidth(this.mwidth + this.mLeft + this.mRight);
        if (this.mBitmap == null || this.mBitmap.getHeight() < this.mheight || this.mBitmap.getWidth() < this.mwidth) {
            try {
                if (this.mBitmap != null) {
                    this.mBitmap.recycle();
                }
                this.mBitmap = Bitmap.createBitmap(this.mwidth, this.mheight, Bitmap.Config.ARGB_4444);
            } catch (OutOfMemoryError e) {
                this.mflag = 1;
                System.out.println("");
                return;
            }
        } else {
            this.mBitmap.eraseColor(0);
        }
        if (this.mCanvas == null) {
            this.mCanvas = new Canvas(this.mBitmap);
        } else {
            this.mCanvas.setBitmap(this.mBitmap);
        }
        this.mCanvas = null;
        this.mCanvas = new Canvas(this.mBitmap);
        drawComText(this.mCurDrawString);
        scaleFillPos();
        if (this.mIsDrawFill && this.mFillPosInfos != null) {
            for (int i = 0; i < this.mFillPosInfos.size(); i++) {
                FillPosInfo posInfo = this.mFillPosInfos.get(i);
                if (posInfo.mark == 0) {
                    if (posInfo.id == this.mCurFillId && posInfo.group == this.mCurGroupId) {
                        int left = posInfo.x;
                        int top = posInfo.y;
                        int right = posInfo.x + posInfo.width;
                        int bottom = posInfo.y + posInfo.height;
                        this.mFillRectLines.clear();
                        this.mFillRectLines.add(new Line(left, top, right, top));
                        this.mFillRectLines.add(new Line(right, top, right, bottom));
                        this.mFillRectLines.add(new Line(right, bottom, left, bottom));
                        this.mFillRectLines.add(new Line(left, bottom, left, top));
                        invalidate();
                        return;
                    }
                } else if (i + 1 < this.mFillPosInfos.size()) {
                    FillPosInfo nextPosInfo = this.mFillPosInfos.get(i + 1);
                    if (posInfo.id == nextPosInfo.id && posInfo.id == this.mCurFillId && posInfo.group == this.mCurGroupId) {
                        this.mFillRectLines = isPointInDrawRect(new Point(posInfo.x, posInfo.y), posInfo.x, posInfo.y, nextPosInfo.x, nextPosInfo.y);
                        invalidate();
                        return;
                    }
                }
            }
        }
    }

    public String getDrawString() {
        return this.mCurDrawString;
    }

    public String getRealDrawString() {
        if (this.realDrawText != null) {
            return this.realDrawText.toString();
        }
        return null;
    }

    public void setDrawString(String strDraw) {
        this.mCurDrawString = strDraw;
    }

    public int getFitWidth() {
        return (int) ((this.mFitWidth + (this.mfontsize / 2)) * DipUtil.getTargetDensity());
    }

    public String parseRedrawString(String strDraw, int fillId, int groupId, int newWidth, int newHeight) {
        ArrayList<Util.SplitStringInfo> splitList = Util.obtainSplitStringInfo(strDraw, (char) 14, (char) 3);
        for (int i = 0; i < splitList.size(); i++) {
            Util.SplitStringInfo splitInfo = splitList.get(i);
            FillPosInfo fillInfo = parseFillPosInfo(splitInfo.content);
            if (fillInfo != null && fillInfo.id == fillId && fillInfo.group == groupId) {
                int mark = fillInfo.mark;
                StringBuilder sb = new StringBuilder();
                sb.append(newWidth).append(",").append(newHeight).append(",").append(fillId).append(",").append(groupId).append("");
                String strSub = sb.toString();
                if (mark == 0) {
                    StringBuilder prefix = new StringBuilder();
                    prefix.append(strDraw.substring(0, splitInfo.startPos));
                    StringBuilder whole = new StringBuilder();
                    String result = prefix.append(strSub).toString();
                    return whole.append(result).append(strDraw.substring(splitInfo.endPos + 1)).toString();
                } else if (i + 1 < splitList.size()) {
                    Util.SplitStringInfo nextSplitInfo = splitList.get(i + 1);
                    FillPosInfo nextFillInfo = parseFillPosInfo(nextSplitInfo.content);
                    if (nextFillInfo != null && nextFillInfo.id == fillId && nextFillInfo.group == groupId && nextFillInfo.mark == 1) {
                        StringBuilder prefix = new StringBuilder();
                        prefix.append(strDraw.substring(0, splitInfo.startPos));
                        StringBuilder whole = new StringBuilder();
                        String result = prefix.append(strSub).toString();
                        return whole.append(result).append(strDraw.substring(nextSplitInfo.endPos + 1)).toString();
                    }
                }
            }
        }
        return null;
    }

    public String parseRedrawString(String strDraw, int fillId, int groupId, String fillRecord) {
        ArrayList<Util.SplitStringInfo> splitList = Util.obtainSplitStringInfo(strDraw, (char) 14, (char) 3);
        for (int i = 0; i < splitList.size(); i++) {
            Util.SplitStringInfo splitInfo = splitList.get(i);
            FillPosInfo fillInfo = parseFillPosInfo(splitInfo.content);
            if (fillInfo != null && fillInfo.id == fillId && fillInfo.group == groupId) {
                int mark = fillInfo.mark;
                StringBuilder sb = new StringBuilder();
                sb.append(fillId).append(",").append(groupId).append("").append(fillRecord).append("").append(fillId).append(",").append(groupId).append("");
                String strAdjust = sb.toString();
                if (mark == 0) {
                    StringBuilder prefix = new StringBuilder();
                    prefix.append(strDraw.substring(0, splitInfo.startPos));
                    StringBuilder whole = new StringBuilder();
                    String result = prefix.append(strAdjust).toString();
                    return whole.append(result).append(strDraw.substring(splitInfo.endPos + 1)).toString();
                } else if (i + 1 < splitList.size()) {
                    Util.SplitStringInfo nextSplitInfo = splitList.get(i + 1);
                    FillPosInfo nextFillInfo = parseFillPosInfo(nextSplitInfo.content);
                    if (nextFillInfo != null && nextFillInfo.id == fillId && nextFillInfo.group == groupId && nextFillInfo.mark == 1) {
                        StringBuilder prefix = new StringBuilder();
                        prefix.append(strDraw.substring(0, splitInfo.startPos));
                        StringBuilder whole = new StringBuilder();
                        String result = prefix.append(strAdjust).toString();
                        return whole.append(result).append(strDraw.substring(nextSplitInfo.endPos + 1)).toString();
                    }
                }
            }
        }
        return null;
    }

    public static class FillPosInfo {
        public int x;
        public int y;
        public int width;
        public int height;
        public int id;
        public int group;
        public int mark = 0;

        private void scale(float sx, float sy) {
            this.x = (int) (this.x * sx);
            this.y = (int) (this.y * sy);
            this.width = (int) (this.width * sx);
            this.height = (int) (this.height * sy);
        }

        public void scale(float s) {
            scale(s, s);
        }

        @Override
        public String toString() {
            return "FillPosInfo [x=" + this.x + "" + this.y + ", width=" + this.width + ", height=" + this.height + "" + this.id + ", group=" + this.group + ", mark=" + this.mark + "]";
        }
    }

    public static FillPosInfo parseFillPosInfo(String strInfo) {
        if (strInfo == null || strInfo.length() < 9) {
            return null;
        }
        String[] splitInfo = Util.splitStringByCharV2(strInfo, ',');
        if (splitInfo.length > 4) {
            FillPosInfo fillInfo = new FillPosInfo();
            fillInfo.width = Integer.parseInt(splitInfo[0]);
            fillInfo.height = Integer.parseInt(splitInfo[1]);
            fillInfo.id = Integer.parseInt(splitInfo[2]);
            fillInfo.group = Integer.parseInt(splitInfo[3]);
            fillInfo.mark = Integer.parseInt(splitInfo[4]);
            return fillInfo;
        }
        return null;
    }

    public void setDrawFill(boolean bDraw) {
        this.mIsDrawFill = bDraw;
    }

    @Override // android.view.View
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        if (action == 0 && this.mIsDrawFill) {
            int eventX = (int) event.getX();
            int eventY = (int) event.getY();
            if (this.mFillPosInfos != null) {
                for (int i = 0; i < this.mFillPosInfos.size(); i++) {
                    FillPosInfo posInfo = this.mFillPosInfos.get(i);
                    if (posInfo.mark == 0) {
                        if (eventX >= posInfo.x && eventX <= posInfo.x + posInfo.width && eventY >= posInfo.y && eventY <= posInfo.y + posInfo.height) {
                            int left = posInfo.x;
                            int top = posInfo.y;
                            int right = posInfo.x + posInfo.width;
                            int bottom = posInfo.y + posInfo.height;
                            this.mFillRectLines.clear();
                            this.mFillRectLines.add(new Line(left, top, right, top));
                            this.mFillRectLines.add(new Line(right, top, right, bottom));
                            this.mFillRectLines.add(new Line(right, bottom, left, bottom));
                            this.mFillRectLines.add(new Line(left, bottom, left, top));
                            invalidate();
                            if (this.mFillFocusListener != null && (this.mCurFillId != posInfo.id || this.mCurGroupId != posInfo.group)) {
                                this.mCurFillId = posInfo.id;
                                this.mCurGroupId = posInfo.group;
                                this.mFillFocusListener.onFocusChange(this, posInfo.id, posInfo.group);
                            }
                            break;
                        }
                    } else if (i + 1 < this.mFillPosInfos.size()) {
                        FillPosInfo nextPosInfo = this.mFillPosInfos.get(i + 1);
                        if (posInfo.id == nextPosInfo.id && posInfo.group == nextPosInfo.group) {
                            ArrayList<Line> lines = isPointInDrawRect(new Point(eventX, eventY), posInfo.x, posInfo.y, nextPosInfo.x, nextPosInfo.y);
                            if (lines != null) {
                                this.mFillRectLines = lines;
                                invalidate();
                                if (this.mFillFocusListener != null && (this.mCurFillId != posInfo.id || this.mCurGroupId != posInfo.group)) {
                                    this.mCurFillId = posInfo.id;
                                    this.mCurGroupId = posInfo.group;
                                    this.mFillFocusListener.onFocusChange(this, posInfo.id, posInfo.group);
                                }
                                break;
                            }
                        }
                    }
                }
            }
        }
        return super.onTouchEvent(event);
    }

    /**
     * Returns the outline of a blank that may span two lines if the point lies inside it, otherwise null.
     */
    public ArrayList<Line> isPointInDrawRect(Point point, int x1, int y1, int x2, int y2) {
        if (this.mLineHeights == null) {
            return null;
        }
        int startTop = -1;
        int startBottom = -1;
        int endTop = -1;
        int endBottom = -1;
        int lineBottom = this.mMarginTop;
        for (int i = 0; i < this.mLineHeights.size(); i++) {
            int lineHeight = this.mLineHeights.get(i).intValue();
            lineBottom += lineHeight;
            if (y1 < lineBottom && startTop < 0) {
                startTop = lineBottom - lineHeight;
                startBottom = lineBottom;
            }
            if (y2 < lineBottom && endTop < 0) {
                endTop = lineBottom - lineHeight;
                endBottom = lineBottom;
            }
            if (startTop >= 0 && endTop >= 0) {
                break;
            }
        }
        Rect rect = new Rect();
        if (startTop == endTop) {
            rect.left = x1;
            rect.top = startTop;
            rect.right = x2;
            rect.bottom = endBottom;
            if (rect.contains(point.x, point.y)) {
                ArrayList<Line> result = new ArrayList<>();
                result.add(new Line(x1, startTop, x2, endTop));
                result.add(new Line(x2, endTop, x2, endBottom));
                result.add(new Line(x2, endBottom, x1, startBottom));
                result.add(new Line(x1, startBottom, x1, startTop));
                return result;
            }
        } else if (endTop == startBottom && x2 <= x1) {
            int xmin = 0;
            int xmax = this.mwidth;
            rect.left = x1;
            rect.top = startTop;
            rect.right = xmax;
            rect.bottom = startBottom;
            boolean bContain = false;
            if (rect.contains(point.x, point.y)) {
                bContain = true;
            } else {
                rect.left = xmin;
                rect.top = endTop;
                rect.right = x2;
                rect.bottom = endBottom;
                if (rect.contains(point.x, point.y)) {
                    bContain = true;
                }
            }
            if (bContain) {
                ArrayList<Line> result3 = new ArrayList<>();
                result3.add(new Line(x1, startTop, xmax, startTop));
                result3.add(new Line(x1, startTop, x1, startBottom));
                result3.add(new Line(x1, startBottom, xmax, startBottom));
                result3.add(new Line(xmin, endTop, x2, endTop));
                result3.add(new Line(x2, endTop, x2, endBottom));
                result3.add(new Line(x2, endBottom, xmin, endBottom));
                return result3;
            }
        } else {
            int xmin = 0;
            int xmax = this.mwidth;
            rect.left = xmin;
            rect.top = startTop;
            rect.right = xmax;
            rect.bottom = endBottom;
            if (rect.contains(point.x, point.y)) {
                rect.left = xmin;
                rect.top = startTop;
                rect.right = x1;
                rect.bottom = startBottom;
                if (!rect.contains(point.x, point.y)) {
                    rect.left = x2;
                    rect.top = endTop;
                    rect.right = xmax;
                    rect.bottom = endBottom;
                    if (!rect.contains(point.x, point.y)) {
                        ArrayList<Line> result2 = new ArrayList<>();
                        result2.add(new Line(x1, startTop, xmax, startTop));
                        result2.add(new Line(xmax, startTop, xmax, endTop));
                        result2.add(new Line(xmax, endTop, x2, endTop));
                        result2.add(new Line(x2, endTop, x2, endBottom));
                        result2.add(new Line(x2, endBottom, xmin, endBottom));
                        result2.add(new Line(xmin, endBottom, xmin, startBottom));
                        result2.add(new Line(xmin, startBottom, x1, startBottom));
                        result2.add(new Line(x1, startBottom, x1, startTop));
                        return result2;
                    }
                }
            }
        }
        return null;
    }

    public void setTagGroupId(int groupId) {
        this.mTagGroupId = groupId;
    }

    public ArrayList<Util.TagStringInfo> getTagPosInfos() {
        return this.mTagStringInfos;
    }

    public List<Util.TagStringInfo> getTagPosInfos(int groupId) {
        List<Util.TagStringInfo> infos = null;
        if (this.mTagStringInfos != null) {
            for (int i = 0; i < this.mTagStringInfos.size(); i++) {
                if (this.mTagStringInfos.get(i).group == groupId) {
                    if (infos == null) {
                        infos = new ArrayList<>();
                    }
                    infos.add(this.mTagStringInfos.get(i));
                }
            }
        }
        return infos;
    }

    public List<FillPosInfo> getFillPosInfosByGroup(int groupId) {
        List<FillPosInfo> infos = null;
        if (this.mFillPosInfos != null) {
            for (int i = 0; i < this.mFillPosInfos.size(); i++) {
                if (this.mFillPosInfos.get(i).group == groupId) {
                    if (infos == null) {
                        infos = new ArrayList<>();
                    }
                    FillPosInfo info = this.mFillPosInfos.get(i);
                    infos.add(info);
                }
            }
        }
        return infos;
    }

    public void setLineSpace(int space) {
        this.mLineSpace = space;
    }

    public void setViewPadding(int left, int top, int right, int bottom) {
        this.mLeft = left;
        this.mTop = top;
        this.mRight = right;
        this.mBottom = bottom;
    }

    public void setHasFraction(boolean hasfraction) {
        this.hasFraction = hasfraction;
    }

    @Override // android.view.View
    protected void onDraw(android.graphics.Canvas canvas) {
        Rect rect;
        super.onDraw(canvas);
        if (this.mflag == 0) {
            this.mDrawRect.left = 0;
            this.mDrawRect.top = 0;
            this.mDrawRect.right = this.mwidth;
            this.mDrawRect.bottom = this.mheight;
            if (this.hasFraction) {
                rect = new Rect(this.mLeft, this.mTop - 8, this.mDrawRect.right + this.mLeft, (this.mDrawRect.bottom + this.mTop) - 8);
            } else {
                rect = new Rect(this.mLeft, this.mTop, this.mDrawRect.right + this.mLeft, this.mDrawRect.bottom + this.mTop);
            }
            canvas.drawBitmap(this.mBitmap, this.mDrawRect, rect, (Paint) null);
        }
        if (this.mFillRectLines != null && !this.mFillRectLines.isEmpty()) {
            int color = this.mPaint.getColor();
            float strokeWidth = this.mPaint.getStrokeWidth();
            this.mPaint.setColor(0xFF0000FF);
            this.mPaint.setStrokeWidth(this.mBoundaryWidth);
            int len = this.mFillRectLines.size();
            for (int i = 0; i < len; i++) {
                Line l = this.mFillRectLines.get(i);
                canvas.drawLine(l.left, l.top, l.right, l.bottom, this.mPaint);
            }
            this.mPaint.setColor(color);
            this.mPaint.setStrokeWidth(strokeWidth);
        }
    }

    public static class Line {
        public int bottom;
        public int left;
        public int right;
        public int top;

        public Line(int l, int t, int r, int b) {
            this.left = l;
            this.top = t;
            this.right = r;
            this.bottom = b;
        }

        @Override
        public String toString() {
            return "Line [left=" + this.left + ", top=" + this.top + ", right=" + this.right + ", bottom=" + this.bottom + "]";
        }
    }

    public static class Point {
        public int x;
        public int y;

        public Point(int x, int y) {
            this.x = x;
            this.y = y;
        }
    }

    public interface OnFillFocusChangeListener {
        void onFocusChange(CustomFillComView view, int fillId, int groupId);
    }

    int drawComText(String drawString) {
        this.mCanvas.scale(DipUtil.getTargetDensity(), DipUtil.getTargetDensity());
        this.realDrawText = new StringBuilder();
        int cl = (int) (this.mwidth / DipUtil.getTargetDensity());
        if (drawString == null) {
            return 1;
        }
        String strDraw = drawString.replaceAll(REPLAYSTRING, "");
        try {
            strDraw = strDraw.replaceAll("&#30603;", Html.fromHtml("&#30603;").toString()).replaceAll("&#609;", Html.fromHtml("&#609;").toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        this.mPaint.setTextSize(this.mfontsize);
        Typeface fnornal = Typeface.create(Typeface.DEFAULT, 0);
        Typeface fblod = Typeface.create(Typeface.DEFAULT, 1);
        Typeface fitalic = Typeface.create(Typeface.DEFAULT, 2);
        this.mPaint.setTypeface(fnornal);
        int offsetY = 0;
        this.mCurLineWidth = cl;
        int curLineX = 0;
        int drawLineY = getDrawBaseLineY(this.mMarginTop - this.mLineSpace);
        float[] chOneChar = new float[1];
        int dotFlag = 0;
        boolean ingore = false;
        boolean bWavy = false;
        boolean bWaveStop = false;
        int wavyStartX = 0;
        int wavyEndX = 0;
        int wavyY = 0;
        boolean bCenter = false;
        boolean bRight = false;
        int len = strDraw.length();
        for (int index = 0; index < len; index++) {
            boolean bChanged = false;
            if (index >= len) {
                break;
            }
            char ch = strDraw.charAt(index);
            if (ch == '<') {
                if (StringUtil.isTagBegin(strDraw, index)) {
                    index++;
                    if (index >= len) {
                        break;
                    }
                    ch = strDraw.charAt(index);
                    if (ch == 'b') {
                        this.mPaint.setTypeface(fblod);
                        index += 2;
                        bChanged = true;
                    } else if (ch == 'i') {
                        index++;
                        if (index >= len) {
                            break;
                        }
                        ch = strDraw.charAt(index);
                        if (ch == '>') {
                            this.mPaint.setTypeface(fitalic);
                            index++;
                            bChanged = true;
                        } else if (ch == 'm') {
                            int start = strDraw.indexOf("=\"", index) + 2;
                            int end = start;
                            if (start != -1) {
                                end = strDraw.indexOf("\"", start);
                            }
                            String strImagePath = strDraw.substring(start, end);
                            int index1 = strDraw.indexOf("\"/>", index);
                            int index2 = strDraw.indexOf("", index);
                            int imgEnd;
                            if (index2 != -1) {
                                if (index1 != -1) {
                                    imgEnd = Math.min(index1, index2);
                                } else {
                                    imgEnd = index2;
                                }
                            } else {
                                imgEnd = index1;
                            }
                            Log.d(TAG, "calcComText: index1 " + index1 + " index2 " + index2 + " starttmp " + imgEnd + " " + imgEnd);
                            this.mbmp = null;
                            boolean isMath = false;
                            if (strImagePath.contains("mathml=")) {
                                index = imgEnd + 2;
                                continue;
                            }
                            if (imgEnd + 3 < strDraw.length() && strDraw.indexOf("<img src=\"mathml=", imgEnd + 3) == imgEnd + 3) {
                                isMath = true;
                            }
                            try {
                                this.mbmp = BitmapFactory.decodeFile(strImagePath);
                                if (this.mbmp != null && this.mbmp.getWidth() > cl) {
                                    this.mbmp = Util.getImageThumbnail(this.mbmp, cl);
                                }
                            } catch (OutOfMemoryError e2) {
                                this.mflag = 1;
                                System.out.println("");
                            }
                            if (this.mbmp != null) {
                                int drawX = curLineX;
                                int nextX = this.mbmp.getWidth() + curLineX;
                                if (nextX > cl) {
                                    if (bWavy) {
                                        bWaveStop = false;
                                        wavyEndX = curLineX;
                                        wavyY = drawLineY;
                                        drawTextUnderPath(UnderPathType.UWAVY_PATH, wavyY + 4, wavyStartX, wavyEndX);
                                    }
                                    curLineX = 0;
                                    drawLineY = getDrawBaseLineY(drawLineY);
                                    if (bCenter) {
                                        curLineX = (cl - (this.mCurLineWidth - curLineX)) / 2;
                                    } else if (bRight) {
                                        curLineX = cl - this.mCurLineWidth;
                                    }
                                    drawX = curLineX;
                                    if (bWavy) {
                                        wavyStartX = curLineX;
                                    }
                                    curLineX += this.mbmp.getWidth();
                                } else {
                                    curLineX = nextX;
                                }
                                if (isMath && this.mbmp.getHeight() > this.mfontsize && this.mbmp.getHeight() < 60) {
                                    this.mCanvas.drawBitmap(this.mbmp, drawX, (drawLineY - this.mbmp.getHeight()) + ((this.mbmp.getHeight() - this.mfontsize) >> 1), this.mPaint);
                                } else {
                                    this.mCanvas.drawBitmap(this.mbmp, drawX, drawLineY - this.mbmp.getHeight(), this.mPaint);
                                }
                                if (dotFlag == 1) {
                                    this.mCanvas.drawCircle(drawX + (this.mbmp.getWidth() / 2.0f), drawLineY + offsetY + 5, 2.0f, this.mPaint);
                                }
                                if (!isMath) {
                                    this.mbmp.recycle();
                                }
                            }
                            index = imgEnd == index2 ? 4 + imgEnd : 3 + imgEnd;
                            bChanged = true;
                        }
                    } else if (ch == 'u') {
                        index++;
                        if (index >= len) {
                            break;
                        }
                        ch = strDraw.charAt(index);
                        if (ch == '>') {
                            this.mPaint.setUnderlineText(true);
                            index++;
                            bChanged = true;
                        } else if (ch == 'd') {
                            dotFlag = 1;
                            index += 4;
                            bChanged = true;
                        } else if (ch == 'w') {
                            bWavy = true;
                            wavyStartX = curLineX;
                            index += 5;
                            bChanged = true;
                        }
                    } else if (ch == 's') {
                        index += 2;
                        if (index >= len) {
                            break;
                        }
                        ch = strDraw.charAt(index);
                        if (ch == 'p') {
                            this.mPaint.setTextSize(this.mfontsize >> 1);
                            index += 2;
                            offsetY = -(this.mfontsize / 2);
                            bChanged = true;
                        } else if (ch == 'b') {
                            this.mPaint.setTextSize(this.mfontsize >> 1);
                            index += 2;
                            offsetY = this.mfontsize / 4;
                            bChanged = true;
                        }
                    } else if (ch == 'f') {
                        if (index + 1 <= len && 'r' == strDraw.charAt(index + 1)) {
                            int startTag = strDraw.indexOf("frames ", index);
                            int endTag = strDraw.indexOf("/>", index);
                            String attributes = strDraw.substring("frames ".length() + startTag, endTag);
                            Util.TagStringInfo tagInfo = new Util.TagStringInfo();
                            tagInfo.tag = "frames";
                            tagInfo.attribute = attributes;
                            tagInfo.startPos = startTag - 1;
                            tagInfo.endPos = endTag + 2;
                            tagInfo.group = this.mTagGroupId;
                            int widthIndex = attributes.indexOf("width=\"") + "width=\"".length();
                            int heightIndex = attributes.indexOf("height=\"") + "height=\"".length();
                            int iWidth = 0;
                            int iHeight = 0;
                            try {
                                iWidth = Integer.parseInt(attributes.substring(widthIndex, attributes.indexOf("\"", widthIndex)));
                                iHeight = Integer.parseInt(attributes.substring(heightIndex, attributes.indexOf("\"", heightIndex)));
                            } catch (NumberFormatException e3) {
                                e3.printStackTrace();
                            }
                            tagInfo.width = iWidth;
                            tagInfo.height = iHeight;
                            tagInfo.type = "6";
                            this.mTagStringInfos.add(tagInfo);
                            index = 2 + endTag;
                            bChanged = true;
                        } else {
                            int textcoloridxbegin = strDraw.indexOf("#", index);
                            int colorRGB = Integer.parseInt(strDraw.substring(textcoloridxbegin + 1, textcoloridxbegin + 7), 16);
                            this.mPaint.setColor(colorRGB);
                            this.mPaint.setAlpha(255);
                            index = textcoloridxbegin + 9;
                            bChanged = true;
                        }
                    } else if (ch == 'c') {
                        bCenter = true;
                        curLineX = (cl + curLineX - this.mCurLineWidth) / 2;
                        index += 7;
                        bChanged = true;
                    } else if (ch == 'r') {
                        bRight = true;
                        if (curLineX == 0) {
                            curLineX = cl - this.mCurLineWidth;
                        }
                        index += 6;
                        bChanged = true;
                    } else if (ch == 'm') {
                        int startTag2 = strDraw.indexOf("media ", index);
                        int endTag2 = strDraw.indexOf("/>", index);
                        String attributes2 = strDraw.substring("media ".length() + startTag2, endTag2);
                        Util.TagStringInfo tagInfo2 = new Util.TagStringInfo();
                        tagInfo2.tag = "media";
                        tagInfo2.attribute = attributes2;
                        tagInfo2.startPos = startTag2 - 1;
                        tagInfo2.endPos = endTag2 + 2;
                        tagInfo2.group = this.mTagGroupId;
                        int typeIndex = attributes2.indexOf("type=\"") + "type=\"".length();
                        String type = attributes2.substring(typeIndex, typeIndex + 1);
                        switch (type) {
                            case "3": {
                                int headIndex4 = attributes2.indexOf("path=\"") + "path=\"".length();
                                String furl2 = attributes2.substring(headIndex4, attributes2.lastIndexOf("\""));
                                DmplayerView mvp = new DmplayerView(this.mContext);
                                mvp.setPath(furl2, 0);
                                mvp.measure(0, 0);
                                int iWidth3 = mvp.getMeasuredWidth();
                                int iHeight3 = mvp.getMeasuredHeight();
                                tagInfo2.width = iWidth3;
                                tagInfo2.height = iHeight3;
                                tagInfo2.type = type;
                                break;
                            }
                            case "1": {
                                int headIndex3 = attributes2.indexOf("path=\"") + "path=\"".length();
                                String furl = attributes2.substring(headIndex3, attributes2.lastIndexOf("\""));
                                MathModelView mathView = new MathModelView(this.mContext);
                                mathView.setFilePath(furl);
                                mathView.measure(0, 0);
                                int iWidth2 = mathView.getMeasuredWidth();
                                int iHeight2 = mathView.getMeasuredHeight();
                                tagInfo2.width = iWidth2;
                                tagInfo2.height = iHeight2;
                                tagInfo2.type = type;
                                break;
                            }
                            case "2": {
                                float density = DipUtil.getTargetDensity();
                                tagInfo2.width = (int) (269.0f * density);
                                tagInfo2.height = (int) (175.0f * density);
                                tagInfo2.type = type;
                                break;
                            }
                            case "5":
                            case "4": {
                                int headIndex5 = attributes2.indexOf("content=\"") + "content=\"".length();
                                String argument = attributes2.substring(headIndex5, attributes2.lastIndexOf("\""));
                                try {
                                    CalculatorView cal = new CalculatorView(this.mContext);
                                    cal.setFormula(argument);
                                    cal.measure(0, 0);
                                    int iWidth4 = cal.getMeasuredWidth() + 30;
                                    int iHeight4 = cal.getMeasuredHeight();
                                    tagInfo2.width = iWidth4;
                                    tagInfo2.height = iHeight4;
                                    tagInfo2.type = type;
                                } catch (Exception e4) {
                                    e4.printStackTrace();
                                }
                                break;
                            }
                            default:
                                break;
                        }
                        int offsetxTemp6 = curLineX + tagInfo2.width;
                        if (offsetxTemp6 > cl) {
                            curLineX = 0;
                            drawLineY = getDrawBaseLineY(drawLineY);
                            if (bCenter) {
                                curLineX = (cl - (this.mCurLineWidth - curLineX)) / 2;
                            } else if (bRight) {
                                curLineX = cl - this.mCurLineWidth;
                            }
                            tagInfo2.x = curLineX;
                            tagInfo2.y = drawLineY;
                            curLineX += tagInfo2.width;
                        } else {
                            tagInfo2.x = curLineX;
                            tagInfo2.y = drawLineY - tagInfo2.height;
                            curLineX = offsetxTemp6;
                        }
                        this.mTagStringInfos.add(tagInfo2);
                        index = 2 + endTag2;
                        bChanged = true;
                    } else if (ch == '/') {
                        index++;
                        if (index >= len) {
                            break;
                        }
                        ch = strDraw.charAt(index);
                        if (ch == 'b') {
                            this.mPaint.setTypeface(fnornal);
                            index += 2;
                            bChanged = true;
                        } else if (ch == 'i') {
                            this.mPaint.setTypeface(fnornal);
                            index += 2;
                            bChanged = true;
                        } else if (ch == 'u') {
                            index++;
                            if (index >= len) {
                                break;
                            }
                            ch = strDraw.charAt(index);
                            if (ch == '>') {
                                this.mPaint.setUnderlineText(false);
                                index++;
                                bChanged = true;
                            } else if (ch == 'd') {
                                dotFlag = 0;
                                index += 4;
                                bChanged = true;
                            } else if (ch == 'w') {
                                bWavy = false;
                                bWaveStop = false;
                                wavyEndX = curLineX;
                                wavyY = drawLineY;
                                index += 5;
                                bChanged = true;
                                drawTextUnderPath(UnderPathType.UWAVY_PATH, wavyY + 4, wavyStartX, wavyEndX);
                            }
                        } else if (ch == 's') {
                            index += 2;
                            if (index >= len) {
                                break;
                            }
                            ch = strDraw.charAt(index);
                            if (ch == 'p') {
                                this.mPaint.setTextSize(this.mfontsize);
                                index += 2;
                                offsetY = 0;
                                bChanged = true;
                            } else if (ch == 'b') {
                                this.mPaint.setTextSize(this.mfontsize);
                                index += 2;
                                offsetY = 0;
                                bChanged = true;
                            }
                        } else if (ch == 'f') {
                            this.mPaint.setColor(0xFF000000);
                            index += 5;
                            bChanged = true;
                        } else if (ch == 'c') {
                            bCenter = false;
                            index += 7;
                            bChanged = true;
                        } else if (ch == 'r') {
                            bRight = false;
                            index += 6;
                            bChanged = true;
                        }
                    }
                } else {
                    index++;
                    if (index >= len) {
                        break;
                    }
                    ch = strDraw.charAt(index);
                }
            } else if (ch == '\u000e') {
                // a blank descriptor starts with \u000e\u0003
                if (index + 1 < len && strDraw.charAt(index + 1) == '\u0003') {
                    String filldingcher = String.valueOf(new char[]{});
                    int srctmp = strDraw.indexOf(filldingcher, index + 1);
                    if (srctmp > -1) {
                        String strFillInfo = strDraw.substring(index + 2, srctmp);
                        FillPosInfo fillInfo = parseFillPosInfo(strFillInfo);
                        if (fillInfo != null) {
                            this.mFillPosInfos.add(fillInfo);
                            int offsetxTemp7 = curLineX + fillInfo.width;
                            if (offsetxTemp7 > cl) {
                                if (bWavy) {
                                    bWaveStop = true;
                                    wavyEndX = curLineX;
                                    wavyY = drawLineY;
                                }
                                curLineX = 0;
                                drawLineY = getDrawBaseLineY(drawLineY);
                                if (bCenter) {
                                    curLineX = (cl - (this.mCurLineWidth - curLineX)) / 2;
                                } else if (bRight) {
                                    curLineX = cl - this.mCurLineWidth;
                                }
                                fillInfo.x = curLineX;
                                fillInfo.y = drawLineY - fillInfo.height;
                                curLineX += fillInfo.width;
                            } else {
                                fillInfo.x = curLineX;
                                fillInfo.y = drawLineY - fillInfo.height;
                                curLineX = offsetxTemp7;
                            }
                            index = 2 + srctmp;
                            bChanged = true;
                        } else {
                            ingore = true;
                        }
                    }
                }
            } else if (ch == '\n' || ch == '\r') {
                if (bWavy) {
                    bWaveStop = false;
                    wavyEndX = curLineX;
                    wavyY = drawLineY;
                    drawTextUnderPath(UnderPathType.UWAVY_PATH, wavyY + 4, wavyStartX, wavyEndX);
                }
                curLineX = 0;
                drawLineY = getDrawBaseLineY(drawLineY);
                if (bCenter && !StringUtil.isTagBegin(strDraw, "</center>", index + 1)) {
                    curLineX = (cl - (this.mCurLineWidth - curLineX)) / 2;
                } else if (bRight && !StringUtil.isTagBegin(strDraw, "</right>", index + 1)) {
                    curLineX = cl - this.mCurLineWidth;
                }
                if (bWavy) {
                    wavyStartX = curLineX;
                }
                index++;
                bChanged = true;
            } else if (ch == '&' && strDraw.length() > index + 1 && strDraw.charAt(index + 1) == '#') {
                int srctmp2 = strDraw.indexOf(';', index);
                if (srctmp2 == -1) {
                    continue;
                }
                if (srctmp2 + 1 < index) {
                    break;
                }
                String trantmp = strDraw.substring(index, srctmp2 + 1);
                String transtr = Html.fromHtml(trantmp).toString();
                try {
                    this.mPaint.getTextWidths(transtr, chOneChar);
                } catch (Exception e5) {
                }
                int nextX = (int) Math.ceil(chOneChar[0]) + curLineX;
                if (nextX > cl) {
                    nextX = (int) Math.ceil(chOneChar[0]);
                    curLineX = nextX;
                    drawLineY = getDrawBaseLineY(drawLineY);
                    this.mCanvas.drawText(transtr, 0.0f, drawLineY, this.mPaint);
                    if (dotFlag == 1) {
                        this.mCanvas.drawCircle(nextX >> 1, drawLineY + 5, 2.0f, this.mPaint);
                    }
                } else {
                    this.mCanvas.drawText(transtr, curLineX, drawLineY, this.mPaint);
                    if (dotFlag == 1) {
                        this.mCanvas.drawCircle(((nextX - curLineX) >> 1) + curLineX, drawLineY + 5, 2.0f, this.mPaint);
                    }
                    curLineX = nextX;
                }
                index = srctmp2 + 1;
                if (index >= len) {
                    break;
                }
                ch = strDraw.charAt(index);
            }
            if (bChanged) {
                if (index >= len) {
                    break;
                }
                ch = strDraw.charAt(index);
            }
            // a Chinese character followed by \u000bD carries its pinyin
            if (StringUtil.CheckChnAlpha(ch) && index + 4 < strDraw.length() && strDraw.charAt(index + 1) == '\u000b' && strDraw.charAt(index + 2) == 'D') {
                int pinyinE = strDraw.indexOf("", index + 3);
                if (pinyinE > 0) {
                    String strPingyin = strDraw.substring(index + 3, pinyinE);
                    if (strPingyin != null && strPingyin.length() < 7) {
                        this.mPaint.getTextWidths(String.valueOf(ch), chOneChar);
                        float chnWidth = (float) Math.ceil(chOneChar[0]);
                        float pinyinWidth = getTextWidth(strPingyin);
                        int paintWidth = getPinyinChnWidth(chnWidth, pinyinWidth);
                        int startX = curLineX;
                        int endX = curLineX + paintWidth;
                        if (endX > cl) {
                            if (bWavy) {
                                bWaveStop = true;
                                wavyEndX = curLineX;
                                wavyY = drawLineY;
                            }
                            curLineX = 0;
                            drawLineY = getDrawBaseLineY(drawLineY);
                            if (bCenter) {
                                curLineX = (cl - (this.mCurLineWidth - curLineX)) / 2;
                            } else if (bRight) {
                                curLineX = cl - this.mCurLineWidth;
                            }
                            startX = curLineX;
                            curLineX += paintWidth;
                        } else {
                            curLineX = endX;
                        }
                        this.mCanvas.drawText(String.valueOf(ch), ((paintWidth - chnWidth) / 2.0f) + startX, drawLineY, this.mPaint);
                        boolean bTmpUderLine = this.mPaint.isUnderlineText();
                        if (bTmpUderLine) {
                            this.mPaint.setUnderlineText(false);
                        }
                        this.mCanvas.drawText(strPingyin, ((paintWidth - pinyinWidth) / 2.0f) + startX, (drawLineY - this.mfontsize) - 2, this.mPaint);
                        if (bTmpUderLine) {
                            this.mPaint.setUnderlineText(true);
                        }
                        if (dotFlag == 1) {
                            this.mCanvas.drawCircle(startX + (paintWidth / 2.0f), drawLineY + offsetY + 5, 2.0f, this.mPaint);
                        }
                        index += strPingyin.length() + 4;
                        continue;
                    }
                }
            }
            if (ch != '<' && ch != '\n' && ch != '\r' && (ch != '\u000e' || index + 1 >= strDraw.length() || strDraw.charAt(index + 1) != '\u0003' || ingore)) {
                if (StringUtil.isEngAlpah(ch)) {
                    // wrap before an English word that would not fit on the line
                    int offseTmp = curLineX;
                    int nextIndex = index + 1;
                    while (nextIndex < len && StringUtil.isEngAlpah(strDraw.charAt(nextIndex))) {
                        this.mPaint.getTextWidths(String.valueOf(strDraw.charAt(nextIndex)), chOneChar);
                        offseTmp += (int) Math.ceil(chOneChar[0]);
                        nextIndex++;
                    }
                    if (offseTmp > cl - this.wrapDWidth) {
                        if (bWavy) {
                            bWaveStop = true;
                            wavyEndX = curLineX;
                            wavyY = drawLineY;
                        }
                        curLineX = 0;
                        drawLineY = getDrawBaseLineY(drawLineY);
                        if (bCenter) {
                            curLineX = (cl - (this.mCurLineWidth - curLineX)) / 2;
                        } else if (bRight) {
                            curLineX = cl - this.mCurLineWidth;
                        }
                    }
                }
                if (ch == '\t') {
                    ch = ' ';
                }
                String strDraw2 = String.valueOf(ch);
                this.mPaint.getTextWidths(strDraw2, chOneChar);
                int paintWidth_I1 = (int) Math.ceil(chOneChar[0]);
                int endx_i2 = curLineX + paintWidth_I1;
                if (endx_i2 > cl) {
                    if (bWavy && endx_i2 > cl) {
                        bWaveStop = true;
                        wavyEndX = curLineX;
                        wavyY = drawLineY;
                    }
                    curLineX = 0;
                    drawLineY = getDrawBaseLineY(drawLineY);
                    if (bCenter) {
                        curLineX = (cl - (this.mCurLineWidth - curLineX)) / 2;
                    } else if (bRight) {
                        curLineX = cl - this.mCurLineWidth;
                    }
                    endx_i2 = curLineX + paintWidth_I1;
                }
                if (bWaveStop) {
                    drawTextUnderPath(UnderPathType.UWAVY_PATH, wavyY + 4, wavyStartX, wavyEndX);
                    bWaveStop = false;
                    wavyStartX = curLineX;
                }
                this.mCanvas.drawText(strDraw2, curLineX, drawLineY + offsetY, this.mPaint);
                this.realDrawText.append(strDraw2);
                if (dotFlag == 1) {
                    this.mCanvas.drawCircle(((endx_i2 - curLineX) >> 1) + curLineX, drawLineY + offsetY + 5, 2.0f, this.mPaint);
                }
                curLineX = endx_i2;
                continue;
            }
            index--;
            ingore = false;
        }
        return drawLineY + 2;
    }

    public int getDrawBaseLineY(int curLineY) {
        LineInfo line = this.mLineInfos.poll();
        if (line != null) {
            this.mCurLineWidth = line.width;
            return line.height + curLineY;
        }
        return this.mfontsize + curLineY + this.mLineSpace;
    }

    public static class LineInfo {
        public int height;
        public int start;
        public int width;
    }

    public static class ChangeUnit {
        int changePos;
        int curLineY;
        int curX;
        int nextLineY;
        int nextX;
    }

    int calcComText(String drawString) {
        int cl = (int) (this.mwidth / DipUtil.getTargetDensity());
        if (drawString == null) {
            return 1;
        }
        String strDraw = drawString.replaceAll(REPLAYSTRING, "");
        try {
            strDraw = strDraw.replaceAll("&#30603;", Html.fromHtml("&#30603;").toString()).replaceAll("&#609;", Html.fromHtml("&#609;").toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        this.mPaint.setTextSize(this.mfontsize);
        String drawString2 = strDraw.replaceAll(REPLAYSTRING, "");
        Typeface fnornal = Typeface.create(Typeface.DEFAULT, 0);
        Typeface fblod = Typeface.create(Typeface.DEFAULT, 1);
        Typeface fitalic = Typeface.create(Typeface.DEFAULT, 2);
        this.mPaint.setTypeface(fnornal);
        ChangeUnit cu = new ChangeUnit();
        cu.changePos = 0;
        cu.curX = 0;
        cu.curLineY = this.mMarginTop;
        cu.nextLineY = cu.curLineY + this.mfontsize + this.mLineSpace;
        this.mCurLineHeigh = this.mfontsize;
        float[] chOneChar = new float[1];
        boolean ingore = false;
        int len = drawString2.length();
        for (int index = 0; index < len; index++) {
            boolean bChanged = false;
            if (index >= len) {
                break;
            }
            char ch = drawString2.charAt(index);
            if (ch == '<') {
                if (StringUtil.isTagBegin(drawString2, index)) {
                    index++;
                    if (index >= len) {
                        break;
                    }
                    ch = drawString2.charAt(index);
                    if (ch == 'b') {
                        this.mPaint.setTypeface(fblod);
                        index += 2;
                        bChanged = true;
                    } else if (ch == 'i') {
                        index++;
                        if (index >= len) {
                            break;
                        }
                        ch = drawString2.charAt(index);
                        if (ch == '>') {
                            this.mPaint.setTypeface(fitalic);
                            index++;
                            bChanged = true;
                        } else if (ch == 'm') {
                            int start = drawString2.indexOf("=\"", index) + 2;
                            int end = start;
                            if (start != -1) {
                                end = drawString2.indexOf("\"", start);
                            }
                            String strImagePath = drawString2.substring(start, end);
                            Log.d(TAG, "" + strImagePath);
                            int index1 = drawString2.indexOf("\"/>", index);
                            int index2 = drawString2.indexOf("", index);
                            int imgEnd;
                            if (index2 != -1) {
                                if (index1 != -1) {
                                    imgEnd = Math.min(index1, index2);
                                } else {
                                    imgEnd = index2;
                                }
                            } else {
                                imgEnd = index1;
                            }
                            Log.d(TAG, "calcComText: index1 " + index1 + " index2 " + index2 + " starttmp " + start + "  endtmp " + imgEnd);
                            this.mbmp = null;
                            boolean isMath = false;
                            if (strImagePath.contains("mathml=")) {
                                index = imgEnd + 2;
                                continue;
                            }
                            if (imgEnd + 3 < drawString2.length() && drawString2.indexOf("<img src=\"mathml=", imgEnd + 3) == imgEnd + 3) {
                                isMath = true;
                            }
                            try {
                                this.mbmp = BitmapFactory.decodeFile(strImagePath);
                                if (this.mbmp != null && this.mbmp.getWidth() > cl) {
                                    this.mbmp = Util.getImageThumbnail(this.mbmp, cl);
                                }
                            } catch (OutOfMemoryError e2) {
                                this.mflag = 1;
                                System.out.println("");
                            }
                            if (this.mbmp != null) {
                                if (!isMath && (this.mbmp.getHeight() <= this.mfontsize || !(this.mbmp.getHeight() < this.mfontsize * 2.1))) {
                                    calcLineInfo(cu, this.mbmp.getWidth(), this.mbmp.getHeight(), start);
                                } else {
                                    calcLineInfo(cu, this.mbmp.getWidth(), this.mbmp.getHeight(), start);
                                }
                                if (!isMath) {
                                    this.mbmp.recycle();
                                }
                            }
                            index = imgEnd == index2 ? 4 + imgEnd : 3 + imgEnd;
                            bChanged = true;
                        }
                    } else if (ch == 'u') {
                        index++;
                        if (index >= len) {
                            break;
                        }
                        ch = drawString2.charAt(index);
                        if (ch == '>') {
                            this.mPaint.setUnderlineText(true);
                            index++;
                            bChanged = true;
                        } else if (ch == 'd') {
                            index += 4;
                            bChanged = true;
                        } else if (ch == 'w') {
                            index += 5;
                            bChanged = true;
                        }
                    } else if (ch == 's') {
                        index += 2;
                        if (index >= len) {
                            break;
                        }
                        ch = drawString2.charAt(index);
                        if (ch == 'p') {
                            this.mPaint.setTextSize(this.mfontsize >> 1);
                            index += 2;
                            bChanged = true;
                        } else if (ch == 'b') {
                            this.mPaint.setTextSize(this.mfontsize >> 1);
                            index += 2;
                            bChanged = true;
                        }
                    } else if (ch == 'f') {
                        if (index + 1 <= len && 'r' == drawString2.charAt(index + 1)) {
                            int endTag = drawString2.indexOf("/>", index);
                            index = 2 + endTag;
                            bChanged = true;
                        } else {
                            int srctmp = drawString2.indexOf("#", index);
                            index = srctmp + 9;
                            bChanged = true;
                        }
                    } else if (ch == 'c') {
                        index += 7;
                        bChanged = true;
                    } else if (ch == 'r') {
                        index += 6;
                        bChanged = true;
                    } else if (ch == 'm') {
                        int startTag2 = drawString2.indexOf("media ", index);
                        int endTag2 = drawString2.indexOf("/>", index);
                        String attributes2 = drawString2.substring("media ".length() + startTag2, endTag2);
                        Util.TagStringInfo tagInfo = new Util.TagStringInfo();
                        tagInfo.tag = "media";
                        tagInfo.attribute = attributes2;
                        tagInfo.startPos = startTag2 - 1;
                        tagInfo.endPos = endTag2 + 2;
                        tagInfo.group = this.mCurGroupId;
                        int typeIndex = "type=\"".length() + attributes2.indexOf("type=\"");
                        String type = attributes2.substring(typeIndex, typeIndex + 1);
                        switch (type) {
                            case "3": {
                                int headIndex2 = attributes2.indexOf("path=\"") + "path=\"".length();
                                String furl2 = attributes2.substring(headIndex2, attributes2.lastIndexOf("\""));
                                DmplayerView mvp = new DmplayerView(this.mContext);
                                mvp.setPath(furl2, 0);
                                mvp.measure(0, 0);
                                int iWidth2 = mvp.getMeasuredWidth();
                                int iHeight2 = mvp.getMeasuredHeight();
                                tagInfo.width = iWidth2;
                                tagInfo.height = iHeight2;
                                tagInfo.type = type;
                                break;
                            }
                            case "1": {
                                int headIndex = attributes2.indexOf("path=\"") + "path=\"".length();
                                String furl = attributes2.substring(headIndex, attributes2.lastIndexOf("\""));
                                MathModelView mathView = new MathModelView(this.mContext);
                                mathView.setFilePath(furl);
                                mathView.measure(0, 0);
                                int iWidth = mathView.getMeasuredWidth();
                                int iHeight = mathView.getMeasuredHeight();
                                tagInfo.width = iWidth;
                                tagInfo.height = iHeight;
                                tagInfo.type = type;
                                break;
                            }
                            case "2": {
                                float density = DipUtil.getTargetDensity();
                                tagInfo.width = (int) (269.0f * density);
                                tagInfo.height = (int) (175.0f * density);
                                tagInfo.type = type;
                                break;
                            }
                            case "5":
                            case "4": {
                                int headIndex3 = attributes2.indexOf("content=\"") + "content=\"".length();
                                String argument = attributes2.substring(headIndex3, attributes2.lastIndexOf("\""));
                                try {
                                    CalculatorView cal = new CalculatorView(this.mContext);
                                    cal.setFormula(argument);
                                    cal.measure(0, 0);
                                    int iWidth3 = cal.getMeasuredWidth() + 30;
                                    int iHeight3 = cal.getMeasuredHeight();
                                    tagInfo.x = 100;
                                    tagInfo.y = 100;
                                    tagInfo.width = iWidth3;
                                    tagInfo.height = iHeight3;
                                    tagInfo.type = type;
                                } catch (Exception e3) {
                                    e3.printStackTrace();
                                }
                                break;
                            }
                            default:
                                break;
                        }
                        calcLineInfo(cu, tagInfo.width, tagInfo.height, startTag2);
                        index = 2 + endTag2;
                        bChanged = true;
                    } else if (ch == '/') {
                        index++;
                        if (index >= len) {
                            break;
                        }
                        ch = drawString2.charAt(index);
                        if (ch == 'b') {
                            this.mPaint.setTypeface(fnornal);
                            index += 2;
                            bChanged = true;
                        } else if (ch == 'i') {
                            this.mPaint.setTypeface(fnornal);
                            index += 2;
                            bChanged = true;
                        } else if (ch == 'u') {
                            index++;
                            if (index >= len) {
                                break;
                            }
                            ch = drawString2.charAt(index);
                            if (ch == '>') {
                                this.mPaint.setUnderlineText(false);
                                index++;
                                bChanged = true;
                            } else if (ch == 'd') {
                                index += 4;
                                bChanged = true;
                            } else if (ch == 'w') {
                                index += 5;
                                bChanged = true;
                            }
                        } else if (ch == 's') {
                            index += 2;
                            if (index >= len) {
                                break;
                            }
                            ch = drawString2.charAt(index);
                            if (ch == 'p') {
                                this.mPaint.setTextSize(this.mfontsize);
                                index += 2;
                                bChanged = true;
                            } else if (ch == 'b') {
                                this.mPaint.setTextSize(this.mfontsize);
                                index += 2;
                                bChanged = true;
                            }
                        } else if (ch == 'f') {
                            index += 5;
                            bChanged = true;
                        } else if (ch == 'c') {
                            index += 7;
                            bChanged = true;
                        } else if (ch == 'r') {
                            index += 6;
                            bChanged = true;
                        }
                    }
                } else {
                    index++;
                    if (index >= len) {
                        break;
                    }
                    ch = drawString2.charAt(index);
                }
            } else if (ch == '\u000e') {
                if (index + 1 < len && drawString2.charAt(index + 1) == '\u0003') {
                    String filldingcher = String.valueOf(new char[]{});
                    int srctmp2 = drawString2.indexOf(filldingcher, index + 1);
                    if (srctmp2 > -1) {
                        String strFillInfo = drawString2.substring(index + 2, srctmp2);
                        FillPosInfo fillInfo = parseFillPosInfo(strFillInfo);
                        if (fillInfo != null) {
                            calcLineInfo(cu, fillInfo.width, fillInfo.height, index);
                            index = 2 + srctmp2;
                            bChanged = true;
                        } else {
                            ingore = true;
                        }
                    }
                }
            } else if (ch == '\n' || ch == '\r') {
                LineInfo line = new LineInfo();
                line.start = cu.changePos;
                line.height = this.mCurLineHeigh + this.mLineSpace;
                line.width = cu.curX;
                this.mLineInfos.offer(line);
                index++;
                cu.changePos = index;
                this.mCurLineHeigh = this.mfontsize;
                cu.nextX = this.mCurLineHeigh;
                cu.curX = 0;
                cu.curLineY = cu.nextLineY;
                cu.nextLineY += this.mfontsize + this.mLineSpace;
                bChanged = true;
            } else if (ch == '&' && drawString2.length() > index + 1 && drawString2.charAt(index + 1) == '#') {
                int srctmp3 = drawString2.indexOf(';', index);
                if (srctmp3 == -1) {
                    continue;
                }
                if (srctmp3 + 1 < index) {
                    break;
                }
                String trantmp = drawString2.substring(index, srctmp3 + 1);
                String transtr = Html.fromHtml(trantmp).toString();
                try {
                    this.mPaint.getTextWidths(transtr, chOneChar);
                } catch (Exception e4) {
                }
                calcLineInfo(cu, (int) Math.ceil(chOneChar[0]), this.mfontsize, index);
                index = srctmp3 + 1;
                if (index >= len) {
                    break;
                }
                ch = drawString2.charAt(index);
            }
            if (bChanged) {
                if (index >= len) {
                    break;
                }
                ch = drawString2.charAt(index);
            }
            if (StringUtil.CheckChnAlpha(ch) && index + 4 < drawString2.length() && drawString2.charAt(index + 1) == '\u000b' && drawString2.charAt(index + 2) == 'D') {
                int pinyinE = drawString2.indexOf("", index + 3);
                if (pinyinE > 0) {
                    String strPingyin = drawString2.substring(index + 3, pinyinE);
                    if (strPingyin.length() < 7) {
                        this.mPaint.getTextWidths(String.valueOf(ch), chOneChar);
                        float chnWidth = (float) Math.ceil(chOneChar[0]);
                        float pinyinWidth = getTextWidth(strPingyin);
                        int paintWidth = getPinyinChnWidth(chnWidth, pinyinWidth);
                        calcLineInfo(cu, paintWidth, this.mPingYinChnHeight, index);
                        index += strPingyin.length() + 4;
                        continue;
                    }
                }
            }
            if (ch != '<' && ch != '\n' && ch != '\r' && (ch != '\u000e' || index + 1 >= drawString2.length() || drawString2.charAt(index + 1) != '\u0003' || ingore)) {
                if (StringUtil.isEngAlpah(ch)) {
                    int offseTmp = cu.curX;
                    int nextIndex = index + 1;
                    while (nextIndex < len && StringUtil.isEngAlpah(drawString2.charAt(nextIndex))) {
                        this.mPaint.getTextWidths(String.valueOf(drawString2.charAt(nextIndex)), chOneChar);
                        offseTmp += (int) Math.ceil(chOneChar[0]);
                        nextIndex++;
                    }
                    if (offseTmp > cl - this.wrapDWidth) {
                        LineInfo line2 = new LineInfo();
                        line2.start = cu.changePos;
                        line2.height = this.mCurLineHeigh + this.mLineSpace;
                        line2.width = cu.curX;
                        this.mLineInfos.offer(line2);
                        cu.changePos = index;
                        this.mCurLineHeigh = this.mfontsize;
                        cu.nextX = this.mCurLineHeigh;
                        cu.curX = 0;
                        cu.curLineY = cu.nextLineY;
                        cu.nextLineY += this.mfontsize + this.mLineSpace;
                    }
                }
                if (ch == '\t') {
                    ch = ' ';
                }
                String strDraw2 = String.valueOf(ch);
                this.mPaint.getTextWidths(strDraw2, chOneChar);
                calcLineInfo(cu, (int) Math.ceil(chOneChar[0]), this.mfontsize, index);
                continue;
            }
            index--;
            ingore = false;
        }
        LineInfo line3 = new LineInfo();
        line3.start = cu.changePos;
        line3.height = this.mCurLineHeigh + this.mLineSpace;
        line3.width = cu.curX;
        this.mLineInfos.offer(line3);
        this.mLineHeights.clear();
        for (int i = 0; i < this.mLineInfos.size(); i++) {
            this.mLineHeights.add(Integer.valueOf((int) (this.mLineInfos.get(i).height * DipUtil.getTargetDensity())));
        }
        return (int) ((cu.nextLineY + this.mMarginBottom) * DipUtil.getTargetDensity());
    }

    public void calcLineInfo(ChangeUnit cu, int addXWidth, int addLineHeight, int index) {
        int cl = (int) (this.mwidth / DipUtil.getTargetDensity());
        cu.nextX = cu.curX + addXWidth;
        if (cu.nextX > cl) {
            LineInfo line = new LineInfo();
            line.start = cu.changePos;
            line.height = this.mCurLineHeigh + this.mLineSpace;
            line.width = cu.curX;
            this.mLineInfos.offer(line);
            cu.changePos = index;
            this.mCurLineHeigh = this.mfontsize;
            cu.nextX = addXWidth;
            cu.curX = cu.nextX;
            cu.curLineY = cu.nextLineY;
            cu.nextLineY += this.mfontsize + this.mLineSpace;
            if (cu.curX > this.mFitWidth) {
                this.mFitWidth = cu.curX;
            }
        } else {
            cu.curX = cu.nextX;
            if (cu.curX > this.mFitWidth) {
                this.mFitWidth = cu.curX;
            }
        }
        if (addLineHeight > this.mCurLineHeigh) {
            this.mCurLineHeigh = addLineHeight;
            cu.nextLineY = cu.curLineY + this.mCurLineHeigh + this.mLineSpace;
        }
    }

    public void setFillFocusChangeListener(OnFillFocusChangeListener listener) {
        this.mFillFocusListener = listener;
    }

    public enum UnderPathType {
        UWAVY_PATH,
        DOTTED_LINE_PATH,
        INVALID_PATH
    }

    private void drawTextUnderPath(UnderPathType type, int offsetY, int startx, int endx) {
        if (type == UnderPathType.UWAVY_PATH) {
            int[] offset = {0, 2, 0, -2};
            int cycleCount = (endx - startx) / 2;
            if (cycleCount < 1) {
                return;
            }
            Path path = new Path();
            path.moveTo(startx, offsetY);
            int curcount = 1;
            int startx2 = startx;
            while (cycleCount > 1) {
                startx2 += 2;
                path.lineTo(startx2, offset[curcount % 4] + offsetY);
                curcount++;
                cycleCount--;
            }
            Paint.Style oldStyle = this.mPaint.getStyle();
            this.mPaint.setStyle(Paint.Style.STROKE);
            this.mCanvas.drawPath(path, this.mPaint);
            this.mPaint.setStyle(oldStyle);
        }
    }

    public int getPinyinChnWidth(float chnWidth, float pinyinWidth) {
        float chbordw = 4.0f;
        float pinyinw = pinyinWidth + (4.0f * 2.0f);
        return (int) Math.ceil(Math.max(pinyinw, chnWidth + (2.0f * chbordw)));
    }

    public float getTextWidth(String strPinyin) {
        if (strPinyin == null || strPinyin.isEmpty()) {
            return 0.0f;
        }
        float[] pinyinw = new float[strPinyin.length()];
        this.mPaint.getTextWidths(strPinyin, pinyinw);
        float pw = 0.0f;
        for (float f : pinyinw) {
            pw += f;
        }
        return (int) pw;
    }

    protected static void log(int priority, String msg) {
        PrintLog.printLog("CustomFillComView", msg, priority);
    }

    protected static void log(String msg) {
        log(1, msg);
    }

    private void scaleFillPos() {
        if (this.mFillPosInfos != null) {
            for (FillPosInfo fillPos : this.mFillPosInfos) {
                fillPos.scale(DipUtil.getTargetDensity());
            }
        }
    }

    public int getRealFitWidth() {
        return (int) (this.mFitWidth * DipUtil.getTargetDensity());
    }
}
