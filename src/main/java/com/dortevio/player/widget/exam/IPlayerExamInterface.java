/*
 * Contract for a pluggable point-reading exam overlay on a ProxyVideoView, which
 * PlayerPointExamProxy creates by reflection, binds with onBind and then feeds with enable,
 * display, module and listener settings and refresh requests.
 */
package com.dortevio.player.widget.exam;

import com.dortevio.player.ProxyVideoView;

/**
 * 点读
 */
public interface IPlayerExamInterface {

    /**
     * 绑定视频播放器
     * @param videoView
     */
    public void onBind(ProxyVideoView videoView);

    /**
     * 设置点读是否可以使用
     * @param enable
     */
    public void setEnable(boolean enable);

    /**
     * 是否可以使用当前点读
     * @return
     */
    public boolean isEnable();


    /**
     * 关于器材预览的，可以直接跳过下一题检查
     */
    void setExamSample(boolean b);

    /**
     * PlayerPointExamProxy caches this, setShowPoint and setExamSample and replays them after
     * binding a new implementation, so they may arrive right after onBind.
     */
    void setShowTag(boolean b);

    void setShowPoint(boolean b);

    /**
     * 是否正在点读
     * @return
     */
    public boolean isShowingExam();

    void removeExamView();

    void refresh();

    void refreshQuestion();

    void setOnPointExamListener(PlayerPointExamProxy.OnPointExamListener onPointExamListener);

    void setBackExit(boolean back);

    void setModule(String module);

    ProxyVideoView getVideoView();

    String getModule();

}
