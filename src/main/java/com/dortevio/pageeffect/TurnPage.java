/*
 * Draws a page-curl effect on a SurfaceView. A touch near a page corner starts a drag, and the
 * drag point and chosen corner go through PageMath to build two quadratic Bézier fold edges and
 * the points between them. A background thread redraws the under page, the folded-back side, the
 * front page and their gradient shadows at a pace of about 33 ms per frame. Touch handling moves
 * the shared state mTouch and mTurnState through NONE, WORK and FLIP. On release a Timer task
 * moves mTouch halfway toward a target on each tick, then disables turning and dispatches a
 * synthetic ACTION_TURN_END event. Callers must call setBookWidthHeight, setTurnPage(true),
 * startTurnPage and setBackGroundBitmap first, because drawing reads all of them.
 */
package com.dortevio.pageeffect;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.GradientDrawable.Orientation;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.util.Timer;
import java.util.TimerTask;

public class TurnPage extends SurfaceView implements SurfaceHolder.Callback {

	private static final String TAG = "TurnPage";
	private boolean LOG_RUN = false;
	/**
	 * When true, each tick of the auto-flip task logs its target and the current drag point.
	 */
	private boolean LOG_D = false;
	/**
	 * Defaults only; setBookWidthHeight replaces them. Every midline test uses integer mWidth / 2,
	 * so a width of 801 splits at 400.
	 */
	private int mWidth = 800; // 屏幕宽度
	private int mHeight = 600; // 屏幕高度
	/**
	 * Scratch size of the shadow strip being drawn. Each shadow routine overwrites it before use,
	 * so no value carries between routines.
	 */
	private float mShadowW = 0, mShadowH = 0;
	private Bitmap mFrontbitmap, mBackGroundbitmap;
	/**
	 * Drag point in page coordinates. calcCoordinate, FlipPage and autoFlipPage read a zero x or y
	 * as no drag point, and the end of an animation sets it back to (0,0).
	 */
	private PointF mTouch;// 拖拽点,即鼠标不断移动时的点
	/**
	 * Always the same object as one of the four mPage* corner points, never a copy. The auto-flip
	 * task's identity test mCornor == mCornorTrue depends on that. It is null until InitCornorInfo
	 * first runs.
	 */
	private PointF mCornor; // 被拖动的对角
	/**
	 * Rotation pivot and translation for the shadow strip currently being drawn. Every shadow
	 * routine resets them to 0 and then sets them per corner.
	 */
	private float mRotateX = 0, mRotateY = 0;
	private float mTranslateX = 0, mTranslateY = 0;
	private float mShadowSlope = 0;
	/**
	 * Angle from PageMath.atan2, used as radians with Math.cos and Math.toDegrees.
	 */
	private double mSlope = 0;
	private double mDistance = 0;
	/**
	 * Page diagonal, used as the length of every shadow strip so that a rotated strip still spans
	 * the page.
	 */
	private double mCatercorner = 0; // 手机屏幕的对角线长
	/**
	 * Set by drawBackGroundPageShadow. It is read by drawFrontPageBackShadow, then halved and
	 * capped by drawFrontPageShadow, so these three must keep their frame order.
	 */
	private double mShadowWidth = 0;
	/**
	 * Selects which of the two fold curves PageMath.calcBezier fills.
	 */
	public static final int BEZIER_HORIZONTAL = 1;
	public static final int BEZIER_VERTICAL = 2;
	/**
	 * Rebuilt by InitBaseInfo at each drag start, with the gradient direction mirrored between
	 * left and right corners.
	 */
	private GradientDrawable shadowBackGround, shadowFrontBack, shadowTouchUp, shadowTouchDown;
	/**
	 * The corner nearest the touch, used for hit distances and auto-flip targets. It differs from
	 * mCornor in portrait and right-page modes when the finger is on the half that does not fold.
	 */
	private PointF mCornorTrue;

	private PointF mControl1, mControl2;
	private PointF mMiddleP1, mMiddleP2, mMiddleP0;
	private PointF mBezier1P1, mBezier1P2, mBezier2P1, mBezier2P2;
	private PointF mControlOutSide, mEdgeOutSide, mSecantUp, mSecantDw;
	/**
	 * Start and end colors of each shadow gradient. The gradient runs from the first entry to the
	 * second along the drawable's orientation.
	 */
	private final int[] BackGroundColor = { 0xFF000000, 0x00000000 };
	private final int[] FrontBackColor = { 0x99000000, 0x00000000 };
	private final int[] CornorColor = { 0x99000000, 0x00000000 };
	/**
	 * Extra pixels added to the width of the front-back and fold-edge shadow strips.
	 */
	private int SHADOW_WIDE_WIDTH = 5; // 阴影宽度
	/**
	 * Upper limit on the halved shadow width used by drawFrontPageShadow.
	 */
	private int CORNOR_SHADOW_WIDTH = 30; // 阴影宽度

	/**
	 * Largest PageMath.hypot value between the touch and mCornorTrue that still accepts a drag
	 * start or a tap.
	 */
	private final int TURN_TOUCH_DIST = 200; // 点击判定范围
	/**
	 * Tick period in ms for both release animations.
	 */
	private final int TURN_FLIP_TIMER = 40; // 翻转定时器的间隔
	/**
	 * An animation stops once the drag point is this close to its target. checkTurnRect also uses
	 * it as the width of the edge strip.
	 */
	private final int TURN_FLIP_DIST = 40;// 翻转自动回弹范围
	/**
	 * Whether the release animation completes the turn (true) or springs the page back. Its value
	 * is sent as the metaState of the end event.
	 */
	private boolean mTurnReal = false; // 是否真翻页

	/**
	 * setTurnState accepts only codes 1 to 4, so END is never stored.
	 */
	private final int TURN_STATE_NONE = 1; // 空闲，可以翻页
	private final int TURN_STATE_FORBID = 2; // 禁止翻页
	private final int TURN_STATE_WORK = 3; // 正在翻页
	private final int TURN_STATE_FLIP = 4; // 页面自动翻
	private final int TURN_STATE_END = 5; // 翻完页

	/**
	 * Starts as FORBID, so nothing is drawn and touches fall through to the default handler until
	 * setTurnPage(true).
	 */
	private int mTurnState = TURN_STATE_FORBID;

	public final static int CORNOR_LEFT_TOP = 1; // 左上角
	public final static int CORNOR_LEFT_BOTTOM = 2; // 左下角
	public final static int CORNOR_RIGHT_TOP = 3; // 右上角
	public final static int CORNOR_RIGHT_BOTTOM = 4; // 右下角
	private int mCurCornor = CORNOR_LEFT_TOP;

	/**
	 * setBookWidthHeight picks LANDSCAPE when width >= height and PORTRAIT otherwise. This
	 * overrides any earlier setImmovableSide call.
	 */
	public final static int IMMOVABLE_PAGE_ALL = 1; // 全翻不动书籍
	public final static int IMMOVABLE_PAGE_PORTRAIT = 2; // 竖版不动左页
	public final static int IMMOVABLE_PAGE_RIGHT = 3; // 翻动左页不动右页
	public final static int IMMOVABLE_PAGE_LANDSCAPE = 4; // 横屏不动左页
	private int mImmovableSide = IMMOVABLE_PAGE_LANDSCAPE;

	private SurfaceHolder mHolder;
	/**
	 * Read by the render thread at the top of each pass. Clearing it makes the thread exit after
	 * its current frame.
	 */
	public boolean mSurfaceLoop = false;

	/**
	 * Page corners: X1 is top-left, X2 top-right, Y1 bottom-left and Y2 bottom-right.
	 * setBookWidthHeight puts X1 at (0,0), so the repeated subtraction of mPageX1 leaves
	 * coordinates as they are.
	 */
	private PointF mPageX1, mPageX2, mPageY1, mPageY2;
	/**
	 * mPaint draws page bitmaps. mPaintBack fills the folded-back area in gray and carries the
	 * alpha used for the back image.
	 */
	private Paint mPaint, mPaintBack;
	/**
	 * Single path reused by every draw step. Each step resets it before building its own outline.
	 */
	private Path mPath;

	private Bitmap mPreviousPageLeft;
	private Bitmap mPreviousPageRight;
	private Bitmap mFrontPageLeft;
	private Bitmap mFrontPageRight;
	private Bitmap mBackgroundPageLeft;
	private Bitmap mBackgroundPageRight;

	/**
	 * Copy of mTouch taken at the start of each frame, so the whole frame's geometry comes from
	 * one point even while the touch or timer threads move mTouch.
	 */
	private PointF mLocalTouch;

