/*
 * Data record holding a knowledge file path; a null path is never set.
 */
package com.dortevio.search;

public class KnowledgeData extends Data {

	public KnowledgeData(String path) {
		if (path != null) {
			setPath(path);
		}
	}
}
