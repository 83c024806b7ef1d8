/*
 * Builds, as a LinearLayout, the answer and analysis panel shown under one question. The
 * constructor stores the question data and callbacks, then inflates the layout, looks up the
 * buttons, fills the analysis container and wires the clicks, in that order. The answer text comes
 * from getDispAnswer and the analysis text from getAnalysis. Each is routed by its leading markup
 * to a bitmap formula, a FlexibleRichTextView or a rich-media view. The look-answer button opens
 * the container either directly or after a password activity, depending on a parent setting read
 * from a content provider. QuestionActivity stores the open state per index, so a rebuilt view
 * restores it.
 */
package com.dortevio.mistakenote.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bridato.flexiblerichtextview.FlexibleRichTextView;
import com.bridato.flexiblerichtextview.FlexibleRichTextViewExt;
import com.dortevio.baselib.KnowledgeConfig;
import com.dortevio.baselib.TestConstantUtil;
import com.dortevio.knowledge.R;
import com.dortevio.mathmodel.MathModelView;
import com.dortevio.middleschoolsync.index.PaperContent;
import com.dortevio.midtesting_widget.DipUtil;
import com.dortevio.midtesting_widget.OtherUtils;
import com.dortevio.midtesting_widget.Util;
import com.dortevio.midtesting_widget.utils.ImgStringUtil;
import com.dortevio.midtesting_widget.utils.QuestionUtils;
import com.dortevio.midtesting_widget.widget.InstanceRichMediaComView;
import com.dortevio.midtesting_widget.widget.RichMediaComView;
import com.dortevio.mistakenote.ExtendQuestionActivity;
import com.dortevio.mistakenote.QuestionActivity;
import com.dortevio.mistakenote.fragment.QuestionFragment;
import com.dortevio.tool.Utils;
import com.dortevio.tools.Tool;
import com.dortevio.usercenter.UserInfo;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * @Title: AnalysisView
 * @Package com.dortevio.mistakenote.view
 * @Description: 试题解答与解析
 */
public class AnalysisView extends LinearLayout implements View.OnClickListener {

    private static final String TAG = "dortevio.AnalysisView";
    private Context   mContext;
    private QuestionFragment  mQuestionFragment;

    private Button bt_look_answer;
    private PaperContent.Question question;
    private String knowlegeName;
    private Button bt_look_knowlege;

    private String subject;
    /**
     * When false, showContent hides the analysis container at first; the saved per-index state or
     * the look-answer button can still show it.
     */
    private boolean isExtendAnswer;
    private LinearLayout ll_analysis;
    /**
     * Passed on to every rich-media view this class creates, so media clicks in the answer or
     * analysis reach the owner.
     */
    private RichMediaComView.MediaViewClickListener mediaListener;
    private String stage;
    /**
     * Outer scroll view that is moved to its bottom after the analysis opens; if it is null, no
     * scrolling happens.
     */
    private ScrollView sv_questions;
    /**
     * Key under which QuestionActivity stores whether this question's analysis area is open.
     */
    private int mIndex;

    public AnalysisView(Context context,QuestionFragment  fragment, PaperContent.Question question, String knowlegeName, String subject,
                        String stage, boolean isExtendAnswer, RichMediaComView.MediaViewClickListener mediaListener,ScrollView sv_questions,int index) {
        super(context);
        this.mContext = context;
        this.mQuestionFragment=fragment;
        this.question = question;
        this.knowlegeName = knowlegeName;
        this.subject = subject;
        this.isExtendAnswer = isExtendAnswer;
        this.mediaListener = mediaListener;
        this.stage = stage;
        this.sv_questions=sv_questions;
        this.mIndex=index;
        // init runs last because showContent reads the question, flags, fragment and index
        // assigned above.
        init();
    }


    private void init() {
        // Inflating with attachToRoot true puts the layout's children directly inside this view,
        // so findViewById on this finds them. findViews must run before showContent, which fills
        // ll_analysis.
        LayoutInflater.from(getContext()).inflate(R.layout.layout_analysis,this,true);
        findViews();
        showContent();
        setListener();
    }


