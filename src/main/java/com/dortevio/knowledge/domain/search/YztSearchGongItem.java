/*
 * Formula search hit built from a Tt_Text_Info: it keeps the text number, reads title and
 * knowledge number from that record, and gets content from a math PackKnowHelp at the given stage.
 * Its target is a YztKnowPosTarget carrying taotiNo as posPage. setSubject should be called first;
 * check logs an error when the subject is empty.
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
public class YztSearchGongItem implements SearchInfo {
	private static final String TAG= YztSearchGongItem.class.getSimpleName();
	private KnowledgeEngine.Tt_Text_Info textData;
	private int textno;
	public final static int fullmatch=-1;
	private String sub;
	// 如果要拿到文本，要用pack
	public YztSearchGongItem(int textno, KnowledgeEngine.Tt_Text_Info text) {
		textData = text;
		this.textno = textno;
		// Refusing -1 means isFullMatch is always false here, so getContent never returns the bare
		// prefix and getKnowPosTarget never returns null.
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
		String re="textinfo:: type="+textData.textType+"==pos=="+textData.taotiNo+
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
		PackKnowHelp instance = PackKnowHelp.getInstance("数学",stage);
		// 1. 精确匹配
		if (isFullMatch()) {
			return "概述：";
		}
		// 2. ctype_texts
		if (isXianMatchPart(textData.textType)) {
			// Types 1 to 5 show the entry's text from getYztText with time and HTML tags stripped,
			// and a null instance gives placeholder text; other types fall to the overview below.
			String text = instance == null ? "no content, instance=null" : instance.getYztText(textno);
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
			// Only the first overview found by knowledge-point name is used.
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
		return tt == 1||tt == 2 || tt == 4|| tt==3|| tt== 5;
	}

	@Override
	public YztKnowPosTarget getKnowPosTarget() {
		YztKnowPosTarget k;
		if (isFullMatch()) {
			Log.e("know_error", "== no fullmath error=======");
			return null;
		}else{
			k = new YztKnowPosTarget(false);
			k.msub=sub;
			k.knowName = textData.ptKnowName;
			k.knowArr = textData.knowNo;
			// taotiNo goes to posPage, which YztKnowPosTarget sends as "taotino".
			k.posPage = textData.taotiNo;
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
