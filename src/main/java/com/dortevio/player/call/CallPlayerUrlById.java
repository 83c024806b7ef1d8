/*
 * Requests a playable video address by numeric video id and ratio, reusing the query handling of
 * BaseCallVideoUrl through superClassParam. On Android 10 (API 29) and later, an extra labVersion
 * parameter is added. The cache hook puts the integer id on the network entity.
 */
package com.dortevio.player.call;

import android.os.Build;

import com.selvotec.annotation.CallGet;
import com.selvotec.annotation.CallResp;
import com.selvotec.annotation.ParamQuery;
import com.selvotec.core.Param;
import com.selvotec.core.Params;
import com.dortevio.player.NoahPlayer;
import com.dortevio.player.call.bean.BeanPlayerUrl;
import com.dortevio.teachingvideo.entities.EntityVideoNet;

/**
 * 获取视频链接
 *
 */
@CallGet(value="/uLearningTut/svc/famouseCource/2/getVedio", superClassParam=true)
@CallResp(BeanPlayerUrl.class)
public class CallPlayerUrlById extends BaseCallVideoUrl {
    @ParamQuery("id")
    private int videoId;

    public CallPlayerUrlById(int videoID, int ratio) {
        this.videoId = videoID;
        // ratio is an inherited field from BaseCallVideoUrl.
        this.ratio = ratio;
    }

    @Override
    protected String onBaseUrl() {
        return NoahPlayer.getBaseUrlULearning();
    }

    @Override
    protected Params onParamQuery() {
        // Starts from the parent's parameters so the inherited ones stay, then appends to them.
        Params params = super.onParamQuery();
        // Build.VERSION_CODES.Q is API level 29; older devices send the request without
        // labVersion.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            params.add(new Param("labVersion", String.valueOf(1), false));
        }
        return params;
    }

    @Override
    protected void onSaveCache(EntityVideoNet entityVideoNet) {
        // Fills the integer id field of the entity given by the base class; the string id is left
        // as it is.
        entityVideoNet.setVideoIdInt(videoId);
    }
}
