/*
 * Lists short videos as cards with a name and a cover image, using BaseQuickAdapter with the
 * weike_item layout. Tapping a cover opens PlayVideoActivity for that video.
 */
package com.dortevio.math.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dortevio.math.R;
import com.dortevio.math.model.WeiKeVideoData;
import com.dortevio.math.ui.PlayVideoActivity;

import java.util.List;

public class WeiKeAdapter extends BaseQuickAdapter<WeiKeVideoData, BaseViewHolder> {
    private Context context;
    private OnItemClick mOnItemClick;

    public WeiKeAdapter(Context context, List<WeiKeVideoData> data) {
        super(R.layout.weike_item, data);
        this.context = context;
    }

    public interface OnItemClick {
        void onClick(int position);
    }

    public void setOnItemClick(OnItemClick onItemClick) {
        this.mOnItemClick = onItemClick;
    }

    @Override
    protected void convert(@NonNull BaseViewHolder baseViewHolder, WeiKeVideoData weiKeVideoData) {
        baseViewHolder.setText(R.id.tv_item_book_name, weiKeVideoData.getName());

        ImageView imgWCover = baseViewHolder.getView(R.id.iv_item_wk_cover);
        // Glide loads the cover from the same URL that is later passed on as the video.
        Glide.with(context).load(weiKeVideoData.getHvideoUrl()).into(imgWCover);

        // A new listener is set on every bind, so a recycled cover always opens the video of the
        // item now bound to it.
        imgWCover.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, PlayVideoActivity.class);
                intent.putExtra("VD_NAME",weiKeVideoData.getName());
                // VD_ID holds the video URL from getHvideoUrl, not a separate id.
                intent.putExtra("VD_ID",weiKeVideoData.getHvideoUrl());
                context.startActivity(intent);
            }
        });
    }


}
