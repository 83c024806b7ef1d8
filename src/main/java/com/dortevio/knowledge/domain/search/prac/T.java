/*
 * Opens a sync index at a binary path and offset, rejects an invalid one, and searches it for a
 * formula. It then builds a PaperData from the matching indexes, calling recyle only after
 * getPaperContent has used the index.
 */
package com.dortevio.knowledge.domain.search.prac;

import com.dortevio.middleschoolsync.index.MiddleSchoolSyncIndex;

public class T {

	public static void main(String[] args) {
	}

	private static void searchPracByGong(){
		String pathTmp = "";
		String formula = "";
		String binpath = "";
		int offset = 0;
		MiddleSchoolSyncIndex msi = new MiddleSchoolSyncIndex(binpath, offset);
		if (!msi.isValid()) {
			throw new RuntimeException("子库不正确！");
		}
		int[] indexs = msi.searchFromula(formula);
		PaperData pdd = new PaperData(pathTmp, indexs, msi);
		pdd.getPaperContent();
		msi.recyle();
	}
	
}
