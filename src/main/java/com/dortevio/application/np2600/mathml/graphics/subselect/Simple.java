package com.dortevio.application.np2600.mathml.graphics.subselect;

import org.w3c.dom.Node;

/**
 * Every other tag: fractions and roots are built by HandleMathML, spaces and empty script places
 * are skipped, the rest is a row.
 */
public class Simple {

	public static String select(Node node) {
		String name = node.getNodeName();
		if (name.equals("ms"))
			return "#text";
		if (name.equals("mfrac"))
			return "#frac";
		if (name.equals("msqrt"))
			return "#sqrt";
		if (name.equals("mroot"))
			return "#root";
		if (name.equals("mspace"))
			return "#space";
		if (name.equals("mprescripts") || name.equals("none") || name.equals("annotation")
				|| name.equals("annotation-xml") || name.equals("mphantom"))
			return "#none";
		return "#row";
	}
}
