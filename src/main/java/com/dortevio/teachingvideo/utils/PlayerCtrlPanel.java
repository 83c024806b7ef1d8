/*
 * Drives an overlay of controls drawn above a video player: it inflates one layout, wires its
 * buttons to itself, and turns clicks into calls on registered listeners, on the player, or on
 * network requests for collect and praise. Visibility of most child views is kept in viewStateMap,
 * keyed by view id, and setViewVisibility pushes that table onto the views, so show,
 * setVisibilityBottom, setPlayBtn and the exercise setters change the table first and then apply
 * it. addPanelToParent must run before anything that touches views, and getMyPlayer must run
 * before the settings, speed, subtitle and full-screen paths, because it builds the helpers they
 * use. setIds supplies the course, video and catalog ids and the download url that downloading,
 * collecting, praising and subtitle loading read.
 */
package com.dortevio.teachingvideo.utils;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;
import com.selvotec.Callback;
import com.selvotec.Response;
import com.dortevio.knowledge.R;
import com.dortevio.player.NoahPlayer;
import com.dortevio.player.Samples;
import com.dortevio.player.call.CallPlayerCollectDo;
import com.dortevio.player.call.CallPlayerPraiseAdd;
import com.dortevio.player.call.CallPlayerPraiseGet;
import com.dortevio.player.util.ContextUtil;
import com.dortevio.player.util.DbUtilHolder;
import com.dortevio.player.util.HandlerUtil;
import com.dortevio.player.util.MyPreferences;
import com.dortevio.player.util.NoahRouterCopy;
import com.dortevio.player.util.PlayerNetUtil;
import com.dortevio.player.util.VideoSubtitleDataUtil;
import com.dortevio.player.util.XiaoduoPrompt;
import com.dortevio.teachingvideo.entities.EntityUserCollect;
import com.dortevio.teachingvideo.entities.EntityUserVideoPraise;
import com.dortevio.teachingvideo.fragment.IConfigurationChanged;
import com.dortevio.teachingvideo.widgets.videoexer.IVideoExerTimeDealer;
import com.dortevio.teachingvideo.widgets.videoexer.VideoExerCountdownView;
import com.dortevio.teachingvideo.widgets.videosubtitle.IVideoSubtitleView;
import com.dortevio.teachingvideo.widgets.videosubtitle.VideoSubtitleDialog;
import com.dortevio.teachingvideo.widgets.videosubtitle.VideoSubtitleSelectViewForSplitScreen;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/*
 * 视频控制面板：放在播放器之上，显示收藏、赞、下一节、播放/重播、全屏、倍速、字幕、投屏、下载等额外功能。
 */
public class PlayerCtrlPanel implements View.OnClickListener, IPlayerCtrlPanel, VideoSubtitleSelectViewForSplitScreen.IRefreshSubtitleButtonTextListener {
    private static final String TAG = PlayerCtrlPanel.class.getSimpleName();

    /**
     * Weak handle to a split-screen subtitle picker. Because it is static, every panel instance
     * shares it. While it still holds a view, the subtitle button opens that picker instead of
     * this panel's own dialog.
     */
    private static WeakReference<VideoSubtitleSelectViewForSplitScreen> WR_VIDEO_SUBTITLE_SELECT_VIEW;

    /**
     * Passed through to the download call. setIds overwrites it, and the five-argument setIds sets
     * it to "0".
     */
    private String wordId = "0";

    private RelativeLayout root; // 播放器控制面板
    private RelativeLayout controllCenter; // 中部控制面板
    private ImageButton btnScreenChange;
    private ImageButton collect, praise, backBt;
    private ImageView loadImg;
    private Button replayBtn, playBtn, nextBtn; // 中部的重播、播放、下一节按钮
    private Button exerciseBtn; // 练习按钮
    private RelativeLayout expBack; // 视屏错误后，显示小多背景以及出错文字
    private View loadingArea; // 视频加载中区域
    private View noteBtn; // 播放器注意按钮
    private TextView btnSubtitle;
    private View centerView; // 替换中部默认按钮的自定义视图

    private ImageView playerCastIv; // 投屏按钮
    /**
     * Current resolution. changeRatio and setRdTypeRaw update it, and getRdType reads it back.
     * setRdType accepts only 480, 720 or 1080.
     */
    private int rdType = NoahPlayer.getDefaultRdType(); // 清晰度

    /**
     * Bottom-bar visibility listeners keyed by a caller-chosen tag. Registering again under the
     * same tag replaces the earlier listener instead of adding a second one.
     */
    private Map<String, OnBottomListener> onBottomListenerMap = new HashMap<>();

    /**
     * Last visibility passed to setVisibilityBottom. The back, cast and note buttons follow it, so
     * they count as hidden until the bottom bar is first shown.
     */
    private int bottomVisibility = View.GONE;

    // 下载，码率显示
    private boolean isShowDownload = false;
    private boolean isShowCode = true;

    /**
     * Download source path. showDownload treats it as a local file path and hides download when
     * that file already exists; a null or empty value also hides download.
     */
    private String url = null;

    /**
     * setIds treats 0 and -1 as no video, and downVideo uses 0 to pick its toast.
     */
    private int vedioId;
    private int courseId;
    private int knowId;
    /**
     * State sent with the next collect or praise request. onClick flips the view tag between 1 and
     * 2 and copies it here before calling onCollect or onPraise.
     */
    private int cllType, praiseType;

    private int videoStepType;


    private LayoutInflater mInflater;
    /**
     * Ids present here are re-applied on every setViewVisibility call, so a direct setVisibility
     * on one of those views lasts only until the next apply. hideAlway removes an id so the table
     * stops controlling it, and put only updates ids that are already present.
     */
    private HashMap<Integer, Integer> viewStateMap; // 使用map一次变更容器内几个组件

    private RelativeLayout rlPointPause;
    private LinearLayout llVideoTag;
    private IMyPlayer player;

    /**
     * Becomes true when findViews runs, is changed by show, and is reported by isShowAll.
     */
    private boolean showAll;
    private IConfigurationChanged cConfigurationChanged;
    private SparseArray<IMyPlayer.PointStruct> pointList;

    private OnClickExerciseListener mOnClickExerciseListener;
    private OnReplayListener mOnReplayListener;
    private OnReplayListener mOnReplayListener2;
    private OnClickNextListener mOnClickNextListener;
    private OnClickCodeListener mOnClickCodeListener;
    private OnCrPointsListener mOnCrPointsListener;

