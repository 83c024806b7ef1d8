/*
 * Requests pause-point table information for one video id, the only query parameter, on the ures
 * base address.
 */
package com.dortevio.player.call;

import com.selvotec.annotation.CallGet;
import com.selvotec.annotation.CallResp;
import com.selvotec.annotation.ParamQuery;
import com.dortevio.netcall.NoahCall;
import com.dortevio.player.NoahPlayer;
import com.dortevio.player.call.bean.BeanPlayerVideosPointsPause;

/**
 * 获取视频暂停点信息
 *
 */
@CallGet("/knowledgegraph/ures/svc/famouseCource/getSuspendTableInfo")
@CallResp(BeanPlayerVideosPointsPause.class)
public class CallPlayerVideosPointsPause extends NoahCall {
    /**
     * Sent as given; a null id is passed on to the request layer.
     */
    @ParamQuery("videoId")
    private String videoId;

    public CallPlayerVideosPointsPause(String videoId) {
        this.videoId = videoId;
    }

    @Override
    protected String onBaseUrl() {
        return NoahPlayer.getsBaseUrlUres();
    }
}
