/*
 * Animates a character walking along a chosen route between knowledge points and shows that
 * route's length as a formula. setPath parses the data file with ShortLineParser, validates it and
 * inflates a panel of route buttons plus a shortest-route button. It also builds the character
 * ImageView with a looping frame animation cut from one horizontal strip bitmap. onDraw draws the
 * whole map and, once a button is pressed, a scaled bar of the selected route with segment lengths
 * and their sum. A button press stores the choice in curShowLine, resets curPointId and starts
 * both the frame animation and a chained translation along the route's points.
 */
package com.dortevio.mathmodel.shortline;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.dortevio.knowledge.R;
import com.dortevio.mathmodel.Utils;
import com.dortevio.mathmodel.parser.ShortLineParser;

public class ShortLineView extends RelativeLayout {

    private static final String TAG = "sxy";

    private static final float POINT_X_OFFSET = 0; // 由于绘图区域并不是原点，
    private static final float POINT_Y_OFFSET = 0; // 所以在显示图片的时候要进行偏差，由此定义

    /**
     * Selection codes held in curShowLine. The first three are used directly as route indexes into
     * the findInfor arrays, and the shortest code is mapped to findInfor.shortid. The null code
     * means no route is picked yet, so ShowCurrLineInfor draws nothing.
     */
    private static final int SHORTLINE_SHOW_LINE1    = 0;
    private static final int SHORTLINT_SHOW_LINE2    = 1;
    private static final int SHORTLINE_SHOW_LINE3    = 2;
    private static final int SHORTLINE_SHOW_LINESHORT = 3;
    private static final int SHORTLINE_SHOW_LINENULL = 4;

    private int curShowLine = SHORTLINE_SHOW_LINENULL;
    private int lineCount;              // 直线数量
    private int currSelLine;            // 当前被选择的直线id

    /**
     * Position and width, in dp, of the horizontal bar that ShowCurrLineInfor draws for the
     * selected route; converted to pixels at draw time.
     */
    private static final int LINE_START_X     = 180;
    private static final int LINE_START_Y     = 390;
    private static final int LINE_ALLLENGTH   = 473;

    private int roleImgW = 0;           // 主角图片的宽和高
    private int roleImgH = 0;           // 主角图片的宽和高
    private int roleInitX = 0;          // 主角图片的初始坐标
    private int roleInitY = 0;          // 主角图片的初始坐标

    private ImageView roleIV = null;                // 保存主角ImageView
    private Bitmap roleBitmap = null;               // 保存主角图片的bitmap
    private AnimationDrawable cartoonAnim = null;   // 定义主角动画

    private AnimationSet moveAnim = null;           // 定义移动动画
    private TranslateAnimation moveTrans = null;    // 移动轨迹

    /**
     * Index of the current segment start within the selected route's point path; reset to 0 by
     * roleMoveInSelLine and advanced by startMove and the animation listener.
     */
    private int curPointId = 0;

    private View leftBtnView;                       // 存放获取左侧选择按钮的view
    private ImageButton line1Btn, line2Btn, line3Btn, lineShortBtn;
    private View.OnClickListener btnListener;
    private ShortLineParser data;
    private String path;
    private Context context;
    private Context resContext;
    private Resources res;

    /**
     * If the resource package is missing, the constructor returns before setting the background
     * and res stays null, which makes setPath do nothing.
     */
    public ShortLineView(Context context) {
        super(context);
        this.context = context;
        try {
            resContext = context.createPackageContext("com.dortevio.res", Context.CONTEXT_IGNORE_SECURITY);
            res = resContext.getResources();
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return;
        }

        setBackgroundDrawable(res.getDrawable(R.drawable.shortline_background));
    }

    /**
     * The order matters: the button panel, sprite and frame animation all read the parsed data,
     * and initCartoonInfor needs the roleIV and roleBitmap that initRole sets.
     */
    public void setPath(String path) {
        this.path = path;
        if (res == null) {
            return;
        }
        if (initLibData()) {
            this.setLeftLy();
            // 初始化主角图片
            if (initRole()) {
                // 初始化主角动画信息
                initCartoonInfor();
            }
        }
    }

