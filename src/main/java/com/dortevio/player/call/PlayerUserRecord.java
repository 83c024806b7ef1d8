/*
 * Copies a user's praise and collect state for one video into two local tables through the
 * DbUtilHolder instance. A true flag saves or updates a row, and a false flag deletes the row that
 * matches course, user and video. Database errors are printed and swallowed, so callers never
 * learn whether the write happened.
 */
package com.dortevio.player.call;

import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;
import com.dortevio.player.util.DbUtilHolder;
import com.dortevio.teachingvideo.entities.EntityUserCollect;
import com.dortevio.teachingvideo.entities.EntityUserVideoPraise;

/**
 * 本地记录用户的赞与收藏，供控制面板显示
 */
class PlayerUserRecord {

    static void setPraise(String userId, int courseId, int videoId, boolean praised) {
        try {
            if (praised) {
                EntityUserVideoPraise entity = new EntityUserVideoPraise();
                entity.setUserId(userId);
                entity.setCourseId(courseId);
                entity.setVideoId(videoId);
                DbUtilHolder.getInstance().saveOrUpdate(entity);
            } else {
                // The delete matches on course, user and video together, so praise rows for other
                // videos of the same course stay.
                DbUtilHolder.getInstance().delete(EntityUserVideoPraise.class, WhereBuilder.b("courseId", "=", courseId)
                        .and("userId", "=", userId).and("videoId", "=", videoId));
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    static void setCollect(String userId, int courseId, int videoId, long catalogId, boolean collected) {
        long usrId;
        try {
            // The collect table keys users by a long. A userId that is null or not a number is
            // therefore saved and matched as 0, since Long.parseLong throws NumberFormatException
            // for both.
            usrId = Long.parseLong(userId);
        } catch (NumberFormatException e) {
            usrId = 0;
        }
        try {
            if (collected) {
                EntityUserCollect entity = new EntityUserCollect();
                entity.setUsrId(usrId);
                entity.setCourseId(courseId);
                entity.setVideoId(videoId);
                entity.setCatalogId(catalogId);
                entity.setId();
                DbUtilHolder.getInstance().saveOrUpdate(entity);
            } else {
                DbUtilHolder.getInstance().delete(EntityUserCollect.class, WhereBuilder.b("courseId", "=", courseId)
                        .and("usrId", "=", usrId).and("videoId", "=", videoId));
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
    }
}
