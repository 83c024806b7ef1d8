/*
 * Wraps one subject's knowledge package, opened through KnowledgeEngine, and keeps at most one
 * open instance per subject in a static map keyed by subject name. intiSubHand creates and opens
 * an instance. intiPack initialises the package path and resolves an int handle from the subject
 * name, and getInstance, closePackHelp and closeAllPackHelp look up or release instances. After
 * opening, the handle is passed to each KnowledgeEngine query. Catalogs become MenuAdp2 trees,
 * example pages become question lists ordered by video quality, and the last search result is
 * cached for paging. freeAll releases the handle and the media helper at most once, guarded by
 * mValidFlag.
 */
package com.dortevio.knowledge.util;

import android.util.Log;

import com.dortevio.knowledge.domain.MathQuestAdp;
import com.dortevio.knowledge.domain.MathQuestionInfo;
import com.dortevio.knowledge.domain.MenuAdp2;
import com.dortevio.knowledge.domain.MenuInfo;
import com.dortevio.knowledge.domain.PageInfo;
import com.dortevio.knowledge.domain.PageInfoAdp;
import com.dortevio.knowledge.domain.TextSoundInfo;
import com.dortevio.knowledge.domain.TextSoundInfoAdp;
import com.dortevio.knowledge.domain.search.SearchGongItem;
import com.dortevio.knowledge.domain.search.SearchInfo;
import com.dortevio.knowledge.domain.search.SearchItem;
import com.dortevio.knowledge.engine.KnowledgeEngine;
import com.dortevio.knowledge.engine.KnowledgeEngine.CatalogContentInfo;
import com.dortevio.knowledge.engine.KnowledgeEngine.CatalogIndexInfo;
import com.dortevio.knowledge.engine.KnowledgeEngine.CatalogInfo;
import com.dortevio.knowledge.engine.KnowledgeEngine.Knowledge_PageIndex;
import com.dortevio.knowledge.engine.KnowledgeEngine.Knowledge_PageInfo_53;
import com.dortevio.knowledge.engine.KnowledgeEngine.Knowledge_PageInfo_5051;
import com.dortevio.knowledge.engine.KnowledgeEngine.Knowledge_SearchGs_ResultItem;
import com.dortevio.knowledge.engine.KnowledgeEngine.Knowledge_Search_Result;
import com.dortevio.knowledge.engine.KnowledgeEngine.Knowledge_Search_ResultItem;
import com.dortevio.knowledge.engine.KnowledgeEngine.Knowledge_attr;
import com.dortevio.knowledge.engine.KnowledgeEngine.Media_Info;
import com.dortevio.knowledge.engine.KnowledgeEngine.Text_Info;
import com.dortevio.knowledge.engine.KnowledgeEngine.Tt_Text_Info;
import com.dortevio.knowledge.engine.KnowledgeMediaEngine;
import com.dortevio.knowledge.engine.KnowledgeMediaEngine.Knowledge_Media;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

/**
 * 该资源类管理一个科目全部的资源
 */
@Deprecated
public class PackKnowHelp {
	
	private static final String TAG = "PackHelp";
	
	/**
	 * Subject names as Chinese text: Chinese, math, English and physics.
	 */
	public static final String SUB_CHINESE="语文";
	public static final String SUB_MATH="数学";
	public static final String SUB_ENGLISH="英语";
	public static final String SUB_PHYSICAL="物理";
	
	private String mMediapath;
	
	/**
	 * Set true only at the end of a successful intiPack and cleared by freeAll, so the engine
	 * handle is destroyed at most once per open.
	 */
	private boolean mValidFlag;
	
	/**
	 * Stays null until a media package opens successfully; getMeadiaHelp retries opening while it
	 * is null.
	 */
	private PackMediaHelp mPackMedia;
	
	private String mpath;
	private String sub;
	/**
	 * Index returned by KnowledgeEngine.getHandleIndex for the subject; it is 0 before intiPack
	 * and a negative value means lookup failed. Every engine query in this class uses it.
	 */
	private int handle;
	/**
	 * Keyword of the last search call; getPageSearch only pages results when its keyword equals
	 * this value, and yzt_search does not change it.
	 */
	private String mkey;
	/**
	 * Stage the package was opened for; getInstance and intiSubHand treat a different stage for
	 * the same subject as a reason to close and reopen.
	 */
	private String stage;

	/**
	 * Only stores the arguments and throws a RuntimeException for an empty main path; nothing is
	 * opened until intiPack is called.
	 */
	public PackKnowHelp(String tsub, String mainP,String mediaPath,String stage) {
		if(StrUtil.isEmpty(mainP)){
			throw new RuntimeException("路径不可为空");
		}
		this.sub=tsub;
		this.mpath=mainP;
		this.mMediapath=mediaPath;
		this.stage = stage;
	}
	
