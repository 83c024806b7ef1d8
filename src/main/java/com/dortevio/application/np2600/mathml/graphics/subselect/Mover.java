/*
 * Picks the symbol kind for an mover element from the trimmed text of its base and its over part.
 */
package com.dortevio.application.np2600.mathml.graphics.subselect;

import org.w3c.dom.Node;

/**
 * mover: 向量箭头、弧、点等上标记用各自的符号，箭头作底时为“箭头上写条件”，其余为小格在上的 OverOneSmall。
 */
public class Mover {

	public static String select(Node node) {
		String base = Munder.text(node, 0);
		String over = Munder.text(node, 1);
		// The over part is tested before the base, so an arrow over an arrow gives
		// OverUpRightArrow.
		if (over.equals("\u2192") || over.equals("\u20D7"))
			return "newsym.OverUpRightArrow";
		if (over.equals("\u2312") || over.equals("\u23DC") || over.equals("\u2322"))
			return "newsym.Overparenthesis";
		if (over.equals("\u02D9") || over.equals(".") || over.equals("\u00B7") || over.equals("\u22C5"))
			return "syma.Dotabove";
		if (base.equals("\u2192"))
			return "newsym.OverRightArrow";
		return "syma.OverOneSmall";
	}
}