    /**
     * Returns false once a sprite exists, so a later setPath keeps the first ImageView and its
     * animation. Centres the sprite on the start point of the first shortpoints entry: for ox =
     * 100 dp and an image width of 60, roleImgW / 2 is 30 and the left margin is about the pixel
     * value of 70 dp. The integer division means a width of 61 also gives 30.
     */
    private boolean initRole() {
        if (roleIV != null) {
            return false;
        }

        roleImgW = data.instruction.roleImgWidth;
        roleImgH = data.instruction.roleImgHeight;

        // 获取主角图片的bitmap
        roleBitmap = data.getRolePic();
        if (roleBitmap == null) {
            return false;
        }

        int startPoint = data.instruction.shortpoints.get(0).start;
        ShortLineParser.SLPoint slp = data.instruction.pointpara.get(startPoint);

        roleInitX = (int) (Utils.dip2px(context, slp.ox) + POINT_X_OFFSET) - Utils.dip2px(context, roleImgW / 2);
        roleInitY = (int) (Utils.dip2px(context, slp.oy) + POINT_Y_OFFSET) - Utils.dip2px(context, roleImgH / 2);

        // Sized by treating the image width and height as dp, while initCartoonInfor cuts the
        // strip using the same numbers as raw pixels.
        roleIV = new ImageView(resContext);
        RelativeLayout.LayoutParams imgLp = new RelativeLayout.LayoutParams(
                Utils.dip2px(context, roleImgW),
                Utils.dip2px(context, roleImgH));
        imgLp.leftMargin = roleInitX;
        imgLp.topMargin = roleInitY;
        Log.i(TAG, "roleInitX=" + roleInitX + ", roleInitY=" + roleInitY);
        roleIV.setVisibility(View.VISIBLE);
        addView(roleIV, imgLp);

        return true;
    }

    /**
     * A Totalnum of 0 fails just like any null table, and every later step of setPath runs only
     * after this check passes.
     */
    private boolean initLibData() {
        // 获取知识点数据
        data = new ShortLineParser(path);

        if ( data.instruction == null ||
                data.instruction.Totalnum == 0 ||
                data.instruction.pointpara == null ||
                data.instruction.pointPicInfo == null ||
                data.instruction.pointName == null ||
                data.findInfor == null ) {
            Log.i(TAG, "shortline get data fail");
            return false;
        }

        return true;
    }

    // 将主角图片横向切分为动画帧，各帧的时间相等
    private boolean initCartoonInfor() {
        // 获取帧速度
        int speed = data.instruction.roleImgSpeed;
        cartoonAnim = new AnimationDrawable();

        // Frame i is the slice starting at x = i * roleImgW, so the strip must be at least
        // roleImgNum * roleImgW pixels wide and roleImgH tall or createBitmap throws. Each frame
        // lasts speed * 30 ms; a speed of 4 gives 120 ms per frame.
        for (int i = 0; i < data.instruction.roleImgNum; i++) {
            Bitmap newbitmap = Bitmap.createBitmap(roleBitmap, i * roleImgW, 0, roleImgW, roleImgH);
            BitmapDrawable bmppd = new BitmapDrawable(newbitmap);
            cartoonAnim.addFrame(bmppd, speed * 30);
        }

        cartoonAnim.setOneShot(false);
        // Set as the ImageView background; the frames only cycle after startCartoon, and
        // setOneShot(false) keeps them looping until stopCartoon.
        roleIV.setBackgroundDrawable(cartoonAnim);
        return true;
    }

    /**
     * Does nothing before initCartoonInfor has run or while already running, so repeated button
     * presses do not restart the frames.
     */
    private void startCartoon() {
        if (cartoonAnim == null || roleIV == null) {
            return;
        }

        if (!cartoonAnim.isRunning()) {
            cartoonAnim.start();
            Log.i(TAG, "startCartoon");
        }
    }

