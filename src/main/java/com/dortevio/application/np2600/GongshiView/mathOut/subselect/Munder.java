package com.dortevio.application.np2600.GongshiView.mathOut.subselect;

import org.w3c.dom.Node;

/**
 * munder: base above a small box (One4).
 */
public class Munder {

	public static String select(Node node) {
		return "syma.One4";
	}
}
