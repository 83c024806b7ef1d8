/*
 * Feeds catalog groups to a list widget, one cell per entry of moreVideoModels. Each cell also
 * receives the separate source list from setMoreVideoModelSource, the selected video id, its
 * position and the click listener. The adapter holds the static cover cache that VideoItemView
 * reads and fills, which release empties.
 */
package com.dortevio.clipvideo.view.customview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.dortevio.clipvideo.model.MoreVideoModel.MoreCatalogVideo;
import com.dortevio.clipvideo.view.customview.VideoItemView.OnVideoItemClickListener;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;

public class VideoItemViewAdpter extends BaseAdapter {

    //缓存Adapter中全局Item的背景图片
    public static HashMap<String, SoftReference<Drawable>> bgItems = new HashMap<String, SoftReference<Drawable>>();
    private String selectVideoId = "";

    private Context mContext;
    private ArrayList<MoreCatalogVideo> moreVideoModels;
    private ArrayList<MoreCatalogVideo> moreVideoModelsSource;
    private OnVideoItemClickListener mOnVideoItemClickListener;

    public VideoItemViewAdpter(Context context, ArrayList<MoreCatalogVideo> videosData , String seletctvideo , OnVideoItemClickListener ls) {
        this.moreVideoModels = videosData;
        this.mContext = context;
        this.mOnVideoItemClickListener = ls;
        this.selectVideoId = seletctvideo;
    }


    /**
     * Replaces the shown list only; notifyDataSetChanged is not called here.
     */
    public void setMoreVideoModel(ArrayList<MoreCatalogVideo> videosData){
        this.moreVideoModels = videosData;
    }

    /**
     * Until this is called, getView hands each cell a null source list.
     */
    public void setMoreVideoModelSource(ArrayList<MoreCatalogVideo> videosData){
        this.moreVideoModelsSource = videosData;
    }


    @Override
    public int getCount() {
        if (moreVideoModels != null){
            return moreVideoModels.size();
        }else {
            return 0;
        }
    }

    @Override
    public Object getItem(int position) {
        return moreVideoModels.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Reuses convertView only when it is a SessionVideoView; any other recycled view is dropped
     * and a new cell built.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SessionVideoView itemView = null;
        if (convertView != null && convertView instanceof SessionVideoView) {
            itemView = (SessionVideoView) convertView;
        } else {
            itemView = new SessionVideoView(mContext);
        }

        itemView.setData(moreVideoModelsSource , moreVideoModels.get(position) , selectVideoId , position , mOnVideoItemClickListener);

        return itemView;
    }

    /**
     * The map is static, so this drops cached covers for every adapter instance and every
     * VideoItemView, not just this one.
     */
    public void release() {
        bgItems.clear();
    }

}