    /**
     * Frees the registered instance for the subject and removes it from the map; returns false
     * when no instance is registered, true otherwise.
     */
    public static boolean closePackHelp(String sub){
    	synchronized (PackKnowHelp.class) {
			PackKnowHelp  tins= map.get(sub);
			if(tins==null){
				return false;
			}
			tins.freeAll();
			map.remove(sub);
		}
    	return true;
    }
    
    /**
     * Calls freeAll on every non-null instance, then empties the map, so later lookups return null
     * until intiSubHand runs again.
     */
    public static synchronized void closeAllPackHelp(){
    	Set<Entry<String,PackKnowHelp>> entries=map.entrySet();
    	Iterator<Entry<String, PackKnowHelp>> iter=entries.iterator();
    	while(iter.hasNext()){
    		Entry<String, PackKnowHelp> entry=iter.next();
    		PackKnowHelp value=entry.getValue();
    		if(value!=null){
    			value.freeAll();
    		}
    	}
    	map.clear();
    }
    
    /**
     * Returns the cached instance only when its stage matches; on a stage mismatch the instance is
     * freed and removed and null is returned, so the caller must reopen through intiSubHand.
     */
    public static synchronized PackKnowHelp getInstance(String sub,String stage){    	
    	PackKnowHelp tins= map.get(sub);
    	if(tins!=null){
    		if (!tins.stage.equals(stage)) {
    			closePackHelp(sub);
    			tins = null;
			}
    	}
		return tins;
    }
    
    
    public String getSubject(){
    	
    	return sub;
    }
    
    public String getBinPath(){
    	return mpath;
    }
    

	/**
	 * Throws unless PackageUtil has been prepared; it passes true to getResourcePackage, where
	 * findMeadiaKnowPack passes false.
	 */
	private String findMainKnowPack() {
		boolean ff = PackageUtil.isPrepare();
		if (ff == false) {
			throw new RuntimeException("PackageUtil 刚开始必须初始化");
		}
		PackageUtil ppp = PackageUtil.getIns(null);
		Log.d("know_debug", "====" + ppp + "==sub=====" + sub);
		return ppp.getResourcePackage(sub, true);
	}
	
	private String findMeadiaKnowPack() {
		boolean ff = PackageUtil.isPrepare();
		if (ff == false) {
			throw new RuntimeException("PackageUtil 刚开始必须初始化");
		}
		PackageUtil ppp = PackageUtil.getIns(null);
		return ppp.getResourcePackage(sub, false);
	}
	
	

	/**
	 * Opening order matters: initPackage(mpath) must succeed before getHandleIndex can resolve the
	 * subject, and a negative result from either step returns false with mValidFlag left false. A
	 * failed media package does not fail the open.
	 */
	public boolean intiPack() {
		Log.d("know_debug", "==bin===" + mpath);
		Log.d("know_debug", "==bin22====" + mMediapath);
		if (StrUtil.isEmpty(mpath) || StrUtil.isEmpty(sub)) {
			Log.e("know_error", "path===" + mpath + "=====sub==" + sub);
			return false;
		}
		int res = KnowledgeEngine.initPackage(mpath);
		Log.v("know_debug", "PackHelp------initPackage ----res : " + res);
		if (res < 0) {
			return false;
		}
		handle = KnowledgeEngine.getHandleIndex(sub);
		Log.v("menu_", "=====handle======" + handle);
		if (handle < 0) {
			return false;
		}
		intiMediaPack();
		mValidFlag = true;
		return true;
	}

	
	/**
	 * Skips quietly when no media path was given; mPackMedia is assigned only if the new helper's
	 * intiPack succeeds, so a failure leaves the field unchanged.
	 */
	private void intiMediaPack() {
		Log.d("know_debug", "== mMediapath ==" + mMediapath);
		if(StrUtil.isEmpty(mMediapath)){
			Log.e("know_error", "***********mMediapath null==");
			return;
		}
		PackMediaHelp pmedia=new PackMediaHelp(sub, mMediapath);
		boolean ff=pmedia.intiPack();
		if(ff){
			this.mPackMedia=pmedia;
		}else {
			Log.e("know_error", "==new PackMediaHelp failed==");
		}
		
	}

	/**
	 * Holds only instances whose intiPack succeeded, keyed by subject name.
	 */
	private static Map<String, PackKnowHelp> map = new HashMap<String, PackKnowHelp>();

