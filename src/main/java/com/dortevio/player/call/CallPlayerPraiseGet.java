/*
 * Asks the server whether a user has praised and favorited one video of a course, sending
 * courseId, videoId and userId as query parameters. A successful reply is copied into the local
 * praise and collect tables through PlayerUserRecord, and only then is the response handed to the
 * base class's cache step.
 */
package com.dortevio.player.call;

import com.selvotec.Response;
import com.selvotec.annotation.CallGet;
import com.selvotec.annotation.CallResp;
import com.selvotec.annotation.ParamQuery;
import com.dortevio.netcall.NoahCall;
import com.dortevio.player.NoahPlayer;
import com.dortevio.player.call.bean.BeanPlayerPrsFvts;
import com.dortevio.teachingvideo.utils.PlayerUserUtil;

/**
 * 获取用户对视频的赞与收藏状态，结果记入本地表
 */
@CallGet("/uLearningTut/svc/famouseCource/2/getPraiseAndFavorite")
@CallResp(BeanPlayerPrsFvts.MyVdPrsFvt.class)
public class CallPlayerPraiseGet extends NoahCall {
    @ParamQuery("courseId")
    private int courseId;
    @ParamQuery("videoId")
    private int videoId;
    @ParamQuery("userId")
    private String userId;

    /**
     * @param userId 为 null 时取当前用户
     */
    public CallPlayerPraiseGet(int courseId, int videoId, String userId) {
        this.courseId = courseId;
        this.videoId = videoId;
        // A null userId falls back to PlayerUserUtil.getUserId(), so the local rows are keyed by
        // the same id the query sends.
        this.userId = userId != null ? userId : PlayerUserUtil.getUserId();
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
        BeanPlayerPrsFvts.MyVdPrsFvt bean = (BeanPlayerPrsFvts.MyVdPrsFvt) response.getBean();
        // A failed reply, or one whose body has no value, leaves the local tables untouched and
        // returns false without calling the base class.
        if (bean == null || bean.getValue() == null) {
            return false;
        }
        BeanPlayerPrsFvts.Value value = bean.getValue();
        PlayerUserRecord.setPraise(userId, courseId, videoId, value.getPraise() != null);
        // A non-null favorite counts as collected and its catalog id is stored. Otherwise 0 is
        // passed, and setCollect never reads it because it deletes the row.
        long catalogId = value.getFavorite() != null ? value.getFavorite().getCatalogid() : 0;
        PlayerUserRecord.setCollect(userId, courseId, videoId, catalogId, value.getFavorite() != null);
        // The base class's cache step runs only after both local writes.
        return super.onSaveCache(response);
    }
}
