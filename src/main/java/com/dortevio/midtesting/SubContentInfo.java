/*
 * Holds one sub-question's content: a type code, -1 until set, and its content object.
 */
package com.dortevio.midtesting;

/**
 * 子试题的内容
 */
public class SubContentInfo {
	public int subType = -1;
	public Object subInfo;
	@Override
	public String toString() {
		return "SubContentInfo [subType=" + subType + ", subInfo=" + subInfo
				+ "]";
	}
}
