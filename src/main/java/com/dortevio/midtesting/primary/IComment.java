/*
 * Declares one accessor that returns comment text.
 */
package com.dortevio.midtesting.primary;

public interface IComment {
	
	//评语
	String getComment();

}
