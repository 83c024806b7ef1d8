/*
 * Maps a fixed set of MathML named entities to Unicode code points and converts between the two
 * kinds of reference. The static table is filled once when the class loads. getStrToUnicode turns
 * "&name;" into a decimal numeric reference, and getUnicodeToStr turns a decimal or hex numeric
 * reference into the character itself. Both methods return null instead of throwing, and Replaces
 * keeps the original text when null comes back.
 */
package com.dortevio.application.np2600.mathml.module;

import java.util.HashMap;

/**
 * MathML 实体表：命名实体与字符互换。
 * getStrToUnicode("&amp;times;") gives "&amp;#215;"; getUnicodeToStr("&amp;#215;") gives "×".
 */
public class MathmlEntity {
	/**
	 * Name to code point map, filled only by the static block. Several names share one code point:
	 * "le" and "leq" both give 0x2264.
	 */
	private static final HashMap<String, Integer> names = new HashMap<String, Integer>();

	static {
		// Flat list of name and code point pairs. Even indexes must be String and odd indexes
		// Integer, or the casts below throw ClassCastException while the class loads. A name that
		// appears twice keeps its later value.
		Object[] t = { "times", 0xD7, "divide", 0xF7, "plusmn", 0xB1, "PlusMinus", 0xB1, "mnplus", 0x2213,
				"minus", 0x2212, "sdot", 0x22C5, "middot", 0xB7, "centerdot", 0xB7, "deg", 0xB0, "prime", 0x2032,
				"Prime", 0x2033, "le", 0x2264, "leq", 0x2264, "ge", 0x2265, "geq", 0x2265, "ne", 0x2260,
				"NotEqual", 0x2260, "equiv", 0x2261, "approx", 0x2248, "asymp", 0x224D, "sim", 0x223C,
				"cong", 0x2245, "prop", 0x221D, "infin", 0x221E, "ang", 0x2220, "angle", 0x2220, "perp", 0x22A5,
				"bot", 0x22A5, "par", 0x2225, "parallel", 0x2225, "there4", 0x2234, "because", 0x2235,
				"sum", 0x2211, "prod", 0x220F, "int", 0x222B, "Integral", 0x222B, "oint", 0x222E,
				"radic", 0x221A, "Sqrt", 0x221A, "part", 0x2202, "PartialD", 0x2202, "nabla", 0x2207,
				"isin", 0x2208, "in", 0x2208, "notin", 0x2209, "ni", 0x220B, "sub", 0x2282, "sup", 0x2283,
				"sube", 0x2286, "supe", 0x2287, "nsub", 0x2284, "cap", 0x2229, "cup", 0x222A, "empty", 0x2205,
				"emptyset", 0x2205, "forall", 0x2200, "exist", 0x2203, "not", 0xAC, "and", 0x2227, "or", 0x2228,
				"rarr", 0x2192, "rightarrow", 0x2192, "RightArrow", 0x2192, "larr", 0x2190, "leftarrow", 0x2190,
				"harr", 0x2194, "uarr", 0x2191, "darr", 0x2193, "rArr", 0x21D2, "Rightarrow", 0x21D2,
				"lArr", 0x21D0, "hArr", 0x21D4, "iff", 0x21D4, "rlhar", 0x21CC, "lrhar", 0x21CB,
				"triangle", 0x25B3, "odot", 0x2299, "bigcirc", 0x25EF, "cir", 0x25CB, "square", 0x25A1,
				"hellip", 0x2026, "ctdot", 0x22EF, "vellip", 0x22EE, "dtdot", 0x22F1,
				"lang", 0x2329, "rang", 0x232A, "LeftAngleBracket", 0x2329, "RightAngleBracket", 0x232A,
				"lceil", 0x2308, "rceil", 0x2309, "lfloor", 0x230A, "rfloor", 0x230B,
				"verbar", 0x7C, "Verbar", 0x2016, "mid", 0x2223, "lsqb", 0x5B, "rsqb", 0x5D, "lpar", 0x28,
				"rpar", 0x29, "lcub", 0x7B, "rcub", 0x7D, "OverBar", 0xAF, "UnderBar", 0x5F, "macr", 0xAF,
				"OverBrace", 0xFE37, "UnderBrace", 0xFE38, "nbsp", 0xA0, "ensp", 0x2002, "emsp", 0x2003,
				"thinsp", 0x2009, "InvisibleTimes", 0x2062, "ApplyFunction", 0x2061, "it", 0x2062, "af", 0x2061,
				"alpha", 0x3B1, "beta", 0x3B2, "gamma", 0x3B3, "delta", 0x3B4, "epsilon", 0x3B5, "epsi", 0x3B5,
				"zeta", 0x3B6, "eta", 0x3B7, "theta", 0x3B8, "iota", 0x3B9, "kappa", 0x3BA, "lambda", 0x3BB,
				"mu", 0x3BC, "nu", 0x3BD, "xi", 0x3BE, "omicron", 0x3BF, "pi", 0x3C0, "rho", 0x3C1,
				"sigma", 0x3C3, "tau", 0x3C4, "upsilon", 0x3C5, "phi", 0x3C6, "chi", 0x3C7, "psi", 0x3C8,
				"omega", 0x3C9, "Gamma", 0x393, "Delta", 0x394, "Theta", 0x398, "Lambda", 0x39B, "Xi", 0x39E,
				"Pi", 0x3A0, "Sigma", 0x3A3, "Phi", 0x3A6, "Psi", 0x3A8, "Omega", 0x3A9, "permil", 0x2030,
				"percnt", 0x25, "circ", 0x2218, "compfn", 0x2218, "ast", 0x2A, "star", 0x22C6 };
		// Reads the list two items at a time. An odd-length list would throw
		// ArrayIndexOutOfBoundsException on its last name.
		for (int i = 0; i < t.length; i += 2)
			names.put((String) t[i], (Integer) t[i + 1]);
	}

