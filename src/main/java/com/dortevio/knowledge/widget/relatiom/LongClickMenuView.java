/*
 * Draws a ring of arc-shaped menu options around a centre point supplied by the caller, and turns
 * a touch gesture into an option choice. Callers set the centre, the options and the knowledge
 * bean, which supplies the arc colours. drawOption lays out each option as a stroked arc with its
 * label on the arc's path, and records each arc's angle range by name in mOptionDegreeMap.
 * onTouchEvent hit-tests every down and move against those ranges to highlight the option under
 * the finger. On up or cancel it reports the chosen name, or an empty string, to the listener and
 * hides the view.
 */
package com.dortevio.knowledge.widget.relatiom;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.dortevio.knowledge.R;
import com.dortevio.knowledge.lib.relation.CirclePosition;
import com.dortevio.knowledge.lib.relation.data.KnowledgeInnerData;
import com.dortevio.knowledge.lib.relation.data.OptionInfo;
import com.dortevio.knowledge.lib.relation.tool.Utils;
import com.dortevio.pointline.bean.MainKnowledgeBean;

import java.util.HashMap;
import java.util.Map;

public class LongClickMenuView extends View {

    public static final String FIND_ERROR = "查错因";
    public static final String FIND_MORE = "查体系";
    public static final String EXAM_ANALYSE = "看属性";
    public static final String STUDY_SAME = "找同类";
    public static final int RECT_OFFSET_BIG = 132;
    public static final int RECT_OFFSET_MID = 100;
    public static final int RECT_OFFSET_LOW = 90;
    public static final int STROKE_WIDTH_BIG = 90;
    public static final int STROKE_WIDTH_MID = 75;
    public static final int STROKE_WIDTH_LOW = 70;
    /**
     * Arc layout for two options: each arc spans 87 degrees with a 6 degree gap, and the text is
     * offset 12 along the arc. The Three values (70, 5, 5) apply when there are more than two
     * options.
     */
    private final int mPerDegreeTwo = 87;
    private final int mPerDegreeThree = 70;
    private final int mOffsetDegreeTwo = 6;
    private final int mOffsetDegreeThree = 5;
    private final int mOffsetTextTwo = 12;
    private final int mOffsetTextThree = 5;
    /**
     * Text offset terms, combined in drawOption as big plus the per-count offset minus low.
     * setKnowledgeBean sets big to 5, and drawOption resets low on every draw.
     */
    private int mOffsetTextBig = 0;
    private int mOffsetTextLow = 5;
    private OptionInfo[] mOptionArr = null;
    /**
     * Angle range each option was last drawn at, keyed by option name. Only drawOption fills it
     * and both hit tests read it, so touches resolve against the most recent draw, and two options
     * with the same name share one entry.
     */
    Map<String, DegreeInfo> mOptionDegreeMap = new HashMap<String, DegreeInfo>();
    private Context mContext;
    private Paint mPaint;
    private float mCenterX;
    private float mCenterY;
    private Paint mLinePaint;
    private Paint mTextPaint;
    private int mRectOffset;// 矩形框相对于中心点偏移
    private int mTextOffset;// 文字相对于中心点偏移扩大
    private int mStrokeWidth;
    private IOnOptionClickListener mListener;
    /**
     * Index into mOptionArr of the option under the finger, or -1 when there is none; it decides
     * which arc gets the highlight colour.
     */
    private int mOptionIndex;
    private float mTemX;
    private float mTemY;
    /**
     * Arc colours chosen by knowledge state: index 0 normal, 1 highlighted, 2 greyed. Only
     * setKnowledgeBean sets them, so it must run before options are drawn.
     */
    private int[] mColorBg;
    private MainKnowledgeBean.DataBean.ChapterKnowledgeDataBean.KnowledgeBean mKnowledgeBean;
    private boolean mIsCenterView;
    private CirclePosition mPosition;

    public LongClickMenuView(Context context) {
        this(context, null);
    }

    public LongClickMenuView(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public LongClickMenuView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        mOptionIndex = -1;
        initPaint();
    }

