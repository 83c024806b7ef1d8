/*
 * A yes-or-no test applied to one file path.
 */
package com.dortevio.exam.video.search;

public interface IAccept {
	boolean accept(final String path);
}
