/*
 * Checks the book and catalog names once, in the constructor, and lets send proceed only if both
 * were non-empty.
 */
package com.dortevio.clocklib.task;

import android.os.Bundle;

public abstract class BaseTaskBookCata extends BaseTask {

    protected boolean isParamOk = true;

    public BaseTaskBookCata(String bookName, String catalogName) {
        // checkCatalogName is skipped once the book name has failed, so only the first error is
        // logged or shown as a toast.
        if (checkBookName(bookName) && checkCatalogName(catalogName)) {
        } else {
            isParamOk = false;
        }
    }

    @Override
    protected boolean onPreSend(Bundle bundle) {
        return isParamOk;
    }
}
