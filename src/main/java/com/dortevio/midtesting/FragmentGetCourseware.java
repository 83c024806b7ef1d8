/*
 * Fragment that looks up a courseware file by the "name" argument, downloads it through a remote
 * download manager, and opens a Flash player activity on the finished file. Without a network it
 * shows a settings panel in place of the loading view, and it retries the search on resume. The
 * search runs in an AsyncTask and keeps the first result whose name, minus its extension, equals
 * the key ignoring case. After a result arrives, a handler polls the task once a second until it
 * finishes. The manager field is set only by the connection callback and cleared in onPause, so
 * each download step checks it for null.
 */
package com.dortevio.midtesting;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.dortevio.downloadinfo.IDownloadInfo;
import com.dortevio.downloadinfo.VideoDownloadInfo;
import com.dortevio.gameplatform.PrintLog;
import com.dortevio.knowledge.R;
import com.dortevio.search.Courseware;
import com.dortevio.search.CoursewareLink;
import com.dortevio.search.CoursewareSearcher;
import com.dortevio.search.CoursewareSearcherArgument;
import com.dortevio.ucache.ConnectionListener;
import com.dortevio.ucache.ConnectionManager;
import com.dortevio.ucache.DownloadManager;
import com.dortevio.ucache.LoadTaskInfo;
import com.dortevio.util.NetUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Locale;

public class FragmentGetCourseware extends Fragment {

    private View parent;

    private static final int msgUpdate = 1;

    /**
     * msgStart and msgEnd bound the message codes that removeAllMsgs clears. All three constants
     * are 1, so the range holds only msgUpdate.
     */
    private static final int msgStart = 1;

    private static final int msgEnd = 1;

    private TextView tipView;

    private Bundle extras;

    private String name;

    private Handler handler;

    private View downloadContainer;

    private View networkSettingContainer;

    private Button btnYes;

    private Button btnNo;

    protected static final String tag = "FragmentGetCourseware";

    private ConnectionManager connectManager;

    private DownloadManager manager;

    /**
     * The search result. A non-null value tells onResume to restart polling.
     */
    private Courseware ware;

