/*
 * Tracks how long each video has been watched today within a given time slot, and whether that
 * slot counts as finished and should be reported. Records are found by videoKey plus slot start
 * and end. When none exists, a new unsaved record is built, so the lookup never returns null.
 * saveVideo passes playback time to saveEntityToday, which adds to today's time or resets it on a
 * new day, updates the finished and need-send flags, and writes the record. isNeedSendToday and
 * isFinishWatchedToday read those flags and treat any record last watched before today as
 * unfinished.
 */
package com.dortevio.player.util;

import android.text.TextUtils;
import android.widget.Toast;

import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;
import com.dortevio.player.NoahPlayer;
import com.dortevio.player.Samples;
import com.dortevio.teachingvideo.entities.EntityVideoSlotTodayWatchTime;
import com.dortevio.teachingvideo.utils.PlayerLog;

public class VideoSlotWatchTimeUtil {

    /**
     * 获取某个时间段是否完成播放
     */
    public static boolean isFinishWatchedToday(String videoKey, int[] timeSlot) {
        // A video without a slot falls back to the per-video tracker, so slot records are only
        // read for slotted playback.
        if (PlayTimeSlotUtil.isTimeSlotEmpty(timeSlot)) {
            PlayerLog.e("VideoSlotWatchTimeUtil isSlotFinishWatchedToday video " + videoKey + " has no slot");
            return VideoWatchTimeUtil.isFinishWatchedToday(videoKey);
        }

        // Never null: a missing or unreadable row comes back as a fresh record whose finished flag
        // is unset, so the result is then false.
        EntityVideoSlotTodayWatchTime entity = getEntityVideoTodayWatchByVideoKey(videoKey, timeSlot);

        return isFinishWatchedToday(entity);
    }

    /**
     * 保存视频播放时长
     * @param sample
     * @param timeSlot time slot
     * @param duration 本次播放时长
     */
    public static void saveVideo(Samples.Sample sample, int[] timeSlot, int duration) {
        // Sessions below 1000 are dropped without saving. A correctness rate of -1 is passed,
        // which can only raise the stored rate if that rate is below -1.
        if (sample != null && duration >= 1000) {
            saveEntityToday(sample.videoIdStr, timeSlot, duration, -1);
        }
    }

    public static EntityVideoSlotTodayWatchTime getEntityVideoTodayWatchByVideoKey(String videoKey, int[] slot) {
        EntityVideoSlotTodayWatchTime entityVideoTodayWatchTime;
        try {

            // The slot array must hold at least two entries, start then end, and together with
            // videoKey they identify one row.
            WhereBuilder wb = WhereBuilder.b("videoKey", "=", videoKey);
            wb.and("slotStart", "=", slot[0]);
            wb.and("slotEnd", "=", slot[1]);

            entityVideoTodayWatchTime =
                    (EntityVideoSlotTodayWatchTime) DbUtilHolder.getInstance().findFirst(
                            Selector.from(EntityVideoSlotTodayWatchTime.class).where(wb));

        } catch (DbException e) {
            entityVideoTodayWatchTime = null;
            e.printStackTrace();
        }
        // A query failure is handled like a missing row. The returned default is not stored until
        // saveEntityToday saves it.
        if (entityVideoTodayWatchTime == null) {
            entityVideoTodayWatchTime = new EntityVideoSlotTodayWatchTime();
            entityVideoTodayWatchTime.setVideoKey(videoKey);
            entityVideoTodayWatchTime.setSlotStart(slot[0]);
            entityVideoTodayWatchTime.setSlotEnd(slot[1]);
        }
        return entityVideoTodayWatchTime;
    }

    /**
     * 计算播放完成度是否超过规定的播放完成度
     * @param totalDuration 总时长
     * @param newDuration 播放时长
     * @param minBoundPercent 最小完成度
     */
    public static boolean calcIsFinishWatchToday(long totalDuration, int newDuration, int minBoundPercent) {
        // A zero or negative slot length can never count as finished, which also avoids dividing
        // by zero.
        if (totalDuration <= 0) {
            return false;
        }

        // Integer percentage, truncated. Example: 480 of 600 gives 48000 / 600 = 80, which passes
        // a bound of 80. 479 gives 79 and fails.
        return newDuration * 100 / totalDuration >= minBoundPercent;
    }

    public static boolean isNeedSendToday(String videoKey, int[] timeSlot) {
        EntityVideoSlotTodayWatchTime entityVideoTodayWatchTime = getEntityVideoTodayWatchByVideoKey(videoKey, timeSlot);

        return isNeedSendToday(entityVideoTodayWatchTime);
    }

    /**
     * @return true 直接发送 <br/>false 必须等播放器播放完整后再发送
     */
    public static boolean isNeedSendToday(EntityVideoSlotTodayWatchTime entityVideoTodayWatchTime) {


        // Sending is allowed only when the slot is finished today and the need-send flag is still
        // set by saveEntityToday.
        if (!isFinishWatchedToday(entityVideoTodayWatchTime))
            return false;

        if (!entityVideoTodayWatchTime.isNeedSendAgain()) {
            PlayerLog.d("not send video task " + entityVideoTodayWatchTime.getVideoKey()
                    + " isNeedSendAgain is false");

            PlayerLog.toastDebug("打卡任务：今天已经发送过该视频数据，不再发送");
            return false;

        }

        return true;
    }

