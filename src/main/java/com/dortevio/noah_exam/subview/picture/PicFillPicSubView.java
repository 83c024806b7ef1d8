/*
 * Builds a picture-fill question in which the user drags small option pictures onto marked spots
 * of a larger picture, then saves, restores and grades the result. Setup runs from init(), which
 * parses the question, lays out a row of draggable thumbnails above the picture and places one
 * target spot per fill position over it. During a drag, the originating thumbnail's touch handler
 * moves a shared floating copy. It highlights the spot with the largest overlap and, on release,
 * copies that thumbnail's picture, path and option index into the spot. Spot order is shared by
 * grading, by getUserInput() and by restoreUserTrack(), so spot i always corresponds to fill
 * position i and to the i-th saved field.
 */
package com.dortevio.noah_exam.subview.picture;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.dortevio.exam.PaperContent;
import com.dortevio.exam.util.BitmapUtil;
import com.dortevio.exam.util.SubViewUtil;
import com.dortevio.exam.util.Util;
import com.dortevio.knowledge.R;
import com.dortevio.noah_exam.IsAnswerSetter;
import com.dortevio.noah_exam.PaperDoInfo;
import com.dortevio.noah_exam.PicFillSubInfo;
import com.dortevio.noah_exam.subview.BaseSingleView;
import com.dortevio.noah_exam.subview.BaseSubView;
import com.dortevio.noah_exam.subview.IBaseSubView;

import java.util.ArrayList;

public class PicFillPicSubView extends BaseSingleView implements IBaseSubView {
    /**
     * Suffix added to the sub-question's track name to build the key under which the chosen option
     * indices are saved and read back.
     */
    public static final String KEY_OPTION_INDEX = "option_index";

    private static final String TAG = PicFillPicSubView.class.getSimpleName();

    private PicFillSubInfo mSubInfo        = null;
    private AbsoluteLayout mDragAbsolute;
    private LinearLayout   mDragPicIVLinear;
    private ImageView      mPic2FillIV;
    /**
     * Height of the drag area, later set in initUI to the picture bottom plus a margin;
     * ACTION_MOVE only auto-scrolls while the finger is above this height within the container.
     */
    private int            mDragAbsLayoutHeight    = 10;   
    
    /**
     * mFVLocalListener is set on the parent only during a drag, and mUserFVTouchListener is the
     * caller's listener that untieParent puts back afterwards.
     */
    private View.OnTouchListener mFVLocalListener     = null;
    private View.OnTouchListener mUserFVTouchListener = null;
    private View                 mFatherView          = null;              
    /**
     * True from a thumbnail's ACTION_DOWN until ACTION_UP or ACTION_CANCEL; it blocks a second
     * drag from starting and gates the move logic.
     */
    private boolean         mBLocalCatch             = false;             
    /**
     * Window position of mDragAbsolute, refreshed on every move because scrolling shifts it.
     */
    private int             mParentX                 = 0;                 
    private int             mParentY                 = 0;
    
    /**
     * Finger offset inside the pressed thumbnail, subtracted while moving so the floating copy
     * keeps the same point under the finger.
     */
    private int             mPressX                  = 0;                 
    private int             mPressY                  = 0;                 
    /**
     * One floating copy reused for every drag: created lazily, shown on press and hidden on
     * release or cancel.
     */
    private ImageView       mDragView                = null;              
    private DragImageView   mCurDragOriView          = null;              
    
    private int             mCheckIVWidth;
    private int             mCheckIVHeight;
    
    /**
     * Target spots in the same order as mSubInfo.getFillPosInfos(); it stays empty when the
     * picture to fill cannot be loaded.
     */
    private ArrayList<CheckImageView> mFillIVList; 
    
