/*
 * Sends a favourite request to the uLearning base address with course, video, user, type and
 * catalog as query parameters. On a successful response it records the new state locally through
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
 * 收藏（cllType 1）或取消收藏（2），成功后更新本地表
 */
@CallGet("/uLearningTut/svc/famouseCource/2/doFavorite")
public class CallPlayerCollectDo extends NoahCall {
    @ParamQuery("courseId")
    private int courseId;
    @ParamQuery("videoId")
    private int videoId;
    @ParamQuery("userId")
    private String userId;
    @ParamQuery("type")
    private int cllType;
    @ParamQuery("catalogId")
    private int knowId;

    /**
     * @param userId 为 null 时取当前用户
     */
    public CallPlayerCollectDo(int courseId, int videoId, String userId, int cllType, int knowId) {
        this.courseId = courseId;
        this.videoId = videoId;
        // The user id is fixed when the call is built, and the local record uses the same id.
        this.userId = userId != null ? userId : PlayerUserUtil.getUserId();
        this.cllType = cllType;
        this.knowId = knowId;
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
        // Only type 1 is recorded as favourited. Every other type is recorded as not favourited.
        PlayerUserRecord.setCollect(userId, courseId, videoId, knowId, cllType == 1);
        return super.onSaveCache(response);
    }
}
