/*
 * Search hit for one formula text entry, built from a Text_Info and its text number. getTitle and
 * getKno read the Text_Info, getContent looks up a math PackKnowHelp for the stage and picks text
 * by entry type, and getKnowPosTarget turns the hit into a partial-match target. setSubject should
 * come first: check logs an error on an empty subject, and the target carries it.
 */
package com.dortevio.knowledge.domain.search;

import android.util.Log;

import com.dortevio.knowledge.domain.TextSoundInfoAdp;
import com.dortevio.knowledge.engine.KnowledgeEngine;
import com.dortevio.knowledge.ui.search.ItemTextUtil;
import com.dortevio.knowledge.util.PackKnowHelp;
import com.dortevio.knowledge.util.StrUtil;

import java.util.List;

/**
 * 公式的
 * @deprecated
 * 
 */
@Deprecated
public class SearchGongItem implements SearchInfo {
	private static final String TAG= SearchGongItem.class.getSimpleName();
	private KnowledgeEngine.Text_Info textData;
	private KnowledgeEngine.Knowledge_attr mkinfo;
	private int textno;
	public final static int fullmatch=-1;
	private String sub;
	// 如果要拿到文本，要用pack
	public SearchGongItem(int textno, KnowledgeEngine.Text_Info text) {
		textData = text;
		this.textno = textno;
		// Refusing -1 means isFullMatch is false for every object built here.
		if (textno == fullmatch)
			throw new RuntimeException("错误调用");
	}
	public void setSubject(String su){
		sub=su;
	}
	
	@Override
	public String getTitle() {
		return textData.ptKnowName;
	}

	// 全文匹配
	private boolean isFullMatch() {
		return textno == fullmatch;
	}
	private String teststring() {
		String re="textinfo:: type="+textData.textType+"==pos=="+textData.catalogNo+
				"==knowno=="+textData.knowNo;
		return re;
	}

	@Override
	public int getKno() {
		return textData.knowNo;
	}

	@Override
	public String getContent(String stage) {
		check();
		// The lookup uses a fixed subject string rather than sub; a null instance yields
		// placeholder text in the branches below.
		PackKnowHelp instance = PackKnowHelp.getInstance("数学",stage);
		// 1. 精确匹配
		if (isFullMatch()) {
			return "概述：";
		}
		// 2. ctype_texts
		if (isXianMatchPart(textData.textType)) {
			// Types 2, 3 and 4 show the entry's own text by textno with time and HTML tags
			// stripped; other types fall through to the first overview of the knowledge point by
			// name.
			String text = instance == null ? "no content, instance=null" : instance.getText(textno);
			text = ItemTextUtil.removeTimeAndHtmlTag(text);
			if (fdebug)
				return "[" + textno + "]" + text;
			else
				return text;
		}
		// 3 模糊匹配
		String gtext;
		if (instance == null) {
			gtext = "no content, instance=null";
		} else {
			List<TextSoundInfoAdp> tlist = instance
					.getknowGaiShuByname(textData.ptKnowName);
			// 1.获取梗概
			gtext = tlist.get(0).getText();
		}
		gtext = ItemTextUtil.removeTimeAndHtmlTag(gtext);
		if (fdebug)
			return "公式概述："+ gtext;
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
			Log.e("know_error", "== no fullmath error=======");
			return null;
		}else{
			k = new KnowPosTarget(false);
			k.msub=sub;
			k.knowName = textData.ptKnowName;
			k.knowArr = textData.knowNo;
			// catalogNo becomes the catalog position and exampleNo the in-page position that
			// KnowPosTarget sends.
			k.posPage = textData.catalogNo;
			k.posPage_inner=textData.exampleNo;
			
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
	private void check(){
		if(StrUtil.isEmpty(sub)){
			Log.e("know_error",TAG+"*********sub error*********");
		}
	}
}