    private void stopCartoon() {
        if (cartoonAnim == null || roleIV == null) {
            return;
        }

        if (cartoonAnim.isRunning()) {
            cartoonAnim.stop();
            Log.i(TAG, "stopCartoon");
        }
    }

    /**
     * Builds one AnimationSet from curPointId to the end of the selected route. Each step
     * translates by the difference between consecutive route points and starts when the previous
     * step ends. Both points are shifted by half the image size so the image centre follows the
     * path. The route's point array is read at curPointId + 1, so it needs one more entry than
     * resultLineIdNum for that route.
     */
    private void startMove() {
        if (roleIV == null) {
            return;
        }

        float fromXValue = 0f, toXValue = 0f;
        float fromYValue = 0f, toYValue = 0f;
        float curX = roleInitX, curY = roleInitY;
        int  startTime = 0;

        moveAnim = new AnimationSet(true);
        // Fill after keeps the sprite at its last translated position when the set ends, instead
        // of letting it jump back to its layout margins.
        moveAnim.setFillAfter(true);
        moveAnim.setFillBefore(true);

        moveAnim.setAnimationListener(new MyAnimationListener());

        while( curPointId < data.findInfor.resultLineIdNum[currSelLine]) {
            ShortLineParser.SLPoint startP = data.instruction.pointpara.get(data.findInfor.resultPointArray[currSelLine][curPointId]);
            ShortLineParser.SLPoint endP = data.instruction.pointpara.get(data.findInfor.resultPointArray[currSelLine][curPointId + 1]);

            fromXValue = Utils.dip2px(context, startP.ox) + POINT_X_OFFSET - Utils.dip2px(context, roleImgW / 2);
            toXValue = Utils.dip2px(context, endP.ox) + POINT_X_OFFSET - Utils.dip2px(context, roleImgW / 2);
            fromYValue = Utils.dip2px(context, startP.oy) + POINT_Y_OFFSET - Utils.dip2px(context, roleImgH / 2);
            toYValue = Utils.dip2px(context, endP.oy) + POINT_Y_OFFSET - Utils.dip2px(context, roleImgH / 2);

            // Both ends shift by the same amount, so the translation below, which uses only their
            // difference, is not changed by this.
            fromXValue -= curX;
            toXValue -= curX;
            fromYValue -= curY;
            toYValue -= curY;

            curX = toXValue;
            curY = toXValue;

            float len = (float) Math.sqrt(Math.pow(toXValue - fromXValue, 2) + Math.pow(toYValue - fromYValue, 2));
            // The cast applies to len before the multiplication, so the length is truncated to
            // whole pixels first: 40.7 gives 40 * 15 = 600 ms.
            int durationTime = (int) len * 15;
            moveTrans = new TranslateAnimation(0, toXValue - fromXValue, 0, toYValue - fromYValue);
            moveTrans.setDuration(durationTime);
            moveTrans.setStartOffset(startTime);
            moveTrans.setRepeatCount(0);

            moveAnim.addAnimation(moveTrans);
            // Accumulated so the next segment starts as this one ends; with segments of 600 ms and
            // 300 ms, the second starts at 600 ms and the set runs 900 ms.
            startTime += durationTime;
            curPointId ++;
        }

        // Starting a new set replaces whatever animation the sprite had, so a new button press
        // restarts the walk from the route's first point.
        roleIV.startAnimation(moveAnim); 
    }

    /**
     * Handles the end of each AnimationSet: if curPointId is still inside the route it builds
     * another set from there, otherwise it stops the frame animation so the sprite stands still.
     */
    private class MyAnimationListener implements Animation.AnimationListener {

        @Override
        public void onAnimationEnd(Animation animation) {
            Log.i(TAG, "onAnimationEnd");
            curPointId ++;
            if(curPointId < data.findInfor.resultLineIdNum[currSelLine]) {
                startMove();
            } else {
                stopCartoon();
            }
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
            Log.i(TAG, "onAnimationRepeat");
        }

