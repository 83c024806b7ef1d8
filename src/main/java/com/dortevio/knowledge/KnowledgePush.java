/*
 * Turns a push request carried by an Intent into recommendation records sent through
 * IRecommendAidlService.newAddOneRecommend, with all the work done inside the constructor.
 * proIntentData first copies the extras into fields. They describe either a single
 * network-classroom knowledge point with ready-made texts (the net extra) or a local list of
 * knowledge ids and names, which is filtered against the last push stored in SharedPreferences.
 * The constructor then resolves the learning stage and decides whether to call proPushData. That
 * method reads each id's mastery degree through the ContentResolver, orders the results into
 * colour buckets, and sends one PushOtherData JSON plus record fields per knowledge point. In the
 * local case, the get*Text and get*Tip helpers supply localized strings chosen by mastery rate and
 * subject.
 */
package com.dortevio.knowledge;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;

import com.dortevio.Recommend.monitor.EssenceJsonData;
import com.dortevio.Recommend.monitor.IRecommendAidlService;
import com.dortevio.Recommend.monitor.PushOtherData;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class KnowledgePush {
	/**
	 * Passed as the SharedPreferences mode; 0 is the value of Context.MODE_PRIVATE.
	 */
	private static final int FINDPACK = 0;
	/**
	 * Preferences file holding the id and time of the last accepted local knowledge id;
	 * proIntentData reads and rewrites it.
	 */
	private static final String KNOWPUSHLAST = "knowpushlast";
	private static final String KNOWPUSHPATH = "knowpushpath";
	/**
	 * Starts as the application-level service in the constructor and is replaced or cleared by
	 * mConnection; every send in proPushData skips the call while it is null.
	 */
	private IRecommendAidlService mPinfoService = null;
	/**
	 * Parallel to mKnameList: entry i of each describes the same knowledge point, which
	 * proPushData relies on when it reads names by loop position. In net mode both lists hold at
	 * most mKid with an empty name.
	 */
	private ArrayList<String> mKidList = null;
	private ArrayList<String> mKnameList = null;
	private String mSub = null;
	private boolean mIsDemoMode = false;
	private boolean mIsFromYouxuebang = false;
	/**
	 * In net mode this is derived from mEs; otherwise it comes from the stage extra and may be
	 * null.
	 */
	private String mStage = null;
	private Utils.UserInfo mUserInfo = null;

	private int mHandle = -1;
	private int mMediaHandle = -1;
	/**
	 * Set from the net extra; for almost every sent field it decides whether the value comes
	 * straight from the Intent or is computed locally.
	 */
	private boolean mIsNet = false;
	/*
	 * isExam 考试测验
	 * isYzt 一周通
	 */
	boolean isExam = false;
	boolean isYzt = false;
	String strTip = "";
    /**
     * Fallback mastery rate, parsed as an int when the provider has no row for a knowledge id.
     */
    String level = "";
    String should = "";
    /**
     * Returned by getResourceId for every name, so all knowledge points of one request share this
     * resource type.
     */
    String ResourceId = "";
	private String mKid = null;
	private String mGrade = null;
	private String mType = null;
	private String mSjc = null;
	private String mMediaTime = null;
	private String mCauseTxt = null;
	private String mRecommendTxt = null;
	private String mDeskTxt = null;
	private String mByTxt = null;
	private String mEs = null;
	private String mSrctype = null;
	private String mTmid = null;
	private String mEssence = null;
	private String mTitle = null;
	private String mKnowledge = null;
	private String mFrom = null;
	private String mDifficulty = null;
	private String mStudypeoplenum = null;
	private String mSrc_id = null;
	
	/**
	 * Result of getResourceId: a resource type and a time string, which is always null as built
	 * there.
	 */
	public class KnowPartAttr{
		public String time;
		public String resourceid;
	}
	
	/**
	 * One knowledge point in proPushData. rate is the provider's masterydegree, or level when no
	 * row exists; 1, 2 and 3 select the red, yellow and green buckets.
	 */
	public class KnowAttr{
		public String kid;
		public String kname;
		public int rate;
		public String resourceid;
		public String time;
	}

	private Context mContext = null;
	/**
	 * True when proIntentData kept no local knowledge id. It is only assigned in the local branch,
	 * so net requests leave it false.
	 */
	private boolean mIsFilter = false;

	/**
	 * Keeps mPinfoService in step with the binder connection, converting the IBinder to the AIDL
	 * interface on connect and clearing it on disconnect.
	 */
	private ServiceConnection mConnection = new ServiceConnection() {
		public void onServiceDisconnected(ComponentName className) {
			mPinfoService = null;
		}

		public void onServiceConnected(ComponentName className, IBinder service) {
			mPinfoService = IRecommendAidlService.Stub.asInterface(service);
		}
	};

	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			}
		}
	};

	/**
	 * proIntentData must run first because mIsNet, mEs, mSub and mIsFilter come from it. After
	 * that, proPushData runs at most once, and only when the subject, stage and essence checks
	 * below pass.
	 */
	public KnowledgePush(Context ct, Intent intent) {

		mContext = ct;
		mPinfoService = KnowledgeApplication.getApplication().getPushService();
		proIntentData(intent);
		
		String learnstage = "";
		// The net stage comes from the edu_stage extra; a missing or non-numeric value falls back
		// to index 1.
		if (mIsNet) {
			int nStage = 1;
			try {
				nStage = Integer.parseInt(mEs);
			} catch (Exception e) {
			}
			mStage = Utils.getXueDuanText(mContext, nStage);
		}
		
		mUserInfo = Utils.getUserInfo(mContext);

		// When mStage is empty, the user's stored study phase is parsed as an int and used
		// instead.
		if (TextUtils.isEmpty(mStage)) {
			learnstage = Utils.getXueDuanText(mContext,
					Integer.parseInt(mUserInfo.userstudyphase));
		} else {
			learnstage = mStage;
		}
		
		Log.v("pushdbg", "learnstage : " + learnstage + " mIsFilter : " + mIsFilter);
		
		// Nothing is pushed when the local dedup kept no id, the subject is empty, or no stage
		// text was found.
		if (!mIsFilter) {
			if (!TextUtils.isEmpty(mSub)) {
				if (!TextUtils.isEmpty(learnstage)) {
					if (!TextUtils.isEmpty(learnstage)) {
						// The senior stage has stricter rules: local requests stop here, and net
						// requests push only with a tmId and an essence of 1 or 2. Every other
						// stage pushes directly.
						if (learnstage.equalsIgnoreCase(mContext.getResources()
								.getString(R.string.prac_invokewrong_seniorstage))) {
							if (mIsNet) {
								if (!TextUtils.isEmpty(mTmid)) {
									if (!TextUtils.isEmpty(mEssence)) {
										if (mEssence.equalsIgnoreCase("1") || mEssence.equalsIgnoreCase("2")) {																				
											proPushData();
										}
									}
								}
								
							} else {
								return;
							}

						} else {
							proPushData();
						}
					}
				}

			}
		}
		

	}

	/**
	 * Runs only from the constructor. In local mode it is reached only when the dedup kept an id,
	 * so mKidList is non-null here.
	 */
	private void proPushData() {
		// A net request carries one kid; when it is empty, both lists are cleared and the loop
		// below sends nothing.
		if (mIsNet) {
			if (mKidList == null) {
				mKidList = new ArrayList<String>();
			}

			if (mKnameList == null) {
				mKnameList = new ArrayList<String>();
			}

			if (!TextUtils.isEmpty(mKid)) {
				mKidList.add(mKid);
				mKnameList.add("");

			} else {
				mKidList.clear();
				mKnameList.clear();
			}
		}
		
		ArrayList<KnowAttr> redlist = new ArrayList<KnowAttr>();
					ArrayList<KnowAttr> yellowlist = new ArrayList<KnowAttr>();
					ArrayList<KnowAttr> greenlist = new ArrayList<KnowAttr>();
					ArrayList<KnowAttr> othercolorlist = new ArrayList<KnowAttr>();
					ArrayList<KnowAttr> allColorlist = new ArrayList<KnowAttr>();
		String[] projection = {"masterydegree"};
		String selection = "userid=? and knowledgeid=?";
		int loop = 0;
		Uri rateUri = null;
		// Demo mode reads mastery from a separate provider URI.
		if (mIsDemoMode) {
			rateUri = Utils.EXP_CONTENT_URI;
		}else {
			rateUri = Utils.CONTENT_URI;
		}
		Log.v("pushdbg", "mKidList size : " + mKidList.size());
		// Each non-empty kid is queried by user id and knowledge id, and only the first matching
		// row's masterydegree is read.
		for (String kid : mKidList) {
			
			Log.v("pushdbg", "mUserInfo.userid : " + mUserInfo.userid + " kid : " + kid);
			if (!TextUtils.isEmpty(kid)) {
			String[] selectionArgs = {mUserInfo.userid,kid};
			Cursor c = mContext.getContentResolver().query(rateUri,projection,selection, selectionArgs, null);
			try {
				if (c != null && c.getCount() > 0) {
					Log.v("pushdbg", "c.getCount() : " + c.getCount());
					c.moveToFirst();
					int rateindex = c.getColumnIndex("masterydegree");
					int rate = c.getInt(rateindex);
					KnowAttr ka = new KnowAttr();
					ka.kid = kid;
					// The local name is read at the same position in knowNameList, so that list
					// must be at least as long as mKidList.
					ka.kname = mKnameList.get(loop);
					ka.rate = rate;
					if (!mIsNet) {
						KnowPartAttr kpa = getResourceId(ka.kname);
						ka.resourceid = kpa.resourceid;
						ka.time = kpa.time;
					}
					Log.v("pushdbg", "c kname : " + ka.kname);
								// Only local, non-youxuebang requests are bucketed by colour, and
								// a found rate outside 1 to 3 lands in no bucket and is dropped.
								// Net and youxuebang requests keep every found entry.
								if (!mIsNet && !mIsFromYouxuebang){
									if (rate == 1) {
										redlist.add(ka);
									}else if (rate == 2) {
										yellowlist.add(ka);
									}else if (rate == 3) {
										greenlist.add(ka);
									}
								}else {
									othercolorlist.add(ka);
								}
				}else {
					// With no row, the rate is level when given, else the default 0, and the entry
					// always goes to othercolorlist.
					KnowAttr ka = new KnowAttr();
					ka.kid = kid;
					ka.kname = mKnameList.get(loop);
					if (!TextUtils.isEmpty(level)) {
						ka.rate = Integer.parseInt(level);
					}
					Log.v("pushdbg", "nc kname : " + ka.kname);
					if (!mIsNet) {
						KnowPartAttr kpa = getResourceId(ka.kname);
						ka.resourceid = kpa.resourceid;
						ka.time = kpa.time;
					}
					othercolorlist.add(ka);
				}
			
			} finally {
				if (c != null) {
					c.close();
				}
			}
			}
			// loop is advanced for every kid, since it indexes mKnameList in step
			// with mKidList.
			loop++;
		}
		
		
			// Bucket order sets the send order. A non-math subject leaves green entries out; math
			// keeps red, yellow, green, then others.
			if (!mIsNet && !mIsFromYouxuebang){
			if (!TextUtils.isEmpty(mSub)){
			if (!mSub.equalsIgnoreCase(mContext.getResources().getString(R.string.sub_math))) {
					allColorlist.addAll(redlist);
					allColorlist.addAll(yellowlist);
					allColorlist.addAll(othercolorlist);
			}else {
					allColorlist.addAll(redlist);
					allColorlist.addAll(yellowlist);
					allColorlist.addAll(greenlist);
					allColorlist.addAll(othercolorlist);
			}
			}
		}else {
			allColorlist.addAll(othercolorlist);
		}
		
		String essence_flag = "";
		String essence_type = "";
		String essence_data = "";
		String ext_data = "";
			// One PushOtherData is reused and overwritten for each entry. Its JSON string is taken
			// inside the iteration, so records already sent keep their values.
			PushOtherData pd = new PushOtherData();
			Log.v("pushdbg", "alllist size : " + allColorlist.size());
			for (KnowAttr ka : allColorlist) {
				Log.v("pushdbg", "ka name : " + ka.kname + " ka id : " + ka.kid + " ka resourceid : " + ka.resourceid + " ka time : " + ka.time + " ka rate : " + ka.rate);
			SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			String date = df.format(new Date());
			String uid = mUserInfo.userid;
			String edu_stage = "";
			String grade_id = "";
			String src_type = "";
			String from_id = "1";
			String to_id = "1";
			String kid = ka.kid;
			String subject = "";
			if (mIsNet) {
				edu_stage = mEs;
			}
			else{
					// The local stage is sent as a numeric index: the user's study phase when no
					// stage extra was given, else the index of the stage text.
					if (TextUtils.isEmpty(mStage)) {
						edu_stage = mUserInfo.userstudyphase;
					}else {
						int stageindex = Utils.getXueDuanIndex(mContext,mStage);
						edu_stage = String.valueOf(stageindex);
					}
				}
			
			if (mIsNet) {
				grade_id = mGrade;
				}else{
					grade_id = mUserInfo.usergrade;
				}

				if (mIsNet) {
					src_type = mSrctype;
				}else{
					src_type = ka.resourceid;
				}

			subject = String.valueOf(Utils.getSubjectIndex(mContext, mSub));
			pd.level = String.valueOf(ka.rate);
			pd.title_tips_str = "";
			
			if (mIsNet) {
				pd.src_time_str = mMediaTime;
			}else {
				// getResourceId always returns a null time, so local records get an empty time
				// string.
				if (ka.time == null) {
					pd.src_time_str = "";
				}else {
					pd.src_time_str = ka.time;
					}
	
				}
			
			// In net mode, cause_str and cstr both take the Intent's cause text.
			if (mIsNet) {
				pd.cause_str = mCauseTxt;
			}else {
				pd.cause_str = getCauseText(ka.rate,ka.kname);
			}
			
			if (mIsNet) {
				pd.cstr = mCauseTxt;
			}else {
				pd.cstr = pd.cause_str;
			}
			
			if (mIsNet) {
				pd.recommend_to_str = mRecommendTxt;
			}else {
				pd.recommend_to_str = getRecommandText(ka.rate);
			}
			
			if (mIsNet) {
				pd.desktop_title_str = mDeskTxt;
			}else {
				pd.desktop_title_str = getDeskTopShowTip(ka.rate, ka.kname,ka.resourceid,ka.time);
			}
			if (mIsNet) {
				pd.breviary_str = mByTxt;
			}else {
				pd.breviary_str = getDeskTopPopTip(ka.rate);
			}
			pd.img_no = ka.resourceid;
			pd.it_action = "com.dortevio.know.out.action.knowledge";
			pd.subject = mSub;
			
			pd.learnPeriod = mStage;
			
			pd.kname = ka.kname;//知识点中文名称
			pd.kid = ka.kid;//知识点ID
			
			if (mIsNet) {
				pd.resourceid = mSrctype;//知识点类型
			}else {
				pd.resourceid = ka.resourceid;//知识点类型
			}
			
			// The default tabmark is -1. It stays so for local math entries whose level is not 1,
			// 2 or 3, and for net src_type values not listed below.
			pd.tabmark = String.valueOf(-1);
			pd.examno = "0";
			
			// Local non-math entries get tabmark 0. For math, green (3) is sent only with a name
			// and isYzt, as tabmark 5 with src_type 17. Yellow (2) is sent only with isExam, as
			// tabmark 3 with src_type 16. Otherwise continue skips the entry without sending, and
			// red (1) gets tabmark 0.
			if (!mIsNet) {
				if (!TextUtils.isEmpty(mSub)){
					if (!mSub.equalsIgnoreCase(mContext.getResources().getString(R.string.sub_math))) {
						pd.tabmark = String.valueOf(0);
					}else {
						//数学
						if (!TextUtils.isEmpty(pd.level)){
							if (pd.level.equalsIgnoreCase("3")) {
								//绿色
								if (!TextUtils.isEmpty(pd.kname) && isYzt) {
									//已掌握
									pd.tabmark = String.valueOf(5);
									src_type = "17";
								}else {
									continue;
								}
								
							}else if (pd.level.equalsIgnoreCase("2")){
								//黄色
								if (isExam) {
									//考试弱点
									pd.tabmark = String.valueOf(3);
									src_type = "16";
								}else {
									continue;
								}
								
							}else if (pd.level.equalsIgnoreCase("1")){
								//红色
								pd.tabmark = String.valueOf(0);
							}
						}							
					}
				}
			}else {
				//网络课堂
				if (!TextUtils.isEmpty(mSrctype)){
					// Net src_type maps to tabmark: 1, 2 and 14 give 0; 3, 11 and 16 give 3; 17
					// gives 5.
					if (mSrctype.equalsIgnoreCase("1") || mSrctype.equalsIgnoreCase("2") || mSrctype.equalsIgnoreCase("14")){
						pd.tabmark = "0";
					}else if (mSrctype.equalsIgnoreCase("3") || mSrctype.equalsIgnoreCase("11") || mSrctype.equalsIgnoreCase("16")){
						pd.tabmark = "3";
					}else if (mSrctype.equalsIgnoreCase("17")) {
						pd.tabmark = "5";
					}
				}
			}
			
			//网络课堂
			if (mIsNet ) {
				// Resource type 26 is replaced by the ResourceId extra through getResourceId. That
				// value then sets the tabmark (1 or 2 give 0, 3 or 4 give 3, others keep the
				// earlier mark) and also becomes src_type.
				if ("26".equalsIgnoreCase(pd.resourceid)) {
					KnowPartAttr kp = getResourceId(ka.kname);
					pd.resourceid = kp.resourceid;
					if (pd.resourceid.equalsIgnoreCase("1") || pd.resourceid.equalsIgnoreCase("2")) {
						pd.tabmark = "0";
					}else if (pd.resourceid.equalsIgnoreCase("3") || pd.resourceid.equalsIgnoreCase("4")) {
						pd.tabmark = "3";
					}
					src_type = kp.resourceid;
				}

			}

			// The parts are joined with no separator; for example, kid K7, resource type 2 and
			// tabmark 0 give K720.
			String unique_flag = ka.kid + pd.resourceid + pd.tabmark;// 规则为“知识点ID+资源类型+弱点类型”
			String other_data = pd.writeToJson().toString();
			
			// Net essence 1 sets istwo, and essence_flag is then not sent; 2 gives 1; 3 or empty
			// gives 0; any other value keeps the earlier value, which starts empty. Local records
			// always use 0.
			boolean istwo = false;
			if (mIsNet) {
				if (TextUtils.isEmpty(mEssence)){
					essence_flag = "0";
				}else {
					if (mEssence.equalsIgnoreCase("1")) {
						istwo = true;
					}else if (mEssence.equalsIgnoreCase("2")) {
						essence_flag = "1";
					}else if (mEssence.equalsIgnoreCase("3")) {
						essence_flag = "0";
					}
				}
			}else {
				essence_flag = "0";
			}
			
			// essence_type is 1 for net src_type 16, 3 for 17, and empty otherwise.
			if (mIsNet) {
				if (!TextUtils.isEmpty(mSrctype)) {
					if (mSrctype.equalsIgnoreCase("16")) {
						essence_type = "1";
					}else if (mSrctype.equalsIgnoreCase("17")) {
						essence_type = "3";
					}
				}
			}else {
				essence_type = ""; 
			}
			
			// Only net records carry essence data: a JSON of the question fields from the Intent
			// plus a fixed it_action.
			if (mIsNet) {
				EssenceJsonData ejd = new EssenceJsonData();
				ejd.it_action = "com.dortevio.knowledge.action.knowpushexamgetquestion";
				ejd.tmid = mTmid;
				ejd.title = mTitle;
				ejd.knowledge = mKnowledge;
				ejd.from = mFrom;
				ejd.difficulty = mDifficulty;
				ejd.studypeoplenum = mStudypeoplenum;
				ejd.src_id = mSrc_id;
				
				essence_data = ejd.writeToJson().toString();
			}else {
				essence_data = "";
			}
			
			// Essence 1 sends the same record twice, once with flag 0 and once with flag 1, and
			// the flag-0 copy is skipped at the senior stage. Each call has its own try, so a
			// RemoteException on the first still lets the second run.
			if (istwo) {
				try {
					if (TextUtils.isEmpty(mStage) || !mStage.equalsIgnoreCase(mContext.getResources()
							.getString(R.string.prac_invokewrong_seniorstage))) {
						Log.v("pushdbg", "istwo true addOneRecommendEx before 0");
						if (mPinfoService != null) {
							// type defaults to 2 and the time stamp to an empty string when the
							// Intent gave none.
							mPinfoService.newAddOneRecommend(
									TextUtils.isEmpty(mType) ? "2" : mType,
									TextUtils.isEmpty(mSjc) ? "" : mSjc, date,
									uid, edu_stage, grade_id, src_type, from_id,
									to_id, unique_flag, subject, other_data,"0",essence_type, essence_data,ext_data);
							
						}

						Log.v("pushdbg", "istwo true addOneRecommendEx after 0");
					}


				} catch (RemoteException e) {
					e.printStackTrace();
				}
				
				try {
					
					Log.v("pushdbg", "istwo true addOneRecommendEx before 1");
					if (mPinfoService != null) {
						mPinfoService.newAddOneRecommend(
								TextUtils.isEmpty(mType) ? "2" : mType,
								TextUtils.isEmpty(mSjc) ? "" : mSjc, date,
								uid, edu_stage, grade_id, src_type, from_id,
								to_id, unique_flag, subject, other_data,"1",essence_type, essence_data,ext_data);
						
					}

					Log.v("pushdbg", "istwo true addOneRecommendEx after 1");

				} catch (RemoteException e) {
					e.printStackTrace();
				}
			}else {
				// Every other case sends one record with the computed essence_flag; a
				// RemoteException is logged and the loop moves on to the next entry.
				try {
					Log.v("pushdbg", "addOneRecommendEx before");
					if (mPinfoService != null) {
						mPinfoService.newAddOneRecommend(
								TextUtils.isEmpty(mType) ? "2" : mType,
								TextUtils.isEmpty(mSjc) ? "" : mSjc, date,
								uid, edu_stage, grade_id, src_type, from_id,
								to_id, unique_flag, subject, other_data,essence_flag,essence_type, essence_data,ext_data);
						
					}
					
					Log.v("pushdbg", "addOneRecommendEx after");
	
				} catch (RemoteException e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	/**
	 * Returns an empty string when kname is empty or rate is outside 0 to 3, with 0 and 1 sharing
	 * the red text. Otherwise it fills the chosen template with strFreText plus the suffix 考点,
	 * then shouldLevel.
	 */
	private String getDetailTip(int rate,String kname,String strFreText,String shouldLevel){
		String strTip = "";
		if (TextUtils.isEmpty(kname)) {
			return strTip;
		}
		
		if (rate == 3) {
			strTip = mContext.getResources().getString(R.string.push_detail_green_txt);
		}else if (rate == 2) {
			strTip = mContext.getResources().getString(R.string.push_detail_yellow_txt);
		}else if (rate == 1 || rate == 0) {
			strTip = mContext.getResources().getString(R.string.push_detail_red_txt);
		}
		
		if (!TextUtils.isEmpty(strTip)) {
			strTip = String.format(strTip,strFreText + "考点",shouldLevel);
		}
		
		
		
		return strTip;
	}
	
	/**
	 * Compares against the localized subject names, ignoring case: Chinese gives 1, math 2,
	 * English 3, any other non-empty text 4, and empty input gives null.
	 */
	private String getSubIndexText(String sub){
		if (TextUtils.isEmpty(sub)) {
			return null;
		}
		
		String strSub = "";
		
		if (sub.equalsIgnoreCase(mContext.getResources().getString(R.string.sub_chinese))) {
			strSub = "1";
		}else if (sub.equalsIgnoreCase(mContext.getResources().getString(R.string.sub_math))) {
			strSub = "2";
		}else if (sub.equalsIgnoreCase(mContext.getResources().getString(R.string.sub_english))) {
			strSub = "3";
		}else {
			strSub = "4";
		}
		
		return strSub;
	}
	
	/**
	 * Only math varies with rate: 3 gives push_recommandknow_yzt, 2 push_recommandknow_exam, 0 or
	 * 1 push_recommandknow_sl, and other rates an empty string. Every other non-empty subject gets
	 * push_recommandknow_sl.
	 */
	private String getRecommandText(int rate){
		if (TextUtils.isEmpty(mSub)) {
			return "";
		}
		String strRecommandText = "";
		if (mSub.equalsIgnoreCase(mContext.getResources().getString(R.string.sub_math))) {
			if (rate == 3) {
				strRecommandText = mContext.getResources().getString(R.string.push_recommandknow_yzt);
			}else if (rate == 2) {
				strRecommandText = mContext.getResources().getString(R.string.push_recommandknow_exam);
			}else if (rate == 1 || rate == 0) {
				strRecommandText = mContext.getResources().getString(R.string.push_recommandknow_sl);
			}
		}else {
			strRecommandText = mContext.getResources().getString(R.string.push_recommandknow_sl);
		}
		return strRecommandText;
	}
	
	/**
	 * Maps frequency 1 to 4 to its string resource; any other value gives an empty string.
	 */
	private String getFreText(int fre){
		String steFreText = "";
		if (fre == 1) {
			steFreText = mContext.getResources().getString(R.string.fre_1);
		}else if (fre == 2) {
			steFreText = mContext.getResources().getString(R.string.fre_2);
		}else if (fre == 3) {
			steFreText = mContext.getResources().getString(R.string.fre_3);
		}else if (fre == 4) {
			steFreText = mContext.getResources().getString(R.string.fre_4);
		}
		return steFreText;
	}
	
	  /**
	   * kname does not affect the result: every call returns the ResourceId extra, possibly null,
	   * with a null time.
	   */
	  private KnowPartAttr getResourceId(String kname) {
	    	KnowPartAttr kpa = new KnowPartAttr();
	    	kpa.time = null;
	    	kpa.resourceid = ResourceId;
	    	
	    	return kpa;
	    }
	    
	    /**
	     * Wraps the name in an HTML font tag, then fills the template chosen by rate: 3 uses
	     * push_mastergood, 2 push_masterwell, and 0 or 1 push_notmaster. Other rates give an empty
	     * string.
	     */
	    private String getCauseText(int rate,String kname) {
	    	Log.e("husfudsufusdfds", "-------------");
	    	kname = "<font color='#455289'>"+kname+"</font>";
	    	if (rate == 3) {
	    		return String.format(mContext.getResources().getString(R.string.push_mastergood), kname);
	    	}else if (rate == 2) {
	    		return String.format(mContext.getResources().getString(R.string.push_masterwell), kname);
	    	}
	    	
	    	if (rate == 1 || rate == 0) {
	    		return String.format(mContext.getResources().getString(R.string.push_notmaster), kname);
	    	}
	    	
	    	return "";
	    }
	    
	    /**
	     * Only rates 1, 2 and 3 pick a template here, so rate 0 gets no text. Only kname fills it,
	     * with null or empty becoming an empty string, and resourceid and time do not affect the
	     * result.
	     */
	    private String getDeskTopShowTip(int rate,String kname,String resourceid,String time) {
	    	String strTipText = "";
	    	
	    	if (rate == 3) {
	    		//绿色
	    		strTipText = mContext.getResources().getString(R.string.push_desk_green_txt);
	    		
	    	}else if (rate == 2) {
	    		strTipText = mContext.getResources().getString(R.string.push_desk_yellow_txt);
	    	}else if (rate == 1) {
	    		strTipText = mContext.getResources().getString(R.string.push_desk_red_txt);
	    	}
	    	
		String strKname = "";
		if (TextUtils.isEmpty(kname)) {
			strKname = "";
		}else {
			strKname = kname;
		}
	    	if (!TextUtils.isEmpty(strTipText)){
	    		strTipText = String.format(strTipText, strKname);
	    	}
	    	  
	    	return strTipText;
	    }
	    
	    /**
	     * Rate 2 gives push_desktoppoptxt_well and rate 3 push_desktoppoptxt_notwell; every other
	     * rate, including red, gives an empty string.
	     */
	    private String getDeskTopPopTip(int rate) {
	    	if (rate == 2) {
	    		return mContext.getResources().getString(R.string.push_desktoppoptxt_well);
	    	}
	    	
	    	if (rate == 3) {
	    		return mContext.getResources().getString(R.string.push_desktoppoptxt_notwell);
	    	}
	    	
	    	return "";
	    }
	    
	    /**
	     * This is the only place the request fields are set from the Intent. The extras common to
	     * both modes are read first, then the net set or the local set.
	     */
	    private void proIntentData(Intent i){
	    	mIsNet = i.getBooleanExtra("net", false);
	    	isExam = i.getBooleanExtra("isExam", false);
	    	isYzt = i.getBooleanExtra("isYzt", false);
	    	strTip = i.getStringExtra("strTip");
	    	should = i.getStringExtra("should");
	    	level = i.getStringExtra("level");
	    	ResourceId = i.getStringExtra("ResourceId");
	    	
	    	if (mIsNet) {
	    		mKid = i.getStringExtra("knowid");
	    		mGrade = i.getStringExtra("grade_id");
	    		String strSubIndex = i.getStringExtra("subject");
	    		Log.v("pushdbg", "strSubIndex : " + strSubIndex);
	    		try {
	    			// In net mode, subject arrives as a numeric index; a missing or non-numeric
	    			// value leaves mSub empty, which later stops the push.
	    			int sindex = Integer.parseInt(strSubIndex);
	    			mSub = Utils.getSubjectTxt(mContext, sindex);
				} catch (Exception e) {
					mSub = "";
				}
	    		mType = i.getStringExtra("type");
	    		mSjc = i.getStringExtra("time_shijiancu");
	    		mMediaTime = i.getStringExtra("src_time_str");
	    		mCauseTxt = i.getStringExtra("cause_str");
	    		mRecommendTxt = i.getStringExtra("recommend_to_str");
	    		mDeskTxt = i.getStringExtra("desktop_title_str");
	    		mByTxt = i.getStringExtra("breviary_str");
	    		mEs = i.getStringExtra("edu_stage");
	    		mSrctype = i.getStringExtra("src_type");
	    		mTmid = i.getStringExtra("tmId");
	    		mEssence = i.getStringExtra("essence");
	    		mTitle = i.getStringExtra("title");
	    		mKnowledge = i.getStringExtra("knowledge");
	    		mFrom = i.getStringExtra("from");
	    		mDifficulty = i.getStringExtra("difficulty");
	    		mStudypeoplenum = i.getStringExtra("studypeoplenum");
	    		mSrc_id = i.getStringExtra("src_id");
			}else {
				// Either list is null when its extra is absent.
				mKidList = i.getStringArrayListExtra("knowIdList");
				mKnameList = i.getStringArrayListExtra("knowNameList");
				mSub = i.getStringExtra("subject");
				mIsDemoMode = i.getBooleanExtra("isDemoMode", false);
				mIsFromYouxuebang = i.getBooleanExtra("fromyouxuebang", false);
				mStage = i.getStringExtra("stage");	
				// 去重处理
				ArrayList<String> list = new ArrayList<String>();
				list.clear();
				// A kid is dropped when it equals the stored id and fewer than 20 seconds have
				// passed. Each accepted kid overwrites the stored id and time at once, so a repeat
				// inside the same list is dropped too. For example, with A stored at 100000 ms,
				// kid A at 110000 ms differs by 10000, under 20000, so it is skipped.
				if (mKidList != null && mKidList.size() > 0) {
					for (String kid : mKidList) {
						
					SharedPreferences sf = mContext.getSharedPreferences(KNOWPUSHLAST, FINDPACK);
					String knowid = sf.getString("id", "");
					long time1 = sf.getLong("date", 0);
					Date currentTime = new Date();
		            long time2= currentTime.getTime();
		            boolean isTimeShort = false;
		            if (!TextUtils.isEmpty(knowid)) {
		            	if (knowid.equalsIgnoreCase(kid)) {
							if ((time2 - time1) >= 20 * 1000) {
								isTimeShort = false;
							}else {
								isTimeShort = true;
							}
						}
		            }
		            
		            Log.v("pushdbg", "isTimeShort111 : " + isTimeShort + " kid111 : " + kid + " knowid111 : " + knowid + " time cha111 : " + (time2 - time1));
		            if (!TextUtils.isEmpty(kid)) {
						if (!isTimeShort){
							list.add(kid);
							SharedPreferences.Editor et = sf.edit();
							et.putString("id", kid);
							et.putLong("date", time2);
							et.commit();
						}
					}
					}
				}
				
				// list only decides mIsFilter; proPushData still walks the full mKidList.
				if (list.size() > 0) {
					mIsFilter = false;
				}else {
					mIsFilter = true;
				}
			}
	    	// Trimming lets the equalsIgnoreCase checks against the subject resources match values
	    	// that carry surrounding spaces.
	    	if (!TextUtils.isEmpty(mSub)) {
	    		mSub = mSub.trim();
			}
	    	
	    	
	    }
}
