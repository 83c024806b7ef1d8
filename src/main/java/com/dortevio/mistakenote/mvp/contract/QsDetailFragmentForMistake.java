/*
 * Shows one question record inside a caller-supplied RelativeLayout, with controls that reveal its
 * answer and analysis. load() clears and inflates the layout, gathers the question ids and, when
 * the record's stype is 0, asks QsInfoPresenter for details. The presenter answers through
 * showQsInfoList, which caches the first QuestionBean and runs initData. initData renders the
 * question either through PaperView or through WebViews built from HTML, depending on its question
 * type. The views must already be bound by onCreateView before initData runs. The cached answer
 * and analyse strings are shared with the click listeners, hasAnswer and onActivityResult, which
 * reveal hidden content later.
 */
package com.dortevio.mistakenote.mvp.contract;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dortevio.exam.PaperContent;
import com.dortevio.knowledge.R;
import com.dortevio.mistakenote.constant.Resource;
import com.dortevio.noah_exam.PaperDoInfo;
import com.dortevio.primaryexam.PaperView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Of the QsInfoContract.View callbacks here, only showQsInfoList acts. The others have empty
 * bodies, so loading, empty, board, capture, notification and video reports from the presenter
 * change nothing on screen.
 */
public class QsDetailFragmentForMistake implements QsInfoContract.View {
    private static final String TAG = "dortevio."+QsDetailFragmentForMistake.class.getSimpleName();

    /**
     * These public view fields stay null until load() calls onCreateView, which binds them from
     * the inflated layout.
     */
    public RelativeLayout ansLayout;
    public FrameLayout contentLayout;

    public TextView tiganTv;
    public LinearLayout tiganTv2;
    public TextView jixiTV;
    public LinearLayout jixiTv2;
    private View deviverView2;
    public TextView ansTv;
    public TextView pwdTv;//h5解析密码
    /**
     * ansTv2 comes from the layout and is reloaded in place on each HTML render, while the two
     * WebView fields below are created anew each time.
     */
    public MyWebView ansTv2;
    private View dividerView;
    public RelativeLayout webviewLayout;
    public PaperView paperView;

    public TextView pwdTv2;//柱状图解析密码
    private FrameLayout pwdLayout;
    /**
     * A fresh presenter is built on every load(), bound to this view.
     */
    private QsInfoPresenter qsInfoPresenter;
    private QuestionBean question;
    /**
     * These values are copied from the current question by initData and read later by hasAnswer,
     * the click listeners and onActivityResult.
     */
    private String qsStr;
    private String analyse;
    private String answer;
    private String kpnames;
    private String subjectName;
    private int sType;
    private int questionType;
    /**
     * These WebViews are created, added and destroyed only by initData, so each HTML render
     * replaces the previous instance.
     */
    private WebView webViewTigan;
    private WebView webViewJixi;
    private String qsId;
    private String kpnamesOld;
    private String xunduanId;
    /**
     * Reused across loads: load() clears it before refilling.
     */
    private List<Long> questionIds = new ArrayList<Long>();
    /**
     * onActivityResult matches this request code, and only when the result is RESULT_OK.
     */
    private static final int REQ_CODE_PARENT_PASSWORD = 15;//进入密码

    /**
     * Selects which reveal branch onActivityResult runs: the HTML views when true, the PaperView
     * analysis when false.
     */
    private boolean isHtmlPwd;

    private QsHistoryData mQsHistoryData;
    private EventListener mEventListener;
    private Context mContext;
    private RelativeLayout mAnalysisRL;

    /**
     * The context is used to inflate the layout, read dimensions and supply the application
     * context to new WebViews.
     */
    public QsDetailFragmentForMistake(Context context) {
        mContext = context;
    }
    public void setEventListener(EventListener eventListener) {
        mEventListener = eventListener;
    }

