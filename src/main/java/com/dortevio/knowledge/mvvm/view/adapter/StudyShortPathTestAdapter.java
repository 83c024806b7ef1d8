/*
 * Pages a flat list of knowledge-part entries four at a time, so page p shows entries 4p to 4p+3
 * over a screen-sized background. Each holder is built with four part views, and binding places
 * them with left and top margins read from a position table chosen at construction by hasExtend,
 * hiding slots past the end of the data. The entry flagged as current also gets the car marker at
 * its margins. Taps report the entry with its page and slot to the item listener, part-view
 * open/close and jump events go to the button listener, and getPrevPosition and getNextPosition
 * walk the same (page, slot) grid.
 */
package com.dortevio.knowledge.mvvm.view.adapter;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dortevio.conmonmodule.camera.utils.UIUtils;
import com.dortevio.knowledge.R;
import com.dortevio.knowledge.constant.StudyPathConstants;
import com.dortevio.knowledge.mvvm.bean.StudyShortPathBean;
import com.dortevio.knowledge.mvvm.bean.StudyShortPathNewBean;
import com.dortevio.knowledge.mvvm.view.view.StudyPathPartView;

import java.util.ArrayList;
import java.util.List;

public class StudyShortPathTestAdapter extends RecyclerView.Adapter<StudyShortPathTestAdapter.ShortPathViewHolder> {
    public static final int ITEM_TYPE = 1;

    /**
     * Flat list; the entry for page p, slot s sits at index p * 4 + s.
     */
    private List<StudyShortPathNewBean.DataBean.KnowledgePartVoListBean> mDataList;
    private IOnShortPathItemNewListener mItemNewListener;
    private IOnShortPathItemListener mItemListener;
    /**
     * Rows of {leftMargin, topMargin}, four per background, read at (page % BG_NUM) * 4 + slot in
     * onBindViewHolder.
     */
    private int[][] mPartPosition;
    private IOnButtonListener mIOnButtonListener;

    private Context mContext;
    private boolean mHasNextPart = false;

    public static final int PART_POINT = 1; // 知识点
    public static final int PART_XUE = 2; // 会了吗
    public static final int PART_LIAN = 3; // 练一练
    public static final int PART_ERROR = 4; // 错题本
    public static final int PART_CE = 5; // 测一测
    public static final int PART_LAST = 6; // 上期知识点

    public static final int PART_BOOK = 7; // 教材

    public static final int COLUMN_CONT = 2; // col = 0， col = 1

    public StudyShortPathTestAdapter(Context context, List<StudyShortPathNewBean.DataBean.KnowledgePartVoListBean> data, boolean hasExtend) {
        this.mContext = context;
        if (mDataList == null) {
            mDataList = new ArrayList<>();
        }
        mDataList.clear();
        if (data != null) {
            mDataList.addAll(data);
        }
        // hasExtend picks the full position table; nothing shown here changes the choice later.
        mPartPosition = hasExtend ? StudyPathConstants.PART_POSITION_FULL : StudyPathConstants.PART_POSITION;
    }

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
    public ShortPathViewHolder onCreateViewHolder(ViewGroup parent, int viewPosition) {
        // Inflated without a parent and cast to ViewGroup below, so the layout's root must be a
        // ViewGroup.
        View inflate = View.inflate(mContext, R.layout.item_study_short_path_new_test, null);
        final ShortPathViewHolder holder = new ShortPathViewHolder(inflate);
        holder.imgBgId = StudyPathConstants.BG_ARRAY[viewPosition];
        holder.imgPartList = new ArrayList<>();
        // Each holder gets exactly four part views, one per slot, added after the layout's own
        // children; binding only shows, hides and repositions them.
        for (int i = 0; i < 4; i++) {
            StudyPathPartView imgPart = new StudyPathPartView(mContext);
            holder.imgPartList.add(imgPart);
            ((ViewGroup)inflate).addView(imgPart);
        }

        return holder;
    }

