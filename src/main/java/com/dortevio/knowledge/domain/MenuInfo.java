/*
 * Navigation contract for a menu tree node: name, children, parent, knowledge count, layout flag
 * and depth.
 */
package com.dortevio.knowledge.domain;

@Deprecated
public interface MenuInfo {
	
	public String getName();
	public int getChildCount();
	public MenuInfo getChildAt(int pos);
	public int getKnowCount();
	public boolean isLeaf();
	public MenuInfo getParent();
	public void setParent(MenuInfo m);
	public int getChildLayoutFlag();
    public int getLevel();
}
