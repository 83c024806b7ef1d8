/*
 * Implements IMyPlayer for Flash content. It inflates a layout into the given parent and attaches
 * a PlayerCtrlPanel. On play, it hands a local file path and an on-screen rectangle to
 * FlashUtil.playFlashNew, which launches an external player activity. The rectangle lives in
 * flashLeft, flashTop, width and height: setLeftTop or setIncenter set the small-screen origin,
 * resetScreenType switches between full screen and the small layout, and play reads whatever
 * values are current at that moment. Many interface methods have empty bodies or return fixed
 * values.
 */
package com.dortevio.teachingvideo.utils;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.google.android.exoplayer2.ui.AspectRatioFrameLayout;
import com.dortevio.knowledge.R;
import com.dortevio.player.Samples;
import com.dortevio.player.util.HardwareUtil;
import com.dortevio.teachingvideo.widgets.videosubtitle.IVideoSubtitleView;

import java.io.File;
import java.util.List;
import java.util.Map;

public class FlashPlayser implements IMyPlayer {
    /**
     * Screen types taken by the constructor and resetScreenType: 0 gives the small layout and 1
     * full screen; any other value is only stored.
     */
    public static final int TYPE_VERTICAL = 0;
    public static final int TYPE_HORIZONTAL = 1;
    private int type = -1;
    private Samples.Sample sample;
    public static final String TAG = FlashPlayser.class.getSimpleName();
    AspectRatioFrameLayout videoFrame;
    private IPlayerCtrlPanel mPlayerCtrlPanel;
    private View rootView;
    Activity context;

    /**
     * Small-screen size as fractions of the display, applied in resetScreenType only on devices
     * that are neither phones nor vertical-big; setSmallScreenWH replaces them.
     */
    private float vdScaleX = IMyPlayer.getVdWidthS();
    private float vdScaleY = IMyPlayer.getVdHeightS();
    private ViewGroup root;
    private ViewGroup parent;
    /**
     * Layout height of root captured before any resize, restored each time the type returns to 0.
     */
    private int rootHeightOrg;

    /**
     * Defaults to TYPE_VERTICAL.
     */
    public FlashPlayser(Activity context, ViewGroup parent) {
        this(context, parent, TYPE_VERTICAL);

    }

    public FlashPlayser(Activity context, ViewGroup parent, int type) {
        this.parent = parent;
        this.context = context;

        LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        rootView = mInflater.inflate(R.layout.myflash_vertical, null);
        root = (ViewGroup) rootView.findViewById(R.id.rootFlash);

        // The view is attached here, so adding getView() to another parent afterwards would throw
        // IllegalStateException because it already has one.
        parent.addView(rootView);

        // init must run before resetScreenType, which calls getCtrlPanel() and would hit a null
        // panel otherwise; rootHeightOrg is read between the two so it holds the layout's own
        // height, not a resized one.
        init();
        rootHeightOrg = root.getLayoutParams().height;
        resetScreenType(type);
    }

    /**
     * Notified from the panel's replay button with the current Unix time in seconds, before replay
     * runs.
     */
    private GetTimeListener mGetTimeListener;

    public interface GetTimeListener {
        public void getTime(int time);
    }

    public void setGetTimeListener(GetTimeListener listener) {
        mGetTimeListener = listener;
    }

    /**
     * Rectangle passed to FlashUtil.playFlashNew; the Org pair keeps the small-screen origin while
     * full screen overwrites flashLeft and flashTop with 0.
     */
    int flashLeft;
    int flashTop;
    private int flashLeftOrg;
    private int flashTopOrg;
    int width;
    int height;

    @Override
    public void setVisibility(int v) {
        this.root.setVisibility(v);
    }

    @Override
    public View getView() {
        return rootView;
    }

