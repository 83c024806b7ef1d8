/*
 * Search hit that is either a full match on a knowledge point (Knowledge_attr with textno -1) or a
 * match inside one text entry (Text_Info with any other textno). Each constructor rejects the
 * other's textno, so only one of text and mkinfo is set, and every method branches on isFullMatch
 * to pick which to read. setSubject should run first because the PackKnowHelp lookup and the
 * target both use sub.
 */
package com.dortevio.knowledge.domain.search;

import android.util.Log;

import com.dortevio.knowledge.domain.TextSoundInfoAdp;
import com.dortevio.knowledge.engine.KnowledgeEngine;
import com.dortevio.knowledge.util.PackKnowHelp;

import java.util.List;

/**
 * 一个单元信息
 * 
 * @deprecated
 * 
 */
@Deprecated
public class SearchItem implements SearchInfo {
	private KnowledgeEngine.Text_Info text;
	private KnowledgeEngine.Knowledge_attr mkinfo;
	private int textno;
	public final static int fullmatch=-1;
	private String sub;
	// 如果要拿到文本，要用pack
	public SearchItem(int textno, KnowledgeEngine.Text_Info text) {
		this.text = text;
		this.textno = textno;
		if (textno == fullmatch)
			throw new RuntimeException("错误调用");
	}
	// 但 如果 直接是全文匹配 
	public SearchItem(int textno, KnowledgeEngine.Knowledge_attr kinfo) {
		mkinfo = kinfo;
		this.textno = textno;
		if (textno != fullmatch)
			throw new RuntimeException("错误调用");
		
	}
	public void setSubject(String su){
		sub=su;
	}
	
	@Override
	public String getTitle() {
		if (textno == fullmatch) {//全文
			Log.d("know_debug", "=fullmatch==");
			String name = mkinfo.pKnowledgeName;
			return name;
		}
		Log.i("SearchItem", "---textno==" + textno+teststring());
		return text.ptKnowName;
	}

	// 全文匹配
	private boolean isFullMatch() {
		return textno == fullmatch;
	}
	private String teststring() {
		String re="textinfo==type="+text.textType+"==pos=="+text.catalogNo+
				"==knowno=="+text.knowNo;
		return re;
	}

	@Override
	public int getKno() {
		// A full match reports -1, the fullmatch value, as its knowledge number.
		if (isFullMatch())
			return fullmatch;
		return text.knowNo;
	}

	@Override
	public String getContent(String stage) {
		// Full matches show the first overview of the named point; types 2, 3 and 4 show the
		// entry's own text by textno; other types show the first overview of the entry's knowledge
		// point.
		PackKnowHelp instance = PackKnowHelp.getInstance(sub,stage);
		// 1. 精确匹配
		if (isFullMatch()) {
			List<TextSoundInfoAdp> tlist = instance
					.getknowGaiShuByname(mkinfo.pKnowledgeName);
			String gaitext = tlist.get(0).getText();
			if (fdebug)
				return "[概述]" + gaitext;
			else
				return gaitext;
		}
		// 2. ctype_texts
		if (isXianMatchPart(text.textType)) {
			String text = instance.getText(textno);
			if (fdebug)
				return "[" + textno + "]" + text;
			else
				return text;
		}
		// 3 模糊匹配
		List<TextSoundInfoAdp> tlist = instance
				.getknowGaiShuByname(this.text.ptKnowName);
		// 1.获取梗概
		String gtext = tlist.get(0).getText();
		if (fdebug)
			return "[概述2]" + gtext;
		else
			return gtext;
	}

	private boolean isXianMatchPart(int tt) {
		return tt == 2 || tt == 4|| tt==3;
	}

	@Override
	public KnowPosTarget getKnowPosTarget() {
		KnowPosTarget k;
		if (isFullMatch()) {
			// A full match gets a target that sends only subject and name; otherwise the catalog
			// and example numbers go along as positions.
			k = new KnowPosTarget(true);
			k.msub=sub;
			k.knowName=mkinfo.pKnowledgeName;
			return k;
		}else{
			k = new KnowPosTarget(false);
			k.msub=sub;
			k.knowName = text.ptKnowName;
			k.knowArr = text.knowNo;
			k.posPage = text.catalogNo;
			k.posPage_inner=text.exampleNo;
			
		}
		return k;
	}

	@Override
	public String getSubject() {
		return sub;
	}

	@Override
	public int getSrcFrom() {
		return ctype_knowmain;
	}

	private boolean fdebug;
	public void setdebug(boolean b){
		fdebug =b;
	}
}
