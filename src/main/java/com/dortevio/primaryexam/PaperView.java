/*
 * Shows one exercise (a SubDoInfo) by asking an AssemblyManage to build an IBaseSubView for it and
 * adding that subview's content view as a full-size child. Settings and listeners given to
 * PaperView are kept in fields and passed on to the current subview at once if there is one.
 * configSubview replays them onto each newly built subview, so callers may set them before or
 * after setData. When files named in urlMap are missing from the download cache, setData builds
 * the subview with a false flag, starts downloads with delayed slow-network and timeout runnables,
 * and rebuilds and reapplies hand-in and self-evaluation state when the internal listener fires.
 * mHeight, mHeightWithoutKeyboard, isClickImg and the PaperProperty settings are static and shared
 * by every instance.
 */
package com.dortevio.primaryexam;

import android.app.Activity;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dortevio.exam.Define;
import com.dortevio.exam.IEntityExerciseData;
import com.dortevio.exam.PaperContent;
import com.dortevio.exam.net.DownLoadUtil;
import com.dortevio.exam.net.NetworkUtil;
import com.dortevio.exam.util.BitmapUtil;
import com.dortevio.exam.util.ContextUtil;
import com.dortevio.exam.util.ExamConfig;
import com.dortevio.exam.util.FileUtil;
import com.dortevio.exam.util.HandlerUtil;
import com.dortevio.exam.util.SoftKeyBoardListener;
import com.dortevio.exam.util.SubViewUtil;
import com.dortevio.exam.util.Util;
import com.dortevio.exam.widget.NoahExamAlertDialog;
import com.dortevio.exam.wrongbook.OnAnalysisShowListener;
import com.dortevio.knowledge.R;
import com.dortevio.noah_exam.AssemblyManage;
import com.dortevio.noah_exam.ExamEventBus;
import com.dortevio.noah_exam.FeedBackType;
import com.dortevio.noah_exam.PaperDoInfo;
import com.dortevio.noah_exam.SubDoInfoConverter;
import com.dortevio.noah_exam.business.photoscorrect.CorrectResult;
import com.dortevio.noah_exam.business.photoscorrect.ResultChangeListener;
import com.dortevio.noah_exam.hori.BaseHoriSubView;
import com.dortevio.noah_exam.hori.HoriOnCreateSubViewListener;
import com.dortevio.noah_exam.hori.choose.BaseHoriChooseSubView;
import com.dortevio.noah_exam.hori.common.FlvWrite;
import com.dortevio.noah_exam.hori.connectline.HoriConnectLineSubView;
import com.dortevio.noah_exam.hori.wordlattice.HoriWordLatticeSubView;
import com.dortevio.noah_exam.save.NoahExamPreference;
import com.dortevio.noah_exam.subview.BaseSingleView;
import com.dortevio.noah_exam.subview.CompositionSubView;
import com.dortevio.noah_exam.subview.IBaseSubView;
import com.dortevio.noah_exam.subview.fill.FillSubView;
import com.dortevio.noah_exam.subview.fill.HollowFillSubView;
import com.dortevio.noah_exam.util.OnScrollBottomListener;
import com.dortevio.noah_exam.util.SubTypeUtil;
import com.dortevio.noah_exam.util.ViewUtil;
import com.dortevio.noah_exam.vert.VertOnCreateSubViewListener;
import com.dortevio.noah_exam.widget.ClickChooseAreaView;
import com.dortevio.noah_exam.widget.ExplainModel;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import org.greenrobot.eventbus.EventBus;
import org.scilab.forge.jlatexmath.core.AjLatexMath;

public class PaperView extends RelativeLayout implements IExerSubView {
    private static final String TAG = "PaperView";
    /**
     * PaperView的题目一般样式
     */
    public static final int STYLE_DEFAULT = 1;

    /**
     * PaperView的横式的题目样式（默认）
     */
    public static final int STYLE_HORI = 2;

    /**
     * PaperView的竖式的题目样式
     */
    public static final int STYLE_VERT = 3;
    /**
     * 当前的布局样式
     */
    public int LAYOUT_STYLE = STYLE_HORI;

    /**
     * PaperView绘制的宽度
     */
    private int mWidth;

    /**
     * PaperView的高度
     */
    public static int mHeight;

    /**
     * 当前的subview，可能是单个Subview，横式Subview，又或者是竖式Subview
     */
    private IBaseSubView mSubView;

    /**
     * 需要呈现的数据
     */
    private PaperDoInfo.SubDoInfo mSubDoInfo;

    /**
     * 是否显示正确错误图标（默认显示）
     */
    private boolean isShowRightWrong = true;

    /**
     * 是否可编辑，默认为可编辑
     */
    private boolean isEditEnable = true;
    /**
     * 是否显示题目反馈区域，默认为显示
     */
    private boolean isShowFeedback = true;
    /**
     * 题目是否可以进行自我评价
     */
    private boolean isSelfEvaluate = true;
    /**
     * 是否是示例题目
     */
    private boolean isExampleSub = false;
    /**
     * 是否是53天天练中文示例题目
     */
    private boolean is53ChnExampleQuestion = false;
    /**
     * 是否是53天天练英文示例题目
     */
    private boolean is53EngExampleQuestion = false;
    /**
     * 提交方式是否包含自我评价，默认为false
     */
    private boolean isContainSelfEvaluate = false;
    /**
     * 是否显示继续搜索解析的按钮
     */
    private boolean isShowSearchMoreExplain = false;
    /**
     * 是否是demo中的效果，默认false，如果是demo使用则需要调用{@link PaperView#setDemoMode(boolean)}
     */
    private boolean isDemoMode = false;
    /**
     * 是否进入后就开始播放声音，需要自己设置
     */
    private boolean isAutoPlaySound = false;
    /**
     * 是否自定义宽度
     */
    private boolean isCustomWidth = false;
    /**
     * 是否显示查看或者收起解析和视频按钮
     */
    private boolean isShowAnalysisBtn = false;
    /**
     * 解析和讲解是否显示
     */
    private boolean isShowAnalysisContent = false;
    /**
     * 是否显示草稿
     */
    private boolean isShowDraftBt = PaperProperty.isShowDraftBt;
    /**
     * 监听解析的显示状态
     */
    private OnAnalysisShowListener mOnAnalysisShowListener = null;
    /**
     * 选择区域弹窗
     */
    private ClickChooseAreaView chooseAreaView;
    /*****************************
     * 通过PaperView#addOutView()设置，
     * 先保存下来，创建subview后再设置一次*******************************/
    private View mAddMistakeBookView;
    /**
     * Like mAddMistakeBookView, it is replaced by addOutView and re-attached by configSubview each
     * time a new subview is built.
     */
    private View mRelationKnowledgePointView;
    /*****************************
     * 继续搜索解析的按钮
     *******************************/
    public View mSearchMoreExplainView;

