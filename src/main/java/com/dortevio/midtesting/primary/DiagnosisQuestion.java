/*
 * Picks diagnostic test questions one global index at a time, spreading the indexes across
 * knowledge points whose counts and IDs the subclass supplies through IKnowledgeQuestionCount. For
 * an index not yet cached, getQuestion finds the knowledge point that owns it and opens that
 * point's paper. On first use of a knowledge point it builds a shuffled track list for it, then
 * asks getQestionIndex to choose a question by a difficulty order. That order comes from getLevels
 * when no diagnostic result applies, and otherwise from createOrderLevel using the last result's
 * correctness and level. Tracks, answer records and chosen questions stay cached in instance maps,
 * so each index is resolved once and everGet marks build up across calls.
 */
package com.dortevio.midtesting.primary;

import android.content.Context;

import com.dortevio.entity.IQuestion;
import com.dortevio.gameplatform.PrintLog;
import com.dortevio.knowledge.engine.KnowledgeEngine;
import com.dortevio.middleschoolsync.index.ChildLibs;
import com.dortevio.middleschoolsync.index.Knowledge;
import com.dortevio.middleschoolsync.index.LibIndex;
import com.dortevio.middleschoolsync.index.MiddleSchoolSyncIndex;
import com.dortevio.middleschoolsync.index.PaperContent;
import com.dortevio.middleschoolsync.index.PaperData;
import com.dortevio.middleschoolsync.index.QuestionExpand;
import com.dortevio.middleschoolsync.index.QuestionIDContent;
import com.dortevio.midtesting.database.AnswerRecord;
import com.dortevio.midtesting.database.AnswerRecordOper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;

public abstract class DiagnosisQuestion implements IKnowledgeQuestionCount ,IQuestion{
	
	//简单，较易，中等，偏难
		protected static final int[] sLevelEasy = {1,2};
		/**
		 * Levels 3 and 4 count as normal and 5 as difficult, with 1 and 2 easy; createOrderLevel
		 * relies on these groups, so a level outside 1 to 5, such as the 0 that transByte returns
		 * on failure, matches no group and keeps the default order.
		 */
		protected static final int[] sLevelNormal = {3,4};
		protected static final int[] sLevelDifficult = {5};
	
	/**
	 * Working path handed to every PaperData built in getQuestion.
	 */
	private String pathTmp = null;
	private String subject = null;
	private String eduStage = null;
	/**
	 * Read only by isGradeValid, together with subject, to limit question grades for one subject.
	 */
	private String grade = null;
	/**
	 * Holds the caller's list by reference, so results the caller appends later steer the next
	 * uncached getQuestion.
	 */
	private List<DiagnosticResult> listResult = null;
	private AnswerRecordOper answerRecordOper = null;
	/**
	 * Maps a knowledge ID to its answer records; it is filled once for all knowledge points on the
	 * first uncached getQuestion and is not reloaded afterwards.
	 */
	private Map<String,List<AnswerRecord>> mapAnswerRecord = null;
	/**
	 * Maps a knowledge ID to its track list, which is built on first use and kept, so everGet
	 * marks carry over between indexes that share a knowledge point.
	 */
	private Map<String,List<QuestionTrack>> mapQuestionTrack = null;
	/**
	 * Caches the chosen question for each global index; getIndexById searches only this map.
	 */
	private Map<Integer,PaperContent.Question> mapQuestion = null;
	/**
	 * Stores the path and question offset for each global index, written before the question is
	 * chosen so getQuestioInfo can report them.
	 */
	private Map<Integer,KnowledgeQuestioInfo> mapQuestioInfo = null;
	 
	
	
	/**
	 * When true, answer records are not used to mark tracks, so the passes that skip recorded
	 * questions treat every question as unrecorded.
	 */
	private boolean demo = false;
	
