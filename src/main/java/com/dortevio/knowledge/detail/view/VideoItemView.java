/*
 * A video row that can play online, download, pause or resume a download, and delete a downloaded
 * file. It keeps the current download state in mState and the bound download task in mTaskId.
 * setData hands the download manager and media info to a VideoUtil helper built with this view.
 * That helper does the actual play, download, pause, resume and delete work, while this view picks
 * which call to make from the tapped button and the stored state. State and task id are set
 * through the public setters and by the view's own pause, resume and delete paths, and setProgress
 * turns byte counts into the prompt text, bar and percent label.
 */
package com.dortevio.knowledge.detail.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dortevio.knowledge.R;
import com.dortevio.knowledge.Utils;
import com.dortevio.knowledge.detail.util.VideoUtil;
import com.dortevio.knowledge.domain.page.textsoundview5051.DownUtil;
import com.dortevio.knowledge.domain.page.textsoundview5051.MediaHandlerImpl;
import com.dortevio.knowledge.engine.KnowledgeMediaEngine;
import com.dortevio.ucache.DownloadManager;

import java.io.File;

public class VideoItemView extends RelativeLayout implements View.OnClickListener {

    /**
     * Codes run from 200 upward, while mState starts at 0 and so matches none of them until a
     * state is set.
     */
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

    private int mState;
    /**
     * -1 means no task is bound; pause, resume and both delete paths skip the helper's task call
     * while it holds this value.
     */
    private int mTaskId = -1;
    private Context mContext;
    private VideoUtil videoUtil;

    private ImageView typeIv;
    private LinearLayout playLayout;
    private LinearLayout downloadLayout;
    private RelativeLayout progressLayout;
    private ImageButton localPlayBtn;
    private ImageButton deleteBtn;

    private ImageButton onlinePlayBtn;
    private ImageButton downloadBtn;
    private ImageButton pauseBtn;
    private TextView progressTv;
    private TextView promptTv;
    private ProgressBar progressBar;

    private KnowledgeMediaEngine.Knowledge_Media_Info mediaInfo;
    private DownloadManager downloadManager;


    public VideoItemView(Context context) {
        super(context);
        this.mContext = context;
        initView();
        initListener();
    }

