/*
 * Abstract FrameLayout that hosts a zoomable map of point views joined by lines, generic in the
 * bean type T each point shows. Construction reads styled attributes and device-specific float
 * resources, then inflates the layout that holds the zoom container, the point container and the
 * line view. It also wraps the public click listeners in forwarding callbacks. Subclasses supply
 * setData and addPoint; updateView replays setData over mPointList after clearing mHasAdd, and the
 * style setters funnel into it. Before drawing, subclasses call getWidthHeigh or getLowWidthHeight
 * once the view has been laid out, since both read the current size into myCanvas.
 */
package com.dortevio.pointline.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;

import com.dortevio.knowledge.R;
import com.dortevio.pointline.bean.MainKnowledgeBean;
import com.dortevio.pointline.bean.PointLineBean;
import com.dortevio.pointline.utils.UIUtil;

import java.util.ArrayList;
import java.util.HashMap;

public abstract class BasePointLineLayout<T> extends FrameLayout {

    protected static final int TEXT_MAX_LENGTH = 0;
    protected IOnViewCompleted mIOnViewCompleted;
    /**
     * Default point width and height in dp, converted to pixels through UIUtil.dip2px in initView
     * when the attribute is absent.
     */
    protected static final int POINT_LAYOUT_WIDTH = 25;
    protected static final int POINT_LAYOUT_HEIGHT = 25;
    /**
     * Default text color, an ARGB constant for opaque white; LINE_COLOR below is likewise an
     * opaque ARGB grey.
     */
    protected static final int TEXT_COLOR = 0xFFFFFFFF;
    /**
     * Fallback text size used as a raw pixel value: it is passed to getDimension without dip2px
     * conversion, unlike the point and line defaults.
     */
    protected static final int TEXT_SIZE = 20;
    protected static final int LINE_COLOR = 0xFF888888;
    protected static final int LINE_WIDTH = 1;
    protected static final int POINT_TO_POINT_SPACING = -1;

    protected float[] mPoint2PointDiff;

    public static final float LONG_CLICK_HEIGHT_HALF = 2.0f;

    protected static final float DIFF_TAG = 0.25f;
    protected static final float DIFF_ONR_TAG = 0.25f;
    protected static final float DIFF_LOW_TAG = 0.20f;

    /**
     * Device-tuned factors, public and static so every instance and outside code share one set;
     * initDeviceValue overwrites all six on each construction, so these initial values apply only
     * until the first layout is created.
     */
    public static float sFrequencyHigh = 1.0f;
    public static float sFrequencyMid = 0.75f;
    public static float sFrequencyLow = 0.60f;
    public static float sFrequencyMidWidth = 0.805f;
    public static float sFrequencyLowWidth = 0.68f;
    public static float sLongClickWidthHalf = 1.57f;

    /******************************* 字体相关设置 **********************************/
    protected int mTextSize;
    protected int mTextColor;
    protected int mTextMaxLength;
    protected boolean isTextElliptical;
    /******************************* 点相关设置 **********************************/
    protected Drawable mPointBackground;
    /**
     * 点与点之间的间隔
     */
    protected int mPoint2PointSpacing;

    /******************************* knowledge属性 **********************************/
    protected int mKnowledgeNum;
    /******************************* 元素group num **********************************/
    protected int[] mElementGroupNum;

    /******************************* 元素的group num **********************************/
    protected int[] groupNum;
    /******************************* 点宽高 **********************************/
    protected int mPointWidth;
    protected int mPointHeight;

    /******************************* 线相关设置 **********************************/
    protected int mLineColor;
    protected int mLineWidth;

    /******************************* 布局相关设置 **********************************/
    private int mLayoutWidth;
    private int mLayoutHeight;

    protected boolean isTitleVisible = true;

    protected boolean mShowOrDismissLine = true;
    protected IOnPointClickListener<T> mPointClickCallback;
    protected IOnPointLongClickListener<T> mPointLongClickCallback;
    /**
     * 是否先显示第二标题
     */
    protected boolean mIsShowSecondTitleFirst = false;
    protected BasePointView.IOnClickCallback<T> mImageClickCallback;
    protected BasePointView.IOnLongClickCallback<T> mImageLongClickCallback;
    protected Drawable mTitleDrawableDark;
    protected Drawable mTitleDrawableLight;
    protected Drawable mTitleDrawableError;

