/*
 * Pairs a folder path with whether its subfolders are searched too; EwfSearchCondition sets true
 * only for the subject-search folders.
 */
package com.dortevio.exam.video.search;

public class SearchDir {
	protected String dir;
	protected boolean recursion;
	
	public SearchDir (final String dir, final boolean recursion) {
		this.dir  = dir;
		this.recursion = recursion;
	}
	public String getDir() {
		return dir;
	}

	public void setDir(String dir) {
		this.dir = dir;
	}

	public boolean isRecursion() {
		return recursion;
	}

	public void setRecursion(boolean recursion) {
		this.recursion = recursion;
	}
	@Override
	public String toString() {
		return "SearchDir [dir=" + dir + ", recursion=" + recursion + "]";
	}
	

}
