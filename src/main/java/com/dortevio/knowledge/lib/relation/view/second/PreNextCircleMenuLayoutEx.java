/*
 * Shows the relation entries of a knowledge item around a circle, with the entry for the item
 * itself in the centre. initData sorts the item's relation list into one centre entry and a rim
 * list, splits the rim list into pages with SplitPageHelper and counts the pages. showPage then
 * rebuilds the rim views for one page through updateItem222. The centre entry is set and shown
 * only on page 0. drawX draws a small triangle halfway along a line from the centre to a given
 * point, using mPaint.
 */
package com.dortevio.knowledge.lib.relation.view.second;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dortevio.knowledge.R;
import com.dortevio.knowledge.lib.relation.data.KnowledgeDirBean;
import com.dortevio.knowledge.lib.relation.data.RelationBean;
import com.dortevio.knowledge.lib.relation.tool.SplitPageHelper;
import com.dortevio.knowledge.lib.relation.tool.Utils;

import java.util.ArrayList;
import java.util.List;

public class PreNextCircleMenuLayoutEx extends BaseCircleLayout
{
    /**
     * Built over mExceptCenterList in initData; updateItem222 reads the page slices from it.
     */
    private SplitPageHelper<RelationBean.Data> mSplitPageHelper;
    private KnowledgeDirBean.DataBean mOriginalItem;
    private Paint mPaint;
    private int mPageIndex = 0;
    private int mPageNum = 0;
    /**
     * Relations other than the centre one, kept in their original order; cleared and refilled by
     * each initData.
     */
    private List<RelationBean.Data> mExceptCenterList = new ArrayList<>();
    private List<Integer> mPageNumList = new ArrayList<>();
    /**
     * The relation whose id matches the item's own id, or null when none matches.
     */
    private RelationBean.Data mCenterRelation = null;

    public PreNextCircleMenuLayoutEx(Context context)
    {
        super(context);
    }

