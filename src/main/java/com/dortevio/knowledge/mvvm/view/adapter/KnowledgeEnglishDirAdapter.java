/*
 * Shows one list mixing english directory rows and knowledge-point rows, with at most one entry
 * selected. setDataList copies the beans into mDataList and can clear their selection flags.
 * updateDataState writes a new mastery state onto the matching knowledge row. onBindViewHolder
 * colours the selected title and shows an expand arrow for type 1 rows and a state badge for all
 * other rows. A tap reports the list index given at construction plus the bean, then makes the
 * tapped row the only selected one.
 */
package com.dortevio.knowledge.mvvm.view.adapter;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dortevio.knowledge.R;
import com.dortevio.knowledge.mvvm.bean.KnowledgeEnglishDirBean;

import java.util.ArrayList;
import java.util.List;

public class KnowledgeEnglishDirAdapter extends RecyclerView.Adapter<KnowledgeEnglishDirAdapter.KnowledgeEnglishDirViewHolder> {
    private Context mContext;
    private List<KnowledgeEnglishDirBean.DataBean> mDataList;
    private IOnItemClickListener mOnClickListener;
    /**
     * Identifies which list this adapter serves. It is passed back unchanged as the which argument
     * of onClickEvent.
     */
    private int mPosition;//哪个列表
    public KnowledgeEnglishDirAdapter(Context context,int position) {
        this.mContext = context;
        this.mPosition = position;
    }

    /**
     * Always clears the selection flags of the incoming beans.
     */
    public void setDataList(List<KnowledgeEnglishDirBean.DataBean> dataList) {
        setDataList(dataList, true);
    }

    /**
     * The beans themselves are shared, not copied, so clearing isSelect here also changes them in
     * the caller's list. Passing false keeps the existing flags, so a highlight survives a reload.
     * A null list empties the adapter.
     */
    public void setDataList(List<KnowledgeEnglishDirBean.DataBean> dataList, boolean isi) {
        if (mDataList == null) {
            mDataList = new ArrayList<>();
        }
        mDataList.clear();
        if (dataList != null) {
            if (isi) {
                for (int i = 0; i < dataList.size(); i++) {
                    dataList.get(i).setSelect(false);
                }
            }
            mDataList.addAll(dataList);
        }
        notifyDataSetChanged();
    }


    /**
     * Only rows whose type is not 1 are matched, and only the first row whose id equals the item's
     * id is updated. The list is redrawn even when nothing matched or the list is empty.
     */
    public void updateDataState(KnowledgeEnglishDirBean.DataBean item) {
        if (mDataList != null && mDataList.size() > 0) {
            for (int i = 0; i < mDataList.size(); i++) {
                if (mDataList.get(i).getType() != 1) {
                    if (mDataList.get(i).getId().equals(item.getId())) {
                        mDataList.get(i).setKnowledgeState(item.getKnowledgeState());
                        break;
                    }
                }
            }
        }
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public KnowledgeEnglishDirAdapter.KnowledgeEnglishDirViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View rootView = LayoutInflater.from(mContext).inflate(R.layout.item_knowledge_english_dir, viewGroup, false);
        return new KnowledgeEnglishDirViewHolder(rootView);
    }

    @Override
    public void onBindViewHolder(@NonNull KnowledgeEnglishDirViewHolder holder, int position) {
        // Titles can contain HTML markup, so they are rendered through Html.fromHtml. An empty or
        // null title clears the text instead.
        if (TextUtils.isEmpty(mDataList.get(position).getTitle())) {
            holder.mTvTitle.setText("");
        } else {
            holder.mTvTitle.setText(Html.fromHtml(mDataList.get(position).getTitle()));
        }
        if (mDataList.get(position).isSelect()) {
            holder.mTvTitle.setTextColor(mContext.getColor(R.color.blue_45a7ff));
        } else {
            holder.mTvTitle.setTextColor(mContext.getColor(R.color.base_text_color_black));
        }
        // Type 1 rows are directory entries: the state badge is hidden and the arrow, tinted by
        // selection, is shown instead.
        if (mDataList.get(position).getType() == 1) {
            holder.mImgState.setVisibility(View.GONE);
            holder.mImgRight.setVisibility(View.VISIBLE);
            if (mDataList.get(position).isSelect()) {
                holder.mImgRight.setImageResource(R.drawable.icon_knowledge_english_item_select);//展开圖標
            } else {
                holder.mImgRight.setImageResource(R.drawable.icon_knowledge_english_item);//展开圖標
            }
        } else {
            holder.mImgState.setVisibility(View.VISIBLE);
            holder.mImgRight.setVisibility(View.GONE);

            // Knowledge states 1, 2 and 3 map to the not-grasped, partly-grasped and grasped
            // backgrounds. Any other value, such as 0, uses no_exam_bg.
            switch (mDataList.get(position).getKnowledgeState()) {
                case 1:
                    holder.mImgState.setBackground(mContext.getDrawable(R.drawable.no_grasp_type_bg));
                    break;
                case 2:
                    holder.mImgState.setBackground(mContext.getDrawable(R.drawable.protion_grasp_type_bg));
                    break;
                case 3:
                    holder.mImgState.setBackground(mContext.getDrawable(R.drawable.grasp_type_bg));
                    break;
                default:
                    holder.mImgState.setBackground(mContext.getDrawable(R.drawable.no_exam_bg));
                    break;
            }
        }

        holder.mLlRoot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener runs before the selection changes, so at that moment the beans
                // still carry the previous flags.
                if (mOnClickListener != null) {
                    mOnClickListener.onClickEvent(mPosition, mDataList.get(position));
                }
                // Clearing every flag before setting the tapped one keeps at most one row
                // selected. For example, tapping row 3 after row 1 leaves only row 3 highlighted.
                for (int i = 0; i < mDataList.size(); i++) {
                    mDataList.get(i).setSelect(false);
                }
                mDataList.get(position).setSelect(true);
                notifyDataSetChanged();
            }
        });
    }

    public void setOnItemClickListener(IOnItemClickListener onClickListener) {
        this.mOnClickListener = onClickListener;
    }

    @Override
    public int getItemCount() {
        if (mDataList != null) {
            return mDataList.size();
        }
        return 0;
    }


    public interface IOnItemClickListener {
        void onClickEvent(int which,KnowledgeEnglishDirBean.DataBean item);
    }

    static class KnowledgeEnglishDirViewHolder extends RecyclerView.ViewHolder {
        LinearLayout mLlRoot;
        ImageView mImgState;
        ImageView mImgRight;
        TextView mTvTitle;
        public KnowledgeEnglishDirViewHolder(@NonNull View itemView) {
            super(itemView);
            mLlRoot = itemView.findViewById(R.id.ll_root);
            mImgState = itemView.findViewById(R.id.img_knowledge_state);
            mImgRight = itemView.findViewById(R.id.img_dir_right);
            mTvTitle = itemView.findViewById(R.id.tv_title);

        }
    }
}
