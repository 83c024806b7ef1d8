/*
 * Horizontal strip of topic numbers, shown through a RecyclerView and SubIndexAdapter. The view
 * owns the list the adapter reads and refills it in place. setData replaces the contents,
 * setSelectPosition moves the highlight and scrolls it into view, and getCurItemMarginLeft reports
 * the highlighted item's window x position. The selection is kept in the adapter's
 * selectedPosition field, which this view writes directly.
 */
package com.dortevio.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dortevio.exam.SpacesItemDecoration;
import com.dortevio.exam.SubIndexAdapter;
import com.dortevio.knowledge.R;
import com.dortevio.util.DipUtil;

import java.util.ArrayList;
import java.util.List;

public class SubIndexView extends RelativeLayout {
    private Context mContext;
    private RecyclerView topicNumberRecyclerview;
    /**
     * This is the same list instance the adapter holds, so setData must clear and refill it rather
     * than assign a new list.
     */
    private List<Integer> topicNumBeanList;
    private SubIndexAdapter subIndexAdapter;

    public SubIndexView(Context context) {
        super(context);
        this.mContext = context;
        initView();
    }

    public SubIndexView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        initView();
    }

    public SubIndexView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.mContext = context;
        initView();
    }

    private void initView() {
        topicNumBeanList = new ArrayList<>();
        View view = LayoutInflater.from(mContext).inflate(R.layout.view_topic_number, this, true);
        topicNumberRecyclerview = (RecyclerView) view.findViewById(R.id.topic_num_recyclerview);
        subIndexAdapter = new SubIndexAdapter(mContext, topicNumBeanList);
        LinearLayoutManager manager = new LinearLayoutManager(mContext);
        // Items are spaced 18 dp apart, converted to pixels for the decoration.
        topicNumberRecyclerview.addItemDecoration(new SpacesItemDecoration(DipUtil.dp2px(18)));
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        // The strip starts with the first item selected.
        subIndexAdapter.selectedPosition = 0;
        topicNumberRecyclerview.setLayoutManager(manager);
        topicNumberRecyclerview.setAdapter(subIndexAdapter);
    }

    public SubIndexAdapter getExerciseNumAdapter() {
        return subIndexAdapter;
    }

    public void setData(List<Integer> numBeanList) {
        topicNumBeanList.clear();
        // A null or empty argument leaves the strip empty after the refresh.
        if (numBeanList != null && numBeanList.size() > 0) {
            topicNumBeanList.addAll(numBeanList);
        }
        subIndexAdapter.notifyDataSetChanged();
    }

    public void setSelectPosition(int position) {
        LinearLayoutManager manager = (LinearLayoutManager) topicNumberRecyclerview.getLayoutManager();
        // Only completely visible items count. With positions 3 to 7 fully shown, target 9
        // triggers a scroll and target 5 does not.
        int lastPostion = manager.findLastCompletelyVisibleItemPosition();
        int firstPostion = manager.findFirstCompletelyVisibleItemPosition();
        if (position > lastPostion || position < firstPostion) {
            topicNumberRecyclerview.smoothScrollToPosition(position);
        }
        subIndexAdapter.selectedPosition = position;
        // A full refresh redraws both the old and the new highlight.
        subIndexAdapter.notifyDataSetChanged();
    }

    public int getCurItemMarginLeft() {
        // findViewByPosition returns null when the selected item is not laid out, for example when
        // it has scrolled off. In that case location stays {0, 0} and the method returns 0.
        View itemView = topicNumberRecyclerview.getLayoutManager().findViewByPosition(subIndexAdapter.selectedPosition);
        int[] location = new int[2];
        if (itemView != null) {
            itemView.getLocationInWindow(location);
        }
        // This is the x coordinate in window pixels, not an offset inside the RecyclerView.
        int marginLeft = location[0];
        Log.d("SubIndexView", "marginLeft: " + marginLeft);
        return marginLeft;
    }
}
