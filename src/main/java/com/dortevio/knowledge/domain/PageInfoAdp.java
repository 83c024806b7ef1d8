/*
 * Wraps a type-53 engine page with a given mark and a question list supplied later through
 * setQustList; the other getters return fixed values such as the name tabname, handle 0 and layout
 * 0, or null.
 */
package com.dortevio.knowledge.domain;

import com.dortevio.knowledge.engine.KnowledgeEngine;

import java.util.List;

/**
 * PageInfo的实现类
 *
 */
@Deprecated
public class PageInfoAdp implements PageInfo {

	private int mark;

	private KnowledgeEngine.Knowledge_PageInfo_53 pa;
	private List<MathQuestionInfo>  mqlist;

	public PageInfoAdp(KnowledgeEngine.Knowledge_PageInfo_53 page, int mark){
		pa = page;
		this.mark = mark;
	}

	public String getName() {
		return "tabname";
	}

	public int getPageFlag() {
		return mark;
	}

	public int getLayout() {
		return 0;
	}

	public int getHid() {
		return 0;
	}

	/**
	 * Null until setQustList is called.
	 */
	public List<MathQuestionInfo> getTMathQustionInfo() {
		return mqlist;
	}

	public void setQustList(List<MathQuestionInfo> mlsit){
		mqlist = mlsit;
	}

	public List<TextSoundInfo> getTextSoundContent() {
		return null;
	}

	public PracNoInfo getPracticePage() {
		return null;
	}

	public String getSubject() {
		return null;
	}


}
