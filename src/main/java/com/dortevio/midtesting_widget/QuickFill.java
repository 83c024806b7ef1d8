/*
 * Performs a tolerance-based scanline flood fill directly on a mutable Bitmap and reports the
 * painted pixels as horizontal runs. getFillRegion fills the seed's run, queues spans for the rows
 * above and below, and pops them in FIFO order. Each popped span walks row by row in its
 * direction, filling the matching run and queuing overhangs or leftover gaps, which scanLeft,
 * scanRight, getFirstAdaptPoint and findNewLine locate. Painted pixels stop matching the seed
 * colour, which keeps runs from being revisited. Boundary runs are also collected after
 * setMarkEdge(true), and a ten-second timer cuts long fills short.
 */
package com.dortevio.midtesting_widget;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.Queue;
import java.util.Timer;
import java.util.TimerTask;

public class QuickFill {

	public final static int TOLERANCEVALUE = 40;

	/**
	 * A queued span: columns minX..maxX inclusive on row y, with dy of +1 or -1 telling which
	 * neighbouring row to scan next.
	 */
	class ScanLine {
		public int minX;
		public int maxX;
		public int y;
		public int dy;
	}
	
	/**
	 * An output run covering columns startX to endX inclusive on row y, used for both filled and
	 * edge runs.
	 */
	public static class Line{
		public int startX;
		public int endX;
		public int y;
	}

	final int INVALID = -1;	
	final int TIMEOUT = 10 * 1000; // 超时时间
	private Timer mTimer = null; // 超时定时器
	/**
	 * Written by the timer thread and read by the fill loop, hence volatile.
	 */
	private volatile boolean mTimeOut = false;
	private ArrayList<Line> mFillLineList;
	private int mSeedColor;
	private int mFillColor;
	private Bitmap mFillBmp;		//直接在其上填充的位图
	/**
	 * Per-channel allowed difference used by compareColor and getReverseRgb, so changing it
	 * changes both the matched area and the derived fill colour.
	 */
	private int m_nToleranceValue = TOLERANCEVALUE;
	private Queue<ScanLine> mScanLineQueue;
	private ArrayList<Line> mEdgeLineList;
	private boolean mMarkEdge;
	
	public QuickFill(){
		mTimeOut = false;
		mScanLineQueue = null;
		mScanLineQueue = new LinkedList<ScanLine>();
		
		mEdgeLineList = null;
		mEdgeLineList = new ArrayList<Line>();
		mMarkEdge = false;
	}
	
	/**
	 * Returns the internal list itself, and the next getFillRegion call clears it, so a held
	 * reference will be emptied.
	 */
	public ArrayList<Line> getEdgeLineRegion(){
		return mEdgeLineList;
	}
	
