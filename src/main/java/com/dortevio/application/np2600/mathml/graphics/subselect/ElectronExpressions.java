package com.dortevio.application.np2600.mathml.graphics.subselect;

import org.w3c.dom.Node;

/**
 * electronExpressions (化学式): laid out as a row.
 */
public class ElectronExpressions {

	public static String select(Node node) {
		return "#row";
	}
}
