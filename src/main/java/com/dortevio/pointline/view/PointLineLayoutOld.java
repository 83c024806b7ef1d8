/*
 * Lays out a graph of PointBean nodes as PointNewView children of an inner container and draws
 * segments from each point to its next points. setData(TotalPointBean) stores the grid size and
 * type, and setDataList picks percent, grid or level (E) placement; each path posts a runnable
 * that reads this view's size, clears earlier placements and passes every point to setData(bean,
 * index). That method places top-level points and calls addPoint, which adds the view, records it
 * in mHasAdd and recurses into unplaced next points, so mHasAdd and mPointLineList are cleared
 * before each pass. Short-path and challenge overlays sit on top, and challenge mode filters
 * clicks.
 */
package com.dortevio.pointline.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;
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

public class PointLineLayoutOld extends FrameLayout {

    /**
     * In vertical mode the percent rule swaps local x and y, and the grid rule also mirrors x from
     * the right edge.
     */
    private int mLayoutOrientation; //0 为横向，1 纵向
    private int mLineColor;
    private int mLineWidth;
    private Drawable mPointBackground; //点的背景
    private int mPointWidth;
    private int mPointHeight;
    private int mTextSize;
    private int mTextColor;
    /**
     * Starts at the attribute value or -1; when not positive in the E layout, initElementNum
     * replaces it once with the layout extent divided by (level count + 1), e.g. width 1000 with 4
     * levels gives 200, and the computed value is kept for later passes.
     */
    private int mPoint2PointSpacing; //点与点之间的间距
    private static final int POINT_LAYOUT_TYPE_P = 0; //根据P标记
    private static final int POINT_LAYOUT_TYPE_W = 1; //根据W标记
    private static final int POINT_LAYOUT_TYPE_E = 2; //根据E等份布局
    /**
     * In this type a child's offset from its parent is the spacing plus or minus 15% of it, chosen
     * by whether the number of points already placed in the child's level is odd.
     */
    private static final int POINT_LAYOUT_TYPE_E_E = 3; //根据E等份-双数遵循原来布局规则，单数往右边排布
    private static final int POINT_LAYOUT_ORIENTATION_HORIZONTAL = 0;
    private static final int POINT_LAYOUT_ORIENTATION_VERTICAL = 1;
    private static final int POINT_LAYOUT_HEIGHT = 25; //点默认高度
    private static final int POINT_LAYOUT_WIDTH = 25;
    private static final int LINE_COLOR = Color.GRAY;
    private static final int TEXT_COLOR = Color.WHITE;
    private static final int LINE_WIDTH = 1;
    /**
     * A non-positive spacing means "derive it from the layout size" in initElementNum.
     */
    private static final int POINT_TO_POINT_SPACING = -1; //点与点之间的间距
    private static final int TEXT_SIZE = 20;
    /**
     * Replaced by the type from TotalPointBean in setData; it decides both the placement rule and
     * whether groupNum is used.
     */
    private int mType = POINT_LAYOUT_TYPE_P;

    /**
     * Every child added here is a PointNewView, which initLocation and setPointsColor rely on when
     * they cast each child.
     */
    FrameLayout mLayoutPoints; //包裹所有的点
    /**
     * Keyed by point id; the stored bean is the placed instance whose x and y were set, so lines,
     * the short path and the challenge list read coordinates from here rather than from the input
     * beans.
     */
    private HashMap<Integer, PointBean> mHasAdd = new HashMap<>(); //存储已经添加的点，防止重复添加
    /**
     * Parent-to-child segments collected by addPoint and handed to mLineContentView after each
     * top-level point.
     */
    private ArrayList<PointLineBean> mPointLineList = new ArrayList<>();
    /**
     * Segments between consecutive short-path points, built only from points that are already
     * placed.
     */
    private ArrayList<PointLineBean> mShortPointLineList = new ArrayList<>();
    /**
     * Copy of the last non-empty input list, replayed by updateView.
     */
    private ArrayList<PointBean> mPointList = new ArrayList<>();


    private LineContentView mLineContentView; //线段

    private ChallengeLastTestView mChallengeLastTestView;
    private ShortPathLineView mShortPathLineView;

