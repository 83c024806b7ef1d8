/*
 * Lays out a graph of PointBean nodes as PointNewView children inside an inflated container, draws
 * the links between them through LineContentView, and adds two overlays: a toggled short-path line
 * and a challenge view that limits clicks. Loading starts at setData(TotalPointBean), which hands
 * the list to setDataList. From there the points are either placed by percentage or grid cell, or
 * first counted layer by layer in initElementNum and then placed in layers. Each root goes through
 * setData(bean, index), and addPoint recurses depth-first into the children. All coordinate work
 * is posted, so it runs after layout, when getWidth/getHeight are known. mHasAdd, groupNum and
 * mElementNum are state shared across these steps.
 */
package com.dortevio.pointline.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.FrameLayout;

import com.dortevio.knowledge.R;
import com.dortevio.pointline.bean.PointBean;
import com.dortevio.pointline.bean.PointLineBean;
import com.dortevio.pointline.bean.TotalPointBean;
import com.dortevio.pointline.utils.UIUtil;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Queue;

public class PointLineLayout extends FrameLayout {

    private static final int POINT_LAYOUT_HEIGHT = 25; // 默认的Point的高度 =我们的ImageView高度，单位dp
    private static final int POINT_LAYOUT_WIDTH  = 25; // 默认的Point的宽度 = 我们的ImageView高度，单位dp
    private static final int POINT_LAYOUT_ORIENTATION_VERTICAL       = 1; // Point排列成一列
    private static final int POINT_LAYOUT_ORIENTATION_HORIZONTAL     = 0; // Point排列成一行
    /**
     * A non-positive spacing makes initElementNum's posted step derive the spacing from the layout
     * size. This default of -1 therefore means "compute it".
     */
    private static final int POINT_TO_POINT_SPACING                  = -1; // Point之间的间距
    //Point类型：p型--->以父容器（即PointLineLayout）为区域，按百分比定位
    //          W型--->以网格为区域
    //          E型--->按父子关系逐层排列
    //          E-E型--->多条路径，按父子关系逐层排列，并错开偏移
    //p,W,E的值必须按照下面的顺序
    private static final int POINT_LAYOUT_TYPE_P = 0; // 对p型的实现
    /**
     * Only P and W are tested by value. Every other type value, E and E-E included, takes the
     * layered branch in setData and addPoint. E and E-E also drive groupNum counting, and E-E adds
     * the alternating offset.
     */
    private static final int POINT_LAYOUT_TYPE_W = 1; // 对W型的实现
    private static final int POINT_LAYOUT_TYPE_E = 2; // 对E型的实现
    private static final int POINT_LAYOUT_TYPE_E_E = 3; // 对E-E型的实现
    private static final int TEXT_COLOR = Color.WHITE; // 文字颜色
    private static final int TEXT_SIZE = 20; // 文字大小
    private static final int LINE_COLOR = Color.GRAY; // 连接线的颜色
    private static final int LINE_WIDTH = 1; // 连接线的宽

    private int mLayoutHeight; // 父容器的高
    private int mLayoutWidth; // 父容器的宽
    private int mLayoutOrientation; // 父容器的方向
    private int mTextSize; // Point节点文字大小
    private int mTextColor; // Point节点文字颜色
    private Drawable mPointBackground; // Point节点背景
    private int mPoint2PointSpacing; // Point之间的间距
    private int mPointWidth; //　Point的公用宽
    private int mPointHeight; // Point的公用高

    private int mLineWidth; // 划线的宽度
    private int mLineColor; // 划线的颜色

    /**
     * Maps point id to the bean actually placed. setData and addPoint check it so that no id is
     * placed twice. It also supplies the coordinates for the short path and the challenge list,
     * and clearPlacedPoints empties it.
     */
    private HashMap<Integer, PointBean> mHasAdd = new HashMap<>();
    /**
     * Holds only PointNewView children, because setPointsColor and initLocation cast every child
     * to that type.
     */
    FrameLayout mLayoutPoints;
    private LineContentView mLineContentView;
    /**
     * Filled by addPoint with one segment per parent-child link, including links to points placed
     * earlier. After each root it is handed to mLineContentView in full.
     */
    private ArrayList<PointLineBean> mPointLineList = new ArrayList<>(); // 两点之间的飞机迹
    private ArrayList<PointLineBean> mShortPointLineList = new ArrayList<>(); // 两点之间的短飞机迹
    /**
     * Cell counts come from TotalPointBean. mGridPointX/mGridPointY are cell sizes in pixels,
     * computed in setDataList's posted step, and their axes swap in vertical orientation.
     */
    private int mGridX; // X轴格子
    private int mGridY; // Y轴格子
    private int mGridPointX; // 每个格子X轴的值
    private int mGridPointY;// 每个格子Y轴的值
    private ArrayList<PointBean> mPointList = new ArrayList<>();
    private TotalPointBean mTotalBean;
    /**
     * During the layered count it maps id to bean, so a point reached again is neither counted nor
     * expanded twice.
     */
    private HashMap<Integer, PointBean>mHasCheckGroup = new HashMap<>(); // 用于验证

