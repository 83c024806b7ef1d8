/*
 * Wraps one found path as Data; a null path leaves the path unset.
 */
package com.dortevio.exam.video.search;

public class EwfData extends Data {

	public EwfData(final String ewf) {
		
		if (ewf != null) {
			setPath(ewf);
		}

	}
}
