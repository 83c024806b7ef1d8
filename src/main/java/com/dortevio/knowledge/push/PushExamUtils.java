/*
 * Reads exam data for a knowledge point from a package opened through KnowledgeEngine, and reads a
 * per-user record from the local push database. getQuestionNo looks up the stored question number
 * for the user, subject and stage. The other three methods share one walk: knowledge attribute,
 * then catalog index, then the catalog entry whose text equals the example string resource, then
 * its page index, then the page's example list. getExamStemData and getExamData build question
 * objects from that list and order them by the video mark found in each parse text. No state is
 * kept between calls; the last three methods take a handle that the caller obtains, as
 * getQuestionNo does, through initPackage and getHandleIndex.
 */
package com.dortevio.knowledge.push;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import com.dortevio.knowledge.R;
import com.dortevio.knowledge.Utils;
import com.dortevio.knowledge.database.PushExamDb;
import com.dortevio.knowledge.engine.KnowledgeEngine;

import java.util.ArrayList;

public class PushExamUtils {
	/**调用知识库action*/
	public final static String INVOKEACTION = "com.dortevio.know.out.action.knowledge";
    public final static String PINFOSERVICE = "com.dortevio.pinfo.service.ACTION_RECOMMEND_SERVICE";
	/**调用推送试题action-知识库*/
	public final static String PUSHEXAMINVOKEACTION = "com.dortevio.knowledge.action.knowpushexam";
	/**调用在线推送试题action-知识库*/
	public final static String PUSHNETEXAMINVOKEACTION = "com.dortevio.knowledge.action.knownetpushexam";
	/**调用获取题目类别action-知识库*/
	public final static String PUSHGETNETEXAMINVOKEACTION = "com.dortevio.knowledge.action.knowpushexamgetquestion";
	
	/**推送试题action*/
	public final static String PUSH_EXAM_ACTION = "com.dortevio.knowledge.action.pushexam";
	private static final String TAG = PushExamUtils.class.getSimpleName();
	
	/** 根据当前播放课件 获取动态出题记录 
	 * 
	 * @param context
	 * @param packageName
	 * @param subjectName
	 * @param stageName
	 * @param type 0 练习题 ; 1 压轴题
	 * @return
	 */
	public static int getQuestionNo(Context context, String packageName, String subjectName, String stageName, String knvalue, int type) {
		// Returns the pexamno column for type 0, or the pyztno column for type 1, from the first
		// push row that matches the user id, knowledge id, subject index and stage index. Any
		// other type, or no matching row, gives -1. For example, a matching row with pyztno 4 and
		// type 1 returns 4.
		int no = -1;
		Utils.UserInfo ui = Utils.getUserInfo(context);
	
		int handle = -1;
		// initPackage runs before getHandleIndex. If it fails, or the subject has no handle,
		// handle stays -1 and ka stays null, so the query runs with an empty knowledge id.
		int val = KnowledgeEngine.initPackage(packageName);
		if (val >= 0) {
			handle = KnowledgeEngine.getHandleIndex(subjectName);
		}
		
		String selection = "userid=? and knowledgeid=? and subject=? and sp=?";
		KnowledgeEngine.Knowledge_attr ka = null;
		if(handle >= 0)
			ka = KnowledgeEngine.getKnowledgeAttr(handle, knvalue, 0);
		String strId = "";
		if (ka != null)
			strId = ka.pKnowledgeId;
		
		// The subject and stage are stored as indexes rather than names, so the names are
		// converted before they become query arguments.
		int subindex = Utils.getSubjectIndex(context, subjectName);
		int stageindex = Utils.getXueDuanIndex(context,stageName);
		String[] selectionArgs = {ui.userid, strId, String.valueOf(subindex), String.valueOf(stageindex)};
		PushExamDb ped = new PushExamDb(context);
		
		// All columns are fetched; the wanted column's position is then found by name.
		Cursor c = ped.getReadableDatabase().query("push", null, selection, selectionArgs, null, null, null);
		if(c != null && c.getCount() > 0) {
			// Only the first matching row is read, even when several rows match.
			if(c.moveToNext() && type != -1) {
				if(type == 0) {
					int examindex = c.getColumnIndex("pexamno");
					no = c.getInt(examindex);
				} else if(type == 1) {
					int yztindex = c.getColumnIndex("pyztno");
					no = c.getInt(yztindex);
				}
			}
		} else {
			no = -1;
		}
		
		// The cursor and the helper are both closed whether or not a row was found.
		if(c != null)
			c.close();
		ped.close();
		
		return no;
	}
	
