/*
 * Base for lazily loaded grammar fragments. Each reports its list of section titles to the host
 * through a callback that is set later, and the host sends title clicks back with a position and
 * fragment tag.
 */
package com.dortevio.knowledge.base;

import java.util.List;

public abstract class BaseEnglishGrammarFragment<VM> extends LazyLoadBaseFragment<VM> {

    protected IOnTitleListCallBack mOnTitleListCallBack;

    /**
     * 获取片段标题列表的回调接口
     */
    public interface IOnTitleListCallBack{
        void onTitleListCallBack(List<String> list);
    }

    /**
     * 设置片段标题列表的回调接口
     * @param onTitleListCallBack
     */
    public void setOnTitleListCallBack(IOnTitleListCallBack onTitleListCallBack){
        this.mOnTitleListCallBack = onTitleListCallBack;
    }

    /**
     * 标题点击事件
     * @param position
     * @param fragmentTag
     */
    public abstract void setTitleClick(int position, String fragmentTag);

}
