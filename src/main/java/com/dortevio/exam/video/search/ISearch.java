/*
 * Index-based access to one search's results: count, name, data and cover.
 */
package com.dortevio.exam.video.search;

public interface ISearch {
	int getCount();
	String getName(int index);
	Object getData(int index);
	byte[] getCover(int index);
	
}
