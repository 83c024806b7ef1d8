/*
 * A lazily created, process-wide instance that stores one RecyclerView reference and returns
 * itself from setters so calls can be chained.
 */
package com.dortevio.yxputils;

import androidx.recyclerview.widget.RecyclerView;

/**
 * * 功 能：RecyclerView的扩展类
 */

public class YxpRecyclerviewUtils {

    private static YxpRecyclerviewUtils mYxpRecyclerviewUtils;
    private RecyclerView mRecyclerView;

    private YxpRecyclerviewUtils() {

    }

    public static YxpRecyclerviewUtils getInstance() {
        if (mYxpRecyclerviewUtils == null) {
            mYxpRecyclerviewUtils = new YxpRecyclerviewUtils();
        }
        return mYxpRecyclerviewUtils;
    }

    /**
     * Replaces any RecyclerView set before. The private constructor means the returned shared
     * instance is the same object as this.
     */
    public YxpRecyclerviewUtils setRecyclerview(RecyclerView mRecyclerView) {
        this.mRecyclerView = mRecyclerView;
        return mYxpRecyclerviewUtils;
    }

    public YxpRecyclerviewUtils smootToPosition(int position) {
        return mYxpRecyclerviewUtils;
    }
}
