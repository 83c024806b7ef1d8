/*
 * Returns the paper number of the wrapped type-60 page, which must not be null.
 */
package com.dortevio.knowledge.domain;

import com.dortevio.knowledge.engine.KnowledgeEngine;

@Deprecated
public class PracPageInfoAdp implements PracNoInfo {
	private KnowledgeEngine.Knowledge_PageInfo_60 kp;

	public PracPageInfoAdp(KnowledgeEngine.Knowledge_PageInfo_60 kp){
		this.kp = kp;
	}

	public int getPracticeNo() {
		return kp.nPaperNo;
	}

}