    public void load(RelativeLayout topRl,QsHistoryData qsHistoryData) {
        // Removing the old children first means calling load() again replaces the content instead
        // of stacking a second copy.
        topRl.removeAllViews();
        int layoutId = R.layout.base_pro_ask_fragment_ans_layout_for_mistake_2;
        // The view is inflated without attaching, and is added to topRl only at the end, once the
        // views are bound and sized.
        View topView = LayoutInflater.from(mContext).inflate(layoutId, topRl, false);


        this.mQsHistoryData = qsHistoryData;

        qsId = qsHistoryData.getId();
        sType = mQsHistoryData.getStype();

        qsInfoPresenter = new QsInfoPresenter(this);

        sType = mQsHistoryData.getStype();
        // A null id list leaves questionIds empty.
        List<Long> qsArray = mQsHistoryData.getQuestionIds();
        questionIds.clear();
        if (qsArray != null) {
            for (int i = 0; i < qsArray.size(); i++) {
                questionIds.add(qsArray.get(i));
            }
        }
        // When no ids were supplied, the record's own qId is used instead. For example, a null or
        // empty list becomes [qId].
        if(questionIds.size() < 1) {
            questionIds.add(Long.valueOf(mQsHistoryData.getqId()));
        }

        // Only stype 0 triggers a fetch. Any other value leaves the inflated layout without
        // question data, and showQsInfoList is not reached from here.
        if (sType == 0) {
            qsInfoPresenter.loadQsInfoList(questionIds, qsId);
        }

        onCreateView(topView);
        // PaperView takes its width from a dimension resource rather than from measured layout
        // size.
        if(paperView != null){
            paperView.setWidth(mContext.getResources().getDimensionPixelSize(R.dimen.base_pro_ask_subview_width_for_mistakenote));
        }
        onActivityCreated();

        topRl.addView(topView);
    }

    /**
     * Empty hook that load() calls after the views are bound.
     */
    public void onActivityCreated() {

    }


    @Override
    public void showQsList(List<QsHistoryData> questionList) {

    }

