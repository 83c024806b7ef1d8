/*
 * Wraps one playable list item: an ExoPlayer-based player view with praise, more and full-screen
 * buttons, a blurred cover, tip overlays and floating praise animations. setData loads a record's
 * cover through Glide, blurs it and hands the video URL to the player through readyVideo, while
 * setState decides which buttons are shown. The player's event listener drives the loading and
 * error tips, the cover and the play button, and the host switches playback with startPlayVideo
 * and pauseVideo. A GestureDetector fed from dispatchTouchEvent turns taps into delayed play/pause
 * toggles and double taps into praises. One Handler runs the delayed tap, the lagging control-bar
 * visibility flag and the periodic wake-lock refresh.
 */
package com.dortevio.clipvideo.view.customview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.upstream.FileDataSource;
import com.google.android.exoplayer2.upstream.HttpDataSource;
import com.lidroid.xutils.util.LogUtils;
import com.dortevio.clipvideo.model.GradeVideosModel;
import com.dortevio.clipvideo.view.customview.anim.DoPraiseAnim;
import com.dortevio.clipvideo.view.customview.anim.UpTisAnim;
import com.dortevio.clipvideo.view.customview.anim.VideoLoadingAnim;
import com.dortevio.clipvideo.view.utils.ImageUtils;
import com.dortevio.clipvideo.view.utils.PreferencUtils;
import com.dortevio.clipvideo.view.utils.Utils;
import com.dortevio.clipvideo.view.utils.WakeUtils;
import com.dortevio.clipvideocore.view.BaseFrameAnim;
import com.dortevio.exoplayer2ClipVideo.ClipVideoExoPlayerView;
import com.dortevio.exoplayer2ClipVideo.ClipVideoPlayerControlView;
import com.dortevio.exoplayer2ClipVideo.NetUtil;
import com.dortevio.knowledge.R;
import com.dortevio.player.Samples;

import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.ArrayList;

/**
 * All three constructors go through init, so child views and listeners are set up the same way
 * whether the view is built in code or inflated from XML.
 */
public class PlayerItemView extends RelativeLayout {
    private ClipVideoExoPlayerView exoPlayerView2;
    private Context mContext;
    /**
     * Static, so the end-of-video tip count is shared by every item in the process rather than
     * kept per video.
     */
    public static int tipsCount = 0;
    /**
     * Message codes for wakeupLockHandler; each what value selects one branch of its
     * dispatchMessage switch.
     */
    private final int MSG_CHECK_WAKEUP = 1;
    private final int MSG_DELAY_SETTING_VISIABLE = 2;
    private final int MSG_DELAY_RESPONE_SINGLE_CLICK = 3;

    /**
     * Number of end-of-video tips shown before the suppressing preference is saved: the tenth
     * display writes it, and onPlay checks that preference before showing another tip.
     */
    private final int TIPS_VIDEO_COUNT = 10;

    /**
     * True while playback should keep the device awake; the MSG_CHECK_WAKEUP loop re-acquires the
     * wake lock only while this stays set.
     */
    private boolean holdWakeup = false;
    private boolean hadPraise = false;//是否点赞
    /**
     * Gates praising in setHadPraise and in the double-tap path, and feeds showUI's button choice;
     * set from setState.
     */
    private boolean isIntern = true;//是否为校内版
    /**
     * showUI compares these only against 1 and 2: currentMode 2 hides full-screen, and either
     * value being 1 sends showUI to its non-intern branch even when isIntern is set.
     */
    private int currentMode = 0;
    private int fromMode = 0;
    /**
     * Holds the ishide flag of the last pauseVideo call; startPlayVideo uses it to choose between
     * resuming with play() and restarting with replay().
     */
    private boolean isPauseByHide = false;
    private GestureDetector mMoveDector = null;
    /**
     * Shared by the praise and more buttons, so a click on either one blocks both for a second.
     */
    private long clickTime = 0;
    /**
     * Passed to setSample in readyVideo; when true, readyVideo also hides the cover and play
     * button and starts the wake-lock loop at once.
     */
    private boolean autoPlay = false;
    /**
     * Mirrors the control bar's visibility 500 ms late through MSG_DELAY_SETTING_VISIABLE; a
     * single tap toggles playback only while this is true.
     */
    private boolean isShowControlBar = true;
    /**
     * Blurred cover from the last Glide load; startPlayVideo puts it back on blurImage.
     */
    private Drawable blurDrawable;
    /**
     * List position from setState, passed on as viewindex when a tap pauses the video.
     */
    private int mPostion = 0;