	/**
	 * With voice true, any cached instance is dropped from the map first, forcing a fresh open.
	 * Otherwise, a cached instance with a matching stage is reused, and one with another stage is
	 * closed and replaced.
	 */
	public static PackKnowHelp intiSubHand(String sub, String mainpa,
			String mediaPath,String stage,boolean voice) {
		PackKnowHelp tins = map.get(sub);
		if(voice && tins != null){
			map.remove(sub);
			tins = null;
		}
		
		if (tins == null || (tins != null && !tins.stage.equals(stage))) {
			Log.d(TAG,"=====hand null before==="+sub);
			if(tins!=null){
				closePackHelp(sub);
			}
			PackKnowHelp tnpack = new PackKnowHelp(sub,mainpa,mediaPath,stage);
			boolean fg = tnpack.intiPack();
			if (fg) {
				map.put(sub, tnpack);
			} else {
				Log.e("know_error", "==open pack failed==" + sub);
			}
		} else {
			Log.d(TAG,"=====hashand before==="+sub);
		}
		// Reads back from the map, so the result is null whenever the fresh open failed, because a
		// failed instance is never stored.
		return map.get(sub);
	}
	
	/**
	 * Same as the five-argument form with voice false, so a cached instance with matching stage is
	 * reused.
	 */
	public static PackKnowHelp intiSubHand(String sub, String mainpa,
			String mediaPath,String stage) {
		return intiSubHand(sub,mainpa,mediaPath,stage,false);
	}

	public void testGetKnow(int addr) {
		Log.e("menu_", "====GetKnow =====" + addr);
	}

	/**
	 * Logs the entries of one catalog index level at the given address; it builds nothing.
	 */
	public void testMenu(int addr) {
		CatalogIndexInfo ci = KnowledgeEngine.getCatalogIndexInfo(handle, addr);
		if (ci == null) {
			Log.e("menu_", "getCatalogIndexInfo errrrr=====454");
			return;
		}
		Log.v("PackHelp", "nPreCatalogIndexAddr : " + ci.nPreCatalogIndexAddr
				+ " nCatalogNum : " + ci.nCatalogNum);
		for (int i = 0; i < ci.nCatalogNum; i++) {
			Log.v("PackHelp", "mark : " + ci.pCatalogInfoList[i].mark
					+ " nKnowledgeNum : " + ci.pCatalogInfoList[i].nKnowledgeNum);
			Log.v("PackHelp", "nCatalogContentAddr : "
					+ ci.pCatalogInfoList[i].nCatalogContentAddr
					+ " nNextInfoAddr : " + ci.pCatalogInfoList[i].nNextInfoAddr);
		}
	}

	/**
	 * Recursively builds the menu tree below parent. When isLeaf is true it still queries the
	 * index at addr but adds no children. For each catalog entry it adds a MenuAdp2 child and
	 * loads its name content. It descends as an inner node only when mark is 0x01 and the
	 * typesetting tag is 0xFF; otherwise the next level is treated as a leaf.
	 */
	private void getMenu(int addr, MenuAdp2 parent, boolean isLeaf) {
		if (parent == null) {
			Log.d("know_error", "====parent null=====");
			return;
		}
		if(isLeaf){
			KnowledgeEngine.getCatalogIndexInfo(handle, addr);
			return;
		}
		KnowledgeEngine.CatalogIndexInfo ci = KnowledgeEngine
				.getCatalogIndexInfo(handle, addr);
		if (ci == null) {
			Log.e("menu_", "getCatalogIndexInfo errrrr====798798");
			return;
		}
		for (int i = 0; i < ci.nCatalogNum; i++) {
			CatalogInfo knowledge_CatalogInfo = ci.pCatalogInfoList[i];
			MenuAdp2 tm = new MenuAdp2(knowledge_CatalogInfo);
			parent.addChild(tm);
			CatalogContentInfo menuNameobj = KnowledgeEngine
					.getCatalogContent(handle,
							knowledge_CatalogInfo.nCatalogContentAddr);
			tm.setNameData(menuNameobj);
			if (menuNameobj == null) {
				// A missing name content stops this whole loop, so later sibling entries at this
				// level are not added.
				return;
			}
			if (knowledge_CatalogInfo.mark == 0x01
					&& menuNameobj.cTypesettingTag == 0xFF) {
				// 判断==目录节点为中空节点
				getMenu(knowledge_CatalogInfo.nNextInfoAddr, tm, false);
			}else {
				//到知识点这一层.
				getMenu(knowledge_CatalogInfo.nNextInfoAddr, tm, true);
			}
		}
	}

