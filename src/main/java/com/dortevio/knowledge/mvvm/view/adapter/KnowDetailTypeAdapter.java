/*
 * Renders each detail menu entry as one image tab and forwards taps on it. convert picks one of
 * three icon families from the subject id in NetworkEnvironment. It then picks a selected or
 * normal icon by comparing the row position with selectedPosition, and hides entries with menu ids
 * 13 and 9. The click listener passes the holder and the bind-time position to the base adapter's
 * mOnItemClickListener. The caller must therefore update selectedPosition and refresh the list
 * itself.
 */
package com.dortevio.knowledge.mvvm.view.adapter;

import android.content.Context;
import android.view.View;

import com.dortevio.knowledge.R;
import com.dortevio.knowledge.base.BaseRecyclerAdapter;
import com.dortevio.knowledge.base.BaseRecyclerHolder;
import com.dortevio.knowledge.mvvm.bean.KnowlesgeDetailsListBean;
import com.dortevio.knowledge.network.NetworkEnvironment;

import java.util.List;

public class KnowDetailTypeAdapter extends BaseRecyclerAdapter<KnowlesgeDetailsListBean.DataDTO.MenuListDTO>{
/**
 * Position of the highlighted tab. The default -1 matches no row, so every icon starts in its
 * normal state. It is read only in convert, so a new value shows on the next rebind.
 */
public int selectedPosition = -1;

