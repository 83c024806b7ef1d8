/*
 * Drives the download and online playback of one video item and mirrors the download state onto
 * its VideoItemView. The constructor looks up a stored URL for the media id and, 500 ms later on
 * the main-thread handler, asks DownloadManager for that task; an unfinished task starts
 * updateRun, which polls the task every 500 ms until it finishes, then writes the file path back
 * through FlashDBReader. download() asks NetThread for the item's URL, and onGetResult matches the
 * reply to mStrId and starts the task. All view updates pass through mfHandler, and pop limits the
 * offline dialog to one showing per polling run.
 */
package com.dortevio.knowledge.detail.util;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteException;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.dortevio.knowledge.R;
import com.dortevio.knowledge.Utils;
import com.dortevio.knowledge.database.FlashDBReader;
import com.dortevio.knowledge.detail.view.VideoItemView;
import com.dortevio.knowledge.domain.PageInfo;
import com.dortevio.knowledge.domain.page.textsoundview5051.DownUtil;
import com.dortevio.knowledge.domain.page.textsoundview5051.FlashNetObj;
import com.dortevio.knowledge.domain.page.textsoundview5051.MediaHandlerImpl;
import com.dortevio.knowledge.domain.page.textsoundview5051.NetThread;
import com.dortevio.knowledge.domain.page.textsoundview5051.ReqFlashData;
import com.dortevio.knowledge.domain.page.textsoundview5051.VideoNetObj;
import com.dortevio.knowledge.engine.KnowledgeMediaEngine;
import com.dortevio.knowledge.util.KnowUtil;
import com.dortevio.ucache.DownloadManager;
import com.dortevio.ucache.LoadTaskInfo;

import java.util.List;

public class VideoUtil implements NetThread.CallBack {
    /**
     * Set once the offline dialog has shown during polling; cleared whenever a task is started or
     * paused or polling restarts, so the dialog can show again.
     */
    private boolean pop;
    private static final String KEY_INT_STATE = "state";
    private static final String KEY_STR_URL = "web_url";
    private static final int TIME_OUT_STATE = 0;
    private static final int NO_RESOURCE_STATE = 1;
    private static final int OTHER_STATE = 2;
    private static final int WHAT_UPDATE_STATE = 100;
    private static final int SHOWDOWNTIPS = 101;
    private static final int What_update_playbg = 102;
    private static final int SHOWDOWNPROGRESS = 103;
    private static final int SHOWDOWNTIPS_NO_RESOURCE = 104;
    /**
     * Media id saved by download() so onGetResult can pick the matching reply entry.
     */
    private String mStrId;
    private Context mContext;
    private DownloadManager downloadManager;
    private VideoItemView itemView;
    private KnowledgeMediaEngine.Knowledge_Media_Info mediaData;
    private Toast mToast;
    /**
     * URL stored for this media id, read in the constructor and sent with the first progress
     * check.
     */
    private String tempUrl;


    public VideoUtil(Context context, VideoItemView itemView, DownloadManager downloadManager, KnowledgeMediaEngine.Knowledge_Media_Info mediaData) {
        this.mContext = context;
        this.downloadManager = downloadManager;
        this.itemView = itemView;
        this.mediaData = mediaData;
        tempUrl = FlashDBReader.getInstance(context).getNewURL(mediaData.ptMediaID);
        showDownloadProgress();
    }


    private void showDownloadProgress() {
        Message ma = mfHandler.obtainMessage();
        ma.what = SHOWDOWNPROGRESS;
        ma.obj = tempUrl;
        // The 500 ms delay defers the first task lookup; the handler reads the URL back from
        // msg.obj.
        mfHandler.sendMessageDelayed(ma, 500);
    }


