/*
 * Same callback shape as IGetRelationInfo, but results go to an IGetRelationV3Listener.
 */
package com.dortevio.knowledge.lib.relation;

public interface IGetRelationInfoV3 {
    void getRelationInfoV3(String knowledgeId, IGetRelationV3Listener getRelationV3Listener);
}
