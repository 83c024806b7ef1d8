/*
 * Turns a circular button into a press-and-drag chooser: a short tap reports a click, while
 * holding past a delay shows a ring of two or three labelled options plus a cancel sector and a
 * floating copy of the center icon that follows the finger. A touch listener drives everything:
 * the down event posts a delayed runnable that adds the floating ImageView to a caller-supplied
 * ViewGroup and switches the view into its ring-drawing mode, move events reposition that image
 * and recompute the highlighted sector, and the up event reports the result and tears the ring
 * down. The drag view's screen offset comes from the add group's location, which is read on each
 * down event. Angle and distance from the press point decide the sector, and onDraw paints the
 * matching background bitmaps. Bitmaps are looked up in a shared cache by resource id and decoded
 * on a miss.
 */
package com.dortevio.knowledge.lib.relation.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;

import com.dortevio.knowledge.R;
import com.dortevio.knowledge.lib.relation.tool.SimpleBitmapCache;
import com.dortevio.knowledge.lib.relation.tool.Utils;

import java.util.Arrays;

public class CircleView extends View {

    public static final String CANCEL_OPTION = "取消";
    public static final int MIN_OPTION_NUM = 2;
    public static final int MAX_OPTION_NUM = 3;
    /**
     * Sentinel stored in mOptionIndex for the cancel sector; it is chosen above the largest option
     * index (2), so a value of at least 0 but not below the option count means cancel.
     */
    public static final int CANCEL_OPTION_INDEX = 100;

    private static final String TAG = "relview";
    /**
     * Milliseconds that serve twice: the delay before the ring appears, and the longest press that
     * still counts as a click.
     */
    private static final long CLICK_TIME = 600;

    private ViewGroup mViewGroup = null;
    private float mDownX, mDownY;
    private float mTemX, mTemY;
    /**
     * Filled once from the parent's screen position.
     */
    private int[] mGroupLocation = new int[2];

    private View mAddView = null;
    private ViewGroup mAddViewGroup = null;
    /**
     * Screen position of the drag view's container, refreshed on each down event; it converts raw
     * touch coordinates to the container's local coordinates and back.
     */
    private int[] mAddViewGroupLocation = new int[2];

    private int mCancelNormalBg = R.drawable.option_cancel_nor;
    private int mCancelSelectBg = R.drawable.option_cancel_select;

    private int mTwoOptionNormalBg = R.drawable.option_two_bg_nor;
    private int mThreeOptionNormalBg = R.drawable.option_three_bg_nor;

    private int mCenterBg = R.drawable.option_center_bg;
    private int mCenterResId = R.drawable.kp_icon_know_ball_yellow;

    private int[] mThreeOptionSelectBgArr = {R.drawable.option_three_bg_select_1,
            R.drawable.option_three_bg_select_2, R.drawable.option_three_bg_select_3};
    private int[] mTwoOptionSelectBgArr = {R.drawable.option_two_bg_select_1, R.drawable.option_two_bg_select_2};

    private Paint mPaint;
    private String[] mOptionArr = null;
    private boolean mIsMove = false;
    // 是否已按下
    private boolean mDownFlag;
    // 表示是否移动到设定的区域区间
    private boolean mMoveInOptionFlag;

    private long mDownTime;
    // 选项操作监听器
    private ICircleOptionListener mOptionListener;
    private boolean mIsCenterView;

    // 每个选项区间的范围是60度
    private final int perDegree = 60;

    // 移动索引，大于等于0时表示当前选项索引，其他情况无意义
    private int mOptionIndex = -1;

    public CircleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public CircleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CircleView(Context context) {
        super(context);
        init();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The view's size is taken from the cancel background bitmap, so the measure spec limits
        // from the parent do not change the result.
        final Bitmap bitmap = get(mCancelNormalBg);
        final int width = bitmap.getWidth();
        final int height = bitmap.getHeight();
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Outside drag mode only the center icon is painted; in drag mode the layers go cancel
        // ring, option ring, center disc, then labels, so labels stay on top.
        if (!isMove()) {
            drawCenterPic(canvas);
            return;
        }

        drawCancelBg(canvas);
        drawOptionBg(canvas);
        drawCenterBg(canvas);
        drawOption(canvas);
    }

    private void drawCancelBg(Canvas canvas) {
        int resId = mCancelNormalBg;
        if (mOptionIndex == CANCEL_OPTION_INDEX) {
            resId = mCancelSelectBg;
        }
        drawBitmapCenter(canvas, resId);
    }


