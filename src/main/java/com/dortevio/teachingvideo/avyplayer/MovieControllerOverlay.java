/*
 * A RelativeLayout overlay for video playback controls: a bottom strip with a time bar, a
 * play/pause toggle, mode, cancel and lecture buttons and a music-stream volume slider, plus a
 * centered main view that is either the play/pause/replay image or the error text. A State value
 * decides which icons and views appear. Callers move it through showPlaying, showPaused,
 * showEnded, showLoading and showErrorMessage, which pick the main view and call show(). show()
 * rebuilds visibility in updateViews and, in PLAYING, posts a 3000 ms auto-hide whose animation
 * ends in hide(). Clicks, scrubbing and deletes go to the ControllerOverlay.Listener from
 * setListener.
 */
package com.dortevio.teachingvideo.avyplayer;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.media.AudioManager;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.dortevio.knowledge.R;
import com.dortevio.player.util.DipUtil;

import java.util.ArrayList;
import java.util.List;

public class MovieControllerOverlay extends RelativeLayout implements
        ControllerOverlay, View.OnClickListener, View.OnLongClickListener, Animation.AnimationListener,
        TimeBar.Listener {

    @SuppressWarnings("unused")
    private static final String TAG = "MovieControlOver";

    private static final boolean DEBUG = false;

    /**
     * Fraction of the overlay's width used as left and right padding of the error text; a 600 px
     * wide overlay gives 100 px on each side.
     */
    private static final float ERROR_MESSAGE_RELATIVE_PADDING = 1.0f / 6;

    /**
     * ERROR is sticky: showPlaying and showLoading return at once in ERROR, so only resetState,
     * showPaused and showEnded leave it.
     */
    private enum State {
        PLAYING, PAUSED, ENDED, ERROR, LOADING
    }

    private ControllerOverlay.Listener listener;

    private final View background;
    private final TimeBar timeBar;
    private final LinearLayout loadingView;
    private final MyImageView playPauseReplayView;
    private final ImageView playOrPause;
    private final ImageView mMode;
    private final ImageButton cancelBt;
    private final ImageView lecture;
    private final SeekBar mVolumeBar;
    private final TextView errorView;

    private State state;
    private boolean canReplay = true;
    /**
     * Set by hide() and cleared by show(); updateViews does nothing while it is true, and
     * onShown/onHidden fire only when it actually flips.
     */
    private boolean hidden;
    private final Handler handler;
    private final Animation hideAnimation;
    private final Runnable startHidingRunnable;
    private AudioManager am;
    private int initVolume = 0;
    /**
     * Delete mode: the centre button shows a clear icon, its click sends onDelete instead of
     * play/pause, and auto-hide is not scheduled.
     */
    private boolean showDeleteView = false;
    private WindowManager.LayoutParams wmparams = null;

    private boolean isfloat = false;

    private boolean hasLecture = false;

    private boolean isShowingLeture = false;

    /**
     * Chooses the mode button icon: small-screen while true, full-screen otherwise.
     */
    private boolean isFullScreen = false;
    private float density = 1.0f;

    /**
     * Bounds from the last onLayout, kept so refreshBackgroundRect can reposition the strip when
     * the gap option changes between layout passes.
     */
    private Rect rootRect = new Rect();

    /**
     * The view centered by onLayout; while it is errorView, any touch on the overlay is turned
     * into onDelete.
     */
    private  View mainView ;

    /**
     * Remembered apart from the lock so that unlocking restores the time bar's own touch setting.
     */
    private boolean timeBarTouchable = true;
    
    private boolean isShowCtrlTopGapColor;

    /**
     * Restored as the mode button's clickability when setLocked(false) runs.
     */
    private boolean mShowModeBt = true;

    private boolean showModeBt = true;

    /**
     * Has an empty body, so every debug message passed to it is dropped.
     */
    public void LOGD(final String msg) {
    }

    /**
     * Children are added in drawing order: background first and errorView last, so the error text
     * covers everything else. The wrapContent params object is shared by several addView calls.
     * The constructor ends in hide(), so the overlay starts invisible; no listener is set yet, so
     * no onHidden callback fires.
     */
    public MovieControllerOverlay(final Context context, WindowManager.LayoutParams wmp, boolean isfloat,boolean hasLecture) {
        super(context);
        this.isfloat = isfloat;
        this.hasLecture = hasLecture;
        wmparams = wmp;
        // Starts from the cached target density and switches to the real display density when the
        // activity is in multi-window mode.
        density = DipUtil.getTargetDensityCache();
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            if (activity.isInMultiWindowMode()) {
                density = context.getResources().getDisplayMetrics().density;
            }
        }

        state = State.LOADING;
        LayoutParams wrapContent = new LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        LayoutParams matchParent = new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);

        background = new View(context);
        background.setBackgroundColor(getResources().getColor(R.color.player_ctrl_bg_color));

        addView(background, matchParent);

        // ---- TimeBar
        timeBar = new TimeBar(context, this);
        addView(timeBar, wrapContent);

        // ---- Loading indicator
        loadingView = new LinearLayout(context);
        loadingView.setOrientation(LinearLayout.VERTICAL);
        loadingView.setGravity(Gravity.CENTER_HORIZONTAL);
        ProgressBar spinner = new ProgressBar(context);
        spinner.setIndeterminate(true);
        loadingView.addView(spinner, wrapContent);

        addView(loadingView, wrapContent);

        // ---- Play/Pause button
        playPauseReplayView = new MyImageView(context);
        playPauseReplayView.setImageResource(R.drawable.icn_media_play_normal_holo_dark);
        playPauseReplayView.setBackgroundResource(R.drawable.pointer_spot_anchor);
        playPauseReplayView.setScaleType(ImageView.ScaleType.CENTER);

        playPauseReplayView.setFocusable(true);
        playPauseReplayView.setClickable(true);
        playPauseReplayView.setOnClickListener(this);

        playOrPause = new ImageView(context);
        playOrPause.setBackgroundResource(R.drawable.microvideo_play);
        playOrPause.setScaleType(ImageView.ScaleType.CENTER);
        playOrPause.setFocusable(true);
        playOrPause.setClickable(true);
        playOrPause.setOnClickListener(this);

        addView(playOrPause, wrapContent);

        mMode = new ImageView(context);
        mMode.setBackgroundResource(R.drawable.microvideo_fullscreen);
        mMode.setScaleType(ImageView.ScaleType.CENTER);
        mMode.setFocusable(true);
        mMode.setClickable(true);
        mMode.setOnClickListener(this);

        addView(mMode, wrapContent);
        // Outside floating mode the mode button starts invisible, and updateViews only makes it
        // visible again when isfloat is true.
        if (!isfloat) {
            mMode.setVisibility(View.INVISIBLE);
        }

        cancelBt = new ImageButton(context);
        cancelBt.setBackgroundResource(R.drawable.microvideo_cancelbtbg);
        cancelBt.setScaleType(ImageView.ScaleType.CENTER);
        cancelBt.setFocusable(true);
        cancelBt.setClickable(true);
        cancelBt.setOnClickListener(this);

        addView(cancelBt, wrapContent);

        lecture = new ImageView(context);
        lecture.setBackgroundResource(R.drawable.microvideo_hidelecture);
        lecture.setScaleType(ImageView.ScaleType.CENTER);
        lecture.setFocusable(true);
        lecture.setClickable(true);
        lecture.setOnClickListener(this);
        
        addView(lecture, wrapContent);
        // Hidden at first outside floating mode; updateViews later makes it visible whenever the
        // controls are shown.
        if (!isfloat) {
            lecture.setVisibility(View.INVISIBLE);
        }

        LayoutInflater bvolume = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The layout is inflated with no parent; only its SeekBar with id volumebar is used and
        // added to this overlay.
        View avyvolumebar = bvolume.inflate(R.layout.avyvolumebar, null);
        mVolumeBar = (SeekBar) avyvolumebar.findViewById(R.id.volumebar);
        am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);

        // The slider range matches the music stream, so a stream with maximum 15 at level 7 shows
        // progress 7 of 15.
        initVolume = am.getStreamVolume(AudioManager.STREAM_MUSIC);
        mVolumeBar.setMax(am.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
        mVolumeBar.setProgress(initVolume);
        // Dragging the slider cancels auto-hide and releasing it restarts the countdown, so the
        // controls stay up during adjustment.
        mVolumeBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                maybeStartHiding();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                cancelHiding();
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress,
                                          boolean fromUser) {
                // Only user drags write to the system volume; the programmatic setProgress in
                // show() arrives with fromUser false and does not write back.
                if (fromUser) {
                    mVolumeBar.setProgress(progress);
                    am.setStreamVolume(AudioManager.STREAM_MUSIC, progress, 0);
                }

            }
        });
        new RelativeLayout.LayoutParams(131, 6);

        addView(mVolumeBar, wrapContent);

        errorView = new TextView(context);
        errorView.setGravity(Gravity.CENTER);
        errorView.setBackgroundColor(0xcc000000);
        errorView.setTextColor(Color.WHITE);
        addView(errorView, matchParent);

        // Created on the constructing thread, which must have a Looper; the hide runnable runs
        // there.
        handler = new Handler();
        startHidingRunnable = new Runnable() {
            @Override
            public void run() {
                startHiding();
            }
        };

        hideAnimation = AnimationUtils
                .loadAnimation(context, R.anim.player_out);
        // One Animation instance is shared by every control, and its end calls onAnimationEnd,
        // which runs hide().
        hideAnimation.setAnimationListener(this);

        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);
        setLayoutParams(params);

        hide();
    }

    @Override
    public void resetState() {
        LOGD("resetState");
        // Returns to LOADING without touching views; this is a way out of ERROR.
        state = State.LOADING;
    }

    @Override
    public boolean isErrorState() {
        return state == State.ERROR;
    }

    @Override
    public void setListener(ControllerOverlay.Listener listener) {
        this.listener = listener;
    }

    @Override
    public void setCanReplay(boolean canReplay) {
        this.canReplay = canReplay;
    }

    @Override
    public View getView() {
        return this;
    }

    /**
     * Changes only the state: no views refresh and no listener is told.
     */
    public void setStatePlaying() {
        state = State.PLAYING;
    }
    @Override
    public void showPlaying() {
        if (state == State.ERROR)
            return;
        state = State.PLAYING;
        showMainView(playPauseReplayView);
        if (listener != null) {
            listener.onPlaying();
        }
    }

    public void setWmparams(WindowManager.LayoutParams wp) {
        wmparams = wp;
    }

    @Override
    public void showPaused() {
        state = State.PAUSED;
        showMainView(playPauseReplayView);
    }

    @Override
    public void showEnded() {
        state = State.ENDED;
        showMainView(playPauseReplayView);
    }

    public void setShowLecture(boolean is) {
        isShowingLeture = is;
        show();
    }

    public void setFullScreenIfNeed (boolean is) {
        if (isFullScreen == is) {
            return;
        }
        isFullScreen = is;
        updateViews();
    }

    public void changeScreenSize() {
    }

    public void showLectureBt(boolean is) {
        hasLecture = is;
    }

    /**
     * Stores PLAYING rather than LOADING, so maybeStartHiding in show() can schedule auto-hide;
     * then it notifies onLoading.
     */
    @Override
    public void showLoading() {
        if (state == State.ERROR)
            return;
        state = State.PLAYING;
        showMainView(playPauseReplayView);
        if (listener != null) {
            listener.onLoading();
        }
    }

    @Override
    public void showErrorMessage(String message) {
        LOGD("showErrorMessage");
        state = State.ERROR;
        // Uses the measured width, so before the first measure pass the horizontal padding is 0.
        int padding = (int) (getMeasuredWidth() * ERROR_MESSAGE_RELATIVE_PADDING);
        errorView.setPadding(padding, 10, padding, 10);
        errorView.setText(message);
        showMainView(errorView);
    }

    /**
     * Logs each point at verbose level, then passes the whole list to the time bar.
     */
    public void setSignalPoint(ArrayList<Integer> point) {
        for (int i = 0; i < point.size(); i++) {
            Log.v("LEM", "setSignalPoint point.get(i)=" + point.get(i) + "");
        }
        timeBar.setSignalPoint(point);
    }

    public void setCtrlProgressTouchable(boolean can) {
        timeBarTouchable = can;
        // The time bar is locked when progress touch is off or the overlay is locked; only both
        // being clear unlocks it.
        timeBar.setLock(!can || isLocked());
    }
    public boolean getCtrlProgressTouchable(){
        return timeBarTouchable;
    }

    public void setVideoExerPoints(int[] points) {
        timeBar.setVideoExerPoints(points);
    }

    public void setVideoPoints(int[] points) {
        timeBar.setVideoPoints(points);
    }
    
    public void setNotePoints(List<Integer> playtime){
    	 timeBar.setNotePoints(playtime);
    }
    
    public void setRectPoints(List<Integer> playtime){
   	 timeBar.setRectPoints(playtime);
   }

    @Override
    public void resetTime(){
        timeBar.resetTime();
    }
    
    @Override
    public void setTimes(int currentTime, int totalTime) {
            timeBar.setTime(currentTime, totalTime);
    }

    public void showModeBt(boolean can) {
        mShowModeBt = can;
        // The flag is kept so that setLocked(false) restores this clickability instead of always
        // enabling the button.
        mMode.setClickable(can);
    }

    /**
     * Hides every control and the overlay itself, except that the loading spinner stays visible in
     * LOADING. The overlay then becomes focusable and requests focus, so key presses reach
     * onKeyDown, which shows the controls again.
     */
    @Override
    public void hide() {
        boolean wasHidden = hidden;
        hidden = true;
        playPauseReplayView.setVisibility(View.INVISIBLE);
        if (state == State.LOADING) {
            loadingView.setVisibility(View.VISIBLE);
        } else {
            loadingView.setVisibility(View.INVISIBLE);
        }
        background.setVisibility(View.INVISIBLE);
        timeBar.setVisibility(View.INVISIBLE);
        mMode.setVisibility(View.INVISIBLE);
        playOrPause.setVisibility(View.INVISIBLE);
        cancelBt.setVisibility(View.INVISIBLE);
        lecture.setVisibility(View.INVISIBLE);
        mVolumeBar.setVisibility(View.INVISIBLE);
        setVisibility(View.INVISIBLE);
        setFocusable(true);
        requestFocus();
        if ((listener != null) && (wasHidden != hidden)) {
            listener.onHidden();
        }
    }

    /**
     * Toggles only the error text, spinner and centre button; the other controls are handled by
     * updateViews through show().
     */
    private void showMainView(View view) {
    	mainView = view;
        errorView.setVisibility(view == errorView ? View.VISIBLE : View.INVISIBLE);
        loadingView.setVisibility(mainView == loadingView ? View.VISIBLE : View.INVISIBLE);
        playPauseReplayView.setVisibility(mainView == playPauseReplayView
                ? View.VISIBLE : View.INVISIBLE);
        show();
    }

    @Override
    public void show() {
        boolean wasHidden = hidden;
        hidden = false;
        // Re-reads the system volume on every show, since it may have changed through hardware
        // keys while the controls were hidden.
        initVolume = am.getStreamVolume(AudioManager.STREAM_MUSIC);
        mVolumeBar.setProgress(initVolume);
        updateViews();
        // Focus is only taken while hidden; once shown the overlay gives up focusability.
        setFocusable(false);
        if ((listener != null) && (wasHidden != hidden)) {
            listener.onShown();
        }
        maybeStartHiding();
    }

    @Override
    public void showDelete() {
        showDeleteView = true;
        show();
    }

    /**
     * Toggles visibility: a hidden overlay is shown, a visible one hidden. In LOADING the overlay
     * itself is kept visible after hide() so the spinner stays on screen.
     */
    @Override
    public void cancelDelete() {
        showDeleteView = false;
        if (hidden) {
            show();
        } else {
            hide();
            if (state == State.LOADING) {
                setVisibility(View.VISIBLE);
            }
        }
    }

    private boolean autoHide = true;

    public void setAutoHideEnable(boolean b) {
        autoHide = b;
    }

    /**
     * Always removes any pending run first, so repeated calls restart the 3000 ms countdown
     * instead of stacking runs.
     */
    private void maybeStartHiding() {
        cancelHiding();
        if (state == State.PLAYING && !showDeleteView && autoHide) {
            handler.postDelayed(startHidingRunnable, 3000);
        }
    }

    /**
     * Unlike maybeStartHiding, schedules hiding regardless of state, delete mode or the autoHide
     * flag.
     */
    public void startHidingDelay() {
        cancelHiding();
        handler.postDelayed(startHidingRunnable, 3000);
    }

    /**
     * Each control is animated only if it is visible. If none is, no animation runs and hide() is
     * never reached. The background is not animated; it is hidden when hide() runs at the end of
     * the animation.
     */
    public void startHiding() {
        startHideAnimation(timeBar);
        startHideAnimation(playPauseReplayView);
        if (isfloat) {
            startHideAnimation(mMode);
        }
        startHideAnimation(playOrPause);
        startHideAnimation(cancelBt);
        startHideAnimation(lecture);
        startHideAnimation(mVolumeBar);
    }

    private void startHideAnimation(View view) {
        if (view.getVisibility() == View.VISIBLE) {
            view.startAnimation(hideAnimation);
        }
    }

    /**
     * Removes the pending hide run and detaches the shared hide animation from each control so
     * that they stay shown.
     */
    private void cancelHiding() {
        handler.removeCallbacks(startHidingRunnable);
        background.setAnimation(null);
        timeBar.setAnimation(null);
        if (isfloat) {
            mMode.setAnimation(null);
        }
        playOrPause.setAnimation(null);
        cancelBt.setAnimation(null);
        lecture.setAnimation(null);
        mVolumeBar.setAnimation(null);
        playPauseReplayView.setAnimation(null);
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        hide();
    }

    /**
     * Does nothing without a listener. On the centre button, delete mode takes priority over
     * state, and in ENDED a replay is sent only when canReplay is true.
     */
    @Override
    public void onClick(View view) {
        LOGD("onClick");
        if (listener != null) {
            if (view == playPauseReplayView) {
                if (showDeleteView) {
                    listener.onDelete();
                } else if (state == State.ENDED) {
                    if (canReplay) {
                        listener.onReplay();
                    }
                } else if (state == State.PAUSED || state == State.PLAYING) {
                    listener.onPlayPause();
                }
            } else if (view == mMode) {
                // ignore repeated mode clicks within one second
                long now = System.currentTimeMillis();
                // Debounce: a click at 5000 ms sets modeClickTime to 5000; one at 5600 differs by
                // 600 and is ignored without updating it; one at 6100 differs by 1100 and passes.
                if ((now - modeClickTime) > 1000l) {
                    listener.onModeChange();
                    modeClickTime = now;
                }
            } else if (view == mVolumeBar) {
                listener.onDelete();
            } else if (view == cancelBt) {
                listener.onCancel();
            } else if (view == playOrPause) {
                if (state == State.PAUSED || state == State.PLAYING) {
                    listener.onPlayPause();
                }
            } else if (view == lecture) {
                listener.onShowLecture();
            }
        }
    }

    private long modeClickTime = 0l;

    public boolean isHidden() {
        return hidden;
    }
    
    public boolean isLocked() {
        return mLocked;
    }
    
    private boolean mLocked = false;
    /**
     * Locking disables clicks on most controls, locks the time bar and starts the hide animation
     * at once. Unlocking restores the mode button from mShowModeBt and the time bar from
     * timeBarTouchable, then restarts the auto-hide countdown.
     */
    public void setLocked(boolean is) {
        mLocked = is;
        if (is) {
            playOrPause.setClickable(false);
            cancelBt.setClickable(false);
            mMode.setClickable(false);
            playPauseReplayView.setClickable(false);
            mVolumeBar.setClickable(false);
            timeBar.setLock(true);
            startHiding();
        } else {
            playOrPause.setClickable(true);
            cancelBt.setClickable(true);
            mMode.setClickable(mShowModeBt);
            playPauseReplayView.setClickable(true);
            mVolumeBar.setClickable(true);
            timeBar.setLock(!timeBarTouchable);
            maybeStartHiding();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Any key brings hidden controls back; the event still goes on to default handling.
        if (hidden) {
            show();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        LOGD("onTouchEvent");
        // Closing the error dialog on touching outside
        if (mainView == errorView) {
            if (listener != null) {
                listener.onDelete();
            }
            return true;
        }
        return super.onTouchEvent(event);
    }

    public int getControlHeight() {
        // The strip's laid-out height, 0 before the first layout pass.
        return background.getHeight();
    }

    /**
     * The strip height is h = time bar preferred height + 8 + 10 dp. With a 40 px bar at density 3
     * that is 40+8+30 = 78, so at b = 1000 the bar spans 922 to 1000. A 48 px play button gets top
     * 922 + 15 + 10 = 947 and bottom 1000 - 15 + 10 = 995, 10 px from the left edge.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Every layout pass forces the overlay visible, even after hide() made it invisible.
        setVisibility(View.VISIBLE);
        int h = timeBar.getPreferredHeight() + 8
                +  DipUtil.dp2px(getContext(), 10f);
        int y = b - h;

        rootRect.set(l, t, r, b);
        int pop = playOrPause.getMeasuredWidth();
        playOrPause.layout(l + 10, b - h + (h - playOrPause.getMeasuredHeight()) / 2 + 10,
                l + pop + 10, b - (h - playOrPause.getMeasuredHeight()) / 2 + 10);
        
        refreshBackgroundRect();
        
        timeBar.layout(l, y, r, b);
        
        if (mainView != null) {
            layoutCenteredView(mainView, l, t, r, b);
        }
    }
    
    /**
     * Gap mode spans preferred height + 15 dp up from the bottom. Otherwise the span is preferred
     * height + 12 dp but its top moves down 10 dp; with a 40 px bar at density 3 that is 85 px
     * versus 76 - 30 = 46 px tall.
     */
    private void refreshBackgroundRect() {
        if(isShowCtrlTopGapColor) {
            int bh = timeBar.getPreferredHeight() + DipUtil.dp2px(getContext(), 15f);
            int by = rootRect.bottom - bh;
            background.layout(rootRect.left, by, rootRect.right, rootRect.bottom);
        } else {
            int bh = timeBar.getPreferredHeight() + DipUtil.dp2px(getContext(), 12f);
            int by = rootRect.bottom - bh;
            background.layout(rootRect.left, by + DipUtil.dp2px(getContext(), 10f), rootRect.right, rootRect.bottom);
        }
    }

    /**
     * Works in the overlay's own coordinates from its size alone: a 100 px child in a 1000 px wide
     * overlay gets left 450.
     */
    private void layoutCenteredView(View view, int l, int t, int r, int b) {
        int cw = view.getMeasuredWidth();
        int ch = view.getMeasuredHeight();
        int cl = (r - l - cw) / 2;
        int ct = (b - t - ch) / 2;
        view.layout(cl, ct, cl + cw, ct + ch);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Measures every child explicitly so that onLayout can read their measured sizes when it
        // positions them by hand.
        measureChildren(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Skipped while hidden, so state changes made while hidden appear only on the next show().
     */
    private void updateViews() {
        if (hidden) {
            return;
        }
        background.setVisibility(View.VISIBLE);
        timeBar.setVisibility(View.VISIBLE);
        if(isfloat){
            mMode.setVisibility(View.VISIBLE);
        }

        playOrPause.setVisibility(View.VISIBLE);
        refreshPlayOrPause();
        if (isFullScreen) {
                mMode.setBackgroundResource(R.drawable.microvideo_smallscreen);
            } else {
                mMode.setBackgroundResource(R.drawable.microvideo_fullscreen);
            }
        cancelBt.setVisibility(View.VISIBLE);
        lecture.setVisibility(View.VISIBLE);
        mVolumeBar.setVisibility(View.VISIBLE);

        if (!showDeleteView) {
            // PAUSED shows the play icon, PLAYING the pause icon, and any other state the reload
            // icon.
            playPauseReplayView.setImageResource(state == State.PAUSED
                            ? R.drawable.icn_media_play_normal_holo_dark
                            : (state == State.PLAYING
                            ? R.drawable.icn_media_pause_normal_holo_dark
                            : R.drawable.ic_vidcontrol_reload));
            // The centre button is hidden in LOADING, ERROR and ENDED without replay; otherwise it
            // is visible.
            boolean playingOrPausedOrReplay = state == State.LOADING
                || state == State.ERROR || (state == State.ENDED && !canReplay);
            playPauseReplayView.setVisibility(
                    playingOrPausedOrReplay ? View.INVISIBLE : View.VISIBLE);
        } else {
            playPauseReplayView.setImageResource(R.drawable.ic_clear_normal);
            playPauseReplayView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Only PAUSED and PLAYING change the icon; other states keep the last one.
     */
    private void refreshPlayOrPause() {
        if (state == State.PAUSED) {
            playOrPause.setBackgroundResource(R.drawable.microvideo_play);
        } else if (state == State.PLAYING) {
            playOrPause.setBackgroundResource(R.drawable.microvideo_pause);
        }
    }

    @Override
    public void onScrubbingStart() {
        // Dragging keeps the controls up; the scrubbing callbacks call the listener without a null
        // check, so one must be set before the time bar is used.
        cancelHiding();
        listener.onSeekStart();
    }

    @Override
    public void onScrubbingMove(int time) {
        cancelHiding();
        listener.onSeekMove(time);
    }

    @Override
    public void onScrubbingEnd(int time) {
        // Releasing the time bar restarts the auto-hide countdown before reporting the final seek
        // time.
        maybeStartHiding();
        listener.onSeekEnd(time);
    }

    @Override
    public boolean onLongClick(View v) {
        LOGD("onLongClick");
        // Enters delete mode and shows the controls; returning true consumes the long press.
        showDelete();
        return true;
    }

    public void showCtrlTopGapColor(boolean showGap) {
        isShowCtrlTopGapColor = showGap;
        // Repositions the strip at once from the last layout bounds; before any layout rootRect is
        // empty, so the strip gets no useful size.
        refreshBackgroundRect();
    }
}
