/*
 * Animates a perimeter being measured by rolling a shape along a straight baseline. One side is
 * drawn as a circle whose circumference unwinds onto the ground; three or more sides form a
 * polygon that tips over one vertex at a time, leaving each edge flat under a labelled brace.
 * setSideValues precomputes polar angles and distances about the pivot vertex and starts a Timer
 * whose 100 ms ticks post MSG_DRAW to the Handler. The Handler advances curAngle in 5 degree
 * steps, switches pivot when a phase's sweep is done and calls invalidate. onDraw renders the
 * frame and stores the rotated vertex positions, which the next phase change reads back.
 */
package com.dortevio.mathmodel.perimeter;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Path;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.util.SparseArray;
import android.view.View;

import com.dortevio.mathmodel.Utils;
import com.dortevio.mathmodel.parser.PerimeterParser;
import com.dortevio.mathmodel.parser.PerimeterParser.Side;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Animation state lives in these fields and is changed by setSideValues, the Handler and onDraw.
 * The Timer thread only posts messages, so the Handler applies the changes on the Looper of the
 * thread that created the view, not on the Timer thread.
 */
public class PerimeterDrawView extends View {

    private final String TAG = "PERIMETERDRAWVIEWTAG";
    /**
     * Stroke width in dp, converted to px by init.
     */
    private final int DRAW_WIDTH = 1;
    /**
     * With averageAngle at 5, a full 360 degree circle roll takes 72 ticks, about 7.2 s.
     */
    private final int DRAW_TIMER = 100; // 定时器100ms
    /**
     * Converted to px in init; setSideValues places a circle so that its bottom sits 60 dp above
     * this height.
     */
    private final int VIEW_MAXH = 202; // 图像的最大高度
    /**
     * Single-side play: curAngle climbs from 0 to 360.
     */
    private final int DRAW_TYPE_CIRCLE = 1;
    /**
     * Single-side rewind: curAngle falls back to 0, then the type becomes DRAW_TYPE_STOP.
     */
    private final int DRAW_TYPE_CIRCLE2 = 2;
    /**
     * Polygon roll, driven by the rotateFlag phases.
     */
    private final int DRAW_TYPE_MULTISIDES = 3;
    /**
     * Static drawing with no timer running.
     */
    private final int DRAW_TYPE_STOP = 4;
    /**
     * Values for the flag argument of setSideValues; DRAW_ESC only has an effect for a single
     * side, since the polygon branch only checks DRAW_PLAY.
     */
    static final int DRAW_STOP = 0;
    static final int DRAW_PLAY = 1;
    static final int DRAW_ESC = 2;
    /**
     * The only message the TimerTask posts.
     */
    private final int MSG_DRAW = 1;

    private Context context = null;
    private Path path = new Path();
    private Paint paint = new Paint();

    /**
     * Stroke width in px.
     */
    private int drawWidth;
    /**
     * Degrees rolled: for a circle the whole roll, for a polygon only the current phase, reset to
     * 0 at each phase change.
     */
    private float curAngle = 0;
    /**
     * Vertex acting as pivot once rotateFlag is above 0; it counts down from size-2 to 0.
     */
    private int index = 0;
    /**
     * Sweep of the current pivot phase, set by calcCurRotateSideInfor to 360 minus the polar angle
     * of the vertex that lands next.
     */
    private float maxAngle = 0;
    /**
     * Degrees added per tick; the last step of each phase is cut to whatever remains.
     */
    private float averageAngle = 5;
    private int viewMaxHeight;
    /**
     * Circle: top-left corner of its bounding box at rest. Polygon: start position of vertex 0.
     */
    private float startx = 0;
    private float starty = 0;
    /**
     * Left edge of the circle's bounding box; it moves right by the arc length rolled so far.
     */
    private float movex = 0;

    /**
     * One of the DRAW_TYPE_* values; chosen by setSideValues and changed to STOP by the rewind
     * branch.
     */
    private int type;

    /**
     * Phase counter for the polygon roll: 0 turns the shape about the last vertex, k (from 1)
     * turns it about vertex size-1-k, and a value equal to the number of sides means the roll is
     * finished.
     */
    private int rotateFlag = 0;
    /**
     * Starting phase: 1 when the closing edge already lies flat, otherwise 0.
     */
    private int rotateFlagBak = 0;

    /**
     * Vertex list from the caller; the view writes changeOx/changeOy into these same objects
     * during a roll.
     */
    private ArrayList<Side> sides = null;
    /**
     * Entry 0 is the phase-0 sweep; later entries hold the corner measure at vertices size-2 down
     * to 0.
     */
    private ArrayList<Float> angleList = new ArrayList<Float>();
    /**
     * One entry per vertex 0..size-2, holding its polar position about the last vertex for phase
     * 0.
     */
    private ArrayList<RotatePointInfo> pointInfos = new ArrayList<>();
    /**
     * Polar positions about the current pivot: vertices 0..index-1 in order, then the last vertex
     * as the final entry.
     */
    private ArrayList<RotatePointInfo> rotatePointInfos = new ArrayList<>();
    /**
     * Where the last vertex comes to rest when the roll completes; the baseline and the closing
     * brace end here.
     */
    private float last_x = 0;
    private float last_y = 0;

    /**
     * Labels keyed by sideId, filled by setParse; a missing key yields null and that label is
     * skipped where the code checks for it.
     */
    private SparseArray<String> textSparseArray = null;

    public PerimeterDrawView(Context context) {
        super(context);
        this.context = context;
        init();
    }

