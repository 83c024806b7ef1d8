/*
 * Draws a ring of up to four arc-shaped buttons around a center hole, animates the ring opening
 * and closing, and turns hover, touch, right-click and Back key input into button clicks or
 * dismissal. setParam must run first, because it calls init, which builds the paints, the arc
 * bounds and the four Fan objects that onDraw and getDealingFan both read. The shared angle field
 * drives the animation: show sets it to 1 and onDraw grows it each frame up to the full sweep,
 * while dismiss sets it to the full sweep and onDraw shrinks it until the view removes itself from
 * the WindowManager. Hover and touch both store the fan under the pointer in mDealingFan with a
 * status that onDraw turns into a highlight colour. A fan click is forwarded through
 * OnScreenShotClickListener to the registered onItemClickListing.
 */
package com.dortevio.noah_popo;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

public class HoverFanView extends FrameLayout {
    private static final String TAG = "HoverFanView";

    private static final int FAN_COLOR_PRESSED = 0xFFF18817;
    private static final int FAN_COLOR_HOVER = 0xFFF18817;
    private int FAN_COLOR_NORMAL = 0xFFFB392A;
    private int mRadius = 200; //半径
    private int mCenterCircleRadius = 200 / 2;//圆环半径
    private List<Fan> mFanList = new ArrayList<>(4);//扇形列表
    /**
     * Ring thickness, mRadius minus mCenterCircleRadius, set in init; it is also the fan stroke
     * width, so each arc stroked on the ring's midline fills the whole ring.
     */
    private int circleWidth;
    private RectF rectF;
    private WindowManager mWM;
    private Paint mFanPaint;//扇形绘制Paint
    private Paint mCenterPaint;//圆中心的线框绘制
    private int buttonCount = 3;
    private int itemContentAngle = 30;
    private int startAngle = 90;
    private Fan mTouchingFan;
    private Fan mDealingFan;
    /**
     * 0 for no highlight, 1 for hover, 2 for pressed; onDraw picks the highlight colour from it.
     */
    private int mDealingFanStatus;
    private Context mContext;
    private Path mPath;
    private Paint mTextPaint;
    private int textSize = 20;
    private int leftOff = 20;
    private int topOff = 20;
    /**
     * Horizontal shift of the ring centre; drawing adds it, and the hit tests subtract it from the
     * pointer x.
     */
    private int mOffset = 0;



    /**
     * NOADD until show, ADD after show, REMOVE after removeHoverFanView; only ADD lets removal
     * call the WindowManager.
     */
    private FloatWindowStatus mFws = FloatWindowStatus.NOADD;
    /**
     * Animation progress in degrees of sweep revealed from startAngle; 1 after show, and the full
     * itemContentAngle * buttonCount when dismissal starts.
     */
    private int angle = 1;

    /**
     * true while opening, false while closing; onDraw only moves angle in the direction this
     * names.
     */
    private boolean isClockWise = true;

    /**
     * Neither constructor builds paints or fans, so setParam must be called before the first draw
     * or touch, while mFanPaint and rectF are still null.
     */
    public HoverFanView(Context context, WindowManager wm) {

        super(context);
        mWM = wm;
        mContext = context;

    }

    public HoverFanView(Context context) {
        super(context);
        mContext = context;
        mWM = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
    }

    /**
     * onDraw reapplies this colour every frame, so a change shows on the next redraw.
     */
    public void setDrawFloatWinBg(int color)
    {
        this.FAN_COLOR_NORMAL = color;
    }

