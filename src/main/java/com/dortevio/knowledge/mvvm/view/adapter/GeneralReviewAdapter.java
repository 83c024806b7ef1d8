/*
 * Lists review chapters. Each row shows a title split out of the chapter name, the chapter name
 * and a segmented circle sized by mastery counts. setData copies the caller's list and refreshes
 * the view. onBindViewHolder alternates spacer views by position parity, splits the name with
 * getBookTitle and builds the circle segments with getCircleData. Row clicks go to the listener
 * registered through setOnItemClickListener, which receives the holder's current adapter position.
 */
package com.dortevio.knowledge.mvvm.view.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dortevio.knowledge.R;
import com.dortevio.knowledge.mvvm.bean.AllReviewChapterBean;
import com.dortevio.knowledge.mvvm.bean.SubsectionProgressBean;
import com.dortevio.knowledge.widget.CircleSubsectionView;

import java.util.ArrayList;
import java.util.List;

public class GeneralReviewAdapter extends RecyclerView.Adapter<GeneralReviewAdapter.GeneralReviewViewHolder> {

    private Context mContext;
    private List<AllReviewChapterBean.DataBean.ChapterBean> mData;
    private int mType;
    private IItemClickListener mListener;


    public GeneralReviewAdapter(Context context) {
        this.mContext = context;
        mType = 0;
    }

    /**
     * Null data empties the list instead of dropping it, so getItemCount and binding still see a
     * list. Non-null data is copied, so later changes to the caller's list do not appear until
     * setData is called again.
     */
    public void setData(List<AllReviewChapterBean.DataBean.ChapterBean> data, int type) {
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
        mType = type;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public GeneralReviewViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        View v = LayoutInflater.from(mContext).inflate(R.layout.item_general_review, viewGroup, false);
        return new GeneralReviewViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull GeneralReviewViewHolder holder, int position) {
        // Even positions (0, 2, …) show the bottom view and odd positions show the top view, so
        // the two alternate down the list.
        if (position % 2 == 0) {
            holder.topView.setVisibility(View.GONE);
            holder.bottomView.setVisibility(View.VISIBLE);
        } else {
            holder.topView.setVisibility(View.VISIBLE);
            holder.bottomView.setVisibility(View.GONE);
        }

        holder.tvTitle.setText(getBookTitle(mData.get(position).getName()).length > 1 ?
                getBookTitle(mData.get(position).getName())[0] : "");
        holder.tvChapterName.setText(getBookTitle(mData.get(position).getName()).length > 1 ?
                getBookTitle(mData.get(position).getName())[1] : mData.get(position).getName());
        // The segments are rebuilt from the bean's counts on every bind.
        holder.circleView.setData(getCircleData(mData.get(position)));
        // The position is read at click time rather than at bind time, so it stays correct after
        // items are inserted or removed. Clicks are ignored while no listener is set.
        holder.rlItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null)
                    mListener.onClickItem(holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        return mData == null ? 0 : mData.size();
    }

    static class GeneralReviewViewHolder extends RecyclerView.ViewHolder {

        RelativeLayout rlItem;
        TextView tvTitle;
        TextView tvChapterName;
        CircleSubsectionView circleView;
        View topView;
        View bottomView;

        public GeneralReviewViewHolder(@NonNull View view) {
            super(view);
            rlItem = view.findViewById(R.id.rl_item);
            tvTitle = view.findViewById(R.id.tv_title);
            tvChapterName = view.findViewById(R.id.tv_chapter_name);
            circleView = view.findViewById(R.id.circle_subsection);
            topView = view.findViewById(R.id.view_top);
            bottomView = view.findViewById(R.id.view_bottom);
        }
    }

    public void setOnItemClickListener(IItemClickListener listener) {
        mListener = listener;
    }

    public interface IItemClickListener {
        void onClickItem(int position);
    }

    /**
     * Builds up to three segments, in this order: held, partly held plus not held, and unchecked.
     * A segment whose count is zero or less is left out, so all-zero counts give an empty list.
     * For example, hold 3, little 1, not 2 and uncheck 0 give two segments with proportions 3 and
     * 3.
     */
    private List<SubsectionProgressBean> getCircleData(AllReviewChapterBean.DataBean.ChapterBean bean) {
        SubsectionProgressBean progressBean;
        List<SubsectionProgressBean> subsectionProgressBeans = new ArrayList<>();
        //掌握
        if (bean.getHoldNum() > 0) {
            progressBean = new SubsectionProgressBean();
            progressBean.setColor("#74d575");
            progressBean.setProportion(bean.getHoldNum());
            subsectionProgressBeans.add(progressBean);
        }
        //未完全掌握+未掌握
        if (bean.getLittleHoldNum() > 0 || bean.getNotHoldNum() > 0) {
            progressBean = new SubsectionProgressBean();
            progressBean.setColor("#fcc355");
            progressBean.setProportion(bean.getLittleHoldNum() + bean.getNotHoldNum());
            subsectionProgressBeans.add(progressBean);
        }
        //未测
        if (bean.getUncheckNum() > 0) {
            progressBean = new SubsectionProgressBean();
            progressBean.setColor("#d5d5d5");
            progressBean.setProportion(bean.getUncheckNum());
            subsectionProgressBeans.add(progressBean);
        }
        return subsectionProgressBeans;
    }

    /**
     * Tries the ideographic space (U+3000) first and then plain spaces through getChapterTitle. An
     * empty or null name gives a one-element array holding null, which the caller treats as having
     * no title.
     */
    private String[] getBookTitle(String s) {
        if (TextUtils.isEmpty(s)) {
            return new String[1];
        }
        String[] str = s.split("\u3000");
        if (str.length > 1) {
            return str;
        } else {
            return getChapterTitle(s);
        }
    }

    /**
     * split drops trailing empty strings but keeps empty ones in the middle: "A  B" becomes ["A",
     * "", "B"], which gives title "A" and an empty chapter.
     */
    private String[] getChapterTitle(String s) {
        if (TextUtils.isEmpty(s)) {
            return new String[1];
        }
        return s.split(" ");
    }
}
