/*
 * Stacks every view from an adapter vertically, one full-width row per item, with a fixed gap
 * between rows and no view recycling. setAdapter discards and rebuilds all children on each call,
 * and every child forwards its clicks to one listener of LemonGridView's listener type.
 * setSelection scrolls a caller-supplied ScrollView to a child's top edge.
 */
package com.dortevio.clipvideo.view.customview;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.dortevio.knowledge.R;

public class NoRecoveryListView2 extends LinearLayout {

    /**
     * Gap in pixels above every child except the first; 0 unless set by an attribute or
     * setVerSpace.
     */
    private int verSpace = 0;

    private Context mContext;

    private LemonGridView.OnItemClickListener mOnItemClickListener;

    public NoRecoveryListView2(Context context) {
        super(context);
        init(context, null);
    }

    // 这个是从布局文件中生成控件
    public NoRecoveryListView2(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public NoRecoveryListView2(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        this.mContext = context;
        if (attrs != null) {
            initWithAttrs(context, attrs);
        }
        setOrientation(VERTICAL);
    }

    protected void initWithAttrs(Context context, AttributeSet attrs) {
        TypedArray ta = context.obtainStyledAttributes(attrs,
                R.styleable.NoRecoveryStyle);
        // The fallback 10 is used as pixels, since getDimensionPixelSize returns its default
        // unchanged.
        verSpace = ta.getDimensionPixelSize(
                R.styleable.NoRecoveryStyle_verticalspacing, 10);
        ta.recycle();
    }

    /**
     * Converts dp to pixels and truncates; the new gap only applies on the next setAdapter call.
     */
    public void setVerSpace(int verSpace) {
        this.verSpace = (int) ((verSpace * mContext.getResources()
                .getDisplayMetrics().density));
    }

    /**
     * Positions at or past the child count are ignored. getTop is measured inside this layout and
     * is only meaningful after layout has run, so calling it before the first layout scrolls to 0.
     */
    public void setSelection(ScrollView scrollView,int position){
        if(position < getChildCount()){
            View view = getChildAt(position);
            if(view != null){
                int top = getChildAt(position).getTop();
                Log.v("LEM", "setSelection position="+top);
                scrollView.scrollTo(0, top);
            }
        }
    }

    public void setAdapter(BaseAdapter adapter) {
        // Removes all old rows first, so each call fully replaces the content.
        removeAllViews();
        if (adapter != null ) {
            Log.v("LEM", "setAdapter adapter.getCount()=" + adapter.getCount());
            int count = adapter.getCount();
            // Every item view is created and added at once, so long adapters keep all their views
            // in memory.
            for (int i = 0; i < count; i++) {
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                if (i != 0) {
                    params.topMargin = verSpace;
                }
                // Null convertView and parent mean a new view is requested for each position.
                View view = adapter.getView(i, null, null);

                // The listener is read at click time, so one set after setAdapter still receives
                // clicks.
                view.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (mOnItemClickListener != null) {
                            mOnItemClickListener.onItemClick(v);
                        }

                    }
                });
                addView(view, params);
            }
        }

    }

    public interface OnItemClickListener {
        public void onItemClick(View view);
    }

    public void setOnItemClickListener(LemonGridView.OnItemClickListener ls) {
        this.mOnItemClickListener = ls;
    }
}
