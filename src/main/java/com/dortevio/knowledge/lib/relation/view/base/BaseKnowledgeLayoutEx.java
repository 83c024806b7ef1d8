/*
 * Abstract RelativeLayout base for knowledge relation views. Subclasses must supply word-match and
 * previous/next handling, a target CircleViewEx, a subject and IHideOptionListener registration.
 * seeValue, setPreNextLocation, cancelWaitingView and showToast do nothing unless overridden.
 */
package com.dortevio.knowledge.lib.relation.view.base;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.dortevio.knowledge.lib.relation.IHideOptionListener;
import com.dortevio.knowledge.lib.relation.data.KnowledgeDirBean;
import com.dortevio.knowledge.lib.relation.view.second.CircleViewEx;

/**
 * 描述：Ex是扩展自定义View后的结构
 */
public abstract class BaseKnowledgeLayoutEx extends RelativeLayout {
    /**
     * Four distinct int codes, 1 to 4. Nothing in this class reads them, so callers and subclasses
     * compare against them directly.
     */
    public static final int TYPE_SEE_VALUE = 1;
    public static final int TYPE_CHECK_ERROR = 2;
    public static final int TYPE_FIND_SAME = 3;
    public static final int TYPE_PRE_NEXT_LOCATION = 4;

    /**
     * All three constructors only forward to RelativeLayout, so a subclass can be built in code or
     * inflated from XML with attributes and a default style.
     */
    public BaseKnowledgeLayoutEx(Context context) {
        super(context);
    }

    public BaseKnowledgeLayoutEx(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseKnowledgeLayoutEx(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public abstract void setSame(String word, KnowledgeDirBean.DataBean data);
    public abstract void setPreNext(KnowledgeDirBean.DataBean data);
    public abstract String getSameFirstKnowledgeName();
    public abstract String getLocationKnowledgeName();
    public abstract boolean isShowPreNext();
    public abstract void setTargetCircleView(CircleViewEx circleView);
    public abstract CircleViewEx getTargetCircleView();
    public abstract boolean isDisallowParentIntercept();
    public abstract String getSubject();
    /**
     * Storage of listeners, and what happens on a duplicate add or a missing remove, is left to
     * each subclass.
     */
    public abstract void add(IHideOptionListener view);
    public abstract void remove(IHideOptionListener view);

    /** 查看知识点值 */
    public void seeValue(KnowledgeDirBean.DataBean bean) {}
    /**
     * Empty default body, so a subclass that does not override it ignores the call.
     */
    public void setPreNextLocation(KnowledgeDirBean.DataBean bean) {}

    /**
     * Also empty by default; a subclass overrides only the feedback it supports.
     */
    public void cancelWaitingView() {}
    public void showToast(String text) {}
}
