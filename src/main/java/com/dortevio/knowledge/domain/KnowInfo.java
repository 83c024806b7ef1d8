/*
 * Placeholder knowledge entry whose getters return null, -1 and null.
 */
package com.dortevio.knowledge.domain;

@Deprecated
public class KnowInfo {

	public String getName(){
		return null;
	}
	
	public int  getAddr(){
		return -1;
	}
	
	public String getID(){
		return null;
	}
	
}
