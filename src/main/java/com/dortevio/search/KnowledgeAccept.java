/*
 * Filters knowledge files by subject and learning period, both read from the id in the file's
 * head. The id is split on hyphens into the period, a marker, and the subject.
 */
package com.dortevio.search;

import com.dortevio.middleschoolsync.index.Head;
import com.dortevio.middleschoolsync.index.Knowledge;

public class KnowledgeAccept implements IAccept {
	
	private String subject;
	private String learnPeriod;
	
	public KnowledgeAccept(String subject, String learnPeriod) {
		this.subject = subject;
		this.learnPeriod = learnPeriod;
	}

	@Override
	public boolean accept(String path) {
		boolean accept = true;
		// With no filters set, every path passes without the file being opened.
		if (this.subject == null && this.learnPeriod == null) {
			return accept;
		}
		String sbj = null;
		String lp = null;
		
		Knowledge k = new Knowledge(path);
		Head head = k.getHead();
		boolean valid = k.isValid();
		
		if (valid) {
			// id 格式：学段-知识点-学科
			String id = head.getId();
			if (id != null) {
				String[] datas = id.split("-");
				// An id with fewer than three parts or a different middle marker leaves both
				// values null, so any filter that is set rejects the file.
				if (datas.length >= 3) {
					if ("知识点".equalsIgnoreCase(datas[1])) {
						lp = datas[0];
						sbj = datas[2];
					}
				}
			}
		}
		// Runs for valid and invalid files alike, after the id has been read.
		k.recyle();
		
		// Both comparisons ignore case, and a null filter passes on its own.
		accept = subject == null || subject.equalsIgnoreCase(sbj);
		if (accept) {
			accept = learnPeriod == null || learnPeriod.equalsIgnoreCase(lp);
		}
		
		return accept;
	}
	
	

}
