/*
 * Flood-fills the 4-connected region of pixels whose colour is within a per-channel tolerance of
 * the seed pixel. It repaints that region in place on the given Bitmap and returns the painted
 * spans as horizontal lines. getFillRegion paints the seed row, then drains a FIFO queue of
 * ScanLine spans. Each span is extended row by row in its own direction, overhangs are queued in
 * the opposite direction, and extra segments under a wider parent are found by
 * findNewLineToPushFill. Painted pixels no longer match the seed, so rows are not filled twice. A
 * daemon Timer ends the fill after TIMEOUT milliseconds, and the spans painted so far are
 * returned.
 */
package com.dortevio.noah_exam;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.Queue;
import java.util.Timer;
import java.util.TimerTask;


public class QuickFill {
    // 定义扫描线的类
    class ScanLine {
        /**
         * A span minX..maxX on row Y that has already been painted; the next row to scan is Y +
         * dy, where dy is +1 or -1.
         */
        public int minX;
        public int maxX;
        public int Y;
        public int dy;
    }; // class ScanLine

    // 水平线的类
    public static class Line {
        public int startX; // 水平线的开始点的横坐标
        public int endX;   // 水平线的结束点的横坐标
        public int Y;      // 水平线的纵坐标
    };

    // Common
    final int INVALID = -1;
    /**
     * Milliseconds before the Timer stops the fill loop.
     */
    final int TIMEOUT = 10000;
    private Bitmap mFillBmp; // 被填充的图片
    private int mSeedColor;  // 区域内的种子颜色
    private int mFillColor;  // 填充颜色
    /**
     * Default per-channel tolerance: compareColor treats channel differences up to this value as
     * the same colour.
     */
    public static final int TOLERANCEVALUE = 40;

    // Stack
    private Queue<ScanLine> mScanLineQueue; // 待填充扫描线的队列
    /**
     * Replaced by a new list on each getFillRegion call, so a list returned earlier keeps its
     * contents.
     */
    private ArrayList<Line> mFillLineList;  // 填充区域的水平线的集合
    /**
     * Created once and cleared on each getFillRegion call, so getEdgeLineRegion hands out the same
     * object, and the next fill replaces its contents.
     */
    private ArrayList<Line> mEdgeLineList;  // 边界线的水平线的集合
    private boolean mMarkEdge;  // 是否标记边界

    // mark the max time
    private Timer mTimer;      // 定时器，处理填充一定的时间后强制退出
    /**
     * Written by the Timer thread and read by the fill loop, hence volatile.
     */
    private volatile boolean mTimeOut;

    // 设置和获取标记边界线的标志
    public void setMarkEdge(boolean bMark) {
        mMarkEdge = bMark;
    }

    public boolean isMarkEdge() {
        return mMarkEdge;
    }

    // 构造函数
    public QuickFill() {
        mTimeOut = false;
        mScanLineQueue = new LinkedList<ScanLine>();
        mEdgeLineList = new ArrayList<Line>();
    }

    // 获取边界范围
    public ArrayList<Line> getEdgeLineRegion() {
        return mEdgeLineList;
    }