	/**
	 * Returns null when the bitmap is null, the seed lies outside it or the clipped rectangle, or
	 * the fill colour matches the seed; otherwise returns the filled runs with the bitmap painted.
	 * bFillDirect uses fill_color as given, else a colour derived from the seed.
	 */
	public ArrayList<Line> getFillRegion(Bitmap fillBmp, Rect pRect, int x, int y, int fill_color, boolean bFillDirect){
		int nBorderXmin = 0;
		int nBorderYmin = 0;
		int nBorderXmax;
		int nBorderYmax;
		
		if(fillBmp == null)
			return null;
		
		mFillBmp = fillBmp;
		if( x < 0 || x >= mFillBmp.getWidth() || y < 0 ||  y >= mFillBmp.getHeight())
			return null;
		
		nBorderXmax = mFillBmp.getWidth() - 1;
		nBorderYmax = mFillBmp.getHeight() - 1;
		
		mSeedColor = mFillBmp.getPixel(x, y);
		
		mFillColor = bFillDirect ? fill_color : getReverseRgb(mSeedColor);
		
		// A fill colour within tolerance of the seed would still match after painting, so runs
		// would be found again and again; such a request is refused.
		if(compareColor(mSeedColor, mFillColor, m_nToleranceValue))
			return null;
		
		// Each side applies only when strictly inside 0..max and acts as an inclusive limit: on a
		// 100-pixel-wide bitmap, pRect(10,5,200,50) gives columns 10..99 and rows 5..50.
		if(pRect != null){
			if( pRect.left > 0 && pRect.left < nBorderXmax)
				nBorderXmin = pRect.left;
			if( pRect.right > 0 && pRect.right < nBorderXmax)
				nBorderXmax = pRect.right;
			if( pRect.top > 0 && pRect.top < nBorderYmax)
				nBorderYmin = pRect.top;
			if( pRect.bottom > 0 && pRect.bottom < nBorderYmax)
				nBorderYmax = pRect.bottom;
		}
		
		if( x < nBorderXmin || x > nBorderXmax || y < nBorderYmin || y > nBorderYmax)
			return null;
		
		int nCurChildLeft;
		int nCurChildRight;
		mFillLineList = null;
		mFillLineList = new ArrayList<Line>();
		mEdgeLineList.clear();
		mScanLineQueue.clear();
		//以种子点p记录填充区间
		nCurChildLeft = scanLeft(x, y, nBorderXmin, mSeedColor)+1;
        nCurChildRight = scanRight(x, y, nBorderXmax, mSeedColor)-1;        
        markFillLine(nCurChildLeft, nCurChildRight, y);
        
        for(int i=nCurChildLeft; i<=nCurChildRight; ++i)
        	mFillBmp.setPixel(i, y, mFillColor);

        //将以种子点为中心的填充区间的上下方向上的区间位置加入队列中
        pushLine(nCurChildLeft, nCurChildRight, y, 1);
        pushLine(nCurChildLeft, nCurChildRight, y, -1);

        // A daemon timer raises the timeout flag after TIMEOUT ms; the loop then exits and returns
        // the runs found so far, leaving the bitmap partly filled.
        mTimer = new Timer(true);		//当TIMEOUT时间后退出方法，以避免此方法花费时间过长而引起其他问题。
		mTimer.schedule(new TimerTask(){
			public void run() {
				mTimeOut = true;
			}
		}, TIMEOUT);
		
		mTimeOut = false;
		//从队列中取出填充区间，开始向上或下填充
		 while(!mScanLineQueue.isEmpty() && !mTimeOut) {
			 ScanLine scanLine = popLine();
			 if(scanLine==null)
				 continue;
			 //参考区间
	         int nParentLeft = scanLine.minX;
	         int nParentRight = scanLine.maxX;
	         y = scanLine.y;
	         int dy = scanLine.dy;
	         // The popped span describes a row already painted; its child row is one step further
	         // in dy.
	         y += dy;
	         if( y < nBorderYmin || y > nBorderYmax )
	        	 continue;
	         boolean bInConnectedRegion = true;
	         
	         while(bInConnectedRegion){
	        	 // Once a walk steps past the border rows, no match is sought and only edge
	        	 // marking runs.
	        	 int nFirstAdapatPointX = ( y < nBorderYmin || y > nBorderYmax ) ? INVALID : getFirstAdaptPoint(nParentLeft, y, nParentRight, mSeedColor);
	        	 if(nFirstAdapatPointX == INVALID){		//查找边缘
	        		 findEdgeLine(nParentLeft, y, nParentRight, dy, nBorderXmax, nBorderYmin, nBorderYmax, mFillColor);
	        		 break;
	        	 }	        	 
	        	 
	        	 // Only a match at the parent's left end can extend leftwards; a later match
	        	 // already has a non-matching pixel just left of it inside the parent range.
	        	 if(nFirstAdapatPointX == nParentLeft)
	        		 nCurChildLeft = scanLeft(nParentLeft, y, nBorderXmin, mSeedColor)+1;
	        	 else
	        		 nCurChildLeft = nFirstAdapatPointX;
	        	 // Scanning starts one past the first match, so the run holds at least that pixel
	        	 // even when it is the last column.
	        	 nCurChildRight = scanRight( nFirstAdapatPointX+1, y, nBorderXmax, mSeedColor ) - 1; 
	        	 markFillLine(nCurChildLeft, nCurChildRight, y);
	        	 for(int i=nCurChildLeft; i<=nCurChildRight; ++i)
	             	mFillBmp.setPixel(i, y, mFillColor);
	        	//继续查找新的填充区间并将其加入队列中
	        	 if(nCurChildRight > nParentRight + 1)
	        	 {
	        		 pushLine(nParentRight + 1, nCurChildRight, y, -dy);
	        	 }
		 		//如果新的填充区间的最右边比parent的最右边小，则再寻找最右边的新区间
	        	 else if(nCurChildRight < nParentRight - 1)
	        	 {
	        		 // nCurChildRight+1 is the pixel that stopped scanRight, so unsearched parent
	        		 // columns exist only when at least two remain; further runs there are found
	        		 // and queued by findNewLineToPushFill.
	        		 findNewLineToPushFill(nCurChildRight + 1, y, nParentRight, dy, nBorderXmax, nBorderYmin, nBorderYmax, mSeedColor);
	        	 }
		 		//如果新的填充区间的最左边比parent的最左边小，则再寻找最左边的新区间
	        	 if(nCurChildLeft < nParentLeft - 1)
	        	 {
	        		 // Mirror of the right overhang: columns left of parentLeft-1 are queued to
	        		 // revisit the row behind.
	        		 pushLine(nCurChildLeft, nParentLeft - 1, y, -dy);
	        	 }
	        	 // Parent-row columns from parentLeft to the child's start had no matching pixel
	        	 // beneath them, so they are recorded as edge when marking is on.
	        	 if(nCurChildLeft > nParentLeft && nCurChildLeft < nParentRight)
	        		 markEdgeLine(nParentLeft, nCurChildLeft, y-dy);
	        	 
	        	 // The child becomes the parent, so one queued span keeps walking in the same
	        	 // direction until a row has no match within its range.
	        	 nParentLeft = nCurChildLeft;
	        	 nParentRight = nCurChildRight;
	        	 y += dy;               
	         }
		}            
		// Cancels the pending timeout so its thread does not outlive this fill.
		mTimer.cancel();
		mTimer=null;
		return mFillLineList;		
	}