	public void testAllMenu() {
		List<MenuInfo> topList = getAllMenuNode();
		Log.v("PackHelp", "printMenu begin ======: ");
		for (int i = 0; i < topList.size(); i++) {
			printMenu(topList.get(i));
		}
	}

	/**
	 * Builds the top-level menu list from the root catalog index at address 0. Entries with mark
	 * 0x01 get subtrees through getMenu; other entries only have their next address logged by
	 * testGetKnow. Unlike getMenu, a null name content does not stop the loop. Returns an empty
	 * list when the root index cannot be read.
	 */
	public List<MenuInfo> getAllMenuNode() {
		List<MenuInfo> topList = new ArrayList<MenuInfo>();
		int addr = 0;
		CatalogIndexInfo ci = KnowledgeEngine
				.getCatalogIndexInfo(handle,addr);
		if(ci==null){
			Log.e("menu_", "getCatalogIndexInfo error=====");
			return topList;
		}
		Log.v("PackHelp", "nPreCatalogIndexAddr : " + ci.nPreCatalogIndexAddr
				+ " nCatalogNum : " + ci.nCatalogNum);
		for (int i = addr; i < ci.nCatalogNum; i++) {
			CatalogInfo knowledge_CatalogInfo = ci.pCatalogInfoList[i];
			MenuAdp2 tm = new MenuAdp2(knowledge_CatalogInfo);
			topList.add(tm);
			CatalogContentInfo menuNameobj = KnowledgeEngine
					.getCatalogContent(handle,
							knowledge_CatalogInfo.nCatalogContentAddr);
			tm.setNameData(menuNameobj);
			if (knowledge_CatalogInfo.mark == 0x01) {
				// 判断==目录节点为中空节点
				getMenu(knowledge_CatalogInfo.nNextInfoAddr, tm, false);
			}else{
				testGetKnow(knowledge_CatalogInfo.nNextInfoAddr);
			}
		}
		return topList;
	}

	/**
	 * Depth-first log of the tree; leaves print their name, inner nodes print name and child count
	 * before visiting each child.
	 */
	public void printMenu(MenuInfo tm) {
		if (tm.isLeaf()) {		
			Log.d("menu_", "====menu.isLeaf===" + tm.getName());
		} else {
			Log.d("menu_", "====menu.noleaf===" + tm.getName() + "--------"
					+ tm.getChildCount());
			for (int i = 0; i < tm.getChildCount(); i++) {
				MenuInfo childAt = tm.getChildAt(i);
				printMenu(childAt);
			}
		}
	}

	/**
	 * Destroys the engine handle, then releases the media helper; repeat calls do nothing because
	 * mValidFlag is cleared first. The handle value itself is not reset.
	 */
	public void freeAll() {
		if (mValidFlag) {
			mValidFlag = false;
			KnowledgeEngine.destoryEngine(handle);
			if(mPackMedia!=null){
				mPackMedia.freeRR();
			}
		}

	}
	
	//===释放media模块
	public void freeMediaHelp(){
		// Releases the media resources but keeps the mPackMedia reference, so getMeadiaHelp
		// afterwards returns this same helper rather than opening a new one.
		if(mPackMedia!=null){
			mPackMedia.freeRR();
		}
	}

	public boolean isValid() {
		Log.d("kpack", "====isValid====="+mValidFlag);
		Log.d("kpack", "===========hand==" + handle);
		return mValidFlag;
	}

	
	/**
	 * Resolves the knowledge point by name, then treats each entry of its catalog index as a page
	 * address and keeps pages for which getExamPageInfo returns a result. Returns an empty list
	 * for an unknown name or unreadable index.
	 */
	public List<PageInfo> getKnow(String strName,int mark) {
		List<PageInfo> plist = new ArrayList<PageInfo>();
		KnowledgeEngine.Knowledge_attr k = getknowByname(strName);
		if (k == null) {
			return plist;
		}

		 KnowledgeEngine.CatalogIndexInfo ci = KnowledgeEngine
				.getCatalogIndexInfo_1(handle, k.nCatalogInfoAddr);

		if(ci!=null){
			for (int i = 0; i < ci.nCatalogNum; i++) {
				CatalogInfo cat = ci.pCatalogInfoList[i];
				int pageAddr = cat.nNextInfoAddr;

				 PageInfo pp=getExamPageInfo(pageAddr,mark);
				 if(pp!=null){
					 plist.add(pp);
				 }
			}
		}else {
			Log.d("kkkk", "---ci.nCatalogNum===errrr===");
		}
		return plist;
	}
	