    @Override
    public void showQsInfoList(List<QuestionBean> allQuestionList) {
        // Only the first bean is used. A null or empty list leaves question as it was, either null
        // or left over from an earlier load.
        if (allQuestionList != null && allQuestionList.size() > 0) {
            question = allQuestionList.get(0);

            initData();
            // initData resets the visibility of the answer views, so hideAnswer() is applied again
            // here. Otherwise a caller's earlier hideAnswer() would be undone when data arrives.
            if (hideAnswer) {
                hideAnswer();
            }
        }
        // onEnd is called even when the list was empty, so the listener may receive null or a
        // previous question.
        if (mEventListener != null) {
            mEventListener.onEnd(question);
            if (question != null) {
                // An unparsable codetype becomes Integer.MIN_VALUE, which falls outside the range,
                // so pwdTv keeps its state.
                int qtype = getInt(question.getCodetype());
                if (isNewQuestionTypeForExam(qtype)) {
                    pwdTv.setVisibility(View.GONE);
                }
            }
        }
    }
    /**
     * Parses str as a decimal int and returns Integer.MIN_VALUE on any failure. For example, "12"
     * gives 12, while "abc" or null makes parseInt throw, which is caught and printed.
     */
    public static int getInt(String str) {
        int res = Integer.MIN_VALUE;
        try {
            res = Integer.parseInt(str);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return res;
    }
    /**
     * Both bounds are exclusive: 145 through 295 return true, and 144 or 296 return false.
     */
    private boolean isNewQuestionTypeForExam(int qsType) {
        if (qsType > 144 && qsType < 296) {
            return true;
        }
        return false;
    }
    @Override
    public void showLoading() {

    }

    @Override
    public void dismissLoading() {

    }

    @Override
    public void showLoadingEmpty() {

    }

    @Override
    public void showboard(boolean type) {

    }

    @Override
    public void showOpenWhiteBoard(String message, String url, int vercode, String appname, String packagename) {

    }

    @Override
    public void captureWebView(int x, int y, int w, int h) {

    }

    @Override
    public void showNotificationQS(List<QsHistoryData> questionList) {

    }

    @Override
    public void showKnowledgeVideo(List<VideoData> videoList) {

    }

    @Override
    public void setPresenter(QsInfoContract.Presenter presenter) {

    }

    /**
     * onLoaded fires when a render path finishes. In the PaperView branch this is immediately when
     * there are no resources, otherwise after the download finishes or times out. In the HTML
     * branch it fires at the end of initData.
     */
    private OnDataLoadedListener onDataLoadedListener;
    public interface OnDataLoadedListener {
        public void onLoaded();
    }
    public void setOnDataLoadedListener(OnDataLoadedListener onDataLoadedListener) {
        this.onDataLoadedListener = onDataLoadedListener;
    }
    /**
     * Requires question to be non-null and the views to be bound by initView.
     */
    private void initData() {


        String q1 = question.getQuestion();
        qsStr = question.getQuestion();
        Log.v("LEM","initData qsStr="+qsStr);
        String q2 = question.getAnalyse();
        analyse = question.getAnalyse();
        Log.v("LEM","initData analyse="+analyse);
        xunduanId = question.getXueduanid();
        subjectName = question.getSubjectName();

        kpnames = question.getKpnames();
        kpnamesOld = question.getKpnamesOld();
        questionType = question.getQuestionType();
        // The display answer is preferred. The raw answer is used when the display answer is null
        // or empty.
        answer = question.getDispAnswer();
        if(TextUtils.isEmpty(answer)){
            answer = question.getAnswer();
        }
        Log.v("LEM","initData answer="+answer);


        // onReceive runs only when kpnames is non-empty. Its last argument is kpphaseids when
        // present, otherwise xueduanid.
        if (!TextUtils.isEmpty(kpnames) && mEventListener != null) {
            mEventListener.onReceive(kpnames, kpnamesOld, subjectName, TextUtils.isEmpty(question.getKpphaseids()) ? xunduanId : question.getKpphaseids());
        }

        Log.v("LEM", "AnswerContentFragment questionType=" + questionType);
        // Types 2 and 3 are shown as HTML, all others through the PaperView
        if (questionType != 2 && questionType != 3) {
            paperView.setVisibility(View.VISIBLE);
            pwdTv2.setVisibility(View.VISIBLE);
            webviewLayout.setVisibility(View.GONE);

            // Analysis content starts hidden in PaperView and is revealed by the pwdTv2 click or
            // by onActivityResult.
            PaperDoInfo.SubDoInfo subDoInfo = convert(question);
            paperView.showAnalysisContent(false);
            paperView.setData(subDoInfo);

            Log.v("LEM", "AnswerContentFragment initData");
            // A non-empty urlMap means the converted question refers to resources that must be
            // downloaded before the final render.
            if(!subDoInfo.urlMap.isEmpty()){
                Log.v("LEM", "AnswerContentFragment initData11111111111111111111");

                paperView.downloadRes(subDoInfo, new HashMap<>(), new PaperView.OnDownloadResFinishListener() {
                    @Override
                    public void onDownloadResFinish(PaperDoInfo.SubDoInfo subDoInfo1) {
                        // The downloaded data replaces the first render, so the view is cleared
                        // before the new data is set.
                        paperView.clearData();
                        paperView.setData(subDoInfo1);
                        // The visibility change is posted to the main looper so it runs on the UI
                        // thread, whichever thread delivers this callback.
                        Handler handler = new Handler(Looper.getMainLooper());
                        handler.post(new Runnable() {

                            @Override
                            public void run() {
                                if(hasAnswer()) {
                                    pwdTv2.setVisibility(View.VISIBLE);
                                } else {
                                    pwdTv2.setVisibility(View.GONE);
                                }
                            }
                        });
                        if (onDataLoadedListener != null) {
                            onDataLoadedListener.onLoaded();
                        }
                    }

                    @Override
                    public void onDownloadTimeout(PaperDoInfo.SubDoInfo subDoInfo1) {
                        if (onDataLoadedListener != null) {
                            onDataLoadedListener.onLoaded();
                        }
                    }

                    @Override
                    public void onDownloadAllResFinish() {

                    }
                });
            }else {
                if (onDataLoadedListener != null) {
                    onDataLoadedListener.onLoaded();
                }
            }

            // This overrides the earlier VISIBLE: pwdTv2 stays shown only when there is an answer
            // or an analysis to reveal.
            if(hasAnswer()){
                pwdTv2.setVisibility(View.VISIBLE);
            }else{
                pwdTv2.setVisibility(View.GONE);
            }
            // Clicking pwdTv2 reveals the analysis directly in PaperView and hides itself.
            pwdTv2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    pwdTv2.setVisibility(View.GONE);
                    paperView.showAnalysisContent(true);
                }
            });
        } else {
            paperView.setVisibility(View.GONE);
            pwdTv2.setVisibility(View.GONE);
            webviewLayout.setVisibility(View.VISIBLE);

            if (!TextUtils.isEmpty(q1)){ // 提干
                tiganTv.setVisibility(View.VISIBLE);
                tiganTv2.setVisibility(View.VISIBLE);
                // The head links two stylesheets. The body appends the MathJax script and a config
                // that accepts $…$ and \(…\) as inline math delimiters.
                String headHtml = "<link rel=\"stylesheet\" href=\"" + "http://res.example/questionCss/qtype_less.css" + "\" type=\"text/css\">";
                final String h5_css = "file:///android_asset/h8.css";
                headHtml += "<link rel=\"stylesheet\" href=\"" + h5_css + "\" type=\"text/css\">";
                String bodyTmep = q1 + "<br><script src='https://res.example/questionCss/mathjax/MathJax.js?config=TeX-MML-AM_CHTML'></script>\n" +
                        "\t\t<script type=\"text/x-mathjax-config\">\n" +
                        "\t\t  MathJax.Hub.Config({\n" +
                        "\t\t    showProcessingMessages: false,\n" +
                        "\t\t    messageStyle: \"none\", \n" +
                        "\t\t    tex2jax: { inlineMath: [['$','$'],['\\\\(','\\\\)']] }\n" +
                        "\t\t  });\n" +
                        "\t\t</script>";
                bodyTmep = bodyTmep + "</body>";
                String html = "<html><head>" + headHtml + "</head>" + bodyTmep + "</html>";
                // The previous WebView is removed and destroyed before its replacement is built,
                // so repeated renders do not keep old instances alive.
                if (webViewTigan != null) {
                    tiganTv2.removeView(webViewTigan);
                    webViewTigan.destroy();
                }
                // The WebView is created with the application context rather than the caller's
                // context.
                webViewTigan = new WebView(mContext.getApplicationContext());
                webViewTigan.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
                webViewTigan.getSettings().setSupportZoom(false);
                webViewTigan.getSettings().setDefaultFontSize(20);
                // Text is scaled to 75% only when Resource.mOriginalDensity is exactly 2.0f. Other
                // densities keep the default zoom.
                if (Resource.mOriginalDensity == 2.0f) {
                    webViewTigan.getSettings().setTextZoom(75);
                }
                webViewTigan.getSettings().setJavaScriptEnabled(true);
                // Relative references in the HTML resolve against the app's asset folder through
                // this base URL.
                webViewTigan.loadDataWithBaseURL("file:///android_asset/", html, "text/html", "UTF-8", null);
                tiganTv2.removeAllViews();
                tiganTv2.addView(webViewTigan);
            } else {
                tiganTv.setVisibility(View.GONE);
                tiganTv2.setVisibility(View.GONE);
            }
            // Same HTML construction as the section above, applied to the analysis text.
            if (!TextUtils.isEmpty(q2)) { // 解析
                jixiTV.setVisibility(View.VISIBLE);
                deviverView2.setVisibility(View.VISIBLE);
                String headHtml = "<link rel=\"stylesheet\" href=\"" + "http://res.example/questionCss/qtype_less.css" + "\" type=\"text/css\">";
                final String h5_css = "file:///android_asset/h8.css";
                headHtml += "<link rel=\"stylesheet\" href=\"" + h5_css + "\" type=\"text/css\">";
                String bodyTmep = q2 + "<br><script src='https://res.example/questionCss/mathjax/MathJax.js?config=TeX-MML-AM_CHTML'></script>\n" +
                        "\t\t<script type=\"text/x-mathjax-config\">\n" +
                        "\t\t  MathJax.Hub.Config({\n" +
                        "\t\t    showProcessingMessages: false,\n" +
                        "\t\t    messageStyle: \"none\", \n" +
                        "\t\t    tex2jax: { inlineMath: [['$','$'],['\\\\(','\\\\)']] }\n" +
                        "\t\t  });\n" +
                        "\t\t</script>";
                bodyTmep = bodyTmep + "</body>";
                String html = "<html><head>" + headHtml + "</head>" + bodyTmep + "</html>";
                if (webViewJixi != null) {
                    jixiTv2.removeView(webViewJixi);
                    webViewJixi.destroy();
                }
                webViewJixi = new WebView(mContext.getApplicationContext());
                webViewJixi.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
                webViewJixi.getSettings().setSupportZoom(false);
                webViewJixi.getSettings().setDefaultFontSize(20);
                if (Resource.mOriginalDensity == 2.0f) {
                    webViewJixi.getSettings().setTextZoom(75);
                }
                webViewJixi.getSettings().setJavaScriptEnabled(true);
                webViewJixi.loadDataWithBaseURL("file:///android_asset/", html, "text/html", "UTF-8", null);
                jixiTv2.removeAllViews();
                jixiTv2.addView(webViewJixi);
            } else {
                jixiTV.setVisibility(View.GONE);
                jixiTv2.setVisibility(View.GONE);
                deviverView2.setVisibility(View.GONE);
            }
            // The answer HTML is loaded into ansTv2 but then hidden. It appears only after the
            // pwdTv click or onActivityResult.
            if (!TextUtils.isEmpty(answer)) {
                ansTv.setVisibility(View.VISIBLE); // 答案为
                ansTv2.setVisibility(View.VISIBLE);
                String headHtml = "<link rel=\"stylesheet\" href=\"" + "http://res.example/questionCss/qtype_less.css" + "\" type=\"text/css\">";
                final String h5_css = "file:///android_asset/h8.css";
                headHtml += "<link rel=\"stylesheet\" href=\"" + h5_css + "\" type=\"text/css\">";
                String bodyTmep = answer + "<br><script src='https://res.example/questionCss/mathjax/MathJax.js?config=TeX-MML-AM_CHTML'></script>\n" +
                        "\t\t<script type=\"text/x-mathjax-config\">\n" +
                        "\t\t  MathJax.Hub.Config({\n" +
                        "\t\t    showProcessingMessages: false,\n" +
                        "\t\t    messageStyle: \"none\", \n" +
                        "\t\t    tex2jax: { inlineMath: [['$','$'],['\\\\(','\\\\)']] }\n" +
                        "\t\t  });\n" +
                        "\t\t</script>";
                // Unlike the two sections above, the answer body is wrapped in an opening body
                // tag.
                bodyTmep = "<body>" + bodyTmep + "</body>";
                String html = "<html><head>" + headHtml + "</head>" + bodyTmep + "</html>";
                ansTv2.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
                // Zoom is enabled for the answer view, whereas the two views above disable it.
                ansTv2.getSettings().setSupportZoom(true);
                ansTv2.getSettings().setDefaultFontSize(20);
                if (Resource.mOriginalDensity == 2.0f) {
                    ansTv2.getSettings().setTextZoom(75);
                }
                ansTv2.getSettings().setJavaScriptEnabled(true);
                ansTv2.loadDataWithBaseURL("file:///android_asset/", html, "text/html", "UTF-8", null);
                ansTv2.setVisibility(View.GONE);

                pwdTv.setVisibility(View.VISIBLE);
                dividerView.setVisibility(View.VISIBLE);
            } else {
                ansTv2.setVisibility(View.GONE);
                if (TextUtils.isEmpty(analyse)) {
                    pwdTv.setVisibility(View.GONE);
                    ansTv.setVisibility(View.GONE);
                }
                dividerView.setVisibility(View.GONE);
            }
            // onLoaded fires as soon as the loads are requested. WebView page loading itself
            // continues asynchronously.
            if (onDataLoadedListener != null) {
                onDataLoadedListener.onLoaded();
            }
        }

        // Set in both branches. Clicking it hides pwdTv, reveals the analysis area and relabels
        // ansTv, showing the answer views only when answer is non-empty.
        pwdTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pwdTv.setVisibility(View.GONE);

                if (!TextUtils.isEmpty(answer)) { // 答案为
                    ansTv.setVisibility(View.VISIBLE);
                    ansTv2.setVisibility(View.VISIBLE);
                } else {
                    ansTv.setVisibility(View.GONE);
                }

                mAnalysisRL.setVisibility(View.VISIBLE);
                ansTv.setText("解答为");
            }
        });
    }

    /**
     * Returns null for a null bean. Otherwise it copies the bean's fields into a SubDoInfo
     * wrapping a SingleQuestion for PaperView.
     */
    private PaperDoInfo.SubDoInfo convert(QuestionBean questionBean){
        if(questionBean == null){
            return null;
        }
        PaperDoInfo.SubDoInfo info = new PaperDoInfo.SubDoInfo();
        // Both parses share one try block. If codetype is "x", the exception skips the subjectid
        // parse too, and both fields keep the values they had in the new SubDoInfo.
        try{
            info.subType = Integer.parseInt(questionBean.getCodetype());
            info.subjectId = Integer.parseInt(questionBean.getSubjectid());
        }catch (Exception e){
            e.printStackTrace();
        }
        info.kpsubjectids = questionBean.getKpsubjectids();
        info.kpids = questionBean.getKpids();
        info.kpNames = questionBean.getKpnames();
        info.kpphaseids = questionBean.getKpphaseids();
        info.difficultyid = questionBean.getDifficultyid();

        PaperContent.SingleQuestion singleQuestion = new PaperContent.SingleQuestion();
        singleQuestion.intro = questionBean.getIntro();
        singleQuestion.question = questionBean.getQuestion();
        singleQuestion.options = questionBean.getOptions();
        singleQuestion.comment = questionBean.getComment();
        singleQuestion.answer = questionBean.getAnswer();
        singleQuestion.dispAnswer = questionBean.getDispAnswer();
        singleQuestion.analyse = questionBean.getAnalyse();
        singleQuestion.type = questionBean.getType();
        singleQuestion.trunkImage = questionBean.getTrunkImage();
        singleQuestion.errorAnalysis = questionBean.getErrorAnalysis();
        singleQuestion.errorAnswer = questionBean.getErrorAnswer();
        singleQuestion.falliblePoint = questionBean.getFalliblePoint();
        singleQuestion.subjectId = questionBean.getSubjectid();
        singleQuestion.kws = questionBean.getKpnames();
        singleQuestion.knowledgeNameID = questionBean.getKpids();
        singleQuestion.point = questionBean.getPoint();
        // The score is converted to a String, so a score of 5 becomes "5".
        singleQuestion.score = "" + questionBean.getScore();

        info.subData = singleQuestion;
        return info;
    }

    /**
     * Returns true when either the answer or the analysis is non-empty. This is what decides
     * whether pwdTv2 is offered.
     */
    private boolean hasAnswer(){
        return !TextUtils.isEmpty(answer) || !TextUtils.isEmpty(analyse);
    }

    /**
     * Binds every view field from the inflated layout. Each id must exist there with a type
     * compatible with its cast.
     */
    private void initView(View view) {
        ansLayout = view.findViewById(R.id.layout_ans);
        contentLayout = view.findViewById(R.id.layout_content);
        tiganTv = (TextView) view.findViewById(R.id.tv_tigan1);
        tiganTv2 = (LinearLayout) view.findViewById(R.id.tv_tigan2);
        jixiTV = (TextView) view.findViewById(R.id.tv_jixi1);
        deviverView2 = (View) view.findViewById(R.id.divider_2);
        jixiTv2 = (LinearLayout) view.findViewById(R.id.tv_jixi2);
        ansTv = (TextView) view.findViewById(R.id.tv_ans1);
        pwdTv = (TextView) view.findViewById(R.id.pwd_tv);
        ansTv2 = (MyWebView) view.findViewById(R.id.tv_ans2);
        dividerView = (View) view.findViewById(R.id.divider_3);
        webviewLayout = view.findViewById(R.id.layout_h5);
        paperView = view.findViewById(R.id.paperview);

        pwdTv2 = view.findViewById(R.id.pwd_tv2);
        pwdLayout = view.findViewById(R.id.layout_pwd);
        mAnalysisRL = view.findViewById(R.id.ans_layout_for_mistake_analysis_rl);
    }


    /**
     * Remembered so that showQsInfoList can apply hideAnswer() again after later data loads.
     */
    private boolean hideAnswer = false;

    /**
     * Each view is null-checked, so this may be called before load(). The top margin is set to 0
     * on tiganTv's existing layout params.
     */
    public void hideAnswer() {//没有解析密码框
        hideAnswer = true;
        if (tiganTv != null) {
            RelativeLayout.LayoutParams  lp= (RelativeLayout.LayoutParams)tiganTv.getLayoutParams();
            lp.topMargin=0;
        }
        if (mAnalysisRL != null) {
            mAnalysisRL.setVisibility(View.GONE);
        }
        if (dividerView != null) {
            dividerView.setVisibility(View.GONE);
        }
        if (ansTv != null) {
            ansTv.setVisibility(View.GONE);
        }
        if (pwdLayout != null) {
            pwdLayout.setVisibility(View.GONE);
        }
    }


    /**
     * Only binds views; it must run before initData touches any of them.
     */
    public void onCreateView(View view) {
        initView(view);
    }


    /**
     * Acts only on RESULT_OK with REQ_CODE_PARENT_PASSWORD. The isHtmlPwd branch mirrors the pwdTv
     * click. The other branch hides all three reveal controls and shows the PaperView analysis and
     * jixiTv2.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case REQ_CODE_PARENT_PASSWORD:
                    if (isHtmlPwd) {
                        ansTv.setText("解答为：");
                        pwdTv.setVisibility(View.GONE);
                        pwdTv2.setVisibility(View.GONE);
                        mAnalysisRL.setVisibility(View.VISIBLE);
                        if (!TextUtils.isEmpty(answer)) {
                            ansTv.setVisibility(View.VISIBLE);
                            ansTv2.setVisibility(View.VISIBLE);
                        } else {
                            ansTv.setVisibility(View.GONE);
                        }
                    } else {
                        pwdTv2.setVisibility(View.GONE);
                        ansTv.setVisibility(View.GONE);
                        pwdTv.setVisibility(View.GONE);

                        paperView.showAnalysisContent(true);
                        jixiTv2.setVisibility(View.VISIBLE);
                    }

                    break;
            }
        }
    }


    /**
     * onReceive is called from initData with knowledge-point data, and onEnd after each
     * showQsInfoList.
     */
    public interface EventListener {
        void onReceive(String kpnames, String kpnamesOld, String subjectName, String kpphaseIds);

        void onEnd(QuestionBean question);
    }

    /**
     * Registered through setRequestPmcListener and kept in pmcListener.
     */
    public interface OnRequestPmcListener {
        void onRequest(int visibility, int roomId);
    }

    private OnRequestPmcListener pmcListener;
    public void setRequestPmcListener(OnRequestPmcListener listener) {
        this.pmcListener = listener;
    }

}