    private void findViews() {
        bt_look_answer=(Button)findViewById(R.id.bt_look_answer);
        bt_look_knowlege=(Button)findViewById(R.id.bt_look_knowlege);
        ll_analysis=(LinearLayout)findViewById(R.id.ll_analysis);
        // setFlags replaces every paint flag with the underline flag alone, so antialiasing is
        // turned back on by the next call; both buttons end up looking like underlined links.
        bt_look_answer.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        bt_look_answer.getPaint().setAntiAlias(true);

        bt_look_knowlege.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        bt_look_knowlege.getPaint().setAntiAlias(true);
    }

    private void setListener() {
        bt_look_answer.setOnClickListener(this);
        bt_look_knowlege.setOnClickListener(this);
    }

    private void showContent() {
        // Both strings already carry their blue label unless they begin with <html>, and each is
        // null for a compound question.
        String answer=getDispAnswer(question);
        String analysis= getAnalysis(question);
        if(!isExtendAnswer){
            ll_analysis.setVisibility(View.GONE);
        }else{
            boolean isExtendActivity = (mContext instanceof ExtendQuestionActivity);
        }


        if(answer==null||answer.isEmpty()){
        }
        if(analysis==null||analysis.isEmpty()){
        }

        /*
        解答可能是富媒体或者是公式
        公式解析显示
        有新公式解析逻辑的地方，使用新的公式显示逻辑
         */
        //显示解答--如果有  兼容新旧公式逻辑
        if (answer == null || answer.isEmpty()) {
            //do nothing
        } else if (QuestionUtils.shouldUseNewLogic(mContext)) {
            // 新逻辑下不在此显示解答
        }else if(answer.startsWith("<html>")){
            // Heading in the same blue as the text labels, 24 dip in size, placed above the
            // formula image.
            TextView tv=new TextView(mContext);
            tv.setText("解答为：");
            tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 24);
            tv.setTextColor(Color.parseColor("#ff46a1fe"));
            ll_analysis.addView(tv);
            //缺少比例 缩放
            ImageView formualIv=new ImageView(mContext);
            // Every $ is removed from the body content, and the rest is wrapped in one
            // display-math expression. For example, the body $x^2$ becomes
            // $$\Huge{\textrm{\textcolor{0,0,0}{x^2}}}$$ before it is rendered.
            String bodyContent = ImgStringUtil.getTargetLabelContentInHtmlStr(answer, "body");
            bodyContent=bodyContent.replace("$","");
            String latexStr = "$$\\Huge{\\textrm{\\textcolor{0,0,0}{"+ bodyContent + "}}}$$";
            FlexibleRichTextViewExt frt = new FlexibleRichTextViewExt(mContext);
            // 公式先渲染为位图再显示
            Bitmap bitmap = frt.getBitmap(latexStr);
            formualIv.setImageBitmap(bitmap);
            LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            params.gravity= Gravity.LEFT;
            ll_analysis.addView(formualIv,params);
        }else if(answer.startsWith("$$")&&answer.endsWith("$$")){ //PAPER 提取的公式解析为FlexibleRichTextView显示
            // The 20 dp size is converted to pixels with dp2px before it is passed to the view.
            FlexibleRichTextView formualFtv=new FlexibleRichTextView(mContext);
            formualFtv.setTextSize(DipUtil.dp2px(20));
            formualFtv.setText(answer);
            LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            params.gravity= Gravity.LEFT;
            ll_analysis.addView(formualFtv,params);
        } else {
            // The question_width dimension is passed both to the constructor and to draw, so the
            // content is laid out for the same column width as the question.
            int width = getResources().getDimensionPixelSize(R.dimen.question_width);
            InstanceRichMediaComView mMediaViewQues = new InstanceRichMediaComView(mContext, width);
            mMediaViewQues.draw(answer, width);
            mMediaViewQues.setMediaViewClickListener(mediaListener);
            // The view is always drawn, but it is added only when onlyContentPushVideoTagOrNull()
            // returns false.
            if(!mMediaViewQues.onlyContentPushVideoTagOrNull()) {
                ll_analysis.addView(mMediaViewQues);
            }
        }
        //显示解析--如果有  兼容新旧公式逻辑
        if(analysis==null||analysis.isEmpty()){
            //do nothing
        }else {
            // Under the old logic, dms and yyt tags are cut out and turned into widgets before a
            // renderer is chosen for the remaining text. Under the new logic, the whole string
            // goes through ImgStringUtil instead.
            if(!QuestionUtils.shouldUseNewLogic(mContext)){
                String path="";
                // 取出 <dms .../> 标签中的文件路径，并从解析文本中去掉该标签
                Pattern imgPattern = Pattern.compile("<dms(.+?)/>");
                Matcher matcher = imgPattern.matcher(analysis);
                String result = analysis;
                // Each match is cut from the original string. The first 4 and last 2 characters
                // are dropped, the rest is trimmed, and then the first 5 and last 1 characters are
                // dropped. For example, <dms XXXXX/sd/a.dmsY/> gives /sd/a.dms, while inner text
                // of 6 characters or fewer stays in place and gives no path.
                while (matcher.find()) {
                    int startIndex = matcher.start();
                    int endIndex = matcher.end();
                    String assembleStr = analysis.subSequence(startIndex, endIndex).toString();
                    if (assembleStr.length() > 6) {
                        String tempStr = assembleStr.substring(4, assembleStr.length() - 2).trim();
                        if (tempStr.length() > 6) {
                            tempStr = tempStr.substring(5, tempStr.length() - 1).trim();
                            // When there are several tags, each qualifying one is removed but path
                            // keeps only the last, so at most one button is added.
                            path=tempStr;
                            // String.replace removes every identical copy of the tag, not only
                            // this match.
                            result = result.replace(assembleStr, "");
                            Log.v(TAG, "result = " + result);
                        }
                    }
                }
                // The stripped text replaces analysis, so the yyt search and the renderers below
                // never see dms tags.
                analysis=result;
                if(!TextUtils.isEmpty(path)){
                    //解析出来带有dms格式，按照dms显示逻辑显示
                    final String finalPath=path;
                    ImageView dmsView=new ImageView(mContext);
                    dmsView.setImageResource(R.drawable.widget_dms_bt);
                    dmsView.setTag(path);
                    dmsView.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            final String strPath="file://"+finalPath;
                            OtherUtils.startDMS(mContext,strPath);
                        }
                    });
                    LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    params.gravity=Gravity.LEFT;
                    ll_analysis.addView(dmsView,params);
                }
                // 取出 <yyt .../> 标签中的文件路径，并从解析文本中去掉该标签
                String yytPath="";
                // Uses the same cutting rules as the dms loop: 4 and 2 characters come off the
                // whole tag, then 5 and 1 come off the trimmed inside.
                Pattern yytPattern = Pattern.compile("<yyt(.+?)/>");
                Matcher yytMather = yytPattern.matcher(analysis);
                result = analysis;
                while (yytMather.find()) {
                    int startIndex = yytMather.start();
                    int endIndex = yytMather.end();
                    String assembleStr = analysis.subSequence(startIndex, endIndex).toString();
                    if (assembleStr.length() > 6) {
                        String tempStr = assembleStr.substring(4, assembleStr.length() - 2).trim();
                        if (tempStr.length() > 6) {
                            tempStr = tempStr.substring(5, tempStr.length() - 1).trim();
                            yytPath=tempStr;
                            result = result.replace(assembleStr, "");
                            Log.v(TAG, "result = " + result);
                        }
                    }
                }
                analysis=result;
                // At most one MathModelView is added, for the last qualifying yyt tag. It uses
                // wrap-content size and sets no gravity.
                if(!TextUtils.isEmpty(yytPath)){
                    MathModelView mathModelView=new MathModelView(mContext);
                    mathModelView.setFilePath(yytPath);
                    LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    ll_analysis.addView(mathModelView,params);
                }
                // Both tags are stripped before the startsWith checks below. The analysis still
                // starts with the label from getAnalysis, so $$ content goes to the rich-media view.
                if(analysis.contains("<cromath><cromath-show>")&&analysis.contains("</cromath-show></cromath>")){
                    //去掉 cromath 标签，按纯文字或 $$ 形式显示。
                    analysis=analysis.replaceAll("<cromath><cromath-show>","").replaceAll("</cromath-show></cromath>","");
                }
                //旧逻辑支持试题、答案、解析字段展开题目中的富媒体信息
                // 解析可能是cromath 兼容显示逻辑。$$解析 和 <html><body></html></body>兼容显示逻辑
                if(analysis.startsWith("<html>")){
                    TextView tv=new TextView(mContext);
                    tv.setText("解析");
                    tv.setTextColor(Color.parseColor("#ff46a1fe"));
                    tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 24);
                    ll_analysis.addView(tv);
                    //缺少比例 缩放
                    ImageView formualIv=new ImageView(mContext);
                    // Uses the same conversion as the answer formula: the body content loses every
                    // $ and is wrapped in one large black text expression, which is rendered to a
                    // bitmap.
                    String bodyContent = ImgStringUtil.getTargetLabelContentInHtmlStr(analysis, "body");
                    bodyContent=bodyContent.replace("$","");
                    String latexStr = "$$\\Huge{\\textrm{\\textcolor{0,0,0}{"+ bodyContent + "}}}$$";
                    FlexibleRichTextViewExt frt = new FlexibleRichTextViewExt(mContext);
                    // 公式先渲染为位图再显示
                    Bitmap bitmap = frt.getBitmap(latexStr);
                    formualIv.setImageBitmap(bitmap);
                    LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    params.gravity= Gravity.LEFT;
                    ll_analysis.addView(formualIv,params);
                }else if(analysis.startsWith("$$")&&analysis.endsWith("$$")){ //PAPER 提取的公式解析为FlexibleRichTextView显示
                    FlexibleRichTextView formualFtv=new FlexibleRichTextView(mContext);
                    formualFtv.setTextSize(DipUtil.dp2px(20));
                    formualFtv.setText(analysis);
                    LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    params.gravity= Gravity.LEFT;
                    ll_analysis.addView(formualFtv,params);
                } else {
                    int width = getResources().getDimensionPixelSize(R.dimen.question_width);
                    InstanceRichMediaComView mMediaViewQues = new InstanceRichMediaComView(mContext, width);
                    mMediaViewQues.draw(analysis, width);
                    mMediaViewQues.setMediaViewClickListener(mediaListener);
                    if(!mMediaViewQues.onlyContentPushVideoTagOrNull()) {
                        ll_analysis.addView(mMediaViewQues);
                    }
                }
            }else{
                // In the new logic the analysis, label included, becomes a single TextView inside
                // a fresh vertical container.
                String stemStr=analysis;
                final LinearLayout ll= new LinearLayout(mContext);
                ll.setOrientation(LinearLayout.VERTICAL);
                if (stemStr == null || stemStr.length() == 0) {
                } else {
                    String subQuestion = stemStr;
                    if (null != subQuestion) {
                        TextView tv = new TextView(mContext);
                        // parseImgExer2Question receives the container ll, the text and the two
                        // 160 values. It returns the styled text set on the TextView, which is
                        // then added to ll.
                        CharSequence charSequence = ImgStringUtil.parseImgExer2Question(ll, subQuestion, 160, 160);
                        tv.setText(charSequence);
                        tv.setTextColor(mContext.getResources().getColor(android.R.color.black));
                        tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 25);
                        int padding = DipUtil.dp2px(5);
                        tv.setPadding(padding, padding, padding, padding);
                        LayoutParams lParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                        // The bottom margin is 5 raw pixels, while the padding above is 5 dp
                        // converted with dp2px.
                        lParams.bottomMargin = 5;
                        lParams.gravity = Gravity.LEFT;
                        ll.addView(tv, lParams);
                    }
                }
                // The container is 950 dp wide, converted to pixels, and wrap-content tall; the
                // two zeros are the AbsoluteLayout x and y positions.
                AbsoluteLayout.LayoutParams lParams = new AbsoluteLayout.LayoutParams(DipUtil.dp2px(950), LayoutParams.WRAP_CONTENT, 0,
                        0);
                ll_analysis.addView(ll, lParams);
            }
        }
        if(this.knowlegeName==null||this.knowlegeName.isEmpty()){
            bt_look_knowlege.setVisibility(View.GONE);
        }
        // Restores the state saved by updateAnalysisLL. When QuestionActivity records this index
        // as open, the container is shown and the look-answer button is hidden, which overrides
        // the isExtendAnswer rule above. Other host activities skip this step.
        if(mQuestionFragment.getActivity() instanceof QuestionActivity
                && ((QuestionActivity)mQuestionFragment.getActivity()).isAnalyseAreaVisible(mIndex)){
            ll_analysis.setVisibility(View.VISIBLE);
            bt_look_answer.setVisibility(View.GONE);
        }
    }

    /**
     * Returns null for a compound question. Any other question is cast to SingleQuestion, so it
     * must be non-null and of that type. The displayed answer is preferred, and the raw answer is
     * used when it is empty.
     */
    private String getDispAnswer(PaperContent.Question question) {
        if (question instanceof PaperContent.MultiQuestion) { //不支持复合题解答
            return null;
        }
        PaperContent.SingleQuestion sq = (PaperContent.SingleQuestion) question;

        String answer = Tool.replaceVermath(sq.dispAnswer);

        if (TextUtils.isEmpty(answer)) {
            answer = Tool.replaceVermath(sq.answer);
            int type = getType(question);
            // 题型 1~8 的答案为选项序号时，换成对应选项内容
            if (type >= 1 && type <= 8) {
                String options = sq.options;
                if (!Tool.isNullOrNil(options)) {
                    List<String> optionList = Util.obtainString(options, '%', '%');
                    if (!Tool.isNullOrEmpty(optionList)) {
                        // Only a whole-number answer within the list's bounds is mapped, counting
                        // from zero. For example, answer 2 with four options becomes the third
                        // entry, while 4 or a non-number stays as it is.
                        if (Utils.isIntType(answer)) {
                            int answerIndex = Tool.getInt(answer);
                            if (answerIndex >= 0 && answerIndex < optionList.size()) {
                                answer = optionList.get(answerIndex);
                            }
                        }
                    }
                }
            }
        }
        //加上“解答:”文字,
        if (answer != null&&!answer.isEmpty()) {
            // The blue label and a newline go in front of the answer, unless the question is type
            // 32 under the new logic or the text starts with <html>.
            if(sq.type!=32||!QuestionUtils.shouldUseNewLogic(mContext)){
                if(!answer.startsWith("<html>")) {
                    answer = "<font color=#ff46a1fe" + " " +"解答为:</font>\n"+ answer;
                }
            }
        }
        return answer;
    }

    /**
     * Uses the same labelling as getDispAnswer, but the raw answer is preferred over the displayed
     * one, and option numbers are not mapped to option text.
     */
    private String getAnswer(PaperContent.Question question) {
        if (question instanceof PaperContent.MultiQuestion) { //不支持复合题解答
            return null;
        }
        PaperContent.SingleQuestion sq = (PaperContent.SingleQuestion) question;

        String answer = Tool.replaceVermath(sq.answer);

        if (TextUtils.isEmpty(answer)) {
               answer = Tool.replaceVermath(sq.dispAnswer);
                  }
        //加上“解答:”文字,
        if (answer != null&&!answer.isEmpty()) {
            if(sq.type!=32||!QuestionUtils.shouldUseNewLogic(mContext)){
                if(!answer.startsWith("<html>")) {
                    answer = "<font color=#ff46a1fe" + " " +"解答为:</font>\n"+ answer;
                }
            }
        }
        return answer;
    }


    /**
     * Returns the stem text of a single question, or null for a compound one.
     */
    private String getQuestion(PaperContent.Question question) {
        if (question instanceof PaperContent.MultiQuestion) { //不支持复合题解答
            return null;
        }
        PaperContent.SingleQuestion sq = (PaperContent.SingleQuestion) question;
        return sq.question;
    }


    /**
     * The blue label is put directly before the text, with no newline, unless the analysis is
     * null, empty or begins with <html>. Keeping the <html> prefix is what lets showContent pick
     * the formula branch.
     */
    private String getAnalysis(PaperContent.Question question) {
        if (question instanceof PaperContent.MultiQuestion) {//复合题以后处理
            return null;
        }
        PaperContent.SingleQuestion sq = (PaperContent.SingleQuestion) question;
        String analyse = Tool.replaceVermath(sq.analyse);
        //加上“解析:”文字
        if (analyse != null && !analyse.isEmpty() && !analyse.startsWith("<html>")) {
            analyse = "<font color=#ff46a1fe" + " " + "解析:</font>" + analyse;
        }
        return analyse;
    }

    /**
     * Returning -1 for a compound question keeps it out of the type 1 to 8 option mapping in
     * getDispAnswer.
     */
    private int getType(PaperContent.Question question) {
        if (question instanceof PaperContent.MultiQuestion) {//复合题以后处理
            return -1;
        }
        PaperContent.SingleQuestion sq = (PaperContent.SingleQuestion) question;
        return sq.type;
    }

    private void jumpToPasswordActivity(){
        // Request code 1 below must match the check in onActivityResult. Because the activity is
        // started through the fragment, the result goes to the fragment and reaches this view only
        // if the fragment passes it on.
        Intent intent = new Intent("com.dortevio.pmc.REQUEST_CHECK_PASSWORD");
        intent.setPackage("com.dortevio.pmc");
        intent.putExtra("initiator", 7);
        mQuestionFragment.startActivityForResult(intent, 1);
    }


    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.v(TAG, "onActivityResult");
        // Only request 1 with RESULT_OK opens the area. A cancelled or failed check leaves the
        // button visible, so the user can try again.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            // 校验密码成功 ，显示答案
            updateAnalysisLL();
            bt_look_answer.setVisibility(View.GONE);
        }
    }


    /**
     * Toggles the container, and only the opening direction schedules a scroll. The final
     * visibility is then saved under mIndex, so showContent can restore it on a rebuild.
     */
    private void updateAnalysisLL() {
        if(ll_analysis.getVisibility()==View.VISIBLE){
            ll_analysis.setVisibility(View.GONE);
        }else{
            ll_analysis.setVisibility(View.VISIBLE);
            //延迟滚动，等解析区域布局完成后再让scrollview滑动到最底部。
            handler.sendEmptyMessageDelayed(0,100);

        }
        if(mQuestionFragment.getActivity() instanceof QuestionActivity){
            ((QuestionActivity)mQuestionFragment.getActivity()).setAnalyseAreaVisibleValue(mIndex,ll_analysis.getVisibility()==View.VISIBLE);
        }
    }
    /**
     * Created without a Looper argument, so it binds to the Looper of the thread that builds the
     * view, and the delayed message runs there. The message's content is ignored.
     */
    private Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            // Without an outer scroll view, opening the area simply does not scroll.
            if(sv_questions!=null) {
                //滑动scrollview到最底部。
                sv_questions.fullScroll(View.FOCUS_DOWN);
            }
        }
    };

    @Override
    public void onClick(View v) {
        // The button is hidden after a direct reveal and after a successful password check, and
        // nothing in this class shows it again.
        if (v.getId() == R.id.bt_look_answer) {
            //家长设置要求校验密码时，先校验密码
            if (isHomeworkEnable()) {
                //校验密码并回调解析答案
                jumpToPasswordActivity();
            } else { // 可以直接查看
                updateAnalysisLL();
                bt_look_answer.setVisibility(View.GONE);
            }
        }else if (v.getId() == R.id.bt_look_knowlege) {
            // The knowledge page receives the name returned by Utils.getMainKnowlegeName; the
            // study phase it gets is looked up inside enterKnowledge.
            String kn=Utils.getMainKnowlegeName(knowlegeName);
            UserInfo userInfo = new UserInfo(mContext);
            String phaseStr = String.valueOf(userInfo.getEduStage());
            enterKnowledge(kn);
        }
    }

    /**
     * 跳转到知识点页面
     *
     * @param knowname 知识点名称
     */
    private  void enterKnowledge( String knowname){
        // An implicit intent matched by action only. The subject and the stage name looked up from
        // the KnowledgeConfig stage id travel as extras.
        Intent it = new Intent();
        it.setAction("com.dortevio.know.out.action.knowledge");
        it.putExtra("knowname", knowname);
        it.putExtra("subject", subject);
        it.putExtra("studyphase", TestConstantUtil.getStageNameById(KnowledgeConfig.getInstance().getEduStageId()));
        mContext.startActivity(it);
    }

    private boolean isHomeworkEnable(){
        //查询家长设置中查看答案是否需要校验密码
        Uri CONTENT_URI= Uri.parse("content://com.dortevio.pmc.provider/parents_settings");
        String accessHomeworkEnable="access_exercise_answer";
        Cursor cursor = mContext.getContentResolver().query(CONTENT_URI, new String[] {accessHomeworkEnable}, null, null, null, null);
        try {
            // A null cursor or a result with no rows means no password check is required.
            if (cursor != null&&cursor.getCount()!=0) {
                cursor.moveToFirst();
                int i = cursor.getInt(cursor.getColumnIndex(accessHomeworkEnable));
                // Only the value 1 turns the check on; any other number falls through to false.
                if(i==1){
                    return true;
                }
            }
        } finally {
            // The finally block closes the cursor on every return path, including the early true.
            if (cursor != null) {
                cursor.close();
            }
        }
        return false;
    }
}