	/**
	 * Only pages marked 0x53 are read; any other mark or a missing page gives null. For each
	 * example, title, stem, answer and parse text are loaded from their content addresses and
	 * paired with their sound addresses. MathQuestAdp then classifies the question's video.
	 */
	private PageInfo getExamPageInfo(int addr,int mark) {
		 final int PAGEEXAMPLE = 0x53;
		 Knowledge_PageIndex kp = KnowledgeEngine.getPageIndex(handle, addr);
		 if (kp != null) {
		 if (kp.pageMark == PAGEEXAMPLE) {
		 Knowledge_PageInfo_53 page = KnowledgeEngine.getPageInfo_53(handle, kp.nPageInfoAddr);
		 if (page == null)
			 return null;
		 List<MathQuestionInfo> mVideoList = new ArrayList<MathQuestionInfo>();
		 List<MathQuestionInfo> mVideoHdList = new ArrayList<MathQuestionInfo>();
		 List<MathQuestionInfo> mVideoHgList = new ArrayList<MathQuestionInfo>();
		 List<MathQuestionInfo> mNotVideoList = new ArrayList<MathQuestionInfo>();
		 Log.v("PackHelp", "page.nExampleCount : " + page.nExampleCount);
		
		 for (int i = 0; i < page.nExampleCount; i++) {
			 int ttaddr=page.pKnowledgeContentInfo[i].nTitleAddr;
			 Log.v("PackHelp", "nTitleAddr : " + ttaddr);

			 String str = KnowledgeEngine.getContent(handle,ttaddr);
			 TextSoundInfo title=new TextSoundInfoAdp(handle, str, page.pKnowledgeContentInfo[i].nTitleSoundAddr, null);
			 Log.v("PackHelp", "str : " + str);
			 ttaddr=page.pKnowledgeContentInfo[i].nStemAddr;
			 Log.v("PackHelp", "nStemAddr : " + ttaddr+" handle : "+handle);
			 str = KnowledgeEngine.getContent(handle,ttaddr);
			 
			 TextSoundInfo	 qqust=new TextSoundInfoAdp(handle, str, page.pKnowledgeContentInfo[i].nStemSoundAddr, null);

			 ttaddr=page.pKnowledgeContentInfo[i].nAnswerAddr;

			 Log.v("PackHelp", "nAnswerAddr : " + ttaddr);
			 str = KnowledgeEngine.getContent(handle,ttaddr);
			 
			 TextSoundInfo ans=new TextSoundInfoAdp(handle, str, page.pKnowledgeContentInfo[i].nAnswerSoundAddr, null);
			 ttaddr=page.pKnowledgeContentInfo[i].nParseAddr;

			 Log.v("PackHelp", "nParseAddr : " + ttaddr);
			 str = KnowledgeEngine.getContent(handle,ttaddr);
			 TextSoundInfo  analysis=new TextSoundInfoAdp(handle, str, page.pKnowledgeContentInfo[i].nParseSoundAddr, null);
			 
			 MathQuestAdp mq=new MathQuestAdp(handle, title,qqust, ans, analysis);
			 
			 int videoMark=mq.getVideoMarkFromContent();
			 Log.v("PackHelp", "videoMark : " + videoMark);
			 // 1:高清 2:普清 3:两者都有 0:无视频
			 if (videoMark==1||
					 videoMark==3) {
				 mVideoHdList.add(mq);
			 }
			 if (videoMark==2||
					 videoMark==3) {
				 mVideoHgList.add(mq);
			 }
			 if (videoMark==0) {
				 mNotVideoList.add(mq);
			 }
		 }
		 
		 // Final order is high-definition list, then standard list, then no-video list; a mark of
		 // 3 lands in both video lists, so that question appears twice. For marks [0,3,1] the
		 // result is [q2,q3,q2,q1]. Marks outside 0 to 3 are dropped, and an empty result gives
		 // null.
		 if (!mVideoHdList.isEmpty()) {
			 mVideoList.addAll(mVideoHdList);
		 }
		 if (!mVideoHgList.isEmpty()) {
			 mVideoList.addAll(mVideoHgList);
		 }
		 if (!mNotVideoList.isEmpty()) {
			 mVideoList.addAll(mNotVideoList);
		 }
		 if (mVideoList.size()!=0) {
			 PageInfoAdp pageAdp=new PageInfoAdp(page, kp.pageMark);
			 pageAdp.setQustList(mVideoList);
			
			 return pageAdp;
		 }else {
			 return null;
		 }
		 }
		
		 } else {
		 Log.e("know_error", "===getpage====null");
		 }
		return null;
	}
	
