/*
 * Exposes the paper number of a practice page.
 */
package com.dortevio.knowledge.domain;

@Deprecated
public interface PracNoInfo {
	
	int  getPracticeNo();

}
