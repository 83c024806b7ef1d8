/*
 * Turns a knowledge-push request carried by an Intent into recommendation records for the remote
 * recommendation service. The constructor parses the extras, drops requests that fail the stage
 * and duplicate filters, binds the service and starts an asynchronous package lookup. The lookup
 * result opens the knowledge and media packages on the main-thread Handler, and the push runs once
 * both the packages and the service connection are ready. Each knowledge id gets a mastery rate
 * from a content provider, is grouped and formatted into PushOtherData JSON, and is sent through
 * newAddOneRecommend. After the single push the service is unbound and the engine handles may be
 * released.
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
import com.dortevio.knowledge.engine.KnowledgeEngine;
import com.dortevio.knowledge.engine.KnowledgeMediaEngine;
import com.dortevio.knowledge.tools.FindPackage;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class KnowPush {
	/**
	 * Handler message codes: FINDPACK carries the String[] from FindPackage; PUSHDATA is posted
	 * once the service connects after the packages are ready.
	 */
	private static final int FINDPACK = 0;
	private static final int PUSHDATA = 1;
	/**
	 * Preferences file holding the last pushed knowledge id and its time in milliseconds, read by
	 * proIntentData for the 20-second repeat check.
	 */
	private static final String KNOWPUSHLAST = "knowpushlast";
	/**
	 * Preferences file caching the package path, subject and stage last passed to
	 * KnowledgeEngine.initPackage, so a matching request reuses the handle instead of loading the
	 * package again.
	 */
	private static final String KNOWPUSHPATH = "knowpushpath";
	private IRecommendAidlService mPinfoService = null;
	/**
	 * mKidList and mKnameList are read by index together in proPushData, so entry i of one
	 * describes the same knowledge point as entry i of the other.
	 */
	private ArrayList<String> mKidList = null;
	private ArrayList<String> mKnameList = null;
	private String mSub = null;
	private boolean mIsDemoMode = false;
	private boolean mIsFromYouxuebang = false;
	private String mStage = null;
	private Utils.UserInfo mUserInfo = null;

	/**
	 * Engine handles; -1 means the package is not open, and every engine lookup below checks for a
	 * negative value first.
	 */
	private int mHandle = -1;
	private int mMediaHandle = -1;

	private boolean mIsNet = false;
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

	private Context mContext = null;

	private boolean mIsFilter = false;
	/**
	 * mPackReady and mBindOk decide whether the FINDPACK branch pushes at once or waits for
	 * onServiceConnected.
	 */
	private volatile boolean mPackReady = false;
	private volatile boolean mBindOk = false;
	/**
	 * Makes pushAndRelease run only once, although both the FINDPACK and PUSHDATA paths can reach
	 * it.
	 */
	private boolean mPushed = false;
	
	/**
	 * One knowledge point queued for pushing; rate is the masterydegree value from the provider
	 * (3, 2 and 1 are sorted into red, yellow and green) or 4 when the provider has no row.
	 */
	public class KnowAttr{
		public String kname;
		public String kid;
		public int rate;
		public String resourceid;
		public String time;
	}

	public class KnowPartAttr{
		public String resourceid;
		public String time;
	}
	
	/**
	 * Any early return leaves the object with no bound service and no package lookup started, so
	 * nothing is pushed.
	 */
	public KnowPush(Context context, Intent intent){
		mContext = context;
		proIntentData(intent);
		
		if(mIsNet){
			// In net mode the stage index comes from the edu_stage extra, and an unparsable or
			// missing value falls back to 1.
			int nStage = 1;
			try {
				nStage = Integer.parseInt(mEs);
			} catch (Exception e) {
				nStage = 1;
			}
			mStage = Utils.getXueDuanText(mContext, nStage);
		}
		
		mUserInfo = Utils.getUserInfo(mContext);
		String learnstage = null;
		// Without a stage from the Intent, the user's stored study phase is converted to stage
		// text.
		if(TextUtils.isEmpty(mStage)){
			learnstage = Utils.getXueDuanText(mContext, Integer.parseInt(mUserInfo.userstudyphase));
		}else{
			learnstage = mStage;
		}
		Log.v("justin", "learnstage : "+learnstage+" mIsFilter : "+mIsFilter);
		if(mIsFilter || TextUtils.isEmpty(mSub) || TextUtils.isEmpty(learnstage)){
			return;
		}
		
		if(learnstage !=null && learnstage.equalsIgnoreCase(mContext.getString(R.string.prac_invokewrong_seniorstage)) ){//针对高中内容过滤
			if(!mIsNet){//把非网上过滤掉
				return;
			}else{
				if(TextUtils.isEmpty(mTmid)){//把空id过滤掉
					return;
				}else{
					if(TextUtils.isEmpty(mEssence)){//把没有Essence标签的内容过滤掉
						return;
					}else{
						if(!mEssence.equalsIgnoreCase("1") && !mEssence.equalsIgnoreCase("2")){//只保留Essence为1或2的内容
							return;
						}
					}
				}
			}
		}
		
		// Whether or not bindService succeeds, the package lookup still starts; mBindOk later
		// tells the handler whether to wait for a connection.
		Intent it = new Intent("com.dortevio.pinfo.service.ACTION_RECOMMEND_SERVICE");
		it.setPackage("com.dortevio.pinfo");
		boolean bindflag = context.bindService(it, mConnection,Context.BIND_AUTO_CREATE);
		mBindOk = bindflag;
		Log.v("justin", "bindflag : "+bindflag);
		
		// The callback may come from another thread, so it only posts FINDPACK and leaves all
		// engine and service work to mHandler.
		FindPackage fp = new FindPackage();
		fp.setFindPackage(new FindPackage.Findpackend() {
			
			@Override
			public void findPackageEnd(String[] packagelist) {
				Message ms = new Message();
				ms.what = FINDPACK;
				ms.obj = packagelist;
				mHandler.sendMessage(ms);
			}
		});
		fp.getPackList(mContext, mSub, learnstage);
	}
	
	/**
	 * Both callbacks and mHandler run on the main looper, so mPackReady and mPinfoService are seen
	 * in a fixed order whichever event comes first.
	 */
	private ServiceConnection mConnection = new ServiceConnection(){
		@Override
		public void onServiceDisconnected(ComponentName name) {
			mPinfoService = null;
		}

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {

			mPinfoService = IRecommendAidlService.Stub.asInterface(service);
			// If the packages are already open, the push waiting for the connection is started
			// here; otherwise the FINDPACK branch pushes when it sees mPinfoService set.
			if(mPackReady){
				mHandler.sendEmptyMessage(PUSHDATA);
			}
		}
	};
	
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
            case FINDPACK:
            	// Index 0 is the knowledge package path and index 1 the media package path.
            	String[] packlist = (String[]) msg.obj;
            	Log.v("justin", "pack : "+packlist[0]+" media pack : "+packlist[1]);
            	SharedPreferences sf = mContext.getSharedPreferences(KNOWPUSHPATH, Context.MODE_PRIVATE);
            	String packpath = sf.getString("path", "");
            	String sub = sf.getString("sub", "");
            	String stage = sf.getString("stage", "");
            	// A missing cached value means no package is known to be loaded, so initPackage is
            	// called and the cache is rewritten.
            	if(TextUtils.isEmpty(packpath) || TextUtils.isEmpty(sub) || TextUtils.isEmpty(stage)){
            		int packRet = KnowledgeEngine.initPackage(packlist[0]);
            		if(packRet < 0){
            			mHandle = -1;
            		}else{
            			mHandle = KnowledgeEngine.getHandleIndex(mSub);
            		}
            		  
            		SharedPreferences.Editor et = sf.edit();
            		et.putString("path", packRet < 0 ? "" : packlist[0]);
            		et.putString("sub", mSub);
            		et.putString("stage", mStage);
            		// The path is left empty when initPackage failed, so a later request tries
            		// initPackage again.
            		et.commit();
            	}else{
            		// The cache is reused only when path, subject and stage all match, compared
            		// ignoring case; any difference opens the new package.
            		if(packpath.equalsIgnoreCase(packlist[0]) && sub.equalsIgnoreCase(mSub) && stage.equalsIgnoreCase(mStage)){		
            			mHandle = KnowledgeEngine.getHandleIndex(mSub);
            		}else{
            			int packRet = KnowledgeEngine.initPackage(packlist[0]);
                		if(packRet < 0){
                			mHandle = -1;
                		}else{
                			mHandle = KnowledgeEngine.getHandleIndex(mSub);
                		}
                		
                		SharedPreferences.Editor et = sf.edit();
                		et.putString("path", packRet < 0 ? "" : packlist[0]);
                		et.putString("sub", mSub);
                		et.putString("stage", mStage);
                		et.commit();
            		}
            	}
            	
            	// The media package is not cached and is opened on every request.
            	int packMediaRet = KnowledgeMediaEngine.initPackage(packlist[1]);
        		if(packMediaRet < 0){
        			mMediaHandle = -1;
        		}else{
        			mMediaHandle = KnowledgeMediaEngine.getHandleIndex(mSub);
        		}

            	// When the bind succeeded, the push waits for the service connection.
            	mPackReady = true;
            	// When the bind failed, the push still runs, but each newAddOneRecommend call is
            	// skipped by its null check on mPinfoService.
            	if(mPinfoService != null || !mBindOk){
            		pushAndRelease();
            	}
                break;
            case PUSHDATA:
            	if(mPinfoService != null){
            		pushAndRelease();
            	}
                break;
            default:
                break;
            }

        }
    };
    
    /**
     * Sends the records, unbinds and releases the engines in that order, because proPushData needs
     * both the service and the engine handles.
     */
    private void pushAndRelease(){
    	if(mPushed){
    		return;
    	}
    	mPushed = true;
    	proPushData();
    	mContext.unbindService(mConnection);
    	ReleaseInstance();
    }
    
    /**
     * Builds the list of knowledge points with mastery rates, orders it by colour and subject,
     * then makes one or two service calls per kept point.
     */
    private void proPushData(){
    	ArrayList<KnowAttr> allColorlist = null;
    	// Net mode carries a single id; it becomes a one-entry list with an empty name, so
    	// getKname later looks the name up by id.
    	if(mIsNet){
	    	if(mKidList == null){
	    		mKidList = new ArrayList<String>();
	    	}
	    	
	    	if(mKnameList == null){
	    		mKnameList = new ArrayList<String>();
	    	}
	    	
	    	if(!TextUtils.isEmpty(mKid)){
	    		mKidList.add(mKid);
	    		mKnameList.add("");
	    	}else{
	    		// With no id the lists are emptied, which sends a net request to pushExam below
	    		// when it has a question id.
	    		mKidList.clear();
	    		mKnameList.clear();
	    	}

    	}
    	
    	ArrayList<KnowAttr> redlist = new ArrayList<KnowAttr>();
    	ArrayList<KnowAttr> yellowlist = new ArrayList<KnowAttr>();
    	ArrayList<KnowAttr> greenlist = new ArrayList<KnowAttr>();
    	ArrayList<KnowAttr> othercolorlist = new ArrayList<KnowAttr>();
    	
    	allColorlist = new ArrayList<KnowAttr>();
    	
    	// With no ids but some names, the ids are rebuilt from the names through the engine.
    	if(mKidList == null || (mKidList != null && mKidList.size() <= 0)){
    		
    		if(mKnameList == null || (mKnameList != null && mKnameList.size() <= 0)){
    			if(!TextUtils.isEmpty(mTmid)){
    				pushExam();
    				return;
    			}else{
    				return;
    			}
    		}
    		
    		if(mKidList == null){
    			mKidList = new ArrayList<String>();
    		}else{
    			mKidList.clear();
    		}
    		
    		// An empty string is added for every name that cannot be resolved, keeping mKidList
    		// aligned with mKnameList.
    		for(String kname : mKnameList){
				if(mHandle >= 0 && !TextUtils.isEmpty(kname)){
					KnowledgeEngine.Knowledge_attr kar = KnowledgeEngine.getKnowledgeAttr(mHandle, kname, 0);
					if(kar != null){
						Log.v("justin", "kname : "+kname+" id : "+kar.pKnowledgeId);
						mKidList.add(kar.pKnowledgeId);
					}else{
						mKidList.add("");
					}
				}else{
					mKidList.add("");
				}
			}
    	}

    	String[] projection = new String[]{"masterydegree"};
    	String selection = "userid=? and knowledgeid=?";
    	Uri rateUri= null;
    	// Demo mode reads mastery from a separate provider URI.
    	if(mIsDemoMode){
    		rateUri = Utils.EXP_CONTENT_URI;
    	}else{
    		rateUri = Utils.CONTENT_URI;
    	}
    	
    	// loop indexes mKnameList. It advances for every id, including skipped ones.
    	int loop = 0;
    	Log.v("justin", "mKidList size : "+mKidList.size());
    	// Each id yields at most one KnowAttr; empty ids are skipped.
    	for(String kid : mKidList){
    		Log.v("justin", "mUserInfo.userid : "+mUserInfo.userid+" kid : "+kid);
    		if(TextUtils.isEmpty(kid)){
    			loop ++;
    			continue;
    		}
    		String[] selectionArgs = new String[]{mUserInfo.userid, kid};
    		Cursor c = mContext.getContentResolver().query(rateUri, projection, selection, selectionArgs, null);
    		// Only the first row's masterydegree is used when the query returns several.
    		if(c != null && c.getCount() > 0){
    			Log.v("justin", "c.getCount() : "+c.getCount());
    			c.moveToFirst();
    			int rateindex = c.getColumnIndex("masterydegree");
    			int rate = c.getInt(rateindex);
    			
    			KnowAttr ka = new KnowAttr();
    			ka.kid = kid;
    			// The name from the Intent is preferred; an empty or missing one is looked up by
    			// id.
    			ka.kname = getKname(mKnameList != null && loop < mKnameList.size() ? mKnameList.get(loop) : "", kid);
    			ka.rate = rate;
    			
    			// Local requests get the resource type from the media package, for example "1"
    			// when a video of source mark 1 exists.
    			if(!mIsNet){
    				KnowPartAttr kpa = getResourceId(ka.kname);
    				ka.resourceid = kpa.resourceid;
    				ka.time = kpa.time;
    			}
    			
    			Log.v("justin", "c kname : "+ka.kname);
    			
    			// Net and youxuebang requests keep every rate in one list in query order; local
    			// requests drop rates other than 1, 2 and 3.
    			if(mIsNet || mIsFromYouxuebang){
    				othercolorlist.add(ka);
    			}else{
    				if(rate == 3){
    					redlist.add(ka);
    				}else if(rate == 2){
    					yellowlist.add(ka);
    				}else if(rate == 1){
    					greenlist.add(ka);
    				}
    			}

    		}else{
    			
    			// No provider row gives rate 4, which the send loop skips for local requests.
    			KnowAttr ka = new KnowAttr();
    			ka.kid = kid;
    			ka.kname = getKname(mKnameList != null && loop < mKnameList.size() ? mKnameList.get(loop) : "", kid);
    			ka.rate = 4;
    			
    			Log.v("justin", "nc kname : "+ka.kname);
    			
    			if(!mIsNet){
    				KnowPartAttr kpa = getResourceId(ka.kname);
    				ka.resourceid = kpa.resourceid;
    				ka.time = kpa.time;
    			}

    			othercolorlist.add(ka);
    		}
    		if(c != null){
    			c.close();
    		}
    		
    		loop ++;
    	}
    	
    	// Local order is red, then yellow, then unrated; green points are added only for math, and
    	// an empty subject sends nothing.
    	if(mIsNet || mIsFromYouxuebang){
    		allColorlist.addAll(othercolorlist);
    	}else{
    		if(!TextUtils.isEmpty(mSub)){
    			if(!mSub.equalsIgnoreCase(mContext.getResources().getString(R.string.sub_math))){
    				allColorlist.addAll(redlist);
    				allColorlist.addAll(yellowlist);
    				allColorlist.addAll(othercolorlist);
    			}else{
    				allColorlist.addAll(redlist);
    				allColorlist.addAll(yellowlist);
    				allColorlist.addAll(greenlist);
    				allColorlist.addAll(othercolorlist);
    			}
    		}
    	}

    	// These are declared outside the loop, so a value set for one point stays for the next
    	// wherever a branch below assigns nothing.
    	String unique_flag = "";
    	String other_data = "";
    	String essence_flag = "";
    	String essence_type = "";
    	String essence_data = "";
    	String ext_data = "";
    	EssenceJsonData ejd;
    	PushOtherData pd = new PushOtherData();
    	Log.v("justin", "alllist size : "+allColorlist.size());
    	for(KnowAttr ka : allColorlist){
    		Log.v("justin", "ka name : "+ka.kname+" ka id : "+ka.kid+" ka resourceid : "+ka.resourceid+" ka time : "+ka.time+" ka rate : "+ka.rate);
    		// Rate 4 in a local request means no mastery row was found, so no record is made.
    		if(!mIsNet && ka.rate == 4){
    			continue;
    		}
	    	// The time is taken separately for each point, so points pushed in one run can carry
	    	// different seconds.
	    	String date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	    	String uid = mUserInfo.userid;
	    	
	    	String edu_stage = null;
	    	// Net requests send the edu_stage extra as given; local ones send the user's phase or
	    	// the index of the stage text.
	    	if(mIsNet){
	    		edu_stage = mEs;
	    	}else{
	    		if(TextUtils.isEmpty(mStage)){
	    			edu_stage = mUserInfo.userstudyphase;
	    		}else{
	    			int stageindex = Utils.getXueDuanIndex(mContext, mStage);
	    			edu_stage = String.valueOf(stageindex);
	    		}
	    	}
	    	
	    	String grade_id = null;
	    	grade_id = mIsNet ? mGrade : mUserInfo.usergrade;
	    	
	    	String src_type = null;
	    	src_type = mIsNet ? mSrctype : ka.resourceid;
	    	String from_id = "1";
	    	String to_id = "1";
	    	String kid = ka.kid;
	    	String subject = String.valueOf(Utils.getSubjectIndex(mContext, mSub)) ;
	    	
	    	pd.level = String.valueOf(ka.rate);
	    	// Net mode looks the tip up by id (type 0), local mode by name (type 1).
	    	pd.title_tips_str = mIsNet ? getDetailTip(ka.rate, ka.kid, 0) : getDetailTip(ka.rate, ka.kname, 1);
	    	// Local points always have a null time from getResourceId, so the field is sent as an
	    	// empty string.
	    	pd.src_time_str = mIsNet ? mMediaTime : ( ka.time == null ? "" : ka.time);
	    	pd.cause_str = mIsNet ? mCauseTxt : getCauseText(ka.rate, ka.kname);
	    	pd.recommend_to_str = mIsNet ? mRecommendTxt : getRecommandText(ka.rate);
	    	pd.desktop_title_str = mIsNet ? mDeskTxt : getDeskTopShowTip(ka.rate, ka.kname, ka.resourceid, ka.time);
	    	pd.breviary_str = mIsNet ? mByTxt : getDeskTopPopTip(ka.rate);
	    	pd.img_no = ka.resourceid;
	    	pd.it_action = "com.dortevio.know.out.action.knowledge";
	    	pd.subject = mSub;
	    	pd.kname = ka.kname;
	    	pd.kid = ka.kid;
	    	pd.resourceid = mIsNet ? mSrctype : ka.resourceid;
	    	pd.tabmark = String.valueOf(-1);
	    	pd.examno = "0";
	    	pd.cstr = pd.cause_str;
	    	pd.learnPeriod = mStage;
	    	
	    	// For local math points, level 1 is sent only when the knowledge has a YZT entry and
	    	// level 2 only when it has an exam; otherwise the point is skipped, and the tab and
	    	// source type change to match.
	    	if(!mIsNet){
		    	if(!TextUtils.isEmpty(mSub)){
		    		if(!mSub.equalsIgnoreCase(mContext.getResources().getString(R.string.sub_math))){
		    			pd.tabmark =  String.valueOf(0) ;
		    		}else{
				    	if(!TextUtils.isEmpty(pd.level)){
				    		if(pd.level.equalsIgnoreCase("1")){
				    			if(!TextUtils.isEmpty(pd.kname) && mHandle >= 0 ){
				    				boolean isYzt = KnowledgeEngine.hasYztByName(mHandle, pd.kname);
				    				if(isYzt){
				    					pd.tabmark =  String.valueOf(3) ;
				    					src_type = "17";
				    				}else{
				    					continue;
				    				}
				    			}else{
				    				continue;
				    			}
				    		}else if(pd.level.equalsIgnoreCase("2")){
				    			if(mHandle >= 0 ){
				    				boolean isExam = Utils.hasExam(mHandle, pd.kname);
				    				if(isExam){
				    					pd.tabmark =  String.valueOf(1) ;
				    					src_type = "16";
				    				}else{
				    					continue;
				    				}
				    			}else{
				    				continue;
				    			}
				    		}else if(pd.level.equalsIgnoreCase("3")){
				    			pd.tabmark =  String.valueOf(0) ;
				    		}
				    	}
		    		}
		    	}
	    	}else{
	    		// Net tabmark follows the source type: 1, 2 and 14 give 0; 3, 11 and 16 give 1; 17
	    		// gives 3; any other value keeps -1.
	    		if(!TextUtils.isEmpty(mSrctype)){
	    			if(mSrctype.equalsIgnoreCase("1") || mSrctype.equalsIgnoreCase("2") || mSrctype.equalsIgnoreCase("14")){
	    				pd.tabmark =  String.valueOf(0) ;
	    			}else if(mSrctype.equalsIgnoreCase("3") || mSrctype.equalsIgnoreCase("11") || mSrctype.equalsIgnoreCase("16")){
	    				pd.tabmark =  "1";
	    			}else if(mSrctype.equalsIgnoreCase("17")){
	    				pd.tabmark =  "3";
	    			}

	    		}
	    	}
	    	
	    	// Resource id 26 is replaced by the type taken from the media package, and the tab and
	    	// source type are set again from that type.
	    	if(mIsNet && "26".equalsIgnoreCase(pd.resourceid)){
	    		KnowPartAttr kp = getResourceId(ka.kname);
	    		pd.resourceid = kp.resourceid;
                if(pd.resourceid.equalsIgnoreCase("1") || pd.resourceid.equalsIgnoreCase("2")){
                	pd.tabmark = "0";
                }else if(pd.resourceid.equalsIgnoreCase("3") || pd.resourceid.equalsIgnoreCase("4")){
                	pd.tabmark = "1";
                }
                src_type = kp.resourceid;
	    	}


	    	// The id, resource id and tab are joined with no separator, for example "k12" + "1" +
	    	// "0" gives "k1210".
	    	unique_flag = ka.kid + pd.resourceid + pd.tabmark;

	    	other_data = pd.writeToJson().toString();  
	    	
	    	// Essence "1" makes istwo true and leaves essence_flag untouched; "2" gives flag 1;
	    	// empty or "3" gives flag 0.
	    	boolean istwo = false;
	    	if(mIsNet){
		    	if(TextUtils.isEmpty(mEssence)){
		    		essence_flag = "0";
		    	}else{
		    		if(mEssence.equalsIgnoreCase("1")){
		    			istwo = true;
		    		}else if(mEssence.equalsIgnoreCase("2")){
		    			essence_flag = "1";
		    		}else if(mEssence.equalsIgnoreCase("3")){
		    			essence_flag = "0";
		    		}
		    	}
	    	}else{
	    		essence_flag = "0";
	    	}


	    	// Essence type follows the net source type: 16 gives "1", 17 gives "3".
	    	if(mIsNet){
		    	if(!TextUtils.isEmpty(mSrctype)){
		    		if(mSrctype.equalsIgnoreCase("16")){
		    			essence_type = "1";
		    		}else if(mSrctype.equalsIgnoreCase("17")){
		    			essence_type = "3";
		    		}
		    	}
	    	}else{
	    		essence_type = "";
	    	}

	    	// Question details are sent as JSON only for net requests; local ones send an empty
	    	// string.
	    	if(mIsNet){
		    	ejd = new EssenceJsonData();
		    	ejd.it_action = "com.dortevio.knowledge.action.knowpushexamgetquestion";
		    	ejd.tmid = mTmid;
		    	ejd.title = mTitle;
		    	ejd.knowledge = mKnowledge;
		    	ejd.from = mFrom;
		    	ejd.difficulty = mDifficulty;
		    	ejd.studypeoplenum = mStudypeoplenum;
		    	ejd.src_id = mSrc_id;
		    	essence_data = ejd.writeToJson().toString();
	    	}else{
	    		essence_data = "";
	    	}

	    	ext_data = "";
	    	// Essence "1" sends two records, flags 0 and 1, unless the stage is the senior stage,
	    	// where only the flag 1 record is sent.
	    	if(istwo){
	    		try {
						if(TextUtils.isEmpty(mStage) || (!TextUtils.isEmpty(mStage) && !mStage.equalsIgnoreCase(mContext.getString(R.string.prac_invokewrong_seniorstage)) ) ){//非高中时额外推送一次essence_flag为0的记录
							Log.v("justin", "istwo true addOneRecommendEx before 0");
							if(mPinfoService != null)mPinfoService.newAddOneRecommend(TextUtils.isEmpty(mType) ? "2" : mType ,TextUtils.isEmpty(mSjc) ? "" : mSjc, date, uid, edu_stage, grade_id, src_type, from_id, to_id, unique_flag, subject, other_data, "0", essence_type, essence_data, ext_data);
							Log.v("justin", "istwo true addOneRecommendEx after 0");
						}
					} catch (RemoteException e) {
						e.printStackTrace();
					}
	    		// Each call has its own try, so a RemoteException on the first record does not
	    		// stop the second.
	    		try {
					Log.v("justin", "istwo true addOneRecommendEx before 1");
					if(mPinfoService != null)mPinfoService.newAddOneRecommend(TextUtils.isEmpty(mType) ? "2" : mType,TextUtils.isEmpty(mSjc) ? "" : mSjc, date, uid, edu_stage, grade_id, src_type, from_id, to_id, unique_flag, subject, other_data, "1", essence_type, essence_data, ext_data);
					Log.v("justin", "istwo true addOneRecommendEx after 1");
				} catch (RemoteException e) {
					e.printStackTrace();
				}
	    	}else{
	    		try {
					Log.v("justin", "addOneRecommendEx before");
					if(mPinfoService != null)mPinfoService.newAddOneRecommend(TextUtils.isEmpty(mType) ? "2" : mType, TextUtils.isEmpty(mSjc) ? "" : mSjc, date, uid, edu_stage, grade_id, src_type, from_id, to_id, unique_flag, subject, other_data, essence_flag, essence_type, essence_data, ext_data);
					Log.v("justin", "addOneRecommendEx after");
				} catch (RemoteException e) {
					e.printStackTrace();
				}
	    	}
    	}
    }
    
    /**
     * Maps the subject text to "1", "2" or "3" for Chinese, math and English, "4" for anything
     * else, and null for an empty subject.
     */
    private String getSubIndexText(String sub){
    	if(TextUtils.isEmpty(sub)){
    		return null;
    	}
    	
    	String strSub = null;
    	
    	if(sub.equalsIgnoreCase(mContext.getResources().getString(R.string.sub_chinese))){
    		strSub = "1";
    	}else if(sub.equalsIgnoreCase(mContext.getResources().getString(R.string.sub_math))){
    		strSub = "2";
    	}else if(sub.equalsIgnoreCase(mContext.getResources().getString(R.string.sub_english))){
    		strSub = "3";
    	}else{
    		strSub = "4";
    	}
    	return strSub;
    }
    
    /**
     * Sends one record for a net question with no knowledge id, using mTmid as the unique flag and
     * the extras as sent.
     */
    private void pushExam(){
    	String unique_flag = "";
    	String other_data = "";
    	String essence_flag = "";
    	String essence_type = "";
    	String essence_data = "";
    	String ext_data = "";
    	EssenceJsonData ejd;
    	PushOtherData pd = new PushOtherData();
    	String date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    	String uid = mUserInfo.userid;
    	String edu_stage = mEs;
    	String grade_id = mGrade;
    	String src_type = mSrctype;
    	String from_id = "1";
    	String to_id = "1";
    	unique_flag = mTmid;
    	String subject = String.valueOf(Utils.getSubjectIndex(mContext, mSub)) ;
    	
    	pd.level = "";
    	pd.title_tips_str = "";
    	pd.src_time_str = mMediaTime;
    	pd.cause_str = mCauseTxt;
    	pd.recommend_to_str = mRecommendTxt;
    	pd.desktop_title_str = mDeskTxt;
    	pd.breviary_str = mByTxt;
    	pd.img_no = "";
    	pd.it_action = "com.dortevio.knowledge.action.knowpushexamgetquestion";
    	pd.subject = mSub;
    	pd.kname = "";
    	pd.kid = "";
    	pd.resourceid = "";
    	pd.tabmark = String.valueOf(-1);
    	pd.examno = "0";
    	pd.tmid = mTmid;
    	pd.cstr = pd.cause_str;
    	pd.learnPeriod = mStage;
    	  	
    	other_data = pd.writeToJson().toString();
    	
    	// Essence handling matches proPushData, including the double record for essence "1"
    	// outside the senior stage.
    	boolean istwo = false;
    	if(TextUtils.isEmpty(mEssence)){
    		essence_flag = "0";
    	}else{
    		if(mEssence.equalsIgnoreCase("1")){
    			istwo = true;
    		}else if(mEssence.equalsIgnoreCase("2")){
    			essence_flag = "1";
    		}else if(mEssence.equalsIgnoreCase("3")){
    			essence_flag = "0";
    		}
    	}

    	if(!TextUtils.isEmpty(mSrctype)){
    		if(mSrctype.equalsIgnoreCase("16")){
    			essence_type = "1";
    		}else if(mSrctype.equalsIgnoreCase("17")){
    			essence_type = "3";
    		}
    	}
    	
    	
    	ejd = new EssenceJsonData();
    	ejd.it_action = "com.dortevio.knowledge.action.knowpushexamgetquestion";
    	ejd.tmid = mTmid;
    	ejd.title = mTitle;
    	ejd.knowledge = mKnowledge;
    	ejd.from = mFrom;
    	ejd.difficulty = mDifficulty;
    	ejd.studypeoplenum = mStudypeoplenum;
    	ejd.src_id = mSrc_id;
    	essence_data = ejd.writeToJson().toString();
    	
    	ext_data = "";
    	
    	if(istwo){
	    	try {
				if(TextUtils.isEmpty(mStage) || (!TextUtils.isEmpty(mStage) && !mStage.equalsIgnoreCase(mContext.getString(R.string.prac_invokewrong_seniorstage)) ) ){//非高中时额外推送一次essence_flag为0的记录
					Log.v("justin", "istwo true exam addOneRecommendEx before 0");
					if(mPinfoService != null)mPinfoService.newAddOneRecommend(TextUtils.isEmpty(mType) ? "2" : mType,TextUtils.isEmpty(mSjc) ? "" : mSjc, date, uid, edu_stage, grade_id, src_type, from_id, to_id, unique_flag, subject, other_data, "0", essence_type, essence_data, ext_data);
					Log.v("justin", "istwo true exam addOneRecommendEx after 0");
				}
			} catch (RemoteException e) {
				e.printStackTrace();
			}
	    	
	    	try {
				Log.v("justin", "istwo true exam addOneRecommendEx before 1");
				if(mPinfoService != null)mPinfoService.newAddOneRecommend(TextUtils.isEmpty(mType) ? "2" : mType, TextUtils.isEmpty(mSjc) ? "" : mSjc, date, uid, edu_stage, grade_id, src_type, from_id, to_id, unique_flag, subject, other_data, "1", essence_type, essence_data, ext_data);
				Log.v("justin", "istwo true exam addOneRecommendEx after 1");
			} catch (RemoteException e) {
				e.printStackTrace();
			}
    	}else{
	    	try {
				Log.v("justin", "exam addOneRecommendEx before");
				
				// Here only null type or time falls back to the defaults, so an empty string from
				// the Intent is sent unchanged.
				if(mPinfoService != null)mPinfoService.newAddOneRecommend(mType == null ? "2" : mType, mSjc == null ? "" : mSjc, date, uid, edu_stage, grade_id, src_type, from_id, to_id, unique_flag, subject, other_data, essence_flag, essence_type, essence_data, ext_data);
				Log.v("justin", "exam addOneRecommendEx after");
			} catch (RemoteException e) {
				e.printStackTrace();
			}
    	}
    }
    
    /**
     * Returns the given name when non-empty, otherwise the engine's name for kid; it returns ""
     * when the handle is closed, the id is empty or the lookup fails.
     */
    private String getKname(String kname, String kid){
    	String strKname = "";
    	if(TextUtils.isEmpty(kname)){
    		if(mHandle < 0){
    			strKname = "";
    		}else{
    			if(TextUtils.isEmpty(kid)){
    				strKname = "";
    			}else{
    				KnowledgeEngine.Knowledge_attr ka = KnowledgeEngine.getKnowledgeAttrById(mHandle, kid);
    				if(ka != null){
    					strKname = ka.pKnowledgeName;
    				}
    			}
    		}
    	}else{
    		strKname = kname;
    	}
    	return strKname;
    }
    
    /**
     * Math chooses the text by rate, with "" for rates outside 1 to 3; every other subject gets
     * the same text for any rate.
     */
    private String getRecommandText(int rate){
    	if(TextUtils.isEmpty(mSub)){
    		return "";
    	}
    	String strRecommandText = "";
    	if(mSub.equalsIgnoreCase(mContext.getResources().getString(R.string.sub_math))){
    		if(rate == 1){
    			strRecommandText = mContext.getResources().getString(R.string.push_recommandknow_yzt);
    		}else if(rate == 2){
    			strRecommandText = mContext.getResources().getString(R.string.push_recommandknow_exam);
    		}else if(rate == 3){
    			strRecommandText = mContext.getResources().getString(R.string.push_recommandknow_gs);
    		}
    	}else{
    		strRecommandText = mContext.getResources().getString(R.string.push_recommandknow_gs);
    	}
    	return strRecommandText;
    }
    
    /**
     * Maps a weight of 1 to 4 to its text; any other value gives "".
     */
    private String getFreText(int fre){
    	String steFreText = "";
    	if(fre == 1){
    		steFreText = mContext.getResources().getString(R.string.fre_1);
    	}else if(fre == 2){
    		steFreText = mContext.getResources().getString(R.string.fre_2);
    	}else if(fre == 3){
    		steFreText = mContext.getResources().getString(R.string.fre_3);
    	}else if(fre == 4){
    		steFreText = mContext.getResources().getString(R.string.fre_4);
    	}
    	return steFreText;
    }
    
    //type：0表示kp为知识点ID；1表示kp为知识点名称
    private String getDetailTip(int rate, String kp, int type){
    	if(mHandle < 0 || TextUtils.isEmpty(kp)){
    		return "";
    	}
    	
    	String kname = "";
    	int fre = 4;
    	KnowledgeEngine.Knowledge_attr ka = null;
    	if(type == 0){
    		ka = KnowledgeEngine.getKnowledgeAttrById(mHandle, kp);
    	}else if(type == 1){
    		ka = KnowledgeEngine.getKnowledgeAttr(mHandle, kp, 0);
    	}
    	if(ka != null){
    		fre = ka.nKnowledgeWeight;
    		kname = ka.pKnowledgeName;
    	}
    	
    	String strFreText = getFreText(fre);
    	String strRequire = "";
    	if(!TextUtils.isEmpty(kname)){
    		KnowledgeEngine.Knowledge_OtherAttr koa = KnowledgeEngine.getKnowOtherAttr(mHandle, kname);
    		if(koa != null){
    			String[] require = koa.pRequireList;
    			int len = require == null ? 0 : require.length;
    			// Newlines are stripped from each requirement in place in the array returned by
    			// the engine, and empty entries are skipped.
    			for(int i = 0; i < len; i ++){
    				if(TextUtils.isEmpty(require[i])){
    					continue;
    				}

        			require[i] = require[i].replaceAll(String.valueOf('\n').toString(), "");
        			

        			// The separator depends on the index, so a non-empty entry before the last
        			// position is followed by "、".
        			if(i != len - 1){
        				strRequire += (require[i] + "、");
        			}else{
        				strRequire += require[i];
        			}
    			}
    		}
    	}
    	
    	String strTip = "";
    	if(rate == 1){
    		strTip =  mContext.getResources().getString(R.string.push_detail_green_txt);
    	}else if(rate == 2){
    		strTip =  mContext.getResources().getString(R.string.push_detail_yellow_txt);
    	}else if(rate == 3){
    		strTip =  mContext.getResources().getString(R.string.push_detail_red_txt);
    	}
    	
    	if(!TextUtils.isEmpty(strTip)){
    		strTip = String.format(strTip, strFreText, strRequire);
    	}
    	return strTip;
    }
    
    /**
     * Finds the resource type for a name, preferring media: "1" for source-mark-1 video, then "2"
     * for flash, then "1" for source-mark-2 video, otherwise getPushType; time is always null.
     */
    private KnowPartAttr getResourceId(String kname){
    	
    	Log.v("justin", "mHandle : "+mHandle+" mMediaHandle : "+mMediaHandle);
    	
    	KnowPartAttr kpa = new KnowPartAttr();
    	// An empty name gives "14" with no lookup.
    	if(TextUtils.isEmpty(kname)){
    		kpa.resourceid = "14";
    		kpa.time = null;
    		return kpa;
    	}
    	
    	// With no media package the type comes from the knowledge content alone.
    	if(mMediaHandle < 0){
    		int type = getPushType(kname);
        	
    		kpa.resourceid = String.valueOf(type);
    		kpa.time = null;
    		return kpa;
    	}
    	
    	KnowledgeMediaEngine.Knowledge_Media km = KnowledgeMediaEngine.getKnowledgeMediaInfo(mMediaHandle, kname);
    	if(km != null){
    		Log.v("justin", "km mediacount : "+km.nMediaCount);
    		if(km.nMediaCount > 0){
    			boolean videohdflag = false;
    			boolean videohgflag = false;
    			boolean flashflag = false;

    			// All media entries are scanned before choosing, so order in the list does not
    			// change the result.
    			for(KnowledgeMediaEngine.Knowledge_Media_Info kmi : km.ptKnowledgeMediaInfoList){
    				if(kmi.mediaMark == 1){
    					if(kmi.sourceMark == 1){
    						videohdflag = true;
    					}else if(kmi.sourceMark == 2){
    						videohgflag = true;
    					}
    				}else if(kmi.mediaMark == 2){
    					flashflag = true;
    				}
    			}
    			
				if(videohdflag){
					kpa.resourceid = "1";
					kpa.time = null;
				}else if(flashflag){
					kpa.resourceid = "2";
					kpa.time = null;
				}else if(videohgflag){
					kpa.resourceid = "1";
					kpa.time = null;
				}else{
					int type = getPushType(kname);
			    	
		    		kpa.resourceid = String.valueOf(type);
		    		kpa.time = null;
				}
    		}else{
    			int type = getPushType(kname);
    	    	
	    		kpa.resourceid = String.valueOf(type);
	    		kpa.time = null;
    		}
    	}else{
    		int type = getPushType(kname);
	    	
    		kpa.resourceid = String.valueOf(type);
    		kpa.time = null;
    	}
    	return kpa;
    }
    
    /**
     * The name is wrapped in a coloured font tag before it is put into the text for rates 1 to 3;
     * other rates give "".
     */
    private String getCauseText(int rate, String kname){
    	String s = "<font color='#455289'>"+kname+"</font>";
    	if(rate == 1){
    		return String.format(mContext.getResources().getString(R.string.push_mastergood), s);
    	}else if(rate == 2){
    		return String.format(mContext.getResources().getString(R.string.push_masterwell), s);
    	}else if(rate == 3){
    		return String.format(mContext.getResources().getString(R.string.push_notmaster), s);
    	}
    	return "";
    }
    
    /**
     * Only rate and name are used; rates outside 1 to 3 give "".
     */
    private String getDeskTopShowTip(int rate, String kname, String resourceid, String time){

    	String strTipText = "";
    	if(rate == 1){
    		strTipText = mContext.getResources().getString(R.string.push_desk_green_txt);
    	}else if(rate == 2){
    		strTipText = mContext.getResources().getString(R.string.push_desk_yellow_txt);
    	}else if(rate == 3){
    		strTipText = mContext.getResources().getString(R.string.push_desk_red_txt);
    	}
    	
		String strKname = "";
		if(TextUtils.isEmpty(kname)){
			strKname = "";
		}else{
			strKname = kname;
		}
    	
    	if(!TextUtils.isEmpty(strTipText)){
    		strTipText = String.format(strTipText, strKname);
    	}
    	return strTipText;
    }
    
    /**
     * Only rates 2 and 3 have pop text; rate 1 and the rest give "".
     */
    private String getDeskTopPopTip(int rate){
    	if(rate == 2){
    		return mContext.getResources().getString(R.string.push_desktoppoptxt_well);
    	}else if(rate == 3){
    		return mContext.getResources().getString(R.string.push_desktoppoptxt_notwell);
    	}
    	return "";
    }
    
    /**
     * Net requests read a single id and many text extras, while local ones read id and name lists;
     * both end with a trimmed subject.
     */
    private void proIntentData(Intent intent){
    	mIsNet = intent.getBooleanExtra("net", false);
    	if(mIsNet){
    		mKid = intent.getStringExtra("knowid");
        	mGrade = intent.getStringExtra("grade_id");
        	String strSubIndex = intent.getStringExtra("subject");
        	Log.v("justin", "strSubIndex : "+strSubIndex);
        	try{
        		// The subject comes as an index and is turned into text; an unparsable value
        		// leaves it empty, and the constructor then stops.
        		int sindex = Integer.parseInt(strSubIndex);
        		mSub = Utils.getSubjectTxt(mContext, sindex);
        	}catch(Exception e){
        		mSub = "";
        	}
        	mType = intent.getStringExtra("type");
        	mSjc = intent.getStringExtra("time_shijiancu");
        	mMediaTime = intent.getStringExtra("src_time_str");
        	mCauseTxt = intent.getStringExtra("cause_str");
        	mRecommendTxt = intent.getStringExtra("recommend_to_str");
        	mDeskTxt = intent.getStringExtra("desktop_title_str");
        	mByTxt = intent.getStringExtra("breviary_str");
        	mEs = intent.getStringExtra("edu_stage");
        	mSrctype = intent.getStringExtra("src_type");
        	mTmid = intent.getStringExtra("tmId");
        	mEssence = intent.getStringExtra("essence");
        	mTitle = intent.getStringExtra("title");
        	mKnowledge = intent.getStringExtra("knowledge");
        	mFrom = intent.getStringExtra("from");
        	mDifficulty = intent.getStringExtra("difficulty");
        	mStudypeoplenum = intent.getStringExtra("studypeoplenum");
        	mSrc_id = intent.getStringExtra("src_id");
    	}else{
    		// The id list and name list are read by index together, so they are expected in the
    		// same order.
    		mKidList = intent.getStringArrayListExtra("knowIdList");
    		mKnameList = intent.getStringArrayListExtra("knowNameList");
    		mSub = intent.getStringExtra("subject");
    		mIsDemoMode = intent.getBooleanExtra("isDemoMode", false);
    		mIsFromYouxuebang = intent.getBooleanExtra("fromyouxuebang", false);
    		mStage = intent.getStringExtra("stage");
    		
    		ArrayList<String> list = new ArrayList<String>();
    		list.clear();
    		
    		if(mKidList != null && mKidList.size() > 0){
    			for(String kid : mKidList){
    				boolean isTimeShort = false;
    				// The stored id and time are read again for each id, so an id recorded earlier
    				// in this loop affects the ids after it.
    				SharedPreferences sf = mContext.getSharedPreferences(KNOWPUSHLAST, Context.MODE_PRIVATE);
    				String knowid = sf.getString("id", "");
    				long time1 = sf.getLong("date", 0);
    				Date currentTime = new Date();  
    				long time2 = currentTime.getTime();
    				
    				if(!TextUtils.isEmpty(knowid) && knowid.equalsIgnoreCase(kid)){//检查上次推送的知识点ID与这次推的是不是一个，再看看是否超过20秒钟
    					if(time2 - time1 >= 20*1000){//不少于20秒
    						isTimeShort = false;
    					}else{
    						isTimeShort = true;
    					}
    				}
    				Log.v("justin", "isTimeShort111 : "+isTimeShort+" kid111 : "+kid+" knowid111 : "+knowid+" time cha111 : "+(time2 - time1));
    				// An id passing the check becomes the last pushed id at the current time; for
    				// example the same id 5 seconds later is held back, and 25 seconds later
    				// passes.
    				if(!TextUtils.isEmpty(kid)){
    					if(!isTimeShort){
    						list.add(kid);
    		  				SharedPreferences.Editor et = sf.edit();
    		  				et.putString("id", kid);
    		  				et.putLong("date", time2);
    		  				et.commit();
    					}
    					
    				}
    			}
    		}
    		
    		// Only the count of kept ids is used: when at least one passes, the full mKidList is
    		// still pushed later.
    		if(list.size() > 0){//没有可推送的知识点，则抛弃
    			mIsFilter = false;
    		}else{
    			mIsFilter = true;
    		}
    	}
    	
    	if(!TextUtils.isEmpty(mSub)){
    		mSub = mSub.trim();
    	}
    }

    /**
     * Returns 3 when an example in the first 'S' page contains a question, 11 when any contains
     * the other type, and 14 in every other case, including a closed handle.
     */
    private int getPushType(String kname){
    	if(mHandle < 0){
    		return 14;
    	}
    	KnowledgeEngine.Knowledge_attr ka = KnowledgeEngine.getKnowledgeAttr(mHandle, kname, 0);
		if(ka != null){
			KnowledgeEngine.CatalogIndexInfo ci = KnowledgeEngine.getCatalogIndexInfo_1(mHandle, ka.nCatalogInfoAddr);
			if(ci != null){
				boolean txflag = false;
				// Only the first catalog entry whose page has mark 'S' is examined; its result is
				// returned at once.
				for(int i = 0; i < ci.nCatalogNum; i ++){
					int pageAddr = ci.pCatalogInfoList[i].nNextInfoAddr;
					KnowledgeEngine.Knowledge_PageIndex kp = KnowledgeEngine.getPageIndex(mHandle, pageAddr);
					if(kp != null && kp.pageMark == 'S'){
						KnowledgeEngine.Knowledge_PageInfo_53 page = KnowledgeEngine.getPageInfo_53(mHandle, kp.nPageInfoAddr);
						if(page != null){
							int count = page.nExampleCount;
							for(int j = 0; j < count; j ++){
								int ttaddr = page.pKnowledgeContentInfo[j].nParseAddr;
								Utils.ResourceId ri = Utils.getStrContainType(KnowledgeEngine.getContent(mHandle, ttaddr));
								if(ri != null){
									// A question returns immediately, while the other type only
									// sets a flag, so a question later in the page still wins over
									// an earlier match.
									if(ri.hasTimo){
										return 3;
									}else if(ri.hasTx){
										if(!txflag){
											txflag = true;
										}
									}
								}
							}
							if(txflag){
								return 11;
							}else{
								return 14;
							}
						}else{
							return 14;
						}
					}
				}
				return 14;
			}else{
				return 14;
			}
		}else{
			return 14;
		}
    }

    /**
     * The engines stay loaded while the knowledge app is running, so later pushes can reuse them
     * through the cached path.
     */
    public void ReleaseInstance() {
    	Log.v("justin", "know push run~");
    	if(!Utils.isKnowRunning(mContext)){
    		Log.v("justin", "know push not run~");
    		// The path cache is cleared with the engine it describes, so the next FINDPACK calls
    		// initPackage instead of reusing a destroyed handle.
    		if(mHandle >= 0){
        		KnowledgeEngine.destoryEngine(mHandle);
        		mContext.getSharedPreferences(KNOWPUSHPATH, Context.MODE_PRIVATE).edit().clear().commit();
        	}
        	
    		
        	if(mMediaHandle >= 0){
        		KnowledgeMediaEngine.destoryEngine(mMediaHandle);
        	}
    	}

    }
}