    /**
     * Praise animations still running; each one removes itself in onPlayEnd, and releaseVideo
     * stops any that are left.
     */
    private ArrayList<DoPraiseAnim> doPraiseAnims = new ArrayList<>();
    /**
     * Time of the last double tap handled in intern mode; single taps within 500 ms of it are
     * ignored.
     */
    private long doubleClickTime = 0;
    /**
     * Resume position in ms set by the host. The first STATE_READY with playWhenReady seeks there
     * when it is positive and then sets it to -1; zero or a negative value means no seek.
     */
    private long playPosition = 0;//音视频播放进度
    /**
     * Set on STATE_ENDED and cleared on READY or on start; it makes pauseVideo show the cover and
     * startPlayVideo(-1) replay from the beginning.
     */
    private boolean isPlayEnd = false;
    /**
     * Animation drawn in flingertisRoot near the end of a video; started and stopped only through
     * showTisAnim.
     */
    private UpTisAnim upTisAnim;

    private final String url = "http://media.example/clipvideo/v.f230.m3u8?t=TIMESTAMP&sign=YOUR_SIGN";

    /**
     * Registered on the player view in setListener; only the state-change and error callbacks act,
     * the others are empty.
     */
    private Player.EventListener playerEventListener = new Player.EventListener() {
        @Override
        public void onTimelineChanged(Timeline timeline, Object manifest, int reason) {

        }

        @Override
        public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {

        }

        @Override
        public void onLoadingChanged(boolean isLoading) {

        }

        @Override
        public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {

            Log.v("LEM", "playerstate onPlayerStateChanged playWhenReady=" + playWhenReady + "---playbackState=" + playbackState);

            // Buffering shows the tip container only while the play button is hidden, that is
            // while playback is meant to run, so a paused item with its button showing gets no
            // loading overlay.
            if (playbackState == Player.STATE_BUFFERING) {
                //视频加载中
                if (playAndPauseBt.getVisibility() != View.VISIBLE) {
                    tipContainer.setVisibility(View.VISIBLE);
                    if (videoLoadingAnim != null) {
                        videoLoadingAnim.startAnim();
                    }

                    // When offline, the spinning loader is replaced by the exception image and a
                    // disconnected message.
                    if (!NetUtil.isNetConnect(mContext)) {
                        if (videoLoadingAnim != null) {
                            videoLoadingAnim.stopAnim();
                        }
                        tipAnimImg.setBackgroundResource(R.drawable.noah_clipvideo_video_exception);
                        tipTextView.setVisibility(View.VISIBLE);
                        tipTextView.setText("网络已断开，请检查网络连接是否正常");
                    } else {
                        //有网络时只显示加载动画，不显示文字
                        tipTextView.setVisibility(View.GONE);
                    }

                }


            } else if (playbackState == Player.STATE_READY) {
                //视频准备就绪
                tipContainer.setVisibility(View.GONE);
                // READY with playWhenReady false only hides the tips and the loader; the cover and
                // play button stay as they were.
                if (playWhenReady) {
                    isPlayEnd = false;
                    showCover(false);
                    showPlayBt(false);//隐藏播放按钮
                    // Example: the host sets playPosition to 42000; the first playing READY calls
                    // play(42000) and sets it to -1, so a later READY after a seek does not jump
                    // back.
                    if (playPosition > 0) {
                        exoPlayerView2.play(playPosition);
                        playPosition = -1;
                    }
                }
                if (videoLoadingAnim != null) {
                    videoLoadingAnim.stopAnim();
                }
            } else if (playbackState == Player.STATE_ENDED) {
                //视频播放结束
                isPlayEnd = true;
                tipContainer.setVisibility(View.GONE);
                // Cleared here, but the pauseVideo(true, -1) below sets it back to true; with
                // isPlayEnd also true, the next startPlayVideo(-1) replays from the start.
                isPauseByHide = false;
                // Puts the time bar back to the start to match the ended state before the player
                // is paused.
                exoPlayerView2.resetTimeBarPosition();
                pauseVideo(true, -1);
                showPlayBt(true);//显示播放按钮
                showCover(true);
                stopHoldWakeup();
                if (videoLoadingAnim != null) {
                    videoLoadingAnim.stopAnim();
                }

            }
        }

        @Override
        public void onRepeatModeChanged(int repeatMode) {

        }

        @Override
        public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {

        }

        @Override
        public void onPlayerError(ExoPlaybackException error) {
            // Only the type of the cause is examined; an error without a cause just stops the
            // wake-lock loop.
            Throwable throwAble = error.getCause();
            Log.v("LEM", "playerstate onPlayerError 11111throwAble=" + throwAble);

            // Every error ends the wake-lock refresh, whatever its cause.
            stopHoldWakeup();

            if (throwAble != null) {
                if (throwAble instanceof UnknownHostException) {
                    LogUtils.e("~UnknownHostException");
                    // Unknown host is the one branch that releases the player outright before it
                    // shows the network error tip.
                    exoPlayerView2.releasePlayer();

                    if (videoLoadingAnim != null) {
                        videoLoadingAnim.stopAnim();
                    }
                    tipTextView.setVisibility(View.VISIBLE);
                    tipContainer.setVisibility(View.VISIBLE);
                    tipAnimImg.setBackgroundResource(R.drawable.noah_clipvideo_video_exception);
                    tipTextView.setText("网络连接异常，请速速检查一下吧！");
                    Log.v("LEM", "playerstate onPlayerError 222222");
                } else if (throwAble instanceof SocketException) {
                    // Socket errors are only logged, and the UI is left as it was.
                    LogUtils.e("~SocketException");
                    Log.v("LEM", "playerstate onPlayerError 333333");
                } else if (throwAble instanceof FileDataSource.FileDataSourceException) {
                    Log.v("LEM", "playerstate onPlayerError 444444");
                    // A file-source failure is shown as a network problem when offline, and
                    // otherwise as a message that the video is still being prepared.
                    if (!NetUtil.isNetConnect(mContext)) {
                        if (videoLoadingAnim != null) {
                            videoLoadingAnim.stopAnim();
                        }
                        tipContainer.setVisibility(View.VISIBLE);
                        tipAnimImg.setBackgroundResource(R.drawable.noah_clipvideo_video_exception);
                        tipTextView.setVisibility(View.VISIBLE);
                        tipTextView.setText("网络连接异常，请速速检查一下吧！");
                    } else {
                        tipContainer.setVisibility(View.VISIBLE);
                        tipAnimImg.setBackgroundResource(R.drawable.noah_clipvideo_video_exception);
                        tipTextView.setVisibility(View.VISIBLE);
                        tipTextView.setText("视频资源制作中！");
                    }
                } else if (throwAble instanceof HttpDataSource.HttpDataSourceException) {
                    // HTTP errors show a tip only when offline; online HTTP failures leave the UI
                    // unchanged.
                    if (!NetUtil.isNetConnect(mContext)) {
                        if (videoLoadingAnim != null) {
                            videoLoadingAnim.stopAnim();
                        }
                        tipContainer.setVisibility(View.VISIBLE);
                        tipAnimImg.setBackgroundResource(R.drawable.noah_clipvideo_video_exception);
                        tipTextView.setVisibility(View.VISIBLE);
                        tipTextView.setText("网络连接异常，请速速检查一下吧！");
                    }

                }
            }
        }

        @Override
        public void onPositionDiscontinuity(int reason) {

        }

        @Override
        public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {

        }

        @Override
        public void onSeekProcessed() {

        }
    };
    private VideoLoadingAnim videoLoadingAnim;//加载动画
    private ImageView tipAnimImg;//提示图片
    private TextView tipTextView;//提示文字
    private RelativeLayout tipContainer;
    private RelativeLayout flingertisRoot;//上方提示
    /**
     * The visibility of flingertisRoot is the only record of whether the tip is shown, so
     * showTisAnim and the onPlay check always agree without a separate flag.
     */
    private boolean isTipsAnimShowing() {
        return flingertisRoot.getVisibility()==View.VISIBLE;
    }


