/*
 * Owns one LoadingRenderer, shown as the image drawable, and keeps its animation running only
 * while the view is attached and visible. setLoadingRenderer swaps renderers after stopping the
 * old one. The attach, detach and visibility callbacks then start or stop whichever renderer is
 * current.
 */
package com.dortevio.mistakenote.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;

import com.dortevio.progress.loading.LoadingRenderer;
import com.dortevio.progress.loading.circle.rotate.WhorlLoadingRenderer;

/**
 * 加载动画：显示一个 LoadingRenderer（默认为旋涡样式），可见时播放，不可见或离开窗口时停止。
 */
public class LoadingView extends AppCompatImageView {

    private LoadingRenderer mLoadingRenderer;

    public LoadingView(Context context) {
        this(context, null);
    }

    public LoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // From here on mLoadingRenderer is non-null, which the attach and detach callbacks rely
        // on.
        setLoadingRenderer(new WhorlLoadingRenderer(context));
    }

    public void setLoadingRenderer(LoadingRenderer renderer) {
        if (mLoadingRenderer != null) {
            mLoadingRenderer.stop();
        }
        mLoadingRenderer = renderer;
        setImageDrawable(renderer);
        // A new renderer starts right away only if the view could show it; otherwise it waits for
        // the attach or visibility callbacks.
        if (isAttachedToWindow() && getVisibility() == View.VISIBLE) {
            renderer.start();
        }
    }

    public LoadingRenderer getLoadingRenderer() {
        return mLoadingRenderer;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (getVisibility() == View.VISIBLE) {
            mLoadingRenderer.start();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stopped before super so the animation does not keep running after the view leaves the
        // window.
        mLoadingRenderer.stop();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // Covers visibility callbacks that arrive before the constructor has set a renderer.
        if (mLoadingRenderer == null) {
            return;
        }
        // changedView may be an ancestor, so the visibility passed in is checked together with
        // attachment.
        if (visibility == View.VISIBLE && isAttachedToWindow()) {
            mLoadingRenderer.start();
        } else {
            mLoadingRenderer.stop();
        }
    }
}