    /**
     * Created in init and used for building subviews, stopping sound, width, padding and style, so
     * it is non-null for the whole life of the view.
     */
    private AssemblyManage mAssemblyManage;
    /**
     * These three listeners are kept so configSubview can re-register them on every rebuilt
     * subview.
     */
    private IExerSubView.OnDoneListener onDoneListener;
    private IExerSubView.SelfEvalResultChangeListener onSelfEvalListener;
    private IBaseSubView.OnHandListener mHandListener;

    /**
     * Cleared when setData receives a different SubDoInfo object and by clearData; read after a
     * download finishes so the hand-in can be applied again to the rebuilt subview.
     */
    private boolean isHanded;

    /**
     * 是否点击了图片
     */
    private static boolean isClickImg;
    private ExplainModel mExplainModel;
    private NewWordBookListener mNewWordBookListener;
    private ResultChangeListener mResultChangeListener;
    /**
     * 是否已经提交了自我评价
     */
    private boolean isSelfEvaluated;
    /**
     * Set by the download check in setData; the rebuild after a download does not touch it, so it
     * stays true until a later setData finds nothing to fetch.
     */
    private boolean isNeedDownloadRes;
    private OnDownloadResFinishListener2 mOnDownloadResFinishListener2;
    private OnWriteModeListener mOnWriteModeListener;
    private NoahExamAlertDialog loadErrDialog;
    private View debugView;
    /**
     * Holds the pending 5000 ms slow-network runnable for each exercise, so a repeated download
     * for the same key cancels the old one before posting a new one.
     */
    private Map<PaperDoInfo.SubDoInfo, Runnable> downloadLongMap = new HashMap<>();
    /**
     * Holds the pending 12000 ms timeout runnable for each exercise; OnFinishListener removes the
     * entry once every file has reported.
     */
    private Map<PaperDoInfo.SubDoInfo, Runnable> downloadTimeoutMap = new HashMap<>();
    /**
     * Static; recorded only while the soft keyboard is hidden, and stays 0 until that has happened
     * once.
     */
    private static int mHeightWithoutKeyboard;

    /**
     * A single adapter handed to each subview. It reads the onDoneListener field when the subview
     * finishes, so replacing the outer listener takes effect without registering again.
     */
    private IBaseSubView.ISubViewDoneListener onSubViewDoneListener = new IBaseSubView.ISubViewDoneListener() {
        @Override
        public void onSubViewDone() {
            if (onDoneListener != null) {
                onDoneListener.onPaperDoneListener();
            }
        }
    };

    /**
     * Passed on only when the subview is a HoriWordLatticeSubView, in configSubview.
     */
    public interface OnWriteModeListener {
        void onWriteMode(boolean bool);
    }

    public interface AddMistakeBookClickListener {
        void onClick(TextView view);
    }

    /**
     * Stored with the ExplainModel and handed to the subview through setMoreTagView; nothing in
     * this class calls its methods.
     */
    public interface NewWordBookListener {
        int addWord(String bookId, String wordId, String word);

        int deleteWord(String wordId);

        int queryLevel(String word);
    }

    /**
     * External callback, fed only from onDownloadAllResFinish of the internal download listener.
     */
    public interface OnDownloadResFinishListener2 {
        public void onDownloadAllResFinish();
    }

    /**
     * Per-exercise download callbacks; PaperView's own implementation rebuilds the subview both on
     * finish and on timeout.
     */
    public interface OnDownloadResFinishListener {
        public void onDownloadResFinish(PaperDoInfo.SubDoInfo subDoInfo);

        public void onDownloadTimeout(PaperDoInfo.SubDoInfo subDoInfo);

        /**
         * 全部资源下载完成
         */
        void onDownloadAllResFinish();
    }

    /**
     * Every constructor ends here, so init runs exactly once per instance.
     */
    public PaperView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public PaperView(Context context) {
        this(context, null);
    }

    public PaperView(Context context, AttributeSet attrs) {
        // Passes -1 as defStyleAttr.
        this(context, attrs, -1);
    }

    /**
     * While no keyboard-free height has been recorded (value 0), this falls back to the last
     * height of any instance.
     */
    public static int getHeightWithoutKeyboard() {
        return mHeightWithoutKeyboard == 0 ? mHeight : mHeightWithoutKeyboard;
    }

    @Override
    public PaperDoInfo.SubDoInfo getSubDoInfo() {
        return mSubDoInfo;
    }

    /**
     * Static setting held by BitmapUtil, so it applies to every PaperView rather than to this one.
     */
    public static void setPaperInDensity(int density) {
        BitmapUtil.setInDensity(density);
    }

    /**
     * Static flag shared by all instances; set and read by outside code.
     */
    public static void setIsClickImg(boolean isClickImg) {
        PaperView.isClickImg = isClickImg;
    }

    public static boolean isClickImg() {
        return isClickImg;
    }

    /**
     * 自定义的创建SubView的回调
     */
    public void setOnCreateSubViewListener(OnCustomCreateSubViewListener subViewListener) {
        mAssemblyManage.setCustomCreateSubViewListener(subViewListener);
    }

    /**
     * 设置完成作答的监听
     */
    @Override
    public void setOnDoneListener(final OnDoneListener onDoneListener) {
        this.onDoneListener = onDoneListener;
        if (mSubView != null && onDoneListener != null) {
            mSubView.setOnDoneListener(onSubViewDoneListener);
        }
    }

    /**
     * 自我评价结果改变监听器
     */
    public void setSelfEvalResultChangeListener(SelfEvalResultChangeListener onSelfEvalListener) {
        // Unlike the done listener, this one is given to the subview directly.
        this.onSelfEvalListener = onSelfEvalListener;
        if (mSubView != null && onSelfEvalListener != null) {
            mSubView.setSelfEvalResultChangeListener(onSelfEvalListener);
        }
    }

    /**
     * 以IEntityExerciseData设置题目数据
     *
     * @param entityExerciseData 题目数据，转换为SubDoInfo后显示
     */
    public void setData(IEntityExerciseData entityExerciseData) {
        // The self-evaluation check reads the raw entity and its children before the conversion,
        // and it is reset to false on each call.
        setContainSelfEvaluate(entityExerciseData);
        PaperDoInfo.SubDoInfo subDoInfo = SubDoInfoConverter.convertFromEntityExerciseData(entityExerciseData);
        setData(subDoInfo);
    }

