/*
 * Shows a knowledge item in the centre of a circle with its child items on the rim, one page at a
 * time. setItem stores the item. initData splits the item's child list into pages through
 * SplitPageHelper and may move one child onto the first page. updateItem222 then rebuilds the
 * views for the current page. showPage only changes the page index and redraws through the same
 * path, so the helper built by the last setItem serves every later page change. addCenterView
 * creates the centre view once, and it is reused across items and pages.
 */
package com.dortevio.knowledge.lib.relation.view.second;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dortevio.knowledge.R;
import com.dortevio.knowledge.lib.relation.data.KnowledgeDirBean;
import com.dortevio.knowledge.lib.relation.tool.SplitPageHelper;
import com.dortevio.knowledge.lib.relation.tool.Utils;
import com.dortevio.knowledge.lib.relation.view.base.BaseKnowledgeLayoutEx;

import java.util.List;

public class CircleMenuLayoutEx extends BaseCircleLayout
{
    /**
     * Rebuilt from the item's child list on each setItem; updateItem222 reads the page bounds and
     * the children from it.
     */
    private SplitPageHelper<KnowledgeDirBean.DataBean> mSplitPageHelper;
    /**
     * Kept so that showPage can redraw the same item on another page without the caller passing it
     * again.
     */
    private KnowledgeDirBean.DataBean mOriginalItem;
    private int mPageIndex = 0;
    /**
     * Total page count. It is 0 until initData finds pages, and while it is 0 showPage rejects
     * every index.
     */
    private int mPageNum = 0;

    public CircleMenuLayoutEx(Context context)
    {
        super(context);
    }

