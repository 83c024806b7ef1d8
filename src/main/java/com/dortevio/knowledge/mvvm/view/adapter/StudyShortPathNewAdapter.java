/*
 * Binds study parts into a list where each row's layout, background and car marker depend on
 * whether the part has part type 4, or comes directly before or after one that does.
 * getItemViewType classifies each position from its neighbours, and onCreateViewHolder inflates
 * the matching layout and records that type's background resource on the holder. onBindViewHolder
 * fills a StudyPathPartView and places the car at fixed margins, shifted up by the topDiff passed
 * to the constructor. Taps, plus the part view's jump and open/close events, are forwarded with
 * the bound position to listeners registered through the setters. getPrevPosition and
 * getNextPosition step through items grouped four to a page.
 */
package com.dortevio.knowledge.mvvm.view.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.dortevio.knowledge.R;
import com.dortevio.knowledge.constant.StudyPathConstants;
import com.dortevio.knowledge.mvvm.bean.StudyShortPathBean;
import com.dortevio.knowledge.mvvm.bean.StudyShortPathNewBean;
import com.dortevio.knowledge.mvvm.view.view.StudyPathPartView;

import java.util.ArrayList;
import java.util.List;

public class StudyShortPathNewAdapter extends RecyclerView.Adapter<StudyShortPathNewAdapter.ShortPathViewHolder> {

    public static final int ITEM_TYPE = 1;
    public static final int COLUMN_CONT = 2;

    /**
     * View types run from 0 to 3 and also index StudyPathConstants.BG_ARRAY1, so that array must
     * hold at least four entries.
     */
    public static final int TYPE_DEFAULT = 0; // 默认
    public static final int TYPE_LAST_PREV = 1; // 最后一个part 测评结果上一个  |
    public static final int TYPE_LAST_CURRENT = 2; // 最后一个part 测评结果  >
    public static final int TYPE_LAST_NEXT = 3; // 最后一个part 测评结果下一个 <


    private IOnShortPathItemListener mItemListener;
    private IOnShortPathItemNewListener mItemNewListener;

    private IOnButtonListener mIOnButtonListener;
    /**
     * The adapter keeps its own list and copies incoming items into it, so later changes to the
     * caller's list are not seen.
     */
    private List<StudyShortPathNewBean.DataBean.KnowledgePartVoListBean> mDataList;
    private boolean mHasNextPart = false;

    private Context mContext;
    /**
     * Subtracted from every car top margin to move the marker up.
     */
    private int mTopDiff;


    public StudyShortPathNewAdapter(Context context, List<StudyShortPathNewBean.DataBean.KnowledgePartVoListBean> data, int topDiff) {
        this.mContext = context;
        if (mDataList == null) {
            mDataList = new ArrayList<>();
        }
        // A null data list leaves the adapter empty instead of failing.
        mDataList.clear();
        if (data != null) {
            mDataList.addAll(data);
        }
        mTopDiff = topDiff;
    }


    /**
     * Replaces every item and redraws the whole list, since any neighbour change can alter view
     * types.
     */
    public void setData(List<StudyShortPathNewBean.DataBean.KnowledgePartVoListBean> data) {

        if (mDataList == null) {
            mDataList = new ArrayList<>();
        }
        mDataList.clear();
        if (data != null) {
            mDataList.addAll(data);
        }

        notifyDataSetChanged();
    }

