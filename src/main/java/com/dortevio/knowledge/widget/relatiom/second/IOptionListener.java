/*
 * Host callbacks that each take an item; ItemViewGroup sends its selected item here when a
 * listener is set.
 */
package com.dortevio.knowledge.widget.relatiom.second;

import com.dortevio.knowledge.mvvm.bean.KnowledgeEnglishDirBean;

public interface IOptionListener {
    void gotoPreNext(KnowledgeEnglishDirBean.DataBean item);
    void gotoSameLevel(KnowledgeEnglishDirBean.DataBean item);

    void gotoLearnExeciseTest(KnowledgeEnglishDirBean.DataBean item);
}
