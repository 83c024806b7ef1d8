/*
 * Static geometry helpers for a page-curl effect: a distance, an angle, a point on a quadratic
 * Bezier curve, and routines that place curve, middle-line, shadow and offset points from a touch
 * point, a corner, a distance and a slope. Results are written into the PointF objects the caller
 * passes in, and nothing is returned. A corner number 1–4 picks the signs: corners 1 and 2 extend
 * x to the right of the corner and 3 and 4 to the left, while 1 and 3 measure y from 0 and 2 and 4
 * from the corner's y. The class holds no state besides its constants and a logging flag.
 */
package com.dortevio.pageeffect;

import android.graphics.PointF;
import android.util.Log;

public class PageMath {
	/**
	 * Fraction that places the middle-line points along the distance: for a distance of 100 and
	 * slope 0 they land 61.8 from the origin.
	 */
	public static final double GOLDEN_SECTION = 0.618;
	private static final String TAG = "PageMath";
	
	/**
	 * calcSegmentPoint only writes its log lines when this is true.
	 */
	private static boolean LOG_RUN= false;;
	// 计算两点间距离
	public static double hypot(PointF P1, PointF P2) {
		// The result is never negative: (0,0) to (3,4) gives 5.
		return Math.hypot(Math.abs(P1.x - P2.x), Math.abs(P1.y - P2.y));
	}
	
	//计算P1到P2的正切角
	public static double atan2(PointF P1, PointF P2) {
		// y 
		// |
		// |___x
		return Math.atan2(Math.abs(P2.y - P1.y), Math.abs(P2.x - P1.x));
	}
	
	//根据起点、终点和控制点求对应点的坐标
	public static void calcBezierPoint(PointF pStart, PointF pEnd,
			PointF pControl, PointF pBezierP, double t) {
		// This is the quadratic Bezier formula (1-t)²·start + 2t(1-t)·control + t²·end, so t=0
		// gives pStart, t=1 gives pEnd, and t=0.5 gives 0.25·start + 0.5·control + 0.25·end; t is
		// not clamped to 0..1.
		pBezierP.x = (float) (Math.pow(1 - t, 2) * pStart.x + t * 2 * (1 - t)
				* pControl.x + Math.pow(t, 2) * pEnd.x);
		pBezierP.y = (float) (Math.pow(1 - t, 2) * pStart.y + t * 2 * (1 - t)
				* pControl.y + Math.pow(t, 2) * pEnd.y);
	}
	
	//计算贝塞尔曲线长度
	public static double calcBezierLengh(double side, double slope){
		double halfside = side / 2;
		// high reduces to 2·side·cos(slope), so the result is |side / sin(slope)|; for side 10 and
		// slope π/6: 5/0.577·4·0.5 = 17.32, divided by sin(π/3)=0.866 gives 20. A slope of 0 gives
		// infinity times 0, which is NaN.
		double high = halfside / Math.tan(slope) * 4 * Math.sin(slope);
		return Math.abs(high / Math.sin (2* slope));
	}
	
