/*
 * Receives a CheckErrorBean on success; onFail, as in IGetRelationListener, takes no arguments.
 */
package com.dortevio.knowledge.lib.relation;

import com.dortevio.knowledge.lib.relation.data.CheckErrorBean;

public interface IGetRelationV3Listener {
    void onSuccess(CheckErrorBean relationBean);

    void onFail();
}