    public PicFillPicSubView(Context context, PaperDoInfo.SubDoInfo subDoInfo, int width) {
        super(context, subDoInfo, width);
        // These dimensions size each thumbnail, the floating drag copy and the vertical offset of
        // the picture below the thumbnail row.
        mCheckIVWidth = context.getResources().getDimensionPixelSize(R.dimen.pic_fill_check_iv_width);
        mCheckIVHeight = context.getResources().getDimensionPixelSize(R.dimen.pic_fill_check_iv_height);
        
        mFillIVList = new ArrayList<CheckImageView>();
        
        mDragAbsolute = new AbsoluteLayout(mContext);
        // The container is attached here, but its children are added only in initUI, after init()
        // has parsed the question.
        mDoExerciseViewLinear.addView(mDragAbsolute);
        
        mDragPicIVLinear = new LinearLayout(mContext);
        
        mPic2FillIV = new ImageView(context);
        
        // Same key that restoreUserTrack builds, so saved input and restored input use one key.
        mUserInputKey = mSubDoInfo.userTrackName + KEY_OPTION_INDEX;
    }

    @Override
    public void init() {
        // Without sub-question data there is nothing to parse, so the view stays empty and
        // mSubInfo stays null.
        if (mSubDoInfo == null)
            return;
        
        mSubInfo = new PicFillSubInfo();
        mSubInfo.parseSubject((PaperContent.SingleQuestion)mSubDoInfo.subData);
        
        ArrayList<String> options = mSubInfo.getOptions();
        if (options != null) {
            // An option may be markup holding an img tag; its first img path replaces it, and an
            // option with no such path is kept unchanged.
            for (int i = 0; i < options.size(); i++) {
                String path = Util.digTagPath(options.get(i), "img", 0);
                if (path != null)
                    options.set(i, path);
            }
            mSubInfo.setOptions(options);
        }
        
        // Layout must exist before the listener is used, because that listener forwards events to
        // thumbnails created here.
        initUI();
        
        initLocalListener();
        
        mTotalScore = mSubInfo.score;
    }
    
    private void initUI() {
        if (mSubInfo == null)
            return;
        
        initDescribePart(mSubInfo.describeStr); 
        
        // The thumbnail row sits at y = 10 inside the drag container.
        AbsoluteLayout.LayoutParams abParams = null;
        abParams = new AbsoluteLayout.LayoutParams(AbsoluteLayout.LayoutParams.WRAP_CONTENT,
                                         AbsoluteLayout.LayoutParams.WRAP_CONTENT,
                                         0, 10);
        if (mDragPicIVLinear == null) {
            mDragPicIVLinear = new LinearLayout(mContext);
        }
        mDragPicIVLinear.setOrientation(LinearLayout.HORIZONTAL);
        mDragAbsolute.addView(mDragPicIVLinear, abParams);
        
        ArrayList<String> options = mSubInfo.getOptions();
        if (options != null) {
            Bitmap bm = null;
            DragImageView dragIV;
            LinearLayout.LayoutParams params;
            DragPicIVListener dragPicIVLis = new DragPicIVListener();
            // A thumbnail whose bitmap fails to load is skipped, while the others keep their
            // original index i, so the option indices in the row can have gaps.
            for (int i = 0; i < options.size(); i++) {
                bm = BitmapUtil.createScaleBitmapCatchException(options.get(i));
                if (bm != null) {
                    dragIV = new DragImageView(mContext);
                    dragIV.setImageBitmap(bm);
                    dragIV.setOptionIndex(i);
                    dragIV.setClickable(true);
                    dragIV.setLongClickable(true);
                    dragIV.setBitmapPath(options.get(i));
                    dragIV.setOnClickListener(dragPicIVLis);
                    params = new LinearLayout.LayoutParams(mCheckIVWidth, mCheckIVHeight);
                    
                    // Spacing between neighbouring thumbnails in the row.
                    params.rightMargin = 10;
                    mDragPicIVLinear.addView(dragIV, params);
                } 
            }
        }
        
        if (mSubInfo.getFillPicPath() != null) {
            Bitmap bm = BitmapUtil.createScaleBitmapCatchException(mSubInfo.getFillPicPath());
            if (bm != null) {
                mPic2FillIV.setImageBitmap(bm);
                mPic2FillIV.setBackgroundColor(Color.TRANSPARENT);
                
                // The picture starts just below the thumbnail row; for example, a thumbnail height
                // of 80 puts its top at y = 90.
                int fillX = 0, fillY = 10 + mCheckIVHeight;
                CheckImageView checkIV;
                abParams = new AbsoluteLayout.LayoutParams(bm.getWidth(), 
                        bm.getHeight(), fillX, fillY);
                mDragAbsolute.addView(mPic2FillIV, abParams);
                
                ArrayList<PicFillSubInfo.PicFillPosInfo> picFillInfoArray = mSubInfo.getFillPosInfos();
                Rect rect;
                PicFillSubInfo.PicFillPosInfo info;
                if (picFillInfoArray != null) {
                    for (int i = 0; i < picFillInfoArray.size(); i++) {
                        info = picFillInfoArray.get(i);
                        checkIV = new CheckImageView(mContext);
                        // Spot bounds in container coordinates, the same frame as the drag rect
                        // built on move; for example, a position of x 20, y 30, width 60, height
                        // 40 with fillY 90 gives (20, 120, 80, 160).
                        rect = new Rect(info.x + fillX, info.y + fillY,
                                         info.x + fillX + info.width,
                                         info.y + fillY + info.height);
                        checkIV.setCollideRect(rect);
                        
                        abParams = new AbsoluteLayout.LayoutParams(info.width, info.height,
                                                        info.x + fillX, info.y + fillY);
                        // Each spot is an empty image view laid exactly over its region of the
                        // picture; it shows a picture only after a drop or a restore.
                        mDragAbsolute.addView(checkIV, abParams);
                        mFillIVList.add(checkIV);
                    }
                }
                // For example, a picture 400 high with fillY 90 gives a drag area height of 500.
                mDragAbsLayoutHeight = bm.getHeight() + fillY + 10;
            }
        }
    }

