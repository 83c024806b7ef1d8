/*
 * Builds and runs a PopupWindow that lists stage choices as key-value pairs in a vertical
 * RecyclerView. The constructor inflates the layout, wires the adapter and sets up the window;
 * notifyDataChanged fills the rows and showAsDropDown opens it under an anchor. When a row is
 * tapped the window is dismissed and the pair and its position go to the listener, if one is set.
 * The setters return this so calls can be chained.
 */
package com.dortevio.knowledge.mvvm.view.manager;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dortevio.knowledge.R;
import com.dortevio.knowledge.base.BaseRecyclerAdapter;
import com.dortevio.knowledge.base.BaseRecyclerHolder;
import com.dortevio.knowledge.mvvm.bean.KeyValuePair;
import com.dortevio.knowledge.mvvm.view.adapter.StageAdapter;
import com.dortevio.knowledge.util.Utils;

import java.util.List;

public class StagePopControl {

    private Context mContext;
    private RecyclerView mRv;
    private StageAdapter mStageAdapter;
    private PopupWindow mPopupWindow;

    private OnItemClickListener mOnItemClickListener;


    /**
     * The row click handler is a field initialiser, so Java has assigned it before this body runs
     * and the adapter gets a non-null handler. The adapter begins with a null list.
     */
    public StagePopControl(Context context, int width, int height) {
        this.mContext = context;
        mPopupWindow = new PopupWindow(width, height);
        View popRoot = View.inflate(context, R.layout.popup_chooes_stage, null);

        mRv = popRoot.findViewById(R.id.recycler_view_stage);
        mRv.setLayoutManager(new LinearLayoutManager(mContext));
        mStageAdapter = new StageAdapter(context, null, R.layout.layout_stage);
        mStageAdapter.setOnItemClickListener(mRvOnItemClickListener);
        mRv.setAdapter(mStageAdapter);

        mPopupWindow.setContentView(popRoot);
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.setFocusable(true);
        // Style 0 shows and hides the window with no animation.
        mPopupWindow.setAnimationStyle(0);
    }

    public StagePopControl setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
        return this;
    }

    public StagePopControl notifyDataChanged(List<KeyValuePair> list) {
        mStageAdapter.addDataAll(list);
        return this;
    }

    public void showAsDropDown(View view) {
        // The vertical offset is 3dp, converted to pixels, so the list sits just below the anchor.
        mPopupWindow.showAsDropDown(view, 0, Utils.dp2px(mContext, 3), Gravity.BOTTOM);
    }

    private BaseRecyclerAdapter.OnItemClickListener mRvOnItemClickListener = new BaseRecyclerAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(BaseRecyclerHolder holder, int position) {
            // The window is closed before the listener runs, and it closes whether or not a
            // listener exists. The cast relies on the adapter holding only the KeyValuePair items
            // given to notifyDataChanged.
            mPopupWindow.dismiss();
            if (mOnItemClickListener != null) {
                mOnItemClickListener.onItemClick((KeyValuePair) mStageAdapter.getItem(position), position);
            }
        }
    };

    public interface OnItemClickListener {

        void onItemClick(KeyValuePair keyValuePair, int position);

    }
}
