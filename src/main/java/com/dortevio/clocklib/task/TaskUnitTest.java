package com.dortevio.clocklib.task;

import java.util.List;

import org.json.JSONException;

/**
 * 单元测试 (C单元测试卷 M单元测试卷 E单元测试卷)
 *
 */
public class TaskUnitTest extends BaseTaskBookCataCorr {

    /**
     * @param bookName 书名
     * @param catalogName 目录名称(记得带单元顺序的编号，最小一级的目录)
     * @param corrRate 正确率
     * @param unknownList 未掌握名称
     */
    @Deprecated
    public TaskUnitTest(String bookName, String catalogName, int corrRate, List<String> unknownList) {
        // Uses an empty unit name for older callers.
        this(bookName, catalogName, "", corrRate, unknownList);
    }


    /**
     * @param bookName 书名
     * @param catalogName 目录名称(记得带单元顺序的编号，最小一级的目录)
     * @param unitName 单元名称
     * @param corrRate 正确率
     * @param unknownList 未掌握名称
     */
    public TaskUnitTest(String bookName, String catalogName, String unitName, int corrRate, List<String> unknownList) {
        // corrRate is handed to the base class. Only unknownList is written here.
        super(bookName, catalogName, unitName, corrRate);
        try {
            dataJson.put("unknownList", toJArr(unknownList));
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    @Override
    protected String onTaskId() {
        // Only subjects 1, 2 and 3 have an id. Any other subject yields null.
        switch (getSubject()){
            case 1 : return "C单元测试卷";
            case 2 : return "M单元测试卷";
            case 3 : return "E单元测试卷";
        }
        return null;
    }

}