        @Override
        public void onAnimationStart(Animation animation) {
            Log.i(TAG, "onAnimationStart");
        }

    }

    /**
     * Inflates the button panel from the resource package and adds it to this layout;
     * setVisibility and setListener both use the four buttons looked up here.
     */
    private void setLeftLy() {
        leftBtnView = LayoutInflater.from(resContext).inflate(
                R.id.GhostsEyeLoadingRenderer, null);

        addView(leftBtnView);
        line1Btn = (ImageButton) leftBtnView.findViewById(R.id.line1);
        line2Btn = (ImageButton) leftBtnView.findViewById(R.id.line2);
        line3Btn = (ImageButton) leftBtnView.findViewById(R.id.line3);

        lineShortBtn = (ImageButton) leftBtnView.findViewById(R.id.lineshort);

        setVisibility();
        setListener();
    }

    /**
     * Shows as many route buttons as findInfor reports: a count of 1 shows only the first, 2 the
     * first two, and 3 or more all three. The shortest button is shown whenever the count is
     * positive. For 0 or less the method returns and leaves the inflated visibility unchanged.
     */
    private void setVisibility() {
        lineCount = data.findInfor.resultLineTotal;
        if (lineCount <= 0) {
            Log.i(TAG, "line num is error");
            return;
        }

        if (lineCount == 1) {
            line1Btn.setVisibility(VISIBLE);
            line2Btn.setVisibility(INVISIBLE);
            line3Btn.setVisibility(INVISIBLE);
        } else if (lineCount == 2) {
            line1Btn.setVisibility(VISIBLE);
            line2Btn.setVisibility(VISIBLE);
            line3Btn.setVisibility(INVISIBLE);
        } else {
            line1Btn.setVisibility(VISIBLE);
            line2Btn.setVisibility(VISIBLE);
            line3Btn.setVisibility(VISIBLE);
        }
        lineShortBtn.setVisibility(VISIBLE);
    }

    /**
     * Route codes equal their route indexes, so only the shortest code needs mapping to
     * findInfor.shortid; curShowLine keeps the button code so ShowCurrLineInfor can apply the same
     * mapping.
     */
    private void roleMoveInSelLine() {
        curPointId = 0;
        currSelLine = curShowLine;

        if (currSelLine == SHORTLINE_SHOW_LINESHORT) {
            currSelLine = data.findInfor.shortid;
        }

        startCartoon();
        startMove();
    }

