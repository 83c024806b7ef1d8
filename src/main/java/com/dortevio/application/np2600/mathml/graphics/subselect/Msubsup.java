package com.dortevio.application.np2600.mathml.graphics.subselect;

import org.w3c.dom.Node;

/**
 * msubsup: base with subscript and superscript at the right.
 */
public class Msubsup {

	public static String select(Node node) {
		return "#subsup";
	}
}
