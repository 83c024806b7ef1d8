/*
 * Decides whether forward dragging of the progress bar is allowed, and tracks the furthest
 * position a user may drag to. Dragging is allowed when PlayerConfig.PROGRESS_FORCE_DRAGGABLE is
 * set; otherwise both the per-instance flag and a static flag shared by all instances must be
 * true. Every constructor call refreshes that static flag: on platform 3 it comes from a network
 * call, and on other platforms it is forced to true. dragMaxDuration only grows through
 * setDragMaxDuration and goes back to 0 when the video key changes.
 */
package com.dortevio.player.util;

import com.selvotec.Callback;
import com.selvotec.Response;
import com.dortevio.player.PlayerConfig;
import com.dortevio.player.call.CallPlayerDragAble;
import com.dortevio.player.call.bean.BeanPlayerDragAble;

import java.util.Objects;

public class PlayerDragAbleUtil {
    /**
     * 播放进度条能否拖动
     */
    private boolean isDragForwardAble = true;

    /**
     * Shared by all instances; on platform 3 it keeps its previous value, true at first, until a
     * successful response arrives.
     */
    private static boolean DRAG_FORWARD_ABLE = true;

    private PlayerToastGap toastGap = new PlayerToastGap();

    public PlayerDragAbleUtil() {
        // The toast tip is shown at most once within each 3000 gap tracked by PlayerToastGap.
        toastGap.setMinMeGapTime(3000);
        getDragAbleFromNetIfNeed();
    }

    public void toastTip() {
        if (toastGap.clickMe()) {
            PlayerToast.show(ApplicationGetter.get(), "视频不能拖动，请认真看完哦~");
        }
    }

    private String videoKey;

    public void setVideoKey(String videoKey) {
        // Objects.equals treats two nulls as equal; an unchanged key keeps the current maximum.
        boolean changed = !Objects.equals(videoKey, this.videoKey);
        if (!changed) {
            return;
        }
        this.videoKey = videoKey;
        reset();
    }

    public boolean isDragForwardAble() {
        return PlayerConfig.PROGRESS_FORCE_DRAGGABLE || (isDragForwardAble && DRAG_FORWARD_ABLE);
    }

    public void setDragForwardAble(boolean dragForwardAble) {
        isDragForwardAble = dragForwardAble;
    }

    public void reset() {
        dragMaxDuration = 0;
    }

    /**
     * 可拖动到的最大进度
     */
    private long dragMaxDuration;

    public long getDragMaxDuration() {
        return dragMaxDuration;
    }

    public void setDragMaxDuration(long dragMaxDuration) {
        // Example: with 30000 stored, passing 20000 leaves 30000, so the limit never goes down
        // here.
        this.dragMaxDuration = Math.max(dragMaxDuration, this.dragMaxDuration);
    }

    public void setDragMaxDurationForce(long dragMaxDuration) {
        // Unlike setDragMaxDuration, this can lower the limit.
        this.dragMaxDuration = dragMaxDuration;
    }

    public static void getDragAbleFromNetIfNeed() {
        // 只有平台3需要从网络获取
        if (PlayerPlatformUtil.getPlatformInt() != 3) {
            DRAG_FORWARD_ABLE = true;
            return;
        }
        CallPlayerDragAble call = new CallPlayerDragAble();
        call.call(new Callback() {
            @Override
            public void onResp(Response response) {
                BeanPlayerDragAble bean = (BeanPlayerDragAble) response.getBean();
                // A failed or empty response leaves the shared flag as it was.
                if (!response.isSuccess() || bean == null || bean.getData() == null) {
                    return;
                }
                DRAG_FORWARD_ABLE = !bean.getData().isDragForbidden();
            }
        });
    }

}
