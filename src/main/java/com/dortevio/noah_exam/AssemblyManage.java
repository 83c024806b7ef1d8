/*
 * Builds the exam question views for a paper view and gives them one shared sound player and one
 * media-click handler. createSubViewByInfo first strips bracketed time stamps and outer HTML from
 * the question text. It then asks the custom listener, then the regular listener, and finally
 * falls back to a built-in switch on the question's subType. Composite types build their children
 * through converMultiQuestion, which calls createSubViewByInfo again in child mode. Every view
 * built here shares one MediaPlayer held in mMediaPlayer, the content width (screen width minus
 * left and right padding) and the current padding.
 */
package com.dortevio.noah_exam;

import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.dortevio.exam.PaperContent;
import com.dortevio.exam.util.ClickUtil;
import com.dortevio.exam.util.ScreenUtil;
import com.dortevio.exam.util.StringUtil;
import com.dortevio.exam.video.IVideo;
import com.dortevio.exam.video.QuestionFlash;
import com.dortevio.exam.video.QuestionVideo;
import com.dortevio.knowledge.R;
import com.dortevio.noah_exam.hori.connectline.HoriConnectLineSubView;
import com.dortevio.noah_exam.hori.eclick.hollow.HoriHollowClickChoiceSubView;
import com.dortevio.noah_exam.subview.ArithmeticSubView;
import com.dortevio.noah_exam.subview.CompositionSubView;
import com.dortevio.noah_exam.subview.IBaseSubView;
import com.dortevio.noah_exam.subview.ListenCompositeSubView;
import com.dortevio.noah_exam.subview.choose.HollowMultipleChoiceSubView;
import com.dortevio.noah_exam.subview.choose.MulChooseNoOrderSubView;
import com.dortevio.noah_exam.subview.choose.MulChooseOrderSubView;
import com.dortevio.noah_exam.subview.choose.MulScoreSingleChooseSubView;
import com.dortevio.noah_exam.subview.choose.SingleChooseSubView;
import com.dortevio.noah_exam.subview.cloze.ClozeSubView;
import com.dortevio.noah_exam.subview.connectline.ConnectLineSubView;
import com.dortevio.noah_exam.subview.dragsort.DragSortComposite;
import com.dortevio.noah_exam.subview.dragsort.DragSortSubView;
import com.dortevio.noah_exam.subview.eclick.ClickChooseSubView;
import com.dortevio.noah_exam.subview.eclick.MulClickChooseSubView;
import com.dortevio.noah_exam.subview.fill.FillNoOrderSubView;
import com.dortevio.noah_exam.subview.fill.FillSubView;
import com.dortevio.noah_exam.subview.fill.HollowFillSubView;
import com.dortevio.noah_exam.subview.judge.JudgeFillSubView;
import com.dortevio.noah_exam.subview.picture.PicFillColorSubView;
import com.dortevio.noah_exam.subview.picture.PicFillPicSubView;
import com.dortevio.noah_exam.subview.picture.PicFillStringSubView;
import com.dortevio.noah_exam.subview.readcomprehensive.ReadingCompositeSubView;
import com.dortevio.noah_exam.subview.sentsort.SentenceSortSubView;
import com.dortevio.noah_exam.subview.subject.SubjectiveSubView;
import com.dortevio.noah_exam.subview.wordlattice.WordLatticeSubView;
import com.dortevio.noah_exam.util.OnScrollBottomListener;
import com.dortevio.noah_exam.widget.BaseRichMediaComView;
import com.dortevio.primaryexam.OnCustomCreateSubViewListener;
import com.dortevio.primaryexam.PaperView;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AssemblyManage {
    private static final String TAG = AssemblyManage.class.getSimpleName();

    public static final String PREFERENCE_NAME = "assembly_preference";
    /**
     * Used for view construction, resources and starting activities, so it must be one that can
     * call startActivity.
     */
    private final Context mContext;
    /**
     * Created once in init and handed to every built view and listener, so all question views
     * share one player.
     */
    private SoundPlayControler mSoundCtrl = null;

    /**
     * Holds at most one player at a time; play and resume release the previous one before creating
     * a new one, and completion, pause and stop set it back to null.
     */
    private MediaPlayer mMediaPlayer = null;
    /**
     * The -1 starting values make the first media click count as a new view and start playback, as
     * long as real ids are never -1.
     */
    private int mCurMediaId = -1;
    private int mCurComViewid = -1;
    private BaseRichMediaComView.IMediaViewClickListener mMediaListen;

    /**
     * Starts as the screen width from init; setWidth overrides it for views created afterwards.
     */
    private int mWidth;
    private int mHeight;


    /**
     * Left and right come from dimension resources in init; top and bottom stay 0 until setPadding
     * is called.
     */
    private int paddingLeft;
    private int paddingRight;
    private int paddingTop;
    private int paddingBottom;

    private OnCreateSubViewListener onCreateSubViewListener;
    private OnCustomCreateSubViewListener onCustomCreateSubViewListener;
    private OnScrollBottomListener onScrollBottomListener;
    private final PaperView mPaperView;

    /**
     * Only forwarded to the two creation listeners; the built-in views never receive it.
     */
    private boolean isDemoMode = false;

    /**
     * init runs here, so the sound controller and media listener exist before any sub view can be
     * built.
     */
    public AssemblyManage(Context context, PaperView mPaperView) {
        mContext = context;
        this.mPaperView = mPaperView;
        init();

    }

    /**
     * Stops only while something is playing; stop also clears the saved position and path, so a
     * later resume returns false.
     */
    public void stopSound() {
        if (mSoundCtrl != null) {
            if (mSoundCtrl.isPlaying()) {
                Log.v("LEM", "mSoundCtrl.stop() 11111");
                mSoundCtrl.stop();
            }
        }
    }

    public void setWidth(int newWith) {
        this.mWidth = newWith;
    }

    public void setHeight(int newHeight) {
        this.mHeight = newHeight;
    }

    public void setDemoMode(boolean isDemoMode) {
        this.isDemoMode = isDemoMode;
    }

    public void setOnCreateSubViewListener(OnCreateSubViewListener onCreateSubViewListener) {
        this.onCreateSubViewListener = onCreateSubViewListener;
    }

    public void setCustomCreateSubViewListener(OnCustomCreateSubViewListener onCreateSubViewListener) {
        this.onCustomCreateSubViewListener = onCreateSubViewListener;
    }

    /**
     * Top-level entry point; child views of composites come through the four-argument form with
     * isChildSubView true.
     */
    public IBaseSubView createSubViewByInfo(PaperDoInfo.SubDoInfo info, boolean bResDownloaded, boolean isSample) {
        return createSubViewByInfo(info, bResDownloaded, isSample, false);
    }

    /**
     * Returns null for null info and for any subType that no listener handles and the switch does
     * not list. The question text in info.subData is cleaned in place, so the caller's data keeps
     * the cleaned strings.
     */
    public IBaseSubView createSubViewByInfo(PaperDoInfo.SubDoInfo info, boolean bResDownloaded, boolean isSample,
                                            boolean isChildSubView) {

        if (info == null) {
            return null;
        }

        // Content width shared by all views. For example, a 1080 px screen with 40 px on each side
        // gives 1000.
        int width = mWidth - paddingLeft - paddingRight;

        // Matches bracketed time stamps such as [00:12.50] inside question text.
        Pattern pTime = Pattern.compile("\\[\\d{2}:\\d{2}.\\d{2}]");
        Matcher mTime;
        Log.v("Noah---t", "type===" + info.subType);
        if (info.subData instanceof PaperContent.SingleQuestion) {
            PaperContent.SingleQuestion q = (PaperContent.SingleQuestion) info.subData;
            String introText = q.intro;
            String questionText = q.question;
            String optionsText = q.options;
            String disAnaText = q.dispAnswer;
            String analyText = q.analyse;
            String str;
            // For each field, every time stamp match is removed with String.replace, which also
            // removes any repeats of the same text. The matcher keeps scanning the original
            // string, so later matches of already-removed text change nothing. For example,
            // "[00:12.50]Listen" becomes "Listen" before the outer HTML tags are removed and the
            // result is written back.
            if (introText != null) {
                try {
                    mTime = pTime.matcher(introText);
                    while (mTime.find()) {
                        str = mTime.group();
                        introText = introText.replace(str, "");
                    }
                    introText = StringUtil.removeHtmlTagOutSide(introText);
                    q.intro = introText;
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
            }
            if (questionText != null) {
                mTime = pTime.matcher(questionText);
                while (mTime.find()) {
                    str = mTime.group();
                    questionText = questionText.replace(str, "");
                }
                questionText = StringUtil.removeHtmlTagOutSide(questionText);
                q.question = questionText;
            }
            if (optionsText != null) {
                mTime = pTime.matcher(optionsText);
                while (mTime.find()) {
                    str = mTime.group();
                    optionsText = optionsText.replace(str, "");
                }
                optionsText = StringUtil.removeHtmlTagOutSide(optionsText);
                q.options = optionsText;
            }
            if (disAnaText != null) {
                mTime = pTime.matcher(disAnaText);
                while (mTime.find()) {
                    str = mTime.group();
                    disAnaText = disAnaText.replace(str, "");
                }
                disAnaText = StringUtil.removeHtmlTagOutSide(disAnaText);
                q.dispAnswer = disAnaText;
            }
            if (analyText != null) {
                mTime = pTime.matcher(analyText);
                while (mTime.find()) {
                    str = mTime.group();
                    analyText = analyText.replace(str, "");
                }
                analyText = StringUtil.removeHtmlTagOutSide(analyText);
                q.analyse = analyText;
            }
        } else if (info.subData instanceof PaperContent.MultiQuestion) {
            PaperContent.MultiQuestion q = (PaperContent.MultiQuestion) info.subData;
            String introText = q.intro;
            // Merges the per-paper url map into the question's own map, creating it when absent,
            // so entries already on the question are kept unless a key collides.
            if (q.urlMap == null) {
                q.urlMap = new HashMap<>();
            }
            q.urlMap.putAll(info.urlMap);
            String questionText = ((PaperContent.MultiQuestion) info.subData).question;
            if (introText != null) {
                mTime = pTime.matcher(introText);
                while (mTime.find()) {
                    String str = mTime.group();
                    introText = introText.replace(str, "");
                }
                introText = StringUtil.removeHtmlTagOutSide(introText);
                q.intro = introText;
            }
            if (questionText != null) {
                try {
                    mTime = pTime.matcher(questionText);
                    while (mTime.find()) {
                        String str = mTime.group();
                        questionText = questionText.replace(str, "");
                    }
                    questionText = StringUtil.removeHtmlTagOutSide(questionText);
                    q.question = questionText;
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
            }
        }
        IBaseSubView retView = null;
        // The custom listener gets first choice. A view it returns still goes through the shared
        // setup further down.
        if (onCustomCreateSubViewListener != null) {
            OnCustomCreateSubViewListener.OnCreateSubViewHolder holder = new OnCustomCreateSubViewListener.OnCreateSubViewHolder(
                    info, mSoundCtrl, bResDownloaded, width, isSample, isDemoMode);
            retView = onCustomCreateSubViewListener.onCreateSubView(mContext, holder);
        }
        // The regular listener is only consulted for top-level views. Its view is returned at once
        // with only the draft button flag set, so the setup block below is not applied to it.
        if (retView == null && onCreateSubViewListener != null && !isChildSubView) {
            IBaseSubView subView = onCreateSubViewListener.onCreateSubView(mContext, info, mMediaListen, mSoundCtrl,
                    bResDownloaded, width, isSample, isDemoMode, mPaperView);
            if (subView != null) {
                subView.setShowDraftBt(mPaperView.isShowDraftBt());
                return subView;
            }
        }
        // Built-in fallback keyed on subType; a value not listed leaves retView null and the
        // method returns null.
        if (retView == null) {
            switch (info.subType) {
                case 1:
                case 5:
                    Log.v("Noah---t", "type==05");
                    retView = new SingleChooseSubView(mContext, info, width);
                    break;
                case 2:
                    Log.v("Noah---t", "type==02");
                    retView = new MulChooseOrderSubView(mContext, info, width, bResDownloaded);
                    break;
                case 3:
                case 6:
                    Log.v("Noah---t", "type==03");
                    retView = new MulChooseNoOrderSubView(mContext, info, width);
                    break;
                case 4:
                    Log.v("Noah---t", "type==04");
                    retView = new JudgeFillSubView(mContext, info, width);
                    break;
                case 8:
                    Log.v("Noah---t", "type==08");
                    retView = new ClickChooseSubView(mContext, info, width, bResDownloaded);
                    break;
                case 16:
                case 17:
                case 19:
                case 20:
                    Log.v("Noah---t", "type==14");
                    retView = new FillSubView(mContext, info, width, bResDownloaded);
                    break;
                case 18:
                    Log.v("Noah---t", "type==12");
                    retView = new WordLatticeSubView(mContext, info, width);
                    break;
                case 32:
                case 33:
                    // Cases 32 and 33 pick the horizontal connect-line view only when the paper
                    // view's LAYOUT_STYLE is 2.
                    if (mPaperView.LAYOUT_STYLE == 2) {
                        Log.v("Noah---t", "type==21");
                        retView = new HoriConnectLineSubView(mContext, info, width);
                    } else {
                        Log.v("Noah---t", "type==20");
                        retView = new ConnectLineSubView(mContext, info, width);
                    }
                    break;
                case 48:
                    Log.v("Noah---t", "type==30");
                    retView = new SentenceSortSubView(mContext, info, width);
                    break;
                case 49:
                    Log.v("Noah---t", "type==31");
                    retView = new DragSortSubView(mContext, info, width);
                    break;
                case 64:
                    Log.v("Noah---t", "type==40");
                    retView = new PicFillColorSubView(mContext, info, width);
                    break;
                case 65:
                    Log.v("Noah---t", "type==41");
                    retView = new PicFillStringSubView(mContext, info, width);
                    break;
                case 66:
                    Log.v("Noah---t", "type==42");
                    retView = new PicFillPicSubView(mContext, info, width);
                    ((PicFillPicSubView) retView).setScrollParent(mPaperView.getContentView(), null);
                    break;
                case 80:
                    Log.v("Noah---t", "type==50");
                    retView = new ClozeSubView(mContext, info, width);
                    break;
                case 96:
                    Log.v("Noah---t", "type==60");
                    // Composite views take subject and book ids from the paper view's own
                    // SubDoInfo, not from info. Their children are built before the parent's init
                    // runs in the setup block below.
                    retView = new ListenCompositeSubView(mContext, info, width);
                    ((ListenCompositeSubView) retView).setSubject(mPaperView.getSubDoInfo().kpsubjectids);
                    ((ListenCompositeSubView) retView).setBookId(mPaperView.getSubDoInfo().kpids);
                    ArrayList<IBaseSubView> lComSub = converMultiQuestion(info, bResDownloaded, isSample);
                    ((ListenCompositeSubView) retView).setChildSubViews(lComSub);
                    break;
                case 112:
                    Log.v("Noah---t", "type==70");
                    retView = new ReadingCompositeSubView(mContext, info, width);
                    ((ReadingCompositeSubView) retView).setSubject(mPaperView.getSubDoInfo().kpsubjectids);
                    ((ReadingCompositeSubView) retView).setBookId(mPaperView.getSubDoInfo().kpids);
                    ArrayList<IBaseSubView> rcomSubList = converMultiQuestion(info, bResDownloaded, isSample);
                    ((ReadingCompositeSubView) retView).setChildSubViews(rcomSubList);
                    break;
                case 128:
                    Log.v("Noah---t", "type==80");
                    retView = new SubjectiveSubView(mContext, info, width, isSample);
                    break;
                case 144:
                    Log.v("Noah---t", "type==90");
                    retView = new DragSortComposite(mContext, info, width);
                    ((DragSortComposite) retView).setSubject(mPaperView.getSubDoInfo().kpsubjectids);
                    ((DragSortComposite) retView).setBookId(mPaperView.getSubDoInfo().kpids);
                    ArrayList<IBaseSubView> compSubList = converMultiQuestion(info, bResDownloaded, isSample);
                    ((DragSortComposite) retView).setChildSubViews(compSubList);
                    break;
                case 153:
                    Log.v("Noah---t", "type==99");
                    retView = new FillNoOrderSubView(mContext, info, width, bResDownloaded);
                    break;
                case 256:
                    Log.v("Noah---t", "type==100");
                    retView = new MulClickChooseSubView(mContext, info, width, bResDownloaded);
                    break;
                case 257:
                case 260:
                    Log.v("Noah---t", "type==101");
                    retView = new HollowFillSubView(mContext, info, width, bResDownloaded);
                    break;
                case 258:
                    Log.v("Noah---t", "type==102");
                    retView = new HoriHollowClickChoiceSubView(mContext, info, width, bResDownloaded);
                    break;
                case 259:
                    Log.v("Noah---t", "type==103");
                    retView = new HollowMultipleChoiceSubView(mContext, info, width, bResDownloaded);
                    break;
                case 264:
                    Log.v("Noah---t", "type==108");
                    retView = new CompositionSubView(mContext, info, width, isSample);
                    break;
                case 296:
                    Log.v("Noah---t", "type==128");
                    retView = new ArithmeticSubView(mContext, info, width);
                    break;
                case 530:
                    Log.v("Noah---t", "type==212");
                    retView = new MulScoreSingleChooseSubView(mContext, info, width);
                    break;
            }
        }
        // Shared setup for built-in and custom-listener views. init is called after the paper
        // view, sound controller, scroll listener, media listener, sample flag and draft flag are
        // set.
        if (retView != null) {
            retView.setPaperView(mPaperView);
            retView.setSoundPlayController(mSoundCtrl);
            retView.setOnScrollEndListener(onScrollBottomListener);
            // Normally already set by init, and createMediaListen returns the existing listener
            // when one exists, so this never replaces it.
            if (mMediaListen == null) {
                createMediaListen();
            }
            retView.setMediaListener(mMediaListen);
            retView.setSample(isSample);
            retView.setShowDraftBt(mPaperView.isShowDraftBt());
            retView.init();
            // Children get no padding here; only top-level views take the paper padding.
            if (!isChildSubView) {
                retView.setPaddingCustom(paddingLeft, paddingTop, paddingRight, paddingBottom);
            }
        }

        return retView;
    }

    public void setOnScrollBottomListener(OnScrollBottomListener listener) {
        this.onScrollBottomListener = listener;
    }

    /**
     * Stores all four sides and pushes them to the paper view's current base sub view. The left
     * and right values also narrow the width of views created later.
     */
    public void setPadding(int left, int top, int right, int bottom){
        this.paddingLeft = left;
        this.paddingTop = top;
        this.paddingRight = right;
        this.paddingBottom = bottom;
        IBaseSubView subView = mPaperView.getBaseSubView();
        if (subView != null) {
            subView.setPaddingCustom(paddingLeft, paddingTop, paddingRight, paddingBottom);
        }
    }
    /**
     * Each single-side setter keeps the other three stored sides and goes through setPadding, so
     * the current view is updated too.
     */
    public void setPaddingLeft(int padding){
        setPadding(padding, paddingTop, paddingRight, paddingBottom);
    }
    public void setPaddingTop(int padding){
        setPadding(paddingLeft, padding, paddingRight, paddingBottom);
    }
    public void setPaddingRight(int padding){
        setPadding(paddingLeft, paddingTop, padding, paddingBottom);
    }
    public void setPaddingBottom(int padding){
        setPadding(paddingLeft, paddingTop, paddingRight, padding);
    }

    // 初始化
    private void init() {
        // 屏幕宽度
        mWidth = ScreenUtil.getScreenWidth();

        // getDimension returns pixels as a float; the cast truncates it, for example 40.5 becomes
        // 40.
        paddingLeft = (int) mContext.getResources().getDimension(R.dimen.paperview_padding_left);
        paddingRight = (int) mContext.getResources().getDimension(R.dimen.paperview_padding_right);
        // 初始化声音播放控件
        mSoundCtrl = new SoundPlayControler() {
            int pos = 0;
            String path = null;

            // Reads only strFile and url; the loop, time and position-id arguments are not used
            // here.
            @Override
            public boolean play(
                    final String strFile,
                    String url,
                    int nLoopCount,
                    int nStartTime,
                    int nEndTime,
                    int iOldPosID,
                    int iNewPosID
            ) {
                Log.i(TAG, "SoundPlayControler play strFile is111 " + strFile + " pos is " + pos);
                Log.v("LEM", "mSoundCtrl strFile=" + strFile);
                // A null file returns false without touching the current player.
                if (strFile == null) {
                    return false;
                }
                // Saved before the source is checked, so path can hold a URL. resume then fails
                // its file check on that URL and returns false.
                path = strFile;

                // The old player is stopped and released before a new one is made, so two sounds
                // never overlap.
                if (null != mMediaPlayer) {
                    Log.v("LEM", "mSoundCtrl stop");
                    try {
                        if (mMediaPlayer.isPlaying()) {
                            mMediaPlayer.stop();
                        }
                    } catch (IllegalStateException e) {
                        e.printStackTrace();
                    }
                    mMediaPlayer.release();
                }

                mMediaPlayer = new MediaPlayer();
                boolean bPlayOK = false;
                try {
                    // Source priority: a strFile starting with http or https is used directly;
                    // otherwise a non-empty url; otherwise the local file, but only if it exists
                    // and is non-empty. If none applies, no data source is set, prepare then
                    // throws IllegalStateException, the exception is caught, and the result stays
                    // false.
                    if (strFile.startsWith("http://") || strFile.startsWith("https://")) {
                        Log.v("LEM", "mSoundCtrl remote source 11111111111111111strFile=" + strFile);
                        mMediaPlayer.setDataSource(strFile);
                    } else {
                        Log.v("LEM", "mSoundCtrl local source");
                        if (!TextUtils.isEmpty(url)) {
                            Log.v("LEM", "mSoundCtrl remote source 11111111111111111url=" + url);
                            mMediaPlayer.setDataSource(url);

                        } else {
                            File file = new File(strFile);
                            Log.v("LEM", "mSoundCtrl local source size=" + file.length());

                            if (file.exists() && file.length() > 0) {
                                FileInputStream fis = new FileInputStream(file);
                                mMediaPlayer.setDataSource(strFile);
                                fis.close();
                            }
                        }
                    }

                } catch (IllegalArgumentException | IllegalStateException | IOException e) {
                    Log.v("LEM", "mSoundCtrl exception");
                    e.printStackTrace();
                }

                try {
                    mMediaPlayer.setOnPreparedListener(
                            new MediaPlayer.OnPreparedListener() {
                                @Override
                                public void onPrepared(MediaPlayer mp) {
                                    // Playback starts from the prepared callback. The return value
                                    // only reports whether preparation completed or, for a remote
                                    // source, started.
                                    mMediaPlayer.start();
                                }
                            }
                    );

                    // Remote sources are prepared asynchronously so the calling thread is not
                    // blocked; local files use the synchronous prepare().
                    if (strFile.startsWith("http://") || strFile.startsWith("https://")
                            || !TextUtils.isEmpty(url)) {
                        mMediaPlayer.prepareAsync();
                    } else {
                        mMediaPlayer.prepare();
                    }
                    bPlayOK = true;
                } catch (IllegalStateException | IOException e) {
                    e.printStackTrace();
                }

                // Completion releases the player and clears both pos and path, so a later resume
                // returns false and the click handler falls back to play.
                mMediaPlayer.
                        setOnCompletionListener(
                                mp -> {
                                    Log.v("LEM", "mSoundCtrl setOnCompletionListener release");
                                    if (mMediaPlayer != null) {
                                        mMediaPlayer.release();
                                        mMediaPlayer = null;
                                        pos = 0;
                                        path = null;
                                    }
                                }
                        );

                return bPlayOK;
            }

            @Override
            public boolean resume() {

                if (null != mMediaPlayer) {
                    Log.v("LEM", "mSoundCtrl resume release");

                    if (mMediaPlayer.isPlaying()) {
                        mMediaPlayer.stop();
                    }
                    mMediaPlayer.release();

                }

                boolean bPlayOK = false;
                mMediaPlayer = new MediaPlayer();
                try {
                    if (path == null) {
                        return false;
                    }
                    File file = new File(path);
                    if (file.exists() == false) {
                        return false;
                    }
                    FileInputStream fis = new FileInputStream(file);
                    mMediaPlayer.setDataSource(path);
                    fis.close();
                } catch (IllegalArgumentException | IllegalStateException | IOException e) {
                    e.printStackTrace();
                }

                try {
                    mMediaPlayer.setOnPreparedListener(
                            new MediaPlayer.OnPreparedListener() {
                                @Override
                                public void onPrepared(MediaPlayer mp) {
                                    // Seeks only for a saved position above 0. For example,
                                    // pausing at 12340 ms makes playback continue from 12340.
                                    if (pos > 0) {
                                        mp.seekTo(pos);
                                    }
                                    mMediaPlayer.start();
                                }
                            }
                    );

                    mMediaPlayer.prepare();
                    bPlayOK = true;
                } catch (IllegalStateException | IOException e) {
                    e.printStackTrace();
                }

                // Unlike completion after play, this clears pos but keeps path, so a later resume
                // replays the same file from the start.
                mMediaPlayer.
                        setOnCompletionListener(
                                mp -> {
                                    Log.v("LEM", "mSoundCtrl resume setOnCompletionListener release");
                                    if (mMediaPlayer != null) {
                                        mMediaPlayer.release();
                                        mMediaPlayer = null;
                                        pos = 0;
                                    }
                                }
                        );
                return bPlayOK;

            }

            @Override
            public boolean pause() {

                Log.v("LEM", "mSoundCtrl pause release");
                if (null != mMediaPlayer) {
                    if (mMediaPlayer.isPlaying()) {
                        pos = mMediaPlayer.getCurrentPosition();
                        try {
                            mMediaPlayer.stop();
                        } catch (IllegalStateException e) {
                            e.printStackTrace();
                        }
                    }
                    // released while still preparing too, so a remote source doesn't start after the pause
                    mMediaPlayer.release();
                    mMediaPlayer = null;

                }

                return false;
            }

            @Override
            public boolean stop() {
                Log.v("LEM", "mSoundCtrl stop release");
                if (null != mMediaPlayer) {
                    try {
                        mMediaPlayer.stop();
                    } catch (IllegalStateException e) {
                        e.printStackTrace();
                    }
                    mMediaPlayer.release();
                    mMediaPlayer = null;
                    pos = 0;
                    path = null;
                }
                return true;
            }

            @Override
            public boolean isPlaying() {
                // Reports false when there is no player, for example after completion, pause or
                // stop.
                if (mMediaPlayer != null) {
                    return mMediaPlayer.isPlaying();
                }

                return false;
            }
        };

        createMediaListen();
    }

    // Dispatches media clicks: videos and flash open players, other media is played as sound
    public BaseRichMediaComView.IMediaViewClickListener createMediaListen() {
        if (mMediaListen == null) {
            mMediaListen =
                    (strPath, startTime, mediaSegMethodId, id, itemTag) -> {
                        if (strPath != null && ClickUtil.click()) {
                            if (itemTag.equalsIgnoreCase("questionVideo")) {
                                playQuestionVideo(strPath, null);
                                return;
                            } else if (itemTag.equalsIgnoreCase("PushVideo")) {
                                playQuestionVideo(strPath, startTime);
                                return;
                            } else if (itemTag.equalsIgnoreCase("PushFlash")) {
                                playQuestionFlash(strPath);
                                return;
                            } else if (itemTag.equals("video")) {
                                // For the "video" tag, the text before the first quote-and-space
                                // is parsed as an integer and sent as the long "offset" extra. For
                                // example, the text 1024" clip gives index 4 and offset 1024. A
                                // prefix that is not a number is logged and dropped, and index 0
                                // or -1 skips the launch.
                                int index = strPath.indexOf("\" ");
                                if (index > 0) {
                                    try {
                                        int addr = Integer.parseInt(strPath.subSequence(0, index).toString());
                                        Intent topicIntent = new Intent("android.intent.action.FlashPlayer4");
                                        Bundle bundle = new Bundle();
                                        bundle.putLong("offset", addr);
                                        bundle.putString("encryption", "VideoDecrypt");
                                        topicIntent.putExtras(bundle);
                                        mContext.startActivity(topicIntent);
                                    } catch (NumberFormatException e) {
                                        e.printStackTrace();
                                    }
                                }
                                return;
                            }

                            if (mSoundCtrl == null) {
                                return;
                            }
                            // Toggle logic keyed on the component view id and the media id. A new
                            // view, or another media item in the same view, restarts playback from
                            // strPath and records the ids.
                            if (id != mCurComViewid) {
                                mCurComViewid = id;
                                mCurMediaId = mediaSegMethodId;
                                mSoundCtrl.play(strPath, null, 0, 0, 0, 0, 0);
                            } else if (mCurMediaId != mediaSegMethodId) {
                                mCurMediaId = mediaSegMethodId;
                                mSoundCtrl.play(strPath, null, 0, 0, 0, 0, 0);
                            } else {
                                // 当前音频正在播放在暂停
                                if (mSoundCtrl.isPlaying()) {
                                    Log.v("LEM", "mSoundCtrl.stop() 2222");
                                    mSoundCtrl.stop();
                                } else {
                                    // 在继续播放
                                    boolean bRe = mSoundCtrl.resume();

                                    // resume also returns false after natural completion, so
                                    // clicking finished audio replays it.
                                    if (!bRe) {
                                        mSoundCtrl.play(strPath, null, 0, 0, 0, 0, 0);
                                    }

                                }
                            }
                        }
                    };
        }
        return mMediaListen;
    }

    /**
     * A null startTime is passed for the questionVideo tag; PushVideo passes the start time from
     * the click.
     */
    protected void playQuestionVideo(String videoid, String startTime) {
        IVideo video = new QuestionVideo(mContext, videoid, startTime);
        video.play();
    }

    protected void playQuestionFlash(String videoid) {
        IVideo video = new QuestionFlash(mContext, videoid);
        video.play();
    }

    /**
     * Playback contract given to every sub view through setSoundPlayController and to both
     * creation listeners; the only implementation here is built in init.
     */
    public static interface SoundPlayControler {

        public boolean play(String soundPath, String url, int loopTimes, int startPos, int endPos,
                            int oldPosID, int newPosID);

        public boolean pause();

        public boolean resume();

        public boolean stop();

        public boolean isPlaying();

    }

    /**
     * Builds the child views of a composite question. It returns an empty list when subData is not
     * a MultiQuestion or has no questions.
     */
    private ArrayList<IBaseSubView> converMultiQuestion(PaperDoInfo.SubDoInfo info, boolean bResDownload, boolean isSample) {
        if (!(info.subData instanceof PaperContent.MultiQuestion)) {
            return new ArrayList<>();
        }
        PaperContent.MultiQuestion mqs = (PaperContent.MultiQuestion) info.subData;
        if (mqs.questions == null) {
            return new ArrayList<>();
        }
        ArrayList<IBaseSubView> childSubViews = new ArrayList<>();
        // Must run before the loop, which reads info.childSubDoInfos by the same index as
        // mqs.questions, so the two arrays must line up after this call.
        info.updateChildSubInfo(0, mqs);
        for (int i = 0, count = mqs.questions.length; i < count; i++) {
            // composite questions are not nested as children
            if (mqs.questions[i].type == 96 ||
                    mqs.questions[i].type == 144 ||
                    mqs.questions[i].type == 112) {
                continue;
            }
            // Children go through the custom listener and the built-in switch but skip the regular
            // listener and padding. Null results are dropped, so list positions can differ from
            // question positions.
            IBaseSubView baseView = createSubViewByInfo(info.childSubDoInfos[i], bResDownload, isSample, true);
            if (baseView == null) {
                continue;
            }

            childSubViews.add(baseView);
        }

        return childSubViews;
    }

    /**
     * Forwarded only to the regular creation listener; nothing happens when none is set.
     */
    public void setPenWriteEnable(boolean enable) {
        if (onCreateSubViewListener != null) {
            onCreateSubViewListener.setPenWriteEnable(enable);
        }
    }

}