    /**
     * @return 当前是否没有可显示的题目
     */
    public boolean isEmpty() {
        // Only clearView/clearData remove views but keep mSubView, so this stays false after them.
        return (null == mSubView);
    }

    /**
     * 设置是否可编辑，默认为可编辑(不设置默认为可编辑)
     */
    public void setEditEnable(boolean isEditEnable) {
        this.isEditEnable = isEditEnable;
        if (mSubView != null) {
            mSubView.setEditEnable(isEditEnable);
        }
    }

    /**
     * 主动提交习题
     */
    public void handExer() {
        // Does nothing when no subview exists, leaving isHanded false. Sound is stopped after the
        // subview has been handed in.
        if (mSubView != null) {
            isHanded = true;
            mSubView.handSubject();
            mAssemblyManage.stopSound();
            Log.d(TAG, "handExer-subID: " + mSubView.getSubID());
        }
    }

    @Override
    public void handExer(Runnable onAnimFinishCallback) {
        handExer();
    }

    /**
     * 主动提交习题
     *
     * @param onAnimFinishCallback 提交后，如果有动画，动画完成后的事后处理
     * @param isShowRightWrong     是否显示对错
     * @param isEditEnable         是否可编辑
     */
    public void handExer(Runnable onAnimFinishCallback, boolean isShowRightWrong, boolean isEditEnable) {
        // Feedback defaults to visible in this overload.
        handExer(onAnimFinishCallback, isShowRightWrong, isEditEnable, true);
    }

    public void handExer(Runnable onAnimFinishCallback, boolean isShowRightWrong, boolean isEditEnable, boolean isShowFeedback) {
        // The flags are stored before submitting so the rebuild after a download can hand in again
        // with the same display options.
        this.isShowRightWrong = isShowRightWrong;
        this.isEditEnable = isEditEnable;
        this.isShowFeedback = isShowFeedback;
        if (mSubView != null) {
            mSubView.setIsShowRightWrong(isShowRightWrong);
            mSubView.setEditEnable(isEditEnable);
            mSubView.setShowFeedback(isShowFeedback);
            handExer();
        }
    }

    public void handSelfEvaluate() {
        if (mSubView != null) {
            mSubView.handSelfEvaluate();
            // The flag is set only when a subview exists, so a later download rebuild repeats the
            // self-evaluation.
            isSelfEvaluated = true;
        }
    }

    /**
     * @return true 已经进入交卷模式
     */
    @Override
    public boolean isHanded() {
        return isHanded;
    }

    public boolean isSelfEvaluated() {
        return isSelfEvaluated;
    }

    /**
     * @param width 定制习题的宽度
     */
    public void setWidth(int width) {
        // isCustomWidth stops onSizeChanged from overwriting this width later.
        isCustomWidth = true;
        mWidth = width;
        mAssemblyManage.setWidth(width);
    }

    /**
     * 更新显示的习题/题目
     *
     * @param subDoInfo
     */
    public void setData(PaperDoInfo.SubDoInfo subDoInfo) {
        // Reference comparison: passing the same SubDoInfo object again keeps the handed state,
        // while a different object, even with the same subID, resets it.
        if (getSubDoInfo() != subDoInfo) {
            this.isHanded = false;
        }
        Log.v("LEM", "mSoundCtrl setData extern -----------------");
        Util.hideSoftInputFromWindow(getContext(), this);
        // forceDownload false here, and the overload below sets downloadIfNeed true, so missing
        // resources are looked up.
        setData(subDoInfo, false);
        Log.d(TAG, "setData-subID: " + subDoInfo.subID);
    }

    @Override
    public void setData(final PaperDoInfo.SubDoInfo subDoInfo, final boolean forceDownload) {
        Log.v("LEM", "mSoundCtrl setData extern");
        // From outside, downloadIfNeed is true; only the download callback reaches the private
        // method with it false.
        setData(subDoInfo, forceDownload, true, false);
    }


    /**
     * Builds the subview for subDoInfo. With downloadIfNeed and no missing files it builds a ready
     * subview at once; with missing files it starts downloading and builds a preliminary one. With
     * both flags false it is the rebuild after a download: the old subview's user track is saved
     * and restored into the new one.
     */
    private void setData(final PaperDoInfo.SubDoInfo subDoInfo, final boolean forceDownload, boolean downloadIfNeed,
                         boolean isDataFromDonload) {
        if (subDoInfo == null)
            return;
        mSubDoInfo = subDoInfo;
        // A width of 0 leaves whatever width AssemblyManage already has.
        if (mWidth > 0)
            mAssemblyManage.setWidth(mWidth);
        mAssemblyManage.setDemoMode(isDemoMode);
        Log.v("LEM", "mSoundCtrl setData stopSound");
        // isDataFromDonload is true only for the rebuild from the download callback, so sound
        // started for the exercise keeps playing across that rebuild.
        if (!isDataFromDonload) {
            mAssemblyManage.stopSound();
        }
        // Also removes the debug view; showDebugInfo re-adds it when DEBUG_RES is on.
        removeAllViews();

        // With forceDownload true the map stays empty, so this path builds the subview at once
        // without a cache check. Example: urlMap {a.png, b.mp3} with only a.png cached gives
        // tempMap {b.mp3} and takes the download branch.
        if (forceDownload || downloadIfNeed) {
            HashMap<String, String> tempMap = new HashMap<>();
            // urlMap must be non-null, because isEmpty is called on it.
            if (!forceDownload && !mSubDoInfo.urlMap.isEmpty()) {
                for (String fileName : mSubDoInfo.urlMap.keySet()) {
                    if (!hasDownload(fileName))
                        tempMap.put(fileName, mSubDoInfo.urlMap.get(fileName));
                }
            }
            if (tempMap.isEmpty()) {
                isNeedDownloadRes = false;
                // Auto-play happens only when it was enabled and the view is currently shown.
                mSubView = mAssemblyManage.createSubViewByInfo(mSubDoInfo, true, this.isExampleSub);
                if (mSubView != null) {
                    if (isAutoPlaySound && isShown()) {
                        Log.v("LEM", "mSoundCtrl setData playSound");
                        mSubView.playSound();
                    }
                }

            } else {
                // Downloads start before the preliminary subview is built with a false flag; the
                // internal listener later replaces it with a full build.
                isNeedDownloadRes = true;
                downloadRes(subDoInfo, tempMap, mOnDownloadResFinishListener);
                mSubView = mAssemblyManage.createSubViewByInfo(subDoInfo, false, this.isExampleSub);
            }
        } else {
            // Reached only from the download callback, since setData from outside always passes
            // downloadIfNeed true. The old subview's track is saved here and restored at the end.
            if (mSubView != null) {
                mSubView.saveUserTrack();
            }
            mSubView = mAssemblyManage.createSubViewByInfo(subDoInfo, true, this.isExampleSub);
            Log.v("LEM", "onSoftInput finger PaperView mSubView33333====" + mSubView);
            if (mSubView != null && isAutoPlaySound && isShown()) {
                Log.v("LEM", "mSoundCtrl setData playSound 2222");
                mSubView.playSound();
            }
        }
        // The content view is attached before configSubview so every stored setting is replayed
        // onto the subview now on screen.
        if (mSubView != null) {
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            addView(mSubView.getContentView(), lp);
            configSubview();
            // Restoring only in the rebuild path pairs with the save in the branch above.
            if (!forceDownload && !downloadIfNeed) {
                mSubView.restoreUserTrack();
            }
        }
        if (ExamConfig.DEBUG_RES) {
            showDebugInfo();
        }
    }

