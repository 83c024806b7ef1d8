/*
 * Draws a circular knowledge node as a bitmap centred in the view. While option mode is on, it
 * also draws up to three labelled ring arcs and records each arc's angle range for hit testing. A
 * touch listener drives the behaviour: a press posts a long-touch task that turns option mode on
 * after 800 ms, and each move stores the raw finger position in mTemX/mTemY and maps it to an
 * option index by distance and angle from the view centre. A release either reports the chosen
 * non-gray option to the listener or, for a short press with options hidden, reports a click.
 * Option mode is coordinated with an enclosing BaseKnowledgeLayoutEx, which holds the one target
 * view allowed to take touches and broadcasts hide requests; the first request after showing is
 * ignored.
 */
package com.dortevio.knowledge.lib.relation.view.second;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;

import com.dortevio.knowledge.R;
import com.dortevio.knowledge.lib.relation.CirclePosition;
import com.dortevio.knowledge.lib.relation.IHideOptionListener;
import com.dortevio.knowledge.lib.relation.data.OptionInfo;
import com.dortevio.knowledge.lib.relation.tool.SimpleBitmapCache;
import com.dortevio.knowledge.lib.relation.tool.ToastUtils;
import com.dortevio.knowledge.lib.relation.tool.Utils;
import com.dortevio.knowledge.lib.relation.view.base.BaseKnowledgeLayoutEx;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class CircleViewEx extends View {

    private static final String TAG = "lugx_" + CircleViewEx.class.getSimpleName();
    // 点击判定时长
    private static final long CLICK_TIME = 600;
    // 单个选项的弧度
    private static final float ONE_OPTION_SWEEP_ANGLE = 130.0F;
    // 选项符号
    public static final String CANCEL_OPTION = "取消";
    /**
     * Marks the cancel area. It lies outside any option array slot and is used by drawCancelBg,
     * drawOptionBg and checkMoveToTargetLocation2.
     */
    public static final int CANCEL_OPTION_INDEX = 100;
    /**
     * drawOptionBg draws a background only when the option count is within these bounds, that is
     * two or three.
     */
    public static final int MIN_OPTION_NUM = 2;
    public static final int MAX_OPTION_NUM = 3;
    private int mCancelNormalBg = R.drawable.option_cancel_nor;
    private int mCancelSelectBg = R.drawable.option_cancel_select;
    // 两个选项背景
    private int mTwoOptionNormalBg = R.drawable.option_two_bg_nor;
    private int mThreeOptionNormalBg = R.drawable.option_three_bg_nor;
    // 大背景
    private int mCenterBg = R.drawable.option_center_bg;
    private int mCenterResId = R.drawable.kp_icon_know_ball_yellow;
    // 三个选项选中背景
    private int[] mThreeOptionSelectBgArr = {R.drawable.option_three_bg_select_1,
            R.drawable.option_three_bg_select_2, R.drawable.option_three_bg_select_3};

    /**
     * Selected backgrounds indexed by option slot, so mOptionIndex must be 0 or 1 here and 0 to 2
     * for the three-option array.
     */
    private int[] mTwoOptionSelectBgArr = {R.drawable.option_two_bg_select_1,
            R.drawable.option_two_bg_select_2};

    // 选项
    private OptionInfo[] mOptionArr = null;
    // 当前选中位置
    private int mOptionIndex = -1;
    // 是否是选择模式
    private boolean mIsMove = false;

    /**
     * Posted 600 ms after each press and removed on release or cancel; its body does nothing.
     */
    private Runnable mAddMoveViewRunnable = new Runnable() {
        @Override
        public void run() {
        }
    };

    private Paint mCirclePaint;
    /**
     * Raw screen coordinates and time of the last press. mDownTime is zeroed on release and cancel
     * so the click timing uses only the current press.
     */
    private float mDownX;
    private float mDownY;
    private long mDownTime;
    /**
     * Cleared on press, release and cancel; while it is true, move events are skipped entirely.
     */
    private boolean mMoveInOptionFlag;

    public CircleViewEx(Context context) {
        super(context);
        init();
    }

    public CircleViewEx(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CircleViewEx(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * setMeasuredDimension replaces whatever size super computed, so the view is always exactly
     * the pixel size of the cancel background bitmap, whatever the measure specs.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        Bitmap bitmap = get(mCancelNormalBg);
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // The focus background appears while options are shown, and also for the centre view
        // whenever the enclosing layout reports isShowPreNext.
        boolean showFocusBg = isShowOption();

        if (!showFocusBg && isCenterView()) {
            BaseKnowledgeLayoutEx layoutEx = this.getKnowledgeLayout();
            if (layoutEx != null && layoutEx.isShowPreNext()) {
                showFocusBg = true;
            }
        }

        if (showFocusBg) {
            drawBitmapCenter(canvas, R.drawable.kp_center_focus_bg);
        }
        // draw pic
        drawCenterPic(canvas);

        // Arcs are drawn after the centre picture so they sit on top. drawOption222 also refills
        // mOptionDegreeMap, which the touch hit test reads, so hit testing only has ranges once a
        // draw with options shown has happened.
        if (isShowOption()) {
            drawOption222(canvas);
        }

        // Debug circles mark the hit-test band: inner radius width/4 and outer radius width/2, the
        // same limits checkMoveToTargetLocation applies.
        boolean debug = false;
        if (debug) {
            // inner stroke radius
            canvas.drawCircle(this.getWidth() / 2, this.getHeight() / 2, this.getWidth() / 4, mCirclePaint);
            // out stroke radius (option)
            canvas.drawCircle(this.getWidth() / 2, this.getHeight() / 2, this.getWidth() / 2, mCirclePaint);
        }
    }

    private void drawCancelBg(Canvas canvas) {
        int resId = mCancelNormalBg;
        // Only the exact cancel index switches to the selected image; any other value, including
        // -1, draws the normal one.
        if (mOptionIndex == CANCEL_OPTION_INDEX) {
            // 选中背景
            resId = mCancelSelectBg;
        }

        drawBitmapCenter(canvas, resId);
    }

    private void drawOptionBg(Canvas canvas) {
        // Returns without drawing unless there are two or three options.
        if (mOptionArr == null || mOptionArr.length < MIN_OPTION_NUM || mOptionArr.length > MAX_OPTION_NUM) {
            return;
        }

        int resId = 0;
        // No selection (negative) or cancel keeps the normal background. Otherwise the index
        // selects a per-slot highlighted image; for example, index 1 with three options draws the
        // second entry of mThreeOptionSelectBgArr.
        if (mOptionIndex < 0 || mOptionIndex == CANCEL_OPTION_INDEX) {
            // 普通背景
            if (mOptionArr.length == MIN_OPTION_NUM) {
                resId = mTwoOptionNormalBg;
            } else {
                resId = mThreeOptionNormalBg;
            }
        } else {
            if (mOptionIndex != CANCEL_OPTION_INDEX) {
                if (mOptionArr.length == MIN_OPTION_NUM) {
                    resId = mTwoOptionSelectBgArr[mOptionIndex];
                } else {
                    resId = mThreeOptionSelectBgArr[mOptionIndex];
                }
            }
       }

        drawBitmapCenter(canvas, resId);
    }

    private void drawCenterBg(Canvas canvas) {
        drawBitmapCenter(canvas, mCenterBg);
    }

    private void drawCenterPic(Canvas canvas) {
        // Draws mCenterBitmap, set through setCenterBitmap; while it is null nothing is drawn
        // here, because drawBitmapCenter returns early.
        drawBitmapCenter(canvas, mCenterBitmap);
    }

    private void drawBitmapCenter(Canvas canvas, int resId) {
        drawBitmapCenter(canvas, get(resId));
    }

    private void drawBitmapCenter(Canvas canvas, Bitmap bitmap) {
        if (bitmap == null) {
            return;
        }

        // Centres by halving the leftover space with integer division. A 200 px wide view and a
        // 120 px bitmap give left = 40; a bitmap wider than the view gets a negative offset and
        // overflows equally on both sides.
        int left = (getWidth() - bitmap.getWidth()) / 2;
        int top = (getHeight() - bitmap.getHeight()) / 2;

        canvas.drawBitmap(bitmap, left, top, mPaint);
    }

    public boolean isMove() {
        return mIsMove;
    }

    public void setMove(boolean move) {
        // Only a real change triggers a redraw.
        if (mIsMove == move) {
            return;
        }

        mIsMove = move;
        invalidate();
    }

    private void setMoveOptionIndex(int index) {
        Log.w(TAG, "checkClickOptionFun setMove optionIndex = "+index+", mOptionIndex = "+mOptionIndex);
        // Skips invalidate when the index is unchanged, so repeated move events over the same arc
        // do not redraw each time.
        if (mOptionIndex == index) {
            return;
        }

        mOptionIndex = index;
        invalidate();
    }


    private void init() {
        initPaint();

        // Returning true below consumes the whole gesture for this view.
        this.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                CircleViewEx tagertView = null;
                BaseKnowledgeLayoutEx knowledgeLayout = getKnowledgeLayout();
                if (knowledgeLayout != null) {
                    tagertView = getKnowledgeLayout().getTargetCircleView();
                }

                Log.d(TAG, "onTouch  knowledgeLayout = " + knowledgeLayout + ", tagertView = " + tagertView + ", MotionEvent = " + event.getAction());

                // While the layout has another view as its target (set by setShowOption(true)),
                // this view declines the event, so only the view showing options reacts.
                if (tagertView != null && tagertView != CircleViewEx.this) {
                    Log.i(TAG, "1130 CircleViewEx, touch ,  return false");
                    return false;
                }

                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // Resets per-press state and stores the press time for click timing. It
                        // refreshes the parent and add-view-group screen positions, and copies the
                        // start point into mTemX/mTemY so a hit test before any move uses the
                        // press point.
                        mDownFlag = true;
                        mMoveInOptionFlag = false;
                        mDownTime = System.currentTimeMillis();
                        initViewGroup();
                        initAddViewGroup();
                        mDownX = event.getRawX();
                        mDownY = event.getRawY();

                        mTemX = mDownX;
                        mTemY = mDownY;

                        // Two delayed tasks start here. Both are removed on release and cancel, so
                        // a press shorter than 800 ms never turns option mode on.
                        CircleViewEx.this.postDelayed(mAddMoveViewRunnable, CLICK_TIME);

                        postLongTouchRunnable();
                        Log.i(TAG, "mViewGroup = "+mViewGroup);
                        Log.i(TAG, "down x = "+mDownX+", y = "+mDownY);

                        break;
                    case MotionEvent.ACTION_UP:
                        String actionStr = " ACTION_UP ";
                        if (event.getAction() == MotionEvent.ACTION_CANCEL) {
                            actionStr = " ACTION_CANCEL ";
                        }
                        Log.i(TAG, actionStr+", "+ CircleViewEx.this);
                        // A release with no matching press in this view, for example after a
                        // cancel, does nothing further.
                        if (!mDownFlag) {
                            break;
                        }
                        mTemX = event.getRawX();
                        mTemY = event.getRawY();

                        mDownFlag = false;
                        mMoveInOptionFlag = false;
                        long upTime = System.currentTimeMillis();
                        long lastDownTime = mDownTime;
                        mDownTime = 0;
                        // With options shown, the release point is hit-tested. A non-gray option
                        // name is toasted and passed to moveInOption, and this path returns at
                        // once, before the task removal and reset below.
                        if (isShowOption()) {
                            int index = checkMoveToTargetLocation();
                            setMoveOptionIndex(index);

                            String option = getSelectOptionName();
                            if (option != null && mOptionListener != null)  {
                                ToastUtils.getInstance(getContext()).show(option, false);
                                mOptionListener.moveInOption(option);
                                return true;
                            }

                        } else if(Math.abs(upTime-lastDownTime) <= CLICK_TIME) {
                            // With options hidden, a release within 600 ms of the press counts as
                            // a click. onClick is posted, so it runs after this event has finished
                            // dispatching.
                            post(new Runnable() {

                                @Override
                                public void run() {
                                    if (mOptionListener != null) {
                                        mOptionListener.onClick();
                                        Log.e(TAG, "this is click click ");
                                    }
                                }
                            });
                        }

                        // Reached on every release except a reported selection. It cancels pending
                        // tasks, detaches the drag image, leaves move mode and clears the
                        // highlight, but option mode itself keeps its current value.
                        CircleViewEx.this.removeCallbacks(mAddMoveViewRunnable);

                        removeMoveView();
                        hideOptionView();
                        removeLongTouchRunnable();
                        setMoveOptionIndex(-1);

                        break;
                    case MotionEvent.ACTION_MOVE:
                        if (mMoveInOptionFlag) {
                            break;
                        }

                        mTemX = event.getRawX();
                        mTemY = event.getRawY();

                        // The drag image follows the finger first. The index is then recomputed on
                        // every move so the highlighted arc tracks the finger.
                        setMoveViewPosition();

                        // 判断是否移动到点击区域
                        int index = checkMoveToTargetLocation();
                        setMoveOptionIndex(index);
                        break;
                    case MotionEvent.ACTION_CANCEL:
                        Log.i(TAG, "ACTION_CANCEL, " + CircleViewEx.this);
                        // Unlike release, cancel also turns option mode off, which clears this
                        // view as the layout's target if it held that role.
                        mTemX = event.getRawX();
                        mTemY = event.getRawY();

                        mDownFlag = false;
                        mMoveInOptionFlag = false;
                        mDownTime = 0;

                        CircleViewEx.this.removeCallbacks(mAddMoveViewRunnable);

                        removeMoveView();
                        hideOptionView();
                        removeLongTouchRunnable();
                        setShowOption(false);
                        setMoveOptionIndex(-1);
                        break;
                    default:
                        break;
                }

                return true;
            }

        });

    }

    private void initPaint() {
        // mPaint draws bitmaps and rotated text; mCirclePaint draws the stroked debug circles.
        mPaint = new Paint();
        mPaint.setTextSize(Utils.dp2px(getContext(), 18));
        mPaint.setStrokeWidth(8);
        mPaint.setAntiAlias(true);

        mCirclePaint = new Paint();
        mCirclePaint.setStrokeWidth(4);
        mCirclePaint.setStyle(Paint.Style.STROKE);
        mCirclePaint.setAntiAlias(true);
    }

    private void drawText(String text, Canvas canvas, int angle) {
        int width = this.getWidth();
        int height= this.getHeight();
        // Rotates the canvas by angle about the view centre and draws the text horizontally
        // centred. The baseline sits below the top by half of |top + bottom| from the font
        // metrics, plus the text height, plus 12 dp; save/restore keeps the rotation from
        // affecting later drawing.
        canvas.save();
        canvas.rotate(angle, width /2, height /2);
        Paint.FontMetrics fontMetrics = mPaint.getFontMetrics();

        Log.i("lugx", "fontMetrics.top = "+fontMetrics.top+", fontMetrics.bottom = "+fontMetrics.bottom);
        float mFontOffset = Math.abs(fontMetrics.top + fontMetrics.bottom) / 2;

        int measureWidth = (int) mPaint.measureText(text);
        int measureHeight = Math.round(mPaint.descent() - mPaint.ascent() + 0.5f);

        int left = (width - measureWidth) / 2;
        int top = Math.round(mFontOffset) + measureHeight + Utils.dp2px(getContext(), 12);

        canvas.drawText(text, left, top, mPaint);

        canvas.restore();
    }


    /**
     * 检查是否移动到了目标区域
     */
    private int checkMoveToTargetLocation() {
        // Returns -1 when there are no options, when the finger is closer than width/4 or farther
        // than width/2 from the centre, or when no recorded arc contains the angle. Otherwise it
        // returns the index of the first matching option.
        int index = -1;

        if (!haveOptions()) {
            return index;
        }

        int [] locationArr = new int[2];
        // Screen coordinates are needed because mTemX/mTemY hold raw event coordinates.
        this.getLocationOnScreen(locationArr);

        int centerX = locationArr[0] + this.getWidth() / 2;
        int centerY = locationArr[1] + this.getHeight() / 2;

        Log.i(TAG, "checkClickOptionFun arr[0] = "+locationArr[0]+", arr[1] = "+locationArr[1]+", centerX = "+centerX+", centerY = "+centerY);

        float endX = mTemX;
        float endY = mTemY;

        Log.i(TAG, "checkClickOptionFun endX = "+endX+", endY"+endY);

        int length = (int) Math.round(Utils.getlength(centerX,centerY,endX, endY));
        int degree = Utils.getDegree(centerX,centerY,endX, endY);

        // For example, a 400 px wide view accepts distances from 100 to 200 px, a ring around the
        // centre picture.
        if (length < this.getWidth() / 4 || length > this.getWidth() / 2 ) {
            Log.w(TAG, "checkClickOptionFun length optionIndex = "+index);
            return index;
        }

        // mOptionDegreeMap is keyed by name, so two options with the same name share one range and
        // the first such slot wins.
        for (int i = 0; i < mOptionArr.length; i++) {
            OptionInfo option = mOptionArr[i];
            String name = option.getName();
            DegreeInfo info = mOptionDegreeMap.get(name);
            if (info != null) {
                if (isInDegree(degree, info)) {
                    index = i;
                    break;
                }
            }
        }

        Log.w(TAG, "checkClickOptionFun degree optionIndex = "+index);

        return index;
    }

    /**
     * 检查是否移动到了目标区域
     */
    private int checkMoveToTargetLocation2() {
        // Alternative hit test based on the drag image rather than the finger. Distance and angle
        // are measured from the press point to the image centre, accepted between width/4 and
        // width/2 plus 10 dp, and the angle is split into fixed sectors.
        int index = -1;

        // 如果没在选中状态, option没有参考意义
        if (!isMoveViewValid() || !haveOptions()) {
            return index;
        }

        // The image position is relative to mAddViewGroup, so the group's screen location,
        // captured on press, is added back to get screen coordinates.
        int [] locationArr = this.getAddViewGroupLocation();
        if (locationArr == null || locationArr.length != 2) {
            return index;
        }


        // t1 计算移动view的中点在父布局的位置
        float endX = mAddView.getX() + locationArr[0] + mAddView.getWidth() / 2;
        float endY = mAddView.getY() + locationArr[1] + mAddView.getHeight() / 2;

        // t2 获取移动view的中点到down点的距离
        double length = Utils.getlength(mDownX,mDownY,endX,endY);

        if (length < this.getWidth() / 4 ){
            return index;
        }

        if (length > this.getWidth() / 2  + Utils.dp2px(getContext(), 10)) {
            return index;
        }

        int degree = Utils.getDegree(mDownX, mDownY, endX, endY);

        // t3 根据角度计算落于哪个区域
        if (mOptionArr.length == 2) {
            // Two options: angles from 0 up to but not including 90 give index 1, angles above 90
            // up to 180 give index 0, and anything else, including exactly 90, counts as cancel.
            if (degree >= 0 && degree < 90) {
                index = 1;
            } else if (degree > 90 && degree <= 180) {
                index = 0;
            } else {
                index = CANCEL_OPTION_INDEX;
            }
        } else if (mOptionArr.length == 3) {
            // Three options: 0 to 60 gives 2, strictly between 60 and 120 gives 1, 120 to 180
            // gives 0, and anything else counts as cancel; for example, 75 gives 1.
            if (degree >= 0 && degree <= 60) {
               index = 2;
            } else if (degree > 60 && degree < 120) {
                index = 1;
            } else if (degree >= 120 && degree <= 180) {
                index = 0;
            } else {
                index = CANCEL_OPTION_INDEX;
            }
        }
        return index;
    }

    public void reset() {
        // Clearing mAddView after removal lets addMoveView create a new image, since addMoveView
        // refuses while a reference is held.
        removeMoveView();
        mAddView = null;
    }
    private boolean haveOptions() {
        // True for any non-empty array, even one holding null entries, which the drawing loop
        // skips.
        return mOptionArr != null && mOptionArr.length >=1;
    }

    private OptionInfo getSelectOption() {
        // Returns null for no selection, for cancel (100), or for any index past the array.
        if (haveOptions()&& mOptionIndex>=0 && mOptionIndex < mOptionArr.length) {
            return mOptionArr[mOptionIndex];
        }

        return null;
    }

    private String getSelectOptionName() {
        return getOptionName(getSelectOption());
    }

    private String getOptionName(OptionInfo info) {
        // Gray options yield null, so they can be highlighted by index but are never reported on
        // release.
        if (info != null && !info.isGray()) {
            return info.getName();
        }

        return null;
    }

    public void setOption(OptionInfo[] options) {
        // Redraws only while in move mode; otherwise the new options appear at the next redraw.
        mOptionArr = options;
        if (isMove()) {
            invalidate();
        }
    }

    public OptionInfo[] getOption() {
        return mOptionArr;
    }

    private void addMoveView() {
        // Adds at most one wrap-content ImageView showing mCenterResId. It needs options and a
        // group set through setAddViewGroup.
        if (!haveOptions()) {
            return;
        }

        ViewGroup parentView = getAddViewGroup();
        if(parentView == null || mAddView != null) {
            return;
        }

        ImageView imageView = new ImageView(getContext());
        imageView.setImageBitmap(get(mCenterResId));
        ViewGroup.MarginLayoutParams layoutParams = new ViewGroup.MarginLayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        parentView.addView(imageView, layoutParams);

        mAddView = imageView;

        Log.e(TAG, "addMoveView : "+mAddView);
    }

    private void removeMoveView() {
        // Detaches the image from whatever parent holds it but keeps the reference, so
        // isMoveViewValid turns false until reset.
        if (mAddView != null && mAddView.getParent() != null) {
            ((ViewGroup) mAddView.getParent()).removeView(mAddView);
        }
    }

    // 父布局
    private ViewGroup mViewGroup = null;
    // 父布局的位置
    private int [] mGroupLocation = new int[2];

    private void initViewGroup(){
        // Caches the parent on the first press only; its screen location is read at that moment
        // and not refreshed on later presses.
        if (mViewGroup != null) {
            return;
        }

        ViewParent parentView = getParent();

        if (!(parentView instanceof ViewGroup)) {
            return;
        }

        mViewGroup = (ViewGroup) parentView;

        mViewGroup.getLocationOnScreen(mGroupLocation);
    }

    private View  mAddView = null;
    private ViewGroup mAddViewGroup = null;
    private int [] mAddViewGroupLocation = new int[2];

    private void initAddViewGroup() {
        // Refreshed on every press so later position math uses the group's current screen offset.
        // Does nothing until setAddViewGroup has been called.
        if (mAddViewGroup == null) {
            return;
        }

        mAddViewGroup.getLocationOnScreen(mAddViewGroupLocation);

        Log.e("lugx", "mAddViewGroup.getLocationOnScreen : "+Arrays.toString(mAddViewGroupLocation));
    }

    public void setAddViewGroup(ViewGroup group) {
        mAddViewGroup = group;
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

        // Keeps the image hidden until it has a measured width.
        if (mAddView.getWidth() <= 0) {
            mAddView.setVisibility(View.INVISIBLE);

            return;
        }

        int [] locationArr = getAddViewGroupLocation();
        if (locationArr == null || locationArr.length != 2) {
            return ;
        }

        int width = mAddView.getWidth();
        int height = mAddView.getHeight();


        // Places the image so the finger sits two-thirds across and down it. With raw x 500, group
        // x 100 and width 90, x = 500 - 100 - 60 = 340.
        mAddView.setX(mTemX - locationArr[0] - width * 2 / 3);
        mAddView.setY(mTemY - locationArr[1] - height * 2 / 3);

        if (mAddView.getVisibility() != View.VISIBLE) {
            mAddView.setVisibility(View.VISIBLE);
        }
    }

    private void showOptionView() {
        // Toggles only mIsMove; option mode is the separate mShowOptionFlag.
        setMove(true);
    }

    private void hideOptionView() {
        setMove(false);
    }

    /**
     * moveInOption receives the name of a non-gray option chosen on release; onClick fires for a
     * short press while options are hidden.
     */
    public interface ICircleOptionListener {
        void moveInOption(String name);
        void onClick();
    }

    private ICircleOptionListener mOptionListener;

    public void setCircleOptionListener(ICircleOptionListener listener) {
        mOptionListener = listener;
    }

    public void setCenterResId(int resId) {
        // The resource is used for the drag image created in addMoveView, not for the centre
        // picture drawn in onDraw.
        mCenterResId = resId;

        invalidate();
    }

    private boolean mIsCenterView;

    public void setIsCenterView(boolean flag) {
        mIsCenterView = flag;
    }

    public boolean isCenterView() {
        return mIsCenterView;
    }

    // bitmap cache
    private Bitmap get(int resId) {
        // Looks the resource up in the cache from SimpleBitmapCache.getInstance and decodes it
        // only on a miss, storing the result so later lookups reuse it.
        Bitmap bitmap = SimpleBitmapCache.getInstance().get(resId);

        if (bitmap == null) {
            bitmap = BitmapFactory.decodeResource(getResources(),resId);
            put(resId, bitmap);
        }

        return bitmap;
    }

    private void put(int resId, Bitmap bitmap) {
       SimpleBitmapCache.getInstance().put(resId, bitmap);
    }

    private float mTemX;
    private float mTemY;
    private boolean mDownFlag;

    /**
     * Finger-based variant that calls the listener directly. Only the inner width/4 limit applies,
     * null entries are skipped, and a match with no listener set keeps searching and finally
     * returns false.
     */
    private boolean checkClickOptionFun() {
        int [] locationArr = new int[2];
        this.getLocationOnScreen(locationArr);

        int centerX = locationArr[0] + this.getWidth() / 2;
        int centerY = locationArr[1] + this.getHeight() / 2;

        Log.i(TAG, "checkClickOptionFun arr[0] = "+locationArr[0]+", arr[1] = "+locationArr[1]+", centerX = "+centerX+", centerY = "+centerY);

        float endX = mTemX;
        float endY = mTemY;

        Log.i(TAG, "checkClickOptionFun endX = "+endX+", endY"+endY);

        int length = (int) Math.round(Utils.getlength(centerX,centerY,endX, endY));
        int degree = Utils.getDegree(centerX,centerY,endX, endY);

        if (length < this.getWidth() / 4 ) {
           return false;
        }

        for (OptionInfo option : mOptionArr) {
            if (option == null) {
                continue;
            }

            String name = option.getName();
            DegreeInfo info = mOptionDegreeMap.get(name);
            if (info != null) {
                if (isInDegree(degree, info) && mOptionListener != null) {
                    ToastUtils.getInstance(getContext()).show(name , false);
                    mOptionListener.moveInOption(name);
                    return true;
                }
                Log.i(TAG, "click degree = " + degree + ", " + name + ", " + (360 - info.endDegree) + ", " + (360 - info.startDegree));
            }
        }

        return false;
    }

    private boolean isInDegree(int degree, DegreeInfo info) {
        // Stored ranges are canvas angles, which run clockwise from the 3 o'clock direction. The
        // test compares the given degree against the mirrored range 360 - end to 360 - start; an
        // empty or reversed range never matches.
        if (info == null || info.startDegree >= info.endDegree) {
            return false;
        }

        if (info.startDegree < 360 && info.endDegree < 360) {
           // Both ends below 360: for example, start 180 and end 270 accept 90 to 180.
           if (degree >= (360 - info.endDegree) && degree <= (360 - info.startDegree)) {
               return true;
           }
        } else if (info.startDegree >= 360 && info.endDegree >= 360) {
            // Both ends at or past 360: for example, 370 to 440 accepts 280 to 350.
            if (degree >= (360 - info.endDegree % 360) && degree <= (360 - info.startDegree %360)) {
               return true;
            }
        } else if (info.startDegree < 360 && info.endDegree >= 360) {
            // Range crossing 360, for example 332 to 402, accepts 0 to 28 or 318 to 360.
            if (degree >= 0 && degree <= (360 - info.startDegree)) {
                return true;
            }

            if (degree >= (360 - info.endDegree % 360) && degree <= 360) {
                return true;
            }
        }

        return false;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        // Registers for hide broadcasts while attached; onDetachedFromWindow removes the same
        // listener object.
        addHideOptionListener();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        removeHideOptionListener();
    }

    /**
     * Filled by drawOption222 with each option's drawn arc and read by the hit tests; entries are
     * overwritten on each draw but never removed.
     */
    Map<String, DegreeInfo> mOptionDegreeMap = new HashMap<String, DegreeInfo>();

    static class DegreeInfo {
        int startDegree;
        int endDegree;

        public DegreeInfo(int startDegree , int endDegree) {
            this.startDegree = startDegree;
            this.endDegree = endDegree;
        }
    }

    private IHideOptionListener mHideOptionListener = new IHideOptionListener() {

        @Override
        public void hideOption() {
            // The first hide request after setShowOption(true) is swallowed, so a broadcast
            // arriving right after showing does not close the options at once.
            if (mHideOptionFirst) {
                mHideOptionFirst = false;
                return;
            }
            setShowOption(false);
        }
    };

    private BaseKnowledgeLayoutEx mKnowledgeLayout = null;

    private BaseKnowledgeLayoutEx getKnowledgeLayout() {
        // Caches the layout once found; while the lookup returns null, it is retried on each call.
        if (mKnowledgeLayout != null) {
            return mKnowledgeLayout;
        }

        mKnowledgeLayout = Utils.getKnowledgeLayout(this);
        return mKnowledgeLayout;
    }

    private void addHideOptionListener() {
        BaseKnowledgeLayoutEx layoutEx = getKnowledgeLayout();
        if (layoutEx != null) {
            layoutEx.add(mHideOptionListener);
        }
    }

    private void removeHideOptionListener() {
        BaseKnowledgeLayoutEx layoutEx = getKnowledgeLayout();
        if (layoutEx != null) {
            layoutEx.remove(mHideOptionListener);
        }
    }

    private void postLongTouchRunnable() {
        // Schedules option mode 800 ms after the press, only if options are not already shown.
        if (!isShowOption()) {
            this.postDelayed(mLongTouchRunnable, 800);
        }
    }

    private void removeLongTouchRunnable() {
        this.removeCallbacks(mLongTouchRunnable);
    }

    private Runnable mLongTouchRunnable = new Runnable() {

        @Override
        public void run() {
            setShowOption(true);
        }
    };

    // flag
    private boolean mShowOptionFlag = false;
    // 显示后第一个消息不能隐藏
    private boolean mHideOptionFirst = false;

    // 是否显示所有选项
    public boolean isShowOption() {
        return mShowOptionFlag;
    }

    public void setShowOption(boolean flag) {
        // Turning options on arms the skip of the next hide request and makes this view the
        // layout's touch target. Turning them off clears the target only if this view still holds
        // it, leaving another view's claim intact.
        mShowOptionFlag = flag;
        invalidate();

        if (mShowOptionFlag) {
            mHideOptionFirst = true;
        }

        BaseKnowledgeLayoutEx layoutEx = this.getKnowledgeLayout();
        if (layoutEx != null) {
            if (flag) {
                layoutEx.setTargetCircleView(this);
            } else {
                if (layoutEx.getTargetCircleView() == this) {
                    layoutEx.setTargetCircleView(null);
                }
            }
        }
    }

    private Paint mPaint, mLinePaint, mTextPaint;

    /**
     * Both default to 0, which is fully transparent, until setOptionBgColor supplies real colours.
     */
    private int mOptionGrayColor;
    private int mOptionPressBgColor;
    private int mOptionBgColor = Color.parseColor("#50df9464");
    // 相邻两个option的间隔
    private final int mOffsetDegree = 6;
    // 每个的角度
    private final int mPerDegree = 80;


    private void initPaint222() {
        // Arcs are drawn as 48 dp wide strokes in the option background colour; the text paint is
        // white and its alpha is set per option.
        mLinePaint = new Paint();

        mLinePaint.setTextSize(Utils.dp2px(getContext(), 18));
        mLinePaint.setStrokeWidth(Utils.dp2px(getContext(), 48));
        mLinePaint.setColor(mOptionBgColor);
        mLinePaint.setAntiAlias(true);
        mLinePaint.setStyle(Paint.Style.STROKE);

        mTextPaint = new Paint();
        mTextPaint.setColor(Color.WHITE);
        mTextPaint.setTextSize(Utils.dp2px(getContext(), 18));
        mTextPaint.setAntiAlias(true);
    }

    private void drawOption222(Canvas canvas) {
        if (!haveOptions()) {
            return;
        }

        // Paints are created lazily, either on first draw or by setOptionBgColor.
        if (mLinePaint == null) {
            initPaint222();
        }

        getStartDegree();
        OptionPositionInfo info = getOptionInfo();
        int start = Math.round(info.startAngle);
        int angle = Math.round(info.sweepAngle);
        float hTextOffset = info.hOffset;
        float vTextOffset = info.vOffset;

        int width = this.getWidth();
        int height = this.getHeight();
        int padding = Utils.dp2px(getContext(), 24);
        // The arc path is inset by 24 dp, so the 48 dp stroke reaches from the view edge to 48 dp
        // inward.
        RectF rect = new RectF(padding, padding, width - padding, height - padding);

        String selectOption = getSelectOptionName();
        for (OptionInfo option : mOptionArr) {
            if (option == null) {
                continue;
            }

            String name = option.getName();
            // 是否灰色状态
            boolean isGray = option.isGray();

            // Gray options use the gray colour and 179 of 255 text alpha. The selected name uses
            // the pressed colour, and every other option uses the normal colour; both of these use
            // full text alpha.
            if (isGray) {
                mLinePaint.setColor(mOptionGrayColor);
                mTextPaint.setAlpha(179);
            } else if(selectOption != null && selectOption.equals(name)) {
                mLinePaint.setColor(mOptionPressBgColor);
                mTextPaint.setAlpha(255);
            } else {
                mLinePaint.setColor(mOptionBgColor);
                mTextPaint.setAlpha(255);
            }

            // Records the drawn range for hit testing. For the centre view with three options, the
            // ranges are 180–250, 256–326 and 332–402.
            mOptionDegreeMap.put(name, new DegreeInfo(start, start + angle));

            canvas.drawArc(rect, start, angle, false, mLinePaint);

            Path path = new Path();
            path.addArc(rect, start, angle);
            canvas.drawTextOnPath(name, path, hTextOffset, vTextOffset, mTextPaint);

            // Each next arc starts after the previous sweep plus a 6 degree gap.
            start += angle + mOffsetDegree;
        }
    }

    static class OptionPositionInfo {
        float startAngle;
        float sweepAngle;
        float hOffset;
        float vOffset;
    }

    private CirclePosition mPosition;

    public void setPosition(CirclePosition position) {
        mPosition = position;
    }

    private int getStartDegree() {
        // Start angle of the first arc, in canvas degrees clockwise from 3 o'clock. The centre
        // view always starts at 180, the left side of the circle, except with a single option.
        if (!haveOptions()) {
            return 0;
        }

        if (isCenterView()) {
            if (mOptionArr.length == 1) {
                // A single 130 degree arc is centred on the top: 180 + (90 - 65) = 205, covering
                // 205 to 335.
                return 180 + (90 - Math.round(ONE_OPTION_SWEEP_ANGLE / 2));
            }

            return 180;
        }

        if (mPosition == null) {
            return 0;
        }

        int start = 0;
        switch (mPosition) {
            case CENTER_TOP:
                start = 0;
                if (mOptionArr.length == 1) {
                    start = 90 - Math.round(ONE_OPTION_SWEEP_ANGLE / 2);
                }

                break;
            case CENTER_BOTTOM:
                start = 180;
                if (mOptionArr.length == 1) {
                    start = 180 + (90 - Math.round(ONE_OPTION_SWEEP_ANGLE / 2));
                }
                break;
            case LEFT:
                // LEFT starts at 225 whatever the option count; a null mPosition starts at 0.
                start = 225;
                break;
            case RIGHT:
                // RIGHT starts at 45 for three options, 135 for two, and 205 for one.
                start = 45;
                if (mOptionArr.length == 1) {
                    start = 180 + (90 - Math.round(ONE_OPTION_SWEEP_ANGLE / 2));
                } else if (mOptionArr.length == 2) {
                    start = 135;
                }
                break;

        }

        return start;
    }

    public void setOptionBgColor(int bgColor, int bgPressColor, int grayColor) {
        // Stores all three colours and applies the normal one at once, creating the paints first
        // if needed.
        mOptionBgColor = bgColor;
        mOptionPressBgColor = bgPressColor;
        mOptionGrayColor = grayColor;

        if (mLinePaint == null) {
            initPaint222();
        }

        mLinePaint.setColor(mOptionBgColor);
    }

    public void setCircleImageResource(int resId) {
        mCenterResId = resId;
        // postInvalidate requests a redraw and can be called from a non-UI thread.
        postInvalidate();
    }

    public void setCenterBitmap(Bitmap bitmap) {
        mCenterBitmap = bitmap;
        postInvalidate();
    }

    private Bitmap mCenterBitmap;

    private OptionPositionInfo getOptionInfo() {
        if (!haveOptions()) {
            return null;
        }

        // Sweep angle and text offset depend on the count: one option gives 130 degrees and 50 dp,
        // two give 90 and 26 dp, three give 70 and 12 dp. Any other count returns null. The
        // vertical text offset is 8 dp for every accepted count.
        int num = mOptionArr.length;

        OptionPositionInfo info  = new OptionPositionInfo();

        if (num == 1) {
            info.sweepAngle = ONE_OPTION_SWEEP_ANGLE;
            info.hOffset = Utils.dp2px(getContext(), 50);
        } else if (num == 2) {
            info.sweepAngle = mPerDegree + 10 ;
            info.hOffset = Utils.dp2px(getContext(), 26);
        } else if (num == 3) {
            info.sweepAngle = mPerDegree - 10;
            info.hOffset = Utils.dp2px(getContext(), 12);
        } else {
            return null;
        }

        info.startAngle = getStartDegree();
        info.vOffset = Utils.dp2px(getContext(), 8);

        return info;
    }

}