	//计算贝塞尔曲线
	public static void calcBezier(PointF pTouch, PointF pCornor, double distance,
			double slope,int nCornor, int nOrientation,PointF	pStart, PointF	pEnd,PointF	pControl){
		double bezierLengh = distance * 0.236;
		// Orientation 1 lays the curve along the corner's horizontal edge, so start and control
		// share the corner's y. Orientation 2 lays it along the vertical edge, so they share the
		// corner's x. Any other value leaves all three outputs untouched.
		switch (nOrientation) {
		case 1:
			// Scales by |dy|/|dx| between touch and corner; equal x values make this divisor 0.
			bezierLengh *= (Math.abs(pTouch.y - pCornor.y) / Math.abs(pTouch.x - pCornor.x));
			bezierLengh = calcBezierLengh(bezierLengh,  slope);
			pControl.y = pCornor.y;
			pStart.y = pCornor.y;
			switch (nCornor) {
				case 1:
				case 2:
					// For distance 100 and slope 0 the control point sits 50 past the corner.
					// Start goes a further bezierLengh out, and end comes back toward the control
					// by bezierLengh·cos(2·slope).
					pControl.x = (float) (pCornor.x + distance / (2 * Math.cos(slope)));
					pStart.x = (float) (pControl.x + bezierLengh);
					pEnd.x = (float) (pControl.x + bezierLengh * Math.cos(2 * slope));
					break;
				case 3:
				case 4:
					pControl.x = (float) (pCornor.x - distance / (2 * Math.cos(slope)));
					pStart.x = (float) (pControl.x - bezierLengh);
					pEnd.x = (float) (pControl.x - bezierLengh * Math.cos(2 * slope));
					break;
			}
			switch (nCornor) {
				case 1:
				case 3:
					pEnd.y = (float) (bezierLengh * Math.sin(2 * slope));
					break;
				case 2:
				case 4:
					pEnd.y = (float) (pCornor.y - bezierLengh * Math.sin(2 * slope));
					break;
			}
			break;
		case 2:
			bezierLengh *= (Math.abs(pTouch.x - pCornor.x) / Math.abs(pTouch.y - pCornor.y));
			// Mirrors orientation 1 with the axes swapped, so the length is computed with the
			// complementary angle.
			bezierLengh = calcBezierLengh(bezierLengh,Math.PI / 2 - slope);
			pControl.x = pCornor.x;
			pStart.x = pCornor.x;
			switch (nCornor) {
				case 1:
				case 3:
					// In corners 1 and 3 the control y is measured from 0, not from the corner.
					pControl.y = (float) (distance / (2 * Math.sin(slope)));
					pStart.y = (float) (pControl.y + bezierLengh);
					pEnd.y = (float) ( pControl.y - bezierLengh * Math.cos(2 * slope));
					break;
				case 2:
				case 4:
					pControl.y = (float) (pCornor.y - distance / (2 * Math.sin(slope)));
					pStart.y = (float) (pControl.y - bezierLengh);
					pEnd.y = (float) (pControl.y + bezierLengh * Math.cos(2 * slope));
					break;
			}
			switch (nCornor) {
				case 1:
				case 2:
					pEnd.x = (float) (pControl.x + bezierLengh * Math.sin(2 * slope));
					break;
				case 3:
				case 4:
					pEnd.x = (float) (pControl.x - bezierLengh * Math.sin(2 * slope));
					break;
			}
			break;
		}
	}
	
	//计算中点线
	public static void calcMiddleLine(PointF pTouch, PointF pCornor,
			double distance, int nCornor,double slope, PointF pMiddleP0, PointF pMiddleP1,PointF pMiddleP2) {
		// P2 shares the corner's x and P1 shares its y, so only the other coordinates are computed
		// below.
		pMiddleP2.x = pCornor.x;
		pMiddleP1.y = pCornor.y;
		switch (nCornor) {
		case 1:
		case 2:
			pMiddleP0.x = (float) (distance * GOLDEN_SECTION * Math.cos(slope));
			pMiddleP1.x = (float) (distance * GOLDEN_SECTION / Math.cos(slope));
			break;
		case 3:
		case 4:
			pMiddleP0.x = (float) (pCornor.x - distance * GOLDEN_SECTION * Math.cos(slope));
			pMiddleP1.x = (float) (pCornor.x - distance * GOLDEN_SECTION / Math.cos(slope));
			break;
		}
		
		switch (nCornor) {
		case 1:
		case 3:
			// Corners 1 and 3 scale the touch y from 0; corners 2 and 4 scale its distance up from
			// the corner's y.
			pMiddleP0.y = (float) (pTouch.y * GOLDEN_SECTION);
			pMiddleP2.y = (float) (GOLDEN_SECTION * distance / Math.sin(slope));
			break;
		case 2:
		case 4:
			pMiddleP0.y = (float) (pCornor.y - Math.abs(pTouch.y - pCornor.y)
					* GOLDEN_SECTION);
			pMiddleP2.y = (float) (pCornor.y - GOLDEN_SECTION * distance / Math.sin(slope));
			break;
		}
				
	}
	