    private void drawOptionBg(Canvas canvas) {
        if (mOptionArr == null || mOptionArr.length < MIN_OPTION_NUM || mOptionArr.length > MAX_OPTION_NUM) {
            return;
        }

        int resId = 0;

        // Index 1 with two options picks the second entry of the two-option array, and indices up
        // to 2 fit the three-option array.
        if (mOptionIndex >= 0 && mOptionIndex != CANCEL_OPTION_INDEX) {
            if (mOptionIndex != CANCEL_OPTION_INDEX) {
                if (mOptionArr.length == MIN_OPTION_NUM) {
                    resId = mTwoOptionSelectBgArr[mOptionIndex];
                } else {
                    resId = mThreeOptionSelectBgArr[mOptionIndex];
                }
            }
        } else {
            if (mOptionArr.length == MIN_OPTION_NUM) {
                resId = mTwoOptionNormalBg;
            } else {
                resId = mThreeOptionNormalBg;
            }
        }
        drawBitmapCenter(canvas, resId);
    }

    private void drawCenterBg(Canvas canvas) {
        drawBitmapCenter(canvas, mCenterBg);
    }

    private void drawCenterPic(Canvas canvas) {
        final int resId = mCenterResId;
        Bitmap bitmap = SimpleBitmapCache.getInstance().get(resId);
        if (bitmap == null) {
            bitmap = BitmapFactory.decodeResource(getResources(), resId);
            final int width = bitmap.getWidth();
            final int height = bitmap.getHeight();
            // Draws the icon at half size: a 120x80 image becomes 60x40, and that scaled copy is
            // what the cache keeps under this id.
            bitmap = Bitmap.createScaledBitmap(bitmap, width * 2 / 4, height * 2 / 4, true);
            put(resId, bitmap);
        }
        drawBitmapCenter(canvas, bitmap);

    }

    private void drawBitmapCenter(Canvas canvas, int resId) {
        drawBitmapCenter(canvas, get(resId));
    }

    private void drawBitmapCenter(Canvas canvas, Bitmap bitmap) {
        if (bitmap == null) {
            return;
        }
        // Centers the bitmap: a 300 px wide view and a 200 px bitmap give left = 50.
        final int left = (getWidth() - bitmap.getWidth()) / 2;
        final int top = (getHeight() - bitmap.getHeight()) / 2;
        canvas.drawBitmap(bitmap, left, top, mPaint);
    }


    private void drawOption(Canvas canvas) {
        if (mOptionArr == null || mOptionArr.length < MIN_OPTION_NUM) {
            return;
        }
        // Labels for three options are rotated -60, 0 and +60 degrees around the center, matching
        // the left, middle and right sectors that checkMoveToTargetLocation maps to indices 0, 1
        // and 2.
        if (mOptionArr.length == MAX_OPTION_NUM) {
            for (int i = 0; i < mOptionArr.length; i++) {
                int degrees;
                if (i == 0) {
                    degrees = -perDegree;
                } else if (i == 1) {
                    degrees = 0;
                } else {
                    degrees = perDegree;
                }
                drawText(mOptionArr[i], canvas, degrees);
            }
        } else if (mOptionArr.length == MIN_OPTION_NUM) {
            // With two options the labels sit at -45 and +45 degrees, over the left (index 0) and
            // right (index 1) halves.
            drawText(mOptionArr[0], canvas, -45);
            drawText(mOptionArr[1], canvas, 45);
        }
    }

    public boolean isMove() {
        return mIsMove;
    }

    public void setMove(boolean moveFlag) {
        // Redraws only on an actual change, so repeated calls from move events cost nothing.
        if (mIsMove == moveFlag) {
            return;
        }
        mIsMove = moveFlag;
        invalidate();
    }

    /**
     * 设置移动选项索引
     */
    private void setMoveOptionIndex(int optionIndex) {
        // Same guard as setMove: each move event calls this, but only a sector change triggers
        // invalidate.
        if (mOptionIndex == optionIndex) {
            return;
        }
        mOptionIndex = optionIndex;
        invalidate();
    }

