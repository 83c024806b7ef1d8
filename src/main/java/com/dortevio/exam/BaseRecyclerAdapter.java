/*
 * Inflates mLayoutId for every holder. Each bind calls convert with the item at that position and
 * then attaches a click handler that reports the holder's current adapter position. mDatas is the
 * caller's list, held as is, and the count is read from it, so the caller must call a notify
 * method after changing it. A null list shows no rows.
 */
package com.dortevio.exam;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * RecyclerView adapter over a list, one row layout for every item; a subclass fills each row in
 * {@link #convert}. A set item click listener gets each row's taps.
 */
public abstract class BaseRecyclerAdapter<T> extends RecyclerView.Adapter<BaseRecyclerHolder> {
    protected Context mContext;
    /**
     * Stored by reference, so the caller's later changes show up once the adapter is notified.
     */
    protected List<T> mDatas;
    protected int mLayoutId;
    private OnItemClickListener onItemClickListener;

    public interface OnItemClickListener {
        void onItemClick(BaseRecyclerHolder holder, int position);
    }

    public BaseRecyclerAdapter(Context context, List<T> datas, int layoutId) {
        this.mContext = context;
        this.mDatas = datas;
        this.mLayoutId = layoutId;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    @Override
    public BaseRecyclerHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row itself; the parent is still
        // passed so the row root's layout params are kept.
        View view = LayoutInflater.from(mContext).inflate(mLayoutId, parent, false);
        return new BaseRecyclerHolder(view);
    }

    @Override
    public void onBindViewHolder(final BaseRecyclerHolder holder, int position) {
        convert(holder, position, mDatas.get(position));
        // The handler is set again on every bind. It reads getAdapterPosition at tap time, because
        // the bound position goes stale after inserts or removals, and it skips NO_POSITION, which
        // is what a row being removed reports.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int pos = holder.getAdapterPosition();
                if (onItemClickListener != null && pos != RecyclerView.NO_POSITION) {
                    onItemClickListener.onItemClick(holder, pos);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so onBindViewHolder never reads from a null list.
        return mDatas == null ? 0 : mDatas.size();
    }

    protected abstract void convert(BaseRecyclerHolder holder, int position, T item);
}
