/*
 * Decides whether to send a task object for the current video, based on today's recorded watching.
 * It calls the task's send, getCorrRate and setFinish methods by reflection; getMethod finds only
 * public methods, so the task class must declare them public. Both public entry points reject null
 * arguments and samples without a video id. sendIfNeed also reports an unfinished video to the
 * task, while sendIfFinishToday sends only when the daily or time-slot check passes. Reflection
 * failures are rethrown as IllegalStateException.
 */
package com.dortevio.player.util;

import android.text.TextUtils;

import com.dortevio.player.NoahPlayer;
import com.dortevio.player.Samples;
import com.dortevio.teachingvideo.entities.EntityVideoTodayWatchTime;
import com.dortevio.teachingvideo.utils.IMyPlayer;
import com.dortevio.teachingvideo.utils.PlayerLog;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class VideoClockTaskSender{


    /**
     * 今日视频看完才发送
     *
     * @param myPlayer
     * @param task
     * @return
     */
    public static boolean sendIfNeed(IMyPlayer myPlayer, Object task){
        if(!checkLegal(myPlayer, task)){
            return false;
        }

        String videoKey = getVideoKey(myPlayer);

        if(TextUtils.isEmpty(videoKey)){
            return false;
        }

        // Stores the current play time first, so the watch-time lookup below includes it.
        myPlayer.saveDayPlayTime();

        EntityVideoTodayWatchTime entity = VideoWatchTimeUtil.getEntityVideoTodayWatchByVideoKey(videoKey);
        // An unfinished video still sends the task, marked not finished with a reason, but the
        // method returns false.
        if(!VideoWatchTimeUtil.isFinishWatchedToday(entity)){
            //今日未看完
            sendVideoNotFinish(videoKey, task);
            return false;
        }

        // A finished video is sent only if today's send flag is still set.
        if(VideoWatchTimeUtil.isNeedSendToday(entity)){
            return sendDirectly(videoKey, task);
        }

        return false;
    }

    /**
     * 达到完成标准才发送
     *
     * @param myPlayer
     * @param task
     * @return
     */
    public static boolean sendIfFinishToday(IMyPlayer myPlayer, Object task){
        if(!checkLegal(myPlayer, task)){
            return false;
        }

        String videoKey = getVideoKey(myPlayer);

        if(TextUtils.isEmpty(videoKey)){
            return false;
        }

        myPlayer.saveDayPlayTime();

        boolean needSend;
        // Without a play time slot the per-video check applies; otherwise the per-slot check does.
        if(PlayTimeSlotUtil.isTimeSlotEmpty(myPlayer.getPlayTimeSlot())){
            needSend = VideoWatchTimeUtil.isNeedSendToday(videoKey);
        }else{
            needSend = VideoSlotWatchTimeUtil.isNeedSendToday(videoKey, myPlayer.getPlayTimeSlot());
        }

        if(!needSend){
            PlayerLog.w("Error:sendTaskIfFinishToday needSend false!");
            return false;
        }

        return sendDirectly(videoKey, task);
    }


    private static boolean checkLegal(IMyPlayer myPlayer, Object task){
        if(task == null || myPlayer == null){
            if(task == null){
                PlayerLog.e("Error:sendTaskIfFinishToday task is null!");
            }
            if(myPlayer == null){
                PlayerLog.e("Error:sendTaskIfFinishToday myPlayer is null!");
            }
            return false;
        }
        return true;
    }

    private static String getVideoKey(IMyPlayer myPlayer){
        Samples.Sample sample = myPlayer.getSample();
        return sample == null ? null : sample.videoIdStr;
    }

    private static boolean sendDirectly(String videoKey, Object task){
        try{
            // send runs first. After it, a getCorrRate result of -999 clears this video's
            // need-to-send flag for today. The method returns true in both cases.
            Method sendMethod = task.getClass().getMethod("send");
            sendMethod.invoke(task);

            Method getCorRate = task.getClass().getMethod("getCorrRate");
            Integer corRate = (Integer) getCorRate.invoke(task);
            if(corRate == -999){
                VideoWatchTimeUtil.saveVideoNeedSendToday(videoKey, false);
            }

            return true;
        }catch(NoSuchMethodException e){
            e.printStackTrace();
            throw new IllegalStateException(e);
        }catch(InvocationTargetException e){
            e.printStackTrace();
            throw new IllegalStateException(e);
        }catch(IllegalAccessException e){
            e.printStackTrace();
            throw new IllegalStateException(e);
        }
    }

    /**
     * 未达到完成标准，不视为通过，并说明原因
     *
     * @param videoKey
     * @param task
     */
    private static void sendVideoNotFinish(String videoKey, Object task){
        int watchRate = VideoWatchTimeUtil.getWatchRate(videoKey);
        watchRate = watchRate > 100 ? 50 : watchRate;
        // The %% prints a literal percent sign, so a rate of 40 and a finish percent of 80 give
        // 视频已观看40%，未达到标准80%.
        String notFinishReason = String.format("视频已观看%d%%，未达到标准%d%%", watchRate, NoahPlayer.getFinishPercent());

        try{
            // The failure and its reason are set before send, so the task that is sent carries
            // them.
            Method setFinishMethod = task.getClass().getMethod("setFinish", boolean.class, String.class);
            setFinishMethod.invoke(task, false, notFinishReason);

            Method sendMethod = task.getClass().getMethod("send");
            sendMethod.invoke(task);
        }catch(NoSuchMethodException e){
            e.printStackTrace();
            throw new IllegalStateException(e);
        }catch(InvocationTargetException e){
            e.printStackTrace();
            throw new IllegalStateException(e);
        }catch(IllegalAccessException e){
            e.printStackTrace();
            throw new IllegalStateException(e);
        }
    }
}
