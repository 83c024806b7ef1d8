/*
 * Loads one catalog page from the knowledge engine. The constructor resolves a handle for the
 * subject in the first public variable, reads the page name and page mark, then, depending on the
 * mark, fills a text-and-sound list or keeps the practice data. The getters only return what the
 * constructor stored.
 */
package com.dortevio.knowledge.domain;

import android.util.Log;

import com.dortevio.knowledge.engine.KnowledgeEngine;
import com.dortevio.knowledge.util.StrUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * PageInfo的实现类
 *
 */
@Deprecated
public class PageAllInfo implements PageInfo {
	/**
	 * 页名字
	 */
	private String mPageName = null;
	/**
	 * 页标签
	 */
	private int mPageFlag  = -1;

    private int  mHandle = -1;
    public String mStrKnowName = null;
    /**
     * 公共变量
     */
    public String[] mPublicVariateArray = null;
    /**
     * 文本声音列表，只在页面标签为80或81时填充
     */
    private List<TextSoundInfo> mTextSoundList = new ArrayList<TextSoundInfo>();
	/** 练习， 标签是Learn_60 */
	private KnowledgeEngine.Knowledge_PageInfo_60 mprac;

	/**
	 * publivariate must be non-null with at least one entry. If the package cannot be initialised,
	 * construction stops early, leaving the name null, the flag -1 and the text list empty.
	 */
	public PageAllInfo(KnowledgeEngine.CatalogInfo cci, String[] publivariate){
		mPublicVariateArray = publivariate;
		mHandle = KnowledgeEngine.getHandleIndex(publivariate[0]);
        if(mHandle < 0){
        	//没有初始化句柄
        	int val = KnowledgeEngine.initPackage(mPublicVariateArray[0]);
        	if(val < 0){
        		return;
        	}
        	// The handle is looked up again because the return value of initPackage is only
        	// checked for failure.
        	mHandle = KnowledgeEngine.getHandleIndex(mPublicVariateArray[0]);
        }


        KnowledgeEngine.CatalogContentInfo cc = KnowledgeEngine.getCatalogContent(mHandle, cci.nCatalogContentAddr);
        mPageName = cc.pCatalogContent;
        KnowledgeEngine.Knowledge_PageIndex kp = KnowledgeEngine.getPageIndex(mHandle, cci.nNextInfoAddr);
        mPageFlag = kp.pageMark;
        Log.v("PageAllInfo", "kp.pageMark : " + kp.pageMark);
        if(kp.pageMark == PageInfo.FLAG_TEXT_SOUND || kp.pageMark == PageInfo.FLAG_TEXT_SOUND_PIC){
        	KnowledgeEngine.Knowledge_PageInfo_5051 kpi = KnowledgeEngine.getPageInfo_5051(mHandle, kp.pageMark, kp.nPageInfoAddr);
        	// Each content piece becomes one TextSoundInfoAdp carrying its text, its sound address
        	// and the sound's file name, kept in piece order.
        	for(int i = 0; i < kpi.nContentPiece ; i ++){
        		TextSoundInfoAdp ti = new TextSoundInfoAdp(mHandle, KnowledgeEngine.getContent(mHandle, kpi.pKnowledgeContentInfo[i].nContentAddr), kpi.pKnowledgeContentInfo[i].nContentSoundAddr, KnowledgeEngine.getFileName(mHandle, kpi.pKnowledgeContentInfo[i].nContentSoundAddr));
        		mTextSoundList.add(ti);
        	}
        	
        	
        	
        }
        else if(kp.pageMark == 0x60){  //标签是Learn_60
        	KnowledgeEngine.Knowledge_PageInfo_60 kpi = KnowledgeEngine.getPageInfo_60(mHandle,kp.nPageInfoAddr);
        	mprac = kpi;
        	
        	
        }
        else{ //未处理的页面标签
        	// Any other mark leaves the text list empty and the practice data null.
        	Log.d("know_debug", "===page nohand======");
        	
        }
        
		
	}

	/**
	 * 只设置公共变量和页面标签
	 * @param publivariate
	 * @param pageflag
	 */
	public PageAllInfo(String[] publivariate, int pageflag){
		// Nothing is read from the engine here, so the handle stays -1, the name stays null and
		// the text list stays empty.
		mPublicVariateArray = publivariate;
		mPageFlag = pageflag;

	}
	
	public String getName() {
		return mPageName;
	}

	public int getPageFlag() {
		return mPageFlag;
	}

	public int getLayout() {
		return 0;
	}

	public int getHid() {
		return mHandle;
	}

	public List<MathQuestionInfo> getTMathQustionInfo() {
		return null;
	}

	public List<TextSoundInfo> getTextSoundContent() {
		return mTextSoundList;
	}

	/**
	 * Practice data is set only for mark 0x60; for any other page the returned wrapper holds null.
	 */
	public PracNoInfo getPracticePage() {
		return new PracPageInfoAdp(mprac);
	}

	public String getSubject() {
		// Throws instead of returning an empty subject; publivariate must have at least one entry.
		if(StrUtil.isEmpty(mPublicVariateArray[0])){
			throw new RuntimeException("科目必须");
		}
		return mPublicVariateArray[0];
	}

}
