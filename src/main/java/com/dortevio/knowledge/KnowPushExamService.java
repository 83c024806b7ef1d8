/*
 * Runs as a started background service that pushes one study recommendation, either a worked
 * example or a "yzt" question, to a remote recommend service for a knowledge point, then stops
 * itself. onStartCommand binds the remote service, reads the push parameters from the intent and
 * starts an asynchronous package search. The search result reaches mHandler, which opens the
 * knowledge and media engines and calls pushItemData, either at once or, when the bind is still
 * connecting, from onServiceConnected. Each successful push writes a row to the local "push"
 * table, which keeps the same knowledge from being pushed twice on one day and stores the question
 * number to resume from.
 */
package com.dortevio.knowledge;

import android.app.Service;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.database.Cursor;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;

import com.dortevio.Recommend.monitor.EssenceJsonData;
import com.dortevio.Recommend.monitor.IRecommendAidlService;
import com.dortevio.knowledge.database.PushExamDb;
import com.dortevio.knowledge.engine.KnowledgeEngine;
import com.dortevio.knowledge.engine.KnowledgeMediaEngine;
import com.dortevio.knowledge.push.PushExamUtils;
import com.dortevio.knowledge.tools.FindPackage;

import java.util.ArrayList;

@Deprecated
public class KnowPushExamService extends Service {
	/**
	 * Message id used to hand the FindPackage result to mHandler, so engine setup and the push run
	 * inside the handler.
	 */
	private static final int MSG_FINDPACK = 0;

	/**
	 * Arguments saved after a push for savePushExamDataToDb: str is a knowledge id when type is 0
	 * and a name when type is 1, and qtype is 0 for an example or 1 for a yzt question.
	 */
	public class PushData {
		public String str;
		public int type;
		public int qtype;
	}

	/**
	 * Result of examMark: the chosen knowledge name and its mark (1, 2 or 0).
	 */
	public class MarkInfo {
		public String kname;
		public int mark;
	}

	/**
	 * Taken from the "pushexamtype" extra: -1 pushes nothing, 0 takes the single-knowledge path in
	 * pushItemData, and 1 to 4 take the list path.
	 */
	private int mPushExamType = -1;

	private String mSub = null;

	private String mStage = null;

	private String mKid = null;

	private String mKname = null;

	/**
	 * The "pushtype" extra for the single path: 0 picks an example, 1 picks a yzt question.
	 */
	private int mType = -1;
	private int mMark = -1;

	/**
	 * When both lists are given, pushItemData uses mKidList and ignores mKnameList.
	 */
	private ArrayList<String> mKidList = null;

	private ArrayList<String> mKnameList = null;

	/**
	 * Engine handles for the subject; they stay -1 until the package opens, and most lookups below
	 * give up or fall back to empty values while they are negative.
	 */
	private int mHandle = -1;
	private int mMediaHandle = -1;

	/**
	 * Package paths copied into the essence JSON; mPackPath is also passed to
	 * PushExamUtils.getQuestionNo.
	 */
	private String mPackPath = null;
	private String mMediaPackPath = null;

	private IRecommendAidlService mPinfoService = null;

	/**
	 * mBound records whether bindService succeeded; mPushPending marks a push deferred until the
	 * connection arrives.
	 */
	private boolean mBound = false;
	private boolean mPushPending = false;

	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_FINDPACK:
				// Index 0 holds the knowledge package path and index 1 the media package path.
				String[] packlist = (String[]) msg.obj;
				if (packlist != null && packlist.length > 0) {
					if (!TextUtils.isEmpty(packlist[0])) {
						Log.v("justin", "pack : " + packlist[0]);
						mPackPath = packlist[0];
						// 初始化引擎
						int val = KnowledgeEngine.initPackage(packlist[0]);
						// A negative init result leaves the handle at -1, so later lookups skip
						// the engine.
						if (val >= 0) {
							mHandle = KnowledgeEngine.getHandleIndex(mSub);
						} else {
							mHandle = -1;
						}

					}

					if (!TextUtils.isEmpty(packlist[1])) {
						Log.v("justin", "media pack : " + packlist[1]);
						mMediaPackPath = packlist[1];
						// 初始化引擎
						int val = KnowledgeMediaEngine.initPackage(packlist[1]);
						if (val >= 0) {
							mMediaHandle = KnowledgeMediaEngine
									.getHandleIndex(mSub);
						} else {
							mMediaHandle = -1;
						}

					}

					Log.v("justin", "mHandle : " + mHandle + " mMediaHandle : "
							+ mMediaHandle);
				}

