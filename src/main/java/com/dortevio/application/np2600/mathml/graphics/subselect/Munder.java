/*
 * Picks the symbol kind for an munder element from its under part, and lends its child-text helper
 * to the other script selectors.
 */
package com.dortevio.application.np2600.mathml.graphics.subselect;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * munder: 下划线、下大括号用各自的符号，其余为基格在上、小格在下的 UnderOneSmall。
 */
public class Munder {

	public static String select(Node node) {
		String under = text(node, 1);
		if (under.equals("_") || under.equals("\u0332") || under.equals("\u00AF"))
			return "newsym.Lowline";
		if (under.equals("\uFE38") || under.equals("\u23DF"))
			return "newsym.Underbrace";
		return "syma.UnderOneSmall";
	}

	/** Text of the n-th element child, "" if there is none. */
	static String text(Node node, int n) {
		NodeList list = node.getChildNodes();
		for (int i = 0; i < list.getLength(); i++) {
			// n counts down only on element children, so text between them does not shift the
			// index.
			if (list.item(i).getNodeType() == Node.ELEMENT_NODE && n-- == 0)
				return list.item(i).getTextContent().trim();
		}
		return "";
	}
}