    public PreNextCircleMenuLayoutEx(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    private void initPaint()
    {
        // Sets up a stroke paint 4 px wide with anti-aliasing. The leading byte of the ARGB colour
        // string is alpha, so the strokes are partly transparent.
        this.mPaint = new Paint();

        this.mPaint.setTextSize(Utils.dp2px(getContext(), 18.0F));

        this.mPaint.setStrokeWidth(4.0F);

        this.mPaint.setStyle(Paint.Style.STROKE);

        this.mPaint.setColor(Color.parseColor("#50df9464"));

        this.mPaint.setAntiAlias(true);
    }

    protected void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);
    }

    private void drawX(Canvas canvas, boolean preNode, int centerX, int centerY, int endX, int endY)
    {
        // The canvas is rotated about the centre by 360 - degree, and the triangle is built in
        // that rotated frame with the line taken as running along the x axis. Its midpoint is
        // therefore at centerX + length / 2.
        int degree = Utils.getDegree(centerX, centerY, endX, endY);

        canvas.save();
        canvas.rotate(360 - degree, centerX, centerY);

        float length = (float)Utils.getlength(centerX, centerY, endX, endY);

        float middleX = centerX + length / 2.0F;
        float middleY = centerY;

        int offset = Utils.dp2px(getContext(), 6.0F);
        Path path = new Path();
        // When preNode is true, the tip sits on the side nearer centerX and the base on the far
        // side; otherwise the triangle is reversed. For example, an offset of 18 px gives a
        // triangle 18 px wide and 36 px tall. offset / 2 uses integer division, so an offset of 19
        // still gives a width of 18.
        if (preNode) {
            path.moveTo(middleX - offset / 2, middleY);
            path.lineTo(offset / 2 + middleX, middleY - offset);
            path.lineTo(offset / 2 + middleX, offset + middleY);
            path.lineTo(middleX - offset / 2, middleY);
        } else {
            path.moveTo(offset / 2 + middleX, middleY);
            path.lineTo(middleX - offset / 2, middleY - offset);
            path.lineTo(middleX - offset / 2, offset + middleY);
            path.lineTo(offset / 2 + middleX, middleY);
        }

        path.close();
        canvas.drawPath(path, this.mPaint);

        // Restoring undoes the rotation, so later drawing uses the unrotated canvas.
        canvas.restore();
    }

    /**
     * When initData finds no relations at all, mPageNum stays 0 and showPage(0) is rejected, so
     * the radius views are removed and the centre view is hidden here instead.
     */
    public void setItem(KnowledgeDirBean.DataBean item)
    {
        mOriginalItem = item;
        initData(item);
        if (mPageNum == 0) {
            removeRadiusViews();
            View centerView = findViewById(mCenterViewId);
            if (centerView != null) {
                centerView.setVisibility(INVISIBLE);
            }
        }
        showPage(0);
    }

    public void showPage(int pageIndex)
    {
        // Valid indices run from 0 to mPageNum - 1. Other indices are ignored, and so is every
        // index while mPageNum is 0.
        if(pageIndex < 0 || pageIndex > mPageNum-1) {
            return;
        }
        mPageIndex = pageIndex;
        updateItem222(mOriginalItem);
    }

    public int getPageIndex() {
        return mPageIndex;
    }

    public int getPageNum() {
        return mPageNum;
    }

    private void initData(KnowledgeDirBean.DataBean item)
    {
        // Everything is reset first, so a null item, or one without relations, ends with zero
        // pages and no centre entry.
        mPageIndex = 0;
        mPageNum = 0;
        mExceptCenterList.clear();
        mPageNumList.clear();
        mCenterRelation = null;

        if (item != null) {
            RelationBean reletionBean = item.getRelationBean();
            if (reletionBean != null && Utils.isNotEmpty(reletionBean.getData())) {
                // curKnowledgeId is compared, ignoring case, with the string form of each relation
                // id, so it must be non-null once any relation exists. If several relations match,
                // the last one becomes the centre.
                String curKnowledgeId = item.getKnowledgeId();
                for (RelationBean.Data childItem : reletionBean.getData()) {
                    if (childItem == null) {
                        continue;
                    }
                    if (curKnowledgeId.equalsIgnoreCase(String.valueOf(childItem.getKnowledgeId()))) {
                        mCenterRelation = childItem;
                    } else {
                        mExceptCenterList.add(childItem);
                    }
                }
            }
        }
        Log.e("lugx", "pre next size = " + mExceptCenterList.size());

        mSplitPageHelper = new SplitPageHelper<>(mExceptCenterList);
        mSplitPageHelper.splitPage();
        mPageNum = mSplitPageHelper.getTotalPageNum();
        // An item whose only relation is its own still gets one page, so showPage(0) can show the
        // centre alone.
        if (mPageNum == 0 && mCenterRelation != null) {
            mPageNum = 1;
        }
    }

    private PreNextItemLayoutEx getItemViewGroup(View parentView) {
        PreNextItemLayoutEx group = (PreNextItemLayoutEx)LayoutInflater.from(getContext()).inflate(R.layout.pre_next_item_layout_2, (ViewGroup)parentView, false);
        return group;
    }

    /**
     * The view is added before setReletionBean, so it already has its parent when the relation is
     * applied.
     */
    private void addRadiusView(RelationBean.Data item) {
        PreNextItemLayoutEx view = getItemViewGroup(this);
        addView(view);
        view.setReletionBean(item);
    }

    /**
     * Shows every non-centre relation at once without paging, and sets the centre view even when
     * no relation matched.
     */
    private void updateItem(KnowledgeDirBean.DataBean item) {
        View centerView = findViewById(mCenterViewId);
        Log.i("lugx", "updateItem  centerView = " + centerView);
        String curKnowledgeId = item.getKnowledgeId();
        RelationBean reletionBean = item.getRelationBean();
        if (reletionBean == null || !Utils.isNotEmpty(reletionBean.getData())) {
            return;
        }

        removeRadiusViews();
        RelationBean.Data curData = null;
        for (RelationBean.Data childItem : reletionBean.getData()) {
            if (childItem == null) {
                continue;
            }
            if (curKnowledgeId.equalsIgnoreCase(String.valueOf(childItem.getKnowledgeId()))) {
                curData = childItem;
            } else {
                addRadiusView(childItem);
                Log.i("lugx", "addRadiusView : " + childItem.getKnowledgeName());
            }
        }
        if (centerView instanceof PreNextItemLayoutEx) {
            PreNextItemLayoutEx viewGroup = (PreNextItemLayoutEx)centerView;
            viewGroup.setReletionBean(curData);
        }
    }

    private void updateItem222(KnowledgeDirBean.DataBean item)
    {
        resetAnimFlag();
        View centerView = findViewById(mCenterViewId);
        Log.i("lugx", "updateItem  centerView = " + centerView);
        item.getKnowledgeId();
        RelationBean reletionBean = item.getRelationBean();
        // Without relation data, the rim and centre views are left as they are.
        if (reletionBean == null || !Utils.isNotEmpty(reletionBean.getData())) {
            return;
        }
        removeRadiusViews();

        // Adds the current page's slice of mExceptCenterList, getOnePageCount items from its start
        // index, and skips null entries.
        int pageNum = mSplitPageHelper.getOnePageCount(mPageIndex);
        int startIndex = mSplitPageHelper.getStartIndex(mPageIndex);
        int endIndex = startIndex + pageNum;
        for (int i = startIndex ; i < endIndex ; i++) {
            RelationBean.Data childItem = mSplitPageHelper.get(i);
            if (childItem != null) {
                addRadiusView(childItem);
            }
        }
        if (centerView instanceof PreNextItemLayoutEx) {
            // Only page 0 sets and shows the centre; on later pages the centre view keeps whatever
            // it showed before.
            if (mPageIndex == 0) {
                PreNextItemLayoutEx viewGroup = (PreNextItemLayoutEx) centerView;
                viewGroup.setReletionBean(mCenterRelation);
                centerView.setVisibility(VISIBLE);
            }
        }
    }

    @Override
    protected void addCenterView()
    {
        // Created only once; later calls find the view by mCenterViewId and return.
        View cView = findViewById(mCenterViewId);
        if (cView != null) {
            return;
        }

        PreNextItemLayoutEx centerGroup = (PreNextItemLayoutEx)LayoutInflater.from(getContext()).inflate(R.layout.pre_next_item_layout_2, this, false);
        centerGroup.setId(mCenterViewId);
        addView(centerGroup);
        centerGroup.setIsCenterView(true);
        // Stays hidden until updateItem222 sets a centre relation on page 0.
        centerGroup.setVisibility(INVISIBLE);
        Log.i("lugx","CircleMenuLayoutEx  add centerView");
    }
}
