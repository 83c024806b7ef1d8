/*
 * Only the base, the first element child, decides; the under and over parts are not read.
 */
package com.dortevio.application.np2600.mathml.graphics.subselect;

import org.w3c.dom.Node;

/**
 * munderover: 箭头上下写条件用 UnderOverRightArrow，其余上下各一小格 ("#underover")。
 */
public class Munderover {

	public static String select(Node node) {
		if (Munder.text(node, 0).equals("\u2192"))
			return "newsym.UnderOverRightArrow";
		return "#underover";
	}
}
