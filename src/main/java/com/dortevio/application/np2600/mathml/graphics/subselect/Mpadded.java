package com.dortevio.application.np2600.mathml.graphics.subselect;

import org.w3c.dom.Node;

/**
 * mpadded: its content is laid out in the row.
 */
public class Mpadded {

	public static String select(Node node) {
		return "#row";
	}
}