    private void initPaint() {
        mPaint = new Paint();
        mPaint.setTextSize(Utils.dp2px(getContext(), 18));
        mPaint.setStrokeWidth(8);
        mPaint.setAntiAlias(true);

        mLinePaint = new Paint();
        mLinePaint.setTextSize(Utils.dp2px(getContext(), 18));
        mLinePaint.setStrokeWidth(mStrokeWidth);
        mLinePaint.setColor(Color.parseColor("#50df9464"));
        mLinePaint.setAntiAlias(true);
        mLinePaint.setStyle(Paint.Style.STROKE);

        mTextPaint = new Paint();
        mTextPaint.setColor(Color.WHITE);
        mTextPaint.setTextSize(Utils.dp2px(getContext(), 18));
        mTextPaint.setAntiAlias(true);
        // The arc radius and stroke width are used as pixels, while the text offset is added to a
        // value converted from dp.
        mRectOffset = getResources().getInteger(R.integer.long_click_rect_offset);
        mTextOffset = getResources().getInteger(R.integer.long_click_text_offset);
        mStrokeWidth = getResources().getInteger(R.integer.long_click_stroke_width);
    }

    /**
     * Hit testing measures distance and angle from this point to MotionEvent.getX/getY, so it must
     * be given in the view's own coordinates.
     */
    public void setCenterXY(float centerX, float centerY) {
        mCenterX = centerX;
        mCenterY = centerY;
    }

    // 设置菜单选项
    public void setOption(OptionInfo[] options) {
        mOptionArr = options;
        invalidate();
    }

    public void setKnowledgeBean(MainKnowledgeBean.DataBean.ChapterKnowledgeDataBean.KnowledgeBean knowledgeBean) {
        mKnowledgeBean = new MainKnowledgeBean.DataBean.ChapterKnowledgeDataBean.KnowledgeBean(knowledgeBean);
        mColorBg = KnowledgeInnerData.getKnowledgeColor(mKnowledgeBean.getKnowledgeState());
        mOffsetTextBig = 5;
        mOffsetTextLow = 0;

        if (!TextUtils.isEmpty(mKnowledgeBean.getFrequency()) && !mKnowledgeBean.getFrequency().contains("高频")
                && !mKnowledgeBean.getFrequency().contains("必考")) {
            mKnowledgeBean.getFrequency().contains("热门");
        }
        // Applies the stroke width loaded from resources to the arc paint.
        mLinePaint.setStrokeWidth(mStrokeWidth);
    }

    public void setOnOptionListener(IOnOptionClickListener listener) {
        mListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Every event is consumed. Down and move only update the highlight. Up or cancel resolve
        // the choice at the final point, hide the menu and clear the highlight, so a cancel is
        // reported the same way as a release.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                mTemX = event.getX();
                mTemY = event.getY();
                int index = checkMoveToTargetLocation();
                mOptionIndex = index;
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mTemX = event.getX();
                mTemY = event.getY();
                checkClickOptionFun();
                setVisibility(GONE);
                mOptionIndex = -1;
                break;
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        drawOption(canvas);
    }