    /**
     * Host callbacks; the praise and play-state callbacks report the state after this view has
     * already applied the change locally.
     */
    public interface OnItemClickListener {
        void onPraiseClick(PlayerItemView itemView, boolean praise);

        void onFullScreenClick();

        void onMoreClick(PlayerItemView itemView);

        void onControlBarVisbility(boolean isShow);

        void onPlayStateByUser(boolean isPlay);
    }


    private ImageView flingeranimImg;
    private ImageView blurImage;
    private RelativeLayout rootLayout;
    private RelativeLayout praiseAnimRootLayout;
    private ImageView playAndPauseBt;
    private TextView praiseText;
    private TextView moreText;
    private TextView fullscreenBt;
    private OnItemClickListener mOnItemClickListener;
    public GradeVideosModel.Datas getVideoData() {
        return videoData;
    }
    private GradeVideosModel.Datas videoData;

    /**
     * Returns the pending resume value, which is -1 once READY has applied it; compare
     * getPosition, which asks the player.
     */
    public long getPlayPosition() {
        return playPosition;
    }

    /**
     * Takes effect only if set before the player reaches READY with playWhenReady; values of 0 or
     * below cause no seek.
     */
    public void setPlayPosition(long position) {
        this.playPosition = position;
    }

    public void setOnItemClickListener(OnItemClickListener ls) {
        mOnItemClickListener = ls;
    }

    public PlayerItemView(Context context) {
        super(context);
        init(context);

    }

    public PlayerItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public PlayerItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Negative counts are ignored and the previous text stays, so a count driven below zero is
     * never displayed.
     */
    public void setPraiseCount(int count) {
        if (count >= 0) {
            praiseText.setText("" + count);
        }
    }

    /**
     * Even with show true, praise stays hidden unless isIntern is set, so the result depends on
     * the flag that setState last stored.
     */
    public void showPraise(boolean show) {
        Log.v("LEM", "showMore showPraise show=" + show+"---isIntern="+isIntern);
        if (show) {
            if(isIntern){
                praiseText.setVisibility(View.VISIBLE);
            }else{
                praiseText.setVisibility(View.GONE);
            }

        } else {
            praiseText.setVisibility(View.GONE);
        }
    }

