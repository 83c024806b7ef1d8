/*
 * Callback that fills a caller-supplied SubContentInfo for an index and returns an int for an
 * index.
 */
package com.dortevio.midtesting;

public interface SubViewCallback {
	void obtainSubContentInfo(int index, SubContentInfo subContentInfo);
	int getMulChildTotalBefore(int index);
}
