/*
 * Holds a sub-question's fixed tracking name, its id (-1 until set) and its result (0 by default).
 */
package com.dortevio.midtesting;

/**
 * 子试题的结果
 */
public class SubCtrlInfo {
	//子试题作答跟踪
	public final String userTrackName;
	//试题的id
	public int subID = -1;
	//作答结果
	public int subResult = 0;
	public SubCtrlInfo(String userTrackName) {
		this.userTrackName = userTrackName;
	}
	
	
}
