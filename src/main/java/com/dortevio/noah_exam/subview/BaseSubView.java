/*
 * Base for exam question sub-views. It holds the settings each question view shares: width, edit
 * and feedback flags, listeners, the sound controller and the question's SubDoInfo. It also
 * declares many empty hooks that subclasses override. saveUserTrack is the main flow: it takes the
 * subclass's serialized answer from getUserInput and stores it under mUserInputKey, then
 * saveDoSubProgress writes a per-question "done" flag, keyed by getIsDoSubMapKey, into the
 * preferences opened in the constructor. After that, the EvaluateInfo from pretendUserEvaluate is
 * copied into the SubDoInfo and its score is stored. playSound debounces audio playback through a
 * Handler, and EvaluateInfo notifies a single listener whenever one of its setters runs.
 */
package com.dortevio.noah_exam.subview;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.dortevio.exam.Define;
import com.dortevio.exam.PaperContent;
import com.dortevio.exam.util.ApplicationGetter;
import com.dortevio.exam.util.StringUtil;
import com.dortevio.exam.util.SubViewUtil;
import com.dortevio.exam.util.Util;
import com.dortevio.exam.wrongbook.OnAnalysisShowListener;
import com.dortevio.noah_exam.AssemblyManage;
import com.dortevio.noah_exam.ExamEventBus;
import com.dortevio.noah_exam.PaperDoInfo;
import com.dortevio.noah_exam.business.photoscorrect.CorrectResult;
import com.dortevio.noah_exam.business.photoscorrect.ResultChangeListener;
import com.dortevio.noah_exam.util.OnScrollBottomListener;
import com.dortevio.noah_exam.widget.BaseRichMediaComView;
import com.dortevio.noah_exam.widget.ClickChooseAreaView;
import com.dortevio.noah_exam.widget.DraftPaper2;
import com.dortevio.noah_exam.widget.EScrollView;
import com.dortevio.noah_exam.widget.ExamDraftDialog;
import com.dortevio.noah_exam.widget.ExplainModel;
import com.dortevio.noah_exam.widget.FeedbackView;
import com.dortevio.noah_exam.widget.MarkPaper;
import com.dortevio.primaryexam.IExerSubView;
import com.dortevio.primaryexam.PaperProperty;
import com.dortevio.primaryexam.PaperView;