	/**
	 * Only stores settings and opens the answer record store; all paper loading waits until
	 * getQuestion.
	 */
	public DiagnosisQuestion(Context context,boolean demo,
			String tmpPath,
			String subject,
			String stage,
			String grade,
			List<DiagnosticResult> listDiagnosticResult) {
		
		long timeEntering = System.currentTimeMillis();
		
		//刚刚开始执行该方法
		
		this.demo = demo;
		
		pathTmp = tmpPath;
		this.subject = subject;
		eduStage = stage;
		this.grade = grade;
		
		listResult = listDiagnosticResult;
		
		log(0, " demo = " + demo 
				+ " pathTmp = " + pathTmp 
				+ " subject = " + subject  
				+ " eduStage = " + eduStage
				+ " grade = " + grade 
				+ " listResult = " + listResult);
		
		mapQuestionTrack = new HashMap<String, List<QuestionTrack> >();
		
		// Must exist before getQuestion, which reads records through it on its first uncached
		// call.
		answerRecordOper = new AnswerRecordOper(context);
		
		//刚刚结束执行该方法
		
		long timeGoingOut = System.currentTimeMillis();
		
		log(" time used is :" + (timeGoingOut - timeEntering) );
	}
	
	
	/////////////////////////////////////////////////////////
	///////////////////  IQuestion SuperClass  ////////////////////////
	///////////////////////////////////////////////////////////
	