	/**
	 * mFlipRect bounds where a drag may start and where the lower curve point must fall, and its
	 * origin offsets all page drawing. setCornorFlipRect fills the four corner rectangles.
	 */
	private RectF mFlipRectX1, mFlipRectX2, mFlipRectY1, mFlipRectY2, mFlipRect;

	private final String mLogTag = "TurnPage";

	/**
	 * -1 until setSrceenOrientation is called. updateSrceenSize only acts on 0 and 1.
	 */
	private int mSrceenOrientation = -1;

	/**
	 * Full-view backdrop drawn at the view origin before each frame's page drawing.
	 */
	private Bitmap mBmpBg;

	/**
	 * Registering the holder callback is what starts the render thread in surfaceCreated. All
	 * points, paints, the path and the rectangles are allocated once here and reused on every
	 * frame.
	 */
	public TurnPage(Context context) {
		super(context);
		mHolder = getHolder();
		mHolder.addCallback(this);
		setFocusable(true);

		mTouch = new PointF();
		mPageX1 = new PointF();
		mPageX2 = new PointF();
		mPageY1 = new PointF();
		mPageY2 = new PointF();
		mCornorTrue = new PointF();
		mControl1 = new PointF();
		mControl2 = new PointF();
		mMiddleP1 = new PointF();
		mMiddleP2 = new PointF();
		mMiddleP0 = new PointF();
		mBezier1P1 = new PointF();
		mBezier1P2 = new PointF();
		mBezier2P1 = new PointF();
		mBezier2P2 = new PointF();
		mControlOutSide = new PointF();
		mEdgeOutSide = new PointF();
		mSecantUp = new PointF();
		mSecantDw = new PointF();
		mPaint = new Paint();
		mPaintBack = new Paint();
		mPath = new Path();
		mLocalTouch = new PointF();
		mFlipRectX1 = new RectF();
		mFlipRectX2 = new RectF();
		mFlipRectY1 = new RectF();
		mFlipRectY2 = new RectF();
		mFlipRect = new RectF();
	}

	private long preEventTime = 0;
	/**
	 * An ACTION_DOWN within this many ms of the previous ACTION_UP is ignored.
	 */
	private int MIN_EVENT_TIME = 100; // 两次点击滑动超过100毫秒才会响应
	/**
	 * Set by calcCoordinateOnce when the lower curve point leaves mFlipRect. drawFrontPageBack
	 * reads it, and the render loop clears it after a drawn frame.
	 */
	private boolean isCornorTurnOutside; // 角度是否和边界相交
	/**
	 * True from release until an animation ends. While it is set, new downs, moves and
	 * checkTurnRect hits are refused.
	 */
	public boolean isSendTouchUp = false; // 发出翻页完成消息
	/**
	 * Event time of the last ACTION_UP, used for the MIN_EVENT_TIME check.
	 */
	long preTouchEventTime = 0;
	/**
	 * Last touch position, kept for the 3-pixel move filter.
	 */
	float mPreTouchX = 0;
	float mPreTouchY = 0;
	/**
	 * Set once a landscape drag pushes the fold past the page midline. Cleared only when an
	 * animation ends.
	 */
	private boolean mIsAcrossMidpoint = false; // 是否翻过了天地线

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// While turning is forbidden, every event goes to the default View handling.
		if (false == getTurnPage())
			return super.onTouchEvent(event);

		PointF tempPoint = new PointF(); // 记录当前的点
		float mCurTouchX = event.getX();
		float mCurTouchY = event.getY();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN: {
			long curEventTimeDec = event.getEventTime() - preTouchEventTime;
			// A down is ignored during an animation, during a drag, within MIN_EVENT_TIME of the
			// last up, or while a release is still being handled.
			if (true == checkFlipState() || true == checkWorkState() || curEventTimeDec <= MIN_EVENT_TIME || isSendTouchUp)
				break;
			tempPoint.x = event.getX() - 0;
			tempPoint.y = (float) CountTouchHigh(event.getY()) - 0;
			// The corner must be chosen before the distance test, because the test measures
			// against mCornorTrue. Example at 800x600 landscape: a touch at (500,400) has 500 >=
			// 400 and 400 >= 300, so it picks the bottom-right corner.
			InitCornorInfo(tempPoint);

			if (PageMath.hypot(tempPoint, mCornorTrue) < TURN_TOUCH_DIST && turnPageSide(tempPoint)) {
				if (true == mFlipRect.contains(tempPoint.x, tempPoint.y)) {
					if (false == checkWorkState()) {
						// Entering WORK lets later moves update mTouch. InitBaseInfo builds the
						// shadows and seeds mTouch so the first frame has geometry.
						setTurnState(TURN_STATE_WORK);
						InitBaseInfo(tempPoint);
					}
				}
			}
			break;
		}

		case MotionEvent.ACTION_UP: {
			// During an animation or after a release, only the event time is recorded.
			if (isSendTouchUp || checkFlipState()) {
				preTouchEventTime = event.getEventTime();
				break;
			}

			tempPoint.x = event.getX() - mPageX1.x;
			tempPoint.y = (float) CountTouchHigh(event.getY()) - mPageX1.y;
			// Tap path: a release near the corner on a turnable side starts an auto flip, after
			// re-picking the corner from the release point. If this puts the state in FLIP, the
			// drag branch below is skipped.
			if (PageMath.hypot(tempPoint, mCornorTrue) < TURN_TOUCH_DIST) {
				if (turnPageSide(tempPoint)) {
					isSendTouchUp = true;
					InitCornorInfo(tempPoint);
					autoFlipPage();
				}
			}

			// A drag still in WORK ends through FlipPage, which chooses between completing the
			// turn and springing back.
			if (checkWorkState()) {
				isSendTouchUp = true;
				FlipPage();
			}
			preTouchEventTime = event.getEventTime();
			break;
		}

		case MotionEvent.ACTION_MOVE:
			if (isSendTouchUp) {
				break;
			}
			// Moves of 3 px or less on both axes are skipped. calcCoordinateWithMove only tests
			// for a midline crossing; it does not draw anything.
			if ((false == mIsAcrossMidpoint) && ((Math.abs(mCurTouchX - mPreTouchX) > 3) || (Math.abs(mCurTouchY - mPreTouchY) > 3))) {
				calcCoordinateWithMove(event.getX(), event.getY());

				if (checkWorkState()) {
					// 翻书
					mTouch.x = event.getX() - mPageX1.x;
					mTouch.y = (float) CountTouchHigh(event.getY()) - mPageX1.y;
				}
			}