    public KnowDetailTypeAdapter(Context context, List<KnowlesgeDetailsListBean.DataDTO.MenuListDTO> datas) {
        // Every row inflates knowledge_details_list_item, whose list_item view is the image that
        // receives the icon and the tap.
        super(context, datas, R.layout.knowledge_details_list_item);
    }
    @Override
    protected void convert(BaseRecyclerHolder holder, int position, KnowlesgeDetailsListBean.DataDTO.MenuListDTO item) {
            // A null item gets no icon and no visibility change, but the click listener below is
            // still attached.
            if (item != null) {
                // Rows are recycled, so a view hidden earlier by the 13 or 9 case is made visible
                // again before its icon is chosen. Without this, a reused row could stay hidden.
                holder.setVisibility(R.id.list_item,View.VISIBLE);
                // Subjects 2, 7, 8, 9 and 10 use the plain icon set and subjects 3 and 1 use the
                // english set. Any other subject falls back to the same plain set as this branch.
                if (NetworkEnvironment.getSubjectId() == 2 || NetworkEnvironment.getSubjectId() == 7
                        || NetworkEnvironment.getSubjectId() == 8|| NetworkEnvironment.getSubjectId() == 9|| NetworkEnvironment.getSubjectId() == 10){
                    // Each case switches between a _select and a _nor drawable. For example, menu
                    // id 3 at position 2 with selectedPosition 2 shows knowledge_example_select.
                    // Menu ids without a case get no image set in this pass.
                    switch (item.getMenuId()){
                        case 2:
                            // The highlight follows the row position, not the menu id, so it stays
                            // on the same row index when the data behind it changes.
                            if (selectedPosition == position) {
                                holder.setImageResource(R.id.list_item,R.drawable.knowledge_study_select);

                            }else {
                                holder.setImageResource(R.id.list_item, R.drawable.knowledge_study_nor);
                            }
                            break;
                        case 13:
                            if (selectedPosition == position) {
                                holder.setImageResource(R.id.list_item,R.drawable.knowledge_yazhouti_select);
                            }else {
                                holder.setImageResource(R.id.list_item, R.drawable.knowledge_yazhouti_nor);
                            }

                            // Menu id 13 still receives its icon but is then hidden, so the row is
                            // not shown.
                            holder.setVisibility(R.id.list_item,View.GONE);
                            break;
                        case 3:
                            if (selectedPosition == position) {
                                holder.setImageResource(R.id.list_item, R.drawable.knowledge_example_select);

                            }else {
                                holder.setImageResource(R.id.list_item, R.drawable.knowledge_example_nor);
                            }
                            break;
                        case 4:
                            if (selectedPosition == position) {
                                holder.setImageResource(R.id.list_item, R.drawable.knowledge_test_select);

                            }else {
                                holder.setImageResource(R.id.list_item,R.drawable.knowledge_test_nor);
                            }

                            break;

                        case 9:
                            if (selectedPosition == position) {
                                holder.setImageResource(R.id.list_item, R.drawable.icon_mistake_pree);
                            }else {
                                holder.setImageResource(R.id.list_item, R.drawable.icon_mistake_nor);
                            }
                            // Menu id 9 is hidden the same way after its icon is set.
                            holder.setVisibility(R.id.list_item,View.GONE);
                            break;
                        default:
                            break;
                    }

                }else {
                    // Same menu ids as the first branch, mapped to the english-named drawables.
                    if (NetworkEnvironment.getSubjectId() == 3 || NetworkEnvironment.getSubjectId() == 1 ){
                        switch (item.getMenuId()){
                            case 2:
                                if (selectedPosition == position) {
                                    holder.setImageResource(R.id.list_item,R.drawable.knowledge_study_english_select);

                                }else {
                                    holder.setImageResource(R.id.list_item, R.drawable.knowledge_study_english_nor);
                                }
                                break;
                            case 13:
                                if (selectedPosition == position) {
                                    holder.setImageResource(R.id.list_item,R.drawable.knowledge_yazhouti_english_select);
                                }else {
                                    holder.setImageResource(R.id.list_item, R.drawable.knowledge_yazhouti_english_nor);
                                }
                                holder.setVisibility(R.id.list_item,View.GONE);
                                break;
                            case 3:
                                if (selectedPosition == position) {
                                    holder.setImageResource(R.id.list_item, R.drawable.knowledge_example_english_select);

                                }else {
                                    holder.setImageResource(R.id.list_item, R.drawable.knowledge_example_english_nor);
                                }
                                break;
                            case 4:
                                if (selectedPosition == position) {
                                    holder.setImageResource(R.id.list_item, R.drawable.knowledge_test_english_select);

                                }else {
                                    holder.setImageResource(R.id.list_item, R.drawable.knowledge_test_english_nor);
                                }

                                break;

                            case 9:
                                if (selectedPosition == position) {
                                    holder.setImageResource(R.id.list_item, R.drawable.mistake_pree_english_select);
                                }else {
                                    holder.setImageResource(R.id.list_item, R.drawable.mistake_nor);
                                }
                                holder.setVisibility(R.id.list_item,View.GONE);
                                break;
                            default:
                                break;
                        }
                    }else {
                        // Fallback for every other subject id, using the same mapping as the first
                        // branch.
                        switch (item.getMenuId()){
                            case 2:
                                if (selectedPosition == position) {
                                    holder.setImageResource(R.id.list_item,R.drawable.knowledge_study_select);

                                }else {
                                    holder.setImageResource(R.id.list_item, R.drawable.knowledge_study_nor);
                                }
                                break;
                            case 13:
                                if (selectedPosition == position) {
                                    holder.setImageResource(R.id.list_item,R.drawable.knowledge_yazhouti_select);
                                }else {
                                    holder.setImageResource(R.id.list_item, R.drawable.knowledge_yazhouti_nor);
                                }

                                holder.setVisibility(R.id.list_item,View.GONE);
                                break;
                            case 3:
                                if (selectedPosition == position) {
                                    holder.setImageResource(R.id.list_item, R.drawable.knowledge_example_select);

                                }else {
                                    holder.setImageResource(R.id.list_item, R.drawable.knowledge_example_nor);
                                }
                                break;
                            case 4:
                                if (selectedPosition == position) {
                                    holder.setImageResource(R.id.list_item, R.drawable.knowledge_test_select);

                                }else {
                                    holder.setImageResource(R.id.list_item,R.drawable.knowledge_test_nor);
                                }

                                break;

                            case 9:
                                if (selectedPosition == position) {
                                    holder.setImageResource(R.id.list_item, R.drawable.icon_mistake_pree);
                                }else {
                                    holder.setImageResource(R.id.list_item, R.drawable.icon_mistake_nor);
                                }
                                holder.setVisibility(R.id.list_item,View.GONE);
                                break;
                            default:
                                break;
                        }
                    }

                }
            }

        // The listener is set again on every bind and replaces the one on the recycled view. The
        // position it reports is therefore the one this row was last bound with. The call is
        // skipped when no listener is set.
        holder.getImageView(R.id.list_item).setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                if(mOnItemClickListener != null){
                    mOnItemClickListener.onItemClick(holder, position);
                }
            }
        });
    }

}
