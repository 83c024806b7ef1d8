/*
 * Callback-style lookup that reports a knowledge id's relations to an IGetRelationListener.
 */
package com.dortevio.knowledge.lib.relation;

public interface IGetRelationInfo {
    void getRelationInfo(String knowledgeId, IGetRelationListener getRelationListener);
}
