/*
 * Runs a vertically paged short-video player in three modes. The default browse mode fetches
 * graded videos page by page through a presenter. Unit mode plays a list handed in by an intent,
 * and full-screen mode is opened from this same fragment with the browsing state serialized into
 * the intent. onIntent reads the launch data, viewInit binds views, and dataInit builds the
 * adapter and presenters and picks the starting page; each fetched page is merged into
 * gradeVideosModels in page order and handed back to the adapter. Selecting a page pauses every
 * item view, prefetches the neighbouring page near either end, and starts the chosen video through
 * a delayed handler message. Position, page, grade and subject are kept in preferences so browsing
 * resumes at the last watched video, and a WiFi receiver plus a dialog retry playback and loading
 * once the connection returns.
 */
package com.dortevio.clipvideo.view.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import com.dortevio.baseclipvideo.constants.Constants;
import com.dortevio.clipvideo.model.ExternVideosModel;
import com.dortevio.clipvideo.model.GradeVideosModel;
import com.dortevio.clipvideo.model.JumpStateModel;
import com.dortevio.clipvideo.presenters.GetGradeVideosPresenters;
import com.dortevio.clipvideo.presenters.SetPraiseVideoPresenters;
import com.dortevio.clipvideo.view.app.AppInfo;
import com.dortevio.clipvideo.view.customview.AnimProgress;
import com.dortevio.clipvideo.view.customview.CommonDialog;
import com.dortevio.clipvideo.view.customview.GradeWindowView;
import com.dortevio.clipvideo.view.customview.PlayerAdpter;
import com.dortevio.clipvideo.view.customview.PlayerItemView;
import com.dortevio.clipvideo.view.customview.SubjectItemView;
import com.dortevio.clipvideo.view.customview.VerticalViewPager;
import com.dortevio.clipvideo.view.utils.PreferencUtils;
import com.dortevio.clipvideo.view.utils.UserInfoClipUtil;
import com.dortevio.clipvideo.view.utils.Utils;
import com.dortevio.clipvideocore.utils.network.GsonUtils;
import com.dortevio.clipvideocore.utils.network.OnRequestListener;
import com.dortevio.clipvideocore.view.BaseFragment;
import com.dortevio.exoplayer2ClipVideo.NetUtil;
import com.dortevio.knowledge.R;
import com.dortevio.penwriterlib.utils.ConfigUtil;

import java.lang.ref.SoftReference;
import java.util.ArrayList;

/**
 * BaseFragment drives viewInit, dataInit and eventInit. onIntent has to run before dataInit for
 * its mode and list to take effect, because dataInit reads currentPlayMode, fromPlayMode,
 * externIndex and gradeVideosModels.
 */
public class MainPlayFragment extends BaseFragment {

    private TextView gradeTextView;
    private GradeWindowView gradeWindowView;
    private RelativeLayout playerRoot;
    private VerticalViewPager viewPager;
    private ImageView resetImg;
    private ImageView moreSettingImg;
    private LinearLayout unitPlayBar;
    private TextView unitVideoIndex;
    private ImageView gobackImg;
    private TextView unitVideoName;
    private TextView unitVideoType;
    private RelativeLayout gradewindowContainer;

    private ImageView guideAnimImg;
    private TextView guideMsgText;
    private TextView tipsNextBtn;
    private RelativeLayout guideRootLayout;
    
    private ImageButton smallScreenBt;

    private GetGradeVideosPresenters getGradeVideosPresenters;
    private SetPraiseVideoPresenters setPraiseVideoPresenters;

    /**
     * These are the what codes for touchDelayHandler. dispatchTouchEvent posts the grade-window
     * and reset-button hides, and the matching click listeners cancel them.
     */
    private final int MSG_HIDE_GRADEWINDOW = 1;
    private final int MSG_HIDE_RESET_BUTTON = 2;
    private final int MSG_DELAY_PLAY_VIDEO = 3;
    private final int MSG_DELAY_PLAY_GUIDE_MOVE = 4;
    private final int MSG_DELAY_PLAY_RESET_PAGE = 5;

    /**
     * These are the what codes for delayHandler, which handles WiFi reconnection and the state
     * returned from the full-screen screen.
     */
    private final int MSG_NETWORK_DELAY = 11;
    private final int MSG_ONACTIVITY_RESULT_DELAY = 12;

    /**
     * These are the results of addDataToList, telling where a fetched page landed. Only ADD_BACK
     * makes the caller shift the pager, because prepending a page pushes every existing video
     * further down.
     */
    private final int ADD_BACK = 0;
    private final int ADD_MID = 1;
    private final int ADD_FRONT = 2;





    /**
     * Labels of the subject bar, created in this order. The selected label is the subject string
     * sent with every fetch and stored in preferences.
     */
    private final String[] SUBJECTS = {"推荐","数学", "英语"};

    private LinearLayout subjectRootView;
    private HorizontalScrollView subjectScrollView;

    /**
     * Currently selected subject. A tapped item is compared against it by string so that
     * re-tapping the same subject does not reload.
     */
    private String mSubject = "推荐";

    /**
     * Holds one of the MODE_PLAY_ values and is set in onIntent. It stays MODE_PLAY_DEFAULT when
     * no recognised action arrives.
     */
    private int currentPlayMode = 0;
    
    public final static int MODE_PLAY_DEFAULT = 0;
    public final static int MODE_PLAY_UNIT = 1;
    public final static int MODE_PLAY_FULL_SCREEN = 2;
    /**
     * Mode of the fragment that opened full screen, read from the frommode extra. Unit-mode UI
     * rules apply whenever either this or currentPlayMode equals MODE_PLAY_UNIT.
     */
    private int fromPlayMode = MODE_PLAY_DEFAULT;

    /**
     * When false, dataInit shows the unit bar instead of the grade and subject controls. The value
     * is also passed to the adapter and carried into full screen.
     */
    private boolean isIntern = true;
    /**
     * Stored as grade and term joined by a hyphen; the click handlers split on that hyphen to fill
     * the grade window. setGradeByUsrInfo overwrites it from preferences.
     */
    private String selectGrade = "三年级-上学期";
    /**
     * True between onResume (or being shown) and onPause (or being hidden). dispatchTouchEvent
     * does nothing while it is false.
     */
    private boolean isShowing = false;

    /**
     * Most recently fetched page. onBottomSide uses it to tell whether more pages remain.
     */
    private GradeVideosModel.Data currentSingleData = null;

    /**
     * Fetched pages, kept in ascending page-number order by addDataToList. This list is given to
     * the adapter and is also the payload passed to and from full screen.
     */
    private ArrayList<GradeVideosModel.Data> gradeVideosModels = new ArrayList<>();

    private PlayerAdpter playerAdpter;

    //外部视频打开时下标位置
    private int externIndex = 0;

    /**
     * Created and registered in dataInit, and unregistered in onDestroy.
     */
    private NetworkChangeReceiver mNetworkChangeReceiver;
    /**
     * startNetWorkDialog creates a new dialog each time the network is found down while no dialog
     * is showing.
     */
    private CommonDialog networkDialog = null;

    private AnimProgress animProgress;
    /**
     * Set once any fetch succeeds. The reconnect handler starts an initial load only while this is
     * false and the adapter list is empty.
     */
    private boolean isLoaded = false;

    /**
     * Cleared when a restored record jumps to a non-zero index, so that the resulting page
     * selection neither pauses the players nor schedules playback. onPageSelected sets it back to
     * true after one use.
     */
    private boolean isPlayWhenEnter = true;

    private int flingerCount = 0;



    //创建时间，创建后1秒内的网络变化不处理
    private long createTime = 0;

    //ViewPager当前滚动位置
    private int currentPosition = 0;

    //跳转播放重写页面
    private boolean jumpPlay = false;

    /**
     * Browsing state carried into or back from full screen: the page list, current page, video
     * index and play position.
     */
    private JumpStateModel jumpStateModel;