    /**
     * Stores the geometry and text layout, then rebuilds everything through init. For start angles
     * from 180 up to but not including 315, the first and third fans then trade index and name.
     * For example, startAngle 200 makes the fan drawn at 200° show the third label and report
     * index 2 on click.
     */
    public void setParam(int buttonCount,int radius,int centerCircleRadius,int startAngle,int sweepAngle,int textsize,int leftOff,int topOff) {
        this.buttonCount = buttonCount;
        mRadius = radius;
        mCenterCircleRadius = centerCircleRadius;
        this.startAngle = startAngle ;
        this.itemContentAngle = sweepAngle;
        this.textSize = textsize;
        this.leftOff = leftOff;
        this.topOff = topOff;

        init(mContext);

        if (this.startAngle >=180 && this.startAngle<315){
            //进行交换
            int temp = 0;
            temp = mFanList.get(0).index;
            mFanList.get(0).index = mFanList.get(2).index;
            mFanList.get(2).index = temp;

            String tempStr = null;
            tempStr = mFanList.get(0).name;
            mFanList.get(0).name = mFanList.get(2).name;
            mFanList.get(2).name = tempStr;

        }

    }

    /**
     * Sets the current sweep and direction directly; show and dismiss use it to start the two
     * animations.
     */
    public void setAngle(int angle, boolean clockwise) {
        this.angle = angle;
        this.isClockWise = clockwise;
    }

    public void setOffset(int offset){
        this.mOffset = offset;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);


        // The arc bounds lie on the ring midline, so the thick stroke extends circleWidth/2 beyond
        // them. Shifting by that half width puts the outer edge at the origin and the ring centre
        // at (mOffset + mRadius, mRadius), the point the touch maths uses. Example: radius 200 and
        // hole 100 give circleWidth 100, bounds 0..300, centre 150 + 50 = 200.
        canvas.translate(mOffset+circleWidth - circleWidth / 2, circleWidth + 0 - (circleWidth / 2));
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
        //计算需要绘制多少个扇形，怎么移动，移动的按钮处于什么位置等
        mFanPaint.setColor(FAN_COLOR_NORMAL);
        mFanPaint.setAlpha(90);//设置透明度