	//计算两曲线交点
	public static void calcIntersectPoint(PointF pTouch,PointF pCornor ,PointF pControl,
			PointF pShadow,int nCornor,double mShadowWidth,double slope) {
		// Shadow length is the touch-to-control distance, less width/tan(2·slope), plus the width
		// itself.
		double mShadowLengh = hypot(pTouch, pControl) - mShadowWidth / Math.tan(2 * slope)
				+ mShadowWidth;
			switch (nCornor) {
			case 1:
			case 2:
				// The shadow point is pushed out from the control point along the fold angle
				// 2·slope by the width term and the length term.
				pShadow.x = (float) (pControl.x + mShadowWidth / Math.sin(2 * slope) + mShadowLengh*Math.cos(2 * slope));
			break;
			case 3:
			case 4:
				pShadow.x = (float) (pControl.x - mShadowWidth / Math.sin(2 * slope) - mShadowLengh*Math.cos(2 * slope));
				break;
			}
			switch (nCornor) {
			case 1:
			case 3:		
				pShadow.y = (float) (mShadowLengh * Math.sin(2 * slope));
				break;
			case 2:
			case 4:	
				pShadow.y = (float) (pCornor.y - mShadowLengh * Math.sin(2 * slope));				
				break;
			}
		}
	
	//计算角点视觉中点、翻折点到中点线的固定长度 
	public static void calcSegmentPoint(PointF pStart,PointF pEnd ,PointF pDest,double distance,int nCornor){
		//取夹角
		double slope = atan2(pStart,  pEnd);

		PointF pSample = new PointF(3,4);
		PointF pCornor = new PointF(0,0);
		
		if(LOG_RUN){
			Log.v(TAG, "PageMath.calcSegmentPoint xOffset=" + (distance * Math.sin(slope))
					+ ",yOffset=" + (distance * Math.cos(slope))+",slop"+slope);
			Log.d(TAG, "PageMath.calcSegmentPoint xOffset=" + ((float)(distance * Math.sin(slope)))
					+ ",yOffset=" + ((float)(distance * Math.cos(slope)))+",slop"+slope);
			Log.i(TAG, "PageMath.calcSegmentPoint xOffset=" + ((float)(distance * Math.sin(slope)))
					+ ",yOffset=" + ((float)Math.cos(slope)*distance)+",slop"+slope);
		}	

		// Moves pDest from pStart by distance along the pStart–pEnd angle. With pStart (0,0), pEnd
		// (3,4), distance 5: cos 0.6, sin 0.8, so corner 3 gives (3,4) and corner 1 gives (-3,4).
		// A corner outside 1–4 leaves pDest unchanged.
		switch (nCornor) {
		case 1:
			pDest.x = (float) (pStart.x - ((float)Math.cos(slope) * distance));
			pDest.y = (float) (pStart.y + ((float)Math.sin(slope) * distance));
			break;
		case 2:	
			pDest.x = (float) (pStart.x  - ((float)Math.cos(slope) * distance));
			pDest.y = (float) (pStart.y -  ((float)Math.sin(slope) * distance));
			break;
		case 3:
			pDest.x = (float) (pStart.x + ((float)Math.cos(slope) * distance));
			pDest.y = (float) (pStart.y + ((float)Math.sin(slope) * distance));
			break;
		case 4:
			pDest.x = (float) (pStart.x + ((float)Math.cos(slope) * distance));
			pDest.y = (float) (pStart.y -   ((float)Math.sin(slope) * distance));
			break;
		}
	}
}
