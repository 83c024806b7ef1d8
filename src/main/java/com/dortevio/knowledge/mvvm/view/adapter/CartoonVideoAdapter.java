/*
 * Fills each cartoon video row with a title and a cover image that Glide loads from the item's
 * thumbnail URL. When there is no URL it falls back to a default drawable, and a null item leaves
 * the row's views untouched.
 */
package com.dortevio.knowledge.mvvm.view.adapter;

import android.content.Context;
import android.text.TextUtils;

import com.bumptech.glide.Glide;
import com.dortevio.knowledge.R;
import com.dortevio.knowledge.base.BaseRecyclerAdapter;
import com.dortevio.knowledge.base.BaseRecyclerHolder;
import com.dortevio.knowledge.mvvm.bean.CartoonVideoBean;
import com.dortevio.network.util.klog.KLog;

import java.util.List;

public class CartoonVideoAdapter extends BaseRecyclerAdapter<CartoonVideoBean.DataDTO> {

    public CartoonVideoAdapter(Context context, List<CartoonVideoBean.DataDTO> datas) {
        super(context, datas, R.layout.fragment_cartoon_video_item);
    }

    @Override
    protected void convert(BaseRecyclerHolder holder, int position, CartoonVideoBean.DataDTO item) {
        if (item != null) {
            // The media show name wins when it is non-empty; otherwise the plain show name is
            // shown, even if that is empty or null.
            if (!TextUtils.isEmpty(item.getMediaShowName())){
                holder.setText(R.id.cartoon_video_name,item.getMediaShowName());
            }else{
                holder.setText(R.id.cartoon_video_name,item.getShowName());
            }
            if (!TextUtils.isEmpty(item.getThumbnailUrl())){
                KLog.e("huanuhfdshf","-----> "+item.getThumbnailUrl());
                Glide.with(mContext).load(item.getThumbnailUrl()).into(holder.getImageView(R.id.bg_cartoon_video));
            }else{
                // Loading null clears any image Glide put into this view for an earlier item, so
                // the default background set next is not covered.
                Glide.with(mContext).load((String) null).into(holder.getImageView(R.id.bg_cartoon_video));
                holder.setBackgroundResource(R.id.bg_cartoon_video,R.drawable.vvideo_default_small);
            }
        }
    }
}