    public boolean isNeedDownloadRes() {
        return isNeedDownloadRes;
    }

    public void setOnDownloadResFinishListener2(OnDownloadResFinishListener2 mOnDownloadResFinishListener2) {
        this.mOnDownloadResFinishListener2 = mOnDownloadResFinishListener2;
    }

    /**
     * The HollowFill, connect-line and Fill checks come before the BaseSingleView fallback so
     * those types return their whole-subject container. Returns null when there is no subview or
     * it matches neither base type.
     */
    public View getTopicView() {
        if (mSubView != null) {
            if (mSubView instanceof BaseHoriSubView) {
                return ((BaseHoriSubView) mSubView).getLeftLinear();
            } else if (mSubView instanceof BaseSingleView) {
                if (mSubView instanceof HollowFillSubView) {
                    return ((HollowFillSubView) mSubView).getWholeSubLinear();
                } else if (mSubView instanceof HoriConnectLineSubView) {
                    return ((HoriConnectLineSubView) mSubView).getWholeSubLinear();
                } else if (mSubView instanceof FillSubView) {
                    return ((FillSubView) mSubView).getWholeSubLinear();
                }
                return ((BaseSingleView) mSubView).getDoExerciseViewLinear();
            }
        }
        return null;
    }

    /**
     * Only horizontal subviews have an option area; any other case returns null.
     */
    public View getOptionView() {
        if (mSubView != null) {
            if (mSubView instanceof BaseHoriSubView) {
                return ((BaseHoriSubView) mSubView).getRightLinear();
            }
        }
        return null;
    }

    /**
     * BaseHoriChooseSubView is tested before BaseHoriSubView so choice subviews use their own
     * answer text. Any other subview type, or no subview, yields null.
     */
    public String getUserAnswerText() {
        String answer = null;
        if (mSubView != null) {
            if (mSubView instanceof BaseHoriChooseSubView) {
                return ((BaseHoriChooseSubView) mSubView).getUserAnswerText();
            } else if (mSubView instanceof BaseSingleView) {
                return mSubView.getUserInput();
            } else if (mSubView instanceof BaseHoriSubView) {
                return ((BaseHoriSubView) mSubView).getUserInput();
            }
        }

        return answer;
    }

    /**
     * The debug view is inflated once and re-added after removeAllViews, because hasParent is then
     * false; it sits at the bottom right.
     */
    private void showDebugInfo() {
        if (debugView == null) {
            debugView = LayoutInflater.from(getContext()).inflate(R.layout.view_exam_debug, null, false);
        }
        if (!ViewUtil.hasParent(debugView)) {
            LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            layoutParams.addRule(ALIGN_PARENT_BOTTOM);
            layoutParams.addRule(ALIGN_PARENT_RIGHT);
            addView(debugView, layoutParams);
        }
        TextView debugIdTv = (TextView) debugView.findViewById(R.id.exam_debug_res_id);
        TextView debugSubType = (TextView) debugView.findViewById(R.id.exam_sub_type);
        TextView debugAnswerTv = (TextView) debugView.findViewById(R.id.exam_debug_answer);
        TextView debugDifficultyTv = (TextView) debugView.findViewById(R.id.exam_debug_difficulty);
        TextView debugFullScoreTv = (TextView) debugView.findViewById(R.id.exam_debug_full_score);
        TextView debugKnowTv = (TextView) debugView.findViewById(R.id.exam_debug_knowledge);
        debugIdTv.setText("试题id：" + mSubDoInfo.subID);
        String answer = "";
        if (null != mSubDoInfo.subData) {
            if (mSubDoInfo.subData instanceof PaperContent.SingleQuestion) {
                answer = ((PaperContent.SingleQuestion) mSubDoInfo.subData).dispAnswer;
            } else if (mSubDoInfo.subData instanceof PaperContent.MultiQuestion) {
                PaperContent.MultiQuestion multiQuestion = (PaperContent.MultiQuestion) mSubDoInfo.subData;
                if (null != multiQuestion.questions) {
                    for (PaperContent.SingleQuestion question : multiQuestion.questions) {
                        answer += ("\n  " + question.dispAnswer);
                    }
                }
            }
        }
        debugAnswerTv.setText("答案：" + answer);
        debugSubType.setText("题型：" + SubTypeUtil.getTypeName(mSubDoInfo.subType));
        debugDifficultyTv.setText("难度：" + mSubDoInfo.difficultyid);
        debugFullScoreTv.setText("满分：" + mSubDoInfo.fullScore);
        debugKnowTv.setText("知识点：" + mSubDoInfo.kpNames);
    }

    /**
     * 将保存的状态和监听配置到当前的subview
     */
    private void configSubview() {
        setExplainView(mExplainModel, mNewWordBookListener);
        setOnDoneListener(onDoneListener);
        setSelfEvalResultChangeListener(onSelfEvalListener);
        addOutView(mAddMistakeBookView, Define.OutViewType.add_mistake_book);
        addOutView(mRelationKnowledgePointView, Define.OutViewType.relation_knowledge_point);

        setEditEnable(isEditEnable);

        setSelfEvaluate(isSelfEvaluate);
        // mSearchMoreExplainView keeps the first non-null view it was given, so that view is the
        // one replayed here.
        setShowSearchMoreExplain(mSearchMoreExplainView, isShowSearchMoreExplain);
        // PaperProperty is static: once hideBottomBlank has been called on any instance, every
        // subview built afterwards hides its bottom blank.
        if (PaperProperty.isHideBottomBlank) {
            if (null != mSubView) {
                mSubView.showBottomBlank(false);
            }
        }
        if (mSubView != null) {
            mSubView.setChooseAreaView(chooseAreaView);
        }
        setResultChangeListener(mResultChangeListener);
        showLookAnalysisBtn(isShowAnalysisBtn);
        setHandListener(mHandListener);
        // The Activity argument is passed as null here.
        setOnAnalysisShowListener(null, mOnAnalysisShowListener);

        if (mSubView != null) {
            // The example-question flags are forwarded only to horizontal subviews; other subview
            // types do not receive them.
            if (mSubView instanceof BaseHoriSubView) {
                ((BaseHoriSubView) mSubView).setIs53ChnExampleQuestion(this.is53ChnExampleQuestion);
                ((BaseHoriSubView) mSubView).setIs53EngExampleQuestion(this.is53EngExampleQuestion);
            }
            if (mSubView instanceof HoriWordLatticeSubView) {
                ((HoriWordLatticeSubView) mSubView).setOnWriteModeListener(mOnWriteModeListener);
            }
        }

    }

