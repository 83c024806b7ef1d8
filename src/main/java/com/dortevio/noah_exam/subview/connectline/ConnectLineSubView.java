/*
 * Builds and scores a line-matching question inside a paper: it parses the question's options and
 * correct pairs, shows them in a ConnectLineActorView, then grades what the user drew. The order
 * runs constructor, init (which parses into LineSubInfo and builds the UI), restoreUserTrack, then
 * getUserInput when saving. handSubject locks the view and sets the sub-question result, either
 * from pretendUserEvaluate or from an existing correction result. Saved connection state is a
 * '|'-joined string stored under the track name plus KEY_LINE_STATE.
 */
package com.dortevio.noah_exam.subview.connectline;

import android.content.Context;

import com.dortevio.exam.PaperContent;
import com.dortevio.exam.util.DipUtil;
import com.dortevio.exam.util.EmptyUtil;
import com.dortevio.exam.util.SubViewUtil;
import com.dortevio.exam.util.Util;
import com.dortevio.noah_exam.IsAnswerSetter;
import com.dortevio.noah_exam.PaperDoInfo;
import com.dortevio.noah_exam.business.photoscorrect.CorrectResult;
import com.dortevio.noah_exam.save.NoahExamPreference;
import com.dortevio.noah_exam.subview.BaseSingleView;
import com.dortevio.noah_exam.subview.BaseSubInfo;
import com.dortevio.noah_exam.subview.BaseSubView;
import com.dortevio.noah_exam.subview.IBaseSubView;

import java.util.ArrayList;
import java.util.List;

/**
 * @category 试题视图管理处理类
 */
public class ConnectLineSubView extends BaseSingleView implements IBaseSubView {
	
    //划线视图 
	private ConnectLineActorView mActorView;
	/**
	 * Stays null until init runs, so later methods check it or the actor view before use.
	 */
	private LineSubInfo mSubInfo = null;
	public static final String KEY_LINE_STATE = "elinestate";//用作保存连线状态的key

	/**
	 * 构造函数
	 * @param context
	 * @param subDoInfo
	 * @param contentViewWidth
	 */
    public ConnectLineSubView(Context context, PaperDoInfo.SubDoInfo subDoInfo, int contentViewWidth) {
    	// 第1步
    	super(context, subDoInfo, contentViewWidth);
    	// Same key that restoreUserTrack builds, so saved and restored connection state match.
    	mUserInputKey = mSubDoInfo.userTrackName + KEY_LINE_STATE;
	}

    /**
     * 根据条形信息更新连线视图
     * 第3步
     */
    @Override
    public void init() {
        if(null == mSubDoInfo) {
            return;
        }
        mSubInfo = new LineSubInfo();
        // Fills the describe text, option rows, answer pairs and score in one pass.
        mSubInfo.parseSubject((PaperContent.SingleQuestion)mSubDoInfo.subData);
        mTotalScore = mSubInfo.score;
        initUI();
    }

    /**
     * 初始化连线图
     * 第4步
     */
    private void initUI() {
    	
        if (null == mSubInfo)
            return;
        //描述部分
        initDescribePart(mSubInfo.describeStr);

        //依据配置文件：划线 
        if (null == mSubInfo.options) {
            // With no options no actor view is made, so evaluation gives 0 and restore, input and
            // marking do nothing.
            return;
        }
        //初始化一个Actor连接绘画类！！！！！  非常重要
        mActorView = new ConnectLineActorView(mContext, mSubInfo.options,
                mContentViewWidth - DipUtil.dp2px(mContext, 30.0F));
        //设置是否可以多重连接的标志
        mActorView.setSingleConnect(isSingleLineConnect());
        // The view was built with the content width less a 30dp margin.
        mDoExerciseViewLinear.addView(mActorView);
    }
    //连线题可以多重连接的判断
    private boolean isSingleLineConnect() {
        // Null answers or fewer than two answers return false.
        if(mSubInfo == null 
        		|| mSubInfo.answers == null
        		|| mSubInfo.answers.size() <= 1) {
            return false;
        }
        // Each answer is read as "left,right". This returns true only when no left end and no
        // right end repeats. For example, "1,3" and "2,4" give true, while "1,3" then "1,4" give
        // false at the second pair. If an answer has no comma, the exception is printed and true
        // is returned.
        List<String> leftEnds = new ArrayList<String>();
        List<String> rightEnds = new ArrayList<String>();
        try {
            for(int i = 0; i < mSubInfo.answers.size(); ++i) {
                String tmp = mSubInfo.answers.get(i);
                String[] tmpList = tmp.split(",");
                if(leftEnds.contains(tmpList[0]))
                    return false;
                leftEnds.add(tmpList[0]);
                if(rightEnds.contains(tmpList[1]))
                    return false;
                rightEnds.add(tmpList[1]);
            }
        } catch (Exception e) {
			e.printStackTrace();
		}
        return true;
    }

