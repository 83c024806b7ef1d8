/*
 * Quiz task on BaseTaskBookCataCorr that adds the unknown list to dataJson and maps subjects 1 to
 * 3 to task ids; other subjects give null.
 */
package com.dortevio.clocklib.task;

import java.util.List;

import org.json.JSONException;

/**
 * 五三随堂测, class:Task53Stc
 */
public class Task53Stc extends BaseTaskBookCataCorr {

    public Task53Stc(String bookName, String catalog, int corr, List<String> unknownList) {
        // Shorter form that passes an empty unit id.
        this(bookName, catalog, "", corr, unknownList);
    }

    public Task53Stc(String bookName, String catalog, String unitId, int corr, List<String> unknownList) {
        super(bookName, catalog, unitId, corr);
        try {
            // toJArr converts the list; a JSONException here is only printed, leaving the key
            // unset.
            dataJson.put("unknownList", toJArr(unknownList));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected String onTaskId() {
        switch (getSubject()) {
            case 1:
                return "C53随堂测";
            case 2:
                return "M53随堂测";
            case 3:
                return "E53随堂测";
            default:
                return null;
        }
    }
}
