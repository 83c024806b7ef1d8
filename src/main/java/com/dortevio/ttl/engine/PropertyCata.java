/*
 * Category property record that keeps content, node level and layout flag as bytes and decodes
 * them on each read, parsing the last two into ints. A copy constructor and setters let Java code
 * build or adjust a record after the native layer returns one.
 */
package com.dortevio.ttl.engine;

import com.dortevio.midtesting.Util;
import com.dortevio.util.ByteUtil;

// 保存分类属信息
public class PropertyCata {
	private short len;
	private byte[] content;
	private byte[] nodeLevel;
	private byte[] layoutFlag;

	public PropertyCata() {

	}

	/**
	 * All fields are carried over, each byte array copied.
	 */
	public PropertyCata(PropertyCata src) {
		this.len = src.len;
		this.content = Util.copy(src.content);
		this.nodeLevel = Util.copy(src.nodeLevel);
		this.layoutFlag = Util.copy(src.layoutFlag);
	}

	public short getLen() {
		return len;
	}

	public String getContent() {
		return ByteUtil.getText(content);
	}

	public void setContent(byte[] content) {
		this.content = content;
	}

	/**
	 * Returns 0 for any text Integer.parseInt rejects, including null, so a stored "0" and bad
	 * text look the same.
	 */
	public static int string2Int(String content) {
		int res = 0;
		try {
			res = Integer.parseInt(content);
		} catch (Exception e) {
		}

		return res;
	}

	public int getNodeLevel() {
		int level = string2Int(ByteUtil.getText(nodeLevel));
		// Level 0 maps to 2, so "0", empty or unparsable text all give 2, while "3" gives 3.
		if (level == 0)
			level = 2;
		return level;
	}

	public void setNodeLevel(byte[] nodeLevel) {
		this.nodeLevel = nodeLevel;
	}

	/**
	 * Unlike getNodeLevel there is no default, so bad text gives 0.
	 */
	public int getLayoutFlag() {
		return string2Int(ByteUtil.getText(layoutFlag));
	}

	public void setLayoutFlag(byte[] layoutFlag) {
		this.layoutFlag = layoutFlag;
	}

	@Override
	public String toString() {
		return "PropertyCata [len=" + getLen() + ", content=" + getContent()
				+ ", nodeLevel=" + getNodeLevel() + ", layoutFlag="
				+ getLayoutFlag() + "]";
	}

}
