/*
 * Handles a video address response. On success it builds an EntityVideoNet from the response bean,
 * lets the subclass fill in its video id, and saves or updates that row in the local database
 * before deferring to the superclass.
 */
package com.dortevio.player.call;

import com.lidroid.xutils.exception.DbException;
import com.selvotec.Response;
import com.selvotec.annotation.ParamQuery;
import com.dortevio.netcall.NoahCall;
import com.dortevio.player.call.bean.BeanPlayerUrl;
import com.dortevio.player.util.DbUtilHolder;
import com.dortevio.teachingvideo.entities.EntityVideoNet;

/**
 * 获取视频链接的基类：带清晰度参数，成功后把地址存入 video_net 表
 */
public abstract class BaseCallVideoUrl extends NoahCall {
    @ParamQuery("ratio")
    protected int ratio;

    /**
     * 视频名称（不作为参数发送）
     */
    protected String videoName;

    /**
     * 由子类填入视频 id
     */
    protected abstract void onSaveCache(EntityVideoNet entityVideoNet);

    @Override
    protected boolean onSaveCache(Response response) {
        if (!response.isSuccess()) {
            return false;
        }
        // The bean is cast without a check, so the response must carry a BeanPlayerUrl.
        BeanPlayerUrl bean = (BeanPlayerUrl) response.getBean();
        if (bean == null || bean.getValue() == null) {
            return false;
        }
        BeanPlayerUrl.Value value = bean.getValue();
        EntityVideoNet entityVideoNet = new EntityVideoNet();
        entityVideoNet.setVideoUrl(value.getUrl());
        // Example: the server gives ratio 0 and 720 was requested, so 720 is stored.
        entityVideoNet.setRatio(value.getRatio() > 0 ? value.getRatio() : ratio);
        entityVideoNet.setSupportRatios(value.getSupportRatios());
        onSaveCache(entityVideoNet);
        try {
            DbUtilHolder.getInstance().saveOrUpdate(entityVideoNet);
        } catch (DbException e) {
            e.printStackTrace();
        }
        return super.onSaveCache(response);
    }
}
