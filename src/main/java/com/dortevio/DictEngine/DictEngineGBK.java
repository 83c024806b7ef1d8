package com.dortevio.DictEngine;

import java.nio.charset.Charset;

/**
 * GBK codes of the private-use characters U+E000..U+E864, read by
 * DictEngine.GetStringByteWithEncoding_CHN: pNoahUnicodeGBKZICode holds the characters in
 * ascending order, pNoahGBKZICode[i] the two GBK bytes of pNoahUnicodeGBKZICode[i].
 * The user-defined areas follow the GBK layout (U+E000 AAA1..AFFE, U+E234 F8A1..FEFE,
 * U+E4C6 A140..A7A0); the rest up to U+E864 takes the two-byte GB18030 code where there is one.
 */
public class DictEngineGBK {
	static char[] pNoahUnicodeGBKZICode;
	static int[][] pNoahGBKZICode;

	static {
		char[] unicode = new char[0xE865 - 0xE000];
		int[][] gbk = new int[unicode.length][];
		int n = 0;
		char ch = 0xE000;
		// AAA1..AFFE, F8A1..FEFE: 94 codes a row
		int[][] rows94 = {{0xAA, 0xAF}, {0xF8, 0xFE}};
		for (int[] rows : rows94) {
			for (int lead = rows[0]; lead <= rows[1]; lead++) {
				for (int trail = 0xA1; trail <= 0xFE; trail++) {
					unicode[n] = ch++;
					gbk[n++] = new int[]{lead, trail};
				}
			}
		}
		// A140..A7A0, 0x7F left out
		for (int lead = 0xA1; lead <= 0xA7; lead++) {
			for (int trail = 0x40; trail <= 0xA0; trail++) {
				if (trail == 0x7F) {
					continue;
				}
				unicode[n] = ch++;
				gbk[n++] = new int[]{lead, trail};
			}
		}
		Charset gb18030 = null;
		try {
			gb18030 = Charset.forName("GB18030");
		} catch (Exception e) {
			e.printStackTrace();
		}
		for (; ch <= 0xE864 && gb18030 != null; ch++) {
			byte[] b = String.valueOf(ch).getBytes(gb18030);
			if (b.length == 2) {
				unicode[n] = ch;
				gbk[n++] = new int[]{b[0] & 0xFF, b[1] & 0xFF};
			}
		}
		pNoahUnicodeGBKZICode = new char[n];
		pNoahGBKZICode = new int[n][];
		System.arraycopy(unicode, 0, pNoahUnicodeGBKZICode, 0, n);
		System.arraycopy(gbk, 0, pNoahGBKZICode, 0, n);
	}
}