    private void drawOption(Canvas canvas) {
        if (mLinePaint == null) {
            initPaint();
        }

        // Canvas angles run clockwise from 3 o'clock. With two or fewer options the arcs are
        // 180–267 and 273–360; with three they are 160–230, 235–305 and 310–380.
        int startDegree = 180;
        int perDegree = mPerDegreeTwo;// 每个选项度数
        int offsetDegree = mOffsetDegreeTwo;// 偏移件度数
        int offsetText = mOffsetTextTwo;
        if (mOptionArr != null && mOptionArr.length > 2) {
            startDegree = 160;
            perDegree = mPerDegreeThree;
            offsetDegree = mOffsetDegreeThree;
            offsetText = mOffsetTextThree;
            mOffsetTextLow = 0;
        } else {
            mOffsetTextLow = -2;
        }

        // Square bounds of half-size mRectOffset around the centre; the stroke is centred on the
        // circle they enclose.
        RectF rectF = new RectF(mCenterX - mRectOffset, mCenterY - mRectOffset, mCenterX + mRectOffset,
            mCenterY + mRectOffset);

        if (mOptionArr == null) {
            return;
        }
        String option = getSelectOptionName();
        for (OptionInfo optionInfo : mOptionArr) {
            String name = optionInfo.getName();
            boolean isGray = optionInfo.isGray();
            // Label offset along the arc in dp. After setKnowledgeBean it is 5 + 12 - (-2) = 19
            // for two options and 5 + 5 - 0 = 10 for three. Names of at most three characters get
            // mTextOffset more.
            int offsetTextResult = mOffsetTextBig + offsetText - mOffsetTextLow;
            if (!TextUtils.isEmpty(name) && name.length() <= 3) {
                offsetTextResult += mTextOffset;
            }
            // Grey is checked before the highlight, so a greyed option never shows the selected
            // colour; its label is drawn at alpha 179 of 255.
            if (isGray) {
                mLinePaint.setColor(mColorBg[2]);
                mTextPaint.setAlpha(179);
            } else if (option != null && option.equals(name)) {
                mLinePaint.setColor(mColorBg[1]);
                mTextPaint.setAlpha(255);
            } else {
                mLinePaint.setColor(mColorBg[0]);
                mTextPaint.setAlpha(255);
            }
            // The end is recorded as start plus sweep, which passes 360 for later arcs; isInDegree
            // handles that wrap.
            mOptionDegreeMap.put(name, new DegreeInfo(startDegree, startDegree + perDegree));
            canvas.drawArc(rectF, startDegree, perDegree, false, mLinePaint);
            Path path = new Path();
            path.addArc(rectF, startDegree, perDegree);
            // The label follows the arc path, shifted offsetTextResult dp along it and 8dp off it.
            canvas.drawTextOnPath(name, path, Utils.dp2px(getContext(), offsetTextResult), Utils.dp2px(getContext(), 8), mTextPaint);
            // 每个选项度数增加
            startDegree += perDegree + offsetDegree;
        }
    }

    private void drawBitmapCenter(Canvas canvas, Bitmap btm) {
        if (btm == null) {
            return;
        }
        int w = (getWidth() - btm.getWidth()) / 2;
        int h = (getHeight() - btm.getHeight()) / 2;
        // Places the bitmap's top-left corner mStrokeWidth pixels up and left of the centre.
        canvas.drawBitmap(btm, mCenterX - mStrokeWidth, mCenterY - mStrokeWidth, mPaint);
    }

    public void setPosition(CirclePosition position) {
        mPosition = position;
    }

    private String getSelectOptionName() {
        return getOptionName(getSelectOption());
    }

    private String getOptionName(OptionInfo optionInfo) {
        return (optionInfo != null) ? optionInfo.getName() : null;
    }

    private OptionInfo getSelectOption() {
        if (mOptionArr != null && mOptionIndex >= 0 && mOptionIndex < mOptionArr.length) {
            return mOptionArr[mOptionIndex];
        }
        return null;
    }

    /**
     * Start angle picked by placement: 180 for the centre view, 160 when no position is set,
     * otherwise one per CirclePosition, with 180 for any other value.
     */
    private int getStartDegree() {
        if (isCenterView()) {
            return 180;
        } else if (mPosition == null) {
            return 160;
        }

        int startDegree = 180;
        switch (mPosition) {
            case LEFT:
                startDegree = 225;
                break;
            case CENTER_TOP:
                startDegree = 0;
                break;
            case RIGHT:
                startDegree = 45;
                break;
            case CENTER_BOTTOM:
                startDegree = 180;
                break;
        }
        return startDegree;
    }

    public void setIsCenterView(boolean centerFalg) {
        mIsCenterView = centerFalg;
    }

    public boolean isCenterView() {
        return mIsCenterView;
    }

