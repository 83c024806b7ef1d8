/*
 * Callback-style lookup: pass a knowledge id, and the listener receives either a KnowledgeInfo
 * through onSuccess or a message through onFail.
 */
package com.dortevio.knowledge.lib.relation;

import com.dortevio.knowledge.lib.relation.data.KnowledgeInfo;

public interface IGetKnowledgeInfo {

    void getKnowledgeInfo(String knowledgeId, IGetKnowledgeInfoListener infoListener);

    interface IGetKnowledgeInfoListener {
        void onSuccess(KnowledgeInfo infoBean);

        void onFail(String msg);
    }
}