    /**
     * Bound to the main looper, so state messages sent from any thread reach the view on the UI
     * thread.
     */
    private Handler mfHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Message codes: 100 carries a state in its data bundle, 101 and 104 set the fixed
            // states 207 and 209, and 103 runs the first task lookup.
            if (msg.what == WHAT_UPDATE_STATE) {
                String webUrl = msg.getData().getString(KEY_STR_URL);
                int tstate = msg.getData().getInt(KEY_INT_STATE);

                if (itemView != null) {
                    itemView.setState(tstate);
                }
            } else if (What_update_playbg == msg.what) {
            } else if (SHOWDOWNTIPS == msg.what) {
                if (itemView != null) {
                    itemView.setState(207);
                }
            } else if (SHOWDOWNTIPS_NO_RESOURCE == msg.what) {
                if (itemView != null) {
                    itemView.setState(209);
                }
            }
            else if (SHOWDOWNPROGRESS == msg.what) {
                String strurl = (String) msg.obj;
                try {
                    if (downloadManager != null) {
                        // Finds or creates the task for the URL in the item's cache directory; a
                        // null result leaves the view unchanged.
                        LoadTaskInfo loadtinfo = downloadManager.newTaskGetIDPath(strurl, "", itemView.getCacheDirRelative());
                        if (loadtinfo == null) {
                            return;
                        }
                        // A finished task shows state 201 at once and starts no polling.
                        if (loadtinfo.finished == 1) {
                            itemView.setState(201);
                        } else {
                            itemView.settaskId(loadtinfo.fileid);
                            int nStatus;
                            // runStatus values of 10 and above are reduced by 10 before the check
                            // below; for example, 12 gives 2 while 3 stays 3.
                            if (loadtinfo.runStatus >= 10) {
                                nStatus = loadtinfo.runStatus - 10;
                            } else {
                                nStatus = loadtinfo.runStatus;
                            }
                            // A task with a valid id and a nonzero reduced status starts the
                            // polling loop; a reduced status of 0 starts none.
                            if (loadtinfo != null && loadtinfo.fileid > -1 && nStatus != 0) {
                                if (loadtinfo.runStatus == 2) {
                                    itemView.setProgress(loadtinfo.downloadByte, loadtinfo.filesize);
                                }
                                // Removing pending runs first keeps a single polling chain, and
                                // pop is cleared so the offline dialog may show once.
                                mfHandler.removeCallbacks(updateRun);
                                pop = false;
                                mfHandler.post(updateRun);
                            }
                        }
                    }
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        }
    };

    Runnable updateRun = new Runnable() {
        @Override
        public void run() {
            refreshProgress();
        }
    };

    /**
     * Reads the task whose id the view holds, maps its status onto the view, then reposts itself
     * every 500 ms. Polling ends when the task finishes, when getTaskInfo returns null, or when
     * any exception is thrown, since each of these skips the repost.
     */
    private void refreshProgress() {
        try {
            if (downloadManager == null || itemView == null) {
                return;
            }
            int taskId = itemView.getTaskId();
            LoadTaskInfo info = downloadManager.getTaskInfo(taskId);
            if (info != null) {
                int state = info.runStatus;
                // Online, status 0 and 2 show state 204 with the paused text or the task's error
                // message, 1 shows 202 with byte progress, and 3 shows 202 with the waiting text.
                if (DownUtil.isNetAvailable(mContext)) {
                    if (state == 2) {//暂停
                        itemView.setState(204);
                        itemView.setProText(info.error == 0 ? "已暂停" : info.getErrorMessage());
                    } else if (state == 1) {//下载
                        itemView.setState(202);
                        itemView.setProgress(info.downloadByte, info.filesize);
                    } else if (state == 0) {
                        itemView.setState(204);
                        itemView.setProText(info.error == 0 ? "已暂停" : info.getErrorMessage());
                    } else if (info.runStatus == 3) {//等待
                        itemView.setState(202);
                        itemView.setProText(info.error == 0 ? "等待中..." : info.getErrorMessage());
                    }
                } else {
                    // Offline, the paused state and network dialog appear only on the first poll;
                    // later polls keep running silently until pop is cleared.
                    if (!pop) {
                        pop = true;
                        itemView.setState(204);
                        itemView.setProText(info.error == 0 ? "已暂停" : info.getErrorMessage());
                        MediaHandlerImpl.startDialogNetSetting(mContext, "网络未连通，暂时无法下载");
                    }
                }
                // Completion is checked whether or not the network is up; the file name is written
                // to both media records before state 201 and a toast, and the return stops
                // polling.
                if (info.finished == 1) {
                    mediaData.ptFilePath = info.filename;
                    FlashDBReader.getInstance(mContext).updateSingleMediaInfo(mediaData);
                    FlashDBReader.getInstance(mContext).updateSingleMediaInfoByLocal(mediaData);
                    itemView.setState(201);
                    showMessage(" 下载完毕", false);
                    return;
                }
                mfHandler.postDelayed(updateRun, 500);
            }
        } catch (Exception e) {
        }
    }