    @Override
    public void clearData() {
        this.isHanded = false;
        isSelfEvaluated = false;
        isEditEnable = true;
        Log.v("LEM", "mSoundCtrl clearData stopSound");
        mAssemblyManage.stopSound();
        if (null != mSubDoInfo) {
            mSubDoInfo.subResult = 0;
            if (null != mSubDoInfo.childSubDoInfos) {
                for (PaperDoInfo.SubDoInfo child : mSubDoInfo.childSubDoInfos) {
                    child.subResult = 0;
                }
            }
            SubViewUtil.clearDoSubTrack(getContext(), mSubDoInfo);
            SubViewUtil.clearIsDoSub(getContext(), mSubDoInfo);
            SubViewUtil.clearDoSubResult(getContext(), mSubDoInfo);
        }
        clearView();
    }

    public void clearRedo() {
        // clearData resets isHanded, and setData is then called with the same object, so the
        // exercise is rebuilt from scratch with a download check.
        clearData();
        setData(mSubDoInfo);
    }

    @Override
    public void setCorrectResult(CorrectResult cr) {
        if (null != cr) {
            Log.d("examtrace", "setCorrectResult: "+cr);
            Log.d("examtrace", "subType: "+mSubDoInfo.subType);
            if (mSubView != null) {
                mSubView.setCorrectResult(cr);
            }
            NoahExamPreference.saveCorrectResult(getContext(), cr);
        }
    }

    @Override
    public void setResultChangeListener(ResultChangeListener listener) {
        this.mResultChangeListener = listener;
        if (mSubView != null) {
            mSubView.setResultChangeListener(listener);
        }
    }

    @Override
    public void setExplainView(ExplainModel model, NewWordBookListener newWordBookListener) {
        mExplainModel = model;
        mNewWordBookListener = newWordBookListener;
        if (mSubView != null && model != null) {
            mSubView.setMoreTagView(model, newWordBookListener);
        }
    }

    /**
     * A file counts as downloaded only when it is non-empty in the cache directory and
     * FileUtil.imageFileValid accepts it; a missing file has length 0.
     */
    public boolean hasDownload(String fileName) {
        String cachePath = DownLoadUtil.CACHEPATH;
        File file = new File(cachePath, fileName);
        if (file.length() > 0) {
            String filePath = cachePath + fileName;
            return FileUtil.imageFileValid(filePath);
        } else {
            return false;
        }
    }

