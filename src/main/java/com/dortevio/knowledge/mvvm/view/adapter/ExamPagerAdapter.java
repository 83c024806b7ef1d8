/*
 * Shows exam papers with two row kinds: entries whose item type is 2 become a load-more footer,
 * and all others become a paper card. Each card splits its name on the full-width space into a
 * headline and an explanation. It then picks background and button images from the adapter's type
 * and from whether the paper was already tested. Taps on a card or its button call itemExam, and a
 * tap on the footer calls loadMore; both pass the bound position and item to IExamItemListener.
 */
package com.dortevio.knowledge.mvvm.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dortevio.knowledge.R;
import com.dortevio.knowledge.mvvm.bean.ExamPagerAndTopicBean;

import java.util.List;

public class ExamPagerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Category chosen by the caller: 2, 3 and 4 each have their own card background and button
     * images, and any other value sets neither.
     */
    private int currentType = -1;
    private Context context;
    /**
     * Held by reference; getItemCount and binding read it directly, so the caller changes it and
     * then notifies the adapter.
     */
    private List<ExamPagerAndTopicBean> datas;
    private LayoutInflater inflater;

    public static final int TYPE_NORMAL = 1;//正常
    public static final int TYPE_FOOTER = 2;

    public ExamPagerAdapter(Context context, List<ExamPagerAndTopicBean> datas, int type){
        this.currentType = type;
        this.context = context;
        this.datas = datas;
        this.inflater = LayoutInflater.from(context);
    }

    /**
     * Optional; each click handler checks it for null at tap time.
     */
    private IExamItemListener iExamItemListener;

    public void setExamItemListen(IExamItemListener listen){
        this.iExamItemListener = listen;
    }

    /**
     * Inflates item_footer for TYPE_FOOTER and item_exampager for any other view type.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        if (viewType == TYPE_FOOTER){
            View view = inflater.inflate(R.layout.item_footer,viewGroup,false);
            return new FootHolder(view);
        }
        View view = inflater.inflate(R.layout.item_exampager,viewGroup,false);
        return new ConmonViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, final int i) {
        // Normal rows are skipped when the item is null; footer rows pass the item to loadMore
        // without a check.
        final ExamPagerAndTopicBean item = datas.get(i);
        if (viewHolder instanceof ConmonViewHolder){
            if (item != null) {
                // Type 1 papers take their name from getTitle and show tv_describe only when the
                // title has more than one part, without setting its text; other papers use
                // getChapterName and always show tv_describe with the fixed collection label.
                if (item.getExampagerTypeType() == 1) {
                    String[] titleStr = item.getTitle().split("　");
                    if (titleStr.length>1){
                        ((ConmonViewHolder) viewHolder).pager_name.setText(titleStr[0]);
                        StringBuilder sb = new StringBuilder();
                        for (int j=1;j<titleStr.length;j++){
                            sb.append(titleStr[j]);
                            if (j+1!=titleStr.length){
                                sb.append("　");
                            }
                        }
                        ((ConmonViewHolder) viewHolder).tv_explain.setText(sb);
                        ((ConmonViewHolder) viewHolder).tv_describe.setVisibility(View.VISIBLE);
                    }else {
                        ((ConmonViewHolder) viewHolder).pager_name.setText(titleStr[0]);
                        ((ConmonViewHolder) viewHolder).tv_explain.setText("");
                        ((ConmonViewHolder) viewHolder).tv_describe.setVisibility(View.INVISIBLE);
                    }
                } else {
                    // Same split and rejoin as above, applied to the chapter name.
                    String[] titleStr = item.getChapterName().split("　");
                    if (titleStr.length>1){
                        ((ConmonViewHolder) viewHolder).pager_name.setText(titleStr[0]);
                        StringBuilder sb = new StringBuilder();
                        for (int j=1;j<titleStr.length;j++){
                            sb.append(titleStr[j]);
                            if (j+1!=titleStr.length){
                                sb.append("　");
                            }
                        }
                        ((ConmonViewHolder) viewHolder).tv_explain.setText(sb);
                    }else {
                        ((ConmonViewHolder) viewHolder).pager_name.setText(titleStr[0]);
                        ((ConmonViewHolder) viewHolder).tv_explain.setText("");
                    }
                    ((ConmonViewHolder) viewHolder).tv_describe.setText("历年真题合集");
                    ((ConmonViewHolder) viewHolder).tv_describe.setVisibility(View.VISIBLE);
                }
                // Any non-zero getIstest picks the result variant of the button image; 0 picks the
                // plain one.
                if (currentType == 2) {//单元
                    ((ConmonViewHolder) viewHolder).bg_item_lin.setBackgroundResource(R.drawable.bg_remark_review_unit_test);
                    if (item.getIstest()!=0) {
                        ((ConmonViewHolder) viewHolder).btn_start_answer.setImageResource(R.drawable.btn_start_answer_unit_result);
                    }else {
                        ((ConmonViewHolder) viewHolder).btn_start_answer.setImageResource(R.drawable.btn_start_answer_unit);

                    }
                } else if (currentType == 3) {//期中期末
                    ((ConmonViewHolder) viewHolder).bg_item_lin.setBackgroundResource(R.drawable.bg_remark_review_centerandend_test);
                    if (item.getIstest()!=0) {
                        ((ConmonViewHolder) viewHolder).btn_start_answer.setImageResource(R.drawable.btn_start_answer_center_test_end_test_result);
                    }else {
                        ((ConmonViewHolder) viewHolder).btn_start_answer.setImageResource(R.drawable.btn_start_answer_center_test_end_test);
                    }
                } else if (currentType == 4) {//中考
                    ((ConmonViewHolder) viewHolder).bg_item_lin.setBackgroundResource(R.drawable.bg_remark_review_center_test);
                    ((ConmonViewHolder) viewHolder).btn_start_answer.setImageResource(R.drawable.btn_start_answer_link_center_test);
                    // The button image set just above is always replaced by one of the two
                    // branches below.
                    if (item.getIstest()!=0) {
                        ((ConmonViewHolder) viewHolder).btn_start_answer.setImageResource(R.drawable.btn_start_answer_link_center_test_result);
                    }else {
                        ((ConmonViewHolder) viewHolder).btn_start_answer.setImageResource(R.drawable.btn_start_answer_link_center_test);
                    }
                }
                ((ConmonViewHolder) viewHolder).bg_item_lin.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Card and button share the same handler body, so either tap reports i,
                        // the position this row was last bound at, and the same item.
                        if (iExamItemListener!=null){
                            iExamItemListener.itemExam(i,item);
                        }
                    }
                });
                ((ConmonViewHolder) viewHolder).btn_start_answer.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (iExamItemListener!=null){
                            iExamItemListener.itemExam(i,item);
                        }
                    }
                });
            }
        }else if (viewHolder instanceof FootHolder){

            ((FootHolder) viewHolder).load_more_lin.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The footer tap passes its own position and entry, which is the entry whose
                    // item type is 2.
                    if (iExamItemListener!=null){
                        iExamItemListener.loadMore(i,item);
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }

    /**
     * Only getItemType() == 2 yields the footer; every entry must be non-null, since its type is
     * read here.
     */
    @Override
    public int getItemViewType(int position) {
        ExamPagerAndTopicBean examPagerAndTopicBean = datas.get(position);
        if (examPagerAndTopicBean.getItemType() == 2){
            return TYPE_FOOTER;
        }
        return TYPE_NORMAL;
    }

    /**
     * Views are looked up once per inflated row and reused on every rebind.
     */
    static class ConmonViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout bg_item_lin;
        private TextView pager_name;
        private TextView tv_describe;
        private ImageView btn_start_answer;
        private TextView tv_explain;

        public ConmonViewHolder(@NonNull View view) {
            super(view);
            bg_item_lin = view.findViewById(R.id.bg_item_lin);
            pager_name = view.findViewById(R.id.pager_name);
            tv_describe = view.findViewById(R.id.tv_describe);
            btn_start_answer = view.findViewById(R.id.btn_start_answer);
            tv_explain = view.findViewById(R.id.tv_explain);
        }
    }

    static class FootHolder extends RecyclerView.ViewHolder{
        private LinearLayout load_more_lin;
        public FootHolder(@NonNull View view) {
            super(view);
            load_more_lin = view.findViewById(R.id.load_more_lin);
        }
    }

    /**
     * itemExam reports taps on a card or its start button; loadMore reports taps on the footer
     * row.
     */
    public interface IExamItemListener{
        void itemExam(int position,ExamPagerAndTopicBean item);

        void loadMore(int position,ExamPagerAndTopicBean item);
    }
}
