/*
 * Reports an M workbook sync-practice result. Book, catalog and unit go to the parent constructor,
 * and the correct rate and the unknown list, converted by toJArr, are added to dataJson. A
 * JSONException is printed and construction goes on with whatever was already put; no flag records
 * it.
 */
package com.dortevio.clocklib.task;

import java.util.List;

import org.json.JSONException;

/**
 * M练习册同步练
 */
public class TaskMSyncPractice extends BaseTaskSyncBook {

    /**
     * M练习册同步练
     * @param corrRate 正确率
     * @param unknownList 未掌握列表
     */
    @Deprecated
    public TaskMSyncPractice(String bookName, String catalogName,int corrRate,List<String> unknownList) {
        // The deprecated form passes an empty unit name and adds no display catalog name.
        super(bookName, catalogName, "");

        try {
            dataJson.put("corrRate", corrRate);
            dataJson.put("unknownList", toJArr(unknownList));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * M练习册同步练
     * @param showCatalogName 显示目录名称(最小一级带编号)
     * @param corrRate 正确率
     * @param unknownList 未掌握列表
     */
    public TaskMSyncPractice(String bookName, String catalogName, String unitName, String showCatalogName, int corrRate, List<String> unknownList) {
        super(bookName, catalogName, unitName);
        try {
            dataJson.put("catalogName", showCatalogName); //用于页面直接显示的目录名称
            dataJson.put("corrRate", corrRate);
            dataJson.put("unknownList", toJArr(unknownList));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected String onTaskId() {
        return "M同步训练";
    }
    
}