	/** 获取习题总数*/
	public static int getExamTotleCount(Context context, int handle, String nameValue) {
		// The catalog is scanned in order. The first entry whose content text equals the example
		// string and whose page index has pageMark 83 decides the result: that page's
		// nExampleCount, or 0 if the page cannot be read. An entry with the example text but a
		// different pageMark is skipped and the scan goes on. If no entry qualifies, the result is
		// 0.
		KnowledgeEngine.Knowledge_attr ka = KnowledgeEngine.getKnowledgeAttr(handle, nameValue, 0);
		if (ka != null) {
			KnowledgeEngine.CatalogIndexInfo ci = KnowledgeEngine.getCatalogIndexInfo_1(handle, ka.nCatalogInfoAddr);
			if (ci != null) {
				int size = ci.nCatalogNum;
				for (int index = 0; index < size; index++) {
					KnowledgeEngine.CatalogInfo cat = ci.pCatalogInfoList[index];
					if (cat != null) {
						KnowledgeEngine.CatalogContentInfo cc = KnowledgeEngine.getCatalogContent(handle,cat.nCatalogContentAddr);
						// The example string is fetched from resources on each iteration and
						// compared with equals, so only an exact text match selects the entry.
						if (cc != null && cc.pCatalogContent.equals(context.getResources().getString(R.string.example))) {
							int pageAddr = cat.nNextInfoAddr;
							KnowledgeEngine.Knowledge_PageIndex kp = KnowledgeEngine.getPageIndex(handle, pageAddr);
							if (kp != null && kp.pageMark == 83) {
								KnowledgeEngine.Knowledge_PageInfo_53 page = KnowledgeEngine.getPageInfo_53(handle, kp.nPageInfoAddr);
								return page != null ? page.nExampleCount : 0;
							} 
						}
					}	
				}
			}		
		}
		return 0;
	}
	
	/** 获取习题Stem */
	public static ArrayList<KnowledgeEngine.NormalQuestion> getExamStemData(Context context, int handle, int mediahandle, String nameValue) {
		// Follows the same catalog walk as getExamTotleCount, but builds one question per example
		// holding only the stem and parse text, then returns the questions ordered by video mark.
		// An unreadable page returns null at once. A page whose ordered list ends up empty lets
		// the scan continue to later catalog entries, and null is returned if none of them yields
		// questions.
		KnowledgeEngine.Knowledge_attr ka = KnowledgeEngine.getKnowledgeAttr(handle, nameValue, 0);
		if (ka != null) {
			KnowledgeEngine.CatalogIndexInfo ci = KnowledgeEngine.getCatalogIndexInfo_1(handle, ka.nCatalogInfoAddr);
			if (ci != null) {
				int size = ci.nCatalogNum;
				for (int index = 0; index < size; index++) {
					KnowledgeEngine.CatalogInfo cat = ci.pCatalogInfoList[index];
					if (cat != null) {
						KnowledgeEngine.CatalogContentInfo cc = KnowledgeEngine.getCatalogContent(handle,cat.nCatalogContentAddr);
						if (cc != null && cc.pCatalogContent.equals(context.getResources().getString(R.string.example))) {
							int pageAddr = cat.nNextInfoAddr;
							KnowledgeEngine.Knowledge_PageIndex kp = KnowledgeEngine.getPageIndex(handle, pageAddr);
							if (kp != null && kp.pageMark == 83) {
								KnowledgeEngine.Knowledge_PageInfo_53 page = KnowledgeEngine.getPageInfo_53(handle, kp.nPageInfoAddr);
								
								ArrayList<KnowledgeEngine.NormalQuestion> mVideoList = new ArrayList<KnowledgeEngine.NormalQuestion>();
								ArrayList<KnowledgeEngine.NormalQuestion> mVideoHdList = new ArrayList<KnowledgeEngine.NormalQuestion>();
								ArrayList<KnowledgeEngine.NormalQuestion> mVideoHgList = new ArrayList<KnowledgeEngine.NormalQuestion>();
								ArrayList<KnowledgeEngine.NormalQuestion> mNotVideoList = new ArrayList<KnowledgeEngine.NormalQuestion>();
								mVideoList.clear();
								mVideoHdList.clear();
								mVideoHgList.clear();
								mNotVideoList.clear();
								if (page == null)
									return null;
								for(int j = 0; j < page.nExampleCount; j++) {
									// A new outer instance is created for each question because
									// NormalQuestion is an inner class and can only be constructed
									// through one.
									KnowledgeEngine ke = new KnowledgeEngine();
									KnowledgeEngine.NormalQuestion nq = ke.new NormalQuestion();
									
									String strStem = "";
									int stemAddr = page.pKnowledgeContentInfo[j].nStemAddr;
									// An address of -1 marks a missing part; the text then stays
									// an empty string rather than null.
									if (stemAddr != -1)
										strStem = KnowledgeEngine.getContent(handle, stemAddr);
									nq.stem = strStem;
									
									String strParse = "";
									int parseAddr = page.pKnowledgeContentInfo[j].nParseAddr;
									if(parseAddr != -1)
										strParse = KnowledgeEngine.getContent(handle, parseAddr);
									nq.parse = strParse;
									
                                    // The mark comes from the parse text looked up with the media
                                    // handle. Marks 1 and 3 go to the first list, 2 and 3 to the
                                    // second, and 0 to the last. Any other mark leaves the
                                    // question out of the result entirely.
                                    int videoMark = Utils.getVideoMarkFromContent(mediahandle, strParse);
                                    
                                    if (videoMark == 3 || videoMark == 1) {
                                        mVideoHdList.add(nq);
                                    }
                                    
                                    if (videoMark == 3 || videoMark == 2) {
                                        mVideoHgList.add(nq);
                                    }
                                    
                                    if (videoMark == 0) {
                                        mNotVideoList.add(nq);
                                    }
								}
								
								// Questions are merged in this order: the first list, then the
								// second list without repeats, then the mark-0 questions. For
								// marks q0=2, q1=0, q2=3 and q3=1 the lists are [q2,q3], [q0,q2]
								// and [q1], which gives [q2,q3,q0,q1].
								if (!mVideoHdList.isEmpty()) {
                                    mVideoList.addAll(mVideoHdList);
                                }
                                
                                if (!mVideoHgList.isEmpty()) {
                                    // A question with mark 3 sits in both lists; the contains
                                    // check keeps it from being added a second time.
                                    for(KnowledgeEngine.NormalQuestion mi : mVideoHgList) {
                                        if (!mVideoList.contains(mi)) {
                                        	mVideoList.add(mi);
                                        }
                                    }
                                }
                                
                                if (!mNotVideoList.isEmpty()) {
                                	mVideoList.addAll(mNotVideoList);
                                }
								
                                if(mVideoList.size() > 0)
                                	return mVideoList;
							} 
						}
					}	
				}
			}		
		}
		return null;
	}
	
