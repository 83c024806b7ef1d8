/*
 * Shows the videos of one course unit as a list grouped by session, lets the user switch units,
 * and starts playback through an implicit intent. dataInit reads the video, course and grade
 * extras, wires the adapter and the presenter, starts the first fetch and registers a network
 * receiver. Each successful fetch rebuilds videosData and videosDataForJump, retitles the page and
 * schedules a scroll to the row holding the starting video. delayHandler carries the deferred
 * work: refetching after a reconnect, hiding the progress dialog, and that scroll.
 */
package com.dortevio.clipvideo.view.activity;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.provider.Settings;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.dortevio.clipvideo.model.ExternVideosModel;
import com.dortevio.clipvideo.model.GradeVideosModel;
import com.dortevio.clipvideo.model.MoreVideoModel;
import com.dortevio.clipvideo.presenters.GetMoreVideoPreasenters;
import com.dortevio.clipvideo.view.customview.AnimProgress;
import com.dortevio.clipvideo.view.customview.CommonDialog;
import com.dortevio.clipvideo.view.customview.NoRecoveryListView2;
import com.dortevio.clipvideo.view.customview.UnitWindowView;
import com.dortevio.clipvideo.view.customview.VideoItemView;
import com.dortevio.clipvideo.view.customview.VideoItemViewAdpter;
import com.dortevio.clipvideocore.utils.network.GsonUtils;
import com.dortevio.clipvideocore.utils.network.OnRequestListener;
import com.dortevio.clipvideocore.view.BaseActivity;
import com.dortevio.exoplayer2ClipVideo.NetUtil;
import com.dortevio.knowledge.R;

import java.util.ArrayList;
import java.util.List;

public class MoreActivity extends BaseActivity{
    private TextView unitTitleText;
    private ImageButton gobackBt;
    private NoRecoveryListView2 listView;
    private UnitWindowView unitWindowView;
    private RelativeLayout unitWindowBg;
    private ScrollView scrollView;
    private VideoItemViewAdpter videoItemViewAdpter;
    private AnimProgress animProgress;

    /**
     * Request keys for the presenter; catalogId stays empty until the user picks a unit in the
     * unit window, and later fetches use the picked catalog.
     */
    private String videoId = "";
    private String catalogId = "";
    private String courseId = "";
    private String mGrade = "";
    private GetMoreVideoPreasenters getMoreVideoPreasenters;
    private MoreVideoModel currentMoreVideoModel;

    /**
     * Flat display list built by changeData: for each session, a header entry with only a name and
     * index, followed by rows of at most COLUMN_NUM videos tagged with the same session index.
     */
    private ArrayList<MoreVideoModel.MoreCatalogVideo> videosData = new ArrayList<>();
    /**
     * One entry per session holding all of that session's videos unchunked, built by changeData2
     * and handed to the adapter as its source list.
     */
    private ArrayList<MoreVideoModel.MoreCatalogVideo> videosDataForJump = new ArrayList<>();
    /**
     * Index into videosData that the delayed scroll targets; it is recomputed after every
     * successful fetch.
     */
    private int listPosition = 0;
    /**
     * Set on the first successful fetch and never cleared, so a reconnect triggers a refetch only
     * while nothing has loaded yet.
     */
    private boolean isLoaded = false;
    private static final int COLUMN_NUM=3;
    /**
     * Time of the last accepted play click, compared against in onPlay for the one-second
     * debounce.
     */
    private long clickTime = 0;

