/*
 * Data record for a knowledge media package path; a null path is skipped.
 */
package com.dortevio.search;

public class KnowledgeMediaData extends Data {

	public KnowledgeMediaData(String path) {
		if (path != null) {
			setPath(path);
		}
	}
}