    @Override
    public ShortPathViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(mContext);
        View itemView;
        // Each view type has its own layout; TYPE_DEFAULT and any unknown type share the plain
        // layout.
        if (viewType == TYPE_LAST_CURRENT) {
            itemView = layoutInflater.inflate(R.layout.item_study_short_path_test_last, viewGroup, false);
        } else if (viewType == TYPE_LAST_PREV) {
            itemView = layoutInflater.inflate(R.layout.item_study_short_path_test_last_prev, viewGroup, false);
        } else if (viewType == TYPE_LAST_NEXT) {
            itemView = layoutInflater.inflate(R.layout.item_study_short_path_test_last_next, viewGroup, false);
        } else {
            itemView = layoutInflater.inflate(R.layout.item_study_short_path_test, viewGroup, false);
        }
        ShortPathViewHolder shortPathViewHolder = new ShortPathViewHolder(itemView);
        // The background depends only on view type, so it is fixed once per holder and reapplied
        // on each bind.
        shortPathViewHolder.imgBgId = StudyPathConstants.BG_ARRAY1[viewType];
        return shortPathViewHolder;
    }

    @Override
    public void onBindViewHolder(ShortPathViewHolder holder, int position) {
        StudyShortPathNewBean.DataBean.KnowledgePartVoListBean bean = mDataList.get(position);
        // Holders are recycled, so both car markers are hidden first and shown again only when
        // this item qualifies.
        holder.imgBg.setBackgroundResource(holder.imgBgId);
        holder.imgCar.setVisibility(View.GONE);
        // Only some layouts contain img_car_prev, and findViewById returns null when the id is
        // absent.
        if(holder.imgCarPrev!=null){
            holder.imgCarPrev.setVisibility(View.GONE);
        }

        holder.imgPart.setData(bean);

        holder.imgPart.setImgType(bean.getPartType());

        // The knowledge name is shown only for the current part.
        if (bean.getIsCurrentPart() == 0) { // 非当前part
            holder.imgPart.showKnowledgeName(false); // 知识点点不显示
        } else {
            holder.imgPart.showKnowledgeName(true); // 知识点显示
        }


        // The item just before a type-4 part shows the prev car when that next part is current and
        // either its state is below 2 or it is not the last item.
        if (getItemViewType(position) == TYPE_LAST_PREV && position < getItemCount() - 1 && mDataList.get(position + 1).getIsCurrentPart() != 0 && (mDataList.get(position + 1).getPartState() < 2 || position < getItemCount() - 2)) {
            if (holder.imgCarPrev != null) {
                showCarPrev(holder, 100, 560, true);

            }
        } else if (getItemViewType(position) == TYPE_LAST_NEXT) {
            // The item after a type-4 part puts the car at its own spot when it is current.
            if (bean.getIsCurrentPart() != 0) {
                showCar(holder, 50, 550, true);
            }
        } else if (getItemViewType(position) == TYPE_LAST_CURRENT) {
            // A type-4 part shows the car only when it is current, has state 2, and is the last
            // item.
            if (bean.getIsCurrentPart() != 0 && mDataList.get(position).getPartState() == 2 && position == (getItemCount() - 1)) {
                showCar(holder, 200, 650, true);
            }
        } else if (getItemViewType(position) != TYPE_LAST_CURRENT) {
            // This branch takes default items and also a TYPE_LAST_PREV item that failed the first
            // test, which then gets the plain car spot if it is current.
            if (bean.getIsCurrentPart() != 0) {
                showCar(holder, 0, 500, true);
            }
        }


        holder.imgPart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mItemNewListener != null) {
                    // position is the value captured at bind time, not looked up again on click.
                    mItemNewListener.onItemListener(bean, position);
                }

            }
        });

        // The part view's jump and open/close events are forwarded with the same bean and
        // bind-time position.
        holder.imgPart.setOnPartEventListener(new StudyPathPartView.IOnPartEventListener() {
            @Override
            public void onJump() {
                if (mIOnButtonListener != null) {
                    mIOnButtonListener.jumpPart(bean, position);
                }
            }

            @Override
            public void onOpenClose(boolean isOpen) {
                if (mIOnButtonListener != null) {
                    mIOnButtonListener.onOpenClose(isOpen, bean, position);
                }

            }
        });

        // The jump control is turned on only for type-4 parts whose state is below 2.
        if (bean.getPartType() == 4 && bean.getPartState() < 2) {
            holder.imgPart.setJumpVisible();
        }

    }


    @Override
    public int getItemCount() {
        if (mDataList == null || mDataList.size() == 0) {
            return 0;
        } else {
            return mDataList.size();
        }
    }

    @Override
    public int getItemViewType(int position) {
        if (mDataList == null || mDataList.size() == 0) {
            return TYPE_DEFAULT;
        }
        // The next-item check comes first, so a type-4 part followed by another type-4 part is
        // TYPE_LAST_PREV. Example: part types [1, 2, 4, 3] give DEFAULT, LAST_PREV, LAST_CURRENT,
        // LAST_NEXT.
        if (position < mDataList.size() - 1 && mDataList.get(position + 1).getPartType() == 4) {
            return TYPE_LAST_PREV;
        }

        if (mDataList.get(position).getPartType() == 4) {
            return TYPE_LAST_CURRENT;
        }

        if (position > 0 && mDataList.get(position - 1).getPartType() == 4) {
            return TYPE_LAST_NEXT;
        }


        return TYPE_DEFAULT;
    }


    /**
     * Caches the views of one row. imgBgId is set by onCreateViewHolder rather than by the
     * constructor.
     */
    public static class ShortPathViewHolder extends RecyclerView.ViewHolder {

        ImageView imgBg;
        ImageView imgCar;
        ImageView imgCarPrev;
        int imgBgId;
        StudyPathPartView imgPart;


        public ShortPathViewHolder(View itemView) {
            super(itemView);
            imgBg = itemView.findViewById(R.id.image_path_bg);
            imgCar = itemView.findViewById(R.id.img_car);
            // Stays null for layouts that have no previous-item car.
            imgCarPrev = itemView.findViewById(R.id.img_car_prev);
            imgPart = itemView.findViewById(R.id.view_study_part);
        }


        public StudyPathPartView getImgPart() {
            return imgPart;
        }

        public ImageView getImageCar() {
            return imgCar;
        }

        public ImageView getImageCarPrev() {
            return imgCarPrev;
        }
    }


    public void showCar(ShortPathViewHolder holder, int x, int y, boolean show) {

        if (show) {
            // The cast requires the car's parent to be a RelativeLayout.
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) holder.getImageCar().getLayoutParams();
            layoutParams.leftMargin = x;
            // Example: with topDiff 100, y = 500 gives a top margin of 400.
            layoutParams.topMargin = y - mTopDiff;
            Log.d("dev--test", "adapter showItemCar x = " + x + "   y = " + y);
            holder.getImageCar().setLayoutParams(layoutParams);
            // Removing the state list animator stops it from overriding the Z set next, which
            // keeps the car drawn above its siblings.
            holder.getImageCar().setStateListAnimator(null);
            holder.getImageCar().setZ(0.1f);
            holder.getImageCar().setVisibility(View.VISIBLE);
        } else {
            holder.getImageCar().setVisibility(View.GONE);
        }

    }

    public void showCarPrev(ShortPathViewHolder holder, int x, int y, boolean show) {

        if (show) {
            // Same placement as showCar, but applied to the previous-item car, which must be
            // present in the layout.
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) holder.getImageCarPrev().getLayoutParams();
            layoutParams.leftMargin = x;
            layoutParams.topMargin = y - mTopDiff;
            Log.d("dev--test", "adapter showItemCar x = " + x + "   y = " + y);
            holder.getImageCarPrev().setLayoutParams(layoutParams);
            holder.getImageCarPrev().setStateListAnimator(null);
            holder.getImageCarPrev().setZ(0.1f);
            holder.getImageCarPrev().setVisibility(View.VISIBLE);
        } else {
            holder.getImageCar().setVisibility(View.GONE);
        }

    }

    public void showCar(ShortPathViewHolder holder, int position, boolean show) {

        if (show) {

            // getX and getY give the part view's laid-out place in its parent, so this places the
            // car correctly only after layout.
            int x = (int) holder.getImgPart().getX();
            int y = (int) holder.getImgPart().getY();
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) holder.getImageCar().getLayoutParams();
            layoutParams.leftMargin = x;
            layoutParams.topMargin = y - mTopDiff;
            Log.d("dev--test", "adapter showItemCar x = " + x + "   y = " + y);
            holder.getImageCar().setLayoutParams(layoutParams);
            holder.getImageCar().setStateListAnimator(null);
            holder.getImageCar().setZ(1.0f);
            holder.getImageCar().setVisibility(View.VISIBLE);
        } else {
            holder.getImageCar().setVisibility(View.GONE);
        }

    }


    /**
     * 获取上一个pos
     *
     * @param page 当前page
     * @param pos  当前pos
     * @return (page, pos) 如果不存在pos= -1
     */
    public int[] getPrevPosition(int page, int pos) {
        // Positions are taken as four per page, and the list contents are not checked; only page
        // 0, pos 0 has no predecessor.
        int[] ret = new int[2];
        if (page == 0 && pos == 0) { // 第一页 第一个位置
            ret[0] = -1;
            ret[1] = -1;
        } else if (pos == 0) { // 非第一页 第一个位置 需要跳到上一页
            ret[0] = page - 1; // 到上一页的page
            // 3 is the last slot on a page of four.
            ret[1] = 3; // 到上一页的最后一个位置
        } else { // 中间部分
            ret[0] = page;
            ret[1] = pos - 1;
        }
        return ret;
    }


    /**
     * 获取下一个pos
     *
     * @param page 当前page
     * @param pos  当前pos
     * @return (page, pos) 如果不存在pos= -1
     */
    public int[] getNextPosition(int page, int pos) {
        int[] ret = new int[2];
        // The end is computed from the list size: 10 items put the last item at page 2, pos 1, so
        // (2, 1) returns (-1, -1).
        if (page == (mDataList.size() - 1) / 4 && pos == (mDataList.size() - 1) % 4) { // 最后一页 最后一个位置
            ret[0] = -1;
            ret[1] = -1;
        } else if (pos == 3) { // 非最后一页 最后一个位置 需要跳到下一页
            ret[0] = page + 1; // 到下一页的page
            ret[1] = 0; // 到下一页的第一个位置
        } else { // 中间部分
            ret[0] = page;
            ret[1] = pos + 1;
        }
        return ret;
    }


    public interface IOnShortPathItemListener {
        void onItemListener(StudyShortPathBean.DataBean.KnowledgeListBean bean);
    }

    public interface IOnButtonListener {
        void onNextPart();

        void onGoTest();

        void jumpPart(StudyShortPathNewBean.DataBean.KnowledgePartVoListBean bean, int index);

        void onOpenClose(boolean isOpen, StudyShortPathNewBean.DataBean.KnowledgePartVoListBean bean, int index);
    }

    public interface IOnShortPathItemNewListener {
        void onItemListener(StudyShortPathNewBean.DataBean.KnowledgePartVoListBean bean, int index);
    }


    private void setPartImgSrc(int type, ImageView imageView) {

        // Shifts the part type by one, so PART_ICON index 0 belongs to type -1. Types outside the
        // array leave the image unchanged.
        int pos = type+1;
        if (pos < StudyPathConstants.PART_ICON.length && pos>=0) {
            imageView.setImageResource(StudyPathConstants.PART_ICON[pos]);
        }
    }

    public void setItemListener(IOnShortPathItemListener listener) {
        mItemListener = listener;
    }

    public void setItemNewListener(IOnShortPathItemNewListener listener) {
        mItemNewListener = listener;
    }

    public void setIOnButtonListener(IOnButtonListener onButtonListener) {
        this.mIOnButtonListener = onButtonListener;
    }

    public void setHasNextPart(boolean hasNextPart) {
        mHasNextPart = hasNextPart;
    }
}
