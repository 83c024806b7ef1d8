/*
 * Requests the subtitle data for a video picked out by course, catalog, step and video ids, and
 * keeps a local copy of it. The base address comes from NoahPlayer. onSuffixUrl then picks one of
 * two paths from the isFromOse flag, so setFromOse has to be called before the request address is
 * built. On a successful response, the subtitle value is turned into JSON text and saved under
 * videoId through DbUtilHolder. A database error is printed but does not stop the parent cache
 * handling.
 */
package com.dortevio.player.call;

import com.google.gson.Gson;
import com.lidroid.xutils.exception.DbException;
import com.selvotec.Response;
import com.selvotec.annotation.CallGet;
import com.selvotec.annotation.CallResp;
import com.selvotec.annotation.ParamQuery;
import com.dortevio.netcall.NoahCall;
import com.dortevio.player.NoahPlayer;
import com.dortevio.player.call.bean.BeanPlayerSubtitle;
import com.dortevio.player.util.DbUtilHolder;
import com.dortevio.teachingvideo.entities.EntityVideoSubtitleById;

/**
 * 获取字幕列表
 */
@CallGet("")
@CallResp(BeanPlayerSubtitle.class)
public class CallPlayerSubtitleById extends NoahCall {
    /**
     * Defaults to false, which keeps the standard subtitle path; it is not sent as a query
     * parameter.
     */
    private boolean isFromOse;
    @ParamQuery("courseId")
    private int courseId;
    @ParamQuery("catalogId")
    private int catalogId;
    @ParamQuery("stepId")
    private int stepId;
    @ParamQuery("videoId")
    private int videoId;

    public CallPlayerSubtitleById(int courseId, int catalogId, int stepId, int videoId) {
        this.courseId = courseId;
        this.catalogId = catalogId;
        this.stepId = stepId;
        this.videoId = videoId;
    }

    public void setFromOse(boolean fromOse) {
        isFromOse = fromOse;
    }

    @Override
    protected String onBaseUrl() {
        return NoahPlayer.getsBaseUrlUres();
    }

    @Override
    protected String onSuffixUrl() {
        // The @CallGet value is empty, so the full path comes from here.
        String suffixUrl = "/knowledgegraph/ures/svc/famouseCource/getVideoSubtitle";
        if (isFromOse) {
            suffixUrl = "/knowledgegraph/ures/svc/famouseCource/getForeignVideoSubtitle";
        }
        return suffixUrl;
    }


    @Override
    protected boolean onSaveCache(Response response) {
        // A failed response writes nothing and returns false without reaching the parent's
        // onSaveCache.
        if (!response.isSuccess()) {
            return false;
        }
        BeanPlayerSubtitle bean = (BeanPlayerSubtitle)response.getBean();
        Gson gson = new Gson();
        // Only the value part of the bean is stored, as Gson JSON text, and not the whole
        // response.
        String data = gson.toJson(bean.getValue());

        EntityVideoSubtitleById entityVideoSubtitle = new EntityVideoSubtitleById();
        // The row is tied to the numeric video id only, not to the course, catalog or step ids.
        entityVideoSubtitle.setVideoId(this.videoId);
        entityVideoSubtitle.setData(data);

        try {
            DbUtilHolder.getInstance().saveOrUpdate(entityVideoSubtitle);
        } catch (DbException e) {
            e.printStackTrace();
        }

        return super.onSaveCache(response);
    }
}
