/*
 * Requests the video list and knowledge points for a video key, sending fixed ratio and stream
 * type values beside it.
 */
package com.dortevio.player.call;

import com.selvotec.annotation.CallGet;
import com.selvotec.annotation.CallResp;
import com.selvotec.annotation.ParamQuery;
import com.dortevio.netcall.NoahCall;
import com.dortevio.player.NoahPlayer;
import com.dortevio.player.call.bean.BeanPlayerVideosPoints;

/**
 * 获取视频列表及知识点
 *
 */
@CallGet("/knowledgegraph/ures/svc/famouseCource/getVideoListAndPoint_new")
@CallResp(BeanPlayerVideosPoints.class)
public class CallPlayerVideosPoints extends NoahCall {
    /**
     * The key is sent under the query name videoId.
     */
    @ParamQuery("videoId")
    private String videoKey;

    /**
     * Always 720, because nothing here changes it.
     */
    @ParamQuery("ratio")
    private int ratio = 720;

    /**
     * Always "hls", because nothing here changes it.
     */
    @ParamQuery("type")
    private String type = "hls";

    public CallPlayerVideosPoints(String videoKey) {
        this.videoKey = videoKey;
    }

    @Override
    protected String onBaseUrl() {
        return NoahPlayer.getsBaseUrlUres();
    }
}