    public PerimeterDrawView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    public PerimeterDrawView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        init();
    }

    /**
     * Converts the dp constants to px once, so every constructor leaves the view ready to draw.
     */
    private void init() {
        drawWidth = Utils.dip2px(context, DRAW_WIDTH);
        viewMaxHeight = Utils.dip2px(context, VIEW_MAXH);
    }

    /**
     * cancel stops further ticks and purge drops the cancelled task from the queue; nulling the
     * field marks that no timer is running, so a second call does nothing.
     */
    private void stopTimer() {
        if (this.timer != null) {
            this.timer.cancel();
            this.timer.purge();
            this.timer = null;
        }
    }

    /**
     * Folds an angle into the open range 0 to 180 in steps of 180, so an edge direction and its
     * opposite give the same value; inputs from 0 to 180, including exactly 0 or 180, come back
     * unchanged. Example: -135 becomes 45 and 250 becomes 70.
     */
    private float adjustAngle(float angle) {
        if (angle < 0) {
            while (!(angle > 0 && angle < 180)) {
                angle += 180;
            }
        } else if (angle > 180) {
            while (!(angle > 0 && angle < 180)) {
                angle -= 180;
            }
        }
        return angle;
    }

    /**
     * 设置解析的文件内容,用于显示文字标注
     */
    public void setParse(PerimeterParser parser) {
        // A null parser keeps any labels loaded earlier.
        if (parser != null) {
            this.textSparseArray = parser.getTexts();
        }
    }

    /**
     * Loads a shape and picks its animation. With one side, abstractSideLen is the circle's
     * radius; with three or more, the sides' startOx/startOy are the polygon's vertices in order.
     * The list must not be empty, since side 0 is read first. Any running timer is replaced, so a
     * new call restarts the ticking for the new data.
     */
    public void setSideValues(ArrayList<Side> pSides, int flag) {

        //赋值
        this.sides = pSides;
        // Only used as the circle's radius in the single-side branch.
        float sideLen = pSides.get(0).abstractSideLen;

        // Stays STOP unless a play or rewind mode is chosen below; STOP draws the shape at rest.
        this.type = DRAW_TYPE_STOP;

        if (pSides.size() == 1) {
            // The circle sits 20 dp from the left, and starty puts its bottom 60 dp above the
            // maximum height, leaving room for braces and text; it is clamped at the top. Example:
            // if viewMaxHeight is 600 px, 60 dp is 180 px and the radius is 100, starty = 600 -
            // 200 - 180 = 220.
            this.startx = Utils.dip2px(context, 20);
            this.starty = (viewMaxHeight - sideLen * 2 - Utils.dip2px(context, 60));
            if (this.starty < 0) {
                this.starty = 0;
            }

            // 播放滚动
            if (flag == PerimeterDrawView.DRAW_PLAY) {
                // Play starts from a zero roll with the circle at its start position.
                this.type = DRAW_TYPE_CIRCLE;
                this.curAngle = 0;
                this.movex = startx;
            } else if (flag == PerimeterDrawView.DRAW_ESC) {
                // Rewind keeps curAngle and movex, so the circle rolls back from wherever it
                // stopped.
                this.type = DRAW_TYPE_CIRCLE2;
            }

        } else if (pSides.size() > 1) {

            rotateFlag = 0;
            // Vertex 0 is where the static path in onDraw starts.
            this.startx = this.sides.get(0).startOx;
            this.starty = this.sides.get(0).startOy;

            //计算旋转所需数据
            angleList.clear();
            pointInfos.clear();
            rotateFlagBak = 0;
            {
                // The lists are cleared above, so the rotation data below is rebuilt for every
                // call.
                int size = pSides.size();
                // Two vertices give no polygon to roll: the view redraws and returns before the
                // timer and movex setup, with type still STOP.
                if (size < 3) {
                    invalidate();
                    return;
                }

                //计算起始角度
                {
                    // Finds the polar angle of vertex size-2 as seen from the last vertex, the
                    // first pivot, in 0..360 with y growing downwards. Phase 0 must turn the shape
                    // by 360 minus that angle so that the edge between them lands flat to the
                    // right of the pivot. If that edge is already horizontal with vertex size-2 on
                    // the right, rotateFlag starts at 1 and phase 0 is skipped.
                    float angle = 0;
                    double ox = pSides.get(size - 1).startOx;
                    double ox2 = pSides.get(size - 2).startOx;
                    double oy = pSides.get(size - 1).startOy;
                    double oy2 = pSides.get(size - 2).startOy;
                    if (pSides.get(size - 1).startOy == pSides.get(size - 2).startOy) {
                        angle = 0;
                        rotateFlag++;
                        if ((ox2 - ox) < 0) {
                            angle = 180;
                            rotateFlag = 0;
                        }
                        rotateFlagBak = rotateFlag;
                    } else if (pSides.get(size - 1).startOx == pSides.get(size - 2).startOx) {
                        angle = 90;
                        if ((oy2 - oy) < 0) {
                            angle = 270;
                        }
                    } else {
                        // atan2 gives the direction from vertex size-2 toward the pivot;
                        // adjustAngle folds it into 0..180, and the checks below add 180 where the
                        // vertex lies on the far side, turning it into the direction from pivot to
                        // vertex. Example: pivot (0,0), vertex (-10,-10): atan2 gives 45, the
                        // vertex lies to the left so the angle becomes 225, and distance 14.14 at
                        // 225 degrees leads back to (-10,-10).
                        angle = (float) (Math.atan2(oy - oy2, ox - ox2) * 180.0f / Math.PI);
                        angle = adjustAngle(angle);
                        if (angle > 0 && angle < 90) {
                            if (ox2 - ox < 0) {
                                //右下到左上
                                angle = 180 + angle;
                            }
                        } else if (angle > 90 && angle < 180) {
                            if (oy2 - oy < 0) {
                                if((ox2 - ox)>0){
                                    angle = 180 + angle;
                                }
                            }
                        }
                    }

                    // Every angle produced above is below 360, so the stored sweep is 360 - angle,
                    // turning clockwise on screen; a flat edge to the right gives 360.
                    if (angle < 360) {
                        angle = 360 - angle;
                    }
                    this.angleList.add(angle);
                }

                //计算各角度
                for (int i = size - 2; i >= 0; i--) {
                    float angle1 = 0;
                    float angle2 = 0;
                    double d;
                    double ox;
                    double oy;
                    double ox2;
                    double oy2;
                    double ox3;
                    double oy3;
                    if (i != 0) {
                        ox = pSides.get(i + 1).startOx;
                        oy = pSides.get(i + 1).startOy;
                        ox2 = pSides.get(i).startOx;
                        oy2 = pSides.get(i).startOy;

                        if (pSides.get(i + 1).startOx == pSides.get(i).startOx) {
                            angle1 = 90;
                        } else {
                            angle1 = (float) (Math.atan2((oy2 - oy), (ox2 - ox)) * 180 / Math.PI);
                            angle1 = adjustAngle(angle1);
                        }

                        ox3 = pSides.get(i - 1).startOx;
                        oy3 = pSides.get(i - 1).startOy;

                        if (pSides.get(i - 1).startOx == pSides.get(i).startOx) {
                            angle2 = 90;
                        } else {
                            angle2 = (float) (Math.atan2((oy2 - oy3), (ox2 - ox3)) * 180 / Math.PI);
                            angle2 = adjustAngle(angle2);
                        }
                        // Raw corner as the gap between the folded directions. Example: edges at
                        // 30 and 120 give 90.
                        d = Math.abs(angle2 - angle1);
                    } else {
                        ox = pSides.get(i + 1).startOx;
                        oy = pSides.get(i + 1).startOy;
                        ox2 = pSides.get(i).startOx;
                        oy2 = pSides.get(i).startOy;

                        if (pSides.get(i + 1).startOx == pSides.get(i).startOx) {
                            angle1 = 90;
                        } else {
                            angle1 = (float) (Math.atan2((oy2 - oy), (ox2 - ox)) * 180 / Math.PI);
                            angle1 = adjustAngle(angle1);
                        }

                        ox3 = pSides.get(size - 1).startOx;
                        oy3 = pSides.get(size - 1).startOy;

                        if (pSides.get(size - 1).startOx == pSides.get(i).startOx) {
                            angle2 = 90;
                        } else {
                            angle2 = (float) (Math.atan2((oy2 - oy3), (ox2 - ox3)) * 180 / Math.PI);
                            angle2 = adjustAngle(angle2);
                        }
                        d = Math.abs(angle2 - angle1);
                    }

                    // Folding loses which way an edge points, so the supplement 180 - d is taken
                    // when the neighbours straddle the vertex. The first test applies when both
                    // edges fold into (0,90) and the neighbours lie left and right of it. The
                    // second applies when they lie above and below it but on the same horizontal
                    // side.
                    if (angle1 > 0 && angle1 < 90 && angle2 > 0 && angle2 < 90) {
                        if ((ox2 - ox) * (ox2 - ox3) < 0) {
                            d = 180 - d;
                        }
                    } else {
                        if (((ox2 - ox) * (ox2 - ox3) * (oy2 - oy) * (oy2 - oy3) < 0) && ((oy2 - oy) * (oy2 - oy3) < 0)) {
                            d = 180 - d;
                        }
                    }

                    // These corner values follow entry 0 in angleList; the Handler reads only
                    // entry 0.
                    this.angleList.add((float) d);
                }

                // 计算多边形各个角的相对角度
                if (rotateFlag == 0) {
                    double ox = pSides.get(size - 1).startOx;
                    double oy = pSides.get(size - 1).startOy;

                    for (int i = 0; i < pSides.size() - 1; i++) {
                        double ox2 = pSides.get(i).startOx;
                        double oy2 = pSides.get(i).startOy;
                        float angle1;
                        if (pSides.get(i).startOy == pSides.get(size - 1).startOy) {
                            angle1 = 0;
                            if ((ox2 - ox) < 0) {
                                angle1 = 180;
                            }
                        } else if (pSides.get(i).startOx == pSides.get(size - 1).startOx) {
                            angle1 = 90;
                            if ((oy2 - oy) < 0) {
                                angle1 = 270;
                            }
                        } else {
                            angle1 = (float) (Math.atan2((oy - oy2), (ox - ox2)) * 180 / Math.PI);
                            angle1 = adjustAngle(angle1);
                            if (angle1 > 0 && angle1 < 90) {
                                if (ox2 - ox < 0) {
                                    //右下到左上
                                    angle1 = 180 + angle1;
                                }
                            } else if (angle1 > 90 && angle1 < 180) {
                                if (oy2 - oy < 0) {
                                    if((ox2 - ox)>0){
                                        angle1 = 180 + angle1;
                                    }
                                }
                            }
                        }
                        RotatePointInfo pointInfo = new RotatePointInfo();
                        pointInfo.angle = angle1;
                        // Distance from the pivot, the radius each vertex keeps while it turns.
                        pointInfo.len = (float) Math.sqrt((double) Utils.mul((float) (ox - ox2), (float) (ox - ox2))
                                + Utils.mul((float) (oy - oy2), (float) (oy - oy2)));
                        pointInfo.curAngle = angle1;
                        pointInfos.add(pointInfo);
                    }
                }

            }

            // Restores the starting phase: 1 when the closing edge already lies flat, otherwise 0.
            rotateFlag = rotateFlagBak;
            // Rewinds every phase-0 point to its start angle, so a replay does not continue from
            // the previous roll.
            for (int i = 0; i < pointInfos.size(); i++) {
                pointInfos.get(i).curAngle = pointInfos.get(i).angle;
            }

            // Starting in phase 1 skips the turn about the last vertex. Every vertex begins at its
            // start position, vertex size-2 becomes the pivot, and its turn data is built now
            // because the Handler expects it in every phase above 0.
            if (rotateFlag > 0) {
                for (int i = 0; i < sides.size(); i++) {
                    sides.get(i).changeOx = sides.get(i).startOx;
                    sides.get(i).changeOy = sides.get(i).startOy;
                }
                index = sides.size() - 2;
                calcCurRotateSideInfor();
            }

            // Each new load starts the first phase from zero.
            curAngle = 0;

            // 播放滚动
            if (flag == PerimeterDrawView.DRAW_PLAY) {
                this.type = DRAW_TYPE_MULTISIDES;
            }
        }

        // At rest, the circle is drawn at its start position.
        if (this.type == DRAW_TYPE_STOP) {
            this.movex = startx;
        }

        if (this.type != DRAW_TYPE_STOP) {
            // Cancelling first keeps a single timer ticking; two timers would advance the angle
            // twice per period.
            stopTimer();// 先取消.
            timer = new Timer();
            // The TimerTask runs on the Timer's own thread, so it only posts a message; the
            // Handler makes the state change and calls invalidate.
            timer.schedule(task = new TimerTask() {

                @Override
                public void run() {
                    Message msg = new Message();
                    msg.what = MSG_DRAW;
                    handler.sendMessage(msg);
                }
            }, DRAW_TIMER, DRAW_TIMER);
        } else {
            stopTimer();
        }

        invalidate();
    }

    TimerTask task = null;
    /**
     * The running timer, or null when none; set only by setSideValues and cleared by stopTimer.
     */
    Timer timer = null;

    /**
     * Advances the animation one step per MSG_DRAW. Each branch updates curAngle, and for polygons
     * the phase and pivot, then calls invalidate. A polygon phase change takes its start positions
     * from the x/y values that onDraw stored in the previous frame.
     */
    Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_DRAW:
                if(type == DRAW_TYPE_CIRCLE){
                    // A tick arriving after the end only clamps the angle and stops the timer.
                    if (curAngle >= 360) {
                        curAngle = 360;
                        stopTimer();
                    } else {
                        // Steps of 5 reach 360 exactly after 72 ticks; the clamp covers any other
                        // step size.
                        curAngle += averageAngle;
                        if (curAngle >= 360) {
                            curAngle = 360;
                            stopTimer();
                        }
                        // 3.14 stands in for pi, so the rolled arc length is curAngle * 3.14 * r /
                        // 180. Example: r = 40 and curAngle 90 give 90 * 3.14 * 40 / 180 = 62.8, a
                        // quarter of the circumference 251.2.
                        float rotateAngle = curAngle * 3.14F;
                        float len = Utils.div(Utils.mul(rotateAngle, sides.get(0).abstractSideLen), (float) (180.0f));
                        movex = startx + len;
                        invalidate();
                    }
                } else if(type == DRAW_TYPE_CIRCLE2){
                    // Rewind steps down by 5. Once less than a full step is left, the angle snaps
                    // to 0, the type returns to STOP at the start position and the timer stops.
                    if(curAngle >= averageAngle){
                        curAngle -= averageAngle;
                    } else {
                        curAngle = 0;
                        type = DRAW_TYPE_STOP;
                        movex = startx;
                        stopTimer();
                    }
                    // After stopping, movex already holds startx, so it is not recomputed.
                    if(type != DRAW_TYPE_STOP){
                        float rotateAngle = curAngle * 3.14F;
                        float len = Utils.div(Utils.mul(rotateAngle, sides.get(0).abstractSideLen), (float) (180.0f));
                        movex = startx + len;
                    }
                    invalidate();
                }  else if(type == DRAW_TYPE_MULTISIDES){
                    // rotateFlag reaches the number of sides when the roll is finished; any late
                    // tick then does nothing.
                    if(rotateFlag >= sides.size()){
                        return;
                    }
                    // Phase 0 turns every vertex about the last vertex until the sweep in
                    // angleList entry 0 is done.
                    if(rotateFlag == 0){
                        float angleCurrent = angleList.get(0);
                        // On the tick after the sweep completes, phase 1 begins. The positions
                        // drawRotateAllSides stored for the final frame become each vertex's
                        // changeOx/changeOy. The last vertex keeps its start because it was the
                        // pivot, and vertex size-2, now flat on the baseline, becomes the pivot.
                        // onDraw must have run for the final angle before this tick.
                        if(curAngle >= angleCurrent){
                            curAngle = 0;
                            rotateFlag++;

                            int i = 0;
                            for(i=0;i<sides.size()-1;i++){
                                sides.get(i).changeOx = pointInfos.get(i).x;
                                sides.get(i).changeOy = pointInfos.get(i).y;
                            }
                            // After the loop, i is size-1, the last vertex.
                            sides.get(i).changeOx = sides.get(i).startOx;
                            sides.get(i).changeOy = sides.get(i).startOy;

                            index = sides.size()-2;
                            calcCurRotateSideInfor();
                            invalidate();
                            return;
                        }

                        float toAngle;
                        // Full steps are taken until less than one step remains; that remainder is
                        // taken exactly, so the phase ends on angleCurrent. Example: a sweep of 92
                        // takes eighteen steps of 5 to reach 90, then a step of 2.
                        if(curAngle + averageAngle < angleCurrent){
                            toAngle = averageAngle;
                            curAngle += averageAngle;
                        } else {
                            toAngle = angleCurrent - curAngle;
                            curAngle = angleCurrent;
                        }
                        for(int i=0;i<pointInfos.size();i++){
                            pointInfos.get(i).curAngle += toAngle;
                        }
                        invalidate();
                    } else {

                        // A pivot phase is done. If vertices remain, the pivot moves to vertex
                        // index-1, which has just landed, and its turn data is rebuilt; the same
                        // tick then goes on to take the first step of the new phase.
                        if(curAngle >= maxAngle){
                            curAngle = 0;
                            if(index > 0){
                                index--;
                                rotateFlag++;
                                calcCurRotateSideInfor();
                            } else {
                                rotateFlag++;

                                stopTimer();

                                if(rotatePointInfos.size() > 0){
                                    last_x = rotatePointInfos.get(0).x;
                                    last_y = rotatePointInfos.get(0).y;
                                }
                                Log.i(TAG, "rotateFlag = " + rotateFlag);
                                invalidate();
                                return;
                            }
                        }

                        float toAngle;
                        // Same clamped stepping as phase 0, against maxAngle.
                        if(curAngle + averageAngle < maxAngle){
                            toAngle = averageAngle;
                            curAngle += averageAngle;
                        } else {
                            toAngle = maxAngle-curAngle;
                            curAngle = maxAngle;
                        }
                        // All points turn by the same amount about the same pivot, so the shape
                        // keeps its form.
                        for(int i=0;i<rotatePointInfos.size();i++){
                            rotatePointInfos.get(i).curAngle += toAngle;
                        }
                        invalidate();
                    }

                }
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }

    };

    /**
     * Stops ticking once the view leaves its window, so the Timer thread no longer posts to the
     * Handler.
     */
    @Override
    protected void onDetachedFromWindow() {
        stopTimer();
        super.onDetachedFromWindow();
    }

    // 绘制在圆内的弧线部分
    private void drawMyArcInCircle(Canvas canvas, Paint paint, float angle2) {
        // The circle's bounding box starts at movex. The arc begins at its bottom (90 degrees on
        // the Canvas) and sweeps counter-clockwise over the part not yet rolled, 360 minus angle2,
        // so the arc shrinks as the straight line below grows. Example: at angle2 = 90 the sweep
        // is -270.
        float radio = sides.get(0).abstractSideLen; // 半径
        float wid = radio * 2;
        // A negative radius draws nothing.
        if (wid < 0) {
            return;
        }
        float left = movex + 0;
        float top = starty + 0;
        float right = left + wid;
        float bottom = top + wid;

        RectF rectF = new RectF(left, top, right, bottom);
        canvas.drawArc(rectF, 90, -(360 - angle2), false, paint);
        // The rolled length is drawn along the bottom of the circle, from the first contact point
        // startx + r to the current one at movex + r.
        if (startx < movex) {
            canvas.drawLine(startx + radio, starty + wid, movex + radio, starty + wid, paint);
        }
    }

    // 旋转所有边
    private void drawRotateAllSides(Canvas canvas, Paint paint) {
        // Draws a phase-0 frame. With the last vertex as pivot, each vertex goes at pivot + len *
        // (cos, sin) of its current angle, and the path closes back to the pivot. The positions
        // are stored in pointInfos and as the sides' changeOx/changeOy, ready for the Handler's
        // phase switch.
        int size = sides.size();
        float px = sides.get(size - 1).startOx;
        float py = sides.get(size - 1).startOy;
        path.rewind();// 清除
        path.moveTo(px, py);

        // 画当前角度
        for (int i = 0; i < pointInfos.size(); i++) {
            float angle = pointInfos.get(i).curAngle;

            double cos = Math.cos(angle * Math.PI / 180);
            double sin = Math.sin(angle * Math.PI / 180);

            float lastx = Utils.mul(pointInfos.get(i).len, (float) cos);
            float x = px + lastx;
            float lasty = Utils.mul(pointInfos.get(i).len, (float) sin);
            float y = py + lasty;

            pointInfos.get(i).x = x;
            pointInfos.get(i).y = y;
            sides.get(i).changeOx = x;
            sides.get(i).changeOy = y;
            // A vertex whose angle lands exactly on 360 sits on the baseline, so its y is set to
            // the pivot's y, dropping rounding error from sin.
            if(angle == 360){
                sides.get(i).changeOy = py;
            }
            path.lineTo(x, y);
        }

        path.lineTo(px, py);
        canvas.drawPath(path, paint);
    }

    /**
     * Prepares the phase that pivots on vertex index. Vertices 0..index-1 and the last vertex get
     * a distance and polar angle about it, using the same quadrant rules as setSideValues.
     * maxAngle becomes 360 minus the angle of vertex index-1, or of the last vertex when index is
     * 0, so the phase ends when that vertex lands flat to the right of the pivot. Vertices between
     * index and the last are already laid flat and are left out.
     */
    private void calcCurRotateSideInfor() {

        //计算基准点数据
        float px = sides.get(index).changeOx;
        float py = sides.get(index).changeOy;

        //更新已转动边的文字标注坐标
        if(rotateFlag > 1){
            for (int i = 0; i < index; i++) {
                sides.get(i).changeOx = rotatePointInfos.get(i).x;
                sides.get(i).changeOy = rotatePointInfos.get(i).y;
            }

            int size = sides.size();
            sides.get(size-1).changeOx = rotatePointInfos.get(rotatePointInfos.size()-1).x;
            sides.get(size-1).changeOy = rotatePointInfos.get(rotatePointInfos.size()-1).y;
        }

        //计算角度
        if (rotatePointInfos.size() > 0) {
            // The list is rebuilt from scratch for each pivot.
            rotatePointInfos.clear();
        }
        for (int i = 0; i < index; i++) {
            float ox = sides.get(i).changeOx;
            float oy = sides.get(i).changeOy;
            float angle = 0;

            if (sides.get(i).changeOy == sides.get(index).changeOy) {
                angle = 0;
                if ((ox - px) < 0) {
                    angle = 180;
                }
            } else if (sides.get(i).changeOx == sides.get(index).changeOx) {
                angle = 90;
                if ((oy - py) < 0) {
                    angle = 270;
                }
            } else {
                angle = (float) (Math.atan2((py - oy), (px - ox)) * 180 / Math.PI);
                angle = adjustAngle(angle);
                if (angle > 0 && angle < 90) {
                    if (ox - px < 0) {
                        angle = 180 + angle;
                    }
                } else if (angle > 90 && angle < 180) {
                    if (oy - py < 0) {
                        if((ox - px)>0){
                            angle = 180 + angle;
                        }
                    }
                }
            }
            RotatePointInfo pointInfo = new RotatePointInfo();
            pointInfo.angle = angle;
            pointInfo.len = (float) Math.sqrt((double) Utils.mul(px - ox, px - ox) + Utils.mul(py - oy, py - oy));
            pointInfo.curAngle = angle;
            rotatePointInfos.add(pointInfo);

            // Vertex index-1 is the next one to land, so its sweep sets maxAngle.
            if(i == index - 1){
                this.maxAngle = (360-angle);
            }
        }
        // The last vertex is always added as the final entry, so drawMyArcInMultiSides and the
        // Handler can find it by position.
        int size = sides.size();
        float ox = sides.get(size - 1).changeOx;
        float oy = sides.get(size - 1).changeOy;
        float angle = 0;

        if (sides.get(size - 1).changeOy == sides.get(index).changeOy) {
            angle = 0;
            if ((ox - px) < 0) {
                angle = 180;
            }
        } else if (sides.get(size - 1).changeOx == sides.get(index).changeOx) {
            angle = 90;
            if ((oy - py) < 0) {
                angle = 270;
            }
        } else {
            angle = (float) (Math.atan2((py - oy), (px - ox)) * 180 / Math.PI);
            angle = adjustAngle(angle);
            if (angle > 0 && angle < 90) {
                if (ox - px < 0) {
                    angle = 180 + angle;
                }
            } else if (angle > 90 && angle < 180) {
                if (oy - py < 0) {
                    if((ox - px)>0){
                        angle = 180 + angle;
                    }
                }
            }
        }
        RotatePointInfo pointInfo = new RotatePointInfo();
        pointInfo.angle = angle;
        pointInfo.len = (float) Math.sqrt((double) Utils.mul(px - ox, px - ox) + Utils.mul(py - oy, py - oy));
        pointInfo.curAngle = angle;
        rotatePointInfos.add(pointInfo);

        // With no earlier vertex left, the final phase turns until the last vertex lands.
        if(index == 0){
            this.maxAngle = (360-angle);
        }
    }

    /**
     * Draws a frame for phases above 0. The path starts at the pivot, visits vertices index-1 down
     * to 0 and ends at the last vertex, each placed at pivot + len * (cos, sin) of its current
     * angle. Edges already rolled out are not part of this path; onDraw draws them as the
     * baseline. The positions are stored for the next calcCurRotateSideInfor and for
     * last_x/last_y.
     */
    private void drawMyArcInMultiSides(Canvas canvas, Paint paint) {
        float px = sides.get(index).changeOx;
        float py = sides.get(index).changeOy;

        path.rewind();
        path.moveTo(px, py);

        float angle = 0;

        //画当前角度
        int size = rotatePointInfos.size();
        for (int i = size - 2; i >= 0; i--) {
            angle = rotatePointInfos.get(i).curAngle;

            double cos = Math.cos(angle * Math.PI / 180);
            double sin = Math.sin(angle * Math.PI / 180);

            float lastx = Utils.mul(rotatePointInfos.get(i).len, (float) cos);
            float x = px + lastx;
            float lasty = Utils.mul(rotatePointInfos.get(i).len, (float) sin);
            float y = py + lasty;
            rotatePointInfos.get(i).x = x;
            rotatePointInfos.get(i).y = y;

            // Entry index-1 is the next pivot. Once the phase's full turn is done it has reached
            // the baseline, so its y is set to the pivot's y.
            if(i == index - 1 && curAngle >= maxAngle){
                sides.get(index - 1).changeOx = x;
                sides.get(index - 1).changeOy = py;
            }
            path.lineTo(x, y);
        }

        {
            // The final entry is the last vertex; it is placed after the others, so the path ends
            // there.
            angle = rotatePointInfos.get(size - 1).curAngle;

            double cos = Math.cos(angle * Math.PI / 180);
            double sin = Math.sin(angle * Math.PI / 180);

            float lastx = Utils.mul(rotatePointInfos.get(size - 1).len, (float) cos);
            float x = px + lastx;
            float lasty = Utils.mul(rotatePointInfos.get(size - 1).len, (float) sin);
            float y = py + lasty;

            rotatePointInfos.get(size - 1).x = x;
            rotatePointInfos.get(size - 1).y = y;

            path.lineTo(x, y);
        }

        canvas.drawPath(path, paint);
    }

    /**
     * Draws the brace for the closing edge once the roll is done, running from vertex 0's landed
     * position to last_x/last_y. It shows the last side's length, vertex 0's name at the start and
     * the last side's name at the end. textSparseArray must already be set.
     */
    private void drawLastLine(Canvas canvas, Paint paint) {
        int size = sides.size();
        float startOx = sides.get(0).changeOx;
        float startOy = sides.get(0).changeOy;
        String startText = textSparseArray.get(sides.get(0).sideId);
        float endOx = last_x;
        float endOy = last_y;
        String endText = "" + sides.get(size - 1).abstractSideLen;
        String lineName = textSparseArray.get(sides.get(size - 1).sideId);
        paint.setStyle(Style.STROKE);
        paint.setColor(Color.RED);
        drawBrace(canvas, paint, endText, startText, lineName, startOx, endOx, startOy, endOy);
    }

    /**
     * Draws one "2r" brace for each whole diameter the circle has rolled, starting at the first
     * contact point startx + r. Example: with r = 50 a full roll moves 314, and 314 / 100 gives
     * three braces; the remaining 14 gets none.
     */
    private void drawCircleLine(Canvas canvas, Paint paint) {
        float radio = sides.get(0).abstractSideLen; // 半径
        float dia = radio * 2;
        if (dia < 0) {
            return;
        }
        float len = movex - startx;
        int count = (int) (len / dia);

        for (int i = 0; i < count; i++) {
            float startOx = startx + radio + i * dia;
            float startOy = starty + dia;
            float endOx = startOx + dia;
            float endOy = startOy;
            String endText = "2r";
            paint.setStyle(Style.STROKE);
            paint.setColor(Color.RED);
            drawBrace(canvas, paint, endText, null, null, startOx, endOx, startOy, endOy);
        }

        // Leaves the paint as red stroke, since drawBrace switches it to black fill for its text.
        paint.setStyle(Style.STROKE);
        paint.setColor(Color.RED);
    }

    /**
     * Draws a horizontal brace under the segment from startOx to endOx: hooks 2 to 6 dp in from
     * each end, a V notch 8 dp wide starting at the midpoint, and bars joining them 9 dp below.
     * Text goes 20 dp below that line: endText at the midpoint and the two optional names at the
     * ends. endText is drawn without a check and must not be null. The paint is left as black fill
     * at 18 dp text size.
     */
    private void drawBrace(Canvas canvas, Paint paint, String endText, String startText,
                           String lineName, float startOx, float endOx, float startOy, float endOy) {
        canvas.drawLine(startOx + Utils.dip2px(context, 2), startOy + Utils.dip2px(context, 4), startOx
                        + Utils.dip2px(context, 6), startOy + Utils.dip2px(context, 9),
                paint);
        canvas.drawLine(endOx - Utils.dip2px(context, 6), endOy + Utils.dip2px(context, 9), endOx
                        - Utils.dip2px(context, 2), endOy + Utils.dip2px(context, 4),
                paint);
        // Midpoint of the segment; the notch spans from here to 8 dp to its right.
        float centerOx = Utils.div(Utils.sub(endOx, startOx), 2) + startOx;

        float centerOy = startOy + Utils.dip2px(context, 9);
        canvas.drawLine(centerOx, centerOy,
                centerOx + Utils.dip2px(context, 4),
                centerOy + Utils.dip2px(context, 4), paint);
        canvas.drawLine(centerOx + Utils.dip2px(context, 4),
                centerOy + Utils.dip2px(context, 4), centerOx
                        + Utils.dip2px(context, 8), centerOy, paint);
        canvas.drawLine(startOx + Utils.dip2px(context, 6), startOy + Utils.dip2px(context, 9),
                centerOx, endOy + Utils.dip2px(context, 9), paint);
        canvas.drawLine(centerOx + Utils.dip2px(context, 8), startOy + Utils.dip2px(context, 9),
                endOx - Utils.dip2px(context, 6), endOy + Utils.dip2px(context, 9), paint);

        paint.setTextSize(Utils.dip2px(context, 18));
        paint.setStyle(Style.FILL);
        paint.setColor(Color.BLACK);

        canvas.drawText(endText, centerOx - Utils.dip2px(context, 6), centerOy
                + Utils.dip2px(context, 20), paint);
        if (startText != null && !startText.isEmpty()) {
            canvas.drawText(startText, startOx, centerOy + Utils.dip2px(context, 20), paint);
        }
        if (lineName != null && !lineName.isEmpty()) {
            canvas.drawText(lineName, endOx, centerOy + Utils.dip2px(context, 20), paint);
        }
    }

    /**
     * Resets the paint to red stroke each frame, since the helpers leave it as black fill. Then
     * draws by type: the circle modes, the polygon phases, or the shape at rest.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        paint.setAntiAlias(true);

        paint.setStyle(Style.STROKE);
        paint.setStrokeWidth(drawWidth);
        paint.setColor(Color.RED);

        // Both circle modes draw the same way; they differ only in the direction curAngle moves.
        if (this.type == DRAW_TYPE_CIRCLE || this.type == DRAW_TYPE_CIRCLE2) {
            // 画圆
            drawCircleLine(canvas, paint);
            drawMyArcInCircle(canvas, paint, curAngle);
        } else if (this.type == DRAW_TYPE_MULTISIDES) {

            // Phase 0 draws the last vertex's name, if it has one, at its start position. The text
            // size here is 18 px, not dp.
            if (rotateFlag == 0) {
                String text = null;
                if (textSparseArray != null) {
                    text = textSparseArray.get(this.sides.get(this.sides.size() - 1).sideId);
                }
                paint.setTextSize(18);
                paint.setStyle(Style.FILL);
                paint.setColor(Color.BLACK);

                int size = this.sides.size();
                float ox = this.sides.get(size - 1).startOx;
                float oy = this.sides.get(size - 1).startOy;
                if (text != null && !text.isEmpty()) {
                    canvas.drawText(text, ox, oy, paint);
                }

                // Switches back to stroke before drawing the turning shape.
                paint.setStyle(Style.STROKE);
                paint.setColor(Color.RED);
                drawRotateAllSides(canvas, paint);
            } else {

                // In phases above 0, px/py is where the last vertex started, the left end of the
                // baseline.
                int size = this.sides.size();
                float px = this.sides.get(size - 1).startOx;
                float py = this.sides.get(size - 1).startOy;
                {
                    // The baseline runs at the last vertex's start height, out to the current
                    // pivot, or to last_x once the roll is finished.
                    float ox = this.sides.get(index).changeOx;
                    float oy = py;
                    if (rotateFlag < size) { // 剩下最后一条边还需要画
                        canvas.drawLine(px, py, ox, oy, paint);
                    } else {
                        canvas.drawLine(px, py, last_x, py, paint);
                    }
                }

                // One brace per edge already laid flat. Edge i joins vertices size-1-i and
                // size-2-i and shows side size-2-i's length. textSparseArray is read here without
                // a null check, so labels must be loaded before a polygon roll.
                for (int i = 0; i < rotateFlag; i++) {

                    if (size - 2 - i < 0) {
                        break;
                    }
                    // The last vertex has rolled on by now, so the first edge starts from its
                    // start position, not from its changeOx.
                    if (i == 0) {
                        px = this.sides.get(size - 1).startOx;
                        py = this.sides.get(size - 1).startOy;
                    } else {
                        px = this.sides.get(size - 1 - i).changeOx;
                        py = this.sides.get(size - 1 - i).changeOy;
                    }

                    String startText = textSparseArray.get(this.sides.get(size - 1 - i).sideId);

                    float ox = this.sides.get(size - 2 - i).changeOx;
                    float oy = this.sides.get(size - 2 - i).changeOy;
                    String endText = "" + this.sides.get(size - 2 - i).abstractSideLen;
                    String lineName = textSparseArray.get(this.sides.get(size - 2 - i).sideId);

                    paint.setStyle(Style.STROKE);
                    paint.setColor(Color.RED);
                    canvas.drawLine(px + Utils.dip2px(context, 2), py + Utils.dip2px(context, 4), px
                                    + Utils.dip2px(context, 6), py + Utils.dip2px(context, 9),
                            paint);
                    canvas.drawLine(ox - Utils.dip2px(context, 6), oy + Utils.dip2px(context, 9), ox
                                    - Utils.dip2px(context, 2), oy + Utils.dip2px(context, 4),
                            paint);
                    float centerOx = Utils.div(Utils.sub(ox, px), 2) + px;

                    float centerOy = py + Utils.dip2px(context, 9);
                    canvas.drawLine(centerOx, centerOy,
                            centerOx + Utils.dip2px(context, 4),
                            centerOy + Utils.dip2px(context, 4), paint);
                    canvas.drawLine(centerOx + Utils.dip2px(context, 4),
                            centerOy + Utils.dip2px(context, 4), centerOx
                                    + Utils.dip2px(context, 8), centerOy, paint);
                    canvas.drawLine(px + Utils.dip2px(context, 6), py + Utils.dip2px(context, 9),
                            centerOx, oy + Utils.dip2px(context, 9), paint);
                    canvas.drawLine(centerOx + Utils.dip2px(context, 8), py + Utils.dip2px(context, 9),
                            ox - Utils.dip2px(context, 6), oy + Utils.dip2px(context, 9), paint);

                    paint.setTextSize(Utils.dip2px(context, 18));
                    paint.setStyle(Style.FILL);
                    paint.setColor(Color.BLACK);

                    canvas.drawText(endText, centerOx - Utils.dip2px(context, 6), centerOy
                            + Utils.dip2px(context, 20), paint);
                    if (startText != null && !startText.isEmpty()) {
                        canvas.drawText(startText, px, centerOy + Utils.dip2px(context, 20), paint);
                    }
                    if (lineName != null && !lineName.isEmpty()) {
                        canvas.drawText(lineName, ox, centerOy + Utils.dip2px(context, 20), paint);
                    }
                }

                // Once the roll is finished, the closing edge gets its brace as well.
                if(rotateFlag >= size){
                    drawLastLine(canvas, paint);
                }

                // Restores the stroke paint changed by the braces.
                paint.setStyle(Style.STROKE);
                paint.setStrokeWidth(drawWidth);
                paint.setColor(Color.RED);

                if(rotateFlag < size){
                    drawMyArcInMultiSides(canvas, paint);
                }
            }
        } else if (this.type == DRAW_TYPE_STOP) {
            // At rest: a full circle at movex, which setSideValues set to startx, or the closed
            // polygon with vertex names and side lengths.
            int size = this.sides.size();
            int count = size;
            if (count == 1) {
                float radio = this.sides.get(0).abstractSideLen; // 半径
                float wid = radio * 2;
                float left = movex + 0;
                float top = starty + 0;
                float right = left + wid;
                float bottom = top + wid;

                RectF rectF = new RectF(left, top, right, bottom);
                canvas.drawArc(rectF, 0, 360, false, paint);
            } else {
                path.rewind();
                path.moveTo(startx, starty);
                paint.setColor(Color.BLACK);
                paint.setTextSize(Utils.dip2px(context, 18));
                paint.setStyle(Style.FILL);

                String str = null;
                float lastOx = 0;
                float lastOy = 0;
                if (this.textSparseArray != null) {
                    str = this.textSparseArray.get(this.sides.get(0).sideId);
                }

                // Vertex 0's neighbours are vertex 1 and the last vertex.
                float xUp = this.sides.get(1).startOx - this.sides.get(0).startOx;
                float yUp = this.sides.get(1).startOy - this.sides.get(0).startOy;
                float xDown = this.sides.get(this.sides.size() - 1).startOx
                        - this.sides.get(0).startOx;
                float yDown = this.sides.get(this.sides.size() - 1).startOy
                        - this.sides.get(0).startOy;
                // Names are pushed outside the corner. Both neighbours to the right moves the text
                // 15 dp left, both to the left 3 dp right, both below 6 dp up and both above 10 dp
                // down; mixed directions add nothing. Example: neighbour offsets dx 10 and 4, dy
                // -5 and 8 give a 15 dp shift to the left and no vertical shift.
                if (xUp >= 0 && xDown >= 0) {
                    lastOx = -Utils.dip2px(context, 15);
                } else if (xUp <= 0 && xDown <= 0) {
                    lastOx = Utils.dip2px(context, 3);
                }
                if (yUp >= 0 && yDown >= 0) {
                    lastOy = -Utils.dip2px(context, 6);
                } else if (yUp <= 0 && yDown <= 0) {
                    lastOy = Utils.dip2px(context, 10);
                }

                if (str != null && !str.isEmpty()) {
                    canvas.drawText(str, startx + lastOx, starty + lastOy, paint);
                }

                // The closing edge from vertex 0 to the last vertex is labelled at its midpoint
                // with the last side's length.
                float ox = Utils.div(xDown, 2) + this.sides.get(0).startOx;
                float oy = Utils.div(yDown, 2) + this.sides.get(0).startOy;

                str = "" + this.sides.get(this.sides.size() - 1).abstractSideLen;
                canvas.drawText(str, ox, oy, paint);

                // 画线
                for (int i = 1; i < sides.size(); i++) {
                    xUp = this.sides.get(i - 1).startOx - this.sides.get(i).startOx;
                    yUp = this.sides.get(i - 1).startOy - this.sides.get(i).startOy;
                    if (i != sides.size() - 1) {
                        xDown = this.sides.get(i + 1).startOx - this.sides.get(i).startOx;
                        yDown = this.sides.get(i + 1).startOy - this.sides.get(i).startOy;
                    } else {
                        xDown = this.sides.get(0).startOx - this.sides.get(i).startOx;
                        yDown = this.sides.get(0).startOy - this.sides.get(i).startOy;
                    }
                    if (xUp >= 0 && xDown >= 0) {
                        lastOx = -Utils.dip2px(context, 15);
                    } else if (xUp <= 0 && xDown <= 0) {
                        lastOx = Utils.dip2px(context, 3);
                    } else {
                        lastOx = 0;
                    }
                    if (yUp >= 0 && yDown >= 0) {
                        lastOy = -Utils.dip2px(context, 6);
                    } else if (yUp <= 0 && yDown <= 0) {
                        lastOy = Utils.dip2px(context, 10);
                    } else {
                        lastOy = 0;
                    }

                    ox = this.sides.get(i).startOx;
                    oy = this.sides.get(i).startOy;
                    path.lineTo(ox, oy);
                    str = null;
                    if (this.textSparseArray != null) {
                        str = this.textSparseArray.get(this.sides.get(i).sideId);
                    }

                    if (str != null && !str.isEmpty()) {
                        canvas.drawText(str, ox + lastOx, oy + lastOy, paint);
                    }

                    ox = Utils.div(xUp, 2) + this.sides.get(i).startOx;
                    oy = Utils.div(yUp, 2) + this.sides.get(i).startOy;

                    str = "" + this.sides.get(i - 1).abstractSideLen;
                    canvas.drawText(str, ox, oy, paint);
                }

                // Closes the path back to vertex 0 before stroking it red.
                ox = this.sides.get(0).startOx;
                oy = this.sides.get(0).startOy;
                path.lineTo(ox, oy);

                paint.setStyle(Style.STROKE);
                paint.setColor(Color.RED);
                canvas.drawPath(path, paint);
            }
        }
    }

    /**
     * Polar position of one vertex around the current pivot. angle is its start angle, curAngle
     * its angle after the turning so far, and len its fixed distance. x/y hold the point last
     * drawn, which later phases read back.
     */
    public class RotatePointInfo {
        private float x;
        private float y;
        private float angle;
        private float curAngle;
        private float len;
    }
}
