/*
 * Shows one English exercise in three stacked areas for the question, the analysis and the answer.
 * The first time the fragment becomes visible it reads a topic id string and an index from its
 * arguments and asks the TopicViewModel for that topic. The observer registered in registViewModel
 * receives the result and passes its first exercise to updateExam. updateExam rebuilds the three
 * areas, cleans each text and renders it as HTML, with this fragment as the tag handler. When the
 * handler meets a video tag it reveals a video button that launches another activity through an
 * intent action.
 */
package com.dortevio.knowledge.mvvm.view.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.lifecycle.Observer;

import com.dortevio.conmonmodule.utils.ContextUtils;
import com.dortevio.exam.bean.BeanExercises;
import com.dortevio.exam.bean.EntityExerciseData;
import com.dortevio.knowledge.KnowledgeApplication;
import com.dortevio.knowledge.MathMLTextPage;
import com.dortevio.knowledge.R;
import com.dortevio.knowledge.Utils;
import com.dortevio.knowledge.base.LazyLoadBaseFragment;
import com.dortevio.knowledge.domain.page.exam.QView_Flash;
import com.dortevio.knowledge.mvvm.viewmodel.TopicViewModel;
import com.dortevio.knowledge.util.UserInfoUtil;
import com.dortevio.knowledge.view.textsoundview.HtmlImageGetter;
import com.dortevio.textpage.text.Html;
import com.dortevio.textpage.text.method.WordMovementMethod;

import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.XMLReader;

/**
 * 英语题目碎片
 */
public class EnglishTopicFragment extends LazyLoadBaseFragment<TopicViewModel> implements Html.TagHandler {

    private final static String NOTDELTAG = "<font></font>";//内容开头添加的空标签
    /**
     * updateExam cuts every span between this pair, tags included, out of the question, answer and
     * analysis with delContentByTag.
     */
    private static final String OLDORDER_START_TAG = "<oldorder>";    //包含在其中的内容需要过滤掉
    private static final String OLDORDER_END_TAG = "</oldorder>";
    private static final String ARG_TOPICIDS = "topicIds";
    private static final String ARG_INDEX = "index";
    @Override
    protected int getLayoutId() {
        return R.layout.fragment_english_topic;
    }

    @Override
    protected void findViewById(View view) {
        mAnalyseIv = (ImageView) view.findViewById(R.id.analyseiv);
        mQuesionContent = (FrameLayout) view.findViewById(R.id.ques_content);
        mAnalyseContent = (FrameLayout) view.findViewById(R.id.anal_content);
        mAnswerContent = (FrameLayout) view.findViewById(R.id.con_answer);
        mVideoIv = (ImageView) view.findViewById(R.id.video);
        rootLayout = (LinearLayout) view.findViewById(R.id.ll_root);
    }

    @Override
    protected TopicViewModel createViewModel() {
        return getViewModel(TopicViewModel.class);
    }

    @Override
    public void onFragmentFirstVisible() {
        // Without arguments, topicIds stays null and index stays 0, and the request below is still
        // made.
        if (getArguments() != null) {
            topicIds  = getArguments().getString(ARG_TOPICIDS);
            index = getArguments().getInt(ARG_INDEX);
        }

        mViewModel.getTopic(0,topicIds);


    }

    @Override
    public void onFragmentResume() {

    }

    @Override
    public void onFragmentPause() {

    }

    private Handler mHandler = new Handler();
    private String topicIds;
    private int index;


    private ImageView mAnalyseIv = null;

    private ImageView mVideoIv = null;
    private FrameLayout mQuesionContent = null;
    private FrameLayout mAnalyseContent = null;
    private FrameLayout mAnswerContent = null;

    protected WordMovementMethod mKnowStudyMovementMethod = null;
    LinearLayout rootLayout;

