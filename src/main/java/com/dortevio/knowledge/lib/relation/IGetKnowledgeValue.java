/*
 * Callback-style lookup of a knowledge id whose listener gets a SeeValueBean on success or a
 * message string on failure.
 */
package com.dortevio.knowledge.lib.relation;

import com.dortevio.knowledge.lib.relation.data.SeeValueBean;

public interface IGetKnowledgeValue {

    void getKnowledgeValueInfo(String knowledgeId, IGetKnowledgeValueListener infoListener);

    interface IGetKnowledgeValueListener {
        void onSuccess(SeeValueBean infoBean);

        void onFail(String msg);
    }
}