	@Override
	public int getCount() {
		
		// The total is the sum of every knowledge point's question count, e.g. counts 3 and 2 give
		// 5; getQuestion and getQuestioInfo recompute it for each bounds check.
		int nCount = 0;
		
		int nKnowledgeCount = getKnowledgeCount();
		
		for(int i = 0 ;i < nKnowledgeCount ;i++){
			nCount += getQuestionCount( i );
		}
		
		return nCount;
	}
	
	
	/**
	 * Resolves a global index to a question and caches the result, so a repeated index returns
	 * without another lookup; returns null outside 0 to getCount()-1.
	 */
	@Override
	public PaperContent.Question getQuestion(int index) {
		
		if( index < 0 || index >= getCount() ){
			return null;
		}
		
		if(null == mapQuestion){
			mapQuestion = new HashMap<Integer, PaperContent.Question>();
		}
		
		if(null == mapQuestioInfo){
			mapQuestioInfo = new HashMap<Integer, KnowledgeQuestioInfo>();
		}
		
		//在缓存中查询该索引的题目
		if(mapQuestion.containsKey(index)){
			// A cached entry can be null when no question was found, and it is returned as it is.
			return mapQuestion.get(index);
		}
		
		//timer
        long timeEntering = System.currentTimeMillis();
    	
		//没有缓存，执行相关的查询获取规则
		
		//查询答题记录  :得到一个Hashmap  知识点ID-答题记录列表
		if(null == mapAnswerRecord){
			// Records are loaded for all knowledge points at once, and knowledge IDs that come
			// back null are skipped.
			mapAnswerRecord = new HashMap<String,List<AnswerRecord>>();
			
			int nKnowledgeCount = getKnowledgeCount();
			
			String tmpIdKnowledge = null;
			
			for( int i = 0;i < nKnowledgeCount ; i++){
			
				tmpIdKnowledge = getKnowledgeID( i );
				
				if(null == tmpIdKnowledge){
					continue;
				}
				
				List<AnswerRecord> listAnswerRecord =
									answerRecordOper.getAnswerRecord( tmpIdKnowledge );
				
				mapAnswerRecord.put( tmpIdKnowledge, listAnswerRecord);
			}
		}
		
		
		//确定题目在哪个知识点里
		String idKnowledge = null;
		
		// Walks the running totals to find the owning knowledge point, e.g. with counts 3 and 2,
		// index 4 is not below 3 but is below the total 5, so it belongs to the second point.
		int nTmpTotal = 0;	
		int nTmpCurrent = 0;
		int nKnowledgeCount = getKnowledgeCount();
		for(int j = 0; j < nKnowledgeCount ; j++ ){
			
			nTmpCurrent =  getQuestionCount(j);
			
			nTmpTotal += nTmpCurrent;
			
			if(index < nTmpTotal ){
				idKnowledge = getKnowledgeID( j );
				break;
			}
		}
		
		log(" index = " + index + " knowledgeId = " + idKnowledge);
		
		//通过知识点ID获取到测试卷的路径 和 测试卷的index
		KnowledgeEngine knowledgeEngine = new KnowledgeEngine();
		// The engine maps the knowledge ID, subject and stage to a package path, a question
		// address and a paper number.
		KnowledgeEngine.PaperInfo paperInfo = knowledgeEngine.getPaperInfoById(
				idKnowledge, subject, eduStage
				);
		String path = paperInfo.mPackage;
		int indexQ = paperInfo.mQuesAddr;
		int indexP = paperInfo.mPaperNo;
		
		//保存路径以及题目的索引
		KnowledgeQuestioInfo knowledgeQuestioInfo = new KnowledgeQuestioInfo();
		knowledgeQuestioInfo.setPath( path );
		knowledgeQuestioInfo.setOffset( indexQ );
		mapQuestioInfo.put(index , knowledgeQuestioInfo);
		
		//得到paperData
		MiddleSchoolSyncIndex middleSchoolSyncIndex
					= new MiddleSchoolSyncIndex(path, indexQ);
		Knowledge knowledge = new Knowledge(path);
		// Rebuilt on each uncached call; it supplies the type, level, grade and subjective flag of
		// each question.
		PaperData paperData =
				new PaperData(pathTmp, middleSchoolSyncIndex, indexP, knowledge);
		
		//查询在ListTrack是否存在,第一次查询，初始化查询路径
		if(!mapQuestionTrack.containsKey( idKnowledge ) ){
			
			//开始进行初始化操作
			List<QuestionTrack> listQuestionTrack = new ArrayList<QuestionTrack>();
			
			//存入到mapQuestionTrack中
			mapQuestionTrack.put( idKnowledge , listQuestionTrack );
			
			// The track list holds every non-subjective question in shuffled order, with all
			// choice types from isChoice placed ahead of the rest, so the selection passes reach
			// choice questions first.
			int nCountQuestion = paperData.getCount();
			
			if(nCountQuestion > 0){
				//产生一个随机数组
				int[] arrayRandom = createRandomArray( nCountQuestion );
				
				int tmpIndex = 0;
				
				//先填充选择题目
				for(int i = 0 ; i < nCountQuestion ;i++){
					
					tmpIndex = arrayRandom[i];
					
					//过滤掉 主观题
					if( paperData.isSubjective( tmpIndex ) ){
						continue;
					}
					//只选择选择题
					if( isChoice( paperData.getType( tmpIndex ) ) ){
						
						//创建QuestionTrack
						QuestionTrack questionTrack = createQuestionTrack( paperData,  tmpIndex);
						
						listQuestionTrack.add(questionTrack);
					}
				}
				
				//再填充非选择题目
				for(int i = 0 ; i < nCountQuestion ;i++){
					
					tmpIndex = arrayRandom[i];
					
					//过滤掉 主观题
					if( paperData.isSubjective( tmpIndex ) ){
						continue;
					}
					//只选择 非选择题
					if( !isChoice( paperData.getType( tmpIndex ) ) ){
						
						//创建QuestionTrack
						QuestionTrack questionTrack = createQuestionTrack( paperData,  tmpIndex);
						
						listQuestionTrack.add(questionTrack);
					}
				}
				
			}
			
			//过滤掉演示模块
			if(! demo ){//非演示模式,才进行tag的设置
				
				// A track is marked as answered when a stored record's question ID resolves,
				// through the binary search, to that track's paper index; records that resolve to
				// -1 are ignored.
				List<AnswerRecord> listCurrentAnswerRecord =
						mapAnswerRecord.get( idKnowledge );
				
				if(null != listCurrentAnswerRecord){
					
					Iterator<AnswerRecord> itor = listCurrentAnswerRecord.iterator();
					
					AnswerRecord answerRecord = null;
					
					String questionId = null;
					
					int tmpIndex = 0;
					
					QuestionTrack tmpQuestionTrack = null;
					
					while(itor.hasNext()){
						
						answerRecord = itor.next();
						
						if(null == answerRecord){
							continue;
						}
						
						questionId = answerRecord.getQuestionId();
						
						tmpIndex = getQuestionIndex(middleSchoolSyncIndex, questionId);
						
						//在listQuestionTrack中查询tmpIndex
						if( tmpIndex >= 0 ){
							for(int i = 0;i < listQuestionTrack.size() ;i++){
								
								tmpQuestionTrack = listQuestionTrack.get(i);
								
								if(null == tmpQuestionTrack){
									continue;
								}
								
								if( tmpIndex == tmpQuestionTrack.getIndex() ){
									tmpQuestionTrack.setInAnswerRecord( true );
									break;
								}
							}	
						}
					}
				}//end  if(null != listCurrentAnswerRecord){
			}//end if(! demo ){//非演示模式,才进行tag的设置
		}
		
		List<QuestionTrack> listQuestionTrack =
				mapQuestionTrack.get( idKnowledge );
		
		
		/////////////////判断是否 存在诊断反馈的结果  ///////////////
		
		int nIndex = 0;//realindex
		
		int nResultSize = listResult.size();
		
		// With no results, or when the index is past the result count, the subclass's opening
		// order from getLevels is used; otherwise only the last result decides.
		if(nResultSize == 0 || index > nResultSize ){
			
			//如果不存在诊断结果列表，按照刚刚进入
			nIndex = getQestionIndex(paperData, getLevels(), listQuestionTrack);
				
		}else{
			//用最后一个结果确定下一个的难度
			
			DiagnosticResult diagnosticResult = listResult.get( nResultSize - 1);
			
			// A null last result leaves nIndex at 0, so the paper's first question is taken.
			if(null != diagnosticResult){
				
				//得到结果 对或错
				boolean bResultFinil = ( (diagnosticResult.getResult() == 1 ? true : false) );
				
				// A non-numeric level becomes 0, which leads createOrderLevel to the plain order 1
				// to 5.
				byte nLevleTmp = transByte(diagnosticResult.getLevel());
				//得到难度的排序数组
				int[] arrayOrderLast = createOrderLevel(bResultFinil, nLevleTmp);
				
				nIndex = getQestionIndex(paperData, arrayOrderLast, listQuestionTrack);
			}
		}
			
		//取出最终nIndex 处的题目
		nIndex = (nIndex < 0 ? 0 : nIndex);
		
		PaperContent.Question question = getQestionByIndex(paperData, nIndex);
		
		// The readers opened for this call are released once the question has been taken.
		middleSchoolSyncIndex.recyle();
		knowledge.recyle();
		
		//加入到缓存列表
		mapQuestion.put(index, question);
		
		//timer		
		long timeGoingOut = System.currentTimeMillis();
		
		long time = timeGoingOut - timeEntering;
		
		log(" time used is: " + time);
		
		
		return question;
	}

