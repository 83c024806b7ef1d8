/*
 * Shows a video in a movable, pinch-resizable window with a controller overlay, an optional
 * lecture panel and an HDMI logo loop. The constructor inflates views, adds the window and
 * registers two receivers, then sets the URI directly or after the file parser finishes. Player
 * callbacks size the window, build the controller and report dot times, which raise a blinking
 * exercise button. Opening an exercise or flash hides the video window, and broadcasts or close
 * controls bring it back and resume playback after a delay. Resizing, full-screen, lecture and
 * logo placement all share the wp parameters, and releasePlayer ends the life cycle.
 */
package com.dortevio.haidianvideo;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.AbsoluteSizeSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnKeyListener;
import android.view.View.OnTouchListener;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.AbsoluteLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.rendalin.android.api.StatWrapper;
import com.dortevio.fileparse.FileParse;
import com.dortevio.knowledge.R;
import com.dortevio.mathmodel.MathModelView;
import com.dortevio.microvideo.engine.MicroVideoPaperContent;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import org.xml.sax.XMLReader;

/**
 * The three Handlers are created with the no-argument constructor, so they deliver on the looper
 * of the thread that constructs this object, and that thread must have one. View and window calls
 * made from their messages run on that thread too.
 */
public class FloatMediaPlayer {
    private static final float MIN_SCALE = 0.65f;

    /**
     * Zoom factor last applied by setZoomScale. onScale computes each new target as the gesture's
     * factor times this value, so it accumulates across pinch events and across gestures.
     */
    private float mActualScale = 1.0f;
    private static final int SCALE_UPDATADELAY = 1;
    private AvyVideoPlayer mPlayer;

    private LinearLayout playercontainer;

    private static int SCREEN_HEIGHT = 0;
    private static int SCREEN_WIDTH = 0;
    private int VIEW_WIDTH = 0;
    private int VIEW_HEIGHT = 0;
    private int VIEW_X = 0;
    private int VIEW_Y = 0;

    private static int VIDEO_W;
    private static int VIDEO_H;

    private int touchX = 0;
    private int touchY = 0;

    private WindowManager wm;
    private WindowManager lectureWm;
    private LayoutParams wp;
    private LayoutParams lectureWp;
    private int startX = 0;
    private int startY = 0;
    private int lastX = 0;
    private int lastY = 0;

    private ScaleGestureDetector scaleDetector = null;
    private GestureDetector mMoveDector = null;

    private View rootView;
    private View lectureView;
    private TextView lectureTextView;
    private TextView lectureTitle;

    private RelativeLayout videoContainer;

    private Object mLock = new Object();

    private boolean mMin = false;

    /**
     * True once a pinch has grown the window to the VIDEOWIDTH_MAX limit, which makes onScale
     * ignore further enlarging. It is separate from isFullScreen, which tracks the full-screen
     * mode entered through turnToLarge.
     */
    private boolean mFullScreen;
    /**
     * Set while a pinch is in progress, by onScaleBegin or onScale. It is cleared by
     * MSG_SHOW_WINDOW once the delayed window update after the gesture runs.
     */
    private boolean isScaleTouch = false;
    private boolean isScrollTouch = false;

    /**
     * Zoom centre in screen pixels, taken from the window centre when a pinch begins; setZoomScale
     * keeps the resized window centred on it. changeScreenSize resets both to 0.
     */
    private static float mZoomX = 0;
    private static float mZoomY = 0;

    private MovieControllerOverlay mController;

    private FileParse.DotTimeInfo mDotTimeInfo;
    private FileParse.ImageInfoData mImageInfoData;

    private static final int MSG_UPDATECONTAINER = 2;

    private static final int MSG_UPDATEPROGRESS = 3;

    private static final int MSG_ADDSUBJECT = 5;
    private static final int MSG_DELAYREPALY = 10;
    private static final int MSG_GOTOEXERSICE = 6;
    private static final int MSG_NOTTOEXERSICE_REPLAY = 7;
    private static final int MSG_SHOW_WINDOW = 4;

    private static final int MSG_TURN_LARGE = 8;
    private Dialog mathDialog;
    private static final int MSG_TURN_SMALL = 9;

    /**
     * Scratch directory that releasePlayer empties through deleteAllFile; deletion is limited to
     * paths containing this prefix.
     */
    private static final String BASEPATH = "/tmp/avyvideoplay/";

    private boolean isPortScreen;

    private ProgressBar progresswaitBar;
    private ImageView exercise;
    private ArrayList<AvyVideoPlayer.DotTimeDetail> mDetails = new ArrayList<AvyVideoPlayer.DotTimeDetail>();

    private Bitmap exerciseBmp;

    private int[] dotTime = new int[2];

    public static final String VIDEOEND = "end";
    public static final String VIDEOSTART = "start";

    private int videoHeight = 0;
    private int videoWidth = 0;

    /**
     * Remembers that onSeekStart paused a playing video, so that onSeekEnd resumes it. A seek
     * begun while paused leaves playback paused.
     */
    private boolean stopBySeek = false;

    private OnShutDownListener shutDownListener;
    private OnStartPlayListener startPlayListener;
    private OnModeChangeListener modeChangeListener;
    private OnPlayCompleteListener completeListener;

    private boolean isHDSP = false;

    /**
     * Index into mDotTimeInfo.itemlist of the dot most recently reached or tapped. MSG_ADDSUBJECT
     * and gotoExersice read it, so it must be set before either runs.
     */
    private int subjectIndex = 0;

    private boolean hasLecture = false;
    private MathModelView mathView;

    /**
     * Width limits for pinch resizing. The constructor replaces the maximum with the requested
     * width, and setZoomScale derives the matching height limits from the video aspect ratio.
     */
    private int VIDEOWIDTH_MAX = 768;
    private int VIDEOWIDTH_MIN = 540;

    /**
     * Set by releaseThisForPlayOther, so that progress, exercise and mode-change messages already
     * queued do nothing once the player is gone.
     */
    private boolean isRelease = false;

    private boolean isShowingLecture = false;

    private Resources res;

