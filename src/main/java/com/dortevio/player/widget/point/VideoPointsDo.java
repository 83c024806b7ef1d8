/*
 * Loads the explain points for the video now in a ProxyVideoView and pushes them to a
 * VideoPointsView and to the player's point markers. bind wires the view back to this object and
 * starts a request at once, and refreshPointsIfNeed repeats it only when the video id differs from
 * the last one requested. videoKey is the shared state: it records which video a reply must belong
 * to, and it is cleared on failure so the next check retries. Points are filtered by the player's
 * play time slot before anything is shown.
 */
package com.dortevio.player.widget.point;

import com.selvotec.Callback;
import com.selvotec.Response;
import com.dortevio.player.ProxyVideoView;
import com.dortevio.player.call.CallPlayerVideosPoints;
import com.dortevio.player.call.bean.BeanPlayerVideosPoints;
import com.dortevio.teachingvideo.utils.IMyPlayer;

import java.util.ArrayList;
import java.util.List;

public class VideoPointsDo {

    private ProxyVideoView videoView;
    private VideoPointsView pointsView;
    private String videoKey;

    public VideoPointsDo(ProxyVideoView videoView, VideoPointsView pointsView) {
        bind(videoView, pointsView);
    }

    public void bind(ProxyVideoView videoView, VideoPointsView pointsView) {
        this.videoView = videoView;
        this.pointsView = pointsView;
        pointsView.setPointsDo(this);

        refreshPointsNet();
    }

    /**
     * 判断是否需要刷新，当前视频id变化时才重新请求知识点
     */
    public void refreshPointsIfNeed() {
        if (videoKey != null && videoKey.equals(getVideoId())) {
            return;
        }
        refreshPointsNet();
    }

    void refreshPointsNet() {
        videoKey = getVideoId();
        // With no sample loaded the view gets a null key, so it shows neither points nor its empty
        // placeholder.
        if (videoKey == null) {
            pointsView.setData(null, null);
            return;
        }

        CallPlayerVideosPoints callBook = new CallPlayerVideosPoints(videoKey);
        final String requestKey = videoKey;
        callBook.call(new Callback() {
            public void onResp(Response resp) {
                // Only the reply for the current video id is applied.
                if (requestKey.equals(videoKey)) {
                    pointsCallback.onResp(resp);
                }
            }
        });
    }

    private String getVideoId() {
        if (videoView.getSample() == null) {
            return null;
        }
        return videoView.getSample().videoIdStr;
    }

    private void setPointData(BeanPlayerVideosPoints beanPlayerVideosPoints) {
        if (videoKey == null) {
            return;
        }
        if (beanPlayerVideosPoints == null) {
            return;
        }

        List<BeanPlayerVideosPoints.WordVideoList> wordVideoList = beanPlayerVideosPoints.getWordVideoList();
        List<BeanPlayerVideosPoints.ExplainPoint> points = new ArrayList();
        for (BeanPlayerVideosPoints.WordVideoList wordVideo : wordVideoList) {
            // Only the first entry whose video id matches is used, and the loop stops there even
            // when that entry has no points.
            if (!videoKey.equals(wordVideo.getVideoId())) {
                continue;
            }

            if (wordVideo.getExplainPoint() != null) {
                points.addAll(wordVideo.getExplainPoint());
            }
            break;
        }

        int[] timeRange = videoView.getPlayTimeSlot();
        List<BeanPlayerVideosPoints.ExplainPoint> newPoints = new ArrayList<>();
        for (int i = 0; i < points.size(); i++) {
            long timePoint =  points.get(i).getDuration();
            // Keeps points strictly after the slot start and up to its end, with -1 meaning no
            // end; for a slot of {10000, 60000}, a point at 10000 is dropped and one at 60000 is
            // kept.
            if (timePoint > timeRange[0] && (timePoint <= timeRange[1] || timeRange[1] == -1)) {
                newPoints.add(points.get(i));
            }
        }

        int[] times = new int[newPoints.size()];
        for (int i = 0; i < newPoints.size(); i++) {
            BeanPlayerVideosPoints.ExplainPoint point = newPoints.get(i);
            // Durations are narrowed to int for the player's markers, in the same order as the
            // list shown.
            times[i] = (int) point.getDuration();
        }

        pointsView.setData(videoKey, newPoints);
        videoView.setVideoPoint(times);
        // 未启用切片标签时，通过区间变化监听同步选中的知识点
        if (!videoView.isPointTagEnable()) {
            videoView.setOnChangeRangeListener(onRangeListener);
        }
    }

    IMyPlayer getVideoView() {
        return videoView;
    }

    private Callback pointsCallback = new Callback() {
        public void onResp(Response resp) {
            if (!resp.isSuccess()) {
                // 返回失败情况下清除当前的key值，下次判断刷新时会重新请求
                videoKey = null;
                return;
            }

            BeanPlayerVideosPoints beanPlayerVideosPoints = (BeanPlayerVideosPoints) resp.getBean();
            setPointData(beanPlayerVideosPoints);
        }
    };

    private IMyPlayer.OnRangeListener onRangeListener = new IMyPlayer.OnRangeListener() {
        @Override
        public void onPlayerChangeRange(int index, int startTime, int endTime) {
            // Range indexes are shifted down by one to list positions, so index 0 gives -1 and
            // clears the selection.
            pointsView.select(index - 1);
        }
    };
}
