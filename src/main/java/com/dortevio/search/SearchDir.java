/*
 * Pairs a directory path with a flag that tells UnixSearchResult whether to descend into
 * subdirectories. When the flag is false, only files directly inside the directory are collected.
 * Both values can be changed through the setters.
 */
package com.dortevio.search;

// 搜索目录
public class SearchDir {

	protected String dir; // 目录
	protected boolean recursion; // 递归标识
	
	public SearchDir(String dir, boolean recursion) {
		this.dir = dir;
		this.recursion = recursion;
	}

	public String getDir () {
		return dir;
	}

	public void setDir (String dir) {
		this.dir = dir;
	}

	public boolean isRecursion () {
		return recursion;
	}

	public void setRecursion (boolean recursion) {
		this.recursion = recursion;
	}	
	
	@Override
	public String toString () {
		return "SearchDir [dir=" + dir + ", recursion=" + recursion + "]";
	}
	
}