	/**
	 * Returns the path and offset record stored when getQuestion resolved this index; the result
	 * is null for indexes not yet requested or out of range.
	 */
	@Override
	public Object getQuestioInfo(int index) {
		
		if( index < 0 || index >= getCount() ){
			return null;
		}
		
		if(null == mapQuestioInfo){
			return null;
		}
		return mapQuestioInfo.get(index);
	}
	
	

	/**
	 * Reverse lookup over cached questions only, matching the ID of single or multi questions;
	 * returns -1 for a null ID, an empty cache or no match, and with duplicate IDs the result
	 * follows HashMap iteration order.
	 */
	@Override
	public int getIndexById(String questionID) {
		
		if(null == questionID){
			return -1;
		}
		
		PaperContent.Question tmpQuestion = null;
		
		if(null == mapQuestion){
			return -1;
		}
		
		for(int i : mapQuestion.keySet()){
			
			tmpQuestion = mapQuestion.get( i );
			if( tmpQuestion != null){
				
				if( tmpQuestion instanceof PaperContent.SingleQuestion 	){
					if( questionID.equals(
							( (PaperContent.SingleQuestion)tmpQuestion ).ID
							) ){
						return i;
					}
				}
				
				else if(tmpQuestion instanceof PaperContent.MultiQuestion ){
					if( questionID.equals(
							( (PaperContent.MultiQuestion)tmpQuestion ).ID )
							){
						return i;
					}
				}
			}
		}
		
		return -1;
	}
		
	/**
	 * 根据index,从paperData中取出题目
	 * @param paperData
	 * @param index
	 * @return
	 */
	protected PaperContent.Question getQestionByIndex(PaperData paperData, int index) {
		
		// Returns null for an index outside the paper's count instead of calling PaperData.
		PaperContent.Question question = null;
		
		if(index >= 0 && index < paperData.getCount() ){
			question = paperData.getQuestion(index);
		}
		
		return question;
	}
		
	/**
	 * 没有诊断结果时使用的难度查找顺序
	 * @return
	 */
	public abstract int[] getLevels();
	
	
	
