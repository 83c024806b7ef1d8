/*
 * Declares one method returning a mastery level as an integer.
 */
package com.dortevio.midtesting.primary;

public interface IMaster {
	
	/**
	 * 获得掌握程度
	 * @return
	 */
	int getMaster();

}
