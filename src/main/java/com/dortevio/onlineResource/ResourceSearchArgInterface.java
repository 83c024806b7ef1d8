/*
 * Contract for building searches. Primary arguments pair a group with product names, and secondary
 * arguments pair a property with options for a group. toSearchString turns a SearchArg into the
 * string that is searched. The nested constructors are package-private.
 */
package com.dortevio.onlineResource;

import java.util.ArrayList;

public interface ResourceSearchArgInterface {
	public class PrimaryArg{
		public String mGroup;
		public ArrayList<String> mProductList;
		PrimaryArg(){}
		PrimaryArg(String grp,ArrayList<String> list){
			mGroup = grp;
			mProductList = list;
		}
	}
	public class SecondaryArg{
		public String mProperty;
		public ArrayList<String> mOptionList;
		SecondaryArg(){}
		SecondaryArg(String prp,ArrayList<String> opt){
			mProperty = prp; 
			mOptionList = opt;
		}
	}
	ArrayList<SecondaryArg> getSecondaryArgList(String group);
	ArrayList<PrimaryArg> getPrimaryArgList();
	String toSearchString(SearchArg arg);
}
