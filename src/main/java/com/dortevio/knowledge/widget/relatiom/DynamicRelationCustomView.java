/*
 * Lays out a central point view with related point views around it, animates them into place, lets
 * the user drag them, and draws connecting lines with direction arrows. setData must run before
 * createPoint: it splits relations into incoming (restrict type 1) and outgoing (restrict type 2)
 * lists and precomputes one slot per relation, and createPoint takes those slots from the front as
 * each view is added. Views, their home positions and their entry animations share one index
 * order, with index 0 as the center. Touch handling hit-tests those views, moves them with
 * layout(), and reports a drop on the center or a tap through OnPointChangeListence.
 */
package com.dortevio.knowledge.widget.relatiom;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.OvershootInterpolator;
import android.widget.RelativeLayout;

import com.dortevio.conmonmodule.utils.Utils;
import com.dortevio.conmonmodule.utils.klog.KLog;
import com.dortevio.knowledge.mvvm.bean.ExamPointBean;
import com.dortevio.knowledge.mvvm.bean.ExamReletionBean;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class DynamicRelationCustomView extends RelativeLayout {
    private Context mContext;
    private List<ExamPointView> mExamPointList = new ArrayList();
    private int nRandomPos = 0;
    /**
     * Home position of each added view, parallel to mExamPointList; entry 0 is the center and is
     * the start point of every later view's entry animation.
     */
    private List<BPos> mBallsPos = new ArrayList();

    /**
     * Home coordinates recorded for the view at index.
     */
    class BPos {
        public int index;
        public float x;
        public float y;

        BPos() {
        }
    }

    /**
     * Hit-test result: the touched view's index and the offset from the touch to that view's
     * top-left corner, kept so a drag does not make the view jump to the finger.
     */
    class BallPs {
        public float diffx;
        public float diffy;
        public int index;

        BallPs() {
        }
    }

    private Paint mPaint = null;
    private Random mRandom;
    private float mX = 0.0f;
    private float mY = 0.0f;
    /**
     * Start delay for the next entry animation; it grows by 500 ms per created view so views fly
     * out one after another, and clearAllBalls resets it.
     */
    private int mDelayTime = 0;
    private int mDurationTime = 1000;
    /**
     * Pixel position of the center view; the slots computed in setData are spread around it.
     */
    private int defaultPointX = 850;
    private int defaultPointY = 284;
    /**
     * Horizontal distance from the center to the incoming column on the left and, before offsets,
     * to the outgoing arc on the right.
     */
    int radius = 300;
    /**
     * Starts an AnimatorSet carried in a message, so playAnimation can delay the start and
     * clearAllBalls can drop pending starts by removing ANIMATION messages.
     */
    private Handler mHandler = new Handler() {

        public void handleMessage(Message msg) {
            if (msg.what == ANIMATION) {
                ((AnimatorSet) msg.obj).start();
            }
        }
    };
    private final static int ANIMATION = 0;
    private OnPointChangeListence onPointChangeListence;
    private List<ExamReletionBean.DataDTO> enterExamReletionList = new ArrayList();
    private List<ExamReletionBean.DataDTO> outExamReletionList = new ArrayList();
    private List<ExamPointBean> exterExamPointBeansList = new ArrayList();
    private List<ExamPointBean> outExamPointBeansList = new ArrayList();

    public DynamicRelationCustomView(Context context) {
        super(context);
        mContext = context;
        initView();
    }

    public DynamicRelationCustomView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initView();
    }

    public DynamicRelationCustomView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        initView();
    }

    private void initView() {
        // A ViewGroup skips onDraw by default, so without this the connecting lines would never be
        // drawn.
        setWillNotDraw(false);
        mExamPointList.clear();
        mRandom = new Random();
        this.mPath = new Path();
        // One paint serves both the lines and the filled arrow heads.
        this.mPaint = new Paint();
        this.mPaint.setColor(Color.parseColor("#268afa"));
        this.mPaint.setStrokeWidth(2.0f);
        this.mPaint.setAntiAlias(true);
    }

    /**
     * Rebuilds the slot lists from scratch. Relations with a restrict type other than 1 or 2 are
     * dropped, and null or empty data leaves all four lists empty.
     */
    public void setData(List<ExamReletionBean.DataDTO> data) {
        this.enterExamReletionList.clear();
        this.outExamReletionList.clear();
        this.exterExamPointBeansList.clear();
        this.outExamPointBeansList.clear();
        if (!Utils.isEmpty(data)) {
            for (int i = 0; i < data.size(); i++) {
                if (data.get(i).getRestrictType() == 1) {
                    this.enterExamReletionList.add(data.get(i));
                } else if (data.get(i).getRestrictType() == 2) {
                    this.outExamReletionList.add(data.get(i));
                }
            }
        }
        if (!Utils.isEmpty(this.outExamReletionList)) {
            int rightInterval = 0;
            int offsetOut = 0;
            // Four or more outgoing points spread over 2.2 times defaultPointY instead of twice
            // it. For 4 points, 2.2 * 284 / 5 = 124.96 is cast to 124, giving y = 124, 248, 372
            // and 496.
            if (this.outExamReletionList.size() >= 4) {
                rightInterval = (int) ((2.2d * ((double) this.defaultPointY)) / ((double) (this.outExamReletionList.size() + 1)));
                offsetOut = 50;
            } else {
                rightInterval = (this.defaultPointY * 2) / (this.outExamReletionList.size() + 1);
                offsetOut = 50;
            }
            for (int i = 0; i < this.outExamReletionList.size(); i++) {
                float Xout = 0.0f;
                float Yout = 0.0f;
                // The first half of the points step 30 px further right each time and the rest
                // step back, which forms an arc. For 3 points the offsets 50, 80 and 50 give x =
                // 1200, 1230 and 1200, with y = 142, 284 and 426.
                if (i < this.outExamReletionList.size() / 2) {
                    Xout = (float) (this.defaultPointX + offsetOut + this.radius);
                    offsetOut = 30 + offsetOut;
                } else {
                    Xout = (float) (this.defaultPointX + offsetOut + this.radius);
                    offsetOut -= 30;
                }
                Yout = (float) ((i + 1) * rightInterval);
                KLog.e("pointview-test", "  X:  " + Xout + "   y:  " + Yout);
                ExamPointBean outPointBean = new ExamPointBean((int) Xout, (int) Yout);
                this.outExamPointBeansList.add(outPointBean);
            }
        }
        if (!Utils.isEmpty(this.enterExamReletionList)) {
            // Incoming points sit in one column at defaultPointX - radius, evenly spaced. For 2
            // points the interval is 568 / 3 = 189, so y = 189 and 378 at x = 550.
            int leftInterval = (this.defaultPointY * 2) / (this.enterExamReletionList.size() + 1);
            for (int i = 0; i < this.enterExamReletionList.size(); i++) {
                float Yenter = (float) ((i + 1) * leftInterval);
                ExamPointBean enterPointBean = new ExamPointBean((int) (((float) this.defaultPointX) - ((float) this.radius)), (int) Yenter);
                this.exterExamPointBeansList.add(enterPointBean);
            }
        }
    }

    /**
     * Adds a point view and schedules its entry animation. The first view added becomes the
     * center: it is visible at once and animates from and to its own position. Each later view
     * starts invisible and takes the next free slot of its mark (1 incoming, 2 outgoing), or the
     * center position for any other mark. For marks 1 and 2 the matching slot list must not be
     * empty, or get(0) throws.
     */
    public void createPoint(ExamPointView point) {
        mRandom.setSeed(System.currentTimeMillis());
        nRandomPos = 0;
        if (mExamPointList.size() == 0) {
            point.setVisibility(View.VISIBLE);
        } else {
            point.setVisibility(View.INVISIBLE);
        }
        // Margins place the view's layout box at its home slot; the animation then uses
        // translation to fly it there from the center.
        RelativeLayout.LayoutParams rl = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        if (mExamPointList.size() == 0) {
            rl.leftMargin = this.defaultPointX;
            rl.topMargin = this.defaultPointY;
        } else if (point.getmMark() == 1) {
            rl.leftMargin = this.exterExamPointBeansList.get(0).getPointX();
            rl.topMargin = this.exterExamPointBeansList.get(0).getPointY();
        } else if (point.getmMark() == 2) {
            rl.leftMargin = this.outExamPointBeansList.get(0).getPointX();
            rl.topMargin = this.outExamPointBeansList.get(0).getPointY();
        } else {
            rl.leftMargin = this.defaultPointX;
            rl.topMargin = this.defaultPointY;
        }
        point.setLayoutParams(rl);
        BPos bp = new BPos();
        bp.index = mExamPointList.size();
        if (mExamPointList.size() == 0) {
            rl.leftMargin = this.defaultPointX;
            rl.topMargin = this.defaultPointY;
            bp.x = (float) this.defaultPointX;
            bp.y = (float) this.defaultPointY;
        } else if (point.getmMark() == 1) {
            bp.x = (float) this.exterExamPointBeansList.get(0).getPointX();
            bp.y = (float) this.exterExamPointBeansList.get(0).getPointY();
        } else if (point.getmMark() == 2) {
            bp.x = (float) this.outExamPointBeansList.get(0).getPointX();
            bp.y = (float) this.outExamPointBeansList.get(0).getPointY();
        } else {
            bp.x = (float) this.defaultPointX;
            bp.y = (float) this.defaultPointY;
        }
        mBallsPos.add(bp);
        // Stops ancestors from intercepting the gesture, so a scrolling container does not take
        // over a drag that starts on a point.
        point.setOnTouchListener(this.onTouchListener);
        addView(point);
        mExamPointList.add(point);
        // Every view flies from the center's home position (entry 0) to its own home, with start
        // delays of 0, 500, 1000 ms and so on in creation order.
        playAnimation(mBallsPos.size() - 1, mBallsPos.get(0).x, mBallsPos.get(0).y, this.mDelayTime);
        this.mDelayTime += 500;
        // Uses up the slot just taken, so the next view with the same mark gets the following one.
        if (point.getmMark() == 1) {
            this.exterExamPointBeansList.remove(0);
        } else if (point.getmMark() == 2) {
            this.outExamPointBeansList.remove(0);
        }
    }

    private void playAnimation(int index, float x, float y) {
        playAnimation(index, x, y, 0);
    }

    /**
     * Animates the view's x and y properties from (x, y) to its recorded home with an overshoot.
     * The duration parameter is the start delay; the length is always mDurationTime. The set is
     * stored as the view's tag so clearAllBalls can cancel it.
     */
    private void playAnimation(final int index, float x, float y, int duration) {
        ObjectAnimator oa = ObjectAnimator.ofFloat(mExamPointList.get(index), "x", x, mBallsPos.get(index).x);
        ObjectAnimator ob = ObjectAnimator.ofFloat(mExamPointList.get(index), "y", y, mBallsPos.get(index).y);
        // Redraws the parent on each frame so the connecting lines follow the moving view.
        oa.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            public void onAnimationUpdate(ValueAnimator animation) {
                DynamicRelationCustomView.this.invalidate();
            }
        });
        oa.addListener(new Animator.AnimatorListener() {

            // Views created hidden become visible only when their animation actually starts, which
            // also keeps onDraw from drawing their lines before then.
            public void onAnimationStart(Animator animation) {
                DynamicRelationCustomView.this.mExamPointList.get(index).setVisibility(View.VISIBLE);
                DynamicRelationCustomView.this.invalidate();
            }

            public void onAnimationEnd(Animator animation) {
                DynamicRelationCustomView.this.invalidate();
            }

            public void onAnimationRepeat(Animator animation) {
            }

            public void onAnimationCancel(Animator animation) {
            }
        });
        AnimatorSet as = new AnimatorSet();
        as.play(oa).with(ob);
        as.setDuration((long) mDurationTime);
        as.setInterpolator(new OvershootInterpolator());
        mExamPointList.get(index).setTag(as);
        Message m = new Message();
        m.what = ANIMATION;
        m.obj = as;
        mHandler.sendMessageDelayed(m, (long) duration);
    }

    /**
     * Cancels pending and running entry animations and forgets all views and home positions, so
     * the next createPoint starts a new center with zero delay. The slot lists built by setData
     * are left as they are.
     */
    public void clearAllBalls() {
        mHandler.removeMessages(ANIMATION);
        mBallsPos.clear();
        for (int i = 0; i < mExamPointList.size(); i++) {
            // Only views whose tag was set by playAnimation hold an AnimatorSet; after cancelling,
            // the target is cleared so the animator no longer refers to the view.
            if (mExamPointList.get(i).getTag() instanceof AnimatorSet) {
                ((AnimatorSet) mExamPointList.get(i).getTag()).cancel();
                ((AnimatorSet) mExamPointList.get(i).getTag()).setTarget(null);
            }
        }
        mExamPointList.clear();
        this.mDelayTime = 0;
    }

    public void setOnPointChange(OnPointChangeListence onPointChangeListence) {
        this.onPointChangeListence = onPointChangeListence;
    }

    public interface OnPointChangeListence {
        void pointChange(ExamReletionBean.DataDTO dataDTO);

        void pointOnClick(String str);
    }

    /**
     * Returns false so the child does not consume the event; it only asks ancestors not to
     * intercept.
     */
    private View.OnTouchListener onTouchListener = new View.OnTouchListener() {

        public boolean onTouch(View v, MotionEvent event) {
            if (v instanceof ExamPointView) {
                v.getParent().requestDisallowInterceptTouchEvent(true);
            }
            return false;
        }
    };
    private BallPs mBallPs = null;

    /**
     * Returns the first view in list order whose box contains the point, or null. The box comes
     * from getX/getY (layout position plus translation) and the size measured by ExamPointView.
     * diffx and diffy are zero or negative: touching (910, 300) on a view at (850, 284) gives -60
     * and -16.
     */
    private BallPs getBallIndex(float x, float y) {
        BallPs bp = new BallPs();
        for (int i = 0; i < mExamPointList.size(); i++) {
            if (x >= mExamPointList.get(i).getX() && x <= mExamPointList.get(i).getX() + ((float) mExamPointList.get(i).getViewWidth()) && y >= mExamPointList.get(i).getY() && y <= mExamPointList.get(i).getY() + ((float) mExamPointList.get(i).getViewHeight())) {
                bp.index = i;
                bp.diffx = mExamPointList.get(i).getX() - x;
                bp.diffy = mExamPointList.get(i).getY() - y;
                return bp;
            }
        }
        return null;
    }

    /**
     * Handles drag and tap for the point views. ACTION_DOWN must return true so this view receives
     * the following MOVE and UP events. Movement within 8 px on both axes counts as a tap.
     */
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                this.mX = x;
                this.mY = y;
                this.mBallPs = getBallIndex(x, y);
                return true;
            case MotionEvent.ACTION_UP:
                // A real drag ends by flying the view back from where it was dropped to its home;
                // a short touch on a view reports a tap with its knowledge name.
                if (Math.abs(x - this.mX) > 8.0f || Math.abs(y - this.mY) > 8.0f) {
                    int mIndex = -1;
                    if (this.mBallPs != null) {
                        mIndex = this.mBallPs.index;
                    }
                    final int index = mIndex;
                    if (index != -1) {
                        playAnimation(index, this.mExamPointList.get(index).getX(), this.mExamPointList.get(index).getY());
                        // Snap the view's layout to its home position shortly before the animation ends
                        DynamicRelationCustomView.this.mHandler.postDelayed(new Runnable() {

                            public void run() {
                                DynamicRelationCustomView.this.mExamPointList.get(index).layout((int) DynamicRelationCustomView.this.mBallsPos.get(index).x, (int) DynamicRelationCustomView.this.mBallsPos.get(index).y, ((int) DynamicRelationCustomView.this.mBallsPos.get(index).x) + DynamicRelationCustomView.this.mExamPointList.get(index).getViewWidth(), ((int) DynamicRelationCustomView.this.mBallsPos.get(index).y) + DynamicRelationCustomView.this.mExamPointList.get(index).getViewHeight());
                            }
                        }, (long) (DynamicRelationCustomView.this.mDurationTime - 100));
                        break;
                    }
                } else if (this.mBallPs != null && this.onPointChangeListence != null) {
                    this.onPointChangeListence.pointOnClick(this.mExamPointList.get(this.mBallPs.index).getKnowledgeName());
                    break;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // Ignores jitter under the tap threshold, and ignores moves that began on empty
                // space.
                if ((Math.abs(x - this.mX) <= 8.0f && Math.abs(y - this.mY) <= 8.0f) || this.mBallPs == null) {
                    return super.onTouchEvent(event);
                }
                int index = this.mBallPs.index;
                RelativeLayout.LayoutParams rl = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                // layout() places the box without translation, so the current translation is
                // subtracted to keep the visible view at the finger plus the offset from
                // ACTION_DOWN. For example, finger x 500, diffx -20 and translationX 30 give left
                // 450 and a visible x of 480. This moves the view without changing its layout
                // params.
                rl.leftMargin = (int) ((this.mBallPs.diffx + x) - this.mExamPointList.get(index).getTranslationX());
                rl.topMargin = (int) ((this.mBallPs.diffy + y) - this.mExamPointList.get(index).getTranslationY());
                rl.width = this.mExamPointList.get(index).getViewWidth();
                rl.height = this.mExamPointList.get(index).getViewHeight();
                this.mExamPointList.get(index).layout(rl.leftMargin, rl.topMargin, rl.leftMargin + rl.width, rl.topMargin + rl.height);
                KLog.e("huandfnsdfndsf", " left :  " + ((int) ((this.mBallPs.diffx + x) - this.mExamPointList.get(index).getTranslationX())) + "  top:  " + ((int) ((this.mBallPs.diffy + y) - this.mExamPointList.get(index).getTranslationY())) + "   index:  " + this.mBallPs.index + "  diffx:  " + this.mBallPs.diffx + "    diffy:  " + this.mBallPs.diffy);
                // Dragging any view but the center onto the center reports its relation on every
                // MOVE event while the overlap lasts; the event is consumed only when a listener
                // is set.
                if (this.mBallPs.index != 0 && isMoveCenter(this.mExamPointList.get(index))) {
                    if (this.onPointChangeListence != null) {
                        this.onPointChangeListence.pointChange(this.mExamPointList.get(this.mBallPs.index).getExamRelationBean());
                        return true;
                    }
                }
                break;
        }
        return super.onTouchEvent(event);
    }

    /**
     * True when the dragged view's bottom-right corner, pulled in by 100 px on each axis, lies
     * inside the center view's box. For example, a center at x 850 with width 200 spans 850–1050,
     * and a view at x 800 with width 200 gives 900, which is inside.
     */
    private boolean isMoveCenter(ExamPointView b) {
        boolean ret = true;
        if (ret && b.getX() + ((float) b.getViewWidth()) + -100.0f >= this.mExamPointList.get(0).getX()) {
            ret = true;
        } else {
            ret = false;
        }
        if (ret && b.getX() + ((float) b.getViewWidth()) + -100.0f <= this.mExamPointList.get(0).getX() + ((float) this.mExamPointList.get(0).getViewWidth())) {
            ret = true;
        } else {
            ret = false;
        }
        if (ret && b.getY() + ((float) b.getViewHeight()) + -100.0f >= this.mExamPointList.get(0).getY()) {
            ret = true;
        } else {
            ret = false;
        }
        if (!ret || b.getY() + ((float) b.getViewHeight()) + -100.0f > this.mExamPointList.get(0).getY() + ((float) this.mExamPointList.get(0).getViewHeight())) {
            return false;
        }
        return true;
    }

    private Path mPath;

    /**
     * Draws one line from the center to each other view, with an arrow at its midpoint for marks 1
     * and 2. Drawing stops at the first view that is not yet visible, and because entry animations
     * start in creation order, the lines after it are skipped as well.
     */
    protected void onDraw(Canvas canvas) {
        float[][] linePoints = getDrawLinesPoints();
        if (linePoints != null) {
            for (int k = 0; k < linePoints.length; k++) {
                if (this.mExamPointList.get(k + 1).getVisibility() != View.VISIBLE) {
                    return;
                }
                canvas.drawLines(linePoints[k], this.mPaint);
                if (this.mExamPointList.get(k + 1).hasArrows()) {
                    // The y difference is negated because screen y grows downward, which gives a
                    // math-style angle. Multiplying by the orientation (1 for mark 2, -1 for mark
                    // 1) points the arrow away from the center for outgoing relations and toward
                    // it for incoming ones.
                    double rad = xy_to_rad((double) (((linePoints[k][2] - linePoints[k][0]) * ((float) this.mExamPointList.get(k + 1).getArrowsOritation())) * ((float) 1)), (double) ((-(linePoints[k][3] - linePoints[k][1])) * ((float) this.mExamPointList.get(k + 1).getArrowsOritation())));
                    paintArrow((int) ((linePoints[k][0] + linePoints[k][2]) / ((float) 2)), (int) ((linePoints[k][1] + linePoints[k][3]) / ((float) 2)), (float) rad, this.mPaint, canvas);
                }
            }
        }
    }

    /**
     * Returns one row {startX, startY, endX, endY} per non-center view, with row k for view k + 1,
     * or null when there are fewer than two views. Both ends are offset by the center view's half
     * width and image radius, so each line joins the same relative spot on both views, sized by
     * the center.
     */
    private float[][] getDrawLinesPoints() {
        if (this.mExamPointList.size() <= 1) {
            return null;
        }
        float[][] points = (float[][]) Array.newInstance(Float.TYPE, this.mExamPointList.size() - 1, 4);
        for (int i = 1; i < this.mExamPointList.size(); i++) {
            points[i - 1][0] = (this.mExamPointList.get(0).getX() + (this.mExamPointList.get(0).getViewWidth() / 2)) + 0.0f;
            points[i - 1][1] = this.mExamPointList.get(0).getY() + ((float) this.mExamPointList.get(0).getRadius());
            points[i - 1][2] = (this.mExamPointList.get(i).getX() + (this.mExamPointList.get(0).getViewWidth() / 2)) + 0.0f;
            points[i - 1][3] = this.mExamPointList.get(i).getY() + ((float) this.mExamPointList.get(0).getRadius());
        }
        return points;
    }

    /**
     * Fills a triangle whose tip is at (x, y). The two other corners lie 20 px back along the
     * direction rad, each turned 0.22 rad to one side. Sine is added to y because rad was built
     * with y flipped.
     */
    private void paintArrow(int x, int y, float rad, Paint paint, Canvas canvas) {
        this.mPath.reset();
        this.mPath.moveTo((float) (((double) x) - (20.0d * Math.cos(rad - 0.22d))), (float) (((double) y) + (20.0d * Math.sin(rad - 0.22d))));
        this.mPath.lineTo((float) x, (float) y);
        this.mPath.lineTo((float) (((double) x) - (20.0d * Math.cos(rad + 0.22d))), (float) (((double) y) + (20.0d * Math.sin(rad + 0.22d))));
        this.mPath.lineTo((float) (((double) x) - (20.0d * Math.cos(rad - 0.22d))), (float) (((double) y) + (20.0d * Math.sin(rad - 0.22d))));
        this.mPath.close();
        if (!this.mPath.isEmpty()) {
            canvas.drawPath(this.mPath, paint);
        }
    }

    // Angle of the vector (x, y) in radians, normalized to [0, 2π)
    private double xy_to_rad(double x, double y) {
        double rad = 0.0d;
        // Vertical vectors are handled separately to avoid dividing by zero. For negative x, π is
        // added because atan only covers -π/2 to π/2; for example, (-1, 1) gives atan(-1) + π =
        // 3π/4.
        if (Math.abs(x) < 1.0E-100d) {
            if (Math.abs(y) < 1.0E-100d) {
                rad = 0.0d;
            } else if (y > 0.0d) {
                rad = 1.5707963267948966d;
            } else {
                rad = 4.71238898038469d;
            }
        } else if (x < 0.0d) {
            rad = Math.atan(y / x) + 3.141592653589793d;
        } else {
            rad = Math.atan(y / x);
        }
        if (rad < 0.0d) {
            return rad + 6.283185307179586d;
        }
        return rad;
    }
}
