/*
 * Runs a search screen that takes a plain-text or MathML formula keyword, searches the local
 * knowledge, media and practice packs on a worker thread, fetches practice questions over the
 * network at the same time, and shows the merged results six to a page. onNewIntent locates the
 * subject's package, and the result (MSG_PACKAGE_FOUND or MSG_NO_PACKAGE) goes to mHandler, which
 * builds the SearchResultHand and starts the search. startSearch normalizes the keyword, resets
 * the shared flags and mNetQres, and starts SearchThread. The worker stores results in mResHand,
 * and completion reaches the main thread only as mHandler messages; these repost themselves every
 * 100 ms until the local practice search sets flag_prac_finish, and only then is the first page
 * computed. Later pages come either from local results or from a new network fetch once the page
 * is at or past getPageNetBegin.
 */
package com.dortevio.knowledge.ui.search;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dortevio.airwindowlib.AirWindowProxy;
import com.dortevio.application.np2600.mathml.ui.GSEditViewNoah;
import com.dortevio.knowledge.KnowledgeActivity;
import com.dortevio.knowledge.R;
import com.dortevio.knowledge.Utils;
import com.dortevio.knowledge.domain.mediapack.SearchMediaItem;
import com.dortevio.knowledge.domain.search.KnowStartFace;
import com.dortevio.knowledge.domain.search.SearchInfo;
import com.dortevio.knowledge.domain.search.prac.PracLibHelp;
import com.dortevio.knowledge.domain.search.prac.net.PracNetThread;
import com.dortevio.knowledge.domain.search.prac.net.ReqQustionData;
import com.dortevio.knowledge.domain.search.prac.net.test.Parser_GetQuestion;
import com.dortevio.knowledge.domain.search.prac.net.test.Parser_GetQuestion_Xu;
import com.dortevio.knowledge.domain.search.prac.net.test.PracNetThread2;
import com.dortevio.knowledge.domain.search.prac.net.test.QustionSearchResMock;
import com.dortevio.knowledge.domain.search.prac.net.test.ReqQustionData22;
import com.dortevio.knowledge.engine.KnowledgeEngine;
import com.dortevio.knowledge.tools.FindPackage;
import com.dortevio.knowledge.util.KnowUtil;
import com.dortevio.knowledge.util.LogD;
import com.dortevio.knowledge.util.PackKnowHelp;
import com.dortevio.knowledge.util.PackMediaHelp;
import com.dortevio.knowledge.util.PackageUtil;
import com.dortevio.knowledge.util.StrUtil;
import com.dortevio.knowledge.vv.MessageBox;
import com.dortevio.knowledge.vv.MyAutoCompleteTextView;
import com.dortevio.system.HelpFactory;
import com.dortevio.util.SubjectUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Implements the callbacks of both network threads, the question parser's media listener,
 * SearchActFace (subject, phase and page numbers for the result and network code) and
 * SearchResultHand's page-prepared listener; the network callbacks turn their results into
 * mHandler messages instead of updating views themselves.
 */
