/*
 * Option callbacks that CheckErrorNode relays from its view's point options; each one takes the
 * KnowledgeDirBean.DataBean concerned, and only gotoSameLevel also takes a knowledge name.
 */
package com.dortevio.knowledge.lib.relation;

import com.dortevio.knowledge.lib.relation.data.KnowledgeDirBean;

public interface IOptionListener {

    void gotoSameLevel(String knowledgeName, KnowledgeDirBean.DataBean item);

    void gotoPreNext(KnowledgeDirBean.DataBean item);

    void gotoPreNextLocation(KnowledgeDirBean.DataBean item);

    void gotoSeeValue(KnowledgeDirBean.DataBean item);

    void gotoLearnExeciseTest(KnowledgeDirBean.DataBean item);

    default void test() {

    }
}
