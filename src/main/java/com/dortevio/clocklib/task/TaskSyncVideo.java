/*
 * Reports a watched sync video. The constructor stores the video key and name plus display copies
 * of the book, catalog and video names. taskType, which onTaskId returns, starts as E预复习基础视频 until
 * setTaskType picks another listed type.
 */
package com.dortevio.clocklib.task;

import android.text.TextUtils;

import org.json.JSONException;

/**
 * 同步视频上报
 * 包括C同步基础班上报  M同步基础班上报  E同步基础班上报  E预复习基础视频上报  E预复习外教口语上报   E预复习外教唱上报   C同步书法上报   E词汇视频上报等
 */
public class TaskSyncVideo extends BaseTaskSyncBook {


    /**
     * Holds one of the eight TYPE_ constants, and onTaskId returns it unchanged.
     */
    private String taskType;

    public static final String TYPE_C_SYNC_BASIC        = "C同步基础班";
    public static final String TYPE_M_SYNC_BASIC        = "M同步基础班";
    public static final String TYPE_E_SYNC_BASIC        = "E同步基础班";
    public static final String TYPE_E_PRE_RE_BASIC      = "E预复习基础视频";
    public static final String TYPE_E_PRE_RE_FOREIGN_SPEAK      = "E预复习外教口语";
    public static final String TYPE_E_PRE_RE_FOREIGN_SING       = "E预复习外教唱";
    public static final String TYPE_M_SYNC_WRITING      = "C同步书法";
    public static final String TYPE_E_SYNC_WORD         = "E词汇视频";


    /**
     * @param bookId    书名
     * @param catalogId 目录名称,如第一课
     * @param unitId    单元名称
     * @param videoKey  视频key
     * @param videoName 视频名
     */

    public TaskSyncVideo(String bookId,  String catalogId, String unitId, String videoKey, String videoName) {

        super(bookId, catalogId, unitId);
        taskType = TYPE_E_PRE_RE_BASIC;
        try {
            dataJson.put("videoKey", videoKey);
            dataJson.put("videoName", videoName);

            dataJson.put("showBookName", bookId);
            // When the unit is null or empty the display catalog is the catalog name alone;
            // otherwise the two are joined with no separator, so 第1课 and 单元一 give 第1课单元一.
            String showCatalog = TextUtils.isEmpty(unitId)?catalogId:catalogId+unitId;
            dataJson.put("showCatalogName", showCatalog);
            // Falls back to the video key when the video name is null or empty.
            dataJson.put("showVideoName", TextUtils.isEmpty(videoName)?videoKey:videoName);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Accepts only the eight constant values. Any other string throws IllegalStateException, and a
     * null type throws NullPointerException from the string switch. Returns this so the call can
     * be chained after the constructor.
     */
    public TaskSyncVideo setTaskType(String type){
        switch (type){
            case TYPE_C_SYNC_BASIC : case TYPE_M_SYNC_BASIC : case TYPE_E_SYNC_BASIC : case TYPE_E_PRE_RE_BASIC :
            case TYPE_E_PRE_RE_FOREIGN_SPEAK: case TYPE_E_PRE_RE_FOREIGN_SING:case TYPE_M_SYNC_WRITING: case TYPE_E_SYNC_WORD:{
                taskType = type;
                break;
            }
            default:
                throw new IllegalStateException("无效任务类型" + type);
        }
        return this;
    }

    @Override
    protected String onTaskId() {
        return taskType;
    }

}