    /**
     * False when init found no network. onResume then starts the search once a connection appears.
     */
    private boolean haveNet;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.ce_layout_loading, container, false);
        // parent must be set before findViews, because findViewById looks views up through it.
        this.parent = view;
        findViews();
        setListener();
        init();

        return view;
    }

    private void findViews() {
        View imageView = findViewById(R.id.loading_img);
        Animation anim = AnimationUtils.loadAnimation(getActivity(), R.anim.ce_loading_animation);
        imageView.startAnimation(anim);
        tipView = (TextView) findViewById(R.id.loading_tip);
        tipView.setText(R.string.ce_info_search_courseware);
        btnYes = (Button)findViewById(R.id.button_yes);
        btnNo = (Button) findViewById(R.id.button_no);
        downloadContainer = findViewById(R.id.loading_layout);
        networkSettingContainer = findViewById(R.id.network_setting_container);
    }

    private void setListener() {
        View.OnClickListener onClickListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (btnYes == v) {
                    pressButtonYes();
                } else if (btnNo == v) {
                    pressButtonNo();
                }
            }
        };

        if (btnYes != null) {
            btnYes.setOnClickListener(onClickListener);
        }

        if (btnNo != null) {
            btnNo.setOnClickListener(onClickListener);
        }
    }

    private  void pressButtonYes() {
        // Opens the Wi-Fi settings screen. An exception from startActivity is caught and the
        // fragment stays as it is.
        Intent intent = new Intent("android.settings.WIFI_SETTINGS");
        try {
            startActivity(intent);
        } catch (Exception e) {
        }
    }

    private void pressButtonNo() {
        quitSelf();
    }

    private void init() {
        // This handler is replaced a few lines below by a DownloadHandler, so posted messages are
        // routed through handleMsg.
        handler = new HandlerQuesitonFlash(this);
        Bundle bundle = getArguments();
        extras = bundle;
        if (extras != null) {
            name = extras.getString("name");
        }

        // The manager arrives asynchronously once connect() in onResume succeeds. Until then,
        // download steps that need it are skipped.
        ConnectionListener connectionListener = new ConnectionListener() {

            @Override
            public void onDisconnected() {
            }

            @Override
            public void onConnected(DownloadManager manager) {
                FragmentGetCourseware.this.manager = manager;
            }
        };

        connectManager = new ConnectionManager(getActivity(), connectionListener);

        handler = new DownloadHandler(this);

        // With no network, the loading view is hidden and the settings panel is shown in its
        // place.
        haveNet = true;
        if (!NetUtil.isNetConnected(getActivity())) {
            haveNet = false;
            showDownloadContainer(false);
            showNetworkSettingContainer(true);
        } else {
            startSearch();
        }

    }

    private void startSearch() {
        showDownloadContainer(true);
        showNetworkSettingContainer(false);
        // A null name starts no search, and the loading view stays up.
        if (name != null) {
            new SearchCoursewareTask().execute(name);
        }
    }

    /**
     * A finished task opens the player at once and skips polling. A task with runStatus 2 or 0 is
     * restarted, other statuses are left running, and a missing task starts a new download.
     * Polling starts afterward even if the manager was not yet connected.
     */
    private void doSearchEnd(Courseware result) {
        if (result != null) {
            if (manager != null) {
                try {
                    LoadTaskInfo task = manager.getTaskInfoUrl(result.getUrl());
                    if (task != null) {
                        if (task.finished == 1) {
                            onDownlaodFinished(task.filename);
                            return;
                        } else {
                            if (task.runStatus == 2 || task.runStatus == 0) {
                                int taskId = task.fileid;
                                log(3, " start taskId: " + taskId);
                                manager.startTask(taskId);
                            }
                        }
                    } else {
                        startDownload(result);
                    }
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
            sendMsg();
        }
    }

    private void onDownlaodFinished(String path) {
        log(" path = " + path);
        Bundle bundle = new Bundle();
        bundle.putString("path", path);
        String action = "android.intent.action.FlashPlayer";
        // The landscape player action is used when AppInfo.isRun64() returns true.
        if (AppInfo.isRun64()) {
            action = "android.intent.action.FlashPlayerLandscape";
        }
        Intent intent = new Intent(action);
        intent.putExtras(bundle);

        try {
            startActivity(intent);
        } catch (Exception e) {
        }

        // The fragment's activity closes whether or not the player could be started.
        quitSelf();
    }

    /**
     * Called only from doSearchEnd after its null check, so manager is non-null here.
     */
    private void startDownload(Courseware result) {
        log(0, "startDownload");
        if (result != null) {
            IDownloadInfo info = new VideoDownloadInfo(result);
            try {
                LoadTaskInfo task = manager.newTask(info.getUrl(), null, info.getDir());
                if (task != null) {
                    manager.startTask(task.fileid);
                    log(0, " fileid: " + task.fileid);
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (connectManager != null) {
            connectManager.connect();
        }
        // Retries the search when init found no network but one is available now.
        if (!haveNet && NetUtil.isNetConnected(getActivity())) {
            startSearch();
        }
        // Resumes polling that onPause dropped once a search result exists.
        if (ware != null) {
            // Clearing first keeps a single update pending, so the polls do not double up across
            // pause and resume cycles.
            removeAllMsgs();
            sendMsg();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (connectManager != null) {
            connectManager.disconnect();
        }
        // Dropping the disconnected manager makes handleMsgUpdate treat the task as unknown and
        // keep polling until onConnected sets a new one.
        manager = null;
        removeAllMsgs();
    }

    private void showContainer(View container, boolean isVisiable) {
        if (isVisiable) {
            container.setVisibility(View.VISIBLE);
        } else {
            container.setVisibility(View.GONE);
        }
    }

    private void showDownloadContainer(boolean isVisiable) {
        showContainer(downloadContainer, isVisiable);
    }

    private void showNetworkSettingContainer(boolean isVisiable) {
        showContainer(networkSettingContainer, isVisiable);
    }

    protected View findViewById(int id) {
        return parent.findViewById(id);
    }

    protected Intent getIntent() {
        return getActivity().getIntent();
    }

    @Override
    public Context getContext() {
        return getActivity();
    }

    protected void sendBroadcast(Intent intent) {
        getActivity().sendBroadcast(intent);
    }

    protected void setResult(int resultCode, Intent data) {
        getActivity().setResult(resultCode, data);
    }

    protected void finish() {
        getActivity().finish();
    }

    /**
     * Strips the last extension: "a.swf" gives "a" and "a.b.c" gives "a.b". A name whose only dot
     * is at index 0, such as ".swf", is kept whole, and null gives null.
     */
    protected String getName(String filename) {
        String name = null;
        if (filename != null) {
            int index = filename.lastIndexOf(".");
            if (index <= 0) {
                name = filename;
            } else {
                name = filename.substring(0, index);
            }

        }
        return name;
    }

    /**
     * A weak reference keeps pending messages from holding the fragment. Once it is collected,
     * messages are dropped.
     */
    static class DownloadHandler extends Handler {
        WeakReference<FragmentGetCourseware> ref;
        public DownloadHandler(FragmentGetCourseware download) {
            ref = new WeakReference<FragmentGetCourseware>(download);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            FragmentGetCourseware download = ref.get();
            if (download != null) {
                download.handleMsg(msg.what);
            }
        }
    }

    private void handleMsg(int msgId) {
        switch (msgId) {
            case msgUpdate:
                handleMsgUpdate();
                break;
        }
    }

    /**
     * ware is non-null here because polling starts only after a search result exists. Each call
     * reschedules itself after 1000 ms unless the task is finished, and a RemoteException only
     * logs before the next poll.
     */
    private void handleMsgUpdate() {
        try {
            LoadTaskInfo taskInfo = manager != null ? manager.getTaskInfoUrl(ware.getUrl()) : null;
                if (taskInfo != null) {
                    int size = taskInfo.filesize;
                    int s = taskInfo.downloadByte;
                    int speed = taskInfo.speed;
                    log(" task.runStatus = " + taskInfo.runStatus + " s = " + s + " size = " + size + " speed = " + speed + " filename = " + taskInfo.filename);
                    if (taskInfo.finished == 1) {
                        onDownlaodFinished(taskInfo.filename);
                        return;
                    }
                }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        if (handler != null) {
            handler.sendEmptyMessageDelayed(msgUpdate, 1000L);
        }
    }

    private void removeAllMsgs() {
        if (handler != null) {
            for (int i = msgStart; i <= msgEnd; i++) {
                handler.removeMessages(i);
            }
        }
    }

    private void sendMsg() {
        if (handler != null) {
            handler.sendEmptyMessage(msgUpdate);
        }
    }

    /**
     * Uses the same dispatch as handleMsg, for messages that arrive through HandlerQuesitonFlash.
     */
    protected void handleActivityMessage(int msgId, Object obj) {
        switch (msgId) {
            case msgUpdate:
                handleMsgUpdate();
                break;
        }
    }

    static public class HandlerQuesitonFlash extends Handler {
        WeakReference<FragmentGetCourseware> weakRef = null;

        public HandlerQuesitonFlash(FragmentGetCourseware download) {
            if (download != null) {
                weakRef = new WeakReference<FragmentGetCourseware>(download);
            }
        }

        @Override
        public void handleMessage(Message msg) {
            if (msg != null && weakRef != null) {
                FragmentGetCourseware download = weakRef.get();
                if (download != null) {
                    download.handleActivityMessage(msg.what, msg.obj);
                }
            }
        }
    }

    class SearchCoursewareTask extends AsyncTask<String, Integer, Courseware> {

        @Override
        protected void onPostExecute(Courseware result) {
            super.onPostExecute(result);
            // ware is assigned even when the result is null. In that case a toast names the
            // missing item and the activity finishes.
            ware = result;
            if (result != null) {
                doSearchEnd(result);
            } else {
                String format = getResources().getString(
                        R.string.ce_info_search_courseware_no_result);
                String info = String.format(Locale.getDefault(), format, name);
                Toast.makeText(getActivity(), info, Toast.LENGTH_LONG).show();
                finish();
            }
        }

        @Override
        protected Courseware doInBackground(String... params) {
            String key = params[0];

            CoursewareSearcherArgument arg = new CoursewareSearcherArgument();
            arg.setKeyWord(key);
            // Only one page of up to 100 results is fetched, so a match beyond it is not found.
            arg.setPageSize(100);
            arg.setPageNo(1);

            CoursewareSearcher search = new CoursewareSearcher(CoursewareLink.getLink(arg));
            search.setDebug(false);
            search.search();
            ArrayList<Courseware> list = search.getListCourseware();
            Courseware ware = null;
            if (list != null) {
                Iterator<Courseware> iterator = list.iterator();
                while (iterator.hasNext()) {
                    Courseware courseware = iterator.next();
                    if (courseware != null) {
                        String filename = getName(courseware.getName());
                        // Compares the key with the name minus its extension, ignoring case. For
                        // example, key "Lesson1" matches "lesson1.swf", and the first match wins.
                        if (key.equalsIgnoreCase(filename)) {
                            ware = courseware;
                            break;
                        }
                    }
                }
            }
            return ware;
        }
    }

    /**
     * Finishes the host activity with no transition animation.
     */
    protected void quitSelf() {
        finish();
        getActivity().overridePendingTransition(0, 0);
    }

    /**
     * Passes the level through to PrintLog. The one-argument form uses level 1.
     */
    protected static void log(int level, String msg) {
        PrintLog.printLog(tag, msg, level);
    }

    protected static void log(String msg) {
        log(1, msg);
    }
}