public class SearchActivity extends KnowledgeActivity implements
														PracNetThread.CallBack,
														Parser_GetQuestion_Xu.AllFinishListener,
														PracNetThread2.CallBack, 
														SearchActFace,
														SearchResultHand.OnPagePreparedListener{

	private final static String TAG = SearchActivity.class.getSimpleName();
	private final static boolean FLAG_DEBUG = false;

	/**
	 * Search scopes read by searchBack: TYPE_ALL runs every search, TYPE_KNOW runs only the
	 * knowledge and media searches, and TYPE_PRAC runs only the practice searches.
	 */
	public static final int TYPE_ALL = 16;
	public static final int TYPE_KNOW = 17;
	public static final int TYPE_PRAC = 18;

	/**
	 * Result codes interpreted by isFinishCode, where a negative value other than CODE_NO_SSL
	 * counts as a finishing error.
	 */
	public static final int CODE_XXX = 0;
	public static final int CODE_NORMAL = 1;
	public static final int CODE_NO_SSL = -1;
	public static final int CODE_OPEN_SSL_ERROR = -2;
	public static final int CODE_KEYWORD_NULL = -3;

	/**
	 * The page bar shows at most five page buttons, and each page lists six items; the same six is
	 * also the page size requested from the network.
	 */
	private static final int MAX_PAGE_DISPALY_IN_PAGE_BAR = 5;
	private static final int MAX_ITEM_IN_ONE_PAGE = 6;

	private static final int MENU_HELP = 0;
	/**
	 * Codes for the package lookup and search request messages; they share mHandler with the What_
	 * codes below, so every value must stay distinct from all of them.
	 */
	private static final int MSG_PACKAGE_FOUND = 23;
	private static final int MSG_NO_PACKAGE = 24;
	private static final int MSG_SEARCH = 25;
	
	private static final int REQ_CODE_OCR = 0;

	/**
	 * Network and result message codes for mHandler; 16 to 22, 32, 33, 48, 49, 0 and 23 to 25 are
	 * all different, because the handler dispatches by what alone.
	 */
	private static final int What_Finish_Fetch = 16;
	private static final int What_Finish_FirstNetQuery_Success = 17;
	private static final int What_Finish_Fetch_PageQustResult = 18;
	private static final int What_Finish_DownQust_Media = 19;
	private static final int What_Finish_NetQuery_NORESULT = 20;
	private static final int What_Finish_FirstNetQuery_NORESULT = 21;
	private static final int What_Finish_pageNetQuery_NORESULT = 22;
	protected static final int What_MES_INIT = 48;
	protected static final int What_MES_FindBinFailed = 49;
	private static final int DELAYSHOWKNOWLEDGE = 0;
	
	/**
	 * What_check_mediaForNetInFirst polls every 300 ms for the first network page's media, and
	 * What_DIALOG_DISMISS_FORMEDIAERROR is the 10-second media timeout for a fetched page.
	 */
	private static final int What_check_mediaForNetInFirst = 33;
	private static final int What_DIALOG_DISMISS_FORMEDIAERROR = 32;

	/**
	 * Public and read by the worker thread in searchBack, so it must be set before startSearch
	 * launches SearchThread.
	 */
	public int mSearchType = TYPE_ALL;

	private PageLinkBar mPageLinkBar;
	private TextView mPromptV;
	private View searchBut;
	private ImageButton typeAll;
	private ImageButton typePrac;
	private ImageButton typeKnow;
	private ResultListAdapter mListAdapter;
	private MyAutoCompleteTextView mSearchInputV;
	private GSEditViewNoah mixInputV;
	private ListView mResuListView;
	private TextView mResultNumView;
	private TextView emptyV;
	private RelativeLayout emptyLay;
	private RelativeLayout emptyV_ForNet;
	private ImageButton mOcrBtn =null;

	private String mSearchKeyword;
	
	private Handler mHandler;
	private boolean mIsClickFlag = false;
	private ProgressDialog mWaitDialog;
	private ProgressDialog mWaitDialog_ForPrac;
	private AlertDialog mNetDialog;
	private ViewHold mBinViewhold;
	/**
	 * Shared one-second click throttle for list items, IME search, type buttons, page buttons and
	 * the package-found handler; a click within 1000 ms of the previous one is ignored.
	 */
	protected long mLastClkTime;
	
	private String[] mPublicVariateArray = null;
	
	private boolean shouldClearInput = false;

	/**
	 * Page the user asked for last; network replies for any other page are dropped, and the media
	 * timeout acts only while it still matches.
	 */
	private int mcurPageInPageBar;
	/**
	 * Parsed network result of the first page or of the current network page; set to null at the
	 * start of each search and before each network page fetch.
	 */
	private QustionSearchResMock mNetQres; 


	/**
	 * Set true by the worker when its local practice search ends; until then the first-page
	 * messages repost themselves every 100 ms.
	 */
	protected boolean flag_prac_finish;

	/**
	 * Last scope applied by a type button; pressing the same scope again does nothing, and the
	 * initial -1 lets the first press always search.
	 */
	public int mSearchTypeRecord = -1;

	private int pagesize_NetSearch;//每页item 数目

	/**
	 * True once the first network fetch has started, in which case its callback, not the worker,
	 * posts the first-page message.
	 */
	private boolean hasStartNetSearch;

	/**
	 * Set by onAllFinish(true) when the first network page's media has arrived; the 300 ms poll
	 * waits for it.
	 */
	private boolean netPage_InOne_Media;

	/**
	 * Throttle timestamp for proSearch only, kept apart from mLastClkTime.
	 */
	protected long searchlast;

	/**
	 * False while a fetched network page is waiting for its media; list items with source 38 are
	 * blocked until it turns true.
	 */
	protected boolean allmediaDowned;
	
	private ImageButton mUpScrollBtn = null;
	private ImageButton mDownScrollBtn = null;

	private long mStartTime;	
	
	/**
	 * true for a plain text search, false for a MathML formula search
	 */
	private boolean isCommonSearch;

	/**
	 * set before the worker starts when the search will run the local practice search
	 */
	private boolean hasPracSearch;

	private RadioGroup typeGroup;

	/**
	 * The up button scrolls the formula editor by the positive edit_offset dimension, and the down
	 * button by the negative one; both do nothing without the editor.
	 */
	private View.OnClickListener mOnUpDownClickLsn = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if(v.getId() == R.id.upscroll){
				if(mixInputV != null){
					mixInputV.scrollBy(0, getResources().getDimensionPixelSize(R.dimen.edit_offset));
				}
			}else if(v.getId() == R.id.downscroll && mixInputV != null){
				mixInputV.scrollBy(0, -getResources().getDimensionPixelSize(R.dimen.edit_offset));
			}
		}
	};
	
	/**
	 * The handler is created while the activity is constructed on the main thread, so every
	 * message below runs on the UI thread and may touch views.
	 */
	public SearchActivity(){
		mHandler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				/**
				 * 点击快 处理
				 */
				if(msg.what == DELAYSHOWKNOWLEDGE) {
					// Posted 400 ms after onResume to clear the quick-click flag.
					mIsClickFlag = false;
					return;
				}
				if (msg.what == What_check_mediaForNetInFirst){
					int tp = msg.arg1;
					// First network page waiting for media: once netPage_InOne_Media is set, the
					// page is shown; otherwise the same message is posted again in 300 ms, and
					// this repeats until the media arrives or onDestroy removes it.
					if(netPage_InOne_Media){//第一页检查
						//可即时更新
						mHandler.removeMessages(What_check_mediaForNetInFirst);
						onPagePrepared(tp);
					}else{
						Message ms=mHandler.obtainMessage(What_check_mediaForNetInFirst, tp, -1);
						mHandler.sendMessageDelayed(ms, 300);
						return;
					}

				}else if(msg.what==What_DIALOG_DISMISS_FORMEDIAERROR){
					// Timeout posted 10 s after a network page result; if that page is still
					// current and its media has not all arrived, the wait dialog is closed and the
					// page is shown without waiting any longer.
					int tpageno = msg.arg1;
					Log.d(TAG,"===dialog page mediaerror mes====="+tpageno);
					if(tpageno == mcurPageInPageBar){
						if(allmediaDowned){
							Log.d(TAG,"===dialog page allmediaDowned====="+allmediaDowned);
						}else{
							Log.d(TAG,"===dialog page wrong==cancel=====");
							dismissWaitDialog();
							if(mcurPageInPageBar>=getPageNetBegin()){
								if(mResHand.hasPracNet()){
									updatePageResultV(mNetQres);
								}
							}							
						}						
					}else{
						Log.d(TAG,"===dialog page wrong==page====="+tpageno+" ,cur:"+mcurPageInPageBar);
					}	
				}else if (msg.what == What_MES_FindBinFailed){
					// No knowledge package: close the dialog, finish, and tell the user.
					dismissWaitDialog();
					finish();
					MessageBox.shortShow(getApplicationContext(), R.string.bin_no_found);
				}else if (msg.what == What_MES_INIT){
					// Initialization finished: start the search only if the pack helper for this
					// subject and stage exists and is valid.
					PackKnowHelp ph=PackKnowHelp.getInstance(mStrSubject,mStage);
					if(ph==null || ph.isValid()==false){
						Log.d(TAG, "==intihand failed =====");
						MessageBox.shortShow(getApplicationContext(), R.string.bin_no_found);
						finish();
					}
					else{
						Log.d(TAG, "==intihand success =====");
						dismissWaitDialog();
						beginSearchFromReq();
					}
				}else if(msg.what == What_Finish_pageNetQuery_NORESULT) {
					// A later network page returned nothing: the list keeps its old content and
					// only the dialog is closed.
					MessageBox.shortShow(getApplicationContext(), R.string.fetch_qust_failed);
					dismissWaitDialog();
				}else if(msg.what == What_Finish_FirstNetQuery_NORESULT) {
					// The first network page failed; net results are cleared, but the first page
					// is built only after the local practice search has finished, checked again
					// every 100 ms.
					if(hasPracSearch){
						if(flag_prac_finish){
							mHandler.removeMessages(msg.what);
							mResHand.setNetQust(null);
							updateSearchListVFirst();
						}else{
							Message tmsg = mHandler.obtainMessage(msg.what);
							mHandler.sendMessageDelayed(tmsg,100);
						}
					}else{
						mHandler.removeMessages(msg.what);
						mResHand.setNetQust(null);
						updateSearchListVFirst();
					}
				}else if(msg.what == What_Finish_DownQust_Media) {//分页媒体
					Log.d(TAG,"====downmedia====="+allmediaDowned+"===page=="+mcurPageInPageBar);
					// Media finished: acts once per page fetch, because the flag is set true here
					// and reset only by the page-result message; the list refreshes only when the
					// current page is a network page.
					if(allmediaDowned==false){
						allmediaDowned = true;
						if(mcurPageInPageBar>=getPageNetBegin()){
							if(mResHand.hasPracNet()){
								updatePageResultV(mNetQres);
							}
						}else{
							Log.d("know_debug",TAG+"===downmedia==pagenet===="+getPageNetBegin()+",mcurPageInPageBar===="+mcurPageInPageBar);
						}
					}
				}else if(msg.what == What_Finish_Fetch_PageQustResult) {//分页结果查询完成
					// A network page arrived; if it needs media, the dialog stays until the
					// media-finished message or the 10 s timeout, otherwise the page is shown now.
					if(isMustWaitMedia()){
						allmediaDowned = false;
						Log.d(TAG,"===finish==waitmedia========");
					}			
					else{
						allmediaDowned = true;
						updatePageResultV(mNetQres);
					}
					Log.d("know_debug","==flag waitmedia======"+isMustWaitMedia());
				}else if(msg.what == What_Finish_NetQuery_NORESULT) {
					Log.d("know_debug","===querynet nores===");
					mResHand.setNetQust(null);
					updateSearchListVFirst();
				}else if(msg.what == What_Finish_FirstNetQuery_Success) {
					Log.d("know_debug","===querynet success===FirstNetQuery");
					// The first network page (or the worker's own signal when no fetch started) is
					// stored in mResHand, and the first page is computed only after the local
					// practice search has finished, so local and net results are merged together.
					if(hasPracSearch){
						if(flag_prac_finish){
							mHandler.removeMessages(msg.what);
							mResHand.setNetQust(mNetQres);
							updateSearchListVFirst();
						}else{
							Message tmsg = mHandler.obtainMessage(msg.what);
							mHandler.sendMessageDelayed(tmsg,100);
						}
					}else{
						mHandler.removeMessages(msg.what);
						mResHand.setNetQust(mNetQres);
						updateSearchListVFirst();
					}
				}else if((msg.what==What_Finish_Fetch)) {//搜题 结果返回
					// Reply from PracNetThread, started by searchPracNet2; logs elapsed time since
					// begin and rebuilds the first page.
					long endbegin = System.currentTimeMillis();
					long t = endbegin-begin;
					Log.d("http_prac",TAG+"=========t = "+t);
					Object obj = msg.obj;
					updateSearchListVFirst();
					dismissWaitDialog();
				} else if (msg.what == MSG_PACKAGE_FOUND) {
					// Package found: builds a fresh SearchResultHand and list adapter for the
					// subject, then either prompts for a keyword or searches it.
					PackKnowHelp ph=PackKnowHelp.getInstance(mStrSubject,mStage);
					mResHand = new SearchResultHand(mStrSubject,ph,mStage);
					mResHand.setPagePreparedListener(SearchActivity.this);
					intiRListView();
					emptyV.setText("");
					if(mSearchKeyword == null
							|| mSearchKeyword.trim().length() == 0) {
						MessageBox.shortShow(SearchActivity.this,
								R.string.hint_search);
						enableView();
					} else {
						// A second package-found message within one second of the last click
						// returns here, before buildNetDialog runs.
						if((System.currentTimeMillis() - mLastClkTime) < 1000){
							return;
						}
						mLastClkTime = System.currentTimeMillis();
						Log.d("know_debug",TAG+"===MSG_PACKAGE=kkk22==="+mSearchKeyword);
						// Unless the input is to be cleared (OCR result), the keyword is put into
						// the editor and read back as MathML after layout by the posted runnable,
						// so the search uses the editor's normalized form.
						if(!shouldClearInput){
							mixInputV.clear();
							mixInputV.setText(mSearchKeyword);
						}
						mixInputV.post(new Runnable() {
							@Override
							public void run() {
								if(!shouldClearInput){
								   mSearchKeyword = mixInputV.getMathMLText();
								}
								Log.d("know_debug",TAG+"===MSG_PACKAGE=kkk==="+mSearchKeyword);
								startSearch(mSearchKeyword);
							}
						});
					}
					buildNetDialog();
				} else if (msg.what == MSG_NO_PACKAGE) {					
					// No package: picks an app name from the stage, opens the resource download
					// screen for the subject, shows the prompt and finishes; any other stage
					// leaves the name null, so downloadMore does nothing.
					String strAppName = null;
					if(!TextUtils.isEmpty(mStage)){
						if(mStage.equalsIgnoreCase(getResources().getString(R.string.prac_invokewrong_pristage))){
							strAppName = "小学知识点搜学";
						}else if(mStage.equalsIgnoreCase(getResources().getString(R.string.prac_invokewrong_juniorstage))||
								mStage.equalsIgnoreCase(getResources().getString(R.string.prac_invokewrong_seniorstage))){
							strAppName = "中学知识点搜学";
						}
					}
					Toast.makeText(getBaseContext(), "请下载相应的资源包!", Toast.LENGTH_LONG).show();
					downloadMore(strAppName,mStrSubject,null);
					mBinViewhold.showNoSsl(true);
					enableView();
					finish();
				}else if(msg.what == MSG_SEARCH) {
					startSearch(mSearchKeyword);
				} else {
					Log.d("know_debug","===what=nohand======="+msg.what);
				}
			}
		};
	}

	/**
	 * Opens the resource browser with the app name, the subject plus a fixed suffix and an
	 * optional keyword; the do/while(false) lets a null appName break out, and a failure to start
	 * the activity is ignored.
	 */
	private void downloadMore(String appName,String subject,String keyWords) {
		do {
			if(appName == null) {
				break;
			}
			Bundle s = new Bundle();
			s.putString("function", appName);
			if(subject != null) {
				s.putString("subject", subject + "知识点");
			}
			if(keyWords != null) {
				s.putString("keyword", keyWords);
			}
			Intent it = new Intent("android.intent.action.uSearchExplorerView");
			it.putExtras(s);
			try{
				startActivity(it);
			}catch(Exception e) {
			}
		} while(false);
	}

	// The OCR activity returns a formula string, which is then searched
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) { 
			case REQ_CODE_OCR:{
				if (resultCode == RESULT_CANCELED) {
					break;
				}
				if(RESULT_OK == resultCode) {
					mixInputV.clear();
					String result = data.getStringExtra("formula");
					if (result != null) { 
						// Marks the input for clearing, so startSearch empties the editor and
						// searches the OCR formula as given instead of re-reading the editor.
						shouldClearInput = true;
						proSearch(result);
					}				    
					else {
						MessageBox.shortShow(this, R.string.hint_search);
					}
				}
				break;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void allPermissionsAgree() {
	}

	@Override
	public void allPermissionsDenied() {
	}

	/**
	 * Same path as the package-found branch but without the click throttle; an empty keyword shows
	 * the hint instead of searching.
	 */
	private void beginSearchFromReq() {
		Log.d("search",TAG+"=====mSearchKeyword = "+mSearchKeyword);
		if(mSearchKeyword != null && mSearchKeyword.trim().length() != 0) {
			if(!shouldClearInput){
				mixInputV.setText(mSearchKeyword);
			}
			mixInputV.post(new Runnable() {
				
				@Override
				public void run() {
					if(!shouldClearInput){
						mSearchKeyword = mixInputV.getMathMLText();
					}
					startSearch(mSearchKeyword);
				}
			});
		} else {
			MessageBox.shortShow(this, R.string.hint_search);
		}
		
		// Runs before the posted runnable, so the adapter gets the keyword as it stood, not the
		// MathML re-read.
		mListAdapter.updateKeyword(mSearchKeyword);
	}

	private SearchResultHand mResHand;
	
	private void searchBinBySub(String tSub){
		
		
	}

    /**
     * Turns the keyword into either a punctuation-free text query or a converted formula, resets
     * all per-search state, shows the wait dialog and hands the work to SearchThread.
     */
    private void startSearch(String q) {
		if(shouldClearInput){
			mixInputV.clear();
			shouldClearInput =  false;
		}
		// For text, every ASCII punctuation mark (the ranges ! to /, : to @, [ to backquote and {
		// to ~) becomes a space before trimming; "a+b=c?" becomes "a b c".
		if(q.startsWith("<math")==false){
			Pattern p =  Pattern.compile("[!-/:-@\\[-`{-~]");
			Matcher m = p.matcher(q);
			boolean exsit = m.find();
			String strKey ;
			if(exsit){
				strKey = m.replaceAll(" ").trim();	
				
			}else {
				strKey = q;
			}
			q = strKey;
		}
		if(mListAdapter!=null){
			mListAdapter.updataKey(q);
		}
		Log.d("search","==start=searchkey=="+q);
		q = q.trim();
        	Log.v(TAG, "StatWrapper.onSearchEvent key >>>>>>>>>>>>>>>>>>>>>>start0: " + q);
        	Log.v(TAG, "StatWrapper.onSearchEvent key >>>>>>>>>>>>>>>>>>>>>end0: " + q);
        	// A keyword that is empty after cleaning, such as "?!", shows the hint and searches
        	// nothing.
        	if(StrUtil.isEmpty(q)) {
            		MessageBox.shortShow(this,R.string.hint_search);
			enableView();
            		return;
        	} 
			mStartTime = System.currentTimeMillis();
        	if(q.startsWith("<math")) {
            		isCommonSearch = false;
			   Log.d("ggg","===key11="+q);
				// Keeps only the <math>...</math> element and then converts it with the knowledge
				// engine.
				q= splitGongText(q); 
  			  Log.d("ggg","======before changebyBinTool==key2="+q);
			   q=changeGongsByBinTool(q);
   			  Log.d("ggg","===key33="+q);
        	} else {
           		isCommonSearch = true;
       	}
		mSearchKeyword = q;
		PackKnowHelp ph=PackKnowHelp.getInstance(mStrSubject,mStage);
		// Without a pack helper nothing is searched; an invalid helper is only logged, and the
		// search continues.
		if(ph==null){
			enableView();
			return;
		}
		if((ph.isValid()==false)){
			Log.e("know_error", "========bin error====");
		}
		// Resets the state the handler checks so messages from the last search cannot finish this
		// one; hasPracSearch is true for TYPE_ALL and TYPE_PRAC.
		mNetQres = null;
		mResHand.clean();
		Log.d(TAG,"iscomon===="+isCommonSearch);
		Log.d(TAG,"mSearchType===="+mSearchType);
		hasStartNetSearch = false;
		hasPracSearch = mSearchType != TYPE_KNOW;
		flag_prac_finish = false;
		netPage_InOne_Media = false;
		// The dialog is not cancelable; it closes when a page is shown or the handler decides
		// there is nothing to wait for, and its dismiss re-enables the buttons.
		showWaitDialog();
		SearchThread th = new SearchThread(q,ph);
		th.start();

}

	/**
	 * Keeps the first <math> element: for "x<math><mi>a</mi></math>y" begin is 1, end is 17+7=24,
	 * giving "<math><mi>a</mi></math>".
	 */
	private String splitGongText(String kk){
		int begin = kk.indexOf("<math>");
		int end = kk.indexOf("</math>");
		end+="</math>".length();
		return kk.substring(begin, end);
	}
	
	/**
	 * Runs searchBack off the main thread so the pack searches do not block the UI.
	 */
	public class SearchThread extends Thread{
		
		private String key;
		private PackKnowHelp ph;
		public SearchThread(String tkey,PackKnowHelp tph){
			super();
			key = tkey;
			ph = tph;
		}
		
		@Override
		public void run() {
			super.run();
			searchBack(key, ph);
		}				
	}
	
	/**
	 * Runs the searches for the chosen scope and signals the handler. The network fetch is started
	 * before the local practice search so both run together, and the local practice search sets
	 * flag_prac_finish last. When no fetch was started (no network or TYPE_KNOW), the worker posts
	 * the first-page message itself with mNetQres still null.
	 */
	private void searchBack(String key,PackKnowHelp ph){
		if( isCommonSearch) {
           
           if(mSearchType == TYPE_ALL){
			   long t = System.currentTimeMillis()-mStartTime;
			   Log.i(TAG,"time elapse1:"+t);

                // Text order for TYPE_ALL: main pack, second pack, media, network practice, local
                // practice, with elapsed times logged after each.
                searchMainPackByText(key, ph);
			   t = System.currentTimeMillis()-mStartTime;
			   Log.i(TAG,"time elapse2:"+t);

				searchYztByText(key, ph);
			   t = System.currentTimeMillis()-mStartTime;
			   Log.i(TAG,"time elapse30:"+t);
               testSearchMedia(key);
			   t = System.currentTimeMillis()-mStartTime;
			   Log.i(TAG,"time elapse3:"+t);
                testNetSearchPracNetByTextKeyMock(key);
			   t = System.currentTimeMillis()-mStartTime;
			   Log.i(TAG,"time elapse7:"+t);
                testSearchPracByTextKey(key);
			   t = System.currentTimeMillis()-mStartTime;
			   Log.i(TAG,"time elapse4:"+t);
			   if(!hasStartNetSearch){
                   mHandler.obtainMessage(What_Finish_FirstNetQuery_Success, null)
							   .sendToTarget();
               }
           }else if(mSearchType == TYPE_KNOW){
               // Knowledge-only: hasPracSearch is false here, so the handler builds the first page
               // at once without waiting on flag_prac_finish.
               searchMainPackByText(key, ph);
               searchYztByText(key, ph);
               testSearchMedia(key);
               mHandler.obtainMessage(What_Finish_FirstNetQuery_Success, null)
						   .sendToTarget();
           }else if(mSearchType == TYPE_PRAC){
               // Practice-only: no knowledge or media results are stored, so only practice results
               // fill the pages.
               testNetSearchPracNetByTextKeyMock(key);
               testSearchPracByTextKey(key);
			   if(!hasStartNetSearch){
					mHandler.obtainMessage(What_Finish_FirstNetQuery_Success, null)
							.sendToTarget();
			   }               
           }else {
           	Log.e("know_error", "======mSearchType error====="+mSearchType);

           }

			   Log.d("search","===stype=="+mSearchType);

        	   } else {
				   Log.i("know_debug","公式搜索:"+key);
			   // Formula search runs no media search; the network part sends the converted MathML
			   // as its keyword.
			   if(mSearchType == TYPE_ALL){
                   testSearchMainByGong(key);
				   YztSearchMainByGong(key);
                   testNetSearchPracNetByGongMock(key);
                   testSearchPracLocalByGG(key);
				   if(!hasStartNetSearch){
					   mHandler.obtainMessage(What_Finish_FirstNetQuery_Success, null)
							   .sendToTarget();}
               }else if(mSearchType == TYPE_KNOW) {
                   testSearchMainByGong(key);
                   YztSearchMainByGong(key);
                   mHandler.obtainMessage(What_Finish_FirstNetQuery_Success, null)
						   .sendToTarget();				   
               }else {
			   	// Any scope other than ALL or KNOW runs the practice-only formula path.
			   	Log.d(TAG,"===gg==mSearchType==="+mSearchType);
               testNetSearchPracNetByGongMock(key);
               testSearchPracLocalByGG(key);
				   if(!hasStartNetSearch){
					   mHandler.obtainMessage(What_Finish_FirstNetQuery_Success, null)
							   .sendToTarget();				   
				   }
               }
           }
	}

	/**
	 * Closes the practice-opening dialog if it is still showing; onResume calls this when the user
	 * comes back from the opened item.
	 */
	public void dismissDialogForPrac() {
		Log.d("know_debug","====dismissw==enter======DialogForPrac===");
		if (isFinishing() ||mWaitDialog_ForPrac == null || !mWaitDialog_ForPrac.isShowing()) {
			Log.d(TAG,"====nodialog====");
		}else{
			mWaitDialog_ForPrac.dismiss();				
		}
	}
	/**
	 * Creates a new cancelable spinner each time a result item is opened.
	 */
	private void showDYongPracDialog() {
		mWaitDialog_ForPrac = new ProgressDialog(this, R.style.BaseCustomDialog);
		mWaitDialog_ForPrac.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		mWaitDialog_ForPrac.setMessage(getResources().getString(R.string.prac_dyong));
		mWaitDialog_ForPrac.getWindow().setBackgroundDrawable(getResources().getDrawable(R.drawable.waitdialg));
		mWaitDialog_ForPrac.getWindow().setLayout(getResources().getDimensionPixelSize(R.dimen.waitdialog_width),
			getResources().getDimensionPixelSize(R.dimen.waitdialog_height));
		mWaitDialog_ForPrac.setIndeterminate(false);
		mWaitDialog_ForPrac.setCancelable(true);
		mWaitDialog_ForPrac.show();		
	}

    /**
     * Does nothing on a finishing or destroyed activity; otherwise creates a new non-cancelable
     * spinner whose dismiss clears the field and re-enables the search buttons.
     */
    public void showWaitDialog() {
		if (isFinishing() || isDestroyed()) {
			return;
		}
		mWaitDialog = new ProgressDialog(this, R.style.BaseCustomDialog);

		synchronized (mWaitDialog) {
			mWaitDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			mWaitDialog.setMessage(getResources().getString(R.string.waiting));
			mWaitDialog.getWindow().setBackgroundDrawable(getResources().getDrawable(R.drawable.waitdialg));
			mWaitDialog.getWindow().setLayout(getResources().getDimensionPixelSize(R.dimen.waitdialog_width),
				getResources().getDimensionPixelSize(R.dimen.waitdialog_height));
			mWaitDialog.setIndeterminate(false);
			mWaitDialog.setCancelable(false);
			mWaitDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss( DialogInterface dialog ) {
					mWaitDialog = null;
					enableView();
				}
			});
			mWaitDialog.show();
		}
    }
	
    /**
     * Closes the wait dialog only if it is showing and the activity is not finishing; the dismiss
     * listener also clears the field and re-enables the buttons.
     */
    public void dismissWaitDialog() {
    	Log.d("know_debug","====dismissw==enter=======");
		if (isFinishing() || mWaitDialog == null || !mWaitDialog.isShowing()){
			Log.d(TAG,"====nodialog====");
		}else{
			synchronized (mWaitDialog) {
	            mWaitDialog.dismiss();
	            mWaitDialog = null;
	        }
		}        
    }

	/**
	 * Views are looked up before onNewIntent runs, because it uses the editor, the type buttons
	 * and the scroll buttons; the three temp directories must exist before any practice search
	 * writes to them.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.d("know_debug", TAG+ "===onCreate====");
		
		AirWindowProxy.setAppContext(this);

		setContentView(R.layout.search_layout);
		
		PackageUtil.getIns(this);

		intiView();
		intiRListView();
		buildNetDialog();
		KnowUtil.makeDirAvaliable(KnowUtil.PATH_NET_PRACTICE_TMP);
		KnowUtil.makeDirAvaliable(KnowUtil.PATH_PRACTICE_TMP_FOR_SEARCH);
		KnowUtil.makeDirAvaliable(KnowUtil.PATH_PRACTICE_TMP);
		// The launch intent is handled here as well, so a first launch and a reused activity
		// follow the same path.
		onNewIntent(getIntent());
		setmPageLinkBarVisible(false);
	}

	@Override
	public boolean onCreateOptionsMenu( Menu menu ) {
		super.onCreateOptionsMenu(menu);
		MenuItem item = menu.add( 0,
			MENU_HELP, 
			0, 
			R.string.menu_help );
		item.setIcon(R.drawable.ic_menu_help);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected( MenuItem item ) {
		switch ( item.getItemId() ) {
			case MENU_HELP:
				HelpFactory.help(this, "com.dortevio.knowledge.html");
				return true;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Maps an English subject id to its display name; an empty name becomes null, which sends
	 * onNewIntent to MSG_NO_PACKAGE.
	 */
	private String english2Chinese(String subjectStr) {
		String name = SubjectUtil.getSubjectNameById(SubjectUtil.getSubjectIdByEN(subjectStr));
		return TextUtils.isEmpty(name) ? null : name;
	}
		
	/**
	 * The engine's byte result is decoded with the platform default charset to give the formula
	 * key passed to the searches.
	 */
	private String changeGongsByBinTool(String kk){
		Log.d("search","===change--ggg=="+kk);
		byte[] byteArr = KnowledgeEngine.convertGongStr(kk);
		Log.d("search","===change--ggg=="+byteArr);
		String tt = new String(byteArr);
		Log.d("search","===change--gggfinal=="+tt);
		return tt;
	}

	private long begin;

	@Override
	public boolean isMustWaitMedia() {
		if(mNetQres!=null){
			return mNetQres.isWaitmedia();
		}			
		return false;
	}

	/**
	 * For example, -2 and -3 finish, -1 does not, -7 is logged and finishes, and 0 or any positive
	 * code does not.
	 */
	private boolean isFinishCode(int code) {
		if(code < 0) {
			if ((code == CODE_OPEN_SSL_ERROR) || (code == CODE_KEYWORD_NULL)) {
				return true;
			} else if(code == CODE_NO_SSL) {
				return false;
			} else {
				Log.e("know_error","code===" + code);
				return true;
			}
		}
		return false;		
	}

	/**
	 * Finds the result list and its empty views and sets a fresh adapter with the current keyword,
	 * subject array and stage; the package-found branch runs it again to reset the adapter.
	 */
	private void intiRListView() {
		mResuListView = (ListView) findViewById(R.id.results_list);
		emptyV = (TextView)findViewById(R.id.empty);
		emptyV_ForNet = (RelativeLayout)findViewById(R.id.empty_fornet);
		Button toNetSetting = (Button)findViewById(R.id.to_setnet);
		toNetSetting.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				KnowUtil.toNetSetting(v.getContext());
			}
		});
		
		emptyLay = (RelativeLayout)findViewById(R.id.empty_layout);
		// The whole empty layout is shown when the adapter has no items.
		mResuListView.setEmptyView(emptyLay);
		mListAdapter = new ResultListAdapter(this,mSearchKeyword,mPublicVariateArray,mStage);
		mListAdapter.setResultStartIndex(0);
		mListAdapter.setResultTotal(0);
		mResuListView.setAdapter(mListAdapter);
		mResuListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,
					long arg3) {
				if((System.currentTimeMillis() - mLastClkTime) < 1000){
					return;
				}
				mLastClkTime = System.currentTimeMillis();				
				SearchInfo item = mListAdapter.getItem(position);
				// Items with source 38 cannot be opened while their page is still waiting for
				// media; the user gets a message instead.
				if(item.getSrcFrom()==38){
					if(isMustWaitMedia()){
						if(allmediaDowned==false){			
							MessageBox.shortShow(getApplicationContext(), R.string.can_not_to_practice);																				
							return;
						}
					}
				}
				// The dialog is shown before the target starts and is closed by onResume when the
				// user returns.
				showDYongPracDialog();
				toKnow(item);
			}
		});
	}

	/**
	 * Stops new searches while onNewIntent finds the package; enableView undoes this.
	 */
	private void disableView(){
		if(searchBut!=null){
			searchBut.setEnabled(false);
		}	
		if(typeAll!=null){
			typeAll.setEnabled(false);
		}		
		if(typeKnow!=null){
			typeKnow.setEnabled(false);
		}		
		if(typePrac!=null){
			typePrac.setEnabled(false);
		}
	}

	/**
	 * Called when the wait dialog is dismissed and on early exits from searching.
	 */
	private void enableView(){
		if(searchBut!=null){
			searchBut.setEnabled(true);
		}
		if(typeAll!=null){
			typeAll.setEnabled(true);
		}		
		if(typeKnow!=null){
			typeKnow.setEnabled(true);
		}		
		if(typePrac!=null){
			typePrac.setEnabled(true);
		}		
	}

	/**
	 * Reads the keyword, subject and scope from the intent, then finds the subject's package and
	 * posts the outcome to mHandler, which starts the search.
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		Log.d(TAG,"-------onNewIntent-------");
		disableView();
		Utils.UserInfo userinfo = Utils.getUserInfo(this);
		String action = intent.getAction();

		// Two shapes under the search action: search_keyword with an English subject_str, where
		// isSearchQues picks practice or knowledge scope, or keyword with a Chinese subject, which
		// always searches practice.
		if("com.dortevio.knowledge.search".equals(action)) {
			if(intent.hasExtra("search_keyword")){
				mSearchKeyword = intent.getStringExtra("search_keyword");
				String subjectStr = intent.getStringExtra("subject_str");
				mStrSubject = english2Chinese(subjectStr);
				boolean isSearchQues = intent.getBooleanExtra("isSearchQues",false);
				if(isSearchQues){
					mSearchType = TYPE_PRAC;
				}else{
					mSearchType = TYPE_KNOW;
				}
				updateTypeBut(mSearchType);
			}else{

				mSearchKeyword = intent.getStringExtra("keyword");
				mStrSubject = intent.getStringExtra("subject");
				mSearchType = TYPE_PRAC;
				updateTypeBut(mSearchType);
			}
			// The OCR flag makes startSearch clear the editor instead of reading the keyword back
			// from it.
			shouldClearInput = intent.getBooleanExtra("ocrtext",false);

			// Slot 0 holds the subject, slot 1 the knowledge package path and slot 2 the media
			// package path; slot 2 stays as it was when no media package is found.
			if (mPublicVariateArray == null){
				mPublicVariateArray = new String[3];
			}

			mPublicVariateArray[0] = mStrSubject;

			FindPackage fp = new FindPackage();
			fp.setFindPackage(new FindPackage.Findpackend() {
				@Override
				public void findPackageEnd(String[] packagelist) {
					// A null knowledge path means no package and leads to the download prompt;
					// otherwise the found message is queued and the subject helper is initialized
					// with both paths.
					if(packagelist[0] != null){
						mPublicVariateArray[1] = packagelist[0];
						Log.v(TAG, "know path : " + packagelist[0]);
						mHandler.sendEmptyMessage(MSG_PACKAGE_FOUND);
						if(packagelist[1] != null){
							mPublicVariateArray[2] = packagelist[1];
							Log.v(TAG, "knowmedia path : " + packagelist[1]);
						}
						PackKnowHelp.intiSubHand(mPublicVariateArray[0],mPublicVariateArray[1],mPublicVariateArray[2],mStage,true);
					}else{
						Log.v(TAG, "know path is null~");
						mHandler.sendEmptyMessage(MSG_NO_PACKAGE);
					}
				}
			});
			// userstudyphase must be a decimal string, or parseInt throws here.
			String learnstage = Utils.getXueDuanText(this, Integer.parseInt(userinfo.userstudyphase));
			Log.i("know_debug", "User study stage:" + userinfo.userstudyphase);
			if (mStrSubject == null) {
				mHandler.sendEmptyMessage(MSG_NO_PACKAGE);
			} else {
				fp.getPackList(this, mStrSubject, learnstage);
			}
		}else{
			// Any other action must supply the subject and a three-slot path array; the found
			// message is posted at once without a lookup.
			mStrSubject = intent.getStringExtra("subject");
			mSearchKeyword = intent.getStringExtra("keywords");
			mPublicVariateArray = intent.getStringArrayExtra("publicvariate");
			mHandler.sendEmptyMessage(MSG_PACKAGE_FOUND);
			PackKnowHelp.intiSubHand(mPublicVariateArray[0],mPublicVariateArray[1],mPublicVariateArray[2],mStage);
		}
			
		// The scroll buttons are shown only for math, physics and chemistry, where formulas can be
		// taller than the editor.
		if(!getResources().getString(R.string.sub_math).equals(mStrSubject)&&
		   !getResources().getString(R.string.sub_physics).equals(mStrSubject)&&
		   !getResources().getString(R.string.sub_chemistry).equals(mStrSubject)){
				mUpScrollBtn.setVisibility(View.GONE);
				mDownScrollBtn.setVisibility(View.GONE);					
		}else{
				mUpScrollBtn.setVisibility(View.VISIBLE);
				mDownScrollBtn.setVisibility(View.VISIBLE);
		}
								
		Log.i("know_debug", "Search keyword: " + mSearchKeyword + ", subject: " + mStrSubject);
		if(getResources().getString(R.string.sub_math).equals(mStrSubject) ||
			getResources().getString(R.string.sub_physics).equals(mStrSubject) ||
			getResources().getString(R.string.sub_chemistry).equals(mStrSubject)) {
			mixInputV.setInputType(269008880);
		}
		// Runs after both branches, whichever way the package was found.
		updateStage();
	}
	
	/**
	 * Lets the item's target fill the intent; with no target the empty intent is still passed to
	 * startActivitySafely.
	 */
	public void toKnow(SearchInfo item) {	
		Intent intent = new Intent();
		KnowStartFace kp = item.getKnowPosTarget();
		if(kp != null) {
			kp.changeIntent( intent, this,mStage);
		}		
		KnowUtil.startActivitySafely(this,intent);
	}

	private boolean hasNetConected(){			
		return KnowUtil.isNetAvailable(this);
	}

	public void intiView() {
		intiTop();
		intiBottom();
		setTotalV(0);
		intiVPrompt();
	}
	/**
	 * Wires the OCR, search, IME and scope buttons; the OCR button is wired but starts invisible.
	 */
	private void intiTop(){		
		mOcrBtn = (ImageButton)findViewById(R.id.ocrbtn);	
		mixInputV = (GSEditViewNoah)findViewById(R.id.gongedit);
		
		searchBut = findViewById(R.id.menu_toolbar_search_but);
		mOcrBtn.setVisibility(View.INVISIBLE);
		mOcrBtn.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent("android.intent.action.OCR");
				intent.putExtra("from", "camera");
				intent.putExtra("type", 0x2);
				try {
					startActivityForResult(intent, REQ_CODE_OCR);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		searchBut.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				emptyV.setText("");
				// An empty argument makes proSearch read the editor's MathML text.
				proSearch("");
			}
		});
		mixInputV.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
		mixInputV.setOnEditorActionListener(new TextView.OnEditorActionListener() {
	            @Override
	            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
	                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
	                	// IME search uses the shared click throttle, while the search button uses
	                	// proSearch's own throttle.
	                	if((System.currentTimeMillis() - mLastClkTime) < 1000){
							return false;
				}
	                	mLastClkTime = System.currentTimeMillis();
	                	InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                		imm.hideSoftInputFromWindow(mixInputV.getWindowToken(), 0);
	                    mSearchKeyword = mixInputV.getMathMLText();
	                    Log.d(TAG, "==action=kkye===="+mSearchKeyword);
	                    if(TextUtils.isEmpty(mSearchKeyword)) {
	                        MessageBox.shortShow(SearchActivity.this, R.string.hint_search);
			return true;
			}
					startSearch(mSearchKeyword);
					return true;
				}
				return false;
	            }
	        });

		
		LinearLayout layout = (LinearLayout)findViewById(R.id.search_type_lay);
		typeAll = (ImageButton)findViewById(R.id.radio_all);
		typeKnow = (ImageButton)findViewById(R.id.radio_know);
		typePrac = (ImageButton)findViewById(R.id.radio_prac);
		
		typeAll.setOnClickListener(typeClk);
		typeKnow.setOnClickListener(typeClk);
		typePrac.setOnClickListener(typeClk);
		// Scope defaults to TYPE_ALL here, before onNewIntent may replace it.
		mSearchType = TYPE_ALL;
		updateTypeBut(mSearchType);
		mUpScrollBtn = (ImageButton)findViewById(R.id.upscroll);		
		mDownScrollBtn = (ImageButton)findViewById(R.id.downscroll);
		mUpScrollBtn.setOnClickListener(mOnUpDownClickLsn);
		mDownScrollBtn.setOnClickListener(mOnUpDownClickLsn);
	}
	
	/**
	 * Throttled to one search per second; the keyword comes from the argument or from the editor,
	 * and the search runs later on mHandler through MSG_SEARCH.
	 */
	private void proSearch(String searchtext){
		if((System.currentTimeMillis()-searchlast)<1000){
			Log.d("know_debug","----butclk ignore-----");
			return;
		}
		searchlast = System.currentTimeMillis();
		InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(mixInputV.getWindowToken(), 0);
		if(TextUtils.isEmpty(searchtext)){
			mSearchKeyword = mixInputV.getMathMLText();
		}else{
			mSearchKeyword = searchtext;
		}
		Log.v(TAG, "mSearchKeyword : "+mSearchKeyword);
		mHandler.sendEmptyMessage(MSG_SEARCH);
	}

	/**
	 * Switches scope and searches the editor's current text again; any view other than all or
	 * knowledge counts as practice.
	 */
	View.OnClickListener typeClk = new View.OnClickListener() {

		@Override
		public void onClick(View v) {		
			int id = v.getId();
			if((System.currentTimeMillis() - mLastClkTime) < 1000){
				return;
			}
			
			mLastClkTime = System.currentTimeMillis();
			if(id==R.id.radio_all){
				mSearchType = TYPE_ALL;
			}else if(id==R.id.radio_know){
				mSearchType = TYPE_KNOW;
			}else{
				mSearchType = TYPE_PRAC;
			}

			// Repeating the current scope does nothing, so re-pressing a button does not search
			// again.
			if(mSearchTypeRecord==mSearchType){
				return;
			}

			mSearchTypeRecord = mSearchType;

			updateTypeBut(mSearchType);
			InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                		imm.hideSoftInputFromWindow(mixInputV.getWindowToken(), 0);

			Utils.UserInfo userinfo = Utils.getUserInfo(SearchActivity.this);

			// Requires the array from onNewIntent, since slot 0 is read here.
			int s = Utils.getSubIndex(mPublicVariateArray[0]);
			Map<String,String> map = new HashMap<String,String>();
			map.put("userid",userinfo.userid);
			map.put("subindex",String.valueOf(s));
			map.put("phaseindex",userinfo.userstudyphase);

			if(mSearchType == TYPE_ALL){
                map.put("mark","全部");
            }else if(mSearchType == TYPE_KNOW){
                map.put("mark","知识点");
            }else if(mSearchType== TYPE_PRAC){
                map.put("mark","练习题");
            }
			String strSearchText = mixInputV.getMathMLText();
			if(!TextUtils.isEmpty(strSearchText)){
				map.put("keyword",strSearchText);
			}

			mSearchKeyword = mixInputV.getMathMLText();
			Log.v(TAG, "mSearchKeyword : "+mSearchKeyword);
			startSearch(mSearchKeyword);
		}
	};

	/**
	 * Marks exactly one scope button as selected; any value other than ALL or KNOW selects
	 * practice.
	 */
	void updateTypeBut(int stype){
		typeAll.setSelected(false);
		typeKnow.setSelected(false);
		typePrac.setSelected(false);

		if(stype == TYPE_ALL){
			typeAll.setSelected(true);
		}else if(stype == TYPE_KNOW){
			typeKnow.setSelected(true);
		}else{
			typePrac.setSelected(true);
		}
	}

	/**
	 * The result list and the page bar form the default group, and the no-SSL prompt, if present,
	 * forms the other.
	 */
	private void intiVPrompt(){
		List<View> deflist = new ArrayList<>();
		List<View> nosslList = new ArrayList<>();

		View list_out_layV = findViewById(R.id.list_out_lay);
		View search_page_layV = findViewById(R.id.search_page_layout);
		deflist.add(list_out_layV);
		deflist.add(search_page_layV);

		TextView noSslPromptV = (TextView)findViewById(R.id.no_ssl_prompt);

		if(noSslPromptV!=null){
			nosslList.add(noSslPromptV);
		}

		mBinViewhold = new ViewHold(deflist,nosslList);
	}

	/**
	 * Holds the two view groups and switches between them.
	 */
	public class ViewHold{
		private List<View> deflist;
		private boolean misNossl;

		private List<View> nosslList;

		public ViewHold(List<View> deflist,List<View> nosslList){
			this.deflist = deflist;
			this.nosslList = nosslList;
		}



		/**
		 * true hides the result area and shows the prompt, false does the opposite; null views in
		 * the prompt list are skipped.
		 */
		public void showNoSsl(boolean isNossl){
			misNossl = isNossl;
			if(deflist!=null&&deflist.size()>0){
				for(View vt:deflist){
					vt.setVisibility(isNossl?View.INVISIBLE:View.VISIBLE);
				}
			}

			if(nosslList!=null&&nosslList.size()>0){
				for(View vt:nosslList){
					if(vt!=null){
						vt.setVisibility(isNossl?View.VISIBLE:View.INVISIBLE);
					}
				}
			}

		}
	}


	/**
	 * The page bar shows at most five page buttons; a page click uses the shared throttle, loads
	 * that page and scrolls the list to the top.
	 */
	private void intiBottom(){
		mResultNumView = (TextView)findViewById(R.id.result_num);
		mPageLinkBar = (PageLinkBar)findViewById(R.id.page_link_bar);
		mPageLinkBar.setPageRange(MAX_PAGE_DISPALY_IN_PAGE_BAR);
		mPageLinkBar.setPageBtnClkLsn(new PageLinkBar.OnPageBtnClkLsn(){
			@Override
			public void onClick(int page) {
				if((System.currentTimeMillis() - mLastClkTime) < 1000){
					return;
				}
				mLastClkTime = System.currentTimeMillis();
				updateSearchResult(page);
				mResuListView.setSelection(0);
			}
		});
	}
	private void setmPageLinkBarVisible(boolean isvisible){
		if(mPageLinkBar!=null){
			if(isvisible){
				mPageLinkBar.setVisibility(View.VISIBLE);
			}else{
				mPageLinkBar.setVisibility(View.INVISIBLE);
			}
		}
	}

	/**
	 * Shows the dialog, then serves the page: a network page clears the old net result and its
	 * temp files and fetches it, while a local page is prepared by mResHand and reported through
	 * onPagePrepared.
	 */
	protected void updateSearchResult(int page) {
        Log.d("know_debug","===updateSearchResult==Begin===="+page);
		showWaitDialog();
        if (mResHand.isNetPage(page)) {
            Log.d("know_debug", "===isNetPage==pagebar=" + page);
			mNetQres = null;						
			KnowUtil.cleanTmp(KnowUtil.PATH_NET_PRACTICE_TMP);
			fetchSearchPracNetByPageNo(page);
        } else {
			// Set before preparing so callbacks and timeouts can check that this page is still
			// wanted.
			mcurPageInPageBar = page;
			mResHand.prepareLocalPageContent(this, page, MAX_ITEM_IN_ONE_PAGE);
		}
	}

	/**
	 * Splits mSearchKeyword on single spaces for highlighting, so it must not be null. Each run of
	 * spaces keeps one space and each CRLF becomes a space; "a  b\r\nc" gives [a, b, c]. A space
	 * followed by CRLF keeps both spaces, so "a \r\nb" gives [a, "", b].
	 */
	private String[] getSplitKeyWords() {
		boolean bFirstFlag = false;
		StringBuilder sb = new StringBuilder();
		int len = mSearchKeyword.length();

		for (int i=0; i<len; ++i){
			char ch = mSearchKeyword.charAt(i);
			char ch1 = 0;
			if ((i+1)<len){
				ch1  = mSearchKeyword.charAt(i+1);				
			}
			// a CRLF pair becomes a single space
			if((ch=='\r')&&(ch1=='\n')){
				i+=1;
				sb.append(' ');
				continue;
			}
			// bFirstFlag marks that the last kept character was a space, so later spaces in the
			// same run are dropped.
			if (ch == ' ') {
				if (bFirstFlag) {
					continue;
				}
				bFirstFlag = true;
                sb.append(ch);
				continue;
			}
            bFirstFlag = false;
            sb.append(ch);
		}
     
		return sb.toString().split(" ");
	}

	/**
	 * On Done, hides the keyboard and suggestions, shows the hint for empty text, and otherwise
	 * searches the trimmed text.
	 */
	private void intiSearchBar() {
		mSearchInputV = (MyAutoCompleteTextView)findViewById( R.id.menu_toolbar_search_text );
		mSearchInputV.setImeOptions(EditorInfo.IME_ACTION_DONE);
		mSearchInputV.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_DONE) {
					InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(mSearchInputV.getWindowToken(), 0);
					if(mSearchInputV != null){
						mSearchInputV.dismissDropDown();
					}
					if(StrUtil.isEmpty(mSearchInputV.getEditableText().toString())) {
						MessageBox.shortShow(SearchActivity.this, R.string.hint_search);
						return true;
					}
					onBeginSearch(mSearchInputV.getEditableText().toString().trim());
					toSearchFirstPage(mSearchInputV.getEditableText().toString().trim());
					return true;
				}
				return false;
			}
		});
	}

	private void setTotalV(int total){
	}

	/**
	 * Builds the no-network dialog; the positive button only closes it, and the negative one also
	 * opens the network settings.
	 */
	private void buildNetDialog(){
		AlertDialog.Builder builder = new AlertDialog.Builder(this,R.style.BaseCustomDialog);
		builder.setMessage("你尚未联网，请联网后再查看");

		DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				switch (which){
					case AlertDialog.BUTTON_POSITIVE:
						dialog.dismiss();
						break;
					case AlertDialog.BUTTON_NEGATIVE:
						dialog.dismiss();
						toSetWifi();
						break;
				}
			}
		};
		builder.setNegativeButton("网络设置",listener);
		builder.setPositiveButton("以后再说",listener);

		mNetDialog = builder.create();
	}

  private void toSetWifi(){
  
		KnowUtil.toNetSetting(this );
    }	

    private void onBeginSearch(String keyword){
    }

	/**
	 * Posts the 400 ms quick-click reset and closes both wait dialogs, so none is left over when
	 * the user returns from an opened item.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		AirWindowProxy.setNeedShowAirWindow(true);
		mHandler.sendEmptyMessageDelayed(DELAYSHOWKNOWLEDGE, 400);
		Log.d(TAG, "====resume====dismiss===");

		if(mWaitDialog != null && mWaitDialog.isShowing()){
			mWaitDialog.dismiss();
		}
		dismissDialogForPrac();	
	
		if(mSearchInputV != null){
			mSearchInputV.dismissDropDown();
		}
	}
	
	/**
	 * Saves no state, so a recreated activity starts again from its intent through onCreate.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
	}
	
	@Override
	protected void onPause() {
		super.onPause();
			}
		
	@Override
	 protected void onStop() {
	     super.onStop();
	     if (mPromptV !=null&&mPromptV.isShown()) {
	    	 finish();
	     }
 }

    /**
     * Every exit through finish deletes the three practice temp directories first.
     */
    @Override
    public void finish() {
		onExitActivity();
        super.finish();
    }

	/**
	 * Closes the dialog before finishing, so its dismiss listener runs while the activity still
	 * exists.
	 */
	@Override
	public void onBackPressed() {
    	dismissWaitDialog();
        finish();
		super.onBackPressed();
	}
        
	private void onExitActivity(){
		KnowUtil.cleanTmp(KnowUtil.PATH_NET_PRACTICE_TMP);
		KnowUtil.cleanTmp(KnowUtil.PATH_PRACTICE_TMP_FOR_SEARCH);
		KnowUtil.cleanTmp(KnowUtil.PATH_PRACTICE_TMP);
	}
		
	/**
	 * Removes all pending messages so the 100 ms, 300 ms and 10 s reposts cannot run after
	 * destruction, then clears the shared math cache.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		LogD.d(this, "---onDestroy----");
		mHandler.removeCallbacksAndMessages(null);
		MathLRUCacheUtils.getInstance().clear();
	}

	public boolean toSearchFirstPage(String keyword){
		startSearch(keyword);
		return true;
	}

	private void updateTotalNumV(int count){
	}
	
	/**
	 * PracNetThread reply, forwarded to the main thread unchanged.
	 */
	@Override
	public void onGetResult(String url, Object ll) {
		mHandler.obtainMessage(What_Finish_Fetch, ll).sendToTarget();
	}
	
	/**
	 * Media download finished; isfirst marks the first network page's media, which ends the 300 ms
	 * poll.
	 */
	@Override
	public void onAllFinish(boolean isfirst) {

			Log.d("know_debug","=onallfinish==="+isfirst);
			if(isfirst){
				netPage_InOne_Media = true;
			}
			mHandler.obtainMessage(What_Finish_DownQust_Media, null)
							.sendToTarget();
	}	

	/**
	 * Network page reply, run off the main thread. The first page is parsed into a new mNetQres
	 * and signalled as success or no result. A later page is used only if it is still the current
	 * one, and then a 10 s media timeout is scheduled for it.
	 */
	@Override
	public void onGetQustionResult(String url, Object ll,int pageno,
			boolean isFirst) {
		if(ll!=null){
			Parser_GetQuestion pg = (Parser_GetQuestion)ll;
			if(isFirst){
				if(pg.loadSuccess()==false){
					Log.d("know_debug","==111=getdata no==");
					mHandler.obtainMessage(What_Finish_FirstNetQuery_NORESULT, null).sendToTarget();
					return;
				}
				mNetQres = new QustionSearchResMock(mStrSubject);			
				mNetQres.parse(pg);
				Log.d("know_debug",TAG+"===rescount==="+mNetQres.total);				
				mHandler.obtainMessage(What_Finish_FirstNetQuery_Success, null).sendToTarget();
			}else{ 
				if(pageno==mcurPageInPageBar){//当前要显示的 页 
					if(pg.loadSuccess()==false){
						Log.d("know_debug","===getdata no=="
							+pageno+","+mcurPageInPageBar);
						Log.d("know_debug","===FailedMsg======="+pg.getFailedMsg());
						mHandler.obtainMessage(What_Finish_pageNetQuery_NORESULT, null).sendToTarget();
						return;
					}
					mNetQres = new QustionSearchResMock(mStrSubject);							
					mNetQres.parse(pg);		
					
					//更新列表显示 +媒体
					mHandler.obtainMessage(What_Finish_Fetch_PageQustResult, null).sendToTarget();
					Log.d("know_debug",TAG+"====page res==="
										+pageno+",cur:"+mcurPageInPageBar);
					// The timeout carries the page number, so it is ignored if the user has moved
					// to another page by then.
					Message mes= mHandler.obtainMessage(What_DIALOG_DISMISS_FORMEDIAERROR, pageno,-1);
					mHandler.sendMessageDelayed(mes, 10000);//10*1000
				}else{//页不匹配
					Log.e(TAG,"=====no update=====page error==="+pageno+"=="+mcurPageInPageBar);
				}
			}
		}else{
			Log.e(TAG,"=====return null====");
		}
	}
	
	@Override
	public int getcurpageNo(){
		return mcurPageInPageBar;
	}

	/**
	 * Turns a page-bar number into the network page number: with net pages starting at 4, page 4
	 * gives 1, page 6 gives 3, and page 2 gives -1.
	 */
	@Override
	public int getpageNoInNet(int page){
		
		if(page>=getPageNetBegin()){
			int res = page -getPageNetBegin()+1;
			Log.d("know_debug",TAG+"===page="+page+",res===="
							+res+",netbeging===="+getPageNetBegin());
			return res; 
		}else{
			return -1;
		}		
	}
	
	/**
	 * A start of -1 (no network pages) becomes Integer.MAX_VALUE, so every "page >= start" test
	 * fails and all pages are treated as local.
	 */
	@Override
	public int getPageNetBegin(){
		if(mResHand.getNetPageNoBegin()==-1){
			return Integer.MAX_VALUE;
		}
		return mResHand.getNetPageNoBegin();
	}

		
	@Override
	public String getSuject() {
		return mStrSubject;
	}

	/**
	 * Reads the phase again each call; it must parse as an integer.
	 */
	@Override
	public int getPhaseId() {
		Utils.UserInfo uin =  Utils.getUserInfo(this);
		Log.d(TAG," =====pha==="+uin.userstudyphase);		
		return Integer.parseInt(uin.userstudyphase);
	}

	/**
	 * Fills the list with the six items of the prepared page and closes the wait dialog.
	 */
	@Override
	public void onPagePrepared(int pageNo) {
		Log.d(TAG,"===onPageupdate ======pageNo===="+pageNo);
		
		List<SearchInfo> slist = mResHand.getPageSearch(pageNo, MAX_ITEM_IN_ONE_PAGE);
		mListAdapter.clear();
		mListAdapter.addAll(slist);
		mListAdapter.notifyDataSetChanged();
		dismissWaitDialog();
		long t = System.currentTimeMillis()-mStartTime;
		Log.i(TAG,"time elapse8:"+t);
	}
	
	/**
	 * A first network page that needs media starts the 300 ms poll; otherwise it is shown at once.
	 */
	@Override
	public void onPagePreparedForNetPageFirst(int pageNo) {
		Log.d(TAG,"===NetPageFirst ======pageNo===="+pageNo);
		if(isMustWaitMedia()){
			mHandler.obtainMessage(What_check_mediaForNetInFirst, pageNo, -1).sendToTarget();
		}else{
			onPagePrepared(pageNo);
		}		
	}
	
	/**
	 * Stores the formula result in mResHand even when it is null.
	 */
	private void testSearchMainByGong(String key) {
		PackKnowHelp ph = PackKnowHelp.getInstance(mStrSubject,mStage);			
		KnowledgeEngine.Knowledge_SearchGs_ResultItem  kr = ph.SearchGong(key);
		if(kr!=null){
			Log.d(TAG,"==kr=lxf=="+kr.nSearchCount);
		}else{
			Log.d(TAG,"==kr=lxf==kr === null");
		}
		mResHand.setGongRes(kr);			
	}

	/**
	 * Same as testSearchMainByGong, using the second pack's formula search.
	 */
	private void YztSearchMainByGong(String key) {
		PackKnowHelp ph = PackKnowHelp.getInstance(mStrSubject,mStage);			
		KnowledgeEngine.Knowledge_SearchGs_ResultItem  kr = ph.YztSearchGong(key);
		if(kr!=null){
			Log.d(TAG,"==kr=lxf=="+kr.nSearchCount);
		}else{
			Log.d(TAG,"==kr=lxf==kr === null");
		}
		mResHand.setYztGongRes(kr);			
	}	

	/**
	 * Stores the main pack's text matches only when the count is non-zero; getAllSearchData is
	 * read right after this pack's own search.
	 */
	private void searchMainPackByText(String key, PackKnowHelp ph) {
		Log.d("know_debug",TAG+"======searchmain==begin===");
		int textcount = ph.search(key);		
		Log.d("know_debug","======textcount====="+textcount);
		if(textcount!=0){
			mResHand.setTextSearch(ph.getAllSearchData());	
		}
		Log.d("know_debug",TAG+"======searchmain==end===");
	}
	

	/**
	 * Same pattern for the second pack: its own search, then getAllSearchData, stored only for a
	 * non-zero count.
	 */
	private void searchYztByText(String key, PackKnowHelp ph) {
		Log.d("know_debug",TAG+"======searchyzt==begin===");
		int textcount = ph.yzt_search(key);
		Log.d("know_debug","======searchyzt textcount====="+textcount);
		if(textcount!=0){
			mResHand.setYztTextSearch(ph.getAllSearchData());
		}
		Log.d("know_debug",TAG+"======searchyzt==end===");
	}	
	
	/**
	 * Merges all stored results into pages of six, sets the page bar and total, and shows page one
	 * or the no-result text.
	 */
	private void updateSearchListVFirst() {
		mResHand.compute(MAX_ITEM_IN_ONE_PAGE);
		int pagemax = mResHand.getTotalPage();
		int countItemCount = mResHand.getTotalItemCount();

		Log.d(TAG,"=======pagemax==="+pagemax);
		Log.d(TAG,"=======countItemCount==="+countItemCount);
		
		mPageLinkBar.setMaxPageNumAndRange(pagemax, MAX_PAGE_DISPALY_IN_PAGE_BAR);

		// The total is formatted into the string, and its first occurrence is coloured red; for a
		// total of 12 the span covers the two digits of "12".
		String result_num = getResources().getString(R.string.results_total);
		result_num = String.format(result_num,countItemCount);
		String count =String.valueOf(countItemCount);
        int indexResults = result_num.indexOf(count);
        SpannableString ss = new SpannableString(result_num);
            ss.setSpan(new ForegroundColorSpan(Color.RED), indexResults, indexResults+count.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		mResultNumView.setText(ss);
		mResultNumView.setVisibility(View.VISIBLE);

		mListAdapter.setResultStartIndex(0);
		mListAdapter.setResultTotal(countItemCount);
		mListAdapter.setSplitedKeyWord(getSplitKeyWords());

		// Shows the network-settings empty view when offline, so an empty result can point the
		// user to enabling the network.
		if(hasNetConected()){
			emptyV_ForNet.setVisibility(View.GONE);
			emptyV.setVisibility(View.VISIBLE);
		}else{			
			emptyV.setVisibility(View.GONE);
			emptyV_ForNet.setVisibility(View.VISIBLE);
		}
		// With results, page one is prepared and onPagePrepared closes the dialog; with none, the
		// list is cleared and the dialog closed here.
		if (countItemCount > 0) {
			Log.d(TAG,TAG+"==res==update1="+countItemCount);			
			mResHand.prepareLocalPageContent(this, 1, MAX_ITEM_IN_ONE_PAGE);
		} else {
			Log.d(TAG,TAG+"==res==update1="+countItemCount);	
			emptyV.setText(R.string.search_no_result);
			mListAdapter.clear();
			mListAdapter.notifyDataSetChanged();
			dismissWaitDialog();
		}

		long t = System.currentTimeMillis()-mStartTime;
		Log.i(TAG,"time elapse6:"+t);
		
	}
	
	/**
	 * Shows the given network result's page, or an empty list when there is none, and closes the
	 * wait dialog.
	 */
	public void updatePageResultV(QustionSearchResMock mNetQres) {
		Log.d("know_debug","===updatePageVV========"+mcurPageInPageBar);
		List<SearchInfo> slist = null;
		if(mNetQres!=null){
			slist = mNetQres.getPageSearch();
		}
		if(slist==null){
			Log.d(TAG,"====no res=======");
			mListAdapter.clear();
			mListAdapter.notifyDataSetChanged();
		}else{
			mListAdapter.clear();
			mListAdapter.addAll(slist);
			mListAdapter.notifyDataSetChanged();
		}
		dismissWaitDialog();
		
	}

	/**
	 * Local formula practice search into the practice temp directory; flag_prac_finish is set
	 * whether or not anything was found, so the waiting handler messages can go on.
	 */
	private void testSearchPracLocalByGG( String key ) {
            Log.d("search","===PracLocalByGG=="+"keyword:"+key);
            PackKnowHelp pack = PackKnowHelp.getInstance(mStrSubject,mStage);

            String temp = KnowUtil.PATH_PRACTICE_TMP;
            PracLibHelp.PracSearchObj ps = PracLibHelp.searchPracByGong22( temp, key,pack);
		if(ps!=null){
			Log.d(TAG,"==testSearchPracLocalByGG======resultCount:"+ps.getCount());
		 	mResHand.setPracLocalFromGong(ps);
		}else{
			Log.d(TAG,"==testSearchPracLocalByGG======no result");
		}
		flag_prac_finish = true;
            
        }
		
	/**
	 * Skips media search when the pack has no media helper; a null result leaves mResHand
	 * unchanged.
	 */
	private void testSearchMedia(String key) {
		Log.d("search",TAG+"=====SearchMediaBegin===="+key);
		PackKnowHelp tp = PackKnowHelp.getInstance(mStrSubject,mStage);
		PackMediaHelp pmh = tp.getMeadiaHelp();
		if(pmh==null){
			Log.w("know_WARN",TAG+"===mediahelp null===cancel=====");
			return ;
		}else{
			Log.d("know_debug",TAG+"===mediapack===="+pmh.getBinPath());
		}
		 List<SearchMediaItem> tmedialist = pmh.search(key,mStrSubject);
		 if(tmedialist!=null){
			 Log.d("search",TAG+"===SearchMedia===="+tmedialist.size());
			 mResHand.setMediaSearch(tmedialist);
		 }else{
			 Log.d("search",TAG+"=====SearchMedia res===null");
		 }
		 Log.d("search",TAG+"=====SearchMediaEnd====");
	}
	
	/**
	 * Offline it returns at once; otherwise it fetches the first page with fixed parameters
	 * through PracNetThread, whose reply arrives at onGetResult, and stores begin for the
	 * elapsed-time log.
	 */
	private void searchPracNet2(String key){
		if(KnowUtil.isNetAvailable(this)==false){
			Log.d("know_debug","======no net=====");
			return;
		}	
		
		int difficultyID = -1000;
		String keyword = null;
		String kPointName = "比多少";
		String url = ReqQustionData.makeSearchUrl(difficultyID,keyword ,kPointName, MAX_ITEM_IN_ONE_PAGE,1);
		PracNetThread nh = new PracNetThread(url,this);	
		Log.d("http_prac","====prac=start=====");
		nh.start();
		begin = System.currentTimeMillis();
	}
	
	/**
	 * The formula network search sends the converted MathML through the text path.
	 */
	private void testNetSearchPracNetByGongMock(String key) {
		testNetSearchPracNetByTextKeyMock(key);
	}
	
	/**
	 * Offline, leaves hasStartNetSearch false so the worker signals the first page itself;
	 * otherwise starts the first-page fetch (isFirst true), whose reply reaches
	 * onGetQustionResult.
	 */
	private void testNetSearchPracNetByTextKeyMock(String key){
		if(KnowUtil.isNetAvailable(this)==false){
			hasStartNetSearch = false;
			Log.d("know_debug",TAG+"===无网络==");
			return;
		}
		hasStartNetSearch = true;
		ReqQustionData22 q = new ReqQustionData22( getSuject(), getPhaseId());
		pagesize_NetSearch = MAX_ITEM_IN_ONE_PAGE;
		int difficultyID = -1000;		
		int pageno=1;
		String url = q.makeSearchUrl(difficultyID,key ,null, pagesize_NetSearch,pageno);
		new PracNetThread2(pageno,url, this,this,true,this).start();
	}
	
	/**
	 * Sets the current page before the fetch so the reply can match it; the URL uses the network
	 * page number, so with net pages starting at 4, bar page 5 requests page 2.
	 */
	private void fetchSearchPracNetByPageNo(int pageno){
		pagesize_NetSearch = MAX_ITEM_IN_ONE_PAGE;
		mcurPageInPageBar = pageno;
		int pagenoForNet = getpageNoInNet(pageno);
		Log.d("searchPrc_net","====key=="+mSearchKeyword+"====pagenoForNet=="
				+pagenoForNet+"==pageno=="+pageno);
		int difficultyID = -1000;
		ReqQustionData22 rq = new ReqQustionData22( getSuject(), getPhaseId());
		String url = rq.makeSearchUrl(difficultyID,mSearchKeyword ,null, pagesize_NetSearch,pagenoForNet);
		new PracNetThread2(pageno,url, this,this,false,this).start();//非首页
	}
	
	/**
	 * Local text practice search; flag_prac_finish is false while it runs and true on both exits,
	 * which lets the waiting first-page messages go on.
	 */
	private void testSearchPracByTextKey(String key) {
            hasPracSearch = true;
            flag_prac_finish =  false;
            Log.d("search","===searchprac text=="+key);
            PackKnowHelp pack = PackKnowHelp.getInstance(mStrSubject,mStage);
			String pathTmp = KnowUtil.PATH_PRACTICE_TMP_FOR_SEARCH;
			PracLibHelp.PracSearchObj res = PracLibHelp.searchPracByText22( key,pack,pathTmp);
		if(res==null){
			Log.w("search","===searchprac pc ==");
			flag_prac_finish =  true;
            return;
        }else{
			Log.w("search","===searchprac pc ==" + res.getCount());
			mResHand.setPracLocal(res);
		}
		flag_prac_finish =  true;
	}

	

}