	/**
	 * Answers whether an example page has at least one example usable for the requested video
	 * mark, reading the video tag from each example's parse text. It returns true at the first
	 * example where the video mark is 0, the mark argument is 0, the two marks are equal, or the
	 * video mark is 3. Example: mark 2 with examples marked 1 then 3 skips the first and returns
	 * true on the second.
	 */
	public boolean isHasExample(int addr,int mark){
		int PAGEEXAMPLE = 0x53;
		Knowledge_PageIndex kp = KnowledgeEngine.getPageIndex(handle, addr);
		if (kp != null) {
			if (kp.pageMark == PAGEEXAMPLE) {
				Knowledge_PageInfo_53 page = KnowledgeEngine.getPageInfo_53(handle, kp.nPageInfoAddr);
				if (page == null)
					return false;
				Log.v("PackHelp", "page.nExampleCount : " + page.nExampleCount);
				if (page.nExampleCount == 0) {
					return false;
				}
				for (int i = 0, size = page.nExampleCount; i < size; i++) {
					int ttaddr = page.pKnowledgeContentInfo[i].nParseAddr;
					String str = KnowledgeEngine.getContent(handle, ttaddr);
					int videoMark = getVideoMarkFromContent(str);
					Log.v("PackHelp", "videoMark : " + videoMark);
					if (videoMark == 0 || mark == 0) {
						return true;
					}
					if (mark == videoMark || videoMark == 3) {
						return true;
					}
				}
			} 
		} else {
			Log.e("know_error", "===getpage====null");
		}
		return false;
	}
	
	// 返回值 1:高清 2:普清 3:两者都有 0:无视频
	private int getVideoMarkFromContent(String analysis) {
		String tag = "vvideo";
		String tagall = "vvideo src=\"";  //检测视频标志内容
		String tagend="\"/>";//检测视频内容结束标志
		String strText=analysis;
		
		if (!strText.contains(tag)) {
			return 0;
		}
		int pos = strText.indexOf(tag);
		int start = tagall.length() + pos;
		int end = strText.indexOf(tagend, pos);
		if (start >= end) {
			return 0;
		}
		String strExamName = strText.substring(start, end);
		Log.v("PackHelp", "strExamName : " + strExamName);
		
		if(handle<0){
			return 0;
		}
		
		Knowledge_Media km = KnowledgeMediaEngine.getKnowledgeMediaInfo(handle,strExamName);
		if (km == null) {
			return 0;
		}// 如果是有视频，还得看是高清，还是普清or高清一起
		
		boolean videoflag = false, videoflag_hg = false, videoflag_hd = false;

		// Only entries with mediaMark 1 count as video. sourceMark 1 sets the high-definition flag
		// and 2 sets the standard flag.
		for (int i = 0, count = km.nMediaCount; i < count; i++) {
			if (km.ptKnowledgeMediaInfoList[i].mediaMark == 1) {
				videoflag = true;
				if (km.ptKnowledgeMediaInfoList[i].sourceMark == 1) {
					videoflag_hd = true;
				} else if (km.ptKnowledgeMediaInfoList[i].sourceMark == 2) {
					videoflag_hg = true;
				} else {
					// Any other sourceMark clears both flags set by earlier entries, so entry
					// order matters: entries with sourceMark 1 then 5 yield 0.
					videoflag_hd = false;
					videoflag_hg = false;
				}
			} 
		}
		if (videoflag == false) {
			return 0;
		}
		// Both flags give 3, only high-definition gives 1, and only standard gives 2; a video with
		// neither flag set still gives 0.
		if(videoflag_hd&&videoflag_hg){
			return 3;
		}
		if (videoflag_hd) {
			return 1;
		}
		if (videoflag_hg) {
			return 2;
		}
		return 0;
	}
	
	/**简版搜索，搜到资源号即可*/
	public Knowledge_SearchGs_ResultItem simpleSearch(String key){
		return KnowledgeEngine.search_gs(handle, key);
	}
	
	
	
	/**
	 * Each int in the result list is a text number; it is resolved through getTextInfo and wrapped
	 * as a SearchGongItem with debug enabled. A null result yields an empty list.
	 */
	public List<SearchInfo> testSearchGong(String ptKeyWord){
		List<SearchInfo> rlist=new ArrayList<SearchInfo>();
		Knowledge_SearchGs_ResultItem rrr=KnowledgeEngine.search_gs(handle, ptKeyWord);
		if(rrr==null){
			return rlist;
		}
		Log.d("gongs", "==package ggg kk="+ptKeyWord+"====count=="+rrr.nSearchCount);
		
		if(rrr.pSearchItemList!=null){
			for (int i = 0;i < rrr.pSearchItemList.length; i++) {
				int textNo=rrr.pSearchItemList[i];
				Text_Info tinfo=KnowledgeEngine.getTextInfo(handle, textNo);
				Log.d("gongs", "==ggg ="+tinfo.ptKnowName);
				SearchGongItem object = new SearchGongItem(textNo,tinfo);
				object.setdebug(true);
				rlist.add(object);
			}
		}
		return rlist;
	}

