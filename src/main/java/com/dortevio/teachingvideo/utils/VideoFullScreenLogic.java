/*
 * Makes the player's view fill the screen by removing it from its parent and adding it to the
 * Activity's content area. It remembers the parent, the child index and the layout params so that
 * backSmallScreen can put the view back in the same place. While full screen, a global layout
 * listener resets the view to match-parent whenever its size params drift. Both switches notify
 * the player through onFullScreenPlay and then the optional listener. Each does nothing when
 * already in the requested state.
 */
package com.dortevio.teachingvideo.utils;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import com.dortevio.player.util.ContextUtil;

/**
 * 全屏逻辑：全屏时把播放器的 View 从原父布局移到 Activity 的内容区并铺满，退出时放回原处
 */
public class VideoFullScreenLogic {

    public interface OnFullScreenListener {
        void onFullScreenChange(boolean isFullScreen);
    }

    private IMyPlayer player;
    private OnFullScreenListener onFullScreenListener;
    /**
     * Changed only by startFullScreen and backSmallScreen; it stops either one from running twice.
     */
    private boolean isFullScreen;

    /**
     * The place the view came from before full screen. The parent and params are cleared on return
     * so they are not reused later.
     */
    private ViewGroup originParent;
    private int originIndex;
    private ViewGroup.LayoutParams originParams;
    private ViewTreeObserver.OnGlobalLayoutListener layoutListener;

    public VideoFullScreenLogic(IMyPlayer player) {
        this.player = player;
    }

    public IMyPlayer getPlayer() {
        return player;
    }

    public void setPlayer(IMyPlayer player) {
        // Leaving full screen first sends the old player's view back to its own parent before the
        // reference changes. Otherwise backSmallScreen would later move the new player's view
        // instead.
        if (isFullScreen) {
            backSmallScreen();
        }
        this.player = player;
    }

    public void setOnFullScreenListener(OnFullScreenListener onFullScreenListener) {
        this.onFullScreenListener = onFullScreenListener;
    }

    public boolean isFullScreen() {
        return isFullScreen;
    }

    public void startFullScreen() {
        if (isFullScreen || player == null) {
            return;
        }
        View view = player.getView();
        Activity activity = view == null ? null : ContextUtil.getActivity(view.getContext());
        // Without an Activity or a ViewGroup parent there is nowhere to return the view to, so
        // nothing changes.
        if (activity == null || !(view.getParent() instanceof ViewGroup)) {
            return;
        }
        // Captured before removeView, because once the view is removed its parent and index can no
        // longer be read from it.
        originParent = (ViewGroup) view.getParent();
        originIndex = originParent.indexOfChild(view);
        originParams = view.getLayoutParams();
        originParent.removeView(view);
        // New FrameLayout params with MATCH_PARENT in both directions make the view cover the
        // content area. The old params are kept in originParams.
        ViewGroup content = activity.findViewById(android.R.id.content);
        content.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        // The flag is set before onSetLayoutObserver, because that listener resizes the view only
        // while isFullScreen is true.
        isFullScreen = true;
        onSetLayoutObserver();
        player.onFullScreenPlay(true);
        if (onFullScreenListener != null) {
            onFullScreenListener.onFullScreenChange(true);
        }
    }

    public void backSmallScreen() {
        if (!isFullScreen || player == null) {
            return;
        }
        View view = player.getView();
        // The observer is removed first, so it cannot resize the view while the view moves back.
        removeLayoutObserver(view);
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        if (originParent != null) {
            // Math.min clamps the index when the parent has lost children in the meantime: index 3
            // with 2 children left inserts at 2, the end.
            originParent.addView(view, Math.min(originIndex, originParent.getChildCount()), originParams);
        }
        originParent = null;
        originParams = null;
        isFullScreen = false;
        player.onFullScreenPlay(false);
        if (onFullScreenListener != null) {
            onFullScreenListener.onFullScreenChange(false);
        }
    }

    /**
     * 全屏后保持铺满：布局变化时重新铺满（例如导航栏显隐）
     */
    protected void onSetLayoutObserver() {
        final View view = player.getView();
        // Any earlier listener is removed first, so at most one is attached at a time.
        removeLayoutObserver(view);
        layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                ViewGroup.LayoutParams params = view.getLayoutParams();
                // setLayoutParams requests a new layout, so resetting only when a dimension
                // drifted keeps the listener from re-triggering itself on every pass.
                if (isFullScreen && params != null && (params.width != ViewGroup.LayoutParams.MATCH_PARENT
                        || params.height != ViewGroup.LayoutParams.MATCH_PARENT)) {
                    params.width = ViewGroup.LayoutParams.MATCH_PARENT;
                    params.height = ViewGroup.LayoutParams.MATCH_PARENT;
                    view.setLayoutParams(params);
                }
            }
        };
        view.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
    }

    /**
     * Detaches the current listener, if there is one, and clears the field either way; a null view
     * just forgets it.
     */
    private void removeLayoutObserver(View view) {
        if (layoutListener != null && view != null) {
            view.getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
        }
        layoutListener = null;
    }
}
