/*
 * Callback LocationRelationManager invokes with a fragment type and its bean.
 */
package com.dortevio.knowledge.manager.locationrelation;

public interface RelationType {
    void currentFragmentType(int type, RelationTypeBean relationTypeBean);
}