    /**
     * Counts the spots whose current picture path equals any accepted answer for that position;
     * answers written as an img tag are stripped down to the bare path before comparing.
     */
    private int getRightItemNum() {
        ArrayList<PicFillSubInfo.PicFillPosInfo> fillPosInfoArray = mSubInfo.getFillPosInfos();
        int ret = 0;
        if (fillPosInfoArray != null && !fillPosInfoArray.isEmpty()) {
            int num = fillPosInfoArray.size();
            PicFillSubInfo.PicFillPosInfo info;
            CheckImageView checkIV;
            String input, tmp;
            for (int i = 0; i < num; i++) {
                info = fillPosInfoArray.get(i);
                // The size check covers the case where the picture failed to load and no spots
                // exist, which gives a count of zero.
                if (info.answerList != null && i < mFillIVList.size()) {
                    checkIV = mFillIVList.get(i);
                    input = checkIV.getBitmapPath();
                    for (int j = 0; j < info.answerList.size(); j++) {
                        tmp = info.answerList.get(j);
                        if (tmp != null && tmp.contains("<img src")) {
                            tmp = tmp.replace("<img src=\"", "").replace("\"/>", "");
                        }
                        // The break makes each spot count at most once, even when several answers
                        // match it.
                        if (input.equals(tmp)) {
                            ret++;
                            break;
                        }
                    }
                }
            }
        }
        return ret;
    }
    
    @Override
    public BaseSubView.EvaluateInfo pretendUserEvaluate() {
        BaseSubView.EvaluateInfo evaluateInfo = new BaseSubView.EvaluateInfo();
        
        int itemCount = getRightItemNum();
        int num = 0;
        if (mSubInfo.getFillPosInfos() != null) {
            num = mSubInfo.getFillPosInfos().size();
            if (num > 0) {
                evaluateInfo.userScore = (int)(mSubInfo.score * ((float)itemCount / num));
            } else
                evaluateInfo.userScore = 0;
            // Result is 3 when no spot matches, 1 when all match and 2 when only some do.
            if (itemCount == 0) {
                evaluateInfo.result = 3;
            } else if (itemCount == num) {
                evaluateInfo.result = 1;
            } else {
                evaluateInfo.result = 2;
            }
        } else {
            evaluateInfo.userScore = 0;
            evaluateInfo.result = 3;
        }
        
        evaluateInfo.fullScore = mSubInfo.score;

        evaluateInfo.refreshScore100(itemCount, num);
        
        return evaluateInfo;
    }

