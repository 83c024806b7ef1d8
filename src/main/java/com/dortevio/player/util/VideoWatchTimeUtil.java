/*
 * Accumulates each video's watch time for the current day in an EntityVideoTodayWatchTime row,
 * decides when that time reaches the completion percentage from NoahPlayer.getFinishPercent(), and
 * keeps the day's best exercise correct rate. saveVideo and saveExerciseToday both go through
 * saveEntityToday, which resets the counters when the row was last touched on an earlier day,
 * updates the finish and resend flags, and writes the row through DbUtilHolder. The first
 * completion ever also stores an EntityVideoFinishWatched record with its timestamp. Callers check
 * isNeedSendToday before sending the day's result and clear the flag with saveVideoNeedSendToday;
 * later gains in time or rate set it again.
 */
package com.dortevio.player.util;

import android.text.TextUtils;
import android.widget.Toast;

import com.lidroid.xutils.exception.DbException;
import com.dortevio.player.NoahPlayer;
import com.dortevio.player.Samples;
import com.dortevio.teachingvideo.entities.EntityVideoFinishWatched;
import com.dortevio.teachingvideo.entities.EntityVideoTodayWatchTime;
import com.dortevio.teachingvideo.utils.PlayerLog;

public class VideoWatchTimeUtil {

    private static final String TAG = VideoWatchTimeUtil.class.getSimpleName();
    
    /**
     * 保存视频时长
     * 
     * @param sample 视频
     * @param playTime 播放时长，以ms为单位
     */
    public static void saveVideo(Samples.Sample sample, int playTime) {

        // Plays shorter than one second are dropped, so a 999 ms play changes nothing; the log
        // below shows whole seconds only, so 4500 ms logs 4.
        if (sample == null || playTime < 1000)
            return;

        String videoid = sample.videoIdStr;

        // Passing -1 as the correct rate means a plain watch never replaces the exercise rate
        // stored for the day.
        saveEntityToday(videoid, playTime, sample.totalDuration, -1);

        PlayerLog.e("saveDayPlayTime play(s):" + playTime / 1000);

    }
    
    public static void saveExerciseToday(String videoId, int corrRate){
        // Zero play time adds nothing to the day's time, and a total of -1 makes
        // calcIsFinishWatchToday return false, so this call alone never marks the day finished; it
        // only records a better correct rate.
        saveEntityToday(videoId, 0, -1, corrRate);
    }
    