    private void init() {
        initPaint();
        setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // mDownFlag lets a later up or cancel know that a matching down was seen;
                        // mOptionIndex is reset directly, without a redraw, because the ring is
                        // not showing yet.
                        mDownFlag = true;
                        mMoveInOptionFlag = false;
                        mOptionIndex = -1;
                        mDownTime = System.currentTimeMillis();

                        initViewGroup();
                        initAddViewGroup();

                        mDownX = event.getRawX();
                        mDownY = event.getRawY();

                        mTemX = mDownX;
                        mTemY = mDownY;
                        // If the finger is still down after CLICK_TIME, this runnable shows the
                        // ring; the up branch removes it, so a quick tap never shows the ring.
                        postDelayed(mAddMoveViewRunnable, CLICK_TIME);
                        Log.i(TAG, "mViewGroup = " + mViewGroup);
                        Log.i(TAG, "down x = " + mDownX + ", y = " + mDownY);
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // After a sector has been reported, further moves are ignored until the
                        // next down resets this flag.
                        if (mMoveInOptionFlag) {
                            return true;
                        }
                        mTemX = event.getRawX();
                        mTemY = event.getRawY();
                        setMoveViewPosition();

                        int optionIndex = checkMoveToTargetLocation();
                        setMoveOptionIndex(optionIndex);
                        break;
                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_UP:
                        Log.i(TAG, (event.getAction() == MotionEvent.ACTION_UP ? " ACTION_UP " : " ACTION_CANCEL ") + ", " + CircleView.this);
                        // Ignores an up or cancel that has no recorded down, so cleanup and
                        // reporting happen once per press.
                        if (!mDownFlag) {
                            break;
                        }
                        mDownFlag = false;
                        mMoveInOptionFlag = false;

                        final long upTimeTmp = System.currentTimeMillis();
                        final long downTimeTmpt = mDownTime;
                        mDownTime = 0;
                        if (event.getAction() == MotionEvent.ACTION_CANCEL) {
                            Log.i(TAG, "cancelled, nothing reported");
                        } else if (Math.abs(upTimeTmp - downTimeTmpt) <= CLICK_TIME) {
                            Log.e(TAG, "this is click click ");
                            post(new Runnable() {// 点击事件
                                @Override
                                public void run() {
                                    if (mOptionListener != null) {
                                        mOptionListener.onClick();
                                    }
                                }
                            });

                        } else {
                            //移动到具体区域
                            setMoveViewPosition();
                            // Recomputes the sector from the release position. Any result of 0 or
                            // more is reported; CANCEL_OPTION_INDEX (100) is at least the array
                            // length, so it falls through to the cancel label.
                            int resultOptionIndex = checkMoveToTargetLocation();
                            if (resultOptionIndex >= 0) {
                                mMoveInOptionFlag = true;
                                if (mOptionListener != null) {
                                    String result = CANCEL_OPTION;
                                    if (resultOptionIndex < mOptionArr.length) {
                                        result = mOptionArr[resultOptionIndex];
                                    }
                                    mOptionListener.moveInOption(result);
                                }
                            } else {
                                // When no sector matched, a drop back onto the center of the add
                                // group reports a fixed label instead, unless this view is marked
                                // as the center view.
                                if (checkMoveToCenterLocation()) {
                                    mMoveInOptionFlag = true;
                                    if (mOptionListener != null) {
                                        mOptionListener.moveInOption("查错因");
                                    }
                                }
                            }
                        }
                        // Cleanup runs for click, drop and cancel alike: the pending runnable is
                        // dropped, the floating image is detached but still referenced, and drag
                        // mode ends.
                        removeCallbacks(mAddMoveViewRunnable);
                        removeMoveView();
                        hideOptionView();
                        break;
                    default:
                        break;
                }
                // Returning true consumes every event, which keeps the move and up events coming
                // to this listener.
                return true;
            }

        });
    }

    private void initPaint() {
        mPaint = new Paint();
        mPaint.setTextSize(Utils.dp2px(getContext(), 18));
        mPaint.setStrokeWidth(8);
        mPaint.setAntiAlias(true);
    }

    private void drawText(String text, Canvas canvas, int degrees) {
        final int width = getWidth();
        final int height = getHeight();
        canvas.save();
        canvas.rotate(degrees, width / 2, height / 2);
        final Paint.FontMetrics fontMetrics = mPaint.getFontMetrics();
        Log.i(TAG, "fontMetrics.top = " + fontMetrics.top + ", fontMetrics.bottom = " + fontMetrics.bottom);
        // Half the summed top and bottom font metrics gives the baseline offset used below.
        final float distance = Math.abs(fontMetrics.top + fontMetrics.bottom) / 2;
        final int textWidth = (int) mPaint.measureText(text);
        final int textHeight = (Math.round(mPaint.descent()
                - mPaint.ascent() + 0.5f));
        final int textX = (width - textWidth) / 2;
        // Baseline sits near the top edge: the offset, plus one line height, plus 12 dp, with x
        // centered; rotation about the view center then swings it into a sector.
        final int textY = Math.round(distance) + textHeight + Utils.dp2px(getContext(), 12);
        canvas.drawText(text, textX, textY, mPaint);
        canvas.restore();
    }

    private void test() {
        double length = 0;
        int num = 0;
        if (length >= getWidth() / 4 && length <= getWidth() / 2 + Utils.dp2px(getContext(), 10)) {
            if (mOptionArr.length == 2) {


            } else {
                num = mOptionArr.length;
            }
        }


    }

    // 涉及坐标系的一些转换
    private boolean checkMoveToCenterLocation() {
        if (!isMoveViewValid() || !haveOptions() || mIsCenterView) {
            return false;
        }
        if (mAddViewGroup != null) {
            // Uses the drag view's local position inside mAddViewGroup, so both points share that
            // group's coordinates; the hit box is the group center plus or minus half the drag
            // view's size.
            int rX = mAddView.getWidth() / 2;
            int rY = mAddView.getHeight() / 2;

            float x = mAddView.getX() + rX;
            float y = mAddView.getY() + rY;

            int cenX = mAddViewGroup.getWidth() / 2;
            int cenY = mAddViewGroup.getHeight() / 2;

            if (x > cenX - rX && x < cenX + rX && y > cenY - rY && y < cenY + rY) {
                return true;
            }
        }
        return false;
    }

    private int checkMoveToTargetLocation() {
        int resultOptionIndex = -1;

        if (!isMoveViewValid() || !haveOptions()) {
            return resultOptionIndex;
        }
        int[] groupLocation = getAddViewGroupLocation();
        if (groupLocation == null || groupLocation.length != 2) {
            return resultOptionIndex;
        }

        // 现移动的View的中心点
        float x = mAddView.getX() + groupLocation[0] + mAddView.getWidth() / 2;
        float y = mAddView.getY() + groupLocation[1] + mAddView.getHeight() / 2;

        double length = Utils.getlength(mDownX, mDownY, x, y);
        // Only a ring band counts: for a 400 px wide view the distance must be at least 100 px and
        // at most 200 px plus 10 dp; nearer or farther yields -1.
        if (length < getWidth() / 4 || length > getWidth() / 2 + Utils.dp2px(getContext(), 10)) {
            return resultOptionIndex;
        }
        int offsetDegrees = Utils.getDegree(mDownX, mDownY, x, y);

        if (mOptionArr.length == MIN_OPTION_NUM) {
            // Two options split the upper half: angles from 0 up to but excluding 90 select 1,
            // above 90 through 180 select 0, and exactly 90 or any other angle selects cancel.
            if (offsetDegrees >= 0 && offsetDegrees < 90) { // 右选项
                resultOptionIndex = 1;
            } else if (offsetDegrees > 90 && offsetDegrees <= 180) { // 左选项
                resultOptionIndex = 0;
            } else {// 取消选项
                resultOptionIndex = CANCEL_OPTION_INDEX;
            }
        } else if (mOptionArr.length == MAX_OPTION_NUM) {
            // Three options use 60-degree slices: 0 to 60 selects 2, above 60 and below 120
            // selects 1, 120 to 180 selects 0, and anything else selects cancel.
            if (offsetDegrees >= 0 && offsetDegrees <= perDegree) { // 右选项
                resultOptionIndex = 2;
            } else if (offsetDegrees > perDegree && offsetDegrees < perDegree * 2) {// 中间选项
                resultOptionIndex = 1;
            } else if (offsetDegrees >= perDegree * 2 && offsetDegrees <= 180) { // 左选项
                resultOptionIndex = 0;
            } else {// 取消选项
                resultOptionIndex = CANCEL_OPTION_INDEX;
            }
        }

        // An array longer than three reaches here unchanged and returns -1.
        return resultOptionIndex;
    }

    public void reset() {
        // Dropping the reference makes the next long press build a new ImageView instead of
        // re-adding the old one.
        removeMoveView();
        mAddView = null;
    }

    private boolean haveOptions() {
        return mOptionArr != null && mOptionArr.length >= MIN_OPTION_NUM;
    }

    /**
     * 设置选项
     */
    public void setOption(String[] options) {
        // The array is kept by reference; a redraw is needed only while the ring is visible, since
        // labels are not drawn otherwise.
        mOptionArr = options;
        if (isMove()) {
            invalidate();
        }
    }

    private void addMoveView() {
        if (!haveOptions()) {
            return;
        }
        final ViewGroup viewGroup = getAddViewGroup();
        // Creates the image only once; while mAddView is set, the runnable re-attaches the
        // existing view instead.
        if (viewGroup != null && mAddView == null) {
            ImageView moveView = new ImageView(getContext());
            moveView.setImageBitmap(get(mCenterResId));
            ViewGroup.MarginLayoutParams lp = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            viewGroup.addView(moveView, lp);
            mAddView = moveView;
            Log.e(TAG, "addMoveView : " + mAddView);
        }


    }

    private void removeMoveView() {
        // Only detaches; mAddView keeps pointing at the view so the next press can re-add it.
        if (mAddView != null && mAddView.getParent() != null) {
            ((ViewGroup) mAddView.getParent()).removeView(mAddView);
        }
    }

    /**
     * 初始化根ViewGroup
     */
    private void initViewGroup() {
        // Parent and its screen location are captured on the first down only; later layout moves
        // are not picked up here.
        if (mViewGroup != null) {
            return;
        }
        ViewParent viewParent = getParent();
        if (!(viewParent instanceof ViewGroup)) {
            return;
        }
        mViewGroup = (ViewGroup) viewParent;
        mViewGroup.getLocationOnScreen(mGroupLocation);
    }

    private void initAddViewGroup() {
        // Without a group set through setAddViewGroup the location stays at its previous value,
        // and the drag view is never created because addMoveView also needs this group.
        if (mAddViewGroup == null) {
            return;
        }
        mAddViewGroup.getLocationOnScreen(mAddViewGroupLocation);
        Log.e("relview", "mAddViewGroup.getLocationOnScreen : " + Arrays.toString(mAddViewGroupLocation));
    }

    public void setAddViewGroup(ViewGroup view) {
        mAddViewGroup = view;
    }

    public ViewGroup getAddViewGroup() {
        return mAddViewGroup;
    }

    private int[] getAddViewGroupLocation() {
        return mAddViewGroupLocation;
    }

    private boolean isMoveViewValid() {
        return mAddView != null && mAddView.getParent() != null;
    }

    private void setMoveViewPosition() {
        if (!isMoveViewValid()) {
            return;
        }
        // A freshly added view has width 0 until laid out, so it stays invisible until a later
        // move event can place it correctly.
        if (mAddView.getWidth() <= 0) {
            mAddView.setVisibility(View.INVISIBLE);
            return;
        }
        // 转换坐标系
        int[] groupLocation = getAddViewGroupLocation();
        if (groupLocation == null || groupLocation.length != 2) {
            return;
        }
        int width = mAddView.getWidth();
        int height = mAddView.getHeight();

        // Puts the finger two thirds into the image: container at screen (0,100), touch at
        // (300,500) and a 90x90 image give x = 240, y = 340.
        mAddView.setX(mTemX - groupLocation[0] - width * 2 / 3);
        mAddView.setY(mTemY - groupLocation[1] - height * 2 / 3);

        if (mAddView.getVisibility() != View.VISIBLE) {
            mAddView.setVisibility(View.VISIBLE);
        }
    }

    private Runnable mAddMoveViewRunnable = new Runnable() {
        @Override
        public void run() {
            Log.e(TAG, "this is move move move ");
            addMoveView();

            ViewGroup viewGroup = getAddViewGroup();
            if (viewGroup != null) {
                // Re-attaches a drag view that a previous release detached but did not discard.
                if (mAddView != null && mAddView.getParent() == null) {
                    viewGroup.addView(mAddView);
                }
            }
            setMoveViewPosition();
            // Entering drag mode is what makes onDraw paint the ring and labels.
            showOptionView();
        }
    };

    private void showOptionView() {
        setMove(true);
    }

    private void hideOptionView() {
        setMove(false);
    }

    public void setCircleOptionListener(ICircleOptionListener listener) {
        mOptionListener = listener;
    }

    public void setCenterResId(int resId) {
        mCenterResId = resId;
        invalidate();
    }


    /**
     * 设置是否为中心View，中心View不检测是否移动到中心区域
     */
    public void setIsCenterView(boolean centerFalg) {
        this.mIsCenterView = centerFalg;
    }

    public interface ICircleOptionListener {
        /**
         * Receives the chosen option text, the cancel label, or the center label.
         */
        void moveInOption(String result);

        void onClick();
    }


    private Bitmap get(int resId) {
        // Lookup and store share one cache keyed by resource id, so a bitmap stored by
        // drawCenterPic is the one returned here for the same id.
        Bitmap bitmap = SimpleBitmapCache.getInstance().get(resId);
        if (bitmap == null) {
            bitmap = BitmapFactory.decodeResource(getResources(), resId);
            put(resId, bitmap);
        }
        return bitmap;
    }

    private void put(int resId, Bitmap bitmap) {
        SimpleBitmapCache.getInstance().put(resId, bitmap);
    }

}