        // Opening: draws the revealed sweep and grows it 10° per frame, with invalidate scheduling
        // the next frame. With the defaults (30° per fan, 3 fans), angle runs 1, 11, ..., 81, 91
        // and stops once it exceeds 90. The +3 start and -3 sweep leave a small gap before each
        // arc.
        if (isClockWise && angle <= itemContentAngle * buttonCount) {
            canvas.drawArc(rectF, startAngle + 3, angle - 3, false, mFanPaint);
            angle += 10;
            invalidate();
        } else if (!isClockWise && angle >= 1) {
            canvas.drawArc(rectF, startAngle + 3, angle - 3, false, mFanPaint);
            angle -= 10;
            if (angle <= 4) {
                isDismiss = false;
                removeHoverFanView();
            }
            invalidate();
        }
        // Counts the fans whose whole slot lies inside the revealed sweep. 91 / 30 gives 3, so all
        // default fans are drawn once opening ends, and the count falls as closing shrinks angle.
        int tempCount = angle / itemContentAngle;
        for (int i = 0; i < tempCount; i++) {
            Fan fan = mFanList.get(i);
            // The highlighted fan is skipped here and drawn afterwards in its own colour.
            if(fan!=mDealingFan){
                canvas.drawArc(rectF, fan.startAngle+3, fan.sweepAngle-3, false, mFanPaint);
            }
        }
        if(mDealingFan!=null){
            if(mDealingFanStatus==1){
                mFanPaint.setColor(FAN_COLOR_HOVER);
            }else if(mDealingFanStatus==2){
                mFanPaint.setColor(FAN_COLOR_PRESSED);
            }
            // A highlighted fan is drawn only once the animation has fully revealed it, so
            // hovering during opening does not show it early.
            if(mDealingFan.startAngle+mDealingFan.sweepAngle<=startAngle+angle){
                canvas.drawArc(rectF, mDealingFan.startAngle+3, mDealingFan.sweepAngle-3, false, mFanPaint);
                Bitmap bitmap = mDealingFan.bitmap;
            }
        }
        // Moves the origin a further half ring width, so getPath's circle of radius
        // mCenterCircleRadius shares the ring centre and traces the inner edge; the last translate
        // undoes only this step.
        canvas.translate(circleWidth / 2, circleWidth / 2);
        for (int i = 0; i < tempCount; i++) {
            Fan fan = mFanList.get(i);
            int cicleHalfWidth = (mRadius - mCenterCircleRadius);
            // Android arc angles increase clockwise with 90 at the bottom. For start angles 180 to
            // 314 the label path runs clockwise and -topOff moves text above it; otherwise getPath
            // reverses the path and +topOff moves text below it. In both cases the label is pushed
            // outward from the inner edge into the ring.
            if (startAngle >=180 && startAngle<315) {
                canvas.drawTextOnPath(fan.name, getPath(fan.startAngle, fan.sweepAngle),leftOff,-topOff,
                        mTextPaint);
            }else {
                canvas.drawTextOnPath(fan.name, getPath(fan.startAngle, fan.sweepAngle),leftOff,topOff,
                        mTextPaint);
            }
        }
        canvas.translate(-circleWidth / 2, -circleWidth / 2);
    }
    /**
     * Builds one fan's label path on a circle of radius mCenterCircleRadius; outside the 180–314
     * range it starts at the fan's end and sweeps backwards, so the text runs the other way round.
     */
    private Path getPath(int startAngle,int sweepAngle){
        Path path = new Path();
        path.moveTo(mCenterCircleRadius,mCenterCircleRadius);
        RectF rectFPath = new RectF(0,0,mCenterCircleRadius*2,mCenterCircleRadius*2);
        if(this.startAngle >=180 && this.startAngle < 315){
            path.addArc(rectFPath,startAngle,sweepAngle);
            return path;
        }
        path.addArc(rectFPath,startAngle+sweepAngle,-sweepAngle);

        return path;
    }
    @Override
    public boolean onHoverEvent(MotionEvent event) {

        // getButtonState reports held mouse buttons, so this branch handles a right-click while
        // hovering. Once the ring is fully open it starts dismissal; while dismissal is running
        // the event is refused.
        int actionMasked = event.getButtonState();
        if (actionMasked == MotionEvent.BUTTON_SECONDARY) {

            //点击发生
            if (isDismiss) {
                return false;
            }
            if (angle >= itemContentAngle * buttonCount) {

                dismiss();
            }
            return super.onHoverEvent(event);
        }
        int action = event.getAction();
        switch (action){
            default:

                // Leaving the view clears the highlight. Any other hover action highlights the fan
                // under the pointer, or none over the hole or outside the ring, and redraws only
                // when the fan or status changes.
                if(action==MotionEvent.ACTION_HOVER_EXIT) {
                    mDealingFan = null;
                    mDealingFanStatus = 0;
                    postInvalidate();
                }else{
                    Fan fan = getDealingFan(event.getX()-mOffset,event.getY());
                    if(fan!=mDealingFan||mDealingFanStatus!=1){
                        mDealingFan=fan;
                        mDealingFanStatus=1;
                        postInvalidate();
                    }
                }
                break;
        }
        
        
        return super.onHoverEvent(event);
    }

    //是否动画进行中
    boolean isDismiss = false;

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()){
            case MotionEvent.ACTION_DOWN:
                // Vector from the touch point to the ring centre at (mOffset + mRadius, mRadius).
                // A press farther than mRadius from the centre is outside the ring and dismisses
                // it, unless dismissal is already running.
                float x = mRadius - event.getX()+mOffset;
                float y = mRadius - event.getY();
                if (Math.sqrt(x * x + y * y) > mRadius) {
                    if (isDismiss) {
                        return super.onTouchEvent(event);
                    }
                    dismiss();
                    return super.onTouchEvent(event);
                }
                break;
            // ACTION_OUTSIDE arrives only when the window asks to watch outside touches; it is
            // handled like a press outside the ring.
            case MotionEvent.ACTION_OUTSIDE:
                if (isDismiss) {
                    return false;
                }
                dismiss();
                return super.onTouchEvent(event);
            default:
                break;
        }
        
        // Every remaining event, including presses in the hole, marks the fan under the finger as
        // pressed; a null fan leaves nothing highlighted.
        Fan fan = getDealingFan(event.getX()-mOffset,event.getY());

        if(fan!=mDealingFan || mDealingFanStatus!=2) {
            mDealingFan=fan;
            mDealingFanStatus=2;
            postInvalidate();
        }
        
        
        switch (event.getAction()){
            case MotionEvent.ACTION_DOWN:
                mTouchingFan = fan;
                break;
            case MotionEvent.ACTION_UP:
                // A click needs the press and the release on the same fan. Releasing on another
                // fan, on the hole or in a gap dismisses the ring instead.
                if (mTouchingFan != null && fan == mTouchingFan) {

                    if (mTouchingFan.onClickListener != null) {
                        mTouchingFan.onClickListener.onClick(mTouchingFan.index);
                    }
                } else {
                    if (isDismiss) {
                        break;
                    }
                    dismiss();
                }
                mTouchingFan = null;
                break;
            case MotionEvent.ACTION_MOVE:
                // Sliding off the pressed fan cancels the click, so the later release dismisses
                // instead.
                if(mTouchingFan==null||fan!=mTouchingFan){
                    mTouchingFan = null;
                }
                break;
        }


        return super.onTouchEvent(event);
    }



    /**
     * 移除View
     */
    public void removeHoverFanView() {
        // Only an attached view is detached. The status becomes REMOVE either way, which also
        // keeps a second call from reaching the WindowManager.
        if (mFws == FloatWindowStatus.ADD) {
            mWM.removeView(this);
        }
        mFws = FloatWindowStatus.REMOVE;
    }

    /**
     * 返回View状态
     */
    public FloatWindowStatus isRemoveFW() {
        return mFws;
    }


    /**
     * Builds paints and geometry from the current fields and rebuilds the four fans. Only the first
     * buttonCount fans get click listeners.
     */
    private void init(Context context) {
        mPath = new Path();
        mContext = context;
        mTextPaint = new Paint();
        mTextPaint.setColor(Color.WHITE);
        mTextPaint.setTextSize(textSize);
        mTextPaint.setStyle(Paint.Style.FILL);
        mTextPaint.setAntiAlias(true);
        mTextPaint.setTextAlign(Paint.Align.LEFT);

        mCenterPaint = new Paint();
        mCenterPaint.setColor(Color.WHITE);
        mCenterPaint.setStrokeWidth(1);
        mCenterPaint.setAntiAlias(true);
        mFanPaint = new Paint();
        mFanPaint.setColor(FAN_COLOR_NORMAL);
        mFanPaint.setAntiAlias(true);
        mFanPaint.setAlpha(90);//设置透明度
        // As stroke width, this fills the ring from mCenterCircleRadius out to mRadius when arcs
        // are stroked along the midline.
        circleWidth = mRadius - mCenterCircleRadius;
        mFanPaint.setStrokeWidth(circleWidth);
        mFanPaint.setStyle(Paint.Style.STROKE);

        setBackgroundColor(Color.TRANSPARENT);

        rectF = new RectF(0, 0, mCenterCircleRadius * 2, mCenterCircleRadius * 2);
        //构建扇形列表
        Fan screenShotFan = new Fan(startAngle, itemContentAngle + 1, mRadius, 0,"考点分析");
        Fan cutScreenFan = new Fan(startAngle + itemContentAngle, itemContentAngle + 1, mRadius, 1,"优学课堂");
        Fan longScreenFan = new Fan(startAngle + itemContentAngle * 2, itemContentAngle + 1, mRadius, 2,"智能诊断");
        Fan scanQRCodeFan = new Fan(startAngle + itemContentAngle * 3, itemContentAngle + 1, mRadius, 3,"其它");
        mFanList.clear();
        mFanList.add(screenShotFan);
        mFanList.add(cutScreenFan);
        mFanList.add(longScreenFan);
        mFanList.add(scanQRCodeFan);


        for (int i = 0; i < buttonCount; i++) {
            mFanList.get(i).setOnClickListener(new OnScreenShotClickListener());
        }

        // Grows the bounds from the hole diameter to the midline diameter, for example (100 + 50)
        // * 2 = 300 for radius 200 and hole 100.
        rectF.right = (mCenterCircleRadius + circleWidth / 2) * 2;
        rectF.bottom = (mCenterCircleRadius + circleWidth / 2) * 2;
    }

    /**
     * Hit-tests a point in view coordinates with mOffset already removed. Returns null in the hole
     * or beyond the outer radius; otherwise returns the first fan, in list order, whose angle
     * range contains the point, regardless of animation progress or buttonCount.
     */
    private Fan getDealingFan(float l,float t){

        float x = mRadius -l;
        float y = mRadius -t;
        double distance = Math.sqrt(x * x + y * y);//当前距离中心的距离
        if(distance>mRadius||distance<mCenterCircleRadius){
            return null;
        }
        // atan2 of the point-to-centre vector plus 180 gives the centre-to-point angle, from 0 to
        // 360, in the same clockwise, y-down convention as drawArc. A point straight below the
        // centre gives atan2 -90, so 90.
        int clickAngle = (int) Math.toDegrees(Math.atan2(y, x));
        clickAngle += 180;
        for (Fan fan : mFanList) {
            // Fans past the 0° line have ranges above 360, so the angle is also tried plus 360.
            // With startAngle 300 and 30° slots, the third fan covers 360 to 391, and a touch at
            // 10° matches as 370.
            if((fan.startAngle<clickAngle&&fan.endAngle>clickAngle)||(fan.startAngle<clickAngle+360&&fan.endAngle>clickAngle+360)){
                return fan;
            }
        }
        return null;
    }


    /**
     * Only restarts the opening animation from 1° and marks the status ADD; it does not attach the
     * view to a window.
     */
    public void show(){
        setAngle(1, true);
        mFws = FloatWindowStatus.ADD;
    }
    /**
     * Does nothing unless the view is shown on screen. Otherwise it calls dismissStart, sets the
     * flag that makes the input handlers ignore further dismiss requests, and starts the closing
     * animation from the full sweep.
     */
    public void dismiss(){
        if (isShown()) {
            if (onItemClick != null) {
                onItemClick.dismissStart();
            }
            isDismiss = true;
            setAngle(itemContentAngle * buttonCount, false);
            postInvalidate();
        }

    }

    /**
     * view关闭枚举型
     */
    public enum FloatWindowStatus {
        NOADD, ADD, REMOVE
    }

    /**
     * 扇形
     */
    private class Fan {
        private int startAngle;
        private int endAngle;
        private int sweepAngle;
        private int radius;

        private int pointX, pointY;//控制点的坐标
        private OnScreenShotClickListener onClickListener;
        private int index;
        private String name;

        private int bitmapX, bitmapY;//图片的坐标
        private Bitmap bitmap;

        /**
         * Uses the outer view's current mCenterCircleRadius to precompute the sector's midline
         * point into bitmapX/Y and a second point into pointX/Y; endAngle is the upper bound that
         * getDealingFan tests against.
         */
        Fan(int startAngle, int sweepAngle, int radius, int index,String name) {
            this.startAngle = startAngle;
            this.endAngle = startAngle + sweepAngle;
            this.sweepAngle = sweepAngle;
            this.radius = radius;

            bitmapX = calX(startAngle, sweepAngle, radius, mCenterCircleRadius, 0);
            bitmapY = calY(startAngle, sweepAngle, radius, mCenterCircleRadius, 0);
            pointX = calX(startAngle, sweepAngle * 2, radius + 1, radius + 1, 0);
            pointY = calY(startAngle, sweepAngle * 2, radius + 1, radius + 1, 0);

            this.index = index;
            this.name = name;
        }

        void setOnClickListener(OnScreenShotClickListener l) {
            onClickListener = l;
        }
    }

    /**
     * 定义一个点击事件接口
     */
    public interface onItemClickListing {
        void onItemClick(int pos);

        void dismissStart();
    }

    /**
     * 扇形点击事件
     */
    public class OnScreenShotClickListener implements OnClickListener {
        /**
         * Forwards a fan click to onItemClick with the fan's index, which setParam may have
         * swapped. The View overload below only fulfils View.OnClickListener; fans call this int
         * overload.
         */
        public void onClick(int num) {
            if (onItemClick != null) {
                onItemClick.onItemClick(num);
            }
        }

        @Override
        public void onClick(View v) {
            Toast.makeText(mContext, "click me!!!", Toast.LENGTH_LONG).show();
        }
    };


    //计算扇形中间位置的X坐标
    private int calX(int mstartAngle, int msweepAngle, int mradius, int mcircleRadius, int width) {
        float yuanAngle = (mstartAngle + msweepAngle / 2);
        float tempradius = mcircleRadius + ((mradius - mcircleRadius) / 2);
        double tempx;
        if (yuanAngle >= 0 && yuanAngle <= 90) {
            tempx = tempradius * Math.cos(yuanAngle * Math.PI / (double) 180);
            tempx += mradius;

        }else  if (yuanAngle >= 90 && yuanAngle <= 180) {
            double x1 = tempradius  * Math.cos((180 - yuanAngle) * Math.PI / (double) 180);
            tempx = mradius - x1;

        }else  if (yuanAngle >= 180&& yuanAngle <= 270 ) {
            double x1 = tempradius  * Math.cos((yuanAngle - 180) * Math.PI / (double) 180);
            tempx = mradius - x1;
        }else {

            tempx = tempradius  * Math.cos((360- yuanAngle) * Math.PI / (double) 180);
            tempx += mradius;
        }
        return (int) (tempx - width / 2);
    }

    //计算扇形中间位置的Y坐标
    private int calY(int mstartAngle, int msweepAngle, int mradius, int mcircleRadius, int height) {
        float yuanAngle = ((mstartAngle + msweepAngle / 2))%360.0f;

        float tempradius = mcircleRadius + ((mradius - mcircleRadius) / 2);
        double tempy;

        if (yuanAngle >= 0 && yuanAngle <= 90) {
            tempy = tempradius  * Math.sin(yuanAngle * Math.PI / (double) 180);
            tempy += mradius;

        }else  if (yuanAngle >= 90 && yuanAngle <= 180) {
            double y1 = tempradius * Math.sin((180 - yuanAngle) * Math.PI / (double) 180);
            tempy = y1 + mradius;

        }else  if (yuanAngle >= 180&& yuanAngle <= 270 ) {
            double y1 = tempradius  * Math.sin((yuanAngle - 180) * Math.PI / (double) 180);
            tempy = mradius - y1;
        }else {

            tempy = tempradius  * Math.sin((360- yuanAngle) * Math.PI / (double) 180);
            tempy = mradius - tempy;
        }
        return (int) (tempy - height / 2);

    }

    public int getmRadius() {
        return mRadius;
    }

    /**
     * Changes only the field. The ring width, arcs and fans built by init keep the old radius
     * until setParam runs again, but the touch tests use the new value at once.
     */
    public void setmRadius(int mRadius) {
        this.mRadius = mRadius;
    }

    private onItemClickListing onItemClick;

    public void setOnItemClickListening(onItemClickListing onItemClick) {
        this.onItemClick = onItemClick;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // A Back key press starts dismissal unless one is already running. In both cases the
        // method returns false here rather than passing the event on to super.
        if (event.getAction() == KeyEvent.ACTION_DOWN && (event.getKeyCode() == KeyEvent.KEYCODE_BACK)) {
            Log.d("测试", "返回");
            if (isDismiss) {
                return false;
            }
            dismiss();
            return false;
        }
        return super.dispatchKeyEvent(event);
    }



}
