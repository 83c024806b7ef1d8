/*
 * Lays out up to nine knowledge-point balls around a first ball, draws a line from the first
 * ball's centre to every other visible ball, and lets the user drag, tap or drop balls onto the
 * first one. Each add records a home slot in mBallsPos and queues an overshoot animation through
 * mHandler, staggered by 500 ms per ball. Touch handling finds the ball under the finger on
 * ACTION_DOWN, moves it by layout margins on ACTION_MOVE, and on ACTION_UP either springs it home
 * or reports a tap. The hosting Context receives tap and drop events through OnBallChange, and
 * clearAllBalls resets all state.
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
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.OvershootInterpolator;
import android.widget.RelativeLayout;

import com.dortevio.knowledge.R;

import java.util.ArrayList;
import java.util.Random;

public class RelationCustomView extends RelativeLayout {
    private final static String TAG = "RelaCustom";
    private static final int ANIMATION = 0;
    /**
     * Slot positions read from dimension resources in the constructor and in setSmallWindow; slot
     * 0 always receives the first ball, and every line starts from that ball.
     */
    private QPoint[] Node12Pos=null;
    /**
     * Fixed raw pixel slots used only by addBall(BallView, int), which takes them in order of
     * addition rather than at random.
     */
    final QPoint[] Node12Pos1={   //初始知识点小球位置
            new QPoint(217, 473),
            new QPoint(217, 173),
            new QPoint(417, 263),
            new QPoint(417, 473),
            new QPoint(417, 683),
            new QPoint(217, 773),
            new QPoint(17, 683),
            new QPoint(17, 473),
            new QPoint(17, 263)
    };
    private Paint mPaint = null;
    private ArrayList<BallView> mBalls = new ArrayList<BallView>(); // 存放知识点小球对象

    /**
     * Parallel to mBalls: entry i holds the home top-left position that ball i animates to and
     * springs back to.
     */
    private ArrayList<BPos> mBallsPos = new ArrayList<BPos>();  //存放知识点小球位置

    /**
     * Grows by 500 for every added ball, so balls appear at 0, 500, 1000 ms and so on; reset to 0
     * only by clearAllBalls.
     */
    private int mDelayTime = 0;  //动画的延迟时间
    /**
     * Ball grabbed on ACTION_DOWN, or null when the press missed every ball; read by the later
     * MOVE and UP events.
     */
    private BallPs mBallPs = null;

    private OnBallChange mOnBallChange = null;
    /**
     * Press-down point, compared with later events to tell a tap from a drag using an 8 pixel
     * threshold.
     */
    private float mX = 0;
    private float mY = 0;
    /**
     * Indexes into Node12Pos still free for addBall(BallView); each index is removed once used.
     */
    private ArrayList<Integer> mPosList = new ArrayList<Integer>();  //剩余可用的位置
    private Random mRandom = null;


    private Path mPath;

    public RelationCustomView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint = new Paint();
        mPaint.setColor(Color.argb(255, 251, 99, 99));
        mPaint.setStrokeWidth(3);
        mPaint.setAntiAlias(true);

        // The hosting Context must implement OnBallChange, otherwise this cast throws
        // ClassCastException while the view is inflated.
        mOnBallChange = (OnBallChange) context;
        mPath = new Path();
        Drawable db = getBackground();
        // A ViewGroup skips onDraw unless it has a background, so a transparent one is set to make
        // the connecting lines and arrows draw.
        if (db == null) {
            this.setBackgroundColor(Color.TRANSPARENT);
        }
        Node12Pos = new QPoint[]{   //初始知识点小球位置
                new QPoint(getResources().getDimensionPixelSize(R.dimen.kow_pos_x1), getResources().getDimensionPixelSize(R.dimen.kow_pos_y1)),
                new QPoint(getResources().getDimensionPixelSize(R.dimen.kow_pos_x2), getResources().getDimensionPixelSize(R.dimen.kow_pos_y2)),
                new QPoint(getResources().getDimensionPixelSize(R.dimen.kow_pos_x3), getResources().getDimensionPixelSize(R.dimen.kow_pos_y3)),
                new QPoint(getResources().getDimensionPixelSize(R.dimen.kow_pos_x4), getResources().getDimensionPixelSize(R.dimen.kow_pos_y4)),
                new QPoint(getResources().getDimensionPixelSize(R.dimen.kow_pos_x5), getResources().getDimensionPixelSize(R.dimen.kow_pos_y5)),
                new QPoint(getResources().getDimensionPixelSize(R.dimen.kow_pos_x6), getResources().getDimensionPixelSize(R.dimen.kow_pos_y6)),
                new QPoint(getResources().getDimensionPixelSize(R.dimen.kow_pos_x7), getResources().getDimensionPixelSize(R.dimen.kow_pos_y7)),
                new QPoint(getResources().getDimensionPixelSize(R.dimen.kow_pos_x8), getResources().getDimensionPixelSize(R.dimen.kow_pos_y8)),
                new QPoint(getResources().getDimensionPixelSize(R.dimen.kow_pos_x9), getResources().getDimensionPixelSize(R.dimen.kow_pos_y9))
        };
        mRandom = new Random();
        for (int i = 0; i < Node12Pos.length; i++) {
            mPosList.add(i);
        }
    }

    private void playAnimation(int index, float start_x, float start_y) {  //从指定位置弹回原位，无延迟
        playAnimation(index, start_x, start_y, 0);
    }


    /**
     * Builds a one-second overshoot animation of the ball's x and y from the start point to its
     * home in mBallsPos, then starts it through mHandler after delayTime milliseconds.
     */
    private void playAnimation(final int index, float start_x, float start_y, int delayTime) {

        ObjectAnimator oa = ObjectAnimator.ofFloat(mBalls.get(index), "x", new float[]{
                start_x, mBallsPos.get(index).x}); //改变X轴坐标

        ObjectAnimator ob = ObjectAnimator.ofFloat(mBalls.get(index), "y", new float[]{
                start_y, mBallsPos.get(index).y}); //改变Y轴坐标



        // The lines in onDraw follow the balls' current positions, so the parent redraws on every
        // animation frame.
        oa.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                RelationCustomView.this.invalidate();
            }
        });

        oa.addListener(new Animator.AnimatorListener() {

            @Override
            public void onAnimationStart(Animator animation) {
                // Balls after the first are added INVISIBLE and only show once their delayed
                // animation begins.
                mBalls.get(index).setVisibility(View.VISIBLE);
                RelationCustomView.this.invalidate();
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                RelationCustomView.this.invalidate();
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }
        });


        AnimatorSet as = new AnimatorSet();
        as.play(oa).with(ob);
        as.setDuration(1000);      //设置动画运行的时长
        as.setInterpolator(new OvershootInterpolator()); //设置变化速率
        // Kept on the ball so clearAllBalls can cancel the animation and detach its target.
        mBalls.get(index).setTag(as);

        Message m = new Message();
        m.what = ANIMATION;
        m.obj = as;
        // The animation starts from a Handler message rather than through a start delay, so
        // clearAllBalls can drop every pending start with a single removeMessages call.
        mHandler.sendMessageDelayed(m, delayTime);
    }


    private float getDx(float x, float y, float px, float py, int speed, int index) {
        float nRet = 0;
        if (x == px) {
            nRet = 0;
        } else if (y == py) {
            if (x > px) {
                nRet = speed;
            } else {
                nRet = -speed;
            }
        } else {
            nRet = (float) (speed * Math.cos(Math.atan2(y - py, x - px) * (180 / Math.PI)));
        }
        return nRet;
    }

    private float getDy(float x, float y, float px, float py, int speed) {
        float nRet = 0f;
        if (y == py) {
            nRet = 0;
        } else if (x == px) {
            if (y > py) {
                nRet = speed;
            } else {
                nRet = -speed;
            }
        } else {
            nRet = (float) (speed * Math.sin(Math.atan2(y - py, x - px) * (180 / Math.PI)));
        }
        return nRet;
    }

    /**
     * Runs on the looper of the thread that created the view and starts any AnimatorSet that
     * arrives with what ANIMATION.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case ANIMATION:
                    ((AnimatorSet) msg.obj).start();
                    break;
                default:
                    break;
            }
        }
    };

    private float getDiffX(float px) {
        float nRet = 0;
        if (px == Node12Pos[0].getX())
            return 0;
        if (px > Node12Pos[0].getX()) {
            nRet = 4;
        } else {
            nRet = -4;
        }
        return nRet;
    }

    private float getDiffY(float py) {
        float nRet = 0;
        if (py == Node12Pos[0].getY())
            return 0;
        if (py > Node12Pos[0].getY()) {
            nRet = 4;
        } else {
            nRet = -4;
        }
        return nRet;
    }

    /**
     * Swaps the slot table for the small-window x dimensions while keeping the same y dimensions.
     * This only affects balls added afterwards, because existing homes in mBallsPos and the free
     * indexes in mPosList are left as they are.
     */
    public void setSmallWindow(Boolean isSmall){
        if(isSmall){
            Node12Pos = new QPoint[]{
                    new QPoint(getResources().getDimensionPixelSize(R.dimen.kow_pos_small_x1), getResources().getDimensionPixelSize(R.dimen.kow_pos_y1)),
                    new QPoint(getResources().getDimensionPixelSize(R.dimen.kow_pos_small_x2), getResources().getDimensionPixelSize(R.dimen.kow_pos_y2)),
                    new QPoint(getResources().getDimensionPixelSize(R.dimen.kow_pos_small_x3), getResources().getDimensionPixelSize(R.dimen.kow_pos_y3)),
                    new QPoint(getResources().getDimensionPixelSize(R.dimen.kow_pos_small_x4), getResources().getDimensionPixelSize(R.dimen.kow_pos_y4)),
                    new QPoint(getResources().getDimensionPixelSize(R.dimen.kow_pos_small_x5), getResources().getDimensionPixelSize(R.dimen.kow_pos_y5)),
                    new QPoint(getResources().getDimensionPixelSize(R.dimen.kow_pos_small_x6), getResources().getDimensionPixelSize(R.dimen.kow_pos_y6)),
                    new QPoint(getResources().getDimensionPixelSize(R.dimen.kow_pos_small_x7), getResources().getDimensionPixelSize(R.dimen.kow_pos_y7)),
                    new QPoint(getResources().getDimensionPixelSize(R.dimen.kow_pos_small_x8), getResources().getDimensionPixelSize(R.dimen.kow_pos_y8)),
                    new QPoint(getResources().getDimensionPixelSize(R.dimen.kow_pos_small_x9), getResources().getDimensionPixelSize(R.dimen.kow_pos_y9))
            };
        }else {
            Node12Pos = new QPoint[]{
                    new QPoint(getResources().getDimensionPixelSize(R.dimen.kow_pos_x1), getResources().getDimensionPixelSize(R.dimen.kow_pos_y1)),
                    new QPoint(getResources().getDimensionPixelSize(R.dimen.kow_pos_x2), getResources().getDimensionPixelSize(R.dimen.kow_pos_y2)),
                    new QPoint(getResources().getDimensionPixelSize(R.dimen.kow_pos_x3), getResources().getDimensionPixelSize(R.dimen.kow_pos_y3)),
                    new QPoint(getResources().getDimensionPixelSize(R.dimen.kow_pos_x4), getResources().getDimensionPixelSize(R.dimen.kow_pos_y4)),
                    new QPoint(getResources().getDimensionPixelSize(R.dimen.kow_pos_x5), getResources().getDimensionPixelSize(R.dimen.kow_pos_y5)),
                    new QPoint(getResources().getDimensionPixelSize(R.dimen.kow_pos_x6), getResources().getDimensionPixelSize(R.dimen.kow_pos_y6)),
                    new QPoint(getResources().getDimensionPixelSize(R.dimen.kow_pos_x7), getResources().getDimensionPixelSize(R.dimen.kow_pos_y7)),
                    new QPoint(getResources().getDimensionPixelSize(R.dimen.kow_pos_x8), getResources().getDimensionPixelSize(R.dimen.kow_pos_y8)),
                    new QPoint(getResources().getDimensionPixelSize(R.dimen.kow_pos_x9), getResources().getDimensionPixelSize(R.dimen.kow_pos_y9))
            };
        }
    }

    /**
     * Places the first ball in slot 0 and each later ball in a random free slot, then animates it
     * out from slot 0. Once every slot is taken, nextInt(0) throws IllegalArgumentException, so no
     * more than Node12Pos.length balls may be added between calls to clearAllBalls.
     */
    public void addBall(BallView b) {
        mRandom.setSeed(System.currentTimeMillis());  //随机增加小球和位置的控制

        if (mBalls.size() == 0) {
            b.setVisibility(View.VISIBLE);
        } else {
            b.setVisibility(View.INVISIBLE);
        }

        LayoutParams rl = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        int nRandomPos = 0;
        if (mBalls.size() == 0) {
            nRandomPos = 0;
            // The Integer cast makes remove() delete by value, not by position, so slot 0 itself
            // leaves the free list.
            mPosList.remove((Integer) nRandomPos);
        } else {
            // Picks a random entry of the remaining list. For example, with free slots [2, 5, 7]
            // and nextInt returning 1, slot 5 is taken and removed.
            nRandomPos = (int) mPosList.get(mRandom.nextInt(mPosList.size()));
            mPosList.remove((Integer) nRandomPos);
        }

        rl.topMargin = Node12Pos[nRandomPos].getY();
        rl.leftMargin = Node12Pos[nRandomPos].getX();
        b.setLayoutParams(rl);
        BPos bp = new BPos();
        bp.index = mBalls.size();
        bp.x = Node12Pos[nRandomPos].getX();
        bp.y = Node12Pos[nRandomPos].getY();
        mBallsPos.add(bp);
        addView(b);
        mBalls.add(b);
        // Every ball starts at slot 0 and flies out to its own slot; for the first ball, start and
        // end are the same point.
        playAnimation(mBalls.size() - 1, Node12Pos[0].getX(), Node12Pos[0].getY(), mDelayTime);
        mDelayTime += 500;
    }
    /**
     * The ball's place in order of addition indexes Node12Pos1, so a tenth ball throws
     * ArrayIndexOutOfBoundsException. This path does not touch mPosList or reseed mRandom.
     */
    public void addBall(BallView b, int type) { //按添加顺序使用固定位置
        if (mBalls.size() == 0) {
            b.setVisibility(View.VISIBLE);
        } else {
            b.setVisibility(View.INVISIBLE);
        }

        LayoutParams rl = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        rl.topMargin = Node12Pos1[mBalls.size()].getY();
        rl.leftMargin = Node12Pos1[mBalls.size()].getX();
        b.setLayoutParams(rl);
        BPos bp = new BPos();
        bp.index = mBalls.size();
        bp.x = Node12Pos1[mBalls.size()].getX();
        bp.y = Node12Pos1[mBalls.size()].getY();
        mBallsPos.add(bp);
        addView(b);
        mBalls.add(b);
        playAnimation(mBalls.size() - 1, Node12Pos1[0].getX(), Node12Pos1[0].getY(), mDelayTime);
        mDelayTime += 500;
    }

    public void clearAllBalls() { //清除所有的球
        // Drops queued animation starts so that no animator fires on a removed ball.
        mHandler.removeMessages(ANIMATION);
        mBallsPos.clear();
        for (int i = 0; i < mBalls.size(); i++) {
            if (mBalls.get(i).getTag() instanceof AnimatorSet) {
                (((AnimatorSet) mBalls.get(i).getTag())).cancel();
                (((AnimatorSet) mBalls.get(i).getTag())).setTarget(null);
            }
            // Each ball's bitmap is recycled when one is returned, so the removed BallView objects
            // must not be drawn again.
            if (mBalls.get(i).getBallBitmap() != null) {
                mBalls.get(i).getBallBitmap().recycle();
            }
        }
        removeAllViews();
        mBalls.clear();
        mDelayTime = 0;
        mPosList.clear();
        // Rebuilds the free slot list with the size of the current Node12Pos.
        for (int i = 0; i < Node12Pos.length; i++) {
            mPosList.add(i);
        }
    }

    /**
     * Hit-tests each ball's bounding square, from its x, y to x + 2r, y + 2r, in order of addition
     * and returns the first match. The offset stores the ball's top-left minus the touch point, so
     * dragging keeps the grab point under the finger.
     */
    private BallPs getBallIndex(float x, float y) { //获得触点所在的球
        BallPs bp = new BallPs();
        for (int i = 0; i < mBalls.size(); i++) {
            if ((x >= mBalls.get(i).getX() && x <= (mBalls.get(i).getX() + mBalls.get(i).getRadius() * 2)) &&
                    (y >= mBalls.get(i).getY() && y <= (mBalls.get(i).getY() + mBalls.get(i).getRadius() * 2))) {
                bp.index = i;
                bp.diffx = mBalls.get(i).getX() - x;
                bp.diffy = mBalls.get(i).getY() - y;
                return bp;
            }
        }
        return null;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) { //判断事件类别点击 按下 移动 抬起
        float x = event.getX();
        float y = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mX = x;
                mY = y;
                mBallPs = getBallIndex(x, y);
                return true;
            case MotionEvent.ACTION_UP:
                // A release more than 8 pixels from the press on either axis counts as a drag;
                // anything closer counts as a tap.
                if (Math.abs(x - mX) > 8 || Math.abs(y - mY) > 8) {
                    if (mBallPs != null) {
                        // Springs the dragged ball home from a top-left one radius up and left of
                        // the finger, which centres the ball on the release point, with no delay.
                        playAnimation(mBallPs.index, x - mBalls.get(mBallPs.index).getRadius(),
                                y - mBalls.get(mBallPs.index).getRadius());
                    }
                } else {
                    if (mBallPs != null) {
                        if (mOnBallChange != null) {
                            // A tap on any ball, the first one included, reports that ball's
                            // getKnowName() to the host.
                            mOnBallChange.ballClick(mBalls.get(mBallPs.index).getKnowName());
                        } else {
                            Log.v(TAG, "null~~~");
                        }
                    }
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (Math.abs(x - mX) > 8 || Math.abs(y - mY) > 8) {
                    if (mBallPs != null) {
                        RelativeLayout.LayoutParams rl = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                        // getX() equals the left margin plus translationX, so the translation is
                        // subtracted to place the ball's visible top-left at touch plus offset.
                        // For example, offset -10, touch x 150 and translation 0 give leftMargin
                        // 140.
                        rl.leftMargin = (int) (mBallPs.diffx + x - mBalls.get(mBallPs.index).getTranslationX());
                        rl.topMargin = (int) (mBallPs.diffy + y - mBalls.get(mBallPs.index).getTranslationY());
                        mBalls.get(mBallPs.index).setLayoutParams(rl);
                        invalidate();

                        // The first ball can be dragged, but it never triggers a drop onto itself.
                        if (mBallPs.index == 0)
                            break;
                        // While the dragged ball's centre lies over the first ball, the host is
                        // notified on every move event. Returning true skips the super call for
                        // that event.
                        if (isMoveCenter(mBalls.get(mBallPs.index))) {
                            Log.v(TAG, "come in center~");
                            if (mOnBallChange != null) {
                                mOnBallChange.ballChange(mBalls.get(mBallPs.index).getKnowName());
                                return true;
                            }
                        }
                    }
                }
                break;
            default:
                break;

        }

        return super.onTouchEvent(event);
    }

    /**
     * Tests whether b's centre point, taken as top-left plus radius on both axes, falls inside the
     * first ball's bounding square.
     */
    private boolean isMoveCenter(BallView b) {  //判断小球中心是否被拖到中心球上
        if ((b.getX() + b.getRadius()) >= mBalls.get(0).getX()
                && (b.getX() + b.getRadius()) <= (mBalls.get(0).getX() + mBalls.get(0).getRadius() * 2)
                && (b.getY() + b.getRadius()) >= mBalls.get(0).getY()
                && (b.getY() + b.getRadius()) <= (mBalls.get(0).getY() + mBalls.get(0).getRadius() * 2)) {
            return true;
        }
        return false;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float[][] linePoints = getDrawLinesPoints();
        if (linePoints != null) {
            for (int k = 0; k < linePoints.length; k++) {
                // Balls become visible in the order they were added because their delays increase,
                // so drawing stops at the first one still hidden.
                if (mBalls.get(k + 1).getVisibility() != VISIBLE) {
                    break;
                }
                canvas.drawLines(linePoints[k], mPaint);

                if (mBalls.get(k + 1).hasArrows()) {
                    // Screen y grows downward, so the y difference is negated to get a standard
                    // mathematical angle. The ball's arrow orientation factor multiplies both
                    // components, so a negative factor turns the arrow to point at the first ball.
                    double rad = xy_to_rad((linePoints[k][2] - linePoints[k][0])
                            * mBalls.get(k + 1).getArrowsOritation(), -(linePoints[k][3] - linePoints[k][1])
                            * mBalls.get(k + 1).getArrowsOritation());
                    // The arrowhead is drawn at the midpoint of the line.
                    paintArrow((int) ((linePoints[k][0] + linePoints[k][2]) / 2), (int) ((linePoints[k][1] + linePoints[k][3]) / 2), (float) (rad), mPaint, canvas);
                }
            }
        }

    }

    /**
     * Returns one {startX, startY, endX, endY} row per ball after the first, each running from the
     * first ball's centre to that ball's centre, or null when fewer than two balls exist.
     */
    private float[][] getDrawLinesPoints() {
        if (mBalls.size() <= 1)
            return null;
        float[][] points = new float[mBalls.size() - 1][4];
        for (int i = 1; i < mBalls.size(); i++) {
            points[i - 1][0] = mBalls.get(0).getX() + mBalls.get(0).getRadius();
            points[i - 1][1] = mBalls.get(0).getY() + mBalls.get(0).getRadius();

            points[i - 1][2] = mBalls.get(i).getX() + mBalls.get(i).getRadius();
            points[i - 1][3] = mBalls.get(i).getY() + mBalls.get(i).getRadius();
        }
        return points;
    }

    /**
     * Fills a triangle whose tip is at (x, y) and whose two back corners lie 30 pixels behind it,
     * 0.22 radians to either side of the direction. For rad 0, a line pointing right, the corners
     * land near (x-29.3, y-6.5) and (x-29.3, y+6.5).
     */
    private void paintArrow(int x, int y, float rad, Paint paint, Canvas canvas) { //画箭头
        mPath.reset();
        int nCenterX = x;
        int nCenterY = y;
        int edge = 30;
        // The sin term is added rather than subtracted because rad was measured with y pointing
        // up, and this converts it back to screen coordinates.
        mPath.moveTo((float) (nCenterX - edge * (Math.cos(rad - 0.22))),
                (float) (nCenterY + edge * (Math.sin(rad - 0.22))));
        mPath.lineTo(nCenterX, nCenterY);
        mPath.lineTo((float) (nCenterX - edge * (Math.cos(rad + 0.22))),
                (float) (nCenterY + edge * (Math.sin(rad + 0.22))));
        mPath.lineTo((float) (nCenterX - edge * (Math.cos(rad - 0.22))),
                (float) (nCenterY + edge * (Math.sin(rad - 0.22))));
        mPath.close();
        if (!mPath.isEmpty()) {
            canvas.drawPath(mPath, paint);
        } else
            Log.v("empty", "path is null");
    }

    /**
     * Returns the angle of (x, y) in the range [0, 2π), with 0 for the zero vector. For example,
     * (1, -1) gives atan(-1) = -π/4, which wraps to 7π/4, and (-1, 1) gives -π/4 + π = 3π/4.
     */
    private double xy_to_rad(double x, double y) { //计算箭头方向的弧度
        double fRet = 0;
        if (Math.abs(x) < 1e-100) {
            if (Math.abs(y) < 1e-100) {
                fRet = 0;
            } else if (y > 0) {
                fRet = Math.PI / 2;
            } else {
                fRet = 3 * Math.PI / 2;
            }
        } else {
            // atan alone only covers -π/2 to π/2, so π is added when x is negative to reach the
            // left half-plane.
            fRet = Math.atan(y / x);
            if (x < 0)
                fRet = Math.PI + fRet;
        }
        if (fRet < 0) {
            fRet = 2 * Math.PI + fRet;
        }
        return fRet;
    }


    /**
     * Home slot of one ball; x and y are the top-left layout margins in pixels, and index is the
     * ball's position in mBalls.
     */
    private class BPos {
        public int index;
        public float x;
        public float y;
    }

    /**
     * Result of a hit test: the ball's index in mBalls and the offset from the touch point to the
     * ball's top-left.
     */
    private class BallPs {
        public int index;
        public float diffx;
        public float diffy;
    }

    public void setOnBallChange(OnBallChange oc) {

    }

    /**
     * Implemented by the hosting Context. ballChange receives the dropped ball's getKnowName()
     * value, and ballClick receives the tapped ball's.
     */
    public interface OnBallChange {

        void ballChange(String knowId);

        void ballClick(String knowName);
    }


    /**
     * Integer pixel coordinate pair used for slot positions.
     */
    private class QPoint {
        public QPoint(int x, int y) {
            m_x = x;
            m_y = y;
        }

        public int getX() {
            return m_x;
        }

        public int getY() {
            return m_y;
        }

        public int m_x;
        public int m_y;
    }
}