	/**
	 * 根据数字难度 和 题目类型，从listQuestionTrack中挑出一个合适的题目
	 * 
	 * @param paperData
	 * @param arrayLevel
	 * @param listQuestionTrack
	 * @return
	 */
	protected int getQestionIndex(PaperData paperData
			 ,int[] arrayLevel, List<QuestionTrack> listQuestionTrack){
		
		// Tries up to eight passes, each loosening the filter, and stops at the first hit, marking
		// it everGet so later calls move on. The passes in order are: level order plus unrecorded
		// and unused; unrecorded and unused at any level; unused at any level; unused by level;
		// any question by level; any question; unused ignoring grade; and, after every mark is
		// cleared, a level match read from the paper.
		QuestionTrack questionTrackResult = null;
		
		// A null level order skips every pass and ends with 0.
		if(null != arrayLevel){
			
			boolean bGot = false;
			
			//第一遍循环查找	每道题目只做一次
			for(int resultLevel : arrayLevel ){				
				for( QuestionTrack questionTrack : listQuestionTrack ){						
					
					if(!questionTrack.inAnswerRecord
							&& !questionTrack.isEverGet() 
							
							&& isGradeValid( questionTrack.getGrade() )
							&& !questionTrack.isSubjective()
							&& questionTrack.getLevel() == resultLevel //难度符合要求
							){
						
						bGot = true;
						
						//修改everget
						questionTrack.setEverGet(true);
						
						questionTrackResult = questionTrack;
						break;
					}					
				}
				if(bGot){
					break;
				}
			}
			log(" 0  find = " + bGot );
			//第二遍循环查找	每道题目只做一次，且不在答题记录中
			if( !bGot ){
				for(QuestionTrack questionTrack : listQuestionTrack ){						
					
					if(!questionTrack.inAnswerRecord
							&& !questionTrack.isEverGet() 
							
							&& isGradeValid( questionTrack.getGrade() )
							&& !questionTrack.isSubjective()
							){
						
						bGot = true;
						
						//修改everget
						questionTrack.setEverGet(true);
						
						questionTrackResult = questionTrack;
						break;
					}					
				}
				
				log(" 1  find = " + bGot );
			}
			
			//第三遍循环查找  每道题目都可以做一次
			if(!bGot){
				for(QuestionTrack questionTrack : listQuestionTrack ){						
					
					if( 
							!questionTrack.isEverGet() 
							
							&& isGradeValid( questionTrack.getGrade() )
							&& !questionTrack.isSubjective()
							){
						
						bGot = true;
						
						//修改everget
						questionTrack.setEverGet(true);
						
						questionTrackResult = questionTrack;
						break;
					}					
				}
				log(" 2  find = " + bGot );
			}
			
			//第四遍循环查找  每道题目都可以做一次，难度符合要求
			if(!bGot){
				for(int resultLevel : arrayLevel ){				
					for(QuestionTrack questionTrack : listQuestionTrack ){						
						
						if( 
								!questionTrack.isEverGet() 
																
								&& isGradeValid( questionTrack.getGrade() )
								&& !questionTrack.isSubjective()
								&& questionTrack.getLevel() == resultLevel //难度符合要求
								){
							
							bGot = true;
							
							//修改everget
							questionTrack.setEverGet(true);
							
							questionTrackResult = questionTrack;
							break;
						}					
					}
					if(bGot){
						break;
					}
				}
				log(" 3  find = " + bGot );				
			}
			
			//第五遍循环查找   在所有题目中，找到一道符合级别的题目
			if(!bGot){
				for(int resultLevel : arrayLevel ){				
					for(QuestionTrack questionTrack : listQuestionTrack ){						
						
						if(		
								isGradeValid( questionTrack.getGrade() )
								&& !questionTrack.isSubjective()
								&& questionTrack.getLevel() == resultLevel //难度符合要求
								){
							
							bGot = true;
							
							//修改everget
							questionTrack.setEverGet(true);
							
							questionTrackResult = questionTrack;
							break;
						}					
					}
					if(bGot){
						break;
					}
				}
				log(" 4  find = " + bGot );
			}

			//第六遍循环查找   在所有题目中，找到一道题目
			if(!bGot){
				
				for(QuestionTrack questionTrack : listQuestionTrack ){						
					
					if(		
							isGradeValid( questionTrack.getGrade() )
							&& !questionTrack.isSubjective()
							){
						
						bGot = true;
						
						//修改everget
						questionTrack.setEverGet(true);
						
						questionTrackResult = questionTrack;
						break;
					}					
				}
				
				log(" 5  find = " + bGot );
			}
			
			//第七遍查找,在所有题目中查找一道未取过的非主观题
			if(!bGot){
				for(QuestionTrack questionTrack : listQuestionTrack ){						
					
					if(	
							!questionTrack.isEverGet() 
							&& !questionTrack.isSubjective()
							){
						
						bGot = true;
						
						//修改everget
						questionTrack.setEverGet(true);
						
						questionTrackResult = questionTrack;
						break;
					}					
				}
				
			}
			
			//第八遍循环查找 全部找一遍
			if(!bGot){
				
				//遍历listQuestionTrack   -> setEvereGet(false);
				for(QuestionTrack qt : listQuestionTrack ){	
					// Clearing every mark restarts the rotation; the level and subjective flag are
					// then read from paperData instead of from the track.
					if(null != qt){
						qt.setEverGet(false);
					}
				}
				
				for(int resultLevel : arrayLevel ){				
					for(QuestionTrack questionTrack : listQuestionTrack ){						
						
						if(	questionTrack.isEverGet()  ){
							continue;
						}
						
						//获取index
						final int nIndex = questionTrack.getIndex(); 
						
						//获取难度
						final int nLevel = paperData.getLevel( nIndex );
						
						//获取主观题
						final boolean bSubjective = paperData.isSubjective(nIndex);
						
						if( 
								nLevel == resultLevel
								&& !bSubjective
								){
							
							bGot = true;
							
							//修改everget
							questionTrack.setEverGet(true);
							
							questionTrackResult = questionTrack;
							break;
						}					
					}
					if(bGot){
						break;
					}
				}				
			}
			
		}//end  if(null != arrayLevel){
		
		log(" trackFind = " + questionTrackResult	);
		
		// Falls back to index 0 when nothing matches, including when the track list is empty.
		if( null != questionTrackResult ){
			return questionTrackResult.getIndex();
		}else{
			log(3, "ERROR: Logic error!");
			return 0;
		}
	}
	
	
	/**
	 * 判断是否是较易级别的题目
	 * @param level
	 * @return
	 */
	protected boolean isEasy(int level){
		
		// Checks membership in sLevelEasy; isNormal and isDifficult below do the same with their
		// own arrays.
		for(int n : DiagnosisQuestion.sLevelEasy){
			if(level == n ){
				return true;
			}
		}
		return false;
	}
	