    private ZoomLayout mZoomLayout;

    private TotalPointBean mTotalBean;


    /**
     * Cell size rather than a position: e.g. width 1000 and 10 columns give 100, and local x 3 is
     * then drawn at (3 + 0.5) * 100 = 350, the cell's centre.
     */
    private int mGridPointX; //当type 为 1时，横向每个格子中点的坐标
    private int mGridPointY;//当type 为 1时，纵向每个格子中点的坐标
    /**
     * Read from TotalPointBean.getX() and used as a divisor for grid cells, so the grid type needs
     * it to be non-zero.
     */
    private int mGridX;
    private int mGridY;
    /**
     * Taken from getWidth() inside posted runnables; stays 0 until one of them has run.
     */
    private int mLayoutWidth;
    private int mLayoutHeight;
    /**
     * One instance shared by every point view; it filters clicks before forwarding them to
     * mPointClickCallback.
     */
    private PointNewView.IOnClickCallback mImageClickCallback;
    private PointNewView.IOnLongClickCallback mImageLongClickCallback;
    private IOnPointClickListener mPointClickCallback;
    private IOnPointLongClickListener mPointLongClickCallback;

    /**
     * Also suppresses long clicks and the short-path toggle while true.
     */
    private boolean mShowChallengeView = false; //true 代表显示挑战点，false 代表显示所有点

    //记录已经检查过分组的点
    private HashMap<Integer, PointBean> mHasCheckGroup = new HashMap<>();
    /**
     * 当mType = POINT_LAYOUT_TYPE_E 或者 POINT_LAYOUT_TYPE_E_E 时，
     * （1）如果mLayoutOrientation = POINT_LAYOUT_ORIENTATION_HORIZONTAL 那么平均分屏幕高度获取数据
     * （2）如果mLayoutOrientation = POINT_LAYOUT_ORIENTATION_VERTICAL那么平均分屏幕宽度获取数据
     */
    private ArrayList<String> mElementNum = new ArrayList<>(); //记录每一行元素数
    /**
     * Running count of points placed in each level, indexed by group; it orders points along a
     * level and is reallocated in initElementNum and zeroed in updateView.
     */
    private int[] groupNum; //每一组数的个数
    /**
     * Integer copy of the per-level counts in mElementNum, filled in initElementNum.
     */
    private int[] mElementGroupNum; //每一组的元素数

    /**
     * Set by initLocation so the window locations are computed only on its first call.
     */
    private boolean hasInitLocation = false;


    public PointLineLayoutOld(Context context) {
        this(context, null);
    }

    public PointLineLayoutOld(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public PointLineLayoutOld(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs);
    }

    /**
     * Reads styled attributes with fallbacks, inflates the child layout into this view, then wires
     * the zoom double tap to the short-path toggle and builds the click callbacks that every point
     * view shares.
     */
    private void initView(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.PointLineLayout);
        mLayoutOrientation = typedArray.getInt(R.styleable.PointLineLayout_orientation_point, POINT_LAYOUT_ORIENTATION_HORIZONTAL);
        int textSize = (int) typedArray.getDimension(R.styleable.PointLineLayout_text_size, TEXT_SIZE);
        // A non-positive text size from the attributes falls back to TEXT_SIZE.
        if (textSize > 0) {
            mTextSize = textSize;
        } else {
            mTextSize = TEXT_SIZE;
        }

        mTextColor = typedArray.getInt(R.styleable.PointLineLayout_text_color, TEXT_COLOR);
        mPointBackground = typedArray.getDrawable(R.styleable.PointLineLayout_point_background);
        // Keeps -1 when the attribute is absent, which lets initElementNum compute the spacing.
        mPoint2PointSpacing = (int) typedArray.getDimension(R.styleable.PointLineLayout_point_2_point_spacing, POINT_TO_POINT_SPACING);
        mPointWidth = (int) typedArray.getDimension(R.styleable.PointLineLayout_point_width, POINT_LAYOUT_WIDTH);
        mPointHeight = (int) typedArray.getDimension(R.styleable.PointLineLayout_point_height, POINT_LAYOUT_HEIGHT);
        mLineColor = typedArray.getInt(R.styleable.PointLineLayout_line_color, LINE_COLOR);
        mLineWidth = (int) typedArray.getDimension(R.styleable.PointLineLayout_line_width, LINE_WIDTH);

