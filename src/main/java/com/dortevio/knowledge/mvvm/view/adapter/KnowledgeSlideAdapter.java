/*
 * Shows knowledge points in a sliding list and animates those whose mastery state changed. setData
 * compares the incoming beans with the current ones index by index, marks each changed bean and
 * remembers its old state, then replaces the list. onBindViewHolder passes the bean, its current
 * state, old state and change flag to the point view, which uses them to animate. Tapping a point
 * clears four stored task-clock values, opens the detail screen for that point and then notifies
 * the optional touch listener.
 */
package com.dortevio.knowledge.mvvm.view.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dortevio.conmonmodule.utils.MMKVUtils;
import com.dortevio.knowledge.R;
import com.dortevio.knowledge.mvvm.bean.KnowledgeDetailData;
import com.dortevio.knowledge.mvvm.view.KnowledgeDetailActivity;
import com.dortevio.knowledge.widget.PointSubjectPhaseView;
import com.dortevio.pointline.bean.SimpleKnowledgeBean;
import com.dortevio.pointline.view.BasePointView;

import java.util.ArrayList;
import java.util.List;

public class KnowledgeSlideAdapter extends RecyclerView.Adapter<KnowledgeSlideAdapter.KnowledgeSlideViewHolder> {
    private Context mContext;
    private List<SimpleKnowledgeBean.DataBean.DataListBean> mData;
    private IOnTouchListener mOnItemListener;

    /**
     * The incoming beans are copied into a new ArrayList, so later adds or removals on the
     * caller's list do not affect the adapter. A null list leaves the adapter empty.
     */
    public KnowledgeSlideAdapter(Context context, List<SimpleKnowledgeBean.DataBean.DataListBean> data) {
        this.mContext = context;
        if (mData == null) {
            mData = new ArrayList<>();
        }
        if (data != null) {
            mData.clear();
            mData.addAll(data);
        }
    }

    /**
     * A null list is ignored and the current items stay shown.
     */
    public void setData(List<SimpleKnowledgeBean.DataBean.DataListBean> newData) {
        if (newData == null)
            return;
        if (mData == null) {
            mData = new ArrayList<>();
        }else {
            // Mark items whose state changed so the view can animate from the old state
            if (mData.size() == newData.size()){
                for (int i = 0; i < newData.size(); i++) {
                    SimpleKnowledgeBean.DataBean.DataListBean newBean = newData.get(i);
                    SimpleKnowledgeBean.DataBean.DataListBean bean = mData.get(i);
                    if (!TextUtils.isEmpty(newBean.getId()) && !TextUtils.isEmpty(bean.getId())) {
                        if (newBean.getId().equals(bean.getId())) {
                            if (newBean.getKnowledgeState() != bean.getKnowledgeState()) {
                                newBean.setChange(true);
                                newBean.setKnowledgeStateOld(bean.getKnowledgeState());
                                continue;
                            }
                        }
                    }
                    newBean.setChange(false);
                }
            }
        }
        // The new beans replace the old ones, so their change flags drive the next bind.
        mData.clear();
        mData.addAll(newData);
        notifyDataSetChanged();
    }

    public void setOnItemTouch(IOnTouchListener onItemListener) {
        this.mOnItemListener = onItemListener;
    }

    @NonNull
    @Override
    public KnowledgeSlideViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View rootView = LayoutInflater.from(mContext).inflate(R.layout.item_knowledge_slide, viewGroup, false);
        return new KnowledgeSlideViewHolder(rootView);
    }

    @Override
    public void onBindViewHolder(@NonNull KnowledgeSlideViewHolder knowledgeSlideViewHolder, int i) {
        // Even positions show mViewBottom and odd positions show mViewTop, so consecutive rows
        // alternate.
        if (i % 2 == 0) {
            knowledgeSlideViewHolder.mViewTop.setVisibility(View.GONE);
            knowledgeSlideViewHolder.mViewBottom.setVisibility(View.VISIBLE);
        } else {
            knowledgeSlideViewHolder.mViewTop.setVisibility(View.VISIBLE);
            knowledgeSlideViewHolder.mViewBottom.setVisibility(View.GONE);
        }
        SimpleKnowledgeBean.DataBean.DataListBean dataBean = mData.get(i);
        // Point size comes from the dp60 dimension in pixels. Size, title size and colour are set
        // on every bind because point views are reused.
        int pointWidth = mContext.getResources().getDimensionPixelSize(R.dimen.dp60);
        knowledgeSlideViewHolder.mKnowledgePoint.setPointImageSize(pointWidth, pointWidth);
        knowledgeSlideViewHolder.mKnowledgePoint.setTitleTextSize(16);
        knowledgeSlideViewHolder.mKnowledgePoint.setTitleTextColor(mContext.getResources().getColor(R.color.base_text_color_black));

        knowledgeSlideViewHolder.mKnowledgePoint.setDataAndAnim(dataBean, dataBean.getKnowledgeState(), dataBean.getKnowledgeStateOld(), dataBean.isChange());
        knowledgeSlideViewHolder.mKnowledgePoint.setImageOnClickCallback(new BasePointView.IOnClickCallback<SimpleKnowledgeBean.DataBean.DataListBean>() {
            @Override
            public void onClickCallback(SimpleKnowledgeBean.DataBean.DataListBean info, View view) {
                // The four task-clock entries are reset to empty strings before the detail screen
                // opens.
                MMKVUtils.put("TASK_CLOCK_BOOK_NAME", "");
                MMKVUtils.put("TASK_CLOCK_MODULE_NAME", "");
                MMKVUtils.put("TASK_CLOCK_CHAPTER_NAME", "");
                MMKVUtils.put("TASK_CLOCK_CHAPTER_ID", "");
                // The book, knowledge and chapter ids are taken from the bean handed to the
                // callback, not from the bound dataBean.
                KnowledgeDetailData data = new KnowledgeDetailData();
                data.setmBookId(info.getBookId());
                data.setmKnowledgeId(info.getId());
                data.setChapterId(info.getChapterId());
                KnowledgeDetailActivity.start(mContext, data);
                // The touch listener is told only after the detail screen has been started, and
                // only when one was set.
                if (mOnItemListener != null) {
                    mOnItemListener.onItemTouch();
                }
            }
        });
    }


    @Override
    public int getItemCount() {
        if (mData != null) {
            return mData.size();
        }
        return 0;
    }

    public interface IOnTouchListener {
        void onItemTouch();
    }

    static class KnowledgeSlideViewHolder extends RecyclerView.ViewHolder {
        PointSubjectPhaseView mKnowledgePoint;
        View mViewTop;
        View mViewBottom;

        public KnowledgeSlideViewHolder(@NonNull View itemView) {
            super(itemView);
            mKnowledgePoint = itemView.findViewById(R.id.knowledge_point);
            mViewTop = itemView.findViewById(R.id.view_top);
            mViewBottom = itemView.findViewById(R.id.view_bottom);
        }
    }
}