    /**
     * Extra hook that receives every click onClick handles, after the panel's own branch has run,
     * as long as the panel is enabled.
     */
    private View.OnClickListener onClickListenerImpl;

    /**
     * Created lazily in getMyPlayer unless setFullScreenLogic supplied one earlier.
     * performFullScreen does nothing while it is null.
     */
    private VideoFullScreenLogic fullScreenLogic;

    /**
     * Kept in step both by performFullScreen and by the listener installed in setFullScreenLogic,
     * so changes reported by the logic itself are also reflected here.
     */
    private boolean isFullScreen;

    private XiaoduoPrompt xdPromt;

    private Context mContext;

    private OnBackClickListener onBackClickListener;

    /**
     * Built in findViews, so it is null until the layout has been inflated.
     */
    private VideoSubtitleDialog subtitleDialog;

    private DbUtils appDb;

    // 播放器loading延迟显示的时间，为0时直接显示
    private int loadingDelayTime;

    private boolean isLoadingViewEnable = true; // 播放器loading是否出现
    private boolean isBackShowable = false;// 播放器的回退按钮是否显示
    private boolean isFullscreenShowable = true;// 播放器的全屏按钮是否显示
    private boolean isNotable = false; // 是否可以显示注意按键

    /**
     * Master switch. When false, onClick drops clicks, and showAlway, setPlayBtn, show,
     * setVisibilityBottom and showNoteBt hide or skip views instead of showing them.
     */
    private boolean enable = true;

    /**
     * Looked up once through the router in the constructor. It stays null when no implementation
     * is registered, and each use here checks for that.
     */
    private IVideoExerTimeDealer mVideoExerTimeDealer;

    private VideoExerCountdownView countdownView;


    /**
     * Only gathers services here; no views exist yet, so methods that touch views need
     * addPanelToParent first.
     */
    public PlayerCtrlPanel(Context context) {
        mContext = context;
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        viewStateMap = new HashMap<>();
        appDb = DbUtilHolder.getInstance();

        // 获取实现类，没有会空
        NoahRouterCopy.PostcardCopy postcard = NoahRouterCopy.router("/app/VideoExerTimeDealer");
        // The router may return no postcard for this path, which leaves the dealer null.
        if (postcard != null) {
            mVideoExerTimeDealer = postcard.navigation(IVideoExerTimeDealer.class);
        }
    }

    @Override
    public View getView() {
        // Null until addPanelToParent has inflated the layout.
        return root;
    }

    @Override
    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    @Override
    public boolean isEnable() {
        return this.enable;
    }

    @Override
    public void remove(ViewGroup parent) {
        // Detaches the panel but keeps root and the views already found, so a later
        // addPanelToParent reattaches the same panel without inflating again.
        parent.removeView(root);
    }

    @Override
    public void addPanelToParent(ViewGroup parent) {
        // The layout is inflated and its views are found only once. It is added again whenever it
        // is not attached to a parent.
        if (root == null) {
            root = (RelativeLayout) mInflater.inflate(R.layout.mp_control_panel, null);
            findViews();
        }
        if (root.getParent() == null) {
            parent.addView(root);
        }
    }

    public View findViewById(int id) {
        // Throws NullPointerException if called before addPanelToParent, because root is still
        // null then.
        return root.findViewById(id);
    }

    @Override
    public void setIConfigurationChanged(IConfigurationChanged i) {
        cConfigurationChanged = i;
    }

