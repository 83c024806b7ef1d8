/*
 * Binds each saved-knowledge entry to one row of a RecyclerView, setting a category label, an
 * HTML-rendered title, a formatted creation time, a selection icon and a subject-specific
 * background. Binding state comes entirely from the bean's type, edit and select flags, so every
 * bind sets both branches of each visual property. Taps on the selection icon are forwarded to a
 * listener registered through the setter; the adapter itself never changes the bean's flags.
 */
package com.dortevio.knowledge.mvvm.view;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;

import com.dortevio.conmonmodule.utils.TimeDayUtils;
import com.dortevio.knowledge.R;
import com.dortevio.knowledge.base.BaseRecyclerAdapter;
import com.dortevio.knowledge.base.BaseRecyclerHolder;
import com.dortevio.knowledge.mvvm.bean.KnowledgeCollectBean;

import java.util.List;

public class KnowledgeCollectAdapter extends BaseRecyclerAdapter<KnowledgeCollectBean.DataBean> {
    private static final int TYPE_CHECK_ERROR         = 1;
    private static final int TYPE_FIND_SAME         = 2;
    private  int  currentType = -1;


    /**
     * Callback that receives the row position and its bean when the selection icon is tapped.
     */
    interface ISelectItemListen{
        void selectItem(int position, KnowledgeCollectBean.DataBean dataBean);
    }
    private ISelectItemListen iSelectItemListen;
    /**
     * Passes the row layout to the base adapter, so every item uses the same
     * item_knowledge_collect view.
     */
    public  KnowledgeCollectAdapter(Context context, List<KnowledgeCollectBean.DataBean> datas) {
        super(context, datas, R.layout.item_knowledge_collect);
    }

    @Override
    protected void convert(BaseRecyclerHolder holder, int position, KnowledgeCollectBean.DataBean item) {

        // A null item leaves the recycled row showing whatever the previous bind set.
        if(item != null)
        {
           int  type = item.getType();
           // Only type 1 gets the first label; any other value, including 0 or unknown types,
           // falls to the second.
           if(type ==1){
               holder.getTextView(R.id.tv_type).setText("【查错因】");

           }
           else{
               holder.getTextView(R.id.tv_type).setText("【找同类】");
           }
           // TextUtils.isEmpty treats null and "" alike, so both clear the title instead of
           // passing them to Html.fromHtml.
           if(TextUtils.isEmpty(item.getTitle())){
               holder.getTextView(R.id.tv_knowledge_title).setText("");
           }
           else {
               holder.getTextView(R.id.tv_knowledge_title).setText(Html.fromHtml(item.getTitle()));
           }
           holder.getTextView(R.id.collect_time).setText(TimeDayUtils.getDayDateAndTime(item.getCreateTime()));

           // Visibility and drawable are set in both branches because holders are recycled;
           // skipping the else would leave a prior row's state behind.
           if(item.isEdit()){
               holder.getImageView(R.id.collect_select).setVisibility(View.VISIBLE);
           }
           else{
               holder.getImageView(R.id.collect_select).setVisibility(View.GONE);
           }
           // The select drawable is set even while the icon is GONE, so it is already correct when
           // edit mode turns on.
           if(item.isSelect()){
               holder.getImageView(R.id.collect_select).setBackgroundResource(R.drawable.collect_select);
           }
           else{
               holder.getImageView(R.id.collect_select).setBackgroundResource(R.drawable.collect_unselect);
           }
            String   subject =item.getSubjectName();

            // map the subject name to its background index
            int    value = -1;
            // An unlisted subject leaves value at -1, so the row's background is cleared.
            switch (subject) {
                case "语文":
                    value = 0;
                    break;
                case "数学":
                    value = 2;
                    break;
                case "英语":
                    value = 1;
                    break;
                case "政治":
                    value = 4;
                    break;
                case "物理":
                    value = 5;
                    break;
                case "化学":
                    value = 3;
                    break;
                case "生物":
                    value = 6;
                    break;
                case "历史":
                    value = 10;
                    break;
                case "地理":
                    value = 7;
                    break;
                case "科学":
                    value = 8;
                    break;
                case "道德与法治":
                    value = 9;
                    break;
            }
           // The index is resolved to a drawable in a second step; for example, the subject that
           // yields 2 gets icon_collect_math, and -1 hits default and clears the background with
           // resource 0.
           switch (value){
               case 0:
                     holder.getView(R.id.bg_collect_item).setBackgroundResource(R.drawable.icon_collect_chinese);
                   break;
               case 1:
                   holder.getView(R.id.bg_collect_item).setBackgroundResource(R.drawable.icon_collect_english);
                   break;
               case 2:
                   holder.getView(R.id.bg_collect_item).setBackgroundResource(R.drawable.icon_collect_math);
                   break;
               case 3:
                   holder.getView(R.id.bg_collect_item).setBackgroundResource(R.drawable.icon_collect_chemistry);
                   break;
               case 4:
                   holder.getView(R.id.bg_collect_item).setBackgroundResource(R.drawable.icon_collect_politics);
                   break;
               case 5:
                   holder.getView(R.id.bg_collect_item).setBackgroundResource(R.drawable.icon_collect_physics);
                   break;
               case 6:
                   holder.getView(R.id.bg_collect_item).setBackgroundResource(R.drawable.icon_collect_biology);
                   break;
               case 7:
                   holder.getView(R.id.bg_collect_item).setBackgroundResource(R.drawable.icon_collect_geography);
                   break;
               case 8:
                   holder.getView(R.id.bg_collect_item).setBackgroundResource(R.drawable.icon_collect_science);
                   break;
               case 9:
                   holder.getView(R.id.bg_collect_item).setBackgroundResource(R.drawable.icon_collect_morality);
                   break;
               case 10:
                   holder.getView(R.id.bg_collect_item).setBackgroundResource(R.drawable.icon_collect_history);
                   break;
               default:
                   holder.getView(R.id.bg_collect_item).setBackgroundResource(0);
                   break;
           }

                    // A new listener is attached on every bind, replacing the old one, so the
                    // captured position and item always match the current row.
                    holder.getImageView(R.id.collect_select).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The listener is read at click time, so registering it after rows are
                            // bound still takes effect.
                            if(iSelectItemListen !=null){
                                iSelectItemListen.selectItem(position,item);
                            }
                        }
                    });

        }



    }
    /**
     * Replaces any earlier listener; passing null makes icon taps do nothing.
     */
    public void setISelectItemListen(ISelectItemListen listen){
        this.iSelectItemListen =listen;
    }

}