    private void init() {
        videoFrame = (AspectRatioFrameLayout) findViewById(R.id.video_frame);
        mPlayerCtrlPanel = new PlayerCtrlPanel(context);
        mPlayerCtrlPanel.addPanelToParent(root);
        mPlayerCtrlPanel.getMyPlayer(this);

        // Consumes every touch: a press toggles the panel, and a release calls performClick so
        // click and accessibility handling still fire.
        root.setOnTouchListener((view, motionEvent) -> {
            if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                toggleControlsVisibility();
            } else if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                view.performClick();
            }

            return true;
        });
        // Reports System.currentTimeMillis() / 1000 to the listener, then returns replay()'s
        // result: 1 if a launch was requested, 0 otherwise.
        mPlayerCtrlPanel.setOnReplayListener(v -> {
            int t = (int) (System.currentTimeMillis() / 1000);
            if (mGetTimeListener != null) {
                mGetTimeListener.getTime(t);
            }
            return replay();

        });
        // Starting panel state: no loading indicator, panel shown, download button shown, and the
        // collect, praise and settings buttons hidden through hideAlway.
        mPlayerCtrlPanel.setVisibilityLoading(View.GONE);
        mPlayerCtrlPanel.setPlayBtn(1);
        mPlayerCtrlPanel.show(true);
        mPlayerCtrlPanel.hideAlway(R.id.collect);
        mPlayerCtrlPanel.hideAlway(R.id.praise);
        mPlayerCtrlPanel.hideAlway(R.id.video_setting);
        mPlayerCtrlPanel.showDownload(true);
        mPlayerCtrlPanel.setNotable(false);

    }

    private View findViewById(int id) {
        return this.root.findViewById(id);
    }

    private void toggleControlsVisibility() {
        // Shows every control unless all are already showing, in which case it hides them.
        mPlayerCtrlPanel.show(!mPlayerCtrlPanel.isShowAll());
    }

    @Override
    public int getRootId() {
        return R.id.rootFlash;
    }

    @Override
    public IVideoSubtitleView getSubtitleView() {
        return null;
    }


    @Override
    public int getType() {
        return 3;
    }

    @Override
    public void setOnPlayerListener(OnPlayerListener mOnPlayerListener) {

    }

    @Override
    public void setOnPlayerListener(String name, OnPlayerListener mOnPlayerListener) {

    }

    @Override
    public void setOnEndListenerEx(OnEndListenerEx mOnEndListener) {

    }

    @Override
    public void setOnPlayEndListener(String name, OnEndListenerEx mOnEndListener) {

    }

    @Override
    public void setOnControlPanelListener(OnControlPanelListener l) {

    }

    @Override
    public void setOnPlayerCastListener(OnPlayerCastListener l) {

    }

    @Override
    public void setVideoExerPoints(int[] ints) {

    }

    @Override
    public void setOnEndBtnState(int i) {
        this.state = i;
    }

    @Override
    public IPlayerCtrlPanel getCtrlPanel() {
        return mPlayerCtrlPanel;
    }

    @Override
    public void setControllerAutoShow(boolean enable) {

    }

    @Override
    public boolean isControllerAutoShow() {
        return false;
    }

    @Override
    public void releasePlayer() {

    }

    @Override
    public void setSeekAndPause() {

    }

    @Override
    public void stop() {

    }

    /**
     * The time argument is ignored; playback always restarts through replay.
     */
    @Override
    public void play(long time) {
        replay();
    }

    @Override
    public void jumpPlay(long time) {

    }


    /**
     * Clears the panel's exception view and then delegates to play, so the result is 1 when the
     * external player was requested and 0 when the local file is missing.
     */
    @Override
    public int replay() {
        if (mPlayerCtrlPanel != null) {
            mPlayerCtrlPanel.setExceptionView(3, null);
        }
        releasePlayer();
        return play();
    }

    /**
     * Sets the current and the saved origin together, so leaving full screen returns to this
     * point.
     */
    public void setLeftTop(int x, int y) {
        this.flashLeft = x;
        this.flashTop = y;
        flashLeftOrg = flashLeft;
        flashTopOrg = flashTop;
    }

    /**
     * Places the player at the left edge, a quarter of the way down the display: on a 2400 px tall
     * screen flashTop becomes 600. Both the current and the saved origin are set.
     */
    public void setIncenter() {
        DisplayMetrics disM = context.getResources().getDisplayMetrics();
        //获取屏幕的宽高
        int scH = disM.heightPixels;
        flashLeft = 0;
        flashTop = scH / 4;
        flashLeftOrg = flashLeft;
        flashTopOrg = flashTop;
    }

    /**
     * Only local files play, since sample.uri is treated as a file path. With no sample, an empty
     * path or a missing file, it shows a toast asking the user to download first and returns 0.
     * Otherwise it requests the launch and returns 1; FlashUtil swallows launch exceptions, so 1
     * does not prove the activity started.
     */
    @Override
    public int play() {
        String downFirstMsg = "目前只支持本地播放，请下载完成后再播放！";
        if (sample != null) {
            String path = sample.uri;
            if (TextUtils.isEmpty(path)) {
                Toast.makeText(context, downFirstMsg, Toast.LENGTH_SHORT).show();
                return 0;
            }
            File f = new File(path);
            if (f.exists()) {
                // Type 0 makes FlashUtil.getAction pick a landscape action.
                FlashUtil.playFlashNew(context, path,
                        flashLeft, flashTop, width, height, 0
                );
                // Hides the panel once the external player has been requested.
                getCtrlPanel().show(false);
                return 1;
            } else {
                Toast.makeText(context, downFirstMsg, Toast.LENGTH_SHORT).show();
                return 0;
            }

        } else {
            Toast.makeText(context, downFirstMsg, Toast.LENGTH_SHORT).show();
            return 0;
        }
    }

    @Override
    public void pause() {

    }

    @Override
    public void setExamPoints(List<Integer> list) {

    }

    @Override
    public void setOnReachPointListener(String from, VideoPlayReachTimeUtil.OnReachPosListener listenerEx) {

    }

    @Override
    public void setRectPoints(List<Integer> list) {

    }

    /**
     * Switches both the layout and the play rectangle. Only 0 and 1 change anything; other values
     * are just stored as the type that getScreenType returns.
     */
    @Override
    public void resetScreenType(int screenOri) {
        this.type = screenOri;
        DisplayMetrics disM = Resources.getSystem().getDisplayMetrics();
        //获取屏幕的宽高
        int scW = disM.widthPixels;
        int scH = disM.heightPixels;
        ViewGroup.LayoutParams param = root.getLayoutParams();
        if (screenOri == 1) {
            // Full screen hides the status bar and fills the parent (-1 is MATCH_PARENT). It saves
            // the current origin, then uses the whole display rectangle, e.g. 1080 by 2400 px at
            // 0,0.
            parent.setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
            //横屏
            param.width = -1;
            param.height = -1;
            flashLeftOrg = flashLeft;
            flashTopOrg = flashTop;

            flashLeft = 0;
            flashTop = 0;
            width = scW;
            height = scH;
            getCtrlPanel().getView().requestLayout();
            getCtrlPanel().getFullScreenBt().setSelected(true);

        } else if (screenOri == 0) {
            // Clears only the fullscreen flag, keeping any other system UI flags.
            parent.setSystemUiVisibility(parent.getSystemUiVisibility() & ~View.SYSTEM_UI_FLAG_FULLSCREEN);
            param.width = -1;
            param.height = rootHeightOrg;
            flashLeft = flashLeftOrg;
            flashTop = flashTopOrg;
            // param is the same object as root.getLayoutParams(), so on these devices width
            // becomes -1 and height becomes rootHeightOrg, the values just assigned.
            if (HardwareUtil.isMobilePhone() || HardwareUtil.isVerticalBig()) {
                if (root.getLayoutParams() != null) {
                    width = root.getLayoutParams().width;
                    height = root.getLayoutParams().height;
                }
            } else {
                // On other devices the size comes from the scale factors: a 1920 px wide display
                // with vdScaleX 0.5 gives width 960, and the layout params take the same size.
                width = (int) Math.round(scW * vdScaleX);
                height = (int) Math.round(scH * vdScaleY);
                param.width = width;
                param.height = height;

            }
            getCtrlPanel().getFullScreenBt().setSelected(false);
        }

    }

    @Override
    public int getScreenType() {
        return type;
    }

    int state = -1;

    @Override
    public void hidePlayer() {

    }

    @Override
    public void showPlayer() {
        if (mPlayerCtrlPanel != null) {
            mPlayerCtrlPanel.setPlayBtn(1);
        }
    }

    @Override
    public void setSample(Samples.Sample sample) {
        this.sample = sample;
    }

    @Override
    public Samples.Sample getSample() {
        return sample;
    }

    @Override
    public View getPlayerView() {
        return null;
    }

    /**
     * Same steps as replay, with the result discarded.
     */
    @Override
    public void startPlay() {

        if (mPlayerCtrlPanel != null) {
            mPlayerCtrlPanel.setExceptionView(3, null);
        }
        releasePlayer();
        play();
    }

    @Override
    public void unLockContrl() {

    }

    @Override
    public void makePoint(SparseArray<PointStruct> sparseArray) {

    }


    @Override
    public PointStruct getPlayTime() {
        return null;
    }

    @Override
    public void setVideoPoint(int[] ints) {

    }

    @Override
    public void setOnChangeRangeListener(OnRangeListener onRangeListener) {

    }

    @Override
    public void setPlaySpeed(float speed) {

    }

    @Override
    public void showController(boolean isShow) {

    }

    @Override
    public boolean isPlaying() {
        return false;
    }

    /**
     * Stores new scale factors from the IMyPlayer helpers; they take effect at the next
     * resetScreenType(0) on non-phone devices, not immediately.
     */
    @Override
    public void setSmallScreenWH(int width, int height) {
        vdScaleX = IMyPlayer.getVdScaleW(width);
        vdScaleY = IMyPlayer.getVdScaleH(height);
    }

    @Override
    public void setOnVideoSizeChangeListener(OnVideoSizeChangeListener onVideoSizeChangeListener) {

    }

    @Override
    public Rect getVideoRect() {
        // Built from the root view's current size, so it is empty until layout has run.
        return new Rect(0, 0, getView().getWidth(), getView().getHeight());
    }

    @Override
    public long getDuration() {
        return 0;
    }

    @Override
    public long getPosition() {
        return 0;
    }

    @Override
    public void setAutoDownload(boolean isAutoDownload) {

    }

    @Override
    public Bitmap screenshot() {
        return null;
    }

    @Override
    public Bitmap getFrameBitmap() {
        return null;
    }

    @Override
    public void setVideoGravity(int gravity) {

    }

    @Override
    public int getVideoGravity() {
        return Gravity.CENTER;
    }

    @Override
    public void refreshVideoRect() {

    }

    @Override
    public boolean isCanFillScreen() {
        return false;
    }

    @Override
    public void setCanFillScreen(Boolean isCtrlFillScreenShow) {

    }

    @Override
    public void setFillScreenPlay(boolean drag) {

    }

    @Override
    public boolean isFillScreenPlay() {
        return false;
    }

    @Override
    public void setCtrlShowAble(boolean b) {

    }

    @Override
    public void setGestureEnable(boolean b) {

    }

    @Override
    public void setPlayerCastEnable(boolean castEnable) {

    }

    @Override
    public boolean isPlayerCastEnable() {
        return false;
    }

    @Override
    public void startCast() {

    }

    @Override
    public boolean isCastViewShowing() {
        return false;
    }

    @Override
    public long submitPlayTimeStats(int learnType, String learnID, String lessonName) {
        return 0;
    }

    @Override
    public long submitPlayTimeStats(String lessonName, Map<String, String> extraData) {
        return 0;
    }

    @Override
    public long saveDayPlayTime() {
        return 0;
    }

    @Override
    public int getCtrlHeight() {
        return 0;
    }

    @Override
    public void showCtrlTopGapColor(boolean b) {

    }

    @Override
    public void setNeedRequestPermission(boolean b) {

    }

    @Override
    public void setCtrlFullScreenShow(boolean isCtrlFillScreenShow) {

    }

    @Override
    public void setCtrlDownloadShow(boolean isCtrlFillScreenShow) {

    }

    @Override
    public void setCtrlEndView(View viewCtrlEnd) {
        // Puts the given view in place of the panel's center view.
        getCtrlPanel().replaceCenterView(viewCtrlEnd);

    }

    @Override
    public void setCtrlProgressTouchable(boolean b) {
    }

    @Override
    public void setCtrlShowLoadingEnable(boolean showLoadingEnable) {

    }

    @Override
    public boolean getCtrlProgressTouchable() {
        return true;
    }

    @Override
    public void setCtrlBackShowable(boolean b) {

    }

    @Override
    public void setCtrlDragForwardAble(boolean b) {

    }

    @Override
    public void setPlayTimeSlot(int from, int to) {

    }

    @Override
    public int[] getPlayTimeSlot() {
        return new int[]{-1, -1};
    }

    @Override
    public void performFullScreen(boolean isFullScreen) {

    }

    @Override
    public void setFullScreenLogic(VideoFullScreenLogic previousFullScreenLogic) {

    }

    @Override
    public void setOnFullScreenListener(OnFullScreenPlayListener onFullScreenChangeListener) {

    }

    @Override
    public void setFrontView(View view) {

    }

    @Override
    public View getFrontView() {
        return null;
    }

    @Override
    public ViewGroup getMatchArea() {
        return null;
    }

    @Override
    public void registerPlayTimeRecorder(String from) {

    }

    @Override
    public long consumePlayTime(String from) {
        return 0;
    }
}