    public CircleMenuLayoutEx(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    /**
     * Callers pass a non-null item, because updateItem222 reads its child list directly. initData
     * runs first so the page helper exists before drawing, and the view then starts on page 0.
     */
    public void setItem(KnowledgeDirBean.DataBean item)
    {
        mOriginalItem = item;
        initData();
        updateItem222(item);
    }

    public void showPage(int pageIndex)
    {
        // Valid indices run from 0 to mPageNum - 1. Any other index, or any index while mPageNum
        // is 0, leaves the current page on screen.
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

    private void initData()
    {
        if (mOriginalItem == null) {
            return;
        }
        // Reset so a new item starts on its first page, even when the helper yields no pages.
        mPageIndex = 0;
        mPageNum = 0;
        List<KnowledgeDirBean.DataBean> itemList = mOriginalItem.getsKnowledgeInfoList();
        mSplitPageHelper = new SplitPageHelper<>(itemList);
        mSplitPageHelper.splitPage();
        mPageNum = mSplitPageHelper.getTotalPageNum();
        // The reordering below runs only when a first page exists and holds more than one child.
        if (mPageNum > 0 && mSplitPageHelper.getOnePageCount(0) > 1) {
            BaseKnowledgeLayoutEx knowledgeLayoutEx = Utils.getKnowledgeLayout(this);
            if (knowledgeLayoutEx != null && knowledgeLayoutEx.getSameFirstKnowledgeName() != null) {
                String firstKnowledgeName = knowledgeLayoutEx.getSameFirstKnowledgeName();
                int count = itemList != null ? itemList.size() : 0;
                int targetIndex = -1;
                for (int i = 0 ; i < count ; i++) {
                    KnowledgeDirBean.DataBean item = itemList.get(i);
                    // The first child whose name equals the shared first knowledge name is chosen.
                    // If no name matches, targetIndex stays -1 and the list is left untouched.
                    if (firstKnowledgeName.equals(item.getKnowledgeName())) {
                        targetIndex = i;
                        break;
                    }
                }
                if (targetIndex >= 0) {
                    int startIndex = mSplitPageHelper.getStartIndex(0);
                    int num = mSplitPageHelper.getOnePageCount(0);
                    int endIndex = startIndex + num;
                    // A match that already lies inside page 0 needs no move.
                    if (targetIndex >= startIndex && targetIndex < endIndex) {
                        Log.i("lugx", "1218  11111");
                    } else {
                        Log.i("lugx", "1218  22222 " + targetIndex);
                        // Moves the match to index num - 1, the last slot of page 0 when that page
                        // starts at 0. For example, with 5 children on page 0 and a match at index
                        // 8, the child is taken out at 8 and inserted at 4, and the former
                        // children 4 to 7 shift to 5 to 8. The list is changed in place after
                        // splitPage has run.
                        KnowledgeDirBean.DataBean locationData = itemList.remove(targetIndex);
                        itemList.add(num - 1, locationData);
                    }
                }
            }
        }

        boolean debug = true;
        if (debug) {
            if (itemList != null) {
                for (KnowledgeDirBean.DataBean item : itemList) {
                    Log.e("lugx", "CircleMenuLayoutEx, same : " + item);
                }
            }
        }
    }

    private ItemLayoutEx getItemViewGroup(View parentView) {
        // Inflated against the parent without attaching, so the parent's layout params apply;
        // addRadiusView does the attaching.
        ItemLayoutEx group = (ItemLayoutEx)LayoutInflater.from(getContext()).inflate(R.layout.same_item_layout_2, (ViewGroup)parentView, false);
        return group;
    }

    private void addRadiusView(KnowledgeDirBean.DataBean item) {
        ItemLayoutEx view = getItemViewGroup(this);
        // The view joins this layout before setItem, so it already has its parent when it
        // configures itself.
        addView(view);
        view.setItem(item);
    }

    /**
     * Shows every child at once, without paging.
     */
    private void updateItem(KnowledgeDirBean.DataBean item) {
        View centerView = findViewById(mCenterViewId);
        Log.i("lugx", "updateItem  centerView = " + centerView);
        if (centerView instanceof ItemLayoutEx) {
            ItemLayoutEx viewGroup = (ItemLayoutEx)centerView;
            viewGroup.setItem(item);
            centerView.setVisibility(VISIBLE);
        }
        removeRadiusViews();
        List<KnowledgeDirBean.DataBean> itemList = item.getsKnowledgeInfoList();
        if (itemList != null) {
            for (KnowledgeDirBean.DataBean childItem : itemList) {
                addRadiusView(childItem);
                Log.i("lugx", "addRadiusView : " + childItem.getKnowledgeName());
            }
        }
    }

    private void updateItem222(KnowledgeDirBean.DataBean item)
    {
        // The animation flag is cleared before the rim views are replaced, and the animation
        // starts again once the new page's views exist.
        resetAnimFlag();
        View centerView = findViewById(mCenterViewId);
        Log.i("lugx", "updateItem  centerView = " + centerView);
        if (centerView instanceof ItemLayoutEx) {
            ItemLayoutEx viewGroup = (ItemLayoutEx)centerView;
            viewGroup.setItem(item);
            centerView.setVisibility(VISIBLE);
        }
        removeRadiusViews();
        List<KnowledgeDirBean.DataBean> itemList = item.getsKnowledgeInfoList();
        if (itemList != null) {
            // Walks the current page's slice of the helper, getOnePageCount items from its start
            // index, and skips null entries.
            int pageNum = mSplitPageHelper.getOnePageCount(mPageIndex);
            int startIndex = mSplitPageHelper.getStartIndex(mPageIndex);
            int endIndex = startIndex + pageNum;
            for (int i = startIndex ; i < endIndex ; i++) {
                KnowledgeDirBean.DataBean childItem = mSplitPageHelper.get(i);
                if (childItem != null) {
                    addRadiusView(childItem);
                }
            }
        }
        startFixedPositionAnimation();
    }

    @Override
    protected void addCenterView()
    {
        // Created only once; later calls find the view by mCenterViewId and return.
        View cView = findViewById(mCenterViewId);
        if (cView != null) {
            return;
        }

        ItemLayoutEx centerGroup = (ItemLayoutEx)LayoutInflater.from(getContext()).inflate(R.layout.same_item_layout_2, this, false);
        centerGroup.setId(mCenterViewId);
        addView(centerGroup);
        centerGroup.setIsCenterView(true);
        // Stays hidden until updateItem222 gives it an item and makes it visible.
        centerGroup.setVisibility(INVISIBLE);
        Log.i("lugx","CircleMenuLayoutEx  add centerView");
    }

}
