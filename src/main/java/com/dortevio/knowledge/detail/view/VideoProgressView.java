/*
 * A compact download row showing a name, a download-state label and a play label, with all
 * download and playback work handed to a VideoUtil3 that the caller passes in. The state of each
 * video id is kept in a map that is also passed in, and setState writes through to it, so a
 * rebuilt row can restore its state by id. setData must run before any tap or setState call, since
 * both use the map and helper it stores. Tapping the download label picks pause, resume, delete or
 * a fresh download from the current state.
 */
package com.dortevio.knowledge.detail.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dortevio.knowledge.R;
import com.dortevio.knowledge.Utils;
import com.dortevio.knowledge.database.FlashDBReader;
import com.dortevio.knowledge.detail.util.VideoUtil3;
import com.dortevio.knowledge.domain.page.textsoundview5051.DownUtil;
import com.dortevio.knowledge.domain.page.textsoundview5051.MediaHandlerImpl;

import java.io.File;
import java.util.HashMap;

public class VideoProgressView extends RelativeLayout implements View.OnClickListener {

    public static final int STATE_UNDOWNLOAD = 200;
    public static final int STATE_DOWNLOADED = 201;
    public static final int STATE_DOWNLOADING = 202;
    public static final int STATE_UNCHECKED = 203;
    public static final int STATE_PAUSE = 204;
    public static final int STATE_ONLY_PLAY = 205;
    public static final int STATE_WAITING = 206;
    public static final int STATE_DOWNTIPS = 207;

    public static final int STATE_TIMEOUT = 208;
    public static final int STATE_NO_RESOURCE = 209;

    /**
     * Holds one of the codes above. In setData a value of 0 means no state was known, and it is
     * turned into STATE_UNDOWNLOAD.
     */
    private int mState;

    private Context mContext;
    private TextView nameTv;
    private TextView downloadTv;
    private TextView playTv;
    private VideoUtil3 videoUtil;
    private String videoId;
    private HashMap<String, Integer> downStateMap;

    public VideoProgressView(Context context) {
        super(context);
        this.mContext = context;
        initView();
    }

    public VideoProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        initView();
    }

    public VideoProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
        initView();
    }

    private void initView() {
        View.inflate(mContext, R.layout.video_progress_view, this);
        downloadTv = (TextView) findViewById(R.id.tv_download);
        downloadTv.setOnClickListener(this);
        nameTv = (TextView) findViewById(R.id.tv_name);
        playTv = (TextView) findViewById(R.id.tv_play);
        playTv.setOnClickListener(this);
    }

    public void setData(String videoId, String videoName, HashMap<String, Integer> map, VideoUtil3 videoUtil) {
        this.videoId = videoId;
        this.videoUtil = videoUtil;
        nameTv.setText(videoName);
        downStateMap = map;
        // Starts from the state recorded for this id in the shared map, or not downloaded if there
        // is no entry.
        if (downStateMap.get(videoId) != null) {
            mState = downStateMap.get(videoId);
        }else {
            mState = STATE_UNDOWNLOAD;
        }
        // An existing local file found through the database overrides any recorded state and marks
        // the video as downloaded. If the path exists but the file is gone, the recorded state
        // stays.
        String path = FlashDBReader.getInstance(mContext).getLocalVideoPath(videoId);
        if (!TextUtils.isEmpty(path))
        {
            File f1 = new File(path);
            if (f1.exists())
                mState = STATE_DOWNLOADED;
        }
        // Covers a map entry of 0, which would otherwise leave the row without a known state.
        if (mState == 0) mState = STATE_UNDOWNLOAD;
        // Writes the resolved state back to the map and sets the label to match.
        setState(mState);
    }

    public String getVideoId() {
        return videoId;
    }

    public void setProgress(long nDownCur, long nDownTo) {
        if (nDownTo == 0) {
            downloadTv.setText(R.string.waiting);
        } else {
            // Example: 3000 of 12000 bytes gives 3000*100/12000 = 25 and shows 25%. A zero total
            // shows the waiting text instead, so there is no division.
            int nProgress = (int) (nDownCur * 100 / nDownTo);
            downloadTv.setText(nProgress + "%");
        }
    }

    public void setState(int state) {
        // The map is written before the switch, so codes without a case are still recorded; for
        // those codes the label is left unchanged.
        downStateMap.put(videoId, state);
        mState = state;
        switch (state) {
            case STATE_DOWNLOADED:
                downloadTv.setText("");
                downloadTv.setBackgroundResource(R.drawable.localdel);
                break;
            case STATE_UNDOWNLOAD:
                downloadTv.setText("");
                downloadTv.setBackgroundResource(R.drawable.videoflashdown_nor);
                break;
            case STATE_DOWNLOADING:
                downloadTv.setText(R.string.waiting);
                downloadTv.setBackgroundResource(R.drawable.download_btn_bg);
                break;
            case STATE_PAUSE:
                downloadTv.setText("暂停");
                downloadTv.setBackgroundResource(R.drawable.download_btn_bg);
                break;
            case STATE_WAITING:
                downloadTv.setText(R.string.waiting);
                downloadTv.setBackgroundResource(R.drawable.download_btn_bg);
                break;
        }
    }

    //本地下载保存地址
    public String getCacheDirRelative() {
        Utils.UserInfo ui = Utils.getUserInfo(getContext());
        if (ui.userstudyphase.equalsIgnoreCase("1") || ui.userstudyphase.equalsIgnoreCase("2"))
            return "小学";
        if (ui.userstudyphase.equalsIgnoreCase("3") || ui.userstudyphase.equalsIgnoreCase("4"))
            return "中学";
        return "";
    }

    private void showDelDialog() {
        // Playback stops before the dialog appears. Confirming hands the deletion to the helper,
        // and this view does not change its own state here.
        videoUtil.stopMedia();
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext, R.style.BaseCustomDialog);
        builder.setTitle("删除提示");
        builder.setMessage("确定删除" + "文件?");
        builder.setPositiveButton("删除", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface arg0, int arg1) {
                videoUtil.delNetLocalFile();
            }
        });
        builder.setNegativeButton("不删除", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
            }
        });
        builder.create().show();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_download:
                // Every branch, delete included, needs the network; without it only the
                // network-settings dialog appears.
                if (DownUtil.isNetAvailable(getContext())) {
                    if (mState == STATE_DOWNLOADING) {   // 下载中，点击暂停
                        videoUtil.pauseTask();
                    } else if (mState == STATE_PAUSE) {  // 已暂停，点击继续下载
                        downloadTv.setText(R.string.waiting);
                        videoUtil.startTask();
                    } else if (mState == STATE_DOWNLOADED) {  //点击删除
                        showDelDialog();
                    } else if (mState == STATE_WAITING) {
                        downloadTv.setText("暂停");
                        videoUtil.pauseTask();
                    } else {
                        // Any other state starts a download. mState is set directly instead of
                        // through setState, so the shared map and the label background are not
                        // updated here.
                        mState = STATE_WAITING;
                        downloadTv.setText(R.string.waiting);
                        videoUtil.download();
                    }
                } else {
                    MediaHandlerImpl.startDialogNetSetting(getContext(), "网络未连通，暂时无法下载");
                }
                break;
            case R.id.tv_play:
                // Playing goes straight to the helper with no network check.
                videoUtil.playVideo();
                break;
        }
    }
}
