/*
 * Supplies fixed sample data for GetQustionFace: a mastery percentage of 80 and four
 * wrong-question entries built from literal titles, while getSingQ returns null. The quiz lookups
 * by quiz number are not mocked and pass the number, helper and cache directory straight to
 * PracLibHelp.
 */
package com.dortevio.knowledge.domain.page.prac;

import com.dortevio.knowledge.domain.search.prac.PracLibHelp;
import com.dortevio.knowledge.util.PackKnowHelp;
import com.dortevio.middleschoolsync.index.PaperContent;

import java.util.ArrayList;
import java.util.List;

@Deprecated
public class PracGetMock implements GetQustionFace {

	@Override
	public PracInfo_PracView getSingQ(String knwith, int man) {
		return null;
	}
	
	@Override
	public int getMasterPercent(){
		return 80;
	}
	
	@Override
	public List<PracInfo_PracView> getWrongQ(String kname, String kid) {
		List<PracInfo_PracView> plist = new ArrayList<PracInfo_PracView>();
		plist.add(new PracInfoMock("题目AA"));
		plist.add(new PracInfoMock("题目A544545A"));
		plist.add(new PracInfoMock("题目AA"));
		plist.add(new PracInfoMock("题目88888"));
		return plist;
	}

	@Override
	public PaperContent getAllQuizByQno(int qzno,PackKnowHelp pack,String cacheDir) {
			return PracLibHelp.fetchAllPracByQzno(qzno,pack,cacheDir);
	}
	
	@Override
	public PracData getQuizInfoByQno(int qzno ,PackKnowHelp pack,String cacheDir) {
		return PracLibHelp.fetchPracDataByQzno(qzno, pack, cacheDir);
	}

	@Override
	public PaperContent getAllSubjectiveByQno(int qzno,
			PackKnowHelp p,String cacheDir) {
		return PracLibHelp.getAllSubjectiveQust(qzno,p,cacheDir);
	}
	

}
