/*
 * Draws a chart that scrolls sideways, with one point per WaterAndElectricMeterDetail and its
 * dosage string used as the value: a smooth curve with a gradient fill under it, time labels under
 * zero-count items, count text over positive ones, and a marker on the selected point. setData
 * stores the list, then calculateGap sets the vertical scale and initPointFData turns each item
 * into a pixel point; onSizeChanged redoes both once measuring has fixed viewHeight. Dragging
 * scrolls within 0 and viewWidth - screenWidth, a fast release flings through the Scroller that
 * computeScroll drives, and a slow release selects the point under the finger. When the selected
 * item's count is positive, every later draw passes its kpointIds to QuestionSelectTimeListener.
 */
package com.dortevio.mistakequestion.view.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Scroller;

import com.dortevio.mistakequestion.entity.TodayDiagnosisModel;
import com.dortevio.mistakequestion.entity.WaterAndElectricMeterDetail;
import com.dortevio.mistakequestion.utils.UIUtil;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class WaterMeterView extends View {
    private Context mContext;
    //背景
    private int backGroundColor = 0xFFF2F2F2;
    //文字
    private int textbackGroundColor = Color.BLACK;
    //文字字色
    private int colorTextPaint = Color.BLACK;
    //左侧缩进距离
    private int defaultPadding;
    //文字大小
    private float textSize;
    private float textSizeDetail;
    private float pointRadius;
    //和基准方格宽度一致
    private int itemWidth;
    //Y轴格子数量
    private static final int itemYSize = 4;
    //折线的颜色
    private int colorBrokenLinePaint = 0xFF1281FD;
    //左侧坐标系的颜色
    private int colorCoordinatePaint = 0xFFEEEEEE;
    //知识点浮层背景
    private int colorDetailTextBg = 0xFFFFFFFF;
    //视图高度，即内容物实际高度
    private int viewHeight;
    //期望的视图高度，当内容物高度小于ViewGroup时要使用完整高度并不应该滑动
    private int expectViewHeight;
    //视图宽度，即内容物实际宽度
    private int viewWidth;
    //屏幕宽度
    private int screenWidth;
    private int screenHeight;
    //范围内最大值/最小值；
    private float maxDosage, minDosage;
    //每个Y轴格子的代表数值
    private int unitYItem;
    //每单位数值对应的纵向距离
    private float unitVerticalGap;
    //左侧坐标系画笔
    private Paint textPaint;
    private Paint textPaintDetail;
    //折线画笔
    private Paint brokenLinePaint;
    //坐标系画笔
    private Paint coordinatePaint;
    //点和浮层悬浮虚线画笔
    private Paint circlePaint;
    //填充色画笔
    private Paint backGroundPaint;
    private Paint backGroundDetailPaint;
    private Path curvePath;
    private Path WaterDetailBgPath;
    private RectF rectF;
    //VlocityTracker类将速度跟踪封装到了此类中以方便使用
    private VelocityTracker velocityTracker;
    private ViewConfiguration viewConfiguration;
    private Scroller scroller;
    /**
     * downX is overwritten on every processed move, so at ACTION_UP it holds the last move
     * position, or the down position if there was no move, while downY always holds the down
     * position.
     */
    private float x, downX, downY;
    private List<WaterAndElectricMeterDetail> list = new ArrayList<>();
    private List<PointF> pointFList = new ArrayList<>();
    /**
     * Points at an entry of pointFList; drawWaterDetailsText finds the matching item with indexOf,
     * and setData clears it.
     */
    private PointF pointFSelected = null;
    private QuestionSelectTimeListener questionSelectTimeListener;//提问选中时间
    /**
     * The most time labels drawAxis writes; checkXPart changes it.
     */
    private int xPart = 73;//固定坐标数量
    private LinkedHashMap<String, List<TodayDiagnosisModel.ValueDTO.DataDTO.QuestionsDTO>> mDataMap = new LinkedHashMap<>();
    private int yPart = 6;

    public WaterMeterView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        this.setLayerType(LAYER_TYPE_SOFTWARE, null);
        textSize = UIUtil.dp2pxF(11, context);
        textSizeDetail = UIUtil.dp2pxF(10, context);
        pointRadius = UIUtil.dp2pxF(2.5f, context);
        setBackgroundColor(backGroundColor);// 初始化背景颜色
        itemWidth = (int) UIUtil.dp2pxF(60, context);
        defaultPadding = itemWidth;
        Log.e("liujk", "期望item: " + itemWidth);
        // This start value is replaced in onMeasure by itemWidth * 7.
        expectViewHeight = 1200;
        Log.e("liujk", "期望高度: " + expectViewHeight);
        // The display width stands in for the visible width: it bounds scrolling and is the
        // smallest width the view measures to.
        screenWidth = getResources().getDisplayMetrics().widthPixels;
        screenHeight = getResources().getDisplayMetrics().heightPixels;
        brokenLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        brokenLinePaint.setColor(colorBrokenLinePaint);
        brokenLinePaint.setStrokeWidth(UIUtil.dp2pxF(1, context));
        brokenLinePaint.setStyle(Paint.Style.STROKE);
        coordinatePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        coordinatePaint.setColor(colorCoordinatePaint);
        coordinatePaint.setStrokeWidth(UIUtil.dp2pxF(0.5f, context));
        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setTextSize(textSize);
        textPaint.setColor(colorTextPaint);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaintDetail = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaintDetail.setTextSize(textSizeDetail);
        textPaintDetail.setColor(textbackGroundColor);
        textPaintDetail.setTextAlign(Paint.Align.LEFT);
        circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        coordinatePaint.setStrokeWidth(UIUtil.dp2pxF(0.5f, context));
        backGroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        backGroundDetailPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        backGroundDetailPaint.setColor(colorDetailTextBg);
        curvePath = new Path();
        WaterDetailBgPath = new Path();
        rectF = new RectF();
        //初始化滑动相关
        viewConfiguration = ViewConfiguration.get(context);
        scroller = new Scroller(context);//可以依据时间流逝和当前滚动速度动态计算x/y以实现惯性滚动显示效果。
    }

    /**
     * The one- and two-argument constructors chain to the three-argument one, where all paints and
     * sizes are set up.
     */
    public WaterMeterView(Context context) {
        this(context, null);
        mContext = context;
    }

    public WaterMeterView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        mContext = context;
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The tracker is created on the first event and then kept, and every event is added to it
        // so ACTION_UP can read a velocity.
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A new touch stops any fling still running, so the finger takes over from where
                // the content stopped.
                if (!scroller.isFinished()) {
                    scroller.abortAnimation();
                }
                downX = x = event.getX();
                downY = event.getY();
                // Returning true on ACTION_DOWN claims the gesture, so the MOVE and UP events of
                // the same gesture come to this view.
                return true;
            case MotionEvent.ACTION_MOVE:
                x = event.getX();
                // The difference is positive when the finger moves left; for example downX 500 and
                // x 470 give 30, and the content scrolls 30 px further right.
                int diff = (int) (downX - x);
                // A move that would pass either edge snaps to that edge instead; downX is not
                // updated on these paths, so the next move is measured from the older position.
                // When viewWidth equals screenWidth the upper bound is 0 and the view does not
                // scroll.
                if (getScrollX() + diff < 0) {
                    scrollTo(0, 0);
                    return true;
                } else if (getScrollX() + diff > viewWidth - screenWidth) {
                    scrollTo(viewWidth - screenWidth, 0);
                    return true;
                }
                scrollBy(diff, 0);
                downX = x;
                break;

            case MotionEvent.ACTION_UP:
                x = event.getX();
                //1000 代表的是 1000 毫秒，也就是 1 秒
                //也就是说经过一秒后面的速率值
                velocityTracker.computeCurrentVelocity(1000);
                int velocityX = (int) velocityTracker.getXVelocity();
                // After computeCurrentVelocity(1000) the velocity is in pixels per second, which
                // matches the units of the system minimum fling speed.
                if (Math.abs(velocityX) > viewConfiguration.getScaledMinimumFlingVelocity()) {
                    // fling甩动 view 大于最小速度
                    scroller.fling(getScrollX(), 0, -velocityX, 0, 0, viewWidth - screenWidth, 0, 0);
                    // invalidate() starts the redraws that call computeScroll for each frame of
                    // the fling.
                    invalidate();
                } else {
                    // Point x values are in content coordinates and the touch is in view
                    // coordinates, so the scroll offset is subtracted before comparing.
                    float Xtoleft = getScrollX();
                    for (int i = 0; i < pointFList.size(); i++) {
                        // A point is hit when the touch is within 21 dp of it on both axes; the
                        // first such point in list order is selected.
                        int tolerance = 21;
                        if ((double) Math.abs((float) (downX - (pointFList.get(i).x - Xtoleft))) < UIUtil.dp2pxF(tolerance, mContext) &&
                                (double) Math.abs((float) (downY - pointFList.get(i).y)) < UIUtil.dp2pxF(tolerance, mContext)) {
                            pointFSelected = pointFList.get(i);
                            invalidate();
                            break;
                        }
                    }
                }
                break;
        }

        return super.onTouchEvent(event);
    }

    @Override
    public void computeScroll() {
        super.computeScroll();
        // While the fling runs, each frame moves to the Scroller's current position and asks for
        // another frame, until computeScrollOffset returns false.
        if (scroller.computeScrollOffset()) {
            scrollTo(scroller.getCurrX(), scroller.getCurrY());
            invalidate();
        }
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        //处理视图高度
        //获取store view 期望高度和父view之间的大小及父容器的测量模式（即右侧文字布局高度）
        //修正测量模式
        int height = MeasureSpec.getSize(heightMeasureSpec);
        int mode = MeasureSpec.getMode(heightMeasureSpec);
        // The expected height is seven cells; with itemWidth 180 px that is 1260 px.
        expectViewHeight = itemWidth * 7;
        // With EXACTLY the view is at least the expected height and grows to the parent size if
        // that is larger; any other mode, AT_MOST included, gets exactly the expected height.
        if (mode == MeasureSpec.EXACTLY) {
            //考虑到柱状图高度最大为右侧详情页高度，因此期望的布局高度为详情页布局高度 履行EXACTLY语义为父view的高度
            viewHeight = Math.max(height, expectViewHeight);
        } else {
            //其他测量模式布局高度即使期望高度
            viewHeight = expectViewHeight;
        }
        int viewActualWidth = 0;
        // With two or more items the width is itemWidth per item plus 1000 px, for example 24
        // items at 180 px give 5320 px; with zero or one item it falls back to the screen width.
        if (list.size() > 1) {
            viewActualWidth = itemWidth * list.size() + 1000;
        }
        viewWidth = Math.max(screenWidth, viewActualWidth);
        Log.e("water", "viewWidth :" + viewWidth + " screenWidth:" + screenWidth + " totalWidth:" + viewActualWidth);
        setMeasuredDimension(viewWidth, viewHeight);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Point positions depend on viewHeight, which is known only after measuring, so the scale
        // and points are rebuilt here once the size is set.
        screenWidth = getResources().getDisplayMetrics().widthPixels;
        screenHeight = getResources().getDisplayMetrics().heightPixels;
        itemWidth = (int) UIUtil.dp2pxF(60, mContext);
        defaultPadding = itemWidth;

        calculateGap();

        initPointFData();
    }

    /**
     * A null list is ignored and the old data stays. Otherwise the list stored before is emptied,
     * and then the caller's list object is kept.
     */
    public void setData(List<WaterAndElectricMeterDetail> weekDataBeans) {
        if (weekDataBeans == null) {
            return;
        }
        list.clear();
        pointFList.clear();
        pointFSelected = null;
        list = weekDataBeans;
        //每格的高度，与方格大小一致；每次根据UI设置刷新，防止屏幕像素与原型对不上
        calculateGap();
        //初始化点位信息
        initPointFData();
        invalidate();
    }

    /**
     * 初始化点位信息
     */
    private void initPointFData() {
        pointFList.clear();
        for (int i = 0; i < list.size(); i++) {
            // Each point is at x = itemWidth * (i + 1) and y = viewHeight - itemWidth - value *
            // unitVerticalGap; for i = 2 and itemWidth 180 px, x is 540, and a value of 0 lands on
            // the baseline.
            float pointY = Float.valueOf(list.get(i).getDosage());
            float qo = viewHeight - itemWidth - pointY * unitVerticalGap;
            float qo1 = itemWidth + i * itemWidth;
            pointFList.add(new PointF(qo1, qo));
        }
    }

    /**
     * 计算布局参数  每行item和坐标log
     */
    private void calculateGap() {
        // An empty list keeps the scale from the previous data.
        if (list.isEmpty()) {
            return;
        }

        // maxDosage and minDosage change only when a new extreme is found; unitYItem is recomputed
        // on each pass, and its last value uses the overall maximum.
        float tempMax = -1;
        float tempMin = 99999;
        for (WaterAndElectricMeterDetail bean :
                list) {
            float d_dosage = Float.valueOf(bean.getDosage());
            if (d_dosage > tempMax) {
                tempMax = maxDosage = d_dosage;
            }
            if (d_dosage < tempMin) {
                tempMin = minDosage = d_dosage;
            }
            unitYItem = (int) Math.ceil(maxDosage / itemYSize);
        }
        // When every value is 0, unitYItem is 0 and this float division gives infinity.
        unitVerticalGap = (float) itemWidth / unitYItem;

    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawBackBlue(canvas);/*优先绘制背景，否则容易覆盖文字等其他元素*/
        drawAxis(canvas);
        drawCurve(canvas);
        drawPointsAndLine(canvas);/*绘制选中点*/
        drawWaterDetailsText(canvas);/*最后绘制例如文字等悬浮元素*/
    }


    /**
     * 知识点时间坐标回调绑定
     *
     * @param listener 监听
     */
    public void setQuestionSelectTimeListener(QuestionSelectTimeListener listener) {
        this.questionSelectTimeListener = listener;
    }

    /**
     * 绘制详情
     *
     * @param canvas 画布
     */
    private void drawWaterDetailsText(Canvas canvas) {
        //对齐坐标列表
        canvas.save();

        WaterDetailBgPath.reset();

        //首先判断当前被点击的点
        if (pointFSelected != null) {
            //先去被点击的数据 查看
            WaterAndElectricMeterDetail weData = list.get(pointFList.indexOf(pointFSelected));
            int questionSize = Integer.parseInt(weData.getDosage());
            if (questionSize > 0) {
                //有要做的题 通知知识点
                List<Integer> kpointIds = weData.getKpointIds();
                for (int i = 0; i < kpointIds.size(); i++) {
                    Log.e("liujk", "命中的知识点id是：" + kpointIds.get(i));
                }
                if (null != questionSelectTimeListener) {
                    //提问选中时间
                    questionSelectTimeListener.notifyTime(kpointIds);
                }
            }

        }
        //数据数量不一定和点位相关数量对应  做一个有数据的sort 比对 筛选
        List<PointF> pointFList = sortDataPointList(this.pointFList);
        List<WaterAndElectricMeterDetail> list = sortDataList(this.list);
        //不含被点击，绘制流程一致，，选中状态的不改变
        for (int i = 0; i < pointFList.size(); i++) {
            WaterAndElectricMeterDetail waterAndElectricMeterDetail = list.get(i);
            PointF pointF = pointFList.get(i);
            int questionSize = Integer.parseInt(waterAndElectricMeterDetail.getDosage());
            if (questionSize > 0) {
                String str = "录入" + questionSize + "题";
                Log.e("liujk", "录入" + questionSize + "题 有题的有" + pointFList.size() + "点");
                //绘制气泡
                rectF.left = pointF.x + UIUtil.dp2pxF(12, mContext);
                rectF.right = pointF.x + UIUtil.dp2pxF(12, mContext) + UIUtil.dp2pxF(33 * 2 + 22, mContext) + UIUtil.getTextWidth(textPaintDetail, String.valueOf(questionSize)) + UIUtil.getTextWidth(textPaintDetail, String.valueOf(questionSize));
                rectF.top = pointF.y - UIUtil.dp2pxF(52, mContext);
                rectF.bottom = pointF.y - UIUtil.dp2pxF(12, mContext);
                if (rectF.right > viewWidth) {
                    rectF.left = pointF.x - UIUtil.dp2pxF(12, mContext) - UIUtil.dp2pxF(33 * 2 + 22, mContext) - UIUtil.getTextWidth(textPaintDetail, String.valueOf(questionSize)) - UIUtil.getTextWidth(textPaintDetail, String.valueOf(questionSize));
                    rectF.right = pointF.x - UIUtil.dp2pxF(12, mContext);
                }
                //圆角气泡背景
                WaterDetailBgPath.moveTo(rectF.left, rectF.top);
                WaterDetailBgPath.addRoundRect(rectF, UIUtil.dp2pxF(5, mContext), UIUtil.dp2pxF(5, mContext), Path.Direction.CW);

                Paint.FontMetrics fontMetrics = textPaintDetail.getFontMetrics();
                Log.e("liujk", "录入文字：" + str + " 录入坐标点x：" + (rectF.left + UIUtil.dp2pxF(8, mContext)) + " y:" + (rectF.bottom - UIUtil.dp2pxF(28, mContext) - (fontMetrics.ascent + fontMetrics.descent) / 2f));
                // The label is drawn with its baseline on the rectangle's bottom edge, 50 px left
                // of the rectangle's left edge.
                canvas.drawText(str, 0, str.length(), rectF.left - 50, rectF.bottom, textPaintDetail);
            }
        }
        canvas.restore();
    }

    /**
     * 过滤掉无数据的list
     *
     * @param listTemp 原始list
     * @return 过滤之后的list
     */
    private List<WaterAndElectricMeterDetail> sortDataList(List<WaterAndElectricMeterDetail> listTemp) {
        List<WaterAndElectricMeterDetail> list = new ArrayList<>();
        if (listTemp.size() > 0) {
            for (int i = 0; i < listTemp.size(); i++) {
                WaterAndElectricMeterDetail bean = listTemp.get(i);
                int questionSize = Integer.parseInt(bean.getDosage());
                if (questionSize > 0) {
                    list.add(bean);
                }
            }
        }
        return list;
    }

    /**
     * 过滤0对应点的point
     *
     * @param pointFListTemp 原始点列表
     * @return 处理后的点列表
     */
    private List<PointF> sortDataPointList(List<PointF> pointFListTemp) {
        List<PointF> pointFList1 = new ArrayList<>();
        if (pointFListTemp.size() == 0) {
            return pointFList1;
        }
        for (int i = 0; i < pointFListTemp.size(); i++) {
            if (pointFListTemp.get(i).y != viewHeight - itemWidth) {
                pointFList1.add(pointFListTemp.get(i));
            }
        }
        return pointFList1;
    }

    /**
     * 绘制选中点
     *
     * @param canvas
     */
    private void drawPointsAndLine(Canvas canvas) {
        canvas.save();
        // The reset clears the dash effect from the last draw before anything else uses this
        // paint.
        circlePaint.reset();
        if (pointFSelected == null) {
            return;
        }
        float x_p = pointFSelected.x;
        float y_p = pointFSelected.y;
        circlePaint.setStyle(Paint.Style.FILL_AND_STROKE);
        circlePaint.setColor(backGroundColor);
        // A filled disc in the background colour, 1 dp larger than the point, hides the curve
        // under it, and the outlined circle drawn next makes the point look hollow.
        canvas.drawCircle(x_p, y_p, pointRadius + UIUtil.dp2pxF(1, mContext), circlePaint);
        circlePaint.setStyle(Paint.Style.STROKE);
        circlePaint.setColor(colorBrokenLinePaint);
        canvas.drawCircle(x_p, y_p, pointRadius, circlePaint);
        //中间虚线
        circlePaint.setColor(0xFF999999);
        float[] dash = {UIUtil.dp2pxF(5, mContext), UIUtil.dp2pxF(2, mContext)};
        PathEffect effects = new DashPathEffect(dash, 0);
        circlePaint.setPathEffect(effects);
        //直线添加删除点要和删点一致 - 0.5 +0.5
        canvas.drawLine(x_p, y_p + UIUtil.dp2pxF(pointRadius + 0.5f, mContext), x_p, viewHeight - itemWidth, circlePaint);
        canvas.restore();

    }

    /**
     * 绘制蓝色背景  底色
     *
     * @param canvas
     */
    private void drawBackBlue(Canvas canvas) {
        if (pointFList.isEmpty()) {
            return;
        }
        canvas.save();
        Log.e("liujk", "绘制蓝色渐变背景");
        // A smaller y is higher on screen, so this loop finds the highest point.
        PointF pointFMax = pointFList.get(0);
        //获取最高点
        for (PointF p : pointFList
        ) {
            if (p.y < pointFMax.y) {
                pointFMax = p;
            }
        }
        backGroundPaint.setAntiAlias(true);
        // The gradient runs from the highest point down to the baseline under the first point,
        // with the three colours spread evenly and clamped beyond the ends.
        LinearGradient linearGradient = new LinearGradient(pointFMax.x, pointFMax.y, pointFList.get(0).x, viewHeight - itemWidth, new int[]{0xFFE1F1FF, 0xFFEFF7FF, 0xFFFAFCFF}, null, Shader.TileMode.CLAMP);
        backGroundPaint.setShader(linearGradient);
        // This shares curvePath with drawCurve, which resets and rebuilds it when it is called
        // next in onDraw.
        Path gradientPath = getCurveAndAliasPath();
        canvas.drawPath(gradientPath, backGroundPaint);
        canvas.restore();
    }


    /**
     * 绘制曲线
     *
     * @param canvas 画布
     */

    private void drawCurve(Canvas canvas) {
        if (pointFList.isEmpty()) {
            return;
        }
        canvas.save();
        curvePath.reset();

        // Both control points sit at the horizontal midpoint, one at each end's height, so the
        // curve is flat at every point; for (180, 900) to (360, 600) the controls are (270, 900)
        // and (270, 600).
        for (int i = 0; i < pointFList.size(); i++) {
            if (i == 0) {
                curvePath.moveTo(pointFList.get(i).x, (pointFList.get(i).y));
            }
            if (i != pointFList.size() - 1) {
                curvePath.cubicTo((pointFList.get(i).x + pointFList.get(i + 1).x) / 2, pointFList.get(i).y, (pointFList.get(i).x + pointFList.get(i + 1).x) / 2,
                        pointFList.get(i + 1).y, pointFList.get(i + 1).x, (pointFList.get(i + 1).y));
            }
        }

        canvas.drawPath(curvePath, brokenLinePaint);
        canvas.restore();

    }

    /**
     * 绘制坐标轴
     *
     * @param canvas
     */
    private void drawAxis(Canvas canvas) {
        canvas.save();

        // Time labels are drawn for the first xPart items, or for all of them when the list is
        // shorter. Only items with a count of 0 or less get a label; the others get a bubble.
        if (list.size() == 0) {
            return;
        }

        float y_time;
        // The labels sit 15 dp below the baseline, centred on that line by subtracting half of
        // ascent plus descent; since defaultPadding equals itemWidth, each label x matches its
        // point x.
        float oldText = viewHeight - defaultPadding + UIUtil.dp2pxF(15, mContext);

        for (int i = 0; i < xPart && i < list.size(); i++) {
            WaterAndElectricMeterDetail waterAndElectricMeterDetail = list.get(i);
            String time = waterAndElectricMeterDetail.getTime();
            //添加文字 text
            y_time = oldText;
            float x_time = defaultPadding + i * itemWidth;
            Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
            float fontTotalHeight = fontMetrics.ascent + fontMetrics.descent;
            int questionSize = Integer.parseInt(waterAndElectricMeterDetail.getDosage());
            if (questionSize <= 0) {
                canvas.drawText(time, 0, time.length(), x_time, y_time - fontTotalHeight / 2, textPaint);
            }
        }
        float y_start = itemWidth / 2;

        canvas.restore();

    }

    /**
     * 获取折线结合底部区域结合返回 封闭的path
     *
     * @return
     */
    private Path getCurveAndAliasPath() {
        // The same curve as drawCurve is built, then at the last point the path drops to the
        // baseline and runs back to the first point's x, closing the area under the curve.
        curvePath.reset();
        for (int i = 0; i < pointFList.size(); i++) {
            if (i == 0) {
                curvePath.moveTo(pointFList.get(i).x, pointFList.get(i).y);
            }
            if (i != pointFList.size() - 1) {
                curvePath.cubicTo((pointFList.get(i).x + pointFList.get(i + 1).x) / 2, pointFList.get(i).y,
                        (pointFList.get(i).x + pointFList.get(i + 1).x) / 2, pointFList.get(i + 1).y, pointFList.get(i + 1).x, pointFList.get(i + 1).y);
            } else {
                curvePath.lineTo(pointFList.get(i).x, viewHeight - itemWidth);
                curvePath.lineTo(pointFList.get(0).x, viewHeight - itemWidth);
                curvePath.close();
            }
        }
        return curvePath;
    }


    /**
     * 检查切换坐标数量
     *
     * @param checkXPart 坐标数量
     */
    public void checkXPart(int checkXPart) {
        this.xPart = checkXPart;
    }

    /**
     * notifyTime gets the knowledge point ids of the selected item when its count is positive.
     */
    public interface QuestionSelectTimeListener {
        void notifyTime(List<Integer> kpointIds);
    }

}