    /**
     * Showing also requires portrait orientation; in landscape a show request leaves the current
     * visibility untouched rather than hiding the button.
     */
    public void showFullScreenBt(boolean show){
        if(show){
            if(Utils.isPorScreen(mContext)){
                fullscreenBt.setVisibility(View.VISIBLE);
            }
        }else{
            fullscreenBt.setVisibility(View.GONE);
        }
    }

    public void showMore(boolean show) {
        Log.v("LEM", "showMore showMore show=" + show);
        if (show) {
            moreText.setVisibility(View.VISIBLE);
        } else {
            moreText.setVisibility(View.GONE);
        }
    }


    /**
     * Swaps the top compound drawable between the normal and highlighted praise icons and
     * refreshes the count from videoData, so videoData must already be set. Outside intern mode it
     * only hides the praise view and leaves hadPraise as it was.
     */
    private void setHadPraise(boolean had) {
        if(isIntern){//校内版才能点赞
            if (!had) {
                Drawable drawable = mContext.getResources().getDrawable(R.drawable.noah_clipvideo_praise_n);
                // setCompoundDrawables draws a drawable only within its bounds, so they are set to
                // the drawable's minimum size first.
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                praiseText.setCompoundDrawables(null, drawable, null, null);

                hadPraise = false;
                setPraiseCount(videoData.getPraisecount());
            } else {
                Drawable drawable = mContext.getResources().getDrawable(R.drawable.noah_clipvideo_praise_h);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                praiseText.setCompoundDrawables(null, drawable, null, null);

                hadPraise = true;
                setPraiseCount(videoData.getPraisecount());
            }
        }else{
            showPraise(false);
        }
    }

    /**
     * Binding a record clears leftover praise animation views, applies the title, type, count and
     * praise state, starts the cover load and prepares the video. A null record only clears the
     * animation views.
     */
    public void setData(GradeVideosModel.Datas data) {
        videoData = data;
        praiseAnimRootLayout.removeAllViews();
        if (videoData != null) {
            exoPlayerView2.setVideoName(videoData.getCovertitle());
            exoPlayerView2.setVideoType(videoData.getVideotype());
            setPraiseCount(videoData.getPraisecount());

            // Only an explicit "0" means not praised; null, an empty string or any other value
            // such as "1" is treated as praised.
            if (!TextUtils.isEmpty(videoData.getIspraise()) && videoData.getIspraise().equals("0")) {
                setHadPraise(false);
            } else {
                setHadPraise(true);
            }

            final ImageView coverimg = exoPlayerView2.getCoverImage();
            final View converroot = exoPlayerView2.getCoverContainer();
            // Loads the cover into blurImage; on success the listener also blurs the bitmap, puts
            // the blur on both blurImage and the cover container, and shows the unblurred bitmap
            // as the cover image.
            Glide.with(mContext)
                    .asBitmap()
                    .load(videoData.getImageurl())
                    .apply(new RequestOptions().format(DecodeFormat.PREFER_ARGB_8888))
                    .listener(new RequestListener<Bitmap>() {
                        @Override
                        public boolean onLoadFailed(GlideException e, Object o, Target<Bitmap> target, boolean b) {
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Bitmap resource, Object o, Target<Bitmap> target, DataSource dataSource, boolean b) {
                            if (resource != null) {

                                // Uses blurImage's size at the moment of the callback; before the
                                // first layout pass these are 0.
                                Bitmap bmp = ImageUtils.blurBitmap2(mContext, resource, Utils.isPorScreen(mContext), blurImage.getWidth(), blurImage.getHeight());
                                blurDrawable = new BitmapDrawable(bmp);
                                blurImage.setBackground(blurDrawable);
                                converroot.setBackground(blurDrawable);
                                coverimg.setImageDrawable(new BitmapDrawable(resource));

                            }
                            // Returning false lets Glide still deliver the bitmap into blurImage
                            // as its image, beside the background set here.
                            return false;
                        }
                    }).into(blurImage);

            // Prepared after the cover load has been queued, so with autoPlay the player starts
            // right after the cover request is made.
            readyVideo();
        }
    }


    /**
     * Both branches check the current visibility first, so repeated calls neither restart the
     * animation nor stop it twice.
     */
    public void showTisAnim(boolean show) {
        Log.v("LEM", "setOnPlayPositionListener showTisAnim show=" + show);
        if (show) {
            if (flingertisRoot.getVisibility() != View.VISIBLE) {
                flingertisRoot.setVisibility(View.VISIBLE);
                upTisAnim.startAnim();
            }
        } else {
            if (flingertisRoot.getVisibility() == View.VISIBLE) {
                // INVISIBLE rather than GONE keeps the tip's space in the layout.
                flingertisRoot.setVisibility(View.INVISIBLE);
                upTisAnim.stopAnim();
            }

        }
    }

