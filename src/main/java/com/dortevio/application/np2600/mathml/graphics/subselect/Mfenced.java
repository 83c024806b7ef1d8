package com.dortevio.application.np2600.mathml.graphics.subselect;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * mfenced: a stretching pair of brackets by its open/close attributes (default "(" ")").
 */
public class Mfenced {

	public static String select(Node node) {
		Element e = (Element) node;
		String open = e.hasAttribute("open") ? e.getAttribute("open") : "(";
		String close = e.hasAttribute("close") ? e.getAttribute("close") : ")";
		int type = Mrow.fenceType(open, close);
		return type > 0 ? "bracket." + type : "#row";
	}
}