    protected Drawable mDrawableRead;
    protected Drawable mDrawableWrite;

    /**
     * 要播放动画的知识点
     */
    protected MainKnowledgeBean.DataBean.ChapterKnowledgeDataBean.KnowledgeBean mScaleKnowledgeBean;
    /**
     * 是否需要定点缩放
     */
    protected boolean mIsScaleLocation;
    public boolean mIsNeedScale;
    /**
     * Map from an Integer key to a point bean, filled by subclasses; updateView clears it before
     * replaying setData so entries from the previous pass do not carry over.
     */
    protected HashMap<Integer, T> mHasAdd = new HashMap<>();
    protected ArrayList<PointLineBean> mPointLineList = new ArrayList<>();
    /**
     * Point beans in display order; updateView passes each one with its list position to setData.
     */
    protected ArrayList<T> mPointList = new ArrayList<>();
    protected HashMap<Integer, T> mHasCheckGroup = new HashMap<>();
    protected ArrayList<String> mElementNum = new ArrayList<>();
    protected int index = 0;
    protected ZoomLayout mZoomLayout;
    /**
     * Draw area size, null until getWidthHeigh or getLowWidthHeight has run.
     */
    protected UIUtil.MyCanvas myCanvas;


    protected LineContentView mLineContentView;
    /**
     * Container holding the point views; clearPoints, startPointAnimation and
     * dismissLongClickMenuBg all walk its children.
     */
    FrameLayout mLayoutPoints;

    public BasePointLineLayout(Context context) {
        this(context, null);
    }

    public BasePointLineLayout(Context context, AttributeSet attrs) {
        // Delegates with defStyleAttr -1; every constructor ends in initView, so attributes,
        // resources and inflated children are ready before the constructor returns.
        this(context, attrs, -1);
    }