	/**
	 * 判断是否是中等级别的题目
	 * @param level
	 * @return
	 */
	protected boolean isNormal(int level){
		
		for(int n : DiagnosisQuestion.sLevelNormal){
			if(level == n ){
				return true;
			}
		}
		return false;
	}
	
	/**
	 * 判断是否是偏难级别的题目
	 * @param level
	 * @return
	 */
	protected boolean isDifficult(int level){
		
		for(int n : DiagnosisQuestion.sLevelDifficult){
			if(level == n ){
				return true;
			}
		}
		return false;
	}
	
	protected byte transByte(String text){
		// Parses a level string to a byte and gives 0 for null, non-numeric or out-of-range text
		// such as 200, printing the stack trace in the last two cases.
		byte nResult = 0;
		
		if(null != text){
			
			try{
				nResult = Byte.parseByte( text );
			}catch(Exception e){
				e.printStackTrace();
			}
			
		}
		
		return nResult;
	}
	
	/**
	 * 根据上一次回答的对错，以及上一题的难度，产生下一次需要查询的难度序列
	 * @param bResult
	 * @param level
	 * @return
	 */
	protected int[] createOrderLevel(boolean bResult,final int level){
		
		// The default order is kept for levels outside 1 to 5. After a correct answer, easy levels
		// move to {3,4,5,1,2} and normal or difficult levels to {5,4,3,2,1}; after a wrong answer,
		// easy and normal levels use {1,2,3,4,5} and difficult levels use {4,3,1,2,5}.
		int[] arrayResult = { 1, 2, 3, 4, 5};
		
		if( bResult ){//上一次是对的
			
			if( isEasy(level) ){
				//较易
				arrayResult = new int[5];
				
				arrayResult[0] = 3;
				arrayResult[1] = 4;
				arrayResult[2] = 5;
				arrayResult[3] = 1;
				arrayResult[4] = 2;
				
			}else if(  isNormal(level) ){
				//中等
				arrayResult = new int[5];
				
				arrayResult[0] = 5;
				arrayResult[1] = 4;
				arrayResult[2] = 3;
				arrayResult[3] = 2;
				arrayResult[4] = 1;
				
			}else if(  isDifficult(level) ){
				//偏难
				arrayResult = new int[5];
				
				arrayResult[0] = 5;
				arrayResult[1] = 4;
				arrayResult[2] = 3;
				arrayResult[3] = 2;
				arrayResult[4] = 1;
				
			}
			
		}else{//上一次是错的
			if( isEasy(level) ){
				//较易
				arrayResult = new int[5];
				
				arrayResult[0] = 1;
				arrayResult[1] = 2;
				arrayResult[2] = 3;
				arrayResult[3] = 4;
				arrayResult[4] = 5;
				
			}else if(  isNormal(level) ){
				//中等
				arrayResult = new int[5];
				
				arrayResult[0] = 1;
				arrayResult[1] = 2;
				arrayResult[2] = 3;
				arrayResult[3] = 4;
				arrayResult[4] = 5;
				
			}else if(  isDifficult(level) ){
				//偏难
				arrayResult = new int[5];
				
				arrayResult[0] = 4;
				arrayResult[1] = 3;
				arrayResult[2] = 1;
				arrayResult[3] = 2;
				arrayResult[4] = 5;
				
			}
			
		}
		
		return arrayResult;
	}
	
