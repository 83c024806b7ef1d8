/*
 * Parses one judgement question into its option strings, its sub-question texts and its integer
 * answers, then builds one SubFillInfo entry for each sub-question. The constructor calls
 * parseSubject, which runs the base parse first and then parseOptions, parseSubTitle and
 * parseAnswer in that order. The number of sub-questions found by parseSubTitle sets the size of
 * mSubFillInfo, so sub-titles must be parsed before the fill entries are built.
 */
package com.dortevio.noah_exam.hori.judge;

import com.dortevio.exam.PaperContent;
import com.dortevio.exam.util.Util;
import com.dortevio.noah_exam.subview.BaseSubInfo;

import java.util.ArrayList;
import java.util.List;

public class JudgeSubInfo extends BaseSubInfo {
	
	/**
	 * Per sub-question state: fillId is the sub-question's position, viewGroupId is a second id
	 * offset past all fill ids, and answerIndex holds the current answer index.
	 */
	public static class SubFillInfo{
		public int fillId;
		public int viewGroupId;
		public int answerIndex;
		public boolean isCorrect; //记录当前是对还是错
		
		public SubFillInfo(int fillId,int viewGroupId,int answerIndex){
			this.fillId = fillId;
			this.viewGroupId  = viewGroupId;
			this.answerIndex = answerIndex;
		}
	}

	public PaperContent.SingleQuestion question;
	public String[] subQuestions; //分割后的子题目
	public List<String> options; //选项
	public List<Integer> answers; //标准答案
	
	/**
	 * Starts as an empty array, so readers see a zero-length array rather than null before parsing
	 * runs.
	 */
	public SubFillInfo[] mSubFillInfo = new SubFillInfo[0];
	
	public JudgeSubInfo(PaperContent.SingleQuestion question) {
		this.question = question;
		parseSubject(question);
	}

	/**
	 *解析选项文档，每个选项以“%”号隔开
	 */
	@Override
	public void parseOptions(String strOptions) {
		this.options = Util.obtainString(strOptions, '%', '%');		
	}
	
	//分割题目题干
	/**
	 * 每个子题目以ASCII码14开头,以ASCII码4结尾
	 * @param strTitle 子题干的文档
	 */
	private void parseSubTitle(String strTitle){
		if(strTitle == null || strTitle.equals("")) return;
		// Each piece runs from one marker's start to the next marker's start; the loop begins at 1
		// so the first piece is [0, second start). Example: markers starting at 0, 10 and 25 in a
		// 40-char title give [0,10), [10,25) and [25,40).
		ArrayList<Util.SplitStringInfo> splitInfos  =Util.obtainSplitStringInfo(strTitle, (char)14, (char)4);
		if(splitInfos != null){
			List<String> subQSList = new ArrayList<String>();
			int lastPos = 0;
			for(int i=1; i<splitInfos.size(); ++i){
				Util.SplitStringInfo info = splitInfos.get(i);
				String temp = strTitle.substring(lastPos,info.startPos);
				temp= Util.digLastEnter(temp);
				subQSList.add(temp);
				lastPos = info.startPos;
			}
			if(lastPos < strTitle.length()){
				String temp = strTitle.substring(lastPos);
				temp = Util.digLastEnter(temp);
				subQSList.add(temp);
			}
			subQuestions = new String[subQSList.size()];
			for(int i=0; i<subQuestions.length; ++i)
				subQuestions[i] = subQSList.get(i);
		}else{
			// With no marker information, the whole title becomes a single sub-question.
			subQuestions = new String[]{strTitle};
		}
	}
	
	/**
	 *	解析答案文档，各答案以ASCII码5分隔
	 */
	public void parseAnswer(String answer){
		// The list is rebuilt on every call; if splitting returns null, it stays empty.
		answers = new ArrayList<Integer>();
		ArrayList<String> answerList = Util.splitStringByChar(answer,(char)5);  
		if(answerList != null){
    		for(int i=0;i<answerList.size();i++){
    			// Entries that are not integers keep their position with a value that no user
    			// index matches.
    			try{
					int ansIndex = Integer.parseInt(answerList.get(i));
					answers.add(ansIndex);
				}
				catch (NumberFormatException e)
				{
					answers.add(Integer.MIN_VALUE);
					e.printStackTrace();
				}	
    		}
		}		
	}
	
	/**
	 * 解析题目，并为每个子题建立填空信息
	 */
	@Override
	public void parseSubject(PaperContent.SingleQuestion qs) {
		super.parseSubject(qs);
		parseOptions(qs.options);
		parseSubTitle(qs.question);
		parseAnswer(qs.answer);
		
		// Example with 3 sub-questions: fillIds 0,1,2 get viewGroupIds 3,4,5, and each answerIndex
		// starts at -1.
		int subNum = subQuestions.length;
		mSubFillInfo = new SubFillInfo[subNum];
		for(int index=0; index<subNum; index++){
			mSubFillInfo[index] = new SubFillInfo(index, subNum+index, -1);
		}
	}

}