    public void playOnlineVideo(String subject, String videoId) {
        if (DownUtil.isNetAvailable(mContext)) {
            // playNetVideo checks the network again; an offline device gets the dialog here and no
            // intent is sent.
            playNetVideo(videoId, subject);

        } else {
            MediaHandlerImpl.startDialogNetSetting(mContext, "网络未连通，请先连接网络");
        }
    }

    private void playNetVideo(String strid, String subject) {
        if (DownUtil.isNetAvailable(mContext)) {
            // Starts another app's player by action string; the book, section and unit extras are
            // always sent empty.
            Intent intent = new Intent("com.dortevio.haidian.online");
            intent.putExtra("hdvs_name", strid);
            intent.putExtra("startfromotherapp", 1);
            intent.putExtra("bookid", "");
            intent.putExtra("sectionid", "");
            intent.putExtra("unitid", "");
            intent.putExtra("bookname", "");
            intent.putExtra("sectionname", "");
            intent.putExtra("unitname", "");
            intent.putExtra("videosource", Utils.getKnowledgeName(mContext, subject));
            intent.putExtra("subject", subject == null ? "" : subject);
            Utils.UserInfo userInfo = Utils.getUserInfo(mContext);
            // -1 marks an unparsable study phase and gives an empty term; for example, "3" parses
            // to 3 and is passed to getXueDuanText.
            int phaseindex = -1;
            try {
                phaseindex = Integer.parseInt(userInfo.userstudyphase);
            } catch (Exception e) {
            }
            intent.putExtra("term", phaseindex != -1 ? Utils.getXueDuanText(mContext, phaseindex) : "");
            KnowUtil.startActivitySafely(mContext, intent);
        }
    }