    /**
     * -1 means no explicit seek. After a hide pause on a video that has not ended, -1 resumes with
     * play(); after an end or a non-hide pause, -1 replays from the start; any other position
     * plays from there. Example: a paused, unfinished video given 30000 plays from 30 s.
     */
    public void startPlayVideo(long position) {
        Log.v("LEM", "startPlayVideo isPauseByHide=" + isPauseByHide+"--isPlayEnd="+isPlayEnd+"---position="+position);
        if (blurDrawable != null) {
            blurImage.setBackground(blurDrawable);
        }
        showTisAnim(false);
        if (isPauseByHide) {
            if (isPlayEnd) {
                if (position == -1)
                    exoPlayerView2.replay();
                else
                    exoPlayerView2.play(position);
            } else {
                if (position == -1)
                    exoPlayerView2.play();
                else
                    exoPlayerView2.play(position);
            }
        } else {
            if (position == -1)
                exoPlayerView2.replay();
            else
                exoPlayerView2.play(position);
        }
        // In every branch the ended flag is cleared and the cover and button are hidden at once,
        // without waiting for STATE_READY, and the wake-lock loop starts.
        isPlayEnd = false;
        showCover(false);
        showPlayBt(false);
        startHoldWakeup();

    }

    /**
     * ishide true leaves the play button showing, plus the cover if playback had ended; ishide
     * false shows the cover and hides the button, so the next startPlayVideo(-1) replays from the
     * start.
     */
    public void pauseVideo(boolean ishide, int viewindex) {
        isPauseByHide = ishide;
        exoPlayerView2.pause();
        // videoData must be non-null here, because this log line reads its title.
        Log.v("LEM", "pauseVideo readyVideo ishide=" + ishide+"----videoData.getCovertitle()="+videoData.getCovertitle());
        if (isPauseByHide) {
            if (isPlayEnd)
                showCover(true);

            showPlayBt(true);
        } else {
            showCover(true);
            showPlayBt(false);
        }
        stopHoldWakeup();

    }

    /**
     * Stops the wake-lock loop, releases the player, stops every praise animation still listed and
     * hides the tip animation, then removes all the animation views.
     */
    public void releaseVideo() {
        stopHoldWakeup();
        exoPlayerView2.releasePlayer();
        for (int i = 0; i < doPraiseAnims.size(); i++) {
            DoPraiseAnim doPraiseAnim = doPraiseAnims.get(i);
            if (doPraiseAnim != null) doPraiseAnim.stopAnim();
        }
        showTisAnim(false);

        praiseAnimRootLayout.removeAllViews();


    }


    public long getPosition() {
        return exoPlayerView2.getPosition();
    }

    /**
     * Stores mode, origin, intern flag, autoplay and list position, then applies button
     * visibility. autoPlay is read only by the next readyVideo, so this must come before setData
     * for it to apply.
     */
    public void setState(int mode, int frommode, int position,boolean isintern, boolean autoplay) {
        currentMode = mode;
        fromMode = frommode;
        isIntern = isintern;
        autoPlay = autoplay;
        mPostion = position;
        showUI();

    }

    /**
     * Intern with neither mode equal to 1: more and full-screen follow currentMode != 2, and
     * praise is shown. Otherwise more is hidden, full-screen follows currentMode != 2, and praise
     * is asked for only when a mode is 1. Example: intern with currentMode 1 hides more and shows
     * full-screen (in portrait) and praise.
     */
    private void showUI() {
        //根据模式控制更多、全屏和点赞按钮的显示
        Log.v("LEM","showUI currentMode="+currentMode+"---isIntern="+isIntern+"--fromMode="+fromMode);
        if(isIntern){
            if(currentMode != 1 && fromMode != 1){
                if(currentMode != 2){
                    showFullScreenBt(true);
                    showMore(true);
                }else{
                    showMore(false);
                    showFullScreenBt(false);
                }
                showPraise(true);
                return;
            }
        }
        showMore(false);

        if(currentMode != 2){
            showFullScreenBt(true);
        }else{
            showFullScreenBt(false);
        }

        if(currentMode == 1||fromMode == 1){
            showPraise(true);
        }else{
            showPraise(false);
        }

    }

    private void showPlayBt(boolean show) {
        Log.v("LEM", "showPlayBt readyVideo show=" + show);
        if (show) {
            playAndPauseBt.setVisibility(View.VISIBLE);
        } else {
            playAndPauseBt.setVisibility(View.GONE);
        }
    }

    private void showCover(boolean show) {
        Log.v("LEM", "showCover readyVideo show=" + show);
        exoPlayerView2.showCover(show);
    }

    private void setVisibilityListener(ClipVideoPlayerControlView.VisibilityListener listener) {
        if (exoPlayerView2 != null) {
            exoPlayerView2.setVisibilityListener(listener);
        }
    }

    //播放进度变化监听
    private void setOnPlayPositionListener(ClipVideoPlayerControlView.OnPlayPositionListener ls) {
        if (exoPlayerView2 != null) {
            exoPlayerView2.setOnPlayPositionListener(ls);
        }
    }