	public void setToleranceValue(int nTolerance)
	{
		m_nToleranceValue = nTolerance;
	}
	
	public int getToleranceValue()
	{
		return m_nToleranceValue;
	}

	public int getSeedColor()
	{
		return mSeedColor;
	}
	
	//从点（x，y）向左扫描到xmin
	//返回第一个不匹配种子色的点的位置
	private int scanLeft(int x, int y, int xmin, int oSeedRgb){
	    int nWidth;
	    int nRGB;
	    
		if( mFillBmp == null )
			return xmin-1;
		if( xmin < 0 )
			return xmin-1;
		nWidth = mFillBmp.getWidth();
		nRGB = 0;
		if( (x < 0) || (nWidth <= x) )
			return xmin-1;

		if( (y < 0) || (Math.abs(mFillBmp.getHeight()) <= y ) ){
			return xmin-1;
		} 
		if( nWidth <= xmin ){
			return xmin - 1;
		}
		
		for(;x>=xmin;--x) {
			nRGB = mFillBmp.getPixel(x, y);
		    if(!compareColor(oSeedRgb, nRGB, m_nToleranceValue))
			    break;
		}
		return x;
	}
	
	//右跑函数，和左跑对称
	private int scanRight(int x, int y, int xmax, int oSeedRgb) {
		long nWidth;
		int nRGB;

		if( mFillBmp == null )
			return xmax+1;
		if( xmax < 0 )
			return xmax+1;
		nWidth = mFillBmp.getWidth();
		nRGB = 0;
		if( (x < 0) || (nWidth <= x) ) 
			return xmax+1;

		if( (y < 0) || (Math.abs(mFillBmp.getHeight()) <= y ) ){
			return xmax+1;
		} 
	
		if( nWidth <= xmax ){
			return xmax + 1;
		}
		for(;x<=xmax;++x) {
			nRGB = mFillBmp.getPixel(x, y);
		    if(!compareColor(oSeedRgb, nRGB, m_nToleranceValue))
		    	break;
		}
		return x;
	}
	
	/**
	 * Colours match only when alpha is identical and red, green and blue each differ by at most
	 * the tolerance; with 40, red 100 against 140 matches and against 141 does not. A negative
	 * tolerance acts as its absolute value.
	 */
	public static boolean compareColor(int rgbOne, int rgbTwo, int nTolerance){
		
		int nROne = Color.red(rgbOne);
		int nGOne = Color.green(rgbOne);
		int nBOne = Color.blue(rgbOne);
		int nAOne = Color.alpha(rgbOne);
		int nRTwo = Color.red(rgbTwo);
		int nGTwo = Color.green(rgbTwo);
		int nBTwo = Color.blue(rgbTwo);
		int nATwo = Color.alpha(rgbTwo);

		if(nTolerance < 0)
			nTolerance = -nTolerance;
		if(nAOne!=nATwo)
			return false;
		if(Math.abs(nROne - nRTwo) > nTolerance)
			return false;
		if(Math.abs(nGOne - nGTwo) > nTolerance)
			return false;
		if(Math.abs(nBOne - nBTwo) > nTolerance)
			return false;
	
		return true;
	}

	
	private void pushLine(int minX, int maxX, int y, int dy) {
        ScanLine line = new ScanLine();
        line.minX = minX;
        line.maxX = maxX;
        line.y = y;
        line.dy = dy;
        mScanLineQueue.offer(line);
	}
	
