/*
 * Carries a sub-question result: group id (-1 until set), score and clear flag.
 */
package com.dortevio.midtesting;

/**
 * 子试题的结果信息
 */
public class SubResultInfo {
	//组的id
	public int groupID = -1;
	public SubCtrlInfo subCtrlInfo;
	//是否清除结果
	public boolean clearResult = false;
	public int score = 0;
}