    /**
     * Prepares only when the record has a non-empty URL, and otherwise leaves the player as it is.
     * With autoPlay the UI switches to the playing state right away instead of waiting for
     * STATE_READY.
     */
    private void readyVideo() {
        if(videoData != null && !TextUtils.isEmpty(videoData.getVideourl())){
            Log.v("LEM", "readyVideo ---autoPlay=" + autoPlay+"----videoData.getVideourl()="+videoData.getVideourl()+"----videoData.getCovertitle()="+videoData.getCovertitle());
            Samples.Sample ss = new Samples.Sample(null, videoData.getVideourl());
            exoPlayerView2.setSample(ss, autoPlay);
            if (autoPlay) {
                startHoldWakeup();
                showPlayBt(false);
                showCover(false);
            }
        }

    }

    /**
     * Order matters: the layout must be inflated before findView looks up its children, and
     * findView must run before setListener attaches listeners to them.
     */
    private void init(Context context) {
        mContext = context;
        mMoveDector = new GestureDetector(mContext, new MyGestureDetector());
        LayoutInflater.from(getContext()).inflate(getLayout(), this, true);

        findView();
        setListener();
    }

    private int getLayout() {
        return R.layout.noah_clipvideo_view_playeritem;
    }

    private void findView() {
        praiseText = (TextView) findViewById(R.id.praise);
        moreText = (TextView) findViewById(R.id.more);
        exoPlayerView2 = (ClipVideoExoPlayerView) findViewById(R.id.player);
        playAndPauseBt = (ImageView) findViewById(R.id.playorpause);
        blurImage = (ImageView) findViewById(R.id.blurimage);
        flingertisRoot = (RelativeLayout) findViewById(R.id.flingertis);
        flingeranimImg = (ImageView) findViewById(R.id.flingeranim);
        rootLayout = (RelativeLayout) findViewById(R.id.root);
        praiseAnimRootLayout = (RelativeLayout) findViewById(R.id.praiseanimroot);
        fullscreenBt = (TextView)findViewById(R.id.fullscreen);


        // The tip views belong to the player view's own layout, so tips appear inside the player.
        tipAnimImg = exoPlayerView2.getTipImage();
        tipTextView = exoPlayerView2.getTipTextView();
        tipContainer = exoPlayerView2.getTipsRoot();
        // The loading animation draws into the same tip image that the error states give an
        // exception background, which is why each error branch stops it first.
        videoLoadingAnim = new VideoLoadingAnim(null);
        videoLoadingAnim.setShowView(tipAnimImg);

        upTisAnim = new UpTisAnim(null);
        upTisAnim.setShowView(flingeranimImg);
    }