	/**
	 * 
	  id  : 题目在paperNo中的位置
	  qe  : 从中取出该题目的年级
	 * 
	 * @return
	 */
	protected Integer getGrade(PaperData pd,QuestionExpand qe
			,ArrayList<Integer> paperNo,int id){
		
		// Looks up the grade of the paper number at position id; returns null when qe is null or
		// id falls outside paperNo, and pd is not read.
		Integer nGrade = null;
		
		if(null == qe ||  id < 0 || id >= paperNo.size()){
			return null;
		}
		
		nGrade =  qe.getGrade(paperNo.get(id));
		
		return nGrade;
	}
	
	/**
	 * 获得该项目在记录表中的索引
	 * @param middleSchoolSyncIndex
	 * @param questionID
	 * @return
	 */
	protected int getQuestionIndex(MiddleSchoolSyncIndex middleSchoolSyncIndex,String questionID) {
		// Binary search over the question-ID index, which needs its entries sorted ascending by ID
		// under String.compareTo; returns the paper index stored with the matching entry, or -1
		// when the index is invalid, the ID is absent or an entry cannot be read.
		int nIdResult = -1;
		
		if( null == middleSchoolSyncIndex || null == questionID ){
			return nIdResult;
		}
		
		//判断是否合法
		if(!middleSchoolSyncIndex.isValid()){
			return nIdResult;
		}
		
		// 通过MiddleSchoolSyncIndex -》ChildLibs  ->LibIndex
		ChildLibs childLibs = middleSchoolSyncIndex.getChildLibs();
		LibIndex libIndex = middleSchoolSyncIndex.
									getLibIndexByAddr(
											childLibs.getAddrQuestionIDIndex()
											);
		
		if(null == libIndex){
			log(3, " Error :  libIndex = "  + libIndex);
		}
		
		//二分法查找
		int nMix = 0;
		// A missing LibIndex gives nMax -1, so the search ends at once with -1.
		int nMax = ( (null == libIndex) ? -1 : libIndex.getCount() - 1) ;
		if( nMix > nMax ){
			return nIdResult;
		}
		
		int nMiddle = 0;
		
		QuestionIDContent questionIDContent = null;
		
		while(true){
			
			if(nMix > nMax){
				break;
			}
			
			// For example, with 5 entries the range 0..4 probes 2; if that ID sorts below the
			// target, the range becomes 3..4 and the next probe is 3.
			nMiddle = ( nMax + nMix ) / 2;
			
			questionIDContent =
					middleSchoolSyncIndex.
							getQuestionIDContentByAddr( libIndex.getIndex(nMiddle) 
										);
			
			if(null == questionIDContent){
				break;
			}
			
			int nCompare = 
					questionIDContent.getID()
										.compareTo( questionID );
			
			if( 0==nCompare ){
				nIdResult = questionIDContent.getIndex();
				break;
			}else if( nCompare < 0){
				//后半段查找
				nMix = nMiddle + 1;
			}else{
				nMax = nMiddle - 1;
			}
			
		}
		
		return nIdResult;
	}
	