    /**
     * Returns the index of the first option whose recorded arc holds the touch angle. It returns
     * -1 beyond twice the arc radius or when no arc matches. Greyed options can match, though
     * drawOption still colours them grey.
     */
    private int checkMoveToTargetLocation() {
        int[] location = new int[2];
        getLocationOnScreen(location);
        float touchX = mTemX;
        float touchY = mTemY;
        int distance = (int) Math.round(Utils.getlength(mCenterX, mCenterY, touchX, touchY));
        int degree = Utils.getDegree(mCenterX, mCenterY, touchX, touchY);
        if (distance > mRectOffset*2) {
            return -1;
        }
        for (int i = 0; mOptionArr != null && i < mOptionArr.length; i++) {
            DegreeInfo info = mOptionDegreeMap.get(mOptionArr[i].getName());
            if (info != null && isInDegree(degree, info)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Reports the first non-grey option whose arc holds the release angle. A release beyond twice
     * the radius, in a gap or on a grey option reports an empty name instead. Returns true only
     * when an option name was delivered to a listener.
     */
    private boolean checkClickOptionFun() {
        int[] location = new int[2];
        getLocationOnScreen(location);
        float touchX = mTemX;
        float touchY = mTemY;
        int distance = (int) Math.round(Utils.getlength(mCenterX, mCenterY, touchX, touchY));
        int degree = Utils.getDegree(mCenterX, mCenterY, touchX, touchY);
        if (distance > mRectOffset*2) {
            if (mListener != null) {
                mListener.onOptionClick("", mKnowledgeBean);
            }
            return false;
        }
        for (OptionInfo tmpOption : mOptionArr != null ? mOptionArr : new OptionInfo[0]) {
            DegreeInfo info = mOptionDegreeMap.get(tmpOption.getName());
            if (info != null && !tmpOption.isGray() && isInDegree(degree, info)) {
                if (mListener != null) {
                    mListener.onOptionClick(tmpOption.getName(), mKnowledgeBean);
                    return true;
                }
            }
        }
        if (mListener != null) {
            mListener.onOptionClick("", mKnowledgeBean);
        }
        return false;
    }

    /**
     * Compares the touch angle with 360 minus the arc's bounds, splitting an arc that wraps past
     * 360. For example, arc 180–267 accepts 93–180, arc 310–380 accepts 0–50 or 340–360, and arc
     * 385–455 accepts 265–335. An arc whose start is not below its end never matches.
     */
    private boolean isInDegree(int degree, DegreeInfo degreeInfo) {
        if (degreeInfo != null && degreeInfo.startDegree < degreeInfo.endDegree) {
            boolean value = false;
            if (degreeInfo.startDegree < 360 && degreeInfo.endDegree < 360) {
                if (degree >= 360 - degreeInfo.endDegree && degree <= 360 - degreeInfo.startDegree) {
                    value = true;
                }
            } else if (degreeInfo.startDegree >= 360 && degreeInfo.endDegree >= 360) {
                if (degree >= 360 - degreeInfo.endDegree % 360 && degree <= 360 - degreeInfo.startDegree % 360) {
                    value = true;
                }
            } else if (degreeInfo.startDegree < 360 && degreeInfo.endDegree >= 360) {
                if (degree >= 0 && degree <= 360 - degreeInfo.startDegree) {
                    value = true;
                } else if (degree >= 360 - degreeInfo.endDegree % 360 && degree <= 360) {
                    value = true;
                }
            }
            return value;
        }
        return false;
    }

    /**
     * Receives the chosen option name, or an empty string when the release picked nothing, along
     * with the bean given to setKnowledgeBean.
     */
    public interface IOnOptionClickListener {
        void onOptionClick(String name, MainKnowledgeBean.DataBean.ChapterKnowledgeDataBean.KnowledgeBean knowledgeBean);
    }

    /**
     * Start and end angle of a drawn arc in Canvas degrees; the end may exceed 360.
     */
    static class DegreeInfo {
        int startDegree;
        int endDegree;

        public DegreeInfo(int startDegree, int endDegree) {
            this.startDegree = startDegree;
            this.endDegree = endDegree;
        }
    }
}