    public static boolean isFinishWatchedToday(EntityVideoSlotTodayWatchTime entityVideoTodayWatchTime) {
        if (entityVideoTodayWatchTime == null) {
            PlayerLog.d("isFinishWatchedToday   entityVideoTodayWatchTime == null");
            return false;
        }
        String videoKey = entityVideoTodayWatchTime.getVideoKey();

        // Both checks are needed because the finished flag can be left over from an earlier day.
        // Only a latest watch time of today makes it current.
        if (!entityVideoTodayWatchTime.isFinishWatchToday()) {
            PlayerLog.d("isFinishWatchedToday  " + videoKey + " isFinishWatchToday is false");
            return false;
        }

        if (!isLatestWatchTimeToday(entityVideoTodayWatchTime)) {
            PlayerLog.d("isFinishWatchedToday " + videoKey + " isLatestWatchTimeToday is false");
            return false;
        }


        return true;
    }

    /**
     * 保存视频时长记录
     * @param videoKey         视频主键
     * @param timeSlot time slot
     * @param duration         本次播放时长
     */
    private static void saveEntityToday(String videoKey, int[] timeSlot, int duration, int corrRate) {
        // Slotless or keyless playback is not recorded here.
        if (PlayTimeSlotUtil.isTimeSlotEmpty(timeSlot)) {
            return;
        }
        if (TextUtils.isEmpty(videoKey)) {
            return;
        }

        EntityVideoSlotTodayWatchTime entityVideoTodayWatchTime = getEntityVideoTodayWatchByVideoKey(videoKey, timeSlot);
        if (entityVideoTodayWatchTime == null) {
            PlayerLog.e(" save video " + videoKey + " EntityVideoTodayWatchTime not found");
            return;
        }
        // The slot's own length is the total the finished percentage is measured against.
        long totalDuration = timeSlot[1] - timeSlot[0];

        int oldDuration = entityVideoTodayWatchTime.getTodayDuration();

        // This must run before the latest watch time is set to now below, or every record would
        // look watched today.
        if (isLatestWatchTimeToday(entityVideoTodayWatchTime)) {
            entityVideoTodayWatchTime.setTodayDuration(oldDuration + duration);
        } else {
            // On a new day the time starts over from this session, and clearing the finished flag
            // sends control into the first-completion branch below.
            entityVideoTodayWatchTime.setTodayDuration(duration);

            // 上次播放时间不是今天，需要重置相关数据
            entityVideoTodayWatchTime.setFinishWatchToday(false);
            entityVideoTodayWatchTime.setNeedSendAgain(false);
        }

        entityVideoTodayWatchTime.setTotalDuration((int) totalDuration);

        int newDuration = entityVideoTodayWatchTime.getTodayDuration();

        // Marks the record as watched today, which later reads use to decide whether its flags are
        // current.
        entityVideoTodayWatchTime.setLatestWatchTime(System.currentTimeMillis());

        /*
            首次达到完成度时 set NeedSendAgain true，
            之后播放时长每跨过一个完成度对应的时长，再次 set NeedSendAgain true
         */
        if (!entityVideoTodayWatchTime.isFinishWatchToday()) {
            // The first time today's time reaches the required percentage, the record becomes
            // finished and needs sending.
            if (calcIsFinishWatchToday(totalDuration, newDuration, NoahPlayer.getFinishPercent())) {
                entityVideoTodayWatchTime.setFinishWatchToday(true);
                entityVideoTodayWatchTime.setNeedSendAgain(true);
            }
        } else {
            // 完成百分比
            float finishPercent = NoahPlayer.getFinishPercent() * 0.01f;
            // 播放百分比超过 多少 ，还需再次通知
            int percentDuration = (int) (totalDuration * finishPercent);

            // Sending is asked for again each time the total crosses another multiple of the
            // required duration. Example: slot 1000 at 80% gives 800, and going from 700 to 900
            // changes the quotient 0 to 1. A zero step is skipped to avoid dividing by zero.
            if (percentDuration != 0 && oldDuration / percentDuration < newDuration / percentDuration) {
                entityVideoTodayWatchTime.setNeedSendAgain(true);
            }
        }

        // A higher correctness rate than the one stored also triggers a new send.
        if (entityVideoTodayWatchTime.getExerciseCorrRate() < corrRate) {
            entityVideoTodayWatchTime.setExerciseCorrRate(corrRate);
            entityVideoTodayWatchTime.setNeedSendAgain(true);
        }
        try {
            DbUtilHolder.getInstance().saveOrUpdate(entityVideoTodayWatchTime);
            PlayerLog.dd("~VideoSlotWatchTimeUtil save video " + entityVideoTodayWatchTime.getVideoKey()
                            + " slotStart " + timeSlot[0]
                            + " slotEnd " + timeSlot[1]
                            + " time " + duration
            );
        } catch (DbException e) {
            e.printStackTrace();
            // A failed save is only logged and shown as a toast. The caller is not told, and this
            // session's time is not stored.
            Toast.makeText(ApplicationGetter.get(), "保存播放时长失败", Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * @return true 最近一次播放时间是今天
     */
    private static boolean isLatestWatchTimeToday(EntityVideoSlotTodayWatchTime entityVideoTodayWatchTime) {
        if (entityVideoTodayWatchTime == null)
            return false;
        // A record that was never watched depends on how TimeUtil2 judges its default latest watch
        // time.
        return TimeUtil2.isTimeToday(entityVideoTodayWatchTime.getLatestWatchTime());
    }


}
