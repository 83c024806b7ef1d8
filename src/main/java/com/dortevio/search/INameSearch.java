/*
 * Same getName contract as IName, declared as a separate type.
 */
package com.dortevio.search;

public interface INameSearch {
	public String getName();
}
