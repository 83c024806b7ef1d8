/*
 * Pairs a sub-question's control information with its content information.
 */
package com.dortevio.midtesting;

/**
 * 子试题控制的信息和内容的信息
 */
public class SubDoInfo {
	public SubCtrlInfo subCtrlInfo;
	public SubContentInfo subContentInfo;
}