				// The bind succeeded but is not connected yet, so the push is deferred; break
				// leaves the service running until onServiceConnected performs pushItemData and
				// stopSelf.
				if (mBound && mPinfoService == null) {
					mPushPending = true;
					break;
				}
				pushItemData();

				// Stopping triggers onDestroy, which unbinds and may release the engines.
				stopSelf();
				break;
			}
		}
	};

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// The recommend service is bound on every start. When the bind succeeds, the push waits
		// for onServiceConnected. If it fails, mPinfoService stays null and newAddOneRecommend is
		// skipped, but the push row is still written to the database.
		Intent it = new Intent("com.dortevio.pinfo.service.ACTION_RECOMMEND_SERVICE");
		it.setPackage("com.dortevio.pinfo");
		boolean bindflag = bindService(it, mConnection,
				Context.BIND_AUTO_CREATE);
		Log.v("justin", "bindflag111 : " + bindflag);
		mBound = bindflag;
		// With a null intent nothing is read and no package search starts, so the handler never
		// runs for that start.
		if (intent != null) {
			mPushExamType = intent.getIntExtra("pushexamtype", -1);
			mSub = intent.getStringExtra("subject");
			mStage = intent.getStringExtra("stage");
			mKid = intent.getStringExtra("kid");
			mKname = intent.getStringExtra("kname");
			mType = intent.getIntExtra("pushtype", -1);
			mMark = intent.getIntExtra("videomark", -1);
			mKidList = intent.getStringArrayListExtra("kidlist");
			mKnameList = intent.getStringArrayListExtra("knamelist");
			Log.v("justin", "mPushExamType : " + mPushExamType + " mSub : "
					+ mSub + " mStage : " + mStage);
			Log.v("justin", "mKid : " + mKid + " mKname : " + mKname
					+ " mType : " + mType + " mark : " + mMark);

			// Subject and stage are trimmed because they act as keys for the engine handle and the
			// subject and stage indexes.
			if (!TextUtils.isEmpty(mSub)) {
				mSub = mSub.trim();
			}
			if (!TextUtils.isEmpty(mStage)) {
				mStage = mStage.trim();
			}
			String learnstage = "";
			// Without a stage extra, the user's study phase is turned into stage text for the
			// package search only; mStage stays empty, and Integer.parseInt throws if
			// userstudyphase is not numeric.
			if(TextUtils.isEmpty(mStage)){
				Utils.UserInfo ui=Utils.getUserInfo(KnowPushExamService.this);
			    learnstage = Utils.getXueDuanText(KnowPushExamService.this,
						Integer.parseInt(ui.userstudyphase));
			}else{
				learnstage = mStage;
			}
			FindPackage fp = new FindPackage();
			// The callback does no work itself; it posts the package list to mHandler.
			fp.setFindPackage(new FindPackage.Findpackend() {

				@Override
				public void findPackageEnd(String[] packagelist) {
					Message ms = new Message();
					ms.what = MSG_FINDPACK;
					ms.obj = packagelist;
					mHandler.sendMessage(ms);
				}
			});
			fp.getPackList(KnowPushExamService.this, mSub, learnstage);

		}

		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		unbindService(mConnection);

		// Engines are released only when Utils.isKnowRunning returns false, and only for handles
		// that were obtained.
		if (!Utils.isKnowRunning(KnowPushExamService.this)) {
			if (mHandle >= 0) {
				KnowledgeEngine.destoryEngine(mHandle);
			}
			if (mMediaHandle >= 0) {
				KnowledgeMediaEngine.destoryEngine(mMediaHandle);
			}
		}

	}

	/**
	 * Returns true when a row for this user, knowledge id, subject index and stage index already
	 * carries today's date, so the caller skips the push; it also returns true when there is no
	 * engine handle or the id cannot be resolved, which blocks those pushes too. For type 0 kp is
	 * already an id; for type 1 it is a name resolved through the engine.
	 */
	private boolean isRepeatPush(String kp, int type) {
		if (mHandle < 0) {
			return true;
		}
		boolean flag = false;
		Utils.UserInfo ui = Utils.getUserInfo(KnowPushExamService.this);
		String selection = "userid=? and knowledgeid=? and ptime=? and subject=? and sp=?";
		String strId = null;
		if (type == 0) {
			strId = kp;
		} else if (type == 1) {
			KnowledgeEngine.Knowledge_attr ka = null;
			if (mHandle >= 0) {
				ka = KnowledgeEngine.getKnowledgeAttr(mHandle, kp, 0);
			}
			if (ka != null) {
				strId = ka.pKnowledgeId;
			} else {
				strId = "";
			}
		}

		if (TextUtils.isEmpty(strId)) {
			return true;
		}

		int subindex = Utils.getSubjectIndex(KnowPushExamService.this, mSub);
		int stageindex = Utils.getXueDuanIndex(KnowPushExamService.this, mStage);
		String[] selectionArgs = { ui.userid, strId,
				Utils.getDateOfToday(), String.valueOf(subindex),
				String.valueOf(stageindex) };

		PushExamDb ped = new PushExamDb(KnowPushExamService.this);

		Cursor c = ped.getReadableDatabase().query("push",
				null, selection, selectionArgs, null, null, null);
		if (c != null) {
			if (c.getCount() > 0) {
				flag = true;
			}
		}

		if (c != null) {
			c.close();
		}
		ped.close();
		Log.v("justin", "isRepeatPush : " + flag);
		return flag;
	}

	/**
	 * Saves the next question number for this knowledge, updating the existing row or inserting a
	 * new one. The number is the stored value plus one and wraps to zero at the end: with 5
	 * questions, a stored 2 becomes 3, a stored 4 gives no >= count, so no is -1 and 0 is saved,
	 * and no row gives -1 and saves 0. Only the column for questiontype changes, and ptime is set
	 * to today for isRepeatPush.
	 */
	private void savePushExamDataToDb(String kstr, int type, int questiontype) {
		if (TextUtils.isEmpty(kstr)) {
			return;
		}

		int no = getQuestionNo(mHandle, kstr, type, questiontype);
		int count = getQuestionCount(mHandle, kstr, type, questiontype);
		if (no >= count) {
			no = -1;
		}
		Utils.UserInfo ui = Utils.getUserInfo(KnowPushExamService.this);
		ContentValues cv = new ContentValues();
		if (questiontype == 0) {
			cv.put("pexamno", no + 1);
		} else if (questiontype == 1) {
			cv.put("pyztno", no + 1);
		}
		cv.put("ptime", Utils.getDateOfToday());
		cv.put("userid", ui.userid);
		// The lookup ignores the date, so each user, knowledge, subject and stage keeps one row
		// that is updated on later days.
		String selection = "userid=? and knowledgeid=? and subject=? and sp=?";
		String strId = null;
		if (type == 1) {
			KnowledgeEngine.Knowledge_attr ka = null;
			if (mHandle >= 0) {
				ka = KnowledgeEngine.getKnowledgeAttr(mHandle, kstr, 0);
			}
			if (ka != null) {
				strId = ka.pKnowledgeId;
			} else {
				strId = "";
			}

		} else if (type == 0) {
			strId = kstr;
		}

		cv.put("knowledgeid", strId);
		int subindex = Utils.getSubjectIndex(KnowPushExamService.this, mSub);
		int stageindex = Utils.getXueDuanIndex(KnowPushExamService.this, mStage);
		cv.put("subject", subindex);
		cv.put("sp", stageindex);
		String[] selectionArgs = { ui.userid, strId, String.valueOf(subindex),
				String.valueOf(stageindex) };
		PushExamDb ped = new PushExamDb(KnowPushExamService.this);

		Cursor c = ped.getReadableDatabase().query("push",
				null, selection, selectionArgs, null, null, null);

		if (c != null && c.getCount() > 0) {
			ped.getWritableDatabase().update("push", cv,
					selection, selectionArgs);
		} else {
			// A new row is not inserted when the knowledge id could not be resolved.
			if (!TextUtils.isEmpty(strId)) {
				ped.getWritableDatabase().insert("push",
						null, cv);
			}
		}

		if (c != null) {
			c.close();
		}
		ped.close();

	}

	/**
	 * Returns the stored pexamno (questype 0) or pyztno (questype 1) from the first matching row;
	 * it returns -1 when kstr is empty, no row matches or questype is neither value.
	 */
	private int getQuestionNo(int handle, String kstr, int type, int questype) {
		Log.v("justin", "getQuestionNo handle : " + handle + " kstr : " + kstr
				+ " type : " + type);
		if (TextUtils.isEmpty(kstr)) {
			return -1;
		}
		int no = -1;
		Utils.UserInfo ui = Utils.getUserInfo(KnowPushExamService.this);
		String selection = "userid=? and knowledgeid=? and subject=? and sp=?";
		String strId = null;
		KnowledgeEngine.Knowledge_attr ka = null;
		if (type == 1) {
			if (handle >= 0) {
				ka = KnowledgeEngine.getKnowledgeAttr(handle, kstr, 0);
			}
			if (ka != null) {
				strId = ka.pKnowledgeId;
			} else {
				strId = "";
			}
		} else if (type == 0) {
			strId = kstr;
		}
		Log.v("justin", "getQuestionNo id : " + strId);

		int subindex = Utils.getSubjectIndex(KnowPushExamService.this, mSub);
		int stageindex = Utils.getXueDuanIndex(KnowPushExamService.this, mStage);
		String[] selectionArgs = { ui.userid, strId, String.valueOf(subindex),
				String.valueOf(stageindex) };
		PushExamDb ped = new PushExamDb(KnowPushExamService.this);

		Cursor c = ped.getReadableDatabase().query("push",
				null, selection, selectionArgs, null, null, null);
		if (c != null) {
			if (c.getCount() > 0) {
				if (c.moveToNext()) {
					if (questype != -1) {
						if (questype == 0) {
							int examindex = c.getColumnIndex("pexamno");
							no = c.getInt(examindex);
							Log.v("justin", "getQuestionNo exam no : "
									+ examindex);
						} else if (questype == 1) {
							int yztindex = c.getColumnIndex("pyztno");
							no = c.getInt(yztindex);
							Log.v("justin", "getQuestionNo yzt no : " + yztindex);
						}

					}
				}
			} else {
				no = -1;
			}
		}
		if (c != null) {
			c.close();
		}
		ped.close();
		Log.v("justin", "getQuestionNo no : " + no);
		return no;
	}

	/**
	 * Returns how many questions of the given kind a knowledge point has, or 0 when none are
	 * found. For examples it walks the knowledge's catalog to the entry whose text equals
	 * R.string.example, follows it to its page index and reads nExampleCount from a page marked
	 * 0x53. For yzt it counts the exam list found by id or by name.
	 */
	private int getQuestionCount(int handle, String kstr, int type, int questype) {
		if (TextUtils.isEmpty(kstr)) {
			return 0;
		}

		if (questype == 0) {
			KnowledgeEngine.Knowledge_attr ka = null;
			if (type == 0) {
				ka = KnowledgeEngine.getKnowledgeAttrById(handle, kstr);
			} else if (type == 1) {
				ka = KnowledgeEngine.getKnowledgeAttr(handle, kstr, 0);
			}
			if (ka != null) {
				KnowledgeEngine.CatalogIndexInfo ci = KnowledgeEngine.getCatalogIndexInfo_1(
						handle, ka.nCatalogInfoAddr);
				if (ci != null) {
					int size = ci.nCatalogNum;
					for (int i = 0; i < size; i++) {
						KnowledgeEngine.CatalogInfo cat = ci.pCatalogInfoList[i];
						if (cat != null) {
							KnowledgeEngine.CatalogContentInfo cc = KnowledgeEngine
									.getCatalogContent(handle,
											cat.nCatalogContentAddr);
							if (cc != null) {
								if (cc.pCatalogContent.equals(getResources()
										.getString(R.string.example))) {
									int pageAddr = cat.nNextInfoAddr;
									KnowledgeEngine.Knowledge_PageIndex kp = KnowledgeEngine
											.getPageIndex(handle, pageAddr);
									// Only a page index with this mark is read as a page that
									// holds the example count.
									if (kp != null && kp.pageMark == 0x53) {
										KnowledgeEngine.Knowledge_PageInfo_53 page = KnowledgeEngine
												.getPageInfo_53(handle,
														kp.nPageInfoAddr);
										if (page != null) {
											return page.nExampleCount;
										}
									}
								}
							}
						}
					}
				}
			}
		} else if (questype == 1) {
			ArrayList<KnowledgeEngine.TtExamInfo> telist = null;
			if (type == 0) {
				telist = KnowledgeEngine.getYztExamInfoListById(handle, kstr);
			} else if (type == 1) {
				telist = KnowledgeEngine.getYztExamInfoListByName(handle, kstr);
			}

			if (telist != null) {
				return telist.size();
			}
		}
		return 0;
	}
	
	
	/**
	 * Holds the AIDL proxy while connected and runs a push that the handler deferred.
	 */
	private ServiceConnection mConnection = new ServiceConnection() {
		@Override
		public void onServiceDisconnected(ComponentName name) {
			mPinfoService = null;
		}

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			mPinfoService = IRecommendAidlService.Stub.asInterface(service);
			if (mPushPending) {
				mPushPending = false;
				pushItemData();
				stopSelf();
			}
		}
	};

	/**
	 * Type 0 pushes the single knowledge point from the intent using mType. Types 1 to 4 search
	 * the id or name list: first for a yzt question, then for an example.
	 */
	protected void pushItemData() {
		if (mPushExamType == -1) {
			return;
		}

		if (mPushExamType == 0) {
			EssenceJsonData ed = null;
			Utils.UserInfo ui = Utils.getUserInfo(KnowPushExamService.this);

			// Fixed request fields; src_type and essence_type follow mType, 16 and "1" for an
			// example, 17 and "3" for yzt.
			String type = "2";
			String shijiancu = "";
			String date = Utils.getExactDateOfToday();
			String uid = ui.userid;
			String edu_stage = String.valueOf(Utils.getXueDuanIndex(this, mStage));
			String grade_id = "";
			String src_type = "";
			if (mType == 0) {
				src_type = "16";
			} else if (mType == 1) {
				src_type = "17";
			}

			String from_id = "1";
			String to_id = "14";
			// The id is derived again from mKname through the engine, replacing the "kid" extra,
			// and is empty without an engine.
			if (mHandle >= 0) {
				KnowledgeEngine.Knowledge_attr ka = KnowledgeEngine.getKnowledgeAttr(mHandle,
						mKname, 0);
				if (ka != null) {
					mKid = ka.pKnowledgeId;
				} else {
					mKid = "";
				}
			} else {
				mKid = "";
			}

			String unique_flag = mKid;
			String subject = String.valueOf(Utils.getSubjectIndex(this, mSub));
			String other_data = "";
			String essence_flag = "1";
			String essence_type = "";
			if (mType == 0) {
				essence_type = "1";
			} else if (mType == 1) {
				essence_type = "3";
			}
			String essence_data = "";
			ed = new EssenceJsonData();
			ed.title = "";
			// The question number is one past what PushExamUtils reports and falls back to 0 when
			// it is out of range. With 5 examples and a reported 4 it becomes 5 and wraps to 0.
			// unique_flag then adds the number to the id, so "K1" and 3 give "K13".
			if (!isRepeatPush(mKname, 1)) {
				int nQno = PushExamUtils.getQuestionNo(this, mPackPath, mSub,
						mStage, mKname, mType) + 1;
				if (mType == 0) {
					ed.from = "\u7ecf\u5178\u4f8b\u9898";
					if (mHandle < 0) {
						ed.title = "";
					} else {
						int nExamCount = PushExamUtils.getExamTotleCount(this,
								mHandle, mKname);
						// Without examples examno stays empty, and isPushExamOrYzt then rejects
						// the push.
						if (nExamCount <= 0) {
							ed.title = "";
							ed.examno = "";
						} else {
							if (nQno >= nExamCount || nQno < 0) {
								nQno = 0;
							}
							ed.title = "";
							ed.examno = String.valueOf(nQno);
							unique_flag = mKid + ed.examno;
						}
					}

				} else if (mType == 1) {
					ed.from = "\u538b\u8f74\u9898";
					if (mHandle < 0) {
						ed.title = "";
					} else {
						ArrayList<KnowledgeEngine.TtExamInfo> telist = KnowledgeEngine
								.getYztExamInfoListByName(mHandle, mKname);
						if (telist == null || telist.isEmpty()) {
							ed.title = "";
							ed.yztno = "";
						} else {
							if (nQno >= telist.size() || nQno < 0) {
								nQno = 0;
							}
							ed.title = "";
							ed.yztno = String.valueOf(nQno);
							unique_flag = mKid + ed.yztno;
						}
					}

				}
			}
			ed.knowledge = mKname;
			ed.difficulty = "";
			ed.studypeoplenum = "";
			ed.src_id = "";
			ed.it_action = "com.dortevio.knowledge.action.knowpushexam";
			ed.subject = mSub;
			ed.stage = mStage;
			ed.pack = mPackPath == null ? "" : mPackPath;
			ed.mediapack = mMediaPackPath == null ? "" : mMediaPackPath;
			ed.kname = mKname;
			ed.kid = mKid;
			ed.pushtype = String.valueOf(mType);
			// The JSON is built even for a repeat; the checks below decide whether anything is
			// sent.
			essence_data = ed.writeToJson().toString();

			String ext_data = "";
			if (!isRepeatPush(mKname, 1)) {
				if (isPushExamOrYzt(mType, ed)) {
					try {
						Log.v("justin",
								"know knowpushexam addOneRecommendEx before");
						// Without a connected service the remote call is skipped, but the database
						// row is still written below.
						if (mPinfoService != null) {
							mPinfoService.newAddOneRecommend(type, shijiancu,
									date, uid, edu_stage, grade_id, src_type,
									from_id, to_id, unique_flag, subject,
									other_data, essence_flag, essence_type,
									essence_data, ext_data);
						}
						
						Log.v("justin",
								"know knowpushexam addOneRecommendEx after");
					} catch (RemoteException e) {
						e.printStackTrace();
					}

					savePushExamDataToDb(mKname, 1, mType);
				}

			}
		} else if (mPushExamType == 1 || mPushExamType == 2
				|| mPushExamType == 3 || mPushExamType == 4) {
			// The chosen entry is null when no entry has yzt; pushExamData then falls back to an
			// example.
			if (mKidList != null) {
				String strId = hasyzt(mKidList, 0);
				pushExamData(strId, 0);
			} else if (mKnameList != null) {
				String strName = hasyzt(mKnameList, 1);
				pushExamData(strName, 1);
			}
		}

	}

	/**
	 * Accepts a push only when type is not negative and, for type 0 or 1, the matching question
	 * number parses as an int; an empty examno or yztno fails, and any other non-negative type
	 * passes.
	 */
	private boolean isPushExamOrYzt(int type, EssenceJsonData ed) {
		if (type < 0) {
			return false;
		}

		if (type == 0) {
			String strExam = ed.examno;
			try {
				int n = Integer.parseInt(strExam);
			} catch (Exception e) {
				return false;
			}
		} else if (type == 1) {
			String strYzt = ed.yztno;
			try {
				int n = Integer.parseInt(strYzt);
			} catch (Exception e) {
				return false;
			}
		}

		return true;
	}

	/**
	 * Returns the first non-empty entry for which the engine reports yzt, looked up trimmed but
	 * returned as given; it returns null when no handle exists or no entry matches.
	 */
	private String hasyzt(ArrayList<String> list, int type) {
		if (mHandle < 0) {
			return null;
		}
		String strTemp = null;
		boolean hasyzt = false;
		for (String str : list) {
			if (TextUtils.isEmpty(str)) {
				continue;
			}
			if (type == 0) {
				hasyzt = KnowledgeEngine.hasYztById(mHandle, str == null ? null
						: str.trim());
			} else if (type == 1) {
				hasyzt = KnowledgeEngine.hasYztByName(mHandle,
						str == null ? null : str.trim());
			}
			if (hasyzt) {
				strTemp = str;
				break;
			}
		}

		return strTemp;
	}

	/**
	 * Pushes a yzt question for str when it is non-empty. Otherwise it falls back to an example
	 * knowledge point chosen by examMark from the same list. It overwrites mKid and mKname with
	 * the resolved pair. A push goes out only when isPush is still true and the question number
	 * passes isPushExamOrYzt.
	 */
	private void pushExamData(String str, int type) {
		boolean isPush = false;
		EssenceJsonData ed = null;

		Utils.UserInfo ui = Utils.getUserInfo(KnowPushExamService.this);

		String ptype = "2";
		String shijiancu = "";
		String date = Utils.getExactDateOfToday();
		String userid = ui.userid;
		String edu_stage = String.valueOf(Utils.getXueDuanIndex(this, mStage));
		String grade_id = "";
		String src_type = "";

		String from_id = "1";
		String to_id = "14";
		if (!TextUtils.isEmpty(str)) {
			KnowledgeEngine.Knowledge_attr ka;
			if (type == 0) {
				if (mHandle < 0) {
					mKid = str;
					mKname = "";
				} else {
					ka = KnowledgeEngine.getKnowledgeAttrById(mHandle, str);
					mKid = str;
					if (ka != null) {
						mKname = ka.pKnowledgeName;
					} else {
						mKname = "";
					}
				}
			} else if (type == 1) {
				if (mHandle < 0) {
					mKid = "";
					mKname = str;
				} else {
					ka = KnowledgeEngine.getKnowledgeAttr(mHandle, str, 0);
					if (ka != null) {
						mKid = ka.pKnowledgeId;
					} else {
						mKid = "";
					}
					mKname = str;
				}
			}
		} else {
			mKname = "";
			mKid = "";
		}

		String unique_flag = mKid;
		String subject = String.valueOf(Utils.getSubjectIndex(this, mSub));
		String other_data = "";
		String essence_flag = "1";
		String essence_type = "";


		String essence_data = "";
		ed = new EssenceJsonData();
		ed.title = "";
		ed.difficulty = "";
		ed.studypeoplenum = "";
		ed.src_id = "";
		ed.it_action = "com.dortevio.knowledge.action.knowpushexam";
		ed.subject = mSub;
		ed.stage = mStage;
		ed.pack = mPackPath == null ? "" : mPackPath;
		ed.mediapack = mMediaPackPath == null ? "" : mMediaPackPath;
		ed.kid = mKid;
		PushData pd = new PushData();
		// An id (type 0) needs an engine record to be pushable; a name (type 1) is pushable as
		// given.
		if (!TextUtils.isEmpty(str)) {
			if (type == 0) {
				if (mHandle >= 0) {
					KnowledgeEngine.Knowledge_attr ka = KnowledgeEngine.getKnowledgeAttrById(mHandle, str);
					if (ka != null) {
						ed.knowledge = ka.pKnowledgeName;
						ed.kname = ka.pKnowledgeName;
						Log.v("justin", "kname : " + ka.pKnowledgeName
								+ " id : " + str);
						isPush = true;

						pd.str = str;
						pd.type = type;
						pd.qtype = 1;

					}
				}
			} else if (type == 1) {
				ed.knowledge = str;
				ed.kname = str;

				pd.str = str;
				pd.type = type;
				pd.qtype = 1;
				isPush = true;
			}

			src_type = "17";
			essence_type = "3";

			ed.pushtype = "1";
			ed.from = "\u538b\u8f74\u9898";

			// The same-day repeat check uses str and type as passed in.
			if (isRepeatPush(str, type)) {
				isPush = false;
			} else {
				if (mHandle < 0) {
					ed.title = "";
				} else {
					int nQno = PushExamUtils.getQuestionNo(this, mPackPath,
							mSub, mStage, ed.kname, 1) + 1;
					ArrayList<KnowledgeEngine.TtExamInfo> telist = KnowledgeEngine
							.getYztExamInfoListByName(mHandle, ed.kname);
					if (telist == null || telist.isEmpty()) {
						ed.title = "";
						ed.yztno = "";
					} else {
						if (nQno >= telist.size() || nQno < 0) {
							nQno = 0;
						}
						ed.title = "";
						ed.yztno = String.valueOf(nQno);
						unique_flag = mKid + ed.yztno;
					}
				}
			}

		} else {
			// No yzt entry was found, so examMark picks an example knowledge point; pd.type is 1
			// because the result is a name.
			MarkInfo mi = examMark(type);

			if (mi != null) {
				isPush = true;
				ed.knowledge = mi.kname;
				ed.kname = mi.kname;

				src_type = "16";
				essence_type = "1";

				ed.pushtype = "0";
				ed.from = "\u7ecf\u5178\u4f8b\u9898";

				pd.str = mi.kname;
				pd.type = 1;
				pd.qtype = 0;

				Log.v("justin", "mark  : " + mi.mark + " kname : " + mi.kname);

				if (isRepeatPush(mi.kname, 1)) {
					isPush = false;
				} else {
					if (mHandle < 0) {
						ed.title = "";
					} else {
						int nQno = PushExamUtils.getQuestionNo(this, mPackPath,
								mSub, mStage, ed.kname, 0) + 1;
						int nExamCount = PushExamUtils.getExamTotleCount(this,
								mHandle, ed.kname);
						if (nExamCount <= 0) {
							ed.title = "";
							ed.examno = "";
						} else {
							if (nQno >= nExamCount || nQno < 0) {
								nQno = 0;
							}
							ed.title = "";
							ed.examno = String.valueOf(nQno);
							unique_flag = mKid + ed.examno;
						}
					}
				}
			}

		}

		essence_data = ed.writeToJson().toString();

		String ext_data = "";
		// If neither branch set pushtype, parsing fails, pushtype stays -1 and isPush is false
		// anyway.
		int pushtype = -1;
		try {
			pushtype = Integer.parseInt(ed.pushtype);
		} catch (Exception e) {

		}

		if (isPush) {
			if (isPushExamOrYzt(pushtype, ed)) {
				try {
					Log.v("justin", "sync knowpushexam addOneRecommendEx before");
					if (mPinfoService != null) {
						mPinfoService.newAddOneRecommend(ptype, shijiancu, date,
								userid, edu_stage, grade_id, src_type, from_id,
								to_id, unique_flag, subject, other_data,
								essence_flag, essence_type, essence_data, ext_data);
					}
					
					
					Log.v("justin",
							"sync knowpushexam addOneRecommendEx after");
				} catch (RemoteException e) {
					e.printStackTrace();
				}

				// The row is saved after the remote call whether or not the call ran or threw.
				savePushExamDataToDb(pd.str, pd.type, pd.qtype);
			}
		}

	}

	/**
	 * Chooses the knowledge point for an example push from the list that matches type, which must
	 * be non-null. The first entry with mark 1 is returned at once; otherwise the first entry with
	 * mark 2 wins; otherwise the last entry with another mark before any mark 2. Entries without
	 * example info are skipped, and null means nothing qualified. Marks [0,0,2,0] give mark 2 for
	 * the third entry; marks [0,3] give mark 0 for the second.
	 */
	private MarkInfo examMark(int type) {
		if (mHandle < 0) {
			return null;
		}
		MarkInfo mi = new MarkInfo();
		boolean isNormal = false;
		boolean ishg = false;
		if (type == 0) {
			for (String id : mKidList) {
				KnowledgeEngine.Knowledge_attr ka = KnowledgeEngine.getKnowledgeAttrById(
						mHandle, id);
				if (ka != null) {
					Utils.KnowExampleAttr kea = Utils.getPushExampleInfo(
							mHandle, mMediaHandle, ka.pKnowledgeName);
                 if(kea == null){
					  continue;
				}
					if (kea.mark == 1) {
						mi.mark = 1;
						mi.kname = ka.pKnowledgeName;
						Log.v("justin", "mi.mark0  : " + mi.mark + " kname : "
								+ ka.pKnowledgeName + " id : " + id);
						return mi;
					} else {
						// Once a mark-2 entry is found, ishg blocks later entries from replacing
						// its name.
						if (kea.mark == 2 && !ishg) {
							ishg = true;
							mi.kname = ka.pKnowledgeName;
						} else if (!ishg) {
							isNormal = true;
							mi.kname = ka.pKnowledgeName;
						}

					}

				}
			}
		} else if (type == 1) {
			for (String name : mKnameList) {
				Utils.KnowExampleAttr kea = Utils.getPushExampleInfo(mHandle,
						mMediaHandle, name);
                 if(kea == null){
					  continue;
				}
				if (kea.mark == 1) {
					mi.mark = 1;
					mi.kname = name;
					Log.v("justin", "mi.mark1  : " + mi.mark + " kname : "
							+ name);
					return mi;
				} else {
					if (kea.mark == 2 && !ishg) {
						ishg = true;
						mi.kname = name;
					} else if (!ishg) {
						isNormal = true;
						mi.kname = name;
					}
				}
			}
		}

		// Mark 2 ranks above the other marks when no mark-1 entry exists.
		if (ishg) {
			mi.mark = 2;
			Log.v("justin", "mi.mark2  : " + mi.mark + " kname : " + mi.kname);
			return mi;
		}

		if (isNormal) {
			mi.mark = 0;
			Log.v("justin", "mi.mark3  : " + mi.mark + " kname : " + mi.kname);
			return mi;
		}

		return null;
	}
}