    private void setListener() {
        // Called on playback progress. With duration 60000 and position 56000, 4000 < 5000 shows
        // the tip; the visibility check keeps later ticks from counting it again while it stays
        // shown.
        setOnPlayPositionListener(new ClipVideoPlayerControlView.OnPlayPositionListener() {
            @Override
            public void onPlay(long duration, long position) {
                //距结束不足5秒且提示次数未达上限时显示提示动画
                if (duration > 0 && duration - position < 5000 && !isTipsAnimShowing() &&!PreferencUtils.getTisState(mContext)) {
                    showTisAnim(true);
                    tipsCount++;
                    //提醒达到上限 记录状态
                    if(tipsCount>=TIPS_VIDEO_COUNT){
                        PreferencUtils.saveTisState(mContext,true);
                    }
                }
            }
        });


        //播放按钮监听
        playAndPauseBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button always passes -1, so whether playback resumes or replays depends on
                // isPauseByHide and isPlayEnd.
                startPlayVideo(-1);
                //用户点击播放
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onPlayStateByUser(true);
                }
            }
        });

        //赞
        praiseText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.v("LEM", "PlayerAdpter praiseText");
                long time = System.currentTimeMillis();
                // Clicks less than 1000 ms after the last praise or more click are dropped.
                if (Math.abs(time - clickTime) > 1000) {
                    clickTime = time;

                    if (mOnItemClickListener != null) {
                        // When offline the local praise state is not toggled, but the host is
                        // still called with the unchanged hadPraise value.
                        if(NetUtil.isNetConnect(mContext)){
                            hadPraise = !hadPraise;
                            if (hadPraise) {
                                // The record is updated before setHadPraise so that it shows the
                                // new count; e.g. 7 becomes 8 on praise and goes back to 7 on
                                // un-praise.
                                videoData.setPraisecount(videoData.getPraisecount() + 1);
                                videoData.setIspraise("1");

                                // The animation starts at the button's position within its parent.
                                showPraiseAnim((int) v.getX(), (int) v.getY());
                            } else {
                                videoData.setPraisecount(videoData.getPraisecount() - 1);
                                videoData.setIspraise("0");
                            }
                            setHadPraise(hadPraise);
                        }

                        mOnItemClickListener.onPraiseClick(PlayerItemView.this, hadPraise);
                    }
                }
            }
        });

        //更多
        moreText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                long time = System.currentTimeMillis();
                if (Math.abs(time - clickTime) > 1000) {
                    clickTime = time;
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.onMoreClick(PlayerItemView.this);
                    }
                }

            }
        });

        fullscreenBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mOnItemClickListener!=null){
                    mOnItemClickListener.onFullScreenClick();
                }
            }
        });

        //播放器事件监听
        exoPlayerView2.setEventListener(playerEventListener);

        //控制条显示隐藏监听
        setVisibilityListener(new ClipVideoPlayerControlView.VisibilityListener() {
            @Override
            public void onVisibilityChange(int visibility) {
                // Showing the bar brings back full-screen (portrait only) and re-runs showUI;
                // hiding it hides full-screen, praise and more directly. In both cases the
                // isShowControlBar update is rescheduled 500 ms out, replacing any pending one.
                if (visibility == View.VISIBLE) {
                    if(Utils.isPorScreen(mContext)){
                        fullscreenBt.setVisibility(View.VISIBLE);
                    }
                    wakeupLockHandler.removeMessages(MSG_DELAY_SETTING_VISIABLE);
                    Message msg = wakeupLockHandler.obtainMessage(MSG_DELAY_SETTING_VISIABLE);
                    msg.what = MSG_DELAY_SETTING_VISIABLE;
                    // arg1 carries the new visibility to the handler: 1 means shown, 0 means
                    // hidden.
                    msg.arg1 = 1;
                    wakeupLockHandler.sendMessageDelayed(msg, 500);
                    showUI();
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.onControlBarVisbility(true);
                    }
                } else {
                    fullscreenBt.setVisibility(View.GONE);
                    wakeupLockHandler.removeMessages(MSG_DELAY_SETTING_VISIABLE);
                    Message msg = wakeupLockHandler.obtainMessage(MSG_DELAY_SETTING_VISIABLE);
                    msg.what = MSG_DELAY_SETTING_VISIABLE;
                    msg.arg1 = 0;
                    wakeupLockHandler.sendMessageDelayed(msg, 500);
                    praiseText.setVisibility(View.GONE);
                    moreText.setVisibility(View.GONE);
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.onControlBarVisbility(false);
                    }
                }
            }
        });
    }

    /**
     * Acts only while a tip is showing: it returns the item to the paused look with cover and play
     * button, so the user can start again, and hides the tip.
     */
    public void setReconnectNetWork() {
        if (tipContainer.getVisibility() == View.VISIBLE) {
            Log.v("LEM","setReconnectNetWork");
            showCover(true);
            showPlayBt(true);
            tipContainer.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The detector sees every event before the children do, so gestures are recognised even
        // over the buttons; dispatch still continues, so button clicks also fire, which is why tap
        // handling skips the button areas.
        mMoveDector.onTouchEvent(ev);
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Only single taps and double taps act; onDown returns true so the detector keeps tracking the
     * rest of the gesture.
     */
    private class MyGestureDetector extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onDown(MotionEvent e) {
            Log.v("LEM", "onDown");
            return true;
        }

        @Override
        public void onShowPress(MotionEvent e) {

        }

        /**
         * The tap action is posted one double-tap timeout later instead of run here, so that onDoubleTap can
         * cancel it. Taps within 500 ms after a double tap are ignored, so a quick extra tap does
         * not toggle playback.
         */
        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            long time = System.currentTimeMillis();
            //双击需要间隔时长
            if (Math.abs(time - doubleClickTime) < 500) {
                return super.onSingleTapUp(e);
            }

            boolean visibilyePlayBt = true;
            Log.v("LEM", "onSingleTapUp -----" + Utils.isInViewRect2(e, exoPlayerView2.getControllerTimeBar()));
            // The play button's area is skipped only while the button is visible, so its hidden
            // area does not block taps.
            if (playAndPauseBt.getVisibility() == View.VISIBLE) {
                visibilyePlayBt = !Utils.isInViewRect(e, playAndPauseBt);
            }

            //排除有效区域
            if (!Utils.isInViewRect(e, moreText) &&
                    !Utils.isInViewRect(e, praiseText) &&
                    visibilyePlayBt &&
                    !Utils.isInViewRect2(e, exoPlayerView2.getControllerTimeBar()) &&
                    !Utils.isInViewRect(e,fullscreenBt)) {
                // Removing before posting keeps at most one tap pending, so rapid taps produce a
                // single toggle.
                wakeupLockHandler.removeMessages(MSG_DELAY_RESPONE_SINGLE_CLICK);
                wakeupLockHandler.sendEmptyMessageDelayed(MSG_DELAY_RESPONE_SINGLE_CLICK, ViewConfiguration.getDoubleTapTimeout());
            }
            return super.onSingleTapUp(e);
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            return true;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            return true;
        }


        @Override
        public void onLongPress(MotionEvent e) {
        }


        @Override
        public boolean onDoubleTap(MotionEvent e) {
            Log.v("LEM", "onDoubleTap");

            // Outside intern mode a double tap does nothing, and the toggle queued by its first
            // tap is not cancelled, so it still runs.
            if (isIntern) {
                wakeupLockHandler.removeMessages(MSG_DELAY_RESPONE_SINGLE_CLICK);

                //排除点赞、更多和控制条有效区域,默认点赞区域
                if (!Utils.isInViewRect(e, moreText) &&
                        !Utils.isInViewRect(e, praiseText) &&
                        !Utils.isInViewRect2(e, exoPlayerView2.getControllerTimeBar())) {

                    //点赞
                    if (mOnItemClickListener != null && !hadPraise) {
                        hadPraise = !hadPraise;
                        if (hadPraise) {
                            videoData.setPraisecount(videoData.getPraisecount() + 1);
                            videoData.setIspraise("1");
                            setHadPraise(hadPraise);
                            mOnItemClickListener.onPraiseClick(PlayerItemView.this, hadPraise);
                        }
                    }

                    showPraiseAnim((int) e.getX(), (int) e.getY());
                }
                // Recorded after handling, so the single-tap guard ignores taps for the next 500
                // ms.
                doubleClickTime = System.currentTimeMillis();
            }

            return true;
        }

        @Override
        public boolean onDoubleTapEvent(MotionEvent e) {
            return super.onDoubleTapEvent(e);
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            return true;
        }

    }

    /**
     * Each praise gets its own ImageView and animation, so overlapping praises animate
     * independently and each removes only its own view when it ends.
     */
    private void showPraiseAnim(int x, int y) {
        ImageView imageView = new ImageView(mContext);
        DoPraiseAnim doPraiseAnim = new DoPraiseAnim(new BaseFrameAnim.OnPlayAnimStateListener() {
            @Override
            public void onPlayEnd(BaseFrameAnim anim) {
                praiseAnimRootLayout.removeView(imageView);
                doPraiseAnims.remove(anim);
            }
        });
        doPraiseAnim.setShowView(imageView);
        doPraiseAnim.startAnim();
        doPraiseAnims.add(doPraiseAnim);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);

        // The image sits 180 px above and 14 px left of the touch, with both margins clamped at 0;
        // e.g. a tap at (100, 150) gives top 0 and left 86.
        lp.topMargin = y - 180 > 0 ? y - 180 : 0;
        lp.leftMargin = x - 14 > 0 ? x - 14 : 0;
        praiseAnimRootLayout.addView(imageView, lp);
    }


    /**
     * Clearing before posting keeps one 10-second tick queued; each tick re-acquires the wake lock
     * and posts the next while holdWakeup stays true.
     */
    private void startHoldWakeup() {
        holdWakeup = true;
        wakeupLockHandler.removeMessages(MSG_CHECK_WAKEUP);
        wakeupLockHandler.sendEmptyMessageDelayed(MSG_CHECK_WAKEUP, 10000);
    }

    /**
     * Clearing both the flag and the queued tick ends the loop; a tick already being handled sees
     * the flag false and does not post again.
     */
    private void stopHoldWakeup() {
        holdWakeup = false;
        wakeupLockHandler.removeMessages(MSG_CHECK_WAKEUP);
    }

    /**
     * Built with the no-argument constructor, so messages run on the looper of the thread that
     * constructs the view, the same thread that works with these views.
     */
    private Handler wakeupLockHandler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            switch (msg.what) {
                case MSG_CHECK_WAKEUP:
                    if (holdWakeup) {
                        WakeUtils.wakeLockAcquire(mContext);
                        startHoldWakeup();
                    }
                    break;
                case MSG_DELAY_SETTING_VISIABLE:
                    if (msg.arg1 == 1) {
                        isShowControlBar = true;
                    } else {
                        isShowControlBar = false;
                    }
                    break;
                case MSG_DELAY_RESPONE_SINGLE_CLICK:
                    // isShowControlBar follows every bar visibility change 500 ms late, while a
                    // tap is handled one double-tap timeout after it happens. So a tap that makes the bar appear
                    // still sees the old false value here and neither pauses nor plays.
                    if (isShowControlBar) {
                        Log.v("LEM", "readyVideo exoPlayerView2.setOnClickListener playAndPauseBt.getVisibility()=" + playAndPauseBt.getVisibility());
                        if (playAndPauseBt.getVisibility() != View.VISIBLE) {
                            // A tap while playing (button hidden) pauses as a hide pause and
                            // reports false to the host; a tap while paused (button shown) resumes
                            // through startPlayVideo(-1) and reports true.
                            pauseVideo(true, mPostion);
                            if (mOnItemClickListener != null) {
                                mOnItemClickListener.onPlayStateByUser(false);
                            }
                        } else {
                            startPlayVideo(-1);
                            if (mOnItemClickListener != null) {
                                mOnItemClickListener.onPlayStateByUser(true);
                            }
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    };

}