    /**
     * 清除今日数据
     * @param videoKey
     */
    public static void clearTodayData(String videoKey){
        try {
            DbUtilHolder.getInstance().deleteById(EntityVideoTodayWatchTime.class, videoKey);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the row for the key, rolls it over to a new day if needed, adds the play time,
     * recomputes the finish and resend flags and writes it back; DB errors are logged and shown as
     * a toast rather than thrown.
     */
    private static void saveEntityToday(String videoKey, int playTime, long totalDuration, int corrRate) {
        if (TextUtils.isEmpty(videoKey))
            return;

        EntityVideoTodayWatchTime entity = getEntityVideoTodayWatchByVideoKey(videoKey);
        if (entity == null) {
            PlayerLog.e(TAG + " save video " + videoKey + " EntityVideoTodayWatchTime not found");
            return;
        }

        int oldTodayTime = entity.getTodayDuration();

        // A row whose latest watch time is not today still holds an earlier day's counters, so the
        // day's time restarts at this play and both flags are cleared; the stored correct rate is
        // not reset here.
        if (isLatestWatchTimeToday(entity)) {
            int newTodayTime = oldTodayTime + playTime;
            entity.setTodayDuration(newTodayTime);
        } else { // 今天第一次累计观看
            entity.setTodayDuration(playTime);
            entity.setFinishWatchToday(false);
            entity.setNeedSendAgain(false);
        }

        // A negative total, as passed by saveExerciseToday, leaves the stored total as it is.
        if (totalDuration >= 0)
            entity.setTotalDuration((int) totalDuration);

        int todayDuration = entity.getTodayDuration();
        // Stamping the time here is what makes isLatestWatchTimeToday true for this row for the
        // rest of today.
        entity.setLatestWatchTime(System.currentTimeMillis());

        if (entity.isFinishWatchToday()) { // 今天之前已经完成过打卡任务，如果又多看满一个完成时长，则现在需要再发送数据
            int finishPercent = NoahPlayer.getFinishPercent();
            float finishPercentD = finishPercent * 0.01f;
            // Each further full completion span earns one more send: with a finish percent of 80
            // and a total of 60000 ms the span is 48000, so going from 50000 to 100000 ms moves
            // the quotient from 1 to 2 and sets the resend flag.
            int needDuration = (int) (totalDuration * finishPercentD);
            if (needDuration != 0) {
                if (oldTodayTime / needDuration < todayDuration / needDuration) {
                    entity.setNeedSendAgain(true);
                }
            }
        } else { // 如果今天之前没有完成过打卡任务，那么查看现在是否完成打卡任务
            // For example, 48000 ms of a 60000 ms video is 80 percent, which meets a finish
            // percent of 80; the day is marked finished, a send is requested and the first-ever
            // completion is recorded.
            if (calcIsFinishWatchToday(totalDuration, todayDuration, NoahPlayer.getFinishPercent())) {
                entity.setFinishWatchToday(true);
                entity.setNeedSendAgain(true);
                saveVideoWatchedIfNeed(videoKey);
            }
        }

        // 留下一个配对率高的记录
        if (entity.getExerciseCorrRate() < corrRate) {
            // Only a strictly higher rate replaces the stored one and triggers another send; the
            // -1 from saveVideo never does.
            entity.setExerciseCorrRate(corrRate);
            entity.setNeedSendAgain(true);
        }

        // If the write fails, the time and flag changes above exist only in this in-memory entity.
        try {
            DbUtilHolder.getInstance().saveOrUpdate(entity);
            PlayerLog.dd("~VideoWatchTimeUtil save video " + entity.getVideoKey() + " time " + playTime);
        } catch (DbException e) {
            e.printStackTrace();
            Toast.makeText(ApplicationGetter.get(), "保存播放时长失败", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 得到今天，此视频的配对率
     * @param videoKey
     * @return
     */
    public static int getCorrRateToday(String videoKey) {
        // The lookup creates a fresh entity for an unknown key, so this returns that entity's
        // default rate instead of failing.
        EntityVideoTodayWatchTime entity = getEntityVideoTodayWatchByVideoKey(videoKey);
        return entity.getExerciseCorrRate();

    }

    public static int getWatchRate(String videoKey) {
        EntityVideoTodayWatchTime entity = getEntityVideoTodayWatchByVideoKey(videoKey);
        return getWatchRate(entity);
    }

    public static int getWatchRate(EntityVideoTodayWatchTime entity) {
        if (entity.getTotalDuration() <= 0)
            return 0;
        // Integer percent of today's time over the stored total, e.g. 30000 of 60000 ms gives 50;
        // a zero or negative total gives 0.
        return entity.getTodayDuration() * 100 / entity.getTotalDuration();
    }

    // 今天是否再一次完成观看打卡任务
    // 如现在已看时长/完成时长 大于 之前已看时长/完成时长，则打卡一次
    public static boolean calcIsNewFinishWatchToday(long totalDuration, int todayDuration, int currentDuration,
            int finishPercent) {
        if (totalDuration <= 0)
            return false;
        // For example, finish percent 80 and total 60000 give a span of 48000; today 40000 and
        // current 50000 fall in spans 0 and 1, so the result is true.
        long needDuration = finishPercent * totalDuration / 100;
        if (needDuration == 0)
            return false;
        if (todayDuration / needDuration < currentDuration / needDuration)
            return true;
        return false;
    }

    public static boolean calcIsFinishWatchToday(long totalDuration, int todayDuration, int finishPercent) {
        // 是否达到配额
        if (totalDuration <= 0)
            return false;
        // Integer division truncates, so 47999 of 60000 ms is 79 percent and misses a finish
        // percent of 80.
        int rate = (int)(todayDuration * 100 / totalDuration);
        return rate >= finishPercent;
    }

    /**
     * 此视频是否已看完过，且第一次看完是今天
     * @param videoKey
     * @return
     */
    public static boolean isVideoFirstFinishInHistory(String videoKey) {
        EntityVideoFinishWatched entit = getEntityWatchedByVideoKey(videoKey);
        // True only when a finished record exists and its first finish time, which
        // saveVideoWatchedIfNeed sets once, falls today.
        if (entit == null || !entit.isFinishWatch())
            return false;
        if (!isFirstFinishTimeToday(entit))
            return false;
        return  true;
    }

    public static boolean isNeedSendToday(String videoKey) {
        EntityVideoTodayWatchTime entity = getEntityVideoTodayWatchByVideoKey(videoKey);
        return isNeedSendToday(entity);
    }
    
    /**
     * 逻辑：今天是否完成任务且需要发送数据（发送后设置为false） 
     * @param entity
     * @return
     */
    public static boolean isNeedSendToday(EntityVideoTodayWatchTime entity){
        // A true result needs both the finish check and the resend flag, which saveEntityToday
        // raises and saveVideoNeedSendToday clears.
        if (!isFinishWatchedToday(entity))
            return false;
        if (!entity.isNeedSendAgain()){
            PlayerLog.d("not send video task " + entity.getVideoKey() + " isNeedSendAgain is false");
            PlayerLog.toastDebug("打卡任务：今天已经发送过该视频数据，不再发送");
            return false;
        }
        return true;
    }

    /**
     * 今天是否看完过此视频
     * @param videoKey
     * @return
     */
    public static boolean isFinishWatchedToday(String videoKey) {
        return isFinishWatchedToday(getEntityVideoTodayWatchByVideoKey(videoKey));
    }
    
    public static boolean isFinishWatchedToday(EntityVideoTodayWatchTime entity) {
        if (entity == null){
            PlayerLog.d("not send video task " + "  entityVideoTodayWatchTime == null");
            PlayerLog.toastDebug("完成任务失败，EntityVideoTodayWatchTime为空");
            return false;
        }
        String videoKey = entity.getVideoKey();
        // The finish flag is only cleared by the next save on a new day, so the latest-watch-time
        // check below rejects a flag left over from an earlier day.
        if (!entity.isFinishWatchToday()) {
            PlayerLog.d("not send video task  " + videoKey + " isFinishWatchToday is false");
            PlayerLog.toastDebug("完成任务失败，视频今天未看完 今天观看时长：" + entity.getTodayDuration());
            return false;
        }
        if (!isLatestWatchTimeToday(entity)){
            PlayerLog.d("not send video task " + videoKey + " isLatestWatchTimeToday is false");
            PlayerLog.toastDebug("完成任务失败，今天没看过本视频");
            return false;
        }
        return true;
    }
    
    /**
     * 保存是否需要发送，ture为需要，false为不需要
     * @param videoKey
     * @param bool
     */
    public static void saveVideoNeedSendToday(String videoKey, boolean bool){
        EntityVideoTodayWatchTime entity = getEntityVideoTodayWatchByVideoKey(videoKey);
        // The lookup never returns null, so an unknown key gets a new row saved with just this
        // flag.
        if (entity == null)
            return;
        entity.setNeedSendAgain(bool);
        try {
            DbUtilHolder.getInstance().saveOrUpdate(entity);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    private static void saveVideoWatchedIfNeed(String videoKey) {
        EntityVideoFinishWatched entity = getEntityWatchedByVideoKey(videoKey);
        if (entity == null) {
            entity = new EntityVideoFinishWatched();
            entity.setVideoKey(videoKey);
        }

        // Only the first completion sets the flag and timestamp; later completions keep the
        // original time, which isVideoFirstFinishInHistory compares with today.
        if (!entity.isFinishWatch()) {
            PlayerLog.dd("video " + videoKey + " has been watched!");
            entity.setFinishWatch(true);
            entity.setFirstFinishWatchTime(System.currentTimeMillis());
            try {
                DbUtilHolder.getInstance().saveOrUpdate(entity);
            } catch (DbException e) {
                e.printStackTrace();
            }
        }
    }

    private static EntityVideoFinishWatched getEntityWatchedByVideoKey(String videoKey) {
        try {
            // Returns null when the lookup throws; otherwise returns whatever findById gives,
            // which can be null for a key with no record.
            return DbUtilHolder.getInstance().findById(EntityVideoFinishWatched.class, videoKey);
        } catch (DbException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 查不到时返回新建的实体
     * @param videoKey
     * @return
     */
    public static EntityVideoTodayWatchTime getEntityVideoTodayWatchByVideoKey(String videoKey) {
        EntityVideoTodayWatchTime entity = null;
        try {
            entity = DbUtilHolder.getInstance().findById(EntityVideoTodayWatchTime.class, videoKey);
        } catch (DbException e) {
            e.printStackTrace();
        }
        // The new entity is not saved here; it reaches the database only when a caller saves it.
        if (entity == null) {
            entity = new EntityVideoTodayWatchTime();
            entity.setVideoKey(videoKey);
        }

        return entity;
    }

    /**
     * 最近观看是今天吗
     * @param entity
     * @return
     */
    private static boolean isLatestWatchTimeToday(EntityVideoTodayWatchTime entity) {
        if (entity == null)
            return false;
        long latestTime = entity.getLatestWatchTime();
        if (TimeUtil2.isTimeToday(latestTime))
            return true;
        return false;
    }

    /**
     * 第一次看完是今天吗
     * @param entity
     * @return
     */
    private static boolean isFirstFinishTimeToday(EntityVideoFinishWatched entity) {
        if (entity == null)
            return false;
        long firstFinishTime = entity.getFirstFinishWatchTime();
        if (TimeUtil2.isTimeToday(firstFinishTime))
            return true;
        return false;
    }

}
