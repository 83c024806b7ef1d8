/*
 * Wraps one found path as Data; a null path skips setPath.
 */
package com.dortevio.search.ewf;

import com.dortevio.search.Data;

public class EwfData extends Data {
	public EwfData(String path) {
		if (path != null) {
			setPath(path);
		}
	}
}
