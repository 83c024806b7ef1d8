/*
 * Maps every other MathML tag name to a layout key. Token tags become text, layout schemata become
 * a symbol class name or a '#' keyword, and the editor's chemistry tags become a chymist symbol.
 */
package com.dortevio.application.np2600.GongshiView.mathOut.subselect;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Every other tag: tokens are text, layout schemata name their symbol, the rest is a row.
 */
public class Simple {

	public static String select(Node node) {
		String name = node.getNodeName();
		if (name.equals("mn") || name.equals("mtext") || name.equals("ms"))
			return "#text";
		if (name.equals("mfrac"))
			return "syma.FLine";
		if (name.equals("msub"))
			return "syma.One1";
		if (name.equals("msubsup"))
			return "syma.One3";
		if (name.equals("munderover"))
			return "syma.One6";
		if (name.equals("msqrt"))
			return "#sqrt";
		if (name.equals("mroot"))
			return "#root";
		if (name.equals("mspace"))
			return "#space";
		if (name.equals("mprescripts") || name.equals("none") || name.equals("annotation")
				|| name.equals("annotation-xml"))
			return "#none";
		if (name.equals("mfenced")) {
			Element e = (Element) node;
			// Missing open or close attributes default to parentheses, so a bare mfenced gives
			// "bracket.1"; a pair that fenceType does not know falls back to a row.
			String open = e.hasAttribute("open") ? e.getAttribute("open") : "(";
			String close = e.hasAttribute("close") ? e.getAttribute("close") : ")";
			int type = Mrow.fenceType(open, close);
			return type > 0 ? "bracket." + type : "#row";
		}
		// 化学式符号
		if (name.equals("marrow"))
			return "chymist.Arrow";
		if (name.equals("mdarrow"))
			return "chymist.DownArrow";
		if (name.equals("mbalance"))
			return "chymist.Balance";
		if (name.equals("mbalanceharu"))
			return "chymist.BalanceHaru";
		if (name.equals("mdbalance"))
			return "chymist.DownBalance";
		if (name.equals("mdbalanceharu"))
			return "chymist.DownBalanceHaru";
		if (name.equals("matomic"))
			return "chymist.AtomicNucleusnucleus";
		// Any tag not listed here is laid out as a row.
		return "#row";
	}
}