    @Override
    public void handSubject() {
        
        // Disabling the thumbnails sends their touches straight to ImageView's default handling,
        // so no further drags can change the answer after hand-in.
        if (mDragPicIVLinear != null) {
            int count = mDragPicIVLinear.getChildCount();
            for (int i = 0; i < count; i++) {
                if (mDragPicIVLinear.getChildAt(i) instanceof DragImageView) {
                    mDragPicIVLinear.getChildAt(i).setEnabled(false);
                }
            }
        }
        
        showAllFeedback();
        
        // Subjective questions get subResult 8 and skip automatic scoring and the score display.
        if (isSubjective()) {
            mSubDoInfo.subResult = 8;
            return;
        }
        
        BaseSubView.EvaluateInfo evaluateInfo = pretendUserEvaluate();
        
        // The evaluation is written into the shared sub-question record before showScore runs.
        IBaseSubView.SubDoInfoCopier.copyEvaToSubDoInfo(evaluateInfo, mSubDoInfo);

        showScore();
    }
    
    @Override
    public void refreshIsAnswered() {
        IsAnswerSetter.refreshIsAnswered(mContext, mSubDoInfo);
    }
    

    @Override
    public void restoreUserTrack() {
        ArrayList<String> options = mSubInfo.getOptions();
        // Without options no saved index can be turned into a picture, so the restore, including
        // the base class part, is skipped.
        if (options == null)
            return;
        
        if (options.isEmpty())
            return;
        
        super.restoreUserTrack();
        
        String strOption = SubViewUtil.getDoSubTrack(mContext, mSubDoInfo.userTrackName + KEY_OPTION_INDEX);
        if (strOption != null) {
            // The saved value is one option index per spot, each followed by '&', as written by
            // getUserInput.
            ArrayList<String> args = Util.splitStringByChar(strOption, '&');

            if (args != null) {
                int choose;
                Bitmap bm;
                // For example, "2&-1&0&" gives spot 0 option 2 and spot 2 option 0, while spot 1
                // stays empty because -1 fails the range check.
                for (int i = 0; i < args.size(); i++) {
                    try {
                        choose = Integer.parseInt(args.get(i));
                        if (choose > -1 && choose < options.size()) {
                            if (i < mFillIVList.size()) {
                                // The bitmap is reloaded from the option path, so a spot whose
                                // image no longer loads stays empty.
                                bm = BitmapUtil.createScaleBitmapCatchException(options.get(choose));
                                if (bm != null) {
                                    mFillIVList.get(i).setOptionIndex(choose);
                                    mFillIVList.get(i).setImageBitmap(bm);
                                    mFillIVList.get(i).setBitmapPath(options.get(choose));
                                }
                            }
                        }
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        
        refreshIsAnswered();
    }
    
    @Override
    public String getUserInput() {
        // Spots never filled keep option index -1; for example, three spots with only the first
        // holding option 2 give "2&-1&-1&".
        StringBuilder strOption = new StringBuilder();
        if (mFillIVList != null) {
            CheckImageView tmp;
            for (int i = 0; i < mFillIVList.size(); i++) {
                tmp = mFillIVList.get(i);
                strOption.append(tmp.getOptionIndex()).append("&");
            }
        }
        return strOption.toString();
    }
    
    /**
     * Because it returns true for MOVE, the parent's own handling of moves does not run while a
     * drag is active; DOWN, UP and CANCEL still return false.
     */
    private void initLocalListener() {
        // Installed on the parent only during a drag. It forwards MOVE and UP to the view where
        // the drag began, and CANCEL too.
        mFVLocalListener = (view, event) -> {
            switch(event.getAction()){
            case MotionEvent.ACTION_DOWN:
                break;
            case MotionEvent.ACTION_MOVE:
                // Forwarding works for moves because the thumbnail's handler reads only raw screen
                // coordinates, which do not depend on which view the event was delivered to.
                mCurDragOriView.dispatchTouchEvent(event);
                return true;
            case MotionEvent.ACTION_UP:
                mCurDragOriView.dispatchTouchEvent(event);
                break;
            case MotionEvent.ACTION_CANCEL:
                mCurDragOriView.dispatchTouchEvent(event);
                break;
            }
            return false;
        };
    }
    
    /**
     * Installs the given listener on the parent, so the parent's touches reach the dragged
     * thumbnail; it does nothing if no parent was set.
     */
    private void holdParent(View.OnTouchListener listener) {
        if (mFatherView != null) {
            mFatherView.setOnTouchListener(listener);
        }
    }
    
    /**
     * Puts back the listener that the caller passed to setScrollParent, ending the drag's hold on
     * the parent.
     */
    private void untieParent() {
        if (mFatherView != null)
            mFatherView.setOnTouchListener(mUserFVTouchListener);
    }
    
    /**
     * 设置父控件
     * @param fatherView
     * @param userViewTouchListener 父控件触摸监听者
     */
    public void setScrollParent(View fatherView, View.OnTouchListener userViewTouchListener) {
        // Must be called before dragging for the hold on the parent and the auto-scroll to work;
        // while the parent is null both are skipped.
        mFatherView = fatherView;
        mUserFVTouchListener = userViewTouchListener;
    }
    
    /**
     * Called on release: the one checked spot takes the originating thumbnail's drawable, path and
     * option index, replacing any earlier picture, and is then unchecked.
     */
    private void setChoosePicToFill() {
        if (mFillIVList == null)
            return;
        
        CheckImageView checkIV;
        // At most one spot is checked at a time, because updateCollideIV checks only the best one.
        for (int i = 0; i < mFillIVList.size(); i++) {
            checkIV = mFillIVList.get(i);
            if (checkIV.isChecked()) {
                if (mCurDragOriView != null) {
                    checkIV.setImageDrawable(mCurDragOriView.getDrawable());
                    checkIV.setBitmapPath(mCurDragOriView.getBitmapPath());
                    checkIV.setOptionIndex(mCurDragOriView.getOptionIndex());
                }
                checkIV.setChecked(false);
                checkIV.invalidate();
            }
        }
    }
    
    /**
     * Checks only the spot whose rect overlaps the drag rect by the largest area; a tie keeps the
     * earlier spot, and when nothing overlaps all spots end up unchecked.
     */
    private void updateCollideIV(Rect dragRect) {
        if (mFillIVList == null)
            return;
        
        int num = mFillIVList.size();
        CheckImageView checkIV;
        int tmp, collideIndex = 0;
        int checkIVRect = 0;
        for (int i = 0; i < num; i++) {
            checkIV = mFillIVList.get(i);
            tmp = checkCollideRegion(dragRect, checkIV.getCollideRect());
            if (tmp > checkIVRect) {
                checkIVRect = tmp;
                // For example, overlaps of 0, 300 and 300 check spot 1, because only a strictly
                // larger area replaces the best one.
                collideIndex = i;
            }
            checkIV.setChecked(false);
        }
        if (checkIVRect > 0)
            mFillIVList.get(collideIndex).setChecked(true);
        
        // Every spot is redrawn, so one that lost its check also drops its outline.
        for (int i = 0; i < num; i++) {
            mFillIVList.get(i).invalidate();
        } 
    }
    
    /**
     * The sum of both widths minus the width of their combined span equals the overlap width, and
     * the same holds for heights; for example, x-ranges 0 to 50 and 30 to 100 give 50 + 70 − 100 =
     * 20.
     */
    public int checkCollideRegion(Rect first, Rect second) {
        // 碰撞检测，返回碰撞区域
        int collideExeRegion = 0;

        int fWidth = first.right - first.left;
        int fHeight = first.bottom - first.top;

        int sWidth = second.right - second.left;
        int sHeight = second.bottom - second.top;

        int maxValueX, minValueX, maxValueY, minValueY;

        // When first lies wholly left of second, this span gives a width of first.right −
        // second.left, which is at most 0, so zero is returned.
        if (first.right <= second.left) {
            minValueX = first.left;
            maxValueX = second.right;
        } else {
            maxValueX = Math.max(first.right, second.right);
            minValueX = Math.min(first.left, second.left);
        }
        
        int collideWidth = fWidth + sWidth - (maxValueX - minValueX);
        if (collideWidth <= 0)
            return 0;

        if (first.bottom <= second.top) {
            minValueY = first.top;
            maxValueY = second.bottom;
        } else {
            maxValueY = Math.max(first.bottom, second.bottom);
            minValueY = Math.min(first.top, second.top);
        }
        
        int collideHeight = fHeight + sHeight - (maxValueY - minValueY);
        if (collideHeight <= 0) 
            return 0;
        
        // 碰撞区域为  公共宽/高 乘积
        collideExeRegion = collideWidth * collideHeight;

        return collideExeRegion;
    }
    
    /**
     * A thumbnail in the option row that starts and drives a drag, using the outer view's shared
     * drag state rather than fields of its own.
     */
    private class DragImageView extends ImageView {
        
        private String mBitmapPath              = "";
        private Rect   mDragRect                = null;
        

        /**
         * Stays -1 until initUI assigns the option's position in the options list.
         */
        private int mOptionIndex                = -1;
        
        public DragImageView(Context context) {
            super(context);
            init();
        }
        
        public DragImageView(Context context, AttributeSet attrs) {
            super(context, attrs);
            init();
        }
        
        private void init() {
            mDragRect = new Rect();
        }

        public void setBitmapPath(String path) {
            mBitmapPath = path;
        }
        
        public String getBitmapPath() {
            return mBitmapPath;
        }

        public void setOptionIndex (int option) {
            mOptionIndex = option;
        }
        
        public int getOptionIndex() {
            return mOptionIndex;
        }
        
        @Override
        public boolean onTouchEvent(MotionEvent event) {
            if (!isEnabled())
                return super.onTouchEvent(event);
            
            final int action = event.getAction();
            switch (action) {
            case MotionEvent.ACTION_DOWN:
                Log.w(TAG, "DragImageView: -- action:ACTION_DOWN");
                // Only the first press starts a drag while another drag is still active.
                if (mBLocalCatch == false) {
                    if (mDragView == null) {
                        mDragView = new ImageView(mContext);
                        mDragView.setVisibility(View.GONE);
                        mDragAbsolute.addView(mDragView);
                    }
                    mDragView.setVisibility(View.VISIBLE);
                    mDragView.setImageDrawable(this.getDrawable());
                    // Places the floating copy over the thumbnail by subtracting the container's
                    // position from the thumbnail's position.
                    int[] location = new int[2];
                    this.getLocationOnScreen(location);
                    int thisLeft = location[0], thisTop = location[1];
                    mDragAbsolute.getLocationInWindow(location);
                    AbsoluteLayout.LayoutParams absParam = new AbsoluteLayout.LayoutParams(mCheckIVWidth, 
                                                                        mCheckIVHeight,
                                                                        thisLeft - location[0], 
                                                                        thisTop - location[1]);
                    mDragView.setLayoutParams(absParam);
                    
                    mPressX = (int) event.getX();
                    mPressY = (int) event.getY();
                    mCurDragOriView = this;
                    // From here on the parent forwards its touches to this thumbnail until
                    // untieParent runs on release or cancel.
                    holdParent(mFVLocalListener);
                    mBLocalCatch = true;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                int[] location;
                // 获取自定义控件容器(这里指层级最外的)在手机窗口的坐标
                location = new int[2];
                mDragAbsolute.getLocationInWindow(location);
                mParentX = location[0];
                mParentY = location[1];
                
                if (mFatherView != null  && mBLocalCatch == true) {
                    // Auto-scroll applies only when the parent is a ScrollView.
                    if (mFatherView instanceof ScrollView) {
                        ScrollView sc = (ScrollView) mFatherView;
                        int  moveX = (int) event.getRawX();
                        int  moveY = (int) event.getRawY();
                        int moveXY = moveY-mParentY;
                        int textX = 0; 
                        int textY = 0;
                        if (moveXY<mDragAbsLayoutHeight) {
                            // Finger position converted into the scroll view's content coordinates
                            // by adding the offsets of the container and the exercise layout.
                            textX = moveX-mParentX+mDragAbsolute.getLeft()+mDoExerciseViewLinear.getLeft();
                            textY = moveY-mParentY+mDragAbsolute.getTop()+mDoExerciseViewLinear.getTop();

                            // Scrolls up by the amount the finger is above the visible top, or
                            // down by the amount it is past the visible bottom; for example, with
                            // scrollY 200 and height 800, textY 150 scrolls by −50, 1050 by +50
                            // and 500 by 0.
                            if (textY-(sc.getScrollY()+sc.getHeight())<0) {
                                textY -= sc.getScrollY();
                                if (textY > 0) 
                                    textY = 0;
                            } else
                                textY -= (sc.getScrollY()+sc.getHeight());  // 向下移动scrollView
                            if (textX-(sc.getScrollX()+sc.getWidth())<0) {
                                textX -= sc.getScrollX();
                                if (textX > 0)
                                    textX = 0;
                            } else
                                textX -= (sc.getScrollX()+sc.getWidth());
                            sc.scrollBy(textX,textY);
                        }
                    }
                }
                
                if (mBLocalCatch == true) {
                    int moveX = (int) event.getRawX();
                    int moveY = (int) event.getRawY();


                    // 获取自定义控件容器(这里指层级最外的)在手机窗口的坐标
                    location = new int[2];
                    mDragAbsolute.getLocationInWindow(location);
                    mParentX = location[0];
                    mParentY = location[1];
                    AbsoluteLayout.LayoutParams params = (AbsoluteLayout.LayoutParams) mDragView
                            .getLayoutParams();
                    // New top-left of the copy in container coordinates, which are the same as the
                    // spots' collide rects.
                    params.x = moveX - mParentX - mPressX;
                    params.y = moveY - mParentY - mPressY;
                    
                    mDragView.setLayoutParams(params);
                    
                    mDragRect.left = params.x;
                    mDragRect.top = params.y;
                    mDragRect.right = params.x + mDragView.getWidth();
                    mDragRect.bottom = params.y + mDragView.getHeight();
                    updateCollideIV(mDragRect);
                    // Returning true consumes the move, so default ImageView handling does not run
                    // during a drag.
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
                Log.w(TAG, "DragImageView: -- action:ACTION_UP");
                mBLocalCatch = false;
                if (mDragView != null)
                    mDragView.setVisibility(View.GONE);
                // Only a release fills a spot; a cancel just hides the copy and gives the parent
                // back.
                setChoosePicToFill();
                untieParent();
                break;
            case MotionEvent.ACTION_CANCEL:
                Log.w(TAG, "DragImageView: -- action:ACTION_CANCEL");
                mBLocalCatch = false;
                if (mDragView != null)
                    mDragView.setVisibility(View.GONE);
                untieParent();
                break;
            }

            return false;
        }
    }
    
    private static class DragPicIVListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            
        }
        
    }
    
    
    /**
     * A target spot over the picture that holds the dropped option and draws an outline while it
     * is the current drop target.
     */
    private static class CheckImageView extends ImageView {
        private String  mBitmapPath  = "";
        private Paint   mPaint       = null;
        private boolean mBChecked    = false;
        private Rect    mCollideRect;
        private int     mOptionIndex = -1;
        
        public CheckImageView(Context context) {
            super(context);
            init();
        }
        
        public CheckImageView (Context context, AttributeSet attrs) {
            super(context, attrs);
            init();
        }
        
        public void init() {
            int strokeW8 = this.getResources().getDimensionPixelSize(R.dimen.stroke_w_8);
            mPaint = new Paint();
            mPaint.setAntiAlias(true);
            mPaint.setStrokeWidth(strokeW8);
            mPaint.setStyle(Paint.Style.STROKE);
            // Stroke colour and width of the outline drawn when the spot is checked.
            mPaint.setColor(Color.rgb(249, 158, 0));
            
        }
        
        public void setBitmapPath(String path) {
            mBitmapPath = path;
        }
        
        public String getBitmapPath() {
            return mBitmapPath;
        }
        
        public void setOptionIndex (int option) {
            mOptionIndex = option;
        }
        
        public int getOptionIndex() {
            return mOptionIndex;
        }
        
        public void setCollideRect(Rect collide) {
            mCollideRect = collide;
        }
        
        public Rect getCollideRect() {
            return mCollideRect;
        }
        
        public void setChecked(boolean bCheck) {
            mBChecked = bCheck;
        }
        
        public boolean isChecked() {
            return mBChecked;
        }
        
        @Override
        public void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            if (!mBChecked)
                return;

            // The outline is drawn over the spot's own image, so it shows whether or not a picture
            // has been dropped there yet.
            canvas.drawRect(0, 0, this.getWidth(), this.getHeight(), mPaint);
        }
    }

}
