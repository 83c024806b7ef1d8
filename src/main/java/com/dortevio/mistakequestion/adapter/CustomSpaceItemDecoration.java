/*
 * Gives every RecyclerView item a fixed pixel offset on each side through getItemOffsets, with all
 * values set once at construction. The constructors take either one value for all four sides or
 * four separate values, and numCount defaults to 1 unless it is passed in.
 */
package com.dortevio.mistakequestion.adapter;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public class CustomSpaceItemDecoration extends RecyclerView.ItemDecoration {
    /**
     * Left, top, right and bottom offsets in pixels, plus numCount, the number of leading adapter
     * positions that count as the first row.
     */
    int mLeftSpace,mTopSpace, mRightSpace,mBottomSpace,numCount;;


    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        // The base call zeroes outRect first, so each side assigned below becomes this item's
        // whole offset.
        super.getItemOffsets(outRect, view, parent,state);
        //自定义子项item之间的左右上下间距 getItemOffsets 给每个item outRect（填充）设置上下左右的距离，这样每个item item中间就会有左右和上下的间距了

        outRect.left = mLeftSpace;
        outRect.right = mRightSpace;
        outRect.bottom = mBottomSpace;
        outRect.top = mTopSpace;


        //对第一排item,填充向上的距离
        if (parent.getChildAdapterPosition(view) < numCount) {
            outRect.top = mTopSpace;
        }

        //位置无效(NO_POSITION)时右边距为0
        if ((parent.getChildAdapterPosition(view) + 1) == 0) {
            outRect.right = 0;
        }
    }

    /**
     * Uses one value for all four sides. numCount is 1, so only adapter position 0 counts as the
     * first row.
     */
    public CustomSpaceItemDecoration(int space) {

        this.mLeftSpace =space;
        this.mTopSpace = space ;
        this.mRightSpace = space;
        this.mBottomSpace = space;
        this.numCount=1;
    }

    //用于设定每个子 item view 周围空白处的边距
    public CustomSpaceItemDecoration(int space,int numCount) {

        this.mLeftSpace = space ;
        this.mTopSpace = space ;
        this.mRightSpace = space;
        this.mBottomSpace = space;
        this.numCount = numCount;
    }

    /**
     * @param leftSpace left space (px)
     */
    public CustomSpaceItemDecoration(int leftSpace,int topSpace,int rightSpace,int bottomSpace) {

        this.mLeftSpace = leftSpace ;
        this.mTopSpace = topSpace ;
        this.mBottomSpace = bottomSpace;
        this.mRightSpace = rightSpace;
        this.numCount =1;
    }


    /**
     * Lets each side differ. For example, (8, 4, 8, 4, 3) gives 8px left and right, 4px top and
     * bottom, and treats positions 0 to 2 as the first row.
     */
    public CustomSpaceItemDecoration(int leftSpace,int topSpace,int rightSpace,int bottomSpace,int numCount) {

        this.mLeftSpace = leftSpace ;
        this.mTopSpace = topSpace ;
        this.mBottomSpace = bottomSpace;
        this.mRightSpace = rightSpace;
        this.numCount = numCount;
    }
}
