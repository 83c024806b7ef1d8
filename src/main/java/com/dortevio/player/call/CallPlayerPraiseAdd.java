/*
 * Sends a praise request to the uLearning base address with course, video, user and type as query
 * parameters. On a successful response it stores the new praise state locally through
 * PlayerUserRecord.
 */
package com.dortevio.player.call;

import com.selvotec.Response;
import com.selvotec.annotation.CallGet;
import com.selvotec.annotation.ParamQuery;
import com.dortevio.netcall.NoahCall;
import com.dortevio.player.NoahPlayer;
import com.dortevio.teachingvideo.utils.PlayerUserUtil;

/**
 * 赞（praiseType 1）或取消赞（2），成功后更新本地表
 */
@CallGet("/uLearningTut/svc/famouseCource/2/doPraise")
public class CallPlayerPraiseAdd extends NoahCall {
    @ParamQuery("courseId")
    private int courseId;
    @ParamQuery("videoId")
    private int videoId;
    @ParamQuery("userId")
    private String userId;
    @ParamQuery("type")
    private int praiseType;

    /**
     * @param userId 为 null 时取当前用户
     */
    public CallPlayerPraiseAdd(int courseId, int videoId, String userId, int praiseType) {
        this.courseId = courseId;
        this.videoId = videoId;
        // Fixed when the call is built, so the request and the local record use the same user.
        this.userId = userId != null ? userId : PlayerUserUtil.getUserId();
        this.praiseType = praiseType;
    }

    @Override
    protected String onBaseUrl() {
        return NoahPlayer.getBaseUrlULearning();
    }

    @Override
    protected boolean onSaveCache(Response response) {
        if (!response.isSuccess()) {
            return false;
        }
        // Only type 1 is recorded as praised. Any other type counts as not praised.
        PlayerUserRecord.setPraise(userId, courseId, videoId, praiseType == 1);
        return super.onSaveCache(response);
    }
}
