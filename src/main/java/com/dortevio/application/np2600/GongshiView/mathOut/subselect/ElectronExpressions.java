package com.dortevio.application.np2600.GongshiView.mathOut.subselect;

import org.w3c.dom.Node;

/**
 * electronExpressions (化学式): a row of its content; the reaction arrows inside are symbols of
 * their own (Simple).
 */
public class ElectronExpressions {

	public static String select(Node node) {
		return "#row";
	}
}
