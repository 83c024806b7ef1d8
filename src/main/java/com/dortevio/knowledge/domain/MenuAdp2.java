/*
 * Node of a catalog menu tree. Each node wraps catalog data and a name record that is set
 * separately, and links to children added through addChild, which also sets the child's parent so
 * that getLevel can walk upward.
 */
package com.dortevio.knowledge.domain;

import com.dortevio.knowledge.engine.KnowledgeEngine;

import java.util.ArrayList;

@Deprecated
public class MenuAdp2 implements MenuInfo {
	private KnowledgeEngine.CatalogInfo cat;
	private MenuInfo par;
	private KnowledgeEngine.CatalogContentInfo menuNameobj;
	private ArrayList<MenuInfo> chList;

	public MenuAdp2(KnowledgeEngine.CatalogInfo tcat){

		cat = tcat;
	}

	public void addChild(MenuInfo m){
		if(chList == null){
			chList = new ArrayList<MenuInfo>();
		}
		m.setParent(this);
		chList.add(m);
	}

	/**
	 * Must be called before getName or getChildLayoutFlag, because both read fields of this
	 * record.
	 */
	public void setNameData(KnowledgeEngine.CatalogContentInfo tname){
		menuNameobj = tname;
	}


	private void check(){
	}

	public String getName() {

		check();


		String name = menuNameobj.pCatalogContent;
		return name;
	}

	public int getChildCount() {
		if(chList != null){
			return chList.size();
		}
		else{
			return 0;
		}

	}

	/**
	 * Returns null when no child was ever added; otherwise an out-of-range pos throws from
	 * ArrayList.get.
	 */
	public MenuInfo getChildAt(int pos) {
		if(chList != null){
			return chList.get(pos);
		}
		else{
			return null;
		}
	}

	public int getKnowCount() {

		return  cat.nKnowledgeNum;
	}

	public boolean isLeaf() {
		if(getChildCount() == 0){
			return true;
		}
		else{
			return false;
		}
	}

	public MenuInfo getParent() {

		return par;
	}

	public void setParent(MenuInfo m) {
		par = m;
	}

	public int getChildLayoutFlag() {

		return menuNameobj.cTypesettingTag;
	}

    /**
     * Counts the ancestors plus one: a root is level 1, its child level 2 and a grandchild level
     * 3.
     */
    public int getLevel(){
    	int le = 1;
    	MenuInfo ppt = getParent();
    	while(ppt != null){
    		le ++;
    		ppt = ppt.getParent();
    	}
    	return le;
    }

}
