/*
 * Receives a RelationBean on success; onFail carries no detail about the failure.
 */
package com.dortevio.knowledge.lib.relation;

import com.dortevio.knowledge.lib.relation.data.RelationBean;

public interface IGetRelationListener {
    void onSuccess(RelationBean relationBean);

    void onFail();
}
