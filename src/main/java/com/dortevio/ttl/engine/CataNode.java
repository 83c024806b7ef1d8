/*
 * A catalogue node that links its PropertyCata, a next address, a leaf flag and its own and its
 * parent's list positions. The static log helpers write verbose messages under the fixed tag
 * "ttl_engine", not under the tag field.
 */
package com.dortevio.ttl.engine;

import android.util.Log;

public class CataNode {

	protected static final String tag = "CataNode";
	
	protected static void log(int level,String msg){
		Log.v("ttl_engine", "level : " + level+" msg : "  + msg);
	}
	
	protected static void log(String msg){
		log(1, msg);
	}
	
	
	//目录属性
	protected PropertyCata propertyCata;
	
	//目录内容地址
	protected int addrNext;
	
	//是否为叶子节点
	protected boolean isLeaf;
	
	//当前节点在列表中的位置
	protected int pos;
	
	//父节点所在位置
	protected int parentPos;
	
	/**
	 * Copy constructor: the PropertyCata is copied into a new instance, and a null stays null. A
	 * null aNode throws NullPointerException.
	 */
	public CataNode(CataNode aNode){
		if (aNode.propertyCata!=null) {
			propertyCata = new PropertyCata(aNode.propertyCata);
		}
		addrNext = aNode.addrNext;
		isLeaf = aNode.isLeaf;
		pos = aNode.pos;
		parentPos = aNode.parentPos;
	}

	public boolean isLeaf() {
		return isLeaf;
	}

	public void setLeaf(boolean isLeaf) {
		this.isLeaf = isLeaf;
	}
	
	/**
	 * Returns null when the node has no PropertyCata.
	 */
	public String getContent(){
		if (propertyCata!=null) {
			return propertyCata.getContent();
		}else {
			return null;
		}
	}

	@Override
	public String toString() {
		return "CataNode [propertyCata=" + propertyCata + ", addrNext="
				+ addrNext + ", isLeaf=" + isLeaf + ", pos=" + pos
				+ ", parentPos=" + parentPos + "]";
	}	
	
}
