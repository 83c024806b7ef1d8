/*
 * Supplies a display name through a single getName method.
 */
package com.dortevio.search;

public interface IName {
	public String getName();
}
