/*
 * Process-wide store of visibility flags keyed by tag. It is created on the first getInstance and
 * dropped by release; the next getInstance after release starts with an empty map.
 */
package com.dortevio.midtesting_widget;

import java.util.HashMap;
import java.util.Map;

public class CommonManager {

    private Map<String,Boolean> tagVisiableMap;

    private static CommonManager mCommonManager;

    private CommonManager() {}


    public static CommonManager getInstance() {
        if (mCommonManager == null) {
            mCommonManager = new CommonManager();
            mCommonManager.tagVisiableMap = new HashMap<String, Boolean>();
        }

        return mCommonManager;
    }

    public void saveTagVisiable(String tag, boolean visiable) {
        tagVisiableMap.put(tag, visiable);
    }

    /**
     * Tri-state result: 1 for visible, 0 for hidden, -1 when the tag was never saved.
     */
    public int getTagVisible(String tag) {
        Boolean visible = tagVisiableMap.get(tag);
        if(visible != null) {
            return visible ? 1 : 0 ;
        }
        return -1;
    }

    public void release() {
        if(mCommonManager != null) {
            // An instance fetched before release has a null map afterwards, so callers must fetch
            // again through getInstance.
            mCommonManager.tagVisiableMap = null;
            mCommonManager = null;
        }
    }
}