    public BasePointLineLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs);
    }

    private void initView(Context context, AttributeSet attrs) {
        mIsNeedScale = true; //默认初始化时，都需要缩放
        // Like mIsNeedScale, location scaling starts on; setIsScaleLocation and setIsNeedScale
        // change them afterwards.
        mIsScaleLocation = true;

        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.PointLineLayout);
        // getDimension returns a float in pixels and the cast truncates it, so a value of 0.9 px
        // becomes 0.
        int pointTextSize = (int) ta.getDimension(R.styleable.PointLineLayout_text_size, TEXT_SIZE);

        // Non-positive results fall back to TEXT_SIZE; for example an attribute that resolves to 0
        // gives a text size of 20.
        if (pointTextSize > 0) {
            mTextSize = pointTextSize;
        } else {
            mTextSize = TEXT_SIZE;
        }
        // Colors are read with getInt, so the attribute is taken as a raw integer and the defaults
        // are the ARGB constants above.
        mTextColor = ta.getInt(R.styleable.PointLineLayout_text_color, TEXT_COLOR);
        mTextMaxLength = ta.getInt(R.styleable.PointLineLayout_text_max_length, TEXT_MAX_LENGTH);
        isTextElliptical = false;
        mPointBackground = ta.getDrawable(R.styleable.PointLineLayout_point_background);

        mPoint2PointSpacing = (int) ta.getDimension(
                R.styleable.PointLineLayout_point_2_point_spacing,
                UIUtil.dip2px(context, POINT_TO_POINT_SPACING));

        mPointWidth = (int) ta.getDimension(R.styleable.PointLineLayout_point_width, UIUtil.dip2px(context, POINT_LAYOUT_WIDTH));
        mPointHeight = (int) ta.getDimension(R.styleable.PointLineLayout_point_height, UIUtil.dip2px(context, POINT_LAYOUT_HEIGHT));

        mLineColor = ta.getInt(R.styleable.PointLineLayout_line_color, LINE_COLOR);
        mLineWidth = (int) ta.getDimension(R.styleable.PointLineLayout_line_width, UIUtil.dip2px(context, LINE_WIDTH));
        // The TypedArray is recycled once every attribute has been read; no further calls on ta
        // may follow.
        ta.recycle();
        initDeviceValue(context); //不同设备的点位配置值从资源中读取

        // Falls back to the bundled default background when the attribute is absent.
        if (mPointBackground == null)
            mPointBackground = getResources().getDrawable(R.drawable.drawable_point_default_bg);


        // inflate attaches the layout to this view and returns this view, so the lookups below
        // search the inflated children.
        View view = inflate(context, R.layout.layout_point_line, this);
        mLayoutPoints = (FrameLayout) view.findViewById(R.id.layouPoints);
        mLineContentView = (LineContentView) view.findViewById(R.id.ShaderImageView);

        mZoomLayout = (ZoomLayout) view.findViewById(R.id.zoom_layout);
        mLineContentView.setLineColor(mLineColor);
        mLineContentView.setLineWidth(mLineWidth);
        // mShowOrDismissLine is already true here because field initializers run before the
        // constructor body, so the line view starts visible.
        mLineContentView.setVisibility(mShowOrDismissLine ? VISIBLE : GONE);
        // Forwarder handed to point views: it reads mPointClickCallback at click time, so a
        // listener set later with setPointClick still receives clicks, and with none set the click
        // is dropped.
        mImageClickCallback = new BasePointView.IOnClickCallback<T>() {
            @Override
            public void onClickCallback(T bean, View view) {
                if (mPointClickCallback != null)
                    mPointClickCallback.onClickCallback(bean, view);
            }
        };

        // Same forwarding for long presses, passing both views through unchanged.
        mImageLongClickCallback = new BasePointView.IOnLongClickCallback<T>() {
            @Override
            public void onLongClickCallback(T bean, View longClickView, View view) {
                if (mPointLongClickCallback != null)
                    mPointLongClickCallback.onLongClickCallback(bean, longClickView, view);
            }
        };

    }

    /**
     * 从资源配置中读取当前设备对应的点位参数
     *
     * @param context
     */
    private void initDeviceValue(Context context) {
        // Each resource string must parse as a float; otherwise Float.parseFloat throws
        // NumberFormatException and construction fails.
        sFrequencyHigh = Float.parseFloat(context.getResources().getString(R.string.frequency_high));
        sFrequencyMid = Float.parseFloat(context.getResources().getString(R.string.frequency_mid));
        sFrequencyLow = Float.parseFloat(context.getResources().getString(R.string.frequency_low));
        sFrequencyMidWidth = Float.parseFloat(context.getResources().getString(R.string.frequency_mid_width));
        sFrequencyLowWidth = Float.parseFloat(context.getResources().getString(R.string.frequency_low_width));
        sLongClickWidthHalf = Float.parseFloat(context.getResources().getString(R.string.long_click_width_half));
    }

    /**
     * 按 1000x650 的设计尺寸计算绘制区域
     */
    protected void getWidthHeigh() {
        // getHeight and getWidth return 0 before layout, so this must run after the view has been
        // measured and laid out.
        mLayoutHeight = getHeight();
        mLayoutWidth = getWidth();
        myCanvas = UIUtil.getNewWidthHeight(mLayoutWidth, mLayoutHeight, 1000f, 650f);
        Log.e("testWH", "mLayoutHeight:" + mLayoutHeight + ",mLayoutWidth:" + mLayoutWidth);
        Log.e("testWH", "mDrawWidth:" + myCanvas.mDrawWidth + ",mDrawHeight:" + myCanvas.mDrawHeight);
    }

    /**
     * Uses the full view size as the draw area without fitting the design ratio; like
     * getWidthHeigh it needs the view laid out first.
     */
    protected void getLowWidthHeight() {
        mLayoutHeight = getHeight();
        mLayoutWidth = getWidth();
        myCanvas = new UIUtil.MyCanvas();
        myCanvas.mDrawWidth = mLayoutWidth;
        myCanvas.mDrawHeight = mLayoutHeight;
    }

    /**
     * 从外部设置 是否需要滑动
     *
     * @param isNeedChecked
     */
    public void setZoomLayoutTouchDispatch(boolean isNeedChecked) {
        if (mZoomLayout != null)
            mZoomLayout.setTouchDispatch(isNeedChecked);
    }

    /**
     * Stored only; takes effect the next time setData runs, for example through updateView.
     */
    public void setTextElliptical(boolean isElliptical) {
        isTextElliptical = isElliptical;
    }

    /**
     * Stored only, like setTextElliptical; existing points keep their text until they are rebuilt.
     */
    public void setTextMaxLength(int length) {
        mTextMaxLength = length;
    }

    public void setMinMaxScale(float minScale, float maxScale) {
        // Delegates to the zoom container found in initView; the same holds for the scale setters
        // and listeners below.
        mZoomLayout.setMinMaxScale(minScale, maxScale);
    }

    public void setCanScale(boolean isCanScale) {
        mZoomLayout.setCanScale(isCanScale);
    }

    public void setZoomScaleMinListener(float minScale, ZoomLayout.IZoomScaleEndListener listener) {
        mZoomLayout.setZoomScaleMinListener(minScale, listener);
    }

    public void setZoomScaleMaxListener(float maxScale, ZoomLayout.IZoomScaleEndListener listener) {
        mZoomLayout.setZoomScaleMaxListener(maxScale, listener);
    }

    public void resetZoomScale() {
        mZoomLayout.resetScale();
    }

    public void setPointTextSize(int pointTextSize) {
        this.mTextSize = pointTextSize;
        // Rebuilds all existing points with the new size; the rebuild runs later on the UI thread
        // through post, not before this call returns.
        updateView();
    }

    public void setPointTextColor(int pointTextColor) {
        this.mTextColor = pointTextColor;
        updateView();
    }


    /**
     * 设置点的宽
     *
     * @param pointWidth
     */
    public void setPointWidth(int pointWidth) {
        this.mPointWidth = pointWidth;
        updateView();
    }

    public int getPointWidth() {
        return mPointWidth;
    }

    /**
     * 设置点的高
     *
     * @param pointHeight
     */
    public void setPointHeight(int pointHeight) {
        this.mPointHeight = pointHeight;
        updateView();
    }

    public void setLineColor(int lineColor) {
        this.mLineColor = lineColor;
        // Pushed straight to the line view without rebuilding the points.
        mLineContentView.setLineColor(mLineColor);
    }

    public void setLineWidth(int lineWidth) {
        this.mLineWidth = lineWidth;
        mLineContentView.setLineWidth(mLineWidth);
    }

    /**
     * 是否显示线
     *
     * @param isShow
     */
    public void setShowOrDismissLine(boolean isShow) {
        mShowOrDismissLine = isShow;
        // Keeps the flag for later reads and applies it to the line view right away.
        if (mLineContentView != null)
            mLineContentView.setVisibility(isShow ? VISIBLE : GONE);
    }

    /**
     * 设置是否显示点上的文字
     *
     * @param isVisibility
     */
    public void setTitleVisibility(boolean isVisibility) {
        // Stored only; existing points pick it up when setData next runs.
        isTitleVisible = isVisibility;
    }

    /**
     * 显示 暗色，浅色，错题 三种图片
     *
     * @param drawableDark
     * @param drawableLight
     * @param drawableError
     */
    public void setTitleDrawable(Drawable drawableDark, Drawable drawableLight, Drawable drawableError) {
        // Kept for subclasses to use when they build point views; existing points are not
        // refreshed here.
        this.mTitleDrawableDark = drawableDark;
        this.mTitleDrawableLight = drawableLight;
        this.mTitleDrawableError = drawableError;
    }

    //表示这个知识点 是读 还是写 的图标
    public void setReadWriteDrawable(Drawable drawableRead, Drawable drawableWrite) {
        // Stored only, like the title drawables; takes effect when points are next built.
        this.mDrawableRead = drawableRead;
        this.mDrawableWrite = drawableWrite;
    }

    /**
     * 设置是否先显示第二标题
     *
     * @param isVisibility
     */
    public void setIsShowSecondTitleFirst(boolean isVisibility) {
        // Stored only; read by subclasses when they build point titles.
        this.mIsShowSecondTitleFirst = isVisibility;
    }

    public boolean isScaleLocation() {
        return mIsScaleLocation;
    }

    /**
     * 设置是否需要定点缩放
     *
     * @param isScaleLocation
     */
    public void setIsScaleLocation(boolean isScaleLocation) {
        mIsScaleLocation = isScaleLocation;
    }

    /**
     * 设置具体要缩放的知识点bean
     */
    public void setScaleKnowledgeBean(MainKnowledgeBean.DataBean.ChapterKnowledgeDataBean.KnowledgeBean bean) {
        this.mScaleKnowledgeBean = bean;
    }

    public void updateView() {
        if (mPointList != null && mPointList.size() > 0) {
            // post defers the rebuild to the UI thread's message queue, so it runs after the
            // current work; each call posts its own rebuild.
            post(new Runnable() {
                @Override
                public void run() {
                    // The size is read when the runnable runs, not when it was posted, so points
                    // added in between are included.
                    int count = mPointList.size();
                    mHasAdd.clear();
                    for (int i = 0; i < count; i++) {
                        setData(mPointList.get(i), i);
                    }
                }
            });
        }
    }

    /**
     * Implemented by subclasses to build or update the view for one bean at its position in
     * mPointList.
     */
    protected abstract void setData(T bean, int index);

    protected void clearPoints() {
        int size = mLayoutPoints.getChildCount();
        if (size > 0) {
            // removeAllViewsInLayout skips requestLayout; lines are cleared together with the
            // points, and only when there were point views to remove.
            mLayoutPoints.removeAllViewsInLayout();
            mLineContentView.clearLines();
        }
    }

    protected abstract void addPoint(T bean);

    /**
     * 直接播放现有的点动画
     */
    protected void startPointAnimation() {
        // Does nothing unless setScaleKnowledgeBean has given a target.
        if (mScaleKnowledgeBean != null) {
            //找到点位的view
            int childCount = mLayoutPoints.getChildCount();
            for (int i = 0; i < childCount; i++) {
                View child = mLayoutPoints.getChildAt(i);
                if (child instanceof BasePointView) {
                    BasePointView pointView = (BasePointView) child;

                    // The cast assumes each point view holds a KnowledgeBean, and any other bean
                    // type throws ClassCastException; every point view is checked, so all views
                    // with a matching id and a changed state animate to the target's new state.
                    MainKnowledgeBean.DataBean.ChapterKnowledgeDataBean.KnowledgeBean oldBean =
                            (MainKnowledgeBean.DataBean.ChapterKnowledgeDataBean.KnowledgeBean) pointView.mBean;
                    //id一样且state不一样代表知识点状态改变
                    if (oldBean.getKnowledgeId() == mScaleKnowledgeBean.getKnowledgeId() &&
                            oldBean.getKnowledgeState() != mScaleKnowledgeBean.getKnowledgeState()) {
                        pointView.setAnimData(mScaleKnowledgeBean, mScaleKnowledgeBean.getKnowledgeState()); //播放动画
                    }
                }
            }
        }
    }

    /**
     * 去掉外层长按时设置的背景
     */
    public void dismissLongClickMenuBg() {
        // Every point view has its long-press background hidden; children that are not point views
        // are skipped.
        int childCount = mLayoutPoints.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = mLayoutPoints.getChildAt(i);
            if (child instanceof BasePointView) {
                BasePointView pointView = (BasePointView) child;
                pointView.showLongMenuBgView(false);
            }
        }
    }

    public void setIsNeedScale(boolean isNeedScale) {
        mIsNeedScale = isNeedScale;
    }

    public void setPointClick(IOnPointClickListener<T> callback) {
        this.mPointClickCallback = callback;
    }

    public void setPointLongClick(IOnPointLongClickListener<T> callback) {
        this.mPointLongClickCallback = callback;
    }

    /**
     * Stored for subclasses to call once their view is ready; this class never invokes it.
     */
    public void setOnViewCompleted(IOnViewCompleted iOnViewCompleted){
        mIOnViewCompleted=iOnViewCompleted;
    }
    /**
     * Callback that receives the finished view.
     */
    public interface IOnViewCompleted{
        void ViewCompleted(View view);
    }
    /**
     * 点击回调接口
     *
     * @param <V>
     */
    public interface IOnPointClickListener<V> {
        /**
         * Receives the bean of the clicked point and the view passed on by the point view's click
         * callback.
         */
        void onClickCallback(V bean, View view);
    }

    /**
     * 长按回调接口
     *
     * @param <V>
     */
    public interface IOnPointLongClickListener<V> {
        /**
         * see{@link BasePointView}
         *
         * @param bean
         * @param longClickView
         * @param view
         */
        void onLongClickCallback(V bean, View longClickView, View view);
    }
}