	/**
	 * 判断是否是指定年级或低年级
	 * @param g
	 * @return
	 */
	protected final boolean isGradeValid(Integer g) {
		
		//只有英语 判断年级
		if(! "英语".equalsIgnoreCase(subject) ){
			return true;
		}
		
		// For that one subject, a question grade is rejected only when the class grade is third or
		// fourth and the question grade is 5 or 6. Null grades, values outside 1 to 6 and every
		// other class grade pass, e.g. question grade 5 in a fifth-grade class passes.
		if(null != g){
			if( g < 1 || g > 6){
				return true;
			}
			
			if("三年级".equalsIgnoreCase(grade)
					|| "四年级".equalsIgnoreCase(grade) ){
				
				return (g == 1 || g == 2 || g == 3 || g == 4 );
				
			}else if( "五年级".equalsIgnoreCase(grade) 
					|| "六年级".equalsIgnoreCase(grade)){
				
				return true;
			}
		}//end if
		
		return true;
	}
	
	/**
	 * 创建一个随机数组
	 * @param nCount
	 */
	protected static int[] createRandomArray(int nCount) {
		
		// Returns null for a non-positive count. It starts from the identity 0..n-1 and makes n
		// swaps of two random positions, which may be the same position, e.g. with n = 3 a swap of
		// 0 and 2 turns {0,1,2} into {2,1,0}; the result is always a permutation of 0..n-1.
		int[] arrayResult = null;
		
		if(nCount > 0){
			
			Random random = new Random();
			
			//开辟随机数组
			arrayResult = new int[nCount];
			
			//填充数组
			for(int i = 0 ; i < nCount ;i++){
				arrayResult[i] = (i);
			}
			
			//多次交换
			int nIndexP = 0;
			int nIndexQ = 0;
			int nTmp = 0;
			
			for(int j = 0; j < nCount ; j++){
				
				nIndexP = random.nextInt( nCount );
				
				nIndexQ = random.nextInt( nCount );
				
				nTmp = arrayResult[ nIndexP ];
				
				arrayResult[ nIndexP ] = 
						arrayResult[ nIndexQ ];
				
				arrayResult[ nIndexQ] = nTmp;
			}

		}
		
		return arrayResult;
	}

	/**
	 * 是否是选择题
	 * @param nType
	 * @return
	 */
	protected boolean isChoice(final int nType) {
		
		// Types 1, 2 and 3 count as choice; getQuestion uses this to place them first in the track
		// list.
		return 
		(1 == nType) 
		|| (3 == nType) 
		|| (2 == nType);
	}
	
	/**
	 * 产生一个QuestionTrack
	 * @param paperData
	 * @param nIndex
	 * @return
	 */
	protected QuestionTrack createQuestionTrack(PaperData paperData, int nIndex) {

		// Copies one question's subjective flag, grade, level and type from the paper into a
		// track, so the selection passes can filter without the paper; returns null for an index
		// outside the paper.
		QuestionTrack qt = null;
		
		if(nIndex >= 0 && nIndex < paperData.getCount() ){
			qt = new  QuestionTrack();
			
			qt.setIndex(nIndex);
			qt.setSubjective(
					paperData.isSubjective(nIndex)
					);
			qt.setGrade(
					paperData.getGrad(nIndex)
					);
			qt.setLevel(
					paperData.getLevel(nIndex)
					);
			qt.setType(
					paperData.getType(nIndex)
					);
		}
		
		return qt;
	}
	


	/**
	 * All output goes under one tag; the one-argument form uses level 1, and the error messages in
	 * this class use level 3.
	 */
	protected void log(int nLevel ,String msg){
		PrintLog.printLog(  "DiagnosisQuestion"   , msg,nLevel);
	}
	
	protected void log(String msg){
		
		log( 1 ,  msg);
	}
}
