/*
 * Declares six accessor methods for implementers, with no behaviour or state of its own.
 */
package com.dortevio.knowledge.ui.search;

public interface SearchActFace {

	int getPhaseId();

	String getSuject();

	int getPageNetBegin();

	int getcurpageNo();

	int getpageNoInNet(int pageNo);

	boolean isMustWaitMedia();

}