    /**
     * 生成所有的view
     */
    private void findViews() {
        // Every lookup goes through root, so this must run after inflation. Later code uses these
        // fields without null checks.
        exerciseBtn = (Button) findViewById(R.id.exerciseBtn);
        playerCastIv = (ImageView) findViewById(R.id.video_player_cast);
        controllCenter = (RelativeLayout) findViewById(R.id.controllCenter);
        replayBtn = (Button) findViewById(R.id.replayBtn);
        nextBtn = (Button) findViewById(R.id.nextBtn);
        playBtn = (Button) findViewById(R.id.playBtn);
        backBt = (ImageButton) findViewById(R.id.video_ctrl_back);
        btnScreenChange = (ImageButton) findViewById(R.id.btnScreenChange);
        collect = (ImageButton) findViewById(R.id.collect);
        praise = (ImageButton) findViewById(R.id.praise);
        loadingArea = findViewById(R.id.video_ctrl_loading_area);
        loadImg = (ImageView) findViewById(R.id.loadImg);

        // 设置返回错误
        expBack = (RelativeLayout) findViewById(R.id.expBack);

        noteBtn = findViewById(R.id.noteBtn);

        btnSubtitle = (TextView) findViewById(R.id.btnSubtitle);
        countdownView = (VideoExerCountdownView) findViewById(R.id.video_exer_count_down);

        llVideoTag = (LinearLayout) findViewById(R.id.llVideoTag);

        rlPointPause = (RelativeLayout) findViewById(R.id.rlPointPause);

        subtitleDialog = new VideoSubtitleDialog(mContext);

        // 各组件的初始显示状态
        viewStateMap.put(R.id.exerciseBtn, View.GONE);
        // controllCenter, playBtn and exerciseBtn start hidden, while the bottom bar, tag strip
        // and point-pause area start visible. collect and praise are entered as GONE, so every
        // apply hides them until showAlway sets them VISIBLE.
        viewStateMap.put(R.id.controllCenter, View.GONE); // controlCenter
        viewStateMap.put(R.id.playBtn, View.GONE);
        viewStateMap.put(R.id.controllBottom, View.VISIBLE);
        viewStateMap.put(R.id.llVideoTag, View.VISIBLE);
        viewStateMap.put(R.id.rlPointPause, View.VISIBLE);

        viewStateMap.put(R.id.collect, View.GONE);
        viewStateMap.put(R.id.praise, View.GONE);
        viewStateMap.put(R.id.video_setting, View.VISIBLE);

        // 拦截中部面板的触摸事件
        controllCenter.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View arg0, MotionEvent arg1) {
                // Returning true consumes touches that reach the centre area itself, so they do
                // not fall through to views underneath. Child buttons still receive their own
                // clicks first.
                return true;
            }
        });

        // Applies the remembered download flag. videoSettingUtil is still null here, so the call
        // only stores the flag and returns.
        showDownload(isShowDownload);

        // The loading area is not in the state table, so only the loading methods change it.
        loadingArea.setVisibility(View.VISIBLE);
        setViewVisibility(); // 按照状态表中值显示
        showAll = true;

        VideoUiUtil.loadFrameAnimation(loadImg);

        // 小多错误提示
        xdPromt = new XiaoduoPrompt(mContext, expBack);
        xdPromt.setView(5, 9);
        xdPromt.setTextColor(Color.WHITE);

        // All these buttons route to onClick, which tells them apart by identity.
        exerciseBtn.setOnClickListener(this);
        replayBtn.setOnClickListener(this);
        nextBtn.setOnClickListener(this);
        playBtn.setOnClickListener(this);

        btnScreenChange.setOnClickListener(this);
        collect.setOnClickListener(this);
        praise.setOnClickListener(this);
        backBt.setOnClickListener(this);
        // The download button is not kept in a field; onClick recognises it by its id instead.
        root.findViewById(R.id.downl).setOnClickListener(this);
        btnSubtitle.setOnClickListener(this);
        noteBtn.setOnClickListener(this);

        // Cast clicks bypass onClick. They are not blocked by enable and are not forwarded to
        // onClickListenerImpl.
        playerCastIv.setOnClickListener(v -> {
            if (player != null) {
                player.startCast();
            }
        });

        // Cancelling the dialog re-reads the subtitle language so the button label matches what
        // was chosen. dismissAllPopup and setVisibilityBottom close it with cancel, so they
        // trigger this too.
        subtitleDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                refreshSubtitleButtonText();
            }
        });
    }

    @Override
    public void refreshSpeed() {
        // videoSpeedUtil exists only after getMyPlayer; before that, this call does nothing.
        if (videoSpeedUtil != null) {
            videoSpeedUtil.refreshByIndex(false);
        }
    }

    @Override
    public void setCountdown(int countdown) {
        countdownView.setTime(countdown);
    }

    @Override
    public View getFullScreenBt() {
        return this.btnScreenChange;
    }

    @Override
    public View getCastIv() {
        return playerCastIv;
    }

    @Override
    public View getExerciseBtn() {
        return exerciseBtn;
    }

    @Override
    public LinearLayout getLlVideoTag() {
        return llVideoTag;
    }

    @Override
    public RelativeLayout getRlPointPause() {
        return rlPointPause;
    }

    @Override
    public void setOnClickListenerImpl(View.OnClickListener l) {
        this.onClickListenerImpl = l;
    }

    @Override
    public void showDownload(boolean show) {
        // The requested flag is stored before the early return, so a request made before
        // getMyPlayer takes effect when getMyPlayer calls this again.
        isShowDownload = show;

        if (videoSettingUtil == null) {
            return;
        }

        // The effective flag can be narrower than the stored one. If url is "/a.mp4" and that file
        // exists, or url is null or empty, show becomes false while isShowDownload stays true.
        if (!TextUtils.isEmpty(url)) {
            File f = new File(url);
            if (f.exists())
                show = false;
        } else {
            show = false;
        }
        // The standalone download button changes only for player type 3. For other types, only the
        // settings menu entry follows the flag.
        if (player != null && player.getType() == 3) {
            findViewById(R.id.downl).setVisibility(show ? View.VISIBLE : View.GONE);
        }
        videoSettingUtil.setShowDownload(show);
    }

    @Override
    public void setBackShowable(boolean showable) {
        this.isBackShowable = showable;
        if (!this.isBackShowable) {
            backBt.setVisibility(View.GONE);
        } else {
            // When the back button is allowed, it follows the current bottom-bar visibility
            // instead of becoming visible outright.
            backBt.setVisibility(bottomVisibility);
        }
    }

    @Override
    public void setFullScreenShowable(boolean showable) {
        // This button is not in the state table, and showAlway and hideAlway refuse its id, so
        // this setter is the only switch for it here.
        this.isFullscreenShowable = showable;
        if (!this.isFullscreenShowable) {
            btnScreenChange.setVisibility(View.GONE);
        } else {
            btnScreenChange.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void refreshCastBt() {
        // The cast button shows only when all checks pass: a player exists, it allows casting, the
        // bottom bar is visible, the host activity is not in multi-window mode, and the sample has
        // a usable id.
        if (player == null) {
            playerCastIv.setVisibility(View.GONE);
            return;
        }
        if (!player.isPlayerCastEnable()) {
            playerCastIv.setVisibility(View.GONE);
            return;
        }
        if (bottomVisibility != View.VISIBLE) {
            playerCastIv.setVisibility(View.GONE);
            return;
        }
        if (mContext instanceof Activity) {
            if (((Activity) mContext).isInMultiWindowMode()) {
                // 多窗口的時候不让显示
                playerCastIv.setVisibility(View.GONE);
                return;
            }
        }
        Samples.Sample sample = player.getSample();
        // && binds tighter than ||. A sample with videoId 0 and videoIdStr "abc" passes. One with
        // videoId 0 and an empty videoIdStr is hidden.
        if (sample == null || sample.videoId <= 0 && TextUtils.isEmpty(sample.videoIdStr)) {
            playerCastIv.setVisibility(View.GONE);
            return;
        }
        playerCastIv.setVisibility(View.VISIBLE);
    }

    /**
     * 替换掉控制面板中间的暂停播放按钮,如果传入null则是显示默认的按钮播放按钮
     */
    @Override
    public void replaceCenterView(View v) {
        // Passing the same view again is ignored, so repeated calls do not add it twice.
        if (centerView == v) {
            return;
        }
        // Null restores the built-in inner buttons and drops any custom view.
        if (v == null) {
            findViewById(R.id.control_center_inner).setVisibility(View.VISIBLE);
            if (centerView != null) {
                controllCenter.removeView(centerView);
                centerView = null;
            }
        } else {
            findViewById(R.id.control_center_inner).setVisibility(View.GONE);
            // Any earlier custom view is removed first, so only one custom view sits in the centre
            // at a time.
            if (centerView != null) {
                controllCenter.removeView(centerView);
                centerView = null;
            }
            centerView = v;
            // The custom view fills the whole centre area. setPlayBtn keeps the inner default
            // buttons hidden while centerView is set.
            RelativeLayout.LayoutParams lp =
                    new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            controllCenter.addView(centerView, lp);
        }
    }


    @Override
    public void performFullScreen(boolean isFullScreen) {
        // Requests that match the current state, or that arrive before the full-screen logic
        // exists, are ignored.
        if (isFullScreen == this.isFullScreen || fullScreenLogic == null) {
            return;
        }
        if (player != null)
            player.showController(false);

        // The chosen mode is saved as screen type 1 for full screen and 0 for small screen.
        MyPreferences pref = new MyPreferences(mContext);
        this.isFullScreen = isFullScreen;
        if (isFullScreen) {
            pref.setScreenType(1);
            fullScreenLogic.startFullScreen();
        } else {
            pref.setScreenType(0);
            fullScreenLogic.backSmallScreen();
        }
        if (cConfigurationChanged != null) {
            // The listener receives a null configuration, so implementations cannot read anything
            // from that argument.
            cConfigurationChanged.pfonConfigurationChanged(null);
        }
    }

    @Override
    public void onClick(View v) {
        // When disabled, every click is dropped, including the forwarding to onClickListenerImpl.
        if (!enable)
            return;

        if (v == exerciseBtn) {
            if (mOnClickExerciseListener != null)
                mOnClickExerciseListener.onClickExercise();
        } else if (v == replayBtn) {
            Log.d(TAG, "[replay] click");
            if (mOnReplayListener != null)
                mOnReplayListener.OnReplay(v);
            if (mOnReplayListener2 != null)
                mOnReplayListener2.OnReplay(v);
            // After a replay, the speed control re-applies its current index and state 0 hides the
            // centre controls.
            refreshSpeed();
            setPlayBtn(0);
        } else if (v == nextBtn) {
            if (mOnClickNextListener != null)
                mOnClickNextListener.onClickNext(v);
        } else if (v == playBtn) {
            // The play button is hidden only when the replay listener returns 1. Any other result,
            // or having no listener, leaves the centre controls as they are.
            int result = 0;
            if (mOnReplayListener != null) {
                result = mOnReplayListener.OnReplay(v);
            }
            if (result == 1) {
                viewStateMap.put(R.id.playBtn, View.GONE);
                playBtn.setVisibility(View.GONE);
                setPlayBtn(0);
            }
        } else if (v == btnScreenChange) {
            performFullScreen(!isFullScreen);
        } else if (v == collect) {
            if (PlayerNetUtil.isNetConnect(mContext)) {
                Object tag = v.getTag(R.id.collect);
                // The tag toggles between 1 and 2: no tag or 2 gives 1, and 1 gives 2. setCollect
                // uses the same numbers, with 1 showing the collected image. The tag is flipped
                // before the request and rewritten from the local table when the reply arrives.
                int t = (tag == null) || ((Integer) tag).intValue() == 2 ? 1 : 2;
                v.setTag(R.id.collect, t);
                cllType = t;
                onCollect();
            } else {
                PlayerNetUtil.startDialogNetSetting(mContext);
            }
        } else if (v == praise) {
            if (PlayerNetUtil.isNetConnect(mContext)) {
                Object tag = v.getTag(R.id.praise);
                // Same 1/2 toggle as collect. setViewPraise rewrites the tag from the local table
                // once the request answers.
                int t = (tag == null) || ((Integer) tag).intValue() == 2 ? 1 : 2;
                v.setTag(R.id.praise, t);
                praiseType = t;
                onPraise();
            } else {
                PlayerNetUtil.startDialogNetSetting(mContext);
            }
        } else if (v == backBt) {
            // Without a back listener, the click finishes the host through ContextUtil.finish.
            if (onBackClickListener != null) {
                onBackClickListener.onVideoCtrlBackClick();
            } else {
                ContextUtil.finish(mContext);
            }
        } else if (v == btnSubtitle) {
            // If a split-screen picker is still reachable, it takes over; otherwise this panel's
            // own dialog is used.
            if (WR_VIDEO_SUBTITLE_SELECT_VIEW != null && WR_VIDEO_SUBTITLE_SELECT_VIEW.get() != null) {
                showVideoSubtitleSelectViewForSplitScreen(btnSubtitle);
            } else {
                // 隐藏掉其他菜单
                dismissAllPopup();
                subtitleDialog.showForAnchor(btnSubtitle);
                // 强制显示控制面板
                player.showController(true);
            }
        }

        // The download button has no field, so it is matched by id, separately from the identity
        // checks above.
        int idCode = v.getId();
        if (idCode == R.id.downl) {
            downVideo();
        }

        if (onClickListenerImpl != null) {
            onClickListenerImpl.onClick(v);
        }
    }

    @Override
    public void setRdType(int rdType) {
        // Only 480, 720 and 1080 are accepted; other values are ignored without notice. Unlike
        // setRdTypeRaw, an actual change notifies the code listener.
        if (rdType != 480 && rdType != 720 && rdType != 1080) {
            return;
        }
        changeRatio(rdType);
    }

    @Override
    public void setRdTypeRaw(int rdType) {
        // Stores any value without validation or a listener callback, then refreshes the ratio
        // buttons. It needs videoSettingUtil, so it must be called after getMyPlayer.
        this.rdType = rdType;
        videoSettingUtil.refreshRatioSelectBt();
    }

    private void changeRatio(int rdType) {
        // Popups close on every call, even when the ratio is unchanged. The listener and the
        // button refresh run only for a new value.
        dismissAllPopup();
        if (this.rdType != rdType) {
            this.rdType = rdType;
            if (mOnClickCodeListener != null) {
                mOnClickCodeListener.OnClickCode(rdType);
            }
            videoSettingUtil.refreshRatioSelectBt();
        }
    }

    /**
     * Handed to the download starter. downVideo clears it at the end of each call, so it is true
     * only before the first call on this panel.
     */
    private boolean isDownToastShow = true;

    /**
     * 执行下载视频的方法
     */
    private void downVideo() {
        // With no url, vedioId 0 gets the still-loading toast and any other id gets the
        // not-yet-available toast.
        if (TextUtils.isEmpty(url)) {
            if (vedioId == 0) {
                Toast.makeText(mContext, "网络资源视频加载中，稍后再试。", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(mContext, "视频资源正在制作中，敬请期待！", Toast.LENGTH_SHORT).show();
            }
        } else {
            if (PlayerNetUtil.isNetConnect(mContext)) {
                // Downloads start only from an Activity context. With another context type and a
                // connection, nothing happens.
                if (mContext instanceof Activity) {
                    final Activity activity = (Activity) mContext;
                    if (PlayerNetUtil.isWifiConnect(mContext)) {
                        CommonToolsCopy.startDownLoad(activity, courseId, knowId, vedioId, url, userId(), videoStepType, wordId,
                                isDownToastShow);
                    } else {
                        // 非wifi时先提示流量
                        PlayerNetUtil.showNetFlowWarning(mContext, new Runnable() {

                            @Override
                            public void run() {
                                CommonToolsCopy.startDownLoad(activity, courseId, knowId, vedioId, url, userId(), videoStepType, wordId,
                                        isDownToastShow);

                            }
                        });
                    }
                }
            } else {
                PlayerNetUtil.startDialogNetSetting(mContext);
            }
        }

        // Cleared whichever branch ran above.
        isDownToastShow = false;
    }


    @Override
    public void dismissAllPopup() {
        // Needs videoSettingUtil, so it must not run before getMyPlayer. Cancelling the dialog
        // runs its cancel listener, which refreshes the subtitle label.
        videoSettingUtil.dismissPopup();
        if (subtitleDialog != null && subtitleDialog.isShowing()) {
            subtitleDialog.cancel();
        }
    }

    @Override
    public String getDownUrl() {
        return url;
    }

    @Override
    public int getRdType() {
        return rdType;
    }

    @Override
    public void setShowCode(boolean isShowCode) {
        videoSettingUtil.setShowCode(isShowCode);
    }

    /**
     * 设置支持的码率
     */
    @Override
    public void setSupportRatios(List<Integer> supportRatios) {
        videoSettingUtil.setSupportRatios(supportRatios);
    }

    @Override
    public void setOnClickCodeListener(OnClickCodeListener l) {
        mOnClickCodeListener = l;
    }

    /**
     * 收藏
     */
    private void onCollect() {
        // Sends the toggled cllType with the current ids. On any response, the icon is reloaded
        // from the local collect table, not from the click.
        CallPlayerCollectDo call = new CallPlayerCollectDo(this.courseId, this.vedioId, null, this.cllType, this.knowId);
        call.call(new Callback() {
            @Override
            public void onResp(Response response) {
                setViewFvt();
            }
        });
    }

    /**
     * 赞
     */
    private void onPraise() {
        // Works like collect: any reply triggers a reload from the local praise table.
        CallPlayerPraiseAdd callPlayerPraiseAdd = new CallPlayerPraiseAdd(this.courseId, this.vedioId, null, this.praiseType);
        callPlayerPraiseAdd.call(new Callback() {

            @Override
            public void onResp(Response response) {
                setViewPraise();

            }
        });
    }

    /*
     * 初始化设置播放器（倍速，设置，全屏，下载）的面板
     */
    @Override
    public void getMyPlayer(IMyPlayer player) {
        // Needs findViews to have run, because subtitleDialog is created there.
        this.player = player;
        subtitleDialog.setMyPlayer(player);
        refreshSubtitleButtonText();

        // 初始化倍速
        videoSpeedUtil = new VideoSpeedUtil(player, (TextView) findViewById(R.id.btnPlaySpeed));

        // Each call builds new speed and setting helpers for the given player, replacing any
        // earlier ones.
        videoSettingUtil = new VideoSettingUtil(player, findViewById(R.id.video_setting), new VideoSettingUtil.OnSetListener() {
            @Override
            public void onDown() {
                downVideo();
            }

            @Override
            public void onClickChangeRatio(int ratio) {
                // Changing the ratio needs a connection. Offline, the choice is refused with a
                // toast and rdType stays the same.
                if (PlayerNetUtil.isNetConnect(mContext)) {
                    changeRatio(ratio);
                } else {
                    Toast.makeText(mContext, R.string.video_net_ratio_toast, Toast.LENGTH_SHORT).show();
                }
            }
        });

        // 初始化全屏设置
        if (fullScreenLogic == null) {
            // An existing logic object is kept and only re-pointed when the player changes, so its
            // full-screen listener survives a player swap.
            setFullScreenLogic(new VideoFullScreenLogic(player));
        } else if (fullScreenLogic.getPlayer() != player) {
            fullScreenLogic.setPlayer(player);
        }

        // Replays the stored download flag now that videoSettingUtil exists.
        showDownload(isShowDownload);
    }

    @Override
    public void setFullScreenLogic(VideoFullScreenLogic v) {
        fullScreenLogic = v;
        // The listener keeps isFullScreen and the button's selected state in step with changes the
        // logic reports. Leaving full screen also turns off fill-screen play on the logic's
        // current player.
        fullScreenLogic.setOnFullScreenListener(new VideoFullScreenLogic.OnFullScreenListener() {
            @Override
            public void onFullScreenChange(boolean isFullScreen) {
                PlayerCtrlPanel.this.isFullScreen = isFullScreen;
                btnScreenChange.setSelected(isFullScreen);
                if (!isFullScreen)
                    v.getPlayer().setFillScreenPlay(false);
            }
        });
    }

    @Override
    public VideoSettingUtil getVideoSetting() {
        return videoSettingUtil;
    }

    /**
     * 显示赞的图片，点击后则变成另外一个 图片
     */
    @Override
    public void setViewPraise() {

        // A row in the praise table for this course, user and video counts as praised. A database
        // error leaves the icon and tag unchanged.
        WhereBuilder w = WhereBuilder.b("courseId", "=", this.courseId).and("userId", "=", userId()).and("videoId", "=", this.vedioId);
        Selector selector = Selector.from(EntityUserVideoPraise.class).where(w);
        try {
            EntityUserVideoPraise elmt = DbUtilHolder.getInstance().findFirst(selector);
            if (elmt != null) { // 存在赞
                setPraise(1);
            } else {
                setPraise(2);
            }
        } catch (DbException e) {
            e.printStackTrace();
        }

    }

    // 将赞或者不赞的状态设置为tag（1或者2），图片设置成对应的赞或者不赞
    private void setPraise(int praise) {
        this.praise.setTag(R.id.praise, praise);
        Resources res = mContext.getResources();
        // Any value other than 1 shows the not-praised image, so 2 and unexpected numbers look the
        // same.
        if (praise == 1) {
            Drawable drawable = new BitmapDrawable(mContext.getResources(), BitmapFactory.decodeResource(res, R.drawable.praise_nor2));
            this.praise.setImageDrawable(drawable);
        } else {
            Drawable drawable = new BitmapDrawable(mContext.getResources(), BitmapFactory.decodeResource(res, R.drawable.praise_nor));
            this.praise.setImageDrawable(drawable);
        }
    }

    private void setCollect(int collect) {
        // Uses the same 1/2 convention as setPraise, stored under the collect id as the tag key so
        // onClick can toggle from it.
        this.collect.setTag(R.id.collect, collect);
        Resources res = mContext.getResources();
        if (collect == 1) {
            Drawable drawable = new BitmapDrawable(mContext.getResources(), BitmapFactory.decodeResource(res, R.drawable.collect_nor2));
            this.collect.setImageDrawable(drawable);
        } else {
            Drawable drawable = new BitmapDrawable(mContext.getResources(), BitmapFactory.decodeResource(res, R.drawable.collect_nor));
            this.collect.setImageDrawable(drawable);
        }
    }

    @Override
    public void setImage(int id, int resId) {
        // An ImageView gets the resource as its image and a Button gets it as its background.
        // Other view types and missing ids are ignored.
        View v = findViewById(id);
        if (v != null) {
            if (v instanceof ImageView) {
                ((ImageView) v).setImageResource(resId);
            } else if (v instanceof Button) {
                ((Button) v).setBackgroundResource(resId);
            }
        }

    }

    @Override
    public void showAlway(int id) {
        // Writes VISIBLE into the table, adding the id if it is absent, so every later apply shows
        // the view. The full-screen button is excluded.
        if (!enable)
            return;

        if (id == R.id.btnScreenChange) {
            return;
        }

        viewStateMap.put(id, View.VISIBLE);
        setViewVisibility();
    }

    @Override
    public void hideAlway(int id) {
        // Removing the id takes the view out of table control, so later applies no longer show it.
        // It stays GONE until set directly, and later put calls on that id hide it directly.
        if (id == R.id.btnScreenChange) {
            return;
        }

        View v = findViewById(id);
        if (v == null)
            return;
        v.setVisibility(View.GONE);
        viewStateMap.remove(id);
        setViewVisibility();
    }

    /**
     * 设置收藏
     */
    @Override
    public void setViewFvt() {
        // A collect row matching course, user, video and catalog id shows the collected image. A
        // database error leaves the current state.
        DbUtils dbUtils = DbUtilHolder.getInstance();
        WhereBuilder w = WhereBuilder.b("courseId", "=", this.courseId);
        w.and("usrId", "=", userId());
        w.and("videoId", "=", this.vedioId);
        w.and("catalogId", "=", this.knowId);
        Selector selector = Selector.from(EntityUserCollect.class).where(w);
        try {
            EntityUserCollect elmt = dbUtils.findFirst(selector);
            if (elmt != null) {
                setCollect(1);
            } else {
                setCollect(2);
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    // 循环遍历hashmap，显示或者隐藏各个layout
    private void setViewVisibility() {

        // Ids with no matching view in the inflated layout are skipped, so the table may hold ids
        // the layout lacks.
        Iterator<Map.Entry<Integer, Integer>> itr = viewStateMap.entrySet().iterator();
        while (itr.hasNext()) {
            Map.Entry<Integer, Integer> entry = itr.next();
            Integer key = entry.getKey();
            Integer value = entry.getValue();
            View v = findViewById(key);
            if (v != null)
                v.setVisibility(value);
        }
    }

    /**
     * 获取userid
     */
    protected String userId() {
        // Protected, so a subclass may override the user id used by the download call and by the
        // praise and collect lookups.
        String userId = PlayerUserUtil.getUserId();
        return userId;
    }

    @Override
    public void setIds(int vedioId, int courseId, int konwId, String url, int donwmtpye) {
        // Delegates with videoStepType 16 and wordId "0".
        setIds(vedioId, courseId, konwId, url, 16, "0");
    }

    /*
     * 设置视频相关的id，收藏和点赞操作时需要这些字段
     */
    @Override
    public void setIds(int vedioId, int courseId, int knowId, String url, int videoStepType, String wordId) {
        this.vedioId = vedioId;
        this.courseId = courseId;
        this.knowId = knowId;
        this.wordId = wordId;
        this.videoStepType = videoStepType;
        // A null url keeps the previous url; clearing it takes setURL.
        if (url != null)
            this.url = url;

        // Re-evaluates download visibility for the new url.
        showDownload(isShowDownload);

        // Ids 0 and -1 skip the praise fetch, so the icons keep their previous state.
        if (vedioId != -1 && vedioId != 0) {
            CallPlayerPraiseGet call = new CallPlayerPraiseGet(courseId, vedioId, null);
            // Once the server answers, both icons are read from the local tables, not from the
            // response.
            call.call(new Callback() {

                @Override
                public void onResp(Response response) {
                    setViewPraise();
                    setViewFvt();

                }
            });
        }

        // Subtitle data and exercise timing are refreshed on every id change, including for video
        // 0.
        refreshSth(true, true);
    }

    /**
     * Uses player without a null check, so setIds needs getMyPlayer to have run first.
     */
    public void refreshSth(boolean refreshSu, boolean refreshVE) {
        // 获取字幕数据，根据字幕的活跃状态决定字幕按钮是否显示
        if (refreshSu) {
            IVideoSubtitleView subtitleView = player.getSubtitleView();
            if (subtitleView != null) {
                IVideoSubtitleDataUtil mVideoSubtitleDataUtil = new VideoSubtitleDataUtil();
                mVideoSubtitleDataUtil.startGetData(subtitleView, courseId, knowId, videoStepType, vedioId, false);
                if (subtitleView.isActive()) {
                    btnSubtitle.setVisibility(View.VISIBLE);
                } else {
                    btnSubtitle.setVisibility(View.GONE);
                }
            }

        }

        if (refreshVE) {
            if (mVideoExerTimeDealer != null) {
                mVideoExerTimeDealer.initLogic(mContext, player, courseId, knowId, videoStepType, vedioId);
            }
        }
    }

    /**
     * 设置练习按钮可见状态
     */
    @Override
    public void setVisibilityExercise(int visibility) {
        // Goes through the table, so the choice survives later applies. show(false) also leaves
        // exerciseBtn alone.
        viewStateMap.put(R.id.exerciseBtn, visibility);
        setViewVisibility();
    }

    @Override
    public void setLoadingViewEnable(boolean enable) {
        // Re-applies the current loading visibility, so disabling hides a visible loader at once.
        // Re-enabling does not show it again.
        this.isLoadingViewEnable = enable;
        setVisibilityLoading(loadingArea.getVisibility());
    }

    @Override
    public void setLoadingShowDelay(int time_ms) {
        loadingDelayTime = time_ms;
    }

    /**
     * 外部设置loading可见状态
     */
    @Override
    public void setVisibilityLoading(int visibility) {
        // While the loader is disabled, every request becomes INVISIBLE.
        if (!isLoadingViewEnable) {
            visibility = View.INVISIBLE;
        }

        if (visibility == View.VISIBLE) {
            // Showing the loader hides the error backdrop and re-applies the table.
            expBack.setVisibility(View.INVISIBLE);
            setViewVisibility();
            // With a 500 ms delay, the loader appears only if no hide request arrives within 500
            // ms, because every immediate set first cancels the pending runnable.
            if (loadingDelayTime > 0) {
                setVisibilityLoadingDelay(visibility);
            } else {
                setVisibilityLoadingNow(visibility);
            }
        } else {
            setVisibilityLoadingNow(visibility);
        }
    }

    private void setVisibilityLoadingDelay(int vis) {
        // One shared runnable is reused. Removing it first means only the latest delayed request
        // can fire.
        HandlerUtil.getMainH().removeCallbacks(loadingVisibleRunnable);
        loadingVisibleRunnable.visibility = vis;
        HandlerUtil.getMainH().postDelayed(loadingVisibleRunnable, loadingDelayTime);
    }

    private void setVisibilityLoadingNow(int vis) {
        HandlerUtil.getMainH().removeCallbacks(loadingVisibleRunnable);
        loadingArea.setVisibility(vis);
    }

    /**
     * A single instance whose visibility field is overwritten per request. This works only because
     * each post first removes the earlier one.
     */
    private LoadingVisibleRunnable loadingVisibleRunnable = new LoadingVisibleRunnable();

    private class LoadingVisibleRunnable implements Runnable {
        private int visibility = View.GONE;

        @Override
        public void run() {
            setVisibilityLoadingNow(visibility);
        }
    }

    @Override
    public void setExceptionView(int type, String msg) {
        // Type 1 shows loading. Types 2, 4, 5 and 6 show the error backdrop with a prompt. Types 3
        // and 7 set a prompt but keep the backdrop invisible. Other types change nothing. Only
        // type 5 uses msg.
        if (type == 1) {
            setVisibilityLoading(View.VISIBLE);
        } else if (type == 2) {
            xdPromt.setView(5, 9);
            expBack.setVisibility(View.VISIBLE);
            setVisibilityLoading(View.INVISIBLE);
        } else if (type == 3) {
            xdPromt.setView(0, -1);
            expBack.setVisibility(View.INVISIBLE);
            setVisibilityLoading(View.INVISIBLE);
        } else if (type == 4) {
            xdPromt.setView(21, 10);
            expBack.setVisibility(View.VISIBLE);
            setVisibilityLoading(View.INVISIBLE);
        } else if (type == 5) {

            xdPromt.setView(msg, 10);
            expBack.setVisibility(View.VISIBLE);
            setVisibilityLoading(View.INVISIBLE);
        } else if (type == 6) {
            xdPromt.setView(23, 10);
            expBack.setVisibility(View.VISIBLE);
            setVisibilityLoading(View.INVISIBLE);
        } else if (type == 7) {
            xdPromt.setView(mContext.getString(R.string.unsupport_live_stream), -1);
            expBack.setVisibility(View.INVISIBLE);
            setVisibilityLoading(View.INVISIBLE);
        }
    }


    @Override
    public void setVisibilityBottom(int visibility) {
        // A disabled panel hides the bottom bar whatever was requested.
        if (!enable) {
            visibility = View.GONE;
        }
        bottomVisibility = visibility;

        // put updates these ids only while they are still in the table; an id removed by hideAlway
        // is hidden directly instead.
        put(viewStateMap, R.id.controllBottom, visibility);
        put(viewStateMap, R.id.llVideoTag, visibility);
        put(viewStateMap, R.id.rlPointPause, visibility);
        showNoteBt(visibility == View.VISIBLE);
        // The subtitle dialog is cancelled on every call, whether showing or hiding.
        subtitleDialog.cancel();
        setViewVisibility();

        if (isBackShowable) {
            backBt.setVisibility(visibility);
        } else {
            backBt.setVisibility(View.GONE);
        }
        // Runs after bottomVisibility is updated, because the cast check reads it.
        refreshCastBt();

        // Null entries are skipped. Every other listener hears the final visibility, which is GONE
        // when disabled.
        for (OnBottomListener l : onBottomListenerMap.values()) {
            if (l == null)
                continue;
            l.onBottomVisibility(visibility);
        }
    }

    @Override
    public void registerBottomVisibilityListener(String TAG, OnBottomListener onBottomListener) {
        onBottomListenerMap.put(TAG, onBottomListener);

    }

    public void unregisterBottomVisibilityListener(String TAG) {
        onBottomListenerMap.remove(TAG);
    }

    /**
     * 如果状态表中包含该组件，则更新其显示状态；否则直接隐藏该组件
     */
    public void put(HashMap<Integer, Integer> stateMap, int viewId, int visibility) {
        // An untracked id is hidden whatever visibility was requested: put(map, id, VISIBLE) still
        // sets it GONE.
        if (stateMap.containsKey(viewId)) {
            stateMap.put(viewId, visibility);
        } else {
            View v = findViewById(viewId);
            if (v != null) {
                v.setVisibility(View.GONE);
            }
        }
    }

    /**
     * State 0 hides the centre area and its inner buttons, even when the panel is disabled. Any
     * other state needs enable: 1 and 3 show the large play button, with the play or replay image,
     * and hide the inner buttons.
     */
    @Override
    public void setPlayBtn(int state) {
        if (state == 0) {
            put(viewStateMap, R.id.controllCenter, View.GONE);
            viewStateMap.put(R.id.playBtn, View.GONE);
            findViewById(R.id.control_center_inner).setVisibility(View.GONE);
        } else {
            if (!enable)
                return;

            // Example: state 2 sets playBtn to GONE and shows the inner buttons, unless a custom
            // centre view is set.
            boolean isVisibility = state == 1 || state == 3;
            put(viewStateMap, R.id.controllCenter, View.VISIBLE);
            viewStateMap.put(R.id.playBtn, isVisibility ? View.VISIBLE : View.GONE);
            // A custom centre view keeps the inner buttons hidden in every non-zero state.
            if (centerView == null) {
                findViewById(R.id.control_center_inner).setVisibility(isVisibility ? View.GONE : View.VISIBLE);
            } else {
                findViewById(R.id.control_center_inner).setVisibility(View.GONE);
            }
            if (3 == state) {
                playBtn.setBackgroundResource(R.drawable.large_replay);
            } else if (1 == state) {
                playBtn.setBackgroundResource(R.drawable.large_play);
            }
        }

        setViewVisibility();

    }

    // 改变底部的可见与不可见，
    @Override
    public void show(boolean isShow) {
        // A disabled panel only hides the bottom bar and leaves showAll unchanged.
        if (!enable) {
            setVisibilityBottom(View.GONE);
            return;
        }

        this.showAll = isShow;
        if (isShow) {
            setVisibilityBottom(View.VISIBLE);
        } else {

            showNoteBt(false);
            setVisibilityBottom(View.GONE);

            // Hiding also closes the settings popup and the subtitle dialog.
            dismissAllPopup();

            // Hides tracked views directly without changing the table. The next apply, for example
            // from show(true) through setVisibilityBottom, restores them from their stored values.
            Iterator<Map.Entry<Integer, Integer>> itr = viewStateMap.entrySet().iterator();
            while (itr.hasNext()) {
                Map.Entry<Integer, Integer> entry = itr.next();
                Integer key = entry.getKey();
                // 顶部面板和练习按钮不隐藏
                if (R.id.controllTop != key && R.id.exerciseBtn != key) {
                    View v = findViewById(key);
                    if (v != null)
                        v.setVisibility(View.GONE);
                }
            }
        }
    }

    @Override
    public boolean isShowAll() {
        return showAll;
    }

    @Override
    public void setOnClickNext(OnClickNextListener listener) {
        mOnClickNextListener = listener;
    }

    @Override
    public void setOnClickExerciseListener(OnClickExerciseListener l) {
        mOnClickExerciseListener = l;
    }

    @Override
    public void setOnReplayListener(OnReplayListener l) {
        mOnReplayListener = l;
    }

    /**
     * A second replay listener, called after the first and only by the replay button. The play
     * button consults only the first listener.
     */
    @Override
    public void setOnReplayListener2(OnReplayListener l) {
        mOnReplayListener2 = l;
    }

    @Override
    public void setOnCrPointsListener(OnCrPointsListener l) {
        mOnCrPointsListener = l;
    }

    @Override
    public void setOnBackClickListener(OnBackClickListener l) {
        onBackClickListener = l;
    }

    @Override
    public void setURL(String url) {
        // Unlike setIds, this stores null as given, which also hides download.
        this.url = url;
        showDownload(isShowDownload);
    }

    @Override
    public IVideoExerTimeDealer getVideoExerTimeDealer() {
        return mVideoExerTimeDealer;
    }

    @Override
    public void setOnVideoExerListener(IVideoExerTimeDealer.OnVideoExerListener l) {
        // Without a dealer, the listener is dropped.
        if (mVideoExerTimeDealer == null) {
            return;
        }
        mVideoExerTimeDealer.setOnVideoExerListener(l);
    }

    private void refreshSubtitleButtonText() {
        // The language comes from the player's subtitle view if there is one, otherwise from the
        // saved preference, which defaults to 1. Values 0 to 3 select subtitle_none, subtitle_chn,
        // subtitle_eng and subtitle_chn_eng; other values leave the label unchanged.
        int language = 1;
        if (player != null && player.getSubtitleView() != null) {
            language = player.getSubtitleView().getLanguage();
        } else {
            language = mContext.getSharedPreferences("subtitle", Context.MODE_PRIVATE).getInt("language", 1);
        }
        switch (language) {
            case 0:
                btnSubtitle.setText(R.string.subtitle_none);
                break;
            case 1:
                btnSubtitle.setText(R.string.subtitle_chn);
                break;
            case 2:
                btnSubtitle.setText(R.string.subtitle_eng);
                break;
            case 3:
                btnSubtitle.setText(R.string.subtitle_chn_eng);
                break;
            default:
                break;
        }
    }

    @Override
    public void setFullScreen() {
        // Simulates a tap, so it toggles full screen rather than forcing it. It is ignored while
        // the panel is disabled and is also forwarded to onClickListenerImpl.
        if (btnScreenChange != null) {
            btnScreenChange.performClick();
        }
    }

    @Override
    public void setNotable(boolean notable) {
        // Turning this on does not show the button; the next showNoteBt(true) or bottom-bar show
        // does.
        this.isNotable = notable;
        if (!isNotable) {
            showNoteBt(false);
        }
    }

    /**
     * 显示或者隐藏注意按钮
     */
    @Override
    public void showNoteBt(boolean show) {
        // The button is visible only when it is notable, the panel is enabled and show is true.
        boolean visible = isNotable && show;
        if (!enable)
            visible = false;
        int visibility = visible ? View.VISIBLE : View.GONE;
        // noteBtn is not in the initial table, so put hides it directly. If it is notable and the
        // bottom bar is visible, the branch below then sets it VISIBLE; if the bottom bar is
        // hidden, it stays GONE.
        put(viewStateMap, R.id.noteBtn, visibility);

        if (!visible) {
            noteBtn.setVisibility(visibility);
        } else if (bottomVisibility == View.VISIBLE) {
            noteBtn.setVisibility(visibility);
        }

    }

    private VideoSettingUtil videoSettingUtil; // 播放器设置（下载、码率）

    /**
     * Created in getMyPlayer, so it is null before that.
     */
    private VideoSpeedUtil videoSpeedUtil;

    @Override
    public VideoSpeedUtil getVideoSpeedUtil() {
        return videoSpeedUtil;
    }

    @Override
    public void showNextWhenEnd(boolean showable) {
        // Set directly; nextBtn is not in the state table, so applies leave it alone.
        nextBtn.setVisibility(showable ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onRefreshSubtitleButtonText() {
        refreshSubtitleButtonText();
    }

    public static void setVideoSubtitleSelectView(VideoSubtitleSelectViewForSplitScreen view) {
        // Replaces any earlier registration for all panels.
        WR_VIDEO_SUBTITLE_SELECT_VIEW = new WeakReference<>(view);
    }

    public static void clearVideoSubtitleSelectView() {
        // After clearing, subtitle clicks fall back to each panel's own dialog.
        WR_VIDEO_SUBTITLE_SELECT_VIEW = null;
    }

    private void showVideoSubtitleSelectViewForSplitScreen(View anchorView) {
        VideoSubtitleSelectViewForSplitScreen view = null;
        if (WR_VIDEO_SUBTITLE_SELECT_VIEW != null) {
            view = WR_VIDEO_SUBTITLE_SELECT_VIEW.get();
        }
        if (view != null) {
            // Each time the picker opens, it is re-pointed at this panel and its player, so label
            // refreshes go to the panel that opened it last.
            view.setRefreshSubtitleButtonTextListener(this);
            view.setMyPlayer(player);
            view.showAtAbove(anchorView);
        }
    }

}