    // 获取填充范围
    public ArrayList<Line> getFillRegion(Bitmap fillBmp, Rect pRect,
                                         int x, int y, int fill_color, boolean bFillDirect) {
        // 如果填充的图片为NULL，则返回NULL
        if (fillBmp == null) return null;

        // another region
        mFillBmp = fillBmp; // 赋值
        if (x < 0 || x >= mFillBmp.getWidth() || y < 0 || y >= mFillBmp.getHeight()) return null;

        int nBorderXmin = 0; // 边界矩阵的X的最小值
        int nBorderYmin = 0; // 边界矩阵的Y的最小值
        int nBorderXmax = mFillBmp.getWidth() - 1; // 边界矩阵的X的最大值
        int nBorderYmax = mFillBmp.getHeight() - 1; // 边界矩阵的Y的最大值
        mSeedColor = mFillBmp.getPixel(x, y); // 种子颜色

        // In reverse mode the fill colour is derived from the seed so that each channel lies just
        // outside the tolerance where possible.
        if (bFillDirect == false) { // 填充的反向颜色
            mFillColor = getReverseRgb(mSeedColor);
        } else //填充的为固定的某个颜色
        {
            mFillColor = fill_color;
        }

        // If the fill colour still matched the seed, painted pixels would keep matching and be
        // scanned again, so the call returns null instead.
        if (compareColor(mSeedColor, mFillColor, m_nToleranceValue)) return null;

        // 如果有约束矩形，用它限制边界
        if (pRect != null) {
            // Each rectangle side is used only when it lies strictly between 0 and the current
            // maximum; sides on or outside the bitmap are ignored. Example: a 100x100 bitmap with
            // Rect(10, 20, 200, 50) gives an x range of 10..99 and a y range of 20..50.
            if (pRect.left > 0 && pRect.left < nBorderXmax) {
                nBorderXmin = pRect.left;
            }

            if (pRect.right > 0 && pRect.right < nBorderXmax) {
                nBorderXmax = pRect.right;
            }

            if (pRect.top > 0 && pRect.top < nBorderYmax) {
                nBorderYmin = pRect.top;
            }

            if (pRect.bottom > 0 && pRect.bottom < nBorderYmax) {
                nBorderYmax = pRect.bottom;
            }
        }

        // The seed must also lie inside the narrowed borders.
        if (x < nBorderXmin || x > nBorderXmax || y < nBorderYmin || y > nBorderYmax) return null;

        // 将水平线的集合清空并且重新初始化
        mFillLineList = null;
        mFillLineList = new ArrayList<Line>();
        // Clearing the edge list and the queue discards leftovers from an earlier call, including
        // one cut short by the timeout.
        mEdgeLineList.clear();
        mScanLineQueue.clear();

        // ScanLeft and ScanRight return the first non-matching x, or one past the border, so +1
        // and -1 give the inclusive run. The seed always matches itself, so the run is never
        // empty.
        int nCurChildLeft = ScanLeft(x, y, nBorderXmin, mSeedColor) + 1; // 左分支的最左端点
        int nCurChildRight = ScanRight(x, y, nBorderXmax, mSeedColor) - 1; // 右分支的最右端点
        markFillLine(nCurChildLeft, nCurChildRight, y); // 标记填充水平线
        for (int i = nCurChildLeft; i <= nCurChildRight; ++i) {
            mFillBmp.setPixel(i, y, mFillColor); // 给位图上的像素赋值
        }
        // The seed row starts two spans, one moving to higher rows (+1) and one to lower rows
        // (-1).
        PushLine(nCurChildLeft, nCurChildRight, y, 1);
        PushLine(nCurChildLeft, nCurChildRight, y, -1);

        // 起一个定时器
        mTimer = new Timer(true);
        // The daemon Timer sets mTimeOut after TIMEOUT ms; the loop then stops and the partly
        // painted region is returned.
        mTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                mTimeOut = true;
            }
        }, TIMEOUT);
        mTimeOut = false;

        while (!mScanLineQueue.isEmpty() && !mTimeOut) {
            ScanLine scanLine = PopLine();
            if (scanLine == null) continue; // 如果扫描线为null

            int nParentLeft = scanLine.minX; // 父扫描线的最小x
            int nParentRight = scanLine.maxX; // 父扫描线的最大x
            int dy = scanLine.dy; // 子扫描线和父扫描线间的位移量
            int y1 = scanLine.Y; // 父扫描线的纵坐标值

            // y1 is the child row; spans that step outside the vertical border are dropped.
            y1 += dy;

            if (y1 < nBorderYmin || y1 > nBorderYmax) continue;

            boolean bInConnectedRegion = true;
            while (bInConnectedRegion) {
                // The span walks row by row in direction dy. A y1 outside the border yields
                // INVALID, so the edge is recorded and the walk ends.
                int nFirstAdaptPointX = (y1 < nBorderYmin || y1 > nBorderYmax) ? INVALID
                        : getFirstAdaptPoint(nParentLeft, y1, nParentRight, mSeedColor);

                if (nFirstAdaptPointX == INVALID) {
                    bInConnectedRegion = false;
                    // No seed-coloured pixel lies under the parent span, so the region ends here
                    // in this direction and, if edge marking is on, the boundary is recorded.
                    findEdgeLine(nParentLeft, y1, nParentRight, dy,
                            nBorderXmax, nBorderYmin, nBorderYmax, mFillColor);
                }
                // 可以继续填充
                else {
                    int nCurChildLeft1 = nFirstAdaptPointX;
                    // Only when the first match sits at parentLeft can the run continue left of
                    // the parent; otherwise the pixels before it are known not to match.
                    if (nFirstAdaptPointX == nParentLeft) {
                        nCurChildLeft1 = ScanLeft(nParentLeft, y1, nBorderXmin, mSeedColor) + 1;
                    }

                    // Scanning right starts after the match that is already known to be
                    // seed-coloured.
                    int nCurChildRight1 = ScanRight(nFirstAdaptPointX + 1, y1, nBorderXmax, mSeedColor) - 1;

                    markFillLine(nCurChildLeft1, nCurChildRight1, y1);
                    for (int i = nCurChildLeft1; i <= nCurChildRight1; ++i) {
                        mFillBmp.setPixel(i, y1, mFillColor);
                    }

                    // Case 1: the child reaches beyond parentRight + 1, so the overhang may
                    // connect back towards the parent's side and is queued in direction -dy. Case
                    // 2: the child stops short of the parent's right end, so further segments
                    // below the rest of the parent are searched for and queued.
                    if (nCurChildRight1 > nParentRight + 1) {
                        // 情况1
                        PushLine(nParentRight + 1, nCurChildRight1, y1, -dy);
                    } else if (nCurChildRight1 < nParentRight - 1) {
                        // 情况2
                        findNewLineToPushFill(nCurChildRight1 + 1, y1, nParentRight, dy,
                                nBorderXmax, nBorderYmin, nBorderYmax, mSeedColor);
                    }

                    // Case 3 mirrors case 1 for an overhang on the left.
                    if (nCurChildLeft1 < nParentLeft - 1) {
                        // 情况3
                        PushLine(nCurChildLeft1, nParentLeft - 1, y1, -dy);
                    }

                    // When the child starts inside the parent span, the parent-row stretch from
                    // parentLeft to the child start is recorded as edge.
                    if (nCurChildLeft1 > nParentLeft && nCurChildLeft1 < nParentRight) {
                        markEdgeLine(nParentLeft, nCurChildLeft1, y1 - dy);
                    }

                    // The child becomes the parent for the next row in the same direction.
                    nParentLeft = nCurChildLeft1;  // update the left
                    nParentRight = nCurChildRight1;  // update the right
                    y1 += dy;      // update the scan-line to the next line
                }
            }// End of while(bInConnectedRegion)
        }

        // 结束定时器
        mTimer.cancel();
        mTimer = null;
        return mFillLineList;
    }

    //! tolerance value
    private int m_nToleranceValue = TOLERANCEVALUE;

    // 设置容差
    public void setToleranceValue(int nTolerance) {
        m_nToleranceValue = nTolerance;
    }

    // 获取容差
    public int getToleranceValue() {
        return m_nToleranceValue;
    }

    public int getSeedColor() {
        return mSeedColor;
    }

    // 向左扫描
    private int ScanLeft(int x, int y, int xmin, int oSeedRgb) {
        // Returns xmin - 1, meaning no run, when the bitmap is missing, when xmin is negative or
        // not below the width, or when the start point is outside the bitmap.
        if (mFillBmp == null || xmin < 0) return xmin - 1;

        int nWidth = mFillBmp.getWidth();
        if (x < 0 || nWidth <= x || y < 0 || Math.abs(mFillBmp.getHeight()) <= y) {
            return xmin - 1;
        }
        if (nWidth <= xmin) return xmin - 1;
        // Walks left from x inclusive; the result is the first non-matching x, or xmin - 1 if
        // every pixel down to xmin matches. Example: with xmin 0, a start of 5, pixels 3..5
        // matching and pixel 2 not matching, it returns 2.
        for (; x >= xmin; x--) {
            int compareColor = mFillBmp.getPixel(x, y); // 当前点的颜色
            if (compareColor(oSeedRgb, compareColor, m_nToleranceValue) == false) break;
        }
        return x;
    }

    // 向右扫描
    private int ScanRight(int x, int y, int xmax, int oSeedRgb) {
        // Mirrors ScanLeft: returns the first non-matching x at or after the start, or xmax + 1
        // when every pixel up to xmax matches or the inputs are out of range.
        if (mFillBmp == null || xmax < 0) return xmax + 1;

        long nWidth = mFillBmp.getWidth();
        if (x < 0 || nWidth <= x || y < 0 || Math.abs(mFillBmp.getHeight()) <= y) {
            return xmax + 1;
        }

        if (nWidth <= xmax) return xmax + 1;
        for (; x <= xmax; x++) {
            int compareColor = mFillBmp.getPixel(x, y);
            if (compareColor(oSeedRgb, compareColor, m_nToleranceValue) == false) break;
        }
        return x;
    }

    // 颜色比较
    public static boolean compareColor(int rgbOne, int rgbTwo, int nTolerance) {
        int nROne = Color.red(rgbOne);
        int nGOne = Color.green(rgbOne);
        int nBOne = Color.blue(rgbOne);
        int nAOne = Color.alpha(rgbOne);
        int nRTwo = Color.red(rgbTwo);
        int nGTwo = Color.green(rgbTwo);
        int nBTwo = Color.blue(rgbTwo);
        int nATwo = Color.alpha(rgbTwo);

        // Alpha must match exactly, and each RGB channel may differ by at most the absolute
        // tolerance. Example with tolerance 40: red 10 vs 50 matches, but 10 vs 51 does not.
        if (nTolerance < 0) nTolerance = -nTolerance;

        // compare alpha fast
        if (nAOne != nATwo) {
            return false;
        } else {
            if (Math.abs(nROne - nRTwo) > nTolerance) return false;
            if (Math.abs(nGOne - nGTwo) > nTolerance) return false;
            if (Math.abs(nBOne - nBTwo) > nTolerance) return false;
        }

        return true;
    }

    private void PushLine(int minX, int maxX, int y, int dy) {
        ScanLine line = new ScanLine();
        line.minX = minX;
        line.maxX = maxX;
        line.Y = y;
        line.dy = dy;
        mScanLineQueue.offer(line);
    }

    private ScanLine PopLine() {
        ScanLine pLine;
        pLine = mScanLineQueue.poll();
        return pLine;
    }

    // 获取反着的颜色的值
    private int getReverseRgb(int oRgb) {
        int oRed = Color.red(oRgb);
        int oGreen = Color.green(oRgb);
        int oBlue = Color.blue(oRgb);

        // Each channel first tries seed - tolerance - 1, then seed + tolerance + 1 if the first
        // goes below 0. If both leave 0..255, it jumps to 255 for values up to 127 and to 0 above.
        // Example with tolerance 40: red 100 gives 59 and red 20 gives 61; with tolerance 200, red
        // 100 gives 255.
        int oR1 = Color.red(oRgb) - m_nToleranceValue - 1;
        int oG1 = Color.green(oRgb) - m_nToleranceValue - 1;
        int oB1 = Color.blue(oRgb) - m_nToleranceValue - 1;
        int oR2 = Color.red(oRgb) + m_nToleranceValue + 1;
        int oG2 = Color.green(oRgb) + m_nToleranceValue + 1;
        int oB2 = Color.blue(oRgb) + m_nToleranceValue + 1;

        int oRetRed = oR1;
        int oRetGreen = oG1;
        int oRetBlue = oB1;


        if (oR1 < 0 && oR2 > 255) {
            if (oRed >= 0 && oRed <= 127) {
                oRetRed = 255;
            } else {
                oRetRed = 0;
            }
        } else if (oR1 < 0) {
            oRetRed = oR2;
        }

        if (oG1 < 0 && oG2 > 255) {
            if (oGreen >= 0 && oGreen <= 127) {
                oRetGreen = 255;
            } else {
                oRetGreen = 0;
            }
        } else if (oG1 < 0) {
            oRetGreen = oG2;
        }

        if (oB1 < 0 && oB2 > 255) {
            if (oBlue >= 0 && oBlue <= 127) {
                oRetBlue = 255;
            } else {
                oRetBlue = 0;
            }
        } else if (oB1 < 0) {
            oRetBlue = oB2;
        }


        // Color.rgb yields a fully opaque colour, so a translucent seed differs in alpha and never
        // matches it.
        return Color.rgb(oRetRed, oRetGreen, oRetBlue);
    }

    /**
     * Returns the first x in [x, Xmax] on row y whose colour matches the seed. It returns INVALID
     * (-1, never a valid coordinate) when no pixel matches or the start point is outside the
     * bitmap.
     */
    private int getFirstAdaptPoint(int x, int y, int Xmax, int oSeedRgb) {
        if (mFillBmp == null) return INVALID;
        long nWidth = mFillBmp.getWidth();
        if (x < 0 || nWidth <= x || y < 0 || mFillBmp.getHeight() <= y) {
            return INVALID;
        }

        for (; x <= Xmax; x++) {
            int compareColor = mFillBmp.getPixel(x, y);
            if (compareColor(oSeedRgb, compareColor, m_nToleranceValue)) return x;
        }

        return INVALID;
    }

    private void findEdgeLine(int Xmin, int y, int Xmax, int dy, int nBorderXmax,
                              int nBorderYmin, int nBorderYmax, int oReverseRgb) {
        // Edge recording is skipped entirely unless setMarkEdge(true) was called.
        if (mMarkEdge == false) return;

        if (Xmax > nBorderXmax) Xmax = nBorderXmax;

        // A row at or beyond the vertical border means the span hit it, so the whole span is
        // recorded on the border row itself.
        if (y <= nBorderYmin) // touch the top border
        {
            markEdgeLine(Xmin, Xmax, nBorderYmin);
            return;
        }

        if (nBorderYmax <= y)  // touch the bottom border
        {
            markEdgeLine(Xmin, Xmax, nBorderYmax);
            return;
        }

        // Walks row y. Each pixel matching oReverseRgb (the fill colour at the call site), or the
        // span's last pixel, closes a run. The stretch after the previous closer up to it is
        // recorded on the parent row y - dy. Example: with Xmin 10, Xmax 14 and only pixel 12
        // filled, the edges are 10..12 and 13..14.
        int startX = Xmin - 1;
        for (int endX = Xmin; endX <= Xmax; ++endX) {
            int compareColor = mFillBmp.getPixel(endX, y);
            if (compareColor(oReverseRgb, compareColor, m_nToleranceValue) == true
                    || ((endX + 1) > Xmax)) {
                if (endX > startX + 1) {
                    markEdgeLine(startX + 1, endX, y - dy);
                }
                startX = endX;
            }
        }
    }

    private void findNewLineToPushFill(int Xmin, int y, int Xmax, int dy,
                                       int nBorderXmax, int nBorderYmin, int nBorderYmax, int oSeedRgb) {
        // Starts at Xmin and, after each segment, resumes at the pixel just past its right end;
        // stops when findNewLine returns INVALID.
        int startX = Xmin - 1;
        do {
            startX++;
            startX = findNewLine(startX, y, Xmax, dy, nBorderXmax, nBorderYmin, nBorderYmax, oSeedRgb);
        } while (startX != INVALID);
    }

    /**
     * Paints the next seed-coloured segment on row y from Xmin and queues it in direction dy.
     * Returns its right end while more of [Xmin, Xmax] remains to search, and INVALID otherwise;
     * when nothing matches, the whole stretch is recorded as edge on the parent row.
     */
    private int findNewLine(int Xmin, int y, int Xmax, int dy, int nBorderXmax,
                            int nBorderYmin, int nBorderYmax, int oSeedRgb) {
        int nFirstAdaptPointX = getFirstAdaptPoint(Xmin, y, Xmax, oSeedRgb);
        if (nFirstAdaptPointX == INVALID) {
            markEdgeLine(Xmin, Xmax, y - dy);
            return INVALID;
        }
        int nCurChildLeft = nFirstAdaptPointX; // 左分支的最左端点
        // The segment is only extended right, because the pixel before Xmin has just been painted
        // and the pixels between Xmin and the match do not match the seed.
        int nCurChildRight = ScanRight(nFirstAdaptPointX + 1, y, nBorderXmax, oSeedRgb) - 1; // 右分支的最右端点

        markFillLine(nCurChildLeft, nCurChildRight, y);
        for (int i = nCurChildLeft; i <= nCurChildRight; ++i) {
            mFillBmp.setPixel(i, y, mFillColor); // 给位图上的像素赋值
        }

        PushLine(nCurChildLeft, nCurChildRight, y, dy);

        if (nCurChildLeft < Xmax) {
            markEdgeLine(Xmin, nCurChildLeft, y - dy);
        }

        // A segment ending at Xmax - 1 or later leaves nothing under the parent to search, and any
        // part past Xmax + 1 is queued back in direction -dy. Example with Xmax 20: a right end of
        // 19 stops the search, while 18 resumes it at 19.
        if (nCurChildRight > Xmax - 2) {
            if (nCurChildRight > Xmax + 1) {
                PushLine(Xmax + 1, nCurChildRight, y, -dy);
            }
            return INVALID;
        }

        return nCurChildRight;
    }

    private void markFillLine(int startX, int endX, int Y) {
        if (mFillLineList == null) return;

        // Fill lines hold inclusive bounds, matching the paint loops.
        Line fillLine = new Line();
        fillLine.startX = startX;
        fillLine.endX = endX;
        fillLine.Y = Y;
        mFillLineList.add(fillLine);
    }

    private void markEdgeLine(int startX, int endX, int Y) {
        if (mEdgeLineList == null || mMarkEdge == false) return;

        Line edgeLine = new Line();
        edgeLine.startX = startX;
        edgeLine.endX = endX;
        edgeLine.Y = Y;
        mEdgeLineList.add(edgeLine);
    }

}