    /**
     * Removes the task, resets the view's task id to -1 and updates the media record; the stored
     * URL for the id is deleted only when isContainsId reports false.
     */
    public void deleteTask(int taskId, boolean delFile) {
        if (downloadManager != null) {
            try {
                downloadManager.removeTask(taskId, delFile);
                itemView.settaskId(-1);
                String strId = mediaData.ptMediaID;
                FlashDBReader.getInstance(mContext).updateSingleMediaInfo(mediaData);
                boolean flag = FlashDBReader.getInstance(mContext).isContainsId(strId);
                if (!flag) {
                    FlashDBReader.getInstance(mContext).deleteMediaUrl(strId);
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 开始下载任务
     */
    public void startTask(int taskId) {
        // Clearing pop lets the offline dialog show again on the next poll.
        pop = false;
        if (downloadManager != null) {
            try {
                downloadManager.startTask(taskId);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 暂停下载任务
     */
    public void pauseTask(int taskId) {
        pop = false;
        if (downloadManager != null) {
            try {
                downloadManager.pauseTask(taskId);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    public void stopMedia() {
    }


    public void download() {
         String weburl = null;
        String id = mediaData.ptMediaID;
        // Saved for onGetResult, which compares each reply id with it.
        mStrId = id;
        if (DownUtil.isNetAvailable(mContext)) {
            if (downloadManager == null) {
                return;
            }
            if (!TextUtils.isEmpty(weburl)) {
                itemView.setState(206);
                startTask(weburl);
            } else if (!TextUtils.isEmpty(id)) {
                // State 206 is set before the request so the view changes while NetThread fetches;
                // this object receives the reply through onGetResult.
                itemView.setState(206);
                PageInfo.MediaType mt = PageInfo.MediaType.VIDEO;
                String url = ReqFlashData.makeVideoUrl(id);
                new NetThread(url, this, mt).start();
            } else {
                showMessage(mContext.getString(R.string.error_flash_id_empty), false);
            }
        } else {
            MediaHandlerImpl.startDialogNetSetting(mContext, "网络未连通，暂时无法下载");
            // Offline, the network dialog opens and the download button is made visible again.
            itemView.setDownloadBtnVisible(View.VISIBLE);

        }
    }

    private void startTask(final String url) {
        if (downloadManager != null) {
            try {
                LoadTaskInfo info = downloadManager.newTaskGetIDPath(url, "", itemView.getCacheDirRelative());
                // A null task info reports state 200 through the handler and stops here.
                if (info == null) {
                    updateStateFromNoUIThread(url, 200);
                    return;
                }
                final int taskId = info.fileid;
                itemView.settaskId(taskId);
                // Error 0 starts the task, reports 202 and restarts polling; any other error
                // toasts the task's message on the main thread and reports 200.
                if (info.error == 0) {
                    downloadManager.startTask(taskId);
                    updateStateFromNoUIThread(url, 202);
                    mfHandler.removeCallbacks(updateRun);
                    pop = false;
                    mfHandler.post(updateRun);
                } else {// 压根下载不了
                    final String mes_t = info.getErrorMessage();
                    mfHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            showMessage(mes_t, false);
                        }
                    });
                    updateStateFromNoUIThread(url, 200);
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    private void updateStateFromNoUIThread(String webUrl, int state) {
        // Packs the URL and state into a bundle; the handler's state branch applies the state to
        // the view on the main thread.
        Message mes = mfHandler.obtainMessage(WHAT_UPDATE_STATE);
        Bundle data = new Bundle();
        data.putString(KEY_STR_URL, webUrl);
        data.putInt(KEY_INT_STATE, state);
        mes.setData(data);
        mes.sendToTarget();
    }


    /**
     * With newToast false one Toast is reused: the shown one is cancelled and given the new text,
     * so quick messages replace each other instead of queuing.
     */
    private void showMessage(String msg, boolean newToast) {
        if (newToast) {
            Toast.makeText(mContext, msg, Toast.LENGTH_LONG).show();
        } else {
            if (mToast == null) {
                mToast = Toast.makeText(mContext, msg, Toast.LENGTH_LONG);
            } else {
                mToast.cancel();
                mToast.setText(msg);
            }
            mToast.show();
        }
    }

//=====================回调================
    @Override
    public void onGetResult(String urlt, List<Object> objlist, int nStates) {
        String strUrl = null;
        String strId = null;
        boolean matched = false;
        if (objlist != null && objlist.size() > 0) {
            for (int n = 0; n < objlist.size(); n++) {
                if (objlist.get(n) instanceof FlashNetObj) {
                    strId = ((FlashNetObj) objlist.get(n)).getId();
                    strUrl = ((FlashNetObj) objlist.get(n)).getUrl();
                    if (strId != null && strId.trim() != null && strId.trim().equals(mStrId)) {
                        startTask(((FlashNetObj) objlist.get(n)).getUrl());
                        matched = true;
                        break;
                    }
                } else if (objlist.get(n) instanceof VideoNetObj) {
                    strId = ((VideoNetObj) objlist.get(n)).getId();
                    strUrl = ((VideoNetObj) objlist.get(n)).getUrl();
                    if (strId != null && strId.trim() != null && strId.trim().equals(mStrId)) {
                        startTask(((VideoNetObj) objlist.get(n)).getUrl());
                        matched = true;
                        break;
                    }
                }
            }
            if (!matched) {
                mfHandler.sendEmptyMessage(SHOWDOWNTIPS_NO_RESOURCE);
            }
            // The id and URL saved here are those of the matched entry, or of the last entry of
            // either type when none matched; they are inserted only when isContainsId reports
            // false.
            boolean flag = FlashDBReader.getInstance(mContext).isContainsId(strId);
            if (!flag) {
                FlashDBReader.getInstance(mContext).insertMediaUrl(strId, strUrl);
            }
            return;
        } else {
            Message ms = mfHandler.obtainMessage();
            // An empty or null reply maps nStates 1 to state 209 and any other value to state 207.
            if (nStates == 1) {
                ms.what = SHOWDOWNTIPS_NO_RESOURCE;
            } else {
                ms.what = SHOWDOWNTIPS;
            }
            mfHandler.sendMessage(ms);
        }
    }

}
