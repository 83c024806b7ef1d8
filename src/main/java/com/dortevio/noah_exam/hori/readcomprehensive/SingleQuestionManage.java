/*
 * Builds the answering view for one small question inside a horizontally laid out paper. It first
 * asks the shared HoriOnCreateSubViewListener factory for a view. If that yields nothing, it
 * removes bracketed audio timing markers from the question's text fields, writing the results back
 * into subDoInfo.subData, and then chooses a concrete view class by the numeric subType. Width,
 * hand-write containers, sound controller, media listener and the layout flag are plain fields
 * read at creation time, so the setters must run before createSubViewByInfo for a view to receive
 * them.
 */
package com.dortevio.noah_exam.hori.readcomprehensive;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.dortevio.exam.PaperContent;
import com.dortevio.exam.util.StringUtil;
import com.dortevio.noah_exam.AssemblyManage;
import com.dortevio.noah_exam.PaperDoInfo;
import com.dortevio.noah_exam.hori.HoriOnCreateSubViewListener;
import com.dortevio.noah_exam.hori.choose.HoriSingleChooseSubView;
import com.dortevio.noah_exam.hori.cloze.HoriClozeSubView;
import com.dortevio.noah_exam.hori.connectline.HoriConnectLineSubView;
import com.dortevio.noah_exam.hori.eclick.HoriClickChooseSubView;
import com.dortevio.noah_exam.hori.eclick.hollow.HoriHollowClickChoiceSubView;
import com.dortevio.noah_exam.hori.fill.HoriFillSubView;
import com.dortevio.noah_exam.hori.sentsort.HoriSentenceSortSubView;
import com.dortevio.noah_exam.hori.subject.HoriSubjectiveSubView;
import com.dortevio.noah_exam.subview.ArithmeticSubView;
import com.dortevio.noah_exam.subview.IBaseSubView;
import com.dortevio.noah_exam.subview.choose.HollowMultipleChoiceSubView;
import com.dortevio.noah_exam.subview.choose.MulChooseNoOrderSubView;
import com.dortevio.noah_exam.subview.choose.MulChooseOrderSubView;
import com.dortevio.noah_exam.subview.dragsort.DragSortSubView;
import com.dortevio.noah_exam.subview.eclick.MulClickChooseSubView;
import com.dortevio.noah_exam.subview.fill.HollowFillSubView;
import com.dortevio.noah_exam.subview.judge.JudgeFillSubView;
import com.dortevio.noah_exam.subview.picture.PicFillColorSubView;
import com.dortevio.noah_exam.subview.picture.PicFillStringSubView;
import com.dortevio.noah_exam.subview.wordlattice.WordLatticeSubView;
import com.dortevio.noah_exam.widget.BaseRichMediaComView;
import com.dortevio.primaryexam.PaperView;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SingleQuestionManage {

    private final Context mContext;
    public static final String PREFERENCE_NAME = "assembly_preference";
    private AssemblyManage.SoundPlayControler mSoundCtrl = null;
    private BaseRichMediaComView.IMediaViewClickListener mMediaListen;
    /**
     * Defaults to true, so every view built by the fallback switch is marked with setIsChild
     * unless setIsLeftRightLayout(false) was called first.
     */
    private boolean mIsLeftRightLayout = true;
    private RelativeLayout mRlAllWrite;
    private LinearLayout mHandWriteLinear;
    /**
     * Stays 0 until setWidth runs, and that 0 would then be passed to the factory and to every
     * view constructor.
     */
    private int width;

    public SingleQuestionManage(Context context) {
        this.mContext = context;
    }

    public void setWidth(int screenWidth) {
        this.width = screenWidth;
    }

    /**
     * The two containers are handed only to views of subType 18 (WordLatticeSubView.setHandWrite).
     * Until this is called, that view receives null for both.
     */
    public void seHandWrite(RelativeLayout mRlAllWrite, LinearLayout mHandWriteLinear) {
        this.mRlAllWrite = mRlAllWrite;
        this.mHandWriteLinear = mHandWriteLinear;
    }

    /**
     * 根据提供的信息new出对应小题的view
     */
    public IBaseSubView createSubViewByInfo(PaperDoInfo.SubDoInfo subDoInfo, boolean processWrong, boolean isSampleTopic, PaperView paperView) {
        // A null input returns null before any field is read or any text is altered.
        if (subDoInfo == null) {
            return null;
        }
        // The two false arguments are fixed here. When the factory returns a view, the marker
        // stripping below is skipped, so subData reaches that view unchanged.
        IBaseSubView subView = HoriOnCreateSubViewListener.newInstance().onCreateSubView(mContext,
                subDoInfo, mMediaListen, mSoundCtrl, processWrong, width, false, false, paperView);
        if (subView != null) {
            subView.setMediaListener(mMediaListen);
            subView.setSoundPlayController(mSoundCtrl);
            subView.setSample(isSampleTopic);
            // init runs after the listener, controller and sample flag are set, so the view
            // already holds them when init executes.
            subView.init();
            return subView;
        }

        // 定义筛选[00:00.00]的正则表达式
        Pattern pattern = Pattern.compile("\\[\\d{2}:\\d{2}.\\d{2}]");
        // 述题、小题题、选项、小题答案以及解析去掉播放标记
        if (subDoInfo.subData instanceof PaperContent.SingleQuestion){
            // The edits below are written back into the shared subData object. A later call on the
            // same subDoInfo therefore finds no markers left to remove.
            PaperContent.SingleQuestion subData;
            subData= (PaperContent.SingleQuestion) subDoInfo.subData;
            String describe = subData.intro;
            String stem = subData.question;
            String choiceOptions = subData.options;
            String subAnswer = subData.dispAnswer;
            String analyse = subData.analyse;
            if (describe != null) {
                // 去除述题中的音频标记
                try {
                    // Example: "abc[01:02.03]def" matches "[01:02.03]". String.replace removes
                    // every copy of that exact text, giving "abcdef". Later finds on the original
                    // string only repeat a removal that has already happened.
                    Matcher matcher = pattern.matcher(describe);
                    while (matcher.find()){
                        String group = matcher.group();
                        describe = describe.replace(group, "");
                    }
                    // The tag helper runs only after the markers are gone. The assignment to intro
                    // is the last step of the try, so if a NullPointerException is thrown, intro
                    // keeps its old value.
                    describe = StringUtil.removeHtmlTagOutSide(describe);
                    subData.intro = describe;
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
            }
            // The stem, options, answer and analyse blocks repeat the intro steps without a try.
            // Each null field is skipped and left as it was.
            if (stem != null){
                // 去除小题题中的音频标记
                Matcher matcher = pattern.matcher(stem);
                while (matcher.find()){
                    String group = matcher.group();
                    stem = stem.replace(group, "");
                }
                stem = StringUtil.removeHtmlTagOutSide(stem);
                subData.question = stem;
            }
            if (choiceOptions != null) {
                // 去除选项的音频标记
                Matcher matcher = pattern.matcher(choiceOptions);
                while (matcher.find()){
                    String group = matcher.group();
                    choiceOptions = choiceOptions.replace(group, "");
                }
                choiceOptions = StringUtil.removeHtmlTagOutSide(choiceOptions);
                subData.options = choiceOptions;
            }
            if (subAnswer !=null){
                // 去除小题答案中的音频标记
                Matcher matcher = pattern.matcher(subAnswer);
                while (matcher.find()){
                    String group = matcher.group();
                    subAnswer = subAnswer.replace(group,"");
                }
                subAnswer = StringUtil.removeHtmlTagOutSide(subAnswer);
                subData.dispAnswer = subAnswer;
            }
            if (analyse!= null) {
                // 去除答案解析的音频标记
                Matcher matcher = pattern.matcher(analyse);
                while (matcher.find()){
                    String group = matcher.group();
                    analyse = analyse.replace(group,"");
                }
                analyse = StringUtil.removeHtmlTagOutSide(analyse);
                subData.analyse = analyse;
            }
        }else if (subDoInfo.subData instanceof PaperContent.MultiQuestion){
                // For a multi-part question, only the intro and the stem are cleaned. Any nested
                // small questions are not touched here.
                PaperContent.MultiQuestion subData;
                subData= (PaperContent.MultiQuestion) subDoInfo.subData;
                String describe = subData.intro;
                String stem = ((PaperContent.MultiQuestion) subDoInfo.subData).question;
                if (describe != null) {
                    // 去除述题中的音频标记
                    Matcher matcher = pattern.matcher(describe);
                    while (matcher.find()){
                        String group = matcher.group();
                        describe = describe.replace(group, "");
                    }
                    describe = StringUtil.removeHtmlTagOutSide(describe);
                    subData.intro = describe;
                }
                if (stem != null) {
                    // 去除题干中的音频标记
                    try {
                        // Here the stem is wrapped in a try. A NullPointerException is printed,
                        // and question keeps its previous value.
                        Matcher matcher = pattern.matcher(stem);
                        while (matcher.find()){
                            String group = matcher.group();
                            stem = stem.replace(group, "");
                        }
                        stem = StringUtil.removeHtmlTagOutSide(stem);
                        subData.question = stem;
                    } catch (NullPointerException e) {
                        e.printStackTrace();
                    }
                }
        }
        // Several codes share one view class: 1 and 5 build the single-choice view, 3 and 6 the
        // unordered multi-choice view, 32 and 33 connect-line, and 257 and 260 hollow fill. Codes
        // 16, 17, 19 and 20 build HoriFillSubView with false, while 153 builds the same class with
        // true. Any other code leaves subView null, and null is returned.
        switch (subDoInfo.subType) {
            case 1:
            case 5:
                subView = new HoriSingleChooseSubView(mContext,subDoInfo, width ,processWrong);
                break;
            case 2:
                subView = new MulChooseOrderSubView(mContext,subDoInfo, width ,processWrong);
                break;
            case 3:
            case 6:
                subView = new MulChooseNoOrderSubView(mContext,subDoInfo,width);
                break;
            case 4:
                subView = new JudgeFillSubView(mContext, subDoInfo, width);
                break;
            case 8:
                subView = new HoriClickChooseSubView(mContext, subDoInfo,width, processWrong);
                break;
            case 16:
            case 17:
            case 19:
            case 20:
                subView = new HoriFillSubView(mContext, subDoInfo, false,width, processWrong);
                break;
            case 18:
                // The hand-write containers must be stored through seHandWrite before this point,
                // because only this branch passes them on.
                subView = new WordLatticeSubView(mContext, subDoInfo, width);
                ((WordLatticeSubView)subView).setHandWrite(mRlAllWrite, mHandWriteLinear);
                break;
            case 32:
            case 33:
                subView = new HoriConnectLineSubView(mContext, subDoInfo, width);
                break;
            case 48:
                subView = new HoriSentenceSortSubView(mContext, subDoInfo, width, processWrong);
                break;
            case 49:
                subView = new DragSortSubView(mContext, subDoInfo, width);
                break;
            case 64:
                subView = new PicFillColorSubView(mContext, subDoInfo, width);
                break;
            case 65:
                subView = new PicFillStringSubView(mContext, subDoInfo, width);
                break;
            case 80:
                subView = new HoriClozeSubView(mContext, subDoInfo, width, processWrong);
                break;
            case 128:
                subView = new HoriSubjectiveSubView(mContext, subDoInfo, width, processWrong);
                break;
            case 153:
                subView = new HoriFillSubView(mContext, subDoInfo, true, width, processWrong);
                break;
            case 256:
                subView = new MulClickChooseSubView(mContext, subDoInfo, width, processWrong);
                break;
            case 257:
            case 260:
                subView = new HollowFillSubView(mContext, subDoInfo, width, processWrong);
                break;
            case 258:
                subView = new HoriHollowClickChoiceSubView(mContext, subDoInfo, width, processWrong);
                break;
            case 259:
                subView = new HollowMultipleChoiceSubView(mContext, subDoInfo, width, processWrong);
                break;
            case 296:
                subView = new ArithmeticSubView(mContext,subDoInfo, width);
            default:
                break;
        }

        // Unlike the factory path, this path also calls setPaperView. It marks the view as a child
        // only while mIsLeftRightLayout is true, and it calls init last.
        if (subView != null) {
            subView.setPaperView(paperView);
            subView.setMediaListener(mMediaListen);
            subView.setSoundPlayController(mSoundCtrl);
            subView.setSample(isSampleTopic);
            if (mIsLeftRightLayout)
                 subView.setIsChild();
            subView.init();
        }
        return subView;
    }

    /**
     * 设置播放语音监听
     */
    public void setSoundPlayController(AssemblyManage.SoundPlayControler soundPlayControler) {
        // Stored only. Views created before this call keep whatever controller they were given,
        // and only later createSubViewByInfo calls use the new one.
        this.mSoundCtrl = soundPlayControler;
    }

    /**
     * 设置播放Media的监听
     */
    public void setMediaListen(BaseRichMediaComView.IMediaViewClickListener mediaViewClickListener) {
        // Like the sound controller, this listener is read at creation time, so it reaches only
        // views built after it is set.
        this.mMediaListen = mediaViewClickListener;
    }

    /**
     * Affects only views created by the fallback switch after this call; the factory path never
     * calls setIsChild.
     */
    public void setIsLeftRightLayout(boolean isLeftRightLayout) {
        this.mIsLeftRightLayout = isLeftRightLayout;
    }

}
