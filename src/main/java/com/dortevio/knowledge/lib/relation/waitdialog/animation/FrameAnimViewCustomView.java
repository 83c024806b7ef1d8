/*
 * Adds nothing but the three usual View constructors, each passing straight to the shared
 * frame-animation view, so it behaves exactly like that view.
 */
package com.dortevio.knowledge.lib.relation.waitdialog.animation;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 关系图等待框的帧动画，与 com.dortevio.conmonmodule.frameanimation.FrameAnimViewCustomView 为同一个。
 */
public class FrameAnimViewCustomView extends com.dortevio.conmonmodule.frameanimation.FrameAnimViewCustomView {

    public FrameAnimViewCustomView(Context context) {
        super(context);
    }

    /**
     * Layout inflation calls the (Context, AttributeSet) form, so removing it breaks use from XML.
     */
    public FrameAnimViewCustomView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FrameAnimViewCustomView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
