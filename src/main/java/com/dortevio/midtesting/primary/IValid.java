/*
 * Declares one method reporting whether an object is valid.
 */
package com.dortevio.midtesting.primary;

public interface IValid {
	
	boolean isValid();
	
}