	/**填空搜索接口 */
	public Knowledge_SearchGs_ResultItem SearchGong(String ptKeyWord) {
		Knowledge_SearchGs_ResultItem res = KnowledgeEngine.search_gs(handle, ptKeyWord);
		Log.d("gongs", "= ggg kk=" + ptKeyWord);
		if (res != null) {
			Log.d("gongs", "= ggg cout=" + res.nSearchCount);
		}
		return res;
	}
	
	
	/**遗珠填空搜索接口 */
	public Knowledge_SearchGs_ResultItem YztSearchGong(String ptKeyWord){
		Knowledge_SearchGs_ResultItem res=KnowledgeEngine.yzt_search_gs(handle, ptKeyWord);
		Log.d("gongs", "= yzt ggg kk=" + ptKeyWord);
		if(res != null) {
			Log.d("gongs", "= yzt ggg cout=" + res.nSearchCount);
		}
		return res;
	}
	
	/**测试方法，所有资源*/
	public void testSearch(String ptKeyWord){
		// Resolves each hit's text info and discards it; only the count is logged.
		Knowledge_Search_Result rr=KnowledgeEngine.search(handle, ptKeyWord);
		Log.d("search", "==count="+rr.nSearchCount);
		for (int i = 0; i < rr.pSearchItemList.length; i++) {
			Knowledge_Search_ResultItem kr=rr.pSearchItemList[i];
			KnowledgeEngine.getTextInfo(handle, kr.textNo);
		}
	}

	/**
	 * Result of the most recent search or yzt_search, each overwriting the other; getPageSearch,
	 * getPageCount and getAllSearchData read it.
	 */
	private Knowledge_Search_Result allknowSearchRes;
	
	/**
	 * Stores the keyword before searching so getPageSearch can confirm later page requests belong
	 * to this result; returns 0 when the engine returns null.
	 */
	public int search(String ptKeyWord) {
		mkey=ptKeyWord;
		allknowSearchRes = KnowledgeEngine.search(handle, ptKeyWord);
		if(allknowSearchRes==null){
			return 0;
		}
		Log.d("search", "=====count====" + allknowSearchRes.nSearchCount);
		return allknowSearchRes.nSearchCount;
	}
	
	/**
	 * Replaces the cached result but leaves mkey as it was, so paging checks still compare against
	 * the last search keyword.
	 */
	public int yzt_search(String ptKeyWord){
		allknowSearchRes=KnowledgeEngine.yzt_search(handle, ptKeyWord);
		if(allknowSearchRes==null){
			return 0;
		}
		Log.d("search", "=====count====" + allknowSearchRes.nSearchCount);
		return allknowSearchRes.nSearchCount;
	}
	
	public Knowledge_Search_Result getAllSearchData(){
		return allknowSearchRes;
	}
	
	/**
	 * @param pageno 0 开始的页码
	 * @param pageItemMax 每页的条目数量
	 * 
	 */
	public List<SearchInfo> getPageSearch(String ptKeyWord,int pageno,int pageItemMax){
		// Returns items in the range from pageno times pageItemMax up to the smaller of the list
		// length and the start plus pageItemMax. For 25 hits, 10 per page and page 2, it returns
		// items 20 to 24; a page past the end is empty.
		List<SearchInfo> mlist = new ArrayList<SearchInfo>();
		if(ptKeyWord.equals(mkey) && allknowSearchRes!=null){
			int start=pageno*pageItemMax;
			for(int i=start;i<allknowSearchRes.pSearchItemList.length && i<start+pageItemMax;i++) {
				Knowledge_Search_ResultItem kr=allknowSearchRes.pSearchItemList[i];
				Text_Info tinfo=KnowledgeEngine.getTextInfo(handle, kr.textNo);
				SearchItem  s=new SearchItem(kr.textNo,tinfo);
				s.setSubject(sub);
				mlist.add(s);
			}
		}else {
			Log.w("know_WARN", "=====search warn====="+mkey);
		}
		return mlist;
	}
	
	/**计算搜索结果的页数*/
	public int getPageCount(int pageitemMax){
		
		// Ceiling division over the cached result: 25 hits with 10 per page gives (25+9)/10 = 3.
		// It requires a prior search result and pageitemMax above zero.
		int count = allknowSearchRes.pSearchItemList.length;
		return (count + pageitemMax - 1) / pageitemMax;
	}
	
