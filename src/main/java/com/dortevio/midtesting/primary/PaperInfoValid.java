/*
 * Decides whether a paper described by a KnowledgeEngine.PaperInfo is usable. It opens the index
 * and knowledge data from the package path and question address, then counts the questions that
 * PaperData reports as not subjective. The paper passes only when that count reaches three, and
 * the index and knowledge objects are released once counting is done.
 */
package com.dortevio.midtesting.primary;

import com.dortevio.gameplatform.PrintLog;
import com.dortevio.knowledge.engine.KnowledgeEngine;
import com.dortevio.middleschoolsync.index.Knowledge;
import com.dortevio.middleschoolsync.index.MiddleSchoolSyncIndex;
import com.dortevio.middleschoolsync.index.PaperData;

public class PaperInfoValid implements IValid {
	private KnowledgeEngine.PaperInfo paperInfo;
	
	
	public PaperInfoValid(KnowledgeEngine.PaperInfo pi) {
		paperInfo = pi;
	}

	@Override
	public boolean isValid() {
		boolean valid = false;
		if (paperInfo != null) {
			String path = null;
			int offset = 0;
			int paperIndex = -1;
			if (paperInfo != null) {
				path = paperInfo.mPackage;
				offset = paperInfo.mQuesAddr;
				paperIndex = paperInfo.mPaperNo;
				
				log(" path = " + path);
				log(" offset = " + offset);
				log(" paperIndex = " + paperIndex);
			}
			
			// number of objective questions in the paper
			int count = 0;
			
			// A negative paper number skips loading entirely, so count stays 0 and the paper is
			// rejected.
			if(paperIndex >= 0) {
				MiddleSchoolSyncIndex msi = new MiddleSchoolSyncIndex(path, offset);
				Knowledge knowledge = new Knowledge(path);
				PaperData pd = new PaperData(null, msi, paperIndex, knowledge);
					
				int size = pd.getCount();
				for(int i = 0; i < size; i++){
					boolean isSubjective = pd.isSubjective(i);
					if (!isSubjective){
						count++;
					}
				}
				
				msi.recyle();
				knowledge.recyle();
			}
			
			// For example, five questions with two subjective give a count of 3 and pass, while
			// only two objective questions fail.
			valid = (count >= 3);
		}		
		return valid;
	}
	
	protected static void log(int level, String text) {
		PrintLog.printLog("PaperInfoValid", text, level);
	}
	
	protected static void log(String text) {
		log(1, text);
	}
}
