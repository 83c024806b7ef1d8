/*
 * Places item views on a ring around one center child, draws a connecting mark from the layout's
 * middle to each item, and makes items fly out from the middle the first time they are laid out.
 * onMeasure takes the full spec size and derives mRadius. onLayout then places each child that is
 * neither the center view nor GONE at evenly spaced angles, records a PointInfo anchor and
 * CirclePosition for each ItemLayoutInterface child, and schedules a fly-out for each
 * BaseItemLayout. onDraw reads mPointInfoList, so the lines always follow the last layout pass,
 * and in a PreNextCircleMenuLayoutEx the relation's restrict type picks the line style. The option
 * listener reaches ItemLayoutInterface children both when it is set and when a child is added.
 */
package com.dortevio.knowledge.lib.relation.view.second;

import android.animation.AnimatorSet;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.graphics.Point;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.dortevio.knowledge.lib.relation.CirclePosition;
import com.dortevio.knowledge.lib.relation.IOptionListener;
import com.dortevio.knowledge.lib.relation.ItemLayoutInterface;
import com.dortevio.knowledge.lib.relation.data.KnowledgeDirBean;
import com.dortevio.knowledge.lib.relation.data.KnowledgeInnerData;
import com.dortevio.knowledge.lib.relation.data.KnowledgeStaticData;
import com.dortevio.knowledge.lib.relation.data.RelationBean;
import com.dortevio.knowledge.lib.relation.tool.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class BaseCircleLayout extends ViewGroup {

    public static final String TAG = "lugx";

    /**
     * Set in onMeasure and used by onLayout both to offset the ring from the view's middle and,
     * less the center view's height, as the ring's diameter.
     */
    protected int mRadius;

    /** 所有子 view 的中心点 */
    protected List<PointInfo> mPointInfoList = new ArrayList<>();

    private Paint mPaint;
    private Paint mLinePaint;
    private Paint mCirclePaint;
    private Paint mCircleStrokePaint;
    private Paint mTextPaint;
    private IOptionListener mOptionListener;
    private KnowledgeDirBean.DataBean mOriginalItem;
    /**
     * Generated in the constructor before addCenterView runs, so an override can give this id to
     * its center child; onLayout and removeRadiusViews use it to tell that child apart from the
     * ring items.
     */
    protected final int mCenterViewId;
    /**
     * False until the first onLayout finishes; while it is true, startAnim returns at once, so
     * later layout passes move items without replaying the fly-out.
     */
    private boolean mAnimFlag = false;

    private HashMap<BaseItemLayout, AnimatorSet> mViewAnimMap = new HashMap<>();
    /**
     * Runs each item's delayed fly-out on the main thread, where views may be touched.
     */
    private Handler mMainHandler = new Handler(Looper.getMainLooper());

    public BaseCircleLayout(Context context) {
        this(context, null);
    }

    public BaseCircleLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        // ViewGroups skip onDraw by default; without this call no connecting lines would appear.
        setWillNotDraw(false);
        setPadding(0, 0, 0, 0);

        // addCenterView is called from this constructor, so an override runs before the subclass's
        // own field initializers.
        mCenterViewId = generateViewId();

        addCenterView();

        initPaint();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int widthModel = MeasureSpec.getMode(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        int heightModel = MeasureSpec.getMode(heightMeasureSpec);

        Log.e(TAG, "1202 onMeasure, circle width = " + width + ", " + height + ", "+ this );

        int resWidth;
        int resHeight;
        // The measure modes are read but not used: the view always takes the spec sizes, so under
        // wrap_content it fills all the space its parent offers.
        resWidth = width;
        resHeight = height;

        setMeasuredDimension(resWidth, resHeight);

        // Example: a 1080 by 1500 px view gives mRadius 1030; a smaller side under 50 px makes it
        // negative.
        mRadius = Math.min(getMeasuredWidth(), getMeasuredHeight()) - 50;

        int count = getChildCount();
        Log.e(TAG, "1202 onMeasure getChildCount() = " + count);
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            if (child.getVisibility() != GONE) {
                LayoutParams lp = child.getLayoutParams();
                // Children are measured against this view's own specs with zero padding, so they
                // may be as large as the whole layout.
                int widthMeaSpec = getChildMeasureSpec(widthMeasureSpec, 0, lp.width);
                int heightMeaSpec = getChildMeasureSpec(heightMeasureSpec, 0, lp.height);

                child.measure(widthMeaSpec, heightMeaSpec);
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Anchors are rebuilt on every pass; clearing first keeps entries for removed or hidden
        // children out of onDraw.
        mPointInfoList.clear();

        float angleDelay;

        int centerViewWidth = 0;
        int centerViewHeight = 0;

        View centerView = findViewById(mCenterViewId);
        if (centerView != null) {
            centerViewWidth = centerView.getMeasuredWidth();
            centerViewHeight = centerView.getMeasuredHeight();
        }
        int mRadius = this.mRadius;
        int radiusDiff = mRadius - centerViewWidth;
        // Ring diameter: with mRadius 1030 and a 200 px tall center view this is 830, so each
        // item's reference point sits 415 px from the ring's middle.
        int layoutRadius = mRadius - centerViewHeight;

        int childCount = getChildCount();

        Log.i(TAG, "1202  circleLayout onLayout getChildCount = " + childCount +
                ", getMeasuredWidth = " + getMeasuredWidth() +
                ", getMeasuredHeight = " + getMeasuredHeight());
        Log.i(TAG, "1202  circleLayout onLayout ,, " +
                ", getWidth = " + getWidth() +
                ", getHeight = " + getHeight());


        // With only the center view (or no child at all), the loop places nothing, so this value
        // is never used.
        angleDelay = 360;
        if (getChildCount() > 1) {
            // The center view is one of the children, so it is left out of the split. With 5
            // children, 4 items sit 90 degrees apart, and 8 children 51.43 degrees. GONE children
            // still count in the divisor, but they never advance the angle.
            angleDelay = 360f / (getChildCount() - 1);
        }

        // The angle advances only when a child is actually placed, so skipped children leave no
        // gap in the ring.
        float mStartAngle = 0;
        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);


            CirclePosition circlePosition = null;
            int left = 0;
            int top = 0;
            int childWitdh = child.getMeasuredWidth();
            int childHeight = child.getMeasuredHeight();
            // The center view is skipped here and laid out separately after the loop.
            if(child.getId() == mCenterViewId){
                continue;
            }
            if(child.getVisibility() == View.GONE){
                continue;
            }
            {
                // Keeps the angle in [0, 360) so the exact 90 and 270 checks below still match
                // after several steps.
                mStartAngle %= 360;
                float convertAngle = mStartAngle;
                // Angle 0 puts the first item on the left, 90 on top and 180 on the right; the 90
                // degree shift makes CircleMenuLayoutEx start at the top instead.
                if (this instanceof  CircleMenuLayoutEx) {
                    convertAngle +=  90;
                }

                int curRaidus = layoutRadius;

                int leftPadding = getWidth() / 2 - mRadius / 2;
                int topPadding = getHeight() / 2 - mRadius / 2;

                int top1 = topPadding + curRaidus / 2  - (int) Math.round(curRaidus / 2 * Math.sin(Math.toRadians(mStartAngle)));
                int left1 = leftPadding + curRaidus / 2 - (int) Math.round(curRaidus / 2 * Math.cos(Math.toRadians(mStartAngle)));

                // A non-negative cosine means the ring point is at or left of the middle. Here the
                // child's right end reaches childHeight / 2 past the ring point, so the ring point
                // is the center of a square of side childHeight at the child's inner end, which
                // getPoint uses as the LEFT anchor.
                if(Math.cos(Math.toRadians(convertAngle)) >= 0) {
                    left = getWidth() / 2 - childWitdh - (int) Math.round(curRaidus / 2 * Math.cos(Math.toRadians(convertAngle)));
                    // At exactly 90 degrees the item is centered horizontally: left = width/2 -
                    // childWitdh + childWitdh/2. cos(90 degrees) in doubles is a tiny positive
                    // number, so 90 lands in this branch.
                    if (convertAngle == 90) {
                        Log.i(TAG, "1111 convertAngle = " + convertAngle );
                        left += (childWitdh / 2);
                    } else {
                        left += childHeight / 2;
                    }
                    // The child's top edge, not its center, is put on the ring's vertical
                    // position.
                    top = topPadding + curRaidus / 2 - (int) Math.round(curRaidus / 2 * Math.sin(Math.toRadians(convertAngle)));
                }else{
                    // Right half: the child starts childHeight / 2 left of the ring point, which
                    // matches the RIGHT anchor in getPoint. cos(270 degrees) in doubles is
                    // slightly negative, so 270 lands here and is centered below.
                    left = getWidth() / 2 - (int) Math.round(curRaidus / 2 * Math.cos(Math.toRadians(convertAngle)));
                    if (convertAngle == 90 || convertAngle == 270) {
                        Log.i(TAG, "2222 convertAngle = " + convertAngle );
                        left -= childWitdh / 2;
                    } else {
                        left -= childHeight / 2;
                    }
                    top = topPadding + curRaidus / 2 - (int) Math.round(curRaidus / 2 * Math.sin(Math.toRadians(convertAngle)));
                }

                Log.i(TAG, "CircleGroup left " + left + ", " + top);

                child.layout(left, top, left + childWitdh, top + childHeight);

                // Advanced only after a child is placed; the angle used for the next child.
                mStartAngle += angleDelay;
                if (child instanceof com.dortevio.knowledge.lib.relation.ItemLayoutInterface) {
                    int centerX = getWidth() / 2;
                    int centerY = getHeight() / 2;

                    // Classifies by the child's horizontal center with a 2 px tolerance, so a
                    // child at 541 px against a center of 540 counts as centered, while 537 counts
                    // as LEFT.
                    if (less(left + childWitdh/2, centerX)) {
                        circlePosition = CirclePosition.LEFT;
                    } else if (more(left + childWitdh/2, centerX)) {
                        circlePosition = CirclePosition.RIGHT;
                    } else if (equal(left + childWitdh/2, centerX)) {
                        // For a centered child, its top edge above the middle means top, anything
                        // else bottom.
                        if (top < centerY) {
                            circlePosition = CirclePosition.CENTER_TOP;
                        } else {
                            circlePosition = CirclePosition.CENTER_BOTTOM;
                        }
                    } else {
                        circlePosition = CirclePosition.CENTER_BOTTOM;
                    }

                    Log.i(TAG, "left + childWitdh/2 = " + (left + childWitdh/2) + ", centerX = " + centerX + ", childWitdh = " + childWitdh + ", childHeight = " + childHeight);
                    // The anchor comes from the final layout rectangle; onDraw joins it to the
                    // view's middle.
                    Point point = getPoint(child, left, top, circlePosition);
                    mPointInfoList.add(new PointInfo(point, child));
                    ((ItemLayoutInterface)child).setPosition(circlePosition);
                }

                if (child instanceof BaseItemLayout) {
                    // Delay grows with the child's index, which counts the center view and GONE
                    // children too: index 1 starts after 400 ms, index 2 after 600 ms.
                    startAnim((BaseItemLayout)child, left, top, 200 + i * 200);
                }

            }
        }

        // Set after the loop so every item of this first pass gets its fly-out before later passes
        // are suppressed.
        mAnimFlag = true;

        // The center view goes exactly in the middle of the layout, regardless of where the ring
        // items landed.
        if (centerView != null) {
            int leftTmp = (getWidth() - centerViewWidth) / 2;
            int topTmp = (getHeight() - centerViewHeight) / 2;
            int rightTmp = leftTmp + centerViewWidth;
            int bottomTmp = topTmp + centerViewHeight;

            Log.e(TAG, "onLayout center item , "
                    + leftTmp + ", " + topTmp + ", " + rightTmp + ", " + bottomTmp);
            centerView.layout(leftTmp, topTmp, rightTmp, bottomTmp);
        }
    }

    /**
     * 重置动画标志, 以便重新动态布局
     */
    public void resetAnimFlag() {
        // Call before requesting a layout to hide the items again and replay the staggered
        // fly-out.
        mAnimFlag = false;
    }

    /**
     * Hides the item now so it does not show at its final spot during the delay. The runnable
     * reads view.getPosition(), which onLayout sets just before calling this.
     */
    private void startAnim(BaseItemLayout view, int moveToX, int moveToY, long dedlay) {
        if (mAnimFlag) {
            return;
        }
        view.setVisibility(View.INVISIBLE);
        mMainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                view.setVisibility(View.VISIBLE);
                CirclePosition position = view.getPosition();
                int startX, startY;
                int centerX = getWidth()/2;
                int centerY = getHeight()/2;
                // A null or centered position starts the item centered on the middle of the
                // layout.
                if (position == null || position == CirclePosition.CENTER_BOTTOM
                        || position == CirclePosition.CENTER_TOP) {
                    startX = centerX - view.getMeasuredWidth()/2;
                    startY = centerY  - (view.getMeasuredHeight()/2);
                } else  if (position == CirclePosition.LEFT) {
                    // LEFT starts with its inner-end anchor square centered on the view's middle,
                    // matching the anchor getPoint uses; RIGHT does the same from the other end.
                    startX = centerX - view.getMeasuredWidth() + view.getMeasuredHeight()/2;
                    startY = centerY - view.getMeasuredHeight()/2;
                } else {
                    startX = centerX - view.getMeasuredHeight()/2;
                    startY = centerY - (view.getMeasuredHeight() /2);
                }
                // Hands the start point and the laid-out coordinates to the item's own anim
                // method.
                view.anim(startX, moveToX, startY, moveToY, 2000);
            }
        }, dedlay);
    }

    /**
     * @param centerPosition 子view相对于中心点的位置,主要用来确定上下左右关系
     */
    public static Point getPoint(View child, int l, int t, CirclePosition centerPosition) {
        // Example: a LEFT child at l = 100 with width 300 and height 80 gives (360, t + 40), the
        // center of the square at its inner end; both centered cases give the child's center.
        // centerPosition must not be null, since a switch on a null enum throws
        // NullPointerException.
        Point point = null;
        int childWitdh = child.getMeasuredWidth();
        int childHeight = child.getMeasuredHeight();

        switch (centerPosition) {
            case LEFT:
                //点的高度和view高度一样, 锚点为1/2view高度
                point = new Point(l + childWitdh - childHeight /2, t + childHeight /2);
                break;
            case CENTER_TOP:
                point = new Point(l + childWitdh /2, t + childHeight /2);
                break;
            case RIGHT:
                point = new Point(l + childHeight /2, t + childHeight /2);
                break;
            case CENTER_BOTTOM:
                point = new Point(l + childWitdh /2, t + childHeight /2);
                break;
            default:
                point = new Point();
        }
        return point;
    }

    /**
     * The paints are shared by every draw call; mLinePaint is changed for a moment by the drawing
     * helpers, which restore what they change.
     */
    private void initPaint() {
        mLinePaint = getPaint(Color.parseColor("#8096ac"));
        mLinePaint.setStyle(Paint.Style.STROKE);
        mLinePaint.setStrokeWidth(Utils.dp2px(getContext(), 1));

        mCirclePaint = getPaint(Color.WHITE);
        mCirclePaint.setStyle(Paint.Style.FILL);

        mCircleStrokePaint = getPaint(Color.parseColor("#a0b1c4"));
        mCircleStrokePaint.setStyle(Paint.Style.STROKE);
        mCircleStrokePaint.setStrokeWidth(Utils.dp2px(getContext(), 2));

        mTextPaint = getPaint(Color.parseColor("#a0b1c4"));
        mTextPaint.setTextSize(Utils.dp2px(getContext(), 16));
        mTextPaint.setStyle(Paint.Style.FILL);
        mTextPaint.setTypeface(Typeface.DEFAULT);
    }

    private Paint getPaint(int color) {
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(color);
        return paint;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Every line starts at the layout's middle, not at the center view's edge.
        int centerX = getWidth() / 2;
        int centerY = getHeight() / 2;

        int i = 0;
        for (PointInfo pointInfo : mPointInfoList) {
            // Items still waiting for their fly-out are INVISIBLE, so their lines appear only once
            // they show. getPoint prefers tmpPoint, so a moved item's line can follow it without
            // losing the laid-out anchor.
            if (pointInfo == null || pointInfo.getPoint() == null || pointInfo.view == null
                    || pointInfo.view.getVisibility() != View.VISIBLE) {
                continue;
            }
                Point point = pointInfo.getPoint();

                // Styled lines are used only in this subclass; there, children that are not
                // PreNextItemLayoutEx get no line at all.
                if (this instanceof PreNextCircleMenuLayoutEx) {
                    if (pointInfo.getView() instanceof PreNextItemLayoutEx) {
                        PreNextItemLayoutEx child = (PreNextItemLayoutEx) pointInfo.getView();
                        RelationBean.Data data = child.getReletionBean();
                        if (data != null) {
                            int type = data.getRestrictType();
                            // Unknown types, and items with no relation data, fall back to a plain
                            // solid line.
                            switch (type) {
                                case 1:
                                    //"顺承"
                                    drawPreNext(canvas, true, centerX, centerY, point.x, point.y);
                                    break;
                                case 2:
                                    //"逆承"
                                    drawPreNext(canvas, false, centerX, centerY, point.x, point.y);
                                    break;
                                case 3:
                                    //"相关"
                                    drawCircleText("相关", canvas, centerX, centerY, point.x, point.y);
                                    break;
                                case 4:
                                    //"混淆"
                                    drawCircleText("混淆", canvas, centerX, centerY, point.x, point.y);
                                    break;
                                case 5:
                                    //"有关联"
                                    drawHave(canvas, true, centerX, centerY, point.x, point.y);
                                    break;
                                case 6:
                                    //"无关联"
                                    drawHave(canvas, false, centerX, centerY, point.x, point.y);
                                    break;
                                default:
                                    drawLine(canvas, centerX, centerY, point.x, point.y);
                                    break;
                            }
                        } else {
                            drawLine(canvas, centerX, centerY, point.x, point.y);
                        }
                    }
                } else {
                    drawLine(canvas, centerX, centerY, point.x, point.y);
                }
                ++i;
        }
    }

    /**
     * 相关, 混淆: 虚线, 距离足够时在线中点画带文字的圆圈
     */
    private void drawCircleText(String str, Canvas canvas, int centerX, int centerY, int pointX, int pointY) {
        // The dashed line is drawn first so the circle painted next covers its middle.
        drawXuLine(canvas, centerX, centerY, pointX, pointY);

        // The circle is left out only when both distances are under 80 dp; 100 dp across and 10 dp
        // down still draws it.
        int minXY = Utils.dp2px(getContext(), 80);
        if (Math.abs(centerX - pointX) < minXY
                && Math.abs(centerY - pointY) < minXY) {
            return;
        }

        // Half the circle's size: the oval is 40 dp across, centered on the segment's midpoint.
        int width = Utils.dp2px(getContext(), 20);
        int cx = (centerX + pointX)/2;
        int cy = (centerY + pointY)/2;
        RectF rect = new RectF(cx - width, cy - width, cx + width, cy + width);
        // Filled white first to hide the dashed line inside, then stroked for the outline.
        canvas.drawOval(rect, mCirclePaint);
        canvas.drawOval(rect, mCircleStrokePaint);

        Paint.FontMetrics fm = mTextPaint.getFontMetrics();
        // Half of (top + bottom) shifts the baseline so the glyphs sit vertically centered on cy.
        float failure = Math.abs(fm.top + fm.bottom) / 2;

        int offsetX = Utils.dp2px(getContext(), 3);

        canvas.drawText(str, cx - width + offsetX, cy + failure, mTextPaint);
    }

    private void drawLine(Canvas canvas, int startX, int startY, int endX, int endY) {
        canvas.drawLine(startX, startY, endX, endY, mLinePaint);
    }

    //绘制虚线
    private void drawXuLine(Canvas canvas, int startX, int startY, int endX, int endY) {
        // Dashes of 20 px with 20 px gaps, phase 1.
        PathEffect pathEffect = new DashPathEffect(new float[]{20, 20}, 1);
        Path path = new Path();
        path.moveTo(startX, startY);
        path.lineTo(endX, endY);
        mLinePaint.setPathEffect(pathEffect);
        canvas.drawPath(path, mLinePaint);
        // Cleared again because mLinePaint is shared; otherwise later drawLine calls would also
        // come out dashed.
        mLinePaint.setPathEffect(null);
    }

    /**
     * @beizhu 有关联, 无关联,  这两个用上面的x表示, 区别是上面为实线,这个为虚线
     * @param haveFlag true为 有关联 false 为无关联
     */
    private void drawHave(Canvas canvas,boolean haveFlag, int startX, int startY, int endX, int endY) {
        drawXuLine(canvas, startX, startY, endX, endY);

        // The triangle is drawn twice: first filled white, then in the line color with the saved
        // style, so with the stroke style set up in initPaint its outline sits over a white
        // interior.
        Paint.Style saveStyle = mLinePaint.getStyle();
        int saveColor = mLinePaint.getColor();

        mLinePaint.setStyle(Paint.Style.FILL);
        mLinePaint.setColor(Color.WHITE);
        drawX(canvas, haveFlag, startX, startY, endX, endY);
        mLinePaint.setStyle(saveStyle);
        mLinePaint.setColor(saveColor);

        drawX(canvas, haveFlag, startX, startY, endX, endY);
    }

    /**
     * @bieizhu 绘制顺承, 逆承  这两个为y的点
     */
    private void drawPreNext(Canvas canvas, boolean preNode, int startX, int startY, int endX, int endY) {
        // Color, style and stroke width are saved and restored so the next item's line uses the
        // defaults from initPaint.
        int saveColor = mLinePaint.getColor();
        if (preNode) {
            mLinePaint.setColor(Color.parseColor("#686868"));
        } else {
            mLinePaint.setColor(Color.parseColor("#b387cf"));
        }

        canvas.drawLine(startX, startY, endX, endY, mLinePaint);

        Paint.Style saveStyle = mLinePaint.getStyle();
        mLinePaint.setStyle(Paint.Style.FILL);

        float width = mLinePaint.getStrokeWidth();
        // The filled triangle is drawn with a stroke 2 px wider than the line, which grows its
        // edges.
        mLinePaint.setStrokeWidth(width + 2);
        drawX(canvas, preNode, startX, startY, endX, endY);

        mLinePaint.setStyle(saveStyle);
        mLinePaint.setStrokeWidth(width);
        mLinePaint.setColor(saveColor);
    }

    /**
     * 在线段中点画三角箭头
     * @param preNode true 箭头指向起点, false 指向终点
     */
    private void drawX(Canvas canvas, boolean preNode, int startX, int startY, int endX, int endY) {
        // The canvas is rotated about the start point so the triangle can be built on the
        // horizontal through startY, at startX plus half the segment length; save and restore keep
        // the rotation off later draws.
        double degree = Utils.getDegreeEx(startX, startY, endX, endY);
        canvas.save();
        canvas.rotate(360 - (float) degree, startX, (startY));


        float length = (float) Utils.getlength(startX, startY, endX, endY);
        float x = startX + length/2;
        float y = (startY);

        int offsetX = Utils.dp2px(getContext(), 7);
        int offsetY = Utils.dp2px(getContext(), 5);

        Path path = new Path();
        // The triangle is 14 dp long and 10 dp wide at its base.
        if (preNode) {
            path.moveTo(x - offsetX, y);
            path.lineTo(x + offsetX, y - offsetY);
            path.lineTo(x + offsetX, y + offsetY);
            path.lineTo(x - offsetX, y);

        } else {
            path.moveTo(x + offsetX, y);
            path.lineTo(x - offsetX, y - offsetY);
            path.lineTo(x - offsetX, y + offsetY);
            path.lineTo(x + offsetX, y);
        }
        path.close();
        canvas.drawPath(path, mLinePaint);

        canvas.restore();
    }

    public void setOptionListener(IOptionListener optionListener) {
        // Stored so that children added later get it in onViewAdded; a null listener is passed on
        // as null.
        mOptionListener = optionListener;
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View item = getChildAt(i);
            if (item instanceof com.dortevio.knowledge.lib.relation.ItemLayoutInterface) {
                ((ItemLayoutInterface)item).setOptionListener(mOptionListener);
            }
        }
    }

    @Override
    public void onViewAdded(View child) {
        // Children added before any listener is set receive null here and get the real one from
        // setOptionListener.
        super.onViewAdded(child);
        if (child instanceof com.dortevio.knowledge.lib.relation.ItemLayoutInterface) {
            ((ItemLayoutInterface)child).setOptionListener(mOptionListener);
        }
    }

    /**
     * 删除与中心点不相关的view
     */
    protected final void removeRadiusViews() {
        // Views are collected first because removing while indexing would shift the remaining
        // children and skip some. Anchors in mPointInfoList stay until the next onLayout rebuilds
        // them.
        List<View> removeList = new ArrayList<>();
        for (int i = 0; i < getChildCount(); i++) {
            View view = getChildAt(i);
            if (view.getId() != mCenterViewId) {
                removeList.add(view);
            }
        }

        for (View view : removeList) {
            removeView(view);
        }
    }

    /**
     * Hook run from the constructor; when it adds nothing, onLayout finds no center view and
     * treats its size as 0 by 0.
     */
    protected void addCenterView() {

    }

    public PointInfo getPointInfo(View view) {
        // Matches by identity; returns null for a view that got no anchor in the last layout pass.
        for (PointInfo pi : mPointInfoList) {
            if (pi != null && pi.getView() == view) {
                return pi;
            }
        }

        return null;
    }

    /**
     * The three checks share a 2 px tolerance.
     */
    private boolean less(int l1, int l2) {
        return l1 + 2< l2;
    }

    private boolean equal(int l1, int l2) {
        return Math.abs(l1 - l2) <= 2;
    }

    private boolean more(int l1, int l2) {
        return l1 > l2 + 2;
    }

    /**
     * Holds an item's laid-out anchor plus an optional override point that getPoint returns
     * instead.
     */
    public static class PointInfo {
        private Point point;
        private Point tmpPoint;
        private View view;

        public PointInfo(Point point, View view) {
            this.point = point;
            this.view = view;
        }

        public Point getPoint() {
            return tmpPoint != null ? tmpPoint : point;
        }

        /**
         * Replaces only the base point; once a tmpPoint exists, getPoint keeps returning it.
         */
        public void setPoint(Point point) {
            this.point = point;
        }

        public View getView() {
            return view;
        }

        public void setView(View view) {
            this.view = view;
        }

        /**
         * Reuses the existing Point when there is one instead of allocating on each move.
         */
        public void setTmpPoint(int x, int y) {
            if (tmpPoint != null) {
                tmpPoint.set(x, y);
            } else {
                tmpPoint = new Point(x, y);
            }
        }

        public Point getTmpPoint() {
            return this.tmpPoint;
        }
    }

    private static final int OFFSET = 2;// 误差2像素

    //开始知识点固化动画
    protected void startFixedPositionAnimation() {
        // Runs 3000 ms later on the view's queue and animates only the first BaseItemLayout, in
        // child order, whose static inner data carries the fixed-position flag; children with no
        // inner data are skipped.
        this.postDelayed(new Runnable() {
            @Override
            public void run() {

                int count = getChildCount();
                BaseItemLayout targetView = null;
                String knowledgeId = null;
                for (int i = 0; i < count; i++) {
                    if (getChildAt(i) instanceof BaseItemLayout) {
                        BaseItemLayout childView = (BaseItemLayout) getChildAt(i);
                        knowledgeId = childView.getKnowledgeId();
                        KnowledgeInnerData innerData = KnowledgeStaticData.getKnowledgeInnerInfo(knowledgeId);
                        if (innerData != null) {
                            if (innerData.haveFixedPositionFlag()) {
                                targetView = childView;
                                break;
                            }
                        }
                    }

                }
                if (targetView != null) {
                    // Passes 1 and an ARGB color to the item's own fixed-position animation.
                    targetView.startFixedPositionAnimation(1, Color.parseColor("#50123456"));
                }
            }
        }, 3000);
    }

}