	private void getsearchItem(){
		
	}
	
	//==获取题库地址
	public int getQustlib(){
		// The isValid result is ignored here; it only logs, and the address is queried regardless.
		isValid();
		return KnowledgeEngine.getQuesAbsAddr(handle);
		
	}

	/**
	 * 查询所有媒体包的信息
	 */
	public Media_Info getMediaLibData(){
		// An invalid instance is only logged; the media info query still runs with the current
		// handle.
		if(isValid() == false){
			Log.e("know_error", " ===packhand error====");
		}
		return KnowledgeEngine.getMediaInfo(handle);
	}
	
	//根据文本号查询文本
	public String getText(int textno){
		// The content address is the text number times 8, so text 5 reads address 40; getYztText
		// applies the same scaling to getYztContent.
		int adr=textno*8;
		return KnowledgeEngine.getContent(handle, adr);
	}
	
	public String getYztText(int textno){
    	int adr=textno*8;
    	return KnowledgeEngine.getYztContent(handle, adr);
    }
	
	public Knowledge_attr getknowByname(String name){
		// Looks up by name, passing 0 as the engine's third argument; the result may be null,
		// which getKnow and getknowGaiShuByname check.
		Knowledge_attr allknowinfo = KnowledgeEngine.getKnowledgeAttr(handle, name, 0);
		return allknowinfo;
	}
	
	public String getknowNameById(String id){
		// Returns null when the handle is negative or no knowledge point matches the id.
		if(this.handle<0){
			return null;
		}
		Knowledge_attr ka=KnowledgeEngine.getKnowledgeAttrById(handle, id);
		if(ka!=null){
			return ka.pKnowledgeName;
		}
		return null;
	}
	 
	
	//根据知识点名称,取相应的概述list
	public List<TextSoundInfoAdp> getknowGaiShuByname(String name){
		// Returns null for an unknown name, where getKnow returns an empty list. Only pages marked
		// 80 or 81 are read. Each content entry becomes a TextSoundInfoAdp holding its text, sound
		// address and the file name resolved from that sound address.
		List<TextSoundInfoAdp> mTextSoundList = new ArrayList<TextSoundInfoAdp>();
		Knowledge_attr k = getknowByname(name);
		if (k == null) {
			return null;
		}
		CatalogIndexInfo ci = KnowledgeEngine.getCatalogIndexInfo_1(handle,k.nCatalogInfoAddr);
		if(ci!=null){
			for (int i = 0; i < ci.nCatalogNum; i++) {
				CatalogInfo cat = ci.pCatalogInfoList[i];
				int addr = cat.nNextInfoAddr;
				Knowledge_PageIndex kkkp = KnowledgeEngine.getPageIndex(handle,addr);
				if(kkkp!=null){
					if(kkkp.pageMark==80 || kkkp.pageMark==81){
						Knowledge_PageInfo_5051 kpi = KnowledgeEngine.getPageInfo_5051(handle,kkkp.pageMark,kkkp.nPageInfoAddr);
						for(int j=0;j<kpi.pKnowledgeContentInfo.length;j++){
							TextSoundInfoAdp ti=new TextSoundInfoAdp(handle, KnowledgeEngine.getContent(handle, kpi.pKnowledgeContentInfo[j].nContentAddr),
									kpi.pKnowledgeContentInfo[j].nContentSoundAddr,KnowledgeEngine.getFileName(handle, kpi.pKnowledgeContentInfo[j].nContentSoundAddr));
							mTextSoundList.add(ti);
						}
					}	
				}
			}
		}else{
			Log.e("kkkk", "-===CatalogIndexInfo nullll====");
		}
		return mTextSoundList;
	}
	
	public PackMediaHelp getMeadiaHelp(){
		// Lazily retries opening the media package on each call while none is held, so the result
		// can still be null.
		if(mPackMedia==null){
			intiMediaPack();
		}
		return mPackMedia;
	}
	
	public Text_Info getTextInfo(int textNo){
		return KnowledgeEngine.getTextInfo(handle, textNo);
	}
	
	public Tt_Text_Info getYztTextInfo(int textNo){
		return KnowledgeEngine.getYztTextInfo(handle, textNo);
	}
	
	public Knowledge_attr getKnowInfoByKno(int kno){
        // Looks up the knowledge point by its numeric number, alongside the name lookup in
        // getknowByname and the string id lookup in getknowNameById.
        return KnowledgeEngine.getKnowledgeAttrBy(handle, kno);
    }
	
}