        // Recycled only after every attribute has been read, since the TypedArray must not be used
        // afterwards.
        typedArray.recycle();

        // Used when the attribute gives no drawable, so every point view gets a background.
        if (mPointBackground == null) {
            mPointBackground = getResources().getDrawable(R.drawable.drawable_point_default_bg);
        }

        // Passing this as the root attaches the inflated layout, so the lookups below find its
        // children.
        View view = inflate(context, R.layout.layout_point_line, this);
        mLayoutPoints = view.findViewById(R.id.layouPoints);
        mLineContentView = view.findViewById(R.id.ShaderImageView);

        mChallengeLastTestView = view.findViewById(R.id.challenge_test_view);


        mShortPathLineView = view.findViewById(R.id.short_path_line_view);
        mShortPathLineView.setStartBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.icon_short_path_start));
        mShortPathLineView.setEndBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.icon_short_path_end));




        mZoomLayout = view.findViewById(R.id.zoom_layout);
        mZoomLayout.setZoomLayoutGestureListener(new ZoomLayout.ZoomLayoutGestureListener() {
            @Override
            public void onScrollBegin() {

            }

            @Override
            public void onScaleGestureBegin(ScaleGestureDetector detector) {

            }

            @Override
            public void onDoubleTap() {
                // A double tap shows or hides the short path; showShortPathLine ignores it in
                // challenge mode or when there are no segments.
                showShortPathLine();
            }
        });


        mLineContentView.setLineColor(mLineColor);
        mLineContentView.setLineWidth(mLineWidth);
        mImageClickCallback = new PointNewView.IOnClickCallback() {
            @Override
            public void onClickCallback(PointBean bean) {
                if (mPointClickCallback!=null){
                    // In challenge mode a click is forwarded only if the point's id is among the
                    // placed challenge points; with no such points every click is dropped.
                    if (mShowChallengeView){
                        boolean showChallengePoint = false;
                        List<PointBean> list = getChallengePointList();
                        if (list == null || list.size() == 0){
                            return;
                        }else{
                            for (PointBean pointBean : list){
                                if (bean.getId() == pointBean.getId()){
                                    showChallengePoint = true;
                                    break;
                                }
                            }
                            if (!showChallengePoint){
                                return;
                            }
                        }
                    }
                    mPointClickCallback.onClickCallback(bean);
                }
            }
        };
        mImageLongClickCallback = new PointNewView.IOnLongClickCallback() {
            @Override
            public void onLongClickCallback(PointBean bean, View view) {
                if (mPointLongClickCallback != null) {
                    // Long clicks are dropped entirely while the challenge view is shown.
                    if (!mShowChallengeView){
                        mPointLongClickCallback.onLongClickCallback(bean, view);
                    }
                }
            }
        };
    }

    /**
     * Toggles the short-path overlay, doing nothing when no segments exist or challenge mode is
     * on.
     */
    public void showShortPathLine(){
        ArrayList<PointLineBean> list = mShortPointLineList;
        if (list != null && list.size() > 0 && !mShowChallengeView){
            if (mShortPathLineView.getVisibility() != VISIBLE){
                mShortPathLineView.setVisibility(VISIBLE);
                // Segments are passed only when the overlay becomes visible, so it shows the list
                // as built at that moment.
                mShortPathLineView.setLines(mShortPointLineList, 40);
            }else{
                mShortPathLineView.setVisibility(GONE);
            }
        }
    }

    /**
     * Acts only while the overlay is hidden and at least one challenge point is placed; it hides
     * the short path, locks zooming and recolours every point.
     */
    public void showChallengeView(){
        if (mChallengeLastTestView.getVisibility() == GONE){
            List<PointBean> list = getChallengePointList();
            if (list == null || list.size() == 0){
                return;
            }
            if (mShortPathLineView != null && mShortPathLineView.getVisibility() == VISIBLE){
                mShortPathLineView.setVisibility(GONE);
            }
            mShowChallengeView = true;
            mZoomLayout.setCanScale(false);
            mChallengeLastTestView.setVisibility(VISIBLE);
            mChallengeLastTestView.setPoints(list, 25, 40);
            setPointsColor(false); //挑战点显示出来的时候，改变所有点的颜色
        }
    }

    /**
     * Resets challenge mode unconditionally, restoring zoom and the normal point colours.
     */
    public void dismissChallengeView(){
        mChallengeLastTestView.setVisibility(GONE);
        mZoomLayout.setCanScale(true);
        mShowChallengeView = false;
        setPointsColor(true);
    }

    /**
     * Each of these setters re-runs placement through updateView; the line setters below only
     * restyle the line view.
     */
    public void setLayoutOrientation(int layoutOrientation) {
        this.mLayoutOrientation = layoutOrientation;
        updateView();
    }

    public void setPointTextSize(int textSize) {
        this.mTextSize = textSize;
        updateView();
    }

    public void setPointTextColor(int textColor) {
        this.mTextColor = textColor;
        updateView();
    }

    public void setPointWidth(int pointWidth) {
        this.mPointWidth = pointWidth;
        updateView();
    }

    public void setPointHeight(int pointHeight) {
        this.mPointHeight = pointHeight;
        updateView();
    }

    public void setLineColor(int lineColor) {
        this.mLineColor = lineColor;
        mLineContentView.setLineColor(lineColor);
    }

    public void setLineWidth(int lineWidth) {
        this.mLineWidth = lineWidth;
        mLineContentView.setLineWidth(lineWidth);
    }


    /**
     * Replays the stored points without re-reading the layout size or grid cell size, so the
     * values from the last setDataList pass are reused.
     */
    public void updateView() {
        if (mPointList != null && mPointList.size() > 0) {
            post(new Runnable() {
                @Override
                public void run() {
                    int size = mPointList.size();
                    //清空记录
                    clearPlacedPoints();
                    // Zeroing the per-level counters lets each level's points be spread again from
                    // the first slot.
                    if (groupNum != null) {
                        Arrays.fill(groupNum, 0);
                    }
                    for (int i = 0; i < size; i++) {
                        // The list index is the top-level slot used by the E layout; points
                        // already placed as someone's next point are skipped.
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
        mPointLineList.clear();
    }

    /**
     * Null input is ignored; the type must be stored before setDataList, since it chooses the
     * placement path.
     */
    public void setData(TotalPointBean bean) {
        if (bean == null) {
            return;
        }
        mTotalBean = bean;
        mGridX = bean.getX();
        mGridY = bean.getY();
        mType = bean.getType();
        setDataList(bean.getPointList());

    }

    /**
     * Index 0 is passed because the percent and grid rules ignore the index.
     */
    private void setData(PointBean bean) {
        setData(bean, 0);
    }

    /**
     * Positions a top-level point unless it is null or its id is already placed, then adds it with
     * its descendants and rebuilds the lines and short path.
     */
    private void setData(PointBean bean, int index) {
        if (bean == null || mHasAdd.get(bean.getId()) != null) {
            return;
        }
        if(mLayoutOrientation == POINT_LAYOUT_ORIENTATION_HORIZONTAL){
            //横向
            if(mType == POINT_LAYOUT_TYPE_P){
                //  根据那个百分比x,y
                bean.setX(bean.getLocalX() * mLayoutWidth /100);
                // Local values are percentages: local x 25 on a width of 800 gives 25 * 800 / 100
                // = 200.
                bean.setY(bean.getLocalY() * mLayoutHeight /100);
            }else if(mType == POINT_LAYOUT_TYPE_W){
                //根据格子规则来进行布局
                bean.setX((int)((bean.getLocalX() + 0.5f)* mGridPointX));
                bean.setY((int)((bean.getLocalY() + 0.5f)* mGridPointY));
            }else{
                bean.setX(mPoint2PointSpacing/2);
                // Spreads first-level points evenly on the height: height 900 with 2 points gives
                // 900 / 3 = 300, so index 0 lands at 300 and index 1 at 600.
                int y = mLayoutHeight /(Integer.parseInt(mElementNum.get(0)) + 1) * (index + 1);
                bean.setY(y);
            }
        }else{
            //纵向
            if(mType == POINT_LAYOUT_TYPE_P){
                //  根据那个百分比x,y
                bean.setY(bean.getLocalX() * mLayoutHeight /100);
                // Vertical percent swaps axes: local x scales the height and local y scales the
                // width.
                bean.setX(bean.getLocalY() * mLayoutWidth /100);
            }else if(mType == POINT_LAYOUT_TYPE_W){
                //根据格子规则来进行布局
                bean.setX(mLayoutWidth - (int)((bean.getLocalY() + 0.5f)* mGridPointX));
                bean.setY((int)((bean.getLocalX() + 0.5f)* mGridPointY));
            }else{
                bean.setX(mLayoutWidth / (Integer.parseInt(mElementNum.get(0)) +1) * (index+1));
                bean.setY(mPoint2PointSpacing /2);
            }
        }

        if(mType == POINT_LAYOUT_TYPE_E || mType == POINT_LAYOUT_TYPE_E_E){
            // The point is counted in its own level before addPoint places its children, which are
            // counted in their levels.
            groupNum[bean.getGroup()]++;
        }
        // Placement is depth first: each unplaced next point, and its own next points, are added
        // before this call returns.
        addPoint(bean);
        mLineContentView.setLines(mPointLineList, mPointWidth);
        // Rebuilt after every point. Segments whose ends are not yet in mHasAdd are skipped until
        // both ends are placed.
        if(mTotalBean.getShortPointList()!=null && mTotalBean.getShortPointList().size()>1){
            initShortPathData(mTotalBean.getShortPointList());
        }

    }

    /**
     * 初始化捷径数据
     */
    private void initShortPathData(List<PointBean> pointList){
        // Pairs each short-path point with the next one; if either is not yet placed the pair is
        // skipped, e.g. ids A, B, C with B unplaced give no segments.
        mShortPointLineList.clear();
        for(int i=0;i<pointList.size()-1;i++){
            PointBean curPointBean = pointList.get(i);
            PointBean nextPointBean = pointList.get(i+1);
            int curId = curPointBean.getId();
            int nextId = nextPointBean.getId();
            PointBean curPointBeanLocation = mHasAdd.get(curId);
            PointBean nextPointBeanLocation = mHasAdd.get(nextId);
            if (curPointBeanLocation == null || nextPointBeanLocation == null) {
                continue;
            }

            // Uses the placed beans' coordinates, since the short-path beans may be other
            // instances with unset positions.
            PointLineBean pointLineBean = new PointLineBean(curPointBeanLocation.getX(), curPointBeanLocation.getY()
            ,nextPointBeanLocation.getX(), nextPointBeanLocation.getY());
            mShortPointLineList.add(pointLineBean);
        }

    }


    /**
     * Null or empty input is ignored and leaves the previous points shown.
     */
    private void setDataList(List<PointBean> list) {
        if (list == null || list.size() == 0) {
            return;
        }
        mPointList.clear();
        mPointList.addAll(list);

        //根据类型进行布局
        //获取一个点来看看是百分比还是格子
        PointBean pointBean = mPointList.get(0);
        // Grid type always uses grid coordinates. Otherwise only the first point decides the
        // layout. Non-positive local x and y select the E level layout. Otherwise percent
        // coordinates are used.
        if (mType != POINT_LAYOUT_TYPE_W && pointBean.getLocalX() <= 0 && pointBean.getLocalY() <= 0) {
            //证明是E布局
            initElementNum(mPointList);
        } else {
            //按百分比或格子布局
            post(new Runnable() {
                @Override
                public void run() {
                    // Read inside a posted runnable, which runs on a later pass of the UI queue,
                    // so a view that has been laid out reports its size.
                    mLayoutHeight = getHeight();
                    mLayoutWidth = getWidth();
                    //得到高宽后，设置mGridPointX，mGridPointY;
                    if(mType == POINT_LAYOUT_TYPE_W && mLayoutOrientation == POINT_LAYOUT_ORIENTATION_HORIZONTAL){
                        //横向排列
                        mGridPointX = mLayoutWidth / mGridX;
                        mGridPointY = mLayoutHeight / mGridY;
                    }else if(mType == POINT_LAYOUT_TYPE_W){
                        mGridPointX = mLayoutWidth / mGridY;
                        mGridPointY = mLayoutHeight / mGridX;
                    }

                    //清空记录
                    clearPlacedPoints();
                    int size = list.size();
                    for (int i = 0; i < size; i++) {
                        // Goes through the overload without an index, since only the E rule uses
                        // it.
                        setData(list.get(i));
                    }


                }
            });
        }
    }

    /**
     * Counts points per level breadth first and writes each point's level into its group: a root
     * list [A] where A has next points B and C gives levels "1" and "2", with B and C in group 1.
     */
    private void initElementNum(List<PointBean> list) {
        mElementNum.clear();
        mHasCheckGroup.clear();
        Queue<PointBean> queue = new ArrayDeque<>(list);
        //先把所有的点的group 都设置成0.
        for (int i = 0; i < list.size(); i++) {
            // All groups start at 0, so points never reached as a next point stay in the first
            // level.
            list.get(i).setGroup(0);
        }
        while (!queue.isEmpty()) {
            int size = queue.size();
            int groupSize = size;
            for (int i = 0; i < size; i++) {
                PointBean pointBean = queue.poll();
                if (pointBean != null) {
                    // A point whose id was already checked and whose stored bean has the same
                    // group is not counted in this round; when it is the same instance, that holds
                    // on every revisit.
                    if (mHasCheckGroup.get(pointBean.getId()) != null && mHasCheckGroup.get(pointBean.getId()).getGroup() == pointBean.getGroup()) {
                        //该点在本组已经检查过，不计入本组数目
                        groupSize--;
                    } else {
                        mHasCheckGroup.put(pointBean.getId(), pointBean);
                        if (pointBean.getNextPoints() != null && pointBean.getNextPoints().size() > 0) {
                            // Next points are queued only when their parent is first checked, so a
                            // cycle cannot refill the queue forever.
                            queue.addAll(pointBean.getNextPoints());
                            //并且该节点所附带的所有点应该是下一级的
                            for (int j = 0; j < pointBean.getNextPoints().size(); j++) {
                                // While round k is being processed mElementNum holds k entries, so
                                // the children are marked as level k + 1.
                                pointBean.getNextPoints().get(j).setGroup(mElementNum.size() + 1);
                            }
                        }
                    }
                }

            }
            mElementNum.add(groupSize + "");
        }

        // One zeroed counter per level, filled as points are placed.
        groupNum = new int[mElementNum.size()];
        mElementGroupNum = new int[mElementNum.size()];
        for (int i=0; i<mElementNum.size();i++){
            mElementGroupNum[i] = Integer.parseInt( mElementNum.get(i));
        }

        post(new Runnable() {
            @Override
            public void run() {
                mLayoutHeight = getHeight();
                mLayoutWidth = getWidth();
                // Fills in the spacing between levels only when none was given, e.g. height 800
                // with 3 levels in vertical mode gives 200.
                if(mPoint2PointSpacing <= 0){
                    //说明没有设置点与点之间的间距
                    if(mLayoutOrientation == POINT_LAYOUT_ORIENTATION_HORIZONTAL){
                        //横向排列
                        mPoint2PointSpacing = mLayoutWidth / (groupNum.length + 1);
                    }else{
                        mPoint2PointSpacing = mLayoutHeight / (groupNum.length + 1);
                    }
                }

                //清空记录
                clearPlacedPoints();
                int size = list.size();
                for (int i = 0; i < size; i++) {
                    setData(list.get(i),i);
                }


            }
        });
    }

    /**
     * Returns null when there is no data or no challenge points; otherwise the placed instances
     * with matching ids in challenge-list order, which is empty if none are placed yet.
     */
    public List<PointBean> getChallengePointList(){
        if (mTotalBean == null){
            return null;
        }
        List<PointBean> pointBeans = mTotalBean.getChallengePointList();
        if (pointBeans == null || pointBeans.size() == 0){
            return null;
        }
        List<PointBean> list = new ArrayList<>();
        for(PointBean pointBean : pointBeans){
            PointBean point = mHasAdd.get(pointBean.getId());
            if (point != null){
                list.add(point);
            }
        }
        return list;
    }

    /**
     * Stores each point's window position once: the view's horizontal centre, and a y raised by
     * half the view height plus mPointHeight, e.g. top 300, height 60 and mPointHeight 25 give
     * 245.
     */
    private void initLocation(){
        if(!hasInitLocation){
            for (int i = 0; i < mLayoutPoints.getChildCount(); i ++) {
                PointNewView childAt = (PointNewView) mLayoutPoints.getChildAt(i);
                int[] location = new int[2];
                childAt.getLocationInWindow(location);

                PointBean id = childAt.getBean();
                mHasAdd.get(id.getId()).setLocationX(location[0] + childAt.getWidth() / 2);
                mHasAdd.get(id.getId()).setLocationY(location[1] - childAt.getHeight() / 2 - mPointHeight);
            }
            hasInitLocation = true;
        }
    }

    /**
     * Adds the view centred on the bean's x, then positions and adds every unplaced next point
     * recursively and records a segment to each next point.
     */
    public void addPoint(PointBean bean) {
        PointNewView imageView = new PointNewView(getContext(), bean);
        imageView.setPointBackground(mPointBackground);
        imageView.setPointImageSize(mPointWidth, mPointHeight);
        imageView.setTitleTextSize(mTextSize);
        imageView.setImageOnClickCallback(mImageClickCallback);
        imageView.setImageOnLongClick(mImageLongClickCallback);
        // Spec 0 is UNSPECIFIED with size 0, so the view reports its natural size for the margins
        // below.
        imageView.measure(0, 0);

        FrameLayout.LayoutParams leoParamsBottomYy = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        leoParamsBottomYy.width = imageView.getMeasuredWidth();
        leoParamsBottomYy.height = imageView.getMeasuredHeight();
        leoParamsBottomYy.leftMargin = bean.getX() - imageView.getMeasuredWidth() / 2;
        // The bean's y is the point's vertical centre: mPointHeight / 2 (integer halving) is
        // passed through UIUtil.dip2px and subtracted.
        leoParamsBottomYy.topMargin = bean.getY() - UIUtil.dip2px(getContext(), mPointHeight / 2);
        mLayoutPoints.addView(imageView, leoParamsBottomYy);

        // Recorded before the children loop, so a next point that leads back here is treated as
        // placed and only gets a line.
        mHasAdd.put(bean.getId(), bean);
        if(bean.getNextPoints() != null && bean.getNextPoints().size() >0){
            // Gap between points of the next level: height 900 with 2 points in that level gives
            // 300, so they land at 300 and 600.
            int elementVaule = 0;
            //E等份
            if(mType==POINT_LAYOUT_TYPE_E || mType==POINT_LAYOUT_TYPE_E_E){
                // Reads the count of the level after this point's group. A point in the last
                // counted level has no such count and keeps elementVaule at 0.
                if(bean.getGroup() + 1 < mElementNum.size()){
                    int nextGroupElementCount = Integer.parseInt(mElementNum.get(bean.getGroup()+1));
                    if(mLayoutOrientation == POINT_LAYOUT_ORIENTATION_HORIZONTAL){
                        elementVaule = mLayoutHeight / (nextGroupElementCount+1);
                    }else{
                        elementVaule = mLayoutWidth / (nextGroupElementCount+1);
                    }
                }
            }
            for (int i = 0; i < bean.getNextPoints().size(); i++) {
                PointBean child = bean.getNextPoints().get(i);
                PointBean placedChild = mHasAdd.get(child.getId());
                if (placedChild == null) {
                    if(mLayoutOrientation == POINT_LAYOUT_ORIENTATION_HORIZONTAL){
                        //横向
                        if(mType == POINT_LAYOUT_TYPE_P){

                            //  根据那个百分比x,y
                            child.setX(child.getLocalX() * mLayoutWidth /100);
                            child.setY(child.getLocalY() * mLayoutHeight /100);
                        }else if(mType == POINT_LAYOUT_TYPE_W){
                            //根据格子规则来进行布局
                            child.setX((int)((child.getLocalX() + 0.5f)* mGridPointX));
                            child.setY((int)((child.getLocalY() + 0.5f)* mGridPointY));
                        }else{
                            if (mType == POINT_LAYOUT_TYPE_E_E){
                                if (groupNum[child.getGroup()] % 2 == 1){
                                    // Odd counter gives parent x + spacing + 15%, even gives
                                    // minus: spacing 200 yields parent x + 230 or + 170.
                                    child.setX(bean.getX() + mPoint2PointSpacing +(int)(mPoint2PointSpacing*0.15f));
                                }else{
                                    child.setX(bean.getX() + mPoint2PointSpacing -(int)(mPoint2PointSpacing*0.15f));
                                }
                            }else{
                                child.setX(bean.getX() + mPoint2PointSpacing -(int)(mPoint2PointSpacing*0.15f));
                            }
                            // Reads the counter before it is incremented below, so the first child
                            // of a level sits at one gap from the edge.
                            child.setY((groupNum[child.getGroup()]+1)*elementVaule);
                        }
                    }else{
                        //纵向
                        if(mType == POINT_LAYOUT_TYPE_P){
                            //  根据那个百分比x,y
                            child.setY(child.getLocalX() * mLayoutHeight /100);
                            child.setX(child.getLocalY() * mLayoutWidth /100);
                        }else if(mType == POINT_LAYOUT_TYPE_W){
                            //根据格子规则来进行布局
                            child.setX(mLayoutWidth - (int)((child.getLocalY() + 0.5f)* mGridPointX));
                            child.setY((int)((child.getLocalX() + 0.5f)* mGridPointY));
                        }else{
                            child.setX((groupNum[child.getGroup()]+1)*elementVaule);
                            if (mType == POINT_LAYOUT_TYPE_E_E){
                                if (groupNum[child.getGroup()] % 2 == 1){
                                    child.setY(bean.getY() + mPoint2PointSpacing +(int)(mPoint2PointSpacing*0.15f));
                                }else{
                                    child.setY(bean.getY() + mPoint2PointSpacing -(int)(mPoint2PointSpacing*0.15f));
                                }
                            }else{
                                child.setY(bean.getY() + mPoint2PointSpacing -(int)(mPoint2PointSpacing*0.15f));
                            }
                        }
                    }
                    //缺少这个线的时候，还得加上去
                    mPointLineList.add(new PointLineBean(bean.getX(), bean.getY(), child.getX(), child.getY()));
                    if(mType==POINT_LAYOUT_TYPE_E || mType==POINT_LAYOUT_TYPE_E_E){
                        groupNum[child.getGroup()]++;
                    }
                    // Recursion places this child's whole subtree before the parent's next child
                    // is handled.
                    addPoint(child);

                } else {
                    // An already placed child gets a segment to its stored position without being
                    // moved.
                    mPointLineList.add(new PointLineBean(bean.getX(), bean.getY(), placedChild.getX(), placedChild.getY()));
                }
            }
        }
    }


    //改变点基本图片颜色状态，有真实答案现实和挑战点显示
    private void setPointsColor(boolean isRealPoint){
        // Passes the flag to each point view: true for the normal colours, false while challenge
        // points are shown.
        if (mLayoutPoints != null){
            for(int i =0; i< mLayoutPoints.getChildCount(); i++){
                PointNewView pointNewView = (PointNewView) mLayoutPoints.getChildAt(i);
                pointNewView.setPointColor(isRealPoint);
            }
        }
    }

    /**
     * Replaces any earlier listener; null stops forwarding clicks.
     */
    public void setPointClick(IOnPointClickListener clickListener) {
        mPointClickCallback = clickListener;
    }

    public void setPointLongClick(IOnPointLongClickListener longClickListener) {
        mPointLongClickCallback = longClickListener;
    }

    public interface IOnPointClickListener {
        void onClickCallback(PointBean bean);
    }

    public interface IOnPointLongClickListener {
        void onLongClickCallback(PointBean bean, View view);
    }

}
