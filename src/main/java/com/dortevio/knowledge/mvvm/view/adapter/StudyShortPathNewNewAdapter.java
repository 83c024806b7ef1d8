/*
 * Backs a RecyclerView list with one row per knowledge-part entry, each row holding a background
 * image, a part view and a "car" marker image. The constructor and setData copy the caller's
 * entries into the adapter's own list, so later edits to the caller's list show only after
 * setData. Binding fills the part view and hides the marker, then shows it only on the entry
 * flagged as current, with its top margin reduced by the topDiff given at construction. Taps go to
 * the registered listener with the entry and its adapter position, and getPrevPosition and
 * getNextPosition step through (row, slot) pairs in groups of four.
 */
package com.dortevio.knowledge.mvvm.view.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dortevio.knowledge.R;
import com.dortevio.knowledge.constant.StudyPathConstants;
import com.dortevio.knowledge.mvvm.bean.StudyShortPathNewBean;
import com.dortevio.knowledge.mvvm.view.view.StudyPathPartNewView;

import java.util.ArrayList;
import java.util.List;

public class StudyShortPathNewNewAdapter extends RecyclerView.Adapter<StudyShortPathNewNewAdapter.ShortPathViewHolder> {
    /**
     * The only view type: getItemViewType returns it for every position, so all rows come from one
     * layout.
     */
    public static final int TYPE_DEFAULT = 0;

    private List<StudyShortPathNewBean.DataBean.KnowledgePartVoListBean> mDataList;
    private IOnShortPathItemNewListener mItemNewListener;

    private Context mContext;
    private boolean mHasNextPart = false;

    //该高度为页面顶部距离背景图的高度
    private int mTopDiff;

    /**
     * topDiff is later subtracted from each y that showCar turns into the marker's top margin.
     */
    public StudyShortPathNewNewAdapter(Context context, List<StudyShortPathNewBean.DataBean.KnowledgePartVoListBean> data, int topDiff) {
        this.mContext = context;
        if (mDataList == null) {
            mDataList = new ArrayList<>();
        }
        mDataList.clear();
        if (data != null) {
            mDataList.addAll(data);
        }
        this.mTopDiff = topDiff;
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

    @NonNull
    @Override
    public ShortPathViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        // Passing the parent with attachToRoot false gives the row layout params from the
        // RecyclerView without attaching it, which RecyclerView does itself.
        View inflate = inflater.inflate(R.layout.item_study_short_path_test_new, parent, false);
        final ShortPathViewHolder holder = new ShortPathViewHolder(inflate);
        // Every row gets the first BG_ARRAY_NEW background; the id is kept on the holder and
        // applied on each bind.
        holder.imgBgId = StudyPathConstants.BG_ARRAY_NEW[0];

        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull final ShortPathViewHolder holder, final int viewPosition) {
        final StudyShortPathNewBean.DataBean.KnowledgePartVoListBean bean = mDataList.get(viewPosition);
        holder.imgBg.setBackgroundResource(holder.imgBgId);
        // Rows are recycled, so the marker is hidden first; otherwise a row that once held the
        // current part would keep showing it.
        holder.imgCar.setVisibility(View.GONE);
        holder.imgPart.setData(bean);
        holder.imgPart.setImgType(bean.getPartType());
        // Any non-zero flag counts as current. The marker then goes to left 0 and top 500 minus
        // mTopDiff; with a topDiff of 120 that is a top margin of 380.
        if(bean.getIsCurrentPart() != 0) {
            holder.imgPart.showKnowledgeName(true);
            showCar(holder, 0, 500, true);
        }else{
            holder.imgPart.showKnowledgeName(false);
        }

        // The listener field is read at tap time, so one set after binding still gets the call,
        // with the bean and position captured at bind time.
        holder.imgPart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mItemNewListener != null) {
                    mItemNewListener.onItemListener(bean, viewPosition);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        if(mDataList == null || mDataList.size() == 0) {
            return 0;
        }
        return mDataList.size();
    }

    @Override
    public int getItemViewType(int position) {
        return TYPE_DEFAULT;
    }

    /**
     * The marker's layout params must be RelativeLayout.LayoutParams or the cast throws. Clearing
     * the state list animator keeps state changes from animating the z of 0.1 set next.
     */
    public void showCar(ShortPathViewHolder holder, int x, int y, boolean isShow) {
        if (isShow){
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.getImageCar().getLayoutParams();
            params.leftMargin = x;
            params.topMargin = y - mTopDiff;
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
     * Takes x and y from the part view's current position in its parent, which holds real values
     * only after layout, and raises the marker to z 1.0.
     */
    public void showCar(ShortPathViewHolder holder, int position, boolean isShow) {
        if (isShow){
            int x = (int) holder.getImgPart().getX();
            int y = (int) holder.getImgPart().getY();

            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.getImageCar().getLayoutParams();
            params.leftMargin = x;
            params.topMargin = y - mTopDiff;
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
     * Slot 0 wraps to slot 3 of the previous page, so (2, 0) gives (1, 3) and (2, 2) gives (2, 1);
     * (0, 0) has no predecessor and gives {-1, -1}.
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
     * Returns {row, slot}, or {-1, -1} on the last row when the slot equals (size - 1) % 4. With
     * 10 entries that is row 2, slot 1.
     */
    public int[] getNextPosition(int page, int item) {
        int[] ps = new int[2];
        if (page == (mDataList.size() - 1) / 4 && item == (mDataList.size() - 1) % 4) {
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
     * Shifts partId up by one before indexing PART_ICON, so -1 maps to index 0; ids whose shifted
     * value falls outside the array leave the image unchanged.
     */
    private void setPartImgSrc(int partId, ImageView imageView) {
        int pos = partId + 1;
        if (pos < StudyPathConstants.PART_ICON.length && pos >= 0) {
            imageView.setImageResource(StudyPathConstants.PART_ICON[pos]);
        }
    }


    public interface IOnShortPathItemNewListener {
        void onItemListener(StudyShortPathNewBean.DataBean.KnowledgePartVoListBean bean, int index);
    }

    public void setItemNewListener(IOnShortPathItemNewListener listener) {
        this.mItemNewListener = listener;
    }

    public void setHasNextPart(boolean hasNextPart) {
        this.mHasNextPart = hasNextPart;
    }

    /**
     * Views are looked up once per inflated row; imgBgId is filled in by onCreateViewHolder, not
     * here.
     */
    public static class ShortPathViewHolder extends RecyclerView.ViewHolder {
        ImageView imgBg;
        StudyPathPartNewView imgPart;
        ImageView imgCar;

        int imgBgId;

        public ShortPathViewHolder(View itemView) {
            super(itemView);
            imgBg = itemView.findViewById(R.id.image_path_bg);
            imgCar = itemView.findViewById(R.id.img_car);
            imgPart = itemView.findViewById(R.id.view_study_part);
        }

        public StudyPathPartNewView getImgPart() {
            return imgPart;
        }

        public ImageView getImageCar() {
            return imgCar;
        }
    }
}