    public VideoItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        initView();
        initListener();
    }

    public VideoItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
        initView();
        initListener();
    }

    public void setData(DownloadManager downloadManager, KnowledgeMediaEngine.Knowledge_Media_Info data) {
        this.downloadManager = downloadManager;
        this.mediaInfo = data;
        videoUtil = new VideoUtil(mContext, this, downloadManager, data);
    }

    public void settaskId(int tttaskId){
        mTaskId = tttaskId;
    }

    public int getTaskId(){
        return mTaskId;
    }

    private void initView() {
        View.inflate(mContext, R.layout.item_video_view, this);
        typeIv = (ImageView) findViewById(R.id.iv_type);

        playLayout = (LinearLayout) findViewById(R.id.net_local_play_layout);
        downloadLayout = (LinearLayout) findViewById(R.id.downloadly);
        progressLayout = (RelativeLayout) findViewById(R.id.down_layout);
        localPlayBtn = (ImageButton) findViewById(R.id.net_local_play);
        deleteBtn = (ImageButton) findViewById(R.id.net_local_del);
        onlinePlayBtn = (ImageButton) findViewById(R.id.onlineplay);
        downloadBtn = (ImageButton) findViewById(R.id.download_but);
        pauseBtn = (ImageButton) findViewById(R.id.pause_begin);
        progressTv = (TextView) findViewById(R.id.progress_percent_tv);
        promptTv = (TextView) findViewById(R.id.prompt_text);
        progressBar = (ProgressBar) findViewById(R.id.progress_bar);
    }

    private void initListener() {
        localPlayBtn.setOnClickListener(this);
        deleteBtn.setOnClickListener(this);

        onlinePlayBtn.setOnClickListener(this);
        downloadBtn.setOnClickListener(this);
        pauseBtn.setOnClickListener(this);
    }

    /**
     * Time of the last accepted delete tap. It starts at 0, so the first tap always passes the
     * one-second check.
     */
    private long mStartTime;
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Tapping the local play button does nothing.
            case R.id.net_local_play:
                break;
            case R.id.net_local_del:
                // ignore repeated taps within one second
                if (System.currentTimeMillis() - mStartTime < 1000)
                    return;
                mStartTime = System.currentTimeMillis();
                onDelete();
                break;
            case R.id.onlineplay:
                // Plays by the media id, passing null as the first argument.
                videoUtil.playOnlineVideo(null, mediaInfo.ptMediaID);
                break;
            case R.id.download_but:
                // While a download is running or paused, this button offers to cancel it instead
                // of starting another. Any other state, including the initial 0, tries a new
                // download.
                if (mState == STATE_DOWNLOADING || mState == STATE_PAUSE) {
                    showDelTaskDialog();
                } else {
                    if (DownUtil.isNetAvailable(getContext())) {
                        // The button is hidden as the download starts and shown again only when
                        // there is no network.
                        downloadBtn.setVisibility(GONE);
                        videoUtil.download();
                    } else {
                        downloadBtn.setVisibility(VISIBLE);
                        MediaHandlerImpl.startDialogNetSetting(getContext(), "网络未连通，暂时无法下载");
                    }
                }
                break;
            case R.id.pause_begin:
                // The network check comes first, so with no connection neither pause nor resume
                // happens. In any state other than paused or downloading, the tap does nothing.
                if (!DownUtil.isNetAvailable(mContext)) {
                    MediaHandlerImpl.startDialogNetSetting(mContext, "网络未连通，暂时无法下载");
                    return;
                }
                if (mState == STATE_PAUSE) {
                    onStartTask();
                } else if (mState == STATE_DOWNLOADING) {
                    onPauseTask();
                }
                break;
        }
    }

    /**
     * Hands the task to the helper first, then records the new state, and only when a task is
     * bound. onStartTask below follows the same rule for resuming.
     */
    private void onPauseTask(){
        if (mTaskId != -1) {
            videoUtil.pauseTask(mTaskId);
            setState(STATE_PAUSE);
        }
    }

    private void onStartTask(){
        if (mTaskId != -1) {
            videoUtil.startTask(mTaskId);
            setState(STATE_DOWNLOADING);
        }
    }

    private void onDelete() {
        showDelDialog();

    }

    private void showDelDialog() {
        // Media is stopped before the dialog appears, even if the user then declines the delete.
        videoUtil.stopMedia();
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext, R.style.BaseCustomDialog);
        builder.setTitle("删除提示");
        builder.setMessage("确定删除\"" + getUIFileName() + "\"" + "文件?");
        builder.setPositiveButton("删除", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface arg0, int arg1) {
                delNetLocalFile();
            }
        });
        builder.setNegativeButton("不删除", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
            }
        });
        builder.create().show();
    }

    public String getUIFileName() {
        return mediaInfo.ptMediaName;
    }

    /**
     * Clears the stored path before deleting an existing file. A bound task is then removed with
     * true as the second argument, where the cancel path passes false. The state is reset to not
     * downloaded in every case.
     */
    protected void delNetLocalFile() {
        File f = new File(getLocalFilePath());
        if (f.exists()) {
            mediaInfo.ptFilePath = null;
            f.delete();
        }
        if (mTaskId != -1) {
            videoUtil.deleteTask(mTaskId, true);
        }
        setState(STATE_UNDOWNLOAD);
    }

    // 获取本地文件路径
    public String getLocalFilePath() {
        String filepath = mediaInfo.ptFilePath;
        // Null and empty paths both come back as an empty string, so callers never receive null.
        return TextUtils.isEmpty(filepath)  ? "" : filepath;
    }

    public void setState(int state) {
        // A repeated value is ignored. Only the field changes; no widget is updated here.
        if (mState == state)
            return;
        mState = state;
    }

    public void setProText(String text) {
        promptTv.setText(text);
    }

    public void setProgress(long nDownCur, long nDownTo) {
        // A total of zero means the size is not known yet, so the waiting text is shown and the
        // bar reset, which also avoids dividing by zero.
        if (nDownTo == 0) {
            promptTv.setText(R.string.waiting);
            progressBar.setProgress(0);
        } else {
            // Example: 5242880 of 20971520 bytes shows 5.00M/20.00M and puts 25 on the bar, since
            // 5242880*100/20971520 = 25. The product is taken in long arithmetic, so large files
            // do not overflow before the division.
            promptTv.setText(String.format("%.2fM/%.2fM", (float) nDownCur / (1024 * 1024), (float) nDownTo / (1024 * 1024)));
            progressBar.setProgress((int) (nDownCur * 100 / nDownTo));
            int nProgress = (int) (nDownCur * 100 / nDownTo);
            // The same percentage fills the downloadtip format, and a percent sign is appended
            // after formatting.
            progressTv.setText(String.format(getResources().getString(R.string.downloadtip), nProgress) + "%");
        }
    }

    //本地下载保存地址
    public String getCacheDirRelative() {
        Utils.UserInfo ui = Utils.getUserInfo(getContext());
        // Phases "1" and "2" give one folder name and "3" and "4" the other, compared without
        // regard to case. Any other phase gives an empty string.
        if (ui.userstudyphase.equalsIgnoreCase("1") || ui.userstudyphase.equalsIgnoreCase("2"))
            return "小学";
        if (ui.userstudyphase.equalsIgnoreCase("3") || ui.userstudyphase.equalsIgnoreCase("4"))
            return "中学";
        return "";
    }

    private void showDelTaskDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext, R.style.BaseCustomDialog);
        builder.setTitle("下载管理提示");
        builder.setMessage("确定取消下载  ？");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface arg0, int arg1) {
                deleteTask();
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
            }
        });
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
            }
        });
        AlertDialog dlg = builder.create();
        dlg.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {

            }
        });
        dlg.show();
    }

    /**
     * Runs only when a task is bound, so with no task id confirming the dialog changes nothing.
     * The task is removed with false, unlike the true used when a downloaded file is deleted.
     */
    private void deleteTask() {
        if (mTaskId != -1) {
            videoUtil.deleteTask(mTaskId, false);

            setState(STATE_UNDOWNLOAD);
        }
    }

    /**
     * Lets outside code show or hide the download button that a download tap hides.
     */
    public void setDownloadBtnVisible(int vis){
        downloadBtn.setVisibility(vis);
    }
}
