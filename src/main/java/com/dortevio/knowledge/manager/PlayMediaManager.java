/*
 * Starts video playback by sending intents to player activities, choosing between a local file, an
 * online player and an in-app compatibility page. playVideo first looks up a cached file path for
 * the video id. It falls back to the online player only when that file is missing and a network is
 * available. The other entry points build action intents carrying the extras each player reads,
 * then launch them through KnowUtil.startActivitySafely or a guarded startActivity. No state is
 * kept beyond the singleton instance.
 */
package com.dortevio.knowledge.manager;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.dortevio.conmonmodule.utils.klog.KLog;
import com.dortevio.knowledge.Utils;
import com.dortevio.knowledge.database.FlashDBReader;
import com.dortevio.knowledge.domain.page.textsoundview5051.DownUtil;
import com.dortevio.knowledge.domain.page.textsoundview5051.MediaHandlerImpl;
import com.dortevio.knowledge.mvvm.view.PlayVideoCompatActivity;
import com.dortevio.knowledge.util.KnowUtil;

import java.io.File;

public class PlayMediaManager {

    private static PlayMediaManager instance = null;

    public static PlayMediaManager getInstance(){
        if (instance == null){
            synchronized (PlayMediaManager.class){
                if (instance == null){
                    instance = new PlayMediaManager();
                }
            }
        }

        return instance;
    }

    /**
     * Tries, in order, a local file, then the online player, then a network-settings dialog. A
     * recorded path whose file no longer exists counts as missing, so that video goes online.
     */
    public void playVideo(Context context, String mStrSub, String videoId){
        String ptFilePath = FlashDBReader.getInstance(context).getLocalVideoPath(videoId);
        if (!TextUtils.isEmpty(ptFilePath) && new File(ptFilePath).exists()) {
            // 优先播本地视频
            playLocalVideo(context,ptFilePath);
        } else {
            // 播放在线视频
            if (DownUtil.isNetAvailable(context.getApplicationContext())) {
                // 有网络
                playNetVideo(context, mStrSub, videoId);
            } else {
                // 无网络
                MediaHandlerImpl.startDialogNetSetting(context,"网络未连通，请先连接网络");
            }
        }
    }

    /**
     * Overload that keeps this app's package name as from and adds no extra bundle.
     */
    public void playVideoPoint(Context mContext, String VD_ID, String timeTag) {
        playVideoPoint(mContext, VD_ID, timeTag, null, null);
    }

    /**
     * from starts as this app's package name and is replaced when a non-null from is given. The
     * bundle is merged last, so any VD_ID, from or time_tag keys it carries overwrite the values
     * set above. time_tag is omitted when timeTag is null or empty.
     */
    public void playVideoPoint(Context mContext, String VD_ID, String timeTag, String from, Bundle bundle) {
        Intent intent = new Intent("com.dortevio.teachingvideo.activity.videolayerex");
        intent.putExtra("VD_ID", VD_ID);
        intent.putExtra("from", mContext.getPackageName());
        if (!TextUtils.isEmpty(timeTag)) {
            intent.putExtra("time_tag", timeTag);
        }
        if (from != null) {
            intent.putExtra("from", from);
        }

        if (bundle != null) {
            intent.putExtras(bundle);
        }

        KLog.e("huangjsdunf", "--VD_ID--> " + VD_ID + "   from: " + mContext.getPackageName() + "   timeTag:  " + timeTag);
        KnowUtil.startActivitySafely(mContext, intent);
    }

    /**
     * Passes the file path to the local player action.
     */
    public void playLocalVideo(Context context, String videoPath) {
        Intent intent = new Intent("com.dortevio.player.avy");
        intent.putExtra("filePath", videoPath);
        KnowUtil.startActivitySafely(context, intent);
    }

    /**
     * Opens the online player with blank book, section and unit fields. The caller's package is
     * sent as from, the video source comes from Utils.getKnowledgeName, and the term label is
     * derived from the user's study phase.
     */
    private void playNetVideo(Context context, String mStrSub, String videoId) {
        Intent intent = new Intent("com.dortevio.haidian.online");
        intent.putExtra("hdvs_name", videoId);
        // 添加额外的参数
        intent.putExtra("startfromotherapp", 1);
        // 书本、章节、单元信息
        intent.putExtra("bookid", "");
        intent.putExtra("sectionid", "");
        intent.putExtra("unitid", "");
        intent.putExtra("bookname", "");
        intent.putExtra("sectionname", "");
        intent.putExtra("unitname", "");
        // 调用方包名
        intent.putExtra("from", context.getPackageName());
        // 视频来源
        intent.putExtra("videosource", Utils.getKnowledgeName(context, mStrSub));
        // 学科
        intent.putExtra("subject", mStrSub == null ? "" : mStrSub);
        Utils.UserInfo userInfo = Utils.getUserInfo(context);
        // 学段
        int phaseindex = -1;
        try {
            // A phase that is not an integer, or missing user info, leaves -1, and term is then
            // sent as an empty string. For example, a phase of "2" passes 2 to getXueDuanText.
            phaseindex = Integer.parseInt(userInfo.userstudyphase);
        } catch (Exception e) {
            phaseindex = -1;
        }

        intent.putExtra("term",
                phaseindex != -1 ? Utils.getXueDuanText(context, phaseindex) : "");
        try {
            // If no activity handles the online action, or launching fails in some other way,
            // playback falls back to the compatibility page with the same video id.
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            // 启动失败时改用兼容播放页
            playVideoCompat(context, videoId);

        }
    }

    /**
     * Explicit intent to an activity inside this app; a launch failure is only printed.
     */
    public void playVideoCompat(Context context, String videoId) {
        Intent intent = new Intent(context, PlayVideoCompatActivity.class);
        intent.putExtra("hdvs_name", videoId);
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Launches the teaching-video player with numeric ids and this app's package name as from_app.
     * time_tag is added even when timeTag is null.
     */
    public void playTeach(Context mContext, int VD_ID, int COURSE_ID, int KNOWD_ID, String timeTag) {
        Intent intent = new Intent("com.dortevio.action.tv.PlayActivityStandard");
        intent.putExtra("COURSE_ID", COURSE_ID);
        intent.putExtra("KNOWD_ID", KNOWD_ID);
        intent.putExtra("from_app", mContext.getPackageName());
        intent.putExtra("VD_ID", VD_ID);
        intent.putExtra("time_tag", timeTag);
        KnowUtil.startActivitySafely(mContext, intent);
    }

}
