/*
 * Maps an menclose element to the symbol kind BoxBasic.insertNode builds, chosen from the first
 * word of its notation attribute.
 */
package com.dortevio.application.np2600.mathml.graphics.subselect;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * menclose: the Enclose symbol of its (first) notation; unknown notations are a plain row.
 */
public class Menclose {

	public static String select(Node node) {
		// A missing attribute reads as an empty string, which matches no notation and so gives a
		// row.
		String notation = ((Element) node).getAttribute("notation").trim();
		int space = notation.indexOf(' ');
		// Only the first notation counts: "box circle" becomes "box" and gives syma.EncloseBox.
		if (space > 0)
			notation = notation.substring(0, space);
		if (notation.equals("box") || notation.equals("roundedbox"))
			return "syma.EncloseBox";
		if (notation.equals("circle"))
			return "syma.EncloseCircle";
		if (notation.equals("top"))
			return "syma.EncloseTop";
		if (notation.equals("bottom"))
			return "syma.EncloseBottom";
		if (notation.equals("left"))
			return "syma.EncloseLeft";
		if (notation.equals("horizontalstrike"))
			return "syma.EncloseHorizontalstrike";
		if (notation.equals("downdiagonalstrike"))
			return "syma.EncloseDowndiagonalstrike";
		if (notation.equals("phasorangle"))
			return "syma.EnclosePhasorangle";
		return "#row";
	}
}