    /**
     * 根据用户的划线视图绘画情况，综合正确答案，返回用户得分情况。
     * @return  一个用户得分EvaluateInfo。
     */
    @Override
    public BaseSubView.EvaluateInfo pretendUserEvaluate() {
    	//和比对答案一样 初始化出得分评估类
        BaseSubView.EvaluateInfo evaluateInfo = new BaseSubView.EvaluateInfo();
        // With no actor view or no answers the score is 0 and the result code is 3.
        if(null == mActorView || null == mSubInfo.answers) {
            evaluateInfo.userScore = 0;
            evaluateInfo.result = 3;
            return evaluateInfo;
        }
        //connectNum为用户绘制的连线数量
        int connectNum = mActorView.getConnectNum();
        //rightCount为正确的连线数量
        int rightCount = getRightCount();
        //正确数量除以标准答案数量为得分比例，乘以全部正确的分数得出用户得分。
        int totalCount = mSubInfo.answers.size();
        // The cast truncates, so a score of 10 with 2 of 3 pairs right gives (int)(10 * 0.667) =
        // 6.
        evaluateInfo.userScore = totalCount > 0 ? 
        		(int)(mSubInfo.score * ((float)rightCount / totalCount)) : 0;
        if (0 == rightCount) {
             //没有一条连线正确
            evaluateInfo.result = 3;
        } else {
            // Extra drawn lines stop result code 1 even when every standard pair is present,
            // because connectNum must also equal the answer count.
            if ((rightCount == totalCount) && (connectNum == totalCount))
                evaluateInfo.result = 1;
            else
                evaluateInfo.result = 2;
        }
        evaluateInfo.fullScore = mSubInfo.score;
        evaluateInfo.refreshScore100(rightCount, totalCount);
        return evaluateInfo;
    }

    /**
     * 获取用户划线正确数量。
     * @return 用户划线正确数量。
     */
    private int getRightCount() {
        int rightCount = 0;
        if (mActorView != null && mSubInfo.answers != null) {
            // The user's lines come back in the same comma format as the answers, and each
            // standard pair found among them counts once.
            List<String> userAns = mActorView.getAnswerState(mSubInfo.answers, ',');//用户划线结果
            if(EmptyUtil.isEmpty(userAns))
                return 0;
            List<String> tmp = mSubInfo.answers;
            for (int i = 0; i < tmp.size(); i++)
                if (userAns.contains(tmp.get(i)))
                    rightCount++;
        }
        
        return rightCount;
    }
    
    /**【子试题】当前子试题提交新操作
     * <p>处理中
     */
    @Override
    public void handSubject() {
        
        // Locks the view first so the result cannot change after hand-in.
        if (null != mActorView) {
            //当前子试题设为不可作答
        	mActorView.setCanDo(false);
        }
        
        showAllFeedback();

        //主观题无需比对。
        //如果是主观题无需比对答案，直接返回該子試題做完狀態。
        if(isSubjective()) {
            // Subjective questions get code 8 and skip scoring, marking and showScore.
            mSubDoInfo.subResult = 8;
            return;
        }

        //第一种情况：没有批改结果
        if (mSubDoInfo.correctResult == null) {
        	// 预估的用户答案评估信息
            BaseSubView.EvaluateInfo evau = pretendUserEvaluate();
            // 复制用户答案到当前考试题类
            IBaseSubView.H.copyEvaToSubDoInfo(evau, mSubDoInfo);
        } else {//第二种情况，已有批改结果
            // When the feedback view reports a new result, it is stored on the correction and in
            // preferences. handSubject then runs again to refresh subResult and the marks, and any
            // listener is notified.
            mFeedbackView.setOnFeedBackListener(result -> {
                mSubDoInfo.correctResult.setResult(result);
				NoahExamPreference.updateCorrectResult(mContext, mSubDoInfo.subID, result);

                handSubject();

                if (mResultChangeListener != null) {
                    mResultChangeListener.onChange(mSubDoInfo.subID, result);
                }
            });
            mSubDoInfo.subResult = mSubDoInfo.correctResult.getResult();
        }

        if (null != mActorView) {
            List<String> rightAns = mSubInfo.answers;
            // Uses the same comparison as getRightCount so that the user's correct lines can be
            // highlighted before marking is switched on.
            List<String> userAns = mActorView.getAnswerState(rightAns, ',');
            if (null != userAns && !userAns.isEmpty())
                mActorView.setRightConnectState(userAns, ',');
            mActorView.setMarkRight(true);
        }

        //显示评分
        showScore();
    }
    
