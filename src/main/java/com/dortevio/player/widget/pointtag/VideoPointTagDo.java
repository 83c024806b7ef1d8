/*
 * Builds the progress-bar markers and the tag strip for the current video of a ProxyVideoView.
 * Standard points are fetched over the network when standardTagEnable is set and arrive in
 * pointsCallback. Extra and exam points are pushed in through their setters. Each source is kept
 * in a map keyed by video id, and point changes lead to refreshView. refreshView merges the
 * sources, keeps only points inside the player's time slot, sorts them, and pushes positions to
 * the progress bar and to a freshly built VideoPointTagView. The reach-point and range listeners
 * registered there map playback back to a selected tag.
 */
package com.dortevio.player.widget.pointtag;

import com.selvotec.Callback;
import com.selvotec.Response;
import com.dortevio.player.ProxyVideoView;
import com.dortevio.player.call.CallPlayerVideosPoints;
import com.dortevio.player.call.bean.BeanPlayerVideosPoints;
import com.dortevio.teachingvideo.utils.IMyPlayer;
import com.dortevio.teachingvideo.utils.IPlayerCtrlPanel;
import com.dortevio.teachingvideo.utils.VideoPlayReachTimeUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class VideoPointTagDo {

    private ProxyVideoView videoView;
    private boolean standardTagEnable;
    /**
     * Standard points from the network, keyed by video id; pointsCallback clears it before each
     * put, so it holds at most one video's entry.
     */
    private Map<String,BeanPlayerVideosPoints> stdPointMap = new HashMap<>();
    /**
     * Extra and exam points keyed by video id; their setters clear the map first, so each holds at
     * most the last video passed in.
     */
    private Map<String,List<BeanPlayerVideosPoints.ExplainPoint>> extraPointMap = new HashMap<>();
    private Map<String,List<BeanPlayerVideosPoints.ExplainPoint>> examPointMap = new HashMap<>();
    /**
     * Toggles exam positions on the progress bar and exam tags in the strip independently; a
     * change takes effect only at the next refreshView.
     */
    private boolean isShowExamPoint = true;
    private boolean isShowExamTag = true;
    private String videoKey;
    private boolean isShowSelection = true;
    private VideoPointTagView pointsView;

    public VideoPointTagDo(ProxyVideoView videoView){
       bind(videoView);
    }

    public void bind(ProxyVideoView videoView){
        this.videoView = videoView;
    }

    public void setShowExamPoint(boolean showExamPoint) {
        isShowExamPoint = showExamPoint;
    }

    public void setShowExamTag(boolean showExamTag) {
        isShowExamTag = showExamTag;
    }

    public void refreshPointsIfNeed(){
        refreshPointsNet();
    }

    /**
     * Null points leave the map empty, so the next refresh shows no extra points for any video.
     */
    public void setExtraPoints(String videoKey,List<BeanPlayerVideosPoints.ExplainPoint> points){
        extraPointMap.clear();
        if(points==null) {
            extraPointMap.remove(videoKey);
        }else{
            extraPointMap.put(videoKey,points);
        }
        refreshView();
    }

    public void setExamPoints(String videoKey,List<BeanPlayerVideosPoints.ExplainPoint> points){
        examPointMap.clear();
        if(points==null) {
            examPointMap.remove(videoKey);
        }else{
            examPointMap.put(videoKey,points);
        }
        refreshView();
    }

    public boolean isStandardTagEnable() {
        return standardTagEnable;
    }

    /**
     * Enabling fetches points for the current video; disabling drops the cached standard points
     * and redraws with only extra and exam points.
     */
    public void setStandardTagEnable(boolean standardTagEnable) {
        this.standardTagEnable = standardTagEnable;
        if(standardTagEnable){
            refreshPointsNet();
        }else{
            stdPointMap.clear();
            refreshView();
        }
    }

    IMyPlayer getVideoView() {
        return videoView;
    }

    /**
     * Entry point for a full reload. With no sample loaded it hands nulls to the existing tag view
     * and stops. Otherwise it either starts an asynchronous fetch, which redraws in
     * pointsCallback, or redraws at once from cached extra and exam points.
     */
    void refreshPointsNet() {
        videoKey = getVideoId();
        if(videoKey==null){
            if(pointsView!=null){
                pointsView.setData(null,null);
            }
            return;
        }
        if(standardTagEnable){
            CallPlayerVideosPoints callPlayerVideosPoints = new CallPlayerVideosPoints(videoKey);
            callPlayerVideosPoints.call(pointsCallback);
        }else{
            refreshView();
        }
    }

    /**
     * Null when the player has no sample loaded.
     */
    private String getVideoId(){
        if(videoView.getSample()==null)return null;
        return videoView.getSample().videoIdStr;
    }

    private void refreshView(){
        videoKey = getVideoId();
        if(videoKey==null)return;
        List<BeanPlayerVideosPoints.ExplainPoint> normalList = new ArrayList<>();
        List<BeanPlayerVideosPoints.ExplainPoint> tagList = new ArrayList<>();
        List<BeanPlayerVideosPoints.ExplainPoint> pointList = new ArrayList<>();
        List<BeanPlayerVideosPoints.ExplainPoint> examPointList = new ArrayList<>();
        // A missing entry becomes an empty bean, so the lookup below needs no null check on the
        // bean.
        BeanPlayerVideosPoints beanPlayerVideosPoints = stdPointMap.get(videoKey);
        if(beanPlayerVideosPoints ==null)beanPlayerVideosPoints = new BeanPlayerVideosPoints();
        List<BeanPlayerVideosPoints.WordVideoList> wordVideoList = beanPlayerVideosPoints.getWordVideoList();
        if(wordVideoList!=null){
            // Only the first entry whose video id matches the current key contributes; the break
            // skips any later match.
            for (BeanPlayerVideosPoints.WordVideoList wordVideo:wordVideoList){
                if(videoKey.equals(wordVideo.getVideoId())){
                    if(wordVideo.getExplainPoint()!=null){
                        normalList.addAll(wordVideo.getExplainPoint());
                    }
                    break;
                }
            }
        }
        List<BeanPlayerVideosPoints.ExplainPoint> extraPoints = extraPointMap.get(videoKey);
        extraPoints = extraPoints==null?new ArrayList<>():extraPoints;
        normalList.addAll(extraPoints);

        // pointList feeds the progress bar without exam points, while tagList adds exam points
        // only when isShowExamTag is set; both start from the same normal points.
        examPointList.addAll(examPointMap.get(videoKey)==null?new ArrayList<>():examPointMap.get(videoKey));
        pointList.addAll(normalList);
        tagList.addAll(normalList);
        tagList.addAll(isShowExamTag?examPointList:new ArrayList<>());

        // 筛选出时段内的标签
        normalList = filterSlotPoints(normalList);
        tagList = filterSlotPoints(tagList);
        pointList = filterSlotPoints(pointList);
        examPointList = filterSlotPoints(examPointList);


        // 知识点时间戳
        int[] checkVideoPos = getPositions(normalList);
        // 标签时间戳
        int[] tagVideoPos = getPositions(tagList);
        // 设置进度条标记数组
        int[] checkPoints = getPositions(pointList);
        List<Integer> examPoints = getPositionList(examPointList);
        videoView.setVideoPoint(checkPoints);
        videoView.setExamPoints(isShowExamPoint?examPoints:new ArrayList<>());
        // tagVideoPos is built from the same filtered, sorted tagList handed to the view, so an
        // index reported by the reach listener lines up with a tag item.
        refreshPointTagView(tagList,tagVideoPos);
    }

    private List<BeanPlayerVideosPoints.ExplainPoint> filterSlotPoints(List<BeanPlayerVideosPoints.ExplainPoint> points){
        int[] playTimeSlot = videoView.getPlayTimeSlot();
        List<BeanPlayerVideosPoints.ExplainPoint> filterPoints = new ArrayList<>();
        for (int i = 0; i < points.size(); i++) {
            long timePoint = points.get(i).getDuration();
            // A point is kept when slot start < duration ≤ slot end, and an end of -1 means no
            // upper bound. With slot {10000, -1}, durations 10000 and 15000 give only 15000; with
            // {0, 30000}, durations 0 and 40000 are both dropped.
            if(timePoint<=playTimeSlot[0])continue;
            if(timePoint>playTimeSlot[1]&&playTimeSlot[1]!=-1)continue;
            filterPoints.add(points.get(i));
        }
        sort(filterPoints);
        return filterPoints;
    }

    /**
     * Sorts in place by ascending duration.
     */
    private void sort(List<BeanPlayerVideosPoints.ExplainPoint> points){
        Collections.sort(points, new Comparator<BeanPlayerVideosPoints.ExplainPoint>() {
            @Override
            public int compare(BeanPlayerVideosPoints.ExplainPoint o1, BeanPlayerVideosPoints.ExplainPoint o2) {
                return (int)(o1.getDuration()-o2.getDuration());
            }
        });
    }

    private int[] getPositions(List<BeanPlayerVideosPoints.ExplainPoint> points){
        int[] positions = new int[points.size()];
        for (int i = 0; i < points.size(); i++) {
            BeanPlayerVideosPoints.ExplainPoint point = points.get(i);
            // Duration is narrowed to int for the player APIs.
            positions[i] = (int)point.getDuration();
        }
        return positions;
    }

    private List<Integer> getPositionList(List<BeanPlayerVideosPoints.ExplainPoint> points){
        List<Integer> returnList = new ArrayList<>();
        for (int i = 0; i < points.size(); i++) {
            BeanPlayerVideosPoints.ExplainPoint point = points.get(i);
            returnList.add((int)point.getDuration());
        }
        return returnList;
    }

    private void refreshPointTagView(List<BeanPlayerVideosPoints.ExplainPoint> filterPoints, int[] positions) {
        // A new tag view is made on every refresh, so the duplicate-videoKey guard in its setData
        // never skips this first fill; the old view is removed from the container just below.
        pointsView = new VideoPointTagView(videoView.getContext());
        pointsView.setPointsDo(this);
        pointsView.setData(videoKey,filterPoints);
        videoView.getCtrlPanel().getLlVideoTag().removeAllViews();
        videoView.getCtrlPanel().getLlVideoTag().addView(pointsView);
        // 设置底部显示监听器
        videoView.getCtrlPanel().registerBottomVisibilityListener("PointTag", new IPlayerCtrlPanel.OnBottomListener() {
            @Override
            public void onBottomVisibility(int visibility) {
                pointsView.setVisibility(visibility);
            }
        });

        videoView.setOnReachPointListener("pointTag", new VideoPlayReachTimeUtil.OnReachPosListener() {
            @Override
            public int[] getCheckVideoPos() {
                return positions;
            }

            @Override
            public void onReachVideoPoint(int index, int pos) {
                // index is a position in the positions array, which follows the tag order; with
                // isShowSelection off, the selection is cleared instead.
                if(isShowSelection){
                    pointsView.select(index);
                }else{
                    pointsView.select(-1);
                }
            }
        });
        videoView.setOnChangeRangeListener(new IMyPlayer.OnRangeListener() {
            @Override
            public void onPlayerChangeRange(int range, int startTime, int endTime) {
                if(isShowSelection){
                    // Selects tag range-1, so range 1 selects the first tag and range 0 clears the
                    // selection.
                    pointsView.select(range-1);
                }else{
                    pointsView.select(-1);
                }
            }
        });
    }

    private Callback pointsCallback = new Callback() {

        @Override
        public void onResp(Response response) {
            // Failed responses keep the previous points and view.
            if(!response.isSuccess())return;
            BeanPlayerVideosPoints beanPlayerVideosPoints = (BeanPlayerVideosPoints)response.getBean();
            stdPointMap.clear();
            // Stores under the videoKey field as it stands when the response arrives, which
            // refreshPointsNet set before the call.
            stdPointMap.put(videoKey,beanPlayerVideosPoints);
            refreshView();
        }
    };



}
