package com.dortevio.application.np2600.GongshiView.com.symbol.symtable;

import java.util.HashMap;

/**
 * 符号表：符号键 → 显示的字符。Keys the code names: "0701" (the arrow under lim, Compages).
 */
public class SymTable {
	private static final HashMap<String, String> table = new HashMap<String, String>();

	static {
		table.put("0701", "\u2192");
	}

	/** The character of a key, or null when the key is unknown. */
	public static String getValue(String key) {
		if (key == null)
			return null;
		return table.get(key);
	}
}