    private void setListener() {
        if (line1Btn == null ||
                line2Btn == null ||
                line3Btn == null ||
                lineShortBtn == null) {
            Log.i(TAG, "btn is null");
            return;
        }

        // One listener serves all four buttons; an unmatched id keeps the previous curShowLine but
        // still restarts the walk along it.
        btnListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                switch (view.getId()) {
                    case R.id.line1:
                        curShowLine = SHORTLINE_SHOW_LINE1;
                        break;
                    case R.id.line2:
                        curShowLine = SHORTLINT_SHOW_LINE2;
                        break;
                    case R.id.line3:
                        curShowLine = SHORTLINE_SHOW_LINE3;
                        break;
                    case R.id.lineshort:
                        curShowLine = SHORTLINE_SHOW_LINESHORT;
                        break;
                    default:
                        break;
                    }
                 roleMoveInSelLine();
            }
        };

        line1Btn.setOnClickListener(btnListener);
        line2Btn.setOnClickListener(btnListener);
        line3Btn.setOnClickListener(btnListener);
        lineShortBtn.setOnClickListener(btnListener);
    }

    /**
     * Draws the map on each pass: every segment as a green 3 dp stroke, then each point's picture
     * with its top-left corner at the point and its name with the text baseline at the point.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Same checks as initLibData except findInfor, so the map is still drawn when no routes
        // were found; ShowCurrLineInfor checks findInfor itself.
        if (data == null ||
                data.instruction == null ||
                data.instruction.Totalnum == 0 ||
                data.instruction.pointpara == null ||
                data.instruction.pointPicInfo == null ||
                data.instruction.pointName == null) {
            return;
        }

        Paint mPaint = new Paint();
        mPaint.setAntiAlias(true);                              // 设置抗锯齿
        mPaint.setStyle(Paint.Style.STROKE);
        setPaint(mPaint, Color.GREEN, Utils.dip2px(context, 3), Utils.dip2px(context, 25));

        // 画线
        for (int i = 0; i < data.linepara.num; i++) {
            // 获取起始点的id
            int startPointId = data.linepara.linepoint.get(i).start;
            int endPointId = data.linepara.linepoint.get(i).end;

            ShortLineParser.SLPoint startPoint = data.instruction.pointpara.get(startPointId);
            ShortLineParser.SLPoint endPoint = data.instruction.pointpara.get(endPointId);

            // 绘制线段的起始点
            float startX = Utils.dip2px(context, startPoint.ox) + POINT_X_OFFSET;
            float startY = Utils.dip2px(context, startPoint.oy) + POINT_Y_OFFSET;

            // 绘制线段的终止点
            float stopX = Utils.dip2px(context, endPoint.ox) + POINT_X_OFFSET;
            float stopY = Utils.dip2px(context, endPoint.oy) + POINT_Y_OFFSET;

            // 画直线
            canvas.drawLine(startX, startY, stopX, stopY, mPaint);
        }

        // 画知识点图片和名称
        // 根据知识点个数，获取知识点内容
        for (int i = 0; i < data.instruction.Totalnum; i++) {
            ShortLineParser.SLPoint point = data.instruction.pointpara.get(i);
            if (point == null) {
                continue;
            }
            // 绘制站位，并获取必要的数据
            int x = (int) (Utils.dip2px(context, point.ox) + 0);
            int y = (int) (Utils.dip2px(context, point.oy) + 0);

            // Picture and name tables are keyed from 1 while pointpara is read from 0, so point i
            // uses key i + 1.
            ShortLineParser.PicInfo pInfo = data.instruction.pointPicInfo.get(i+1);
            if (pInfo != null) {
                Bitmap pic = pInfo.picData;
                // Treats the picture's pixel size as dp and rescales it to the screen density on
                // every draw.
                pic = Bitmap.createScaledBitmap(pic, Utils.dip2px(context, pic.getWidth()), Utils.dip2px(context, pic.getHeight()), true);

                if (pic != null) {
                    canvas.drawBitmap(pic, x, y, mPaint);
                }
            }

            // 绘制知识点名称
            String pName = data.instruction.pointName.get(i+1);
            if (pName != null) {
                setPaint(mPaint, Color.BLACK, Utils.dip2px(context, 1), Utils.dip2px(context, 25));
                canvas.drawText(pName, x, y, mPaint);
            }
        }

        ShowCurrLineInfor(canvas, mPaint);
    }

    /**
     * Draws the selected route as one horizontal bar LINE_ALLLENGTH dp wide, giving each segment
     * its share of the route total. With segments 3 and 5 and a total of 8, they take 3/8 and 5/8
     * of the bar, and the formula ends in 3 + 5 = 8. Segments alternate blue and red. Each length
     * is centred 25 dp below its segment, each point name sits 10 dp above its segment's start,
     * and the final name is right-aligned to the bar's end.
     */
    public void ShowCurrLineInfor(Canvas canvas, Paint paint) {
        if (data == null || data.findInfor == null) {
            return;
        }

        if (curShowLine == SHORTLINE_SHOW_LINENULL) {
            return;
        }

        int lineLen = Utils.dip2px(context, LINE_ALLLENGTH);
        int lineStartX = Utils.dip2px(context, LINE_START_X);
        int lineStartY = Utils.dip2px(context, LINE_START_Y);

        int result = 0;
        StringBuffer text = new StringBuffer();
        // The formula begins with a string resource read through resContext, so that context must
        // exist whenever a route is selected.
        text.append(resContext.getString(io.noties.markwon.R.integer.abc_config_activityDefaultDur));

        int currShowLineId = curShowLine;
        if (currShowLineId == SHORTLINE_SHOW_LINESHORT) {
            currShowLineId = data.findInfor.shortid;
        }

        float startX = lineStartX, startY = lineStartY;
        float stopX = 0, stopY = lineStartY;
        // Segment j of the route runs from path point j to j + 1, the same point array that
        // startMove walks.
        for (int j = 0; j < data.findInfor.resultLineIdNum[currShowLineId]; j++) {

            int currLineId = data.findInfor.resultLineIdArray[currShowLineId][j];
            int currLineLen = data.findInfor.libPoint.get(currLineId).len;

            result += currLineLen;

            if(j == 0) {
                text.append(currLineLen);
            } else {
                text.append(" + " + currLineLen);
            }

            if(j == 0) {
                startX = lineStartX;
            } else {
                startX = stopX;
            }

            int resultlinelen = data.findInfor.resultLineLen[currShowLineId];
            // With a total of 0 or less, stopX is not recomputed and keeps its previous value,
            // which is 0 for the first segment.
            if(resultlinelen > 0) {
                stopX = startX + (float)currLineLen / resultlinelen * lineLen;
            }

            int color;
            if(j % 2 == 0) {
                color = Color.BLUE;
            } else {
                color = Color.RED;
            }

            setPaint(paint, color, Utils.dip2px(context, 3), Utils.dip2px(context, 30));

            canvas.drawLine(startX, startY, stopX, stopY, paint);


            String lenTxt = "" + currLineLen;
            float x = startX + (stopX - startX) / 2 - paint.measureText(lenTxt) / 2;
            float y = startY + Utils.dip2px(context, 25);
            setPaint(paint, Color.BLACK, Utils.dip2px(context, 2), Utils.dip2px(context, 25));
            canvas.drawText(lenTxt, x, y, paint);

            setPaint(paint, Color.BLACK, Utils.dip2px(context, 2), Utils.dip2px(context, 25));
            int currPointId = data.findInfor.resultPointArray[currShowLineId][j];
            String pointName = data.instruction.pointName.get(currPointId+1);
            if (pointName != null) {
                canvas.drawText(pointName, startX, startY - Utils.dip2px(context, 10), paint);
            } else {
                Log.i(TAG, "get pointName[" + (j + 1) + "] fail");
            }

            // The route's final point starts no segment of its own, so after the last segment its
            // name is drawn right-aligned at the bar's end.
            if(j == (data.findInfor.resultLineIdNum[currShowLineId] - 1)) {
                currPointId = data.findInfor.resultPointArray[currShowLineId][j + 1];
                pointName = data.instruction.pointName.get(currPointId+1);
                if (pointName != null) {
                    canvas.drawText(pointName, lineStartX + lineLen - paint.measureText(pointName), startY - Utils.dip2px(context, 10), paint);
                }
            }
        }

        text.append(" = " + result);
        setPaint(paint, Color.RED, Utils.dip2px(context, 1), Utils.dip2px(context, 30));
        // Centres the formula over the bar by measuring it with the 30 dp text size just set; it
        // sits at 352 dp, above the bar at 390 dp.
        float gsX = lineStartX + (lineLen - paint.measureText(text.toString())) / 2;
        float gsY = Utils.dip2px(context, 352);
        canvas.drawText(text.toString(), gsX, gsY, paint);
    }

    /**
     * Sets colour, text size and stroke width together and ignores a null paint. onDraw reuses one
     * Paint, so each drawing step sets all three first.
     */
    private void setPaint(Paint paint, int color, int strokeW, int textSize) {
        if (paint != null){
            paint.setColor(color);
            paint.setTextSize(textSize);
            paint.setStrokeWidth(strokeW);
        }
    }
}
