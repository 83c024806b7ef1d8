/*
 * Fixed SearchInfo that returns only the title given to its constructor; every other getter
 * returns 0, null or the subject 数学.
 */
package com.dortevio.knowledge.domain.test;

import com.dortevio.knowledge.domain.search.KnowPosTarget;
import com.dortevio.knowledge.domain.search.SearchInfo;

@Deprecated
public class SearchInfoMock implements SearchInfo {
	private String title;

	public SearchInfoMock(String t){
		title = t;
	}

	@Override
	public String getTitle() {
		return title;
	}

	@Override
	public int getKno() {
		return 0;
	}

	@Override
	public String getContent(String stage) {
		return null;
	}

	@Override
	public KnowPosTarget getKnowPosTarget() {
		return null;
	}

	@Override
	public String getSubject() {
		return "数学";
	}

	@Override
	public int getSrcFrom() {
		return 0;
	}
}