import java.io.File;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class BaseSubView {
    /**
     * Separator used by saveDoSubProgress to split the stored fill-in and subType-18 state
     * strings.
     */
    public static final String SPLIT_SAVE = "$|@";
    /**
     * Component view ids are multiples of this value, so each kind gets its own band: title 0,
     * describe 2000, analysis 4000, stem 8000.
     */
    public static final int ID_RANGE_NUM = 2000;
    public static final int COMP_TITLE_COM_VIEW_ID = 0;
    /**
     * <pre>
     * 试题说明
     * </pre>
     */
    public static final int DESCRIBE_COM_VIEW_ID = ID_RANGE_NUM;
    /**
     * <pre>
     * 解析
     * </pre>
     */
    public static final int ANALYSIS_COM_VIEW_ID = ID_RANGE_NUM * 2;
    /**
     * <pre>
     * 题干
     * </pre>
     */
    public static final int STEM_COM_VIEW_ID = ID_RANGE_NUM * 4;
    /**
     * Must be assigned before updateMarkStatus runs, because that method dereferences it without a
     * check.
     */
    public MarkPaper markPaper;
    public boolean isSample;
    public IExerSubView.SelfEvalResultChangeListener onSelfEvalListener;
    public boolean isEditEnable = true;
    public ClickChooseAreaView chooseAreaView;
    public DraftPaper2 draftPaper;
    public boolean mShowSearchMoreExplain;
    public View mSearchMoreExplainView;
    public boolean isShowFeedback = true;
    // 标记subview是否用于子视图
    public boolean isChild = false;
    public int mContentViewHeight;
    public PaperView mPaperView;
    public ExamDraftDialog draftDialog;
    protected Context mContext;
    protected FeedbackView mFeedbackView;
    /**
     * <pre>
     * 关联知识点
     * </pre>
     */
    protected View mRelateKnowledgePointView;
    protected boolean is53ChnExampleQuestion = false;
    protected boolean is53EngExampleQuestion = false;
    /**
     * Read by playSound, saveUserTrack and clearUserTrack; saveUserTrack returns early when it is
     * null, but the other two dereference it directly.
     */
    protected PaperDoInfo.SubDoInfo mSubDoInfo;
    protected boolean mIsShowRightWrong = true;
    protected boolean isSelfEvaluateNoAns = true;
    protected boolean isShowRightWrong = true;
    /**
     * Preference key under which saveUserTrack stores the answer; for subTypes 49 and 144,
     * saveDoSubProgress reads this same key back.
     */
    protected String mUserInputKey = "";  // 记录用户答案
    protected ResultChangeListener mResultChangeListener;
    protected AssemblyManage.SoundPlayControler mSoundCtrl;
    /**
     * Holds the per-question "done" booleans written by saveDoSubProgress and read back for the
     * children of subTypes 112 and 96.
     */
    protected SharedPreferences mPreferences;
    protected FrameLayout mMistakeBookFl;
    protected IBaseSubView.OnHandListener mHandListener;
    protected BaseRichMediaComView.IMediaViewClickListener mMediaListen;
    public int mContentViewWidth;
    /**
     * Created lazily by playSound; removing its callbacks clears every pending post on it, not
     * only sound posts.
     */
    public Handler mHandler;

    public BaseSubView(Context context, int viewWidth) {
        mContext = context;
        mContentViewWidth = viewWidth;
        // Mode 0 is Context.MODE_PRIVATE, so the file is visible only to this app.
        mPreferences = context.getSharedPreferences(PaperProperty.SP_KEY_DO_TRACK, 0);
    }

    public void setMediaListener(BaseRichMediaComView.IMediaViewClickListener mediaListen) {
        this.mMediaListen = mediaListen;
    }

    public BaseRichMediaComView.IMediaViewClickListener getMediaListen() {
        return mMediaListen;
    }

    public AssemblyManage.SoundPlayControler getSoundCtrl() {
        return mSoundCtrl;
    }

    /**
     * <pre>
     * 获取View的宽度
     * </pre>
     *
     * @return
     */
    public int getViewWidth() {
        return mContentViewWidth;
    }

    /**
     * <pre>
     * 获取View的高度
     * </pre>
     *
     * @return
     */
    public int getViewHeight() {
        return mContentViewHeight;
    }

    /**
     * Delegates the subjective check to SubDoInfo.isZhuGuan on the raw question data.
     */
    public static boolean isSubjective(Object subData) {
        return PaperDoInfo.SubDoInfo.isZhuGuan(subData);
    }

    /**
     * 设置声音控制
     *
     * @param soundPlayControler 声音播放对象
     */
    public void setSoundPlayController(AssemblyManage.SoundPlayControler soundPlayControler) {
        mSoundCtrl = soundPlayControler;
    }

    /**
     * 设置相关控件是否可编辑
     *
     * @param editEnable
     */
    public void setEditEnable(boolean editEnable) {
        isEditEnable = editEnable;
    }

    /**
     * 设置试题是否显示成绩反馈，默认显示
     *
     * @param showFeedback
     */
    public void setShowFeedback(boolean showFeedback) {
        isShowFeedback = showFeedback;
    }

    /**
     * 标记subview用于子视图
     */
    public void setIsChild() {
        isChild = true;
    }

    public void showBottomBlank(boolean isShow) {
    }

    public void setSample(boolean b) {
        isSample = b;
    }

    public void playSound() {
        // With no controller set, nothing happens at all: no event is posted and no Handler is
        // created.
        if (mSoundCtrl == null) {
            return;
        }
        // The event is posted before the sound path is known, so it is sent even when no path is
        // found.
        EventBus.getDefault().post(new ExamEventBus(2));
        String path;
        // subData must be either a MultiQuestion or a SingleQuestion; any other type reaches the
        // SingleQuestion cast and throws ClassCastException.
        if (mSubDoInfo.subData instanceof PaperContent.MultiQuestion) {
            PaperContent.MultiQuestion multiQ = (PaperContent.MultiQuestion) mSubDoInfo.subData;
            // The first "voice" tag is preferred and "sound" is the fallback; when neither exists
            // the path stays null and is still passed to play.
            path = Util.digTagPath(multiQ.question, "voice", 0);
            if (path == null) {
                path = Util.digTagPath(multiQ.question, "sound", 0);
            }
        } else {
            PaperContent.SingleQuestion singleQ = (PaperContent.SingleQuestion) mSubDoInfo.subData;
            path = Util.digTagPath(singleQ.question, "voice", 0);
            if (path == null) {
                path = Util.digTagPath(singleQ.question, "sound", 0);
            }
        }
        Log.v("LEM", "mSoundCtrl  playSound soundPath=" + path);
        // The path is copied into a final local so the anonymous Runnable can capture it.
        final String soundPath = path;
        if (mHandler == null) {
            // The no-argument Handler binds to the calling thread's Looper, so the first call must
            // come from a Looper thread such as the UI thread.
            mHandler = new Handler();
        }
        mHandler.removeCallbacksAndMessages(null);
        //postDelayed(new Runnable() 结合  removeCallbacksAndMessages(null); 来控制连续点击只播放最有一个音频
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                String audioUrl = null;
                // urlMap is keyed by file name, so the lookup uses the last path segment; for
                // "a/b/c.mp3", lastIndexOf gives 3, so index is 4 and sub is "c.mp3". A path with
                // no slash gives index 0 and is used whole.
                if (((PaperContent.Question) mSubDoInfo.subData).urlMap != null && ((PaperContent.Question) mSubDoInfo.subData).urlMap.size() > 0) {
                    if (soundPath != null) {
                        int index = soundPath.lastIndexOf("/") + 1;
                        Log.v("LEM", "mSoundCtrl =====--index=" + index);

                        String sub = soundPath.substring(index);
                        Log.v("LEM", "mSoundCtrl sub=" + sub + "--index=" + index);
                        audioUrl = ((PaperContent.Question) mSubDoInfo.subData).urlMap.get(sub);
                    }
                }

                // audioUrl stays null when the map is empty or has no entry for the file name; the
                // remaining arguments are all zero.
                mSoundCtrl.play(soundPath, audioUrl, 0, 0, 0, 0, 0);
            }
        }, 150);

    }

    public String getUserInput() {
        // Base returns null; subclasses return the serialized answer that saveUserTrack persists.
        return null;
    }

    public void setResultChangeListener(ResultChangeListener listener) {
        mResultChangeListener = listener;
    }

    public void setChooseAreaView(ClickChooseAreaView chooseAreaView) {
        this.chooseAreaView = chooseAreaView;
    }

    public void setHandListener(IBaseSubView.OnHandListener listener) {
        mHandListener = listener;
    }

    public void refreshUiWhenCreated() {
    }

    /**
     * 设置视图的Padding
     *
     * @param paddingLeft
     * @param paddingTop
     * @param paddingRight
     * @param paddingBottom
     */
    public void setPaddingCustom(int paddingLeft, int paddingTop, int paddingRight, int paddingBottom) {
    }

    public void setOnScrollEndListener(OnScrollBottomListener onScrollBottomListener) {
    }

    public void setCorrectResult(CorrectResult correctResult) {
    }

    /**
     * <pre>
     * 虚拟人工评阅
     * </pre>
     */
    public EvaluateInfo pretendUserEvaluate() {
        // The default has zero scores and result 3; subclasses override this to score the current
        // answer.
        return new EvaluateInfo();
    }

    public void refreshIsAnswered() {

    }

    /**
     * <pre>
     * 保存用户作答状态
     * </pre>
     */
    public void saveUserTrack() {
        String strUserAnswer = getUserInput();
        if (mSubDoInfo == null) {
            return;
        }
        // The answer is saved before saveDoSubProgress, because subTypes 49 and 144 read this
        // freshly stored value back under mUserInputKey.
        SubViewUtil.saveDoSubTrack(mContext, mUserInputKey, strUserAnswer);
        saveDoSubProgress(mSubDoInfo);

        // The evaluation is copied into mSubDoInfo before refreshIsAnswered, so an override sees
        // the updated state.
        EvaluateInfo evaluateInfo = pretendUserEvaluate();
        IBaseSubView.SubDoInfoCopier.copyEvaToSubDoInfo(evaluateInfo, mSubDoInfo);
        refreshIsAnswered();
        // The score is stored under the question's userTrackName, separately from the answer key.
        SubViewUtil.saveDoSubScore(mContext, mSubDoInfo.userTrackName, evaluateInfo.userScore);
        Log.d("examdev", " 保存分数   题目类型: " + mSubDoInfo.subType + " 题目ID: " + mSubDoInfo.subID + " 获得分数: " + evaluateInfo.userScore);
    }

    /**
     * <pre>
     * 清除用户作答信息
     * </pre>
     */
    public void clearUserTrack() {
        // Unlike saveUserTrack, this has no null guard, so mSubDoInfo must already be set.
        SubViewUtil.clearDoSubTrack(mContext, mSubDoInfo);
        mSubDoInfo.clearDispAnswer();
    }

    protected void saveDoSubProgress(PaperDoInfo.SubDoInfo subDoInfo) {
        // 按题型标记用户是否做了这道题
        if (subDoInfo.subType == 18) {
            boolean isUserDo = false;
            String inputStr = SubViewUtil.getDoSubTrack(mContext, subDoInfo.userTrackName + "word_lattice_input");
            // The question counts as done when any piece split on SPLIT_SAVE is non-empty; a null
            // split result leaves it not done.
            String[] inputs = Util.splitStringByString(inputStr, SPLIT_SAVE);
            if (inputs != null) {
                for (String s : inputs) {
                    if (!StringUtil.isEmpty(s)) {
                        isUserDo = true;
                        break;
                    }
                }
            }
            mPreferences.edit().putBoolean(getIsDoSubMapKey(subDoInfo.userTrackName), isUserDo).apply();
        } else if (subDoInfo.subType == 48) {
            boolean isUserDo = false;
            String inputStr = SubViewUtil.getDoSubTrack(mContext, subDoInfo.userTrackName + "sen_sort_state");
            List<String> inputList = null;
            // The question counts as done on the first non-empty piece of the '|'-separated state.
            inputList = Util.splitStringByChar(inputStr, '|');
            if (inputList != null) {
                for (String state : inputList) {
                    if (!"".equals(state)) {
                        isUserDo = true;
                        break;
                    }
                }
            }
            mPreferences.edit().putBoolean(getIsDoSubMapKey(subDoInfo.userTrackName), isUserDo).apply();
        } else if (subDoInfo.subType == 4) {
            boolean isUserDo = false;
            String inputStr = SubViewUtil.getDoSubTrack(mContext, subDoInfo.userTrackName + "judge_fill");
            List<String> inputList = null;
            inputList = Util.splitStringByChar(inputStr, '|');
            if (inputList != null && inputList.size() > 0) {
                for (String state : inputList) {
                    // Pieces equal to "-1" are skipped, so an all "-1" or empty list leaves the
                    // question not done.
                    if ("-1".equals(state)) {
                        continue;
                    }
                    isUserDo = true;
                    break;
                }
            }
            mPreferences.edit().putBoolean(getIsDoSubMapKey(subDoInfo.userTrackName), isUserDo).apply();
        } else if (subDoInfo.subType == 1) {
            boolean isUserDo = false;
            String inputStr = SubViewUtil.getDoSubTrack(mContext, subDoInfo.userTrackName + "sig_choose_state");
            // A single stored value; anything other than exactly "-1" marks the question as done.
            if (!"-1".equals(inputStr)) {
                isUserDo = true;
            }

            mPreferences.edit().putBoolean(getIsDoSubMapKey(subDoInfo.userTrackName), isUserDo).apply();
        } else if (subDoInfo.subType == 2 || subDoInfo.subType == 3) {
            boolean isUserDo = false;
            String inputStr = SubViewUtil.getDoSubTrack(mContext, subDoInfo.userTrackName + "mul_choose_state");
            // Any state string that StringUtil.isEmpty does not consider empty marks the question
            // as done.
            if (!StringUtil.isEmpty(inputStr)) {
                isUserDo = true;
            }

            mPreferences.edit().putBoolean(getIsDoSubMapKey(subDoInfo.userTrackName), isUserDo).apply();
        } else if (subDoInfo.subType == 8) {
            boolean isUserDo = false;
            String inputStr = SubViewUtil.getDoSubTrack(mContext, subDoInfo.userTrackName + "eclick_state");
            if (inputStr != null) {
                // Two-level split: first by SPLIT_CHAR_FILL into parts, then each part by
                // SPLIT_CHAR_COM_ANSWER. The first part that yields a non-empty list marks the
                // question done; a null state string leaves it not done.
                List<String> inputList = Util.splitStringByChar(inputStr, SubViewUtil.SPLIT_CHAR_FILL);
                if (inputList != null) {
                    for (int i = 0; i < inputList.size(); i++) {
                        String singleInputStr = inputList.get(i);
                        List<String> singleChooseList = Util.splitStringByChar(singleInputStr, SubViewUtil.SPLIT_CHAR_COM_ANSWER);
                        if (singleChooseList == null || singleChooseList.size() <= 0) {
                            continue;
                        }
                        isUserDo = true;
                        break;
                    }
                }
            }
            mPreferences.edit().putBoolean(getIsDoSubMapKey(subDoInfo.userTrackName), isUserDo).apply();
        } else if (subDoInfo.subType == 49 || subDoInfo.subType == 144) {
            boolean isUserDo = false;
            // These types read the raw answer under mUserInputKey instead of a userTrackName
            // suffix; any non-empty split result counts as done.
            String inputStr = SubViewUtil.getDoSubTrack(mContext, mUserInputKey);
            // inputList 为空即没有做
            List<String> inputList = null;
            inputList = Util.splitStringByChar(inputStr, '|');
            if (inputList != null && inputList.size() > 0) {
                isUserDo = true;
            }

            mPreferences.edit().putBoolean(getIsDoSubMapKey(subDoInfo.userTrackName), isUserDo).apply();
        } else if (subDoInfo.subType == 16 || subDoInfo.subType == 17) {
            boolean isUserDo = false;
            String inputStr = SubViewUtil.getDoSubTrack(mContext, subDoInfo.userTrackName + "fill_state");
            String[] inputList = null;
            // A null state string is skipped explicitly; otherwise any non-empty SPLIT_SAVE piece
            // marks the question done.
            if (inputStr == null) {
                inputList = null;
            } else {
                inputList = Util.splitStringByString(inputStr, SPLIT_SAVE);
            }

            if (inputList != null) {
                for (String state : inputList) {
                    if (!"".equals(state)) {
                        isUserDo = true;
                        break;
                    }
                }
            }

            mPreferences.edit().putBoolean(getIsDoSubMapKey(subDoInfo.userTrackName), isUserDo).apply();
        } else if (subDoInfo.subType == 80) {
            boolean isUserDo = false;
            String inputStr = SubViewUtil.getDoSubTrack(mContext, subDoInfo.userTrackName + "cloze_state");
            // inputList 为空即没有做
            List<String> inputList = null;
            inputList = Util.splitStringByChar(inputStr, '|');
            if (inputList != null) {
                for (String state : inputList) {
                    // Same rule as subType 4: the first piece that is not "-1" marks the question
                    // done.
                    if ("-1".equals(state)) {
                        continue;
                    }
                    isUserDo = true;
                    break;
                }
            }
            mPreferences.edit().putBoolean(getIsDoSubMapKey(subDoInfo.userTrackName), isUserDo).apply();
        } else if (subDoInfo.subType == 112 || subDoInfo.subType == 96) {
            // 任一子题已作答即视为已作答
            boolean isUserDo = false;
            // Reads the children's flags already stored in mPreferences, so the children must save
            // their progress before the parent. A null child list, or children all false, gives
            // false.
            if (subDoInfo.childSubDoInfos != null) {
                for (PaperDoInfo.SubDoInfo childSubDoInfo : subDoInfo.childSubDoInfos) {
                    isUserDo = mPreferences.getBoolean(getIsDoSubMapKey(childSubDoInfo.userTrackName), false);
                    if (isUserDo)
                        break;
                }
            }

            mPreferences.edit().putBoolean(getIsDoSubMapKey(subDoInfo.userTrackName), isUserDo).apply();
        } else if (subDoInfo.subType == 32
                || subDoInfo.subType == 33) {
            boolean isUserDo = false;
            String inputStr = SubViewUtil.getDoSubTrack(mContext,
                    subDoInfo.userTrackName + "elinestate");
            List<String> inputList = null;
            inputList = Util.splitStringByChar(inputStr, '|');
            // Any non-empty '|' split of the state string marks the question done.
            if (inputList != null && inputList.size() > 0) {
                isUserDo = true;
            }
            mPreferences
                    .edit()
                    .putBoolean(getIsDoSubMapKey(subDoInfo.userTrackName),
                            isUserDo).apply();
        } else if (subDoInfo.subType == 128) {
            boolean isUserDo = false;
            // The stored file path lives in a separate "noah_exam" preferences file, under a key
            // that ends with getSubID(); the base getSubID returns 0, so a subclass has to
            // override it to get a distinct key. The question counts as done only when the file at
            // that path exists.
            String pathKey = mSubDoInfo.userTrackName
                    + "subjective_state_" + getSubID();
            String strPaths = ApplicationGetter.get()
                    .getSharedPreferences(
                            "noah_exam",
                            0)
                    .getString(pathKey, "");
            // 检测本地图像是否存在
            if (new File(strPaths).exists()) {
                isUserDo = true;
            }
            Log.w("subjdev", "saveDoSubProgress: isDoSub=" + isUserDo);
            mPreferences.edit()
                    .putBoolean(getIsDoSubMapKey(subDoInfo.userTrackName),
                            isUserDo).apply();
        }
    }

    public static String getIsDoSubMapKey(String userTrackName) {
        // Example: a userTrackName of "t1" gives the key "t1is_do_sub". Static, so other code can
        // read a flag without a view instance.
        return userTrackName + "is_do_sub";
    }

    public void setSelfEvalResultChangeListener(
            IExerSubView.SelfEvalResultChangeListener onSelfEvalResultChangeListener) {
        onSelfEvalListener = onSelfEvalResultChangeListener;
    }

    /**
     * <pre>
     * 获取自评视图在窗口中的纵向位置
     * </pre>
     *
     * @return
     */
    public int getSelfEvaluateViewOffset() {
        // Returns the view's y coordinate in window coordinates; mFeedbackView must be non-null
        // and already laid out for a meaningful value.
        int[] location = new int[2];
        View selfEvaluateView = mFeedbackView.getSelfEvaluateView();
        selfEvaluateView.getLocationInWindow(location);
        return location[1];
    }

    /**
     * 更新笔迹的编辑状态
     *
     * @param visible    是否开启标记
     * @param eraseState 是否处于擦除状态
     */
    protected void updateMarkStatus(boolean visible, boolean eraseState) {
        // Erase state takes priority over visible. Visible alone enables the pen with erase off.
        // Neither disables the pen and leaves the erase mode unchanged.
        if (eraseState) {
            markPaper.getPenWriterView().setEnabled(true);
            markPaper.getPenWriterView().setEraseMode(true);
        } else {
            if (visible) {
                markPaper.getPenWriterView().setEnabled(true);

                markPaper.getPenWriterView().setEraseMode(false);
            } else {
                markPaper.getPenWriterView().setEnabled(false);
            }
        }
    }

    /**
     * <pre>
     * 外部添加view接口，以便对外提供可变功能显示
     * </pre>
     *
     * @param view
     */
    public void addOutView(View view, Define.OutViewType outViewType) {
        // A null view or a null type is ignored silently.
        if (view == null || outViewType == null) {
            return;
        }
        // A View can have only one parent, so it is detached first; addView would throw
        // IllegalStateException otherwise.
        if (view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        LinearLayout.LayoutParams laParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        switch (outViewType) {
            // mMistakeBookFl must already exist; it is shown once the view is added. A
            // relation_knowledge_point view is only stored here, not attached.
            case add_mistake_book:
                mMistakeBookFl.addView(view, laParams);
                mMistakeBookFl.setVisibility(View.VISIBLE);
                break;
            case relation_knowledge_point:
                mRelateKnowledgePointView = view;
                break;

        }
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void setShowSearchMoreExplain(View searchMoreExplainView, boolean showSearchMoreExplain) {
        // The fields keep these values even while mFeedbackView is still null; they are forwarded
        // at once only if the view exists.
        mSearchMoreExplainView = searchMoreExplainView;
        mShowSearchMoreExplain = showSearchMoreExplain;
        // 若mFeedbackView有值则赋值
        if (mFeedbackView != null) {
            mFeedbackView.setShowSearchMoreExplain(searchMoreExplainView, showSearchMoreExplain);
        }
    }

    public void setMoreTagView(ExplainModel explainModel, PaperView.NewWordBookListener wordListener) {
    }

    public String getLocalTab(PaperContent.Question question) {
        // Builds a source label. The province comes first, the city is appended directly after it,
        // school and catalog are joined with "·", and the year is joined with a space. Example: P,
        // C, S and Y give "PC·S Y", and with only a school and a year the result is "S Y".
        String localizeTab = "";
        if (!StringUtil.isEmpty(question.provinceName)) {
            // For these four city names the province is left out, so the label starts with the
            // city itself.
            boolean isZXS = "天津市".equals(question.cityName) || "上海市".equals(question.cityName) || "北京市".equals(question.cityName) || "重庆市".equals(question.cityName);
            if (!isZXS) {
                localizeTab = question.provinceName;
            }
        }

        if (!StringUtil.isEmpty(question.cityName)) {
            localizeTab += question.cityName;
        }
        if (!StringUtil.isEmpty(question.schoolName)) {
            if (localizeTab.length() > 0) {
                localizeTab += "·" + question.schoolName;
            } else {
                localizeTab += question.schoolName;
            }
        }
        if (!StringUtil.isEmpty(question.catalogName)) {
            if (localizeTab.length() > 0) {
                localizeTab += "·" + question.catalogName;
            } else {
                localizeTab += question.catalogName;
            }
        }
        if (!StringUtil.isEmpty(question.year)) {
            if (localizeTab.length() > 0) {
                localizeTab += " " + question.year;
            } else {
                localizeTab += question.year;
            }
        }
        return localizeTab;
    }

    public void handSelfEvaluate() {
    }

    public void restoreUserTrack() {
    }

    public void setIsShowRightWrong(boolean isShowRightWrong) {
    }

    public void showLookAnalysisBtn(boolean isShow) {
    }

    public void showAnalysisContent(boolean isShow) {
    }

    public void setOnAnalysisShowListener(OnAnalysisShowListener onAnalysisShowListener) {
    }

    public EScrollView getScrollView() {
        return null;
    }

    public void setMainScrollView(EScrollView mainScrollView) {
    }

    public int getSubID() {
        // Base returns 0; the subType-128 key in saveDoSubProgress depends on an override.
        return 0;
    }

    public int getSubResult() {
        return 0;
    }

    public void showAllFeedback() {
    }

    public PaperDoInfo.SubDoInfo getSubDoExerciseInfo() {
        return null;
    }

    /**
     * <pre>
     * 保存PaperView
     * </pre>
     *
     * @param paperView
     */
    public void setPaperView(PaperView paperView) {
        this.mPaperView = paperView;
    }

    public ExamDraftDialog getDraftDialog(boolean auto) {
        // With auto true, the dialog is created once and reused; with auto false, the call returns
        // the existing dialog or null.
        if (auto && draftDialog == null) {
            draftDialog = new ExamDraftDialog(mContext);
        }
        return draftDialog;
    }

    /**
     * Holds one evaluation result. Each setter notifies at most one listener, but writing the
     * public fields directly bypasses that notification.
     */
    public static class EvaluateInfo {
        public int userScore = 0;
        /**
         * Defaults to 3. In the refreshScore100 fallbacks, only results 1 and 4 map to 100.
         */
        public int result = 3;
        public int fullScore = 0;
        public int userScore100;
        private IEvaluateChangeListener onEvaluateChangeListener;

        public String userAnswerDisplay = "";

        public EvaluateInfo() {
        }


        public EvaluateInfo(int score, int result) {
            this.userScore = score;
            this.result = result;
        }

        /**
         * 转为百分制
         *
         * @param correctNum
         * @param totalNum
         */
        public void refreshScore100(int correctNum, int totalNum) {
            if (totalNum > 0) {
                // Integer division truncates: 2 correct out of 3 gives 66. With totalNum 0 or
                // less, the score falls back to 0 or 100 based on result.
                this.userScore100 = correctNum * 100 / totalNum;
            } else {
                if (this.result != 1 && this.result != 4) {
                    this.userScore100 = 0;
                } else {
                    this.userScore100 = 100;
                }
            }

        }

        public void refreshScore100() {
            // The value is reset first, then computed; for example, userScore 7 with fullScore 9
            // gives 77. When fullScore is not positive, it uses the same result-based fallback as
            // the overload.
            this.userScore100 = 0;
            if (fullScore > 0) {
                this.userScore100 = userScore * 100 / fullScore;
            } else {
            if (this.result != 1 && this.result != 4) {
                this.userScore100 = 0;
            } else {
                this.userScore100 = 100;
            }
            }
        }

        public void setUserScore(int userScore) {
            this.userScore = userScore;
            invokeEvaluateChange();
        }

        public void setResult(int result) {
            this.result = result;
            invokeEvaluateChange();
        }

        public void setFullScore(int fullScore) {
            this.fullScore = fullScore;
            invokeEvaluateChange();
        }

        public void setUserAnswerDisplay(String userAnswer) {
            this.userAnswerDisplay = userAnswer;
            invokeEvaluateChange();
        }

        /**
         * 只支持单一监听器
         */
        public void setOnEvaluateChangeListener(IEvaluateChangeListener onEvaluateChangeListener) {
            // The listener runs immediately so it sees the current values; setting a new one
            // replaces the previous listener.
            this.onEvaluateChangeListener = onEvaluateChangeListener;
            invokeEvaluateChange();
        }

        public IEvaluateChangeListener getOnEvaluateChangeListener() {
            return onEvaluateChangeListener;
        }

        /**
         * All four setters and the listener registration pass through here, so each one fires the
         * listener exactly once.
         */
        private void invokeEvaluateChange() {
            if (onEvaluateChangeListener != null) {
                onEvaluateChangeListener.onEvaluateChange(this);
            }
        }


        public void bindSubDoInfo(final PaperDoInfo.SubDoInfo subDoInfo) {
            // Each setter call recomputes userScore100 from fullScore and then copies the
            // evaluation into subDoInfo. Because registering the listener triggers it once, the
            // copy also happens immediately on bind.
            setOnEvaluateChangeListener(evaluateChange -> {
                evaluateChange.refreshScore100();
                IBaseSubView.SubDoInfoCopier.copyEvaToSubDoInfo(evaluateChange, subDoInfo);
            });

        }

        public interface IEvaluateChangeListener {
            void onEvaluateChange(EvaluateInfo evaluateChange);
        }
    }
}