    /**
     * Cleared when a subject-change request starts, and set again by onSuccess, onError and
     * onFinish, so rapid taps do not start overlapping reloads.
     */
    private boolean isSubjectItemClickAble = true;

    /**
     * Time of the last accepted subject tap. A tap more than 2500 ms later is accepted even if the
     * previous request has not returned.
     */
    private long lastClickTime = 0;




    /**
     * Reads the launch intent and picks the mode. For the main action it parses the JSON data
     * extra into ExternVideosModel and wraps its videos as a single page. For the online-video
     * action it takes the serialized JumpStateModel, records the source mode and appends every
     * page it carries. An intent with no action, or any other action, leaves browse mode in place.
     */
    public void onIntent(Intent intent) {
        if (!TextUtils.isEmpty(intent.getAction())) {
            if (intent.getAction().equals("com.dortevio.clipvideo.main")) {
                currentPlayMode = MODE_PLAY_UNIT;
                String datastr = intent.getStringExtra("data");
                // Defaults to false, so an intent without the intern extra makes dataInit show the
                // unit bar.
                isIntern = intent.getBooleanExtra("intern", false);
                if (datastr != null) {
                    ExternVideosModel externVideosModel = GsonUtils.fromJson(datastr, ExternVideosModel.class);
                    // Starting position; dataInit applies it through setCurrentItem.
                    externIndex = externVideosModel.getIndex();
                    GradeVideosModel.Data data = new GradeVideosModel.Data();
                    data.setDatas(externVideosModel.getDatas());
                    gradeVideosModels.add(data);

                }
            }else if(intent.getAction().equals("com.dortevio.clipvideo.onlinevideo")) {
                currentPlayMode = MODE_PLAY_FULL_SCREEN;
                // Makes the first delayed play start from the saved play position instead of from
                // the beginning.
                jumpPlay = true;

                Log.v("LEM","com.dortevio.clipvideo.onlinevideo" );

                jumpStateModel = (JumpStateModel) intent.getSerializableExtra("data");

                isIntern = intent.getBooleanExtra("intern",false);
                fromPlayMode = intent.getIntExtra("frommode",MODE_PLAY_DEFAULT);
                if(jumpStateModel!= null){
                    externIndex = jumpStateModel.getVideoIndex();
                    gradeVideosModels.addAll(jumpStateModel.getCurrentVideoDatas());
                }

            }
        }
    }





    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // NetworkChangeReceiver compares against this time and ignores WiFi state broadcasts that
        // arrive within the first second. The WiFi network-state broadcast is sticky, so
        // registering the receiver delivers the current state at once.
        createTime = System.currentTimeMillis();

    }

    @Override
    public void onResume() {
        super.onResume();
        isShowing = true;
        // Re-reads the grade from preferences on every resume, so a grade saved elsewhere shows up
        // here.
        setGradeByUsrInfo();

        checkNetwork();

        Log.v("LEM","MainPlayFragment onResume");

    }

    @Override
    public void onPause() {
        super.onPause();
        Log.v("LEM","MainPlayFragment onPause readyVideo");
        isShowing = false;
        // Pending hide and delayed-play messages are dropped, so nothing starts or changes while
        // the fragment is off screen.
        touchDelayHandler.removeMessages(MSG_HIDE_GRADEWINDOW);
        touchDelayHandler.removeMessages(MSG_HIDE_RESET_BUTTON);
        touchDelayHandler.removeMessages(MSG_DELAY_PLAY_VIDEO);
        pauseAllVideo(true, 1);

        // Unit mode plays an external list, so the resume record is saved only while browsing.
        if(currentPlayMode != MODE_PLAY_UNIT && fromPlayMode != MODE_PLAY_UNIT) {
            saveRecord();
        }
        Log.v("LEM","MainPlayFragment onPause");
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        Log.v("LEM","MainPlayFragment readyVideo saveRecord GetGradeVideosPresenters onHiddenChanged hidden="+hidden);

        super.onHiddenChanged(hidden);
        if (hidden) {
            if(currentPlayMode != MODE_PLAY_UNIT && fromPlayMode != MODE_PLAY_UNIT) {
                saveRecord();
            }
            isShowing = false;
            pauseAllVideo(true, 2);

            // Fetch starts can show the progress dialog; closing it here keeps it from staying up
            // once the fragment is hidden.
            if (animProgress != null && animProgress.getDialog().isShowing()) {
                animProgress.dissMiss();
            }
        } else {
            isShowing = true;
            checkNetwork();
        }
    }

    /**
     * Shows the network dialog when there is no connection and none is already up, and dismisses
     * an open one once a connection exists. It does nothing when no activity is attached.
     */
    private void checkNetwork()
    {
        if(getActivity() == null){
            return;
        }

        if(!NetUtil.isNetConnect(getActivity())) {

            if(networkDialog == null || !networkDialog.getDialog().isShowing()){
                startNetWorkDialog(getActivity());
            }
        }else {
            if (networkDialog != null && networkDialog.getDialog().isShowing()) {
                networkDialog.dissMiss();
            }


        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops every cached item player, then drops pending reconnect and result messages so none
        // of them run after destruction.
        releaseAllVideo();

        delayHandler.removeCallbacksAndMessages(null);

        // The receiver only exists once dataInit has run, hence the null check.
        if (mNetworkChangeReceiver != null) {
            getActivity().unregisterReceiver(mNetworkChangeReceiver);
        }
    }

    @Override
    protected int getLayoutID() {
        return R.layout.noah_clipvideo_fragment_mainplay;
    }

    @Override
    protected void viewInit(View view) {
        gradeTextView = (TextView) view.findViewById(R.id.grade);
        gradeWindowView = (GradeWindowView) view.findViewById(R.id.gradewindow);
        playerRoot = (RelativeLayout) view.findViewById(R.id.root);
        viewPager = (VerticalViewPager) view.findViewById(R.id.viewpager);
        resetImg = (ImageView) view.findViewById(R.id.reset);
        moreSettingImg = (ImageView) view.findViewById(R.id.moresetting);
        unitPlayBar = (LinearLayout) view.findViewById(R.id.unitbar);
        gobackImg = (ImageView) view.findViewById(R.id.ugoback);
        unitVideoName = (TextView) view.findViewById(R.id.uvideoname);
        unitVideoType = (TextView) view.findViewById(R.id.uvideotype);
        unitVideoIndex = (TextView) view.findViewById(R.id.uvideoindex);
        gradewindowContainer = (RelativeLayout) view.findViewById(R.id.gradewindowcontainer);

        // Progress dialog shown by the fetch listener when a request asks for progress.
        animProgress = new AnimProgress(getActivity());

        //引导页面
        guideRootLayout = (RelativeLayout) view.findViewById(R.id.guideroot);
        guideAnimImg = (ImageView) view.findViewById(R.id.guideanim);
        guideMsgText = (TextView) view.findViewById(R.id.guidemsg);
        tipsNextBtn = (TextView) view.findViewById(R.id.nextbtn);


        smallScreenBt = (ImageButton) view.findViewById(R.id.smallscreen);

        //学科选择栏
        subjectScrollView = (HorizontalScrollView) view.findViewById(R.id.subjectscroll);
        subjectRootView = (LinearLayout) view.findViewById(R.id.subjectroot);

        initSubject();
    }

    /**
     * Builds one SubjectItemView per entry of SUBJECTS and highlights the one matching the subject
     * stored in preferences. A tap on a different subject saves it, moves the highlight, resets
     * the presenter's paging to page 1 and requests a fresh list.
     */
    private void initSubject() {
        mSubject = PreferencUtils.getSubject(getActivity());
        for (int i = 0; i < SUBJECTS.length; i++) {

            SubjectItemView itemView = new SubjectItemView(getActivity());
            itemView.setData(SUBJECTS[i]);

            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            if (i != 0) {
                // Layout margins are in pixels; every item after the first is spaced 30 px from
                // its left neighbour.
                lp.leftMargin = 30;
            }

            subjectRootView.addView(itemView, lp);

            itemView.setOnSubjectItemClickListener(new SubjectItemView.OnSubjectItemClickListener() {
                @Override
                public void onClick(SubjectItemView view, String subject,int subjectId) {

                    if (!NetUtil.isNetConnect(getActivity())) {

                        // Without a connection the tap only shows the network dialog, and the
                        // selection stays unchanged.
                        checkNetwork();
                    } else {

                        //处理快速切换科目问题
                        long time = System.currentTimeMillis();
                        // Example: a tap at 1000 ms is accepted and clears the flag. A second tap
                        // at 2000 ms is ignored while the request runs, but one at 4000 ms passes
                        // because 3000 ms exceeds 2500.
                        if( isSubjectItemClickAble || Math.abs(time - lastClickTime) > 2500) {
                            lastClickTime = time;

                            if (!subject.equals(mSubject)) {
                                PreferencUtils.saveSubject(getActivity(), subject);

                                for (int j = 0; j < subjectRootView.getChildCount(); j++) {
                                    SubjectItemView childView = (SubjectItemView) subjectRootView.getChildAt(j);
                                    // Every item is cleared before the tapped one is set, so
                                    // exactly one subject stays highlighted.
                                    childView.setView(false);
                                }
                                view.setView(true);
                                mSubject = subject;

                                // Paging state is reset before the request so that the new subject
                                // is fetched starting at page 1.
                                getGradeVideosPresenters.resetTotalPageCount();
                                getGradeVideosPresenters.setHasGetDataPage(0);
                                getGradeVideosPresenters.setCurrentPageNum(1);

                                isSubjectItemClickAble = false;
                                // Uses the same arguments as the grade-change and reset paths.
                                getGradeVideosPresenters.startGetData(selectGrade, "" + AppInfo.getUsrInfo().getGrade(), mSubject, AppInfo.getUsrInfo().getEduStage(), false, true, true);
                            }
                        }
                    }

                }
            });

            if (mSubject.equals(SUBJECTS[i])) {
                itemView.setView(true);
            }
        }
    }

    @Override
    protected void dataInit() {
        // Loads settings from a config file into Constants before the rest of the setup runs.
        ConfigUtil.readConfig("teachingvideo.cfg", Constants.class);

        setGradeByUsrInfo();


        if(currentPlayMode == MODE_PLAY_FULL_SCREEN){
            smallScreenBt.setVisibility(View.VISIBLE);
        }else{
            smallScreenBt.setVisibility(View.GONE);
        }

        // External lists, and lists opened from unit mode, hide the grade, subject and settings
        // controls and show the unit bar. The guide overlay is hidden as well.
        if (currentPlayMode == MODE_PLAY_UNIT || !isIntern || fromPlayMode == MODE_PLAY_UNIT) {

            gradeTextView.setVisibility(View.GONE);
            subjectScrollView.setVisibility(View.GONE);
            moreSettingImg.setVisibility(View.GONE);
            unitPlayBar.setVisibility(View.VISIBLE);
            unitVideoIndex.setVisibility(View.VISIBLE);

            //隐藏引导页面
            guideRootLayout.setVisibility(View.GONE);

        } else {

            //处理提示框
            if (PreferencUtils.getShowGuideState(getActivity())) {
                // The guide starts at step 0; the next button set up in eventInit advances it.
                guideRootLayout.setVisibility(View.VISIBLE);

                guideAnimImg.setBackgroundResource(R.drawable.noah_clipvideo_flinger_up_down);
                tipsNextBtn.setBackgroundResource(R.drawable.noah_clipvideo_guide_next);

                // The tag holds the guide step that the next button reads.
                tipsNextBtn.setTag(0);
                guideMsgText.setText("上、下滑动切换视频");
            }

        }

        gradeTextView.setText(selectGrade);
        // The adapter receives the shared page list plus the mode flags. Its listener handles
        // praise, full screen, user pause, the more action and control-bar visibility.
        playerAdpter = new PlayerAdpter(getActivity(), gradeVideosModels, currentPlayMode, fromPlayMode, isIntern, new PlayerItemView.OnItemClickListener() {
            @Override
            public void onPraiseClick(PlayerItemView view, boolean isPraise) {
                Log.v("LEM","PlayerAdpter onPraiseClick");

                if (!NetUtil.isNetConnect(getActivity())) {

                    checkNetwork();
                } else {
                    // Praise is sent by video id. The result listener below ignores every outcome.
                    setPraiseVideoPresenters.startGetData("" +view.getVideoData().getVideoid(), isPraise);
                }

            }

            @Override
            public void onFullScreenClick() {

                // Item views are tagged with "video" plus their position modulo the list size, so
                // this lookup finds the view on screen. It can return null, in which case play
                // position 0 is sent.
                PlayerItemView view = (PlayerItemView) viewPager.findViewWithTag("video" + viewPager.getCurrentItem() % playerAdpter.getVideoDatas().size());
                Intent it = new Intent("com.dortevio.clipvideo.onlinevideo");
                JumpStateModel model = new JumpStateModel();
                model.setCurrentVideoDatas(gradeVideosModels);
                model.setCurrentPage(getGradeVideosPresenters.getCurrentPageNum());
                if(view != null) {


                    model.setCurrentPlayPosition(view.getPosition());
                }else{
                    model.setCurrentPlayPosition(0);
                }

                // Example: with 40 videos and current item 45, index 5 is sent.
                model.setVideoIndex(viewPager.getCurrentItem() % playerAdpter.getVideoDatas().size());
                it.putExtra("data",model);
                // frommode tells the new instance whether unit-mode UI rules still apply.
                it.putExtra("frommode",currentPlayMode);
                it.putExtra("intern",isIntern);

                // onActivityResult waits for request code 100 to restore the state the full-screen
                // screen returns.
                startActivityForResult(it,100);


            }

            @Override
            public void onPlayStateByUser(boolean play) {
                // A user pause cancels any pending delayed start, so the video does not resume on
                // its own.
                if(!play){
                    touchDelayHandler.removeMessages(MSG_DELAY_PLAY_VIDEO);
                }


            }

            @Override
            public void onMoreClick(PlayerItemView view) {
                Intent it = new Intent();
                it.setAction("com.dortevio.clipvideo.morevideo");
                it.putExtra("grade",selectGrade);
                it.putExtra("courseid",""+view.getVideoData().getCourseid());
                it.putExtra("videoid",""+view.getVideoData().getVideoid());
                startActivity(it);
            }

            @Override
            public void onControlBarVisbility(boolean visible) {
                // Showing the controls restores only those that fit the current mode. Hiding
                // removes all of them, the reset button included.
                if(visible){
                    if(currentPlayMode == MODE_PLAY_FULL_SCREEN){
                        smallScreenBt.setVisibility(View.VISIBLE);
                    }

                    if(currentPlayMode != MODE_PLAY_UNIT && fromPlayMode != MODE_PLAY_UNIT) {
                        gradeTextView.setVisibility(View.VISIBLE);
                        subjectScrollView.setVisibility(View.VISIBLE);
                        moreSettingImg.setVisibility(View.VISIBLE);
                    }else{
                        gradeTextView.setVisibility(View.GONE);
                        subjectScrollView.setVisibility(View.GONE);
                        moreSettingImg.setVisibility(View.GONE);
                        unitPlayBar.setVisibility(View.VISIBLE);
                        unitVideoIndex.setVisibility(View.VISIBLE);
                    }
                }else{
                    smallScreenBt.setVisibility(View.GONE);
                    unitVideoIndex.setVisibility(View.GONE);
                    unitPlayBar.setVisibility(View.GONE);
                    gradeTextView.setVisibility(View.GONE);
                    subjectScrollView.setVisibility(View.GONE);
                    moreSettingImg.setVisibility(View.GONE);
                    resetImg.setVisibility(View.GONE);


                }
            }
        });

        setPraiseVideoPresenters = new SetPraiseVideoPresenters(getActivity(), new OnRequestListener() {
            @Override
            public void onStart(boolean showprogress) {

            }

            @Override
            public void onSuccess(Object data, boolean isflash) {

            }

            @Override
            public void onError() {

            }

            @Override
            public void onFinish() {

            }
        });


        // Handles page-fetch results. Initial loads, subject and grade reloads, and prefetches
        // near either end of the list all come back through this listener.
        getGradeVideosPresenters = new GetGradeVideosPresenters(getActivity(), new OnRequestListener() {
            @Override
            public void onStart(boolean showprogress) {
               
                // No progress dialog is shown while the guide overlay is up.
                if (guideRootLayout.getVisibility() != View.VISIBLE) {

                    if ( showprogress && animProgress != null && !animProgress.getDialog().isShowing()) {
                        animProgress.getDialog().show();
                    }
                }

            }

            @Override
            public void onSuccess(Object data, boolean flash) {

                // Re-enables subject taps and marks that data has loaded before any result checks
                // run.
                isSubjectItemClickAble = true;
                isLoaded = true;
                if (animProgress != null && animProgress.getDialog().isShowing()) {
                    animProgress.dissMiss();
                }

                if (data != null) {
                    Log.v("LEM","GetGradeVideosPresenters  readyVideo flash="+flash);

                    // Only a page with at least one video takes the merge path; empty responses
                    // fall through to the else branch.
                    if (((GradeVideosModel) data).getValue() != null && ((GradeVideosModel) data).getValue().getData() != null && ((GradeVideosModel) data).getValue().getData().getDatas() != null && ((GradeVideosModel) data).getValue().getData().getDatas().size() > 0) {
                        currentSingleData = ((GradeVideosModel) data).getValue().getData();
                        // A flash result replaces everything: players are paused and released, the
                        // list is emptied and the adapter flags are reset before the new page goes
                        // in.
                        if(flash){
                            pauseAllVideo(true, 3);
                            releaseAllVideo();
                            gradeVideosModels.clear();
                            playerAdpter.resetFlag();
                        }

                        //验证上次退出时位置
                        boolean jump = false;
                        int jumpuindex = 0;
                        Context context = getActivity();
                        if (context != null) {

                            // Video id saved by saveRecord on the last pause or hide.
                            String lastrecord = PreferencUtils.getVideoId(context);

                            //当列表中没有数据的时候
                            for (int i = 0; i < ((GradeVideosModel) data).getValue().getData().getDatas().size(); i++) {
                                // Each video is stamped with its page number, which later drives
                                // the ordering in addDataToList and the page lookups. The saved id
                                // is matched only while the list is empty, which means on a first
                                // or flash load.
                                GradeVideosModel.Datas temp = ((GradeVideosModel) data).getValue().getData().getDatas().get(i);
                                temp.setPageNo(((GradeVideosModel) data).getValue().getData().getPageNo());
                                if (gradeVideosModels.size() == 0 && !TextUtils.isEmpty(lastrecord) && lastrecord.equals("" + temp.getVideoid())) {
                                    jumpuindex = i;
                                    jump = true;
                                }
                            }

                            Log.v("LEM","GetGradeVideosPresenters lastrecord="+lastrecord+"---jumpuindex="+jumpuindex+"---jump="+jump);
                        }


                        // A first page is simply added. Later pages go through addDataToList,
                        // whose result decides whether the pager position must shift.
                        int direct = ADD_FRONT;
                        if (gradeVideosModels.size() > 0) {
                            direct = addDataToList(currentSingleData);
                        } else {
                            gradeVideosModels.add(currentSingleData);
                        }
                        //只适合30一页的情况
                        int totalpage = currentSingleData.getTotal() / 30;
                        // Example: a total of 65 gives 65 / 30 = 2 full pages, and the remainder 5
                        // adds a third, so totalpage is 3.
                        if (currentSingleData.getTotal() % 30 > 0) {
                            totalpage += 1;
                        }
                        playerAdpter.setTotalPageCount(totalpage);
                        getGradeVideosPresenters.setTotalPageCount(totalpage);
                        // Reports back to the presenter how many pages the list holds so far.
                        getGradeVideosPresenters.setHasGetDataPage(gradeVideosModels.size());
                        // Runs after addDataToList because its middle-insert case assigns a new
                        // list object to gradeVideosModels.
                        playerAdpter.setVideoCollectionDatas(gradeVideosModels);

                        if (jump) {

                            playerAdpter.jumpIndex(jumpuindex);
                           
                        }

                        if (guideRootLayout.getVisibility() == View.VISIBLE) {
                            // While the guide overlay shows, -2 is passed to jumpIndex after any
                            // restored index.
                            playerAdpter.jumpIndex(-2);
                        }
                        if (flash) {
                            // Flash loads rebuild the pager: removing the views and setting the
                            // adapter again recreates every page.
                            viewPager.removeAllViews();
                            viewPager.setAdapter(playerAdpter);
                        } else {
                            // Example: if the current item is 3 and a page of 30 videos is
                            // prepended, the pager moves to 33, so the same video stays on screen.
                            int index = viewPager.getCurrentItem();
                            playerAdpter.notifyDataSetChanged();
                            //数据插入到列表前面时，保持当前播放位置
                            if(direct == ADD_BACK) {
                                viewPager.setCurrentItem(index + currentSingleData.getDatas().size());
                            }

                            Log.v("LEM","GetGradeVideosPresenters jump="+jump+"---jumpuindex="+jumpuindex+"---direct="+direct+"---index="+index+"----currentSingleData.getDatas().size()="+currentSingleData.getDatas().size());
                        }



                        if(jump){
                            if(jumpuindex != 0){
                                // Skips the pause and delayed play for the page selection this
                                // jump triggers.
                                isPlayWhenEnter = false;
                            }

                            viewPager.setCurrentItem(jumpuindex);

                            //当为前几个视频时需要获取上一页的视频数据
                            if(jumpuindex < 5 && getGradeVideosPresenters.getCurrentPageNum() > 1){

                                // When the restored video is among the first five and the current
                                // page number is above 1, the page one below the last held video's
                                // page is fetched in direction 1, so that scrolling up has
                                // content.
                                getGradeVideosPresenters.setCurrentPageNum(getCurrentFrontPageNo() - 1);
                                getGradeVideosPresenters.setDirection(1);
                                getGradeVideosPresenters.startGetData(selectGrade, "" + AppInfo.getUsrInfo().getGrade(), mSubject, AppInfo.getUsrInfo().getEduStage(), false, false,false);
                            }
                        }

                        if (!flash) {
                            // After an incremental load, the unit bar labels are refreshed for the
                            // current item.
                            setUnitPlayUI(viewPager.getCurrentItem());
                        }

                    } else {
                        if (((GradeVideosModel) data).getValue() != null && ((GradeVideosModel) data).getValue().getData() != null) {
                            currentSingleData = ((GradeVideosModel) data).getValue().getData();

                            // Both branches show the same updating message; the comparison only
                            // chooses between two variants of it.
                            int pageno = currentSingleData.getPageNo();
                            int pagesize = currentSingleData.getPageSize();
                            if ( pageno * pagesize> currentSingleData.getCount()) {
                                Toast.makeText(getActivity(), "资源正在更新中~", Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(getActivity(), "资源正在更新中~~", Toast.LENGTH_SHORT).show();
                            }

                            // On a flash load with no videos, the list, page counts and pager are
                            // all emptied, so the previous list's videos disappear.
                            if (flash) {
                                pauseAllVideo(true, 4);
                                releaseAllVideo();
                                gradeVideosModels.clear();
                                playerAdpter.setTotalPageCount(0);
                                getGradeVideosPresenters.resetTotalPageCount();
                                getGradeVideosPresenters.setHasGetDataPage(0);
                                playerAdpter.setVideoCollectionDatas(gradeVideosModels);
                                playerAdpter.notifyDataSetChanged();
                                viewPager.setAdapter(playerAdpter);

                            }

                        }else{
                            Toast.makeText(getActivity(), "未获取到数据，请再次尝试刷新试试吧~", Toast.LENGTH_SHORT).show();
                        }

                    }

                    // The grade list enables entries in the grade window. The whole response is
                    // cached as JSON so that dataInit can restore the enabled grades before the
                    // next fetch returns.
                    if (((GradeVideosModel) data).getValue() != null && ((GradeVideosModel) data).getValue().getGradeList() != null) {
                        gradeWindowView.setClickAbleGrade(((GradeVideosModel) data).getValue().getGradeList());
                        PreferencUtils.saveCacheGrade(getActivity(), GsonUtils.toJson((GradeVideosModel) data, GradeVideosModel.class));
                    }



                } else {

                    Toast.makeText(getActivity(), "数据结果异常", Toast.LENGTH_SHORT).show();
                }

            }

            @Override
            public void onError() {
                // Errors re-enable subject taps too, so a failed request does not block switching.
                isSubjectItemClickAble = true;
                if (animProgress != null && animProgress.getDialog().isShowing()) {
                    animProgress.dissMiss();
                }

            }

            @Override
            public void onFinish() {
                isSubjectItemClickAble = true;
            }
        });

        viewPager.setAdapter(playerAdpter);

        // Unit lists are already in memory, so no fetch is made and the pager goes straight to the
        // given index.
        if(currentPlayMode == MODE_PLAY_UNIT || fromPlayMode == MODE_PLAY_UNIT){

            viewPager.setCurrentItem(externIndex);

            setUnitPlayUI(externIndex);
        }else{

            // Full screen restores the caller's video index, play position and page number from
            // jumpStateModel, which onIntent must have set.
            if(2 == currentPlayMode){
                playerAdpter.jumpIndex(jumpStateModel.getVideoIndex());

                playerAdpter.setAutoPlayPosition(jumpStateModel.getCurrentPlayPosition());
                getGradeVideosPresenters.setCurrentPageNum(jumpStateModel.getCurrentPage());
                viewPager.setCurrentItem(externIndex);
            }else{

                // Browse mode resumes from the page number saved by saveRecord and requests that
                // page.
                getGradeVideosPresenters.setCurrentPageNum(PreferencUtils.getPageNo(getActivity()));
                getGradeVideosPresenters.startGetData(selectGrade, "" + AppInfo.getUsrInfo().getGrade(), mSubject, AppInfo.getUsrInfo().getEduStage(), false, false, true);
            }

            // Cached grade list from an earlier response, applied before the network answers.
            String str = PreferencUtils.getCacheGrade(getActivity());
            if(!TextUtils.isEmpty(str)){

                GradeVideosModel temp = GsonUtils.fromJson(str,GradeVideosModel.class);
                if(temp != null && temp.getValue() != null && temp.getValue().getGradeList() != null){
                    gradeWindowView.setClickAbleGrade(temp.getValue().getGradeList());
                }
            }

        }


        // The receiver is registered on the activity and removed in onDestroy.
        registNetworkChangeReceiver();

    }



    /**
     * True when the user's education stage number is above 2. It chooses which stored grade and
     * which default grade apply.
     */
    private boolean isMid(){
        int type = UserInfoClipUtil.getEduStageInt();
        return type  > 2;
    }

    /**
     * Loads the stored grade for the user's stage into selectGrade, and into the label when the
     * label is bound.
     */
    private void setGradeByUsrInfo(){
        if(getActivity() != null){
                String grade = null;
                if(isMid()){

                    grade = PreferencUtils.getMidGrade(getActivity());
                }else{
                    grade = PreferencUtils.getPriGrade(getActivity());
                }
                selectGrade = grade;

            TextView gradeTextView = MainPlayFragment.this.gradeTextView;
            if(gradeTextView != null){
                    gradeTextView.setText(grade);
            }
        }

    }

    /**
     * Returns the page number of the video on screen, found by taking the pager position modulo
     * the adapter list size. The list must not be empty.
     */
    private int getCurrentShowPageNo() {

        Log.v("LEM","getCurrentShowPageNo viewPager.getCurrentItem()="+viewPager.getCurrentItem()+"---playerAdpter.getVideoDatas()="+playerAdpter.getVideoDatas().size());
        return playerAdpter.getVideoDatas().get(viewPager.getCurrentItem() % playerAdpter.getVideoDatas().size()).getPageNo();
    }

    /**
     * Returns the page number of the last video the adapter holds, which is the highest page
     * because the list is kept in page order. It falls back to the presenter's current page when
     * the adapter, pager or list is missing.
     */
    private int getCurrentFrontPageNo() {
        int no = getGradeVideosPresenters.getCurrentPageNum();
        if (playerAdpter != null && viewPager != null && playerAdpter.getVideoDatas() != null) {
            no = playerAdpter.getVideoDatas().get(playerAdpter.getVideoDatas().size() - 1).getPageNo();
        }
        return no;
    }


    /**
     * Returns the page number of the first video held, which is the lowest page, with the same
     * fallback.
     */
    private int getCurrentBackPageNo() {
        int no = getGradeVideosPresenters.getCurrentPageNum();
        if (playerAdpter != null && viewPager != null && playerAdpter.getVideoDatas() != null) {
            no = playerAdpter.getVideoDatas().get(0).getPageNo();
        }

        return no;
    }

    /**
     * Inserts a fetched page into gradeVideosModels by page number. A page above the highest held
     * page is appended (ADD_FRONT), and one below the lowest is prepended (ADD_BACK). Otherwise
     * the list is scanned for two neighbours whose page numbers bracket it; for example, with
     * pages 2, 3 and 5 held, page 4 fits at i=1 (3 < 4 < 5) and the list becomes 2, 3, 4, 5. A
     * page equal to one already held matches no pair, so nothing is inserted and ADD_MID is still
     * returned.
     */
    private int addDataToList(GradeVideosModel.Data data) {

        int direct = ADD_FRONT;
        int datapageno = data.getPageNo();

        int frontpageno = getCurrentFrontPageNo();
        int backpageno = getCurrentBackPageNo();


        if (datapageno > frontpageno) {
            gradeVideosModels.add(data);
            direct = ADD_FRONT;
            return direct;
        }

        if (datapageno < backpageno) {
            // Copies the list, clears it and rebuilds it so the new page lands at index 0, ahead
            // of all existing pages.
            ArrayList<GradeVideosModel.Data> temp = (ArrayList<GradeVideosModel.Data>) gradeVideosModels.clone();
            gradeVideosModels.clear();
            gradeVideosModels.add(data);
            gradeVideosModels.addAll(temp);
            Log.v("LEM","GetGradeVideosPresenters addDataToList "+gradeVideosModels.size()+"----"+temp.size());
            direct = ADD_BACK;
            return direct;
        }

        int index = -1;
        //查找中间位置
        for (int i = 0; i < gradeVideosModels.size() - 1; i++) {
            GradeVideosModel.Data tempdata = gradeVideosModels.get(i);
            GradeVideosModel.Data nexttempdata = gradeVideosModels.get(i + 1);
            if (tempdata.getPageNo() < data.getPageNo() && nexttempdata.getPageNo() > data.getPageNo()) {
                index = i;
                break;
            }
        }

        if (index != -1) {
            ArrayList<GradeVideosModel.Data> temp = new ArrayList<GradeVideosModel.Data>();
            for (int i = 0; i <= index; i++) {
                temp.add(gradeVideosModels.get(i));
            }
            temp.add(data);
            for (int i = index + 1; i < gradeVideosModels.size(); i++) {
                temp.add(gradeVideosModels.get(i));
            }
            // Replaces the list object, so the caller must hand the new list to the adapter.
            gradeVideosModels = temp;
        }
        direct = ADD_MID;
        return direct;
    }


   

    /**
     * Listens for both WiFi state and connectivity broadcasts; the receiver acts only on the WiFi
     * one.
     */
    private void registNetworkChangeReceiver() {
        mNetworkChangeReceiver = new NetworkChangeReceiver();
        IntentFilter newworkIF = new IntentFilter();
        newworkIF.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        newworkIF.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        getActivity().registerReceiver(mNetworkChangeReceiver, newworkIF);
    }



    /**
     * Confirm opens the system WiFi settings and closes the dialog; cancel just closes it.
     */
    private void startNetWorkDialog(final Context context) {
        networkDialog = new CommonDialog(context, R.layout.noah_clipvideo_dialog_network);
        networkDialog.setListener(new CommonDialog.OnDialogListener() {
            @Override
            public void confirm(Dialog dialog) {
                Intent it = new Intent(Settings.ACTION_WIFI_SETTINGS);
                startActivity(it);

                dialog.cancel();
            }

            @Override
            public void cancel(Dialog dialog) {
                dialog.cancel();
            }

            @Override
            public void show(Dialog dialog) {

            }

            @Override
            public void dismiss(Dialog dialog) {

            }
        });
        networkDialog.getDialog().show();
    }

    /**
     * Fills the unit bar with the video type and course name at index, but only in unit-related
     * modes and only when index falls inside the adapter list.
     */
    private void setUnitPlayUI(int index) {
        if (playerAdpter.getVideoDatas() != null && playerAdpter.getVideoDatas().size() > index) {
            if(currentPlayMode == MODE_PLAY_UNIT || fromPlayMode == MODE_PLAY_UNIT) {
                unitVideoType.setText(playerAdpter.getVideoDatas().get(index).getVideotype());
                unitVideoName.setText(playerAdpter.getVideoDatas().get(index).getCoursename());
            }
        }
    }

    @Override
    public void onDestroyView() {
        if (touchDelayHandler != null) {
            // Stops the guide text change and releases the players before the view hierarchy is
            // torn down.
            touchDelayHandler.removeMessages(MSG_DELAY_PLAY_GUIDE_MOVE);
        }
        releaseAllVideo();
        super.onDestroyView();

    }

    @Override
    protected void eventInit() {
        
        smallScreenBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The full-screen instance leaves by finishing its activity, which returns control
                // to the caller.
                getActivity().finish();
                
            }
        });
        tipsNextBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The tag is the guide step: 0 means the swipe hint is showing, and 1 means the
                // double-tap hint is showing, so the next tap closes the guide.
                if ((int) tipsNextBtn.getTag() == 1) {
                    // Closing the guide stores that it has been seen and starts the current video
                    // if the fragment is visible.
                    guideRootLayout.setVisibility(View.GONE);
                    PreferencUtils.saveShowGuideState(getActivity(), false);
                    tipsNextBtn.setTag(0);

                    if (playerAdpter != null && playerAdpter.getVideoDatas() != null && playerAdpter.getVideoDatas().size() > 0) {
                        int index = viewPager.getCurrentItem() % playerAdpter.getVideoDatas().size();
                        PlayerItemView view = (PlayerItemView) viewPager.findViewWithTag("video" + index);
                        if (!MainPlayFragment.this.isHidden() && index == viewPager.getCurrentItem() % playerAdpter.getVideoDatas().size()) {
                            view.startPlayVideo(-1);
                        }
                    }
                } else {
                    tipsNextBtn.setTag(1);

                    tipsNextBtn.setBackgroundResource(R.drawable.noah_clipvideo_guide_done);
                    guideAnimImg.setBackgroundResource(R.drawable.noah_clipvideo_double_click);
                    guideMsgText.setText("双击屏幕，点赞视频");
                }

            }
        });
        viewPager.setOnSideListener(new VerticalViewPager.OnSideListener() {
            @Override
            public void onTopSide() {

            }

            @Override
            public void onBottomSide() {
                if(currentPlayMode == MODE_PLAY_UNIT || fromPlayMode == MODE_PLAY_UNIT) {
                    Toast.makeText(getContext(),"该资源无更多视频",Toast.LENGTH_SHORT).show();
                }else {
                    // Example: page 2 with a page size of 30 and a total of 65 gives 60 < 65, so
                    // page 3 is requested. A request is also made when no page has been fetched
                    // yet.
                    if (currentSingleData == null || currentSingleData != null && (currentSingleData.getPageNo() * currentSingleData.getPageSize()) < currentSingleData.getTotal()) {
                        Toast.makeText(getContext(), "正在加载数据，请稍候", Toast.LENGTH_SHORT).show();

                        //滑动到最底部如果还没有加载到最后一页则继块加载。
                        getGradeVideosPresenters.setDirection(0);
                        // Direction 0, with the shown page plus one, asks for the next page.
                        getGradeVideosPresenters.setCurrentPageNum(getCurrentShowPageNo() + 1);
                        getGradeVideosPresenters.startGetData(selectGrade, "" + AppInfo.getUsrInfo().getGrade(), mSubject, AppInfo.getUsrInfo().getEduStage(), false, false, false);

                    }
                }
            }
        });
        // Consumes taps so the views beneath the guide do not react.
        guideRootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //拦截点击事件
            }
        });
        gobackImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });
        moreSettingImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancels the pending auto-hide so that the toggle below decides visibility.
                touchDelayHandler.removeMessages(MSG_HIDE_RESET_BUTTON);
                if (resetImg.getVisibility() == View.VISIBLE) {
                    resetImg.setVisibility(View.GONE);
                } else {
                    resetImg.setVisibility(View.VISIBLE);
                }
            }
        });
        resetImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!NetUtil.isNetConnect(getActivity())) {

                    checkNetwork();

                } else {
                    // Resetting also clears the tips state and the shared tips counter on
                    // PlayerItemView.
                    PreferencUtils.saveTisState(getActivity(), false);
                    PlayerItemView.tipsCount = 0;

                    resetImg.setVisibility(View.GONE);

                    if(isMid()){
                        // Default grades differ by stage. They are saved so setGradeByUsrInfo
                        // reads them back on resume.
                        selectGrade = "七年级-上学期";

                        PreferencUtils.saveMidGrade(getActivity(), selectGrade);
                    }else{
                        selectGrade = "三年级-上学期";

                        PreferencUtils.savePriGrade(getActivity(), selectGrade);

                    }
                    // Example: a value A-B gives A as the grade and B as the term shown in the
                    // window.
                    String[] temps = selectGrade.split("-");
                    gradeWindowView.setmGrade(temps[0]);
                    gradeWindowView.setmTerm(temps[1]);

                    gradeTextView.setText(selectGrade);


                    // Clears the saved resume record so the reload does not jump back to the old
                    // video.
                    PreferencUtils.resetRecord(getActivity());

                    getGradeVideosPresenters.resetTotalPageCount();
                    getGradeVideosPresenters.setHasGetDataPage(0);
                    getGradeVideosPresenters.setCurrentPageNum(1);
                    getGradeVideosPresenters.startGetData(selectGrade, "" +  AppInfo.getUsrInfo().getGrade(), mSubject, AppInfo.getUsrInfo().getEduStage(), false, true, true);
                }

            }
        });



        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Tracks the scroll position; the value is only written to the log.
                currentPosition = position;

            }

            @Override
            public void onPageSelected(int index) {

                Log.v("LEM","readyVideo viewPager.setOnPageChangeListener isPlayWhenEnter="+isPlayWhenEnter+"---currentPosition="+currentPosition+"---index="+index);
                // Every cached item player is paused before the new one is scheduled, unless a
                // restored jump asked to skip this once.
                if(isPlayWhenEnter) {
                    pauseAllVideo(false, 5);
                }

                PlayerItemView view = (PlayerItemView) viewPager.findViewWithTag("video" + index % playerAdpter.getVideoDatas().size());

                if(currentPlayMode == MODE_PLAY_UNIT || fromPlayMode == MODE_PLAY_UNIT){

                }else{
                    // The prefetch window is 5. With 60 videos, index 56 (above 55) fetches the
                    // next page and index 3 (below 5) fetches the previous one; indexes 5 to 55
                    // fetch nothing.
                    if(index%playerAdpter.getVideoDatas().size()> playerAdpter.getVideoDatas().size() - 5){

                        getGradeVideosPresenters.setDirection(0);
                        getGradeVideosPresenters.setCurrentPageNum(getCurrentShowPageNo()+1);
                        getGradeVideosPresenters.startGetData(selectGrade, "" + AppInfo.getUsrInfo().getGrade(), mSubject, AppInfo.getUsrInfo().getEduStage(), false, false,false);
                    }else if(index%playerAdpter.getVideoDatas().size()<5){

                        getGradeVideosPresenters.setCurrentPageNum(getCurrentShowPageNo() - 1);
                        getGradeVideosPresenters.setDirection(1);
                        getGradeVideosPresenters.startGetData(selectGrade, "" + AppInfo.getUsrInfo().getGrade(), mSubject, AppInfo.getUsrInfo().getEduStage(), false, false,false);
                    }
                }

                setUnitPlayUI(index % playerAdpter.getVideoDatas().size());
                //延迟播放当前视频
                if (view != null && view instanceof PlayerItemView && isPlayWhenEnter) {

                    // The view and its index travel in the message. After 1500 ms the handler
                    // plays only if the pager is still on that index and the fragment is not
                    // hidden; any earlier pending start is cancelled first.
                    Message msg = touchDelayHandler.obtainMessage(MSG_DELAY_PLAY_VIDEO);
                    msg.what = MSG_DELAY_PLAY_VIDEO;
                    msg.obj = view;
                    msg.arg1 = index % playerAdpter.getVideoDatas().size();
                    touchDelayHandler.removeMessages(MSG_DELAY_PLAY_VIDEO);
                    touchDelayHandler.sendMessageDelayed(msg, 1500);
                }

                // Re-arms normal behaviour for the next selection.
                isPlayWhenEnter = true;
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        gradeTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancels the hide that dispatchTouchEvent posted for this same tap, so the label
                // toggles the window instead of closing it and reopening it.
                touchDelayHandler.removeMessages(MSG_HIDE_GRADEWINDOW);
                if (gradewindowContainer.getVisibility() != View.VISIBLE) {
                    //显示年级
                    String[] temps = selectGrade.split("-");
                    gradeWindowView.setmGrade(temps[0]);
                    gradeWindowView.setmTerm(temps[1]);
                    gradewindowContainer.setVisibility(View.VISIBLE);
                } else {
                    gradewindowContainer.setVisibility(View.GONE);
                }
            }
        });

        gradeWindowView.setOnGradeItemClickListener(new GradeWindowView.OnGradeItemClickListener() {
            @Override
            public void onClick(String grade) {


                if (!NetUtil.isNetConnect(getActivity())) {

                    checkNetwork();
                    // While offline, the window is reset to show the grade that is still selected
                    // rather than the one tapped.
                    String[] temps = selectGrade.split("-");
                    gradeWindowView.setmGrade(temps[0]);
                    gradeWindowView.setmTerm(temps[1]);
                } else {
                    if (!selectGrade.equals(grade)) {
                        selectGrade = grade;
                        Log.v("LEM","selectGrade="+selectGrade);
                        // A new grade clears the resume record, reloads from page 1 and closes the
                        // window. Tapping the current grade does nothing.
                        PreferencUtils.resetRecord(getActivity());
                        gradeTextView.setText(selectGrade);
                        getGradeVideosPresenters.resetTotalPageCount();
                        getGradeVideosPresenters.setHasGetDataPage(0);
                        getGradeVideosPresenters.setCurrentPageNum(1);
                        getGradeVideosPresenters.startGetData(selectGrade, "" + AppInfo.getUsrInfo().getGrade(), mSubject, AppInfo.getUsrInfo().getEduStage(), false, true,true);
                        gradewindowContainer.setVisibility(View.GONE);
                    }

                }
            }

            @Override
            public void onCancle() {

                gradewindowContainer.setVisibility(View.GONE);

            }
        });


    }


    /**
     * Acts only on WiFi state broadcasts that arrive more than one second after view creation. A
     * CONNECTED state posts MSG_NETWORK_DELAY one second later and replaces any pending one, so
     * quick flaps produce a single reconnect.
     */
    private class NetworkChangeReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();

            if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {

            } else if (WifiManager.NETWORK_STATE_CHANGED_ACTION.equals(action)) {

                Parcelable p = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
                Log.v("LEM","NetworkChangeReceiver!!!!!!!!!!!!!!!!!!!");

                long time = System.currentTimeMillis();
                if( Math.abs(time - createTime) > 1000 && p != null ) {

                    NetworkInfo info = (NetworkInfo) p;
                    NetworkInfo.State state = info.getState();
                    if (state == NetworkInfo.State.CONNECTED) {
                            //延迟处理网络重连

                            delayHandler.removeMessages(MSG_NETWORK_DELAY);
                            delayHandler.sendEmptyMessageDelayed(MSG_NETWORK_DELAY,1000);




                    } else if (state == NetworkInfo.State.DISCONNECTED) {

                    }
                }

            }
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        Log.v("LEM","onActivityResult");
        // Only request code 100 with RESULT_OK is handled. The returned state is applied 100 ms
        // later through delayHandler.
        if(requestCode == 100 && resultCode == Activity.RESULT_OK){

            Log.v("LEM","onActivityResult 111111111111");

            jumpStateModel = (JumpStateModel)data.getSerializableExtra("data");

            delayHandler.removeMessages(MSG_ONACTIVITY_RESULT_DELAY);
            delayHandler.sendEmptyMessageDelayed(MSG_ONACTIVITY_RESULT_DELAY, 100);

        }
    }

    /**
     * Puts the page list, current page, video index and play position into the activity result.
     * These are the same fields onFullScreenClick sends, so the caller's onActivityResult can
     * rebuild its pager where full screen left off. The result only reaches the caller if this
     * runs before the activity finishes.
     */
    public void onFinish(){
        Log.v("LEM","onFinish");

        PlayerItemView view = (PlayerItemView) viewPager.findViewWithTag("video" + viewPager.getCurrentItem() % playerAdpter.getVideoDatas().size());
        Intent data = new Intent();
        JumpStateModel model = new JumpStateModel();
        model.setCurrentVideoDatas(gradeVideosModels);
        model.setCurrentPage(getGradeVideosPresenters.getCurrentPageNum());
        if(view != null) {


            model.setCurrentPlayPosition(view.getPosition());
        }else{
            model.setCurrentPlayPosition(0);
        }


        // Logs every cover title with its page and position.
        for(int i = 0; i < gradeVideosModels.size(); i++){
            for(int j = 0; j < gradeVideosModels.get(i).getDatas().size(); j++){

                Log.v("LEM","onFinish "+gradeVideosModels.get(i).getDatas().get(j).getCovertitle()+"--i="+i+"---j="+j);
            }
        }

        // Same modulo index as onFullScreenClick, so the caller returns to the video last shown
        // here.
        model.setVideoIndex(viewPager.getCurrentItem() % playerAdpter.getVideoDatas().size());
        Log.v("LEM","onFinish index="+model.getVideoIndex());
        data.putExtra("data",model);
        getActivity().setResult(Activity.RESULT_OK,data);
    }

    /**
     * Stores the page number and id of the video on screen, plus the grade for the user's stage.
     * The fetch listener matches this id on the next first load to resume there. It does nothing
     * while the adapter list is empty.
     */
    private void saveRecord(){

        Log.v("LEM","saveRecord selectGrade GetGradeVideosPresenters 11111111111");

        if(playerAdpter != null && viewPager != null && playerAdpter.getVideoDatas() != null && playerAdpter.getVideoDatas().size() > 0) {

            Log.v("LEM","saveRecord selectGrade GetGradeVideosPresenters 222222222222222222");
            int index = viewPager.getCurrentItem();

            if (index % playerAdpter.getVideoDatas().size() < playerAdpter.getVideoDatas().size()) {
                GradeVideosModel.Datas data = playerAdpter.getVideoDatas().get(index % playerAdpter.getVideoDatas().size());

                PreferencUtils.savePageNo(getActivity(), data.getPageNo());
                PreferencUtils.saveVideoId(getActivity(), "" + data.getVideoid());

                if(isMid()){
                    PreferencUtils.saveMidGrade(getActivity(), selectGrade);
                }else{
                    PreferencUtils.savePriGrade(getActivity(),selectGrade);
                }


                Log.v("LEM","saveRecord selectGrade GetGradeVideosPresenters 33333333333333333 data.getVideoid()="+data.getVideoid()+"---data.getPageNo()="+data.getPageNo()+"---selectGrade="+selectGrade);
            }
        }
    }

    /**
     * Pauses every item view still referenced by the adapter, skipping those whose soft references
     * have been cleared. Each view receives ishide and the current pager item; index only appears
     * in the log.
     */
    private void pauseAllVideo(boolean ishide, int index) {
        if (playerAdpter != null) {
            ArrayList<SoftReference<PlayerItemView>> viewlists = playerAdpter.getItemViews();
            if (viewlists != null) {
                Log.v("LEM","pauseAllVideo readyVideo viewlists.size()="+viewlists.size()+"---"+playerAdpter.getCount()+"---index="+index);
                for (int i = 0; i < viewlists.size(); i++) {
                    PlayerItemView item = viewlists.get(i).get();
                    if (item != null) {
                        item.pauseVideo(ishide, viewPager.getCurrentItem());
                    }
                }
            }

        }
    }


    /**
     * 清理释放PlayerItemView视频占用资源
     */
    private void releaseAllVideo() {
        // Walks the same views as pauseAllVideo but releases each player's resources.
        if (playerAdpter != null) {
            ArrayList<SoftReference<PlayerItemView>> viewlists = playerAdpter.getItemViews();
            if (viewlists != null) {
                Log.v("LEM","releaseAllVideo onPageSelected viewlists.size()="+viewlists.size()+"---"+playerAdpter.getCount());
                for (int i = 0; i < viewlists.size(); i++) {
                    PlayerItemView item = viewlists.get(i).get();
                    if (item != null) {
                        item.releaseVideo();
                    }
                }
            }

        }
    }

    //隐藏年纪和重置按钮
    private Handler touchDelayHandler = new Handler() {
        // A Handler built without a looper binds to the looper of the thread that constructs the
        // fragment, so every case below runs on that thread.
        @Override
        public void dispatchMessage(Message msg) {
            switch (msg.what) {
                case MSG_HIDE_GRADEWINDOW:
                    gradewindowContainer.setVisibility(View.GONE);
                    break;
                case MSG_HIDE_RESET_BUTTON:
                    resetImg.setVisibility(View.GONE);
                    break;
                case MSG_DELAY_PLAY_VIDEO:

                    // Nothing is played if the list was emptied during the delay.
                    if (playerAdpter == null || playerAdpter.getVideoDatas() == null || playerAdpter.getVideoDatas().size() == 0) {
                        return;
                    }
                    int index = msg.arg1;
                    PlayerItemView view = (PlayerItemView) msg.obj;

                    //从历史记录切换为播放模式或从其它页面返回时判断是否为显示状态如果没显示则不播放,切换后如果页面划动过，则不播放
                    if (!MainPlayFragment.this.isHidden() && index == viewPager.getCurrentItem() % playerAdpter.getVideoDatas().size()) {

                        // jumpPlay is used once: the first start after a full-screen hand-off
                        // resumes at the saved position, and later starts pass -1.
                        if(jumpStateModel != null && jumpPlay){
                            jumpPlay = false;
                            view.startPlayVideo(jumpStateModel.getCurrentPlayPosition());
                        }else {
                            view.startPlayVideo(-1);
                        }
                    }

                    break;
                case MSG_DELAY_PLAY_GUIDE_MOVE:
                    guideMsgText.setText("上滑查看下一个视频");
                    break;
                // Moves the pager back to its first item.
                case MSG_DELAY_PLAY_RESET_PAGE:
                    //起始页面重置到最顶层
                    viewPager.setCurrentItem(0);
                    break;

            }
        }

    };


    /**
     * Same thread binding as touchDelayHandler; it serves the reconnect debounce and the delayed
     * restore after full screen.
     */
    private Handler delayHandler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {


            switch (msg.what) {
                case MSG_NETWORK_DELAY:

                    if (playerAdpter != null) {
                        ArrayList<SoftReference<PlayerItemView>> viewlists = playerAdpter.getItemViews();
                        if (viewlists != null) {
                            Log.v("LEM","MSG_NETWORK_DELAY onPageSelected viewlists.size()="+viewlists.size()+"---"+playerAdpter.getCount());
                            for (int i = 0; i < viewlists.size(); i++) {
                                PlayerItemView item = viewlists.get(i).get();
                                if (item != null) {

                                    // Each live item view is told that the network is back.
                                    item.setReconnectNetWork();

                                }
                            }
                        }

                    }

                    if(currentPlayMode != MODE_PLAY_UNIT && fromPlayMode != MODE_PLAY_UNIT) {
                        // If nothing has loaded yet in browse mode, the initial fetch is retried.
                        if (playerAdpter != null && playerAdpter.getVideoDatas().size() == 0 && !isLoaded && getGradeVideosPresenters != null) {
                            getGradeVideosPresenters.startGetData(selectGrade, "" + AppInfo.getUsrInfo().getGrade(), mSubject, AppInfo.getUsrInfo().getEduStage(), false, false,true);
                        }
                    }
                    break;
                case MSG_ONACTIVITY_RESULT_DELAY:

                    if(jumpStateModel != null){
                        Log.v("LEM","onActivityResult 22222222222 jumpStateModel.getVideoIndex()="+jumpStateModel.getVideoIndex());
                        // Rebuilds the pager from the returned state. The list is replaced and the
                        // adapter gets the jump index and play position before it is set again,
                        // then the pager moves to the saved index. jumpPlay lets the delayed start
                        // resume at that position.
                        jumpPlay = true;
                        gradeVideosModels.clear();
                        gradeVideosModels.addAll(jumpStateModel.getCurrentVideoDatas());

                        for(int i = 0; i < gradeVideosModels.size(); i++){
                            for(int j = 0; j < gradeVideosModels.get(i).getDatas().size(); j++){

                                Log.v("LEM","onActivityResult "+gradeVideosModels.get(i).getDatas().get(j).getCovertitle()+"--i="+i+"---j="+j);
                            }
                        }

                        // The page count now matches the returned list, not the one held before
                        // full screen.
                        getGradeVideosPresenters.setHasGetDataPage(gradeVideosModels.size());
                        playerAdpter.setVideoCollectionDatas(gradeVideosModels);

                        viewPager.removeAllViews();

                        playerAdpter.resetFlag();
                        playerAdpter.jumpIndex(jumpStateModel.getVideoIndex());
                        playerAdpter.setAutoPlayPosition( jumpStateModel.getCurrentPlayPosition());


                        viewPager.setAdapter(playerAdpter);

                        viewPager.setCurrentItem(jumpStateModel.getVideoIndex());

                    }

                    break;
            }

        }
    };

    //当界面可见的时候
    public void dispatchTouchEvent(MotionEvent ev) {
        // Runs for each touch while the fragment is visible. The hides are posted with a 200 ms
        // delay so that a click on the grade label or the settings button can cancel them first.
        if (isShowing && gradeWindowView != null && resetImg != null) {

            int action = ev.getAction();
            if (action == MotionEvent.ACTION_DOWN) {
                // A tap inside the grade window leaves it open; any tap outside schedules its
                // hide.
                if (!Utils.isInViewRect(ev, gradeWindowView)) {
                    touchDelayHandler.removeMessages(MSG_HIDE_GRADEWINDOW);
                    touchDelayHandler.sendEmptyMessageDelayed(MSG_HIDE_GRADEWINDOW, 200);
                }
                // The reset button follows the same rule: a tap outside it schedules the hide.
                if (!Utils.isInViewRect(ev, resetImg)) {
                    touchDelayHandler.removeMessages(MSG_HIDE_RESET_BUTTON);
                    touchDelayHandler.sendEmptyMessageDelayed(MSG_HIDE_RESET_BUTTON, 200);
                }

            }
        }
    }

}
