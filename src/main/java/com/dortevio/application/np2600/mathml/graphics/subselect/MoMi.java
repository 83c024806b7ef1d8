/*
 * Chooses between plain text and a drawn symbol for a token element; only mo content is checked.
 */
package com.dortevio.application.np2600.mathml.graphics.subselect;

import org.w3c.dom.Node;

/**
 * mi / mn / mo: 文字；字体中常缺的几个运算符用画出的符号。
 */
public class MoMi {

	public static String select(Node node) {
		if (node.getNodeName().equals("mo")) {
			// The trimmed content must be exactly one listed character; longer operators, and mi
			// or mn, always stay text.
			String t = node.getTextContent().trim();
			if (t.equals("\u2234"))
				return "newsym.Therefore";
			if (t.equals("\u2225"))
				return "newsym.Par";
			if (t.equals("\u2226"))
				return "newsym.NPar";
			if (t.equals("\u22EF"))
				return "newsym.Ellipsis";
			if (t.equals("\u22F0"))
				return "newsym.RightBankEllipsis";
			if (t.equals("\u22F1"))
				return "newsym.LeftBankEllipsis";
			if (t.equals("\u25EF"))
				return "newsym.Bigcirc";
		}
		return "#text";
	}
}
