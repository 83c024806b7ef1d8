/*
 * Lists chapters, each with its HTML-parsed name above either a point-line layout of its knowledge
 * items or an empty view when it has none. setData copies the data into the adapter's own list.
 * onBindViewHolder chooses between the two views for each row and fixes the point-line zoom at 1.0
 * with zoom touch dispatch off. Clicks on a row's root report the holder's current adapter
 * position to the registered listener.
 */
package com.dortevio.knowledge.mvvm.view.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dortevio.conmonmodule.view.EmptyView;
import com.dortevio.knowledge.R;
import com.dortevio.network.util.klog.KLog;
import com.dortevio.pointline.bean.MainKnowledgeBean;
import com.dortevio.pointline.view.PointLineMainLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 章节下的所有知识串
 *
 */
public class GeneralReviewChapterAdapter extends RecyclerView.Adapter<GeneralReviewChapterAdapter.GeneralReviewViewHolder> {

    private Context mContext;
    private List<MainKnowledgeBean.DataBean.ChapterKnowledgeDataBean> mData;
    private IItemClickListener mListener;


    public GeneralReviewChapterAdapter(Context context) {
        this.mContext = context;
    }

    /**
     * Null data clears the list instead of dropping it, and non-null data is copied, so later
     * changes by the caller do not appear until the next call.
     */
    public void setData(List<MainKnowledgeBean.DataBean.ChapterKnowledgeDataBean> data) {
        if (data == null) {
            if (mData == null) {
                mData = new ArrayList<>();
            } else {
                mData.clear();
            }
        } else {
            if (mData == null) {
                mData = new ArrayList<>(data);
            } else {
                mData.clear();
                mData.addAll(data);
            }
        }
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public GeneralReviewViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        View v = LayoutInflater.from(mContext).inflate(R.layout.item_general_review_chapter, viewGroup, false);
        return new GeneralReviewViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull GeneralReviewViewHolder holder, int position) {
        KLog.d("onBindViewHolder mData.get(i).getChapterName() = "+mData.get(position).getChapterName());
        // The chapter name is parsed as HTML, so tags render and entities such as &amp; are
        // decoded.
        holder.tvTitle.setText(Html.fromHtml(mData.get(position).getChapterName()));

        // The point-line view is shown only when the bean exists and its knowledge list is
        // non-null and non-empty; otherwise the empty view is shown with a message.
        if (mData.get(position) != null &&
                mData.get(position).getKnowledgeList() != null &&
                mData.get(position).getKnowledgeList().size() > 0) {
            holder.pointLineLayout.setVisibility(View.VISIBLE);
            holder.emptyView.setVisibility(View.GONE);
            holder.pointLineLayout.setData(mData.get(position));
            holder.pointLineLayout.setTitleVisibility(false);


            // Setting the minimum and maximum scale to the same 1.0 fixes the zoom at natural
            // size, and the zoom layout's touch dispatch is turned off.
            holder.pointLineLayout.setMinMaxScale(1.0f, 1.0f);
            holder.pointLineLayout.setZoomLayoutTouchDispatch(false);

            // Only rows that have knowledge items get a click listener set here. The position is
            // read when the click happens.
            holder.llItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null) {
                        mListener.onClickItem(holder.getAdapterPosition());
                    }

                }
            });
        } else{
            holder.pointLineLayout.setVisibility(View.GONE);
            holder.emptyView.setVisibility(View.VISIBLE);
            // The message passed to the empty view says there are no knowledge points.
            holder.emptyView.setErrorUI(1,"没有知识点哦~");
        }
    }


    @Override
    public int getItemCount() {
        return mData == null ? 0 : mData.size();
    }

    /**
     * llItem is the row root and the click target; pointLineLayout and emptyView take turns being
     * visible.
     */
    static class GeneralReviewViewHolder extends RecyclerView.ViewHolder {

        LinearLayout llItem;
        TextView tvTitle;
        PointLineMainLayout pointLineLayout;
        EmptyView emptyView;

        public GeneralReviewViewHolder(@NonNull View view) {
            super(view);
            llItem = view.findViewById(R.id.ll_root);
            tvTitle = view.findViewById(R.id.tv_chapter_title);
            pointLineLayout = view.findViewById(R.id.chapter_point_line);
            emptyView = view.findViewById(R.id.empty_view_no_data);
        }
    }

    public void setOnItemClickListener(IItemClickListener listener) {
        mListener = listener;
    }

    public interface IItemClickListener {
        void onClickItem(int position);
    }

}