    /**【子试题】刷新子试题是否已作答的状态
     * <p>处理中
     */
    @Override
    public void refreshIsAnswered() {
    	IsAnswerSetter.refreshIsAnswered(mContext, mSubDoInfo);
    }
  
    /**【子试题】
     * <p>处理中还原用户答案操作
     * <p>第5步
     */
    @Override
    public void restoreUserTrack() {
        // With no actor view even the base restore is skipped.
        if(mActorView == null)
            return;
        //调用基类
        super.restoreUserTrack();
        //获取保存的连线状态，key为userTrackName加上KEY_LINE_STATE
        String xmlKey = mSubDoInfo.userTrackName + KEY_LINE_STATE;
        String doInput = SubViewUtil.getDoSubTrack(mContext, xmlKey);
        // Splits on '|', the separator getUserInput writes.
        List<String> connectStates = Util.splitStringByChar(doInput, '|');
        mActorView.setConnectState(connectStates);
        refreshIsAnswered();
    }
    
    /**【单子试题】
     * <p>处理中获取用户答案操作
     * <p>第7步：获取用于保存的用户连线状态
     * @return user answer
     */
    @Override
    public String getUserInput() {
        if (null == mActorView)
        	return null;
        // Every state gets a trailing '|'. A null state list gives an empty string, while a
        // missing view gives null.
        List<String> connectState = mActorView.getConnectState();
        StringBuilder tmp = new StringBuilder();
        if (connectState != null) {
	        for (int i = 0; i < connectState.size(); i++) {
	        	tmp.append(connectState.get(i)).append('|');
	        }
        }
        return tmp.toString();
    }
    /**
     * 设置批改结果后重新提交。处理中
     * @param cr  
     */
    @Override
    public void setCorrectResult(CorrectResult cr) {
        // The base stores the result first so that handSubject takes the correction-result path.
        super.setCorrectResult(cr);
        handSubject();
    }

    /**
     * 划线视图的描述类
     * <p>第2步
     */
    private static class LineSubInfo extends BaseSubInfo
    {
        /**
         * 每行由字符"&"分割出的结点集合
         */
        public  List<List<String>> options;
        /**
         * Each entry is one "left,right" pair, matched as a string against the user's lines.
         */
        private List<String> answers=null;
        /**
         * 构造函数
         */
        public LineSubInfo() {

        }
        /**
         * 依据字符串，转化上格式参数
          <question><![CDATA[
　　　　  　1,绿豆芽&2,西瓜&
　　　　　　3,青菜&4,芭蕉&
　　　　　　]]></question>
         * @param subOptions 
        */
        private void parseSubOptions(String subOptions){
        	//按行截取为字符串集合
        	 String[] strSubs=subOptions.split("\n");
        	 // The list is only created here, and rows that yield no entries are not added.
        	 if(strSubs.length>0){
        		 options = new ArrayList<List<String>>();
        	 }
        	 List<String> rowOptions=null;
        	 for(String str:strSubs)
        	 {
        		 rowOptions=Util.obtainString(str, '&','&');
        		 if(rowOptions!=null && !rowOptions.isEmpty())
        			 options.add(rowOptions);
        	 }
        }
        /**依照字符串，转化出参数,比较答案用
         * @param answer 正确答案
         */
        public void parseAnswer(String answer){
        	// The correct pairs are separated by the character 0x05.
        	answers=Util.splitStringByChar(answer, ((char) 0x05));
        }
        /**
         * 解析子试题样式
         */
        @Override
        public void parseSubject(PaperContent.SingleQuestion qs) {
            // Base fields are parsed first, then the question text becomes option rows and the
            // answer text becomes pairs.
            super.parseSubject(qs);
            parseSubOptions(qs.question);
            parseAnswer(qs.answer);
        }
    }
}