    /**
     * An empty or null map reports finish to l right away on the calling thread. Otherwise the
     * slow-network and timeout timers are posted only for non-sample exercises when
     * PaperProperty.isShowDownLoadTimeout is on, and then the downloads start.
     */
    public void downloadRes(final PaperDoInfo.SubDoInfo subDoInfo, final HashMap<String, String> downUrlMap,
                            final OnDownloadResFinishListener l) {
        if (downUrlMap != null && !downUrlMap.isEmpty()) {
            if (!isSample() && PaperProperty.isShowDownLoadTimeout) {
                Runnable timeLongRunnable = new Runnable() {
                    @Override
                    public void run() {
                        // After 5000 ms, if still shown, it opens the network settings dialog when
                        // offline, or else shows a waiting toast while the map is non-empty.
                        if (isShown()) {
                            if (!NetworkUtil.checkNetAvilable(getContext())) {
                                NetworkUtil.startDialogNetSetting(getContext());
                                return;
                            }
                            if (!downUrlMap.isEmpty()) {
                                Toast.makeText(getContext(), "网络状态不佳，正在努力加载中...", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                };
                // A second download for the same exercise cancels the earlier pending runnable so
                // only the newest one fires.
                if (downloadLongMap.containsKey(subDoInfo)) {
                    HandlerUtil.getMainH().removeCallbacks(downloadLongMap.get(subDoInfo));
                }
                downloadLongMap.put(subDoInfo, timeLongRunnable);
                HandlerUtil.getMainH().postDelayed(timeLongRunnable, 5000);
                Runnable timeoutRunnable = new Runnable() {
                    @Override
                    public void run() {
                        // After 12000 ms, if still shown, it reports the timeout, which makes the
                        // internal listener rebuild with whatever has arrived. Then it shows the
                        // network settings dialog when offline or the load-error dialog otherwise.
                        if (isShown()) {
                            if (l != null)
                                l.onDownloadTimeout(subDoInfo);
                            if (!NetworkUtil.checkNetAvilable(getContext())) {
                                NetworkUtil.startDialogNetSetting(getContext());
                                return;
                            }
                            showLoadErrDialog(subDoInfo);
                        }
                    }
                };
                if (downloadTimeoutMap.containsKey(subDoInfo)) {
                    HandlerUtil.getMainH().removeCallbacks(downloadTimeoutMap.get(subDoInfo));
                }
                downloadTimeoutMap.put(subDoInfo, timeoutRunnable);
                HandlerUtil.getMainH().postDelayed(timeoutRunnable, 12000);
            }
            // One counter instance covers every file of this request.
            OnFinishListener onFinishListener = new OnFinishListener(subDoInfo, downUrlMap, l);
            new DownLoadUtil().downloadMulti(downUrlMap, onFinishListener);
        } else {
            if (l != null)
                l.onDownloadResFinish(subDoInfo);
        }
    }

    /**
     * Counts downFinish calls per request; once the count reaches the number of files it cancels
     * the timeout runnable and posts onDownloadResFinish to the UI thread. Example: with 3 files
     * the third call fires. Because the test is >=, any further call fires again.
     */
    public class OnFinishListener implements DownLoadUtil.OnFinishListener {
        private Map<String, String> downUrlMap;
        OnDownloadResFinishListener listener;
        PaperDoInfo.SubDoInfo subDoInfo;

        /**
         * AtomicInteger gives each concurrent downFinish call its own count, so exactly one call
         * sees the value equal to the map size.
         */
        AtomicInteger finishCount = new AtomicInteger();

        public OnFinishListener(PaperDoInfo.SubDoInfo subDoInfo, Map<String, String> downUrlMap, OnDownloadResFinishListener l) {
            super();
            this.subDoInfo = subDoInfo;
            this.downUrlMap = downUrlMap;
            this.listener = l;
        }

        @Override
        public void downFinish() {
            Log.w(TAG, "downFinish: ");
            int status = finishCount.incrementAndGet();
            if (status >= downUrlMap.size()) {
                // With no listener, nothing happens at completion, and the timeout runnable stays
                // posted.
                if (listener != null) {
                    Runnable timeoutRunnable = downloadTimeoutMap.get(subDoInfo);
                    if (timeoutRunnable != null) {
                        HandlerUtil.getMainH().removeCallbacks(timeoutRunnable);
                        downloadTimeoutMap.remove(subDoInfo);
                    }
                    // View.post delivers the finish on the UI thread, where the rebuild touches
                    // views.
                    post(new Runnable() {
                        @Override
                        public void run() {
                            if (listener != null)
                                listener.onDownloadResFinish(subDoInfo);
                        }
                    });
                }
            }
        }

        @Override
        public void downAllFinish() {
            // Forwarded directly, not posted, so it runs on whatever thread DownLoadUtil uses.
            if (listener != null) {
                listener.onDownloadAllResFinish();
            }
        }
    }

    @Override
    public View getContentView() {
        if (mSubView == null) {
            return null;
        }
        return mSubView.getContentView();
    }

    public IBaseSubView getBaseSubView() {
        return mSubView;
    }

    @Override
    public void saveUserTrack() {
        if (mSubView != null) {
            mSubView.saveUserTrack();
        }
    }

    @Override
    public void restoreUserTrack() {
        if (mSubView != null) {
            mSubView.restoreUserTrack();
        }
    }

    @Override
    public void clearUserTrack() {
        if (mSubView != null) {
            mSubView.clearUserTrack();
        }
    }

    /**
     * 恢复时启用输入法并通知subview
     */
    @Override
    public void onResume() {
        // The input method is re-enabled before the subview resumes.
        SoftKeyBoardListener.setNoahInputMethodEnable(getContext(), true);
        if (mSubView != null) {
            mSubView.onResume();
        }
    }

    /**
     * 暂停时停止声音、关闭输入法并通知subview
     */
    @Override
    public void onPause() {
        // The FlvWrite overlay is removed only when an exercise has been set.
        mAssemblyManage.stopSound();
        if (null != mSubDoInfo) {
            FlvWrite.getInstance(getContext()).removeFromWindow();
        }
        SoftKeyBoardListener.setNoahInputMethodEnable(getContext(), false);
        if (mSubView != null) {
            mSubView.onPause();
        }
    }

    public void showLookAnalysisBtn(boolean isShowAnalysisBtn) {
        this.isShowAnalysisBtn = isShowAnalysisBtn;
        if (mSubView != null) {
            mSubView.showLookAnalysisBtn(isShowAnalysisBtn);
        }
    }

    public void showAnalysisContent(boolean isShowAnalysisContent) {
        this.isShowAnalysisContent = isShowAnalysisContent;
        if (mSubView != null) {
            mSubView.showAnalysisContent(isShowAnalysisContent);
        }
    }

    /**
     * 设置是否显示草稿
     *
     * @param showDraftBt
     */
    public void setShowDraftBt(boolean showDraftBt) {
        isShowDraftBt = showDraftBt;
        if (mSubView != null) {
            mSubView.setShowDraftBt(showDraftBt);
        }
    }

    public boolean isShowDraftBt() {
        return isShowDraftBt;
    }

    public void setOnAnalysisShowListener(Activity activity, OnAnalysisShowListener onAnalysisShowListener) {
        mOnAnalysisShowListener = onAnalysisShowListener;

        if (mSubView != null) {
            mSubView.setOnAnalysisShowListener(onAnalysisShowListener);
        }
    }

    /**
     * 设置是否是自我评价
     *
     * @param isSelfEvaluate 是否是自我评价
     */
    public void setSelfEvaluate(boolean isSelfEvaluate) {
        // The stored flag is forwarded as setSelfEvaluateNoAns.
        this.isSelfEvaluate = isSelfEvaluate;
        if (mSubView != null) {
            mSubView.setSelfEvaluateNoAns(isSelfEvaluate);
        }
    }

    /**
     * STYLE_DEFAULT and any unknown value clear the creation listener. The style is read by
     * AssemblyManage when it builds, so the current subview is not rebuilt here.
     */
    public void setStyle(int style) {
        LAYOUT_STYLE = style;
        switch (style) {
            case STYLE_HORI:
                mAssemblyManage.setOnCreateSubViewListener(HoriOnCreateSubViewListener.newInstance());
                break;
            case STYLE_VERT:
                mAssemblyManage.setOnCreateSubViewListener(VertOnCreateSubViewListener.newInstance());
                break;
            default:
                mAssemblyManage.setOnCreateSubViewListener(null);
                break;

        }
    }

    public void setPaddingCustom(int left, int top, int right, int bottom) {
        mAssemblyManage.setPadding(left, top, right, bottom);
    }


    /**
     * 窗口焦点变化时暂停或恢复；失去焦点且未锁屏时收起软键盘和选择弹窗
     */
    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        // Losing focus pauses, which stops sound and disables the input method; regaining focus
        // resumes.
        Log.v("dortevio.onResume", "onWindowFocusChanged, hasWindowFocus = " + hasWindowFocus);
        if (!hasWindowFocus) {
            onPause();
        } else {
            onResume();
        }
        // In the com.dortevio.mistakenote package, focus still pauses and resumes, but the keyboard
        // and choose-area popup are left as they are.
        if (getContext().getPackageName().equals("com.dortevio.mistakenote")) {
            return;
        } else if (!hasWindowFocus) {
            // chooseAreaView is created in init, so it is non-null here; nothing is dismissed
            // while the screen is locked.
            KeyguardManager km = (KeyguardManager) getContext().getSystemService(
                    getContext().KEYGUARD_SERVICE);
            if (!km.inKeyguardRestrictedInputMode()) {// 没有锁屏就收起
                Util.hideSoftInputFromWindow(getContext(), this);
                chooseAreaView.dismiss();
            }
        }
    }

    /**
     * setStyle must follow the creation of mAssemblyManage because it calls into it;
     * AssemblyManage gets this view as its parent.
     */
    private void init() {
        PaperProperty.init();
        chooseAreaView = new ClickChooseAreaView(getContext());
        mAssemblyManage = new AssemblyManage(getContext(), this);
        AjLatexMath.init(getContext().getApplicationContext());
        setStyle(LAYOUT_STYLE);
    }

    /**
     * 手写笔或橡皮按下时写入笔写标记文件并发送事件
     *
     * @param ev 事件
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // On a stylus or eraser press it writes a marker file to external storage and posts an
        // event, then returns the normal result, so touches are never intercepted here. The loop
        // stops at the first matching pointer.
        final int action = ev.getAction();
        if (action == MotionEvent.ACTION_DOWN) {
            for (int i = 0; i < ev.getPointerCount(); i++) {
                if (ev.getToolType(i) == MotionEvent.TOOL_TYPE_STYLUS || ev.getToolType(i) == MotionEvent.TOOL_TYPE_ERASER) {
                    File file = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/openPenWrite.txt");
                    FileUtil.stringToFile(file.getPath(), "true");
                    EventBus.getDefault().post(new ExamEventBus(3));
                    break;
                }
            }

        }
        return super.onInterceptTouchEvent(ev);
    }

    public void setHandListener(IBaseSubView.OnHandListener listener) {
        this.mHandListener = listener;
        if (mSubView != null) {
            mSubView.setHandListener(listener);
        }
    }

    /**
     * Removes child views only; mSubView and mSubDoInfo stay set.
     */
    public void clearView() {
        removeAllViews();
    }

    /**
     * Static PaperProperty values shared by all instances.
     */
    public static void setFontSize(int fontSize) {
        PaperProperty.fontSize = fontSize;
    }

    public static void setLineSpace(int spec) {
        PaperProperty.lineSpec = spec;
    }

    /**
     * A null type is ignored. Only the two handled types are kept for replay; other types are only
     * forwarded to the current subview, and a null view is stored and forwarded like any other.
     */
    public void addOutView(View view, Define.OutViewType type) {
        if (type == null)
            return;
        switch (type) {
            case add_mistake_book:
                mAddMistakeBookView = view;
                break;
            case relation_knowledge_point:
                mRelationKnowledgePointView = view;
                break;
        }

        if (mSubView != null) {
            mSubView.addOutView(view, type);
        }
    }

    /**
     * 记录宽高，软键盘未弹出时同时记录不含键盘的高度
     *
     * @param w
     * @param h
     * @param oldw
     * @param oldh
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Zero sizes are skipped so a hidden layout pass does not wipe the recorded values.
        // Example: h 1200 with the keyboard hidden sets both heights; h 700 with it shown updates
        // mHeight only.
        super.onSizeChanged(w, h, oldw, oldh);
        if (w != 0 && !isCustomWidth) {
            mWidth = w;
        }
        if (h != 0) {
            mHeight = h;
            if (ContextUtil.isActivity(getContext())
                    && !SoftKeyBoardListener.isSoftShowing(ContextUtil.getActivity(getContext()))) {
                mHeightWithoutKeyboard = h;
            }
        }
    }

    /**
     * 获取用户的作答
     *
     * @return
     */
    public Object getUserAnswer() {
        // Returns null when no subview exists.
        if (mSubView != null) {
            return mSubView.getUserAnswer();
        }
        return null;
    }

    /**
     * The sample flag is passed to createSubViewByInfo. It also turns off the download timers, and
     * makes a load-error refresh hand in again with right/wrong, editing and feedback off.
     */
    public void setSample(boolean isSample) {
        isExampleSub = isSample;
    }

    public boolean isSample() {
        return isExampleSub;
    }

    /**
     * Also marks the exercise as a sample; there is no setter to clear either flag, and they reach
     * only horizontal subviews.
     */
    public void setIs53ChnExampleQuestion() {
        is53ChnExampleQuestion = true;
        setSample(true);

    }

    public void setIs53EngExampleQuestion() {
        is53EngExampleQuestion = true;
        setSample(true);
    }

    /**
     * Applied to AssemblyManage at the next setData, not to the current subview.
     */
    public void setDemoMode(boolean isDemo) {
        isDemoMode = isDemo;
    }

    public boolean isContainSelfEvaluate() {
        return isContainSelfEvaluate;
    }

    /**
     * Writes a static flag, so the bottom blank stays hidden for later subviews of every instance.
     */
    public void hideBottomBlank() {
        PaperProperty.setIsHideBottomBlank(true);
        if (null != mSubView) {
            mSubView.showBottomBlank(false);
        }
    }

    /**
     * @param view 继续搜索解析或者调用自定义的解析按钮
     */
    public void setShowSearchMoreExplain(View view, boolean isShowSearchMoreExplain) {
        // Only the first non-null view is kept; later views are ignored while the flag can still
        // change.
        if (mSearchMoreExplainView == null) {
            mSearchMoreExplainView = view;
        }
        this.isShowSearchMoreExplain = isShowSearchMoreExplain;
        if (mSubView != null) {
            mSubView.setShowSearchMoreExplain(mSearchMoreExplainView, isShowSearchMoreExplain);
        }
    }

    /**
     * 判断是否包含自我评价题：有子题时任一子题答案为空即包含，否则看本题答案是否为空
     */
    private void setContainSelfEvaluate(IEntityExerciseData entityExerciseData) {
        this.isContainSelfEvaluate = false;
        if (entityExerciseData == null) {
            return;
        }
        List<IEntityExerciseData> childrens = entityExerciseData.obtainChildEntityExercises();
        if (childrens != null && !childrens.isEmpty()) {
            int size = childrens.size();
            for (int i = 0; i < size; i++) {
                IEntityExerciseData child = childrens.get(i);
                String answer = child.getAnswer();
                if (TextUtils.isEmpty(answer)) {
                    isContainSelfEvaluate = true;
                    return;
                }
            }

        } else {
            this.isContainSelfEvaluate = TextUtils.isEmpty(entityExerciseData.getAnswer());
        }

    }

    /**
     * 设置滚动到底部的监听
     *
     * @param onScrollBottomListener
     */
    public void setOnScrollEndListener(OnScrollBottomListener onScrollBottomListener) {
        // AssemblyManage keeps the listener, so subviews built later receive it as well.
        if (mSubView != null) {
            mSubView.setOnScrollEndListener(onScrollBottomListener);
        }
        mAssemblyManage.setOnScrollBottomListener(onScrollBottomListener);
    }

    /**
     * 设置显示题目后是否自动播放声音
     */
    public void setAutoPlaySound(boolean isAuto) {
        // Read only in setData, and then only when the view is shown.
        isAutoPlaySound = isAuto;
    }

    public void onNewIntent(Intent data) {
        // Passes the intent only to a CompositionSubView.
        if (null != mSubView && mSubView instanceof CompositionSubView) {
            ((CompositionSubView) mSubView).onEvaluationResult(data);
        }
    }

    public void release() {
        // Later downloads run with a null listener, so no rebuild, timeout callback or
        // all-finished callback takes place.
        mOnDownloadResFinishListener = null;
    }

    public CorrectResult getCorrectResult(int subId) {
        return NoahExamPreference.getCorrectResult(getContext(), subId);
    }

    public void clearCorrectResult(int subId) {
        NoahExamPreference.clearCorrectResult(getContext(), subId);
    }

    /**
     * Built as a field initializer, so it exists before init and any setData call.
     */
    private OnDownloadResFinishListener mOnDownloadResFinishListener = new OnDownloadResFinishListener() {
        @Override
        public void onDownloadResFinish(PaperDoInfo.SubDoInfo subDoInfo) {
            Log.v("LEM", "mSoundCtrl onDownloadResFinish");
            // A result for a subID other than the current exercise's is dropped, because the user
            // has moved on.
            if (PaperView.this.mSubDoInfo != null && subDoInfo.subID != PaperView.this.mSubDoInfo.subID) {
                return;
            }
            if (downloadLongMap.containsKey(subDoInfo)) {
                HandlerUtil.getMainH().removeCallbacks(downloadLongMap.get(subDoInfo));
            }
            if (downloadTimeoutMap.containsKey(subDoInfo)) {
                HandlerUtil.getMainH().removeCallbacks(downloadTimeoutMap.get(subDoInfo));
            }
            // mSubDoInfo is cleared and views removed before rebuilding with downloadIfNeed false
            // and isDataFromDonload true. That path keeps the sound playing and moves the user
            // track from the old subview to the new one.
            PaperView.this.mSubDoInfo = null;
            removeAllViews();
            PaperView.this.setData(subDoInfo, false, false, true);

            // The hand-in and self-evaluation are applied again with the stored options, since the
            // rebuilt subview starts unhanded.
            if (isHanded) {
                restoreUserTrack();
                handExer(null, isShowRightWrong, isEditEnable, isShowFeedback);
            }
            if (isSelfEvaluated) {
                handSelfEvaluate();
            }
        }

        @Override
        public void onDownloadTimeout(PaperDoInfo.SubDoInfo subDoInfo) {
            // A timeout is treated like completion: the subview is rebuilt with whatever files are
            // present.
            onDownloadResFinish(subDoInfo);
        }

        @Override
        public void onDownloadAllResFinish() {
            if (null != mOnDownloadResFinishListener2) {
                mOnDownloadResFinishListener2.onDownloadAllResFinish();
            }
        }
    };

    public void setOnWriteModeListener(OnWriteModeListener mOnWriteModeListener) {
        this.mOnWriteModeListener = mOnWriteModeListener;
    }

    /**
     * Shown only for the current exercise, compared by reference, and only while visible. The
     * dialog is built once, and its positive listener is replaced on each show so it refers to the
     * latest subDoInfo.
     */
    private void showLoadErrDialog(final PaperDoInfo.SubDoInfo subDoInfo) {
        if (mSubDoInfo != null && subDoInfo != mSubDoInfo) {
            return;
        }
        if (!isShown()) {
            return;
        }
        if (loadErrDialog == null) {
            NoahExamAlertDialog.Builder builder = new NoahExamAlertDialog.Builder(getContext(), 0, 1)
                    .setTitle(null)
                    .setMessage("部分内容加载失败，请检查您的网络后刷新重试")
                    .setPositiveButton("刷新", null)
                    .setNegativeButton("检查网络", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            NetworkUtil.startNetSetting(getContext());
                        }
                    });
            loadErrDialog = builder.create();
        }
        // An already visible dialog is not shown a second time.
        if (loadErrDialog.isShowing())
            return;
        loadErrDialog.setPosClickListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // After one second the exercise is rebuilt through setData with a download check,
                // so missing files are requested again; sample exercises are then handed in with
                // right/wrong, editing and feedback off.
                dialog.dismiss();
                clearView();
                HandlerUtil.getMainH().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        clearView();
                        mSubDoInfo = null;
                        setData(subDoInfo, false);
                        if (isExampleSub) {
                            handExer(null, false, false, false);
                        }
                    }
                }, 1000);
            }
        });
        loadErrDialog.show();
    }

    public void stopPlaySound() {
        Log.v("LEM", "mSoundCtrl paperview stopPlaySound stopSound");
        mAssemblyManage.stopSound();

    }

    public void startPlaySound() {
        Log.v("LEM", "mSoundCtrl paperview startPlaySound");
        if (mSubView != null) {
            mSubView.playSound();
        }

    }

    /**
     * Writes static PaperProperty flags for each given type, affecting every instance; an empty
     * argument list changes nothing.
     */
    public void setFeedbackVisible(boolean isVisible, FeedBackType... feedBackTypes) {
        for (FeedBackType type : feedBackTypes) {
            switch (type) {
                case ANSWER:
                    PaperProperty.showAnswer = isVisible;
                    break;
                case ANALYSIS:
                    PaperProperty.showAnalysis = isVisible;
                    break;
                case ANALYSIS_VIDEO:
                    PaperProperty.showVideo = isVisible;
                    break;
                case INSPIRETION:
                    PaperProperty.showInspiretion = isVisible;
                    break;
                case PRONE_MISTAKE:
                    PaperProperty.showProneMistake = isVisible;
                    break;
                case MISTAKE_ANSWER:
                    PaperProperty.showMistakeAnswer = isVisible;
                    break;
                case MISTAKE_REASON:
                    PaperProperty.showMistakeReason = isVisible;
                    break;
                case POINT:
                    PaperProperty.showPoint = isVisible;
                    break;
                default:
                    break;
            }
        }
    }

    public void setPenWriteEnable(boolean enable) {
        mAssemblyManage.setPenWriteEnable(enable);
    }

    public void refreshUiWhenCreated() {
        if (mSubView != null) {
            mSubView.refreshUiWhenCreated();
        }
    }

    public void setAnswerAndAnalysisVisible(boolean isVisible, boolean feedbackCanNoView) {
        // The visibility argument is stored inverted as hideAnswerAndAnalysis; both values are
        // static.
        PaperProperty.hideAnswerAndAnalysis = !isVisible;
        PaperProperty.feedbackCanNoView = feedbackCanNoView;
    }
}
