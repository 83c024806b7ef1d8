package com.dortevio.knowledge.manager;

import android.text.TextUtils;

import com.dortevio.conmonmodule.utils.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * 当前试题对应的知识点id列表
 */

public class KnowledgeNameManager {

    private static KnowledgeNameManager instance = null;
    private List<String> knowledgeNameList;

    /**
     * Public, so instances besides the shared one can exist. The list is always non-null after
     * construction.
     */
    public KnowledgeNameManager() {
        if (knowledgeNameList == null) {
            knowledgeNameList = new ArrayList<>();
        }
    }

    public static KnowledgeNameManager getInstance() {
        if (null == instance) {
            synchronized (KnowledgeNameManager.class) {
                if (null == instance) instance = new KnowledgeNameManager();
            }
        }
        return instance;
    }

    /**
     * Ignores empty ids and keeps the list free of duplicates, in first-added order.
     */
    public void addKnowledgeName(String knowledgeId) {
        if(!TextUtils.isEmpty(knowledgeId)) {
            if(knowledgeNameList != null && !knowledgeNameList.contains(knowledgeId)) {
                knowledgeNameList.add(knowledgeId);
            }
        }
    }

    public void clearKnowledgeName() {
        if(this.knowledgeNameList != null && !Utils.isEmpty(knowledgeNameList)) {
            this.knowledgeNameList.clear();
        }
    }

    /**
     * Returns the live list, so changes made by the caller change this manager.
     */
    public List<String> getKnowledgeNameList() {
        return knowledgeNameList;
    }

    /**
     * An empty or null id always gives false.
     */
    public boolean isInKnowledgeNameList(String knowledgeId) {
        if(knowledgeNameList != null) {
            if (!TextUtils.isEmpty(knowledgeId) && knowledgeNameList.contains(knowledgeId)) {
                return true;
            }
        }
        return false;
    }
}
