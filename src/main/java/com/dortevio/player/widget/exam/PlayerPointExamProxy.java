/*
 * Holds the settings for an optional point-reading exam overlay and forwards them to whichever
 * IPlayerExamInterface implementation initPointExam creates for the wrapped ProxyVideoView. The
 * show-point, show-tag, exam-sample and listener settings are cached in fields, so they can be set
 * before initPointExam and are replayed once an implementation is bound. Enable, back-exit and
 * module are forwarded only to an implementation that already exists and are otherwise dropped.
 * Every forwarding method returns quietly while no implementation is bound, and passing null to
 * initPointExam unbinds the current one.
 */
package com.dortevio.player.widget.exam;

import com.dortevio.player.ProxyVideoView;

/**
 * 点读功能代理
 */
public class PlayerPointExamProxy {

    private ProxyVideoView videoView;

    /**
     * Boxed so that null means never set; initPointExam replays only the non-null values.
     */
    private Boolean isExamSample;
    private Boolean isShowPoint;
    private Boolean isShowTag;
    private OnPointExamListener onPointExamListener;

    public PlayerPointExamProxy(ProxyVideoView videoView) {
        this.videoView = videoView;
        // The field is assigned first, but a null player still makes construction fail.
        if (videoView == null) {
            throw new NullPointerException("videoView is null!");
        }
    }

    public interface OnPointExamListener{

        /**
         * 点读答题结果
         * @param id
         * @param rightCount
         * @param totalCount
         */
        void onPointExamResult(int id, int rightCount, int totalCount);

        /**
         * 当前视频是否点读
         * @param isPointExam
         */
        void onPointExamShow(boolean isPointExam);

    }

    /**
     * Null until initPointExam succeeds, and set back to null when it is given a null class.
     */
    private IPlayerExamInterface playerExamInterface;

    /**
     * 初始化点读功能，可以为视频添加自己的点读功能
     * @param clazz
     */
    public void initPointExam(Class<? extends IPlayerExamInterface> clazz) {

        if (clazz == null) {
            playerExamInterface = null;
            return;
        }


        try {
            // Needs an accessible no-argument constructor; if reflection throws one of the two
            // caught exceptions, the trace is printed and the field keeps its earlier value.
            playerExamInterface = clazz.newInstance();
            playerExamInterface.onBind(videoView);
            // The order matters: the implementation is bound to the player before it receives the
            // cached listener and settings.
            setOnPointExamListener(onPointExamListener);

            // Each new implementation starts enabled even after an earlier
            // setPointExamEnable(false), because that value is not cached.
            setPointExamEnable(true);

            if (isShowPoint != null) {
                setShowPoint(isShowPoint);
            }
            if (isShowTag != null) {
                setShowTag(isShowTag);
            }

            if (isExamSample != null) {
                setExamSample(isExamSample);
            }

        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        }
    }

    /**
     *  设置点读是否可以使用
     * @param enable
     */
    public void setPointExamEnable(boolean enable) {

        if (playerExamInterface == null) {
            return;
        }
        playerExamInterface.setEnable(enable);
        // A refresh follows every enable change so the new state takes effect at once.
        playerExamInterface.refresh();
    }

    /**
     * 关于器材预览的，可以直接跳过下一题检查
     */
    public void setExamSample(boolean isExamSample) {
        // Cached before the null check so that a value set before initPointExam survives until
        // binding.
        this.isExamSample = isExamSample;

        if (playerExamInterface == null) {
            return;
        }
        playerExamInterface.setExamSample(isExamSample);
    }

    /**
     * 是否显示“点读”按钮
     */
    public void setShowPoint(boolean isShowPoint) {
        this.isShowPoint = isShowPoint;

        if (playerExamInterface == null) {
            return;
        }
        playerExamInterface.setShowPoint(isShowPoint);
    }

    /**
     * 是否显答题的Tag标记（完成当前题时出现）
     */
    public void setShowTag(boolean isShowTag) {
        this.isShowTag = isShowTag;

        if (playerExamInterface == null) {
            return;
        }
        playerExamInterface.setShowTag(isShowTag);
    }

    /**
     * 是否正在点读
     * @return
     */
    public boolean isPointExamShowing() {
        if (playerExamInterface == null) {
            return false;
        }
        return playerExamInterface.isShowingExam();
    }

    public void removeExamView() {
        if (playerExamInterface != null) {
            playerExamInterface.removeExamView();
        }
    }

    /**
     * Not cached, so a call made before initPointExam is lost.
     */
    public void setBackExit(boolean back) {
        if (playerExamInterface == null) {
            return;
        }
        playerExamInterface.setBackExit(back);
    }

    public void refreshPointIfNeed() {
        if (playerExamInterface == null)
            return;
        playerExamInterface.refresh();
    }

    /**
     * Not cached either; set the module again after each initPointExam.
     */
    public
    void setModule(String module) {
        if (playerExamInterface == null) {
            return;
        }
        playerExamInterface.setModule(module);
    }

    public void setOnPointExamListener(OnPointExamListener onPointExamListener) {
        // Cached even when null, and initPointExam hands the cached value to every new
        // implementation.
        this.onPointExamListener = onPointExamListener;
        if (playerExamInterface != null) {
            playerExamInterface.setOnPointExamListener(onPointExamListener);
        }
    }

}