    /**
     * Holds one entry per layer found by initElementNum, each a point count stored as a string and
     * parsed wherever it is used. Index 0 is the number of roots, which sets the root spacing in
     * setData.
     */
    private ArrayList<String> mElementNum = new ArrayList<>(); // 记录Point个数的总集合
    /**
     * Holds one counter per layer for points placed so far in the E/E-E layouts. The counter picks
     * the slot of the next point in that layer and its odd/even offset. It is reset by updateView
     * and reallocated by initElementNum.
     */
    private int[]groupNum;//标记每组已经有多少个叶子了，key是组编号，value是包含的element的个数
    private ChallengeLastTestView mChallengeLastTestView;//挑战结果界面
    private ZoomLayout mZoomLayout; // 存放可拖动的布局
    private ShortPathLineView mShortPathLineView; // 绘制最短飞机迹
    private IOnPointClickListener mPointClickCallback; // 对Point的点击事件，以及根据看是不是真实挑战号，做出相应的处理
    private IOnPointLongClickListener mPointLongClickCallback; // 长按Point后出现TitleView的回调
    private PointNewView.IOnClickCallback mImageClickCallback; // PointNetView对imageView的点击
    private PointNewView.IOnLongClickCallback mImageLongClickCallback; // PointNetView对imageView的长击
    private int mType = POINT_LAYOUT_TYPE_P; // 设置type的默认值
    /**
     * Integer copy of the per-layer counts in mElementNum, rebuilt by initElementNum.
     */
    private int []mElementGroupNum;

    public PointLineLayout(Context context) {
        this(context, null);
    }

