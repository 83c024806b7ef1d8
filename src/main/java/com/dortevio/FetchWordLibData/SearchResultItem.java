/*
 * Mutable result of the native search calls; all fields start at zero or false.
 */
package com.dortevio.FetchWordLibData;

public class SearchResultItem {
	public int pos = 0;
	public int type = 0;
	public int index = 0;
	public boolean mFind = false;
}
