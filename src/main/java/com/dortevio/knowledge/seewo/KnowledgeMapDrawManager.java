/*
 * Renders a knowledge map into a transparent 1946×917 bitmap and hands it, together with sn, to
 * AppWidgetProcessService.updateKnowMapImg. startDrawMap builds the paints and lets
 * dealPositionIndex fill in preset relative positions when the data has none. It then maps every
 * relative position into the pixel box of mMyCanvas and walks each knowledge item and its
 * relations through setCurrentAndRelationPoint. That walk fills mHasAdd with one entry per
 * knowledgeId and mPointLineList with one entry per relation edge. setLineRelate draws the
 * collected edges, and only after that are the bubbles and labels painted from mHasAdd, so they
 * cover the line ends.
 */
package com.dortevio.knowledge.seewo;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.text.Html;
import android.text.Layout;
import android.text.Spanned;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;

import com.dortevio.conmonmodule.utils.klog.KLog;
import com.dortevio.knowledge.R;
import com.dortevio.pointline.bean.MainKnowledgeBean;
import com.dortevio.pointline.bean.PointLineBean;
import com.dortevio.pointline.utils.ColorUtils;
import com.dortevio.pointline.utils.UIUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class KnowledgeMapDrawManager {
    private static final String TAG = KnowledgeMapDrawManager.class.getSimpleName();
    public static final int MAP_TAG = 20240619;

    private Context mContext;

    private Paint mPaintPao;
    private TextPaint mTextPaint;
    private Paint mPaintSolid;
    private Paint mPaintDash;
    private Paint mPaintAngle;

    /**
     * Registry of the items already placed, keyed by knowledgeId, so each item gets one bubble
     * even when several relations point to it; setCurrentAndRelationPoint fills it, the bubble
     * loop reads it, and startDrawMap empties it at start and end.
     */
    public HashMap<Integer, MainKnowledgeBean.DataBean.ChapterKnowledgeDataBean.KnowledgeBean> mHasAdd = new HashMap<>();

    /**
     * Edges collected by setCurrentAndRelationPoint and drawn by setLineRelate; entries hold both
     * end coordinates, the relation type and the target's frequency.
     */
    public ArrayList<PointLineBean> mPointLineList = new ArrayList<>();

    private UIUtil.MyCanvas mMyCanvas;

    /**
     * Only read when sizing arrowheads; nothing shown changes them, so the divisor there stays
     * 0.9.
     */
    private float mScaleX = 1f, mScaleY = 1f;

    private final float mScaleSize = 0.1f;

    /**
     * Arrowhead leg length in pixels before scaling, half-angle in degrees between each leg and
     * the line, and extra gap added to the circle width when shortening lines.
     */
    private static final int ANGLE_LEN = 18;
    private static final int ANGLE_ANGLE = 30;
    private static final int DEFAULT_MARGIN = 12;

    public void startDrawMap(final Context context, MainKnowledgeBean data, int sn){
        mContext = context;
        mPointLineList.clear();
        mHasAdd.clear();
        // Output size in pixels; the mLeft, mTop, mDrawWidth and mDrawHeight of the MyCanvas
        // returned next are used below as the box that 0..1 locations map into.
        int cardWidth = 1946;
        int cardHeight = 917;
        mMyCanvas = UIUtil.getNewWidthHeight(cardWidth, cardHeight,1000,650);

        KLog.e("start mMyCanvas:"+ mMyCanvas.toString());

        Bitmap bitmap = Bitmap.createBitmap(cardWidth,cardHeight , Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        //绘制透明背景
        canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);

        //设置气泡的画笔
        mPaintPao = new Paint();
        mPaintPao.setColor(Color.parseColor("#999999"));
        //设置画笔的样式为 FILL
        mPaintPao.setStyle(Paint.Style.FILL);

        //设置文字
        mTextPaint = new TextPaint();
        mTextPaint.setColor(context.getResources().getColor(R.color.point_white));
        mTextPaint.setTextSize(UIUtil.dip2px(mContext, 24));
        mTextPaint.setAntiAlias(true);

        //设置实线的画笔
        mPaintSolid = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaintSolid.setColor(context.getResources().getColor(R.color.point_white));
        mPaintSolid.setStyle(Paint.Style.FILL);
        mPaintSolid.setStrokeWidth(UIUtil.dip2px(context, 1));
        mPaintSolid.setAntiAlias(true);

        //虚线
        mPaintDash = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaintDash.setColor(context.getResources().getColor(R.color.point_white));
        mPaintDash.setStyle(Paint.Style.FILL);
        mPaintDash.setStrokeWidth(UIUtil.dip2px(context, 1));
        // Dash pattern of 15 px drawn, 6 px gap, used for relation type 1.
        PathEffect effects = new DashPathEffect(new float[]{15, 6}, 0);
        mPaintDash.setPathEffect(effects);
        mPaintDash.setAntiAlias(true);

        //箭头画笔
        mPaintAngle = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaintAngle.setColor(context.getResources().getColor(R.color.point_white));
        mPaintAngle.setStyle(Paint.Style.FILL);
        mPaintAngle.setStrokeWidth(UIUtil.dip2px(context, 1));
        mPaintAngle.setAntiAlias(true);

        // Must run before the list is read, because it may set locations and swap the list for its
        // first seven items.
        dealPositionIndex(data);

        List<MainKnowledgeBean.DataBean.ChapterKnowledgeDataBean.KnowledgeBean> mKnowledgeList =  data.getData().getChapterKnowledgeData().getKnowledgeList();

        for (MainKnowledgeBean.DataBean.ChapterKnowledgeDataBean.KnowledgeBean knowledgeBean : mKnowledgeList){
            // Relative location becomes pixels, e.g. locationX 0.5 with mLeft 100 and mDrawWidth
            // 800 gives x = 500.
            knowledgeBean.setX((int) (mMyCanvas.mLeft + knowledgeBean.getLocationX()* mMyCanvas.mDrawWidth));
            knowledgeBean.setY((int) (mMyCanvas.mTop + knowledgeBean.getLocationY()* mMyCanvas.mDrawHeight));

            setCurrentAndRelationPoint(canvas, knowledgeBean);
            // 57 is the fixed circle width from which every line end and arrow is offset, whatever
            // the bubble size.
            setLineRelate(canvas, 57);
        }

        // Second pass, after all lines, so bubbles overlap line ends; HashMap iteration order is
        // unspecified, so where bubbles overlap, their stacking order is not fixed.
        for (MainKnowledgeBean.DataBean.ChapterKnowledgeDataBean.KnowledgeBean bean : mHasAdd.values()) {
            //绘制气泡图
            int drawableId;
            if (bean.getKnowledgeState() == 1)
                drawableId = ColorUtils.SRC_LEVEL_1;
            else if (bean.getKnowledgeState() == 2)
                drawableId = ColorUtils.SRC_LEVEL_2;
            else if (bean.getKnowledgeState() == 3)
                drawableId = ColorUtils.SRC_LEVEL_3;
            else
                drawableId = ColorUtils.SRC_LEVEL_0;
            // Despite its name this is the destination rect, centred on the item with paoWidth and
            // papHeight as half-extents, so an 80 dp size gives a 160 dp wide bubble.
            Rect src = new Rect(bean.getX()-bean.getPaoWidth(), bean.getY()-bean.getPapHeight(),
                    bean.getX()+bean.getPaoWidth(), bean.getY()+bean.getPapHeight());
            // A null source rect draws the whole decoded image scaled into the destination; the
            // resource is decoded again for every bubble.
            canvas.drawBitmap(BitmapFactory.decodeResource(mContext.getResources(), drawableId), null, src, mPaintPao);

            //绘制文字
            drawStyleText(canvas, mTextPaint, bean);
        }

        KLog.e("end mMyCanvas.");
        // Released so item beans are not held between calls.
        mHasAdd.clear();
        mPointLineList.clear();

        AppWidgetProcessService.updateKnowMapImg(context, bitmap, sn);
    }

    private void drawStyleText(Canvas canvas, TextPaint textPaint, MainKnowledgeBean.DataBean.ChapterKnowledgeDataBean.KnowledgeBean bean) {
        String desc = bean.getKnowledgeName();
        // Names are parsed as HTML, so markup in them becomes styling and entities become
        // characters.
        Spanned displayKnowledgeNameSpanned = Html.fromHtml(desc);
        int maxWidth = 200;
        // Wraps at 200 px and keeps at most 3 lines, cutting the last with an ellipsis at the end.
        StaticLayout staticLayout = StaticLayout.Builder.obtain(displayKnowledgeNameSpanned, 0, displayKnowledgeNameSpanned.length(), textPaint, 200)
                .setAlignment(Layout.Alignment.ALIGN_NORMAL)
                .setLineSpacing(0, 1.0f)
                .setIncludePad(false)
                .setEllipsize(TextUtils.TruncateAt.END)
                .setEllipsizedWidth(maxWidth)
                .setMaxLines(3)
                .build();

        float drawWidth;
        // Horizontal centring: a wrapped block is treated as the full 200 px, so it starts 100 px
        // left of centre; a single line uses its real width, e.g. x 500 with a 120 px line gives
        // drawX 440.
        if(staticLayout.getLineCount() > 1){
            drawWidth = maxWidth/2f;
        }else {
            drawWidth = staticLayout.getLineWidth(0)/2;
        }
        canvas.save();
        float drawX = bean.getX()-drawWidth;
        // Puts the label 20 px below the bubble; paoWidth serves as the vertical half-extent
        // because the width and height set below are always equal.
        float drawY = bean.getY()+bean.getPaoWidth() + 20;
        canvas.translate(drawX, drawY);
        staticLayout.draw(canvas);
        canvas.restore();
    }

    private void setCurrentAndRelationPoint(Canvas canvas, MainKnowledgeBean.DataBean.ChapterKnowledgeDataBean.KnowledgeBean bean) {
        // An item already in mHasAdd keeps its size and position and only has edges for its
        // relations added; an unseen item is sized and registered first.
        MainKnowledgeBean.DataBean.ChapterKnowledgeDataBean.KnowledgeBean beanHas = mHasAdd.get(bean.getKnowledgeId());
        if(beanHas != null){
            if(bean.getRelationList()!= null && bean.getRelationList().size()>0){
                for(int i=0;i<bean.getRelationList().size();i++){
                    MainKnowledgeBean.DataBean.ChapterKnowledgeDataBean.KnowledgeBean beanR = bean.getRelationList().get(i);
                    MainKnowledgeBean.DataBean.ChapterKnowledgeDataBean.KnowledgeBean beanCache = mHasAdd.get(beanR.getKnowledgeId());
                    if(beanCache == null) {
                        // Unplaced relation targets get their pixel position here, as the loop in
                        // startDrawMap does for top-level items.
                        beanR.setX((int) (beanR.getLocationX()* mMyCanvas.mDrawWidth) + mMyCanvas.mLeft);
                        beanR.setY((int) (mMyCanvas.mTop + beanR.getLocationY()* mMyCanvas.mDrawHeight));
                        //计算startX等 startEndX等
                        mPointLineList.add(new PointLineBean(bean.getX(), bean.getY(), beanR.getX(), beanR.getY(), beanR.getRelationType(), beanR.getFrequency()));
                        //关系中的关系点未计算位置
                        setCurrentAndRelationPoint(canvas, beanR);
                    }else {
                        //关系中的关系点已计算位置
                        mPointLineList.add(new PointLineBean(bean.getX(), bean.getY(), beanCache.getX(), beanCache.getY(), beanR.getRelationType(), beanR.getFrequency()));
                    }
                }
            }
        }else {
            //计算每个点的频率对应的圆圈大小
            int pWidth, pHeight;

            // Bubble half-size from the frequency text: 80 dp for 必考 or 高频, 60 dp for 热门, 48 dp
            // for any other text, and 80 dp when the text is empty or null.
            if (!TextUtils.isEmpty(bean.getFrequency())) {
                if (bean.getFrequency().contains("必考") || bean.getFrequency().contains("高频")) {
                    pWidth = UIUtil.dip2px(mContext, 80);
                    pHeight = UIUtil.dip2px(mContext, 80);
                } else if (bean.getFrequency().contains("热门")) {
                    pWidth = UIUtil.dip2px(mContext, 60);
                    pHeight = UIUtil.dip2px(mContext, 60);
                } else {
                    pWidth = UIUtil.dip2px(mContext, 48);
                    pHeight = UIUtil.dip2px(mContext, 48);
                }
            } else {
                pWidth = UIUtil.dip2px(mContext, 80);
                pHeight = UIUtil.dip2px(mContext, 80);
            }

            bean.setPaoWidth(pWidth);
            bean.setPapHeight(pHeight);
            // Registering before walking relations stops the recursion on cycles: if A relates to
            // B and B back to A, B's walk finds A cached and only adds the edge.
            mHasAdd.put(bean.getKnowledgeId(), bean);
            if(bean.getRelationList()!= null && bean.getRelationList().size()>0){
                for(int i=0;i<bean.getRelationList().size();i++){
                    MainKnowledgeBean.DataBean.ChapterKnowledgeDataBean.KnowledgeBean beanR = bean.getRelationList().get(i);
                    MainKnowledgeBean.DataBean.ChapterKnowledgeDataBean.KnowledgeBean beanCache = mHasAdd.get(beanR.getKnowledgeId());
                    // An unseen target is placed, linked and recursed into, where it gets
                    // registered; a seen target is linked to the cached bean's position, which may
                    // be a different object with the same id.
                    if(beanCache == null) {
                        beanR.setX((int) (beanR.getLocationX()* mMyCanvas.mDrawWidth) + mMyCanvas.mLeft);
                        beanR.setY((int) (mMyCanvas.mTop + beanR.getLocationY()* mMyCanvas.mDrawHeight));
                        //关系中的关系点未计算位置
                        mPointLineList.add(new PointLineBean(bean.getX(), bean.getY(), beanR.getX(), beanR.getY(), beanR.getRelationType(), beanR.getFrequency()));
                        setCurrentAndRelationPoint(canvas, beanR);
                    }else {
                        //关系中的关系点已计算位置
                        PointLineBean pointLineBean = new PointLineBean(bean.getX(), bean.getY(), beanCache.getX(), beanCache.getY(), beanR.getRelationType(), beanR.getFrequency());
                        mPointLineList.add(pointLineBean);
                    }
                }
            }
        }
    }

    /**
     * Draws every edge in mPointLineList; all ends are offset from the target centre by getEndX
     * and getEndY, using circleWidth plus DEFAULT_MARGIN scaled by the target's frequency.
     */
    private void setLineRelate(Canvas canvas, final int circleWidth){
        if(mPointLineList != null){
            for(int i=0; i< mPointLineList.size(); i++){
                PointLineBean pointLeo = mPointLineList.get(i);
                // With the value 57 passed by startDrawMap this is 69 px before scaling.
                final int MARGIN_SIZE = circleWidth +DEFAULT_MARGIN;
                int endX = getEndX(pointLeo, MARGIN_SIZE);
                int endY = getEndY(pointLeo, MARGIN_SIZE);
                // Type 2 runs solid to the target centre with no arrow, type 1 is dashed and any
                // other type solid, and both of those stop short and end in an arrowhead.
                if (pointLeo.getType() == 2) {
                    //类型2连到终点中心，不画箭头
                    canvas.drawLine(pointLeo.getX(), pointLeo.getY(), pointLeo.getX1(), pointLeo.getY1(), mPaintSolid);
                }else {
                    if (pointLeo.getType() == 1) {
                        canvas.drawLine(pointLeo.getX(), pointLeo.getY(), endX, endY, mPaintDash);
                    }else {
                        canvas.drawLine(pointLeo.getX(), pointLeo.getY(), endX, endY, mPaintSolid);
                    }

                    //画箭头
                    double angle = Math.atan2(pointLeo.getY() - endY, pointLeo.getX() - endX) * 180.0 / Math.PI;
                    final double a = (angle + ANGLE_ANGLE) * Math.PI / 180.0;
                    final double b = (angle - ANGLE_ANGLE) * Math.PI / 180.0;
                    // 18 / (1 - 0.1) = 20 px per leg while the scales are 1.
                    int angleWidth = (int) (ANGLE_LEN * (1/(mScaleX-0.1f)));
                    int angleHeight = (int) (ANGLE_LEN * (1/(mScaleY-0.1f)));
                    // The tip uses a 3 px smaller margin than the line end, so it sits slightly
                    // past the line and overlaps the target side.
                    int newEndX = getEndX(pointLeo, MARGIN_SIZE -3);
                    int newEndY = getEndY(pointLeo, MARGIN_SIZE -3);
                    int aX = newEndX + (int) (angleWidth * Math.cos(a));
                    int aY = newEndY + (int) (angleHeight * Math.sin(a));
                    int bX = newEndX + (int) (angleWidth * Math.cos(b));
                    int bY = newEndY + (int) (angleHeight * Math.sin(b));
                    Path path = new Path();
                    path.moveTo(aX, aY);
                    path.lineTo(newEndX, newEndY);
                    path.lineTo(bX, bY);
                    // Closed into a triangle and filled, as mPaintAngle uses FILL style.
                    path.close();
                    canvas.drawPath(path, mPaintAngle);
                }
            }
        }
    }


    private void dealPositionIndex (MainKnowledgeBean data) {
        // Locations count as already computed when the first item has both coordinates above 0; an
        // empty list makes get(0) throw IndexOutOfBoundsException.
        int listSize = data.getData().getChapterKnowledgeData().getKnowledgeList().size();
        //判断点位数据是否已被计算
        if(data.getData().getChapterKnowledgeData().getKnowledgeList().get(0).getLocationX()>0
                && data.getData().getChapterKnowledgeData().getKnowledgeList().get(0).getLocationY()>0){
        }else {
            //将返回数据中的关系节点清空
            for(int i=0; i<listSize; i++){
                // Relations are dropped whenever preset positions are used, so those maps show
                // bubbles without lines.
                if(data.getData().getChapterKnowledgeData().getKnowledgeList().get(i).getRelationList()!= null)
                    data.getData().getChapterKnowledgeData().getKnowledgeList().get(i).getRelationList().clear();
            }
            //按照不同的节点数量，使用不同的点位展示
            double[][] pointArray;
            // Sizes 1 to 6 use the matching layout; every larger size uses the seven-slot layout.
            switch (listSize){
                case 1:
                    pointArray = PositionIndexUtil.POSITION_INDEX_ONE;
                    break;
                case 2:
                    pointArray = PositionIndexUtil.POSITION_INDEX_TWO;
                    break;
                case 3:
                    pointArray = PositionIndexUtil.POSITION_INDEX_THREE;
                    break;
                case 4:
                    pointArray = PositionIndexUtil.POSITION_INDEX_FOUR;
                    break;
                case 5:
                    pointArray = PositionIndexUtil.POSITION_INDEX_FIVE;
                    break;
                case 6:
                    pointArray = PositionIndexUtil.POSITION_INDEX_SIX;
                    break;
                default:
                    pointArray = PositionIndexUtil.POSITION_INDEX_SEVEN;
                    break;
            }

            // Each chosen layout has exactly as many rows as the list has items, capped at seven,
            // so indexing stays in range; after this, lists longer than seven are cut to their
            // first seven.
            for(int i=0; i<pointArray.length; i++){
                data.getData().getChapterKnowledgeData().getKnowledgeList().get(i).setLocationX(pointArray[i][0]);
                data.getData().getChapterKnowledgeData().getKnowledgeList().get(i).setLocationY(pointArray[i][1]);
            }

            //超过7个同级知识节点，默认展示7个
            if(data.getData().getChapterKnowledgeData().getKnowledgeList().size()>7)
                data.getData().getChapterKnowledgeData().setKnowledgeList(data.getData().getChapterKnowledgeData().getKnowledgeList().subList(0,7));
        }
    }

    /**
     * Scales a circle width by the frequency text: 1 for 必考 or 高频, 0.85 for 热门, and 0.7 otherwise
     * or when empty, so smaller bubbles get shorter gaps.
     */
    private float getScaleWidth(int width, String frequency) {
        float widthF;
        if (!TextUtils.isEmpty(frequency)) {
            if (frequency.contains("必考") || frequency.contains("高频")) {
                widthF = 1f;
            } else if (frequency.contains("热门")) {
                widthF = 0.85f;
            } else {
                widthF = 0.7f;
            }
        } else {
            widthF = 0.7f;
        }
        return widthF*width;
    }

    /**
     * Point on the line at the scaled distance from the target (x1, y1) towards the start; e.g.
     * start (0,0), target (300,400), length 500 and empty frequency give 0.7×69 = 48.3, so endX =
     * 300 − 28.98 → 271 and endY = 400 − 38.64 → 361.
     */
    private int getEndY(PointLineBean pointLeo, final int circleW){
        final double bcV  = Math.sqrt((pointLeo.getX1() - pointLeo.getX()) * (pointLeo.getX1() - pointLeo.getX()) + (pointLeo.getY1() - pointLeo.getY()) * (pointLeo.getY1() - pointLeo.getY()));
        return  (int) (getScaleWidth(circleW, pointLeo.getFrequency()) * (pointLeo.getY() - pointLeo.getY1()) / bcV + pointLeo.getY1());
    }

    /**
     * Same projection as getEndY for the x axis; both recompute the segment length on every call.
     */
    private int getEndX(PointLineBean pointLeo, final int circleW){
        final double bcV  = Math.sqrt((pointLeo.getX1() - pointLeo.getX()) * (pointLeo.getX1() - pointLeo.getX()) + (pointLeo.getY1() - pointLeo.getY()) * (pointLeo.getY1() - pointLeo.getY()));
        return  (int) (getScaleWidth(circleW, pointLeo.getFrequency()) * (pointLeo.getX() - pointLeo.getX1()) / bcV + pointLeo.getX1());
    }

}
