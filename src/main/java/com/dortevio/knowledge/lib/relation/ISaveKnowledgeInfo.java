/*
 * Three callback-style operations keyed by a knowledge id or name: saveKnowledgeInfo, with an
 * isAdd flag and book id, then deleteSaveItem and getKnowledgeSave. All three answer through one
 * listener that yields a SaveKnowledgeBean or a failure message.
 */
package com.dortevio.knowledge.lib.relation;

import com.dortevio.knowledge.lib.relation.data.SaveKnowledgeBean;

public interface ISaveKnowledgeInfo {

    void saveKnowledgeInfo(boolean isAdd, String bookId, String knowledgeId, String knowledgeName, int isInner, ISaveKnowledgeInfoListener infoListener);

    void deleteSaveItem(String knowledgeId, ISaveKnowledgeInfoListener infoListener);

    void getKnowledgeSave(String knowledgeName, ISaveKnowledgeInfoListener infoListener);

    interface ISaveKnowledgeInfoListener {
        void onSuccess(SaveKnowledgeBean infoBean);

        void onFail(String msg);
    }
}
