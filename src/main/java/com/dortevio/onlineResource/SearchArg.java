package com.dortevio.onlineResource;

import java.util.ArrayList;

/**
 * What to search for: a group with its products, and optional property/option filters.
 */
public class SearchArg {
	public String mGroup;
	public ArrayList<String> mProductList = new ArrayList<String>();
	public ArrayList<ResourceSearchArgInterface.SecondaryArg> mSecondaryArgList = new ArrayList<ResourceSearchArgInterface.SecondaryArg>();
}
