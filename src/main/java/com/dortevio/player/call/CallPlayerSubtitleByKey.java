/*
 * Requests subtitle data for a video named by a string code, using a fixed path on the ULearning
 * base address. On a successful response, the subtitle value is stored as JSON text through
 * DbUtilHolder in a row whose id is that code.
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
import com.dortevio.teachingvideo.entities.EntityVideoSubtitleByCode;

/**
 * 获取字幕列表
 *
 */
@CallGet("/uLearningTut/svc/famouseCource/2/getVideoSubtitleByCode")
@CallResp(BeanPlayerSubtitle.class)
public class CallPlayerSubtitleByKey extends NoahCall {
    /**
     * Sent under the query name videocode, even though the field is called videoKey.
     */
    @ParamQuery("videocode")
    private String videoKey;

    @Override
    protected String onBaseUrl() {
        return NoahPlayer.getBaseUrlULearning();
    }

    public CallPlayerSubtitleByKey(String videoKey) {
        this.videoKey = videoKey;
    }

    @Override
    protected boolean onSaveCache(Response response) {
        // A failed response skips the database write and returns false without calling the parent.
        if (!response.isSuccess()) {
            return false;
        }

        BeanPlayerSubtitle bean = (BeanPlayerSubtitle)response.getBean();
        Gson gson = new Gson();
        String data = gson.toJson(bean.getValue());

        EntityVideoSubtitleByCode entityVideoSubtitle = new EntityVideoSubtitleByCode();
        // The raw code string is the row id, so later reads look the row up by that same code.
        entityVideoSubtitle.setId(this.videoKey);
        entityVideoSubtitle.setData(data);

        try {
            DbUtilHolder.getInstance().saveOrUpdate(entityVideoSubtitle);
        } catch (DbException e) {
            e.printStackTrace();
        }
        return super.onSaveCache(response);
    }
}
