/*
 * Fetches pause points for the video now in a ProxyVideoView and registers a reach listener under
 * the key "pointPause" that pauses playback at each point and shows its content. bind starts a
 * request at once, and refreshPointsIfNeed requests again only when the video id differs from
 * videoKey, which a failed reply resets to null so the next check retries.
 */
package com.dortevio.player.widget.pointpause;

import com.selvotec.Callback;
import com.selvotec.Response;
import com.dortevio.player.ProxyVideoView;
import com.dortevio.player.call.CallPlayerVideosPointsPause;
import com.dortevio.player.call.bean.BeanPlayerVideosPointsPause;
import com.dortevio.teachingvideo.utils.VideoPlayReachTimeUtil;

import java.util.List;

public class VideoPointPauseDo {

    private ProxyVideoView videoView;
    private String videoKey;

    public VideoPointPauseDo(ProxyVideoView videoView) {
        bind(videoView);
    }

    public void bind(ProxyVideoView videoView) {
        this.videoView = videoView;

        refreshPointsNet();
    }

    /**
     * 判断是否需要刷新，当前视频id变化时才重新请求暂停点
     */
    public void refreshPointsIfNeed() {
        if (videoKey != null && videoKey.equals(getVideoId())) {
            return;
        }
        refreshPointsNet();
    }

    void refreshPointsNet() {
        videoKey = getVideoId();
        // With no sample loaded nothing is requested, and any listener already registered stays in
        // place.
        if (videoKey == null) {
            return;
        }
        // The previous video's pause points go; only this video's response sets new ones.
        videoView.setOnReachPointListener("pointPause", null);

        CallPlayerVideosPointsPause callBook = new CallPlayerVideosPointsPause(videoKey);
        callBook.call(pointsCallback);
    }

    private String getVideoId() {
        if (videoView.getSample() == null) {
            return null;
        }
        return videoView.getSample().videoIdStr;
    }

    private void setPointData(BeanPlayerVideosPointsPause beanPlayerVideosPointsPause) {
        // Nothing is registered once the key has been cleared.
        if (videoKey == null) {
            return;
        }
        // An empty value list still registers a listener, just with no times to reach.
        if (beanPlayerVideosPointsPause == null || beanPlayerVideosPointsPause.getValue() == null) {
            return;
        }

        final List<BeanPlayerVideosPointsPause.Item> items = beanPlayerVideosPointsPause.getValue();
        // pauseTimes[i] comes from item i, so the index the player reports back selects the
        // matching item's content.
        int[] pauseTimes = new int[items.size()];
        for (int i = 0; i < items.size(); i++) {
            pauseTimes[i] = items.get(i).getTime();
        }

        videoView.setOnReachPointListener("pointPause", new VideoPlayReachTimeUtil.OnReachPosListener() {
            @Override
            public int[] getCheckVideoPos() {
                return pauseTimes;
            }

            @Override
            public void onReachVideoPoint(int index, int pos) {
                // Playback stops before the overlay is built, and the container is emptied first
                // so only one pause view shows at a time.
                videoView.pause();
                VideoPointPauseView pauseView = new VideoPointPauseView(videoView.getContext());
                pauseView.setData(videoView, items.get(index).getContent());
                videoView.getCtrlPanel().getRlPointPause().removeAllViews();
                videoView.getCtrlPanel().getRlPointPause().addView(pauseView);
            }
        });
    }

    private Callback pointsCallback = new Callback() {
        public void onResp(Response resp) {
            if (!resp.isSuccess()) {
                // 返回失败情况下清除当前的key值，下次判断刷新时会重新请求
                videoKey = null;
                return;
            }

            BeanPlayerVideosPointsPause beanPlayerVideosPointsPause = (BeanPlayerVideosPointsPause) resp.getBean();
            setPointData(beanPlayerVideosPointsPause);
        }
    };

}
