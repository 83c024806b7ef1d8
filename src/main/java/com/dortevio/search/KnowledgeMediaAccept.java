/*
 * Accepts a media package path when KnowledgeMediaEngine validates the file against the subject
 * and learning period filters.
 */
package com.dortevio.search;

import com.dortevio.knowledge.engine.KnowledgeMediaEngine;

import java.io.File;

public class KnowledgeMediaAccept implements IAccept {
	
	private String subject;
	private String learnPeriod;
	
	public KnowledgeMediaAccept(String subject, String learnPeriod) {
		this.subject = subject;
		this.learnPeriod = learnPeriod;
	}

	@Override
	public boolean accept(String path) {
		if (this.subject == null && this.learnPeriod == null) {
			return true;
		}
		// Once any filter is set, a null path or a missing file is rejected.
		if (path != null) {
			File f = new File(path);
			if (f.exists()) {
				int size = (int) f.length();
				boolean value = KnowledgeMediaEngine.isValidPackage(path
						, size
						, this.subject
						, this.learnPeriod);
				return value;
			}
		}
		return false;
	}

}