    /**
     * Values go into the argument bundle, not fields, so they are kept when the system recreates
     * the fragment; onFragmentFirstVisible reads them back.
     */
    public static EnglishTopicFragment newInstance( String topic,int index) {
        EnglishTopicFragment fragment = new EnglishTopicFragment();
        Bundle args = new Bundle();
        args.putString(ARG_TOPICIDS, topic);
        args.putInt(ARG_INDEX, index);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void registViewModel() {
        // The fragment is the lifecycle owner, so results reach observerExercise only while it is
        // started, and observation ends when it is destroyed.
        mViewModel.getTopicMutableLiveData().observe(this, observerExercise);
    }

    /**
     * Needs at least one exercise in the list; only the first is shown and any others are ignored.
     */
    private Observer<List<BeanExercises.BeanExercise>> observerExercise = exercises -> {
        EntityExerciseData dataEntity = new EntityExerciseData(exercises.get(0));
        updateExam(dataEntity);
    };

    private void updateExam(EntityExerciseData dataEntity) {
        // Emptying the containers first keeps a second delivery from stacking a new QView_Flash on
        // top of the old one.
        mQuesionContent.removeAllViews();
        mAnalyseContent.removeAllViews();
        mAnswerContent.removeAllViews();
        QView_Flash qv_ques = new QView_Flash(mActivity);
        mQuesionContent.addView(qv_ques);
        QView_Flash qv_anal = new QView_Flash(mActivity);
        mAnalyseContent.addView(qv_anal);
        QView_Flash qv_answer = new QView_Flash(mActivity);
        mAnswerContent.addView(qv_answer);

        String questText = dataEntity.getQuestion();
        String answerText = dataEntity.getAnswer();

        String str_analysis = dataEntity.getAnalyse();


        Log.v("HYF", "questText : " + questText + " answerText : " + answerText + " str_analysis : " + str_analysis);

        questText = Utils.replaceMathmlTxt(questText);
        answerText = Utils.replaceMathmlTxt(answerText);
        str_analysis = Utils.replaceMathmlTxt(str_analysis);
        Log.v("HYF2", "questText : " + questText + " answerText : " + answerText + " str_analysis : " + str_analysis);

        questText = delContentByTag(questText, OLDORDER_START_TAG, OLDORDER_END_TAG);
        answerText = delContentByTag(answerText, OLDORDER_START_TAG, OLDORDER_END_TAG);
        str_analysis = delContentByTag(str_analysis, OLDORDER_START_TAG, OLDORDER_END_TAG);


        // The analysis area is hidden only when the analysis is just a video tag or empty and no
        // video name can be read from it; in every other case it keeps its current visibility.
        boolean isOnleyVideoTagOrEmpty = Utils.isOnlyVideoTagOrEmpty(str_analysis);
        Log.v("lijian", "isOnleyVideoTagOrEmpty : " + isOnleyVideoTagOrEmpty);
        if (isOnleyVideoTagOrEmpty) {
            String strVideoName = Utils.getVideoName(str_analysis);
            if (TextUtils.isEmpty(strVideoName)) {
                mAnalyseIv.setVisibility(View.GONE);
                mAnalyseContent.setVisibility(View.GONE);
            }
        }

        // Each container was emptied and given one new QView_Flash above, so the content view
        // found here belongs to the freshly added page.
        MathMLTextPage ques = (MathMLTextPage) mQuesionContent.findViewById(R.id.content);
        MathMLTextPage anal = (MathMLTextPage) mAnalyseContent.findViewById(R.id.content);
        MathMLTextPage answer = (MathMLTextPage) mAnswerContent.findViewById(R.id.content);

        // Uses whatever setMovementMethod stored before this render; if it was never called, null
        // is passed.
        ques.setMovementMethod(mKnowStudyMovementMethod);
        anal.setMovementMethod(mKnowStudyMovementMethod);
        answer.setMovementMethod(mKnowStudyMovementMethod);
        // A null or empty text is skipped, so that page is left without text.
        if (!TextUtils.isEmpty(questText)) {
            // Passing this as the TagHandler sends tags Html does not handle itself to handleTag,
            // which is how a video tag in any of the three texts can show the video button.
            ques.setText(NOTDELTAG + questText, new HtmlImageGetter(), this);
        }
        if (!TextUtils.isEmpty(str_analysis)) {
            anal.setText(NOTDELTAG + str_analysis, new HtmlImageGetter(), this);
        }
        if (!TextUtils.isEmpty(answerText)) {
            answer.setText(NOTDELTAG + answerText, new HtmlImageGetter(), this);
        }
    }

    /**
     * Removes each start-to-end tag span, repeating until no ordered pair is left. Example:
     * "a<oldorder>x</oldorder>b" has the start at 1 and the end at 12, so the substring from 1 to
     * 12+11=23 is cut and "ab" remains; the next pass finds no start and stops. Because replace is
     * used, identical spans elsewhere go in the same pass. A null input is returned as null.
     */
    private String delContentByTag(String text, String tagstart, String tagend) {

        while (text != null && !text.isEmpty()) {

            String strReplaceText;
            int nStartPos = text.indexOf(tagstart);
            int nEndPos = text.indexOf(tagend);
            // 没有成对的开始和结束标签时停止
            if (nStartPos == -1 || nEndPos < nStartPos) {
                break;
            } else {
                strReplaceText = text.substring(nStartPos, nEndPos + tagend.length());
                text = text.replace(strReplaceText, "");
            }

        }

        return text;
    }

    /**
     * 处理标签
     */
    @Override
    public void handleTag(final boolean opening, final String tag, Editable output, final Attributes attributes, final XMLReader xmlReader) {

        // Only the opening vvideo tag acts. The button stays visible afterwards, and its src
        // attribute is read when the button is tapped, not when the tag is parsed.
        if (tag.equalsIgnoreCase("vvideo") && opening) {
            mVideoIv.setVisibility(View.VISIBLE);
            mVideoIv.setOnClickListener(v -> {
                String name = attributes.getValue("src");
                // The activity is found by this action string, not by class; book, section and
                // unit extras are always sent as empty strings.
                Intent intent = new Intent("com.dortevio.haidian.online");
                Log.v("knowledgeRelation", "strid = " + name);
                intent.putExtra("hdvs_name", name);
                intent.putExtra("startfromotherapp", 1);
                intent.putExtra("bookid", "");
                intent.putExtra("sectionid", "");
                intent.putExtra("unitid", "");
                intent.putExtra("bookname", "");
                intent.putExtra("sectionname", "");
                intent.putExtra("unitname", "");
                intent.putExtra("videosource", Utils.getKnowledgeName(mActivity, UserInfoUtil.getSubText(mActivity)));
                intent.putExtra("subject", UserInfoUtil.getSubText(mActivity));
                // getXueDuan() is shifted down by one before it is passed as the stage argument to
                // getEduStageText.
                intent.putExtra("term", UserInfoUtil.getEduStageText(mActivity, KnowledgeApplication.getApplication().getXueDuan() - 1));
                ContextUtils.startActivity(mActivity, intent);
            });
        }
    }

    /**
     * updateExam reads this field each time it renders, so a value set after a render only affects
     * the next one.
     */
    public void setMovementMethod(WordMovementMethod mk) {
        mKnowStudyMovementMethod = mk;
    }
    interface INextTopicCallBack{
        void nextTopicCallBack(int index);
    }
    /**
     * Calls the callback at once with this fragment's index, which stays 0 until
     * onFragmentFirstVisible has read the arguments.
     */
    public void nextTopic(INextTopicCallBack callBack){
        callBack.nextTopicCallBack(this.index);
    }
}
