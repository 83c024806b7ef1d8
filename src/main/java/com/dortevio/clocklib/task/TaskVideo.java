/*
 * Reports a video-watching task built from a TaskVideoData holder. The constructor copies the
 * holder's task id, writes the ids, key, exercise and display fields into dataJson, then passes
 * the sync book, catalog and unit ids to the parent setters. onTaskId returns the copied taskId,
 * and onPreSend returns isParamOk.
 */
package com.dortevio.clocklib.task;

import android.os.Bundle;

import org.json.JSONException;

/**
 * 视频观看任务
 *
 */
public class TaskVideo extends BaseTask {

    /**
     * Copied from TaskVideoData.taskId, so it stays null if the caller never set it.
     */
    private String taskId;

    @Override
    protected String onTaskId() {
        return taskId;
    }

    /**
     * Mutable holder that the caller fills before constructing TaskVideo. Int fields left unset
     * are 0, except exerciseRate, which starts at -1.
     */
    public static class TaskVideoData{

        public String taskId;

        /**
         * 课程id
         */
        public int courseId;

        /**
         * 教材或目录id
         */
        public int catalogId;

        /**
         * 叶子单元词句id
         */
        public int leafWordId;


        /**
         * 叶子单元视频id
         */
        public int leafVideoId;

        /**
         * 视频key
         */
        public String videoKey;

        /**
         * 练习正确率
         */
        public int exerciseRate = -1;

        /**
         * 是否看过视频
         */
        public boolean isWatchVideo = true;

        /**
         * 是否有练习
         */
        public boolean hasExercise = false;

        /**
         * 是否首次看完视频
         */
        public boolean isVideoFirstFinish;



        /**
         * 同步书本、目录、单元id
         */
        public String syncBookId;

        public String syncCatalogId;

        public String syncUnitId;

        //书本名称，用于显示
        public String showBookName;

        //目录名称，用于显示
        public String showCatalogName;

        //视频名称
        public String showVideoName;


    }

    public TaskVideo(TaskVideoData videoData) {
        taskId = videoData.taskId;
        try {

            dataJson.put("courseId", videoData.courseId);
            dataJson.put("catalogId", videoData.catalogId);
            dataJson.put("leafWordId", videoData.leafWordId);
            dataJson.put("leafVideoId", videoData.leafVideoId);
            dataJson.put("videoKey", videoData.videoKey);
            dataJson.put("isVideoFirstFinish", videoData.isVideoFirstFinish);

            // exerciseRate is stored under corrRate, so a holder whose rate was never set writes
            // -1.
            dataJson.put("corrRate", videoData.exerciseRate);
            dataJson.put("isWatchVideo", videoData.isWatchVideo);
            dataJson.put("hasExercise", videoData.hasExercise);

            dataJson.put("showBookName", videoData.showBookName);
            dataJson.put("showCatalogName", videoData.showCatalogName);
            dataJson.put("showVideoName", videoData.showVideoName);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        // These ids go through the parent setters instead of into dataJson. They run after the
        // try, so they are set even if a put fails.
        setBookId(videoData.syncBookId);
        setCatalogId(videoData.syncCatalogId);
        setUnitId(videoData.syncUnitId);
    }

    /**
     * Field initializers run before the constructor body despite this position, so the flag is
     * already true when onPreSend first reads it.
     */
    private boolean isParamOk = true;

    @Override
    protected boolean onPreSend(Bundle bundle) {
        return isParamOk;
    }
}