    public PointLineLayout(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public PointLineLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs);
    }

    /**
     * While true, image clicks pass only for challenge points, long clicks are dropped, and the
     * short-path toggle does nothing.
     */
    private boolean mShowChallengeView = false;        //当前是否正在显示挑战结果界面
    /**
     * 初始化布局和参数
     * @param context
     * @param attrs
     */
    private void initView(Context context, AttributeSet attrs) {
        // 1.获取xml属性
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.PointLineLayout);
        // 父容器的方向，默认水平

        mLayoutOrientation = typedArray.getInt(R.styleable.PointLineLayout_orientation_point, POINT_LAYOUT_ORIENTATION_HORIZONTAL);
        // 设置point的文字大小
        int textSize = (int) typedArray.getDimension(R.styleable.PointLineLayout_text_size, TEXT_SIZE);
        // getDimension returns a pixel size. A result of 0 or less falls back to TEXT_SIZE.
        if (textSize > 0) {
            mTextSize = textSize;
        } else {
            mTextSize = TEXT_SIZE;
        }
        // 设置point的文字颜色
        mTextColor = typedArray.getInt(R.styleable.PointLineLayout_text_color, TEXT_COLOR);
        // 设置point的背景
        mPointBackground = typedArray.getDrawable(R.styleable.PointLineLayout_point_background);
        // 设置point2Point之间的间距--->当type为多组type(即E-E)时,用于设置选项的宽度，以便绘图
        mPoint2PointSpacing = (int) typedArray.getDimension(R.styleable.PointLineLayout_point_2_point_spacing, POINT_TO_POINT_SPACING);
        // 设置point的宽，其实就是ImageView的宽度
        mPointWidth = (int) typedArray.getDimension(R.styleable.PointLineLayout_point_width, POINT_LAYOUT_WIDTH);
        // 设置Point的高，其实就是ImageView的高度
        mPointHeight = (int) typedArray.getDimension(R.styleable.PointLineLayout_point_height, POINT_LAYOUT_HEIGHT);
        // 设置划线的颜色
        mLineColor = typedArray.getInt(R.styleable.PointLineLayout_line_color, LINE_COLOR);
        // 设置划线的宽度
        mLineWidth = (int) typedArray.getDimension(R.styleable.PointLineLayout_line_width, LINE_WIDTH);

        // Every attribute is read before this point, because the TypedArray must not be used after
        // recycle.
        typedArray.recycle();

        // 如果没有设置Point的背景，就设置默认的背景；
        if (mPointBackground == null) {
            mPointBackground = getResources().getDrawable(R.drawable.drawable_point_default_bg);
        }


        // 初始化布局
        View root = inflate(context, R.layout.layout_point_line, this);

        // 初始化根容器
        mLayoutPoints = (FrameLayout) root.findViewById(R.id.layouPoints);
        // 初始化划线
        mLineContentView = (LineContentView) root.findViewById(R.id.ShaderImageView);
        // 初始化挑战结果界面
        mChallengeLastTestView = (ChallengeLastTestView) root.findViewById(R.id.challenge_test_view);
        // 初始化短飞机迹
        mShortPathLineView = (ShortPathLineView) root.findViewById(R.id.short_path_line_view);
        // Supplies the start and end marker images for the short-path overlay.
        Bitmap bitmap_start = BitmapFactory.decodeResource(getResources(),R.drawable.icon_short_path_start);
        mShortPathLineView.setStartBitmap(bitmap_start);
        Bitmap bitmap_end = BitmapFactory.decodeResource(getResources(),R.drawable.icon_short_path_end);
        mShortPathLineView.setEndBitmap(bitmap_end);
        // 获取缩放布局
        mZoomLayout = (ZoomLayout) root.findViewById(R.id.zoom_layout);
        // Only the double tap does anything here; it toggles the short-path overlay.
        mZoomLayout.setZoomLayoutGestureListener(new ZoomLayout.ZoomLayoutGestureListener() {
            @Override
            public void onScrollBegin() {
            }

            @Override
            public void onScaleGestureBegin(ScaleGestureDetector detector) {
            }

            @Override
            public void onDoubleTap() {
                //双击显示最短路径
                showShortPathLine();
            }
        });

        // 设置连接线的宽度/颜色
        mLineContentView.setLineColor(mLineColor);
        mLineContentView.setLineWidth(mLineWidth);
        // 对imageView点击，如果是显示挑战界面则显示最终挑战的节点，如果不是则显示非真实挑战节点的信息
        mImageClickCallback = new PointNewView.IOnClickCallback() {
            @Override
            public void onClickCallback(PointBean bean) {
                // Without a registered listener every click is ignored.
                if (mPointClickCallback != null) {
                    // 显示挑战界面时只响应挑战节点的点击
                    if(mShowChallengeView  == true) {
                        //需要挑战结果高亮的,点击判断
                        boolean eventCallback = false;
                        // Returns only challenge points that have already been placed. If there
                        // are none, the click is dropped while the challenge view is showing.
                        List<PointBean> pointList = getChallengePointList();
                        if((pointList == null) || (pointList.size() == 0)) {
                            return;
                        }
                        for (PointBean pointBean : pointList
                                ) {
                            // Points are matched by id, so the clicked bean passes if any placed
                            // challenge point has the same id.
                            if(bean.getId() == pointBean.getId()) {
                                eventCallback = true;
                                break;
                            }
                        }
                        if(eventCallback == false) {
                            return;
                        }

                    }

                    mPointClickCallback.onClickCallback(bean);
                }
            }
        };
        // 不显示挑战界面时才回调长按
        mImageLongClickCallback = new PointNewView.IOnLongClickCallback() {
            @Override
            public void onLongClickCallback(PointBean bean, View view) {
                // Long clicks also need a registered listener, and in challenge mode they are
                // always swallowed.
                if (mPointLongClickCallback != null) {
                    // 是否显示挑战界面，如果真显示就不让其显示TitleView
                    if(mShowChallengeView  == true) {
                        return;
                    }

                    mPointLongClickCallback.onLongClickCallback(bean, view);
                }
            }
        };
    }

    /**
     * 实现对最短飞机迹的显示或消除
     */
    public void showShortPathLine() {
        // Does nothing when there are no short-path segments, which happens when the data had
        // fewer than two short points or their ends were never placed.
        if ((null == mShortPointLineList) || (mShortPointLineList.size() <= 0)) {
            return;
        }

        // 判断是否为提高小技巧--->即如果是，就让他不显示
        if (mShowChallengeView == true) {
            return;
        }

        // Acts as a toggle. Showing the overlay hands it the current segment list, so it reflects
        // the latest placement; any other visibility state hides it.
        if(mShortPathLineView.getVisibility() != View.VISIBLE){
            mShortPathLineView.setVisibility(View.VISIBLE);
            mShortPathLineView.setLines(mShortPointLineList, 40);
        }  else {
            mShortPathLineView.setVisibility(View.GONE);
        }
    }

    /**
     * 显现提高挑战界面数据
     */
    public void showChallengeView() {
        int status = mChallengeLastTestView.getVisibility();
        // Acts only when the view is GONE, so calling it again while it is visible does nothing.
        if(status == View.GONE) {
            List<PointBean> pointList = getChallengePointList();
            // Without placed challenge points the view is not shown and mShowChallengeView stays
            // false.
            if((pointList == null) || (pointList.size() == 0)) {
                return;
            }
            //最短路径显示中
            if((mShortPathLineView != null) && (mShortPathLineView.getVisibility() == View.VISIBLE)) {
                mShortPathLineView.setVisibility(View.GONE);
            }
            // The flag is set before the points are greyed. Scaling is turned off while the result
            // view covers the layout.
            mShowChallengeView = true;
            mZoomLayout.setCanScale(false);
            mChallengeLastTestView.setVisibility(View.VISIBLE);
            mChallengeLastTestView.setPoints(pointList, PointLineLayout.POINT_LAYOUT_HEIGHT, 40);
            setPointsColor(false);
        }
    }

    /**
     * Restores the state changed by showChallengeView. It can run even if that view was never
     * shown.
     */
    public void dismissChallengeView() {
        mChallengeLastTestView.setVisibility(View.GONE);
        mZoomLayout.setCanScale(true);
        mShowChallengeView = false;
        setPointsColor(true);
    }

    /**
     * 设置Point的方向
     * @param orientation
     */
    public void setLayoutOrientation(int orientation) {
        // Changing any layout property re-places every point through updateView.
        mLayoutOrientation = orientation;
        updateView();
    }

    /**
     * 设置Point的标题的字体大小
     * @param textSize
     */
    public void setPointTextSize(int textSize) {
        mTextSize = textSize;
        updateView();
    }

    /**
     * 设置Point的文字颜色
     * @param textColor
     */
    public void setPointTextColor(int textColor) {
        mTextColor = textColor;
        updateView();
    }

    /**
     * 设置Point的宽度
     * @param pointWidth
     */
    public void setPointWidth(int pointWidth){
        mPointWidth = pointWidth;
        updateView();
    }

    /**
     * 设置Point的高度
     * @param pointHeight
     */
    public void setPointHeight(int pointHeight) {
        mPointHeight = pointHeight;
        updateView();
    }

    /**
     * 设置连接线的颜色
     * @param color
     */
    public void setLineColor(int color) {
        // Line colour and width go straight to the line view, with no re-layout.
        mLineColor = color;
        mLineContentView.setLineColor(mLineColor);
    }

    /**
     * 设置连接线的宽度
     * @param width
     */
    public void setLineWidth(int width) {
        mLineWidth = width;
        mLineContentView.setLineWidth(mLineWidth);
    }

    /**
     * 更新UI属性
     */
    public void updateView() {
        // Nothing is redrawn before points have been loaded.
        if (mPointList != null && mPointList.size() > 0) {
            post(new Runnable() {
                @Override
                public void run() {
                    // Reuses mLayoutWidth/mLayoutHeight, the spacing and the grid sizes from the
                    // last load without reading the size again. Only the placement itself is
                    // redone.
                    int size = mPointList.size();
                    clearPlacedPoints();
                    if (groupNum != null) {
                        // Slot counters must start at zero again, or the re-placed children would
                        // land in slots after those of the previous pass.
                        Arrays.fill(groupNum, 0);
                    }
                    for (int i = 0; i < size; i++) {
                        // The index picks the root slot in the layered types and is ignored for P
                        // and W.
                        setData(mPointList.get(i), i);
                    }
                }
            });
        }
    }

    /**
     * Forgets the placed points and removes their views and lines, so every point can be placed
     * again.
     */
    private void clearPlacedPoints() {
        mHasAdd.clear();
        mLayoutPoints.removeAllViews();
        // mShortPointLineList is not cleared here; initShortPathData rebuilds it from scratch
        // whenever it runs.
        mPointLineList.clear();
    }

    /**
     * 集合添加数据
     * @param bean
     */
    public void setData(TotalPointBean bean) {
        // A null bean leaves the current data and views unchanged.
        if (bean == null) {
            return;
        }
        mTotalBean = bean;
        mGridX = bean.getX();
        mGridY = bean.getY();
        // The type has to be set before setDataList, which uses it to choose the placement path.
        mType = bean.getType();
        setDataList(bean.getPointList());
    }

    /**
     * 集合添加数据
     * @param bean
     */
    private void setData(PointBean bean) {
        // Index 0 is enough here, because this overload is called only from the P/W path, where
        // the index is not used.
        setData(bean, 0);
    }

    /**
     * 计算根Point的坐标并添加到布局中
     * @param bean
     * @param index
     */
    private void setData(PointBean bean, int index) {
        // Skips a point already placed, for example one reached earlier as a child of another
        // root.
        if (bean != null && mHasAdd.get(bean.getId()) == null) {
            if (mLayoutOrientation == POINT_LAYOUT_ORIENTATION_HORIZONTAL) {
                if (mType == POINT_LAYOUT_TYPE_P) {
                    // Local values are percentages of the layout: localX 50 on a width of 800
                    // gives x = 400.
                    bean.setX((bean.getLocalX()) * mLayoutWidth / 100);
                    bean.setY((bean.getLocalY()) * mLayoutHeight / 100);
                } else if (mType == POINT_LAYOUT_TYPE_W) {//根据mGridX，mGridY计算坐标，以格子中心点为锚点
                    // Anchors at the centre of a cell: localX 2 with 100 px cells gives x = (2 +
                    // 0.5) * 100 = 250.
                    bean.setX((int) ((bean.getLocalX() + 0.5f) * mGridPointX));
                    bean.setY((int) ((bean.getLocalY() + 0.5f) * mGridPointY));
                } else {
                    // Roots sit in a single column at half the spacing from the left. They share
                    // the height evenly: with 600 px and 2 roots, index 0 gets y = 200 and index 1
                    // gets y = 400.
                    bean.setX(mPoint2PointSpacing / 2);
                    bean.setY((mLayoutHeight / (Integer.parseInt(mElementNum.get(0)) + 1)) * (index + 1));
                }
            } else {
                if (mType == POINT_LAYOUT_TYPE_P) {
                    // Vertical P swaps the axes, so localX drives y and localY drives x.
                    bean.setY((bean.getLocalX()) * mLayoutHeight / 100);
                    bean.setX((bean.getLocalY()) * mLayoutWidth / 100);
                } else if (mType == POINT_LAYOUT_TYPE_W) {//根据mGridX，mGridY计算坐标，以格子中心点为锚点
                    // Vertical W also swaps the axes and measures x from the right edge: width
                    // 800, localY 1 and 200 px cells give 800 - 300 = 500.
                    bean.setX(mLayoutWidth - ((int) ((bean.getLocalY() + 0.5f) * mGridPointX)));
                    bean.setY((int) ((bean.getLocalX() + 0.5f) * mGridPointY));
                } else {
                    bean.setX(mLayoutWidth / (Integer.parseInt(mElementNum.get(0)) + 1) * (index + 1));
                    bean.setY(mPoint2PointSpacing / 2);
                }
            }

            if (mType == POINT_LAYOUT_TYPE_E || mType == POINT_LAYOUT_TYPE_E_E) {
                // Counts this root as placed in its layer. Roots are given group 0 by
                // initElementNum.
                groupNum[bean.getGroup()]++;
            }
            addPoint(bean);
            // The whole growing segment list is sent after each root.
            mLineContentView.setLines(mPointLineList, mPointWidth);

            // The short path is rebuilt after each root because pairs with an unplaced end are
            // skipped. The rebuild after the last root sees every point. mTotalBean must already
            // be set, which setData(TotalPointBean) does.
            if ((mTotalBean.getShortPointList() != null) && (mTotalBean.getShortPointList().size() > 1)) {
                initShortPathData(mTotalBean.getShortPointList());
            }
        }

    }

    /**
     * 初始化最短飞机迹数据
     * @param list
     */
    private void initShortPathData(List<PointBean> list) {
        mShortPointLineList.clear();
        // Joins consecutive short points, so n points give at most n - 1 segments.
        for (int i = 0; i < list.size() - 1; i++) {
            PointBean bean = list.get(i);
            PointBean beanNext = list.get(i + 1);
            int id = bean.getId();
            int idNext = beanNext.getId();
            // A pair whose ends are not both in mHasAdd yet is skipped until both are placed.
            PointBean hasAddBean = mHasAdd.get(id);
            PointBean hasAddBeanNext = mHasAdd.get(idNext);
            if ((hasAddBean == null) || (hasAddBeanNext == null)) {
                continue;
            }
            // Coordinates come from the beans stored in mHasAdd, looked up by id, because those
            // are the ones setData and addPoint positioned.
            PointLineBean childPointLineBean = new PointLineBean(hasAddBean.getX(), hasAddBean.getY(), hasAddBeanNext.getX(), hasAddBeanNext.getY());
            mShortPointLineList.add(childPointLineBean);
        }
    }

    /**
     * 集合添加数据
     * @param beanList
     */
    private void setDataList(final List<PointBean> beanList) {
        // A null or empty list leaves the previous points in place.
        if ((beanList == null)||(beanList.size() == 0)) {
            return;
        }

        mPointList.clear();
        mPointList.addAll(beanList);

        //通过引用的List的跟节点是否包含坐标信息来判断当前的节点Point的类型
        //因为并不确定当前的节点Point是父Point还是根Point，所以得根据条件来进行处理
        PointBean firstBean = mPointList.get(0); // 获取父Point
        // A first point with a positive local X or Y, or grid-type data, sends the whole list down
        // the P/W path. Otherwise the list is treated as roots and laid out by layers.
        if ((mType == POINT_LAYOUT_TYPE_W) || (firstBean.getLocalX() > 0) || (firstBean.getLocalY() > 0)) { // 表示是父Point
            //等布局完成后再计算坐标
            post(new Runnable() {
                @Override
                public void run() {
                    // 第一步：根据父容器的类型进行排列顺序的确定，并赋值
                    mLayoutHeight = getHeight();
                    mLayoutWidth = getWidth();
                    if (mType == POINT_LAYOUT_TYPE_W && mLayoutOrientation == POINT_LAYOUT_ORIENTATION_HORIZONTAL) {
                        // Cell size is an integer share of the layout. In vertical orientation the
                        // counts swap axes: width 800 with mGridY 4 gives 200 px cells across.
                        mGridPointX = mLayoutWidth / mGridX;
                        mGridPointY = mLayoutHeight / mGridY;
                    } else if (mType == POINT_LAYOUT_TYPE_W) {
                        mGridPointX = mLayoutWidth / mGridY;
                        mGridPointY = mLayoutHeight / mGridX;
                    }

                    // 第二步：对后续所有Point节点进行添加
                    clearPlacedPoints();
                    int size = beanList.size();
                    for (int i = 0; i < size; i++) {
                        setData(beanList.get(i));
                    }
                }
            });

            // root point did not has local point, must act by this position
        } else { // 表示不是父Point，即表示是根Point
            //用广度搜索按层统计节点个数
            initElementNum(mPointList);
        }
    }

    /**
     * 广度遍历计算每层Point的个数，并给节点分组
     * @param beanList
     */
    private void initElementNum(final List<PointBean> beanList) {
        mElementNum.clear();
        mHasCheckGroup.clear();
        //利用双端序列来按层遍历
        Queue<PointBean> queue = new ArrayDeque(beanList);
        //给根节点全部设置默认值
        for (int i = 0; i < beanList.size(); i++) {
            // All roots form group 0, the first layer.
            beanList.get(i).setGroup(0);
        }
        while (!queue.isEmpty()) {
            // The size is taken before any children are added, which bounds this pass to the
            // current layer.
            int size = queue.size();
            int pointNum = size;
            for (int i = 0; i < size; i++) {
                PointBean bean = queue.poll();
                if (bean != null) {
                    List<PointBean> nextPointList = bean.getNextPoints(); // 获取下一个point
                    //怕有两个不同Group指向同一个子节点
                    PointBean temp = mHasCheckGroup.get(bean.getId());
                    // A bean whose id is already recorded with the same group is dropped from this
                    // layer's count and not expanded again. Example: roots A and B both pointing
                    // to C give the layers [A, B] and [C, C], counted as 2 and 1.
                    if (temp != null && temp.getGroup() == bean.getGroup()) {
                        //已检查过的同组节点不重复计数
                        pointNum--;
                    } else {
                        mHasCheckGroup.put(bean.getId(), bean);
                        if ((nextPointList != null)&&(nextPointList.size() > 0)) {
                            queue.addAll(bean.getNextPoints());
                            //同一组的round应该是相同的值
                            for (int j = 0; j < bean.getNextPoints().size(); j++) {
                                // mElementNum.size() is the index of the current layer, so
                                // children get the index of the next layer as their group.
                                bean.getNextPoints().get(j).setGroup(mElementNum.size() + 1);//多根新增加的组从非零往后递增
                            }
                        }
                    }
                }
            }
            // Appended even when the count fell to zero through duplicates, so the number of
            // entries equals the number of passes.
            mElementNum.add("" + pointNum);
        }
        // One fresh, all-zero counter per layer.
        groupNum = new int[mElementNum.size()];
        mElementGroupNum = new int[mElementNum.size()];
        for (int i = 0; i < mElementNum.size(); i++) {
            mElementGroupNum[i] = Integer.parseInt(mElementNum.get(i));
        }


        // 2. 设置Point2Point间距宽度
        post(new Runnable() {
            @Override
            public void run() {
                // 第一步：根据父容器的类型进行排列顺序的确定，并赋值
                mLayoutHeight = getHeight();
                mLayoutWidth = getWidth();

                // Derives the spacing only when none is set: width 900 with 2 layers gives 900 / 3
                // = 300. The result is stored in the field, so later loads keep it rather than
                // recomputing it.
                if (mPoint2PointSpacing <= 0) {
                    if (mLayoutOrientation == POINT_LAYOUT_ORIENTATION_HORIZONTAL) {
                        mPoint2PointSpacing = mLayoutWidth / (groupNum.length + 1);
                    } else {
                        mPoint2PointSpacing = mLayoutHeight / (groupNum.length + 1);
                    }
                }

                // 第二步：对后续所有Point节点进行添加
                clearPlacedPoints();
                int size = beanList.size();
                for (int i = 0; i < size; i++) {
                    // The index is the root's position in the list, which is its vertical or
                    // horizontal slot.
                    setData(beanList.get(i), i);
                }
            }
        });
    }

    //获取挑战页面高亮显示的点List
    public List<PointBean> getChallengePointList() {
        // Returns null when there is no data or no challenge list. Otherwise the list may be
        // empty, when no challenge id has been placed.
        if (mTotalBean == null) {
            return null;
        }

        List<PointBean> list = mTotalBean.getChallengePointList(); // 获取提高小技巧

        if ((list == null) || (list.size() == 0)) {
            return null;
        }

        List<PointBean> pointList = new ArrayList<>();
        for (PointBean bean : list) {
            // Takes the placed bean with the same id, keeping the order of the challenge list and
            // skipping ids not yet placed.
            PointBean pointBean = mHasAdd.get(bean.getId());
            // 当map中存在PointBean时，我们直接拿出来即可
            if (pointBean != null) {
                pointList.add(pointBean);
            }
        }
        return pointList;
    }

    /**
     * Once set to true it is not reset here, so later re-placements keep the window positions
     * recorded the first time.
     */
    private boolean hasInitLocation = false;

    private void initLocation() {
        if (!hasInitLocation) {
            for (int i = 0; i < mLayoutPoints.getChildCount(); i++) {
                PointNewView pointNewView = (PointNewView) mLayoutPoints.getChildAt(i);

                int[] position = new int[2];
                pointNewView.getLocationInWindow(position);
                PointBean pointBean = pointNewView.getBean();
                // x is the view's centre in window coordinates. y is the view's top, raised by
                // half its height plus mPointHeight.
                mHasAdd.get(pointBean.getId()).setLocationX(position[0] + pointNewView.getWidth() / 2);
                mHasAdd.get(pointBean.getId()).setLocationY(position[1] - pointNewView.getHeight() / 2 - mPointHeight);
            }
            hasInitLocation = true;
        }
    }

    /**
     * 向PointLineLayout中添加Point
     * @param bean
     */
    public void addPoint(PointBean bean) {
        // 初始化PointNewView
        PointNewView pointView = new PointNewView(this.getContext(), bean);
        // 设置每个PointNewView的背景
        pointView.setPointBackground(mPointBackground);
        // 设置Point的宽度--->ImageView的大小
        pointView.setPointImageSize(mPointWidth, mPointHeight);
        // 设置Point的文字大小
        pointView.setTitleTextSize(mTextSize);
        // 设置Point的点击和长击事件
        pointView.setImageOnClickCallback(mImageClickCallback);
        pointView.setImageOnLongClick(mImageLongClickCallback);
        // 初始化点Point的位置
        pointView.measure(0, 0);

        // WRAP_CONTENT is only a placeholder; both sizes are replaced by the measured ones on the
        // next lines.
        FrameLayout.LayoutParams pointViewLayoutPrams = new FrameLayout.LayoutParams(-2, -2);
        pointViewLayoutPrams.width = pointView.getMeasuredWidth();
        pointViewLayoutPrams.height = pointView.getMeasuredHeight();
        // Centres the view horizontally on the bean's x.
        pointViewLayoutPrams.leftMargin = bean.getX() - pointView.getMeasuredWidth() / 2;
        // Sets the top margin to half the point height, converted from dp, above y: a height of 25
        // gives 12 dp after integer division.
        pointViewLayoutPrams.topMargin = bean.getY() - UIUtil.dip2px(this.getContext(), mPointHeight / 2);
        mLayoutPoints.addView(pointView, pointViewLayoutPrams);

        // The bean is registered before its children are visited, so a link back to it draws a
        // line instead of placing it again.
        mHasAdd.put(bean.getId(), bean);
        if (bean.getNextPoints() != null && bean.getNextPoints().size() > 0) {
            int temp = 0;
            //如果是E型就需要确定当前节点的位置
            if ((mType == POINT_LAYOUT_TYPE_E || mType == POINT_LAYOUT_TYPE_E_E) && bean.getGroup() + 1 < mElementNum.size()) {
                // Child slots are spaced by the size of the next layer: height 600 with 3 points
                // in that layer gives temp = 150. A point in the last counted layer has no such
                // count and keeps temp at 0.
                int size = Integer.parseInt(mElementNum.get(bean.getGroup() + 1));//沿着bean下游的Group计算目标节点的值
                if (mLayoutOrientation == POINT_LAYOUT_ORIENTATION_HORIZONTAL) {//竖向，目标确定高度
                    temp = mLayoutHeight / (size + 1);
                } else {//横向，目标确定宽度
                    temp = mLayoutWidth / (size + 1);
                }
            }

            // An unplaced child gets coordinates, a line, a slot count and its own recursive
            // placement. A child that is already placed gets only the line.
            for (int i = 0; i < bean.getNextPoints().size(); i++) {
                PointBean nextBean = bean.getNextPoints().get(i);
                PointBean hasAddBean = mHasAdd.get(nextBean.getId());
                if (hasAddBean == null) {
                    if (mLayoutOrientation == POINT_LAYOUT_ORIENTATION_HORIZONTAL) {
                        if (mType == POINT_LAYOUT_TYPE_P) {
                            nextBean.setX(nextBean.getLocalX() * mLayoutWidth / 100);
                            nextBean.setY(nextBean.getLocalY() * mLayoutHeight / 100);
                        } else if (mType == POINT_LAYOUT_TYPE_W) {//根据mGridX，mGridY计算坐标
                            nextBean.setX((int) ((nextBean.getLocalX() + 0.5f) * mGridPointX));
                            nextBean.setY((int) ((nextBean.getLocalY() + 0.5f) * mGridPointY));
                        } else {
                            // The E-E type shifts odd-numbered slots 15% beyond the spacing and
                            // even ones 15% short of it. E always uses the shorter step. With a
                            // spacing of 300 and a parent at x = 150, that gives 495 or 405.
                            if ((mType == POINT_LAYOUT_TYPE_E_E)&&(groupNum[nextBean.getGroup()] % 2 == 1)) {//多根需要分之间的偏移
                                nextBean.setX(bean.getX() + mPoint2PointSpacing + (int) (0.15f * mPoint2PointSpacing));
                            } else {
                                nextBean.setX(bean.getX() + mPoint2PointSpacing - (int) (0.15f * mPoint2PointSpacing));
                            }
                            // Slots are filled in order of placement: the second point in a layer,
                            // with temp 150, gets y = 300.
                            nextBean.setY((groupNum[nextBean.getGroup()] + 1) * (temp));
                        }
                    } else {
                        if (mType == POINT_LAYOUT_TYPE_P) {
                            nextBean.setY(nextBean.getLocalX() * mLayoutHeight / 100);
                            nextBean.setX(nextBean.getLocalY() * mLayoutWidth / 100);
                        } else if (mType == POINT_LAYOUT_TYPE_W) {//根据mGridX，mGridY计算坐标
                            nextBean.setX(mLayoutWidth - ((int) ((nextBean.getLocalY() + 0.5f) * mGridPointX)));
                            nextBean.setY((int) ((nextBean.getLocalX() + 0.5f) * mGridPointY));
                        } else {
                            // Vertical layouts run the slots across the width, and the spacing
                            // step goes downwards from the parent.
                            nextBean.setX((groupNum[nextBean.getGroup()] + 1) * (temp));
                            if (mType == POINT_LAYOUT_TYPE_E_E && groupNum[nextBean.getGroup()] % 2 == 1) { //多根需要分之间的偏移
                                nextBean.setY((bean.getY() + mPoint2PointSpacing)+ (int) (0.15f * mPoint2PointSpacing));
                            } else {
                                nextBean.setY((bean.getY() + mPoint2PointSpacing)- (int) (0.15f * mPoint2PointSpacing));
                            }
                        }
                    }

                    // The line is recorded with the child's new coordinates before the recursion,
                    // which may move on to the grandchildren.
                    mPointLineList.add(new PointLineBean(bean.getX(), bean.getY(), nextBean.getX(), nextBean.getY()));
                    if (mType == POINT_LAYOUT_TYPE_E || mType == POINT_LAYOUT_TYPE_E_E) {
                        // The counter is raised only after this child has its position, so the
                        // next point in the same layer takes the following slot.
                        groupNum[nextBean.getGroup()]++;
                    }
                    addPoint(nextBean);
                } else {
                    mPointLineList.add(new PointLineBean(bean.getX(), bean.getY(), hasAddBean.getX(), hasAddBean.getY()));
                }
            }


        }
    }


    /**
     * 因为进入提高小技巧页面我们需要置灰节点，这个时候需要遍历PointLineLayout下的所有节点PointNewView
     *
     * @param real
     */
    private void setPointsColor(boolean real) {
        // Passes the same flag to every placed point. showChallengeView passes false and
        // dismissChallengeView passes true.
        if (mLayoutPoints != null) {
            for (int i = 0; i < mLayoutPoints.getChildCount(); i++) {
                PointNewView pointView = (PointNewView) mLayoutPoints.getChildAt(i);
                pointView.setPointColor(real);
            }
        }
    }

    /**
     * 设置PointLineLayout下的具象子PointNewView的单击回调
     *
     * @param callback
     */
    public void setPointClick(IOnPointClickListener callback) {
        // Only one listener is held; a later call replaces it, and null stops the forwarding.
        mPointClickCallback = callback;
    }

    /**
     * 设置PointLineLayout下的具象子PointNewView的长按回调
     *
     * @param callback
     */
    public void setPointLongClick(IOnPointLongClickListener callback) {
        // The long-click listener is replaced in the same way, and it is not consulted while the
        // challenge view is showing.
        mPointLongClickCallback = callback;
    }

    /**
     * Receives the bean behind the clicked image, after the challenge-mode filter has been
     * applied.
     */
    public interface IOnPointClickListener {
        public void onClickCallback(PointBean bean);
    }

    /**
     * Receives the bean and the pressed view, outside challenge mode only.
     */
    public interface IOnPointLongClickListener {
        public void onLongClickCallback(PointBean bean, View view);
    }
}
