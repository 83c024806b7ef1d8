package com.dortevio.application.np2600.inputtext;

/**
 * 输入法引擎结果的替换码：0xFF 引导的三字节项，后两字节（高字节在前）是 GBK 中没有的字符的 Unicode
 * 编码；与 UnicodeParser / DictEngine.Parser 的 ParseCHNCodeReplace 相同，0x5013 换成私用区 0xF351。
 */
public class CodeConvert {

	public static char ParseCHNCodeReplace(byte high, byte low) {
		int code = ((high & 0xFF) << 8) | (low & 0xFF);
		if (code == 0x5013)
			return (char) 0xF351;
		return (char) code;
	}
}