	/**
	 * "&amp;#8722;" or "&amp;#x2212;" → the character; null when the reference is not numeric or
	 * stands for one of XML's markup characters.
	 */
	public static String getUnicodeToStr(String ref) {
		// Only the "&#...;" shape passes this check, so a named reference such as "&times;"
		// returns null here.
		if (ref == null || !ref.startsWith("&#") || !ref.endsWith(";"))
			return null;
		// Drops "&#" and ";", so "&#x2212;" leaves "x2212".
		String num = ref.substring(2, ref.length() - 1);
		try {
			// A leading x or X means hex, so "x2212" gives 8722; anything else is read as decimal.
			int code = (num.startsWith("x") || num.startsWith("X")) ? Integer.parseInt(num.substring(1), 16)
					: Integer.parseInt(num);
			// XML's own characters stay references, so the text still parses
			if (code == '<' || code == '>' || code == '&' || code == '"' || code == '\'')
				return null;
			// Code points above 0xFFFF come back as a surrogate pair, so the string can have
			// length 2.
			return new String(Character.toChars(code));
		} catch (IllegalArgumentException e) {
			// Catches the NumberFormatException from parseInt, which is a subclass. It also
			// catches the exception Character.toChars throws for negative or out-of-range values
			// such as "&#-5;".
			return null;
		}
	}

	/** "&amp;times;" → "&amp;#215;"; null when the name is not in the table. */
	public static String getStrToUnicode(String ref) {
		// A numeric reference such as "&#215;" passes this check, but its inner "#215" is not a
		// table name, so it returns null below.
		if (ref == null || !ref.startsWith("&") || !ref.endsWith(";"))
			return null;
		// The lookup is case-sensitive: "rarr" and "rArr" give different arrows.
		Integer code = names.get(ref.substring(1, ref.length() - 1));
		if (code == null)
			return null;
		// Prints the code point in decimal: "minus" gives 0x2212, which becomes "&#8722;", and
		// getUnicodeToStr turns that back into the character.
		return "&#" + code + ";";
	}
}
