/*
 * Callbacks that list items use to play or stop sound media, request a download for a media entry
 * and delete, pause or start download tasks by task id.
 */
package com.dortevio.knowledge.domain.page.textsoundview5051;

import android.view.View;

import com.dortevio.knowledge.engine.KnowledgeMediaEngine;

public interface MediaHandler {

    /**
     * 播放声音类型的媒体。
     *
     * @param item       被点击的媒体item。
     * @param media_info 媒体的详细信息。
     */
    void playMedia(View item,
                   KnowledgeMediaEngine.Knowledge_Media_Info media_info);

    void playMediaFor0122(View item,
                          KnowledgeMediaEngine.Knowledge_Media_Info media_info);

    /**
     * 停止播放声音类型的媒体。
     */
    void stopMedia();


    void down(KnowledgeMediaEngine.Knowledge_Media_Info media_info, View v);

    /**
     * 删除任务
     */
    void deleteTask(int taskId, boolean partFile);

    void pauseTask(int taskId);

    void startTask(int taskId);

}