	/**
	 * Returns null when the queue is empty.
	 */
	private ScanLine popLine() {
		return mScanLineQueue.poll();
	}

	/**
	 * Each channel moves tolerance+1 below the seed if that stays at or above 0, else above if at
	 * most 255, else to the far end; with tolerance 40, red 200 becomes 159 and red 20 becomes 61.
	 * The result is opaque, so a seed whose alpha is not 255 differs from it.
	 */
	private int getReverseRgb( int oRgb ){		//取一个超出容差范围的颜色作为填充色
		int oRed = 0;
		int oGreen = 0;
		int oBlue = 0;
		oRed = Color.red(oRgb);
		oGreen = Color.green(oRgb);
		oBlue = Color.blue(oRgb);
		int oR1 = 0;
		int oG1 = 0;
		int oB1 = 0;
		int oR2 = 0;
		int oG2 = 0;
		int oB2 = 0;
		int oRetRed = 0;
		int oRetGreen = 0;
		int oRetBlue = 0;
		int oRet;
		
		oR1 = Color.red(oRgb) - m_nToleranceValue - 1;
		oG1 = Color.green(oRgb) - m_nToleranceValue - 1;
		oB1 = Color.blue(oRgb) - m_nToleranceValue - 1;
		oR2 = Color.red(oRgb) + m_nToleranceValue + 1;
		oG2 = Color.green(oRgb) + m_nToleranceValue + 1;
		oB2 = Color.blue(oRgb) + m_nToleranceValue + 1;
		if( oR1 >= 0 )
			oRetRed = oR1;
		else if( oR2 <= 255 )
			oRetRed = oR2;
		else if(oRed >= 0 && oRed <= 127 )
			oRetRed = 255;
		else 
			oRetRed = 0;
		if( oG1 >= 0 )
			oRetGreen = oG1;
		else if( oG2 <= 255 )
			oRetGreen = oG2;
		else if(oGreen >= 0 && oGreen <= 127 )
			oRetGreen = 255;
		else 
			oRetGreen = 0;
		if( oB1 >= 0 )
			oRetBlue = oB1;
		else if( oB2 <= 255 )
			oRetBlue = oB2;
		else if(oBlue >= 0 && oBlue <= 127 )
			oRetBlue = 255;
		else 
			oRetBlue = 0;
		oRet = Color.rgb(oRetRed, oRetGreen, oRetBlue);
		return oRet;
	}
	

	//查找从某个x值到xMax区间内的第一个匹配种子淹没颜色的点，并返回它的x坐标
	//如果没有找到，则返回负值
	private int getFirstAdaptPoint( int x, int y, int xMax, int oSeedRgb ){
		int nWidth;
		int nRGB;
		
		if( mFillBmp == null )
			return INVALID;
		nWidth = mFillBmp.getWidth();
		if( (x < 0) || (nWidth <= x ) )
			return INVALID;
		if( (y < 0) || (mFillBmp.getHeight() <= y ) )
			return INVALID;

		for(;x<=xMax;++x) {
			nRGB = mFillBmp.getPixel(x, y);
		    if(compareColor(oSeedRgb, nRGB, m_nToleranceValue))
			    return x;
		}
		return INVALID;
	}
	
