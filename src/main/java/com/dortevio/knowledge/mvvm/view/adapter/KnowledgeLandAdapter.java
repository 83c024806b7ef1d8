/*
 * Lists subject names as selectable tabs, styling each row only from the item's isSelected flag. A
 * selected subject gets bold text, the highlighted background and colour, and a smaller start
 * margin. Other subjects get normal weight, the plain background and a wider margin. Taps go to
 * the listener set through setOnItemClickListener, which receives this adapter, the position and
 * the item, so the caller changes the flags and refreshes.
 */
package com.dortevio.knowledge.mvvm.view.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.dortevio.knowledge.R;
import com.dortevio.knowledge.base.BaseRecyclerAdapter;
import com.dortevio.knowledge.base.BaseRecyclerHolder;
import com.dortevio.knowledge.mvvm.bean.SubjectPair;
import com.dortevio.pointline.utils.UIUtil;

import java.util.List;

public class KnowledgeLandAdapter extends BaseRecyclerAdapter<SubjectPair> {

    /**
     * These are static and recomputed in every constructor, so all instances share the pixel
     * values from the most recently created adapter's context.
     */
    private static int MARGIN_START = 0;
    private static int MARGIN_START_SELECTED = 0;

    public KnowledgeLandAdapter(Context context, List<SubjectPair> datas) {
        super(context, datas, R.layout.item_land_subject);
        // dip2px converts 63 and 37 dp into pixels for this context. The selected label sits 26 dp
        // closer to the start than the others.
        MARGIN_START = UIUtil.dip2px(context, 63);
        MARGIN_START_SELECTED = UIUtil.dip2px(context, 37);
    }

    @Override
    protected void convert(BaseRecyclerHolder holder, int position, SubjectPair item) {
        RelativeLayout.LayoutParams layoutParams;
        holder.setText(R.id.tv_item_subject_name, item.getSubjectName());
        // Both branches set text size, typeface, colour, background and margin on every bind,
        // because recycled rows keep whatever the previous item set.
        if (item.isSelected()) {
            holder.setTextColor(R.id.tv_item_subject_name, mContext.getResources().getColor(R.color.color_know_subject_item_text));
            holder.setBackgroundResource(R.id.tv_item_subject_name, R.drawable.ic_know_subject_bg_h);
            holder.setVisibility(R.id.iv_item_selected_bg, View.GONE);
            holder.getTextView(R.id.tv_item_subject_name).setTextSize(TypedValue.COMPLEX_UNIT_DIP, 24);
            holder.getTextView(R.id.tv_item_subject_name).setTypeface(Typeface.DEFAULT, Typeface.BOLD);
            // The cast requires the label's parent to be a RelativeLayout. Width and height are
            // reset to wrap content each time.
            layoutParams = (RelativeLayout.LayoutParams) holder.getTextView(R.id.tv_item_subject_name).getLayoutParams();
            layoutParams.width = LinearLayout.LayoutParams.WRAP_CONTENT;
            layoutParams.height = LinearLayout.LayoutParams.WRAP_CONTENT;
            layoutParams.setMarginStart(MARGIN_START_SELECTED);
        } else {
            holder.setTextColor(R.id.tv_item_subject_name, mContext.getResources().getColor(R.color.color_know_subject_item_text_n));
            holder.setBackgroundResource(R.id.tv_item_subject_name, R.drawable.ic_know_subject_bg_n);
            holder.setVisibility(R.id.iv_item_selected_bg, View.GONE);
            holder.getTextView(R.id.tv_item_subject_name).setTextSize(TypedValue.COMPLEX_UNIT_DIP, 24);
            holder.getTextView(R.id.tv_item_subject_name).setTypeface(Typeface.DEFAULT, Typeface.NORMAL);
            layoutParams = (RelativeLayout.LayoutParams) holder.getTextView(R.id.tv_item_subject_name).getLayoutParams();
            layoutParams.width = LinearLayout.LayoutParams.WRAP_CONTENT;
            layoutParams.height = LinearLayout.LayoutParams.WRAP_CONTENT;
            layoutParams.setMarginStart(MARGIN_START);
        }
        // The tap is taken on the whole row container, not the text view. Taps are ignored while
        // no listener is set.
        holder.getView(R.id.layout_item_subject_container).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != mOnItemClickListener) {
                    mOnItemClickListener.onItemClick(KnowledgeLandAdapter.this, position, item);
                }
            }
        });

    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    /**
     * Declared here with its own callback type, so it hides the base adapter's field of the same
     * name, and convert reads only this one.
     */
    public OnItemClickListener mOnItemClickListener;

    public interface OnItemClickListener {
        void onItemClick(KnowledgeLandAdapter adapter, int position, SubjectPair item);
    }

}
