package com.dortevio.application.np2600.GongshiView.mathOut.subselect;

import org.w3c.dom.Node;

/**
 * mstyle: its content is laid out in the row.
 */
public class Mstyle {

	public static String select(Node node) {
		return "#row";
	}
}
