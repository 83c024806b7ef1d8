/*
 * Base class for textbook tasks that sets book, catalog and unit ids from the three names and
 * stores the names in dataJson. Sending can be switched off with setPreSend, whose flag onPreSend
 * returns.
 */
package com.dortevio.clocklib.task;

import android.os.Bundle;

import org.json.JSONException;

/**
 * 课本类型的作业
 */
public abstract class BaseTaskSyncBook extends BaseTask {

    /**
     * Starts true, so a task sends unless setPreSend(false) is called before sending.
     */
    private boolean preSend = true;

    public BaseTaskSyncBook(String bookName, String bookCatalog, String extra) {
        setBookId(bookName);
        setCatalogId(bookCatalog);
        setUnitId(extra);
        try {
            dataJson.put("bookName", bookName);
            dataJson.put("catalogName", bookCatalog);
            dataJson.put("unitName", extra);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void setPreSend(boolean preSend) {
        this.preSend = preSend;
    }

    @Override
    protected boolean onPreSend(Bundle presendData) {
        return preSend;
    }
}
