package com.dortevio.application.np2600.mathml.graphics.subselect;

import org.w3c.dom.Node;

/**
 * msup: base with its superscript at the right (Supscript).
 */
public class Msup {

	public static String select(Node node) {
		return "syma.Supscript";
	}
}
