/*
 * Loads subtitles for a video identified either by a learning code or by course, catalog, step and
 * video ids, and passes them to a subtitle view. Both paths start a network call. In its callback
 * they read the subtitle row from the local database and not from the response itself, give the
 * view the stored data or an empty list "[]", and report whether subtitles were found. The code
 * path sets the view's active state from that result. The id path first checks the video's
 * subtitle flag in the database and turns the view on or off before any fetch.
 */
package com.dortevio.player.util;

import android.text.TextUtils;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.util.LogUtils;
import com.selvotec.Callback;
import com.selvotec.Response;
import com.dortevio.player.call.CallPlayerSubtitleById;
import com.dortevio.player.call.CallPlayerSubtitleByKey;
import com.dortevio.teachingvideo.entities.EntityVideo;
import com.dortevio.teachingvideo.entities.EntityVideoSubtitleByCode;
import com.dortevio.teachingvideo.entities.EntityVideoSubtitleById;
import com.dortevio.teachingvideo.utils.IVideoSubtitleDataUtil;
import com.dortevio.teachingvideo.widgets.videosubtitle.IVideoSubtitleView;

/** * 用于设置和隐藏视频字幕
 */

public class VideoSubtitleDataUtil implements IVideoSubtitleDataUtil {

    /**
     * 获取学习码视频的字幕数据
     */
    @Override
    public void startGetData(final IVideoSubtitleView videoSubtitleView, String videoCode) {
        // With no code there is nothing to query, so the view is left as it is.
        if (videoCode == null) {
            LogUtils.e("~videoCode is null!");
            return;
        }
        ApplicationGetter.get();
        final String finalVideoCode;

        finalVideoCode = videoCode;

        Callback callback = new Callback() {

            @Override
            public void onResp(Response response) {
                boolean hasSubtitle;

                // The subtitle row is matched by its id column against the code.
                Selector selector = Selector.from(EntityVideoSubtitleByCode.class);
                selector = selector.where("id", "=", finalVideoCode);
                try {

                    EntityVideoSubtitleByCode entityVideoSubtitle = (EntityVideoSubtitleByCode) DbUtilHolder.getInstance().findFirst(selector);
                    if (entityVideoSubtitle != null) {
                        // Without a row the view still gets "[]", so old subtitles are replaced by
                        // an empty list.
                        videoSubtitleView.setData(entityVideoSubtitle.getData());
                    } else
                        videoSubtitleView.setData("[]");

                    // A row whose data is empty counts as no subtitle.
                    hasSubtitle = entityVideoSubtitle != null&&!TextUtils.isEmpty(entityVideoSubtitle.getData());


                    // 通知是否获取到字幕，并显示或者隐藏字幕
                    videoSubtitleView.invokeOnGetVideoSubtitle(hasSubtitle);

                    // Visibility is set after the listener is told, from the same flag.
                    videoSubtitleView.setActive(hasSubtitle);

                } catch (DbException e) {
                    // After a database error the view gets no data, no notification and no state
                    // change.
                    e.printStackTrace();
                }


            }
        };

        CallPlayerSubtitleByKey callPlayerSubtitleByKey = new CallPlayerSubtitleByKey(videoCode);
        callPlayerSubtitleByKey.call(callback);
    }

    /**
     * 获取课程视频的字幕数据
     *  @param courseId
     * @param catalogId
     * @param stepId
     * @param videoId
     * @param isFromOse
     */
    @Override
    public void startGetData(final IVideoSubtitleView videoSubtitleView, final int courseId, final int catalogId, final int stepId, final int videoId, final boolean isFromOse) {

        DbUtils dbUtil = DbUtilHolder.getInstance();

        EntityVideo entityVideo = null;
        try {
            // A query error leaves entityVideo null, so the else branch turns the view off.
            entityVideo = dbUtil.findFirst(Selector.from(EntityVideo.class).where("id", "=", videoId));
        } catch (DbException e) {
            e.printStackTrace();
        }

        if (entityVideo != null && entityVideo.isHasSubtitle()) {

            // Here the stored video flag decides visibility before the fetch. The callback later
            // sets only data and the notification.
            videoSubtitleView.setActive(true);

            CallPlayerSubtitleById call = new CallPlayerSubtitleById(courseId, catalogId, stepId, videoId);

            // This flag must be set before call().
            call.setFromOse(isFromOse);

            call.call(new Callback() {
                @Override
                public void onResp(Response response) {
                    boolean hasSubtitle;

                    DbUtils dbUtil = DbUtilHolder.getInstance();

                    EntityVideoSubtitleById entityVideoSubtitle = null;
                    try {
                        // Matched by videoId, unlike the code path, which matches on id.
                        entityVideoSubtitle = dbUtil.findFirst(Selector.from(EntityVideoSubtitleById.class)
                                .where("videoId", "=", videoId));
                    } catch (DbException e) {
                        e.printStackTrace();
                    }
                    // A missing row or empty data both count as no subtitle. A database error also
                    // ends up here as no subtitle.
                    hasSubtitle = entityVideoSubtitle != null &&!TextUtils.isEmpty(entityVideoSubtitle.getData());



                    if (hasSubtitle) {
                        videoSubtitleView.setData(entityVideoSubtitle.getData());
                    } else {
                        videoSubtitleView.setData("[]");


                        LogUtils.e("~Error cannot find subtitle of video id " + videoId);
                    }

                    videoSubtitleView.invokeOnGetVideoSubtitle(hasSubtitle);
                }
            });
        } else {
            // Videos that are unknown or not flagged are never fetched, and the view gets no data
            // and no notification.
            videoSubtitleView.setActive(false);
        }
    }

}