    /**
     * Pushes the current wp to the WindowManager when SCALE_UPDATADELAY arrives. The null checks
     * let a late message be dropped after teardown.
     */
    private Handler scaleHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case SCALE_UPDATADELAY:
                if (wm != null && rootView != null && wp != null) {
                    wm.updateViewLayout(rootView, wp);
                }
                break;

            }
        }
    };

    /**
     * Dispatches work deferred from callbacks: progress polling, post-pinch window updates, the
     * exercise button, exercise or flash launch, full-screen switching and delayed resume.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case MSG_UPDATECONTAINER:
                break;

            // Each setProgress call re-posts this message 100 ms later, so progress keeps
            // refreshing until onHidden removes it or the player is released.
            case MSG_UPDATEPROGRESS:
                if (!isRelease) {
                    setProgress();
                }
                break;

            // Posted 300 ms after a pinch ends. During the pinch only the player view was resized;
            // this applies wp to the real window and re-shows the lecture panel and logo.
            case MSG_SHOW_WINDOW:
                isScaleTouch = false;
                updateRootViewLayout();
                break;

            // Raised by onInDotTime when playback reaches a dot. It hides any current button,
            // picks an icon for the dot's kind, places the button at the right edge and blinks it.
            case MSG_ADDSUBJECT:
                if (mPlayer != null && exercise != null && exercise.getVisibility() == View.VISIBLE) {
                    exercise.setVisibility(View.INVISIBLE);
                }

                // Subject and multi-question dots use one icon, and flash types 1 and 12 share
                // another. For any other flash type the previous bitmap is kept; the old bitmap is
                // recycled only when a new one replaces it.
                if (mDotTimeInfo.itemlist.get(subjectIndex).isMul || mDotTimeInfo.itemlist.get(subjectIndex).isSubject) {
                    if (exerciseBmp != null) {
                        exerciseBmp.recycle();
                    }
                    exerciseBmp = BitmapFactory.decodeResource(resContext.getResources(), 2131101075);
                } else {
                    if (mDotTimeInfo.itemlist.get(subjectIndex).mExtendFlash.type == 1) {
                        if (exerciseBmp != null) {
                            exerciseBmp.recycle();
                        }
                        exerciseBmp = BitmapFactory.decodeResource(resContext.getResources(), 2131101074);
                    } else if (mDotTimeInfo.itemlist.get(subjectIndex).mExtendFlash.type == 12) {
                        if (exerciseBmp != null) {
                            exerciseBmp.recycle();
                        }
                        exerciseBmp = BitmapFactory.decodeResource(resContext.getResources(), 2131101074);
                    }
                }
                exercise.setBackgroundDrawable(new BitmapDrawable(exerciseBmp));
                Log.v("LEM", "MSG_ADDSUBJECT22222222222222");
                if (mPlayer != null) {
                    mPlayer.invalidate();
                }

                // The button is 112 px wide, with its height from the bitmap's aspect, 50 px from
                // the right edge and vertically centred. Example: a 200x100 bitmap in a 1280x800
                // window gives 112x56 at x=1118, y=372.
                int bitH = exerciseBmp.getHeight();
                int bitW = exerciseBmp.getWidth();
                int screenWidth = wp.width;
                int screenHeight = wp.height;
                int btW = 112;
                int btH = btW * bitH / bitW;
                int x = screenWidth - btW - 50;
                int y = (screenHeight - btH) / 2;
                AbsoluteLayout.LayoutParams lp = new AbsoluteLayout.LayoutParams(btW, btH, x, y);
                exercise.setLayoutParams(lp);

                // Blinks from 10% to full opacity in 500 ms halves. Eight reversing repeats make
                // nine runs, about 4.5 s in total, after which the listener below decides
                // visibility.
                AlphaAnimation alphaAnimation = new AlphaAnimation(0.1f, 1.0f);
                alphaAnimation.setDuration(500);
                alphaAnimation.setRepeatCount(8);
                alphaAnimation.setRepeatMode(AlphaAnimation.REVERSE);
                exercise.setAnimation(alphaAnimation);
                alphaAnimation.start();
                alphaAnimation.setAnimationListener(new AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }

                    // At the end the button stays visible only if the user has not tapped it, and
                    // MSG_NOTTOEXERSICE_REPLAY hides it 2 s later. Removing the message first
                    // keeps a single pending hide.
                    @Override
                    public void onAnimationEnd(Animation animation) {
                        if (!clickedExersice) {
                            exercise.setVisibility(View.VISIBLE);
                        }
                        mHandler.removeMessages(MSG_NOTTOEXERSICE_REPLAY);
                        mHandler.sendEmptyMessageDelayed(MSG_NOTTOEXERSICE_REPLAY, 2000);
                    }
                });

                // Cleared for each dot, so a tap on an earlier dot's button does not suppress this
                // one.
                clickedExersice = false;

                // A tap pauses playback, opens the exercise or flash for subjectIndex and cancels
                // the pending auto-hide. clickedExersice stops the blink's end from showing the
                // button again.
                exercise.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (exercise != null) {
                            Log.v("LEM", "exercise.setOnClickListener");
                            exercise.setVisibility(View.INVISIBLE);
                        }
                        if (mPlayer != null) {
                            mPlayer.pause();
                            if (mController != null) {
                                mController.showPaused();
                            }
                        }
                        gotoExersice();
                        mHandler.removeMessages(MSG_NOTTOEXERSICE_REPLAY);
                        clickedExersice = true;
                    }
                });
                break;
            // Auto-hide for a button that was not tapped.
            case MSG_NOTTOEXERSICE_REPLAY:
                if (mPlayer != null && exercise != null) {
                    exercise.setVisibility(View.INVISIBLE);
                }
                break;
            // Posted 100 ms after a dot is tapped on the seek bar, following the seek and pause;
            // skipped once the player is released.
            case MSG_GOTOEXERSICE:

                if (!isRelease) {
                    gotoExersice();
                }
                break;

            // Mode switches arrive here 100 ms after onModeChange has already flipped the
            // controller's full-screen state.
            case MSG_TURN_LARGE:
                if (!isRelease) {
                    turnToLarge();
                }
                break;
            case MSG_TURN_SMALL:
                if (!isRelease) {
                    turnToSmall();
                }
                break;
            // Resumes playback and the controller's playing state after an exercise or flash
            // closes. Callers post it after re-adding the video window.
            case MSG_DELAYREPALY:
                if (mPlayer != null) {
                    mPlayer.play();
                }
                if (mController != null) {
                    mController.showPlaying();
                }
                break;
            }
        };
    };

    public void setOnStartPlayListener(OnStartPlayListener ls) {
        startPlayListener = ls;
    }

    public void setOnShutDownListener(OnShutDownListener ls) {
        shutDownListener = ls;
    }

    public void setOnModeChangeListener(OnModeChangeListener ls) {
        modeChangeListener = ls;
    }

    public void setOnPlayCompleteListener(OnPlayCompleteListener ls) {
        completeListener = ls;
    }

    /**
     * The requested size is clamped to the display when it is larger or negative, and a negative x
     * or y later makes onResizedComplete centre the window. With parsefile false the caller must
     * supply parse results through setFileParams. With parsefile true and a file the parser
     * reports as HDSP, the URI is set only after parsing completes.
     */
    public FloatMediaPlayer(Context context, String path, int x, int y, int width, int height, boolean parsefile) {
        Log.v("LEM", "FloatMediaPlayer path=" + path);
        Log.v("LEM", "FloatMediaPlayer x=" + x);
        Log.v("LEM", "FloatMediaPlayer y=" + y);
        Log.v("LEM", "FloatMediaPlayer width=" + width);
        Log.v("LEM", "FloatMediaPlayer height=" + height);
        Log.v("LEM", "FloatMediaPlayer parsefile=" + parsefile);

        File file = new File(path);
        if (!file.exists()) {
            Log.v("LEM", "------------file is not exists!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
        }

        mContext = context;
        VIEW_HEIGHT = height;
        VIEW_WIDTH = width;
        // Taken before the clamp below, so the pinch upper limit equals the width the caller asked
        // for, even if that exceeds the screen.
        VIDEOWIDTH_MAX = width;
        VIEW_X = x;
        VIEW_Y = y;

        // Screen size is stored in static fields, so all instances share the last measured values;
        // gotoExersice and changeScreenSize refresh them. Example: width -1 on a 1280-wide screen
        // becomes 1280.
        SCREEN_WIDTH = context.getResources().getDisplayMetrics().widthPixels;
        SCREEN_HEIGHT = context.getResources().getDisplayMetrics().heightPixels;
        if (VIEW_HEIGHT > SCREEN_HEIGHT || VIEW_HEIGHT < 0) {
            VIEW_HEIGHT = SCREEN_HEIGHT;
        }
        if (VIEW_WIDTH > SCREEN_WIDTH || VIEW_WIDTH < 0) {
            VIEW_WIDTH = SCREEN_WIDTH;
        }

        // initview must run first: initwindow adds rootView and attaches touch handling to
        // mPlayer, and initview creates both.
        initview();
        initwindow();

        // Headset and HDMI plug broadcasts go to commonBR, which acts only on the HDMI action;
        // releasePlayer unregisters it.
        IntentFilter filter = new IntentFilter(Intent.ACTION_HEADSET_PLUG);
        filter.addAction("android.intent.action.HDMI_PLUG");
        mContext.registerReceiver(commonBR, filter);

        registerTestOverReceiver();

        // Reads the initial HDMI state, then loads the logo bitmap and corner holders that the
        // logo animation uses once the video size is known.
        isHDMIPluged = isHDMIInputed();
        initHDMIResource();

        preference = mContext.getSharedPreferences(NAME, Context.MODE_PRIVATE);
        // The spinner stays until OnStartPlay hides it.
        progresswaitBar.setVisibility(View.VISIBLE);
        if (parsefile) {
            mFileParse = new FileParse(mContext, path);
        }

        mUsrInfoStatistics = new UsrInfoStatistics(context);
        mStart = System.currentTimeMillis();
        mPath = path;

        // For HDSP files playback waits for the parser. The callback sets the URI and copies the
        // dot times and lecture data, and the early return skips the immediate setUri below.
        if (parsefile) {
            if (mFileParse != null && mFileParse.isHDSP()) {
                mFileParse.setOnProcessComplete(new FileParse.OnProcessComplete() {
                    @Override
                    public void onComplete() {
                        setUri(mPath);
                        mDotTimeInfo = mFileParse.getDotTimeInfo();
                        mImageInfoData = mFileParse.getImageInfoData();
                        isHDSP = mFileParse.isHDSP();
                        Log.v("LEM", "setOnProcessComplete mDotTimeInfo.itemlist.size()="
                                + mDotTimeInfo.itemlist.size());
                        Log.v("LEM", "setOnProcessComplete mImageInfoData.data=" + mImageInfoData.data);
                        // A lecture exists only when the parsed lecture HTML is non-empty;
                        // hasLecture controls the lecture button and panel.
                        if (mImageInfoData.data == null || mImageInfoData.data.equals("")) {
                            hasLecture = false;
                        } else {
                            hasLecture = true;
                        }
                    }
                });
                return;
            }
        }

        // Plain path, taken when there is no parser or the parser does not mark the file HDSP. Dot
        // and lecture data then stay unset unless setFileParams supplies them.
        Log.v("LEM", "FloatMediaPlayer mFileParse=" + mFileParse);
        setUri(path);
    }

    /**
     * Supplies parse results when the constructor did not wait for parsing. Without lecture text
     * the player view size is fixed by the current orientation: 768x600 in portrait, 1280x720 in
     * landscape. With lecture text it returns to the constructor's size. It calls mPlayer, so it
     * must run after construction.
     */
    public void setFileParams(FileParse.DotTimeInfo mInfo, FileParse.ImageInfoData mImageInfo, boolean ishdsp) {
        mDotTimeInfo = mInfo;
        mImageInfoData = mImageInfo;
        isHDSP = ishdsp;
        Log.v("LEM", "setFileParams mImageInfoData.data=");
        if (mImageInfoData.data == null || mImageInfoData.data.equals("")) {
            hasLecture = false;
            if (mContext.getResources().getConfiguration().orientation == android.content.res.Configuration.ORIENTATION_PORTRAIT) {
                isPortScreen = true;
            } else {
                isPortScreen = false;
            }

            if (isPortScreen) {
                mPlayer.setViewSize(768, 600);
            } else {
                mPlayer.setViewSize(1280, 720);
            }

        } else {
            hasLecture = true;
            mPlayer.setViewSize(VIEW_WIDTH, VIEW_HEIGHT);

        }
    }

    /**
     * Records the path for statistics, preferences and file naming, and forwards it to the player
     * when one exists. After release only the path changes.
     */
    private void setUri(String path) {
        mPath = path;
        if (mPlayer != null) {
            mPlayer.setUri(path);
        }
    }

    /**
     * Same as setUri(path), but also passes a start offset to the player.
     */
    private void setUri(String path, int offset) {
        mPath = path;
        if (mPlayer != null) {
            mPlayer.setUri(path, offset);
        }
    }

    /**
     * Context of a separate resource package. Every layout, view id and bitmap here is loaded
     * through it rather than through mContext.
     */
    private Context resContext;

    private Context mContext;

    /**
     * Inflates the video root, lecture and interactive layouts from the resource package and wires
     * the player into the root view. The lecture layout is chosen by the orientation at
     * construction time and is not re-inflated later.
     */
    private void initview() {
        try {
            // If the resource package is not installed, the exception is only printed and
            // resContext and res stay null.
            resContext = mContext.createPackageContext("com.dortevio.res", Context.CONTEXT_IGNORE_SECURITY);
            res = resContext.getResources();
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        LayoutInflater inflater = LayoutInflater.from(resContext);
        if (inflater != null) {
            rootView = inflater.inflate(res.getLayout(R.id.BaseQuickAdapter_dragging_support), null);
        }

        hdmImageView = (ImageView) rootView.findViewById(R.dimen.dp117);
        mPlayer = new AvyVideoPlayer(mContext);
        playercontainer = (LinearLayout) rootView.findViewById(R.dimen.custom_image_max_width_answer);

        // The player fills its container. turnToLarge later replaces these MATCH_PARENT params
        // with an explicit fitted size, and turnToSmall restores them.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);
        lp.gravity = Gravity.CENTER;
        playercontainer.addView(mPlayer, lp);
        videoContainer = (RelativeLayout) rootView.findViewById(2131165299);
        progresswaitBar = (ProgressBar) rootView.findViewById(R.dimen.custom_question_height);
        exercise = (ImageView) rootView.findViewById(2131165302);

        // avyListener receives the size, start, completion, error and dot-time callbacks. The
        // initial view size is the clamped constructor size.
        mPlayer.setListener(avyListener);
        mPlayer.setViewSize(VIEW_WIDTH, VIEW_HEIGHT);

        LayoutInflater inflater1 = LayoutInflater.from(resContext);
        if (inflater1 != null) {
            if (mContext.getResources().getConfiguration().orientation == android.content.res.Configuration.ORIENTATION_PORTRAIT) {
                lectureView = inflater1.inflate(res.getLayout(com.chad.library.R.id.BaseQuickAdapter_databinding_support),
                        null);
                isPortScreen = true;
            } else {
                lectureView = inflater1.inflate(res.getLayout(R.id.BalloonLoadingRenderer), null);
                isPortScreen = false;
            }
        }

        lectureTextView = (TextView) lectureView.findViewById(2131165321);
        lectureTitle = (TextView) lectureView.findViewById(R.dimen.dp1);
        isRelease = false;

        LayoutInflater inflater2 = LayoutInflater.from(resContext);
        if (inflater2 != null) {
            mathContainer = inflater2.inflate(res.getLayout(2131296297), null);

        }

        // Decoded up front so that turnToLarge and turnToSmall can size the exercise button before
        // any dot has been reached.
        exerciseBmp = BitmapFactory.decodeResource(resContext.getResources(), 2131101075);

    }

    /**
     * Builds window parameters for the video and lecture windows, adds the video window and routes
     * player touches to the gesture detector.
     */
    private void initwindow() {
        wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        lectureWm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);

        wp = new LayoutParams();
        lectureWp = new LayoutParams();

        // Top-left gravity makes wp.x and wp.y absolute offsets from the screen corner, which all
        // the position arithmetic here assumes. FLAG_NOT_FOCUSABLE leaves key input to the window
        // underneath.
        wp.gravity = Gravity.LEFT | Gravity.TOP;
        wp.format = PixelFormat.RGBA_8888;
        wp.flags |= LayoutParams.FLAG_NOT_FOCUSABLE;
        wp.flags |= LayoutParams.FLAG_HARDWARE_ACCELERATED;
        wp.flags |= LayoutParams.FLAG_FULLSCREEN;

        wp.type = LayoutParams.TYPE_APPLICATION;
        wp.width = VIEW_WIDTH;
        wp.height = VIEW_HEIGHT;
        wp.x = VIEW_X;
        wp.y = VIEW_Y;

        // This starting size is provisional; showLectureWM recomputes width, height and position
        // from wp before every add or update.
        lectureWp.gravity = Gravity.LEFT | Gravity.TOP;
        lectureWp.format = PixelFormat.RGBA_8888;
        lectureWp.flags |= LayoutParams.FLAG_NOT_FOCUSABLE;
        lectureWp.flags |= LayoutParams.FLAG_HARDWARE_ACCELERATED;

        lectureWp.type = LayoutParams.TYPE_APPLICATION;
        lectureWp.flags |= LayoutParams.FLAG_FULLSCREEN;
        lectureWp.width = VIEW_HEIGHT;
        lectureWp.height = 300;
        lectureWp.windowAnimations = android.R.style.Animation_Translucent;

        // The guard avoids adding a view that already has a parent, which WindowManager rejects.
        if (rootView.getParent() == null) {
            rootView.setBackgroundColor(0x00000000);
            wm.addView(rootView, wp);
        }

        // Both detectors report to the inner classes defined later in this class.
        scaleDetector = new ScaleGestureDetector(mContext, new MyScaleDetector());
        mMoveDector = new GestureDetector(mContext, new MyGestureDetector());

        // Consumes every touch on the player. On ACTION_UP a finished drag pushes wp and re-places
        // the lecture panel, and the HDMI logo is shown again. Every event then goes to the
        // gesture detector.
        mPlayer.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent e) {
                if (e.getAction() == MotionEvent.ACTION_UP) {
                    if (isScrollTouch) {
                        isScrollTouch = false;
                        wm.updateViewLayout(rootView, wp);
                        showLectureWM();
                    }
                    showLogo();
                }
                mMoveDector.onTouchEvent(e);
                return true;
            }
        });

    }

    /**
     * Last windowed size from the resize callback; getVideoShowWidth and getVideoShowHeight return
     * it.
     */
    private int initW = 0;
    private int initH = 0;

    private AvyListener avyListener = new AvyListener() {

        // Adopts the player's reported size as the window size unless in full-screen mode, and
        // records the start position for statistics. It then notifies the start listener, centres
        // the window if the constructor got a negative x or y, and re-places the lecture panel and
        // HDMI logo for the new size.
        @Override
        public void onResizedComplete(int width, int height) {
            if (!isFullScreen) {
                initW = width;
                initH = height;
                wp.width = width;
                wp.height = height;

            }
            mVideoStart = mPlayer.getPosition();
            if (startPlayListener != null) {
                startPlayListener.onStartPlay();
            }
            DisplayMetrics dm = new DisplayMetrics();
            dm = mContext.getResources().getDisplayMetrics();
            int screenwidth = dm.widthPixels;
            int screenheight = dm.heightPixels;
            // Example: a 640x360 window on a 1280x800 screen is centred at (320, 220).
            if (VIEW_X < 0 || VIEW_Y < 0) {
                wp.x = (screenwidth - width) / 2;
                wp.y = (screenheight - height) / 2;
            }

            if (rootView != null && wm != null) {
                wm.updateViewLayout(rootView, wp);
            }
            showLectureWM();
            initHDMILogoAnim(wp.width, wp.height);
            if (mPlayer != null) {
                if (isFullScreen) {
                } else {
                }
            }
        }

        // Any player error tears everything down; the shut-down listener is not called on this
        // path.
        @Override
        public void onError(int state, int what, int extra) {
            releasePlayer();
        }

        // Runs when playback begins. It sizes the view for the current mode, hides the spinner,
        // enables changeScreenSize through startPlay, builds the dot list and a fresh controller
        // overlay, and fills the lecture text.
        @Override
        public void OnStartPlay() {
            Log.v("LEM", "OnStartPlay");
            if (isFullScreen) {
                mPlayer.setViewSize(SCREEN_WIDTH, SCREEN_HEIGHT);
            } else {
                mPlayer.setViewSize(VIEW_WIDTH, VIEW_HEIGHT);
            }

            if (progresswaitBar != null) {
                progresswaitBar.setVisibility(View.GONE);
            }

            startPlay = true;

            if (mPlayer != null) {
                videoHeight = mPlayer.getVideoHeight();
                videoWidth = mPlayer.getVideoWidth();
            }
            int dotTime[] = null;
            // Dots exist only for HDSP content; FileParse.dotString2Int converts each dot string
            // before it goes to the player. Otherwise dotTime stays null and the controller gets
            // no dots.
            if (isHDSP) {
                dotTime = new int[mDotTimeInfo.num];
                Log.v("LEM", "mDotTimeInfo.itemlist.size()=" + mDotTimeInfo.itemlist.size());
                for (int i = 0; i < mDotTimeInfo.num; i++) {
                    dotTime[i] = FileParse.dotString2Int(mDotTimeInfo.itemlist.get(i).dotitem);
                    AvyVideoPlayer.DotTimeDetail mTemp1 = new AvyVideoPlayer.DotTimeDetail();
                    mTemp1.time = dotTime[i];
                    mTemp1.isChecked = false;
                    mDetails.add(mTemp1);
                }

                if (mPlayer != null) {
                    mPlayer.setDot(mDetails);
                }
            }

            // Any earlier controller view is removed so that a repeated start does not stack
            // overlays. The new controller gets the current wp and the dot times.
            if (mController != null && videoContainer != null) {
                videoContainer.removeView(mController.getView());
            }

            mController = new MovieControllerOverlay(mContext, wp, dotTime, true, hasLecture);
            if (videoContainer != null) {
                videoContainer.addView(mController.getView());
            }

            mController.setListener(controlListener);
            mController.setCanReplay(false);

            // Lecture HTML is appended, with imageGetter resolving images and mTagHandler
            // enlarging centred text. The title is set to a fixed label.
            if (hasLecture) {
                lectureTextView.append(Html.fromHtml(mImageInfoData.data, imageGetter, mTagHandler));

                lectureTitle.setText("讲义");
            }
        }

        // Marks completion for the watch-time listener called at release, then notifies the
        // completion listener.
        @Override
        public void OnPlayComplete() {
            Log.v("LEM", "OnPlayComplete!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
            islComplete = true;
            if (completeListener != null) {
                completeListener.onComplete();
            }
        }

        // Called when playback reaches a dot. Any pending MSG_ADDSUBJECT is replaced, so only the
        // latest dot's button is shown.
        @Override
        public void onInDotTime(int index) {
            subjectIndex = index;
            mHandler.removeMessages(MSG_ADDSUBJECT);
            mHandler.sendEmptyMessage(MSG_ADDSUBJECT);
        }
    };

    /**
     * Completion flag reported through OnWatchTimeListener when the player is released.
     */
    private boolean islComplete = false;

    /**
     * Set by OnStartPlay; changeScreenSize ignores size changes until then.
     */
    private boolean startPlay = false;

    /**
     * Reacts to controller overlay input: play and pause, seeking, tapping a dot, switching mode,
     * toggling the lecture and cancelling.
     */
    private ControllerOverlay.Listener controlListener = new ControllerOverlay.Listener() {

        // Stops the 100 ms progress loop while the controller is hidden; onShown restarts it
        // through setProgress.
        @Override
        public void onHidden() {
            mHandler.removeMessages(MSG_UPDATEPROGRESS);
        }

        @Override
        public void onShown() {
            setProgress();
        }

        // Any visible exercise button is hidden before playback toggles.
        @Override
        public void onPlayPause() {
            if (exercise != null && exercise.getVisibility() != View.INVISIBLE) {
                exercise.setVisibility(View.INVISIBLE);
            }
            playOrPause();
        }

        // Replay takes the same path as play/pause.
        @Override
        public void onReplay() {
            if (exercise != null && exercise.getVisibility() != View.INVISIBLE) {
                exercise.setVisibility(View.INVISIBLE);
            }
            playOrPause();
        }

        // Pauses for the drag only if playing, and records that in stopBySeek.
        @Override
        public void onSeekStart() {
            if (mPlayer != null) {
                if (mPlayer.isPlaying()) {
                    if (mController != null) {
                        mController.showPaused();
                    }
                    mPlayer.pause();
                    stopBySeek = true;
                }
            }

        }

        @Override
        public void onSeekMove(int time) {
        }

        // If the drag began during playback, playback resumes before the seek. Nothing is seeked
        // while the duration is still 0, and the progress loop restarts afterwards.
        @Override
        public void onSeekEnd(int time) {
            if (mPlayer != null) {
                if (mPlayer.getDuration() != 0) {
                    if (stopBySeek) {
                        mPlayer.play();
                    }
                    mPlayer.seekTo(time, true);
                }
            }

            if (mPlayer != null) {
                if (mPlayer.isPlaying()) {
                    mController.showPlaying();
                }
            }

            stopBySeek = false;
            setProgress();
        }

        // isStartingExercise blocks repeat taps until the exercise or flash closes. The dot is
        // marked, playback seeks to it and pauses, progress shows the dot time at once, and the
        // exercise for that index opens 100 ms later.
        @Override
        public void onSeekInDotTime(int dotindex, int dottime) {
            if (mPlayer != null && !isStartingExercise) {
                isStartingExercise = true;
                mPlayer.setCertainDotClicked(dotindex);
                mPlayer.seekTo(dottime, false);
                setProgress(dottime);
                if (mPlayer.isPlaying()) {
                    mPlayer.pause();

                    if (mController != null) {
                        mController.showPaused();
                    }
                }
                subjectIndex = dotindex;
                mHandler.removeMessages(MSG_GOTOEXERSICE);
                mHandler.sendEmptyMessageDelayed(MSG_GOTOEXERSICE, 100);
            }

        }

        @Override
        public void onDelete() {
        }

        @Override
        public void onLoading() {
        }

        @Override
        public void onVolume() {
        }

        @Override
        public void onPlaying() {
        }

        // Controller state flips immediately, and the window resize follows 100 ms later through
        // MSG_TURN_LARGE or MSG_TURN_SMALL. Any earlier pending switch is dropped.
        @Override
        public void onModeChange() {
            Log.v("LEM", "onModeChange");
            if (!isFullScreen) {
                Log.v("LEM", "onModeChange111111111111");
                if (mController != null) {
                    mController.setFullScreen(true);
                }
                mHandler.removeMessages(MSG_TURN_LARGE);
                mHandler.sendEmptyMessageDelayed(MSG_TURN_LARGE, 100);
            } else {
                Log.v("LEM", "onModeChange2222222222");
                if (mController != null) {
                    mController.setFullScreen(false);
                }
                mHandler.removeMessages(MSG_TURN_SMALL);
                mHandler.sendEmptyMessageDelayed(MSG_TURN_SMALL, 100);
            }
        }

        // Toggles the panel only when lecture text exists. isShowingLecture must be set before
        // showLectureWM, which returns early when the flag is false, and cleared after
        // hideLectureWM, which removes the view only while the flag is true.
        @Override
        public void onShowLecture() {
            if (hasLecture) {
                if (!isShowingLecture) {
                    isShowingLecture = true;
                    if (mController != null) {
                        mController.setShowLecture(isShowingLecture);
                    }
                    showLectureWM();
                } else {
                    hideLectureWM();
                    isShowingLecture = false;
                    if (mController != null) {
                        mController.setShowLecture(isShowingLecture);
                    }
                }
            }
        }

        // Cancel from the controller releases everything and tells the shut-down listener.
        @Override
        public void onCancel() {
            releasePlayer();
            if (shutDownListener != null) {
                shutDownListener.onShutDown();
            }
        }
    };

    /**
     * Public guard set while an exercise or flash is being opened from the seek bar. The finish
     * broadcasts and the interactive window's close controls clear it.
     */
    public boolean isStartingExercise = false;

    /**
     * Html calls this for tags it does not handle. The opening center tag records the text length,
     * and the closing tag replaces the text since then with a copy carrying a 30-pixel
     * AbsoluteSizeSpan. Example: centred "Title" becomes "Title" at 30 px. The indices are fields,
     * so they carry over between tags.
     */
    private Html.TagHandler mTagHandler = new Html.TagHandler() {
        int startIndex = 0;
        int endIndex = 0;

        @Override
        public void handleTag(boolean opening, String tag, Editable output, XMLReader xmlReader) {
            Log.v("LEM", "mTagHandler lectureTextView.getWidth()=" + lectureTextView.getWidth());
            if (tag.equals("center") && opening) {
                startIndex = output.length();
            } else if (tag.equals("center") && !opening) {
                endIndex = output.length();
                String content = output.subSequence(startIndex, endIndex).toString();
                SpannableString spanStr = new SpannableString(content);
                spanStr.setSpan(new AbsoluteSizeSpan(30), 0, content.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                output.replace(startIndex, endIndex, spanStr);
            }
        }
    };

    /**
     * Resolves image sources for the lecture HTML.
     */
    Html.ImageGetter imageGetter = new Html.ImageGetter() {
        @Override
        public Drawable getDrawable(String source) {

            Drawable d = null;
            Log.v("LEM", "source=" + source);
            if (source.contains("mathml=")) {
                // MathML images are replaced by a 1x1 placeholder
                byte[] all = { 0 };
                Bitmap bm = BitmapFactory.decodeByteArray(all, 0, all.length);
                d = new BitmapDrawable(bm);
                d.setBounds(0, 0, 1, 1);
            } else {
                // Other sources are loaded as local files and drawn at their intrinsic size; a
                // file that cannot be decoded yields null.
                d = Drawable.createFromPath(source);
                if (d != null) {
                    d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
                }
            }
            return d;
        }
    };

    /**
     * True once a pinch has shrunk the window to VIDEOWIDTH_MIN. onScale then ignores further
     * shrinking until a larger scale clears the flag.
     */
    private boolean isSmallest = false;
    private final int TO_RIGHT = 1;
    private final int TO_LEFT = 2;
    private final int TO_TOP = 3;
    private final int TO_BOTTOM = 4;
    /**
     * Seek step for a fling, in the player's position units; setPlayerForward uses a fixed 20000
     * step backward while playing.
     */
    private final int DISTANCE = 5000;

    /**
     * Opens the interaction attached to dot subjectIndex. Question dots become a JSON quiz sent to
     * an exercise activity, flash type 1 shows a MathModelView in its own window, and flash type
     * 12 starts a flash activity for result. The flash paths hide the video window and lock the
     * controller. Any other flash type opens nothing.
     */
    private void gotoExersice() {
        // Resetting isWinHide makes the next hideWindow(true), whether called here or from the
        // exercise-show broadcast, back up wp afresh.
        isMovedWindow = true;
        isWinHide = false;

        // Multi-question dot: subjectItemlist[0] is the group header, with type at index 0, intro
        // at 3 and question at 4. The remaining items are the sub-questions.
        if (mDotTimeInfo.itemlist.get(subjectIndex).isMul) {
            gotoexersice = true;
            if (mExersiceListener != null) {
                mExersiceListener.onExersice(true);
            }
            MicroVideoPaperContent mContent = new MicroVideoPaperContent();
            MicroVideoPaperContent.MultiQuestion mulQuestion = new MicroVideoPaperContent.MultiQuestion();
            int multype = Integer.parseInt(mDotTimeInfo.itemlist.get(subjectIndex).subjectItemlist.get(0).subjectItem[0]);
            mulQuestion.type = multype;
            if (mDotTimeInfo.itemlist.get(subjectIndex).subjectItemlist.get(0).subjectItem.length > 3) {
                mulQuestion.intro = mDotTimeInfo.itemlist.get(subjectIndex).subjectItemlist.get(0).subjectItem[3];
            }
            if (mDotTimeInfo.itemlist.get(subjectIndex).subjectItemlist.get(0).subjectItem.length > 4) {
                mulQuestion.question = mDotTimeInfo.itemlist.get(subjectIndex).subjectItemlist.get(0).subjectItem[4];
            }

            mulQuestion.questions = new MicroVideoPaperContent.SingleQuestion[mDotTimeInfo.itemlist
                    .get(subjectIndex).subjectItemlist.size() - 1];
            // Each sub-question copies a field by position only when the item array is long
            // enough: intro 3, question 4, blank 5, options 6, answer 7, display answer 8,
            // analysis 9, score 10, keywords 11. Example: an item of length 6 gets intro, question
            // and blank only.
            for (int i = 1; i < mDotTimeInfo.itemlist.get(subjectIndex).subjectItemlist.size(); i++) {
                int subjecttype = Integer
                        .parseInt(mDotTimeInfo.itemlist.get(subjectIndex).subjectItemlist.get(i).subjectItem[0]);
                MicroVideoPaperContent.SingleQuestion question = new MicroVideoPaperContent.SingleQuestion();
                question.type = subjecttype;
                if (mDotTimeInfo.itemlist.get(subjectIndex).subjectItemlist.get(i).subjectItem.length > 3) {

                    question.intro = mDotTimeInfo.itemlist.get(subjectIndex).subjectItemlist.get(i).subjectItem[3];
                }
                if (mDotTimeInfo.itemlist.get(subjectIndex).subjectItemlist.get(i).subjectItem.length > 4) {
                    question.question = mDotTimeInfo.itemlist.get(subjectIndex).subjectItemlist.get(i).subjectItem[4];
                }
                if (mDotTimeInfo.itemlist.get(subjectIndex).subjectItemlist.get(i).subjectItem.length > 6) {
                    question.options = mDotTimeInfo.itemlist.get(subjectIndex).subjectItemlist.get(i).subjectItem[6];
                }
                if (mDotTimeInfo.itemlist.get(subjectIndex).subjectItemlist.get(i).subjectItem.length > 5) {
                    question.blank = mDotTimeInfo.itemlist.get(subjectIndex).subjectItemlist.get(i).subjectItem[5];
                }
                if (mDotTimeInfo.itemlist.get(subjectIndex).subjectItemlist.get(i).subjectItem.length > 7) {
                    question.answer = mDotTimeInfo.itemlist.get(subjectIndex).subjectItemlist.get(i).subjectItem[7];
                }
                if (mDotTimeInfo.itemlist.get(subjectIndex).subjectItemlist.get(i).subjectItem.length > 8) {
                    question.dispAnswer = mDotTimeInfo.itemlist.get(subjectIndex).subjectItemlist.get(i).subjectItem[8];
                }
                if (mDotTimeInfo.itemlist.get(subjectIndex).subjectItemlist.get(i).subjectItem.length > 9) {
                    question.analyse = mDotTimeInfo.itemlist.get(subjectIndex).subjectItemlist.get(i).subjectItem[9];
                }
                if (mDotTimeInfo.itemlist.get(subjectIndex).subjectItemlist.get(i).subjectItem.length > 10) {
                    question.score = mDotTimeInfo.itemlist.get(subjectIndex).subjectItemlist.get(i).subjectItem[10];
                }
                if (mDotTimeInfo.itemlist.get(subjectIndex).subjectItemlist.get(i).subjectItem.length > 11) {
                    question.kws = mDotTimeInfo.itemlist.get(subjectIndex).subjectItemlist.get(i).subjectItem[11];
                }
                mulQuestion.questions[i - 1] = question;
            }
            // count is the whole item list size, header included, while questions holds a single
            // group; type carries the header's type as one byte.
            MicroVideoPaperContent.Quiz mquiz = new MicroVideoPaperContent.Quiz();
            mquiz.count = mDotTimeInfo.itemlist.get(subjectIndex).subjectItemlist.size();
            mquiz.type = new byte[1];
            mquiz.type[0] = (byte) multype;
            mquiz.questions = new MicroVideoPaperContent.MultiQuestion[1];

            mquiz.questions[0] = mulQuestion;
            mContent.quiz = mquiz;
            mContent.type = 1;

            // The quiz goes out as a JSON extra with a fixed from value. The exercise screen
            // reports back through the broadcasts that testOverReceiver listens for.
            Intent it = new Intent();
            it.setAction("com.dortevio.midtesting.action.exercise");
            String json = mContent.writeToJsonString();
            // Turns escaped carriage returns in the JSON text into escaped newlines, leaving an
            // escaped backslash followed by r alone. Example: the JSON text a\rb becomes a\nb,
            // while a\\rb is kept as is.
            String data = json.replaceAll("(?<!\\\\)((?:\\\\\\\\)*)\\\\r", "$1\\\\n");
            it.putExtra("data", data);
            it.putExtra("from", 13);
            mContext.startActivity(it);
        } else if (mDotTimeInfo.itemlist.get(subjectIndex).isSubject) {
            gotoexersice = true;
            if (mExersiceListener != null) {
                mExersiceListener.onExersice(true);
            }
            int subjecttype = Integer.parseInt(mDotTimeInfo.itemlist.get(subjectIndex).subjectItemlist.get(0).subjectItem[0]);

            MicroVideoPaperContent.SingleQuestion question = new MicroVideoPaperContent.SingleQuestion();
            question.type = subjecttype;
            if (mDotTimeInfo.itemlist.get(subjectIndex).subjectItemlist.get(0).subjectItem.length > 3) {
                question.intro = mDotTimeInfo.itemlist.get(subjectIndex).subjectItemlist.get(0).subjectItem[3];
            }
            if (mDotTimeInfo.itemlist.get(subjectIndex).subjectItemlist.get(0).subjectItem.length > 4) {
                question.question = mDotTimeInfo.itemlist.get(subjectIndex).subjectItemlist.get(0).subjectItem[4];
            }
            if (mDotTimeInfo.itemlist.get(subjectIndex).subjectItemlist.get(0).subjectItem.length > 6) {
                question.options = mDotTimeInfo.itemlist.get(subjectIndex).subjectItemlist.get(0).subjectItem[6];
            }
            if (mDotTimeInfo.itemlist.get(subjectIndex).subjectItemlist.get(0).subjectItem.length > 5) {
                question.blank = mDotTimeInfo.itemlist.get(subjectIndex).subjectItemlist.get(0).subjectItem[5];
            }
            if (mDotTimeInfo.itemlist.get(subjectIndex).subjectItemlist.get(0).subjectItem.length > 7) {
                question.answer = mDotTimeInfo.itemlist.get(subjectIndex).subjectItemlist.get(0).subjectItem[7];
            }
            if (mDotTimeInfo.itemlist.get(subjectIndex).subjectItemlist.get(0).subjectItem.length > 8) {
                question.dispAnswer = mDotTimeInfo.itemlist.get(subjectIndex).subjectItemlist.get(0).subjectItem[8];
            }
            if (mDotTimeInfo.itemlist.get(subjectIndex).subjectItemlist.get(0).subjectItem.length > 9) {
                question.analyse = mDotTimeInfo.itemlist.get(subjectIndex).subjectItemlist.get(0).subjectItem[9];
            }
            if (mDotTimeInfo.itemlist.get(subjectIndex).subjectItemlist.get(0).subjectItem.length > 10) {
                question.score = mDotTimeInfo.itemlist.get(subjectIndex).subjectItemlist.get(0).subjectItem[10];
            }
            if (mDotTimeInfo.itemlist.get(subjectIndex).subjectItemlist.get(0).subjectItem.length > 11) {
                question.kws = mDotTimeInfo.itemlist.get(subjectIndex).subjectItemlist.get(0).subjectItem[11];
            }
            MicroVideoPaperContent mContent = new MicroVideoPaperContent();
            MicroVideoPaperContent.Quiz mquiz = new MicroVideoPaperContent.Quiz();
            mquiz.count = 1;
            mquiz.type = new byte[1];
            mquiz.type[0] = (byte) subjecttype;
            mquiz.questions = new MicroVideoPaperContent.SingleQuestion[1];
            mquiz.questions[0] = question;
            mContent.quiz = mquiz;
            mContent.type = 1;
            Intent it = new Intent();
            it.setAction("com.dortevio.midtesting.action.exercise");
            String json = mContent.writeToJsonString();
            String data = json.replaceAll("(?<!\\\\)((?:\\\\\\\\)*)\\\\r", "$1\\\\n");
            it.putExtra("data", data);
            it.putExtra("from", 13);
            mContext.startActivity(it);
        } else if (mDotTimeInfo.itemlist.get(subjectIndex).mExtendFlash.type == 1) {
            isShowingFlash = true;
            if (exercise != null) {
                exercise.setVisibility(View.INVISIBLE);
            }

            SCREEN_WIDTH = mContext.getResources().getDisplayMetrics().widthPixels;
            SCREEN_HEIGHT = mContext.getResources().getDisplayMetrics().heightPixels;

            // Hiding backs up wp, so the close controls below can restore the exact window.
            hideWindow(true);
            if (mController != null) {
                mController.setLocked(true);
            }

            // A window left over from an earlier flash is removed before mathContainer is reused.
            if (wmModel != null && mathContainer != null && mathContainer.getParent() != null) {
                wmModel.removeView(mathContainer);
            }

            wmModel = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
            wpModel = new LayoutParams();
            wpModel.gravity = Gravity.LEFT | Gravity.TOP;
            wpModel.format = PixelFormat.RGBA_8888;
            wpModel.flags |= LayoutParams.FLAG_NOT_FOCUSABLE;
            wpModel.flags |= LayoutParams.FLAG_HARDWARE_ACCELERATED;

            // In windowed mode the model window opens as an application window at the video
            // window's corner. In full-screen mode it is a TYPE_PHONE window centred on screen.
            // Both clear FLAG_NOT_FOCUSABLE, so the key listener below receives the back key.
            if (!isFullScreen) {
                wpModel.type = LayoutParams.TYPE_APPLICATION;
                wpModel.width = LayoutParams.WRAP_CONTENT;
                wpModel.height = LayoutParams.WRAP_CONTENT;
                wpModel.flags &= ~LayoutParams.FLAG_NOT_FOCUSABLE;
                wpModel.flags |= LayoutParams.FLAG_ALLOW_LOCK_WHILE_SCREEN_ON | LayoutParams.FLAG_BLUR_BEHIND;

                wpModel.x = wp.x;
                wpModel.y = wp.y;

                mathView = new MathModelView(mContext);

                mathView.setFilePath(mDotTimeInfo.itemlist.get(subjectIndex).mExtendFlash.path);
                // measure(0, 0) passes UNSPECIFIED specs, so the view reports its natural size.
                mathView.measure(0, 0);

            } else {
                wpModel.type = LayoutParams.TYPE_PHONE;
                wpModel.width = LayoutParams.WRAP_CONTENT;
                wpModel.height = LayoutParams.WRAP_CONTENT;
                wpModel.flags &= ~LayoutParams.FLAG_NOT_FOCUSABLE;
                wpModel.flags |= LayoutParams.FLAG_ALLOW_LOCK_WHILE_SCREEN_ON | LayoutParams.FLAG_BLUR_BEHIND;
                wpModel.gravity = Gravity.CENTER;

                mathView = new MathModelView(mContext);

                mathView.setFilePath(mDotTimeInfo.itemlist.get(subjectIndex).mExtendFlash.path);
                mathView.measure(0, 0);

            }

            // The container's ScrollView is cleared and given the new model view, and the heading
            // gets fixed text.
            ImageButton cancelButton = (ImageButton) mathContainer.findViewById(com.baidu.ocr.ui.R.dimen.camera_bottom_margin);
            ScrollView line = (ScrollView) mathContainer.findViewById(com.baidu.ocr.ui.R.dimen.camera_left_margin);
            TextView textView = (TextView) mathContainer.findViewById(com.baidu.ocr.ui.R.dimen.camera_right_margin);
            textView.setText("互动");
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                    LayoutParams.WRAP_CONTENT);
            line.removeAllViews();
            line.addView(mathView, lp);

            // Closing removes the model window, clears the exercise and flash flags, re-adds the
            // video window, resumes playback 800 ms later and unlocks the controller. It does
            // nothing if the window is already gone.
            cancelButton.setOnClickListener(new OnClickListener() {
                public void onClick(View v) {
                    if (wmModel != null && mathContainer != null && mathContainer.getParent() != null) {
                        wmModel.removeView(mathContainer);

                        isStartingExercise = false;
                        isShowingFlash = false;
                        if (mPlayer != null) {
                            hideWindow(false);

                            mHandler.removeMessages(MSG_DELAYREPALY);
                            mHandler.sendEmptyMessageDelayed(MSG_DELAYREPALY, 800);
                            if (mController != null) {
                                mController.setLocked(false);
                            }
                        }
                    }
                }
            });
            // Focus in touch mode is requested so that key events reach the container.
            mathContainer.setFocusableInTouchMode(true);
            mathContainer.requestFocusFromTouch();
            // Back closes the window like the cancel button and returns false, so the key is not
            // consumed. Every other key returns true and is swallowed.
            mathContainer.setOnKeyListener(new OnKeyListener() {
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        if (wmModel != null && mathContainer != null && mathContainer.getParent() != null) {
                            wmModel.removeView(mathContainer);
                            isShowingFlash = false;
                            isStartingExercise = false;
                            if (mPlayer != null) {
                                hideWindow(false);
                                mHandler.removeMessages(MSG_DELAYREPALY);
                                mHandler.sendEmptyMessageDelayed(MSG_DELAYREPALY, 800);
                                if (mController != null) {
                                    mController.setLocked(false);
                                }
                            }
                        }
                        return false;
                    }
                    return true;
                }
            });
            // Added only when not attached, matching the removal guard above.
            if (mathContainer.getParent() == null) {
                wmModel.addView(mathContainer, wpModel);
            }

        } else if (mDotTimeInfo.itemlist.get(subjectIndex).mExtendFlash.type == 12) {
            // Flash type 12: a separate activity plays the flash, launched for result, so mContext
            // must be an Activity. Its end or pause comes back through broadcasts.
            if (mExersiceListener != null) {
                mExersiceListener.onExersice(true);
            }

            isShowingFlash = true;
            hideWindow(true);
            if (mController != null) {
                mController.setLocked(true);
            }

            SCREEN_WIDTH = mContext.getResources().getDisplayMetrics().widthPixels;
            SCREEN_HEIGHT = mContext.getResources().getDisplayMetrics().heightPixels;

            Bundle bundle = new Bundle();
            bundle.putString("path", mDotTimeInfo.itemlist.get(subjectIndex).mExtendFlash.path);

            int width = mDotTimeInfo.itemlist.get(subjectIndex).mExtendFlash.width;
            int height = mDotTimeInfo.itemlist.get(subjectIndex).mExtendFlash.height;
            RectAngle angle = new RectAngle();
            // Windowed: the flash's own width and height are fitted into an 850-pixel-wide box as
            // tall as the screen, and the result is placed at the video window's corner. Example:
            // an 800x600 flash on an 800-high screen gives 850x637.
            if (!isFullScreen) {
                setVideoSizeMatchScreen(SCREEN_HEIGHT, 850, height, width, angle);

                int x = wp.x;
                int y = wp.y;
                bundle.putInt("width", angle.width);
                bundle.putInt("height", angle.height);
                bundle.putInt("left", x);
                bundle.putInt("top", y);
                bundle.putBoolean("mIsDismiss", false);
                bundle.putBoolean("is_dialog_style", true);
                bundle.putBoolean("isFullScreen", false);
            } else {
                // Full screen uses a fixed 1250x680 frame at (15, 59).
                int x = 0;
                int y = 72;
                bundle.putInt("width", 1250);
                bundle.putInt("height", 680);
                bundle.putInt("left", x + 15);
                bundle.putInt("top", y - 13);
                bundle.putBoolean("mIsDismiss", false);
                bundle.putBoolean("is_dialog_style", true);
                bundle.putBoolean("isFullScreen", true);
            }

            // Orientation is passed as 1 for portrait and 0 otherwise.
            if (mContext.getResources().getConfiguration().orientation == android.content.res.Configuration.ORIENTATION_PORTRAIT) {
                bundle.putInt("screenOrientation", 1);
            } else {
                bundle.putInt("screenOrientation", 0);
            }
            Intent intent = new Intent("android.intent.action.MicroVideoFlashPlayer");
            intent.putExtras(bundle);
            ((Activity) mContext).startActivityForResult(intent, 0);
        }
    }

    /**
     * True only when no flash is showing and no exercise launched from a dot is pending; the
     * finish broadcasts clear those flags.
     */
    public boolean shouldRelease() {
        return (!isShowingFlash && !gotoexersice);
    }

    /**
     * Output holder for setVideoSizeMatchScreen.
     */
    private class RectAngle {
        public int width = 0;
        public int height = 0;

    }

    /**
     * Fits a videow x videoh rectangle into screenw x screenh, keeping its aspect ratio. A shape
     * wider than the box fills the width; otherwise it fills the height. Example: 1280x720 into
     * 480x700 gives 480x270, and into 1180x700 gives 1180x663. Integer division truncates.
     */
    private void setVideoSizeMatchScreen(int screenh, int screenw, int videoh, int videow, RectAngle angle) {
        if ((float) videow / (float) videoh > (float) screenw / (float) screenh) {
            angle.width = screenw;
            angle.height = angle.width * videoh / videow;
        } else {
            angle.height = screenh;
            angle.width = angle.height * videow / videoh;
        }
    }

    /**
     * Interactive-model layout, inflated once and reused for each type-1 flash.
     */
    private View mathContainer;

    private WindowManager wmModel;
    private LayoutParams wpModel;

    /**
     * Pushes position and duration to the controller and schedules itself again 100 ms later.
     * Without a player both values are 0.
     */
    private void setProgress() {
        int position = 0;
        int duration = 0;
        if (mPlayer != null) {
            position = mPlayer.getPosition();
            duration = mPlayer.getDuration();
        }
        if (mController != null) {
            mController.setTimes(position, duration);
        }

        mHandler.removeMessages(MSG_UPDATEPROGRESS);
        mHandler.sendEmptyMessageDelayed(MSG_UPDATEPROGRESS, 100);
    }

    /**
     * Variant that shows a given position. It is used right after seeking to a dot, before the
     * player reports the new position.
     */
    private void setProgress(int position) {
        int duration = 0;
        if (mPlayer != null) {
            duration = mPlayer.getDuration();
        }
        if (mController != null) {
            mController.setTimes(position, duration);
        }

        mHandler.removeMessages(MSG_UPDATEPROGRESS);
        mHandler.sendEmptyMessageDelayed(MSG_UPDATEPROGRESS, 100);
    }

    /**
     * The zoom centre is the window centre. Example: x=320 and width=640 give mZoomX=640.
     */
    private void setZoomPosition() {

        mZoomX = wp.x + wp.width / 2;
        mZoomY = wp.y + wp.height / 2;
    }

    /**
     * Applies a pinch scale to the window. The target is the current window size times the new
     * scale, centred on the zoom centre, then clamped to the screen and to the video-aspect
     * limits. Hitting either limit fixes the size and keeps the current corner. An unchanged scale
     * does nothing.
     */
    private void setZoomScale(float scale) {
        if (mActualScale != scale) {
            // The aspect limits need the video size, which OnStartPlay records; until then pinches
            // do nothing and mActualScale stays put.
            if (videoWidth == 0 || videoHeight == 0) {
                return;
            }
            mActualScale = scale;
            // Example: a 640x360 window at scale 1.1 targets 704x396; the +0.5 rounds to the
            // nearest pixel.
            int toWidth = (int) (wp.width * mActualScale + 0.5f);
            Log.v("LEM", "setZoomScale toWidth=" + toWidth);
            int toHeight = (int) (wp.height * mActualScale + 0.5f);
            // Height limits follow the video aspect. Example: a 1280x720 video with width limits
            // 768 and 540 gives max_H 432 and min_H 303.
            int max_H = (int) (videoHeight * VIDEOWIDTH_MAX / (float) videoWidth);
            int min_H = (int) (videoHeight * VIDEOWIDTH_MIN / (float) videoWidth);
            int toX = (int) (mZoomX - toWidth / 2 + 0.5f);
            int toY = (int) (mZoomY - toHeight / 2 + 0.5f);

            Log.v("LEM", "setZoomScale hasLecture=" + hasLecture);
            // The size is capped to the screen, the corner is kept on screen, and the corner is
            // then pulled back so that the window's far edges stay inside.
            if (toWidth > SCREEN_WIDTH) {
                toWidth = SCREEN_WIDTH;
            }

            if (toHeight > SCREEN_HEIGHT) {
                toHeight = SCREEN_HEIGHT;
            }

            if (toX < 0) {
                toX = 0;
            } else {
                toX = toX < SCREEN_WIDTH ? toX : SCREEN_WIDTH;
            }

            if (toY < 0) {
                toY = 0;
            } else {
                toY = toY < SCREEN_HEIGHT ? toY : SCREEN_HEIGHT;
            }

            if (toX + toWidth >= SCREEN_WIDTH) {
                toX = SCREEN_WIDTH - toWidth;
            }

            toY = toY + toHeight < SCREEN_HEIGHT ? toY : SCREEN_HEIGHT - toHeight;
            // At the upper limit mFullScreen stops further growth in onScale. The lower check runs
            // afterwards, so if both limits match, the minimum wins.
            if (toWidth >= VIDEOWIDTH_MAX || toHeight >= max_H) {
                mFullScreen = true;
                toWidth = VIDEOWIDTH_MAX;
                toHeight = max_H;
                toX = wp.x;
                toY = wp.y;
            } else {
                mFullScreen = false;
            }
            if (toWidth <= VIDEOWIDTH_MIN || toHeight <= min_H) {
                isSmallest = true;
                toWidth = VIDEOWIDTH_MIN;
                toHeight = min_H;
                toX = wp.x;
                toY = wp.y;
            } else {
                isSmallest = false;
            }
            // The lecture panel and logo are hidden during the pinch, and MSG_SHOW_WINDOW restores
            // them after it ends. scroll=true means only the player view is resized now.
            hideLectureWM();
            hideLogo();
            adjustWindowSize(toX, toY, toWidth, toHeight, true);
        }

    }

    /**
     * Stores a new window rectangle in wp, rounded to even values. With scroll false the window is
     * updated at once. With scroll true only the player's layout changes, and the window waits for
     * a later updateRootViewLayout. An unchanged rectangle is ignored.
     */
    private void adjustWindowSize(int x, int y, int width, int height, boolean scroll) {
        if (wp.x == x && wp.y == y && wp.width == width && wp.height == height) {
            return;
        }
        wp.x = x;
        wp.y = y;
        wp.width = width;
        wp.height = height;
        makeParamsEven(wp);
        if (!scroll) {
            updateRootViewLayout();
        } else {
            if (mPlayer != null) {
                mPlayer.updateLayout(wp.x, wp.y, wp.width, wp.height);
            }
        }
    }

    /**
     * Rounds each field down to even by subtracting 1 when it is odd. Example: width 705 becomes
     * 704, and x -3 becomes -4, since -3 % 2 is -1 in Java.
     */
    private void makeParamsEven(LayoutParams params) {
        if (params.x % 2 != 0) {
            params.x--;
        }
        if (params.y % 2 != 0) {
            params.y--;
        }
        if (params.width % 2 != 0) {
            params.width--;
        }
        if (params.height % 2 != 0) {
            params.height--;
        }
    }

    /**
     * Applies wp to the video window when it is attached, then re-places the lecture panel and
     * HDMI logo.
     */
    private void updateRootViewLayout() {
        if (rootView != null && rootView.getParent() != null) {
            wm.updateViewLayout(rootView, wp);
        }
        showLectureWM();
        showLogo();
    }

    /**
     * Steps the music stream volume by a tenth of its range, at least 1, clamped to 0..max, with
     * flags 0 so no system volume UI appears. Example: max 15 gives step 1; max 30 gives step 3,
     * and 28 rises to 30.
     */
    private void setPlayerVolumn(boolean tobig) {
        if (mPlayer == null) {
            return;
        }
        AudioManager am = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
        int max = am.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        int volume = am.getStreamVolume(AudioManager.STREAM_MUSIC);
        int step = 1;
        if (max > 10) {
            step = max / 10;
        } else {
            step = 1;
        }

        if (tobig) {
            volume = volume >= max ? max : volume + step;
            volume = volume >= max ? max : volume;
            am.setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0);
        } else {
            volume = volume <= 0 ? 0 : volume - step;
            volume = volume < 0 ? 0 : volume;
            am.setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0);
        }
    }

    /**
     * Seeks forward by DISTANCE only when that stays short of the duration; otherwise it does not
     * seek. Backward steps are 20000 while playing and DISTANCE while paused, clamped at 0.
     * Example: position 12000 while playing seeks to 0.
     */
    private void setPlayerForward(boolean forward) {
        if (mPlayer == null) {
            return;
        }
        int durtion = mPlayer.getDuration();
        int position = mPlayer.getPosition();
        if (forward) {
            if (position + DISTANCE < durtion) {
                mPlayer.seekTo(position + DISTANCE, false);
            }
        } else {
            if (mPlayer.isPlaying()) {
                if (position - 20000 <= 0) {
                    mPlayer.seekTo(0, false);
                } else {
                    mPlayer.seekTo(position - 20000, false);
                }
            } else {
                if (position - DISTANCE <= 0) {
                    mPlayer.seekTo(0, false);
                } else {
                    mPlayer.seekTo(position - DISTANCE, false);
                }
            }
        }
    }

    /**
     * Called after a controller cancel, or after a cancel or flash-pause broadcast, has released
     * the player.
     */
    public interface OnShutDownListener {
        void onShutDown();
    }

    /**
     * Called each time the player reports a resize.
     */
    public interface OnStartPlayListener {
        void onStartPlay();
    }

    public interface OnModeChangeListener {
        void onChanged(boolean isfullScreen);
    }

    public interface OnPlayCompleteListener {
        void onComplete();
    }

    /**
     * At release, receives the completion flag and the milliseconds between construction and
     * release.
     */
    public interface OnWatchTimeListener {
        void upate(Boolean isPlayComplete, long SumWatchTime);
    }

    /**
     * Measures str with a throwaway TextView's paint; fontsize is in TextView's default unit,
     * scaled pixels.
     */
    private int getTextWidth(String str, int fontsize) {
        TextView textView = new TextView(mContext);
        textView.setTextSize(fontsize);
        TextPaint tp = textView.getPaint();
        return (int) tp.measureText(str);
    }

    /**
     * Output of fullScreenResize: the fitted video size and its offset inside the screen.
     */
    private int targetH = 0;
    private int targetW = 0;

    private int targetX = 0;
    private int targetY = 0;

    private int x_backup, y_backup, w_backup, h_backup;

    /**
     * Full-screen mode, entered by turnToLarge and left by turnToSmall. It changes how resizes,
     * flings, pinches and flash windows behave.
     */
    private boolean isFullScreen = false;

    /**
     * Enters full screen. It backs up the window rectangle, sizes the window to the screen, sizes
     * the player to the aspect-fitted target, and updates the exercise button and lecture state to
     * match. Calls made while already full screen do nothing.
     */
    private void turnToLarge() {
        Log.v("LEM", "turnToLarge-------------------------");

        if (!isFullScreen) {
            isFullScreen = true;
            // These backups are separate from the ones hideWindow uses, so hiding for a flash
            // while full screen does not lose the windowed rectangle.
            backup_W1 = wp.width;
            backup_H1 = wp.height;

            backup_X1 = wp.x;
            backup_Y1 = wp.y;
            Log.v("LEM", "MODEL.equals!!!!!!!!!!!!!!!!!!!!!!!!!");

            wp.width = SCREEN_WIDTH;
            wp.height = SCREEN_HEIGHT;

            // fullScreenResize sets the target fields. If the video size is still unknown it
            // returns early, and the previous targets, initially 0, are used.
            fullScreenResize(wp.width, wp.height);

            wp.x = targetX;
            wp.y = targetY;
            Log.v("LEM", "turnToLarge wp.width=" + wp.width);
            Log.v("LEM", "turnToLarge wp.height=" + wp.height);
            Log.v("LEM", "turnToLarge wp.x=" + wp.x);
            Log.v("LEM", "turnToLarge wp.y=" + wp.y);

            Log.v("LEM", "turnToLarge wp.width=" + wp.width);
            Log.v("LEM", "turnToLarge wp.height=" + wp.height);
            Log.v("LEM", "turnToLarge SCREEN_HEIGHT=" + SCREEN_HEIGHT);
            Log.v("LEM", "turnToLarge SCREEN_WIDTH=" + SCREEN_WIDTH);

            LinearLayout.LayoutParams lParams = (LinearLayout.LayoutParams) mPlayer.getLayoutParams();
            lParams.width = targetW;
            lParams.height = targetH;
            Log.v("LEM", "turnToLarge targetH=" + targetH);
            Log.v("LEM", "turnToLarge targetW=" + targetW);
            mPlayer.setLayoutParams(lParams);
            wm.updateViewLayout(rootView, wp);

            if (mController != null) {
                mController.showLectureBt(false);
                mController.changeScreenSize(true, true);
                mController.setFullScreen(true);
            }

            // Re-places the exercise button for the full-screen window using the same arithmetic
            // as MSG_ADDSUBJECT.
            int bitH = exerciseBmp.getHeight();
            int bitW = exerciseBmp.getWidth();
            int screenWidth = wp.width;
            int screenHeight = wp.height;
            int btW = 112;
            int btH = btW * bitH / bitW;
            int x = screenWidth - btW - 50;
            int y = (screenHeight - btH) / 2;
            AbsoluteLayout.LayoutParams lp = new AbsoluteLayout.LayoutParams(btW, btH, x, y);
            exercise.setLayoutParams(lp);

            // Full screen has no lecture panel: the panel is closed and the controller's lecture
            // button is hidden.
            if (hasLecture) {
                hideLectureWM();
                isShowingLecture = false;
                if (mController != null) {
                    mController.setShowLecture(false);
                }
            }

        }

    }

    /**
     * Leaves full screen by restoring the rectangle saved by turnToLarge. It does nothing when not
     * full screen or after release.
     */
    public void turnToSmall() {
        if (!isFullScreen || mPlayer == null) {
            return;
        }

        isFullScreen = false;

        wp.width = backup_W1;
        wp.height = backup_H1;
        wp.x = backup_X1;
        wp.y = backup_Y1;

        LinearLayout.LayoutParams lParams = (LinearLayout.LayoutParams) mPlayer.getLayoutParams();
        lParams.width = LinearLayout.LayoutParams.MATCH_PARENT;
        lParams.height = LinearLayout.LayoutParams.MATCH_PARENT;

        mPlayer.setLayoutParams(lParams);
        wm.updateViewLayout(rootView, wp);

        // The lecture button returns only if lecture text exists, but the panel stays closed until
        // it is toggled again.
        if (mController != null) {
            mController.showLectureBt(hasLecture);
            mController.changeScreenSize(true, true);
            mController.setFullScreen(false);

        }

        int bitH = exerciseBmp.getHeight();
        int bitW = exerciseBmp.getWidth();
        int screenWidth = wp.width;
        int screenHeight = wp.height;
        int btW = 112;
        int btH = btW * bitH / bitW;
        int x = screenWidth - btW - 50;
        int y = (screenHeight - btH) / 2;
        AbsoluteLayout.LayoutParams lp = new AbsoluteLayout.LayoutParams(btW, btH, x, y);
        exercise.setLayoutParams(lp);

        if (hasLecture) {
            if (mController != null) {
                mController.setShowLecture(false);
            }
        }
    }

    // Fits the video into the screen keeping its aspect ratio and centres it
    private void fullScreenResize(int screen_w, int screen_h) {
        // Does nothing until the player reports a non-zero video size.
        int width = 0;
        int height = 0;
        if (mPlayer == null || mPlayer.getVideoHeight() == 0 || mPlayer.getVideoWidth() == 0) {
            return;
        } else {
            height = mPlayer.getVideoHeight();
            width = mPlayer.getVideoWidth();
        }

        // First tries the full screen height. If the width then overflows, it fits to the width
        // instead. Example: 1920x1080 video on a 1280x800 screen gives 1280x720 at (0, 40).
        targetW = screen_h * width / height;
        if (targetW > screen_w) {

            targetH = screen_w * height / width;
            targetW = screen_w;
            targetX = 0;
            targetY = (screen_h - targetH) / 2;
        } else {
            targetH = screen_h;
            targetY = 0;
            targetX = (screen_w - targetW) / 2;
        }
    }

    /**
     * Gesture callbacks for touches on the player.
     */
    private class MyGestureDetector extends GestureDetector.SimpleOnGestureListener {
        /**
         * Returning true from onDown lets GestureDetector deliver the later fling and tap
         * callbacks.
         */
        @Override
        public boolean onDown(MotionEvent e) {
            if (isShowingFlash) {
                return true;
            }
            isScrollTouch = false;
            return true;

        }

        @Override
        public void onShowPress(MotionEvent e) {

        }

        /**
         * A tap refreshes the controller's play/pause display, except while a flash is showing.
         */
        @Override
        public boolean onSingleTapUp(MotionEvent e) {

            if (mPlayer != null && mController != null && !isShowingFlash) {
                if (mPlayer.isPlaying()) {
                    if (mController != null) {
                        mController.showPlaying();
                    }
                } else {
                    if (mController != null) {
                        mController.showPaused();
                    }
                }
            }
            return super.onSingleTapUp(e);
        }

        /**
         * Scrolls are consumed without moving the window.
         */
        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            return true;
        }

        /**
         * Flings act only in full screen. The dominant axis decides the action: horizontal flings
         * beyond 1200 px/s seek, and vertical ones beyond 850 px/s change the volume.
         */
        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            if (!isFullScreen) {
                return true;
            }

            // very short or nearly still gestures are not treated as flings
            if (((e2.getEventTime() - e1.getDownTime()) < 110) && ((e2.getX() - e1.getX()) > -1)
                    && ((e2.getX() - e1.getX()) < 1) && ((e2.getY() - e1.getY()) > -1) && ((e2.getY() - e1.getY()) < 1)) {
                return false;
            } else if (((e2.getEventTime() - e1.getDownTime()) > 1500) && ((e2.getX() - e1.getX()) > -2)
                    && ((e2.getX() - e1.getX()) < 2) && ((e2.getY() - e1.getY()) > -2) && ((e2.getY() - e1.getY()) < 2)) {
                return false;
            }
            if (Math.abs(velocityX) > Math.abs(velocityY)) {
                if (velocityX < -1200) {
                    setPlayerForward(false);
                    Log.v("LEM", "TO_LEFT");
                }

                if (velocityX > 1200) {
                    setPlayerForward(true);
                    Log.v("LEM", "TO_RIGHT");
                }

            } else {
                // Upward flings have a negative velocityY and raise the volume.
                if (velocityY < -850) {
                    setPlayerVolumn(true);
                    Log.v("LEM", "TO_TOP");
                }

                if (velocityY > 850) {
                    setPlayerVolumn(false);
                    Log.v("LEM", "TO_BOTTOM");
                }
            }
            return true;
        }

        @Override
        public void onLongPress(MotionEvent e) {

        }

        /**
         * Double taps are consumed with no action.
         */
        @Override
        public boolean onDoubleTap(MotionEvent e) {
            return true;
        }

        @Override
        public boolean onDoubleTapEvent(MotionEvent e) {
            return super.onDoubleTapEvent(e);
        }

        /**
         * Confirmed single taps are consumed with no action.
         */
        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            return true;
        }
    }

    /**
     * Pinch handling for windowed mode; ignored while full screen or while a flash is showing.
     */
    private class MyScaleDetector implements ScaleGestureDetector.OnScaleGestureListener {
        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            if (isShowingFlash || isFullScreen) {
                return true;
            }
            if (!isScaleTouch) {
                isScaleTouch = true;
                if (mController != null) {
                    mController.hide();
                }
            }
            // Each event may change the scale by at most 10%, and changes under 0.01 are dropped.
            // Example: scale 1.0 and factor 1.25 give 1.1, and factor 1.005 is ignored. Growth
            // stops at the upper limit and shrinking at the lower one.
            float scale = detector.getScaleFactor();
            scale *= mActualScale;
            if (scale > mActualScale) {
                if (mFullScreen) {
                    return true;
                }
                scale = Math.min(scale, 1.1f * mActualScale);
            } else {
                if (isSmallest) {
                    return true;
                }
                scale = Math.max(scale, 0.9f * mActualScale);
            }
            if (Math.abs(scale - mActualScale) < 0.01f) {
                Log.v("LEM", "Math.abs(scale-mActualScale)=" + Math.abs(scale - mActualScale));
                return true;
            }

            setZoomScale(scale);

            return true;
        }

        /**
         * Cancels a pending post-pinch window update, hides the controller, fixes the zoom centre
         * at the window centre and records the video size in VIDEO_W and VIDEO_H.
         */
        @Override
        public boolean onScaleBegin(ScaleGestureDetector detector) {
            if (isShowingFlash) {
                return true;
            }
            mHandler.removeMessages(MSG_SHOW_WINDOW);
            isScaleTouch = true;
            if (mController != null) {
                mController.hide();
            }
            setZoomPosition();
            if (mPlayer != null) {
                VIDEO_W = mPlayer.getVideoWidth();
                VIDEO_H = mPlayer.getVideoHeight();
            }
            return true;
        }

        /**
         * MSG_SHOW_WINDOW updates the window itself 300 ms after the pinch ends. A new pinch
         * started before then cancels it in onScaleBegin.
         */
        @Override
        public void onScaleEnd(ScaleGestureDetector detector) {
            if (isShowingFlash) {
                return;
            }
            if (mController != null) {
                mController.hide();
                mController.changeScreenSize(true, true);
            }
            mHandler.removeMessages(MSG_SHOW_WINDOW);
            mHandler.sendEmptyMessageDelayed(MSG_SHOW_WINDOW, 300);
        }
    }

    /**
     * Created by startHDMILogoAnim and started by animHandler message 4.
     */
    private MicroVideoTurnOver3d mOver3d;

    /**
     * Surface size last given to setHDMILogoPosition; the scale-and-translate step reuses it.
     */
    private int mWidth = 0;
    private int mHeight = 0;

    private ImageView hdmImageView;
    private Bitmap hdmiBitmap;
    private int logoH = 0;
    private int logoW = 0;

    /**
     * Corner coordinates for the HDMI logo inside the window.
     */
    private class Position {
        int x = 0;
        int y = 0;
    }

    private Position hdmiPositionRB;
    private Position hdmiPositionRT;
    private Position hdmiPositionLB;
    private Position hdmiPositionLT;
    private AbsoluteLayout.LayoutParams parasHDMI;

    /**
     * Current logo corner, one of the LOCAL_* values; initHDMILogoAnim resets it to LOCAL_RT.
     */
    private int hdmilocal = 1;
    private final int LOCAL_RB = 0;
    private final int LOCAL_RT = 1;
    private final int LOCAL_LT = 2;
    private final int LOCAL_LB = 3;

    private AnimationSet hdmiScaleAnTransAnim;

    private boolean isRBAnimStop = false;
    private boolean isHDMIAnimStop = false;

    private boolean isHDMIPluged = false;

    /**
     * Drives the HDMI logo loop and a one-off player invalidation. Message 2 invalidates the
     * player (commonBR sends it as MSG_UPDATECONTAINER), 4 starts mOver3d, ANIM_SCALEANDTRANS
     * shrinks and fades the logo toward the centre, and 6 fades it back in.
     */
    private Handler animHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {


            case 2:
                if (mPlayer != null) {
                    mPlayer.invalidate();
                }
                break;

            case 4:
                mOver3d.start();
                break;

            case ANIM_SCALEANDTRANS:
                hdmiScaleAndTransLogo(mWidth, mHeight);
                break;

            // After a 3 s fade-in the logo is made visible and the next turnover is scheduled 10 s
            // later, unless stopHDMILogoAnim ran meanwhile.
            case 6:
                AlphaAnimation alpha = new AlphaAnimation(0, 1);
                alpha.setDuration(3000);
                alpha.setAnimationListener(new AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        if (!isHDMIAnimStop) {

                            hdmImageView.setVisibility(View.VISIBLE);
                            animHandler.removeMessages(4);
                            animHandler.sendEmptyMessageDelayed(4, 10000);
                        }

                    }
                });
                hdmImageView.startAnimation(alpha);
                break;
            }
        }

    };

    /**
     * Stops the loop. The flag keeps listeners that are mid-animation from rescheduling, and
     * pending messages are removed.
     */
    private void stopHDMILogoAnim() {
        isHDMIAnimStop = true;
        if (hdmImageView != null) {
            hdmImageView.setVisibility(View.INVISIBLE);
        }
        animHandler.removeMessages(4);
        animHandler.removeMessages(6);
        animHandler.removeMessages(ANIM_SCALEANDTRANS);
    }

    /**
     * Reads the first line of the HDMI switch state file, where "1" means connected. A missing or
     * unreadable file leaves state empty, and an empty file gives null; both return false.
     */
    private boolean isHDMIInputed() {
        boolean inputed = false;
        String path = "/sys/devices/virtual/switch/hdmi/state";
        String state = "";
        BufferedReader br = null;
        try {
            FileReader fr = new FileReader(path);
            br = new BufferedReader(fr);
            state = br.readLine();

        } catch (Exception e) {

        } finally {
            if (br != null) {
                try {
                    br.close();
                } catch (Exception e) {
                }
            }
        }
        if (state != null && !state.equals("")) {
            inputed = Integer.parseInt(state) == 1;
        }
        return inputed;
    }

    /**
     * Logo width is 180/1024 of the window width, height keeps the bitmap's aspect, and corners
     * are inset 30 px horizontally and 20 px vertically from the video surface centred in the
     * window. Example: a 1024x600 window and surface with a 360x120 bitmap give a 180x60 logo,
     * with the right-top corner at (814, 20).
     */
    private void setHDMILogoPosition(int surface_w, int surface_h) {
        mWidth = surface_w;
        mHeight = surface_h;
        int screenWidth = wp.width;
        int screenHeight = wp.height;

        int bitH = hdmiBitmap.getHeight();
        int bitW = hdmiBitmap.getWidth();
        logoW = 180 * screenWidth / 1024;
        logoH = logoW * bitH / bitW;
        hdmiPositionRB.x = (screenWidth + surface_w) / 2 - logoW - 30;
        hdmiPositionRB.y = (screenHeight + surface_h) / 2 - logoH - 20;
        // When the surface is taller than the window, the bottom-right corner is pulled up so the
        // logo stays 20 px above the window bottom.
        if (hdmiPositionRB.y > (screenHeight - logoH - 20)) {
            hdmiPositionRB.y = screenHeight - logoH - 20;
        }

        hdmiPositionRT.x = (screenWidth + surface_w) / 2 - logoW - 30;
        hdmiPositionRT.y = (screenHeight - surface_h) / 2 + 20;

        hdmiPositionLT.x = (screenWidth - surface_w) / 2 + 30;
        hdmiPositionLT.y = (screenHeight - surface_h) / 2 + 20;

        hdmiPositionLB.x = (screenWidth - surface_w) / 2 + 30;
        hdmiPositionLB.y = (screenHeight + surface_h) / 2 - logoH - 20;
    }

    /**
     * Loads the logo bitmap and allocates the four corner holders; setHDMILogoPosition needs both.
     */
    private void initHDMIResource() {
        hdmiBitmap = BitmapFactory.decodeResource(resContext.getResources(), 2131100496);
        hdmiPositionRB = new Position();
        hdmiPositionRT = new Position();
        hdmiPositionLB = new Position();

        hdmiPositionLT = new Position();
    }

    /**
     * Places the logo at the right-top corner for the given surface size. If HDMI is connected it
     * shows the logo and starts the loop; otherwise it marks the loop stopped.
     */
    private void initHDMILogoAnim(int surface_w, int surface_h) {
        if (hdmImageView == null) {
            return;
        }
        hdmilocal = 1;
        setHDMILogoPosition(surface_w, surface_h);
        parasHDMI = new AbsoluteLayout.LayoutParams(logoW, logoH, hdmiPositionRT.x, hdmiPositionRT.y);
        hdmImageView.setLayoutParams(parasHDMI);
        hdmImageView.invalidate();
        if (isHDMIPluged) {
            isHDMIAnimStop = false;
            if (hdmImageView != null) {
                hdmImageView.setVisibility(View.VISIBLE);
            }
            startHDMILogoAnim();
        } else {
            isHDMIAnimStop = true;
        }

    }

    /**
     * Creates the turnover animation, whose end schedules the scale-and-translate step 1 s later,
     * then schedules its start 10 s from now.
     */
    private void startHDMILogoAnim() {
        isHDMIAnimStop = false;

        mOver3d = new MicroVideoTurnOver3d(hdmImageView, new MicroVideoTurnOver3d.OnAnimationEndListener() {
            @Override
            public void onAnimationEnd() {
                if (!isHDMIAnimStop) {
                    animHandler.removeMessages(ANIM_SCALEANDTRANS);
                    animHandler.sendEmptyMessageDelayed(ANIM_SCALEANDTRANS, 1000);
                }

            }
        });

        if (!isHDMIAnimStop) {
            animHandler.removeMessages(4);
            animHandler.sendEmptyMessageDelayed(4, 10000);
        }

    }

    /**
     * Builds a 3 s set that scales the logo to 40%, moves it a fifth of the surface toward the
     * centre from its current corner and fades it out. Example: from the right-top corner on a
     * 1000x500 surface it moves by (-200, +100).
     */
    private void hdmiScaleAndTransLogo(int surfaceWidth, int surfaceHeight) {
        TranslateAnimation trans = null;
        hdmiScaleAnTransAnim = new AnimationSet(true);
        if (hdmilocal == LOCAL_LT) {
            trans = new TranslateAnimation(0, surfaceWidth / 5, 0, surfaceHeight / 5);
        } else if (hdmilocal == LOCAL_LB) {
            trans = new TranslateAnimation(0, surfaceWidth / 5, 0, -surfaceHeight / 5);
        } else if (hdmilocal == LOCAL_RB) {
            trans = new TranslateAnimation(0, -surfaceWidth / 5, 0, -surfaceHeight / 5);
        } else if (hdmilocal == LOCAL_RT) {
            trans = new TranslateAnimation(0, -surfaceWidth / 5, 0, surfaceHeight / 5);
        }

        // hdmilocal must hold one of the four LOCAL_* values here, since no other value sets
        // trans.
        trans.setDuration(3000);
        ScaleAnimation scale = new ScaleAnimation(1, 0.4f, 1, 0.4f);
        scale.setDuration(3000);
        AlphaAnimation alpha = new AlphaAnimation(1, 0);
        alpha.setDuration(3000);

        hdmiScaleAnTransAnim.addAnimation(scale);
        hdmiScaleAnTransAnim.addAnimation(trans);
        hdmiScaleAnTransAnim.addAnimation(alpha);

        if (hdmImageView != null) {
            hdmImageView.startAnimation(hdmiScaleAnTransAnim);
        }

        hdmiScaleAnTransAnim.setAnimationListener(new AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // the logo cycles through RT, LT and LB
                if (hdmilocal < LOCAL_LB) {
                    hdmilocal++;
                } else {
                    hdmilocal = LOCAL_RT;
                }

                // The logo jumps to the next corner while invisible, and the fade-in is scheduled
                // 10 s later.
                if (hdmilocal == LOCAL_RB) {
                    parasHDMI = new AbsoluteLayout.LayoutParams(logoW, logoH, hdmiPositionRB.x, hdmiPositionRB.y);
                } else if (hdmilocal == LOCAL_RT) {
                    parasHDMI = new AbsoluteLayout.LayoutParams(logoW, logoH, hdmiPositionRT.x, hdmiPositionRT.y);
                } else if (hdmilocal == LOCAL_LT) {
                    parasHDMI = new AbsoluteLayout.LayoutParams(logoW, logoH, hdmiPositionLT.x, hdmiPositionLT.y);
                } else if (hdmilocal == LOCAL_LB) {
                    parasHDMI = new AbsoluteLayout.LayoutParams(logoW, logoH, hdmiPositionLB.x, hdmiPositionLB.y);
                }

                if (hdmImageView != null) {
                    hdmImageView.setLayoutParams(parasHDMI);
                    hdmImageView.invalidate();
                    hdmImageView.setVisibility(View.INVISIBLE);

                }
                if (!isHDMIAnimStop) {
                    animHandler.removeMessages(6);
                    animHandler.sendEmptyMessageDelayed(6, 10000);
                }

            }

        });

    }

    /**
     * Hides the logo and cancels the loop's pending steps without setting isHDMIAnimStop, so
     * showLogo can restart it.
     */
    private void hideLogo() {


        if (!isHDMIAnimStop) {
            if (hdmImageView != null) {
                hdmImageView.setVisibility(View.INVISIBLE);
                if (hdmImageView != null) {
                    hdmImageView.setVisibility(View.INVISIBLE);
                }
                animHandler.removeMessages(4);
                animHandler.removeMessages(6);
                animHandler.removeMessages(ANIM_SCALEANDTRANS);
            }
        }
    }

    /**
     * Restarts the logo loop from the right-top corner for the current window size, when HDMI is
     * connected and the loop was not stopped.
     */
    private void showLogo() {

        if (!isHDMIAnimStop && isHDMIPluged) {
            if (hdmImageView != null) {
                hdmImageView.setVisibility(View.VISIBLE);
                initHDMILogoAnim(wp.width, wp.height);
            }
        }
    }

    /**
     * Toggles playback and the controller's icon; does nothing until both the player and the
     * controller exist.
     */
    public void playOrPause() {
        if (mPlayer != null && mController != null) {
            if (mPlayer.isPlaying()) {
                mPlayer.pause();

                mController.showPaused();
            } else {
                mPlayer.play();

                mController.showPlaying();
            }
        }
    }

    /**
     * Starts playback if paused; the controller must already exist.
     */
    public void playVideo() {
        if (mPlayer != null) {
            if (!mPlayer.isPlaying()) {
                mPlayer.play();
                mController.showPlaying();
            }
        }
    }

    public void pauseVideo() {
        if (mPlayer != null) {
            if (mPlayer.isPlaying()) {
                mPlayer.pause();
                mController.showPaused();
            }
        }
    }

    public boolean isPlaying() {
        if (mPlayer != null) {
            if (mPlayer.isPlaying()) {
                return true;
            }
            return false;
        } else {
            return false;
        }
    }

    /**
     * Forwards to the player, passing needTipPlaying through unchanged.
     */
    public void seekTo(int position, boolean needTipPlaying) {
        if (mPlayer != null) {
            mPlayer.seekTo(position, needTipPlaying);
        }
    }

    /**
     * Marks the instance released, cancels the messages this class posts and releases the player.
     * Queued messages that still arrive find isRelease set or the player null.
     */
    private void releaseThisForPlayOther() {
        isRelease = true;
        savePreference();

        scaleHandler.removeMessages(SCALE_UPDATADELAY);
        mHandler.removeMessages(MSG_UPDATEPROGRESS);
        mHandler.removeMessages(MSG_SHOW_WINDOW);
        mHandler.removeMessages(MSG_ADDSUBJECT);
        mHandler.removeMessages(MSG_NOTTOEXERSICE_REPLAY);
        mHandler.removeMessages(MSG_DELAYREPALY);

        animHandler.removeMessages(1);
        animHandler.removeMessages(2);
        animHandler.removeMessages(4);
        animHandler.removeMessages(ANIM_SCALEANDTRANS);
        animHandler.removeMessages(6);

        if (mPlayer != null) {
            mPlayer.release();
            mPlayer.releaseAvy();
            mPlayer = null;
        }
    }

    public void setOnWatchTimeListener(OnWatchTimeListener ls) {
        mOnUpateScoreListener = ls;
    }

    /**
     * Full teardown. It returns at once if the player is already gone, so a second call does
     * nothing.
     */
    public void releasePlayer() {
        if (mPlayer == null) {
            return;
        }

        // An IllegalArgumentException from unregistering is caught and printed.
        try {
            mContext.unregisterReceiver(commonBR);
            mContext.unregisterReceiver(testOverReceiver);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
        // Statistics are reported only when more than 10 s have passed since construction. The
        // played span is the end position minus the position at the last resize, and a missing
        // video source falls back to the package name.
        mEnd = System.currentTimeMillis();
        if ((mEnd - mStart) > 1000 * 10) {
            File file = new File(mPath);
            String resName = file.getName();
            if (mVideoSource == null || mVideoSource.equals("")) {
                mVideoSource = mContext.getPackageName();
            }
            mVideoEnd = mPlayer.getPosition();
            StatWrapper.onPlayResEvent(mContext, resName, "视频", FileParse.getVideoID(mPath), mVideoSource,
                    mStart, mEnd, mVideoEnd - mVideoStart, mPlayer.getDuration());
        }
        // The watch-time listener gets the completion flag and the wall-clock milliseconds since
        // construction, regardless of the 10 s threshold.
        if (mOnUpateScoreListener != null) {
            mOnUpateScoreListener.upate(islComplete, mEnd - mStart);
        }
        // The windows are removed only after the player is released; the scratch directory is
        // emptied and the lecture panel closed last.
        releaseThisForPlayOther();
        if (wm != null && rootView != null && rootView.getParent() != null) {
            wm.removeView(rootView);
        }

        if (wmModel != null && mathContainer != null && mathContainer.getParent() != null) {
            wmModel.removeView(mathContainer);
        }
        File file = new File(BASEPATH);
        deleteAllFile(file);
        hideLectureWM();
    }

    /**
     * Recursively deletes entries whose paths contain BASEPATH. Entries inside the directory match
     * because their paths include its trailing slash. The directory's own File path is normalized
     * without that slash, so the directory itself stays.
     */
    private void deleteAllFile(File file) {
        if (file == null) {
            return;
        }
        File[] listfile = file.listFiles();
        if (listfile != null) {
            for (File tmp : listfile) {
                if (tmp == null) {
                    continue;
                }
                if (tmp.getPath().contains(BASEPATH)) {
                    if (tmp.isDirectory()) {
                        deleteAllFile(tmp);
                    } else {
                        tmp.delete();
                    }
                }
            }
        }
        if (file.getPath().contains(BASEPATH)) {
            file.delete();
        }
    }

    private static final int ANIM_SCALEANDTRANS = 5;
    /**
     * Handles the HDMI plug broadcast, whose state extra is 1 for connected. Connecting restarts
     * the logo loop for the current window; any other state stops it. Headset broadcasts also
     * arrive here and are ignored.
     */
    private BroadcastReceiver commonBR = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("android.intent.action.HDMI_PLUG")) {
                int state = -1;
                if (intent != null) {
                    state = (Integer) intent.getExtra("state");
                }

                // MSG_UPDATECONTAINER is 2, which animHandler treats as a player invalidate.
                animHandler.removeMessages(MSG_UPDATECONTAINER);
                animHandler.sendEmptyMessage(MSG_UPDATECONTAINER);
                if (state == 1) {
                    isHDMIPluged = true;
                    if (hdmImageView != null) {
                        isHDMIAnimStop = false;
                        hdmImageView.setVisibility(View.VISIBLE);
                        initHDMILogoAnim(wp.width, wp.height);
                    }
                } else {
                    isHDMIPluged = false;
                    stopHDMILogoAnim();
                }
            }
        }
    };

    /**
     * Formats epoch milliseconds in the default time zone, with a pattern of year, month and day
     * labels followed by 24-hour time.
     */
    public static String getDate(long mill) {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy年MM月dd日    HH:mm:ss");

        Date curDate = new Date(mill);
        return formatter.format(curDate);
    }

    /**
     * Private preferences file keyed by video path; loadPreference reads from it.
     */
    private SharedPreferences preference;
    private static final String NAME = "microvideoprecord";

    private static final int ANIM_LOGO = 1;

    /**
     * backup_W/H/X/Y hold the windowed rectangle for hideWindow and moveWindow; the fields ending
     * in 1 hold the pre-full-screen rectangle for turnToSmall.
     */
    private int backup_W, backup_H, backup_X, backup_Y, backup_W1, backup_H1, backup_X1, backup_Y1;
    /**
     * Tracks whether hideWindow removed the video window.
     */
    private boolean isWinHide = false;
    private boolean isMovedWindow = true;
    /**
     * Remembers a visible exercise button between hideLectureWM and showLectureWM.
     */
    private boolean isShowExerciseBt = false;

    /**
     * Either backs up wp and removes the video window and lecture panel, or re-adds them from the
     * backup. Each direction acts only on a change of state, so repeated calls do nothing, and
     * isWinHide records the requested state either way.
     */
    private void hideWindow(boolean hide) {
        if (hide && !isWinHide) {
            backup_W = wp.width;
            backup_H = wp.height;
            backup_X = wp.x;
            backup_Y = wp.y;
            if (rootView.getParent() != null) {
                wm.removeView(rootView);

            }
            hideLectureWM();

        } else if (isWinHide && !hide) {
            wp.width = backup_W;
            wp.height = backup_H;
            wp.x = backup_X;
            wp.y = backup_Y;
            if (rootView.getParent() == null) {
                wm.addView(rootView, wp);

            }
            showLectureWM();
        }

        isWinHide = hide;
    }

    /**
     * With backto false and isMovedWindow true, saves the rectangle and moves the window to the
     * top edge, centred horizontally. With backto true and isMovedWindow false, restores it. The
     * lecture panel follows only while it is open.
     */
    private void moveWindow(boolean backto) {
        if (backto && !isMovedWindow) {
            wp.width = backup_W;
            wp.height = backup_H;
            wp.x = backup_X;
            wp.y = backup_Y;
            wm.updateViewLayout(rootView, wp);
            if (isShowingLecture) {
                showLectureWM();
            }

        } else if (isMovedWindow && !backto) {
            backup_W = wp.width;
            backup_H = wp.height;
            backup_X = wp.x;
            backup_Y = wp.y;
            wp.y = 0;
            wp.x = (SCREEN_WIDTH - wp.width) / 2;
            wm.updateViewLayout(rootView, wp);
            if (isShowingLecture) {
                hideLectureWM();
            }
        }
        isMovedWindow = backto;
    }

    /**
     * Alias for changeScreenSize.
     */
    public void updateSurfaceSize() {
        changeScreenSize();
    }

    /**
     * Re-measures the screen, then refits the window. Full screen fills the new screen. Otherwise
     * width is capped to the screen, height follows the video aspect and the window is centred.
     * Example: a 1280-wide window on an 800x1280 screen with 1280x720 video becomes 800x450 at (0,
     * 415), and makeParamsEven moves y to 414.
     */
    public void changeScreenSize() {

        int SCREEN_WEITH = mContext.getResources().getDisplayMetrics().widthPixels;
        int SCREE_HEIGHT = mContext.getResources().getDisplayMetrics().heightPixels;

        SCREEN_WIDTH = SCREEN_WEITH;
        SCREEN_HEIGHT = SCREE_HEIGHT;
        // Before playback starts there is no video size to refit with, so only the stored screen
        // size is updated.
        if (!startPlay) {
            return;
        }

        if (isFullScreen) {


            adjustWindowSize(0, 0, SCREEN_WEITH, SCREE_HEIGHT, true);
            updateRootViewLayout();
        } else {
            int width = wp.width > SCREEN_WEITH ? SCREEN_WEITH : wp.width;
            wp.height = videoHeight * width / videoWidth;

            int height = wp.height;
            int x = (SCREEN_WEITH - width) / 2;
            int y = (SCREE_HEIGHT - height) / 2;

            mZoomX = mZoomY = 0;
            adjustWindowSize(x, y, width, height, true);
            updateRootViewLayout();
        }
    }

    /**
     * Shows a remembered exercise button. Then, when lecture text exists and the panel is toggled
     * on, it places a 300-pixel lecture panel next to the video window: below or above in
     * portrait, right or left in landscape. If neither side has room, nothing is added or moved.
     */
    private void showLectureWM() {
        if (isShowExerciseBt) {
            exercise.setVisibility(View.VISIBLE);
        }

        if (!hasLecture) {
            return;
        }
        if (!isShowingLecture) {
            return;
        }

        DisplayMetrics dm = new DisplayMetrics();
        dm = mContext.getResources().getDisplayMetrics();
        int screenwidth = dm.widthPixels;
        int screenheight = dm.heightPixels;

        if (mContext.getResources().getConfiguration().orientation == android.content.res.Configuration.ORIENTATION_PORTRAIT) {
            isPortScreen = true;
        } else {
            isPortScreen = false;
        }

        // the lecture panel goes below/above the video in portrait and beside it in landscape
        if (isPortScreen) {
            // Example: a 450-high window at y=415 on a 1280-high screen leaves 415 px below it, so
            // the panel goes at y=865.
            if (wp.y + wp.height + 300 <= screenheight) {
                lectureWp.width = wp.width;
                lectureWp.height = 300;
                lectureWp.x = wp.x;
                lectureWp.y = wp.y + wp.height;
                if (lectureView.getParent() == null) {
                    lectureWm.addView(lectureView, lectureWp);
                } else {
                    lectureWm.updateViewLayout(lectureView, lectureWp);
                }

            } else if (wp.y >= 300) {
                Log.v("LEM", "showLectureWM4444");
                lectureWp.width = wp.width;
                lectureWp.height = 300;
                lectureWp.y = wp.y - 300;
                lectureWp.x = wp.x;
                if (lectureView.getParent() == null) {
                    lectureWm.addView(lectureView, lectureWp);
                } else {
                    lectureWm.updateViewLayout(lectureView, lectureWp);
                }

            }

        } else {
            // Landscape mirrors the portrait rule, trying the right side first, then the left when
            // wp.x leaves at least 300 px.
            if (wp.x + wp.width + 300 <= screenwidth) {
                Log.v("LEM", "showLectureWM2222");
                lectureWp.width = 300;
                lectureWp.height = wp.height;
                lectureWp.x = wp.x + wp.width;
                lectureWp.y = wp.y;
                if (lectureView.getParent() == null) {
                    lectureWm.addView(lectureView, lectureWp);
                } else {
                    lectureWm.updateViewLayout(lectureView, lectureWp);
                }

            } else if (wp.x >= 300) {
                Log.v("LEM", "showLectureWM11111");
                lectureWp.width = 300;
                lectureWp.height = wp.height;
                lectureWp.y = wp.y;
                lectureWp.x = wp.x - 300;
                if (lectureView.getParent() == null) {
                    lectureWm.addView(lectureView, lectureWp);
                } else {
                    lectureWm.updateViewLayout(lectureView, lectureWp);
                }

            }
        }

    }

    /**
     * Records whether the exercise button was visible and hides it, so that showLectureWM can
     * restore it. The panel itself is removed only while it is toggled on.
     */
    private void hideLectureWM() {
        if (exercise.getVisibility() == View.VISIBLE) {
            isShowExerciseBt = true;
            exercise.setVisibility(View.INVISIBLE);
        } else {
            isShowExerciseBt = false;
        }

        if (!isShowingLecture) {
            return;
        }
        lectureWp.width = 1;
        lectureWp.height = 1;
        lectureWp.x = 0;
        lectureWp.y = 0;
        if (lectureView.getParent() != null) {
            lectureWm.removeView(lectureView);
        }

    }

    private UsrInfoStatistics mUsrInfoStatistics;
    /**
     * Set when a question dot opens an exercise activity; the exercise-finish and flash-finish
     * broadcasts clear it.
     */
    private boolean gotoexersice = false;
    /**
     * Set while a flash (a type-1 window or a type-12 activity) is open; it blocks gestures and
     * pinch resizing.
     */
    private boolean isShowingFlash = false;
    /**
     * Wall-clock construction and release times, used for statistics and watch time.
     */
    private long mStart;
    private long mEnd;
    private String mPath;
    private FileParse mFileParse;
    private OnExersiceListener mExersiceListener;
    /**
     * True once the current exercise button has been tapped, which keeps the blink's end from
     * showing it again.
     */
    private boolean clickedExersice = false;

    /**
     * Told true when an exercise or a type-12 flash opens, and false when one finishes or is
     * cancelled by broadcast.
     */
    public interface OnExersiceListener {
        void onExersice(boolean flag);
    }

    public int getPosition() {
        if (mPlayer != null) {
            return mPlayer.getPosition();
        } else {
            return 0;
        }
    }

    public int getDuration() {
        if (mPlayer != null) {
            return mPlayer.getDuration();
        } else {
            return 0;
        }
    }

    /**
     * Last windowed size from the resize callback; 0 before it arrives.
     */
    public int getVideoShowHeight() {
        return initH;
    }

    public int getVideoShowWidth() {
        return initW;
    }

    public boolean isFullScreen() {
        return isFullScreen;
    }

    private boolean isLockPosition = false;

    public void lockPosition(boolean lock) {
        isLockPosition = lock;
    }

    /**
     * Moves the window to (x, y), which must lie strictly inside the screen, then fits the current
     * aspect into the space up to the screen's bottom-right corner, so the window may grow as well
     * as shrink. Example on 1280x800 with a 640x360 window: (800, 100) gives 480x270, and (100,
     * 100) gives 1180x663.
     */
    public void setPosition(int x, int y) {
        if (x > 0 && x < SCREEN_WIDTH && y > 0 && y < SCREEN_HEIGHT && wp != null) {
            wp.x = x;
            wp.y = y;

            RectAngle angle = new RectAngle();

            setVideoSizeMatchScreen(SCREEN_HEIGHT - y, SCREEN_WIDTH - x, wp.height, wp.width, angle);
            wp.height = angle.height;
            wp.width = angle.width;
            if (rootView != null && wm != null && rootView.getParent() != null) {
                wm.updateViewLayout(rootView, wp);
            }
        }
    }

    /**
     * Window rectangle in screen pixels, taken from wp. It reflects wp even while the window is
     * hidden or a pinch has not yet been applied.
     */
    public Rect getWindowPosition() {
        return new Rect(wp.x, wp.y, wp.x + wp.width, wp.y + wp.height);
    }

    public void setOnExersiceListener(OnExersiceListener ls) {
        mExersiceListener = ls;
    }

    private void savePreference() {
        if (mPlayer != null) {
            int position = mPlayer.getPosition();
            position = 0;
            preference.edit().putInt(mPath, position).commit();
        }
    }

    /**
     * Reads the int stored under the current path; returns 0 when the key is absent or preferences
     * are not set up.
     */
    private int loadPreference() {
        int value = 0;
        if (preference != null) {
            value = preference.getInt(mPath, 0);
        }
        return value;
    }

    /**
     * Player position at the last resize and at release; their difference is reported as played
     * time.
     */
    private long mVideoStart = 0;
    private long mVideoEnd = 0;

    private OnWatchTimeListener mOnUpateScoreListener;

    /**
     * Statistics fields default to a single space, and setUsrInfoStatisticsData keeps that default
     * for missing values.
     */
    private String mBookId = " ";
    private String mSectionId = " ";
    private String mUnitId = " ";
    private String mBookName = " ";
    private String mSectionName = " ";
    private String mUnitName = " ";
    private String mVideoSource = " ";

    private String mTerm = " ";
    private String mSubject = " ";

    public static final String BOOK_ID = "bookid";
    public static final String SECTION_ID = "sectionid";
    public static final String UNIT_ID = "unitid";

    public static final String BOOK_NAME = "bookname";
    public static final String SECTION_NAME = "sectionname";
    public static final String UNIT_NAME = "unitname";

    public static final String VIDEOID = "videoid";
    public static final String VIDEOSOURCE = "videosource";
    public static final String DURATION = "duration";

    public static final String TERM = "term";
    public static final String SUBJECT = "subject";

    /**
     * Copies statistics values from the map. Missing or empty entries become a single space,
     * except the video source, which falls back to the package name.
     */
    public void setUsrInfoStatisticsData(HashMap<String, String> map) {
        mBookId = map.get(BOOK_ID);
        mSectionId = map.get(SECTION_ID);
        mUnitId = map.get(UNIT_ID);

        mBookName = map.get(BOOK_NAME);
        mSectionName = map.get(SECTION_NAME);
        mUnitName = map.get(UNIT_NAME);
        mVideoSource = map.get(VIDEOSOURCE);
        mSubject = map.get(SUBJECT);
        mTerm = map.get(TERM);

        if (mBookId == null || mBookId.equals("")) {
            mBookId = " ";
        }

        if (mSectionId == null || mSectionId.equals("")) {
            mSectionId = " ";
        }

        if (mUnitId == null || mUnitId.equals("")) {
            mUnitId = " ";
        }

        if (mBookName == null || mBookName.equals("")) {
            mBookName = " ";
        }

        if (mSectionName == null || mSectionName.equals("")) {
            mSectionName = " ";
        }

        if (mUnitName == null || mUnitName.equals("")) {
            mUnitName = " ";
        }

        if (mVideoSource == null || mVideoSource.equals("")) {
            mVideoSource = mContext.getPackageName();
        }

        if (mTerm == null || mTerm.equals("")) {
            mTerm = " ";
        }

        if (mSubject == null || mSubject.equals("")) {
            mSubject = " ";
        }

    }

    /**
     * Receives broadcasts from the exercise and flash screens. A finish restores the video window
     * and resumes playback, a resume of the exercise screen hides the video window again, and a
     * flash pause or cancel tears the player down.
     */
    private BroadcastReceiver testOverReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.v("LEM", "testOverReceiver onReceive222222 intent.getAction()=" + intent.getAction());
            if (intent.getAction().equals(Action_Exercise_Finish) || intent.getAction().equals(Action_Flash_Finish)) {
                if (mExersiceListener != null) {
                    mExersiceListener.onExersice(false);
                }
                isStartingExercise = false;
                gotoexersice = false;
                if (exercise != null) {
                    Log.v("LEM", "testOverReceiver");
                    exercise.setVisibility(View.INVISIBLE);
                }

                // After a flash, replay waits 800 ms and the controller is unlocked; after an
                // exercise, replay is posted with no delay.
                if (intent.getAction().equals(Action_Flash_Finish)) {
                    isShowingFlash = false;
                    if (mPlayer != null) {
                        hideWindow(false);

                        mHandler.removeMessages(MSG_DELAYREPALY);
                        mHandler.sendEmptyMessageDelayed(MSG_DELAYREPALY, 800);

                        if (mController != null) {
                            mController.setLocked(false);
                        }
                    }
                } else {
                    if (mPlayer != null) {
                        hideWindow(false);

                        mHandler.removeMessages(MSG_DELAYREPALY);
                        mHandler.sendEmptyMessageDelayed(MSG_DELAYREPALY, 0);
                    }
                }

            } else if (intent.getAction().equals(Action_Exercise_Show)) {
                // Only an exercise launched from a dot hides the window here, using the fresh
                // backup prepared in gotoExersice.
                if (gotoexersice) {
                    hideWindow(true);
                }
            } else if (intent.getAction().equals(Action_Flash_Pause) || intent.getAction().equals(Action_Cancel_Myself)) {
                // Flash pause and cancel are handled alike: full release, then the shut-down
                // listener.
                isShowingFlash = false;
                if (mExersiceListener != null) {
                    mExersiceListener.onExersice(false);
                }
                releasePlayer();
                if (shutDownListener != null) {
                    shutDownListener.onShutDown();
                }
            }
        }
    };

    /**
     * Registers for the five action strings below; releasePlayer unregisters the receiver.
     */
    private void registerTestOverReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(Action_Exercise_Finish);
        filter.addAction(Action_Exercise_Show);
        filter.addAction(Action_Flash_Finish);
        filter.addAction(Action_Flash_Pause);
        filter.addAction(Action_Cancel_Myself);
        mContext.registerReceiver(testOverReceiver, filter);
    }

    /**
     * Custom broadcast actions exchanged with the exercise and flash screens.
     */
    private final String Action_Exercise_Finish = "com.dortevio.midtesting.action.exercise.finish";
    private final String Action_Flash_Finish = "com.dortevio.flashplayerend";
    private final String Action_Exercise_Show = "com.dortevio.midtesting.action.exercise.resume";
    private final String Action_Flash_Pause = "com.dortevio.flashplayerpause";

    private final String Action_Cancel_Myself = "com.dortevio.microvideoplayer.cancel";

}
