package com.dortevio.application.np2600.mathml.graphics.subselect;

import org.w3c.dom.Node;

/**
 * msub: base with its subscript at the right.
 */
public class Msub {

	public static String select(Node node) {
		return "#sub";
	}
}