			// After a crossing, a synthetic ACTION_UP at the current position is sent back through
			// this view. The ACTION_UP branch then ends the drag and starts the release animation,
			// and later moves stop at the isSendTouchUp check.
			if (mIsAcrossMidpoint) {
				MotionEvent eventTemp = MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, event.getX(), event.getY(), 0);
				dispatchTouchEvent(eventTemp);
				mPreTouchX = mCurTouchX;
				mPreTouchY = mCurTouchY;
				return true;
			}

			break;
		}

		mPreTouchX = mCurTouchX;
		mPreTouchY = mCurTouchY;

		return super.onTouchEvent(event);
	}

	// 将y坐标转换为对应下面的差
	private double CountTouchHigh(double touchHigh) {
		// Returns its argument unchanged, so every y value that passes through it stays as it was.
		return touchHigh;
	}

	/**
	 * Disabling stops both touch handling and drawing. Each animation ends with
	 * setTurnPage(false), so the host must enable turning again before every turn.
	 */
	public void setTurnPage(boolean bTurn) {
		if (bTurn) {
			setTurnState(TURN_STATE_NONE);
		} else {
			setTurnState(TURN_STATE_FORBID);
		}
	}

	public boolean getTurnPage() {
		if (TURN_STATE_FORBID == mTurnState) {
			return false;
		}
		return true;
	}

	/**
	 * Example: 800x600 gives LANDSCAPE, a diagonal of 1000, corners (0,0), (800,0), (0,600) and
	 * (800,600), and mFlipRect 0,0,800,600. The values are written into the current mFlipRect
	 * object, which after setFlipRect is the caller's RectF.
	 */
	public void setBookWidthHeight(int width, int height) {
		mWidth = width;
		mHeight = height;

		if(mWidth >= mHeight){
			setImmovableSide(IMMOVABLE_PAGE_LANDSCAPE);
		}else{
			setImmovableSide(IMMOVABLE_PAGE_PORTRAIT);
		}

		mCatercorner = Math.hypot(mWidth, mHeight);

		mPageX1.set(0, 0);
		mPageX2.set(mWidth, 0);
		mPageY1.set(0, mHeight);
		mPageY2.set(mWidth, mHeight);

		mFlipRect.left = (int) mPageX1.x;
		mFlipRect.top = (int) mPageX1.y;
		mFlipRect.right = (int) mPageY2.x;
		mFlipRect.bottom = (int) mPageY2.y;
	}

	public void setImmovableSide(int nMode) {
		mImmovableSide = nMode;
	}

	public int getImmovableSide() {
		return mImmovableSide;
	}

	/**
	 * ALL and LANDSCAPE accept any point. PORTRAIT accepts the right half or the strip x < 200,
	 * and RIGHT accepts the left half. Example at portrait width 600: x=250 is refused, while
	 * x=150 and x=350 are accepted.
	 */
	private boolean turnPageSide(PointF tempPoint) {
		switch (getImmovableSide()) {
		case IMMOVABLE_PAGE_ALL:
			return true;
		case IMMOVABLE_PAGE_PORTRAIT:
			if (tempPoint.x > mWidth / 2)
				return true;
			else if (tempPoint.x < (0 + 200)) { // 完全翻页后，修改区域，否则竖版第一页无法翻动
				return true;
			}
			break;

		case IMMOVABLE_PAGE_RIGHT:
			if (tempPoint.x < mWidth / 2)
				return true;
			break;

		case IMMOVABLE_PAGE_LANDSCAPE:
			return true;
		}
		return false;
	}

	/**
	 * 根据触摸区域和不动页面确定翻的边角
	 **/
	private void InitCornorInfo(PointF tempPoint) {
		switch (getImmovableSide()) {
		case IMMOVABLE_PAGE_ALL:
		case IMMOVABLE_PAGE_LANDSCAPE: {
			if (tempPoint.x < mWidth / 2 && tempPoint.y < mHeight / 2) {
				mCornor = mPageX1;
				mCornorTrue = mCornor;
				mCurCornor = CORNOR_LEFT_TOP;
			} else if (tempPoint.x >= mWidth / 2 && tempPoint.y < mHeight / 2) {
				mCornor = mPageX2;
				mCornorTrue = mCornor;
				mCurCornor = CORNOR_RIGHT_TOP;
			} else if (tempPoint.x < mWidth / 2 && tempPoint.y >= mHeight / 2) {
				mCornor = mPageY1;
				mCornorTrue = mCornor;
				mCurCornor = CORNOR_LEFT_BOTTOM;
			} else if (tempPoint.x >= mWidth / 2 && tempPoint.y >= mHeight / 2) {
				mCornor = mPageY2;
				mCornorTrue = mCornor;
				mCurCornor = CORNOR_RIGHT_BOTTOM;
			}
		}
			break;
		case IMMOVABLE_PAGE_PORTRAIT: {
			if (tempPoint.x < mWidth / 2 && tempPoint.y < mHeight / 2) {
				mCornor = mPageX2;
				mCornorTrue = mPageX1;
				mCurCornor = CORNOR_RIGHT_TOP;
			} else if (tempPoint.x >= mWidth / 2 && tempPoint.y < mHeight / 2) {
				mCornor = mPageX2;
				mCornorTrue = mCornor;
				mCurCornor = CORNOR_RIGHT_TOP;
			} else if (tempPoint.x < mWidth / 2 && tempPoint.y >= mHeight / 2) {
				mCornor = mPageY2;
				mCornorTrue = mPageY1;
				mCurCornor = CORNOR_RIGHT_BOTTOM;
			} else if (tempPoint.x >= mWidth / 2 && tempPoint.y >= mHeight / 2) {
				mCornor = mPageY2;
				mCornorTrue = mCornor;
				mCurCornor = CORNOR_RIGHT_BOTTOM;
			}

		}

			break;
		case IMMOVABLE_PAGE_RIGHT: {
			if (tempPoint.x < mWidth / 2 && tempPoint.y < mHeight / 2) {
				mCornor = mPageX1;
				mCornorTrue = mCornor;
				mCurCornor = CORNOR_LEFT_TOP;
			} else if (tempPoint.x >= mWidth / 2 && tempPoint.y < mHeight / 2) {
				mCornor = mPageX1;
				mCornorTrue = mPageX2;
				mCurCornor = CORNOR_LEFT_TOP;
			} else if (tempPoint.x < mWidth / 2 && tempPoint.y >= mHeight / 2) {
				mCornor = mPageY1;
				mCornorTrue = mCornor;
				mCurCornor = CORNOR_LEFT_BOTTOM;
			} else if (tempPoint.x >= mWidth / 2 && tempPoint.y >= mHeight / 2) {
				mCornor = mPageY1;
				mCornorTrue = mPageY2;
				mCurCornor = CORNOR_LEFT_BOTTOM;
			}
		}
			break;
		}
	}

	/**
	 * Creates new gradient drawables at each drag start. Left corners get left-to-right strips and
	 * a right-to-left background shadow, and right corners get the mirror image. Seeding mTouch
	 * with the start point makes calcCoordinate succeed on the next frame.
	 */
	private void InitBaseInfo(PointF mTouchPoint) {
		switch (mCurCornor) {
		case CORNOR_LEFT_TOP:
		case CORNOR_LEFT_BOTTOM:
			shadowBackGround = new GradientDrawable(Orientation.RIGHT_LEFT, BackGroundColor);
			shadowFrontBack = new GradientDrawable(Orientation.LEFT_RIGHT, FrontBackColor);
			shadowTouchUp = new GradientDrawable(Orientation.LEFT_RIGHT, CornorColor);
			shadowTouchDown = new GradientDrawable(Orientation.LEFT_RIGHT, CornorColor);
			break;
		case CORNOR_RIGHT_TOP:
		case CORNOR_RIGHT_BOTTOM:
			shadowBackGround = new GradientDrawable(Orientation.LEFT_RIGHT, BackGroundColor);
			shadowFrontBack = new GradientDrawable(Orientation.RIGHT_LEFT, FrontBackColor);
			shadowTouchUp = new GradientDrawable(Orientation.RIGHT_LEFT, CornorColor);
			shadowTouchDown = new GradientDrawable(Orientation.RIGHT_LEFT, CornorColor);
			break;
		}

		// background
		shadowBackGround.setShape(GradientDrawable.RECTANGLE); // 矩形
		shadowBackGround.setGradientType(GradientDrawable.LINEAR_GRADIENT); // 线性渐变
		// touch-corner
		shadowFrontBack.setShape(GradientDrawable.RECTANGLE);
		shadowFrontBack.setGradientType(GradientDrawable.LINEAR_GRADIENT);
		// touch-up
		shadowTouchUp.setShape(GradientDrawable.RECTANGLE);
		shadowTouchUp.setGradientType(GradientDrawable.LINEAR_GRADIENT);
		// touch-outside
		shadowTouchDown.setShape(GradientDrawable.RECTANGLE);
		shadowTouchDown.setGradientType(GradientDrawable.LINEAR_GRADIENT);
		mTouch.x = mTouchPoint.x;
		mTouch.y = mTouchPoint.y;
	}

	/*
	 * 计算贝塞尔曲线上的控制点坐标 通过中点和斜率算出那两个点的坐标 两条贝塞尔曲线，对称的
	 */
	private void calcCoordinateOnce() {
		mDistance = PageMath.hypot(mLocalTouch, mCornor);
		mSlope = PageMath.atan2(mCornor, mLocalTouch);
		PageMath.calcBezier(mLocalTouch, mCornor, mDistance, mSlope, mCurCornor, BEZIER_HORIZONTAL, mBezier1P1, mBezier1P2, mControl1);
		PageMath.calcBezier(mLocalTouch, mCornor, mDistance, mSlope, mCurCornor, BEZIER_VERTICAL, mBezier2P1, mBezier2P2, mControl2);
		// 计算出mController的位置 控制点
		PageMath.calcMiddleLine(mLocalTouch, mCornor, mDistance, mCurCornor, mSlope, mMiddleP0, mMiddleP1, mMiddleP2);
		PageMath.calcBezierPoint(mBezier1P1, mBezier1P2, mControl1, mSecantUp, 0.5);
		PageMath.calcBezierPoint(mBezier2P1, mBezier2P2, mControl2, mSecantDw, 0.5);

		// 判断mSecantDw是否在屏幕内部
		if (false == mFlipRect.contains(mSecantDw.x, mSecantDw.y)) {
			isCornorTurnOutside = true;

			PageMath.calcSegmentPoint(mLocalTouch, mBezier2P1, mControlOutSide, mFlipRect.height(), mCurCornor);

			// Segment length passed on for mEdgeOutSide: the rect height times cos(mSlope), plus
			// the PageMath.hypot value from mSecantUp to mMiddleP0.
			float distanceTemp = mFlipRect.height() * (float) Math.cos(mSlope) + (float) PageMath.hypot(mSecantUp, mMiddleP0);
			PageMath.calcSegmentPoint(mSecantUp, mMiddleP0, mEdgeOutSide, distanceTemp, mCurCornor);
		}
	}

	// 根据移动点判断横屏翻页是否已越过中线
	private boolean calcCoordinateWithMove(float px, float py) {
		if (false == getTurnPage()) {
			return false;
		}
		
		PointF localTouchTemp = new PointF();		
		localTouchTemp.x = px;
		localTouchTemp.y = py;
		if (localTouchTemp.x == 0 || localTouchTemp.y == 0) {
			return false;
		}

		double distance = PageMath.hypot(localTouchTemp, mCornor);
		double slope = PageMath.atan2(mCornor, localTouchTemp);

		PointF bezier1P1 = new PointF();
		PointF bezier1P2 = new PointF();
		PointF control1 = new PointF();

		PageMath.calcBezier(localTouchTemp, mCornor, distance, slope, mCurCornor, BEZIER_HORIZONTAL, bezier1P1, bezier1P2, control1);

		switch (getImmovableSide()) {
		case IMMOVABLE_PAGE_ALL:
			break;
		case IMMOVABLE_PAGE_PORTRAIT:
			break;
		case IMMOVABLE_PAGE_LANDSCAPE:
			switch (mCurCornor) {
			case CORNOR_LEFT_TOP:
				if (bezier1P1.x >= mWidth / 2) {
					mTurnReal = true;
					mIsAcrossMidpoint = true;
					// Uses the shared mBezier1P1 and mSlope from the last drawn frame, not the
					// local values. Example: mBezier1P1.x = 420 and mSlope = 0 give offsetP1 20,
					// offsetDis 40, offsetX 40 and offsetY 0, so mTouch.x becomes px - 40.5.
					float offsetP1 = mBezier1P1.x - mWidth / 2;
					double offsetDis = offsetP1 * Math.cos(mSlope) * 2;
					double offsetX = offsetDis * Math.cos(mSlope);
					double offsetY = offsetDis * Math.sin(mSlope);
					mTouch.x = localTouchTemp.x - (float) offsetX - 0.5f;					
					mTouch.y = localTouchTemp.y - (float) offsetY - 0.5f;
					return false;
				}
				break;
			case CORNOR_LEFT_BOTTOM:
				if (bezier1P1.x >= mWidth / 2) {
					mTurnReal = true;
					mIsAcrossMidpoint = true;
					return false;
				}
				break;
			case CORNOR_RIGHT_TOP:
				if (bezier1P1.x <= mWidth / 2) {
					mTurnReal = true;
					mIsAcrossMidpoint = true;
					return false;
				}
				break;
			case CORNOR_RIGHT_BOTTOM:
				if (bezier1P1.x <= mWidth / 2) {
					mTurnReal = true;
					mIsAcrossMidpoint = true;
					return false;
				}
				break;
			}
			break;
		case IMMOVABLE_PAGE_RIGHT:
			break;
		}

		return true;
	}

	/*
	 * 计算贝塞尔曲线上的控制点坐标 通过中点和斜率算出那两个点的坐标 两条贝塞尔曲线，对称的
	 */
	private boolean calcCoordinate() {
		if (false == getTurnPage()) {
			return false;
		}

		mLocalTouch.x = mTouch.x; // 从角到（mTouch）的距离，mTouch相应变化
		mLocalTouch.y = mTouch.y; // mDistance不变
		if (mLocalTouch.x == 0 || mLocalTouch.y == 0) {
			return false;
		}

		calcCoordinateOnce();

		return true;
	}

	/**
	 * PaintFlagsDrawFilter(0, flags) adds anti-aliasing and bitmap filtering to every draw on this
	 * canvas. It does not change any Paint object.
	 */
	private void InitCanvasInfo(Canvas canvas) {
		canvas.translate(0, 0);
		// 抗锯齿
		canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
	}

	/*
	 * 绘制位于下面的图片
	 */
	private void drawBackGroundPage(Canvas canvas) {
		// 第一个图片
		canvas.save();
		// The backdrop is drawn in view coordinates, before the page translation below.
		canvas.drawBitmap(mBmpBg, 0, 0, mPaint);
		canvas.restore();
		// This translation sits outside any save, so every later step of the frame draws in page
		// coordinates offset by the origin of mFlipRect.
		canvas.translate(mFlipRect.left, mFlipRect.top);
		canvas.save();
		mPath.reset();
		// The outline runs from the folded corner along both fold curves through the drag point.
		// It encloses the area uncovered by the lifted corner, where the next page shows.
		mPath.moveTo(mCornor.x, mCornor.y);
		mPath.lineTo(mBezier1P1.x, mBezier1P1.y);
		mPath.quadTo(mControl1.x, mControl1.y, mBezier1P2.x, mBezier1P2.y);
		mPath.lineTo(mLocalTouch.x, mLocalTouch.y);
		mPath.lineTo(mBezier2P2.x, mBezier2P2.y);
		mPath.quadTo(mControl2.x, mControl2.y, mBezier2P1.x, mBezier2P1.y);

		mPath.close();
		canvas.clipPath(mPath);

		canvas.drawBitmap(mBackGroundbitmap, mPageX1.x, 0, mPaint); // 有App自己传入位图

		canvas.restore();
	}

	private void drawBackGroundPageShadow(Canvas canvas) {
		// 背景页阴影 画影子
		canvas.save();

		// Example: mMiddleP1.x 300, mBezier1P1.x 340 and slope 0 give a width of 40, a strip 100
		// px wide, and at 800x600 a strip 1000 long.
		mShadowWidth = Math.abs(mMiddleP1.x - mBezier1P1.x) * Math.cos(mSlope);
		mShadowW = (float) (mShadowWidth * 2.5);
		mShadowH = (float) mCatercorner;
		mShadowSlope = (float) Math.toDegrees(mSlope);
		mTranslateX = 0;
		mTranslateY = 0;
		mRotateX = 0;
		mRotateY = 0;

		// The strip is anchored at the upper curve's start when that lies within the page width,
		// and otherwise at the lower curve's start. In every branch the rotation pivot, after the
		// translation, lands on the anchor, so the strip swings about the fold edge.
		if (mBezier1P1.x >= 0 && mBezier1P1.x <= mWidth) {
			switch (mCurCornor) {
			case CORNOR_LEFT_TOP:
				mTranslateX = mPageX1.x + mBezier1P1.x - mShadowW;
				mTranslateY = mPageX1.y + mBezier1P1.y;
				mRotateX = mShadowW;
				break;
			case CORNOR_LEFT_BOTTOM:
				mTranslateX = mPageX1.x + mBezier1P1.x - mShadowW;
				mTranslateY = mPageX1.y + mBezier1P1.y - mShadowH;
				mShadowSlope = -mShadowSlope;
				mRotateX = mShadowW;
				mRotateY = mShadowH;
				break;
			case CORNOR_RIGHT_TOP:
				mTranslateX = mPageX1.x + mBezier1P1.x;
				mTranslateY = mPageX1.y + mBezier1P1.y;
				mShadowSlope = -mShadowSlope;
				break;
			case CORNOR_RIGHT_BOTTOM:
				mTranslateX = mPageX1.x + mBezier1P1.x;
				mTranslateY = mPageX1.y + mBezier1P1.y - mShadowH;
				mRotateY = mShadowH;
				break;
			}
		} else {
			switch (mCurCornor) {
			case CORNOR_LEFT_TOP:
				mTranslateX = mPageX1.x + mBezier2P1.x - mShadowW;
				mTranslateY = mPageX1.y + mBezier2P1.y - mShadowH;
				mRotateX = mShadowW;
				mRotateY = mShadowH;
				break;
			case CORNOR_LEFT_BOTTOM:
				mTranslateX = mPageX1.x + mBezier2P1.x - mShadowW;
				mTranslateY = mPageX1.y + mBezier2P1.y;
				mShadowSlope = -mShadowSlope;
				mRotateX = mShadowW;
				break;
			case CORNOR_RIGHT_TOP:
				mTranslateX = mPageX1.x + mBezier2P1.x;
				mTranslateY = mPageX1.y + mBezier2P1.y - mShadowH;
				mShadowSlope = -mShadowSlope;
				mRotateY = mShadowH;
				break;
			case CORNOR_RIGHT_BOTTOM:
				mTranslateX = mPageX1.x + mBezier2P1.x;
				mTranslateY = mPageX1.y + mBezier2P1.y;
				break;
			}
		}

		canvas.translate(mTranslateX, mTranslateY); // 保证阴影是在当前掀起的图片下 CORNOR_LEFT_BOTTOM x负左上，y正左下
		canvas.rotate(mShadowSlope, mRotateX, mRotateY); // 平面旋转画布，阴影起始点应该在掀起图片的中间位置 完成阴影效果
		shadowBackGround.setBounds(0, 0, (int) mShadowW, (int) mShadowH);
		shadowBackGround.draw(canvas);

		canvas.restore();
	}

	/**
	 * Its first save is closed by the restore at the end of drawFrontPageBackShadow, so the back
	 * shadow is drawn inside this fold clip. The two methods must run back to back.
	 */
	private void drawFrontPageBack(Canvas canvas) {
		// 绘制背面
		canvas.save();
		mPath.reset();
		// The clip is the union of two sub-outlines. The lower one switches to the outside-edge
		// points when the lower curve point fell outside mFlipRect.
		mPath.moveTo(mBezier1P1.x, mBezier1P1.y);
		mPath.quadTo(mControl1.x, mControl1.y, mBezier1P2.x, mBezier1P2.y);
		mPath.lineTo(mLocalTouch.x, mLocalTouch.y);
		mPath.lineTo(mMiddleP0.x, mMiddleP0.y);
		mPath.lineTo(mSecantUp.x, mSecantUp.y);

		if (isCornorTurnOutside) {
			mPath.moveTo(mLocalTouch.x, mLocalTouch.y);
			mPath.lineTo(mMiddleP0.x, mMiddleP0.y);
			mPath.lineTo(mEdgeOutSide.x, mEdgeOutSide.y);
			mPath.lineTo(mControlOutSide.x, mControlOutSide.y);
		} else {
			mPath.moveTo(mBezier2P1.x, mBezier2P1.y);
			mPath.quadTo(mControl2.x, mControl2.y, mBezier2P2.x, mBezier2P2.y);
			mPath.lineTo(mLocalTouch.x, mLocalTouch.y);
			mPath.lineTo(mMiddleP0.x, mMiddleP0.y);
			mPath.lineTo(mSecantDw.x, mSecantDw.y);
		}

		canvas.clipPath(mPath);
		canvas.save();
		// Fills the whole folded-back region with the gray set on mPaintBack.
		canvas.drawPaint(mPaintBack);

		// back image shadow
		mShadowW = mFrontbitmap.getWidth() / 2;
		mShadowH = mFrontbitmap.getHeight();
		mShadowSlope = (float) Math.toDegrees(mSlope * 2);
		mTranslateX = 0;
		mTranslateY = 0;
		mRotateX = 0;
		mRotateY = 0;
		switch (mCurCornor) {
		case CORNOR_LEFT_TOP:
			mTranslateX = mPageX1.x + mLocalTouch.x - mShadowW;
			mTranslateY = mPageX1.y + mLocalTouch.y;
			mRotateX = mShadowW;
			break;
		case CORNOR_LEFT_BOTTOM:
			mTranslateX = mPageX1.x + mLocalTouch.x - mShadowW;
			mTranslateY = mPageX1.y + mLocalTouch.y - mShadowH;
			mShadowSlope = -mShadowSlope;
			mRotateX = mShadowW;
			mRotateY = mShadowH;
			break;
		case CORNOR_RIGHT_TOP:
			mTranslateX = mPageX1.x + mLocalTouch.x;
			mTranslateY = mPageX1.y + mLocalTouch.y;
			mShadowSlope = -mShadowSlope;
			break;
		case CORNOR_RIGHT_BOTTOM:
			mTranslateX = mPageX1.x + mLocalTouch.x;
			mTranslateY = mPageX1.y + mLocalTouch.y - mShadowH;
			mRotateY = mShadowH;
			break;
		}

		canvas.translate(mTranslateX, mTranslateY); // 保证阴影是在当前掀起的图片下 CORNOR_LEFT_BOTTOM x负左上，y正左下
		canvas.rotate(mShadowSlope, mRotateX, mRotateY); // 平面旋转画布，阴影起始点应该在掀起图片的中间位置 完成阴影效果
		// 完成背后阴影的绘制

		int tempAlpha = mPaintBack.getAlpha();
		// An alpha of 230 lets a little of the gray fill show through the page image drawn on the
		// back.
		mPaintBack.setAlpha(230);

		// Left corners copy the right half of the background bitmap and right corners the left
		// half, using the front bitmap's size. Example with an 800-wide front: the source is
		// (400,0,800,h) into (0,0,400,h).
		switch (mCurCornor) {
		case CORNOR_LEFT_BOTTOM:
		case CORNOR_LEFT_TOP: {
			canvas.drawBitmap(mBackGroundbitmap, new Rect((int) mShadowW, 0, mFrontbitmap.getWidth(), mFrontbitmap.getHeight()), new Rect(0, 0, (int) mShadowW, (int) mShadowH),
					mPaintBack);
			break;
		}
		case CORNOR_RIGHT_TOP:
		case CORNOR_RIGHT_BOTTOM: {
			canvas.drawBitmap(mBackGroundbitmap, new Rect(0, 0, (int) mShadowW, (int) mShadowH), new Rect(0, 0, (int) mShadowW, (int) mShadowH), mPaintBack);
			break;
		}

		}

		mPaintBack.setAlpha(tempAlpha);
		canvas.restore();
	}

	/*
	 * 画背后的影子 其实也是一个gradientdrawable，不过方向反向了 且影子的宽度是不固定的
	 */
	private void drawFrontPageBackShadow(Canvas canvas) {
		// 画影子
		mShadowW = (float) mShadowWidth;
		mShadowH = (float) mCatercorner;
		mShadowSlope = (float) Math.toDegrees(mSlope);
		mTranslateX = 0;
		mTranslateY = 0;
		mRotateX = 0;
		mRotateY = 0;

		if (mBezier1P1.x >= 0 && mBezier1P1.x <= mWidth) {
			switch (mCurCornor) {
			case CORNOR_LEFT_TOP:
				mTranslateX = mPageX1.x + mBezier1P1.x - mShadowW;
				mTranslateY = mPageX1.y + mBezier1P1.y;
				mRotateX = mShadowW;
				break;
			case CORNOR_LEFT_BOTTOM:
				mTranslateX = mPageX1.x + mBezier1P1.x - mShadowW;
				mTranslateY = mPageX1.y + mBezier1P1.y - mShadowH;
				mShadowSlope = -mShadowSlope;
				mRotateX = mShadowW;
				mRotateY = mShadowH;
				break;
			case CORNOR_RIGHT_TOP:
				mTranslateX = mPageX1.x + mBezier1P1.x;
				mTranslateY = mPageX1.y + mBezier1P1.y;
				mShadowSlope = -mShadowSlope;
				break;
			case CORNOR_RIGHT_BOTTOM:
				mTranslateX = mPageX1.x + mBezier1P1.x;
				mTranslateY = mPageX1.y + mBezier1P1.y - mShadowH;
				mRotateY = mShadowH;
				break;
			}
		} else {
			switch (mCurCornor) {
			case CORNOR_LEFT_TOP:
				mTranslateX = mPageX1.x + mBezier2P1.x - mShadowW;
				mTranslateY = mPageX1.y + mBezier2P1.y - mShadowH;
				mRotateX = mShadowW;
				mRotateY = mShadowH;
				break;
			case CORNOR_LEFT_BOTTOM:
				mTranslateX = mPageX1.x + mBezier2P1.x - mShadowW;
				mTranslateY = mPageX1.y + mBezier2P1.y;
				mShadowSlope = -mShadowSlope;
				mRotateX = mShadowW;
				break;
			case CORNOR_RIGHT_TOP:
				mTranslateX = mPageX1.x + mBezier2P1.x;
				mTranslateY = mPageX1.y + mBezier2P1.y - mShadowH;
				mShadowSlope = -mShadowSlope;
				mRotateY = mShadowH;
				break;
			case CORNOR_RIGHT_BOTTOM:
				mTranslateX = mPageX1.x + mBezier2P1.x;
				mTranslateY = mPageX1.y + mBezier2P1.y;
				break;
			}
		}
		
		canvas.translate(mTranslateX, mTranslateY); // 保证阴影是在当前掀起的图片下 CORNOR_LEFT_BOTTOM x负左上，y正左下
		canvas.rotate(mShadowSlope, mRotateX, mRotateY); // 平面旋转画布，阴影起始点应该在掀起图片的中间位置 完成阴影效果
		shadowFrontBack.setBounds(0, 0, (int) (mShadowW + SHADOW_WIDE_WIDTH), (int) mShadowH);
		shadowFrontBack.draw(canvas);

		canvas.restore();
	}

	/*
	 * 画当前page
	 */
	private void drawFrontPage(Canvas canvas) {
		mPath.reset();
		// Clipping to the freshly reset, empty path outside any save leaves the frame's clip
		// empty. XOR with the outline below then gives exactly that outline, and
		// drawFrontPageShadow's XOR clips rely on the same empty base.
		canvas.clipPath(mPath);
		canvas.save();

		// 裁割敢后的图像
		switch (mCurCornor) {
		case CORNOR_LEFT_TOP:
		case CORNOR_LEFT_BOTTOM:
			mPath.moveTo(mCornor.x + mWidth, mCornor.y);
			break;
		case CORNOR_RIGHT_TOP:
		case CORNOR_RIGHT_BOTTOM:
			mPath.moveTo(mCornor.x - mWidth, mCornor.y);
			break;
		}

		mPath.lineTo(mBezier1P1.x, mBezier1P1.y);
		mPath.quadTo(mControl1.x, mControl1.y, mBezier1P2.x, mBezier1P2.y);
		mPath.lineTo(mLocalTouch.x, mLocalTouch.y);
		mPath.lineTo(mBezier2P2.x, mBezier2P2.y);
		mPath.quadTo(mControl2.x, mControl2.y, mBezier2P1.x, mBezier2P1.y);
		switch (mCurCornor) // 以手指为分界线，下面的当前页
		{
		case CORNOR_LEFT_TOP:
			mPath.lineTo(mCornor.x, mCornor.y + mHeight);
			mPath.lineTo(mCornor.x + mWidth, mCornor.y + mHeight);
			break;
		case CORNOR_LEFT_BOTTOM:
			mPath.lineTo(mCornor.x, mCornor.y - mHeight);
			mPath.lineTo(mCornor.x + mWidth, mCornor.y - mHeight);
			break;
		case CORNOR_RIGHT_TOP:
			mPath.lineTo(mCornor.x, mCornor.y + mHeight);
			mPath.lineTo(mCornor.x - mWidth, mCornor.y + mHeight);
			break;
		case CORNOR_RIGHT_BOTTOM:
			mPath.lineTo(mCornor.x, mCornor.y - mHeight);
			mPath.lineTo(mCornor.x - mWidth, mCornor.y - mHeight);
			break;
		}
		mPath.close();

		canvas.clipPath(mPath, Region.Op.XOR); // 取差, 如果使用 Region.Op.INTERSECT 则是取和,
		// 绘制当前页
		canvas.drawBitmap(mFrontbitmap, mPageX1.x, mPageX1.y, mPaint);
		canvas.restore();
	}

	// 绘制掀起部分两侧的阴影
	private void drawFrontPageShadow(Canvas canvas) {
		canvas.save();
		// Halves the width left by drawBackGroundPageShadow and caps it at 30. Example: 40 becomes
		// 20, and 100 becomes 50 and then 30. drawBackGroundPageShadow recomputes the value on the
		// next frame.
		mShadowWidth *= 0.5;
		if (mShadowWidth > CORNOR_SHADOW_WIDTH) {
			mShadowWidth = CORNOR_SHADOW_WIDTH;
		}
		PointF pShadow = new PointF();
		PageMath.calcIntersectPoint(mLocalTouch, mCornor, mControl1, pShadow, mCurCornor, mShadowWidth, mSlope);

		// 掀起部分上面
		mPath.reset();
		mPath.moveTo(mBezier1P1.x, mBezier1P1.y);
		mPath.quadTo(mControl1.x, mControl1.y, mBezier1P2.x, mBezier1P2.y);
		mPath.lineTo(mLocalTouch.x, mLocalTouch.y);

		mPath.lineTo(pShadow.x, pShadow.y);

		mPath.close();
		canvas.clipPath(mPath, Region.Op.XOR);
		// 画渐变
		mShadowW = (float) mShadowWidth;
		mShadowH = (float) mCatercorner;
		// The upper strip turns by 90° minus twice the slope, and the lower strip by twice the
		// slope. Example: a slope of π/8 gives 45° for both.
		mShadowSlope = (float) Math.toDegrees(Math.PI / 2 - mSlope * 2);
		mTranslateX = 0;
		mTranslateY = 0;
		mRotateX = 0;
		mRotateY = 0;
		switch (mCurCornor) {
		case CORNOR_LEFT_TOP: {
			mTranslateX = mPageX1.x + pShadow.x - mShadowW;
			mTranslateY = mPageX1.y + pShadow.y - mShadowH;
			mShadowSlope = -mShadowSlope;
			mRotateX = mShadowW;
			mRotateY = mShadowH;
			break;
		}
		case CORNOR_LEFT_BOTTOM:
			mTranslateX = mPageX1.x + pShadow.x - mShadowW;
			mTranslateY = mPageX1.y + pShadow.y;
			mRotateX = mShadowW;
			break;
		case CORNOR_RIGHT_TOP:
			mTranslateX = mPageX1.x + pShadow.x;
			mTranslateY = mPageX1.y + pShadow.y - mShadowH;
			mRotateY = mShadowH;
			break;
		case CORNOR_RIGHT_BOTTOM:
			mTranslateX = mPageX1.x + pShadow.x;
			mTranslateY = mPageX1.y + pShadow.y;
			mShadowSlope = -mShadowSlope;
			break;
		}

		canvas.translate(mTranslateX, mTranslateY);
		canvas.rotate(mShadowSlope, mRotateX, mRotateY);
		shadowTouchUp.setBounds(0, 0, (int) (mShadowW + SHADOW_WIDE_WIDTH), (int) mShadowH);
		shadowTouchUp.draw(canvas);
		canvas.restore();

		// 掀起部分下面
		canvas.save();
		mPath.reset();
		mPath.moveTo(mBezier2P1.x, mBezier2P1.y);
		mPath.quadTo(mControl2.x, mControl2.y, mBezier2P2.x, mBezier2P2.y);
		mPath.lineTo(mLocalTouch.x, mLocalTouch.y);

		mPath.lineTo(pShadow.x, pShadow.y);

		mPath.close();
		canvas.clipPath(mPath, Region.Op.XOR);
		// 画渐变

		mShadowW = (float) mShadowWidth;
		mShadowH = (float) mCatercorner;
		mShadowSlope = (float) Math.toDegrees(mSlope * 2);

		mTranslateX = 0;
		mTranslateY = 0;
		mRotateX = 0;
		mRotateY = 0;
		switch (mCurCornor) {
		case CORNOR_LEFT_TOP: {
			mTranslateX = mPageX1.x + pShadow.x - mShadowW;
			mTranslateY = mPageX1.y + pShadow.y;
			mRotateX = mShadowW;
			break;
		}
		case CORNOR_LEFT_BOTTOM:
			mTranslateX = mPageX1.x + pShadow.x - mShadowW;
			mTranslateY = mPageX1.y + pShadow.y - mShadowH;
			mShadowSlope = -mShadowSlope;
			mRotateX = mShadowW;
			mRotateY = mShadowH;
			break;
		case CORNOR_RIGHT_TOP:
			mTranslateX = mPageX1.x + pShadow.x;
			mTranslateY = mPageX1.y + pShadow.y;
			mShadowSlope = -mShadowSlope;
			break;
		case CORNOR_RIGHT_BOTTOM:
			mTranslateX = mPageX1.x + pShadow.x;
			mTranslateY = mPageX1.y + pShadow.y - mShadowH;
			mRotateY = mShadowH;
			break;
		}

		canvas.translate(mTranslateX, mTranslateY);
		canvas.rotate(mShadowSlope, mRotateX, mRotateY);
		shadowTouchDown.setBounds(0, 0, (int) (mShadowW + SHADOW_WIDE_WIDTH), (int) mShadowH);
		shadowTouchDown.draw(canvas);
		canvas.restore();
	}

	/**
	 * Render loop: while turning is enabled and a canvas is available, it draws one frame of six
	 * layers in a fixed order. Later layers paint over earlier ones, and two adjacent methods
	 * share one save/restore pair. Any exception is logged, and the canvas is always posted back
	 * in finally. When turning is disabled, each pass only sleeps.
	 */
	class MyThread implements Runnable {
		public synchronized void run() {
			Canvas canvas = null;
			// 无锯齿
			mPaint.setAntiAlias(true);
			mPaint.setStyle(Paint.Style.FILL);
			mPaintBack.setColor(0xFFA0A0A0);
			mPaintBack.setAntiAlias(true);

			while (mSurfaceLoop) {
				long mStartTime = System.currentTimeMillis();
				if (true == getTurnPage()) {
					try {
						canvas = mHolder.lockCanvas();
						if (canvas == null) {
							// 取不到画布时不休眠，直接重试
							continue;
						}
						// 锁住绘制过程
						synchronized (mHolder) {
							// Nothing is drawn unless calcCoordinate filled the geometry from a
							// non-zero mTouch.
							if (calcCoordinate()) {
								InitCanvasInfo(canvas);
								drawBackGroundPage(canvas);
								drawBackGroundPageShadow(canvas);

								drawFrontPageBack(canvas);
								drawFrontPageBackShadow(canvas);

								drawFrontPage(canvas);
								drawFrontPageShadow(canvas);

								isCornorTurnOutside = false; // 需要在这里重置
																// ，只有Calc结束了，才能重置
							}
						}
					} catch (Exception e) {
						Log.e(TAG, "draw is Error!");
					} finally {
						if (canvas != null)
							mHolder.unlockCanvasAndPost(canvas);
					}
				}
				try {
					// Frame pacing: a frame that took 10 ms sleeps 23 ms, and one that took 40 ms
					// does not sleep.
					Thread.sleep(Math.max(0, 33 - (System.currentTimeMillis() - mStartTime)));
				} catch (Exception e) {
					Log.e(mLogTag, e.getMessage() + e.getLocalizedMessage());
				}
			}
		}
	}

	/**
	 * Does nothing; the page size comes only from setBookWidthHeight.
	 */
	public void surfaceChanged(final SurfaceHolder surfaceholder, int i, int j, int k) {
	}

	public void surfaceCreated(final SurfaceHolder surfaceholder) {
		// The loop flag is set before the thread starts, so the new thread does not exit at once.
		// Each surface creation starts a fresh thread.
		mSurfaceLoop = true;
		new Thread(new MyThread()).start();
	}

	public void surfaceDestroyed(final SurfaceHolder surfaceholder) {
		// Only clears the flag and does not wait, so a frame may still be in progress when this
		// returns.
		mSurfaceLoop = false;
	}

	private Timer mTimer;
	private TimerTask mTimerTask;

	/**
	 * Release animation for a finished drag. Any earlier flip timer is cancelled first, so only
	 * one of these tasks ticks. The task runs on the Timer thread every TURN_FLIP_TIMER ms and
	 * does nothing unless the state is FLIP.
	 */
	private void playFlipAction() {
		if (mTimerTask != null) {
			mTimerTask.cancel();
			mTimerTask = null;
		}
		if (mTimer != null) {
			mTimer.purge();
			mTimer.cancel();
			mTimer = null;
		}
		mTimerTask = new TimerTask() {
			double distPre = 0;// 初始距离通常为正数

			@Override
			public synchronized void run() {
				if (false == checkFlipState()) {
					return;
				}

				// The target is the folded corner itself for a spring-back. For a completed turn
				// it is shifted 1.3 widths across: LEFT_TOP at width 800 targets (1040,0).
				PointF flipEnd = new PointF(mCornor.x, mCornor.y);
				switch (mCurCornor) {
				case CORNOR_LEFT_TOP:
				case CORNOR_LEFT_BOTTOM:
					if (mTurnReal) {
						flipEnd.x = (float) (flipEnd.x + mWidth * 1.3d);// 自滚到最右边
					}
					break;
				case CORNOR_RIGHT_TOP:
				case CORNOR_RIGHT_BOTTOM:
					if (mTurnReal) {
						flipEnd.x = (float) (flipEnd.x - mWidth * 1.3d);// 自滚到最左边
					}
					break;
				}

				double dist = PageMath.hypot(mTouch, flipEnd);
				// Stops when close enough, or when the distance barely changed from the last tick.
				// distPre starts at 0, so the second test cannot end the first tick unless the
				// distance is about 0.1.
				if (dist < TURN_FLIP_DIST || (Math.abs(dist - distPre) < 0.1f && dist != 0.0f)) {
					if (mAutoTurnTimerTask != null) {
						mAutoTurnTimerTask.cancel();
						mAutoTurnTimerTask = null;
					}
					if (mAutoTurnTimer != null) {
						mAutoTurnTimer.purge();
						mAutoTurnTimer.cancel();
						mAutoTurnTimer = null;
					}
					// Ends both animation kinds, zeros mTouch, and sets NONE then FORBID. It then
					// dispatches the end event and clears isSendTouchUp, so the next drag needs
					// setTurnPage(true).
					cancel();
					mTimer.cancel();
					if (mTurnReal) {
						mTouch.x = 0;// 初始化为0，表示暂时不翻页
						mTouch.y = 0;
					} else {
						mTouch.x = 0;
						mTouch.y = 0;
					}
					mIsAcrossMidpoint = false;
					setTurnState(TURN_STATE_NONE);

					setTurnPage(false);
					sendEndMessage();
					isSendTouchUp = false;
				} else {
					// The gap to the target halves each tick. Example: (500,300) moving toward
					// (1040,0) becomes (770,150), then (905,75).
					mTouch.x = (mTouch.x + flipEnd.x) / 2;
					mTouch.y = (mTouch.y + flipEnd.y) / 2;
				}
				distPre = dist;
			}

		};
		mTimer = new Timer();
		mTimer.schedule(mTimerTask, 0, TURN_FLIP_TIMER);
	}

	private Timer mAutoTurnTimer;
	private TimerTask mAutoTurnTimerTask;
	/**
	 * Tap animation, with the same tick, stop and reset rules as playFlipAction. Its targets come
	 * from mCornorTrue instead of mCornor.
	 */
	private void playAutoFlipAction() {
		if (mAutoTurnTimerTask != null) {
			mAutoTurnTimerTask.cancel();
			mAutoTurnTimerTask = null;
		}
		if (mAutoTurnTimer != null) {
			mAutoTurnTimer.purge();
			mAutoTurnTimer.cancel();
			mAutoTurnTimer = null;
		}
		mAutoTurnTimerTask = new TimerTask() {
			double distPre = 0;// 初始距离通常为正数

			@Override
			public synchronized void run() {
				if (false == checkFlipState()) {
					return;
				}

				// Left corners move 0.8 widths right. Right corners move 0.8 widths left when the
				// fold corner is the touched corner; otherwise they move 0.9 widths right and 0.2
				// heights inward. Example in portrait 600x800, tapping near (20,780): the target
				// is (540,640).
				PointF flipEnd = new PointF(mCornorTrue.x, mCornorTrue.y);
				switch (mCurCornor) {
				case CORNOR_LEFT_TOP:
				case CORNOR_LEFT_BOTTOM:
					flipEnd.x = (float) (flipEnd.x + mWidth * 0.8d);// 自滚到最右边
					break;
				case CORNOR_RIGHT_TOP:
					if (mCornor == mCornorTrue) {
						flipEnd.x = (float) (flipEnd.x - mWidth * 0.8d);// 自滚到最左边
					} else {
						flipEnd.x = (float) (flipEnd.x + mWidth * 0.9d);// 自滚到最右边
						flipEnd.y = (float) (flipEnd.y + mHeight * 0.2d);
					}
					break;
				case CORNOR_RIGHT_BOTTOM:
					if (mCornor == mCornorTrue) {
						flipEnd.x = (float) (flipEnd.x - mWidth * 0.8d);// 自滚到最左边
					} else {
						flipEnd.x = (float) (flipEnd.x + mWidth * 0.9d);// 自滚到最右边
						flipEnd.y = (float) (flipEnd.y - mHeight * 0.2d);
					}
					break;
				}

				double dist = PageMath.hypot(mTouch, flipEnd);
				if(LOG_D){
					Log.d(TAG, "playAutoFlipAction dist=" + dist + ",f.x=" + flipEnd.x + ",y=" + flipEnd.y + ",mTouch.x=" + mTouch.x + ",y=" + mTouch.y);
				}
				if (dist < TURN_FLIP_DIST || (Math.abs(dist - distPre) < 0.1f && dist != 0.0f)) {
					if (mTimerTask != null) {
						mTimerTask.cancel();
						mTimerTask = null;
					}
					if (mTimer != null) {
						mTimer.purge();
						mTimer.cancel();
						mTimer = null;
					}

					cancel();
					mAutoTurnTimer.cancel();
					mTouch.x = 0;// 初始化为0，表示暂时不翻页
					mTouch.y = 0;
					mIsAcrossMidpoint = false;
					setTurnState(TURN_STATE_NONE);

					setTurnPage(false);
					sendEndMessage();
					isSendTouchUp = false;

				} else {
					mTouch.x = (mTouch.x + flipEnd.x) / 2;
					mTouch.y = (mTouch.y + flipEnd.y) / 2;
				}
				distPre = dist;
			}

		};
		mAutoTurnTimer = new Timer();
		mAutoTurnTimer.schedule(mAutoTurnTimerTask, 0, TURN_FLIP_TIMER);
	}
	private void FlipPage() {
		// A zero coordinate in mTouch means there is no drag point, so the state returns to NONE
		// without animating, and the release is done with.
		if (mTouch.x == 0 || mTouch.y == 0) {
			setTurnState(TURN_STATE_NONE);
			isSendTouchUp = false;
			return;
		}

		// Example at width 800 for a left corner: x=401 gives 802 > 800, so the turn completes,
		// while x=400 springs back. Right corners use the mirrored test.
		setTurnState(TURN_STATE_FLIP);
		mTurnReal = false; // 默认自动复原
		switch (mCurCornor) {
		case CORNOR_LEFT_TOP:
		case CORNOR_LEFT_BOTTOM:
			if (mTouch.x * 2 > mWidth) { // 手指位于中径线的右边
				mTurnReal = true;
			}
			break;
		case CORNOR_RIGHT_TOP:
		case CORNOR_RIGHT_BOTTOM:
			if (mTouch.x * 2 < mWidth) { // 手指位于中径线的左边
				mTurnReal = true;
			}
			break;
		}

		playFlipAction();
	}

	private void autoFlipPage() {
		// A tap animates only if the preceding ACTION_DOWN entered WORK and seeded mTouch. After
		// an animation has ended, mTouch is (0,0), so this returns here.
		if (mTouch.x == 0 || mTouch.y == 0) {
			setTurnState(TURN_STATE_NONE);
			isSendTouchUp = false;
			return;
		}

		setTurnState(TURN_STATE_FLIP);
		// Every one of the four corners sets this to true, so a tap that animates always completes
		// the turn.
		mTurnReal = false; // 默认自动复原
		switch (mCurCornor) {
		case CORNOR_LEFT_TOP:
		case CORNOR_LEFT_BOTTOM:
			mTurnReal = true;
			break;
		case CORNOR_RIGHT_TOP:
		case CORNOR_RIGHT_BOTTOM:
			mTurnReal = true;
			break;
		}

		playAutoFlipAction();
	}

	private boolean checkWorkState() {
		return (mTurnState == TURN_STATE_WORK);
	}

	private boolean checkNoneState() {
		return (mTurnState == TURN_STATE_NONE);
	}

	private boolean checkFlipState() {
		return (mTurnState == TURN_STATE_FLIP);
	}

	private void setTurnState(int nState) {
		// Only codes 1 to 4 are stored; for example 0 or 5 leaves the state unchanged.
		if (nState < TURN_STATE_NONE || nState >= TURN_STATE_END) {
			return;
		}

		mTurnState = nState;
	}

	/**
	 * Refused while turning is disabled. Stores the page shown flat and the page revealed under
	 * and behind the fold, and raises this view within its parent.
	 */
	public boolean startTurnPage(Bitmap onePage, Bitmap secondPage) {
		if (false == getTurnPage()) {
			return false;
		}

		bringToFront();
		mFrontbitmap = onePage;
		mBackGroundbitmap = secondPage;

		return true;
	}

	/**
	 * Public hit test. Refuses points outside mFlipRect or during a release, and sets the current
	 * corner fields as a side effect. In PORTRAIT, x inside (0,40), and in RIGHT, x inside
	 * (width-40,width), are measured against the smaller TURN_FLIP_DIST radius. Every other point
	 * uses TURN_TOUCH_DIST.
	 */
	public boolean checkTurnRect(float x, float y) {
		if (false == mFlipRect.contains(x, y)) {
			return false;
		}

		if (isSendTouchUp) {
			return false;
		}

		boolean tempRet = false;
		PointF f = new PointF();
		f.x = x - mPageX1.x;
		f.y = (float) CountTouchHigh(y) - mPageX1.y;

		InitCornorInfo(f);

		switch (getImmovableSide()) {
		case IMMOVABLE_PAGE_ALL:
			break;
		case IMMOVABLE_PAGE_PORTRAIT: {
			if ((x > 0 && x < TURN_FLIP_DIST)) {
				tempRet = PageMath.hypot(f, mCornorTrue) < TURN_FLIP_DIST ? true : false;
				return tempRet;
			}
		}
			break;

		case IMMOVABLE_PAGE_RIGHT: {
			if (x > mWidth - TURN_FLIP_DIST && x < mWidth) {
				tempRet = PageMath.hypot(f, mCornorTrue) < TURN_FLIP_DIST ? true : false;
				return tempRet;
			}
		}
			break;

		case IMMOVABLE_PAGE_LANDSCAPE:
			break;
		}

		tempRet = PageMath.hypot(f, mCornorTrue) < TURN_TOUCH_DIST ? true : false;
		return tempRet;
	}

	/**
	 * Action code of the synthetic end event; a listener can match it with getAction().
	 */
	public static final int ACTION_TURN_END = 20110121;
	private void sendEndMessage() {
		// The metaState is 1 when the page turned and 0 when it sprang back. The event goes to any
		// touch listener first, then to onTouchEvent, which passes it to the default handler
		// because turning is already disabled.
		MotionEvent event = MotionEvent.obtain(0, 0, ACTION_TURN_END, 0.0f, 0.0f, mTurnReal ? 1 : 0);
		dispatchTouchEvent(event);
	}

	/**
	 * 设置屏幕方向
	 **/
	public void setSrceenOrientation(int orientation) {
		// updateSrceenSize maps 0 to 800x600 and 1 to 600x800 and ignores other values. It changes
		// only the width and height, not the corners or mFlipRect.
		mSrceenOrientation = orientation;
	}

	private int getSrceenOrientation() {
		return mSrceenOrientation;
	}

	private void updateSrceenSize() {
		int orientation = getSrceenOrientation();
		switch (orientation) {
		case 0:
			mWidth = 800;
			mHeight = 600;
			break;
		case 1:
			mWidth = 600;
			mHeight = 800;
			break;
		}
	}

	/**
	 * Builds a cx-by-cy rectangle inside each corner and reads the corners set by
	 * setBookWidthHeight, so it must be called after that method. Example at 800x600 with 100x80:
	 * (0,0,100,80), (700,0,800,80), (0,520,100,600) and (700,520,800,600).
	 */
	public void setCornorFlipRect(float cx, float cy) {
		mFlipRectX1.left = mPageX1.x;
		mFlipRectX1.top = mPageX1.y;
		mFlipRectX1.right = mPageX1.x + cx;
		mFlipRectX1.bottom = mPageX1.y + cy;

		mFlipRectX2.left = mPageX2.x - cx;
		mFlipRectX2.top = mPageX2.y;
		mFlipRectX2.right = mPageX2.x;
		mFlipRectX2.bottom = mPageX2.y + cy;

		mFlipRectY1.left = mPageY1.x;
		mFlipRectY1.top = mPageY1.y - cy;
		mFlipRectY1.right = mPageY1.x + cx;
		mFlipRectY1.bottom = mPageY1.y;

		mFlipRectY2.left = mPageY2.x - cx;
		mFlipRectY2.top = mPageY2.y - cy;
		mFlipRectY2.right = mPageY2.x;
		mFlipRectY2.bottom = mPageY2.y;
	}

	/**
	 * Draws c at the origin and s directly to its right. The computed size, the summed width and
	 * taller height (400x600 with 400x500 gives 800x600), is used only when dest is null.
	 */
	private void combineImages(Bitmap dest, Bitmap c, Bitmap s) {
		int width, height;
		if (c.getHeight() > s.getHeight()) {
			width = c.getWidth() + s.getWidth();
			height = c.getHeight();
		} else {
			width = c.getWidth() + s.getWidth();
			height = s.getHeight();
		}
		if (dest == null) {
			dest = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		}
		Canvas comboImage = new Canvas(dest);
		comboImage.drawBitmap(c, 0f, 0f, null);
		comboImage.drawBitmap(s, c.getWidth(), 0f, null);
	}

	public void setFlipRect(RectF rtF) {
		// Replaces the rectangle object itself. Later setBookWidthHeight calls write into it, and
		// it drives the touch test, the page translation and the lower curve point test.
		mFlipRect = rtF;
	}

	public void setBackGroundBitmap(Bitmap bmp) { // 设置背后的图像
		mBmpBg = bmp;
	}
}
