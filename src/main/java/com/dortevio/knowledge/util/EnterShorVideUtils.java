/*
 * Converts a VideoBean's video list into a ShortVideoBean and opens the clip-video screen with it.
 * The bean carries the calling package as its source, start index 0 and one item per video with
 * image, id, url and title. It is serialized to JSON and sent as the "data" extra of an intent for
 * the clip-video action. Any exception is caught and shown as a toast with a fixed message.
 */
package com.dortevio.knowledge.util;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.dortevio.conmonmodule.utils.GToast;
import com.dortevio.knowledge.mvvm.bean.ShortVideoBean;
import com.dortevio.knowledge.mvvm.bean.VideoBean;
import com.dortevio.network.http.GsonHelper;

import java.util.ArrayList;
import java.util.List;

public class EnterShorVideUtils {
    
    
    /**
     * 进入小视频
     */
    public static void enterVideo(Context mContext, VideoBean videoBean){
        try {
            // When the shared Utils check judges the value list empty, nothing happens: no
            // activity starts and no toast is shown.
            if (!com.dortevio.conmonmodule.utils.Utils.isEmpty(videoBean.getValue())){
                ShortVideoBean shortVideoBean = new ShortVideoBean();
                shortVideoBean.setFrom(mContext.getPackageName());
                // Index 0 points at the first entry of the item list built below, which keeps the
                // source order.
                shortVideoBean.setIndex(0);
                List<ShortVideoBean.ShortVideoBeanItem> videoItemList = new ArrayList<>();
                
                for (int i = 0; i < videoBean.getValue().size(); i++){
                    ShortVideoBean.ShortVideoBeanItem shortVideoBeanItem = new ShortVideoBean.ShortVideoBeanItem();
                    shortVideoBeanItem.setImageurl(videoBean.getValue().get(i).getImage());
                    shortVideoBeanItem.setFilecode(videoBean.getValue().get(i).getId());
                    shortVideoBeanItem.setVideourl(videoBean.getValue().get(i).getUrl());
                    if (!TextUtils.isEmpty(videoBean.getValue().get(i).getShowName())){
                        shortVideoBeanItem.setCovertitle(videoBean.getValue().get(i).getShowName());
                    } else{
                        shortVideoBeanItem.setCovertitle("");
                    }
                    videoItemList.add(shortVideoBeanItem);
                }
                shortVideoBean.setDatas(videoItemList);
                String shorVideoJson = GsonHelper.toJson(shortVideoBean);
                
                Intent intent = new Intent("com.dortevio.clipvideo.main");
                intent.putExtra("data", shorVideoJson);
                // startActivity throws when no activity handles the action; that exception lands
                // in the catch below.
                mContext.startActivity(intent);
                
            }
        } catch (Exception e){
            // A null videoBean or context also ends up here, since the dereference happens inside
            // the try.
            GToast.showToast(mContext, "未找到对应页面");
            e.printStackTrace();
        }
       
    }
}
