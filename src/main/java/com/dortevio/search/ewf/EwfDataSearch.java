/*
 * DataSearch holding one found path; a null path skips setPath.
 */
package com.dortevio.search.ewf;

import com.dortevio.search.DataSearch;

public class EwfDataSearch extends DataSearch {
	public EwfDataSearch(String path){
		if(path != null){
			setPath(path);
		}
	}
}