	/**
	 * Does nothing unless edge marking is on. At or past the border rows it records the whole span
	 * on the border row; otherwise it splits row y at fill-coloured pixels and records each piece
	 * on the row behind. With xMin 5, xMax 9 and only column 7 fill-coloured, it records 5..7 and
	 * 8..9.
	 */
	private void findEdgeLine(int xMin, int y, int xMax, int dy, int nBorderXmax, int nBorderYmin, int nBorderYmax, int oReverseRgb){
		
		if(!mMarkEdge)
			return;
		
		if(xMax> nBorderXmax)
			xMax = nBorderXmax;
		
		if(y <= nBorderYmin){
			markEdgeLine(xMin, xMax, nBorderYmin);
			return;
		}
		else if(nBorderYmax <= y){
			markEdgeLine(xMin, xMax, nBorderYmax);
			return;
		}	

		int nLastX = xMin -1;
		int nRGB;
		for(int i = xMin; i <= xMax; ++i){
			nRGB = mFillBmp.getPixel(i, y);
			if( (compareColor(oReverseRgb, nRGB, m_nToleranceValue)) || (i+1 > xMax) ){
				if( i > nLastX+1){
					markEdgeLine(nLastX+1, i, y-dy);					 
				}
				nLastX = i;
			}
		}		
	}

	//将parent区间的中线还未填充完的其他区间填充，且分割为多个区间
	private void findNewLineToPushFill(int xMin, int y, int xMax, int dy, int nBorderXmax, int nBorderYmin, int nBorderYmax, int oSeedRgb) {
		// Starts one before xMin because the loop increments first; each returned value is the
		// right end of a run just painted, so the next search begins on the boundary pixel after
		// it, which cannot match.
		int x = xMin-1;
		do {
			++x;
			x = findNewLine(x, y, xMax, dy, nBorderXmax, nBorderYmin, nBorderYmax, oSeedRgb);
		}while(x != INVALID);
	}
	
	/**
	 * Paints the first matching run at or after xMin on row y, queues it to continue in dy, and
	 * returns its right end when at least two parent columns remain after it, else INVALID; a row
	 * with no match is recorded as edge on the row behind.
	 */
	private int findNewLine(int xMin, int y, int xMax, int dy, int nBorderXmax, int nBorderYmin, int nBorderYmax, int oSeedRgb)
	{
        int nCurChildLeft;
        int nCurChildRight;

        int nFirstAdaptPointX = getFirstAdaptPoint( xMin, y, xMax, oSeedRgb);
        
   		if(nFirstAdaptPointX == INVALID){	//到达上下边界或子区间扫描线往反方向的父区间走遇到边界时，记为边缘
   			markEdgeLine(xMin, xMax, y-dy);
   			return INVALID;
   		}
   		else{
   		
   			nCurChildLeft = nFirstAdaptPointX;
   			nCurChildRight = scanRight(nFirstAdaptPointX+1, y, nBorderXmax, oSeedRgb)-1;
   		
   			markFillLine(nCurChildLeft, nCurChildRight, y);
   			//将子区间用填充色描画一遍	
   			for(int i=nCurChildLeft; i<=nCurChildRight; ++i)
   				mFillBmp.setPixel(i, y, mFillColor);
		
   			//将子区间加入队列中
   			pushLine(nCurChildLeft, nCurChildRight, y, dy);
   	        // Columns from xMin to the run's start had nothing matching beneath them and count as
   	        // edge.
   	        if( nCurChildLeft < xMax )
   				markEdgeLine(xMin, nCurChildLeft, y-dy );

   	        // An overhang past xMax+1 is queued back toward the row behind, as in getFillRegion.
   	        if( nCurChildRight <= xMax - 2 )
   	        	return nCurChildRight;
   	        else if( nCurChildRight > xMax + 1 )
   	        	pushLine(xMax+1, nCurChildRight, y, -dy);
   		}
   		return INVALID;
	}
	
	/**
	 * Appends an inclusive run; getFillRegion creates the list before any run is recorded.
	 */
	private void markFillLine( int startX, int endX, int y){
		
		if(mFillLineList == null)
			return;
		Line fillLine = new Line();
		fillLine.startX = startX;
		fillLine.endX = endX;
		fillLine.y = y;
		mFillLineList.add(fillLine);
	}
	
	public void setMarkEdge(boolean bMark){
		mMarkEdge = bMark;
	}

	public boolean isMarkEdge(){
		return mMarkEdge;
	}
	
	/**
	 * Records edge runs only while setMarkEdge(true) is in effect.
	 */
	private void markEdgeLine(int startX, int endX, int y){
		
		if(mEdgeLineList == null || !mMarkEdge)
			return ;
	
		Line edgeLine = new Line();
		edgeLine.startX = startX;
		edgeLine.endX = endX;
		edgeLine.y = y;
		mEdgeLineList.add( edgeLine);
	}

}
