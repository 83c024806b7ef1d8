/*
 * Adds a game package name and correct rate to the BaseTaskSyncBook payload and picks the id from
 * subject codes 1 to 3. onPreSend reports whether the JSON writes succeeded.
 */
package com.dortevio.clocklib.task;

import android.os.Bundle;

import org.json.JSONException;

// 趣味屋

public class TaskFunHouse extends BaseTaskSyncBook {
    /**
     * Only a JSONException in either constructor clears this flag; no argument is checked.
     */
    private boolean isParamOk = true;

    @Deprecated
    public TaskFunHouse(String bookName,
                        String gamePackageName,
                        int corrRate) {
        // This deprecated form passes empty catalog and unit names and writes bookName into
        // dataJson itself.
        super(bookName, "", "");
        try {
            dataJson.put("bookName", bookName);
            dataJson.put("gamePackageName", gamePackageName);
            dataJson.put("corrRate", corrRate);
        } catch (JSONException e) {
            e.printStackTrace();
            isParamOk = false;
        }
    }

    public TaskFunHouse(String bookName,
                        String catalogName,
                        String unitName,
                        String gamePackageName,
                        int corrRate) {
        super(bookName, catalogName, unitName);
        try {
            dataJson.put("gamePackageName", gamePackageName);
            dataJson.put("corrRate", corrRate);
        } catch (JSONException e) {
            e.printStackTrace();
            isParamOk = false;
        }
    }


    @Override
    protected String onTaskId()
    {
        switch (getSubject())
        {
            case 1:
                return "C趣味屋";
            case 2:
                return "M趣味屋";
            case 3:
                return "E趣味屋";

            // Unknown codes fall back to the same id as code 1, so this never returns null; for
            // example, subject 5 gives "C趣味屋".
            default:
                return "C趣味屋";
        }
    }

    @Override
    protected boolean onPreSend(Bundle cache)
    {
        return isParamOk;
    }
}
