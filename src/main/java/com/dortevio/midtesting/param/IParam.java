/*
 * Declares the JSON-string serialization each parameter class here implements.
 */
package com.dortevio.midtesting.param;

public interface IParam {
	
	public String toJson();

}