    @Override
    public void onBindViewHolder(final ShortPathViewHolder holder, final int viewPosition) {
        RelativeLayout.LayoutParams params;
        // Screen size index 0 is passed as the width and index 1 as the height, so each page's
        // background spans one screen.
        params = new RelativeLayout.LayoutParams(UIUtils.getScreenSize(mContext)[0], UIUtils.getScreenSize(mContext)[1]);
        holder.imgBg.setLayoutParams(params);

        holder.imgBg.setBackgroundResource(holder.imgBgId);
        // Hidden before the loop because holders are recycled; the loop shows it again only for a
        // current entry on this page, and if several are current the last slot's position wins.
        holder.imgCar.setVisibility(View.GONE);

        for (int j = 0; j < holder.imgPartList.size(); j++) {
            StudyPathPartView imgPart = (StudyPathPartView) holder.imgPartList.get(j);
            // Slots past the data are hidden: with 9 entries, page 2 shows index 8 in slot 0 and
            // hides slots 1 to 3.
            if (viewPosition * 4 + j >= mDataList.size()) {
                imgPart.setVisibility(View.GONE);
            } else {
                imgPart.setVisibility(View.VISIBLE);
                // The table index wraps with the page number, so pages BG_NUM apart reuse the same
                // four positions.
                int leftMargin = mPartPosition[(viewPosition % StudyPathConstants.BG_NUM) * 4 + j][0];
                int topMargin = mPartPosition[(viewPosition % StudyPathConstants.BG_NUM) * 4 + j][1];
                final StudyShortPathNewBean.DataBean.KnowledgePartVoListBean bean = mDataList.get(viewPosition * 4 + j);
                imgPart.setViewPosition(leftMargin, topMargin);
                imgPart.setData(bean);
                imgPart.setImgType(bean.getPartType());
                if(bean.getPartType() == 3) {
                    imgPart.showKnowledgeName(true);
                }
                // A copy of j that never changes, so the listeners below can capture it.
                int index = j;
                if(bean.getIsCurrentPart() != 0) {
                    showCar(holder, leftMargin, topMargin, true);
                }
                // Listener fields are read when the event fires, so ones registered after binding
                // still receive the page and slot captured here.
                imgPart.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (mItemNewListener != null) {
                            mItemNewListener.onItemListener(bean, viewPosition, index);
                        }
                    }
                });
                imgPart.setOnPartEventListener(new StudyPathPartView.IOnPartEventListener() {
                    @Override
                    public void onOpenClose(boolean open) {
                        if (mIOnButtonListener != null) {
                            mIOnButtonListener.onOpenClose(open, bean, viewPosition, index);
                        }
                    }

                    @Override
                    public void onJump() {
                        if (mIOnButtonListener != null) {
                            mIOnButtonListener.jumpPart(bean, viewPosition, index);
                        }
                    }
                });
                // PART_ERROR entries also get the jump control, whose onJump event reaches
                // jumpPart.
                if(bean.getPartType() == PART_ERROR) {
                    imgPart.setJumpVisible();
                }
            }
        }

    }

    @Override
    public int getItemCount() {
        if(mDataList == null || mDataList.size() == 0) {
            return 0;
        }
        // Page count is size / 4 rounded up. For example, 8 entries give 2 pages, and 9 entries give 3.
        return (mDataList.size() + 3) / 4;
    }

    @Override
    public int getItemViewType(int position) {
        // Page 0 gets its own view type so onCreateViewHolder picks a different background for it.
        if (position == 0) {
            return 0;
        }
        return ITEM_TYPE;
    }

    /**
     * Unlike the single-row adapter, x and y become the margins unchanged. The marker's layout
     * params must be RelativeLayout.LayoutParams, and clearing its state list animator keeps state
     * changes from animating the z of 0.1 set next.
     */
    public void showCar(ShortPathViewHolder holder, int x, int y, boolean isShow) {
        if (isShow){
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.getImageCar().getLayoutParams();
            params.leftMargin = x;
            params.topMargin = y;
            Log.d("zcl--test","adapter showItemCar x = " + x + "   y = " + y);
            holder.getImageCar().setLayoutParams(params);
            holder.getImageCar().setStateListAnimator(null);
            holder.getImageCar().setZ(0.1f);
            holder.getImageCar().setVisibility(View.VISIBLE);
        }
        else
            holder.getImageCar().setVisibility(View.GONE);
    }

    /**
     * Reads the marker position from the part view in slot position, which must be 0 to 3 because
     * getImgPartList returns null otherwise; that view's x and y hold real values only after
     * layout.
     */
    public void showCar(ShortPathViewHolder holder, int position, boolean isShow) {
        if (isShow){

            int x = (int) holder.getImgPartList(position).getX();
            int y = (int) holder.getImgPartList(position).getY();

            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.getImageCar().getLayoutParams();
            params.leftMargin = x;
            params.topMargin = y;
            Log.d("zcl--test","adapter showItemCar x = " + x + "   y = " + y);
            holder.getImageCar().setLayoutParams(params);
            holder.getImageCar().setStateListAnimator(null);
            holder.getImageCar().setZ(1.0f);
            holder.getImageCar().setVisibility(View.VISIBLE);
        }
        else
            holder.getImageCar().setVisibility(View.GONE);
    }

    /**
     * Slot 0 wraps back to slot 3 of the previous page, so (1, 0) gives (0, 3); (0, 0) has no
     * predecessor and gives {-1, -1}.
     */
    public int[] getPrevPosition(int page, int item) {
        int[] ps = new int[2];
        if (page == 0 && item == 0) {
            ps[0] = -1;
            ps[1] = -1;
        } else if (item == 0) {
            ps[0] = page - 1;
            ps[1] = 3;
        } else {
            ps[0] = page;
            ps[1] = item - 1;
        }
        return ps;
    }

    /**
     * Returns {page, slot}, or {-1, -1} on the last page when the slot equals (size - 1) % 4. After slot
     * 3 comes slot 0 of the next page.
     */
    public int[] getNextPosition(int page, int item) {
        int[] ps = new int[2];
        // getItemCount() - 1 is the last page. With 9 entries that is page 2, and the last slot is
        // 8 % 4 = 0, so (2, 0) returns {-1, -1}.
        if (page == getItemCount() - 1 && item == (mDataList.size() - 1) % 4) {
            ps[0] = -1;
            ps[1] = -1;
        } else if (item == 3) {
            ps[0] = page + 1;
            ps[1] = 0;
        } else {
            ps[0] = page;
            ps[1] = item + 1;
        }
        return ps;
    }

    /**
     * Shifts partId up by one before indexing PART_ICON, so -1 maps to icon 0 and out-of-range ids
     * leave the image unchanged.
     */
    private void setPartImgSrc(int partId, ImageView imageView) {
        int pos = partId + 1;
        if (pos < StudyPathConstants.PART_ICON.length && pos >= 0) {
            imageView.setImageResource(StudyPathConstants.PART_ICON[pos]);
        }
    }

    public void setItemListener(IOnShortPathItemListener listener) {
        this.mItemListener = listener;
    }

    public interface IOnShortPathItemListener {
        void onItemListener(StudyShortPathBean.DataBean.KnowledgeListBean bean);
    }

    public void setItemNewListener(IOnShortPathItemNewListener listener) {
        this.mItemNewListener = listener;
    }
    public void setIOnButtonListener(IOnButtonListener onButtonListener) {
        this.mIOnButtonListener = onButtonListener;
    }

    public interface IOnShortPathItemNewListener {
        void onItemListener(StudyShortPathNewBean.DataBean.KnowledgePartVoListBean bean, int page, int index);
    }

    /**
     * jumpPart and onOpenClose receive the bound entry with its page and slot from each part
     * view's events.
     */
    public interface IOnButtonListener {
        void onNextPart();
        void jumpPart(StudyShortPathNewBean.DataBean.KnowledgePartVoListBean bean, int viewPosition, int index);
        void onOpenClose(boolean open, StudyShortPathNewBean.DataBean.KnowledgePartVoListBean bean, int viewPosition, int index);
        void onGoTest();
    }

    public void setHasNextPart(boolean hasNextPart) {
        this.mHasNextPart = hasNextPart;
    }

    /**
     * The part views are not found by id; onCreateViewHolder creates them and fills imgPartList.
     */
    public static class ShortPathViewHolder extends RecyclerView.ViewHolder {
        ImageView imgBg;
        List<StudyPathPartView> imgPartList;
        ImageView imgCar;
        TextView tvGoTest;
        TextView tvNextPart;

        int imgBgId;

        public ShortPathViewHolder(View itemView) {
            super(itemView);
            imgBg = itemView.findViewById(R.id.image_path_bg);
            imgCar = itemView.findViewById(R.id.img_car);
            tvNextPart = itemView.findViewById(R.id.tv_next_part);
            tvGoTest = itemView.findViewById(R.id.tv_go_test);
        }

        public StudyPathPartView getImgPartList(int pos) {
            if(pos >= 0 && pos < imgPartList.size()) {
                return imgPartList.get(pos);
            }
            return null;
        }

        public ImageView getImageCar() {
            return imgCar;
        }
    }
}
