/*
 * Plain data holder for one item within a structure: a count byte, a stroke-id byte array and a
 * code byte array. The setters store the arrays as given, and the count is not checked against
 * their lengths.
 */
package com.dortevio.learning.miaohong;

import java.util.Arrays;

/**
 * 笔顺库中结构内某一项的表示
 */
public class StructureItem {
	protected byte count;
	protected byte[] strokeId;
	/**
	 * 表示笔画对应的编码
	 */
	protected byte[] code;
	
	public byte getCount() {
		return count;
	}
	public void setCount(byte count) {
		this.count = count;
	}
	public byte[] getStrokeId() {
		return strokeId;
	}
	public void setStrokeId(byte[] strokeId) {
		this.strokeId = strokeId;
	}
	public byte[] getCode() {
		return code;
	}
	public void setCode(byte[] code) {
		this.code = code;
	}
	@Override
	public String toString() {
		return "StructureItem [count=" + count + ", strokeId=" + Arrays.toString(strokeId) 
				+ ", code=" + Arrays.toString(code) + "]";
	}
	
}