    private NetworkChangeReceiver mNetworkChangeReceiver;
    private final int MSG_NETWORK_CONNECT = 1;
    private final int MSG_DELAY_HIDE_PROGRESSDIALOG = 2;
    /**
     * Created with no looper argument while the activity is constructed, so its messages run on
     * the UI thread and may touch views directly.
     */
    private Handler delayHandler = new Handler(){
        @Override
        public void dispatchMessage(Message msg) {
            switch (msg.what){
                case MSG_NETWORK_CONNECT://监听网络变化获取网络获取不到视频列表重新获取
                    // Refetches only when the list is still empty and no fetch has succeeded, so a
                    // reconnect does not reload data that is already shown.
                    if((videoItemViewAdpter != null) && videoItemViewAdpter.getCount() == 0 && (!isLoaded) && (getMoreVideoPreasenters != null)){
                        getMoreVideoPreasenters.startGetData(videoId, catalogId, courseId, mGrade, false);
                    }
                    break;
                case MSG_DELAY_HIDE_PROGRESSDIALOG:
                    if (animProgress != null) {
                        if (animProgress.getDialog().isShowing()) {
                            animProgress.dissMiss();
                        }
                    }
                    break;
                // Scroll request posted by onSuccess; it passes the enclosing ScrollView and
                // listPosition to the list's setSelection.
                case 33:
                    listView.setSelection(scrollView, listPosition);
                    break;
            }
        }
    };
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        ev.getAction();
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Log.v("LEM", "MoreActivity onConfigurationChanged");
    }

    @Override
    protected int getLayoutId() {
        return R.layout.noah_clipvideo_activity_more;
    }

    @Override
    protected void viewInit() {
        unitTitleText = findViewById(R.id.title);
        gobackBt = findViewById(R.id.goback);
        listView = findViewById(R.id.list);
        unitWindowView = findViewById(R.id.unitwindow);
        unitWindowBg = findViewById(R.id.unitwindowbg);
        scrollView = findViewById(R.id.scrollbar);
        animProgress = new AnimProgress(this);
    }

    @Override
    protected void dataInit() {
        // getStringExtra returns null for a missing extra, which replaces the empty-string
        // defaults.
        videoId = getIntent().getStringExtra("videoid");
        courseId = getIntent().getStringExtra("courseid");
        mGrade = getIntent().getStringExtra("grade");
        videoItemViewAdpter = new VideoItemViewAdpter(this, videosData, videoId, new VideoItemView.OnVideoItemClickListener() {
            @Override
            public void onPlay(ArrayList<MoreVideoModel.Data> videoDatas, int index) {

                long time = System.currentTimeMillis();
                // Debounce: with clicks at 10000 and 10600 ms the second is ignored, and clickTime
                // moves only on accepted clicks, so a click at 11200 ms is accepted.
                if (Math.abs(time - clickTime) > 1000) {
                    clickTime = time;
                    ExternVideosModel model = new ExternVideosModel();
                    List<GradeVideosModel.Datas> list = new ArrayList<>();
                    for (int i = 0; i < videoDatas.size(); i++) {
                        MoreVideoModel.Data data = videoDatas.get(i);
                        GradeVideosModel.Datas datas = new GradeVideosModel.Datas();
                        datas.setCourseid(data.getCourseid());
                        // Every item gets the name of the currently selected unit rather than a
                        // value from its own data.
                        datas.setCoursename(getSelectUnitName(currentMoreVideoModel));
                        datas.setFilecode(data.getFilecode());
                        datas.setCovertitle(data.getCovertitle());
                        datas.setImageurl(data.getImageurl());
                        datas.setIspraise(data.getIspraise());
                        // The praise count arrives as a string and must be numeric, otherwise
                        // parseInt throws NumberFormatException.
                        datas.setPraisecount(Integer.parseInt(data.getPraisecount()));
                        datas.setVideoid(data.getVideoid());
                        datas.setVideotype(data.getVideotype());
                        datas.setVideourl(data.getVideourl());
                        list.add(datas);
                    }
                    model.setDatas(list);
                    model.setIndex(index);
                    Intent intent = new Intent();
                    intent.setAction("com.dortevio.clipvideo.main");
                    // The whole converted list plus the tapped index are serialised to JSON, so
                    // the receiving screen can play the tapped video and move through its
                    // neighbours.
                    intent.putExtra("data", GsonUtils.toJson(model, ExternVideosModel.class));
                    intent.putExtra("intern", true);
                    // Needed because the intent is started by action name and is marked as
                    // internal through the "intern" extra.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                }
            }
        });
        listView.setAdapter(videoItemViewAdpter);
        getMoreVideoPreasenters = new GetMoreVideoPreasenters(this,new OnRequestListener() {
            @Override
            public void onSuccess(Object data, boolean isflash) {
                // Rebuilds both lists from the new model before the adapter is pointed at them;
                // changeData must run before getListPosition, which scans videosData.
                isLoaded = true;
                currentMoreVideoModel = (MoreVideoModel) data;
                changeData(currentMoreVideoModel);
                changeData2(currentMoreVideoModel);
                String unitName = getSelectUnitName(currentMoreVideoModel);
                unitTitleText.setText(unitName);
                videoItemViewAdpter.setMoreVideoModelSource(videosDataForJump);
                videoItemViewAdpter.setMoreVideoModel(videosData);
                videoItemViewAdpter.notifyDataSetChanged();
                // The adapter is attached again after the data change.
                listView.setAdapter(videoItemViewAdpter);
                listPosition = getListPosition();
                Log.v("LEM", "GetMoreVideoPreasenters changeData listPosition=" + listPosition);
                // Removing any pending scroll first leaves only one, 300 ms after the newest
                // result.
                delayHandler.removeMessages(33);
                delayHandler.sendEmptyMessageDelayed(33,300);
            }

            @Override
            public void onStart(boolean showprogress) {
                // Shows the dialog only when the presenter asks for it and it is not already up.
                if(showprogress && animProgress != null && !animProgress.getDialog().isShowing()){
                    animProgress.getDialog().show();
                }
            }

            @Override
            public void onError() {
                Log.v("LEM", "GetMoreVideoPreasenters onError");
            }

            @Override
            public void onFinish() {
                // Hiding is delayed 500 ms, and an older pending hide is dropped, so back-to-back
                // requests leave a single hide.
                delayHandler.removeMessages(MSG_DELAY_HIDE_PROGRESSDIALOG);
                delayHandler.sendEmptyMessageDelayed(MSG_DELAY_HIDE_PROGRESSDIALOG, 500);
            }
        });
        // First fetch uses an empty catalogId, leaving the choice of unit to the request built
        // from videoId, courseId and grade.
        getMoreVideoPreasenters.startGetData(videoId, catalogId, courseId, mGrade, false);
        registNetworkChangeReceiver();// 注册网络广播
    }

    @Override
    protected void eventInit() {
        gobackBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        unitWindowBg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                unitWindowBg.setVisibility(View.GONE);
            }
        });

        unitTitleText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The title toggles the unit picker; it opens only after a model has loaded,
                // because the picker is filled from that model's unit list and current catalog.
                if(unitWindowBg.getVisibility() != View.VISIBLE){
                    if(currentMoreVideoModel != null){
                        unitWindowBg.setVisibility(View.VISIBLE);
                        unitWindowView.setData(currentMoreVideoModel.getValue().getUnitname(), currentMoreVideoModel.getValue().getCatalogId());
                    }
                }else{
                    unitWindowBg.setVisibility(View.GONE);
                }
            }
        });

        unitWindowView.setOnGradeItemClickListener(new UnitWindowView.OnGradeItemClickListener() {
            @Override
            public void onClick(String catalogid) {
                // Only shows or hides the offline dialog; the fetch below is issued either way.
                checkNetwork();
                unitWindowBg.setVisibility(View.GONE);
                catalogId = catalogid;
                getMoreVideoPreasenters.startGetData(videoId, catalogId, courseId, mGrade, false);
            }
            @Override
            public void onClose() {
                unitWindowBg.setVisibility(View.GONE);
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The progress dialog is dismissed when the screen loses focus so it is not left showing
        // behind another activity.
        if (animProgress != null) {
            if (animProgress.getDialog().isShowing()) {
                animProgress.dissMiss();
            }
        }
    }

    protected void onResume(){
        super.onResume();
        // Rechecks connectivity on every return to the screen, for example after coming back from
        // the Wi-Fi settings opened by the dialog.
        checkNetwork();
    }

    @Override
    protected void onDestroy() {
        // Pending network and hide messages are dropped and the receiver is unregistered, so
        // neither calls into the activity after it is destroyed.
        videoItemViewAdpter.release();
        delayHandler.removeMessages(MSG_DELAY_HIDE_PROGRESSDIALOG);
        delayHandler.removeMessages(MSG_NETWORK_CONNECT);
        if (mNetworkChangeReceiver != null) {
            unregisterReceiver(mNetworkChangeReceiver);
        }
        super.onDestroy();
    }

    /**
     * 注册网络状态改变的广播
     */
    private void registNetworkChangeReceiver(){
        mNetworkChangeReceiver = new NetworkChangeReceiver();
        IntentFilter newworkIF = new IntentFilter();
        newworkIF .addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        newworkIF .addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        // Listens for both Wi-Fi state and general connectivity broadcasts, though the receiver
        // acts only on the Wi-Fi one.
        registerReceiver(mNetworkChangeReceiver, newworkIF);
    }

    private void checkNetwork(){
        // Shows the offline dialog unless one is already showing, and dismisses it once the
        // network is back.
        if(!NetUtil.isNetConnect(this)){
            if(networkDialog == null || ! networkDialog.getDialog().isShowing())
                startNetWorkDialog(this);
        }else{
            if(networkDialog != null && networkDialog.getDialog().isShowing()){
                networkDialog.dissMiss();
            }
        }
    }

    private CommonDialog networkDialog = null;
    /**
     * Each call builds a new dialog and replaces the field, so checkNetwork only sees the latest
     * one.
     */
    private void startNetWorkDialog(Context context){
        networkDialog = new CommonDialog(context, R.layout.noah_clipvideo_dialog_network);
        // Not cancellable: the user must either open settings or leave the screen.
        networkDialog.getDialog().setCancelable(false);
        networkDialog.setListener(new CommonDialog.OnDialogListener() {
            @Override
            public void confirm(Dialog dialog) {
                Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
                startActivity(intent);
                dialog.cancel();
            }

            @Override
            public void cancel(Dialog dialog) {
                dialog.cancel();
                // Declining the network prompt closes this screen.
                finish();
            }

            @Override
            public void dismiss(Dialog dialog) {

            }

            @Override
            public void show(Dialog dialog) {

            }
        });
        networkDialog.getDialog().show();
    }

    /**
     * 改变数据
     * @param source
     */
    private void changeData(MoreVideoModel source){
        // Example: a session with 7 matching videos adds a header, a row of 3, a row of 3 and a
        // row of 1, all with that session's index; a session with no matches adds only its header.
        videosData.clear();
        if(source != null){
            if(source.getValue() != null){
                if(source.getValue().getSessionname() != null){
                    for(int i =0; i < source.getValue().getSessionname().size(); i++){
                        MoreVideoModel.MoreCatalogVideo video = new MoreVideoModel.MoreCatalogVideo();
                        String name = source.getValue().getSessionname().get(i);
                        video.setSesssionName(name);
                        video.setIndex(i);
                        videosData.add(video);
                        Log.v("LEM", "changeData ==========================================");
                        ArrayList<MoreVideoModel.Data> temp = new ArrayList<>();
                        MoreVideoModel.MoreCatalogVideo videosub = new MoreVideoModel.MoreCatalogVideo();
                        for(int j = 0; j < source.getValue().getData().size(); j++){
                            // Videos are matched to a session by name equality, so one whose name
                            // matches no session is left out.
                            if(name.equals(source.getValue().getData().get(j).getName())){
                                temp.add(source.getValue().getData().get(j));
                                // A full row is stored and fresh objects are started, so no stored
                                // row is changed later.
                                if(temp.size() == COLUMN_NUM){
                                    videosub.setVideos(temp);
                                    videosub.setIndex(i);
                                    videosData.add(videosub);
                                    temp = new ArrayList<>();
                                    videosub = new MoreVideoModel.MoreCatalogVideo();
                                }
                            }
                        }

                        // Appends the final partial row; without it the last one or two videos of
                        // a session would disappear.
                        if(temp.size() > 0){
                            videosub.setIndex(i);
                            videosub.setVideos(temp);
                            videosData.add(videosub);
                        }
                    }
                    Log.v("LEM", "changeData videosData.size()=" + videosData.size());
                }
            }
        }
    }

    /**
     * 计算跳转所在位置
     * @return
     */
    private int getListPosition(){
        // Finds the row containing videoId and returns it, or its session header when the row is
        // the first one after the header, so the header stays visible; returns 0 when there is no
        // match.
        int value = 0;
        for(int i=0; i<videosData.size(); i++){
            MoreVideoModel.MoreCatalogVideo temps = videosData.get(i);
            if(temps.getVideos() != null) {
                for (int j = 0; j < temps.getVideos().size(); j++) {
                    // Concatenating with an empty string turns the video id into text for
                    // comparison with the string extra.
                    if (videoId.equals("" +  temps.getVideos().get(j).getVideoid())) {
                        value = i;
                        // Example: for [header, row(v1,v2,v3), row(v4)], v2 is in row 1 after the
                        // header, giving 0; v4 is in row 2 after a video row, giving 2.
                        if(i > 0){
                            MoreVideoModel.MoreCatalogVideo previousCatalog = videosData.get(i - 1);
                            if (previousCatalog.getVideos() == null) {
                                value = i - 1;
                            }
                        }
                        // The break ends only this row's scan; the outer loop continues, so if the
                        // id appears in several rows the last one wins.
                        break;
                    }
                }
            }
        }
        return value;
    }

    /**
     * Same session grouping as changeData but without headers or rows: exactly one entry per
     * session name, each holding a list of videos that may be empty.
     */
    private void changeData2(MoreVideoModel source){
        videosDataForJump.clear();
        if(source != null){
            if(source.getValue() != null){
                if(source.getValue().getSessionname() != null){
                    for(int i =0; i < source.getValue().getSessionname().size(); i++){
                        MoreVideoModel.MoreCatalogVideo video = new MoreVideoModel.MoreCatalogVideo();
                        String name = source.getValue().getSessionname().get(i);
                        video.setSesssionName(name);
                        video.setIndex(i);
                        ArrayList<MoreVideoModel.Data> temp = new ArrayList<>();
                        for(int j = 0; j < source.getValue().getData().size(); j++){
                            if(name.equals(source.getValue().getData().get(j).getName())){
                                temp.add(source.getValue().getData().get(j));
                            }
                        }
                        video.setVideos(temp);
                        videosDataForJump.add(video);
                    }
                }
            }
        }
    }

    /**
     * Returns the catalog name of the unit whose id equals the model's current catalogId, with the
     * last match winning, or an empty string when the model is missing or no unit matches.
     */
    private String getSelectUnitName(MoreVideoModel source){
        String name = "";
        if(source != null){
            if(source.getValue() != null){
                if(source.getValue().getUnitname() != null){
                    long currentId = source.getValue().getCatalogId();
                    for(int i =0; i < source.getValue().getUnitname().size(); i++){
                        if(currentId == source.getValue().getUnitname().get(i).getCatalogid()){
                            name = source.getValue().getUnitname().get(i).getCatalogname();
                        }
                    }
                }
            }
        }
        return name;
    }

    /**
     * Reacts only to Wi-Fi state broadcasts that carry network info; a CONNECTED state posts
     * MSG_NETWORK_CONNECT after one second.
     */
    private class NetworkChangeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if(WifiManager.NETWORK_STATE_CHANGED_ACTION.equals(intent.getAction())){
                Parcelable parcelableExtra = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
                Log.v("LEM", "GetMoreVideoPreasenters NetworkChangeReceiver!!!!!!!!!!!!!!!!!!!");
                if(null != parcelableExtra){
                    NetworkInfo networkInfo = (NetworkInfo)parcelableExtra;
                    NetworkInfo.State state = networkInfo.getState();
                    if(state == NetworkInfo.State.CONNECTED){
                        // A burst of connect broadcasts is merged into one refetch check that runs
                        // a second after the last of them.
                        delayHandler.removeMessages(MSG_NETWORK_CONNECT);
                        delayHandler.sendEmptyMessageDelayed(MSG_NETWORK_CONNECT, 1000);
                    }else if(state == NetworkInfo.State.DISCONNECTED){
                    }
                }
            }
        }
    }
}
