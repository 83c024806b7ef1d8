/*
 * Declares a single method that reports an item count.
 */
package com.dortevio.midtesting.primary;

public interface ICount {
	
	int getCount();

}
