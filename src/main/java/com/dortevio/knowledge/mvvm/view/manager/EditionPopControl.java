/*
 * Wraps a PopupWindow that shows a vertical list of key-value choices, all built in the
 * constructor. Callers give the rows with notifyDataChanged, set a listener, then call
 * showAsDropDown with an anchor view; the setters return the control so these calls can be
 * chained. Tapping a row closes the popup and then passes the tapped pair and its position to the
 * listener, if one is set.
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
import com.dortevio.knowledge.mvvm.view.adapter.EditionAdapter;
import com.dortevio.knowledge.util.Utils;

import java.util.List;

public class EditionPopControl {

    private Context mContext;
    private RecyclerView mRv;
    private EditionAdapter mEditionAdapter;
    private PopupWindow mPopupWindow;

    private OnItemClickListener mOnItemClickListener;


    /**
     * The adapter starts with a null list and gets its rows later through notifyDataChanged. The
     * row click handler is a field initialiser, and Java runs those before the constructor body,
     * so it is already non-null when it is passed to the adapter here.
     */
    public EditionPopControl(Context context, int width, int height) {
        this.mContext = context;
        mPopupWindow = new PopupWindow(width, height);
        View popRoot = View.inflate(context, R.layout.popup_chooes_subject, null);

        mRv = popRoot.findViewById(R.id.recycler_view_edition);
        mRv.setLayoutManager(new LinearLayoutManager(mContext));
        mEditionAdapter = new EditionAdapter(context, null, R.layout.layout_edition);
        mEditionAdapter.setOnItemClickListener(mRvOnItemClickListener);
        mRv.setAdapter(mEditionAdapter);

        mPopupWindow.setContentView(popRoot);
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.setFocusable(true);
        // An animation style of 0 turns off the window's show and hide animation.
        mPopupWindow.setAnimationStyle(0);
    }

    public EditionPopControl setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
        return this;
    }

    public EditionPopControl notifyDataChanged(List<KeyValuePair> list) {
        mEditionAdapter.addDataAll(list);
        return this;
    }

    public void showAsDropDown(View view) {
        // The popup drops below the anchor with a 3dp vertical gap, which is turned into pixels
        // for the current screen density.
        mPopupWindow.showAsDropDown(view, 0, Utils.dp2px(mContext, 3), Gravity.BOTTOM);
    }

    private BaseRecyclerAdapter.OnItemClickListener mRvOnItemClickListener = new BaseRecyclerAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(BaseRecyclerHolder holder, int position) {
            // The popup closes on every row tap, even when no listener is set. The cast assumes
            // the adapter holds only KeyValuePair items, which is the type notifyDataChanged
            // supplies.
            mPopupWindow.dismiss();
            if (mOnItemClickListener != null) {
                mOnItemClickListener.onItemClick((KeyValuePair) mEditionAdapter.getItem(position), position);
            }
        }
    };

    public interface OnItemClickListener {

        void onItemClick(KeyValuePair keyValuePair, int position);

    }
}
