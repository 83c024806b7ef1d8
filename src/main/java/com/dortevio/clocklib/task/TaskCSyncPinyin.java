/*
 * Records a synced pinyin study session. The book, catalog and unit ids go to BaseTaskSyncBook,
 * and the learning duration is set through the base setter. The module name is the only payload
 * field this class adds, and onPreSend is not overridden here.
 */
package com.dortevio.clocklib.task;

import org.json.JSONException;

/**
 * C拼音同步学
 */
public class TaskCSyncPinyin extends BaseTaskSyncBook {

    /**
     * 同步学拼音
     *
     * @param moduleName 模块名
     */
    public TaskCSyncPinyin(String bookId, String catalogId, String unitId, String moduleName, int learnDuration) {
        super(bookId, catalogId, unitId);
        setLearnDuration(learnDuration);
        try {
            dataJson.put("moduleName", moduleName);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected String onTaskId( ) {
        return "C拼音同步学";
    }
}