	/**获取习题资源*/
	public static ArrayList<KnowledgeEngine.NormalQuestion> getExamData(Context context, int handle, int mediahandle, String nameValue) {
		// Uses the same walk, filtering and video-mark ordering as getExamStemData. Each question
		// also carries title and answer text. Title, stem, answer and parse each get the sound
		// bytes of the media entry named at that part's sound address. A sound is left null when
		// its address is -1, its file name is empty or the media lookup returns null.
		KnowledgeEngine.Knowledge_attr ka = KnowledgeEngine.getKnowledgeAttr(handle, nameValue, 0);
		if (ka != null) {
			KnowledgeEngine.CatalogIndexInfo ci = KnowledgeEngine.getCatalogIndexInfo_1(handle, ka.nCatalogInfoAddr);
			if (ci != null) {
				int size = ci.nCatalogNum;
				for (int index = 0; index < size; index++) {
					KnowledgeEngine.CatalogInfo cat = ci.pCatalogInfoList[index];
					if (cat != null) {
						KnowledgeEngine.CatalogContentInfo cc = KnowledgeEngine.getCatalogContent(handle,cat.nCatalogContentAddr);
						if (cc != null && cc.pCatalogContent.equals(context.getResources().getString(R.string.example))) {
							int pageAddr = cat.nNextInfoAddr;
							KnowledgeEngine.Knowledge_PageIndex kp = KnowledgeEngine.getPageIndex(handle, pageAddr);
							if (kp != null && kp.pageMark == 83) {
								KnowledgeEngine.Knowledge_PageInfo_53 page = KnowledgeEngine.getPageInfo_53(handle, kp.nPageInfoAddr);
								
								ArrayList<KnowledgeEngine.NormalQuestion> mVideoList = new ArrayList<KnowledgeEngine.NormalQuestion>();
								ArrayList<KnowledgeEngine.NormalQuestion> mVideoHdList = new ArrayList<KnowledgeEngine.NormalQuestion>();
								ArrayList<KnowledgeEngine.NormalQuestion> mVideoHgList = new ArrayList<KnowledgeEngine.NormalQuestion>();
								ArrayList<KnowledgeEngine.NormalQuestion> mNotVideoList = new ArrayList<KnowledgeEngine.NormalQuestion>();
								mVideoList.clear();
								mVideoHdList.clear();
								mVideoHgList.clear();
								mNotVideoList.clear();
								if (page == null)
									return null;
								for(int j = 0; j < page.nExampleCount; j++) {
									KnowledgeEngine ke = new KnowledgeEngine();
									KnowledgeEngine.NormalQuestion nq = ke.new NormalQuestion();
									
									int titleAddr = page.pKnowledgeContentInfo[j].nTitleAddr;
									String strTitle = "";
									if(titleAddr != -1)
										strTitle = KnowledgeEngine.getContent(handle, titleAddr);
									
									KnowledgeEngine.Knowledge_Media km = null;
									int titleSoundAddr = page.pKnowledgeContentInfo[j].nTitleSoundAddr;
									if(titleSoundAddr != -1) {
										// The sound address resolves to a file name first; the
										// media data is then looked up by that name, not by the
										// address.
										String sname = KnowledgeEngine.getFileName(handle, titleSoundAddr);
										if(!TextUtils.isEmpty(sname))
											km = KnowledgeEngine.getMediaData(handle, sname);
									}
									nq.title = strTitle;
									nq.titleSound = km == null ? null : km.ptFileData;
									
									String strStem = "";
									int stemAddr = page.pKnowledgeContentInfo[j].nStemAddr;
									if(stemAddr != -1)
										strStem = KnowledgeEngine.getContent(handle, stemAddr);
									
									// km is reset before each part so that a sound found for an
									// earlier part is never reused for a later part that has none.
									km = null;
									int stemSoundAddr = page.pKnowledgeContentInfo[j].nStemSoundAddr;
									if(stemSoundAddr != -1) {
										String sname = KnowledgeEngine.getFileName(handle, stemSoundAddr);
										if(!TextUtils.isEmpty(sname))
											km = KnowledgeEngine.getMediaData(handle, sname);
									}
									nq.stem = strStem;
									nq.stemSound = km == null ? null : km.ptFileData;
									
									String strAnswer = "";
									int answerAddr = page.pKnowledgeContentInfo[j].nAnswerAddr;
									if(answerAddr != -1) 
										strAnswer = KnowledgeEngine.getContent(handle, answerAddr);

									km = null;
									int answerSoundAddr = page.pKnowledgeContentInfo[j].nAnswerSoundAddr;
									if(answerSoundAddr != -1) {
										String sname = KnowledgeEngine.getFileName(handle, answerSoundAddr);
										if(!TextUtils.isEmpty(sname))
											km = KnowledgeEngine.getMediaData(handle, sname);
									}
									nq.answer = strAnswer;
									nq.answerSound = km == null ? null : km.ptFileData;
									
									String strParse = "";
									int parseAddr = page.pKnowledgeContentInfo[j].nParseAddr;
									if(parseAddr != -1)
										strParse = KnowledgeEngine.getContent(handle, parseAddr);
									
									km = null;
									int parseSoundAddr = page.pKnowledgeContentInfo[j].nParseSoundAddr;
									if(parseSoundAddr != -1) {
										String sname = KnowledgeEngine.getFileName(handle, parseSoundAddr);
										if(!TextUtils.isEmpty(sname))
											km = KnowledgeEngine.getMediaData(handle, sname);
									}
									nq.parse = strParse;
									nq.parseSound = km == null ? null : km.ptFileData;
									
									// Ordering depends only on the parse text; the title, stem and
									// answer do not affect the mark.
									int videoMark = Utils.getVideoMarkFromContent(mediahandle, strParse);
                                    
                                    if (videoMark == 3 || videoMark == 1) {
                                        mVideoHdList.add(nq);
                                    }
                                    
                                    if (videoMark == 3 || videoMark == 2) {
                                        mVideoHgList.add(nq);
                                    }
                                    
                                    if (videoMark == 0) {
                                        mNotVideoList.add(nq);
                                    }
								}		
								
								if (!mVideoHdList.isEmpty()) {
                                    mVideoList.addAll(mVideoHdList);
                                }
                                
                                if (!mVideoHgList.isEmpty()) {
                                    for(KnowledgeEngine.NormalQuestion mi : mVideoHgList) {
                                        if (!mVideoList.contains(mi)) {
                                        	mVideoList.add(mi);
                                        }
                                    }
                                }
                                
                                if (!mNotVideoList.isEmpty()) {
                                	mVideoList.addAll(mNotVideoList);
                                }
								
                                if(mVideoList.size() > 0)
                                	return mVideoList;
							} 
						}
					}	
				}
			}		
		}
		return null;
	}
}
